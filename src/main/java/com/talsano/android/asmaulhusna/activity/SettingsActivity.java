/*
 * Builds the settings screen from the preferences XML resource and keeps the summaries of its two
 * list preferences, language and background, in step with their values. Each stored code is turned
 * into a display name by finding its position in a code array and reading the same position in a
 * parallel name array. The app language is applied before the activity is created. The home item
 * closes the screen. onStart and onStop pass the activity to the same shared object through two
 * different calls.
 */
package com.talsano.android.asmaulhusna.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.R;

import java.util.Arrays;

/**
 * A {@link PreferenceActivity} that shows the language and background settings.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
	@TargetApi(11)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	((MyApplication) getApplication()).applyLanguage();
        // The language is applied before super.onCreate and before any string lookup, so the title
        // and preference texts below are resolved after it.
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.actvt_settings_title);
        // getActionBar exists only from API 11, and it can return null when the window has no
        // action bar, so both checks guard the call.
        if (Build.VERSION.SDK_INT >= 11) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // This must run before the findPreference calls, which look up keys in the hierarchy this
        // line inflates.
        addPreferencesFromResource(R.xml.preferences);
        
        ListPreference languagePref = (ListPreference)findPreference("language");
        // The change listener runs before the new value is stored, so the summary is built from
        // newValue rather than from the shared preferences; returning true lets the value be
        // saved.
        languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(getLanguageName(newValue.toString()));
				return true;
			}
		});
        // The listener fires only on later changes, so the summary is set once here from the
        // stored value.
        languagePref.setSummary(getLanguageName(languagePref.getSharedPreferences().getString("language", "")));
        
        ListPreference backgroundPref = (ListPreference)findPreference("background");
        backgroundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(getBackgroundName(newValue.toString()));
				return true;
			}
		});
        backgroundPref.setSummary(getBackgroundName(backgroundPref.getSharedPreferences().getString("background", "")));

    }

    /**
     * Finds the position of langCode in lang_code_values and returns the name at the same position
     * in lang_names. For example, a code at index 2 yields the third name. The two arrays must
     * stay the same length and order, and langCode must be present, because indexOf gives -1 for a
     * missing code and get(-1) throws IndexOutOfBoundsException.
     */
    final String getLanguageName(String langCode) {
    	return Arrays.asList(getResources().getStringArray(R.array.lang_names))
    			.get(Arrays.asList(getResources().getStringArray(R.array.lang_code_values)).indexOf(langCode));
    }
    
    /**
     * The same lookup as getLanguageName, using bg_code_values and bg_names, with the same rules
     * on array order and on missing codes.
     */
    final String getBackgroundName(String bgCode) {
    	return Arrays.asList(getResources().getStringArray(R.array.bg_names))
    			.get(Arrays.asList(getResources().getStringArray(R.array.bg_code_values)).indexOf(bgCode));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the handled home item; any other item takes the superclass result.
        boolean retVal = true;
        
        switch (item.getItemId()) {
        case android.R.id.home:
        	com.google.a.a.a.n.b().a("Action Bar", "Home", "Home", 0L);
        	finish();
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
        }
        
        return retVal;
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	// This call pairs with the one in onStop, which hands the same activity to the same object
    	// through its other method.
    	com.google.a.a.a.n.a().a(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
    	super.onStop();
    	com.google.a.a.a.n.a().b(this);
    }

}
