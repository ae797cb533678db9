/*
 * Wraps a Dialog in the custom dialog style that shows a loading layout with an optional message.
 * The two-argument constructor uses the loading layout. The three-argument one uses the update
 * layout with a round progress bar and swallows every key press, so no key can close it. The other
 * methods forward to the dialog, and dismiss and cancel do nothing when it is not showing.
 */
package com.torsavel.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torsavel.R;
import com.torsavel.view.RoundProgressBar;

public class MyProgressDialog{
	private Dialog mDialog;
	private RoundProgressBar rountProgressBar;
	private Context context;
	private TextView text ;
	public MyProgressDialog(Context ctx, String message) {
		View v = LayoutInflater.from(ctx).inflate(R.layout.loading, null);
		text = (TextView) v.findViewById(R.id.progress_messagess);
		// An empty message hides the text view; message must not be null, since length() is called
		// on it.
		if (message.length()==0) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(message);
		}
		this.context = ctx;
		mDialog = new Dialog(ctx, R.style.dialog); // 使用自定义样式
		mDialog.setContentView(v);
	}
	/**
	 * Also makes the text visible again if an empty message hid it at construction; a null str
	 * shows as the text "null".
	 */
	public void setTxtView(String str){
		text.setText(""+str);
		if(text.getVisibility()!=View.VISIBLE){
			text.setVisibility(View.VISIBLE);
		}
	}
	public MyProgressDialog(Context ctx, String message,int layout) {
		View v = LayoutInflater.from(ctx).inflate(R.layout.updata_app, null);
		text = (TextView) v.findViewById(R.id.progress_messagess);
		if (message.length()==0) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(message);
		}
		rountProgressBar = (RoundProgressBar) v.findViewById(R.id.updata_round_progressBar);
		
		mDialog = new Dialog(ctx, R.style.dialog); // 使用自定义样式
		mDialog.setContentView(v);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 拦截所有按键，对话框无法通过按键关闭
				return true;
			}
        });
	}

	
	/**
	 * Null when built with the two-argument constructor, which never looks the bar up.
	 */
	public RoundProgressBar getRountProgressBar() {
		return rountProgressBar;
	}
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}
	public boolean isShowing(){
		return mDialog.isShowing();
	}
	public void setCanceledOnTouchOutside(boolean bl){
		mDialog.setCanceledOnTouchOutside(bl);
	}
	
	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void cancel() {
		if (mDialog.isShowing()) {
			mDialog.cancel();
		}
	}
}
