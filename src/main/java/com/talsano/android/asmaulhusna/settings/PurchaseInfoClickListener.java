/*
 * Forwards clicks on the purchase-info preference entry to the owning SettingsFragment; the
 * fragment's returned boolean tells the preference framework whether the click was handled.
 */
package com.talsano.android.asmaulhusna.settings;

import android.support.v7.preference.Preference;

final class PurchaseInfoClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsFragment fragment;

    private PurchaseInfoClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Preference.OnPreferenceClickListener create(SettingsFragment fragment) {
        return new PurchaseInfoClickListener(fragment);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return fragment.onSendPurchaseInfoClick(preference);
    }
}
