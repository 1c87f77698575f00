// Styleable attribute arrays of the app's custom views (declared in values/attrs.xml).
package com.talsano.android.asmaulhusna;

public final class AppStyleables {

    public static final class StyleableIds {

        /** view.CustomCompatButton; index 0 = compatBackground (the background drawable). */
        public static final int[] CustomCompatButton = R.styleable.CustomCompatButton;

        private StyleableIds() {
        }
    }

    private AppStyleables() {
    }
}
