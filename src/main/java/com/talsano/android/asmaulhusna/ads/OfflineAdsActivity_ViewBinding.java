/*
 * Wires OfflineAdsActivity to its layout. The constructor finds seven views in source and stores
 * them in the activity's fields, then attaches debounced click listeners to the close and install
 * buttons that call onCloseClick and onInstallClick. unbind clears the fields and the listeners,
 * and may be called only once.
 */
package com.talsano.android.asmaulhusna.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class OfflineAdsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it to detect a repeated call.
     */
    private OfflineAdsActivity target;

    /**
     * Kept only so unbind can remove the listeners; the buttons are not stored in the activity.
     */
    private View closeButtonView;
    private View installButtonView;

    public OfflineAdsActivity_ViewBinding(final OfflineAdsActivity target, View source) {
        this.target = target;

        // Each lookup fails at construction if the id is absent or the view has another type; the
        // quoted text names the field in the error.
        target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.headerImage, "field 'mHeaderImage'", ImageView.class);
        target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.appIcon, "field 'mAppIcon'", ImageView.class);
        target.mAppTitle = Utils.findRequiredViewAsType(source, R.id.appTitle, "field 'mAppTitle'", TextView.class);
        target.mAppRating = Utils.findRequiredViewAsType(source, R.id.appRating, "field 'mAppRating'", TextView.class);
        target.mAppRatingCount = Utils.findRequiredViewAsType(source, R.id.appRatingCount, "field 'mAppRatingCount'", TextView.class);
        target.mDownloadCount = Utils.findRequiredViewAsType(source, R.id.downloadCount, "field 'mDownloadCount'", TextView.class);
        target.mAppDescription = Utils.findRequiredViewAsType(source, R.id.appDescription, "field 'mAppDescription'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseClick'");
        closeButtonView = view;
        // Debounced, so a quick double tap runs onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.installButton, "method 'onInstallClick'");
        installButtonView = view;
        // Debounced, so a double tap does not open the store page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInstallClick();
            }
        });
    }

    @Override
    public void unbind() {
        OfflineAdsActivity target = this.target;
        // A null target means unbind already ran, so a second call throws here.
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

        // Removing the listeners drops the anonymous classes, which capture the activity.
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        installButtonView.setOnClickListener(null);
        installButtonView = null;
    }
}
