/*
 * Handles the response to the signing request ConfirmFragment sends from its bank card bind click,
 * showing network progress while the request runs. When the server asks for password or SMS
 * confirmation, the process result is merged into pageData, the card selection state is reset and
 * the SMS input is refreshed. A sign failure copies the failure message and fades in
 * SignFailFragment.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.CardSelectState;
import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;
import com.talrinor.wepay.widget.CPToast;

final class BindCardResultHandler extends ResultHandler {
    final BankCardBindClickListener owner;

    BindCardResultHandler(BankCardBindClickListener bankcardbindclicklistener){
        super();
        owner = bankcardbindclicklistener;
    }

    @Override
    protected final void onFailure(int errorCode, String message) {
        super.onFailure(errorCode, message);
        CPToast.createNearView(message, owner.owner.getView()).show();
    }

    @Override
    protected final void onFinish() {
        owner.owner.activity.dismissProgress();
    }

    @Override
    protected final boolean onStart() {
        if(!owner.owner.activity.checkNetWork()){
            owner.owner.activity.dismissProgress();
            return false;
        }
        owner.owner.activity.showNetProgress(null, owner.owner.getView());
        return true;
    }

    @Override
    protected final void onSuccess(Object obj, String message) {
        CardProcessResult result = (CardProcessResult) obj;
        super.onSuccess(result, message);
        // An empty result returns here after the base onSuccess has already run.
        if(result == null || result.processResDto == null){
            return;
        }
        if(ProcessCodeChecks.isPayPwdConfirm(result.processResDto.processCode)
                || ProcessCodeChecks.isSmsConfirm(result.processResDto.processCode)){
            owner.owner.pageData.processResult.update(result, true);
            owner.owner.pageData.bankCardInfo = new CardSelectState();
            owner.owner.smsInput.refresh();
        } else if(ProcessCodeChecks.isSignFail(result.processResDto.processCode)) {
            // The message is copied into the shared processResDto before SignFailFragment is
            // started, so it is already in pageData when that fragment is created.
            owner.owner.pageData.processResult.processResDto.signFailMessage = result.processResDto.signFailMessage;
            owner.owner.activity.startFadeInOutFragment(new SignFailFragment());
        }
    }
}
