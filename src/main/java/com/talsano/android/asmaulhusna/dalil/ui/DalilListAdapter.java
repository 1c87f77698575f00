/*
 * Backs the dalil list RecyclerView: each row shows either the hadith label or the surah name with
 * its verse number, and a tap hands the row's Dalil to the registered listener. updateItems swaps
 * in another name's list and lets DiffUtil animate only the rows that differ, matching rows by
 * Dalil.equals.
 */
package com.talsano.android.asmaulhusna.dalil.ui;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.dalil.Dalil;

import java.util.List;

public class DalilListAdapter extends RecyclerView.Adapter<DalilListAdapter.ViewHolder> {

    private final Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Held by reference: DalilListFragment passes a NameItem's own dalil list, and the adapter
     * does not copy it.
     */
    private List<Dalil> items;

    public DalilListAdapter(Context context, List<Dalil> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public Dalil getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DalilListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.row_dalil_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DalilListAdapter.ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The diff must be computed against the old list before items is replaced, and items must be
     * replaced before dispatch, because the dispatched notifications lead to rebinds that read
     * items. For example, moving from name 0 (1:1, 0:0) to name 55 (4:45, 0:0) keeps the hadith
     * row and swaps only the other row.
     */
    public void updateItems(List<Dalil> newItems) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(items, newItems));
        items = newItems;
        diffResult.dispatchUpdatesTo(this);
    }

    public interface OnItemClickListener {
        void onDalilSelected(Dalil dalil);
    }

    private static class DiffCallback extends DiffUtil.Callback {

        private List<Dalil> oldItems;
        private List<Dalil> newItems;

        public DiffCallback(List<Dalil> oldItems, List<Dalil> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Dalil exposes no setters, so two entries with the same surah and verse show
            // identical rows and never need a rebind.
            return true;
        }
    }

    /**
     * Non-static so rows can reach the adapter's context and its current listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvDalilTitle)
        TextView tvDalilTitle;
        @BindView(R.id.tvDalilInfo)
        TextView tvDalilInfo;

        private Dalil dalil;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(Dalil dalil) {
            // Kept so that a later tap reports the entry this recycled row shows now, not the one
            // it was first bound to.
            this.dalil = dalil;

            if (dalil.isHadith()) {
                tvDalilTitle.setText(R.string.dalil_hadith_tirmidhi);
                // Hidden for the hadith and set back to VISIBLE in the other branch, because
                // holders are recycled between hadith rows and verse rows.
                tvDalilInfo.setVisibility(View.GONE);
            } else {
                tvDalilTitle.setText(dalil.getSurahName());
                tvDalilInfo.setVisibility(View.VISIBLE);
                tvDalilInfo.setText(context.getString(R.string.dalil_verse_number, dalil.getVerse()));
            }
        }

        @OnClick(R.id.lySelect)
        void onItemClick() {
            // NO_POSITION means the row is being removed or is not yet laid out, so the tap is
            // ignored; a tap made before any listener is set is also ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION && listener != null) {
                listener.onDalilSelected(dalil);
            }
        }
    }
}
