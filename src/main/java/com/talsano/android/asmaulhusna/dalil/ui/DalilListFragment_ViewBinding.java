/*
 * Binds DalilListFragment's RecyclerView field to the layout's android.R.id.list view and clears
 * that field on unbind.
 */
package com.talsano.android.asmaulhusna.dalil.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DalilListFragment_ViewBinding implements Unbinder {
    private DalilListFragment target;

    public DalilListFragment_ViewBinding(DalilListFragment target, View source) {
        this.target = target;

        target.mRvDalil = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRvDalil'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DalilListFragment target = this.target;
        // A second unbind throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvDalil = null;
    }
}
