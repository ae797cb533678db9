/*
 * Cancel action of the quit dialog from CloseClickListener; its onClick is empty, so nothing
 * further happens.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class QuitCancelListener implements View.OnClickListener {
    final CloseClickListener parentListener;

    QuitCancelListener(CloseClickListener closeClickListener) {
        this.parentListener = closeClickListener;
    }

    @Override
    public final void onClick(View v) {
    }
}
