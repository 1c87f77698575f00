/*
 * Shows a bundled HTML introduction in a WebView, picking the asset folder by the stored language.
 * When the page finishes loading, it calls the page's injectCss with the night-mode setting.
 * JavaScript stays enabled only until that call, and any link the page tries to open is handed to
 * another app instead of the WebView.
 */
package com.talsano.android.asmaulhusna.intro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

public class IntroFragment extends BaseFragment {

    @BindView(R.id.webView) WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().logScreen("Fragment Introduction");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppPreferences prefs = AppPreferences.getInstance(getContext());
        String language = prefs.getLanguage();

        mWebView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_background));
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // JavaScript must be on for the page's scripts and for the javascript: call in
        // onPageFinished; it is switched off there afterwards.
        mWebView.getSettings().setJavaScriptEnabled(true);

        String url = String.format("file:///android_asset/content/%s/asmaulhusna_wiki.html", language);
        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The boolean formats as true or false, so in night mode this becomes
                // injectCss(true). The setting is read when the page finishes, not when the view
                // was created.
                mWebView.loadUrl(String.format("javascript:injectCss(%s)", prefs.isNightMode()));
                mWebView.getSettings().setJavaScriptEnabled(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from navigating; the URL goes to whichever app
                // handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
    }
}
