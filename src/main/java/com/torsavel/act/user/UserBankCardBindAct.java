/*
 * Collects a bank card's holder name, bank, card number, branch and province/city/district,
 * validates them, and saves the card as new or as an edit of the card passed in, gated by an SMS
 * code. Both the "get code" tap and the submit tap go through refreshData: a null smscode means
 * "send a code" and starts a 120-second countdown, while a typed code leads to requestBank or
 * requestUpdateBank depending on the "isAdd" extra. The area picker is a bottom dialog whose three
 * lists requestArea fills level by level, steered by the shared type field. After a save, the user
 * profile is fetched again and stored before the screen closes.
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
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavel.AppTools;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache.ResultListener;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.bean.AreaBean;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBankCardBindAct extends MyActivity {

	/**
	 * Used for dialogs and protocol calls, and cast to MyActivity to show and hide the progress
	 * dialog.
	 */
	private Context context = this;
	/**
	 * The three area lists and their adapters are built in initAreaDialog; each adapter wraps one
	 * of provinceList, cityList or areaList below.
	 */
	private ListView aListView;
	private ListView pListView;
	private ListView cListView;
	private BaseAdapter aAdapter;
	private BaseAdapter pAdapter;
	private BaseAdapter cAdapter;
	private RelativeLayout rl_area;
	private TextView tv_area;
	/**
	 * Area level for the next requestArea call: 0 provinces, 1 cities of pro_code, 2 districts of
	 * city_code. The response callback reads it again to pick which list to fill, so it must not
	 * change while a request is pending.
	 */
	private int type = 0;
	/**
	 * Set after the first successful area response, so reopening the dialog does not fetch the
	 * province list again.
	 */
	private boolean isRequestArea = false;
	/**
	 * Ids of the chosen province, city and district; pro_code and city_code become the subid of
	 * the next area request.
	 */
	private int pro_code = 0;
	private int city_code = 0;
	private int area_code = 0;
	/**
	 * "no" means this screen edits userBankBean; any other value adds a new card.
	 */
	private String isAddBank;
	/**
	 * Names of the chosen area parts; they are joined for tv_area and sent with the card.
	 */
	private String pro = "";
	private String city = "";
	private String area = "";
	private Dialog areaDialog = null;
	private UserBankBean userBankBean;
	private LinearLayout user_add_linear;

	private EditText addBank_name, addBank_et_bankNO, addBank_et_bankDital;// 持卡人名字,银行卡号,支行名称
	private String bankNo;
	private TextView addBank_tv_bank, withdraw_tv_getCode;
	private RelativeLayout add_rl_bank;
	private String bankname, bankDetail, smscode, realName;
	private View v_divide;
	private EditText withdraw_et_identifyingcode;
	private Dialog bankSelectDlg;
	private List<String> banks;
	/**
	 * Set by the code field's focus listener and flipped by taps on it, so a second tap on a
	 * filled field hides the keyboard.
	 */
	private boolean isKeyBoardShowing=false;//键盘是否显示,用于处理验证码
	/**
	 * "1" or "0"; sent as a string when adding and parsed to an int when updating.
	 */
	private String isDefault="0";
	private ImageView card_default;
	
	private List<String> bankList;
	private List<AreaBean> provinceList = new ArrayList<AreaBean>();
	private List<AreaBean> cityList = new ArrayList<AreaBean>();
	private List<AreaBean> areaList = new ArrayList<AreaBean>();
	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_user_bankcardbind);
		// Read before initView, which branches on it.
		isAddBank = getIntent().getStringExtra("isAdd");
		userBankBean = (UserBankBean) getIntent().getSerializableExtra("userBankBean");
		initBarView();

		initView();
		// The area row's click listener shows areaDialog, so the dialog has to exist before the
		// user can tap; building it at the end of onCreate is enough.
		initAreaDialog();
	}

	// ====处理验证码相关
	private String phone;
	private Timer timer = null;
	private boolean isTimerRun = false;
	/**
	 * Seconds left in the resend countdown; 2 * 60 gives 120.
	 */
	private int time = 2 * 60;

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_bartitle = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_bartitle.setText("银行卡");
	}

	// 初始化控件
	private void initView() {
		addBank_name = (EditText) findViewById(R.id.addBank_name);
		addBank_tv_bank = (TextView) findViewById(R.id.addBank_tv_bank);
		add_rl_bank = (RelativeLayout) findViewById(R.id.add_rl_bank);
		addBank_et_bankNO = (EditText) findViewById(R.id.addBank_et_bankNO);
		addBank_et_bankDital = (EditText) findViewById(R.id.addBank_et_bankDital);
		rl_area = (RelativeLayout) findViewById(R.id.add_rl_area);
		tv_area = (TextView) findViewById(R.id.addBank_tv_area);
		
		//是否默认
		user_add_linear = (LinearLayout) findViewById(R.id.user_add_linear);
		card_default = (ImageView) findViewById(R.id.card_default);
		
		// The default-card toggle is shown only when the user already has saved cards; with none,
		// the add path forces isDefault to "1".
		if (myApp.getUseInfoVo().getDeliver_bank_array().size() > 0) {
			user_add_linear.setVisibility(View.VISIBLE);
		} else {
			user_add_linear.setVisibility(View.GONE);
		}
		
		card_default.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips between "1" and "0" and swaps the checkbox image to match.
				if (isDefault.equals("1")) {
					card_default.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
					isDefault = "0";
				} else {
					card_default.setBackgroundResource(R.drawable.cart_pay_balance_checked);
					isDefault = "1";
				}
			}
		});
		

		rl_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				areaDialog.show();
				// On first open type is still 0, so this loads the province list.
				if (!isRequestArea) {
					requestArea();
				}
			}
		});

		// 初始化控件
		withdraw_et_identifyingcode = (EditText) findViewById(R.id.withdraw_et_identifyingcode);
		withdraw_et_identifyingcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on a field that already has text while the keyboard is up hides the
				// keyboard; any other tap empties the field and marks the keyboard as shown.
				if (isKeyBoardShowing && withdraw_et_identifyingcode.getText().toString().length() > 0) {
					if (UserBankCardBindAct.this.getWindow().peekDecorView() != null) {
				        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        inputmanger.hideSoftInputFromWindow(UserBankCardBindAct.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				        
				        isKeyBoardShowing=false;
				    }
				}else {
					withdraw_et_identifyingcode.getText().clear();
					
					isKeyBoardShowing=true;
				}
			}
		});
		
		withdraw_et_identifyingcode.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isKeyBoardShowing=true;
				} else {
					isKeyBoardShowing=false;
				}
			}
		});

		withdraw_tv_getCode = (TextView) findViewById(R.id.withdraw_tv_getCode);
		withdraw_tv_getCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read before the timer check so the shared fields hold current
				// input even when the tap is ignored.
				realName = addBank_name.getText().toString();
				bankname = addBank_tv_bank.getText().toString();
				bankNo = addBank_et_bankNO.getText().toString();
				bankDetail = addBank_et_bankDital.getText().toString();
				// Taps during a running countdown do nothing.
				if (isTimerRun) {
					return;
				}
				// A null smscode tells refreshData's callback that this call only sends a code,
				// not a save.
				smscode = null;
				withdraw_et_identifyingcode.getText().clear();

				if (!AppTools.checkStringNoNull(realName)) {
					myApp.showToastInfo("持卡人名称不能为空!");
					return;
				}
				
				if (!AppTools.checkStringNoNull(bankname)) {
					myApp.showToastInfo("银行名称不能为空!");
					return;
				}
				
				if (!AppTools.checkStringNoNull(bankNo)) {
					myApp.showToastInfo("银行卡号不能为空!");
					return;
				}
				// Together these accept card numbers of 13 to 20 characters; for example, 12
				// characters fail the second check and 20 characters pass both.
				if (bankNo.length()>20) {
					myApp.showToastInfo("银行卡号最多为19位!");
					return;
				}
				if (bankNo.length()<13) {
					myApp.showToastInfo("银行卡号最少为13位!");
					return;
				}

				if (!AppTools.checkStringNoNull(bankDetail)) {
					myApp.showToastInfo("支行名称不能为空!");
					return;
				}

				// The area text is empty until a district is picked, because choosing a province
				// or city clears it.
				if (!AppTools.checkStringNoNull(tv_area.getText().toString())) {
					myApp.showToastInfo("所在地区不能为空!");
					return;
				}
				refreshData();

			}
		});

		// 恢复验证码倒计时(上次发送不足两分钟时继续倒计时)
		long last_time = SharedPreferencesUtil.getLong(GlobalConfig.APP, "sms_code", 0, context);
		if (last_time > 0) {
			long now_time = System.currentTimeMillis();
			long result = now_time - last_time;

			if ((result / 1000) < 2 * 60) {
				// This comes after setOnClickListener, which makes the view clickable again, so it
				// stays disabled until setLavetime re-enables it at zero.
				withdraw_tv_getCode.setClickable(false);
				runTimer((int) (2 * 60 - (result / 1000)));
			}
		}

		Button addBank_btn = (Button) findViewById(R.id.addBank_btn);
		add_rl_bank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing true fetches the bank name list on every tap.
				requestBankList(true);
			}
		});

		// In edit mode the form is prefilled from userBankBean before the submit handler is
		// attached.
		if (isAddBank.equals("no")) {
			setCardData();
			addBank_btn.setOnClickListener(new OnClickListener() {
				// 提交银行卡
				@Override
				public void onClick(View v) {
					realName = addBank_name.getText().toString();
					bankname = addBank_tv_bank.getText().toString();
					bankNo = addBank_et_bankNO.getText().toString();
					bankDetail = addBank_et_bankDital.getText().toString();
					// Taken from the field, so it is never null here and refreshData takes the
					// save branch; an empty code is rejected below.
					smscode = withdraw_et_identifyingcode.getText().toString();
					
					if (!AppTools.checkStringNoNull(realName)) {
						myApp.showToastInfo("持卡人名称不能为空!");
						return;
					}
					if (!AppTools.checkStringNoNull(bankname)) {
						myApp.showToastInfo("银行名称不能为空!");
						return;
					}
					if (!AppTools.checkStringNoNull(bankNo)) {
						myApp.showToastInfo("银行卡号不能为空!");
						return;
					}
					if (bankNo.length()>20) {
						myApp.showToastInfo("银行卡号最多为19位!");
						return;
					}
					if (bankNo.length()<13) {
						myApp.showToastInfo("银行卡号最少为13位!");
						return;
					}
					if (!AppTools.checkStringNoNull(bankDetail)) {
						myApp.showToastInfo("支行名称不能为空!");
						return;
					}
					if (!AppTools.checkStringNoNull(tv_area.getText().toString())) {
						myApp.showToastInfo("所在地区不能为空!");
						return;
					}
					if (!AppTools.checkStringNoNull(smscode)) {
						myApp.showToastInfo("验证码不能为空!");
						return;
					}
					// Blocks double submits; the button is re-enabled by the failure branches in
					// refreshData and in the add or update callbacks.
					addBank_btn.setClickable(false);
					refreshData();
				}
			});
		} else {
			addBank_btn.setOnClickListener(new OnClickListener() {
				// 提交银行卡
				@Override
				public void onClick(View v) {
					realName = addBank_name.getText().toString();
					bankname = addBank_tv_bank.getText().toString();
					bankNo = addBank_et_bankNO.getText().toString();
					bankDetail = addBank_et_bankDital.getText().toString();
					smscode = withdraw_et_identifyingcode.getText().toString();

					
					// A user's first card is always sent as the default.
					if(myApp.getUseInfoVo().getDeliver_bank_array().size() == 0){
						isDefault = "1";
					}
					
					
					if (!AppTools.checkStringNoNull(realName)) {
						myApp.showToastInfo("持卡人名称不能为空!");
						return;
					}
					if (!AppTools.checkStringNoNull(bankname)) {
						myApp.showToastInfo("银行名称不能为空!");
						return;
					}
					if (!AppTools.checkStringNoNull(bankNo)) {
						myApp.showToastInfo("银行卡号不能为空!");
						return;
					}
					if (bankNo.length()>20) {
						myApp.showToastInfo("银行卡号最多为19位!");
						return;
					}
					if (bankNo.length()<13) {
						myApp.showToastInfo("银行卡号最少为13位!");
						return;
					}
					if (!AppTools.checkStringNoNull(bankDetail)) {
						myApp.showToastInfo("支行名称不能为空!");
						return;
					}
					if (!AppTools.checkStringNoNull(tv_area.getText().toString())) {
						myApp.showToastInfo("所在地区不能为空!");
						return;
					}
					if (!AppTools.checkStringNoNull(smscode)) {
						myApp.showToastInfo("验证码不能为空!");
						return;
					}
					addBank_btn.setClickable(false);
					refreshData();
				}
			});
		}

	}

	// 更新卡数据
	public void setCardData() {
		// An edited card that is already the default hides the toggle, so it cannot be unset here.
		if (userBankBean.getIsDefault().equals("1")) {
			user_add_linear.setVisibility(View.GONE);
		} else {
			user_add_linear.setVisibility(View.VISIBLE);
		}
		
		isDefault = userBankBean.getIsDefault();
		// The stored area names are kept, so a save without reopening the picker sends the card's
		// existing province, city and district.
		pro = userBankBean.getProvince();
		city = userBankBean.getCity();
		area = userBankBean.getArea();
		addBank_name.setText(userBankBean.getRealName());
		addBank_tv_bank.setText(userBankBean.getBankName());
		addBank_et_bankNO.setText(userBankBean.getCardNo());
		addBank_et_bankDital.setText(userBankBean.getBankSubName());
		tv_area.setText(userBankBean.getProvince() + userBankBean.getCity() + userBankBean.getArea());
	}

	// 网络请求,银行列表
	public void requestBankList(boolean update) {
		// Runs when update is true or when fetchBank returns null; otherwise nothing happens.
		if ((update) || (myApp.getProtocol().fetchBank() == null)) {
			myApp.getProtocol().requestBankNameList(context, true, new ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {

						JSONObject jsonObject = myApp.getProtocol().fetchBankNameList();
						if (jsonObject != null) {
							try {
								// Each response builds a fresh bank list and dialog; choosing a
								// row copies that name into the bank field and closes the dialog.
								JSONArray array = jsonObject.getJSONArray("banknames");
								banks = new ArrayList<String>();
								for (int i = 0; i < array.length(); i++) {
									String bankName = array.getString(i);
									banks.add(bankName);

								}
								bankSelectDlg = myApp.getDialogGetter().getBankSelectDialog(context, new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										addBank_tv_bank.setText(banks.get(position));
										bankSelectDlg.dismiss();
									}
								}, getString(R.string.withdraw_bank), banks.toArray());
								bankSelectDlg.show();
								return true;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						return true;
					}
					return true;
				}
			});
		}
	}

	// 弹出框初始化
	@SuppressLint("InflateParams")
	private void initAreaDialog() {
		// A bottom sheet with three side-by-side lists, kept for the life of the screen and shown
		// again on each tap of the area row.
		areaDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_area, null);

		pListView = (ListView) view.findViewById(R.id.list_erea_p);
		cListView = (ListView) view.findViewById(R.id.list_erea_c);
		aListView = (ListView) view.findViewById(R.id.list_erea_a);
		v_divide = view.findViewById(R.id.dialog_area_divide);
		pAdapter = new AreaAdapter(provinceList);
		cAdapter = new AreaAdapter(cityList);
		aAdapter = new AreaAdapter(areaList);

		// Marks only the tapped province with status 1, stores its id and name, clears the area
		// text so an unfinished choice fails validation, and loads that province's cities.
		pListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				for (AreaBean vo : provinceList) {
					vo.setStatus(0);
				}
				provinceList.get(position).setStatus(1);
				pro_code = provinceList.get(position).getId();
				pro = provinceList.get(position).getName();
				type = 1;
				tv_area.setText("");
				pAdapter.notifyDataSetChanged();
				requestArea();
			}
		});

		// Choosing a city also resets area_code, since any earlier district belonged to another
		// city.
		cListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				for (AreaBean vo : cityList) {
					vo.setStatus(0);
				}
				cityList.get(position).setStatus(1);
				city_code = cityList.get(position).getId();
				city = cityList.get(position).getName();
				area_code = 0;
				type = 2;
				tv_area.setText("");
				cAdapter.notifyDataSetChanged();
				requestArea();
			}
		});

		// Choosing a district completes the selection: tv_area gets province + city + district and
		// the dialog closes.
		aListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (AreaBean area : areaList) {
					area.setStatus(0);
				}
				areaList.get(position).setStatus(1);
				area_code = areaList.get(position).getId();
				area = areaList.get(position).getName();
				aAdapter.notifyDataSetChanged();
				tv_area.setText(pro + city + area);
				areaDialog.dismiss();

			}
		});
		pListView.setAdapter(pAdapter);
		cListView.setAdapter(cAdapter);
		aListView.setAdapter(aAdapter);

		// The dialog window is full width, anchored to the bottom, and as tall as its content.
		Window dialogWindow = areaDialog.getWindow();
		dialogWindow.setContentView(view);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置弹出框进入、退出的动画效果
		dialogWindow.setWindowAnimations(R.style.popup_anim_style);
		// 设置dialog可取消
		areaDialog.setCanceledOnTouchOutside(true);
	}

	// 请求地区
	private void requestArea() {
		// type maps to datatype "p", "c" or "a"; subid is empty for provinces and otherwise the
		// parent's id, e.g. type 1 with pro_code 12 sends "c" and "12".
		String datatype = "p";
		String subid = "";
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
						// Set on any successful response, not only the first province load.
						isRequestArea = true;
						if (type == 0) {

							JSONArray array = rootObject.getJSONArray("province_list");
							provinceList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.get(i).toString(), AreaBean.class);
								provinceList.add(vo);
							}
							pAdapter.notifyDataSetChanged();

						} else if (type == 1) {

							// A new city list also empties the district list, so districts of the
							// previous city disappear.
							JSONArray array = rootObject.getJSONArray("city_list");
							cityList.clear();
							areaList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.getString(i), AreaBean.class);
								cityList.add(vo);
							}

							cAdapter.notifyDataSetChanged();
							aAdapter.notifyDataSetChanged();
							v_divide.setVisibility(View.VISIBLE);
						} else {
							JSONArray array = rootObject.getJSONArray("area_list");
							areaList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.getString(i), AreaBean.class);
								areaList.add(vo);
							}
							aAdapter.notifyDataSetChanged();
						}

					} else {
						return false;
					}
				} catch (JSONException e) {

				}
				return true;
			}
		});
	}

	// 添加银行卡
	private void requestBank(boolean update) {
		((MyActivity) context).showProgressDialog();
		// If reading the user id throws, the login screen opens and the add request below is still
		// issued with an empty id.
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent getcode = new Intent(context, UserLoginAct.class);
			getcode.putExtra("select", "user");
			startActivity(getcode);
		}
		myApp.getProtocol().requestBankAdd(context, true, realName, bankname, bankDetail, bankNo, pro, city, area, user_id,isDefault,
				new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						if (isSucc) {
							JSONObject rootJson = myApp.getProtocol().fetchUserBankcard();
							if (rootJson != null) {
								// After the card is saved, the profile is fetched again with
								// "refresh" and the cached UserBean replaced, so the saved card
								// list used by initView is current; the screen closes only once
								// that succeeds.
								myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null, null, new ResultListener() {

									@Override
									public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
										if (isSucc) {
											JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
											if (json != null) {
												Gson gson = new Gson();
												UserBean bean = gson.fromJson(json.toString(), UserBean.class);
												myApp.setUseInfoVo(bean);
												finish();
											}
											return true;
										}
										return false;
									}
								});
							}
						} else {
							// The submit button is only re-enabled when the add itself fails.
							findViewById(R.id.addBank_btn).setClickable(true);
						}
						return false;
					}
				});
	}

	// 线程器
	private void runTimer(int time) {
		// The Timer waits one second, then decrements time every second; the label shows the start
		// value immediately.
		this.time = time;
		timer = new Timer();
		isTimerRun = true;
		withdraw_tv_getCode.setTextColor(getResources().getColor(R.color.app_color));
		setLavetime(this.time);
		timer.schedule(new TimerTask() {
			public void run() {

				// Runs on the Timer thread; the message moves the label update onto the main
				// thread.
				UserBankCardBindAct.this.time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	private void setLavetime(int time) {
		// For runTimer(120) the label counts from 120 down to 1; on the tick that reaches 0 the
		// timer is cancelled and the button re-enabled with its resend text.
		if (time > 0) {
			withdraw_tv_getCode.setText(time + getString(R.string.register_codeagain));
		} else {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			withdraw_tv_getCode.setClickable(true);
			withdraw_tv_getCode.setText(getText(R.string.register_codeagain_down));
		}

	}

	// 销毁timer 取消回调
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and drops queued ticks, so setLavetime cannot touch views after the
		// screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}

	}

	private void refreshData() {
		// The code is sent to the phone number stored in the user's profile.
		phone = myApp.getUseInfoVo().getMobilePhone();
		((MyActivity) context).showProgressDialog();
		myApp.getProtocol().requestCodeInfo(context, false, "sms", phone, smscode, "bind_bankcard", null, null, null, new ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();
				if (isSucc) {
					if (smscode == null) {
						// Saves the send time so a reopened screen can resume the countdown.
						SharedPreferencesUtil.putLong(GlobalConfig.APP, "sms_code", System.currentTimeMillis(), context);
						runTimer(2 * 60);
						return false;
					} else {
						// A typed code leads to the update path in edit mode and the add path
						// otherwise.
						if (isAddBank.equals("no")) {
							requestUpdateBank(true);
						} else {
							requestBank(true);
						}
						return true;
					}
				}
				// Any failure re-enables submit; on the send-code path the button was never
				// disabled, so this changes nothing.
				findViewById(R.id.addBank_btn).setClickable(true);
				return false;
			}
		});
	}

	// 修改银行卡
	private void requestUpdateBank(boolean update) {
		((MyActivity) context).showProgressDialog();
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent getcode = new Intent(context, UserLoginAct.class);
			getcode.putExtra("select", "user");
			startActivity(getcode);
		}
		myApp.getProtocol().requestBankUpdate(context, true, realName, bankname, bankDetail, bankNo, pro, city, area, user_id,
				Integer.parseInt(isDefault), String.valueOf(userBankBean.getId()), new ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						if (isSucc) {
							JSONObject rootJson = myApp.getProtocol().fetchBankUpdate();
							if (rootJson != null) {
								myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null, null, new ResultListener() {
									@Override
									public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
										if (isSucc) {
											JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
											if (json != null) {
												Gson gson = new Gson();
												UserBean bean = gson.fromJson(json.toString(), UserBean.class);
												myApp.setUseInfoVo(bean);
												finish();
											}
											return true;
										}
										return false;
									}
								});
							}
						} else {
							findViewById(R.id.addBank_btn).setClickable(true);
						}
						return false;
					}
				});

	}

	/**
	 * Holds the list object it was given rather than a copy, so clearing and refilling the
	 * activity's lists then calling notifyDataSetChanged updates the rows.
	 */
	protected class AreaAdapter extends BaseAdapter {
		protected List<AreaBean> list;

		private AreaAdapter(List<AreaBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not area ids; the click handlers read the id from the list
			// item.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.dialog_area_listitem, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.itemlist_area_tv);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.itemlist_area_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A row with status 1 is the current choice and gets a gray background; all others are
			// white.
			if (list.size() > 0) {
				holder.tv_name.setText(list.get(position).getName());
				if (list.get(position).getStatus() == 1) {
					holder.ll_item.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
				} else {
					holder.ll_item.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
			return convertView;
		}

		/**
		 * Stored in each row's tag, so recycled rows reuse their views without calling
		 * findViewById again.
		 */
		class ViewHolder {
			LinearLayout ll_item;
			TextView tv_name;
		}
	}

}
