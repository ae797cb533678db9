/*
 * Drives the launch sequence of WePayActivity. onStart checks the network, records the splash
 * start time and shows SplashFragment. Step 1 fetches the certificate through CardSignApi with
 * CertCheckResultHandler, and step 2 sends the pre-sign request for the trade with
 * ProcessCertResultHandler. The handlers read startTime to keep the splash up for two seconds, and
 * they call nextStep or finishStep to move on.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.maframe.StepTask;
import com.talrinor.wepay.core.CertStore;
import com.talrinor.wepay.kuang.request.CardSignApi;

import talrinor.app.server.util.Md5Util;

final class LaunchStepTask extends StepTask {
    final WePayActivity activity;
    // time the splash was shown; 0 when no launch is running
    long startTime = 0;

    LaunchStepTask(WePayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    protected final void onFinish() {
        this.startTime = 0;
    }

    @Override
    protected final boolean onStart() {
        // Without a network the activity is closed and false is returned before any splash or
        // timing is set up.
        if (!this.activity.checkNetWork()) {
            this.activity.finish();
            return false;
        }
        this.startTime = System.currentTimeMillis();
        this.activity.startFirstFragment(new SplashFragment());
        return true;
    }

    @Override
    protected final void onStep1Start() {
        String md5;
        // A digest of the stored certificate is sent with the request, or null when nothing is
        // stored. The raw text also goes to the handler as its local fallback.
        String certificate = CertStore.getCer();
        if (certificate != null) {
            md5 = Md5Util.md5Lower32("", certificate, "");
        } else {
            md5 = null;
        }
        new CardSignApi(this.activity).fetchCertificate(md5, new CertCheckResultHandler(this, certificate));
    }

    @Override
    protected final void onStep2Start() {
        new CardSignApi(this.activity).preSign(this.activity.uiData.tradeInfo, new ProcessCertResultHandler(this));
    }
}
