/*
 * Shows one of four numbered dialog fragments on an AdActivity, reusing any fragment already
 * registered under the same tag so that repeated calls do not stack copies.
 */
package com.talsano.android.asmaulhusna.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talsano.android.asmaulhusna.dialog.GotoDialogFragment;
import com.talsano.android.asmaulhusna.dialog.ReciteHowToDialogFragment;
import com.talsano.android.asmaulhusna.dialog.SongChooserDialogFragment;
import com.talsano.android.asmaulhusna.main.LanguageDialogFragment;
import com.talsano.android.lib.app.activity.AdActivity;

public class DialogHelper {

    /**
     * The fragment's host activity must be an AdActivity, or the cast throws ClassCastException.
     */
    public static void showDialog(Fragment fragment, int dialogType) {
        showDialog((AdActivity) fragment.getActivity(), dialogType);
    }

    public static void showDialog(AdActivity activity, int dialogType) {
        // Nothing is shown once the activity reports isClosing.
        if (activity.isClosing()) return;

        // The tag is derived from the type (for example, 1202 gives "1202Dialog") and doubles as
        // the lookup key for an existing fragment.
        String tag = dialogType + "Dialog";
        FragmentManager fm = activity.getSupportFragmentManager();
        DialogFragment frag = (DialogFragment) fm.findFragmentByTag(tag);
        if (frag == null) {
            switch (dialogType) {
                case 1201:
                    frag = SongChooserDialogFragment.newInstance();
                    break;
                case 1202:
                    frag = GotoDialogFragment.newInstance();
                    break;
                case 1203:
                    frag = ReciteHowToDialogFragment.newInstance();
                    break;
                case 1204:
                    frag = LanguageDialogFragment.newInstance();
                    break;
                default:
                    // An unknown type reaches this throw only when no fragment already carries its
                    // tag.
                    throw new RuntimeException("No dialog of such type: "+dialogType);
            }
        }
        // A found fragment that is already added is left alone, so a second call while it is
        // attached does nothing.
        if (!frag.isAdded()) {
            frag.show(fm, tag);
        }
    }
}
