/*
 * Assigns IntroActivity's app bar and toolbar logo fields from views found under the given root,
 * and nulls them again on unbind.
 */
package com.talsano.android.asmaulhusna.intro;

import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class IntroActivity_ViewBinding implements Unbinder {

    private IntroActivity target;

    public IntroActivity_ViewBinding(IntroActivity target, View source) {
        this.target = target;
        // The lookup fails if the id is absent from the layout, and the quoted field name labels
        // the error.
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.lyAppBar, "field 'mAppBar'", AppBarLayout.class);
        target.mLyToolbarLogo = Utils.findRequiredView(source, R.id.lyToolbarLogo, "field 'mLyToolbarLogo'");
    }

    @Override
    public void unbind() {
        IntroActivity target = this.target;

        // A second unbind fails here, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mAppBar = null;
        target.mLyToolbarLogo = null;
    }
}
