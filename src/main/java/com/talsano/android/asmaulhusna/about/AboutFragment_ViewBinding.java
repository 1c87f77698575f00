/*
 * Connects AboutFragment to its inflated layout. The constructor looks up the description view and
 * three clickable views in source, puts the text view into the fragment and forwards clicks to its
 * handlers. unbind undoes all of this and may run only once per binding.
 */
package com.talsano.android.asmaulhusna.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

/**
 * Binds AboutFragment's view field and three click handlers; the views are kept so unbind() can detach
 * the listeners.
 */
public class AboutFragment_ViewBinding implements Unbinder {

    private AboutFragment target;

    private View emailContactView;
    private View facebookButtonView;
    private View gPlusButtonView;

    public AboutFragment_ViewBinding(final AboutFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at construction if tvDesc is absent or is not a TextView;
        // the quoted text names the field in that error.
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'mTvDesc'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tvEmailContact, "method 'onEmailContactClick'");
        emailContactView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap opens one email draft or page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmailContactClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFacebook, "method 'onFacebookClick'");
        facebookButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFacebookClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnGPlus, "method 'onGPlusClick'");
        gPlusButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGPlusClick();
            }
        });
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        // target doubles as the bound flag: after the first unbind it is null, so a second call
        // throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDesc = null;

        // Removing the listeners drops the anonymous classes, which capture the fragment.
        emailContactView.setOnClickListener(null);
        emailContactView = null;
        facebookButtonView.setOnClickListener(null);
        facebookButtonView = null;
        gPlusButtonView.setOnClickListener(null);
        gPlusButtonView = null;
    }

}
