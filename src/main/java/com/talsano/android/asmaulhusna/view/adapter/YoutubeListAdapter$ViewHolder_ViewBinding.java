/*
 * Connects a YoutubeListAdapter.ViewHolder to its row. The constructor assigns the thumbnail and
 * three text views to the holder and sends clicks on the lySelect view to holder.onItemClick.
 * unbind reverses both steps. The select view is kept in a field so that unbind can remove its
 * listener.
 */
package com.talsano.android.asmaulhusna.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class YoutubeListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private YoutubeListAdapter.ViewHolder holder;
    private View selectView;

    public YoutubeListAdapter$ViewHolder_ViewBinding(final YoutubeListAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        holder.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
        holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        holder.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
        holder.tvBy = Utils.findRequiredViewAsType(source, R.id.tvBy, "field 'tvBy'", TextView.class);

        selectView = Utils.findRequiredView(source, R.id.lySelect, "method 'onItemClick'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession and forwards the
        // rest to doClick.
        selectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                holder.onItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        YoutubeListAdapter.ViewHolder holder = this.holder;
        // The null check makes a repeated unbind throw instead of clearing the views a second
        // time.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.ivThumb = null;
        holder.tvTitle = null;
        holder.tvDesc = null;
        holder.tvBy = null;

        selectView.setOnClickListener(null);
        selectView = null;
    }
}
