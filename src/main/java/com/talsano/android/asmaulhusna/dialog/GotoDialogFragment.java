package com.talsano.android.asmaulhusna.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.view.adapter.GotoListAdapter;
import com.talsano.android.lib.app.fragment.dialog.BaseDialogFragment;

/**
 * Dialog listing all names; tapping one reports its position to the host activity, which must
 * implement OnGotoSelectedListener.
 */
public class GotoDialogFragment extends BaseDialogFragment {

    /*
     * ==== INTERFACES ====
     */

    /**
     * Interface that any class implementing this fragment, must implement
     * in order to receive data from this fragment.
     */
    public interface OnGotoSelectedListener {
        /**
         * position is the index of the tapped row in the list passed to GotoListAdapter.
         */
        void onGotoSelected(int position);
    }

    /*
     * ==== STATIC FIELDS ====
     */

    /**
     * A no op listener instance.
     */
    private static OnGotoSelectedListener noOpListener = NoOpGotoListener.getInstance();

    /*
     * ==== FIELDS ====
     */

    /**
     * The listener instance
     */
    private OnGotoSelectedListener listener = noOpListener;

    /*
     * ==== CONSTRUCTORS ====
     */

    /**
     * Required public no-args constructor
     */
    public GotoDialogFragment() {
    }

    /*
     * ==== STATIC FACTORY METHOD ====
     */

    /**
     * Constructs a new GotoDialogFragment.
     *
     * @return a new instance
     */
    public static GotoDialogFragment newInstance() {
        // A theme of 0 means no wrapper theme, so the builder uses the fragment's own context.
        return newInstanceWithTheme(0);
    }

    /**
     * Constructs a new GotoDialogFragment with the specified theme.
     *
     * @param theme the resource id of the theme
     * @return a new instance
     */
    public static GotoDialogFragment newInstanceWithTheme(int theme) {
        // The theme travels in the arguments bundle so the framework can recreate the fragment
        // with the same theme.
        Bundle args = new Bundle();
        args.putInt("theme", theme);

        GotoDialogFragment fragment = new GotoDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /*
     * ==== LIFECYCLE METHOD OVERRIDES ====
     */

    /**
     * Attaches this fragment to a context
     *
     * @param context that the fragment will be attached to
     * @throws IllegalStateException if the activity does not implement
     *                               {@code OnGotoSelectedListener}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set the listener
        if (context instanceof OnGotoSelectedListener) {
            // The host activity is held here until onDetach swaps back to the no-op listener.
            listener = (OnGotoSelectedListener) context;
        } else {
            // A host without the interface fails at attach time, not on the first tap.
            throw new IllegalStateException("Activity must implement " +
                    "fragment's callbacks.");
        }
    }

    /**
     * Detaches this fragment from the context.
     */
    @Override
    public void onDetach() {
        // Swapping in the shared no-op keeps listener non-null, so clicks after detach are
        // ignored.
        super.onDetach();

        // Clear the listener
        listener = noOpListener;
    }

    /*
     * ==== BUILDER METHOD ====
     */

    /**
     * Override this method if you want to provide a different implementation
     * for setting up the {@code Dialog} that is returned by this fragment.
     *
     * @param savedInstanceState
     * @return a new {@code AlertDialog} instance
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the arguments
        final int theme = getArguments().getInt("theme");

        // A builder instance that handles building the dialog
        AlertDialog.Builder builder;

        // If there is a theme, use it
        if (theme != 0) {
            // Both the adapter rows and the dialog take this wrapped context's theme.
            builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getContext(), theme));
        } else {
            builder = new AlertDialog.Builder(getContext());
        }

        /*
         *  The goto list adapter for the items.
         */
        final GotoListAdapter adapter = new GotoListAdapter(getContext(), NameItem.getAll(getContext()));

        // Build the dialog
        return builder
                // Set the title
                .setTitle(R.string.menu_goto)
                // Set up the action buttons
                .setAdapter(adapter, GotoItemClickListener.create(this))
                .setPositiveButton(R.string.btn_ok, GotoDismissListener.create(this))
                .create();
    }

    /*
     * ==== LISTENER METHODS ====
     */

    /**
     * List click listener handler.
     */
    void onGotoClicked(DialogInterface dialog, int which) {
        // listener is reset to the no-op on detach, never to null, so this check only guards
        // against a direct null assignment.
        if (listener != null) {
            listener.onGotoSelected(which);
        }
    }

    /**
     * Dialog OK button handler.
     */
    void onOkClicked(DialogInterface dialog, int id) {
        dismiss();
    }
}
