/*
 * Handles the action bar's back button: it returns to the previous fragment and then drops the
 * card form data, so the next submit or bank pick builds a new one.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final CardInfoFragment fragment;

    BackClickListener(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.activity.backToFragment();
        this.fragment.model.cardInfo = null;
    }
}
