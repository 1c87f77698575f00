/*
 * Forwards language preference changes to the owning SettingsFragment, whose onLanguageChanged
 * result tells the preference framework whether to store the new value; create is the only way to
 * build one.
 */
package com.talsano.android.asmaulhusna.settings;

import android.support.v7.preference.Preference;

final class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsFragment fragment;

    private LanguageChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Preference.OnPreferenceChangeListener create(SettingsFragment fragment) {
        return new LanguageChangeListener(fragment);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return fragment.onLanguageChanged(preference, newValue);
    }
}
