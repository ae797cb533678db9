/*
 * Shows a paged, sortable grid of goods for the plate, class and brand ids handed in by the
 * caller, with a floating cart button and count badge. onCreate reads the "bundle" extra, builds
 * the views, then calls refreshData(true), which asks the protocol layer to fetch goods. On
 * success the callback calls refreshData(false), which parses the cached JSON and hands the beans
 * to setData. setData either replaces or extends goodsList depending on page. Sort tabs and
 * pull-to-refresh change current_order or page and request again, while the static Handler and
 * onResume both redraw the cart badge.
 */
package com.torsavel.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.adapter.AllGoodsAdapterNew;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.GridViewForScrollView;
import com.torsavel.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllGoodsActivity extends MyActivity implements
		View.OnClickListener {
	private Context context;
	private BitmapUtils bitmapUtils;

	private MarqueeTextView all_goods_marquee;
	private PullToRefreshScrollView scrollView;
	private RelativeLayout parentLayout;
	private FrameLayout all_goods_cart;
	private TextView all_goods_textValue;
	private TextView all_goods_order_value_low2high, all_goods_order_value_high2low,
			all_goods_order_announce_time, all_goods_order_favorate,
			all_goods_order_sale_time;
	private AllGoodsAdapterNew classGoodsAdapter;
	private List<YgGoodsBean> goodsList = new ArrayList<YgGoodsBean>();
	private GridViewForScrollView gridView;

	/**
	 * Static so other screens can post to it. Message 2455 redraws the cart badge; each onCreate
	 * replaces the handler and onDestroy drops its pending messages.
	 */
	public static Handler myHandler;

	/**
	 * Sort code 1 to 5, mapped to an orderby string in refreshData; the default 2 means
	 * "will_announce".
	 */
	private int current_order = 2;

	private String operation = "class";

	/**
	 * One-based page index: page 1 replaces the grid contents and higher pages append to it.
	 */
	int page = 1;
	/**
	 * These defaults are overwritten in onCreate by the values from the caller's bundle.
	 */
	private String current_plate_id = "0";
	private String current_class_id = "0";
	private String current_brand_id = "0";
	private String barName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// 更新购物车数量
				case 2455:

					// The badge view only exists after initView, so a message arriving earlier is
					// ignored.
					if (all_goods_textValue != null) {
						upCartCnt(myApp.getCartCount(true));
					}

					break;
				}
			}
		};

		// The caller must supply a "bundle" extra holding the three ids and the bar title.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		current_plate_id = bundle.getString("current_plate_id");
		current_class_id = bundle.getString("current_class_id");
		current_brand_id = bundle.getString("current_brand_id");
		barName = bundle.getString("barName");

		bitmapUtils = new BitmapUtils(context);
		// Only the memory cache is used, so images are fetched again after the process ends.
		bitmapUtils.configDiskCacheEnabled(false);// 设置不缓存到sdcard
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);// 加载失败的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		setContentView(R.layout.act_all_goods_list);

		// Order matters: both init methods call findViewById after setContentView, setMarqueeData
		// needs the marquee from initView, and refreshData needs the scroll view and adapter.
		initBarView();
		initView();
		setMarqueeData();
		refreshData(true);
	}

	ScrollView scrollView2;

	@Override
	protected void onResume() {
		super.onResume();

		if (all_goods_cart != null) {
			// The cart is shown only when Code.isShowPeedGoods is set; onPause hides it again.
			if (Code.isShowPeedGoods)
				all_goods_cart.setVisibility(View.VISIBLE);
		}

		if (all_goods_textValue != null) {
			upCartCnt(myApp.getCartCount(true));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (all_goods_cart != null) {
			all_goods_cart.setVisibility(View.GONE);
		}
	}

	public void initBarView() {

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);

		// A null or empty title falls back to the default "all goods" label.
		if (barName != null && !barName.equals("")) {
			tv_barname.setText("" + barName);
		} else {
			tv_barname.setText("全部商品");
		}

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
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
	protected void onDestroy() {
		super.onDestroy();

		if (myHandler != null) {
			// A null token removes every pending callback and message from the shared handler.
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	private void initView() {
		parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
		
		// 购物车
		all_goods_cart = (FrameLayout) findViewById(R.id.all_goods_cart);
		// 购物车数字
		all_goods_textValue = (TextView) findViewById(R.id.all_goods_textValue);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.all_goods_scrollView);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		scrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		scrollView2 = scrollView.getRefreshableView();

		// Hides the cart while a finger moves and shows it on any other action such as down or up;
		// returning false lets the scroll view still handle the touch.
		scrollView2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				///手指移动隐藏购物车
				if (all_goods_cart != null) {
					if (Code.isShowPeedGoods) {
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							all_goods_cart.setVisibility(View.GONE);
						} else {
							all_goods_cart.setVisibility(View.VISIBLE);
						}
					}
				}
				return false;
			}
		});
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						page = 1;
						refreshData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The page is advanced before the request, so setData appends the reply to
						// the existing list.
						page++;
						refreshData(true);
					}
				});

		all_goods_order_sale_time = (TextView) findViewById(R.id.all_goods_order_sale_time);
		all_goods_order_announce_time = (TextView) findViewById(R.id.all_goods_order_announce_time);
		all_goods_order_favorate = (TextView) findViewById(R.id.all_goods_order_favorate);
		all_goods_order_value_low2high = (TextView) findViewById(R.id.all_goods_order_value_low2high);
		all_goods_order_value_high2low = (TextView) findViewById(R.id.all_goods_order_value_high2low);
		all_goods_order_sale_time.setOnClickListener(this);
		all_goods_order_announce_time.setOnClickListener(this);
		all_goods_order_favorate.setOnClickListener(this);
		all_goods_order_value_low2high.setOnClickListener(this);
		all_goods_order_value_high2low.setOnClickListener(this);

		all_goods_marquee = (MarqueeTextView) findViewById(R.id.all_goods_marquee);
		gridView = (GridViewForScrollView) findViewById(R.id.all_goods_list);

		// The empty view is added to the grid's parent because setEmptyView only toggles
		// visibility and needs the view in the hierarchy.
		final View emptyView = LayoutInflater.from(context).inflate(R.layout.common_emptylist, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		TextView no_data_but;
		no_data_but = (TextView) emptyView.findViewById(R.id.no_data_but);
		no_data_but.setVisibility(View.VISIBLE);

		no_data_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Signals MainAct2 and then pauses the current thread for 300 ms, because sleep is
				// static. It then brings MainAct2 forward with CLEAR_TOP and SINGLE_TOP and a
				// "fragment"="goods" extra, which clears the screens above it, and finally closes
				// this screen.
				MainAct2.myHandler.sendEmptyMessage(2435);

				try {
					Thread thread = new Thread();
					thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "goods");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				finish();
			}
		});

		((ViewGroup) gridView.getParent()).addView(emptyView);
		
		gridView.setEmptyView(emptyView);

		// The adapter shares goodsList and also gets the parent layout and cart view.
		classGoodsAdapter = new AllGoodsAdapterNew(context, goodsList,parentLayout,all_goods_cart);
		gridView.setAdapter(classGoodsAdapter);

		all_goods_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without stored user info the login screen opens with "select"="home"; otherwise
				// the cart screen opens.
				if (myApp.getUseInfoVo() == null) {
					Intent intent = new Intent(context, UserLoginAct.class);
					intent.putExtra("select", "home");
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, MainCartActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	private void upCartCnt(int count) {
		// Example: 5 shows "5", 150 shows "99+" at text size 8, and 0 or less hides the badge.
		if (count <= 99) {
			all_goods_textValue.setText(count + "");
		} else {
			all_goods_textValue.setText("99+");
			all_goods_textValue.setTextSize(8);
		}
		if (count <= 0) {
			all_goods_textValue.setVisibility(View.GONE);
		} else {
			all_goods_textValue.setVisibility(View.VISIBLE);
		}
	}

	private void setMarqueeData() {
		// Only plate ids "10", "100" and "-2" show a scrolling notice; any other id hides it.
		if (current_plate_id.equals("10")) {
			all_goods_marquee.setVisibility(View.VISIBLE);
			all_goods_marquee.setText("十元专区：每参与1人次需花费10夺宝币，系统随机分配一个夺宝码");
		} else if (current_plate_id.equals("100")) {
			all_goods_marquee.setVisibility(View.VISIBLE);
			all_goods_marquee.setText("百元专区：每参与1人次需花费 100夺宝币，系统随机分配一个夺宝码");
		} else if (current_plate_id.equals("-2")) {
			all_goods_marquee.setVisibility(View.VISIBLE);
			all_goods_marquee.setText("限购专区：每个商品每个帐号参与人次设置上限，揭晓规则不变");
		} else {
			all_goods_marquee.setVisibility(View.GONE);
		}
	}

	private void refreshData(final boolean update) {

		// Works in two phases: update true, or no cached data, sends a request whose success
		// callback calls refreshData(false). With update false and data present, the cached reply
		// is only parsed.
		if (update || myApp.getProtocol().fetchYgGoodsInfo() == null) {
			((MyActivity) context).showProgressDialog();
			String orderby = "favorate";

			if (current_order == 1) {
				orderby = "favorate";
			} else if (current_order == 2) {
				orderby = "will_announce";
			} else if (current_order == 3) {
				orderby = "sale_time";
			} else if (current_order == 4) {
				orderby = "money_low_high";
			} else if (current_order == 5) {
				orderby = "money_high_low";
			}

			// A non-numeric plate id leaves 0, so "10" gives 10 and "abc" gives 0.
			int price_area_goods = 0;
			try {
				price_area_goods = Integer.valueOf(current_plate_id);
			} catch (Exception e) {

			}

			myApp.getProtocol()
					.requestYgGoodsInfo(context, true, operation, orderby,
							current_plate_id, current_class_id,
							current_brand_id, price_area_goods, null, null,
							null, 0, 0, page, "", "",
							new MyHttpCache.ResultListener() {

								@Override
								public boolean OnResult(boolean isSucc,
														ResultListenerCodeEnum code) {
									((MyActivity) context).hideProgressDialog();

									// Stops the pull-to-refresh indicator whether the request
									// succeeded or failed.
									if (scrollView.isRefreshing()) {
										scrollView.onRefreshComplete();
									}
									if (isSucc) {
										// Re-enters with update false to parse the reply the
										// protocol layer has now cached.
										refreshData(false);
										return true;
									}

									return false;
								}
							});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol()
						.fetchYgGoodsInfo();
				if (rootJson != null) {
					// Only res_code 1 is parsed. fastjson turns the "yg_goods_array" string into
					// beans, and any parse exception is printed and swallowed.
					if (rootJson.optInt("res_code") == 1) {
						String yg_goods_array = rootJson
								.optString("yg_goods_array");

						List<YgGoodsBean> bean = JSONArray.parseArray(
								yg_goods_array, YgGoodsBean.class);
						setData(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void setData(List<YgGoodsBean> ygGoodsBean) {
		if (ygGoodsBean != null) {
			// Page 1 replaces goodsList with the new list; later pages append each bean in order.
			if (page == 1) {
				goodsList.clear();			
				goodsList = ygGoodsBean;
			} else {
				for (int i = 0; i < ygGoodsBean.size(); i++) {
					goodsList.add(ygGoodsBean.get(i));
				}
			}
			
			//少一个数据 填一个空白的
			if(goodsList.size()%2 != 0){
				YgGoodsBean bean_0 = new YgGoodsBean();
				bean_0.setIsClick(-1);//空白不用显示
				goodsList.add(bean_0);
			}
			
			// The list is passed again because on page 1 goodsList may now be a different list
			// object.
			classGoodsAdapter.setGoods_list(goodsList);
			classGoodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab resets to page 1 and clears the list; setGoodsOrder then stores the sort code
		// and reloads.
		switch (v.getId()) {
		case R.id.all_goods_order_announce_time:
			current_order = 2;
			page = 1;
			goodsList.clear();
			setGoodsOrder(all_goods_order_announce_time, 2);
			break;
		case R.id.all_goods_order_sale_time:
			page = 1;
			goodsList.clear();
			setGoodsOrder(all_goods_order_sale_time, 3);
			break;
		case R.id.all_goods_order_favorate:
			current_order = 1;
			page = 1;
			goodsList.clear();
			setGoodsOrder(all_goods_order_favorate, 1);
			break;
		case R.id.all_goods_order_value_low2high:
			page = 1;
			goodsList.clear();
			setGoodsOrder(all_goods_order_value_low2high, 4);
			break;
		case R.id.all_goods_order_value_high2low:
			page = 1;
			goodsList.clear();
			setGoodsOrder(all_goods_order_value_high2low, 5);
			break;
		}
	}

	/**
	 * Greys all five tabs, highlights the chosen one, stores the sort code, and forces a fresh
	 * request.
	 */
	private void setGoodsOrder(TextView view, int currentOrder) {
		current_order = currentOrder;
		all_goods_order_favorate
				.setTextColor(getResources().getColor(
						R.color.account_text_gray));
		all_goods_order_announce_time.setTextColor(getResources().getColor(
				R.color.account_text_gray));
		all_goods_order_sale_time
				.setTextColor(getResources().getColor(R.color.account_text_gray));
		all_goods_order_value_low2high.setTextColor(getResources().getColor(
				R.color.account_text_gray));
		all_goods_order_value_high2low.setTextColor(getResources().getColor(
				R.color.account_text_gray));
		view.setTextColor(getResources().getColor(R.color.app_color));
		refreshData(true);
	}
}
