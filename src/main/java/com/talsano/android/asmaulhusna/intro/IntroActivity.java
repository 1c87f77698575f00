/*
 * Shows the introduction screen. It adds one IntroFragment, built from the launching intent's
 * extras, to the container and fades the toolbar logo as the app bar collapses. Both the Up button
 * and the back key go through onBackPressed, which hands finishing over to showInterstitial. Ad
 * setup runs only when isNotPremium is true.
 */
package com.talsano.android.asmaulhusna.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;

public class IntroActivity extends BasePremiumActivity implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.lyAppBar) AppBarLayout mAppBar;
    @BindView(R.id.lyToolbarLogo) View mLyToolbarLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_intro_title);
        setContentView(R.layout.activity_intro);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAppBar.addOnOffsetChangedListener(this);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle argMap = intent.getExtras();
            Fragment newFragment = Fragment.instantiate(this, IntroFragment.class.getName(), argMap);
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.fragment_container, newFragment);
            tx.commit();
        }

        if (isNotPremium())
            initRootAds("YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        boolean result;

        switch (id) {
            case android.R.id.home:
                // Up is routed through onBackPressed so it takes the same interstitial path as the
                // back key.
                onBackPressed();
                result = true;

                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only if showInterstitial invokes the finish
        // callback it is given.
        showInterstitial(this::finish, false);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final int toolbarHeight = getToolbar().getHeight();

        final int maxOffset = appBarLayout.getTotalScrollRange() - toolbarHeight;

        // The offset is 0 when the bar is expanded and grows negative while collapsing. With a
        // scroll range of 300 and a toolbar of 100, maxOffset is 200, so an offset of -100 gives
        // 0.5 and alpha 0.5. Anything past -200 clamps to 1, which makes the logo fully
        // transparent.
        final float percentage = Math.min((float) Math.abs(verticalOffset) / maxOffset, 1);
        mLyToolbarLogo.setAlpha(1 - percentage);
    }
}
