/*
 * Shows the signed-in user's profile screen (avatar, nickname, grade, phone, default address,
 * bank-card and real-name status) from the user object held by the application. onCreate builds
 * the views and fills them once from the cached user, and each onResume refetches the user and the
 * member-level data from the server and fills them again through setData. Tapping the avatar opens
 * a picker whose result comes back in onActivityResult, which shows the cropped image and uploads
 * it through refreshImage; that upload then refetches the user before refreshing. Logout clears
 * the stored session, credentials and both carts, then closes the screen.
 */
package com.torsavel.act.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.AppTools;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.MyHttpCache.ResultListener;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.photo.CropperActivity;
import com.torsavel.util.ImageUtil;

import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAct extends MyActivity implements OnClickListener {

	/**
	 * The activity itself, used as the Context for dialogs, intents and server requests.
	 */
	private Context context = this;
	// 头部图片
	private ImageView user_info_image_iv;
	/**
	 * Disk caching is turned off in onCreate, and the same placeholder drawable is shown while
	 * loading and on failure.
	 */
	BitmapUtils bitmapUtils;
	private TextView user_info_grade_tv;

	private LinearLayout user_info_nickname;
	private TextView user_info_nickname_tv;
	private LinearLayout user_info_realName;
	private TextView user_info_realName_tv;
	private LinearLayout user_info_telephone;
	private TextView user_info_telephone_tv;
	private LinearLayout user_info_address;
	private TextView user_info_address_tv;
	private LinearLayout user_info_bankcard;
	private TextView user_info_bankcard_tv;
	private LinearLayout user_info_image;

	private TextView user_info_quit;
	/**
	 * Created each time the avatar row is tapped and dismissed in onActivityResult when the picker
	 * returns.
	 */
	private Dialog infoImageDlg;

	// 经过实名认证的人数 个 与 会员号数目 个
	private String maxTimes;
	/**
	 * Filled from the member-level response in refreshLevelMember and read later by the real-name
	 * row's click handler.
	 */
	private String levelNumber;
	private String ifCheck;
	/**
	 * Parsed from levelNumber on each real-name click; if levelNumber is empty it keeps its
	 * previous value, which starts at 0.
	 */
	private int levelNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		initBarView();
		initView();
		// Fills the rows from the cached user right away; onResume then refetches the user and
		// fills them again.
		setData();
	}

	public void initBarView() {
		TextView bar_title = (TextView) findViewById(R.id.actionbar_tv_name);
		bar_title.setText("个人中心");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(Button.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void initView() {
		user_info_image = (LinearLayout) findViewById(R.id.user_info_image);
		user_info_image_iv = (ImageView) findViewById(R.id.user_info_image_iv);

		user_info_nickname = (LinearLayout) findViewById(R.id.user_info_nickname);
		user_info_nickname_tv = (TextView) findViewById(R.id.user_info_nickname_tv);

		user_info_grade_tv = (TextView) findViewById(R.id.user_info_grade_tv);

		user_info_telephone = (LinearLayout) findViewById(R.id.user_info_telephone);
		user_info_telephone_tv = (TextView) findViewById(R.id.user_info_telephone_tv);

		user_info_address = (LinearLayout) findViewById(R.id.user_info_address);
		user_info_address_tv = (TextView) findViewById(R.id.user_info_address_tv);

		user_info_realName = (LinearLayout) findViewById(R.id.user_info_realName);
		user_info_realName_tv = (TextView) findViewById(R.id.user_info_realName_tv);

		user_info_bankcard = (LinearLayout) findViewById(R.id.user_info_bankcard);
		user_info_bankcard_tv = (TextView) findViewById(R.id.user_info_bankcard_tv);

		// 退出登录
		user_info_quit = (Button) findViewById(R.id.user_info_quit);
		// The handler only shows a confirmation dialog; the clearing steps run inside its OK
		// callback.
		user_info_quit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Dialog logoutDlg = myApp.getDialogGetter().getHintDialog(
						context, new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								MainAct2.myHandler
										.sendEmptyMessage(2441);// 退出时，要在图标上更新数目
								MyApplication.mHandler
										.sendMessage(MyApplication.mHandler.obtainMessage(
												1001, ""));// 清空用户中心的头像
								// Resets the protocol and drops both the in-memory user and the
								// cached "user_info.do" response, so later screens cannot read the
								// old session.
								myApp.getProtocol().reinitialize();
								myApp.setUseInfoVo(null);
								myApp.setProtocolContent("user_info.do", null);

								SharedPreferencesUtil.putString(
										GlobalConfig.APP, "openId_type", "",
										context);

								// The clearing below runs only when getUseInfoVo returns null or
								// equals the empty string, checked after it was set to null just
								// above.
								if (myApp.getUseInfoVo() == null
										|| myApp.getUseInfoVo().equals("")) {
									// 退出remove之前添加的节点，以及remove密码
									SecurityPrefs.setPattern(context,null);

									SharedPreferences.Editor edit = myApp
											.getPreferences().edit();
									edit.putString("username", "");
									edit.putString("password", "");
									edit.commit();
									// Each cart key is overwritten with the text "[]" (an empty
									// JSON array), not removed, so readers still find valid JSON.
									try {
										// 清除云购购物车的内容
										JSONArray temp_array_yg = new JSONArray(
												"[]");
										SharedPreferences.Editor edit_yg = myApp
												.getPreferences().edit();
										edit_yg.putString("cart_json",
												temp_array_yg.toString());
										edit_yg.commit();

										// 清除免息购物车的内容
										JSONArray temp_array_notax = new JSONArray(
												"[]");
										SharedPreferences.Editor edit_notax = myApp
												.getPreferences().edit();
										edit_notax.putString("cart_notax_json",
												temp_array_notax.toString());
										edit_notax.commit();

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Runs whether or not the clearing block ran, closing this screen
								// after logout.
								finish();
							}
						}, "您确定退出系统?", true);
				logoutDlg.show();

			}
		});

	}

	/**
	 * Builds a two-item dialog whose item index picks how CropperActivity gets the photo: index 0
	 * sends "PICK" with request code 10001, and index 1 sends "TAKE" with 10002.
	 */
	private void user_info_image_click() {

		final String[] array = { "相册", "拍照" };

		// 初始化对话框
		infoImageDlg = myApp.getDialogGetter().getUserInfoImgDialog(context,
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int index, long arg3) {
						Intent intent = new Intent(context,
								CropperActivity.class);
						switch (index) {
						case 0:
							intent.putExtra("PickWay", "PICK");
							startActivityForResult(intent,
									10001);
							break;
						case 1:
							intent.putExtra("PickWay", "TAKE");
							startActivityForResult(intent,
									10002);
							break;
						}
					}
				}, "设置头像", array);
		infoImageDlg.show();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Runs on first show and on every return from the nickname, address, bank-card or
		// real-name screens, so their edits show up here.
		UserBean userInfoVo = myApp.getUseInfoVo();
		if (userInfoVo != null) {
			String uid = myApp.getUseInfoVo().getUserId();

			// 获取实名认证的人数 个 与 会员号数目 个
			refreshLevelMember(uid);

			myApp.getProtocol().requestUserInfoLogout(context, true, "refresh",
					null, null, new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							// On success the response is parsed into a UserBean with Gson, stored
							// on the application, and the rows are filled again; a null JSON
							// leaves the views as they were.
							if (isSucc) {
								JSONObject json = myApp.getProtocol()
										.fetchUserInfoLogout();

								if (json != null) {
									Gson gson = new Gson();
									UserBean useInfoVo = gson.fromJson(
											json.toString(), UserBean.class);
									myApp.setUseInfoVo(useInfoVo);
									setData();
								}
								return true;
							}
							return false;
						}
					});

		}
	}

	// 设置页面的数据部分
	public void setData() {
		// With no user stored, nothing is filled and no row gets a click listener; each call
		// replaces the listeners set by the previous call.
		if (myApp.getUseInfoVo() != null) {
			bitmapUtils.display(user_info_image_iv, myApp.getUseInfoVo()
					.getUser_icon());
			user_info_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					user_info_image_click();
				}
			});
			user_info_nickname_tv.setText(myApp.getUseInfoVo().getNickName());

			user_info_nickname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent userNickName = new Intent(UserInfoAct.this,
							UserInfoNickNameAct.class);
					startActivity(userNickName);

				}
			});

			user_info_grade_tv.setText(myApp.getUseInfoVo().getDegree());
			user_info_telephone_tv.setText(myApp.getUseInfoVo()
					.getMobilePhone());

			// 获取收货地址 的 默认选项
			List<AddressBean> list = myApp.getUseInfoVo()
					.getDeliver_address_array();
			// Shows the default address by matching its id against each address's id; the text
			// becomes province + area + city. For ids ["3","7"] and default "7", the second
			// entry's text is shown; if none match, the row keeps its earlier text.
			if (list.size() == 0) {
				user_info_address_tv.setText("未添加");
			} else {
				for (int i = 0; i < list.size(); i++) {
					AddressBean addressBean = list.get(i);
					if (addressBean.getId().equals(
							myApp.getUseInfoVo().getDeliver_address_default())) {

						user_info_address_tv.setText(addressBean.getProvince()
								+ addressBean.getArea() + addressBean.getCity());
					}
				}

			}

			user_info_address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(UserInfoAct.this,
							UserInfoAddressAct.class);
					intent.putExtra("fromActivity", "userInfo");
					intent.putExtra("agreeRecharge", "0");
					intent.putExtra("goodsId", "");
					intent.putExtra("goodsStage", "");

					startActivity(intent);
				}
			});

			// 默认银行卡 是否绑定 0 为未绑定
			List<UserBankBean> bankList = myApp.getUseInfoVo()
					.getDeliver_bank_array();
			// Only the list size matters here: an empty list shows not bound, and any card at all
			// shows bound.
			if (bankList.size() == 0) {
				user_info_bankcard_tv.setText("未绑定");
			} else {
				user_info_bankcard_tv.setText("已绑定");
			}

			user_info_bankcard.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(UserInfoAct.this,
							UserBankCardAct.class);
					startActivity(intent);
				}
			});

		}

	}

	// 添加照片之后 返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker dialog is closed first, so it is gone even when the user cancels.
		infoImageDlg.dismiss();
		// Zero is Activity.RESULT_CANCELED; a cancelled pick or crop leaves the avatar unchanged.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		case 10001:
		case 10002:
			String path = data.getStringExtra("CropperPhotoPath");
			// The server receives the value produced from the path by AppTools.GetImageStr, not
			// the path itself.
			String file = AppTools.GetImageStr(path);
			// The preview is set locally before the upload finishes, so the new avatar shows at
			// once even if the upload fails.
			if (path != null && path.length() > 0) {
				Bitmap bmp = ImageUtil.readBitMap(path);
				user_info_image_iv.setImageBitmap(bmp);
				refreshImage(file);

			}
			break;
		}
	}

	// 修得头像后，网络请求
	public void refreshImage(String path) {

		String user_id = "";
		// If reading the user id throws, the login screen is opened, but the upload below still
		// runs with the empty id.
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			final Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
		myApp.getProtocol().requestUserInfoIcon(context, true, "user_icon",
				path, user_id, new ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						// After a successful upload the full user is refetched, so the icon URL
						// and other fields come from the server rather than the local file.
						if (isSucc) {
							// 成功修得头像 刷新页面
							myApp.getProtocol().requestUserInfoLogin(context,
									true, "refresh", null, null,
									new ResultListener() {
										@Override
										public boolean OnResult(
												boolean isSucc,
												ResultListenerCodeEnum code) {
											if (isSucc) {
												JSONObject jsonObject = myApp
														.getProtocol()
														.fetchUserInfoLogin();

												if (jsonObject != null) {
													try {
														Gson gson = new Gson();
														// getJSONArray throws when the key is missing; the
														// catch below then skips both storing the user and
														// calling setData.
														JSONArray address_array = jsonObject
																.getJSONArray("deliver_address_array");
														List<AddressBean> addressList = new ArrayList<AddressBean>();
														for (int i = 0; i < address_array
																.length(); i++) {
															AddressBean bank = gson
																	.fromJson(
																			address_array
																					.getString(i),
																			AddressBean.class);
															addressList
																	.add(bank);
														}

														// The whole response, addresses included, is parsed
														// into the UserBean that replaces the stored user.
														UserBean userBean = gson
																.fromJson(
																		jsonObject
																				.toString(),
																		UserBean.class);
														myApp.setUseInfoVo(userBean);
														setData();
													} catch (Exception e) {
														e.printStackTrace();
													}

												}
											}
											return true;
										}
									});
						}
						return false;
					}
				});
	}

	/**
	 * 获取会员数目
	 */
	private void refreshLevelMember(String uid) {
		myApp.getProtocol().requestLevelMember(context, true,
				new ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject json = myApp.getProtocol()
									.fetchLevelMember();
							if (json != null) {
								ifCheck = json.optString("ifCheck");
								levelNumber = json.optString("levelNumber");
								maxTimes = json.optString("maxTimes");
								// Only the exact string "1" counts as verified; any other value,
								// including empty, shows not verified.
								if (ifCheck.equals("1")) {
									user_info_realName_tv.setText("已认证");
								} else {
									user_info_realName_tv.setText("未认证");
								}

								// The listener is attached only after a successful response with
								// JSON, so the real-name row does nothing until that data has
								// loaded.
								user_info_realName
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {

												if (levelNumber != null
														&& !"".equals(levelNumber)) {
													levelNum = Integer
															.valueOf(levelNumber);
												}

												// Users at level 0 or below get the membership
												// dialog and go no further. Otherwise, if they are
												// not yet verified, levelNum decides the next step.
												// For example, with levelNumber "0", maxTimes "5",
												// level 2 and ifCheck "0", levelNum becomes 0, so
												// the contact dialog showing "5" appears instead of
												// the verification screen.
												if (myApp.getUseInfoVo()
														.getLevel() <= 0) {
													Dialog ygMemberDlg = myApp
															.getDialogGetter()
															.getYgMemberDialog(
																	context);
													ygMemberDlg.show();
												}
												// 如果已经是 云购会员 则检测是否 已经
												// 实名认证
												else if (!ifCheck.equals("1")) {
													// 如果没有认证 检测 名额是否已经用完
													if (levelNum > 0) {
														Intent intent = new Intent(
																UserInfoAct.this,
																UserInfoRealName.class);
														// maxTimes is passed on so the verification screen
														// gets the value from this response.
														intent.putExtra(
																"maxTimes",
																maxTimes);
														startActivity(intent);
													}
													// 提示名额已经用完了
													else if (maxTimes != null
															&& !"".equals(maxTimes)) {
														// Shown only when maxTimes is non-empty; with no
														// slots left and no maxTimes, the click does
														// nothing.
														Dialog dialog = myApp
																.getDialogGetter()
																.getContactDialog(
																		myApp,
																		getResources()
																				.getString(
																						R.string.call_phone),
																		maxTimes,
																		context);
														dialog.show();
													}
												}
											}
										});
							}
						}

						// The callback returns true whether or not the request succeeded.
						return true;
					}
				});
	}

}
