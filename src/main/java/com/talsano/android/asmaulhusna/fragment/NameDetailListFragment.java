/*
 * Shows a list of names in a ListView through an adapter built once in onCreate from getNames(),
 * which subclasses override to show another set. Taps are passed on as positions to the attached
 * activity, which must implement NameSelectionListener; while detached, a shared no-op listener
 * receives them. The highlighted row is kept in activatedPosition. When the view is created, it is
 * restored from saved state or the "highlight" argument, and it is written back when state is
 * saved. The scroll and selection helpers do nothing until the list view exists.
 */
package com.talsano.android.asmaulhusna.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.data.NameRepository;
import com.talsano.android.asmaulhusna.view.NameListAdapter;
import com.talsano.android.asmaulhusna.view.NameListAdapterBuilder;

import java.util.List;

public class NameDetailListFragment extends BaseNameFragment
    implements AdapterView.OnItemClickListener {
  NameListAdapter adapter;
  private ListView listView;
  /**
   * Shared fallback, so callbacks is never null while no activity is attached.
   */
  private static NameSelectionListener defaultCallbacks = new NoOpSelectionListener();
  private NameSelectionListener callbacks = defaultCallbacks;
  /**
   * INVALID_POSITION means no highlighted row.
   */
  private int activatedPosition = ListView.INVALID_POSITION;

  @Override
  public final View createView(
      final LayoutInflater inflater, final ViewGroup container) {
    return inflater.inflate(R.layout.fragment_name_detail_list, container, false);
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Calls the overridable hook, so a subclass chooses the data before the adapter is built.
    final List names = getNames();

    this.adapter = (NameListAdapter) new NameListAdapterBuilder(hostActivity)
        .names(names)
        .displayMode(NameListAdapterBuilder.FULL)
        .build();
  }

  /**
   * By default this returns the full list from the repository.
   */
  protected List getNames() {
    return NameRepository.getNames(hostActivity);
  }

  @Override
  public final void onViewCreated(
      final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    int highlight = ListView.INVALID_POSITION;
    // Saved state takes priority over arguments: a saved 5 beats a "highlight" argument of 2. A
    // missing key in either bundle reads as 0.
    if (savedInstanceState != null) {
      highlight = savedInstanceState.getInt("activated_position");
    } else if (arguments != null) {
      highlight = arguments.getInt("highlight");
    }

    this.listView = (ListView) view.findViewById(android.R.id.list);
    this.listView.setOnItemClickListener(this);
    this.listView.setAdapter(adapter);

    // Skipped when there is nothing to restore, so no highlight call is made.
    if (highlight != ListView.INVALID_POSITION) {
      setActivatedPosition(highlight);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // The scroll is posted 100 ms later on this thread's looper instead of running here.
    new Handler().postDelayed(new DelayedScrollRunnable(this), 100L);
  }

  @Override
  public final void onPause() {
    super.onPause();
    com.google.a.a.a.n.b().c("Fragment Name Detail List");
  }

  @Override
  public final void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Fails at attach time rather than when the first item is tapped.
    if (!(activity instanceof NameSelectionListener)) {
      throw new IllegalStateException(
          "Activity must implement fragment's callbacks.");
    }
    this.callbacks = (NameSelectionListener) activity;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Drops the activity reference, so later taps go to the no-op listener.
    this.callbacks = defaultCallbacks;
  }

  @Override
  public final void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("activated_position", this.activatedPosition);
  }

  @Override
  public void onItemClick(final AdapterView parent, final View view,
      final int position, final long id) {
    // Only the position is passed on; the highlight is not changed here.
    this.callbacks.onNameSelected(position);
  }

  @Override
  public final void setActivatedPosition(final int position) {
    // Stored even without an adapter, so it is still saved and restored.
    this.activatedPosition = position;
    if (this.adapter != null) {
      if (position == AdapterView.INVALID_POSITION) {
        this.adapter.clearHighlight();
      } else {
        this.adapter.highlight(position);
      }
    }
  }

  @Override
  public final void clearSelection() {
    setActivatedPosition(ListView.INVALID_POSITION);
  }

  @Override
  public final void scrollToPosition(final int position) {
    if (this.listView != null && position != ListView.INVALID_POSITION) {
      this.listView.smoothScrollToPosition(position);
    }
  }

  public final void selectPosition(final int position) {
    if (this.listView != null && position != ListView.INVALID_POSITION) {
      // Jumps without animation, unlike the smooth scroll in scrollToPosition.
      this.listView.setSelection(position);
    }
  }

  public final void notifyAdapterChanged() {
    if (this.adapter != null) {
      this.adapter.notifyDataSetChanged();
    }
  }
}
