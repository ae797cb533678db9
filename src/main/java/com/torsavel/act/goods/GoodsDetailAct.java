/*
 * Shows one stage of a goods item. It loads the goods record from the server, then fills the image
 * carousel, the status area (in progress, announcing, calculating or announced), the user's own
 * codes and the buy buttons. Most network calls here run in two phases: a method called with
 * update true sends a request through myApp.getProtocol(), and its success callback calls the same
 * method with update false, which reads the cached reply through the matching fetch method and
 * renders it. refreshData feeds setData, and the listeners setData wires lead on to
 * getGoodsBuyState, upBuyCart, refreshDataLog and other screens. A Timer with my_pager_handler
 * turns the carousel every five seconds, and MyUpdateThread with updateHandler reloads the goods
 * every thirty seconds while the static isStartUpdate flag is set; onDestroy stops both.
 */
package com.torsavel.act.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.WebViewAct;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserParticipateAct;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.RoundedBackgroundSpan;
import com.torsavel.util.Utils;
import com.torsavel.view.CircleImageView;
import com.torsavel.view.MyPullUpListView;
import com.torsavel.view.RushBuyCountDownTimerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailAct extends MyActivity {
	/**
	 * Set to this activity in onCreate and used as the Context for intents, inflation and
	 * requests; refreshDataLog's callback casts it back to MyActivity.
	 */
	private Context context = null;
	/**
	 * Assigned only in refreshData's parse phase, so it stays null until the first successful
	 * load; the pull-up handler checks for that, and the experience-money path passes it to the
	 * next screen.
	 */
	private YgGoodsBean current_goods = null;		//当前商品
	/**
	 * These two start from the launch extras and are overwritten by setData from each loaded bean;
	 * reloads and the buy-limit request read them.
	 */
	private String current_goods_id = null;			//当前商品ID
	private String current_stage_id = null;			//当前期数
	private PullToRefreshScrollView goods_detail_scrollview = null;	//整个滑动页
	TextView goods_detail_title = null;						//标题栏
	LinearLayout goods_detail_buying_area = null;			//进行中区域
	ProgressBar goods_detail_progress = null;				//进度条
	TextView goods_detail_total = null;						//总需人次
	TextView goods_detail_remain = null;					//剩余人次

	/**
	 * Filled only by the deprecated refreshDataOld, which appends to it without clearing.
	 */
	final List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();	//往期揭晓记录
	LinearLayout goods_detail_announcing_area = null;	//揭晓中区域
	LinearLayout goods_detail_announced_wait = null;	//等待揭晓区域
	TextView goods_detail_announced_wait_total = null;	//等待揭晓价值
	LinearLayout goods_detail_announced_area = null;	//已经揭晓区域
	TextView goods_detail_announced_num = null;			//获奖码
	Button goods_detail_announced_calc = null;			//计算详情
	Button goods_detail_announced_calcTimeBut = null;	//计算详情-揭晓中
	ImageView goods_detail_announced_user_icon = null;	//获奖用户ICON
	TextView goods_detail_announced_text1 = null;		//获奖用户昵称(IP)
	TextView goods_detail_announced_text2 = null;		//获奖用户ID
	TextView goods_detail_announced_text3 = null;		//参与人次
	TextView goods_detail_announced_text4 = null;		//揭晓时间

	LinearLayout goods_detail_participate = null;		//用户参与
	TextView goods_detail_participate_cnt = null;		//参与人次
	TextView goods_detail_participate_list = null;		//参与号码
	TextView goods_detail_participate_numberTime = null;		//参与号码(文字，人参与了多少人次)
	TextView goods_detail_participate_list_more = null;	//更多点击
	LinearLayout goods_detail_participate_number = null;	//参与人次区域

	Dialog goods_detail_participate_dialog = null;		//参与对话框

	RelativeLayout goods_detail_menu_pic_detail = null;	//图文详情
	RelativeLayout goods_detail_menu_old_stage = null;		//往期揭晓
	RelativeLayout goods_detail_menu_share_order = null;	//晒单分享
	LinearLayout goods_detail_menu_buy_record = null;		//参与纪录
	/**
	 * Hidden until the participation entry is tapped or the page is pulled up; setDataLog can
	 * collapse it again when there are no rows.
	 */
	MyPullUpListView goods_detail_menu_buy_listview = null; //参与纪录文字列表显示
	/**
	 * Together with yglog_substatus this chooses what refreshDataLog parses: only the pair
	 * "yg_buy_single_record" and "process" reads an array, and any other pair renders an empty
	 * page.
	 */
	String yglog_status = "yg_buy_single_record";			//参与记录列表参数
	String yglog_substatus = "process";						//参与记录列表参数
	/**
	 * Copied from the goods when the record list is opened and sent as the request's goods and
	 * stage.
	 */
	String yglog_current_goods_id = null;					//参与记录商品ID
	String yglog_current_stage_id = null;					//参与记录期数ID
	/**
	 * Collects record rows across pages. Every UserBuyDetailLogAdapter shares it by reference; it
	 * is cleared on page 1 and when switching to the running stage.
	 */
	private List<YgRecordBean> yg_log_list = new ArrayList<YgRecordBean>(); //参与记录列表数据
	/**
	 * Incremented before each record request, so the first request after a reset asks for page 1;
	 * setDataLog clears yg_log_list when it sees page 1.
	 */
	private int yglog_page = 0;								//参与记录列表页码

	RelativeLayout goods_detail_going_area = null;			//最新揭晓区域
	TextView goods_detail_going_text = null;				//最新揭晓文字
	/**
	 * Set by upBottomGoingView; the past-stages menu sends it as the stage id when the shown stage
	 * has no remaining count left.
	 */
	String goods_online_peroid;								//正在进行中的期数

	LinearLayout goods_detail_buy_area = null;				//购买区域
	Button goods_detail_buy_rightnow = null;				//立即购买
	Button goods_detail_buy_cart = null;					//加入清单

	//底部购物车
	ImageView goods_detail_buyCart = null;
	RelativeLayout goods_detail_buyCartLayout = null;
	TextView cartNum = null;
	/**
	 * Scale pulse that upCartCnt plays on the cart badge.
	 */
	ScaleAnimation animation;

	//加入购物车动画
	private LinearLayout goods_cart_animate_view;
	/**
	 * Loaded from R.anim.cart_anim and replayed on mAnimImageView after each successful add to
	 * cart.
	 */
	private Animation mAnimation;

	//商品图片
	private List<String> goods_detail_image_list = null;
	private ViewPager viewPager;
	/**
	 * One indicator per image, built only when there are two or more images.
	 */
	private ImageView[] pointers;
	/**
	 * Shared by reference with MyPagerAdapter; setViewPagerData clears and refills it, then
	 * notifies the adapter.
	 */
	private List<View> viewList = new ArrayList<View>();
	private MyPagerAdapter adapter;
	private LinearLayout viewTag;
	/**
	 * Fires on its own thread and only posts to my_pager_handler, so the page change runs on the
	 * handler's thread.
	 */
	private Timer my_pager_timer = null;
	/**
	 * Moves the carousel one page on, wrapping from the last page to the first: with three images,
	 * currentId 2 goes to 0 and currentId 0 goes to 1. Does nothing while the list is empty.
	 */
	private Handler my_pager_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewList.size() > 0) {
				if (currentId == viewList.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(currentId + 1);
				}
			}
		}
	};
	/**
	 * Kept in step with the selected page by onPageSelected; setViewPagerData reopens this page
	 * after new images are loaded.
	 */
	private int currentId = 0;

	//计算公告区域数据信息
	public class MyAnnounceTimerInfo {
		/**
		 * Groups the six digit views of one countdown with its total in milliseconds; setData
		 * clears the list that holds these on every load.
		 */
		public TextView minute_1 = null;
		public TextView minute_2 = null;
		public TextView second_1 = null;
		public TextView second_2 = null;
		public TextView msecond_1 = null;
		public TextView msecond_2 = null;
		public long totalms = 0;
	}

	private List<MyAnnounceTimerInfo> goods_detail_time_info_list = new ArrayList<MyAnnounceTimerInfo>();   //倒计时view列表
	/**
	 * Holds the largest positive gap between announce time and server time that setData has seen.
	 */
	private long goods_detail_time_start = 0;				//看到的要显示的倒计时
	private long goods_detail_timestamp = 0;				//倒计时间隔
	/**
	 * Cancelled and dropped at the start of each setData and in onDestroy.
	 */
	private ValueAnimator valueAnimator = null;				//倒计时定时器

	private boolean isKeyBoardShowing = false;				//键盘是否显示

	/**
	 * Passed unchanged in every goods request.
	 */
	private int z_index = 0;
	private UserBuyDetailLogAdapter userBuyDetailLogAdapter;
	/**
	 * Last code list parsed by requestCode.
	 */
	private List<String> codeList = null;
	private Dialog ygCodeDlg = null;

	private boolean isFirst = true;

	//更新数据
	private static boolean isStartUpdate = false;
	/**
	 * The flag above is static, so the value that keeps MyUpdateThread looping is shared by every
	 * instance of this screen. This thread is created unstarted in onCreate so refreshData can
	 * always interrupt it, and it is replaced by a started thread each time setData enters the
	 * calculating state.
	 */
	Thread updateThread;
	/**
	 * Receives the thirty-second tick from MyUpdateThread and reloads the current goods and stage
	 * from the server.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshData(true, current_goods_id, current_stage_id);
		}
	};

	/**
	 * Countdown shown while a stage is announcing; when it reports that it has finished, the goods
	 * are reloaded.
	 */
	RushBuyCountDownTimerView timeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_detail);

		context = this;

		GlobalConfig.currentActivity = this;

		// Must exist before refreshData runs at the end of onCreate, because refreshData
		// interrupts it without a null check.
		updateThread = new Thread(new MyUpdateThread());	//初始化更新线程

		Intent intent = getIntent();

		// Both extras are cast to String, and getExtras() must be non-null, so the screen has to
		// be started with these values.
		current_goods_id = (String) intent.getExtras().get("current_goods_id");
		current_stage_id = (String) intent.getExtras().get("current_stage_id");

		//更改标题栏
		initBarView();
		//初始化轮播图
		initViewPager();
		//初始化界面
		initView();

		// The bar, carousel and page views are all looked up before this point, because the first
		// refreshData renders into them. The first tick comes after five seconds and then every
		// five seconds until onDestroy cancels the timer.
		my_pager_timer = new Timer();
		my_pager_timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				my_pager_handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
		//获取数据
		refreshData(true, current_goods_id, current_stage_id);
	}

	//获取往期揭晓记录数据
	@Deprecated
	public void refreshDataOld(boolean update) {
		// Runs in two phases like refreshData. With update true it requests past announcement
		// records for page 1; on success it calls itself with update false and parses the cached
		// reply. Each array element is copied field by field into a YgRecordBean, and the announce
		// user's name fills both name setters. A missing key makes getString throw, which ends the
		// loop but keeps the rows parsed so far.
		if (update == false && myApp.getProtocol().fetchYgRecordInfo() != null) {
			JSONObject json = myApp.getProtocol().fetchYgRecordInfo();
			if (json == null) {
				return;
			} else if (1 != json.optInt("res_code")) {
				myApp.showToastInfo(json.optString("res_msg"));
			} else {
				try {
					JSONArray yg_record_array = json.getJSONArray("yg_old_announce_record");
					for (int i = 0; i < yg_record_array.length(); i++) {
						JSONObject item = (JSONObject) yg_record_array.get(i);
						String goods_announce_num = item.getString("goods_announce_num");
						Long goods_announce_time = item.getLong("goods_announce_time");
						String goods_announce_user_id = item.getString("goods_announce_user_id");
						String goods_announce_user_degree = item.getString("goods_announce_user_degree");
						String goods_announce_user_mobile = item.getString("goods_announce_user_mobile");
						String goods_announce_user_name = item.getString("goods_announce_user_name");
						String goods_id00 = item.getString("goods_id");
						String goods_stage = item.getString("goods_stage");
						String goods_title = item.getString("goods_title");
						int user_buy = item.getInt("user_buy");
						String user_icon = item.getString("user_icon");

						YgRecordBean ygRecordBean = new YgRecordBean();
						ygRecordBean.setGoods_announce_num(goods_announce_num);
						ygRecordBean.setGoods_announce_time(goods_announce_time);
						ygRecordBean.setGoods_announce_user_id(goods_announce_user_id);
						ygRecordBean.setGoods_announce_user_name(goods_announce_user_name);
						ygRecordBean.setGoods_announce_user_degree(goods_announce_user_degree);
						ygRecordBean.setGoods_announce_user_mobile(goods_announce_user_mobile);
						ygRecordBean.setUser_name(goods_announce_user_name);
						ygRecordBean.setGoods_id(goods_id00);
						ygRecordBean.setGoods_stage(goods_stage);
						ygRecordBean.setGoods_title(goods_title);
						ygRecordBean.setUser_buy(user_buy);
						ygRecordBean.setUser_icon(user_icon);

						ygRecordList.add(ygRecordBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Asks for "yg_old_announce_record" page 1 for the current stage and goods.
			myApp.getProtocol().requestYgRecordInfo(context, true, current_stage_id, current_goods_id, null, "yg_old_announce_record", null, 1
					, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						refreshDataOld(false);
						return true;
					}
					return false;
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops every repeating source so no tick or reload reaches the destroyed screen.
		if (valueAnimator != null) {
			valueAnimator.cancel();
			valueAnimator = null;
		}
		if (null != my_pager_timer) {
			my_pager_timer.cancel();
			my_pager_timer = null;
		}
		// Drops carousel ticks that are already queued.
		if (null != my_pager_handler) {
			my_pager_handler.removeCallbacksAndMessages(null);
		}
		// Clearing the flag before the interrupt lets an interrupted sleep in MyUpdateThread fall
		// out of its loop instead of sleeping again.
		isStartUpdate = false;
		if (null != updateThread) {
			updateThread.interrupt();
		}
		if (null != updateHandler) {
			updateHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The left button closes this screen; the right button opens MainAct2 with the "home" fragment
	 * and closes this screen.
	 */
	public void initBarView() {
		TextView bar_title = (TextView) findViewById(R.id.actionbar_tv_name);
		bar_title.setText("商品详情");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//右边按钮
		Button head_right_but = (Button) findViewById(R.id.actionbar_btn_right);
		head_right_but.setBackgroundResource(R.drawable.home_icon);
		head_right_but.setVisibility(View.VISIBLE);
		head_right_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "home");
				intent.addFlags(0x20000000);
				intent.addFlags(0x4000000);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Looks up every view that setData writes to, wires pull-to-refresh and the cart shortcut, and
	 * shows the current cart count; it must run before refreshData delivers data.
	 */
	public void initView() {
		//滑动页
		goods_detail_scrollview = (PullToRefreshScrollView) findViewById(R.id.goods_detail_scrollview);
		// BOTH turns on pull-down (reload the goods) and pull-up (load the next page of
		// participation records).
		goods_detail_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		goods_detail_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull indicator is closed at once; refreshData shows its own progress dialog
				// instead.
				if (goods_detail_scrollview.isRefreshing()) {
					goods_detail_scrollview.onRefreshComplete();
				}
				refreshData(true, current_goods_id, current_stage_id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Before the first successful load there is no goods to page through, so the pull
				// just ends.
				if (current_goods == null) {
					if (goods_detail_scrollview.isRefreshing()) {
						goods_detail_scrollview.onRefreshComplete();
					}
					return;
				}
				goods_detail_menu_buy_record.setVisibility(View.GONE);
				goods_detail_menu_buy_listview.setVisibility(View.VISIBLE);
				yglog_status = "yg_buy_single_record";
				yglog_substatus = "process";
				// Each pull asks for the next page. A new adapter over the same yg_log_list is
				// attached, so rows from earlier pages stay in the list.
				yglog_page += 1;
				userBuyDetailLogAdapter = new UserBuyDetailLogAdapter(yg_log_list);
				goods_detail_menu_buy_listview.setAdapter(userBuyDetailLogAdapter);
				yglog_current_goods_id = current_goods.getGoods_id();
				yglog_current_stage_id = current_goods.getGoods_stage();
				if (goods_detail_scrollview.isRefreshing()) {
					goods_detail_scrollview.onRefreshComplete();
				}
				refreshDataLog(true, yglog_substatus);
			}
		});

		goods_detail_title = (TextView) findViewById(R.id.goods_detail_title);
		goods_detail_buying_area = (LinearLayout) findViewById(R.id.goods_detail_buying_area);
		goods_detail_progress = (ProgressBar) findViewById(R.id.goods_detail_progress);
		goods_detail_total = (TextView) findViewById(R.id.goods_detail_total);
		goods_detail_remain = (TextView) findViewById(R.id.goods_detail_remain);
		goods_detail_announcing_area = (LinearLayout) findViewById(R.id.goods_detail_announcing_area);
		timeView = (RushBuyCountDownTimerView) findViewById(R.id.goods_detail_timeView);
		timeView.setPartitionTextColor(getResources().getColor(R.color.white));
		goods_detail_announced_wait = (LinearLayout) findViewById(R.id.goods_detail_announced_wait);
		goods_detail_announced_wait_total = (TextView) findViewById(R.id.goods_detail_announced_wait_total);
		goods_detail_announced_area = (LinearLayout) findViewById(R.id.goods_detail_announced_area);
		goods_detail_announced_num = (TextView) findViewById(R.id.goods_detail_announced_num);
		goods_detail_announced_calc = (Button) findViewById(R.id.goods_detail_announced_calc);
		goods_detail_announced_calcTimeBut = (Button) findViewById(R.id.goods_detail_announced_calcTimeBut);
		goods_detail_announced_user_icon = (ImageView) findViewById(R.id.goods_detail_announced_user_icon);
		goods_detail_announced_text1 = (TextView) findViewById(R.id.goods_detail_announced_text1);
		goods_detail_announced_text2 = (TextView) findViewById(R.id.goods_detail_announced_text2);
		goods_detail_announced_text3 = (TextView) findViewById(R.id.goods_detail_announced_text3);
		goods_detail_announced_text4 = (TextView) findViewById(R.id.goods_detail_announced_text4);
		goods_detail_participate = (LinearLayout) findViewById(R.id.goods_detail_participate);
		goods_detail_participate_cnt = (TextView) findViewById(R.id.goods_detail_participate_cnt);
		goods_detail_participate_list = (TextView) findViewById(R.id.goods_detail_participate_list);
		goods_detail_participate_numberTime = (TextView) findViewById(R.id.goods_detail_participate_numberTime);
		goods_detail_participate_list_more = (TextView) findViewById(R.id.goods_detail_participate_list_more);
		goods_detail_participate_number = (LinearLayout) findViewById(R.id.goods_detail_participate_number);

		goods_detail_menu_pic_detail = (RelativeLayout) findViewById(R.id.goods_detail_menu_pic_detail);
		goods_detail_menu_old_stage = (RelativeLayout) findViewById(R.id.goods_detail_menu_old_stage);
		goods_detail_menu_share_order = (RelativeLayout) findViewById(R.id.goods_detail_menu_share_order);
		goods_detail_menu_buy_record = (LinearLayout) findViewById(R.id.goods_detail_menu_buy_record);
		viewPagerLeft_Icon = (ImageView) findViewById(R.id.goods_detail_viewpagerLeft_icon);

		goods_detail_menu_buy_listview = (MyPullUpListView) findViewById(R.id.goods_detail_menu_buy_listview);

		goods_detail_going_area = (RelativeLayout) findViewById(R.id.goods_detail_going_area);
		goods_detail_going_text = (TextView) findViewById(R.id.goods_detail_going_text);
		goods_detail_buy_area = (LinearLayout) findViewById(R.id.goods_detail_buy_area);
		goods_detail_buy_rightnow = (Button) findViewById(R.id.goods_detail_buy_rightnow);
		goods_detail_buy_cart = (Button) findViewById(R.id.goods_detail_buy_cart);

		//底部购物车
		goods_detail_buyCartLayout = (RelativeLayout) findViewById(R.id.goods_detail_open_buyCartLayout);
		cartNum = (TextView) findViewById(R.id.goods_detail_buyCart_textValue);
		// Scales the badge from 1.0 to 1.4 times its size around its centre over 500 ms. Because
		// fill-after is off, it returns to normal size afterwards.
		animation = new ScaleAnimation(
				(float) 1.0, (float) 1.4, (float) 1.0, (float) 1.4,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(false);
		goods_detail_buyCart = (ImageView) findViewById(R.id.goods_detail_open_buyCart);
		goods_detail_buyCartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For goods in class "99999" the shortcut shows a hint instead of opening the
				// cart. The goods must already be loaded when this runs.
				if (current_goods.getGoods_class_id() != null && current_goods.getGoods_class_id().equals("99999")) {
					myApp.showToastInfo("点击加入购物车试试");
				} else {
					Intent intent = new Intent(context, MainAct2.class);
					intent.putExtra("fragment", "cart");
					intent.addFlags(0x20000000);
					intent.addFlags(0x4000000);
					startActivity(intent);
					finish();
				}
			}
		});
		// Sets the first badge count without the add-to-cart navigation.
		upCartCnt(myApp.getCartCount(true), true);

		//动画效果
		goods_cart_animate_view = (LinearLayout) findViewById(R.id.goods_cart_animate_view);
		mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
	}

	//底部购物车数量
	private void upCartCnt(int count, boolean isFirst) {
		// Counts up to 99 are shown as they are, and larger counts show "99+" in an 8sp font, so
		// 150 reads 99+. Zero or a negative count hides the badge; any positive count replays the
		// pulse.
		this.isFirst = isFirst;
		if (count <= 99) {
			cartNum.setText(count + "");
		} else {
			cartNum.setText("99+");
			cartNum.setTextSize(8);
		}
		if (count <= 0) {
			cartNum.setVisibility(View.GONE);
		} else {
			cartNum.setVisibility(View.VISIBLE);
			cartNum.setAnimation(animation);
			animation.start();
		}
	}

	//初始化viewpager
	private void initViewPager() {
		findViewById(R.id.goods_detail_viewpager);
		viewPager = (ViewPager) findViewById(R.id.goods_detail_tabPager);
		viewTag = (LinearLayout) findViewById(R.id.goods_detail_tabiv);

		adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Gives the selected page's indicator tab_iv0 and every other indicator tab_iv1,
				// then stores the page in currentId for the auto-advance handler.
				for (int i = 0; i < pointers.length; i++) {
					pointers[arg0].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
					if (arg0 != i) {
						pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
					}
				}
				currentId = arg0;
			}
		});
	}

	/**
	 * 获得一张图片
	 *
	 * @param url
	 * @return
	 */
	private View getView(String url) {
		// Returns an empty ImageView at once and fills it when the image loader finishes; a failed
		// load sets the no-image drawable as the background.
		final ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				imageView.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				imageView.setBackgroundResource(R.drawable.icon_no_image);
			}
		});
		return imageView;
	}

	/**
	 * viewpager数据设置
	 *
	 * @param image_list
	 */
	private void setViewPagerData(List<String> image_list) {
		// A null or empty list leaves the previous images and indicators untouched.
		goods_detail_image_list = image_list;
		if (null == goods_detail_image_list || 0 == goods_detail_image_list.size()) {
			return;
		}
		viewList.clear();

		for (int i = 0; i < goods_detail_image_list.size(); i++) {
			View curView = getView(goods_detail_image_list.get(i));
			curView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			viewList.add(curView);
		}
		adapter.notifyDataSetChanged();
		viewTag.removeAllViews();
		// Indicators are shown only for two or more images; a single image hides the indicator
		// row.
		if (viewList.size() > 1) {
			viewTag.setVisibility(View.VISIBLE);
			pointers = new ImageView[viewList.size()];
			for (int i = 0; i < viewList.size(); i++) {
				ImageView pointer = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
				pointer.setLayoutParams(layoutParams);
				pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				pointers[i] = pointer;

				if (i == 0) {
					pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
				} else {
					pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
				}
				viewTag.addView(pointer);
			}
		} else {
			viewTag.setVisibility(View.GONE);
		}
		// Reopens the page stored in currentId, so a reload keeps the carousel where it was.
		viewPager.setCurrentItem(currentId);
	}
	ImageView viewPagerLeft_Icon;
	private ImageView mAnimImageView;

	//显示夺宝码对话框
	public void setDateDialog(List<String> list) {
		// Builds the code dialog from the dialog helper, and its button only dismisses it.
		// ygCodeDlg is assigned before show, so it is set by the time the click can run.
		ygCodeDlg = myApp.getDialogGetter().getHintYGCodeDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View insideView) {
				ygCodeDlg.dismiss();
			}
		}, list, "夺宝码");

		ygCodeDlg.show();
	}


	//设置数据
	public void setData(final YgGoodsBean goods_bean) {
		// Pattern "0.##" prints at most two decimals and drops trailing zeros, so 5.50 becomes 5.5
		// and 12.0 becomes 12.
		DecimalFormat df = new DecimalFormat("0.##");
		// A null bean leaves the screen unchanged.
		if (goods_bean != null) {
			// Later reloads (pull-down, countdown end, polling) use the ids from this bean rather
			// than the launch extras.
			current_goods_id = goods_bean.getGoods_id();
			current_stage_id = goods_bean.getGoods_stage();
			// Stops any earlier countdown animator before the screen is rebuilt.
			if (valueAnimator != null) {
				valueAnimator.cancel();
				valueAnimator = null;
			}
			goods_detail_time_info_list.clear();
			//商品图片
			setViewPagerData(goods_bean.getGoods_image());
			//商品状态(进行中|揭晓中|计算中|已揭晓)
			String goods_detail_title_str = "";

			// Every status area is hidden first, so only the areas that the branches below turn on
			// stay visible after a reload.
			goods_detail_buying_area.setVisibility(View.GONE);
			goods_detail_announcing_area.setVisibility(View.GONE);
			goods_detail_announced_wait.setVisibility(View.GONE);
			goods_detail_announced_area.setVisibility(View.GONE);
			// 参与记录表
			goods_detail_participate.setVisibility(View.GONE);
			//进行中
			goods_detail_going_area.setVisibility(View.GONE);
			//购买区
			goods_detail_buy_area.setVisibility(View.GONE);
			//参与人次
			goods_detail_participate_number.setVisibility(View.GONE);

			//商品专区角标
			if (goods_bean.getGoods_class_id() != null && goods_bean.getGoods_class_id().equals("88888")) {
				// The corner badge takes the first match in this order: class "88888", a purchase
				// limit above zero, price area 10, price area 100, class "99999"; otherwise it is
				// hidden. A limited goods in the 10 area therefore shows the limit badge.
				viewPagerLeft_Icon.setVisibility(View.VISIBLE);
				viewPagerLeft_Icon.setImageResource(R.drawable.buy_jisu_area);
			} else if (goods_bean.getGoods_limit() > 0) {
				viewPagerLeft_Icon.setVisibility(View.VISIBLE);
				viewPagerLeft_Icon.setImageResource(R.drawable.buy_limit_area);
			} else if (goods_bean.getGoods_price_area() == 10) {
				viewPagerLeft_Icon.setVisibility(View.VISIBLE);
				viewPagerLeft_Icon.setImageResource(R.drawable.buy_10_area);
			} else if (goods_bean.getGoods_price_area() == 100) {
				viewPagerLeft_Icon.setVisibility(View.VISIBLE);
				viewPagerLeft_Icon.setImageResource(R.drawable.buy_100_area);
			} else if (goods_bean.getGoods_class_id() != null && goods_bean.getGoods_class_id().equals("99999")) {
				viewPagerLeft_Icon.setVisibility(View.VISIBLE);
				viewPagerLeft_Icon.setImageResource(R.drawable.buy_new_recruit_area);
			} else viewPagerLeft_Icon.setVisibility(View.GONE);

			// The status comes from the remaining count and the announce number. Above zero means
			// in progress; zero without a number means announcing or calculating; zero with a
			// number means announced.
			if (goods_bean.getGoods_remain() > 0) {
				// 进行中
				goods_detail_title_str = "进行中";

				goods_detail_buying_area.setVisibility(View.VISIBLE);
				goods_detail_buy_area.setVisibility(View.VISIBLE);

				String goods_buy_range = "";
				if (goods_bean.getGoods_can_show() == 0) {//不可以晒单
					goods_buy_range = "此商品不可晒单";
				} else {
					goods_buy_range = "此商品可晒单";
				}
				if (goods_bean.getGoods_limit() > 0) {
					goods_buy_range += (",限购" + goods_bean.getGoods_limit() + "人次");
				}
				if (goods_bean.getGoods_price_area() == 10) {
					goods_buy_range += ",十元专区";
				} else if (goods_bean.getGoods_price_area() == 100) {
					goods_buy_range += ",百元专区";
				}
				// Percentage sold, as an int. The division is done in double, so 30 of 120 gives
				// 0.25 × 100 = 25, and 29 of 120 gives 24.17, which is cut to 24.
				int goods_progress = Double.valueOf(Integer.valueOf(goods_bean.getGoods_have()) / Double.valueOf(Integer.valueOf(goods_bean.getGoods_total())) * 100).intValue();
				goods_detail_progress.setProgress(goods_progress);
				goods_detail_total.setText(goods_bean.getGoods_total() + "人次");
				goods_detail_remain.setText(goods_bean.getGoods_remain() + "");
				// Both buttons send a logged-out user to login first. Otherwise getGoodsBuyState
				// runs with type 1 (add, then open the cart) for this button or type 2 (add and
				// stay) for the cart button.
				goods_detail_buy_rightnow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(myApp.getUseInfoVo() == null){
							Intent intent = new Intent(context,UserLoginAct.class);
							startActivity(intent);
						}else {
							getGoodsBuyState(goods_bean, true, 1);
						}

					}
				});
				goods_detail_buy_cart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(myApp.getUseInfoVo() == null){
							Intent intent = new Intent(context,UserLoginAct.class);
							startActivity(intent);
						}else {
							getGoodsBuyState(goods_bean,  true, 2);
						}
					}
				});
			} else if (goods_bean.getGoods_remain() == 0 && (null == goods_bean.getGoods_announce_num() || "".equals(goods_bean.getGoods_announce_num()))) {
				// 剩余人次为0且没有揭晓码
				goods_detail_title_str = "揭晓中";
				// While announcing, the calc-detail button opens GoodsDetailCalcInfoAct with
				// publish state "1"; the announced branch sends "0".
				goods_detail_announcing_area.setVisibility(View.VISIBLE);
				goods_detail_buying_area.setVisibility(View.GONE);
				goods_detail_progress.setProgress(100);
				goods_detail_total.setText(goods_bean.getGoods_total() + "人次");
				goods_detail_remain.setText(goods_bean.getGoods_remain() + "");
				goods_detail_announced_calcTimeBut.setVisibility(View.VISIBLE);
				goods_detail_announced_calcTimeBut.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GoodsDetailAct.this, GoodsDetailCalcInfoAct.class);
						intent.putExtra("stage_id", goods_bean.getGoods_stage());
						intent.putExtra("goods_id", goods_bean.getGoods_id());
						intent.putExtra("goods_publishState", "1");
						startActivity(intent);
					}
				});

				upBottomGoingView(goods_bean);

				//计算倒计时
				long goods_detail_time_long = 0l;
				// The gap uses the server's announce time and server time, so the device clock
				// plays no part. When it is zero or less, nothing more is set and the announcing
				// area stays visible without a running countdown.
				goods_detail_time_long = goods_bean.getGoods_announce_time() - goods_bean.getSystem_time();
				if (goods_detail_time_long > 0) {
					if (goods_detail_time_long > goods_detail_time_start) {
						goods_detail_time_start = goods_detail_time_long;
					}

					//计算剩余时间
					int[] arr = Tools.getTimeDifference(goods_bean.getSystem_time(), goods_bean.getGoods_announce_time());
					// A null result, or all three leading elements at zero or below, means the
					// countdown has already run out. The screen then switches to the calculating
					// panel and starts polling every thirty seconds.
					if (arr == null || (arr[0] <= 0 && arr[1] <= 0 && arr[2] <= 0)) {
						//计算中，启动定时器-30秒更新一下
						isStartUpdate = true;
						updateThread = new Thread(new MyUpdateThread());
						updateThread.start();
						goods_detail_title_str = "计算中";
						goods_detail_announcing_area.setVisibility(View.GONE);
						goods_detail_announced_wait.setVisibility(View.VISIBLE);
						goods_detail_announced_wait_total.setText("价值 : ¥" + df.format(goods_bean.getGoods_money()));
					} else {
						//揭晓中

						try {
							// Which start method runs depends only on the first element. Any
							// exception from the countdown view falls back to the same calculating
							// panel and polling as the case above.
							timeView.setTime(arr[0], arr[1], arr[2]);
							if (arr[0] >= 1) {
								timeView.start();
							} else {
								timeView.startMsec();
							}
							// When the countdown reports that it has finished, the goods are
							// reloaded, which moves the screen on to calculating or announced.
							timeView.setOnCountDownListener(new RushBuyCountDownTimerView.OnCountDownListener() {
								@Override
								public void isCountDownListener(boolean isCountDownState) {
									if (isCountDownState) {
										refreshData(true, current_goods_id, current_stage_id);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							//计算中，启动定时器-30秒更新一下
							isStartUpdate = true;
							updateThread = new Thread(new MyUpdateThread());
							updateThread.start();
							goods_detail_title_str = "计算中";
							goods_detail_announcing_area.setVisibility(View.GONE);
							goods_detail_announced_wait.setVisibility(View.VISIBLE);
							goods_detail_announced_wait_total.setText("价值 : ¥" + df.format(goods_bean.getGoods_money()));
						}
					}
				}
			} else if (null == goods_bean.getGoods_announce_num() && "".equals(goods_bean.getGoods_announce_num()) || goods_bean.getGoods_remain() != 0) {
				//计算中，启动定时器-30秒更新一下
				isStartUpdate = true;
				// Given the branches before it, this branch is taken when the remaining count is
				// below zero. It shows the calculating panel with the goods value and starts
				// polling.
				updateThread = new Thread(new MyUpdateThread());
				updateThread.start();
				goods_detail_title_str = "计算中";
				goods_detail_announced_wait.setVisibility(View.VISIBLE);
				goods_detail_announced_wait_total.setText("价值 : ¥" + df.format(goods_bean.getGoods_money()));
			} else {
				//已经揭晓
				goods_detail_title_str = "已揭晓";

				// Announced: shows the winning number, the winner's icon (tapping it opens that
				// user's participation page), the winner's details and the announce time.
				goods_detail_announced_area.setVisibility(View.VISIBLE);
				goods_detail_announced_num.setText(goods_bean.getGoods_announce_num());
				goods_detail_announced_calc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GoodsDetailAct.this, GoodsDetailCalcInfoAct.class);
						intent.putExtra("stage_id", goods_bean.getGoods_stage());
						intent.putExtra("goods_id", goods_bean.getGoods_id());
						intent.putExtra("goods_publishState", "0");
						startActivity(intent);
					}
				});

				ImageLoader.getInstance().loadImage(goods_bean.getGoods_announce_user_icon(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						goods_detail_announced_user_icon.setImageBitmap(loadedImage);
					}
				});

				goods_detail_announced_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserParticipateAct.class);
						intent.putExtra("userId", goods_bean.getGoods_announce_user_id());
						intent.putExtra("userImage", goods_bean.getGoods_announce_user_icon());
						intent.putExtra("userNickName", goods_bean.getGoods_announce_user_nickname());
						intent.putExtra("userDegree", "");
						intent.putExtra("userMobile", "");
						startActivity(intent);
					}
				});


				// The winner's IP text is cut before the first "IP" when that occurs after the
				// start, so "abcIP..." becomes "abc". Text that begins with "IP" or does not
				// contain it is kept whole, and a null or empty value shows "--".
				String announce_ip = "--";
				if (null != goods_bean.getGoods_announce_user_ip()
						&& goods_bean.getGoods_announce_user_ip().length() > 0) {
					announce_ip = goods_bean.getGoods_announce_user_ip();
					int temp_start = announce_ip.indexOf("IP");
					if (temp_start > 0) {
						announce_ip = announce_ip.substring(0, temp_start);
					}
				}
				goods_detail_announced_text1.setText("获 得 者" + "  ：" + goods_bean.getGoods_announce_user_nickname() + "(" + announce_ip + ")");
				goods_detail_announced_text2.setText("用  户 ID ： " + goods_bean.getGoods_announce_user_id() + " (唯一不变标识)");
				goods_detail_announced_text3.setText(Html.fromHtml("本期参与：<font color=" + "#dd2726" + ">" + goods_bean.getGoods_announce_user_buy() + "</font> 人次"));
				// The announce time is epoch milliseconds, formatted in the device's default time
				// zone with a fixed pattern.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				goods_detail_announced_text4.setText("揭晓时间： " + sf.format(new Date(goods_bean.getGoods_announce_time())));

				upBottomGoingView(goods_bean);
			}
			//用户有没登陆
			if (myApp.getUseInfoVo() != null) {
				// Logged-in users see their own participation; logged-out users see only the
				// generic participate panel.
				int userBuyCnt = goods_bean.getGoods_buy_cnt();

				//获取参与者的夺宝码
				if (userBuyCnt > 0) {
					goods_detail_participate_number.setVisibility(View.VISIBLE);
					goods_detail_participate_list.setVisibility(View.VISIBLE);
					goods_detail_participate_numberTime.setText(Html.fromHtml("您参与了:  <font color=" + "#dd2726" + ">" + userBuyCnt + "</font>人次"));
					// The comma-separated code list is split once. Every code goes into the dialog
					// list with two trailing spaces, but only the first nine (indices 0 to 8) go
					// into the inline text.
					String[] codes = goods_bean.getGoods_buy_codelist().split(",");
					StringBuilder codeString = new StringBuilder();
					final LinkedList<String> ygcode = new LinkedList<>();
					for (int i = 0; i < codes.length; i++) {
						ygcode.add(codes[i] + " " + " ");

						if (i <= 8) {
							codeString.append(codes[i] + ",");
						}
					}

					// Each appended code ends with a comma, so the last character is removed:
					// codes 1001 and 1002 show as "1001,1002".
					goods_detail_participate_list.setText("夺宝号码:  " + codeString.deleteCharAt(codeString.length() - 1).toString());


					// The "more" link depends on a purchase count above four, not on how many
					// codes were shown inline.
					if (userBuyCnt > 4) {
						goods_detail_participate_list_more.setVisibility(View.VISIBLE);
						goods_detail_participate_list_more.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setDateDialog(ygcode);
							}
						});
					} else {
						goods_detail_participate_list_more.setVisibility(View.GONE);
					}
				} else {
					//未参与
					goods_detail_participate.setVisibility(View.VISIBLE);
					// Not participating: the list and the more link are hidden and only the hint
					// text is shown.
					goods_detail_participate_cnt.setText("您还没有参与本期夺宝!");
					goods_detail_participate_list.setVisibility(View.GONE);
					goods_detail_participate_list_more.setVisibility(View.GONE);
				}
			} else {
				//未登录
				goods_detail_participate.setVisibility(View.VISIBLE);
			}

			//图文详情
			goods_detail_menu_pic_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens WebViewAct with a fixed style block that sets the font, margins,
					// full-width images and a non-scalable viewport.
					Intent intent = new Intent(GoodsDetailAct.this, WebViewAct.class);
					intent.putExtra("goods_id", "" + goods_bean.getGoods_id());
					intent.putExtra("content_style", "<style> *{font-size:13px; color:#666666;} p{margin:0px;} img{width:100%;}</style><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>");
					intent.putExtra("barname", "图文详情");
					startActivity(intent);
				}
			});

			goods_detail_menu_old_stage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsDetailAct.this, RecordAct.class);
					intent.putExtra("act", "yg_old_announce_record");
					intent.putExtra("current_goods_id", goods_bean.getGoods_id());
					// An in-progress stage sends its own stage id; otherwise the running stage
					// stored by upBottomGoingView is sent.
					if (goods_bean.getGoods_remain() > 0) {
						intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
					} else {
						intent.putExtra("current_stage_id", goods_online_peroid);
					}
					startActivity(intent);
				}
			});
			goods_detail_menu_share_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsDetailAct.this, RecordAct.class);
					intent.putExtra("act", "yg_share_order_record");
					intent.putExtra("current_goods_id", goods_bean.getGoods_id());
					startActivity(intent);
				}
			});



			// The participation records start collapsed after each load. Tapping the entry expands
			// the list, moves to the next page and requests it.
			goods_detail_menu_buy_record.setVisibility(View.VISIBLE);
			goods_detail_menu_buy_listview.setVisibility(View.GONE);
			goods_detail_menu_buy_record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goods_detail_menu_buy_record.setVisibility(View.GONE);
					goods_detail_menu_buy_listview.setVisibility(View.VISIBLE);
					yglog_status = "yg_buy_single_record";
					yglog_substatus = "process";
					yglog_current_goods_id = goods_bean.getGoods_id();
					yglog_current_stage_id = goods_bean.getGoods_stage();
					yglog_page += 1;
					userBuyDetailLogAdapter = new UserBuyDetailLogAdapter(yg_log_list);
					goods_detail_menu_buy_listview.setAdapter(userBuyDetailLogAdapter);
					refreshDataLog(true, yglog_substatus);
				}
			});

			//设置商品标题
			//状态角标
			SpannableStringBuilder spanTextBuilder = new SpannableStringBuilder(goods_detail_title_str);
			//设置文字颜色
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
			// The status tag gets a rounded background, colour (154,208,0) for announced and
			// (209,16,16) for every other status, with white text over its whole length.
			if (goods_detail_title_str.equals("已揭晓")) {
				//设置圆角背景颜色
				RoundedBackgroundSpan mOnePixSpan = new RoundedBackgroundSpan(Color.argb(255, 154, 208, 0), Color.WHITE);
				spanTextBuilder.setSpan(mOnePixSpan, 0, goods_detail_title_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				//设置圆角背景颜色
				RoundedBackgroundSpan mOnePixSpan = new RoundedBackgroundSpan(Color.argb(255, 209, 16, 16), Color.WHITE);
				spanTextBuilder.setSpan(mOnePixSpan, 0, goods_detail_title_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spanTextBuilder.setSpan(colorSpan, 0, goods_detail_title_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Only goods that cannot be shown get the extra marker in the subtitle.
			String canShow = "";
			if (goods_bean.getGoods_can_show() == 0) {//不可以晒单
				canShow = "【此商品不可晒单】";
			}
			//整体显示标题
			goods_detail_title.setText(spanTextBuilder);
			// The tag is set first, then the stage number, title and coloured subtitle are
			// appended as HTML. Utils.colorShiftUtil gives the font colour from the bean's
			// subtitle colour.
			goods_detail_title.append(Html.fromHtml("&nbsp;(第" + goods_bean.getGoods_stage() + "期) " + goods_bean.getGoods_title()
					+ " <font color=" + Utils.colorShiftUtil(goods_bean.getSubTitle_color()) + "> " + goods_bean.getGoods_subTitle() + canShow + " </font>" + ""));
		}
	}


	/**
	 * Shows the running-stage banner only when APP_canShowNext is 0 and a running period is given.
	 * Tapping it resets record paging and reloads the same goods with an empty stage id.
	 */
	private void upBottomGoingView(final YgGoodsBean goods_bean) {
		//最新揭晓--更新进行中期数
		if (goods_bean.getAPP_canShowNext() == 0 && goods_bean.getGoods_online_period() != null && !goods_bean.getGoods_online_period().equals("")) {
			goods_detail_going_area.setVisibility(View.VISIBLE);
			goods_online_peroid = goods_bean.getGoods_online_period();
			goods_detail_going_text.setText(Html.fromHtml("(第" + goods_bean.getGoods_online_period() + "期)<font color=" + "#dd2726" + ">" + "   正在火热进行中..." + "</font>"));
			goods_detail_going_text.bringToFront();
			goods_detail_going_area.requestLayout();
			goods_detail_going_area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Paging restarts so the next record request is page 1 for the new stage.
					yglog_page = 0;
					yg_log_list.clear();
					//切换查看正在进行的一期
					refreshData(true, GoodsDetailAct.this.current_goods_id, "");
				}
			});
		} else {
			goods_detail_going_area.setVisibility(View.GONE);
		}
	}

	/**
	 * Decides whether the add to cart may go ahead. Class "99999" goes to isExperienceRed. A
	 * purchase limit above zero asks the server in two phases and continues only when canBuy is 1.
	 * No limit goes straight to upBuyCart. type is passed on unchanged.
	 */
	private void getGoodsBuyState(final YgGoodsBean goods_bean, boolean update, final int type){
		if("99999".equals(goods_bean.getGoods_class_id())){

			isExperienceRed();

		}else {
			if(goods_bean.getGoods_limit()>0){
				String user_id = "";
				// If reading the user id throws, the login screen is opened with select "user".
				try{
					user_id = myApp.getUseInfoVo().getUserId();
				}catch (Exception e){
					Intent intentLogin = new Intent(context,UserLoginAct.class);
					intentLogin.putExtra("select","user");
					startActivity(intentLogin);
				}
				if (!update && myApp.getProtocol().fetchGoodsBuyState() != null) {
					try {
						JSONObject rootJson = myApp.getProtocol().fetchGoodsBuyState();
						if (null == rootJson)
							return;
						if (1 != rootJson.optInt("res_code")) {
							myApp.showToastInfo(rootJson.optString("res_msg"));
							return;
						}
						// canBuy 1 allows the add. Any other value, including a missing key
						// (optInt gives 0), shows the already-bought toast.
						int canBuy = rootJson.optInt("canBuy");
						if(canBuy == 1){
							upBuyCart(goods_bean, type, goods_bean.getGoods_can_preSell());
						}else {
							myApp.showToastInfo("已购买过此商品");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Sends current_goods_id and current_stage_id, which setData has already set
					// from this bean.
					myApp.getProtocol().requestGoodsBuyState(context, true, user_id, current_goods_id, current_stage_id, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean sat, ResultListenerCodeEnum code) {
							hideProgressDialog();
							if (sat) {
								getGoodsBuyState(goods_bean, false, type);
								return true;
							}
							return false;
						}
					});
				}
			}else {
				upBuyCart(goods_bean, type, goods_bean.getGoods_can_preSell());
			}
		}
	}

	/**
	 * Utils.upBuyCart decides whether the add worked, and only then does the flying-icon animation
	 * play. When it ends, type 1 opens the cart fragment of MainAct2 and closes this screen; any
	 * other type refreshes the badge count.
	 */
	private void upBuyCart(YgGoodsBean goods_bean, final int type, int isAging){
		if (Utils.upBuyCart(myApp, goods_bean, null)) {
			// Brought to the front so the animated icon draws over the page content.
			goods_cart_animate_view.bringToFront();
			mAnimImageView.setVisibility(View.VISIBLE);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAnimImageView.setVisibility(View.GONE);
					if (type == 1) {
						Intent intent = new Intent(context, MainAct2.class);
						intent.putExtra("fragment", "cart");
						intent.addFlags(0x20000000);
						intent.addFlags(0x4000000);
						startActivity(intent);
						finish();
					} else {
						upCartCnt(myApp.getCartCount(true), false);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mAnimImageView.startAnimation(mAnimation);
		}
	}

	//请求服务器并刷新页面
	public void refreshData(boolean update, final String goodsID, final String stageID) {
		//关闭定时器
		updateThread.interrupt();
		// Polling stops first. With the flag cleared, the interrupt wakes MyUpdateThread from its
		// sleep and its loop ends; a new polling thread starts only if setData reaches a
		// calculating state again.
		isStartUpdate = false;

		//获取商品信息
		if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
			// Parse phase: the first element of yg_goods_array becomes the bean, is stored in
			// current_goods and is rendered. An empty array changes nothing, and any exception
			// closes the screen. With update false but nothing cached, the else branch requests
			// again.
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				if (null == rootJson)
					return;
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
					return;
				}
				Gson gson = new Gson();
				JSONArray yg_goods_array = (JSONArray) rootJson.getJSONArray("yg_goods_array");
				if (yg_goods_array.length() > 0) {
					YgGoodsBean ygGoodsBean = gson.fromJson(yg_goods_array.get(0).toString(), YgGoodsBean.class);
					current_goods = ygGoodsBean;
					setData(ygGoodsBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else {
			// Request phase: the success callback comes back with update false and the same ids; a
			// failed request leaves the screen as it is.
			showProgressDialog();
			myApp.getProtocol().requestYgGoodsInfo(context, true, "goods", "", null, null, null, 0, stageID, goodsID, null, 0, z_index, 1, "", "", new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean sat, ResultListenerCodeEnum code) {
					hideProgressDialog();
					if (sat) {
						refreshData(false, goodsID, stageID);
						return true;
					}
					return false;
				}
			});
		}
	}

	//请求服务器并刷新参与记录
	private void refreshDataLog(boolean update, final String datatype) {
		// Runs in two phases like refreshData, but the request takes the page, status, sub-status,
		// goods and stage from the yglog_ fields. datatype matters only when the reply is parsed.
		if (update == false && myApp.getProtocol().fetchYgRecordInfo() != null) {
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			if (null == rootJson)
				return;
			if (1 != rootJson.optInt("res_code")) {
				myApp.showToastInfo(rootJson.optString("res_msg"));
				return;
			}
			try {
				Gson gson = new Gson();
				// This local list hides the field of the same name and holds only the rows of this
				// page.
				List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();

				//参与易购单场纪录
				if (yglog_status.equals("yg_buy_single_record") && "process".equals(datatype)) {
					JSONArray yg_record_array = (JSONArray) rootJson.getJSONArray("yg_buy_single_record_process");
					for (int i = 0; i < yg_record_array.length(); i++) {
						YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
						ygRecordList.add(ygRecordBean);
					}
				}

				setDataLog(ygRecordList);
			} catch (Exception e) {
				// A parse error is handled like an empty page.
				setDataLog(null);
				e.printStackTrace();
			}
		} else {
			showProgressDialog();
			myApp.getProtocol().requestYgRecordInfo(this, true,
					yglog_current_stage_id, yglog_current_goods_id, null, yglog_status, yglog_substatus, yglog_page,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean sat, ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							if (sat) {
								refreshDataLog(false, datatype);
								return true;
							}
							return false;
						}
					});
		}
	}

	private void setDataLog(List<YgRecordBean> ygRecordList) {
		//显示参与记录数据
		if ((ygRecordList == null || ygRecordList.size() == 0) && yg_log_list.size() == 0) {
			goods_detail_menu_buy_record.setVisibility(View.VISIBLE);
			goods_detail_menu_buy_listview.setVisibility(View.GONE);
		}
		if (ygRecordList == null) {
			ygRecordList = new ArrayList<YgRecordBean>();
		}
		// Fewer than ten rows is taken as the last page: 0 rows shows "no more data", 1 to 9 show
		// "all loaded", and 10 or more show nothing.
		if (ygRecordList.size() == 0) {
			myApp.showToastInfo("无更多列表数据!");
		} else if (ygRecordList.size() < 10) {
			myApp.showToastInfo("已加载全部数据!");
		}
		// Page 1 replaces earlier rows and later pages append. userBuyDetailLogAdapter must
		// already be set, which both callers of refreshDataLog do first.
		if (yglog_page == 1) {
			yg_log_list.clear();
		}
		for (YgRecordBean yg : ygRecordList) {
			yg_log_list.add(yg);
		}
		userBuyDetailLogAdapter.notifyDataSetChanged();
	}

	//参与记录列表
	public class UserBuyDetailLogAdapter extends BaseAdapter {
		/**
		 * Holds the list by reference, so rows appended to yg_log_list appear after
		 * notifyDataSetChanged.
		 */
		private List<YgRecordBean> list = null;

		public UserBuyDetailLogAdapter(List<YgRecordBean> logs) {
			list = logs;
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once, and their child views are cached in the view's tag for
			// reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_record_item_goods, null);
				holder.img_icon = (CircleImageView) convertView.findViewById(R.id.record_img_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.record_tv_name);
				holder.tv_area = (TextView) convertView.findViewById(R.id.record_tv_area);
				holder.tv_time = (TextView) convertView.findViewById(R.id.record_tv_time);
				holder.tv_buy = (TextView) convertView.findViewById(R.id.record_tv_buy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				final YgRecordBean recordBean = list.get(position);
				final ViewHolder iconHolder = holder;
				// The icon loads asynchronously into the holder captured for this row.
				ImageLoader.getInstance().loadImage(recordBean.getUser_icon(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						iconHolder.img_icon.setImageBitmap(loadedImage);
					}
				});
				holder.img_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserBean userBean = myApp.getUseInfoVo();
						if(userBean != null) {
							// Tapping your own icon opens the user fragment of MainAct2. Any other
							// user, or any user while logged out, opens UserParticipateAct with
							// that record's details.
							if (userBean.getUserId().equals(recordBean.getUser_id())) {
								Intent intent = new Intent(context, MainAct2.class);
								intent.putExtra("fragment", "user");
								intent.addFlags(0x20000000);
								intent.addFlags(0x4000000);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context, UserParticipateAct.class);
								intent.addFlags(0x20000000);
								intent.addFlags(0x4000000);
								intent.putExtra("userId", recordBean.getUser_id());
								intent.putExtra("userImage", recordBean.getUser_icon());
								intent.putExtra("userNickName", recordBean.getUser_name());
								intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
								intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
								startActivity(intent);
							}
						}else {
							Intent intent = new Intent(context, UserParticipateAct.class);
							intent.addFlags(0x20000000);
							intent.addFlags(0x4000000);
							intent.putExtra("userId", recordBean.getUser_id());
							intent.putExtra("userImage", recordBean.getUser_icon());
							intent.putExtra("userNickName", recordBean.getUser_name());
							intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
							intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
							startActivity(intent);
						}
					}
				});
				holder.tv_name.setText(Html.fromHtml("<font color=\"#dd2726\">" + recordBean.getUser_name() + "</font>"));
				holder.tv_area.setText("(" + recordBean.getUser_area() + ")");
				// Record times include milliseconds; the user time is read as a long of epoch
				// milliseconds.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
				holder.tv_buy.setText(Html.fromHtml("夺宝了<font color=\"#dd2726\">" + recordBean.getUser_buy() + "</font>人次"));
				holder.tv_time.setText(sf.format(new Date(Long.valueOf(recordBean.getUser_time()))));
			}
			return convertView;
		}

		protected class ViewHolder {
			CircleImageView img_icon;
			TextView tv_name;
			TextView tv_area;
			TextView tv_buy;
			TextView tv_time;
		}
	}

	//请求自己的code码列表
	public void requestCode(boolean update, final String period, final String goods_id, final String user_id) {
		// Fetches the user's codes for one stage in two phases. In each member's buyCodes text,
		// quotes become spaces and brackets and commas are removed, so ["1001","1002"] becomes "
		// 1001  1002 ". The result is stored in codeList and shown in the code dialog.
		if (update == false && myApp.getProtocol().fetchUserYgCode() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchUserYgCode();
				//判断是否成功返回
				if (null == rootJson)
					return;
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					List<String> buyCodeList = new ArrayList<String>();
					List<String> buyTimeList = new ArrayList<String>();
					JSONArray array = rootJson.optJSONArray("memberList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject member = array.getJSONObject(i);
						buyCodeList.add(member.optString("buyCodes").replace('"', ' ').replace('"', ' ').replace("[", "").replace("]", "").replace(",", ""));
						Long buyTime = member.optLong("buyTime");
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						buyTimeList.add(sf.format(new Date(Long.valueOf(buyTime))));
					}
					codeList = buyCodeList;
					setDateDialog(codeList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showProgressDialog();
			myApp.getProtocol().requestUserYgCode(context, true, period, goods_id, user_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean sat, ResultListenerCodeEnum code) {
					hideProgressDialog();
					if (sat) {
						requestCode(false, period, goods_id, user_id);
						return true;
					}
					return false;
				}
			});
		}
	}

	//新人专区：先判断是否有体验金，有就使用体验金，没有就提示不能参与
	public void isExperienceRed() {
		// Asks the server for the user's experience money and needs a logged-in user, since it
		// reads the user id directly. An empty memberRed leads through setData to the
		// no-experience-money toast; otherwise fastjson parses it into MemberRed, and its amount,
		// id and name are passed on.
		myApp.getProtocol().requestExperienceRed(context, true, myApp.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean sat, ResultListenerCodeEnum code) {
				if (sat) {
					JSONObject json = myApp.getProtocol().fetchExperienceRed();
					if (null == json) {
						return true;
					}
					// A res_code other than 1 returns false and shows nothing.
					if (1 != json.optInt("res_code")) {
						return false;
					} else {
						//没有体验金
						String isHasExperience = json.optString("memberRed");
						if (isHasExperience.equals("")) {
							setData(isHasExperience,"","","");
						} else {
							MemberRed memberRed = JSON.parseObject(isHasExperience, MemberRed.class);
							setData(isHasExperience,memberRed.getRedMoney(), memberRed.getId(), memberRed.getRname());
						}
						return true;
					}

				}
				return true;
			}
		});
	}

	/**
	 * With non-empty memberRed text, this opens CartActivityNewHandler with current_goods and the
	 * money details and closes this screen; otherwise it shows a toast.
	 */
	public void setData(String isHasExperience,String redMoney,String redId,String redName){
		if (isHasExperience != null && !isHasExperience.equals("")) {
			Intent intent = new Intent(context, CartActivityNewHandler.class);
			intent.putExtra("good_new_hand", current_goods);
			intent.putExtra("good_new_hand_genmai", "");
			intent.putExtra("red_money", redMoney);
			intent.putExtra("red_id", redId);
			intent.putExtra("red_name", redName);
			startActivity(intent);
			finish();
		}else{
			myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
		}
	}

	public class MyUpdateThread implements Runnable {
		@Override
		public void run() {
			// Sleeps thirty seconds, then posts what 1 to updateHandler, for as long as the static
			// flag stays set. An interrupt ends the sleep early and the loop checks the flag
			// again, so an interrupt without clearing the flag only restarts the wait.
			while (isStartUpdate) {
				try {
					//30秒
					Thread.sleep(30 * 1000);
					Message message = new Message();
					message.what = 1;
					updateHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The pages are the prebuilt views in viewList. instantiateItem adds the view for a position
	 * to the pager and returns that view as its key, so isViewFromObject compares by identity and
	 * destroyItem removes that same view.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}
}
