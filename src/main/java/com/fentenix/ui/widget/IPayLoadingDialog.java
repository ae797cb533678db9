package com.fentenix.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框（不可取消）
 */
public class IPayLoadingDialog extends ProgressDialog {

	public IPayLoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(false);
	}
}
