/*
 * Shows the names in a NameListFragment inside a drawer screen that also drives audio playback.
 * The player base class reports changes to onMediaMetadataChanged, which moves the fragment's
 * selection and scroll to the playing item. It also reports to onPlaybackStateUpdated, which swaps
 * the play button for the player controls. The options menu switches the fragment between grid and
 * list and stores the choice as viewAs, which is read back when a new fragment is created. Drawer
 * choices are logged to analytics and then open other screens, dialogs, night mode or app actions.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.about.AboutActivity;
import com.talsano.android.asmaulhusna.base.activity.PlayerActivity;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.bookmark.ui.BookmarkListActivity;
import com.talsano.android.asmaulhusna.intro.IntroActivity;
import com.talsano.android.asmaulhusna.player.util.MediaIdHelper;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.asmaulhusna.settings.SettingsActivity;
import com.talsano.android.asmaulhusna.slideshow.SlideShowActivity;
import com.talsano.android.asmaulhusna.util.DialogHelper;
import com.talsano.android.asmaulhusna.util.InactiveNotifier;
import com.talsano.android.asmaulhusna.youtube.YoutubeListActivity;
import com.talsano.android.lib.app.util.AppActions;
import com.talsano.android.lib.app.util.IntentHelper;

import timber.log.Timber;

public class NameListActivity extends PlayerActivity {
    /**
     * Assigned in onCreate, either as a new fragment or as the one restored under the tag
     * "mNameFragment"; later methods dereference it without checking for null.
     */
    private NameListFragment listFragment;

    /**
     * Bound by NameListActivity_ViewBinding, which also routes its clicks to onFabClick.
     */
    @BindView(R.id.fabPlay) FloatingActionButton mFabPlay;

    // ========================================================================
    // AppCompatActivity/Fragment life cycle stuff
    // ========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the drawer options are already stored when the base
        // class's onCreate runs.
        setDrawerOptions(true, R.menu.drawer_activity_name_list);
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");

        setTitle(R.string.app_name_list_title);
        setupDrawerMenu();

        // Fab is enabled only while no media controller is attached
        mFabPlay.setEnabled(MediaControllerCompat.getMediaController(this) == null);

        // The reminder is cleared each time the screen is created, and onDestroy schedules it
        // again only when the preference allows.
        InactiveNotifier.cancelReminder(this);

        // On a fresh start the fragment is created with nothing selected, in grid mode when the
        // saved viewAs is 1.
        if (savedInstanceState == null) {
            // Creates the fragment
            listFragment = NameListFragment.newInstance(
                    false, RecyclerView.NO_POSITION,
                    AppPreferences.getInstance(this).getViewAs() == 1);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, listFragment, "mNameFragment")
                    .commit();
        } else {
            // After recreation the FragmentManager has already restored the fragment, so it is
            // looked up by its tag; adding a new one here would stack a second list over it.
            listFragment = (NameListFragment) getSupportFragmentManager().findFragmentByTag("mNameFragment");
        }

        // Ads are set up only for users who are not premium.
        if (isNotPremium()) {
            // Set up Ads
            initRootAds("YOUR_AD_UNIT_ID_1",
                    "YOUR_AD_UNIT_ID_2");
        }
    }

    /**
     * Moves the list selection to the item that is now playing, and scrolls to it if name snapping
     * is on.
     */
    @Override
    protected void onMediaMetadataChanged(final MediaMetadataCompat metadata) {
        super.onMediaMetadataChanged(metadata);

        int newItemIndex;
        // Null metadata and an empty media id both count as having no current item.
        String mediaId = metadata == null ? null : metadata.getDescription().getMediaId();
        if (TextUtils.isEmpty(mediaId)) {
            listFragment.clearSelection();
        } else {
            newItemIndex = MediaIdHelper.toIndex(mediaId);
            // The previous position is read before setSelectedPosition overwrites it, because it
            // decides below between a small adjustment and a jump.
            final int prevItemIndex = listFragment.getSelectedPosition();

            listFragment.setSelectedPosition(newItemIndex);

            // With snapping off, only the highlight moves and the list stays where the user left
            // it.
            if (AppPreferences.getInstance(this).isNameSnapEnabled()) {
                // Nearby items are only made visible, distant ones are scrolled to
                boolean ensureVisible = prevItemIndex != RecyclerView.NO_POSITION &&
                        Math.abs(prevItemIndex - newItemIndex) < 4;
                // For example, moving from 10 to 12 (a distance of 2) only makes the item visible,
                // while moving from 10 to 20, or from NO_POSITION, scrolls to it.
                if (ensureVisible)
                    listFragment.ensureVisible(newItemIndex);
                else
                    listFragment.scrollToPosition(newItemIndex);
            }
        }

    }

    /**
     * When nothing is playing, the play button is shown and the controls are hidden; while
     * playing, the reverse happens. Animations are skipped during onPostCreate, where the play
     * button's visibility is set directly.
     */
    @Override
    protected void onPlaybackStateUpdated(int state, boolean inPostCreate) {
        super.onPlaybackStateUpdated(state, inPostCreate);

        if (!isPlaying()) {
            if (inPostCreate)
                mFabPlay.setVisibility(View.VISIBLE);
            else
                mFabPlay.show();
            // Controls are hidden without animation during onPostCreate, with animation otherwise.
            hidePlaybackControls(!inPostCreate);
        } else {
            if (inPostCreate)
                mFabPlay.setVisibility(View.GONE);
            else
                mFabPlay.hide();
            showPlaybackControls(!inPostCreate);
        }
    }

    /**
     * Calls playSong with no specific item.
     */
    @OnClick(R.id.fabPlay) void onFabClick() {
        playSong(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        // Schedule reminder if enabled
        if (AppPreferences.getInstance(this).isInactiveReminderEnabled())
            InactiveNotifier.scheduleReminder(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; the screen is left only when the drawer is already
        // closed.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    // ========================================================================
    // Options menu
    // ========================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_name_list, menu);
        // Returning true makes Android show the inflated menu.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The view-as icon is refreshed each time the menu is prepared, so it matches the stored
        // viewAs.
        final MenuItem viewAsItem = menu.findItem(R.id.action_view_as);
        if (viewAsItem != null)
            updateViewAsItem(viewAsItem);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share and view-as items are handled here; the base class decides for every
        // other id.
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.action_share:
                getAnalytics().logMenuClick(getScreenName(), "Share");
                shareApp();
                break;
            case R.id.action_view_as:
                getAnalytics().logMenuClick(getScreenName(), "View As");
                switchContent();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    /**
     * When passed null, it finds the item in the toolbar's menu. If that lookup also finds
     * nothing, it does nothing.
     */
    private void updateViewAsItem(MenuItem viewAsItem) {
        if (viewAsItem == null)
            viewAsItem = getToolbar().getMenu().findItem(R.id.action_view_as);

        if (viewAsItem != null) {
            // A viewAs of 1 means grid mode, so the item offers the other mode: the list icon and
            // title. Any other value shows the grid icon and title.
            if (AppPreferences.getInstance(this).getViewAs() == 1) {
                viewAsItem.setIcon(R.drawable.ic_action_view_as_list);
                viewAsItem.setTitle(R.string.menu_view_as_list);
            } else {
                viewAsItem.setIcon(R.drawable.ic_action_view_as_grid);
                viewAsItem.setTitle(R.string.menu_view_as_grid);
            }
        }
    }

    /**
     * Toggles the fragment, stores the mode it ended in, then refreshes the menu item. The
     * fragment's state is read back after the toggle, not worked out here.
     */
    private void switchContent() {
        Timber.d("switchContent");

        // Toggle between grid and list mode
        final boolean snapEnabled = AppPreferences.getInstance(this).isNameSnapEnabled();
        listFragment.toggleGridMode(snapEnabled);

        // Save the new view option in app preference
        int viewAs = listFragment.isGridMode()
                ? 1
                : 2;
        // For example, switching from list to grid makes isGridMode true, so 1 is saved and the
        // next onCreate builds the fragment in grid mode.
        AppPreferences.getInstance(this).setViewAs(viewAs);

        // Update the menu icon for easy reference to the other mode
        updateViewAsItem(null);
    }

    // ========================================================================
    // Drawer menu
    // ========================================================================

    private void setupDrawerMenu() {
        // Sets the premium and rate items according to the user's status, and wires the night mode
        // switch shown in the drawer row.
        Menu menu = getNavigationView().getMenu();

        MenuItem premiumItem = menu.findItem(R.id.nav_premium);
        if (!isPremium()) {
            // Free users can get the premium version
            premiumItem.setTitle(R.string.nav_drawer_get_premium);
        } else if (getPremiumCode() == 1) {
            // Non-free users can upgrade to full premium version
            premiumItem.setTitle(R.string.nav_drawer_upgrade_premium);
        } else {
            // Users who are premium with any code other than 1 get no premium entry at all.
            premiumItem.setVisible(false);
        }

        MenuItem ratingItem = menu.findItem(R.id.nav_rate);
        if (!shouldShowRateDialog())
            ratingItem.setVisible(false);

        MenuItem nightModeItem = menu.findItem(R.id.nav_night_mode);

        // The night mode row's action view must be a SwitchCompat; any other view type fails this
        // cast.
        SwitchCompat nightModeButton = (SwitchCompat) nightModeItem.getActionView();
        // The checked state is set before the listener is attached, so loading the saved value
        // does not count as a user toggle.
        nightModeButton.setChecked(AppPreferences.getInstance(this).isNightMode());
        nightModeButton.setOnCheckedChangeListener(MenuToggleListener.create(this, nightModeItem));
    }

    /**
     * The switch's new checked state is not used here; only the menu item is passed on to
     * selectDrawerItem.
     */
    void onNightModeChecked(MenuItem item, CompoundButton buttonView, boolean isChecked) {
        selectDrawerItem(item);
    }

    /**
     * Toggles night mode
     */
    private void toggleNightMode() {
        // The new value is the inverse of the stored one, so a stored true becomes false, and that
        // value is saved, logged and applied.
        final boolean nightModeEnabled = !AppPreferences.getInstance(this).isNightMode();
        AppPreferences.getInstance(this).setNightMode(nightModeEnabled);
        getAnalytics().logNightMode(nightModeEnabled);

        ((MyApplication) getApplication()).applyNightMode(nightModeEnabled);

        // A tap on the item (not on its switch) leaves the switch behind; the recreated screen
        // restores the switch's saved state, so it must show the new value or it flips it back.
        SwitchCompat nightModeButton = (SwitchCompat) getNavigationView().getMenu()
                .findItem(R.id.nav_night_mode).getActionView();
        // Detaching the listener first keeps this change made in code from reaching the listener
        // set in setupDrawerMenu.
        nightModeButton.setOnCheckedChangeListener(null);
        nightModeButton.setChecked(nightModeEnabled);

        // Recreate the activity so that night mode preference will be applied
        recreate();
    }

    /**
     * The base class handles the selection first. Each known id is then logged to analytics and to
     * the debug log before it acts, and ids without a case get only the base handling.
     */
    @Override
    public void onDrawerItemSelected(MenuItem menuItem) {
        super.onDrawerItemSelected(menuItem);

        switch (menuItem.getItemId()) {
            // Main features
            case R.id.nav_intro:
                getAnalytics().logDrawerMenuClick(getScreenName(), "Introduction");
                Timber.d("Menu Introduction");

                Intent introIntent = new Intent(this, IntroActivity.class);
                // The premium code goes with the intent so that the next screen receives the same
                // premium status.
                BasePremiumActivity.putPremiumCode(introIntent, getPremiumCode());
                startActivity(introIntent);
                break;
            case R.id.nav_slideshow:
                getAnalytics().logDrawerMenuClick(getScreenName(), "SlideShow");
                Timber.d("Menu SlideShow");

                SlideShowActivity.start(this, getPremiumCode());
                break;
            case R.id.nav_recite:
                getAnalytics().logDrawerMenuClick(getScreenName(), "How to Recite");
                Timber.d("Menu How to Recite");

                // NOTE: This is a dialog
                DialogHelper.showDialog(this, 1203);
                break;
            case R.id.nav_bookmark:
                getAnalytics().logDrawerMenuClick(getScreenName(), "Favorites");
                Timber.d("Menu Favorites");

                // Favorites are only for premium users. Premium users with no bookmarks get an
                // explanatory dialog instead of an empty list.
                if (!isPremium()) {
                    showGetPremiumDialog();
                } else if (BookmarkManager.getInstance(this).getBookmarkCount() <= 0) {
                    com.talsano.android.lib.app.util.DialogHelper.showDialog(
                            this,
                            R.string.bookmark_empty_dialog_title,
                            R.string.bookmark_empty_dialog_msg);
                } else {
                    BookmarkListActivity.start(this, getPremiumCode());
                }
                break;
            case R.id.nav_youtube:
                getAnalytics().logDrawerMenuClick(getScreenName(), "Youtube");
                Timber.d("Menu Youtube");

                Intent youtubeIntent = new Intent(this, YoutubeListActivity.class);
                BasePremiumActivity.putPremiumCode(youtubeIntent, getPremiumCode());
                startActivity(youtubeIntent);
                break;

            // Premium features
            case R.id.nav_premium:
                getAnalytics().logDrawerMenuClick(getScreenName(), "Get Premium");
                Timber.d("Menu Get Premium");
                gotoPurchase();
                break;

            // Other apps
            case R.id.nav_the_prophets:
                getAnalytics().logDrawerMenuClick(getScreenName(), "The Prophets");
                Timber.d("Menu The Prophets");
                IntentHelper.launchApp(this, "com.talsano.android.prophetname");
                break;
            case R.id.nav_more_apps:
                getAnalytics().logDrawerMenuClick(getScreenName(), "More Apps");
                Timber.d("Menu More Apps");
                AppActions.openDeveloperPage(this);
                break;

            // Misc
            case R.id.nav_night_mode:
                getAnalytics().logDrawerMenuClick(getScreenName(), "Night Mode");
                Timber.d("Menu Night Mode");
                // This ends in recreate, so nothing should follow it in this screen's flow.
                toggleNightMode();
                break;
            case R.id.nav_rate:
                getAnalytics().logDrawerMenuClick(getScreenName(), "Rate App");
                Timber.d("Menu Rate App");
                AppActions.rateApp(this);
                break;
            case R.id.nav_feedback:
                getAnalytics().logDrawerMenuClick(getScreenName(), "Feedback");
                Timber.d("Menu Feedback");
                showFeedbackDialog();
                break;
            case R.id.nav_settings:
                getAnalytics().logDrawerMenuClick(getScreenName(), "Settings");
                Timber.d("Menu Settings");

                SettingsActivity.start(this, getPremiumCode());
                break;
            case R.id.nav_about:
                getAnalytics().logDrawerMenuClick(getScreenName(), "About");
                Timber.d("Menu About");

                AboutActivity.start(this, getPremiumCode());
                break;
        }
    }
}
