/*
 * After the splash time left over from CertCheckResultHandler, shows the certificate failure
 * message as a toast and finishes the launching activity. Both timer arguments equal the delay and
 * onTick is empty, so only the end of the countdown does anything.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.CountDownTimer;

import com.talrinor.wepay.widget.CPToast;

final class CertFailTimer extends CountDownTimer {
    final CertCheckResultHandler handler;
    private final String message;

    CertFailTimer(CertCheckResultHandler certCheckResultHandler, long millisInFuture, long countDownInterval, String str) {
        super(millisInFuture, countDownInterval);
        this.handler = certCheckResultHandler;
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
