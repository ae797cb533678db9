/*
 * Sends a view a synthetic tap, a down event and then an up event, near its top right corner.
 */
package com.talrinor.wepay.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 键盘工具类
 */
public final class KeyboardUtils {

    /**
     * 模拟在控件右上角附近的一次点击（按下、抬起）
     *
     * @param v 输入框
     */
    public static void showKeyboard(View v) {
        // Each event uses the current uptime as both its down time and its event time. It is
        // placed at x = right - 5 and y = top + 5, taken from the view's getRight and getTop.
        MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, (float) v.getRight() - 5, (float) v.getTop() + 5, 0);
        v.dispatchTouchEvent(downEvent);
        // recycle returns the event to the pool, so the event must not be used after this.
        downEvent.recycle();

        MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, (float) v.getRight() - 5, (float) v.getTop() + 5, 0);
        v.dispatchTouchEvent(upEvent);
        upEvent.recycle();
    }
}
