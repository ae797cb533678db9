/*
 * Hosts one payment fragment at a time, chosen by the action flag and order data in the launching
 * intent's extras. The layout, widgets and drawables come from a separate resource APK through
 * ReflectResource. onCreate builds the views, network connection and progress dialog first, then
 * initComponents picks the fragment, then the listeners are bound. The point-card path fetches
 * card types on a worker thread and posts back through a main-thread handler before switching
 * fragments. changeFrament records the current flag, which the help button reads to choose the pay
 * channel for the help dialog.
 */
package com.valnoza.sdk.wxapi;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnoza.sdk.AliF;
import com.valnoza.sdk.JhpF;
import com.valnoza.sdk.PayResultF;
import com.valnoza.sdk.PaymentF;
import com.valnoza.sdk.PlayCardF;
import com.valnoza.sdk.RechargeF;
import com.valnoza.sdk.WebDialogF;
import com.valnoza.sdk.WxF;
import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.T;
import com.valnoza.sdk.util.encode.CryptTool;

import java.util.ArrayList;

/**
 * 支付页面，按 action_flag 显示对应的支付方式
 */
public class PayNoSelectionActivity extends FragmentActivity {
	/**
	 * Parallel lists filled by the point-card query: typeResult.get(i) is a card type name and
	 * numberResult.get(i) holds that type's face values as strings.
	 */
	private ArrayList<ArrayList<String>> numberResult = new ArrayList<ArrayList<String>>();
	private ArrayList<String> typeResult = new ArrayList<String>();
	
	private NetConnection conn;
	private WebDialogF agree = new WebDialogF();
	private Handler mHandler = new Handler();
	private ReflectResource resR;
	private LinearLayout body;
	private Button zsht_head_right;
	private ImageButton zsht_head_back;
	private ImageView title;
	private ProgressDialog pd;
	private int actionFlag;
	private Netable verifi;
	/**
	 * Flags choose the fragment in initComponents and are stored by changeFrament. 8 shows the
	 * result page, and the help button is visible only for 1 through 7.
	 */
	public static final int Flag_bank = 1, Flag_credit = 2, Flag_play = 3,
			Flag_phone = 4, Flag_wx = 5, Flag_ali = 6, Flag_jhp = 7, Flag_success = 8, Flag_home = 0;
	/**
	 * Intent extra keys read in initComponents. ACTION_FLAG and VERIFI are needed on every path.
	 */
	public static final String PAY_MONEY = "pay_money", PHONE_CARD_MONEY = "phone_card_money",
			PRODUCT_NAME = "product_name", VERIFI = "verifi", ALI_MSG = "ali_msg", WX_MSG = "wx_msg",
			GAME_CARD_TYPE = "game_card_type", ACTION_FLAG = "action_flag", ORDER_ID="order_id";
	
	
	public static final int Flag_bankpay=11,Flag_creditpay=22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which is why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Resources are resolved from another APK, so the layout is inflated through resR instead
		// of by a local layout id.
		Resources res = GetOtherApkRes.getResources(this, DataManager.ResAPK);
		this.resR = new ReflectResource(res, "com.valnoza.libs");
		
		View view = resR.getResApkLayoutView(this, "activity_pay_no_selection");//加载布局文件
		
		super.onCreate(savedInstanceState);
		this.setContentView(view);// 设置Activity显示布局
		// buildComponents must run before initComponents, because the point-card path uses pd and
		// conn.
		buildComponents(view);// 初始化控件
		initComponents();// 初始数据
		bindListeners();// 添加事件

	}

	/**
	 * 为控件添加事件监听和handler
	 */
	private void bindListeners() {
		zsht_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayNoSelectionActivity.this.finish();
			}
		});
		zsht_head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按当前支付方式设置帮助页面的 paychannel 参数
				switch (actionFlag) {
				case PayNoSelectionActivity.Flag_bank:
				case PayNoSelectionActivity.Flag_credit:
					// Each case passes the channel of the fragment now shown. Flags 0 and 8 set
					// nothing here, but changeFrament hides the button for them.
					agree.setData(verifi, PaymentF.paychannel,"2");
					break;
				case PayNoSelectionActivity.Flag_wx:
					agree.setData(verifi, WxF.paychannel,"2");
					break;
				case PayNoSelectionActivity.Flag_ali:
					agree.setData(verifi, AliF.paychannel,"2");
					break;
				case PayNoSelectionActivity.Flag_phone:
					agree.setData(verifi, RechargeF.paychannel,"2");
					break;
				case PayNoSelectionActivity.Flag_play:
					agree.setData(verifi, PlayCardF.paychannel,"2");
					break;
				case PayNoSelectionActivity.Flag_jhp:
					agree.setData(verifi, JhpF.paychannel,"2");
					break;
				}
				agree.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
				agree.show(getSupportFragmentManager(), "help");
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initComponents() {
		Bundle mBundle = getIntent().getExtras();
		// Flags with no branch below, such as Flag_wx, Flag_ali or Flag_home, load no fragment
		// from this method.
		actionFlag = mBundle.getInt(ACTION_FLAG);
		verifi = (Netable)mBundle.getSerializable(VERIFI);
		if (actionFlag == PayNoSelectionActivity.Flag_success) {
			changeFrament(PayNoSelectionActivity.Flag_success, new PayResultF(mBundle
							.getString(PayNoSelectionActivity.PRODUCT_NAME), mBundle.getString(PayNoSelectionActivity.PAY_MONEY)));
		} else if (actionFlag == PayNoSelectionActivity.Flag_credit) {
			PaymentF mPayment = new PaymentF(verifi,mBundle.getString(ORDER_ID));
			changeFrament(PayNoSelectionActivity.Flag_credit, mPayment);
		} else if (actionFlag == PayNoSelectionActivity.Flag_bank) {
			PaymentF mPayment = new PaymentF(verifi,mBundle.getString(ORDER_ID));
			changeFrament(PayNoSelectionActivity.Flag_bank, mPayment);
		} else if (actionFlag == PayNoSelectionActivity.Flag_phone) {
			RechargeF rechargeF = new RechargeF(
					mBundle.getStringArray(PayNoSelectionActivity.PHONE_CARD_MONEY), verifi);
			changeFrament(PayNoSelectionActivity.Flag_phone, rechargeF);
		} else if (actionFlag == PayNoSelectionActivity.Flag_play) {
			// The dialog cannot be cancelled by the user and stays up until the posted runnable
			// cancels it.
			pd.show();
			new Thread() {
				@Override
				public void run() {
					// The signature is the MD5 digest of merid and paymoney with md5key appended
					// directly after the amount.
					String mac = "merid="
							+ verifi.getMerinfo().getMerid()
							+ "&paymoney=" + verifi.getPaymoney() + verifi.getMd5key();
					
					try {
						mac = CryptTool.md5Digest(mac);//加密数字签名
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					// 获取点卡类型及面额
					final Netable netableResult = conn.playNumber(verifi,mac);
					if (netableResult != null&&netableResult.getGamecardtype()!=null) {
						String tmpName = "";
						// Entries are grouped by runs of equal stockname. Names A, A, B with
						// values 10, 30, 50 give typeResult [A, B] and numberResult [[10, 30],
						// [50]]. A, B, A would give three groups.
						for (int i = 0; i < netableResult.getGamecardtype().length; i++) {
							String stockname = netableResult.getGamecardtype()[i].getStockname();
							if (stockname.equals(tmpName)) {
								numberResult.get(numberResult.size() - 1)
										.add(netableResult.getGamecardtype()[i].getQuotavalue() + "");
							} else {
								tmpName = stockname;
								typeResult.add(tmpName);
								numberResult.add(new ArrayList<String>());
								numberResult.get(numberResult.size() - 1)
										.add(netableResult.getGamecardtype()[i].getQuotavalue() + "");
							}
						}
					}

					// mHandler was created on the main thread with the activity, so this runnable
					// can touch dialogs and fragments.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							pd.cancel();
							if (netableResult != null) {
								// Only code 0000 counts as success. Any other code shows the
								// server's message.
								if ("0000".equals(netableResult.getCode())) {
									// A successful reply with no card entries opens no fragment.
									if (typeResult.size() > 0 && numberResult.size() > 0) {
										changeFrament(			PayNoSelectionActivity.Flag_play,new PlayCardF(netableResult.getGamecardtype(), verifi, typeResult, numberResult));
									} else {
										T.show(getApplicationContext(), "金额太大,不适合此类支付方式", 1);
									}
								} else {
									T.show(getApplicationContext(), netableResult.getMessage(), 1);
								}
							} else {
								T.show(getApplicationContext(), "网络不给力", 1);
							}

						}
					});

				}
			}.start();
		}else if (actionFlag == PayNoSelectionActivity.Flag_jhp) {
			JhpF jhpF = new JhpF(verifi,mBundle.getString(ALI_MSG),mBundle.getString(WX_MSG));
			changeFrament(PayNoSelectionActivity.Flag_jhp, jhpF);
		}

	}

	/**
	 * 构建控件
	 * 
	 * @param view
	 */
	private void buildComponents(View view) {
		body = (LinearLayout) resR.getResApkWidgetView(view, "body");
		zsht_head_right = (Button) resR.getResApkWidgetView(view, "zsht_head_right");
		zsht_head_back = (ImageButton) resR.getResApkWidgetView(view, "zsht_head_back");
		title = (ImageView) resR.getResApkWidgetView(view, "title");
		
		zsht_head_back.setImageDrawable(resR.getResApkDrawable("zsht_btn_title_back_normal"));
		title.setImageDrawable(resR.getResApkDrawable("zsht_title_text"));
		StateListDrawable drawable = new StateListDrawable();
		// The negative state matches when the button is not pressed. StateListDrawable uses the
		// first entry that matches.
		drawable.addState(new int[] { -android.R.attr.state_pressed },
				resR.getResApkDrawable("back_nomal"));
		drawable.addState(new int[] { android.R.attr.state_pressed },
				resR.getResApkDrawable("zsht_btn_title_back_press"));
		// Each button gets its own instance, since one Drawable keeps a single set of bounds and
		// state.
		StateListDrawable drawback = new StateListDrawable();
		drawback.addState(new int[] { -android.R.attr.state_pressed },
				resR.getResApkDrawable("back_nomal"));
		drawback.addState(new int[] { android.R.attr.state_pressed },
				resR.getResApkDrawable("zsht_btn_title_back_press"));
		zsht_head_back.setBackgroundDrawable(drawback);
		zsht_head_right.setBackgroundDrawable(drawable);
		conn = new NetConnection(this, 10 * 1000, 10 * 1000);
		pd = new ProgressDialog(this);
		pd.setTitle("");
		pd.setMessage("加载中,请稍候");
		pd.setCancelable(false);// 设置进度条是否可以按退回键取消
		pd.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失
	}

	/**
	 * 改变Frament
	 * 
	 * @param actionFlag
	 *            1 网银支付 2 信用卡支付 3 点卡支付 4 话费支付 5 微信 6 支付宝 7 聚合支付 8 支付成功页面
	 * @param f
	 *            Frament
	 */
	public void changeFrament(int actionFlag, Fragment f) {
		// Storing the flag keeps the help button's channel in step with fragments switched later,
		// including through outside callers of this public method.
		this.actionFlag = actionFlag;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The container id is looked up in the resource APK, because body is not a local resource.
		transaction.replace(resR.getResApkWidgetViewID("body"), f);
		// Lets the switch commit after state is saved, such as from a posted callback, without an
		// IllegalStateException. The change may be lost if the activity is restored.
		transaction.commitAllowingStateLoss();// 防异常
		// 支付页面显示右上角帮助按钮，其余页面隐藏
		if (actionFlag == PayNoSelectionActivity.Flag_credit
				|| actionFlag == PayNoSelectionActivity.Flag_bank
				|| actionFlag == PayNoSelectionActivity.Flag_phone
				|| actionFlag == PayNoSelectionActivity.Flag_play
				|| actionFlag==PayNoSelectionActivity.Flag_wx
				|| actionFlag==PayNoSelectionActivity.Flag_ali
				|| actionFlag==PayNoSelectionActivity.Flag_jhp) {
			zsht_head_right.setVisibility(View.VISIBLE);
		} else {
			zsht_head_right.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to the superclass.
		super.onConfigurationChanged(newConfig);
	}
}
