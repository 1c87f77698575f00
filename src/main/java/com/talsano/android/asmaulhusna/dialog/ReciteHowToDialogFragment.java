package com.talsano.android.asmaulhusna.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.lib.app.fragment.dialog.BaseDialogFragment;

/**
 * Shows the how-to page for the stored language in a web view; there is no host callback, so any
 * host can show it.
 */
public class ReciteHowToDialogFragment extends BaseDialogFragment {

    /*
     * ==== STATIC FACTORY METHOD ====
     */

    /**
     * Constructs a new ReciteHowToDialogFragment.
     *
     * @return a new instance
     */
    public static ReciteHowToDialogFragment newInstance() {
        // A theme of 0 means no wrapper theme, so the builder uses the fragment's own context.
        return newInstanceWithTheme(0);
    }

    /**
     * Constructs a new ReciteHowToDialogFragment with the specified theme.
     *
     * @param theme the resource id of the theme
     * @return a new instance
     */
    public static ReciteHowToDialogFragment newInstanceWithTheme(int theme) {
        // The theme travels in the arguments bundle so the framework can recreate the fragment
        // with the same theme.
        Bundle args = new Bundle();
        args.putInt("theme", theme);

        ReciteHowToDialogFragment fragment = new ReciteHowToDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /*
     * ==== BUILDER METHOD ====
     */

    /**
     * Override this method if you want to provide a different implementation
     * for setting up the {@code Dialog} that is returned by this fragment.
     *
     * @param savedInstanceState
     * @return a new {@code AlertDialog} instance
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /*
         *  Set up the web view showing the how-to page
         */
        final AppPreferences prefs = AppPreferences.getInstance(getAppContext());
        // The language becomes a folder name under content, for example "en" gives
        // content/en/how_to_recite.html.
        final String language = prefs.getLanguage();

        // The web view is built from the fragment context, not the app context, so it takes the
        // activity's theme.
        final WebView webView = new WebView(getContext());

        // The background is set before loading so no default colour flashes while the page loads.
        webView.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.dialog_bg));
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Scripts must be on for the injectCss call made in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);

        // The client is set after loadUrl; this works because the load finishes asynchronously,
        // after the client is in place.
        webView.loadUrl(String.format("file:///android_asset/content/%s/how_to_recite.html", language));
        // onPageFinished runs again on every load, including the javascript: URL, and by then
        // scripts are already off.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The night mode flag is formatted as true or false and passed to the page's own
                // injectCss function.
                super.onPageFinished(webView, url);

                // Load JS function to inject the CSS
                webView.loadUrl(
                        String.format("javascript:injectCss(%s)",
                                prefs.isNightMode()));

                // Disable script after the JS is loaded
                webView.getSettings().setJavaScriptEnabled(false);
            }
        });

        // Get the arguments
        final int theme = getArguments().getInt("theme");

        // A builder instance that handles building the dialog
        AlertDialog.Builder builder;

        // If there is a theme, use it
        if (theme != 0) {
            // Only the dialog frame takes this theme; the web view was already built from the
            // plain fragment context.
            builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getContext(), theme));
        } else {
            builder = new AlertDialog.Builder(getContext());
        }

        // Build the dialog
        return builder
                // Set the title
                .setTitle(R.string.recite_how_to_title)

                // Set the view
                .setView(webView)

                // Set up the action buttons
                .setPositiveButton(R.string.btn_ok, ReciteDismissListener.create(this))

                .create();
    }

    /*
     * ==== LISTENER METHODS ====
     */

    /**
     * Dialog OK listener handler.
     */
    void onOkClicked(DialogInterface dialog, int id) {
        // Only closes the dialog; no result is reported.
        dismiss();
    }
}
