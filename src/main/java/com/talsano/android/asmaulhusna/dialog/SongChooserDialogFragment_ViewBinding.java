/*
 * Sets the fragment's list and checkbox fields from views found in an inflated layout, and clears
 * them again. The constructor fills both fields, and unbind nulls them once.
 */
package com.talsano.android.asmaulhusna.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

/**
 * Butterknife binding class. Should not be altered.
 *
 * @see SongChooserDialogFragment
 */
public class SongChooserDialogFragment_ViewBinding implements Unbinder {
    private SongChooserDialogFragment target;

    public SongChooserDialogFragment_ViewBinding(SongChooserDialogFragment target, View source) {
        this.target = target;

        // The string names the field in the error raised when the view is missing or of another
        // type.
        target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", ListView.class);
        target.mCbDontShow = Utils.findRequiredViewAsType(source, R.id.cbDontShow, "field 'mCbDontShow'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SongChooserDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind fails at the null check above.
        this.target = null;

        target.mList = null;
        target.mCbDontShow = null;
    }
}
