/*
 * Assigns IntroFragment's WebView field from the inflated view and nulls it on unbind; calling
 * unbind twice throws.
 */
package com.talsano.android.asmaulhusna.intro;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsano.android.asmaulhusna.R;

public class IntroFragment_ViewBinding implements Unbinder {

    private IntroFragment target;

    public IntroFragment_ViewBinding(IntroFragment target, View source) {
        this.target = target;
        // The lookup also requires the view to be a WebView, and the quoted name labels any error.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        IntroFragment target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mWebView = null;
    }
}
