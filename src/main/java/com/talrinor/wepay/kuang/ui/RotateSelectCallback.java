/*
 * Receives the card picked in the BankCardSelectFragment opened by RotateSelectClickListener. It
 * first leaves the rotated select screen, then stores the chosen position as the bank index in
 * MobileJdFragment's page data.
 */
package com.talrinor.wepay.kuang.ui;

final class RotateSelectCallback implements BankCardSelectFragment.OnCardSelectedListener {
    final RotateSelectClickListener parent;

    RotateSelectCallback(RotateSelectClickListener rotateSelectClickListener) {
        this.parent = rotateSelectClickListener;
    }

    @Override
    public final void onCardSelected(int position) {
        this.parent.fragment.activity.backRotateFragment(false);
        this.parent.fragment.pageData.bankIndex = position;
    }
}
