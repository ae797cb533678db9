/*
 * Forwards the action bar's next button tap to CardInfoFragment.submit, which does all validation
 * and sending.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class CardInfoSubmitClickListener implements View.OnClickListener {
    final CardInfoFragment fragment;

    CardInfoSubmitClickListener(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.submit();
    }
}
