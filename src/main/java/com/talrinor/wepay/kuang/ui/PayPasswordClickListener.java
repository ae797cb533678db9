/*
 * Click listener that opens the bank card choice by calling ConfirmFragment.chooseBankCard.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class PayPasswordClickListener implements View.OnClickListener{
    final ConfirmFragment owner;
    PayPasswordClickListener(ConfirmFragment confirmfragment){
        owner = confirmfragment;
    }

    @Override
    public final void onClick(View v) {
        owner.chooseBankCard();
    }
}
