package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final MobileJdFragment fragment;

    ActionClickListener(MobileJdFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.submitBankCard();
    }
}
