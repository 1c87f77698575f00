/*
 * Shows the bookmark list in a RecyclerView and forwards row clicks and bookmark changes to the
 * hosting activity through Callbacks. While its view exists it listens to BookmarkManager. A
 * change first redraws that name's row and then asks the activity to offer a refresh, instead of
 * reloading the list straight away. The selected row is kept in a field, so a selection set before
 * the adapter exists is applied when onCreate creates it.
 */
package com.talsano.android.asmaulhusna.bookmark.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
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
import com.talsano.android.asmaulhusna.name.list.NameListAdapter;
import com.talsano.android.lib.app.view.manager.SmoothScrollLayoutManager;

public class BookmarkListFragment extends BaseFragment
        implements BookmarkManager.BookmarkListener, NameListAdapter.OnNameClickListener {

    /**
     * Stands in whenever no activity is attached, so calls made after onDetach do nothing instead
     * of reaching a detached activity.
     */
    private static Callbacks noOpCallbacks = new Callbacks() {
        @Override public void onNameSelected(int position, NameItem item) {}
        @Override public void onRefreshRequested() {}
    };

    @BindView(android.R.id.list)
    RecyclerView mRvName;

    private Callbacks callbacks = noOpCallbacks;
    private BookmarkListAdapter adapter;
    /**
     * NO_POSITION means no row is selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public static BookmarkListFragment newInstance() {
        return new BookmarkListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create adapter
        adapter = new BookmarkListAdapter(getContext(), Glide.with(this));
        adapter.setOnNameClickListener(this);
        // Applies any selection that was set before the adapter existed.
        adapter.setSelectedPosition(selectedPosition);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered together with the view and removed in onDestroyView, so the manager does not
        // keep calling a fragment that has no list.
        BookmarkManager.getInstance(getContext()).addListener(this);

        // Set up the list.
        mRvName.setLayoutManager(new SmoothScrollLayoutManager(getContext()));
        mRvName.setAdapter(adapter);
        mRvName.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onResume() {
        super.onResume();

        getAnalytics().logScreen("Fragment Name Detail List");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time if the host does not implement Callbacks, rather than on the first
        // click or change.
        if (!(context instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        callbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        callbacks = noOpCallbacks;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        BookmarkManager.getInstance(getContext()).removeListener(this);
    }

    public void refresh() {
        adapter.updateItems();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Before onCreate the adapter is null, and the value waits in selectedPosition; the
        // comparison skips redundant updates when the same position arrives again.
        if (adapter != null && adapter.getSelectedPosition() != selectedPosition) {
            adapter.setSelectedPosition(position);
        }
    }

    public void clearSelectedPosition() {
        setSelectedPosition(RecyclerView.NO_POSITION);
    }

    @Override
    public void onNameClick(int position, NameItem item) {
        callbacks.onNameSelected(position, item);
    }

    @Override
    public void onBookmarkChanged(BookmarkManager manager, int nameIndex) {
        if( adapter != null) {
            // Only the changed row is redrawn now. Adding or removing rows waits until the user
            // accepts the refresh snackbar, which calls refresh.
            adapter.notifyBookmarkChanged(nameIndex);
            callbacks.onRefreshRequested();
        }
    }

    public interface Callbacks {
        void onNameSelected(int position, NameItem item);
        void onRefreshRequested();
    }

}
