/*
 * Screen that lists the bookmarked names. It hosts BookmarkListFragment, opens NameDetailsActivity
 * when a name is picked, and starts playback from the floating button. When the fragment reports a
 * bookmark change, the activity shows an indefinite snackbar whose action reloads the list. A
 * request that arrives while the activity is not resumed is held in refreshPending and shown on
 * the next onResume. Playback callbacks from PlayerActivity move the row highlight to the playing
 * name and swap the play button for the player controls.
 */
package com.talsano.android.asmaulhusna.bookmark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.base.activity.PlayerActivity;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;
import com.talsano.android.asmaulhusna.player.util.MediaIdHelper;

public class BookmarkListActivity extends PlayerActivity implements BookmarkListFragment.Callbacks {

    @BindView(R.id.fabPlay)
    FloatingActionButton mFabPlay;

    private BookmarkListFragment listFragment;
    private Snackbar refreshSnackbar;
    /**
     * Set when a refresh request arrives while the activity is not resumed, and cleared once the
     * snackbar is shown.
     */
    private boolean refreshPending;

    public static void start(Context context, int premiumCode) {
        Intent i = new Intent(context, BookmarkListActivity.class);
        BasePremiumActivity.putPremiumCode(i, premiumCode);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_name_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reload the bookmarked names.
        NameItem.reloadBookmarked(this);

        // On a fresh start the fragment is added under a tag. After recreation the fragment
        // manager has already restored it, so it is looked up by that same tag instead of adding a
        // second copy.
        if (savedInstanceState == null) {
            listFragment = BookmarkListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, listFragment, "mFavoriteListFragment")
                    .commit();
        } else {
            listFragment = (BookmarkListFragment) getSupportFragmentManager().findFragmentByTag("mFavoriteListFragment");
        }
    }

    @OnClick(R.id.fabPlay)
    void onFabClick() {
        playSong(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows a refresh that was requested while the activity was paused.
        if (refreshPending) {
            showRefreshSnackbar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onNameSelected(int position, NameItem item) {
        NameDetailsActivity.start(this, item.getIndex(), getPremiumCode());
    }

    @Override
    public void onRefreshRequested() {
        // The snackbar is shown only while resumed; otherwise the flag defers it to onResume.
        if (isResumed()) {
            showRefreshSnackbar();
        } else {
            refreshPending = true;
        }
    }

    private void showRefreshSnackbar() {
        // Cleared first so the next onResume does not show it again. A single snackbar is built
        // lazily and reused, and the isShown check keeps repeated requests from stacking or
        // re-showing a visible one.
        refreshPending = false;
        if (refreshSnackbar == null) {
            refreshSnackbar = Snackbar.make(findViewById(R.id.lyCoordinator), R.string.bookmark_refresh_notify_msg,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.bookmark_btn_refresh,
                            v -> {
                                // Reloads the list and dismisses the snackbar, which, being
                                // indefinite, would otherwise stay on screen.
                                listFragment.refresh();
                                refreshSnackbar.dismiss();
                            });
        }

        if (!refreshSnackbar.isShown()) {
            refreshSnackbar.show();
        }
    }

    @Override
    protected void onMediaMetadataChanged(MediaMetadataCompat metadata) {
        super.onMediaMetadataChanged(metadata);

        // Null metadata or an empty media id means nothing is loaded, so the highlight is cleared;
        // otherwise MediaIdHelper.toIndex turns the media id into the row to highlight.
        final String mediaId = metadata == null ? null : metadata.getDescription().getMediaId();
        if (TextUtils.isEmpty(mediaId)) {
            listFragment.clearSelectedPosition();
        } else {
            int pos = MediaIdHelper.toIndex(mediaId);
            listFragment.setSelectedPosition(pos);
        }
    }

    @Override
    protected void onPlaybackStateUpdated(int state, boolean inPostCreate) {
        super.onPlaybackStateUpdated(state, inPostCreate);

        // During onPostCreate visibility switches at once; otherwise the button and player controls
        // animate.
        if(!isPlaying()) {
            // When not playing, the play button comes back and the player controls hide; while
            // playing, the two swap places.
            if (inPostCreate) {
                mFabPlay.setVisibility(View.VISIBLE);
            } else {
                mFabPlay.show();
            }
            hidePlaybackControls(!inPostCreate);
        } else {
            if (inPostCreate) {
                mFabPlay.setVisibility(View.GONE);
            } else {
                mFabPlay.hide();
            }
            showPlaybackControls(!inPostCreate);
        }
    }

}
