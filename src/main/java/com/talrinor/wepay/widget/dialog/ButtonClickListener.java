/*
 * Shared click handler for the confirm dialog's two buttons. It forwards the click to the cancel
 * or ok listener matching the button id, then cancels and dismisses the dialog whichever button
 * was pressed.
 */
package com.talrinor.wepay.widget.dialog;

import android.view.View;

import com.talrinor.wepay.R;

/**
 * 对话框按钮点击监听，点击后关闭对话框
 *
 */
final class ButtonClickListener implements android.view.View.OnClickListener {
	
	final ConfirmDialog dialog;
	
	ButtonClickListener(ConfirmDialog confirmDialog){
		super();
		dialog = confirmDialog;
	}

	@Override
	public final void onClick(View view){
		if (view.getId() == R.id.btn_cancel ) {
			if (dialog.cancelListener != null) {
				dialog.cancelListener.onClick(view);
			}
		} else if (view.getId() == R.id.btn_ok) {
			if (dialog.okListener != null) {
				dialog.okListener.onClick(view);
			}
		}
		dialog.cancel();
		dialog.dismiss();
	}
}
