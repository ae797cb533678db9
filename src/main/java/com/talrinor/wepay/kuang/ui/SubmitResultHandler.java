/*
 * Handles the submit request from SetPayPwdFragment. onStart either stops when there is no
 * network, or disables the action bar's operate button and shows the progress view; onFinish
 * re-enables the button and dismisses the progress view. Failures appear as a toast next to the
 * fragment's view.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.wepay.kuang.bankcard.PayResult3;
import com.talrinor.wepay.widget.CPToast;

final class SubmitResultHandler extends ResultHandler {
    final SetPayPwdFragment payFragment;

    SubmitResultHandler(SetPayPwdFragment fragment) {
        this.payFragment = fragment;
    }

    @Override
    protected final void onFailure(int errorCode, String errorMsg) {
        CPToast.createNearView(errorMsg, this.payFragment.getView()).show();
    }

    @Override
    protected final void onFinish() {
        this.payFragment.actionBar.setOperateEnabled(true);
        this.payFragment.activity.dismissProgress();
    }

    @Override
    protected final boolean onStart() {
        if (!this.payFragment.activity.checkNetWork()) {
            this.payFragment.activity.dismissProgress();
            return false;
        }
        this.payFragment.actionBar.setOperateEnabled(false);
        this.payFragment.activity.showNetProgress(null, this.payFragment.getView());
        return true;
    }

    @Override
    protected final void onSuccess(Object data, String message) {
        PayResult3 result = (PayResult3) data;
        // The result is stored and ResultFragment shown only while the fragment is still attached
        // and the result is non-null; otherwise the reply is ignored.
        if (this.payFragment.isAdded() && result != null) {
            this.payFragment.state.certResult = result;
            this.payFragment.activity.startFragment(new ResultFragment());
        }
    }
}
