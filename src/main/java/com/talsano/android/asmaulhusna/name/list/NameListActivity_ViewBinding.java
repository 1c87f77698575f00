/*
 * Binds the play button of NameListActivity on top of the bindings that
 * BasePlayerControlActivity_ViewBinding makes, and routes its clicks to onFabClick. Construction
 * and unbinding are layered: the parent binds first and unbinds last. The button is kept in a
 * field so that its listener can be removed later.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePlayerControlActivity_ViewBinding;

public class NameListActivity_ViewBinding extends BasePlayerControlActivity_ViewBinding {
  private NameListActivity activity;

  private View fabPlayView;

  public NameListActivity_ViewBinding(final NameListActivity activity, View source) {
    // The parent binding runs first, so the shared player control views are bound before this
    // class adds its own.
    super(activity, source);

    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.fabPlay, "field 'mFabPlay' and method 'onFabClick'");
    // One lookup serves both the field and the click handler; castView fails if the fabPlay view
    // is not a FloatingActionButton.
    activity.mFabPlay = Utils.castView(view, R.id.fabPlay, "field 'mFabPlay'", FloatingActionButton.class);
    fabPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onFabClick();
      }
    });
  }

  @Override
  public void unbind() {
    NameListActivity activity = this.activity;
    // A second unbind fails here, because the first one cleared the stored activity.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mFabPlay = null;

    fabPlayView.setOnClickListener(null);
    fabPlayView = null;

    // The parent is unbound last, the reverse of the order in the constructor.
    super.unbind();
  }
}
