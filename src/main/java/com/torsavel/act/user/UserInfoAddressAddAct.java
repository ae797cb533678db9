/*
 * Adds or edits a delivery address that also carries optional payment-account fields, and requires
 * an SMS code before it saves. onCreate reads the intent extras, builds the views and the bottom
 * region dialog, then initData fills the fields and wires every click handler. The region is
 * picked in three cascading levels (province, city, area); the shared type field decides which
 * level requestArea fetches and how the reply is parsed. Saving validates the form, verifies the
 * code with refreshCode(false), submits through refresh(true), reloads the user info and finishes
 * with result 10012. Requesting a code starts a 120-second countdown that is stored in
 * preferences, so it resumes if the screen is reopened.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavel.AppTools;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.MyHttpCache.ResultListener;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.AreaBean;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货地址
 */
public class UserInfoAddressAddAct extends MyActivity implements View.OnClickListener {

	/**
	 * Held as a field so anonymous listeners and the adapter can use it; it is also cast to
	 * MyActivity to show and hide the progress dialog.
	 */
	private Context context = this;

	private TextView user_add_address_telephone, user_add_address_tv_area, user_add_address_alipay, user_add_address_delete;
	private EditText user_add_address_name, user_add_address_code, user_add_address_info, user_add_address_alipay_name;
	private LinearLayout user_add_address_area, user_add_address_save,user_add_linear;
	private TextView user_add_address_getcode;
	private ImageView user_add_address_default;

	/**
	 * Names of the chosen region levels; they are joined for the area label and sent one by one to
	 * the server in refresh.
	 */
	private String pro = "";
	private String city = "";
	private String area = "";
	/**
	 * Each list backs one adapter by reference, so requestArea clears and refills these same
	 * objects rather than replacing them.
	 */
	private List<AreaBean> provinceList = new ArrayList<AreaBean>();
	private List<AreaBean> cityList = new ArrayList<AreaBean>();
	private List<AreaBean> areaList = new ArrayList<AreaBean>();

	private boolean isKeyBoardShowing = false;
	/**
	 * Server ids of the chosen levels; the id of one level is sent as the parent id when the next
	 * level is fetched.
	 */
	private int pro_code = 0;
	private int city_code = 0;
	private int area_code = 0;
	/**
	 * Region level that requestArea fetches next: 0 provinces, 1 cities of pro_code, 2 areas of
	 * city_code.
	 */
	private int type = 0;
	private ListView pListView, cListView, aListView;
	private BaseAdapter pAdapter;
	private BaseAdapter cAdapter;
	private BaseAdapter aAdapter;
	private Dialog areaDialog = null;

	private View v_divide;

	/**
	 * Becomes true after the first successful region reply, so reopening the dialog does not fetch
	 * again; after a failed request it stays false and the next open retries.
	 */
	private boolean isRequestArea = false;
	/**
	 * Copied from the inputs on each get-code or save click; refresh sends these values.
	 */
	private String new_address_name, new_address_phone, new_address_detail, new_address_provice, new_address_id, new_address_is_default,new_address_alipay,new_address_alipay_name;
	/**
	 * Toggled between "0" and "1" by the default checkbox, and copied into new_address_is_default
	 * on each toggle.
	 */
	private String isDefault = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_address_add);
		// A non-empty new_address_id means edit mode, and addressBean then supplies the values to
		// prefill.
		this.new_address_id = getIntent().getStringExtra("new_address_id");
		this.new_address_is_default = getIntent().getStringExtra("new_address_is_default");
		this.addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");

		// initView must run before initData and initAreaDialog, because both of them use the view
		// fields it assigns.
		initBarView();
		initView();
		initAreaDialog();
		initData();
	}

	public void initBarView() {
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("收货地址");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Goes back to MainAct2 showing its home fragment; CLEAR_TOP with SINGLE_TOP reuses an
		// existing instance and drops the activities above it.
		Button head_right_but = (Button) findViewById(R.id.actionbar_btn_right);
		head_right_but.setBackgroundResource(R.drawable.home_icon);
		head_right_but.setVisibility(View.VISIBLE);
		head_right_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "home");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		});
	}

	// 初始化控件
	public void initView() {

		user_add_address_name = (EditText) findViewById(R.id.user_add_address_name);
		user_add_address_area = (LinearLayout) findViewById(R.id.user_add_address_area);
		user_add_address_tv_area = (TextView) findViewById(R.id.user_add_address_tv_area);
		user_add_address_info = (EditText) findViewById(R.id.user_add_address_info);

		user_add_address_telephone = (EditText) findViewById(R.id.user_add_address_telephone);
		user_add_address_alipay = (EditText) findViewById(R.id.user_add_address_alipay);
		user_add_address_alipay_name = (EditText) findViewById(R.id.user_add_address_alipay_name);
		
		
		user_add_address_getcode = (TextView) findViewById(R.id.user_add_address_getcode);
		user_add_address_code = (EditText) findViewById(R.id.user_add_address_code);

		// Resumes a running countdown. The last send time is stored in milliseconds, and 0 means
		// no code was sent. For example, a code sent 45 s ago gives s = 45, so the button stays
		// disabled and runTimer(75) starts.
		long last_time = SharedPreferencesUtil.getLong(GlobalConfig.APP, "sms_code", 0l, context);
		if (last_time > 0) {
			long s = (System.currentTimeMillis() - last_time) / 1000;
			if (s < 120) {
				user_add_address_getcode.setClickable(false);
				runTimer((int) (120 - s));
			}
		}

		user_add_linear = (LinearLayout) findViewById(R.id.user_add_linear);
		
		user_add_address_default = (ImageView) findViewById(R.id.user_add_address_default);
		user_add_address_delete = (TextView) findViewById(R.id.user_add_address_delete);
		user_add_address_save = (LinearLayout) findViewById(R.id.user_add_address_save);
	}

	private AddressBean addressBean;

	private void initData() {
		// Edit mode fills every field from the passed AddressBean.
		if (AppTools.checkStringNoNull(this.new_address_id)) {
			this.user_add_address_name.setText(addressBean.getName());
			this.pro = addressBean.getProvince();
			this.city = addressBean.getCity();
			this.area = addressBean.getArea();
			this.user_add_address_tv_area.setText(this.pro + this.city + this.area);
			this.user_add_address_info.setText(addressBean.getDetail());
			this.user_add_address_telephone.setText(addressBean.getPhone());
			this.user_add_address_alipay.setText(addressBean.getAlipay());
			this.user_add_address_alipay_name.setText(addressBean.getZfbName());
			this.user_add_linear.setVisibility(View.VISIBLE);
		} else {
			this.user_add_linear.setVisibility(View.GONE);
		}
		
		// This check overrides the visibility set just above: the default-address row shows only
		// when this address is not the current default and the user already has at least one saved
		// address.
		if (!"1".equals(this.new_address_is_default) && this.myApp.getUseInfoVo().getDeliver_address_array().size()>0) {
			this.user_add_linear.setVisibility(View.VISIBLE);
		}else{
			this.user_add_linear.setVisibility(View.GONE);
		}
		
		// An empty default-flag extra hides the delete button.
		if (new_address_is_default.equals("")) {
			this.user_add_address_delete.setVisibility(View.GONE);
		}

		// 选择地区
		this.user_add_address_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens at once. Regions are fetched only while no request has
				// succeeded yet; on the first open type is 0, so provinces are loaded.
				areaDialog.show();
				if (!isRequestArea) {
					requestArea();
				}
			}
		});
		// 清空验证码
		this.user_add_address_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard state is tracked only by the local flag. When it is set and the
				// field has text, a tap hides the keyboard (flag 2 is HIDE_NOT_ALWAYS); otherwise
				// the tap clears the field and sets the flag.
				if (isKeyBoardShowing && user_add_address_code.getText().toString().length() > 0) {
					if (getWindow().peekDecorView() != null) {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
						isKeyBoardShowing = false;
					}
				} else {
					user_add_address_code.getText().clear();
					isKeyBoardShowing = true;
				}
			}
		});
		// 获取验证码
		this.user_add_address_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the same checks as save, in the same order but without the code field, and
				// shows a toast for the first check that fails.
				new_address_name = user_add_address_name.getText().toString();
				new_address_phone = user_add_address_telephone.getText().toString();
				new_address_detail = user_add_address_info.getText().toString();
				new_address_provice = user_add_address_tv_area.getText().toString();
				new_address_alipay = user_add_address_alipay.getText().toString();
				new_address_alipay_name = user_add_address_alipay_name.getText().toString();

				if (!new_address_name.equals("") && new_address_name != null) {
					if (new_address_provice != null &&  !"".equals(new_address_provice) ) {
						if (!new_address_detail.equals("") && new_address_detail != null) {
							if (!AppTools.checkStringNoNull(new_address_phone)) {
								myApp.showToastInfo(getString(R.string.register_phone));
							} else if (!AppTools.chekPhone(new_address_phone)) {
								myApp.showToastInfo(getString(R.string.user_add_address_phone));
							}else if (AppTools.checkStringNoNull(new_address_alipay) && !AppTools.checkStringNoNull(new_address_alipay_name)) {
								myApp.showToastInfo(getString(R.string.user_add_address_alipay_name));
							}
								else {

								// Taps are ignored while the countdown runs; otherwise the old
								// code is cleared before a new one is requested.
								if (!isTimerRun) {
									//清空验证码
									user_add_address_code.getText().clear();
									refreshCode(true);
								}
							}
						} else {
							myApp.showToastInfo(getString(R.string.user_add_address_detail));
						}
					} else {
						myApp.showToastInfo(getString(R.string.user_add_address_provice));
					}
				} else {
					myApp.showToastInfo(getString(R.string.user_add_address_name));
				}
			}
		});
		// 是否默认地址
		user_add_address_default.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Switches the icon and the flag together, so the icon always matches the value
				// that refresh sends.
				if (isDefault.equals("1")) {
					user_add_address_default.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
					isDefault = "0";
					new_address_is_default = isDefault;
				} else {
					user_add_address_default.setBackgroundResource(R.drawable.cart_pay_balance_checked);
					isDefault = "1";
					new_address_is_default = isDefault;
				}
			}
		});

		// 删除地址
		user_add_address_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the action "del_address" and the address id are sent. On success, a
				// user-info refresh starts and its result is ignored; the deleted id is returned
				// with result code 10099 and the screen closes. On failure only a toast is shown.
				myApp.getProtocol().requestUserInfoAddress(context, true, "del_address", null, null, null, null, null, null, null, new_address_id, null, null, null, null, null, new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							myApp.getProtocol().requestUserInfoLogout(context, false, "refresh", null, null, new MyHttpCache.ResultListener() {
								@Override
								public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
									return isSucc;
								}
							});

							myApp.showToastInfo("地址删除成功");
							
			    			Intent intent = new Intent();
			    			intent.putExtra("addressId", new_address_id);
			    			setResult(10099, intent);
			    			
							finish();
							return true;
						} else {
							myApp.showToastInfo("地址删除失败");
						}
						return false;
					}
				});
			}
		});

		// 保存地址
		this.user_add_address_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the same fields as the get-code handler, plus the typed SMS code.
				new_address_name = user_add_address_name.getText().toString();
				new_address_phone = user_add_address_telephone.getText().toString();
				new_address_detail = user_add_address_info.getText().toString();
				new_address_provice = user_add_address_tv_area.getText().toString();
				new_address_alipay = user_add_address_alipay.getText().toString();
				new_address_alipay_name = user_add_address_alipay_name.getText().toString();
				String smscode = user_add_address_code.getText().toString();
				if (!new_address_name.equals("") && new_address_name != null) {
					if (new_address_provice != null &&  !"".equals(new_address_provice) ) {
						if (!new_address_detail.equals("") && new_address_detail != null) {
							if (!AppTools.checkStringNoNull(new_address_phone)) {
								myApp.showToastInfo(getString(R.string.register_phone));
							} else if (!AppTools.chekPhone(new_address_phone)) {
								myApp.showToastInfo(getString(R.string.user_add_address_phone));
							}else if (AppTools.checkStringNoNull(new_address_alipay) && !AppTools.checkStringNoNull(new_address_alipay_name)) {
								myApp.showToastInfo(getString(R.string.user_add_address_alipay_name));
							}else if (smscode.equals("") || smscode == null) {
								myApp.showToastInfo(getString(R.string.modifytelphone_identifyingcode));
							} else {
								// Save stays disabled while the requests run, which blocks repeat
								// submits. Each failure path in refreshCode and refresh makes it
								// clickable again, and success finishes the screen.
								user_add_address_save.setClickable(false);
								refreshCode(false);
							}
						} else {
							myApp.showToastInfo(getString(R.string.user_add_address_detail));
						}
					} else {
						myApp.showToastInfo(getString(R.string.user_add_address_provice));
					}
				} else {
					myApp.showToastInfo(getString(R.string.user_add_address_name));
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public void refresh(boolean update) {
		((MyActivity) context).showProgressDialog();
		myApp.getProtocol().requestUserInfoAddress(context, update, "add_address", new_address_name, new_address_phone, pro, city, area, "", new_address_detail, null, null, new_address_id, new_address_is_default,new_address_alipay, new_address_alipay_name,new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();
				if (isSucc) {
					myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								JSONObject json = myApp.getProtocol().fetchUserInfoLogin();
								if (json != null) {
									if (1 == json.optInt("res_code")) {
										setResult(10012);
										finish();
										return true;
									} else {
										myApp.showToastInfo(json.optString("res_msg"));
										user_add_address_save.setClickable(true);
										return false;
									}
								}
								return true;
							}
							user_add_address_save.setClickable(true);
							return false;
						}
					});
					return true;
				}
				user_add_address_save.setClickable(true);
				return false;
			}
		});
	}

	// // =================================计算时间====================================
	private Timer timer = null;
	/**
	 * True from runTimer until the countdown reaches zero; the get-code handler checks it before
	 * sending.
	 */
	private boolean isTimerRun = false;
	private int time = 120;

	/**
	 * The TimerTask runs on the timer's own thread after 1 s and then every 1 s. It only
	 * decrements time and posts a message, so the label is updated on the UI thread.
	 */
	private void runTimer(int t) {
		time = t;
		timer = new Timer();
		isTimerRun = true;
		user_add_address_getcode.setTextColor(getResources().getColor(R.color.app_color));
		setLavetime(time);
		timer.schedule(new TimerTask() {
			public void run() {
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};

	/**
	 * For example, runTimer(3) shows "3秒", then "2秒" and "1秒"; at 0 it cancels the timer, clears
	 * isTimerRun, makes the button clickable and shows the resend text.
	 */
	private void setLavetime(int time) {
		if (time > 0) {
			user_add_address_getcode.setText(new StringBuilder(String.valueOf(time)).append("秒").toString());
		} else {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			user_add_address_getcode.setClickable(true);
			user_add_address_getcode.setText(getText(R.string.register_codeagain_down));
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer and removes queued messages, so no label update runs after the
		// activity is gone.
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Sends the code to the mobile number stored in the user info, not the number typed in the
	 * form. isSeed true sends an empty code to request a new one; false sends the typed code for
	 * checking under "add_address". A successful send stores the time and starts the 120 s
	 * countdown; a successful check calls refresh(true).
	 */
	public void refreshCode(boolean isSeed) {
		((MyActivity) context).showProgressDialog();
		myApp.getProtocol().requestCodeInfo(context, true, "sms", myApp.getUseInfoVo().getMobilePhone(), isSeed ? "" : user_add_address_code.getText().toString(), "add_address", null, null, null, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();
				if (isSucc) {
					if (isSeed) {
						SharedPreferencesUtil.putLong(GlobalConfig.APP, "sms_code", System.currentTimeMillis(), context);
						runTimer(120);
						return false;
					} else {

						refresh(true);
					}
					return true;
				}
				if (!isSeed) {
					user_add_address_save.setClickable(true);
				}
				return false;
			}
		});
	}

	@SuppressLint("InflateParams")
	private void initAreaDialog() {
		areaDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_area, null);

		pListView = (ListView) view.findViewById(R.id.list_erea_p);
		cListView = (ListView) view.findViewById(R.id.list_erea_c);
		aListView = (ListView) view.findViewById(R.id.list_erea_a);
		v_divide = view.findViewById(R.id.dialog_area_divide);

		pAdapter = new AreaAdapter(provinceList);
		cAdapter = new AreaAdapter(cityList);
		aAdapter = new AreaAdapter(areaList);

		pListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only the tapped province is marked with status 1. Its id and name are stored,
				// type moves to 1, the area label is cleared, and its cities are fetched.
				for (AreaBean bean : provinceList) {
					bean.setStatus(0);
				}
				provinceList.get(arg2).setStatus(1);

				pro_code = provinceList.get(arg2).getId();
				pro = provinceList.get(arg2).getName();
				type = 1;
				// 当数据改变时先清空显示的数据
				user_add_address_tv_area.setText("");
				pAdapter.notifyDataSetChanged();
				requestArea();
			}
		});

		cListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				for (AreaBean vo : cityList) {
					vo.setStatus(0);
				}
				cityList.get(arg2).setStatus(1);

				// area_code is reset because the chosen city changed; type 2 makes requestArea
				// fetch this city's areas.
				city_code = cityList.get(arg2).getId();
				city = cityList.get(arg2).getName();

				area_code = 0;

				type = 2;
				// 当数据改变时先清空显示的数据
				user_add_address_tv_area.setText("");
				cAdapter.notifyDataSetChanged();
				requestArea();
			}
		});

		aListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				for (AreaBean bean : areaList) {
					bean.setStatus(0);
				}
				// The last level completes the choice: the label becomes pro + city + area and the
				// dialog closes.
				areaList.get(arg2).setStatus(1);
				area_code = areaList.get(arg2).getId();
				area = areaList.get(arg2).getName();
				aAdapter.notifyDataSetChanged();
				user_add_address_tv_area.setText(pro + city + area);
				areaDialog.dismiss();
			}
		});
		pListView.setAdapter(pAdapter);
		cListView.setAdapter(cAdapter);
		aListView.setAdapter(aAdapter);

		Window window = areaDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);
		areaDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Shows one region list and gives rows with status 1 a gray background, so the current choice
	 * at each level stands out.
	 */
	protected class AreaAdapter extends BaseAdapter {

		class ViewHolder {
			TextView tv_name;
			LinearLayout ll_item;
		}

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		protected List<AreaBean> list2;

		/**
		 * Keeps the list reference, so the clear-and-add in requestArea shows up after
		 * notifyDataSetChanged.
		 */
		private AreaAdapter(List<AreaBean> list) {
			this.list2 = list;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag instead of looking up the
			// views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_area_listitem, null);

				holder.tv_name = (TextView) convertView.findViewById(R.id.itemlist_area_tv);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.itemlist_area_ll);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Guards against binding a row while the backing list is empty.
			if (list2.size() > 0) {
				holder.tv_name.setText(list2.get(position).getName());
				if (list2.get(position).getStatus() == 1) {
					holder.ll_item.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
				} else {
					holder.ll_item.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
			return convertView;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
        myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {
                    JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
                    if (json != null) {
                        Gson gson = new Gson();
                        UserBean useInfoVo = gson.fromJson(json.toString(), UserBean.class);
                        myApp.setUseInfoVo(useInfoVo);
                    }
                    return true;
                }
                return false;
            }
        });
	}

	private void requestArea() {
		// Maps the level to the request: provinces use "p" with parent "0", cities "c" with
		// pro_code, and areas "a" with city_code.
		String datatype = "p", subid = "0";
		if (type == 0) {
			datatype = "p";
		} else if (type == 1) {
			datatype = "c";
			subid = String.valueOf(pro_code);
		} else if (type == 2) {
			datatype = "a";
			subid = String.valueOf(city_code);
		}
		((MyActivity) context).showProgressDialog();
		myApp.getProtocol().requestUserArea(context, true, datatype, subid, new ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();

				try {
					if (isSucc) {
						JSONObject rootObject = myApp.getProtocol().fetchUserArea();
						Gson gson = new Gson();
						// A successful reply is parsed by the current type, and the matching list
						// is refilled in place.
						isRequestArea = true;
						if (type == 0) {
							JSONArray array = rootObject.getJSONArray("province_list");
							provinceList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.get(i).toString(), AreaBean.class);
								provinceList.add(vo);
							}
							pAdapter.notifyDataSetChanged();
							return true;
						} else if (type == 1) {
							JSONArray array = rootObject.getJSONArray("city_list");
							// A new city list also empties the area list, so areas of the previous
							// city disappear, and the divider becomes visible.
							cityList.clear();
							areaList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.getString(i), AreaBean.class);
								cityList.add(vo);
							}
							cAdapter.notifyDataSetChanged();
							aAdapter.notifyDataSetChanged();
							v_divide.setVisibility(View.VISIBLE);
							return true;
						} else {
							JSONArray array = rootObject.getJSONArray("area_list");
							areaList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.getString(i), AreaBean.class);
								areaList.add(vo);
							}
							aAdapter.notifyDataSetChanged();
							return true;
						}
					}
					return false;
				} catch (JSONException e) {
				}
				// A JSONException, for example a missing list key, is thrown before the list is
				// cleared; it is caught, and the callback returns true.
				return true;
			}
		});
	}
}
