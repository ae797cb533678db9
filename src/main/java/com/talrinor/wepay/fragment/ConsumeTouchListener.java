/*
 * Touch listener for the dialog mask that returns true for every event, so touches never reach the
 * views beneath.
 */
package com.talrinor.wepay.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

	ConsumeTouchListener(BaseActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	final BaseActivity activity;

}
