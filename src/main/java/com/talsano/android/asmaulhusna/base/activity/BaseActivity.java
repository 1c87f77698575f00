package com.talsano.android.asmaulhusna.base.activity;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.util.AnalyticsTracker;
import com.talsano.android.lib.app.activity.DrawerActivity;

public class BaseActivity extends DrawerActivity {

  private String mScreenName;

  /**
   * The application is initialized before super.onCreate, so everything further up the chain sees
   * it ready.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    ((MyApplication) getApplication()).ensureInitialized();

    super.onCreate(savedInstanceState);
  }

  @Override public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);

    // Binding must follow layout inflation, or the views are not found.
    ButterKnife.bind(this);
  }

  /**
   * Computed once and cached. For example, "AboutActivity" loses "Activity" and yields "About".
   */
  protected String onInterstitialClosed() {
    if (TextUtils.isEmpty(mScreenName)) {
      String simpleName = getClass().getSimpleName();
      // Class name without "Activity", split into space-separated words
      mScreenName =
          org.apache.a.b.b_2.a(org.apache.a.b.b_2.a(simpleName.replace("Activity", "")), ' ');
    }
    return mScreenName;
  }

  protected AnalyticsTracker getAnalytics() {
    return AnalyticsTracker.getInstance(this);
  }
}
