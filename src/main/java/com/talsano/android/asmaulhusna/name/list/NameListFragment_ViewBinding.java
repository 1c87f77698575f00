/*
 * Binds the fragment's RecyclerView field from the view with the platform list id, failing if that
 * view is missing; unbind clears the field and throws if it is called twice.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NameListFragment_ViewBinding implements Unbinder
{
  private NameListFragment target;

  public NameListFragment_ViewBinding(NameListFragment target, View source)
  {
    this.target = target;

    target.mRvName = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRvName'", RecyclerView.class);
  }

  @Override
  public void unbind()
  {
    NameListFragment target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRvName = null;
  }
}
