/*
 * Shows the about screen: it hosts AboutFragment in a container, adds banner ads for users who are
 * not premium, and sends both the toolbar up button and the back key through an interstitial
 * before it finishes.
 */
package com.talsano.android.asmaulhusna.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;

public class AboutActivity extends BasePremiumActivity {

    /**
     * Stores premiumCode in the launch intent through putPremiumCode, then starts the screen from
     * the given context.
     */
    public static void start(Context context, int premiumCode) {
        Intent intent = new Intent(context, AboutActivity.class);
        putPremiumCode(intent, premiumCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Adds the fragment only on first creation; after a configuration change the fragment
        // manager restores the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            AboutFragment fragment = AboutFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }

        if (isNotPremium()) initRootAds("ca-app-pub-0000000000000000/0000000000", "ca-app-pub-0000000000000000/1111111111");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up is handled as back, so it also goes through the interstitial.
            case android.R.id.home:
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
        // Back does not finish directly; finishing is passed to showInterstitial as a runnable.
        showInterstitial(FinishActivityRunnable.create(this), false);
    }

}
