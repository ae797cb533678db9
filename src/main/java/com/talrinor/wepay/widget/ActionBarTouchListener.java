/*
 * Returning true consumes every touch that reaches the title bar root, so taps never pass through
 * to views underneath it.
 */
package com.talrinor.wepay.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消费所有触摸事件，防止点击穿透标题栏
 */
final class ActionBarTouchListener implements View.OnTouchListener
{
    final CPActionBar actionBar;

    ActionBarTouchListener(CPActionBar actionBar)
    {
        this.actionBar = actionBar;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
