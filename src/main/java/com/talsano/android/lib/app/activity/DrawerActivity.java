package com.talsano.android.lib.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.lib.app.util.AppActions;
import com.talsano.android.lib.app.util.IntentHelper;

/**
 * Base activity with a toolbar and an optional navigation drawer. Call
 * {@link #setDrawerOptions(boolean, int)} before super.onCreate to get the drawer: onCreate then
 * sets the layout {@code activity_drawer} itself, through the overridable
 * {@link #setContentView(int)}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class DrawerActivity extends AdActivity {

    private boolean mDrawerEnabled;
    private int mDrawerMenuRes;

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Must be called before super.onCreate.
     *
     * @param enabled whether this screen has the navigation drawer
     * @param menuRes menu resource of the drawer items
     */
    protected void setDrawerOptions(boolean enabled, int menuRes) {
        mDrawerEnabled = enabled;
        mDrawerMenuRes = menuRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mDrawerEnabled) {
            setContentView(R.layout.activity_drawer);
        }
    }

    /**
     * Inflates the layout, then uses its {@code toolbar} (if it has one) as the action bar and sets
     * up the drawer (if enabled and the layout has one).
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            mToolbar = toolbar;
            setSupportActionBar(toolbar);
        }

        if (mDrawerEnabled) {
            setupDrawer();
        }
    }

    private void setupDrawer() {
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.navigationView);
        if (mDrawerLayout == null || mNavigationView == null) return;

        if (mDrawerMenuRes != 0) {
            mNavigationView.inflateMenu(mDrawerMenuRes);
        }
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        selectDrawerItem(item);
                        // The items are actions, not sections, so none stays highlighted
                        return false;
                    }
                });

        if (mToolbar != null) {
            // The toggle puts the drawer icon on the toolbar and opens the drawer on its click
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                    R.string.k_drawer_open, R.string.k_drawer_close);
            mDrawerLayout.addDrawerListener(mDrawerToggle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The toolbar set as action bar by {@link #setContentView(int)}, or null if the layout has none.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * The drawer's navigation view, or null without a drawer.
     */
    public NavigationView getNavigationView() {
        return mNavigationView;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Closes the drawer and hands the item to {@link #onDrawerItemSelected(MenuItem)}.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        closeDrawer();
        onDrawerItemSelected(menuItem);
    }

    /**
     * Called when a drawer item is selected; subclasses override it to act on their items.
     */
    public void onDrawerItemSelected(MenuItem menuItem) {
    }

    /**
     * False once the user has gone to the store to rate the app (see AppActions.rateApp).
     */
    public boolean shouldShowRateDialog() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("show_rate_dlog", true);
    }

    /**
     * Offers the app's Play Store link through a share chooser.
     */
    public void shareApp() {
        final String appName = getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.k_share_app_text, appName, AppActions.getPlayStoreUrl(this)));
        startActivity(Intent.createChooser(intent, getString(R.string.k_share_chooser_title)));
    }

    /**
     * Lets the user write a feedback email to the support address.
     */
    public void showFeedbackDialog() {
        // sendEmail wraps the mail intent in a chooser titled k_fd_email_chooser_title
        IntentHelper.sendEmail(this, getString(R.string.app_support_email),
                getString(R.string.k_fd_email_subject, getString(R.string.app_name)));
    }
}
