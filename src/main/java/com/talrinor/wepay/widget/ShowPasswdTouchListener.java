package com.talrinor.wepay.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按住时显示支付密码，松开后恢复密码模式
 */
final class ShowPasswdTouchListener implements View.OnTouchListener {
    final CPPayPasswdCheckCode owner;

    ShowPasswdTouchListener(CPPayPasswdCheckCode cpPayPasswdCheckCode) {
        owner = cpPayPasswdCheckCode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.payCodeInput.setPassword(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.payCodeInput.setPassword(true);
        }
        return true;
    }
}
