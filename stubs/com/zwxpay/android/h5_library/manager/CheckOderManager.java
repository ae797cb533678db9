/*
 * Stand-in for zwxpay's order check (see WebViewManager): an outside pay channel, so every order
 * it is asked about is unpaid ("NOTPAY"), answered on the main looper.
 */
package com.zwxpay.android.h5_library.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CheckOderManager {

	public interface QueryPayListener {
		/** state: SUCCESS / NOTPAY / CLOSED / PAYERROR */
		void getPayState(String state);
	}

	public void checkState(Context context, String prepayId, final QueryPayListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.getPayState("NOTPAY");
			}
		});
	}
}
