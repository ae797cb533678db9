/*
 * Handler for CPImageView that, on message code 0, resets the view's close animation and clears
 * the view's animation. Other codes and null messages are ignored.
 */
package com.talrinor.wepay.widget.image;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器，用于关闭动画
 */
final class CloseHandler extends Handler {
    final CPImageView view;

    CloseHandler(CPImageView cpImageView) {
        super();
        view = cpImageView;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message != null) {
            switch (message.what) {
                case 0:
                    if (view.closeAnimation != null) {
                        view.closeAnimation.reset();
                        view.clearAnimation();
                    }
                    break;
            }
        }
    }
}
