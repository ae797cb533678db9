package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class SubmitClickListener2 implements View.OnClickListener {
    final CardInfoFragment fragment;

    SubmitClickListener2(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.submit();
    }
}
