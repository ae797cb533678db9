package com.talrinor.wepay.widget;

import android.view.View;

/**
 * 获取动态码按钮点击，交给外部设置的监听器
 */
final class SmsSendClickListener implements View.OnClickListener {
    final CPSmsCheckCode owner;

    SmsSendClickListener(CPSmsCheckCode cpSmsCheckCode) {
        owner = cpSmsCheckCode;
    }

    @Override
    public final void onClick(View v) {
        if (owner.onSendClickListener != null) {
            owner.onSendClickListener.onClick(v);
        }
    }
}
