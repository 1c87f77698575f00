package com.talsano.android.lib.app.fragment.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * Base of the app's dialog fragments.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * The application context, for work that may outlive the dialog; null while the fragment is
     * not attached.
     */
    public Context getAppContext() {
        Context context = getContext();
        return context != null ? context.getApplicationContext() : null;
    }
}
