/*
 * Switches ConfirmFragment between confirmation methods. In password mode it asks the fragment to
 * switch to a check code. In SMS mode it sets the process code to password confirmation, refreshes
 * the view and rotates a new ConfirmFragment in.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;

final class PayConfirmClickListener implements View.OnClickListener {
    final ConfirmFragment owner;

    PayConfirmClickListener(ConfirmFragment confirmfragment){
        owner = confirmfragment;
    }

    @Override
    public final void onClick(View v) {
        if(ProcessCodeChecks.isPayPwdConfirm(owner.pageData.processResult.processResDto.processCode)){
            owner.requestSwitchCheckCode();
        }else if(ProcessCodeChecks.isSmsConfirm(owner.pageData.processResult.processResDto.processCode)){
            owner.pageData.processResult.processResDto.processCode = "payPwdPayConfirm";
            owner.refreshView();
            owner.activity.startRotateFragment(true, new ConfirmFragment());
        }
    }
}
