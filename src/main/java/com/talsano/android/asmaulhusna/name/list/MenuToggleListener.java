/*
 * Adapts a CompoundButton checked-change callback to the activity: each toggle forwards the menu
 * item, the button and its new state to onNightModeChecked.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.view.MenuItem;
import android.widget.CompoundButton;

final class MenuToggleListener implements CompoundButton.OnCheckedChangeListener
{
	private final NameListActivity activity;
	private final MenuItem menuItem;


	private MenuToggleListener(NameListActivity activity, MenuItem menuItem)
	{
		this.activity = activity;
		this.menuItem = menuItem;
	}


	/**
	 * Factory that keeps the constructor private; the listener holds references to the activity
	 * and the menu item.
	 */
	public static CompoundButton.OnCheckedChangeListener create(NameListActivity activity, MenuItem menuItem)
	{
		return new MenuToggleListener(activity, menuItem);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		activity.onNightModeChecked(menuItem, buttonView, isChecked);
	}
}
