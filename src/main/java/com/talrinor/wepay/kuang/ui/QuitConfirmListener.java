/*
 * OK action of the quit dialog. It follows CloseClickListener to SetPayPwdFragment2 and finishes
 * that fragment's activity.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class QuitConfirmListener implements View.OnClickListener {
    final CloseClickListener parentListener;

    QuitConfirmListener(CloseClickListener closeClickListener) {
        this.parentListener = closeClickListener;
    }

    @Override
    public final void onClick(View v) {
        this.parentListener.fragment.activity.finish();
    }
}
