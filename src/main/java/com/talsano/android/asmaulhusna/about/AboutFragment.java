/*
 * Fills the about screen with an HTML-formatted intro and handles three contact actions: emailing
 * support, opening the Facebook page and opening the Google+ community, each built from string
 * resources.
 */
package com.talsano.android.asmaulhusna.about;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.lib.app.util.IntentHelper;
import com.talsano.android.lib.app.util.SocialLinks;

public class AboutFragment extends BaseFragment {

    @BindView(R.id.tvDesc)
    TextView mTvDesc;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Html.fromHtml turns the markup in the string resource into styled spans; mTvDesc must
        // already be bound here or setText fails on a null field.
        Spanned text = Html.fromHtml(getString(R.string.about_intro_by_desc));
        mTvDesc.setText(text);
    }

    /**
     * The annotation carries no id; AboutFragment_ViewBinding wires this handler to
     * tvEmailContact, and the subject line is the app name followed by ": ".
     */
    @OnClick
    public void onEmailContactClick() {
        IntentHelper.sendEmail(getContext(), getString(R.string.app_support_email), getString(R.string.app_app_name) + ": ");
    }

    /**
     * Wired to btnFacebook by the binding class.
     */
    @OnClick
    public void onFacebookClick() {
        SocialLinks.openFacebookPage(getActivity(), getString(R.string.k_facebook_comm_id));
    }

    /**
     * Wired to btnGPlus by the binding class.
     */
    @OnClick
    public void onGPlusClick() {
        SocialLinks.openGooglePlusCommunity(getActivity(), getString(R.string.k_gplus_comm_id));
    }

}
