/*
 * Android screen that withdraws commission to a bank card. onCreate asks the server for a
 * commission token, reads the frozen and usable balances and a monthly limit from the Intent, then
 * wires the views. The user picks a card through refreshBank, then requests an SMS code:
 * refreshCode runs with smscode null and starts a 120-second countdown whose start time is saved
 * in shared preferences. Submitting runs refreshCode again with the typed code, and on success it
 * calls refreshData to send the withdrawal. The smscode field decides which of these two paths
 * refreshCode takes.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torsavel.AppTools;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtWithdrawAct extends MyActivity {
	/**
	 * The activity itself, passed as the Context to protocol requests, toasts, dialogs and
	 * preference access.
	 */
	private Context context = this;

	private TextView withdraw_freeze;
	private TextView withdraw_have;
	private RelativeLayout add_rl_bank;
	private TextView addbank_lv;
	private Button withdraw_button;
	private TextView withdraw_desc;
	private EditText withdraw_et_money;
	private EditText ext_withdraw_code;
	private TextView ext_withdraw_getcode;
	/**
	 * Id of the card chosen in the bank dialog, as a string; it stays empty until a card is picked
	 * and is sent as cardNo by refreshData.
	 */
	private String bankNO = "";

	private Dialog bankSelectDlg;
	private UserBankBean bankVo;
	/**
	 * Read from the label text at click time and compared against the "请选择银行卡" placeholder to tell
	 * whether a card was chosen.
	 */
	private String bankNum;
	/**
	 * Captured on click and read later inside the asynchronous refreshCode callback when the
	 * withdrawal is submitted.
	 */
	private String withdraw_money;
	private String maxTimes;

	// 验证码
	String smscode = null;
	// 电话号码
	String telephone = null;

	/**
	 * Usable balance; the checks truncate it to an int, so 150.9 becomes 150 and an entry of 151
	 * is rejected.
	 */
	double brokerage_usable;
	private double brokerage_free;

	/**
	 * Flipped by clicks on the code field: the first click clears the field and sets it, and a
	 * later click with text hides the keyboard.
	 */
	private boolean isKeyBoardShowing = false;
	/**
	 * Runs on the main thread. Each timer tick sends an empty message here, and the handler
	 * redraws the countdown from the shared time field.
	 */
	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};
	/**
	 * Countdown state: time holds the seconds left, and isTimerRun blocks new code requests while
	 * a countdown is active.
	 */
	private Timer timer = null;
	private boolean isTimerRun = false;
	private int time = 120;

	/**
	 * Filled in asynchronously by getCommissionToken; it stays null until a successful response
	 * arrives and is sent with the withdrawal.
	 */
	String commissionToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asynchronous, so the token may still be null while the user fills in the form.
		getCommissionToken();
		this.setContentView(R.layout.act_ext_withdraw);
		// Both balances default to 0 when the extras are absent.
		brokerage_free = getIntent().getDoubleExtra("brokerage_free", 0);
		brokerage_usable = getIntent().getDoubleExtra("brokerage_usable", 0);
		maxTimes = getIntent().getStringExtra("maxTimes");
		initBarView();
		initView();
	}

	/**
	 * Stores the token only when res_code is 1 and the token is non-empty; otherwise it toasts
	 * res_msg. The listener returns true only when a token was stored.
	 */
	private void getCommissionToken() {
		myApp.getProtocol().getCommissionToken(context, new MyHttpCache.ResultListener() {

			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				boolean result = false;
				if (isSucc) {
					JSONObject json = myApp.getProtocol()
							.fetchCommissionToken();

					// optInt yields 0 for a missing key, so a response without res_code counts as
					// an error.
					if (1 != json.optInt("res_code")) {
						myApp.showToastInfo(json.optString("res_msg"));
					} else {
						if (!TextUtils.isEmpty(json.optString("token"))) {
							commissionToken = json.optString("token");
							result = true;
						}
					}
				}
				return result;
			}
		});
	}

	public void initBarView() {
		((TextView) this.findViewById(R.id.actionbar_tv_name)).setText("提现");

		Button btn_left = (Button) this.findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void initView() {
		// Pattern "#0.00" gives two decimals with at least one integer digit, e.g. 0.5 becomes
		// "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");
		withdraw_freeze = (TextView) this.findViewById(R.id.withdraw_freeze);
		withdraw_freeze.setText("冻结佣金（夺宝币）：" + df.format(brokerage_free));
		withdraw_have = (TextView) this.findViewById(R.id.withdraw_have);
		addbank_lv = (TextView) this.findViewById(R.id.addBank_tv_bank);
		add_rl_bank = (RelativeLayout) this.findViewById(R.id.add_rl_bank);
		withdraw_et_money = (EditText) this
				.findViewById(R.id.withdraw_et_money);
		ext_withdraw_code = (EditText) this
				.findViewById(R.id.ext_withdraw_code);
		ext_withdraw_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isKeyBoardShowing
						&& ext_withdraw_code.getText().toString().length() > 0) {
					// Hides the keyboard only when the window already has a decor view.
					if (ExtWithdrawAct.this.getWindow().peekDecorView() != null) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(
								ExtWithdrawAct.this.getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						isKeyBoardShowing = false;
					}
				} else {
					ext_withdraw_code.getText().clear();
					isKeyBoardShowing = true;
				}
			}
		});
		ext_withdraw_getcode = (TextView) this
				.findViewById(R.id.ext_withdraw_getcode);
		// Sends an SMS code only after the same validation as submit. Clearing smscode to null
		// makes refreshCode take its send-code branch.
		ext_withdraw_getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				telephone = myApp.getUseInfoVo().getMobilePhone();// 从用户信息获取当前手机号
				bankNum = addbank_lv.getText().toString();
				withdraw_money = withdraw_et_money.getText().toString();
				// Clicks are ignored while a countdown is running.
				if (!isTimerRun) {
					ext_withdraw_code.getText().clear();
					smscode = null;

					if (!AppTools.checkStringNoNull(bankNum)) {
						myApp.showToastInfo("银行卡不能为空");
					} else if (bankNum.equals("请选择银行卡")) {
						myApp.showToastInfo("请选择银行卡");
					} else {
						if (!AppTools.checkStringNoNull(withdraw_money)) {
							myApp.showToastInfo("提现金额不能为空");
						} else {
							Double tt = new Double(brokerage_usable);
							int sum = tt.intValue();
							// Checks run in order: positive, then at least 100, then no more than
							// the truncated usable balance.
							if (Integer.parseInt(withdraw_money) <= 0) {
								Toast.makeText(context, "请输入大于零的值",
										Toast.LENGTH_LONG).show();
							} else if (Integer.parseInt(withdraw_money) < 100) {
								Toast.makeText(context, "佣金提现金额最少为100！",
										Toast.LENGTH_LONG).show();
							} else if (Integer.parseInt(withdraw_money) > sum) {
								Toast.makeText(context, "提现金额必须小于可用余额！",
										Toast.LENGTH_LONG).show();
							} else {
								refreshCode();// 获取动态码
							}
						}
					}
				}

			}
		});
		// 判断获取验证码剩余时间
		long last_time = SharedPreferencesUtil.getLong(GlobalConfig.APP,
				"sms_code", 0, context);
		// Resumes a countdown started before the screen was recreated. A code sent 45 s ago gives
		// s = 45, so runTimer(75) continues from there; after 120 s nothing is resumed.
		if (last_time > 0) {
			long s = ((System.currentTimeMillis() - last_time)) / 1000L;
			if (s < 120L) {
				// Made clickable again by setLavetime when the countdown reaches zero.
				ext_withdraw_getcode.setClickable(false);
				runTimer((int) (120L - s));
			}
		}
		withdraw_button = (Button) this.findViewById(R.id.withdraw_button);
		// Submit applies the same amount checks and also requires a typed code. refreshCode then
		// treats the non-null smscode as a verification and submits on success.
		withdraw_button.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("UseValueOf")
			public void onClick(View v) {
				telephone = myApp.getUseInfoVo().getMobilePhone();// 从用户信息获取当前手机号
				bankNum = addbank_lv.getText().toString();
				withdraw_money = withdraw_et_money.getText().toString();
				smscode = ext_withdraw_code.getText().toString();

				if (!AppTools.checkStringNoNull(bankNum)) {
					myApp.showToastInfo("银行卡不能为空");
				} else if (bankNum.equals("请选择银行卡")) {
					myApp.showToastInfo("请选择银行卡");
				} else {
					if (!AppTools.checkStringNoNull(withdraw_money)) {
						myApp.showToastInfo("提现金额不能为空");
					} else {
						Double tt = new Double(brokerage_usable);
						int sum = tt.intValue();
						if (Integer.parseInt(withdraw_money) <= 0) {
							Toast.makeText(context, "请输入大于零的值",
									Toast.LENGTH_LONG).show();
						} else if (Integer.parseInt(withdraw_money) < 100) {
							Toast.makeText(context, "佣金提现金额最少为100！",
									Toast.LENGTH_LONG).show();
						} else {
							if (AppTools.checkStringNoNull(smscode)) {
								if (sum >= Integer.parseInt(withdraw_money)) {
									// Blocks repeat submits while the request is in flight;
									// refreshCode or refreshData makes the button clickable again
									// on failure.
									withdraw_button.setClickable(false);
									refreshCode();
								} else {
									Toast.makeText(context, "提现金额必须小于可用余额！",
											Toast.LENGTH_LONG).show();
								}
							} else {
								myApp.showToastInfo(getString(R.string.modifytelphone_et_err_code));
							}
						}
					}
				}
			}
		});

		// Shows the usable balance with two decimals, e.g. 250 becomes "￥250.00".
		withdraw_have.setText("￥" + df.format(brokerage_usable));
		add_rl_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshBank();
			}
		});
		withdraw_desc = (TextView) this.findViewById(R.id.withdraw_desc);
		// maxTimes comes straight from the Intent extra.
		withdraw_desc.setText("每月可提现" + maxTimes + "次");
	}

	/**
	 * 验证码倒计时
	 */
	private void runTimer(int t) {
		// Shows the starting value at once, then ticks after one second and every second after
		// that. The field time is decremented on the Timer thread and read on the main thread
		// through iniTime.
		time = t;
		timer = new Timer();
		isTimerRun = true;
		ext_withdraw_getcode.setTextColor(getResources().getColor(
				R.color.app_color));
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time = time - 1;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/** 设置剩余时间 time: 秒 */
	private void setLavetime(int time) {
		// At zero or below it cancels and drops the timer, clears isTimerRun and restores the
		// button, so a new code can be requested.
		if (time > 0) {
			ext_withdraw_getcode.setText(new StringBuilder(String.valueOf(time))
					.append(getString(R.string.register_codeagain)).toString());
		} else {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			ext_withdraw_getcode.setClickable(true);
			ext_withdraw_getcode
					.setText(getText(R.string.register_codeagain_down));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer and removes queued messages, so no countdown update reaches the views
		// after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 获取验证码接口
	 */
	public void refreshCode() {
		// One request serves both steps, and the callback branches on smscode. When it is null, a
		// success records the send time and starts a 120-second countdown. When it is set, a
		// success calls refreshData with the amount and bankNO captured earlier.
		myApp.getProtocol().requestCodeInfo(context, true, "sms", telephone,
				smscode, "withdraw", null, null, null,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						boolean result = false;
						if (isSucc) {
							JSONObject json = myApp.getProtocol()
									.fetchCodeInfo();

							if (1 != json.optInt("res_code")) {
								myApp.showToastInfo(json.optString("res_msg"));
							} else if (smscode == null) {
								// 记录发送验证码的时间
								SharedPreferencesUtil.putLong(GlobalConfig.APP,
										"sms_code", System.currentTimeMillis(),
										context);
								runTimer(120);
							} else {
								refreshData(withdraw_money, bankNO);
								result = true;
							}
						}
						// Whenever result is false, the submit button is made clickable again, on
						// the send-code path too.
						if (!result) {
							withdraw_button.setClickable(true);
						}
						return result;
					}
				});
	}

	/**
	 * 获取银行列表
	 */
	public void refreshBank() {
		// If reading the user id throws, the login screen is opened, and the list request below
		// still runs with user_id empty.
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}

		// 网络数据获取银行列表
		myApp.getProtocol().requestBankList(context, true, user_id,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						boolean res = false;
						if (isSucc) {
							JSONObject jsonObject = myApp.getProtocol()
									.fetchBankList();
							try {
								// Each element of the "List" array is parsed into a UserBankBean
								// with Gson. The label shows the bank name and the last six digits
								// of the card, so "12345678" becomes "(345678)"; numbers of six
								// digits or fewer are shown whole.
								if (jsonObject != null) {
									Gson gson = new Gson();
									JSONArray bank_list;
									bank_list = jsonObject.getJSONArray("List");
									final List<UserBankBean> list = new ArrayList<UserBankBean>();
									for (int i = 0; i < bank_list.length(); i++) {
										UserBankBean userBankBean = gson
												.fromJson(
														bank_list.get(i)
																.toString(),
														UserBankBean.class);
										list.add(userBankBean);// 将银行列表放入链表
									}
									// Built in the same order as list, so the dialog position
									// indexes both the label and the bean.
									final String array[] = new String[list
											.size()];
									int j = 0;
									for (UserBankBean t : list) {// 将银行名称、卡号添加到数组
										int len = t.getCardNo().length();
										if (len > 6) {
											array[j] = t.getBankName() + "("
													+ t.getCardNo().substring(len - 6, len)
													+ ")";
										} else {
											array[j] = t.getBankName() + "("
													+ t.getCardNo()
													+ ")";
										}
										j++;
									}
									// 选择银行Dialog
									bankSelectDlg = myApp.getDialogGetter()
											.getBankSelectDialog(
													context,
													new AdapterView.OnItemClickListener() {

														@Override
														public void onItemClick(
																AdapterView<?> parent,
																View view,
																int position,
																long id) {
															// Saves the chosen card id into bankNO and puts its
															// label into addbank_lv, which both validators read.
															bankVo = list
																	.get(position);
															bankNO = bankVo
																	.getId()
																	+ "";
															addbank_lv
																	.setText(array[position]);
															bankSelectDlg
																	.dismiss();
														}
													},
													getString(R.string.withdraw_bank),
													array);
									bankSelectDlg.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reported as handled whenever the request succeeded, even if parsing
							// threw and no dialog was shown.
							res = true;
						}
						return res;
					}
				});
	}

	/**
	 * 提交申请提现佣金
	 */
	public void refreshData(String money, String cardNo) {
		// If reading the user id throws, the login screen opens and the request is sent with
		// user_id empty.
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}

		// Sends the user id, card id, amount and commission token. A success closes the screen,
		// and a failure re-enables submit; the listener returns false either way.
		myApp.getProtocol().requestBrokeragewithdraw(context, true, user_id,
				cardNo, money, commissionToken, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							ExtWithdrawAct.this.finish();
						} else {
							withdraw_button.setClickable(true);
						}
						return false;
					}
				});
	}

}
