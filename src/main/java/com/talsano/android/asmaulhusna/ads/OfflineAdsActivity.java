/*
 * Shows a full-screen promotion for one app chosen by AdsSelector. It loads the header image in
 * grayscale and the icon with Glide, fills in the title, description, rating, rating count and
 * download count, and lets the user close the screen or open the store page. The screen finishes
 * at once when nothing is picked. The header height is set after layout through
 * ResizeHeaderRunnable.
 */
package com.talsano.android.asmaulhusna.ads;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BaseActivity;
import com.talsano.android.asmaulhusna.util.GrayscaleTransformation;
import com.talsano.android.lib.app.util.AppActions;
import com.talsano.android.lib.app.util.AppUtils;

import java.util.Locale;

public class OfflineAdsActivity extends BaseActivity {

    @BindView(R.id.headerImage)
    ImageView mHeaderImage;
    @BindView(R.id.appIcon)
    ImageView mAppIcon;
    @BindView(R.id.appTitle)
    TextView mAppTitle;
    @BindView(R.id.appRating)
    TextView mAppRating;
    @BindView(R.id.appRatingCount)
    TextView mAppRatingCount;
    @BindView(R.id.downloadCount)
    TextView mDownloadCount;
    @BindView(R.id.appDescription)
    TextView mAppDescription;

    /**
     * Set once in onCreate and read again by onInstallClick.
     */
    private AdsSelector.AdItem adItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_ads);

        adItem = AdsSelector.pickAd(this);

        // pickAd has already dropped installed apps, so the second test repeats that check on the
        // returned item.
        if (adItem == null || AppUtils.isPackageInstalled(this, adItem.getPackageName())) {
            finish();
        } else {
            // Posted to the view's queue, because getWidth returns 0 until the view has been laid
            // out.
            mHeaderImage.post(ResizeHeaderRunnable.create(this));

            // DiskCacheStrategy.ALL caches both the source and the transformed bitmap, so
            // reopening the screen needs no new download or grayscale pass.
            Glide.with(this)
                    .load(adItem.getImageUrl())
                    .bitmapTransform(new GrayscaleTransformation(this))
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mHeaderImage);

            Glide.with(this)
                    .load(adItem.getIconUrl())
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAppIcon);

            mAppTitle.setText(adItem.getTitle());
            mAppDescription.setText(adItem.getDescription());

            // %,.1f in the default locale gives one decimal with grouping, so 4.68 shows as 4.7 in
            // English; the counts use %,d, so 20609 shows as 20,609.
            mAppRating.setText(String.format(Locale.getDefault(), "%,.1f", adItem.getRating()));
            mAppRatingCount.setText(String.format(Locale.getDefault(), "%,d", adItem.getRatingCount()));
            mDownloadCount.setText(String.format(Locale.getDefault(), "%,d", adItem.getDownloadCount()));
        }
    }

    void resizeHeaderImage() {
        int width = mHeaderImage.getWidth();
        // Keep the header at a 1024x500 aspect ratio
        int height = width * 500 / 1024;
        ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
        lp.height = height;
        mHeaderImage.setLayoutParams(lp);
    }

    @OnClick(R.id.closeButton)
    public void onCloseClick() {
        finish();
    }

    @OnClick(R.id.installButton)
    public void onInstallClick() {
        AppActions.openMarketDetails(this, adItem.getPackageName());
        finish();
    }

}
