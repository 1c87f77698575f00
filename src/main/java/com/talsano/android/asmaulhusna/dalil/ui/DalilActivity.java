/*
 * Shows a single dalil on its own screen. start packs the dalil position and premium code into the
 * intent, and onCreate looks the entry up and titles the screen with either the hadith label or
 * "Surah: verse". It then hosts a DalilFragment that renders the text, and sets up ads only for
 * non-premium users.
 */
package com.talsano.android.asmaulhusna.dalil.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.dalil.Dalil;

public class DalilActivity extends BasePremiumActivity {

    /**
     * dalilIndex is a position in Dalil.getAll, the same value Dalil.getIndex returns.
     */
    public static void start(Context context, int dalilIndex, int premiumCode) {
        Intent intent = new Intent(context, DalilActivity.class);
        intent.putExtra("dalil_idx", dalilIndex);
        BasePremiumActivity.putPremiumCode(intent, premiumCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalil);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra falls back to position 0, the 1:1 entry.
        int dalilIndex = getIntent().getIntExtra("dalil_idx", 0);
        Dalil dalil = Dalil.get(this, dalilIndex);

        if (dalil.isHadith()) {
            setTitle(R.string.dalil_hadith_tirmidhi);
        } else {
            setTitle(dalil.toString());
        }

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            DalilFragment fragment = DalilFragment.newInstance(dalilIndex);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }

        if (isNotPremium()) {
            initRootAds("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back button rather than navigating to a parent
            // screen.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
