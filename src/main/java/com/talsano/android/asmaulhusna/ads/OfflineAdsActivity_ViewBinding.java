package com.talsano.android.asmaulhusna.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.talsano.android.asmaulhusna.R;

/**
 * Binds the seven header and app-info views plus the close and install buttons of
 * OfflineAdsActivity.
 */
public class OfflineAdsActivity_ViewBinding implements Unbinder {
    private OfflineAdsActivity target;

    private View closeButtonView;
    private View installButtonView;

    public OfflineAdsActivity_ViewBinding(final OfflineAdsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of the wrong type, naming the
        // field in the message.
        target.mHeaderImage = b_2.b(source, R.id.headerImage, "field 'mHeaderImage'", ImageView.class);
        target.mAppIcon = b_2.b(source, R.id.appIcon, "field 'mAppIcon'", ImageView.class);
        target.mAppTitle = b_2.b(source, R.id.appTitle, "field 'mAppTitle'", TextView.class);
        target.mAppRating = b_2.b(source, R.id.appRating, "field 'mAppRating'", TextView.class);
        target.mAppRatingCount = b_2.b(source, R.id.appRatingCount, "field 'mAppRatingCount'", TextView.class);
        target.mDownloadCount = b_2.b(source, R.id.downloadCount, "field 'mDownloadCount'", TextView.class);
        target.mAppDescription = b_2.b(source, R.id.appDescription, "field 'mAppDescription'", TextView.class);

        View view;
        view = b_2.a(source, R.id.closeButton, "method 'onCloseClick'");
        closeButtonView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View p0) {
                target.onCloseClick();
            }
        });
        view = b_2.a(source, R.id.installButton, "method 'onInstallClick'");
        installButtonView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View p0) {
                target.onInstallClick();
            }
        });
    }

    @Override
    public void a() {
        OfflineAdsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeaderImage = null;
        target.mAppIcon = null;
        target.mAppTitle = null;
        target.mAppRating = null;
        target.mAppRatingCount = null;
        target.mDownloadCount = null;
        target.mAppDescription = null;

        // Detaching the listeners drops the views' hold on the activity.
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        installButtonView.setOnClickListener(null);
        installButtonView = null;
    }
}
