/*
 * Runs after the remaining splash delay and routes on the pre-sign result. It stores the result
 * and its process type in the activity's WePayUiData, then shows NewMobileFragment when the
 * process code calls for card and mobile input, or MobileJdFragment when it calls for choosing a
 * bank card.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.CountDownTimer;

import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;
import com.talrinor.wepay.util.CollectionUtils;

final class ProcessRouteTimer extends CountDownTimer {
    final ProcessCertResultHandler handler;
    private final String message;
    private final CardProcessResult processResult;

    ProcessRouteTimer(ProcessCertResultHandler processCertResultHandler, long millisInFuture, long countDownInterval, CardProcessResult cardProcessResult, String str) {
        super(millisInFuture, countDownInterval);
        this.handler = processCertResultHandler;
        this.processResult = cardProcessResult;
        this.message = str;
    }

    @Override
    public final void onFinish() {
        // The activity may have been finished during the delay; in that case nothing is stored or
        // shown.
        if (!this.handler.stepTask.activity.isFinishing()) {
            // A missing result or missing processResDto is passed to the handler's onFailure with
            // code -1 and the server message, which starts a ProcessFailTimer.
            if (this.processResult == null || this.processResult.processResDto == null) {
                this.handler.onFailure(-1, this.message);
                return;
            }
            this.handler.stepTask.activity.uiData.processResult = this.processResult;
            this.handler.stepTask.activity.uiData.processType = this.processResult.processResDto.processType;
            // A process code that matches neither check shows no fragment.
            if (ProcessCodeChecks.isInputCardAndMobile(this.handler.stepTask.activity.uiData.processResult.processResDto.processCode)) {
                this.handler.stepTask.activity.startFirstFragment(new NewMobileFragment());
            } else if (ProcessCodeChecks.isSelectBankCard(this.handler.stepTask.activity.uiData.processResult.processResDto.processCode)) {
                // When bound cards exist, the card is preselected by id. If
                // getInternalIndexByBankCardId returns -1 (not found), the index becomes 0, the
                // first card. With an empty list, bankIndex keeps its earlier value.
                if (!CollectionUtils.isEmpty(this.handler.stepTask.activity.uiData.processResult.userBindBankCardResDtoList)) {
                    this.handler.stepTask.activity.uiData.bankIndex = this.handler.stepTask.activity.uiData.processResult.getInternalIndexByBankCardId();
                    if (this.handler.stepTask.activity.uiData.bankIndex == -1) {
                        this.handler.stepTask.activity.uiData.bankIndex = 0;
                    }
                }
                this.handler.stepTask.activity.startFirstFragment(new MobileJdFragment());
            }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
