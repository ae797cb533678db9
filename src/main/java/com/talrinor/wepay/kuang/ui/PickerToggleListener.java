/*
 * Switches between the bank picker and the holder form when the bank row is tapped, treating
 * picker visibility 0 (VISIBLE) as the current mode.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class PickerToggleListener implements View.OnClickListener {
    final CardInfoFragment fragment;

    PickerToggleListener(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.fragment.cardPicker.getVisibility() == 0) {
            this.fragment.hideBankPicker();
        } else {
            this.fragment.showBankPicker();
        }
    }
}
