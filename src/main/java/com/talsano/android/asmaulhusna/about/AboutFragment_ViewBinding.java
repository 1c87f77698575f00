package com.talsano.android.asmaulhusna.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.talsano.android.asmaulhusna.R;

/**
 * Binds AboutFragment's view field and three click handlers; the views are kept so a() can detach
 * the listeners.
 */
public class AboutFragment_ViewBinding implements Unbinder {

    private AboutFragment target;

    private View emailContactView;
    private View facebookButtonView;
    private View gPlusButtonView;

    public AboutFragment_ViewBinding(final AboutFragment target, View source) {
        this.target = target;

        // Throws if tvDesc is missing from the layout or is not a TextView.
        target.mTvDesc = b_2.b(source, R.id.tvDesc, "field 'mTvDesc'", TextView.class);

        View view;
        view = b_2.a(source, R.id.tvEmailContact, "method 'onEmailContactClick'");
        emailContactView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View p0) {
                target.onEmailContactClick();
            }
        });
        view = b_2.a(source, R.id.btnFacebook, "method 'onFacebookClick'");
        facebookButtonView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View p0) {
                target.onFacebookClick();
            }
        });
        view = b_2.a(source, R.id.btnGPlus, "method 'onGPlusClick'");
        gPlusButtonView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View p0) {
                target.onGPlusClick();
            }
        });
    }

    @Override
    public void a() {
        AboutFragment target = this.target;
        // Unbinding twice fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDesc = null;

        // Listeners are cleared so the views no longer hold the fragment after unbinding.
        emailContactView.setOnClickListener(null);
        emailContactView = null;
        facebookButtonView.setOnClickListener(null);
        facebookButtonView = null;
        gPlusButtonView.setOnClickListener(null);
        gPlusButtonView = null;
    }

}
