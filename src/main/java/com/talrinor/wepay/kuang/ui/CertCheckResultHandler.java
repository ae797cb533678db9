/*
 * Handles the reply to the certificate fetch that LaunchStepTask sends in step 1, and chooses
 * between a certificate returned by the server and the one already stored locally. A usable
 * certificate is parsed, installed on EncryptedNetClient, and the step task is advanced with
 * nextStep. Every failure goes through notifyFailure, whose onFailure schedules a CertFailTimer
 * that shows the message and closes the activity. onFinish then hands control back to the step
 * task with finishStep.
 */
package com.talrinor.wepay.kuang.ui;

import android.text.TextUtils;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.wepay.core.CertStore;
import com.talrinor.wepay.cache.EncryptedNetClient;
import com.talrinor.wepay.kuang.bankcard.CertificateResult;
import com.talrinor.wepay.util.CertificateReader;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;

final class CertCheckResultHandler extends ResultHandler {
    /**
     * Certificate text the step task read from CertStore before the request; it may be null or
     * empty.
     */
    private final String certificate;
    final LaunchStepTask stepTask;

    CertCheckResultHandler(LaunchStepTask launchStepTask, String str) {
        this.stepTask = launchStepTask;
        this.certificate = str;
    }

    @Override
    protected final void onFailure(int errorCode, String errorMsg) {
        // keep the splash on screen for at least two seconds
        long delay = Math.max(0L, 2000 - (System.currentTimeMillis() - this.stepTask.startTime));
        new CertFailTimer(this, delay, delay, errorMsg).start();
        finish();
    }

    @Override
    protected final void onFinish() {
        this.stepTask.finishStep();
    }

    @Override
    protected final boolean onStart() {
        return true;
    }

    @Override
    protected final void onSuccess(Object data, String message) {
        CertificateResult result = (CertificateResult) data;
        // The server reports an update. Only the returned certificate is used, and it is written
        // to CertStore only after it parses, so a certificate that fails to parse never replaces
        // the stored one.
        if (result.isNeedUpdate) {
            if (!TextUtils.isEmpty(result.certificate)) {
                byte[] rawData = result.certificate.getBytes();
                try {
                    EncryptedNetClient.setCertificate(CertificateReader.readCertificate(new ByteArrayInputStream(rawData)));
                    CertStore.setCer(result.certificate);
                    this.stepTask.nextStep();
                    return;
                } catch (CertificateException e) {
                    e.printStackTrace();
                    notifyFailure(1, "网络证书被破坏");
                    return;
                }
            }
            // Reached when the update flag is set but the returned text is null or empty.
            notifyFailure(1, "网络空的证书");
        } else if (TextUtils.isEmpty(this.certificate)) {
            notifyFailure(1, "本地空的证书");
        } else {
            byte[] rawData2 = this.certificate.getBytes();
            try {
                EncryptedNetClient.setCertificate(CertificateReader.readCertificate(new ByteArrayInputStream(rawData2)));
                this.stepTask.nextStep();
            } catch (CertificateException e2) {
                e2.printStackTrace();
                notifyFailure(1, "本地证书被破坏");
            }
        }
    }
}
