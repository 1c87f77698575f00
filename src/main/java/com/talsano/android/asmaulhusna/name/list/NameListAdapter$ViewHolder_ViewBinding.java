/*
 * Binds a name row's views to the fields of NameListAdapter.ViewHolder with ButterKnife's lookup
 * helpers, and wires the row's select area to onItemClick. unbind undoes every assignment and
 * detaches the click listener, and it may run only once.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.view.CheckableImageButton;

public class NameListAdapter$ViewHolder_ViewBinding implements Unbinder
{
  private NameListAdapter.ViewHolder target;

  private View lySelectView;

  public NameListAdapter$ViewHolder_ViewBinding(final NameListAdapter.ViewHolder target, View source)
  {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field when the id is absent from the
    // inflated row.
    target.cvHighlight = Utils.findRequiredView(source, R.id.cvHighlight, "field 'cvHighlight'");
    target.ivName = Utils.findRequiredViewAsType(source, R.id.ivName, "field 'ivName'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNameIndex = Utils.findRequiredViewAsType(source, R.id.tvNameIndex, "field 'tvNameIndex'", TextView.class);
    // Optional lookup: tvNameMeans stays null when the row layout has no such view, and bind
    // checks for that before setting text.
    target.tvNameMeans = Utils.findOptionalViewAsType(source, R.id.tvNameMeans, "field 'tvNameMeans'", TextView.class);
    target.cbBookmark = Utils.findRequiredViewAsType(source, R.id.cbBookmark, "field 'cbBookmark'", CheckableImageButton.class);
    target.highlightBarView = Utils.findRequiredView(source, R.id.highlightBarView, "field 'highlightBarView'");
    view = Utils.findRequiredView(source, R.id.lySelect, "method 'onItemClick'");
    // Kept so unbind can remove the click listener.
    lySelectView = view;
    // The debouncing listener ignores clicks that arrive in quick succession before it calls
    // onItemClick.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    NameListAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cvHighlight = null;
    target.ivName = null;
    target.tvName = null;
    target.tvNameIndex = null;
    target.tvNameMeans = null;
    target.cbBookmark = null;
    target.highlightBarView = null;

    lySelectView.setOnClickListener(null);
    lySelectView = null;
  }
}
