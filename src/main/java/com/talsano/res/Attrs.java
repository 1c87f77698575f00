// Theme attribute ids (appcompat's) used by the com.talsano.android.lib.app classes.
package com.talsano.res;

import com.talsano.android.asmaulhusna.R;

public final class Attrs {

    public static final int k_toolbarStyle = R.attr.toolbarStyle;
    public static final int theme = R.attr.theme;
    public static final int colorControlNormal = R.attr.colorControlNormal;

    private Attrs() {
    }
}
