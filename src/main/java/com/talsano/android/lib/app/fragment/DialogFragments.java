package com.talsano.android.lib.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Base support fragment of the app's fragments; also holds the generic message dialog
 * {@link DialogCallbacks}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class DialogFragments extends Fragment {

    /**
     * Message dialog with an optional title and up to three buttons (index 0 = positive,
     * 1 = negative, 2 = neutral). Results go to the host activity if it implements
     * {@link DialogEventListener}, with the request code as tag:
     * <ul>
     * <li>a button click reports the button's index;</li>
     * <li>every close reports -1 afterwards: the OK of a dialog without button labels, back,
     * a touch outside, and also the close that follows a button click.</li>
     * </ul>
     * So a button click gives its index and then -1. The callers are written for this: -1 is
     * "closed" (MainActivity 110/112 and PurchaseActivity 102 finish, which also ends the screen
     * after "Cancel" (index 1), which they do not handle; MainActivity 111 and PurchaseActivity
     * 101/106 go on to the name list), and the index handlers (open the Play page, start the
     * purchase, NameDetailsActivity 101 proceed/cancel) run first. A close caused by the host
     * itself going away (rotation, finishing) reports nothing.
     */
    public static class DialogCallbacks extends DialogFragment {

        private static final String ARG_TITLE = "title";
        private static final String ARG_MESSAGE = "message";
        private static final String ARG_REQUEST_CODE = "request_code";
        private static final String ARG_BUTTONS = "buttons";

        /**
         * Receives the results of a {@link DialogCallbacks} dialog.
         */
        public interface DialogEventListener {
            /**
             * @param event index of the clicked button (0, 1, 2), or -1 when the dialog closed
             * @param tag request code the dialog was created with
             */
            void onInfoEvent(int event, int tag);
        }

        // Set when the dialog goes away with its view (host destroyed or recreated), not by the user
        private boolean mViewDestroyed;

        /**
         * A dialog with only an OK button; its close is reported with request code 0.
         */
        public static DialogCallbacks newInstance(String title, String message) {
            return newInstance(title, message, 0);
        }

        /**
         * @param title null or empty for none
         * @param requestCode tag passed back to {@link DialogEventListener#onInfoEvent(int, int)}
         * @param btnTexts up to three labels (positive, negative, neutral); none gives a single
         *                 OK whose click reports only -1
         */
        public static DialogCallbacks newInstance(String title, String message, int requestCode,
                                                  String... btnTexts) {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_MESSAGE, message);
            args.putInt(ARG_REQUEST_CODE, requestCode);
            args.putStringArray(ARG_BUTTONS, btnTexts);

            DialogCallbacks fragment = new DialogCallbacks();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            String title = args.getString(ARG_TITLE);
            String[] btnTexts = args.getStringArray(ARG_BUTTONS);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(args.getString(ARG_MESSAGE));
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            if (btnTexts == null || btnTexts.length == 0) {
                // The close that follows reports -1
                builder.setPositiveButton(android.R.string.ok, null);
            } else {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                report(0);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                report(1);
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                report(2);
                                break;
                        }
                    }
                };
                builder.setPositiveButton(btnTexts[0], listener);
                if (btnTexts.length > 1) builder.setNegativeButton(btnTexts[1], listener);
                if (btnTexts.length > 2) builder.setNeutralButton(btnTexts[2], listener);
            }
            return builder.create();
        }

        @Override
        public void onDestroyView() {
            // super dismisses the dialog, which calls onDismiss: that close is not the user's
            mViewDestroyed = true;
            super.onDestroyView();
        }

        /**
         * Called for every close (after onCancel for back or a touch outside).
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Reported before super removes this fragment from its activity
            if (!mViewDestroyed) {
                report(-1);
            }
            super.onDismiss(dialog);
        }

        private void report(int event) {
            if (getActivity() instanceof DialogEventListener) {
                ((DialogEventListener) getActivity()).onInfoEvent(event,
                        getArguments().getInt(ARG_REQUEST_CODE));
            }
        }
    }
}
