/*
 * Hosts the scrolling list of names, switching between a grid and a single column and keeping one
 * highlighted position. The selection and the mode live in the fragment and are mirrored into its
 * arguments and its saved instance state. onViewCreated reads them back and calls updateList,
 * which builds or reconfigures the layout manager, adapter and divider. While its view exists, the
 * fragment listens to BookmarkManager and turns each change into a bookmark-only row rebind; it
 * also opens the details screen for a clicked name.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;
import com.talsano.android.asmaulhusna.view.manager.NameListLayoutManager;

import java.util.List;

import timber.log.Timber;

public class NameListFragment extends BaseFragment implements BookmarkManager.BookmarkListener, NameListAdapter.OnNameClickListener
{
	@BindView(android.R.id.list)
	RecyclerView mRvName;

	private NameListAdapter adapter;
	private NameListLayoutManager layoutManager;

	private int selectedPosition = RecyclerView.NO_POSITION;
	private boolean gridMode;


	public static NameListFragment newInstance(boolean isSnap, int initialPosition, boolean isGridMode)
	{
		Bundle args = new Bundle();

		// Any negative position is stored as NO_POSITION.
		if (initialPosition >= 0)
		{
			args.putInt("hi_pos", initialPosition);
		}
		else
		{
			args.putInt("hi_pos", RecyclerView.NO_POSITION);
		}
		args.putBoolean("snap", isSnap);
		args.putBoolean("is_grid", isGridMode);

		NameListFragment fragment = new NameListFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_name_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		int highlightPosition;
		// Saved state takes precedence over the arguments; the snap flag is always read from the
		// arguments.
		if (savedInstanceState != null)
		{
			highlightPosition = savedInstanceState.getInt(STATE_ACTIVATED);
			gridMode = savedInstanceState.getBoolean(STATE_IS_GRID);
		}
		else
		{
			highlightPosition = getArguments().getInt("hi_pos");
			gridMode = getArguments().getBoolean("is_grid");
		}

		// Paired with removeListener in onDestroyView, so callbacks stop once the view is gone.
		BookmarkManager.getInstance(getContext()).addListener(this);

		mRvName.setHasFixedSize(true);
		updateList(highlightPosition, getArguments().getBoolean("snap"));
	}


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		BookmarkManager.getInstance(getContext()).removeListener(this);
		// The next view is new, so updateList sets it up again.
		layoutManager = null;
		adapter = null;
	}


	public boolean isGridMode()
	{
		return gridMode;
	}

	public void toggleGridMode(boolean isSnap)
	{
		// Keeps the current selection and only reconfigures the existing adapter and layout
		// manager when both are set.
		gridMode = !gridMode;
		// A view rebuilt without saved state reads the mode from the arguments.
		getArguments().putBoolean("is_grid", gridMode);

		updateList(selectedPosition, isSnap);
	}

	public void updateList(int highlightPosition, boolean isSnap)
	{
		// Grid columns come from an integer resource; list mode uses one span.
		int spanCount = gridMode ? getResources().getInteger(R.integer.name_grid_columns) : 1;

		// If the views already exist, only the span count and the row layout change; otherwise
		// they are created for this view.
		if (layoutManager != null && adapter != null)
		{
			layoutManager.setSpanCount(spanCount);
			adapter.setGridMode(gridMode);
		}
		else
		{
			// Runs only on first setup after a view is created, since onDestroyView nulls both
			// fields; the decoration is added here once per view so dividers are not stacked.
			layoutManager = new NameListLayoutManager(getContext(), spanCount);
			mRvName.setLayoutManager(layoutManager);

			List<NameItem> names = NameItem.getAll(getActivity());
			adapter = new NameListAdapter(getContext(), Glide.with(this), names, gridMode);
			adapter.setOnNameClickListener(this);
			mRvName.setAdapter(adapter);
			GridDividerDecoration decoration = new GridDividerDecoration(this.getContext());
			mRvName.addItemDecoration(decoration);
		}

		setSelectedPosition(highlightPosition);
		if (isSnap)
		{
			// Jumps to the selection just applied, and does nothing when it is NO_POSITION.
			scrollToPosition(selectedPosition);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getAnalytics().logScreen("Fragment Names Grid");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onViewCreated when the view is recreated.
		outState.putInt(STATE_ACTIVATED, selectedPosition);
		outState.putBoolean(STATE_IS_GRID, gridMode);
	}


	@Override
	public void onBookmarkChanged(BookmarkManager manager, int nameIndex)
	{
		if (adapter != null)
		{
			// Rebinds only the bookmark toggle of that row, using the name index as the adapter
			// position.
			adapter.notifyItemChanged(nameIndex, NameListAdapter.PAYLOAD_UPDATE_BOOKMARK);
		}
	}


	private static final String STATE_ACTIVATED = "activated_position";
	private static final String STATE_IS_GRID = "state_is_grid";

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		// Mirrored into the arguments, so a view rebuilt without saved state highlights the same
		// row.
		getArguments().putInt("hi_pos", position);
		// Skips the adapter when it already holds this value, which avoids needless row
		// notifications.
		if (adapter != null && adapter.getSelectedPosition() != selectedPosition)
		{
			adapter.setSelectedPosition(position);
		}
	}

	public void clearSelection()
	{
		setSelectedPosition(RecyclerView.NO_POSITION);
	}

	public void ensureVisible(int position)
	{
		// Smooth-scrolls only when the position lies outside the range from the first to the last
		// visible item.
		if (mRvName == null || position == RecyclerView.NO_POSITION ||
           (layoutManager.findFirstVisibleItemPosition() <= position && layoutManager.findLastVisibleItemPosition() >= position))
		{
			// Nothing to do when the list is not ready, the position is unset or the item is already visible
			return;
		}
		mRvName.smoothScrollToPosition(position);
	}

	public void scrollToPosition(int position)
	{
		if (mRvName == null || position == RecyclerView.NO_POSITION)
		{
			// Nothing to do when the list is not ready or the position is unset
			return;
		}
		mRvName.scrollToPosition(position);
	}


	@Override
	public void onNameClick(int position, NameItem item)
	{
		Timber.d("onNameItemClick position: %d, name: %s", position, item);
		// Details are opened by the name's index, not the list position, and the premium code is
		// passed along.
		NameDetailsActivity.start(getContext(), item.getIndex(), getPremiumCode());
	}
}
