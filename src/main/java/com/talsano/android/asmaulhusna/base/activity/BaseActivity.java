/*
 * Base activity that finishes application initialization before the drawer activity's own setup,
 * binds ButterKnife views after each layout is set, and derives a readable screen name from the
 * runtime class name.
 */
package com.talsano.android.asmaulhusna.base.activity;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import org.apache.commons.lang3.StringUtils;

import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.util.AnalyticsTracker;
import com.talsano.android.lib.app.activity.DrawerActivity;

public class BaseActivity extends DrawerActivity {

  private String mScreenName;

  @Override protected void onCreate(Bundle savedInstanceState) {
    ((MyApplication) getApplication()).ensureInitialized();

    super.onCreate(savedInstanceState);
  }

  @Override public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);

    // Binding must follow super.setContentView, because the views only exist once the layout is
    // inflated.
    ButterKnife.bind(this);
  }

  protected String getScreenName() {
    if (TextUtils.isEmpty(mScreenName)) {
      String simpleName = getClass().getSimpleName();
      // Class name without "Activity", split into space-separated words
      mScreenName =
          StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(simpleName.replace("Activity", "")), ' ');
    }
    return mScreenName;
  }

  protected AnalyticsTracker getAnalytics() {
    return AnalyticsTracker.getInstance(this);
  }
}
