/*
 * Shows message dialogs from DialogFragments.DialogCallbacks without stacking duplicates. Each
 * dialog is tagged with the hash of title plus message, an existing fragment with that tag is
 * reused, and show() runs only if it is not already added. The resource-id overloads resolve their
 * strings and pass them to the String overloads. The AdActivity path shows a toast instead when
 * isFragmentStateSaved() is true.
 */
package com.talsano.android.lib.app.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsano.android.lib.app.activity.AdActivity;
import com.talsano.android.lib.app.fragment.DialogFragments;

import java.util.Locale;

@SuppressWarnings("unused")
public class DialogHelper {

    public static void showDialog(FragmentActivity activity, String title, String message) {
        // A null title becomes the text "null", so (null, "Hi") hashes "nullHi"; ("ab","c") and
        // ("a","bc") get the same tag.
        String TAG = String.valueOf((title + message).hashCode());
        DialogFragment df = (DialogFragment)activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (df == null) {
            df = DialogFragments.DialogCallbacks.newInstance(title, message);
        }
        if (!df.isAdded()) {
            df.show(activity.getSupportFragmentManager(), TAG);
        }
    }

    public static void showDialog(AdActivity activity, int titleRes, int messageRes,
                           int requestCode, int... btnTextResIds) {
        String btnTexts[] = null;
        if (btnTextResIds != null && btnTextResIds.length > 0) {
            // At most three button labels are accepted; a fourth throws before any string is
            // resolved.
            if (btnTextResIds.length > 3) {
                throw new RuntimeException("btnTexts out of range");
            }
            btnTexts = new String[btnTextResIds.length];
            for (int i = 0,s = btnTexts.length; i < s; i++)
                btnTexts[i] = activity.getString(btnTextResIds[i]);
        }
        // A titleRes of 0 means no title; with no button ids, btnTexts stays null.
        showDialog(activity, (titleRes != 0 ? activity.getString(titleRes) : null),
                activity.getString(messageRes), requestCode, btnTexts);
    }

    public static void showDialog(AdActivity activity, String title, String message,
                                  int requestCode, String... btnTexts) {
        if (activity.isFragmentStateSaved()) {
            // Title, blank line, then message, so ("Error","Failed") shows "Error\n\nFailed"; an
            // empty or null title leaves the message alone.
            activity.showToast(String.format(Locale.US, "%s%s",
                    (TextUtils.isEmpty(title)? "" : title + "\n\n"), message), Toast.LENGTH_SHORT);
        }
        else {
            String TAG = String.valueOf((title + message).hashCode());
            DialogFragment df = (DialogFragment)activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (df == null) {
                df = DialogFragments.DialogCallbacks.newInstance(
                        title, message, requestCode, btnTexts);
            }
            if (!df.isAdded()) {
                df.show(activity.getSupportFragmentManager(), TAG);
            }
        }
    }

    public static void showDialog(FragmentActivity activity, String message) {
        showDialog(activity, null, message);
    }

    public static void showDialog(FragmentActivity activity, int title, int message) {
        String strMessage = activity.getString(message);
        // Here -1, not 0, marks a missing title; the message is resolved first.
        if (title != -1)
            showDialog(activity, activity.getString(title), strMessage);
        else
            showDialog(activity, strMessage);
    }
}
