/*
 * Centered, non-cancelable confirmation dialog with a message and ok/cancel buttons. Click
 * handling for both buttons goes through one shared ButtonClickListener, which reads the ok and
 * cancel listeners stored here. Listeners and the message can be set before show(). The message is
 * cached and applied when onCreate builds the views, or pushed straight to the view if it already
 * exists.
 */
package com.talrinor.wepay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talrinor.wepay.R;

/**
 * 自定义的AlertDialog，调用dialog.show()之前可以设置其他一些属性。
 */
public final class ConfirmDialog extends Dialog {

	/**
	 * Package-private so ButtonClickListener can read it; when it is null, an ok click only closes
	 * the dialog.
	 */
	View.OnClickListener okListener;
	View.OnClickListener cancelListener;
	private Button cancelButton = null;
	private Button okButton = null;
	private TextView messageView = null;
	private String message = null;
	private View.OnClickListener buttonListener = new ButtonClickListener(this);
	
	public ConfirmDialog(Context context) {
		super(context, R.style.wepay_common_dialog);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 按钮的事件监听方法(确定)
	 */
	public ConfirmDialog setOnOkClickListener(View.OnClickListener listener) {
		this.okListener =listener;
		return this;
	}
	
	/**
	 * 设置提示的信息
	 */
	public void setMessage(String message) {
		this.message = message;
		// Before onCreate runs the view does not exist yet, so only the cached value is stored and
		// onCreate applies it.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	/**
	 * 按钮的事件监听方法（取消）
	 */
	public ConfirmDialog setOnCancelClickListener(View.OnClickListener listener) {
		this.cancelListener =listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wepay_cp_dialog);

		//获取界面组件
		setCancelable(false);// 不可取消
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(buttonListener);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(buttonListener);
		messageView = (TextView) findViewById(R.id.txt_msg);
		if (message != null) {
			messageView.setText(message);
		}

		// 布局
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void show() {
		// Keeps a dialog that is already visible from being shown a second time.
		if (!isShowing()) {
			super.show();
		}
	}

}
