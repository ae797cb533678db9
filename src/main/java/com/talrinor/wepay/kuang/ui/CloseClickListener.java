/*
 * Close button of SetPayPwdFragment2, which asks for confirmation in a ConfirmDialog with the
 * set-pay quit message. OK goes to QuitConfirmListener, which finishes the activity; cancel goes
 * to QuitCancelListener, which does nothing further.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.dialog.ConfirmDialog;

final class CloseClickListener implements View.OnClickListener {
    final SetPayPwdFragment2 fragment;

    CloseClickListener(SetPayPwdFragment2 fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(this.fragment.activity).setOnOkClickListener(new QuitConfirmListener(this)).setOnCancelClickListener(new QuitCancelListener(this));
        dialog.setMessage(this.fragment.getString(R.string.wepay_dialog_setpay_quite));
        dialog.show();
    }
}
