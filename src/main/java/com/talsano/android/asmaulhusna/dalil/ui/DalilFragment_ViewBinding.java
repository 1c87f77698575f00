/*
 * Connects DalilFragment's two text fields to views in its inflated layout and clears them again
 * on unbind. findRequiredViewAsType fails with an exception naming the field when an id is missing
 * from the layout or has the wrong view type.
 */
package com.talsano.android.asmaulhusna.dalil.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class DalilFragment_ViewBinding implements Unbinder {
    private DalilFragment target;

    public DalilFragment_ViewBinding(DalilFragment target, View source) {
        this.target = target;

        target.mTvDalil = Utils.findRequiredViewAsType(source, R.id.tvDalil, "field 'mTvDalil'", TextView.class);
        target.mTvDalilTrans = Utils.findRequiredViewAsType(source, R.id.tvDalilTrans, "field 'mTvDalilTrans'", TextView.class);
    }

    @Override
    public void unbind() {
        DalilFragment target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDalil = null;
        target.mTvDalilTrans = null;
    }
}
