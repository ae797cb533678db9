/*
 * Opens BankCardSelectFragment from MobileJdFragment as a rotated screen, with the add-card flag
 * cleared and RotateSelectCallback set to receive the chosen card.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class RotateSelectClickListener implements View.OnClickListener {
    final MobileJdFragment fragment;

    RotateSelectClickListener(MobileJdFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        BankCardSelectFragment selectFragment = new BankCardSelectFragment();
        selectFragment.clearAddCardFlag();
        selectFragment.setSelectListener(new RotateSelectCallback(this));
        this.fragment.activity.startRotateFragment(true, selectFragment);
    }
}
