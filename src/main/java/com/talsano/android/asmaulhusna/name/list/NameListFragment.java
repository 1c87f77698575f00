package com.talsano.android.asmaulhusna.name.list;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.a.a.g_2;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;
import com.talsano.android.asmaulhusna.view.manager.NameListLayoutManager;

import java.util.List;

public class NameListFragment extends BaseFragment implements BookmarkManager.BookmarkListener, NameListAdapter.OnNameClickListener
{
	@BindView(android.R.id.list)
	RecyclerView mRvName;

	private NameListAdapter adapter;
	private NameListLayoutManager layoutManager;

	private int selectedPosition = RecyclerView.NO_POSITION;
	private boolean gridMode;


	/**
	 * A negative initialPosition is stored as NO_POSITION, so that no row starts highlighted.
	 */
	public static NameListFragment newInstance(boolean isSnap, int initialPosition, boolean isGridMode)
	{
		Bundle args = new Bundle();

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
		fragment.g(args);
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
		if (savedInstanceState != null)
		{
			// The saved state takes precedence over the arguments so a recreated screen keeps its
			// highlight and layout mode.
			highlightPosition = savedInstanceState.getInt(STATE_ACTIVATED);
			gridMode = savedInstanceState.getBoolean(STATE_IS_GRID);
		}
		else
		{
			highlightPosition = h().getInt("hi_pos");
			gridMode = h().getBoolean("is_grid");
		}

		BookmarkManager.getInstance(j()).addListener(this);

		mRvName.setHasFixedSize(true);
		// The snap flag always comes from the arguments, even after a restore.
		updateList(highlightPosition, h().getBoolean("snap"));
	}


	@Override
	public void f()
	{
		super.f();
		// Removes the listener that onViewCreated added, so the manager stops calling back into a
		// dead view.
		BookmarkManager.getInstance(j()).removeListener(this);
	}


	public boolean isGridMode()
	{
		return gridMode;
	}

	public void toggleGridMode(boolean isSnap)
	{
		gridMode = !gridMode;

		updateList(selectedPosition, isSnap);
	}

	public void updateList(int highlightPosition, boolean isSnap)
	{
		int spanCount = gridMode ? l().getInteger(R.integer.name_grid_columns) : 1;

		// If the views already exist, only the span count and the row layout change; otherwise
		// they are created once.
		if (layoutManager != null && adapter != null)
		{
			layoutManager.a(spanCount);
			adapter.setGridMode(gridMode);
		}
		else
		{
			layoutManager = new NameListLayoutManager(j(), spanCount);
			mRvName.setLayoutManager(layoutManager);

			List<NameItem> names = NameItem.getAll(k());
			adapter = new NameListAdapter(j(), g_2.a(this), names, gridMode);
			adapter.setOnNameClickListener(this);
			mRvName.setAdapter(adapter);
			GridDividerDecoration decoration = new GridDividerDecoration(this.j());
			mRvName.a(decoration);
		}

		// This runs after the adapter exists, so the adapter gets the highlight too.
		setSelectedPosition(highlightPosition);
		if (isSnap)
		{
			scrollToPosition(selectedPosition);
		}
	}

	@Override
	public void d()
	{
		super.d();
		getAnalytics().logScreen("Fragment Names Grid");
	}

	@Override
	public void e(Bundle outState)
	{
		super.e(outState);
		outState.putInt(STATE_ACTIVATED, selectedPosition);
		outState.putBoolean(STATE_IS_GRID, gridMode);
	}


	@Override
	public void onBookmarkChanged(BookmarkManager manager, int nameIndex)
	{
		if (adapter != null)
		{
			// Uses nameIndex as the adapter position, which works because the adapter's positions
			// and name indexes are treated as the same.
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
		if (adapter != null && adapter.getSelectedPosition() != selectedPosition)
		{
			adapter.setSelectedPosition(position);
		}
	}

	public void clearSelection()
	{
		setSelectedPosition(RecyclerView.NO_POSITION);
	}

	public void ensureVisible(int specialPosition)
	{
		// Returns early when the first and last visible positions already enclose the target,
		// which avoids a needless scroll.
		if (mRvName == null || specialPosition == RecyclerView.NO_POSITION ||
           (layoutManager.n() <= specialPosition && layoutManager.p() >= specialPosition))
		{
			// Nothing to do when the list is not ready, the position is unset or the item is already visible
			return;
		}
		mRvName.c(specialPosition);
	}

	public void scrollToPosition(int specialPosition)
	{
		if (mRvName == null || specialPosition == RecyclerView.NO_POSITION)
		{
			// Nothing to do when the list is not ready or the position is unset
			return;
		}
		mRvName.a(specialPosition);
	}


	@Override
	public void onNameClick(int position, NameItem item)
	{
		c.a.a_2.b("onNameItemClick position: %d, name: %s", position, item);
		NameDetailsActivity.start(j(), item.getIndex(), b());
	}
}
