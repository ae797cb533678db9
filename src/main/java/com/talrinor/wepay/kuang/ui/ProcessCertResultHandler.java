/*
 * Handles the reply to the step 2 pre-sign request. Both outcomes wait until two seconds after the
 * splash began, using the same delay formula as CertCheckResultHandler. Failure goes through
 * ProcessFailTimer, which shows a toast and closes the activity; success goes through
 * ProcessRouteTimer, which picks the next screen. onFinish clears startTime and ends the step.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;

final class ProcessCertResultHandler extends ResultHandler {
    final LaunchStepTask stepTask;

    ProcessCertResultHandler(LaunchStepTask launchStepTask) {
        this.stepTask = launchStepTask;
    }

    @Override
    protected final void onFailure(int errorCode, String errorMsg) {
        long delay = Math.max(0L, 2000 - (System.currentTimeMillis() - this.stepTask.startTime));
        new ProcessFailTimer(this, delay, delay, errorMsg).start();
    }

    @Override
    protected final void onFinish() {
        this.stepTask.startTime = 0;
        this.stepTask.finishStep();
    }

    @Override
    protected final boolean onStart() {
        // The network is checked again before the request, and the activity is closed if there is
        // no connection.
        if (!this.stepTask.activity.checkNetWork()) {
            this.stepTask.activity.finish();
            return false;
        }
        return true;
    }

    @Override
    protected final void onSuccess(Object data, String message) {
        long delay = Math.max(0L, 2000 - (System.currentTimeMillis() - this.stepTask.startTime));
        new ProcessRouteTimer(this, delay, delay, (CardProcessResult) data, message).start();
    }
}
