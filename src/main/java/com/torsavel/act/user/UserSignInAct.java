/*
 * Shows the daily sign-in screen. onCreate sets up the action bar, binds the image and day-count
 * views, then fills them from the user record held by myApp. If the record says the user is not
 * signed in, tapping the image sends a sign-in request. On a success code the screen switches to
 * the signed state and shows the new streak. A second request then refetches the user record and
 * replaces it in myApp.
 */
package com.torsavel.act.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

public class UserSignInAct extends MyActivity {
	/**
	 * Lets the anonymous listeners pass the activity as the request context; it is set at
	 * construction, so it is this same instance.
	 */
	private Context context = this;
	private ImageView sign_in_image;
	private TextView sign_in_days;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_sign_in);

		initBarView();
		initView();
		setData();
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_title.setText("每日签到");
	}

	public void initView() {
		sign_in_image = (ImageView) findViewById(R.id.sign_in_image);
		sign_in_days = (TextView) findViewById(R.id.sign_in_days);
	}

	/**
	 * initView must already have run, since this method and the callbacks it wires use the bound
	 * view fields.
	 */
	public void setData() {
		// 设置签到图片
		if ("1".equals(myApp.getUseInfoVo().getIs_sign_in())) {
			sign_in_image.setImageResource(R.drawable.signbtn1);
			sign_in_image.setClickable(false);
		} else if ("0".equals(myApp.getUseInfoVo().getIs_sign_in())) {
			sign_in_image.setImageResource(R.drawable.signbtn);
			// The count text below is still set, but it stays hidden until a successful
			// refreshData makes it visible with the server's value.
			sign_in_days.setVisibility(View.INVISIBLE);
			sign_in_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshData();
				}
			});
		}

		// 设置连续签到天数
		sign_in_days.setText("您已连续签到 " + myApp.getUseInfoVo().getSign_in_days()
				+ " 天");
	}

	public void refreshData() {
		myApp.getProtocol().requestUserInfoSingIn(context,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum inResultCode) {
						if (isSucc) {
							JSONObject rootJson = myApp.getProtocol()
									.fetchUserInfoSingIn();

							if (rootJson != null) {
								// optInt yields 0 when res_code is absent, so a reply without it
								// counts as a failure, and its res_msg (empty if absent) is
								// toasted.
								if (1 != rootJson.optInt("res_code")) {
									myApp.showToastInfo(rootJson
											.optString("res_msg"));
								} else {
									sign_in_image
											.setImageResource(R.drawable.signbtn1);
									// The day count shown comes from this reply's sign_in_days,
									// not from the stored user record, which only the follow-up
									// request below replaces.
									sign_in_days.setVisibility(View.VISIBLE);
									sign_in_days.setText("您已连续签到 "
											+ rootJson
													.optString("sign_in_days")
											+ " 天");

									// 签到成功后刷新用户信息
									myApp.getProtocol().requestUserInfoLogout(
											context, true, "refresh", null,
											null, new MyHttpCache.ResultListener() {

												@Override
												public boolean OnResult(
														boolean isSucc,
														ResultListenerCodeEnum inResultCode) {
													boolean result = false;

													JSONObject json;
													if (isSucc) {
														result = true;
														json = myApp
																.getProtocol()
																.fetchUserInfoLogout();
														if (json != null) {
															// The whole reply is mapped onto UserBean by field
															// name and stored in myApp, so later reads of
															// getUseInfoVo, such as setData on the next visit,
															// see the refetched values.
															Gson gson = new Gson();
															UserBean useInfoVo = gson
																	.fromJson(
																			json.toString(),
																			UserBean.class);
															myApp.setUseInfoVo(useInfoVo);
														}
													}

													return result;
												}
											});
								}
							}
						}

						return false;
					}
				});
	}
}
