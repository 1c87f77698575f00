/*
 * Shows a non-cancelable single-choice list of languages with English preselected. On OK it
 * reports the checked name and code to the host activity, which must implement
 * LanguageSelectionListener. The listener is taken from the context in onAttach and reset to a
 * no-op in onDetach.
 */
package com.talsano.android.asmaulhusna.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.lib.app.fragment.dialog.BaseDialogFragment;

import java.util.Arrays;
import java.util.List;

public class LanguageDialogFragment extends BaseDialogFragment {

    /**
     * Holds the no-op listener except between onAttach and onDetach, so a click while detached
     * reports nothing.
     */
    private LanguageSelectionListener listener = defaultListener;
    private static LanguageSelectionListener defaultListener = (langName, langCode) -> {};

    public static LanguageDialogFragment newInstance() {
        return newInstanceWithTheme(0);
    }

    /**
     * A theme of 0 means no wrapper, so the dialog uses the activity's own theme. Keeping the
     * value in the arguments lets it survive recreation.
     */
    public static LanguageDialogFragment newInstanceWithTheme(int theme) {
        Bundle extras = new Bundle();
        extras.putInt("theme", theme);

        LanguageDialogFragment instance = new LanguageDialogFragment();
        instance.setArguments(extras);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside taps cannot skip the choice; the dialog closes through the OK
        // handler's dismiss.
        setCancelable(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof LanguageSelectionListener))
            throw new IllegalStateException("Activity must implement fragment's callbacks.");

        listener = (LanguageSelectionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = defaultListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int theme = args.getInt("theme");
        AlertDialog.Builder builder;
        if (theme != 0)
            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), theme));
        else
            builder = new AlertDialog.Builder(getActivity());

        // The two arrays are paired by index: the row at position 2 shows lang_names[2] and
        // reports lang_code_values[2].
        String[] langNames = getResources().getStringArray(R.array.lang_names);
        String[] langCodes = getResources().getStringArray(R.array.lang_code_values);
        List<String> codeList = Arrays.asList(langCodes);

        // If "en" is not among the codes, indexOf returns -1 and no row starts checked.
        int selected = codeList.indexOf("en");

        // The items have no click listener of their own; the checked row is read from the list
        // view only when OK is pressed.
        builder.setTitle(R.string.setup_choose_lang)
                .setSingleChoiceItems(langNames, selected, null)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> onLanguageClicked(codeList, langNames, dialog, which));
        return builder.create();
    }

    void onLanguageClicked(List<String> codeList, String[] langNames, DialogInterface dialog, int which) {
        if (listener != null) {
            ListView view = ((AlertDialog) dialog).getListView();
            int position = view.getCheckedItemPosition();

            String langCode = codeList.get(position);

            listener.onLanguageSelected(langNames[position], langCode);
        }

        dismiss();
    }

    /**
     * Callback to the parent activity with the selected language.
     */
    public interface LanguageSelectionListener {
        void onLanguageSelected(String langName, String langCode);
    }
}
