package com.talsano.android.asmaulhusna.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.player.SongData;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.lib.app.fragment.dialog.BaseDialogFragment;

import java.util.List;

/**
 * Dialog that lists every song, pre-checks the default one and reports the old and new choice to
 * the host activity; the host must implement OnSongChosenListener or attaching fails.
 */
public class SongChooserDialogFragment extends BaseDialogFragment {

    /*
     * ==== INTERFACES ====
     */

    /**
     * Interface that any class implementing this fragment, must in order to
     * receive data from this fragment.
     */
    public interface OnSongChosenListener {
        /**
         * Callback for when the song selection dialog's OK button is clicked.
         *
         * @param previous the previously selected song
         * @param current  the currently selected song
         */
        void onSongChosen(SongData previous, SongData current);
    }

    /*
     * ==== STATIC FIELDS ====
     */

    /**
     * A no op Callback instance.
     */
    private static OnSongChosenListener noOpCallback = NoOpSongListener.getInstance();

    /*
     * ==== FIELDS ====
     */

    /**
     * The Callback instance
     */
    private OnSongChosenListener callback = noOpCallback;

    /*
     * ==== CONSTRUCTORS ====
     */

    /**
     * Required public no-args constructor
     */
    public SongChooserDialogFragment() {
    }

    /*
     * ==== BIND VIEWS ====
     */

    /**
     * View for the list.
     */
    @BindView(android.R.id.list)
    ListView mList;
    /**
     * View for the check button.
     */
    @BindView(R.id.cbDontShow)
    CheckBox mCbDontShow;

    /*
     * ==== STATIC FACTORY METHOD ====
     */

    /**
     * Constructs a new SongChooserDialogFragment.
     *
     * @return a new instance
     */
    public static SongChooserDialogFragment newInstance() {
        // A theme of 0 means no wrapper theme, so the builder uses the fragment's own context.
        return newInstanceWithTheme(0);
    }

    /**
     * Constructs a new SongChooserDialogFragment with the specified theme.
     *
     * @param theme the resource id of the theme
     * @return a new instance
     */
    public static SongChooserDialogFragment newInstanceWithTheme(int theme) {
        // The theme travels in the arguments bundle so the framework can recreate the fragment
        // with the same theme through the no-args constructor.
        Bundle args = new Bundle();
        args.putInt("theme", theme);

        SongChooserDialogFragment fragment = new SongChooserDialogFragment();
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
     *                               {@code OnSongChosenListener}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set the listener
        if (context instanceof OnSongChosenListener) {
            // The callback is the host activity itself, so it is dropped again in onDetach to
            // avoid holding the activity after detach.
            callback = (OnSongChosenListener) context;
        } else {
            // Failing here makes a host that lacks the interface break as soon as it attaches, not
            // later when OK is pressed.
            throw new IllegalStateException("Activity must implement " +
                    "fragment's callbacks.");
        }
    }

    /**
     * Detaches this fragment from the context.
     */
    @Override
    public void onDetach() {
        // Falling back to the shared no-op instance keeps callback non-null, so a late button
        // click after detach does nothing.
        super.onDetach();

        // Clear the listener
        callback = noOpCallback;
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

        // Create the dialog builder
        AlertDialog.Builder builder;

        // If there is a theme, use it
        if (theme != 0) {
            builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getContext(), theme));
        } else {
            builder = new AlertDialog.Builder(getContext());
        }

        /*
         *  Set up song list and the dontShow check box
         *
         *  Show all songs and pre-select the default song if it is
         *  in the list.
         */
        List<SongData> songs = SongData.loadAll(getAppContext());

        // Hold on to the index of the selected song
        int selectedIndex = songs.indexOf(SongData.getDefault(getAppContext()));

        // displayNames keeps the same order as songs, so a checked list position indexes straight
        // into songs in onSongConfirmed.
        String[] displayNames = new String[songs.size()];

        for (int i = 0; i < songs.size(); i++)
            displayNames[i] = songs.get(i).getTitle();

        // Inflate the view
        View dialogView = LayoutInflater
                .from(builder.getContext())
                .inflate(R.layout.dialog_song_chooser, null);

        // Set the view
        builder.setView(dialogView);

        // Bind Views
        ButterKnife.bind(this, dialogView);

        // Set choice mode
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Set the adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                builder.getContext(),
                R.layout.select_dialog_singlechoice_material,
                android.R.id.text1,
                displayNames);

        // Set the adapter
        mList.setAdapter(adapter);

        // Set the currently chosen/default item
        if (selectedIndex > -1) {
            // indexOf gives -1 when the default song is not in the list; in that case nothing is
            // checked and OK reports no song.
            mList.setItemChecked(selectedIndex, true);
            // setSelection scrolls the checked row into view as well as checking it.
            mList.setSelection(selectedIndex);
        }

        // Set the checkbox value
        mCbDontShow.setChecked(
                !AppPreferences.getInstance(getAppContext()).isShowSongChooser());

        // Build the dialog
        return builder
                // Set the title
                .setTitle(R.string.dlog_choose_song_title)
                // Set up the action buttons
                .setPositiveButton(R.string.btn_ok, SongConfirmListener.create(this, songs))
                .setNegativeButton(R.string.btn_cancel, SongCancelListener.create(this))
                .create();
    }

    /*
     * ==== LISTENER METHODS ====
     */

    /**
     * Dialog confirm listener handler.
     */
    void onSongConfirmed(List<SongData> songs, DialogInterface dialog, int id) {
        // Save the show song choice check
        AppPreferences prefs = AppPreferences.getInstance(getAppContext());
        // The box is labelled as "don't show", so the stored preference is its inverse, as when it
        // was set up in onCreateDialog.
        prefs.setShowSongChooser(!mCbDontShow.isChecked());

        /*
         *  Pass the checked song and the previous one back to the callback.
         */
        int checkedPosition = mList.getCheckedItemPosition();
        // INVALID_POSITION means no row is checked; then only the preference is saved and no
        // callback fires.
        if (callback != null && checkedPosition != ListView.INVALID_POSITION) {
            // Selected song
            SongData currentSong = songs.get(checkedPosition);

            // Old/Previous song
            SongData oldSong = prefs.hasSongId()
                    ? SongData.getDefault(getAppContext())
                    : null;

            // oldSong is null when no song id has been stored yet, so listeners must accept a null
            // previous song.
            callback.onSongChosen(oldSong, currentSong);
        }

        // The dialog is dismissed whether or not a song was reported.
        dismiss();
    }

    /**
     * Dialog cancel listener handler.
     */
    void onSongCancelled(DialogInterface dialog, int id) {
        dismiss();
    }
}
