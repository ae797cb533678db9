/*
 * Counterpart of CertFailTimer for the pre-sign step. After the remaining splash time it shows the
 * error message as a toast and finishes the activity; only onFinish acts.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.CountDownTimer;

import com.talrinor.wepay.widget.CPToast;

final class ProcessFailTimer extends CountDownTimer {
    final ProcessCertResultHandler handler;
    private final String message;

    ProcessFailTimer(ProcessCertResultHandler processCertResultHandler, long millisInFuture, long countDownInterval, String str) {
        super(millisInFuture, countDownInterval);
        this.handler = processCertResultHandler;
        this.message = str;
    }

    @Override
    public final void onFinish() {
        CPToast.create(this.message).show();
        this.handler.stepTask.activity.finish();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
