/*
 * Handles the reply to the mode switch sent by ConfirmFragment.requestSwitchCheckCode. onStart
 * checks the network and, if it is available, disables the switch text and shows progress;
 * onFinish dismisses progress and re-enables the text. A pay-password or SMS result updates the
 * shared WePayUiData and rotates to a fresh ConfirmFragment. A sign-failure result fades in
 * SignFailFragment.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;
import com.talrinor.wepay.widget.CPToast;

final class ConfirmResultHandler extends ResultHandler
{

    final ConfirmFragment owner;

    ConfirmResultHandler(ConfirmFragment paramBaseFragment)
    {
        super();
        owner = paramBaseFragment;
    }

    @Override
    protected final void onFailure(int paramInt, String paramString)
    {
        // The server message is shown as a toast near the page, and nothing else changes.
        CPToast.createNearView(paramString, owner.getView()).show();
    }

    @Override
    protected final void onFinish()
    {
        owner.activity.dismissProgress();
        owner.checkCodeSwitchText.setEnabled(true);
    }

    @Override
    protected final boolean onStart()
    {
        if (!owner.activity.checkNetWork())
        {
            owner.activity.dismissProgress();
            return false;
        } else
        {
            // Disabled before the request so repeated taps cannot send another switch while this
            // one runs.
            owner.checkCodeSwitchText.setEnabled(false);
            owner.activity.showNetProgress(null, owner.getView());
            return true;
        }
    }

    @Override
    protected final void onSuccess(Object paramObject, String paramString)
    {
        String s = paramString;
        CardProcessResult cardprocessresult = (CardProcessResult)paramObject;
        super.onSuccess(cardprocessresult, s);
        // isAdded skips replies that arrive after the page was removed; null results and other
        // process codes do nothing.
        if (owner.isAdded() && cardprocessresult != null && cardprocessresult.processResDto != null)
        {
            if (!ProcessCodeChecks.isPayPwdConfirm(cardprocessresult.processResDto.processCode)
                    && !ProcessCodeChecks.isSmsConfirm(cardprocessresult.processResDto.processCode))
            {
                if (ProcessCodeChecks.isSignFail(cardprocessresult.processResDto.processCode))
                {
                    String s2 = cardprocessresult.processResDto.signFailMessage;
                    owner.pageData.processResult.processResDto.signFailMessage = s2;
                    SignFailFragment signfailfragment = new SignFailFragment();
                    // SignFailFragment is created without arguments, so the message is placed in
                    // pageData before it starts.
                    owner.activity.startFadeInOutFragment(signfailfragment);
                }
            } else
            {
                WePayUiData wepayuidata = owner.pageData;
                CardProcessResult cardprocessresult1 = cardprocessresult;
                // The new result is applied to the shared processResult before refreshView redraws
                // this page in the new mode.
                wepayuidata.processResult.update(cardprocessresult1, true);
                owner.refreshView();
                // needVerify is set after this page's refresh, so the new ConfirmFragment's own
                // refreshView clears the code fields and restarts the SMS countdown.
                owner.pageData.needVerify = true;
                boolean flag = true;
                ConfirmFragment confirmfragment = new ConfirmFragment();
                owner.activity.startRotateFragment(flag, confirmfragment);
            }
        }
    }
}
