/*
 * Runs a full-screen slideshow of names: a pager holds one SlideShowFragment per NameItem, over a
 * ViewSwitcher whose background images keep cycling. Playback state drives the screen: while
 * playing, swiping is off and the controls hide after a timeout; otherwise the controls stay
 * shown. A transparent interceptor view watches touches to bring the controls back, then hands
 * every event to the content layout. Media metadata changes move the pager to the matching name,
 * and the handler asks for a new background after each one is shown, for as long as the activity
 * runs.
 */
package com.talsano.android.asmaulhusna.slideshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.base.activity.PlayerActivity;
import com.talsano.android.asmaulhusna.dialog.GotoDialogFragment;
import com.talsano.android.asmaulhusna.image.ImageManager;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.player.ui.ControllerLayout;
import com.talsano.android.asmaulhusna.player.util.MediaIdHelper;
import com.talsano.android.asmaulhusna.view.SwipeableViewPager;
import com.talsano.android.lib.app.util.fullscreen.FullscreenHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import timber.log.Timber;

public class SlideShowActivity extends PlayerActivity implements GotoDialogFragment.OnGotoSelectedListener,
        FullscreenHelper.OnVisibilityListener {
    /**
     * Milliseconds between showing a background and asking for the next one; this and the next two
     * integers are filled from resources by the view binding.
     */
    @BindInt(R.integer.slideshow_bgSwitchDelay) int mBgSwitchDelay;
    @BindInt(R.integer.control_anim_time) int mAnimDuration;
    @BindInt(R.integer.slideshow_controlShowTimeout) int mControlTimeout;
    @BindView(R.id.interceptorView) View mInterceptorView;
    @BindView(R.id.lyContent) ViewGroup mLyContent;
    @BindView(R.id.pager) SwipeableViewPager mPager;
    @BindView(R.id.bgSwitcher) ViewSwitcher mBgSwitcher;
    @BindView(R.id.lyController) ControllerLayout mLyController;
    @BindView(R.id.btnStartPlay) ImageButton mBtnStartPlay;
    /**
     * The handler holds the activity only weakly, so a pending delayed message does not keep a
     * closed activity reachable; onDestroy also empties its queue.
     */
    private Handler mHandler = new SlideShowHandler(this);
    private FullscreenHelper mControlHelper;
    /**
     * True only while the last playback state was STATE_PLAYING; it gates the touch handling and
     * re-arming the auto-hide timer.
     */
    private boolean mAutoPlaying;
    /**
     * Loaded once in onCreate; the pager's page count and order come from this list.
     */
    private List<NameItem> mNames;

    /**
     * The premium code rides in the intent so the started activity can read it back through
     * BasePremiumActivity.
     */
    public static void start(Context context, int premiumNativeAdsCode) {
        Intent intent = new Intent(context, SlideShowActivity.class);
        BasePremiumActivity.putPremiumCode(intent, premiumNativeAdsCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        setContentView(R.layout.activity_slide_show);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The first load forces the cache; later loads started by the handler pass false.
        loadBackground(true);

        // This activity is the helper's visibility listener, so each show or hide it does comes
        // back through onVisibilityChanged.
        mControlHelper = new FullscreenHelper(this, 1, 0, this);
        mControlHelper.show();

        mNames = NameItem.getAll(this);

        // Keeps up to three pages on each side of the current one alive, so nearby names don't
        // rebuild while swiping.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(new SlideShowPagerAdapter(getSupportFragmentManager()));

        mInterceptorView.setOnTouchListener(mTouchListener);

        // Ads are set up only for users without premium.
        if(isNotPremium()) {
            initAds(R.id.adContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/AAAAAAAAAA",
                    "ca-app-pub-XXXXXXXXXXXXXXXX/BBBBBBBBBB");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending background-switch message so no image load starts after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        switch(item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button goes through onBackPressed, so it shows the same
                // interstitial before closing.
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once: the interstitial gets a runnable that finishes this
        // activity.
        showInterstitial(FinishActivityRunnable.create(this), false);
    }

    private void loadBackground(boolean forceCache) {
        ImageManager.getInstance().load(Glide.with(this),
                mBgImageListener, forceCache);
    }

    @Override
    protected void onPlaybackStateUpdated(int state, boolean play) {
        // For example, STATE_PAUSED clears mAutoPlaying, lets the user swipe again and keeps the
        // controls shown, while STATE_PLAYING locks the pager and starts the hide timer.
        if(state == PlaybackStateCompat.STATE_PLAYING) {
            mAutoPlaying = true;
            mPager.setSwipeable(false);
            mControlHelper.hideAfterDelay(mControlTimeout);
        } else {
            mAutoPlaying = false;
            mPager.setSwipeable(true);
            mControlHelper.show();
        }

        // Unlike the branch above, this uses isPlaying(), so the start button shows whenever
        // nothing is playing.
        mBtnStartPlay.setVisibility(isPlaying() ? View.INVISIBLE : View.VISIBLE);

        // Playback controls appear only when the helper is visible and something is playing; every
        // other case hides them.
        if(mControlHelper.isVisible() && isPlaying()) {
            showPlaybackControls(!play);
        } else {
            hidePlaybackControls(!play);
        }
    }

    /**
     * Always consumes the touch on the interceptor and then forwards it to mLyContent, so the
     * pager still gets swipes and taps. During autoplay a DOWN shows the controls and an UP starts
     * the hide timer again, so the controls stay up for the whole touch.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(mAutoPlaying) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        Timber.d("DOWN %s %d", v.getClass().getSimpleName(), v.getId());
                        mControlHelper.show();
                        break;
                    case MotionEvent.ACTION_UP:
                        Timber.d("UP %s %d", v.getClass().getSimpleName(), v.getId());
                        mControlHelper.hideAfterDelay(mControlTimeout);
                        break;
                    default:
                        break;
                }
            }

            mLyContent.dispatchTouchEvent(event);
            return true;
        }
    };

    @Override
    public void onGotoSelected(int nameIndex) {
        // The chosen index is used straight as the pager position and scrolled to with animation.
        mPager.setCurrentItem(nameIndex, true);
    }

    /**
     * Each ready bitmap schedules the next load after mBgSwitchDelay, then goes into the hidden
     * child before showNext flips it in, so the switcher's two children take turns. When the
     * activity isn't running the bitmap is dropped and no message is sent, which stops the cycle.
     */
    private SimpleTarget<Bitmap> mBgImageListener = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            if(isRunning()) {
                mHandler.sendEmptyMessageDelayed(SlideShowHandler.MSG_BG_SWITCH_NEXT, mBgSwitchDelay);

                ((ImageView) mBgSwitcher.getNextView()).setImageBitmap(resource);
                mBgSwitcher.showNext();
            }
        }
    };

    @Override
    protected void onMediaMetadataChanged(MediaMetadataCompat metadata) {
        super.onMediaMetadataChanged(metadata);

        // Null metadata is ignored; otherwise the media id is turned into a name index and the
        // pager jumps there without animation.
        if(metadata != null) {
            String mediaId = metadata.getDescription().getMediaId();
            int nameIndex = MediaIdHelper.toIndex(mediaId);
            mPager.setCurrentItem(nameIndex, false);
        }
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        float alpha = visible ? 1f : 0f;
        mLyController.animate().alpha(alpha)
                .setDuration(mAnimDuration).start();

        // The toolbar is made visible before every fade so a fade-in can be seen; it is hidden
        // again only at the end of a fade-out.
        getToolbar().setVisibility(View.VISIBLE);
        getToolbar().animate().alpha(alpha)
                .setDuration(mAnimDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A fade-out cut short by a show ends here too, inside the show's animate(),
                        // so this asks whether the controls are hidden now
                        if(!mControlHelper.isVisible()) {
                            getToolbar().setVisibility(View.INVISIBLE);
                        }
                    }
                }).start();

        Timber.d("Visible: %b", visible);

        // On show, playback controls appear only if something is playing.
        if(visible) {
            if(isPlaying()) {
                showPlaybackControls(true);
            } else {
                hidePlaybackControls(true);
            }

            // The hide timer is started only when none is pending, so showing again during
            // autoplay does not push back a timer already running.
            if(mAutoPlaying && !mControlHelper.isAutoHidePending()) {
                mControlHelper.hideAfterDelay(mControlTimeout);
            }
        } else {
            hidePlaybackControls(true);
        }
    }

    @OnClick(R.id.btnStartPlay)
    void onStartPlayClick() {
        playSong(null);
    }

    /**
     * Static, so the handler keeps no hidden reference to the activity. A message does nothing
     * once the activity is gone, not running, or its views are unbound.
     */
    private static class SlideShowHandler extends Handler {
        static final int MSG_BG_SWITCH_NEXT = 312;
        private final WeakReference<SlideShowActivity> mActivityRef;

        SlideShowHandler(SlideShowActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SlideShowActivity activity = mActivityRef.get();
            if (activity != null && activity.isRunning() && activity.mBgSwitcher != null) {
                switch (msg.what) {
                    case MSG_BG_SWITCH_NEXT:
                        activity.loadBackground(false);
                        break;
                }
            }
        }
    }

    /**
     * Builds each page from the name's own index rather than its position. Returning POSITION_NONE
     * makes every page rebuild when the data set changes.
     */
    private class SlideShowPagerAdapter extends FragmentStatePagerAdapter {
        public SlideShowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SlideShowFragment.newInstance(mNames.get(position).getIndex());
        }

        @Override
        public int getCount() {
            return mNames.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
