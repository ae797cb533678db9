/*
 * Countdown of 61 seconds with one-second ticks that tracks its running state and the last whole
 * second it reported. startCountdown does nothing while running. stopCountdown cancels without
 * calling onFinished.
 */
package com.talrinor.wepay.cache;

import android.os.CountDownTimer;

public final class SmsCountdownTimer extends CountDownTimer {
	public SmsCountdownTimer() {
		super((60 + 1) * 1000, 1000);
		running = false;
		// Starts at 61 until the first tick reports; for example, 59,400 ms left is reported as
		// 59.
		secondsLeft = 60 + 1;
	}

	public void startCountdown() {
		if (!running) {
			start();
			running = true;
		}
	}

	public interface CountdownListener {
		void onTick2(long secondsLeft);

		void onFinished();
	}

	private CountdownListener listener = null;

	public void setListener(final CountdownListener value) {
		listener = value;
	}

	public void stopCountdown() {
		cancel();
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public long getSecondsLeft() {
		return secondsLeft;
	}

	private boolean running = false;
	private long secondsLeft;

	@Override
	public void onFinish() {
		running = false;
		if (listener != null) {
			listener.onFinished();
			// Like onTick, this updates secondsLeft only when a listener is set, so without one
			// the value stays at its last setting.
			secondsLeft = 0;
		}
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		running = true;
		if (listener != null) {
			listener.onTick2(millisUntilFinished / 1000);
			secondsLeft = millisUntilFinished / 1000;
		}
	}
}
