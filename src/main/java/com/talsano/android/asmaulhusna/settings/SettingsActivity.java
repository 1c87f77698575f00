/*
 * Hosts SettingsFragment. start puts the premium code into the launching intent, and onCreate
 * passes the intent's extras as the fragment's arguments. The fragment is added to the container
 * only on first creation, because the fragment manager restores it after recreation. The up arrow
 * in the action bar finishes the activity; other menu items go to the superclass.
 */
package com.talsano.android.asmaulhusna.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BaseActivity;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;

public class SettingsActivity extends BaseActivity {
    public static void start(Context context, int premiumCode) {
        Intent intent = new Intent(context, SettingsActivity.class);
        // SettingsFragment reads an int "premium_code" extra from this activity's intent; a
        // nonzero value hides the restore entry.
        BasePremiumActivity.putPremiumCode(intent, premiumCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.app_settings_title);
        setContentView(R.layout.activity_setting);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, SettingsFragment.class.getName(),
                    getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
}
