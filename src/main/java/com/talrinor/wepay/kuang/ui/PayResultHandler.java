/*
 * Handles the result of ConfirmFragment's payment request. While the request runs, the action
 * button is disabled and network progress is shown; both are undone at the end. A paid or failed
 * result stores its trade result info and starts ResultFragment. A verification failure marks the
 * birthday, payment password or SMS field the server rejected; when no specific field is named, it
 * clears the visible field errors and shows the message on the birthday input.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.wepay.kuang.bankcard.PayResult3;
import com.talrinor.wepay.widget.CPToast;

final class PayResultHandler extends ResultHandler {
    final ConfirmFragment owner;

    PayResultHandler(ConfirmFragment confirmfragment){
        super();
        owner = confirmfragment;
    }

    @Override
    protected final void onFailure(int errorCode, String message) {
        // Shows the action button again; unlike the other result handlers here, the base onFailure
        // is not called.
        owner.actionBar.showOperateButton();
        CPToast.createNearView(message, owner.getView()).show();
    }

    @Override
    protected final void onFinish() {
        owner.actionBar.setOperateEnabled(true);
        owner.activity.dismissProgress();
    }

    @Override
    protected final boolean onStart() {
        if(!owner.activity.checkNetWork()) {
            owner.activity.dismissProgress();
            return false;
        }

        owner.actionBar.setOperateEnabled(false);
        owner.activity.showNetProgress(null, owner.getView());
        return true;
    }

    @Override
    protected final void onSuccess(Object obj, String message) {
        PayResult3 payResult = (PayResult3) obj;
        // Returns when the fragment is no longer added, so no views of a detached fragment are
        // touched, or when the result or its processResDto is missing.
        if (!owner.isAdded() || payResult == null || payResult.processResDto == null){
            return;
        }
        owner.activity.dismissProgress();
        // The raw result is kept in pageData.certResult, which WePayActivity.onBackPressed reads
        // to decide whether back may close the activity.
        owner.pageData.certResult = payResult;

        if (owner.pageData.certResult.isPaySuccess()) {
            owner.pageData.tradeResultInfo = owner.pageData.certResult.getTradeRestultInfo();
            owner.activity.startFragment(new ResultFragment());
        } else if (owner.pageData.certResult.isPayFail()) {
            owner.pageData.tradeResultInfo = owner.pageData.certResult.getTradeRestultInfo();
            owner.activity.startFragment(new ResultFragment());
        }else if (owner.pageData.certResult.isPayVerifyFail()) {
            if(owner.pageData.certResult.isBirthdayError()){
                owner.birthdayInput.showError(owner.pageData.certResult.processResDto.payResultMessage);
                owner.birthdayInput.requestFocus();
            }else if(owner.pageData.certResult.isPayPwdError()){
                owner.payPwdInput.getPayCodeEdit().showError(owner.pageData.certResult.processResDto.payResultMessage);
                owner.payPwdInput.getPayCodeEdit().requestFocus();
            }else if(owner.pageData.certResult.isSMSError()){
                owner.smsInput.getCheckCodeEdit().showError(owner.pageData.certResult.processResDto.payResultMessage);
                owner.smsInput.getCheckCodeEdit().requestFocus();
            }else{
                owner.birthdayInput.requestFocus();
                if (owner.smsInput.getVisibility() == View.VISIBLE) {
                    owner.smsInput.getCheckCodeEdit().showError((String) null);
                }
                if (owner.payPwdInput.getVisibility() == View.VISIBLE) {
                    owner.payPwdInput.getPayCodeEdit().showError((String) null);
                }
                owner.birthdayInput.showToastAndClear(owner.pageData.certResult.processResDto.payResultMessage);
            }
        }
    }
}
