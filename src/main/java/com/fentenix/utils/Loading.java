package com.fentenix.utils;

import android.app.Dialog;

/**
 * 全局加载框
 */
public class Loading {

	private static Dialog dialog;

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
