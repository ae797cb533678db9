/*
 * Handles the server reply for MobileJdFragment's request. onStart needs a network: with one, it
 * disables next and shows progress and returns true; without one, it dismisses progress and
 * returns false. onFinish re-enables next and dismisses progress, and onFailure shows the server
 * message in a toast. onSuccess opens ConfirmFragment or SignFailFragment depending on the process
 * code.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.CardSelectState;
import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;
import com.talrinor.wepay.widget.CPToast;

final class MobileJdBindCardResultHandler extends ResultHandler {
    final MobileJdFragment fragment;

    MobileJdBindCardResultHandler(MobileJdFragment boundCardFragment) {
        this.fragment = boundCardFragment;
    }

    @Override
    protected final void onFailure(int retcode, String message) {
        CPToast.createNearView(message, this.fragment.getView()).show();
    }

    @Override
    protected final void onFinish() {
        this.fragment.actionBar.setOperateEnabled(true);
        this.fragment.activity.dismissProgress();
    }

    @Override
    protected final boolean onStart() {
        if (this.fragment.activity.checkNetWork()) {
            this.fragment.actionBar.setOperateEnabled(false);
            this.fragment.activity.showNetProgress(null, this.fragment.getView());
            return true;
        }
        this.fragment.activity.dismissProgress();
        return false;
    }

    @Override
    protected final void onSuccess(Object response, String message) {
        CardProcessResult result = (CardProcessResult) response;
        // Replies that arrive after the fragment is detached, or that carry no process result, are
        // ignored.
        if (this.fragment.isAdded() && result != null && result.processResDto != null) {
            if (ProcessCodeChecks.isPayPwdConfirm(result.processResDto.processCode) || ProcessCodeChecks.isSmsConfirm(result.processResDto.processCode)) {
                // Merges the reply into the shared process result with true as the flag. It then
                // marks the page data as signByBindBankCard with a new CardSelectState and
                // verification required before ConfirmFragment opens.
                this.fragment.pageData.processResult.update(result, true);
                this.fragment.pageData.processTypeName = "signByBindBankCard";
                this.fragment.pageData.bankCardInfo = new CardSelectState();
                this.fragment.pageData.needVerify = true;
                this.fragment.activity.startFragment(new ConfirmFragment());
            } else if (ProcessCodeChecks.isSignFail(result.processResDto.processCode)) {
                this.fragment.pageData.processResult.processResDto.signFailMessage = result.processResDto.signFailMessage;
                this.fragment.activity.startFadeInOutFragment(new SignFailFragment());
            }
        }
    }
}
