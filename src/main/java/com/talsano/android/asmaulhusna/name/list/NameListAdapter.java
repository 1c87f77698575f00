/*
 * Supplies name rows to a RecyclerView in either a grid or a list layout, binding each NameItem's
 * image, title, optional meaning and two-digit index. Selection and bookmark state are redrawn
 * through partial rebinds: rows are notified with a highlight or bookmark payload, and
 * onBindViewHolder then updates only that part without reloading the image. Each ViewHolder reads
 * shared adapter state (the selected position, the colours, the image transform) and reports row
 * clicks to an OnNameClickListener. Bookmark toggles go to BookmarkManager and depend on the
 * activity's premium status.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.util.ColorFilterTransformation;
import com.talsano.android.asmaulhusna.view.CheckableImageButton;

import java.util.List;
import java.util.Locale;

public class NameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private final LayoutInflater inflater;
	private final Context context;
	private final RequestManager requestManager;
	private final int highlightColor;
	private final int defaultColor;
	private final ColorFilterTransformation imageTransform;
	private OnNameClickListener listener;
	private List<NameItem> names;

	/**
	 * -1 equals RecyclerView.NO_POSITION and means no row is highlighted.
	 */
	private int selectedPosition = -1;
	private boolean gridMode;


	public NameListAdapter(Context context, RequestManager requestManager, List<NameItem> names, boolean gridMode)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.requestManager = requestManager;
		this.names = names;
		this.gridMode = gridMode;
		this.highlightColor = ContextCompat.getColor(this.context, R.color.list_highlight);
		this.defaultColor = ContextCompat.getColor(this.context, R.color.list_default);
		// getActivity casts the context, so the adapter must be built with a BasePremiumActivity
		// context.
		this.imageTransform = new ColorFilterTransformation(getActivity(), ContextCompat.getColor(this.context, R.color.list_name));
	}


	public List<NameItem> getNames()
	{
		return names;
	}

	public void setNames(List<NameItem> names)
	{
		this.names = names;
	}

	protected BasePremiumActivity getActivity()
	{
		return (BasePremiumActivity) context;
	}

	public NameItem getName(int position)
	{
		return names.get(position);
	}

	@Override
	public int getItemCount()
	{
		return names.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// The view type follows the current mode, so after setGridMode the rebound rows get
		// holders inflated with the new layout rather than old ones.
		return gridMode ? 0 : 1;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(gridMode ? R.layout.row_name_grid_item : R.layout.row_name_list_item,
           parent, false);
		return new ViewHolder(view);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		((ViewHolder) holder).bind(getName(position));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
	{
		// A known payload picks a partial update that leaves the image and text alone; any other
		// case falls through to super, which runs the full bind.
		if (payloads.contains(PAYLOAD_UPDATE_HIGHLIGHT))
		{
			((ViewHolder) holder).updateHighlight();
		}
		else if (payloads.contains(PAYLOAD_UPDATE_BOOKMARK))
		{
			((ViewHolder) holder).updateBookmark();
		}
		else
		{
			super.onBindViewHolder(holder, position, payloads);
		}
	}


	public void setOnNameClickListener(OnNameClickListener listener)
	{
		this.listener = listener;
	}


	/**
	 * Identity mapping; subclasses can override it when adapter positions differ from selection
	 * values.
	 */
	protected int toAdapterPosition(int position)
	{
		return position;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public void setSelectedPosition(int position)
	{
		if (position != selectedPosition)
		{
			int oldPosition = this.selectedPosition;
			this.selectedPosition = position;

			// The old value may be -1, which notifyPositionChanged skips; moving from 4 to 7
			// rebinds rows 4 and 7 with the highlight payload only.
			notifyPositionChanged(toAdapterPosition(oldPosition), PAYLOAD_UPDATE_HIGHLIGHT);
			notifyPositionChanged(toAdapterPosition(position), PAYLOAD_UPDATE_HIGHLIGHT);
		}
	}

	public void setGridMode(boolean gridMode)
	{
		if (this.gridMode != gridMode)
		{
			this.gridMode = gridMode;
			// Rebinds every row, so each one picks up the other layout through its new view type.
			notifyItemRangeChanged(0, getItemCount());
		}
	}


	protected void notifyPositionChanged(int adapterPosition, Object payload)
	{
		if (adapterPosition == RecyclerView.NO_POSITION)
		{
			// No position to notify
		}
		else
		{
			notifyItemChanged(adapterPosition, payload);
		}
	}


	static final String PAYLOAD_UPDATE_BOOKMARK = "bm_update";
	static final String PAYLOAD_UPDATE_HIGHLIGHT = "hi_update";


	class ViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.cvHighlight)
		View cvHighlight;
		@BindView(R.id.ivName)
		ImageView ivName;
		@BindView(R.id.tvName)
		TextView tvName;
		@BindView(R.id.tvNameIndex)
		TextView tvNameIndex;
		@BindView(R.id.tvNameMeans)
		TextView tvNameMeans;

		@BindView(R.id.cbBookmark)
		CheckableImageButton cbBookmark;
		@BindView(R.id.highlightBarView)
		View highlightBarView;

		private NameItem item;


		ViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		void bind(NameItem item)
		{
			// Stored first because updateHighlight and updateBookmark both read it.
			this.item = item;
			this.updateHighlight();
			this.updateBookmark();

			// Glide caches both the source and the transformed image on disk, and it tints the
			// image through the shared transformation.
			requestManager.load(item.getFileImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(imageTransform)
               .into(ivName);
			tvName.setText(item.getNameResId());
			if (tvNameMeans != null)
			{
				tvNameMeans.setText(item.getMeansResId());
			}
			// Index 0 hides the label; other indexes are padded to two digits, so 7 shows as "07".
			tvNameIndex.setVisibility(item.getIndex() == 0 ? View.GONE : View.VISIBLE);
			tvNameIndex.setText(String.format(Locale.US, "%02d", item.getIndex()));
		}

		private void updateHighlight()
		{
			// Compares the selection with the item's own index, not with the holder's adapter
			// position.
			boolean isSelected = (selectedPosition == item.getIndex());
			cvHighlight.setBackgroundColor(isSelected ? highlightColor : defaultColor);
			highlightBarView.setVisibility((isSelected ? View.VISIBLE : View.GONE));
		}

		private void updateBookmark()
		{
			int nameIndex = item.getIndex();
			// The index travels on the button's tag, so the listener reads the index the button
			// currently shows.
			cbBookmark.setTag(nameIndex);
			// Detached before setChecked, so restoring the stored state does not call add or
			// remove on BookmarkManager.
			cbBookmark.setOnCheckedChangeListener(null);
			final boolean isBookmarked = BookmarkManager.getInstance(context).isBookmarked(nameIndex);
			cbBookmark.setChecked(isBookmarked);
			cbBookmark.setOnCheckedChangeListener(new CheckableImageButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CheckableImageButton button, boolean isChecked)
				{
					int nameIndex = ((Integer) button.getTag());
					BookmarkManager bookmarkManager = BookmarkManager.getInstance(context);
					if (isChecked)
					{
						// Without premium, the check is undone and the upgrade dialog is shown;
						// the listener is removed around setChecked so the revert is not treated
						// as an unbookmark.
						if (!getActivity().isPremium())
						{
							// Return toggle to original unchecked state
							button.setOnCheckedChangeListener(null);
							button.setChecked(false);
							button.setOnCheckedChangeListener(this);
							getActivity().showGetPremiumDialog();
						}
						else
						{
							// BookmarkManager logs the add itself.
							bookmarkManager.addBookmark(nameIndex);
						}
					}
					else
					{
						bookmarkManager.removeBookmark(nameIndex);
					}
				}
			});
		}

		@OnClick(R.id.lySelect)
		void onItemClick()
		{
			// NO_POSITION when the holder is not bound to an adapter row, for example during
			// removal; such clicks, and clicks with no listener set, are dropped.
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION && listener != null)
			{
				listener.onNameClick(position, item);
			}
		}
	}

	public interface OnNameClickListener
	{
		void onNameClick(int position, NameItem item);
	}
}
