/*
 * Updates ConfirmFragment's SMS send button from the shared countdown timer: each tick shows the
 * seconds left and keeps the button disabled, and the end re-enables it with the resend text.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.wepay.R;
import com.talrinor.wepay.cache.SmsCountdownTimer;

final class SmsCountDownListener implements
		SmsCountdownTimer.CountdownListener {

	final ConfirmFragment fragment;

	SmsCountDownListener(ConfirmFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public final void onFinished() {
		// The timer is shared and can fire after the page is removed, so updates are skipped
		// unless the fragment is added.
		if (fragment.isAdded()) {
			fragment.smsInput.setSmsBtnTxt(fragment
					.getString(R.string.wepay_repeat_send_sms));
			fragment.smsInput.setSmsBtnEnable(true);
		}
	}

	@Override
	public final void onTick2(long l) {
		if (fragment.isAdded()) {
			// With l = 30, wepay_common_sms_send_click is formatted with 30.
			fragment.smsInput.setSmsBtnTxt(String.format(fragment
					.getString(R.string.wepay_common_sms_send_click),
					Long.valueOf(l)));
			fragment.smsInput.setSmsBtnEnable(false);
		}
	}
}
