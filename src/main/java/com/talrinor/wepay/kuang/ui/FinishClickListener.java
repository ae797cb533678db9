/*
 * Click listener that simply finishes the WePayActivity it was created with.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final WePayActivity activity;

    FinishClickListener(WePayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
