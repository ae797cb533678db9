/*
 * A one-shot 500 ms countdown: when it finishes and the keyboard manager's current edit field
 * still has focus, it makes the manager's keyboard view visible and enabled.
 */
package com.talrinor.wepay.widget;

import android.os.CountDownTimer;

final class CursorBlinkTimer extends CountDownTimer {
	final CustomKeyboardManager owner;

	CursorBlinkTimer(CustomKeyboardManager keyboardManager) {
		super(500, 500);
		owner = keyboardManager;
	}

	@Override
	public void onFinish() {
		if (owner.currentEditText.isFocused()) {
			owner.keyboardView.setVisibility(0);
			owner.keyboardView.setEnabled(true);

			if(owner.stateListener!=null){
				CustomKeyboardManager.KeyboardStateListener listener = owner.stateListener;
			}
		}
	}

	@Override
	public void onTick(long l) {
	}
}
