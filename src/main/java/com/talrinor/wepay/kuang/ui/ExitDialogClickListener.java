/*
 * Opens a ConfirmDialog asking whether to quit, for any BaseFragment. Confirming goes to
 * ExitDialogConfirmListener, which finishes the fragment's activity; cancelling goes to
 * ExitDialogCancelListener, which leaves the screen as it is. Unlike CloseClickListener, it uses
 * the general quit message.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

import com.talrinor.wepay.fragment.BaseFragment;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.dialog.ConfirmDialog;

final class ExitDialogClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    ExitDialogClickListener(BaseFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(this.fragment.activity).setOnOkClickListener(new ExitDialogConfirmListener(this)).setOnCancelClickListener(new ExitDialogCancelListener(this));
        dialog.setMessage(this.fragment.getString(R.string.wepay_dialog_quite));
        dialog.show();
    }
}
