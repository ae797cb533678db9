/*
 * Shows a quit confirmation over ConfirmFragment when its view is clicked. OK goes to
 * QuitConfirmClickListener, which finishes the hosting activity, and cancel goes to
 * EmptyClickListener, whose onClick does nothing.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.dialog.ConfirmDialog;

final class BackDialogClickListener implements View.OnClickListener {
    final ConfirmFragment owner;
    BackDialogClickListener(ConfirmFragment confirmfragment){
        owner = confirmfragment;
    }
    @Override
    public final void onClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(owner.activity).setOnOkClickListener(new QuitConfirmClickListener(this)).setOnCancelClickListener(new EmptyClickListener(this));
        dialog.setMessage(owner.getString(R.string.wepay_dialog_quite));
        dialog.show();
    }
}
