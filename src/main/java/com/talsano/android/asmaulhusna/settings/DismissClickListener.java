/*
 * Stateless dialog button listener that only dismisses its dialog; one eagerly created instance is
 * shared through getInstance.
 */
package com.talsano.android.asmaulhusna.settings;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    private static final DismissClickListener instance = new DismissClickListener();

    private DismissClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
