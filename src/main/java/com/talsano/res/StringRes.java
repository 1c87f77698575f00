// String resource ids used by the com.talsano.android.lib.app classes (strings in values/strings_lib.xml).
package com.talsano.res;

import com.talsano.android.asmaulhusna.R;

public final class StringRes {

    public static final int k_error_launch_market = R.string.k_error_launch_market;
    public static final int k_fd_email_chooser_title = R.string.k_fd_email_chooser_title;

    private StringRes() {
    }
}
