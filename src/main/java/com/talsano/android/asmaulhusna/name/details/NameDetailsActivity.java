/*
 * Shows one name per page in a swipeable pager. A collapsing header cross-fades two name layouts
 * as the user swipes, and a view switcher swaps background images. There is also a bookmark and
 * share menu, and a play button tied to playback state. start puts the requested index in the
 * intent, onCreate reads it into nameIndex and builds the pager over the shared NameItem list, and
 * onGotoSelected keeps nameIndex, the title and the background up to date. Bookmark changes and
 * benefit-switch events from the page fragments come back through the listener interfaces. A
 * benefit choice is saved to AppPreferences and then sent as an "asma.SHOW_BENEFITS_CHANGE"
 * intent, which every NameDetailsFragment's receiver listens for.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.base.activity.PlayerActivity;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.dalil.ui.DalilListActivity;
import com.talsano.android.asmaulhusna.image.ImageManager;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.asmaulhusna.util.ColorFilterTransformation;
import com.talsano.android.lib.app.fragment.DialogFragments;
import com.talsano.android.lib.app.util.AppActions;
import com.talsano.android.lib.app.util.DialogHelper;
import com.talsano.android.lib.app.util.DimenUtils;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class NameDetailsActivity extends PlayerActivity
        implements BookmarkManager.BookmarkListener, NameDetailsFragment.NameDetailsCallbacks,
        DialogFragments.DialogCallbacks.DialogEventListener {
    private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    /**
     * The index goes into the "name_idx" extra, and the premium code is attached through
     * BasePremiumActivity.putPremiumCode.
     */
    public static void start(Context context, int nameIdx, int premiumCode) {
        Intent intent = new Intent(context, NameDetailsActivity.class);
        intent.putExtra(EXTRA_NAME_IDX, nameIdx);
        BasePremiumActivity.putPremiumCode(intent, premiumCode);
        context.startActivity(intent);
    }

    /**
     * Tag of the benefit disclaimer dialog, matched in onInfoEvent.
     */
    private static final int DIALOG_ID_WARN_BENEFIT = 101;

    private static final String EXTRA_NAME_IDX = "name_idx";

    @BindView(R.id.lyAppBar)
    AppBarLayout mLyAppBar;
    @BindView(R.id.lyCollapsingToolbar)
    CollapsingToolbarLayout mLyCollapsingToolbar;
    @BindView(R.id.tvToolbarTitle)
    TextView mTvToolbarTitle;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.headerLayout)
    FrameLayout mHeaderLayout;
    @BindView(R.id.lyName1)
    ViewGroup mLyName1;
    @BindView(R.id.lyName2)
    ViewGroup mLyName2;
    @BindView(R.id.bgSwitcher)
    ViewSwitcher mBgSwitcher;
    @BindView(R.id.fabPlay)
    FloatingActionButton mFabPlay;

    /**
     * Index of the selected page; -1 is treated as no valid name by the menu methods.
     */
    private int nameIndex;
    private List<NameItem> names;

    /**
     * One transformation instance shared by every header name image request.
     */
    private ColorFilterTransformation imageTransform;
    /**
     * Stays 0 until the first background load; after that it limits background loads to one per
     * 5000 ms.
     */
    private long lastImageLoadTime;

    /**
     * Puts each loaded bitmap into the switcher child that is not on screen, then flips, so the
     * new background replaces the old one.
     */
    private SimpleTarget<Bitmap> bgImageTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // The load can finish after the activity has gone, so views are left alone in that
            // case.
            if (!isActivityAlive()) return; // activity is no longer alive

            ImageView iv = (ImageView) mBgSwitcher.getNextView();
            iv.setImageBitmap(resource);
            mBgSwitcher.showNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_details);
        mFabPlay.setEnabled(MediaControllerCompat.getMediaController(this) == null);
        imageTransform = new ColorFilterTransformation(this, Color.WHITE);

        setupHeaderHeight();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set requested index of name
        nameIndex = getRequestedIndex();

        // request ads if not premium
        if(isNotPremium())
            initRootAds(ADMOB_BANNER_ID, ADMOB_INTERSTITIAL_ID);

        // bookmark changed hook
        BookmarkManager.getInstance(this).addListener(this);

        // setup names
        mPager.setAdapter(new NamePagerAdapter(getSupportFragmentManager()));
        // Leaves a 2 dp gap between pages, filled with the list divider colour.
        mPager.setPageMargin(DimenUtils.dpToPx(this, 2));
        mPager.setPageMarginDrawable(R.color.list_divider);
        // Keeps up to 3 pages on each side of the current one, so nearby fragments keep their
        // state during swipes.
        mPager.setOffscreenPageLimit(3);
        mPager.setCurrentItem(getCurrentIndex());
        // Called directly because the page listener is only attached further down, so the initial
        // page would otherwise never set the title or the background.
        onGotoSelected(getCurrentIndex());
        // Drives the header with two layouts: mLyName1 shows the current name and mLyName2 the
        // next one. Both move and fade with the scroll offset, and they swap roles when the
        // scrolled position changes.
        final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            // On the first callback the reported position is replaced by one derived from the
            // requested index.
            private boolean firstScroll = true;

            // Page index currently bound to mLyName1; -1 before anything has been bound.
            private int currentPosition = -1;

            @Override
            public void onPageSelected(int position) {
                NameDetailsActivity.this.onGotoSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: a requested index of 5 makes the first callback use position 4, while
                // index 0 stays 0.
                if (firstScroll) {
                    if (nameIndex != 0)
                        position = nameIndex - 1;
                    else
                        position = nameIndex;
                    firstScroll = false;
                }

                // Mid-swipe case. Example: offset 0.25 with 270 px gives mLyName1 a shift of -270
                // px and alpha 0.75. mLyName2 gets alpha 0.25 and a shift of 0.75 × (270 / 0.25) =
                // 810 px, sliding in from a full page width of 1080.
                if (position == currentPosition) {
                    mLyName1.setTranslationX(-positionOffsetPixels);
                    mLyName1.setAlpha(Math.abs(1f - positionOffset));

                    mLyName2.setTranslationX((1f - positionOffset) * (positionOffsetPixels / positionOffset));
                    mLyName2.setAlpha(positionOffset);
                } else {
                    // The swap is skipped only on the very first bind at page 0. Otherwise the
                    // layout that already shows the incoming name becomes mLyName1, and its tag
                    // makes bindName skip rebinding it.
                    if (mPager.getCurrentItem() != 0 || currentPosition != -1)
                        swapLayouts();

                    currentPosition = position;
                    bindName(mLyName1, currentPosition);

                    final int name2Index = currentPosition + 1;
                    // The last page has no next name, so mLyName2 keeps whatever it showed before.
                    if (name2Index < names.size()) {
                        bindName(mLyName2, name2Index);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mHeaderLayout.getParent().requestDisallowInterceptTouchEvent(state != ViewPager.SCROLL_STATE_IDLE);
            }

            private void bindName(ViewGroup layout, int position) {
                // The tag holds the index last bound to this layout; an unchanged index skips the
                // work, so no new image request is made on every scroll frame.
                Integer tag = (Integer) layout.getTag();
                if (tag == null || tag != position) {
                    TextView tvNo = (TextView) layout.getChildAt(0);
                    ImageView ivName = (ImageView) layout.getChildAt(1);
                    TextView tvName = (TextView) layout.getChildAt(2);

                    // The number is hidden for index 0; position 7 shows as "07".
                    tvNo.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    tvNo.setText(String.format(Locale.US, "%02d", position));

                    NameItem nameItem = names.get(position);
                    // getIndex equals position because NameItem indices match list positions, so
                    // later comparisons against position hold.
                    layout.setTag(nameItem.getIndex());
                    tvName.setText(nameItem.getNameResId());

                    DrawableRequestBuilder<String> imgRequest = Glide.with(NameDetailsActivity.this)
                            .load(nameItem.getFileImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .bitmapTransform(imageTransform);

                    if (tag != null)
                        imgRequest.dontAnimate();
                    imgRequest.into(ivName);
                }
            }

            // Only the field references swap; the views stay where they are in the layout.
            private void swapLayouts() {
                ViewGroup tmp = mLyName1;
                mLyName1 = mLyName2;
                mLyName2 = tmp;
            }
        };
        mPager.addOnPageChangeListener(onPageChangeListener);

        mHeaderLayout.setOnTouchListener(NameDetailsTouchListener.create(this));
        mLyAppBar.addOnOffsetChangedListener(AppBarOffsetListener.create(this));
    }

    @SuppressWarnings("unused")
    boolean onHeaderTouch(View headerView, MotionEvent event) {
        // pass touch events to pager
        mPager.onTouchEvent(event);
        // Returns true, so the header consumes every event after handing it to the pager; swipes
        // on the header therefore move pages.
        return true;
    }

    @SuppressWarnings("unused")
    void updateHeaderAlpha(AppBarLayout appBar, int verticalOffset) {
        // The fade spans the scroll range minus the toolbar height. Example: range 600 and toolbar
        // 150 give 450, so offset -225 sets alpha 0.5; anything past 450 px is clamped to 1.
        final int toolbarHeight = getToolbar().getHeight();
        final int totalScrollRange = appBar.getTotalScrollRange() - toolbarHeight;

        float alpha = Math.min(Math.abs((float) verticalOffset) / (float) totalScrollRange, 1f);
        mTvToolbarTitle.setAlpha(alpha);
        mHeaderLayout.setAlpha(1f - alpha);
    }

    /**
     * In portrait the header is 5/6 of the width (1080 wide gives 900); otherwise it is half the
     * height (1080 tall gives 540). The LayoutParams object is changed in place.
     */
    private void setupHeaderHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        ViewGroup.LayoutParams lp = mLyCollapsingToolbar.getLayoutParams();
        if (dm.heightPixels > dm.widthPixels)
            lp.height = (int) ((double) dm.widthPixels * 5.0d / 6.0d);
        else
            lp.height = (int) ((double) dm.heightPixels / 2.0d);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so BookmarkManager stops holding and calling a
        // destroyed activity.
        BookmarkManager.getInstance(this).removeListener(this);
    }

    protected int getRequestedIndex() {
        // Falls back to 0 when the extra is missing.
        return getIntent().getIntExtra(EXTRA_NAME_IDX, 0);
    }

    protected int getCurrentIndex() {
        return nameIndex;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // only for a valid name index
        if (nameIndex != -1)
            getMenuInflater().inflate(R.menu.activity_name_details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_bookmark);
        if (item != null) {
            // Checks -1 first so a missing index always shows the "off" state.
            if (nameIndex != -1 && BookmarkManager.getInstance(this).isBookmarked(nameIndex)) {
                item.setIcon(R.drawable.ic_action_bookmark_on);
                item.setTitle(R.string.menu_bookmark_on);
            } else {
                item.setIcon(R.drawable.ic_action_bookmark_off);
                item.setTitle(R.string.menu_bookmark_off);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back presses, and the home button through onOptionsItemSelected, both go through
        // showInterstitial.
        showInterstitial(ActivityFinisher.create(this), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_bookmark:
                BookmarkManager bmManager = BookmarkManager.getInstance(this);

                // Removing a bookmark is always allowed; adding one needs premium, and otherwise
                // the premium dialog is shown.
                if (bmManager.isBookmarked(nameIndex)) {
                    // remove bookmark
                    getAnalytics().logMenuClick(getScreenName(), "Remove Bookmark");
                    bmManager.removeBookmark(nameIndex);
                } else if(isPremium()){
                    // add bookmark
                    getAnalytics().logMenuClick(getScreenName(), "Add Bookmark");
                    bmManager.addBookmark(nameIndex);
                } else {
                    showGetPremiumDialog();
                }

                return true;

            case R.id.action_share:
                getAnalytics().logMenuClick(getScreenName(), "Share");
                shareName();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Example of the 5000 ms limit: the first call (time 0) loads with firstLoad true, a selection
     * 3 s later skips the load, and one 6 s after the last load reloads with firstLoad false.
     * nameIndex must be a valid position, or the get below throws.
     */
    public void onGotoSelected(int nameIndex) {
        this.nameIndex = nameIndex;

        // load the image
        if (System.currentTimeMillis() >= lastImageLoadTime + 5000) {
            // Worked out before the timestamp is updated, so it is true only on the very first
            // load.
            boolean firstLoad = lastImageLoadTime == 0;
            ImageManager.getInstance().load(Glide.with(this), bgImageTarget, firstLoad);
            lastImageLoadTime = System.currentTimeMillis();
        }

        NameItem nameItem = getNames().get(nameIndex);
        mTvToolbarTitle.setText(nameItem.getNameResId());
        supportInvalidateOptionsMenu();
    }

    /**
     * Shares the current name with its meaning and the app's Play Store link.
     */
    private void shareName() {
        NameItem nameItem = getNames().get(nameIndex);
        final String name = getString(nameItem.getNameResId());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + ": " + getString(nameItem.getMeansResId())
                + "\n\n" + AppActions.getPlayStoreUrl(this));
        startActivity(Intent.createChooser(intent, getString(R.string.k_share_chooser_title)));
    }

    @Override
    public void onBookmarkChanged(BookmarkManager bookmarkManager, int nameIndex) {
        supportInvalidateOptionsMenu();
    }

    private int getNameCount() {
        return getNames().size();
    }

    /**
     * Caches the shared list; the pager count, the adapter and the title all read from it.
     */
    protected List<NameItem> getNames() {
        if (names == null) names = loadNames();
        return names;
    }

    protected List<NameItem> loadNames() {
        return NameItem.getAll(this);
    }

    @Override
    public void openDalilList(int nameIndex) {
        DalilListActivity.start(this, nameIndex, getPremiumCode());
    }

    @Override
    public void onBenefitToggled(boolean checked) {
        // A checked switch only opens the disclaimer, and the preference is decided in
        // onInfoEvent. An unchecked switch saves at once and sends the change intent.
        if(checked) {
            DialogHelper.showDialog(
                    this,
                    R.string.name_details_benefit_disclaimer_dialog_title,
                    R.string.name_details_benefit_disclaimer_dialog_msg,
                    DIALOG_ID_WARN_BENEFIT,
                    new int[]{R.string.dlog_btn_proceed,
                    R.string.btn_cancel}
            );
        } else {
            getAnalytics().logShowBenefits(false);
            AppPreferences.getInstance(this).setShowBenefits(false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("asma.SHOW_BENEFITS_CHANGE"));
        }
    }

    @OnClick
    void onFabClick() {
        playSong(null);
    }

    @Override
    protected void onPlaybackStateUpdated(int state, boolean inPostCreate) {
        super.onPlaybackStateUpdated(state, inPostCreate);

        // Not playing: the FAB returns and the player controls hide. Playing: the reverse.
        // inPostCreate chooses between a plain visibility change and the FAB's own methods.
        if(!isPlaying()) {
            if(inPostCreate)
                mFabPlay.setVisibility(View.VISIBLE);
            else
                mFabPlay.show();
            hidePlaybackControls(!inPostCreate);
        } else {
            if(inPostCreate)
                mFabPlay.setVisibility(View.GONE);
            else
                mFabPlay.hide();
            showPlaybackControls(!inPostCreate);
        }
    }

    @Override
    public void onInfoEvent(int event, int tag) {
        Timber.d("onInfoEvent - tag:%d, event:%d", tag, event);
        // For the benefit dialog, event 0 turns benefits on and 1 turns them off; both send the
        // intent, so each page's switch is reset from the saved preference. Any other event
        // returns early and changes nothing.
        switch (tag) {
            case DIALOG_ID_WARN_BENEFIT:
                switch (event) {
                    case 0:
                        getAnalytics().logShowBenefits(true);
                        AppPreferences.getInstance(this).setShowBenefits(true);
                        break;
                    case 1:
                        getAnalytics().logShowBenefits(false);
                        AppPreferences.getInstance(this).setShowBenefits(false);
                        break;

                    default:
                        // ignored
                        return;
                }

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("asma.SHOW_BENEFITS_CHANGE"));
                break;
        }
    }

    /**
     * Adapter to bind names to the pager.
     */
    private class NamePagerAdapter extends FragmentStatePagerAdapter {
        public NamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per name, so 100 pages.
            return getNameCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the item's index, which equals position.
            return NameDetailsFragment.newInstance(getNames().get(position).getIndex());
        }
    }
}
