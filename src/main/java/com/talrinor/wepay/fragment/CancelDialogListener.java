/*
 * Cancel handler for the loading dialog: it first reports the cancel code to the optional
 * CancelListener, then finishes the activity when the code is 3.
 */
package com.talrinor.wepay.fragment;

import android.content.DialogInterface;

import com.talrinor.maframe.concurrent.CancelListener;

final class CancelDialogListener implements DialogInterface.OnCancelListener {

	CancelDialogListener(final BaseActivity activity, final CancelListener listener, final int cancelCode) {
		this.activity = activity;
		this.listener = listener;
		this.cancelCode = cancelCode;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onCancel(cancelCode);
		}
		// Only code 3 acts here; other codes just reach the listener.
		switch (cancelCode) {
		case 3:
			activity.finish();
			break;
		}
	}

	final BaseActivity activity;
	private final CancelListener listener;
	private final int cancelCode;

}
