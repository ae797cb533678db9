/*
 * Lets the user send written feedback: the button checks that the text is non-empty and at most
 * 200 characters, sends it with the current user's id, then closes the screen. refreshData uses
 * the same two-phase pattern as other screens, so after a successful request it calls itself with
 * update false to read the cached response and show its res_msg.
 */
package com.torsavel.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

public class UserSettingsSuggestionAct extends MyActivity {
	private String barname;
	private Button user_suggess_button;
	private String user_suggess;
	private EditText user_suggess_edit;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_settings_suggestion);
		barname = getIntent().getStringExtra("barname");
		initBarView();
		initView();
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(barname);
	}

	private void initView() {
		user_suggess_edit = (EditText) findViewById(R.id.user_suggess_edit);
		user_suggess_button = (Button) findViewById(R.id.user_suggess_button);
		user_suggess_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user_suggess = user_suggess_edit.getText().toString();
				// getText().toString() does not return null here, so the empty check is the one
				// that applies to a blank field.
				if (user_suggess == null || user_suggess.equals("")) {
					myApp.showToastInfo(getString(R.string.user_suggess));
				} else if (user_suggess.length() > 200) {
					myApp.showToastInfo("意见反馈最多可输入200字");
				} else {
					// finish() runs right after the request is sent, so the result message appears
					// through myApp after this screen starts closing.
					refreshData(true);
					finish();
				}
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param update
	 *            是否一定联网更新数据，如果update=true，则一定要联网请求数据，否则有缓存数据时，取本地缓存数据|false为取到缓存就用
	 */
	public void refreshData(boolean update) {
		String user_id = "";
		// Any exception while reading the user id opens UserLoginAct with select "user" instead of
		// sending the feedback.
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
			return;
		}
		// Both res_code branches show res_msg, so the server's text is shown whether the
		// submission succeeded or not.
		if (!update && myApp.getProtocol().fetchUserAdvice() != null) {
			JSONObject jsonObject = myApp.getProtocol().fetchUserAdvice();
			if (jsonObject != null) {
				int resCode = 0;
				resCode = jsonObject.optInt("res_code");
				if (1 != resCode) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				} else {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				}
			}
		} else {
			myApp.getProtocol().requestUserAdvice(context, true, "advice",
					user_id, user_suggess, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSuccess,
								ResultListenerCodeEnum reason) {
							if (isSuccess) {
								refreshData(false);
								return true;
							}
							return false;
						}
					});
		}
	}
}
