/*
 * Connects a GotoListAdapter.ViewHolder to its row views. The constructor looks up tvName and
 * tvNameIndex in the given row and assigns them to the holder, and unbind sets those fields back
 * to null.
 */
package com.talsano.android.asmaulhusna.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class GotoListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GotoListAdapter.ViewHolder holder;

    public GotoListAdapter$ViewHolder_ViewBinding(GotoListAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        holder.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        holder.tvNameIndex = Utils.findRequiredViewAsType(source, R.id.tvNameIndex, "field 'tvNameIndex'", TextView.class);
    }

    @Override
    public void unbind() {
        GotoListAdapter.ViewHolder holder = this.holder;
        // The holder field is nulled on the first unbind, so a second call finds null and throws.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.tvName = null;
        holder.tvNameIndex = null;
    }
}
