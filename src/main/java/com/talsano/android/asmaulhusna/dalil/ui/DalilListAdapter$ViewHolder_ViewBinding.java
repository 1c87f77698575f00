/*
 * Wires a DalilListAdapter.ViewHolder to its row: it fills the title and info text views and makes
 * a tap on lySelect call the holder's onItemClick. The clicked view is remembered so unbind can
 * remove the listener along with the field references.
 */
package com.talsano.android.asmaulhusna.dalil.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class DalilListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DalilListAdapter.ViewHolder target;
    private View sourceView;

    public DalilListAdapter$ViewHolder_ViewBinding(final DalilListAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.tvDalilTitle = Utils.findRequiredViewAsType(source, R.id.tvDalilTitle, "field 'tvDalilTitle'", TextView.class);
        target.tvDalilInfo = Utils.findRequiredViewAsType(source, R.id.tvDalilInfo, "field 'tvDalilInfo'", TextView.class);

        view = Utils.findRequiredView(source, R.id.lySelect, "method 'onItemClick'");
        sourceView = view;
        // Rapid repeat taps are debounced by DebouncingOnClickListener, so a quick double tap does
        // not reach onItemClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        DalilListAdapter.ViewHolder target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDalilTitle = null;
        target.tvDalilInfo = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
