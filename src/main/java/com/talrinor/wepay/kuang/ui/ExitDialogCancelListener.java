/*
 * Cancel action of the dialog built by ExitDialogClickListener; its onClick is empty, so
 * cancelling changes nothing on the screen.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class ExitDialogCancelListener implements View.OnClickListener {
    final ExitDialogClickListener parent;

    ExitDialogCancelListener(ExitDialogClickListener exitDialogClickListener) {
        this.parent = exitDialogClickListener;
    }

    @Override
    public final void onClick(View v) {
    }
}
