package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final NewMobileFragment fragment;

    SubmitClickListener(NewMobileFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.submitMobileBind();
    }
}
