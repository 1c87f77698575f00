/*
 * Screen that hosts YoutubeListFragment and opens the video the user picks. On first creation it
 * adds the fragment, with the activity's intent extras as its arguments. After recreation the
 * fragment manager restores the existing fragment, so the add is skipped. Both a chosen video and
 * the menu's new-window search open in the YouTube app when it can handle the intent, and
 * otherwise through a generic intent. Leaving the screen goes through showInterstitial before
 * finishing.
 */
package com.talsano.android.asmaulhusna.youtube;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.youtube.player.YouTubeIntents;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.lib.app.util.MenuTintHelper;

public class YoutubeListActivity extends BasePremiumActivity
        implements YoutubeListFragment.OnVideoSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.app_youtube_list_title);
        setContentView(R.layout.activity_youtube_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this,
                    YoutubeListFragment.class.getName(),
                    getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
        if (isNotPremium()) {
            initRootAds("YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_youtube_list, menu);
        // Tints the inflated icons; returning true makes the menu show.
        MenuTintHelper.tintMenuIcons(this, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's Up is sent through onBackPressed, so it also passes through the
                // interstitial.
                onBackPressed();
                handled = true;
                break;
            case R.id.action_new_window:
                getAnalytics().logMenuClick(getScreenName(), "New Window");

                Intent newWindowIntent;
                // If the installed YouTube app cannot handle search, a plain ACTION_SEARCH with
                // the query in SearchManager.QUERY lets another app take it.
                if (YouTubeIntents.canResolveSearchIntent(this)) {
                    newWindowIntent = YouTubeIntents.createSearchIntent(this, "asmaul husna");
                } else {
                    newWindowIntent = new Intent(Intent.ACTION_SEARCH);
                    newWindowIntent.putExtra(SearchManager.QUERY, "asmaul husna");
                }
                // NO_HISTORY keeps the started activity out of the back stack once the user leaves
                // it. CLEAR_WHEN_TASK_RESET drops it when the task is reset from the launcher.
                newWindowIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                startActivity(newWindowIntent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // finish is handed over as the callback, so showInterstitial decides when the activity
        // closes.
        showInterstitial(this::finish, false);
    }

    @Override
    public void onVideoSelected(VideoFeed.Video video) {
        getAnalytics().logYoutubeVideo(video.videoId);

        Intent videoIntent;
        if (YouTubeIntents.canResolvePlayVideoIntent(this)) {
            videoIntent = YouTubeIntents.createPlayVideoIntent(this, video.videoId);
        }
        else {
            // With no YouTube app able to play the video, its web watch page is opened for any
            // ACTION_VIEW handler, such as a browser.
            final Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + video.videoId);
            videoIntent =
                    new Intent(Intent.ACTION_VIEW, uri);
        }
        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        startActivity(videoIntent);
    }
}
