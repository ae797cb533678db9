/*
 * Hosts the app's five-page tab screen, built by the Executor adapter from a ViewPager and a
 * sliding tab bar, and drives page switching from tab clicks, intent extras and integer message
 * codes on a static Handler. onCreate sets up the HTTP disk cache, update check and push state,
 * starts a silent login from stored credentials, then calls setValue to build the pager and
 * handler and refreshFast to load the fast-publish config. setValue must run before any message
 * reaches myHandler or any onTabSelected call, because both use pager and executor. The static
 * fields and Code flags are shared with the fragments, which post codes to myHandler and receive
 * forwarded messages from it.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.duowan.mobile.netroid.cache.DiskCache;
import com.valnoza.sdk.ValnoZaInterface;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.MyJPushReceiver;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.goods.GoodsListActInterface;
import com.torsavel.act.main.activity.RedPacketDialog;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.netroid.Netroid;
import com.torsavel.util.UpdateManager;
import com.torsavel.view.FloatWindowView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the main and goods-list callbacks, so fragments can reach onTabSelected and
 * getInitParam through either interface.
 */
public class MainAct extends MyActivity implements MainActInterface,
		GoodsListActInterface {
	private static Boolean isExit = false;
	private static Boolean isUpdate = false;
	/**
	 * Static so getExecutor can hand the current adapter to code without an activity reference;
	 * each setValue call replaces it.
	 */
	static Executor executor = null;
	private Context context = this;
	private String type = "yg";
	private String currentPage = "";
	/**
	 * Screen coordinates of the cart badge, filled in case 777 as the end point of the add-to-cart
	 * animation.
	 */
	int[] end_location = new int[2];
	/**
	 * Public and static so fragments can post navigation codes here; it is replaced on each
	 * setValue and cleared of pending messages in onDestroy.
	 */
	public static Handler myHandler;
	Bundle jPushBundle;
	/**
	 * Starts at -1, which matches no tab index, so the first onTabSelected call with any index
	 * always switches the page.
	 */
	private int selectedIndex = -1;
	/**
	 * Refreshed from getIntent in onResume and returned by getInitParam.
	 */
	private Intent initParam;
	@Override
	public Intent getInitParam() {
		return initParam;
	}

	//系统正在维护提示
	private LinearLayout system_main,system_maintain;
	private ViewPager pager;
	private SlidingTabLayoutColor slidingTabsLayout;
	private TextView maintain_msg;
	private ImageView maintain_refresh;
	/**
	 * Floating button from the application; it is shown only on tabs 0 and 1 and hidden on the
	 * other tabs and on pause or destroy.
	 */
	FloatWindowView floatWindowView;
  
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//小站按钮实体
		floatWindowView = myApp.getFloatWindowView();

		jPushBundle = Code.jpushData;// 接收推送过来的消息

		// Replaces the value just read from Code.jpushData, so setValue later checks the launching
		// intent's extras for a push payload.
		jPushBundle = getIntent().getExtras();

		// The cache sits under the external cache dir with a limit of 50 * 1024 * 1024 =
		// 52,428,800 bytes; Netroid.destroy in exitBy2Click is its counterpart.
		Netroid.init(new DiskCache(
				new File(context.getExternalCacheDir(),
					"SU_PAI_WANG_HTTP_DISK_CACHE_DIR_NAME"), 50 * 1024 * 1024));
		
		setContentView(R.layout.act_main);

		// 检查应用更新
		UpdateManager updateManager = new UpdateManager(this);
		updateManager.checkUpdateInfo("main");

		// 聚合充值
		ValnoZaInterface.startSafe(this);

		// Push handling depends on a stored flag: when is_push_state is false the app's own notify
		// routine runs, otherwise a stopped push service is resumed.
		if (!(myApp.getPreferences().getBoolean("is_push_state",true))) {
			myApp.sendNotify(MainAct.this);
		} else if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);// 极光推送
		}

		String username = myApp.getPreferences().getString("username", "");// 默认值不要改动，是判断有无登录的依据
		String password = myApp.getPreferences().getString("password", "");// 默认值不要改动，是判断有无登录的依据
		String loginOther = SharedPreferencesUtil.getString(GlobalConfig.APP, "openId_type","", context);// 第三方登录方式


		// Stored username takes priority; only without it is a stored third-party login type
		// tried, and with neither no login request is made.
		if (!(username == null || username.equals(""))) {//普通登陆
			// On success the logged-in user id is reported to TalkingData; the listener returns
			// true whether or not the login succeeded.
			myApp.getProtocol().requestUserInfoLogin(this, true, "login",
					username, password, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								String encrypt = myApp.getUseInfoVo()
										.getUserId();
								TalkingDataAppCpa
										.onLogin(""+ encrypt);
							}
							return true;
						}
					});
		} else if (!(loginOther == null || "".equals(loginOther))) {
			// The empty username and password are passed because this login relies only on the
			// stored openId_type.
			myApp.getProtocol().requestUserInfoOtherLogin(context, true,
					"login", "", "", loginOther/* LoginType */, "login",
					new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								String encrypt = myApp.getUseInfoVo()
										.getUserId();
								TalkingDataAppCpa
										.onLogin(""
												+ encrypt);
							}
							return true;
						}
					});
		}

		system_main = (LinearLayout)findViewById(R.id.system_main);
		system_maintain = (LinearLayout)findViewById(R.id.system_maintain);
		maintain_msg = (TextView)findViewById(R.id.maintain_msg);
		maintain_refresh = (ImageView)findViewById(R.id.maintain_refresh);

		// Must follow setContentView, since setValue looks up the pager and tab bar views.
		setValue();

		// Passing true asks the server first; the read of the cached result happens in the
		// callback.
		refreshFast(true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}

		if (floatWindowView != null) {
	        floatWindowView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (floatWindowView != null) {
			floatWindowView.setVisibility(View.GONE);
		}
	}

	public void setValue(){
		//默认是有main页面，没有错误提示
		system_main.setVisibility(View.VISIBLE);
		system_maintain.setVisibility(View.GONE);

		pager = (ViewPager) findViewById(R.id.pager);
		// With five pages, a limit of 4 keeps every other page attached beside the current one, so
		// switching tabs does not rebuild fragments.
		pager.setOffscreenPageLimit(4);

		executor = new Executor(getSupportFragmentManager(), pager);
		pager.setAdapter(executor);

		// Codes 888, 999, 2434 and 777 carry the target page index in msg.obj as a value whose
		// String form parses as an int, e.g. obj 1 selects the all-goods page; a non-numeric obj
		// throws NumberFormatException.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Jumps to the given page and forwards the message data to the all-goods
				// fragment's handler as code 1111.
				case 888: {
                       int item_banner = Integer.parseInt(String.valueOf(msg.obj));
					   pager.setCurrentItem(item_banner);
					   Message msg2_banner = MainAllGoodsFragmentNew.myHandler.obtainMessage();
					   msg2_banner.setData(msg.getData());
					   msg2_banner.what = 1111;
					   MainAllGoodsFragmentNew.myHandler.sendMessage(msg2_banner);
					break;
				}

				// Same forwarding as 888, but first clears Code.goodsIsRefresh and then shows the
				// floating button.
				case 999: {// 跳转至全部商品栏目
					Code.goodsIsRefresh = false;
					int item = Integer.parseInt(String.valueOf(msg.obj));
					pager.setCurrentItem(item);
					Message msg2 = MainAllGoodsFragmentNew.myHandler
							.obtainMessage();
					msg2.setData(msg.getData());
					msg2.what = 1111;
					MainAllGoodsFragmentNew.myHandler.sendMessage(msg2);
					floatWindowView.setVisibility(View.VISIBLE);
					if (pager!=null) {
						if (pager.getCurrentItem()==0 || pager.getCurrentItem()==1) {
							if (floatWindowView==null) {
								floatWindowView = myApp.getFloatWindowView();
							}
							floatWindowView.setVisibility(View.VISIBLE);
						}
					}
					floatWindowView.setVisibility(View.VISIBLE);
					break;
				}
				// Forwards as code 2222 instead of 1111, for the all-goods page to select a given
				// number.
				case 2434: {// 跳转至全部商品栏目，并选中对应数字
					int item = Integer.parseInt(String.valueOf(msg.obj));
					pager.setCurrentItem(item);

					Message msg2 = MainAllGoodsFragmentNew.myHandler.obtainMessage();
					msg2.setData(msg.getData());
					msg2.what = 2222;
					MainAllGoodsFragmentNew.myHandler.sendMessage(msg2);
					break;
				}

				// Plays the cart animation from the start_location in the message bundle to the
				// badge position, then switches page; only for page 3 does it also send code 2423
				// to the cart fragment's handler.
				case 777: {
					executor.value.getLocationInWindow(end_location);
					Drawable drawable = getResources().getDrawable(R.drawable.cart_anim_icon);
					int[] start_location = (int[]) msg.getData().get("start_location");
					doAnim(drawable, start_location, end_location);
					int item_cart = Integer.parseInt(String.valueOf(msg.obj));
					pager.setCurrentItem(item_cart);
					if (item_cart==3){
						Message msg2_cart = MainCartFragment3.recharge_handler.obtainMessage();
						msg2_cart.setData(msg.getData());
						msg2_cart.what =2423;
						MainCartFragment3.recharge_handler.sendMessage(msg2_cart);
					}
					break;
				}
				// Reads the payload from Code.jpushData rather than msg.obj; when none is stored
				// nothing happens, and any error from dispatching it is only printed.
				case 7777: {
					Bundle jb = Code.jpushData;

					if (jb != null) {
						//有jb说明发生信息，否则只单纯打开应用
						try {
							MyJPushReceiver.sendActivity(context, jb);
						} catch (Exception e) {
							  e.printStackTrace();

						}
					}
					break;
				}
				// Codes from here on go through onTabSelected, so the same-tab guard and the login
				// check for tabs 3 and 4 apply.
				case 2435:{
					onTabSelected(1);
					break;
				}
				case 2448:{
					onTabSelected(4);
					break;
				}
				// Opens the cart tab and sends code 2423 to the cart fragment with no bundle data.
				case 2449:{
					    onTabSelected(3);
						Message msg2_cart = MainCartFragment3.recharge_handler.obtainMessage();
						msg2_cart.what = 2423;
						MainCartFragment3.recharge_handler.sendMessage(msg2_cart);
					break;
				}
				// Returns to the first tab and opens the red packet dialog activity.
				case 2424:{
					onTabSelected(0);
					showDialog();
					break;
				}
				case 2441:{
					onTabSelected(0);
					break;
				}
			   }
			}
		};

		// The adapter supplies both tab views and selection styling; tab clicks go to the
		// activity's onTabSelected so the login and keyword rules apply.
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		slidingTabsLayout.setTabStyleProvider(executor);
		slidingTabsLayout.setTabChangeListener(executor);
		slidingTabsLayout
				.setTabClickChangeListener(new SlidingTabLayoutColor.TabChangeClickListener() {

					@Override
					public void onTabClickSelected(int id) {
						onTabSelected(id);
					}
				});


		// Only a bundle with the push EXTRA_EXTRA key triggers code 7777; a launch without it just
		// opens the app.
		if (jPushBundle != null) {
			if (jPushBundle.getString(JPushInterface.EXTRA_EXTRA)!=null) {
				Message msg = myHandler.obtainMessage();
				msg.obj = jPushBundle;// 激活Activity
				msg.what = 7777;
				myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 推广活动
	 */
	private void showEventDialog() {

		try {
			if (myApp.getUseInfoVo()!=null && myApp.getUseInfoVo().getUserId()!=null && currentPage!=null) {
				if ("system_main".equals(currentPage)) {
					myApp.getProtocol().requestBrokerageAndBmoney(context, true,
							new MyHttpCache.ResultListener() {
								@Override
								public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
									if (isSucc) {
                                          JSONObject json = myApp.getProtocol().fetchBrokerageAndBmoney();
                                          try {
                                        	  String give = json.getString("brokerage_give");
                                        	  if (give!=null && give.equals("1")) {
                                        		  Tools.showEventMsgDialog(MainAct.this, json.getString("brokerage_money")+"", new Tools.MyDialogButOnClick() {
                                    					@Override
                                    					public void onClickBut(boolean isok) {
                                    						if (isok) {
                                    							Intent intent =new Intent(context,ExtAct.class);
                                    							intent.putExtra("act", "ext_invite_friends");
                                    							intent.putExtra("fromActivity", "mainAct");
                                    							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            													context.startActivity(intent);
                                    						}

                                    					}
                                        	  		});
                                        	  }
											} catch (JSONException e) {
												e.printStackTrace();
											}
									}
									return true;
								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the red packet activity with the current user id and a gift URL chosen by
	 * Code.isShowExperienceDig.
	 */
	public void showDialog(){
		Intent intent=new Intent(this,RedPacketDialog.class);
		try {
			// If no user info is present, this call throws; the catch then reuses the intent to
			// open the login screen with select "user".
			intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
			if (Code.isShowExperienceDig) {
				intent.putExtra("giftUrl", GlobalConfig.EXPERIENCEURL);
				intent.putExtra("isShowExperienceDig", "yes");
			}else {
				intent.putExtra("giftUrl", GlobalConfig.GIFTURL);
				intent.putExtra("isShowExperienceDig", "no");
			}
			startActivity(intent);
			// The flag is cleared only after the activity started, so a failed attempt leaves it
			// set for the next onResume.
			Code.isShowExperienceDig = false;
		} catch (Exception e) {
			intent.setClass(context, UserLoginAct.class);
			intent.putExtra("select","user");
			startActivity(intent);
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// A result code of 0 with no user info, such as a cancelled login from tab 3 or 4, moves
		// back to the first tab.
		if (0 == responseCode && myApp.getUseInfoVo() == null) {// 此处改动是回到首页，不会出去
			// 强制取消登录后返回首页
			onTabSelected(0);
		}
	}

	public static Executor getExecutor() {
		return executor;
	}

	/**
	 * Storing the new intent is what lets onResume read its fragment extra.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//必须加，上次onResume取值后再设置Intent，否则取得的是上次的Intent值
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the floating button again when resuming on tab 0 or 1, fetching it from the
		// application if the field is null.
		if (pager!=null) {
			if (pager.getCurrentItem()==0 || pager.getCurrentItem()==1) {
				if (floatWindowView==null) {
					floatWindowView = myApp.getFloatWindowView();
				}
				floatWindowView.setVisibility(View.VISIBLE);
			}
		}
		// When the experience flag is set, each resume opens the user tab and the red packet
		// dialog; showDialog clears the flag after a successful start.
		if (Code.isShowExperienceDig) {

			    onTabSelected(4);
				showDialog();

		}

		initParam = getIntent();
		if (context
				instanceof GoodsListActInterface){
			initParam = ((GoodsListActInterface) context).getInitParam();
		}
		// 获得信息
		Intent intent = getIntent();
		// The fragment extra selects a tab: user 4, goods 1, announce 2, home 0, cart 3; cart also
		// sends code 2423 to the cart fragment, and any other value changes nothing.
		if (intent != null && intent.getExtras() != null) {
			String fragment = intent.getExtras().getString("fragment");
			if (fragment != null && "user".equals(fragment)) {
				onTabSelected(4);
			} else if (fragment != null && "goods".equals(fragment)) {
				onTabSelected(1);
			} else if (fragment != null && "announce".equals(fragment)) {
				onTabSelected(2);
			} else if (fragment != null && "home".equals(fragment)) {
				onTabSelected(0);
			} else if (fragment != null && "cart".equals(fragment)) {
				onTabSelected(3);
				Message msg2_cart = MainCartFragment3.recharge_handler.obtainMessage();
				msg2_cart.what = 2423;
				MainCartFragment3.recharge_handler.sendMessage(msg2_cart);
			}
		}

		// Clearing the intent makes the tab jump from extras happen once, not on every later
		// resume.
		setIntent(null);// 设置为空，不然每次pause-resume
						// 都会跳转,但是不能从Fragment里面调用..

		if (getExecutor() != null) {
			// Code 2455 makes the adapter refresh the cart badge from the current cart count.
			getExecutor().myHandler.sendEmptyMessage(2455);
		}
	}

	//点击滑动栏，控制pager选中操作
	@Override
	public void onTabSelected(int index) {
		// Any tab other than the all-goods page clears a non-empty search keyword and tells the
		// all-goods fragment with code 4444, even when the tab is already selected.
		if (index!=1 && !Code.SELECT_KEYWORKS.equals("")) {//除全部商品页面重置全局关键字
			Code.SELECT_KEYWORKS = "";
			MainAllGoodsFragmentNew.myHandler.sendEmptyMessage(4444);
		}
		// Repeating the selected index does nothing more, so a login prompt is not raised twice
		// for the same tab.
		if (selectedIndex != index) {
			selectedIndex = index;

			//pager 滑动选中操作
			pager.setCurrentItem(index);

			// Tabs 3 and 4 need a logged-in user; without one the login screen opens for result
			// 10010 while the pager still moves to the tab.
			if(((index==3) || (index == 4)) && (myApp.getUseInfoVo() == null) )
			{
				// 购物车或个人页未登录时先跳转登录
				Intent intent = new Intent(this,UserLoginAct.class);
				if (index==3) intent.putExtra("select","cart");
				else if (index==4) intent.putExtra("select","user");
				startActivityForResult(intent, 10010);
			}

			if (index == 0 || index ==1) {
				if (floatWindowView!=null) {
					floatWindowView.setVisibility(View.VISIBLE);
				}
			}else{
				if (floatWindowView!=null) {
					floatWindowView.setVisibility(View.GONE);
				}
			}

		}
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * 双击退出程序
	 */
	private void exitBy2Click() {
		// Back key: the first press sets the static isExit flag and shows a toast, and a second
		// press within 2 * 1000 = 2000 ms destroys the HTTP client and finishes.
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			myApp.showToastInfo("再按一次准备退出");
			tExit = new Timer();
			// The timer task clears the flag after 2000 ms, so a second press after that counts as
			// a new first press.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2 * 1000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			Netroid.destroy();
			finish();
		}
	}

	// 获取快速揭晓配置，update为true时先请求再读取
	private void refreshFast(boolean update) {
		// With update false and cached data present, the stored response is read; otherwise a
		// request is made whose success calls back with false.
		if (!update && myApp.getProtocol().fetchFastPublish() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchFastPublish();
				if (rootJson != null) {
					// A res_code other than 1 shows the server's res_msg; with res_code 1, a
					// non-empty config string becomes Code.speedGoodsCid and enables the
					// fast-publish goods flag.
					if (1 != rootJson.optInt("res_code")) {
						myApp.showToastInfo(rootJson.optString("res_msg"));
					} else {
						String config = rootJson.optString("config");
						if (config != null && !"".equals(config)) {
							Code.speedGoodsCid = config;
							Code.isShowPeedGoods = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		} else {
			myApp.getProtocol().requestFastPublish(context, true,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							// A failed request returns false and does not read the cache, so the
							// config stays as it was.
							boolean handled = false;
							if (isSucc) {
								refreshFast(false);
								handled = true;
							}
							return handled;
						}
					});
		}
	}

	/**
	 * Serves as pager adapter, tab style provider and tab change listener, so the page order in
	 * fragments, the icon arrays and the titles must stay aligned by index 0 to 4.
	 */
	public class Executor extends FragmentPagerAdapter implements
			SlidingTabLayoutColor.TabStyleProvider, SlidingTabLayoutColor.TabChangeListener {
		/**
		 * Handles only code 2455, and skips it until getTabView has created the cart badge in
		 * value.
		 */
		public Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2455:
					if (value != null) {
						upCartCnt(myApp.getCartCount(true));
					}
					break;
				}
			}
		};

		/**
		 * Indexed by tab position: images for unselected tabs, images_select for the selected tab.
		 */
		final int[] images = new int[] { R.drawable.main_home,
				R.drawable.main_all, R.drawable.main_announce,
				R.drawable.main_cart, R.drawable.main_yungou };
		final int[] images_select = new int[] { R.drawable.main_home_select,
				R.drawable.main_all_select, R.drawable.main_announce_select,
				R.drawable.main_cart_select, R.drawable.main_yungou_select };
		/**
		 * The "购物车" entry is matched in getTabView to find the cart tab, so renaming it stops the
		 * badge from being set.
		 */
		final String[] titles = new String[] { "夺宝", "全部商品", "最新揭晓", "购物车",
				"我的夺宝" };

		/**
		 * Cart count badge, set when the cart tab view is built; upCartCnt and case 777 use it.
		 */
		public TextView value = null;
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ViewPager pager;
		ScaleAnimation animation;

		public Executor(FragmentManager fm, ViewPager pager) {
			super(fm);
			// Adding order fixes the tab indexes used everywhere: 0 intro, 1 all goods, 2
			// announce, 3 cart, 4 user.
			fragments.add(new MainIntroFragment2());
			fragments.add(new MainAllGoodsFragmentNew());
			fragments.add(new MainGoodsAnnounceFragment2());
			fragments.add(new MainCartFragment3());
			fragments.add(new MainUserFragment());
			this.pager = pager;
			// Scales the badge to 1.4 times its size around its centre for 500 ms, then returns to
			// normal size because fill-after is off.
			animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animation.setDuration(500);
			animation.setFillAfter(false);
		}

		// 改变购物车数量
		private void upCartCnt(int count) {
			// Counts up to 99 show the number; larger counts show "99+" at text size 8, e.g. 150
			// gives "99+".
			if (count <= 99) {
				value.setText(count + "");
			} else {
				value.setText("99+");
				value.setTextSize(8);
			}
			// A count of 0 or less hides the badge; a positive count shows it and plays the scale
			// animation.
			if (count <= 0) {
				value.setVisibility(View.GONE);
			} else {
				value.setVisibility(View.VISIBLE);
				value.setAnimation(animation);
				animation.start();
			}

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public ViewPager getViewPager() {
			return pager;
		}

		/**
		 * Each tab is inflated from the item layout with its unselected icon and title;
		 * getTabImage and getTabText return empty values because this view carries the content.
		 */
		@Override
		public View getTabView(int pos) {
			// The cart tab also reads the cart count here, so the badge is set before any 2455
			// message.
			View itemView = LayoutInflater.from(MainAct.this).inflate(
					R.layout.act_main_tab_item, null);
			// 设置图片
			ImageView tabImageIV = (ImageView) itemView
					.findViewById(R.id.main_menuitem_image);
			tabImageIV.setImageResource(images[pos]);

			// 设置文字
			TextView tabTextTv = (TextView) itemView
					.findViewById(R.id.main_menuitem_text);
			tabTextTv.setText(titles[pos]);

			// 设置购物车数量
			if (titles[pos].equals("购物车")) {
				value = (TextView) itemView
						.findViewById(R.id.main_buyCart_textValue);
				value.setText(myApp.getCartCount(true) + "");
			}

			return itemView;
		}

		@Override
		public int getTabImage(int pos) {
			return 0;
		}

		@Override
		public CharSequence getTabText(int pos) {
			return null;
		}

		@Override
		public int getTabIndicatorColor(int pos) {
			return Color.parseColor("#FFFFFFFF");
		}

		/**
		 * Restores the unselected icon and white title on every other tab, then gives the selected
		 * tab its selected icon and red title.
		 */
		@Override
		public void onTabSelected(LinearLayout tabsContainer, int pos) {
			LinearLayout menuItem;
			int tabCnt = tabsContainer.getChildCount();
			for (int i = 0; i < tabCnt; i++) {
				if (i != pos) {
					menuItem = (LinearLayout) tabsContainer.getChildAt(i);
					((ImageView) menuItem
							.findViewById(R.id.main_menuitem_image))
							.setImageResource(images[i]);
                    ((TextView) menuItem.findViewById(R.id.main_menuitem_text)).setVisibility(View.VISIBLE);
					((TextView) menuItem.findViewById(R.id.main_menuitem_text)).setTextColor(Color.parseColor("#ffffffff"));
				}
			}

			menuItem = (LinearLayout) tabsContainer.getChildAt(pos);
			((ImageView) menuItem.findViewById(R.id.main_menuitem_image))
					.setImageResource(images_select[pos]);
            ((TextView) menuItem.findViewById(R.id.main_menuitem_text)).setTextColor(Color.parseColor("#dd2726"));
			menuItem.requestLayout();
			// Calls onResume on the page's fragment directly, then runs the activity's tab logic;
			// any exception from either is ignored.
			try {
				fragments.get(pos).onResume();
				MainAct.this.onTabSelected(pos);
			} catch (Exception e) {
			}
		}
	}
}
