package com.talsano.android.asmaulhusna.ads;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.a.a.g_2;
import com.a.a.i_2;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BaseActivity;
import com.talsano.android.asmaulhusna.util.GrayscaleTransformation;
import com.talsano.android.lib.app.util.AppActions;
import com.talsano.android.lib.app.util.AppUtils;

import java.util.Locale;

/**
 * House-ad screen for one of the developer's apps; it closes itself when there is no ad to show.
 */
public class OfflineAdsActivity extends BaseActivity {

    @BindView
    ImageView mHeaderImage;
    @BindView
    ImageView mAppIcon;
    @BindView
    TextView mAppTitle;
    @BindView
    TextView mAppRating;
    @BindView
    TextView mAppRatingCount;
    @BindView
    TextView mDownloadCount;
    @BindView
    TextView mAppDescription;

    private AdsSelector.AdItem adItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_ads);

        adItem = AdsSelector.pickAd(this);

        // Also finishes when the chosen app is already installed, though pickAd already drops
        // installed apps.
        if (adItem == null || AppUtils.isAppInstalled(this, adItem.getPackageName())) {
            finish();
        } else {
            // Posted so the resize runs after layout, when getWidth returns the measured width
            // rather than 0.
            mHeaderImage.post(ResizeHeaderRunnable.create(this));

            g_2.a(this)
                    .a(adItem.getImageUrl())
                    .a(new com.a.a.d.g[] { new GrayscaleTransformation(this) })
                    .a(i_2.IMMEDIATE)
                    .a(com.a.a.d.b.b_2.ALL)
                    .a(mHeaderImage);

            g_2.a(this)
                    .a(adItem.getIconUrl())
                    .a(i_2.IMMEDIATE)
                    .a(com.a.a.d.b.b_2.ALL)
                    .a(mAppIcon);

            mAppTitle.setText(adItem.getTitle());
            mAppDescription.setText(adItem.getDescription());

            // Locale-aware formatting, e.g. 4.68 shows as "4.7" and 20609 as "20,609" in an
            // English locale.
            mAppRating.setText(String.format(Locale.getDefault(), "%,.1f", adItem.getRating()));
            mAppRatingCount.setText(String.format(Locale.getDefault(), "%,d", adItem.getRatingCount()));
            mDownloadCount.setText(String.format(Locale.getDefault(), "%,d", adItem.getDownloadCount()));
        }
    }

    /**
     * Must run after layout; before then the width is 0 and the header collapses to zero height.
     */
    void resizeHeaderImage() {
        int width = mHeaderImage.getWidth();
        // Keep the header at a 1024x500 aspect ratio
        int height = width * 500 / 1024;
        ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
        lp.height = height;
        mHeaderImage.setLayoutParams(lp);
    }

    @OnClick
    public void onCloseClick() {
        finish();
    }

    @OnClick
    public void onInstallClick() {
        // adItem is non-null here because the install button only works on a screen that did not
        // finish in onCreate.
        AppActions.openPlayStore(this, adItem.getPackageName());
        finish();
    }

}
