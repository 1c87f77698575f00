/*
 * Adapts a CompoundButton check callback into a call on
 * NameDetailsFragment.onBenefitCheckedChanged, passing the button and its new checked state
 * through unchanged on every toggle.
 */
package com.talsano.android.asmaulhusna.name.details;

import android.widget.CompoundButton;

final class BenefitCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final NameDetailsFragment fragment;

    private BenefitCheckListener(NameDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(NameDetailsFragment fragment) {
        return new BenefitCheckListener(fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.onBenefitCheckedChanged(buttonView, isChecked);
    }
}
