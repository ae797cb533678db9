/*
 * Builds a shopping home screen inside a pull-to-refresh scroll view: an image banner that a timer
 * advances every five seconds, a paged menu grid, a scrolling strip and a grid of announced goods
 * with countdowns, and a sortable goods grid that is loaded page by page. Each refresh method is
 * called with update=true to send a request through myApp.getProtocol(). Its callback then calls
 * the same method with update=false, which reads the cached JSON through the matching fetch method
 * and fills the views. Loading is chained: the first banner response starts the menu load, the
 * menu callback loads the goods page, and each parsed goods page reloads the announcements.
 * Touches on the scroll view post message 2450 so that the pinned sort bar and the title bar's
 * opacity follow the scroll position.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache.ResultListener;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.HomeMenuBean;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.util.Utils;
import com.torsavel.view.EmptyList_Layout;
import com.torsavel.view.FloatWindowView;
import com.torsavel.view.GridViewForScrollView;
import com.torsavel.view.HomeHorizontalListViewAdapter;
import com.torsavel.view.MyTextView;
import com.torsavel.view.OnAdapterClickListener;
import com.torsavel.view.RushBuyCountDownTimerView;
import com.torsavel.view.RushBuyCountDownTimerView.OnCountDownListener;
import com.torsavel.view.ScrollTopView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * A fragment that is also the click listener for all ten sort labels. It keeps its view tree and
 * timers across recreation because onCreateView calls setRetainInstance(true).
 */
@SuppressLint("ResourceAsColor")
public class MainIntroFragment2 extends MyFragment implements
OnClickListener
{
	/**
	 * Inflated only once, on the first onCreateView. Later calls reuse it, which is why its old
	 * parent must be removed before it is returned.
	 */
	private View mainView;
	private Context context;
	private MainActInterface mListener;
	/**
	 * Starts true and is cleared the first time a goods page parses, so
	 * Utils.refreshStartPageUpdate runs at most once per instance.
	 */
	public boolean download_status = true;
	/**
	 * Taken from MainAct2's static field in onCreateView. It is shown on resume, hidden on pause,
	 * and hidden while a finger drags the scroll view.
	 */
	FloatWindowView floatWindowView;

	/**
	 * Every construction, including one made by the framework on restore, overwrites the static
	 * reference that newInstance hands out.
	 */
	public MainIntroFragment2()
	{
		fragment = this;
	}

	static MainIntroFragment2 fragment;

	// 单例模式
	public static MainIntroFragment2 newInstance()
	{
		// Creates an instance only when none has been built yet; otherwise the last constructed
		// instance is returned.
		if (fragment == null) fragment = new MainIntroFragment2();
		return fragment;
	}

	/**
	 * Static so that code outside the fragment can post to it. It is null until onCreate runs and
	 * only acts on message 2450.
	 */
	public static Handler announce_goods_handler;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// MainActInterface.
		mListener = (MainActInterface) activity;
		context = activity;
	}

	public void onResume()
	{
		super.onResume();
		context = getActivity();
		// Both branches below call setLayout. That method reads the refreshed network flag and
		// shows either the goods area or the no-network placeholder.
		network = Tools.isNetworkAvailable(context);
		if (network)
			setLayout();
		else if (!network) setLayout();
		if (floatWindowView != null)
			floatWindowView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (floatWindowView != null)
			floatWindowView.setVisibility(View.GONE);
		
	}

	/**
	 * context was already set in onAttach, which the framework calls before onCreate, so
	 * BitmapUtils gets a usable context here.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(context);
		// With the disk cache off, images are cached only in memory. The same drawable is shown
		// while an image loads and when it fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		announce_goods_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 2450:
					if (home_goods_class_layoutTop1 != null)
					{
						// Fills locations with the layout's on-screen x and y. If the in-content
						// sort bar's top is above 70 pixels (for example y=40), the pinned copy is
						// shown; at y=120 it is hidden again.
						home_goods_class_layoutTop1.getLocationOnScreen(locations);
						if (locations[1] < 70)
							home_goods_class_layoutTop2.setVisibility(View.VISIBLE);
						else
							home_goods_class_layoutTop2.setVisibility(View.GONE);
					}
					// Recomputes the title bar opacity from the current scroll offset each time
					// the position check runs.
					onScrollChanged(scrollView2.getScrollY());
					break;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Keeping the instance means mainView and the field state survive a configuration change,
		// so the inflate block below runs only once.
		setRetainInstance(true);// 保留Fragment实例
		if (mainView == null)
		{
			mainView = inflater.inflate(R.layout.act_main_intro_fragment2, container, false);
			initView();
			initViewPager();
			refreshData(true);
		}
		// Runs on every onCreateView, not only the first, so the title bar padding and the search
		// click handler are applied again.
		initBarView();
		// my_pager_timer is nulled in onDestroyView, so a fresh timer starts each time the view is
		// recreated. It fires first after 5000 ms and then every 5000 ms.
		if (my_pager_timer == null)
		{
			my_pager_timer = new Timer();
			my_pager_timer.scheduleAtFixedRate(new TimerTask()
			{
				@Override
				public void run()
				{
					// The timer thread only sends a message. The page change itself happens in
					// my_pager_handler, on the thread whose looper that handler is bound to.
					my_pager_handler.sendEmptyMessage(0);
				}
			}, 5000, 5000);
		}
		// A view can have only one parent. The retained mainView may still be attached to the
		// previous container, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null)
			parent.removeView(mainView);
		MainAct2 activity = (MainAct2) getActivity();
		// Reads MainAct2's static float window reference. The cast of getActivity() on the line
		// above throws if the host is not a MainAct2.
		floatWindowView = MainAct2.floatWindowView;
		return mainView;
	}

	/**
	 * 设置菜单
	 * 
	 * @param update
	 */
	private void refreshMenu(boolean update)
	{
		// Requests the menu when forced or when nothing is cached; otherwise it builds the menu
		// pages from the cached JSON.
		if (update || myApp.getProtocol().fetchHomeMenuList() == null)
		{
			myApp.getProtocol().refreshHomeMenuList(context,true, new ResultListener()
			{

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
				{
					
					// Runs whether or not the menu request succeeded, so the goods grid still
					// loads when the menu fails. It uses the current classGoods_page.
					refreshClassGoodsData(true, "class", 0, 0, size);
			
					if (isSucc)
					{
						home_menu.setVisibility(View.VISIBLE);
						// Re-enters with update=false so the else branch below parses the response
						// just stored.
						refreshMenu(false);
					}else{
						home_menu.setVisibility(View.GONE);
					}
					return true;
				}
			});
		}
		else
		{
			JSONObject json = myApp.getProtocol().fetchHomeMenuList();
			// A res_code of 1 is the only value treated as success. Any other code, or a null
			// cache, leaves the menu unchanged.
			if (json != null && 1 == json.optInt("res_code"))
			{
				String menuStr = json.optString("menu_list");
				List<HomeMenuBean> menuList = JSONArray.parseArray(menuStr, HomeMenuBean.class);
				setMenuViewPager(menuList);
				// Cleared only after a successful parse. Until then, every banner response in
				// refreshData requests the menu again.
				isFirst = false;
			}
		}
	}

	/**
	 * 请求通告和中奖信息
	 * 
	 * @param update
	 */
	private void requestAnnGoods(boolean update)
	{
		// Loads the items for the scrolling announcement strip. It orders by "announce_time" and
		// passes the other arguments positionally, exactly as the protocol method expects them.
		if (update || myApp.getProtocol().fetchYgGoodsInfo() == null)
		{
			myApp.getProtocol()
				.requestYgGoodsInfo(context, true, null, "announce_time", null, null, null, 0, null, null, null, 4, 0, 1, "10", "1", new ResultListener()
				{
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
					{
						if (isSucc)
						{
							// On success, re-enters with update=false to read the cached response.
							// On failure it returns false and leaves the strip unchanged.
							requestAnnGoods(false);
							return true;
						}
						else
						{
							return false;
						}
					}
				});
		}
		else
		{
			// Reads the same fetchYgGoodsInfo cache that refreshClassGoodsData reads, so it shows
			// whatever response the protocol stored last.
			JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
			if (rootJson == null)
			{
				return;
			}
			else
			{
				if (1 != rootJson.optInt("res_code"))
				{
					// When res_code is not 1, the server's res_msg is shown to the user as a
					// toast.
					myApp.showToastInfo(rootJson.optString("res_msg"));
					return;
				}
				else
				{
					List<YgGoodsBean> lists = null;
					try
					{
						String str = rootJson.optString("yg_goods_array");
						// The "yg_goods_array" string is parsed with fastjson into beans and
						// handed directly to the scrolling strip.
						lists = JSONArray.parseArray(str, YgGoodsBean.class);
						
						scrollTopView.setData(lists);
					}
					catch (JsonSyntaxException e1)
					{
						e1.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cancelling and nulling the timer lets the next onCreateView start a new one. It also
		// stops ticks from reaching a view that has been torn down.
		if (my_pager_timer != null)
		{
			my_pager_timer.cancel();
			my_pager_timer = null;
		}
		if (announce_goods_handler != null)
		{
			// Passing null removes every pending message and callback, including the delayed 2450
			// check posted on finger lift.
			announce_goods_handler.removeCallbacksAndMessages(null);
		}
		if (my_pager_handler != null)
		{
			my_pager_handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The title bar container. Its padding is set for the status bar, and its red background fades
	 * in as the content scrolls.
	 */
	LinearLayout appIcon_Layout;

	/**
	 * The scroll distance in pixels over which the title bar goes from transparent to opaque. On
	 * API 19 and above it grows by the status bar height.
	 */
	int actionbarHeight = 50;

	/**
	 * 设置标题栏
	 */
	public void initBarView()
	{
		// Looked up again on every call because initBarView runs on each onCreateView.
		appIcon_Layout = (LinearLayout) mainView.findViewById(R.id.app_home_lay);
		// Build.VERSION.SDK is the API level as a string. From level 19 the status bar can be
		// translucent, so the bar is padded down by its height. For example, a 25 px status bar
		// gives padding 25 and a fade distance of 75.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19)
		{
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			appIcon_Layout.setPadding(0, StatusHeight, 0, 0);
			actionbarHeight = actionbarHeight + StatusHeight;
			BaseUtils.setSystemBarTintManager(getActivity());
		}
		home_action_sousuo = (LinearLayout) mainView.findViewById(R.id.home_action_sousuo);
		// Tapping the search box opens SearchAct.
		home_action_sousuo.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, SearchAct.class);
				startActivity(intent);
			}
		});
	}

	LinearLayout magicLayout;

	MyTextView magicText;

	/**
	 * Receives the announced goods list from requestAnnGoods. Tapping an item opens its detail
	 * page.
	 */
	private ScrollTopView scrollTopView;

	/**
	 * 初始化控件
	 */
	public void initView()
	{
		// 顶部滚动条2
		home_goods_class_layout = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout);
		// Top1 is the sort bar inside the scrolling content. Top2 is a pinned copy that handler
		// message 2450 shows once Top1 scrolls under the title area.
		home_goods_class_layoutTop1 = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout_top1);
		home_goods_class_layoutTop2 = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout_top2);
		magicLayout = (LinearLayout) mainView.findViewById(R.id.magicTextView_Layout);
		magicText = (MyTextView) mainView.findViewById(R.id.magicTextView);
		scrollTopView = ((ScrollTopView) mainView.findViewById(R.id.scrollTopView));
		scrollTopView.setClickListener(new OnAdapterClickListener<YgGoodsBean>()
		{
			Intent intent;

			@Override
			public void onAdapterClick(View v, YgGoodsBean t)
			{
				// A null item is ignored, so tapping an empty slot opens nothing.
				if (t != null)
				{
					intent = new Intent(context, GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", t.getGoods_id());
					intent.putExtra("current_stage_id", t.getGoods_stage());
					startActivity(intent);
				}
			}
		});

		// Hidden or shown by refreshMenu depending on whether the menu request succeeds.
		home_menu = (LinearLayout) mainView.findViewById(R.id.home_menu);
		menuViewPager = (ViewPager) mainView.findViewById(R.id.menuViewPager);
		dotMenuPagerGroupButtons = (RadioGroup) mainView.findViewById(R.id.dotMenuPagerGroupButtons);

		// 顶部排序1
		order_favorate = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_favorate);
		// The five labels inside the pinned bar share onClick with the five in-content labels
		// found below. Both sets are recoloured together, so the highlighted order matches in both
		// bars.
		order_favorate.setOnClickListener(this);
		order_announce_time = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_announce_time);
		order_announce_time.setOnClickListener(this);
		order_sale_time = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_sale_time);
		order_sale_time.setOnClickListener(this);
		order_value_low2high = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_value_low2high);
		order_value_low2high.setOnClickListener(this);
		order_value_high2low = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_value_high2low);
		order_value_high2low.setOnClickListener(this);
		// 无网络处理
		comm_no_net_home = (LinearLayout) mainView.findViewById(R.id.comm_no_net_home);

		scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.home_scrollView);
		// BOTH enables pull-down and pull-up. Pull-down reloads the banner and page 1 of the
		// goods; pull-up loads and appends the next goods page.
		scrollView.setMode(Mode.BOTH);
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				setLayout();// 动态加载界面
				// The page is reset to 1 before the request, so setClassGoodsData replaces the
				// list instead of appending to it.
				classGoods_page = 1;
				// Forces a new banner request. If the menu has not loaded yet, its callback also
				// requests the menu again.
				refreshData(true);
				refreshClassGoodsData(true, "class", 0, 0, size);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				setLayout();// 动态加载界面
				// The page is advanced before the request, and the response is appended to the
				// list already shown.
				classGoods_page++;
				refreshClassGoodsData(true, "class", 0, 0, size);
			}
		});
		// The inner ScrollView receives the touch listener, because the scroll offset and touch
		// events belong to it.
		scrollView2 = scrollView.getRefreshableView();
		scrollView2.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Checks the position immediately, then again 300 ms after the finger lifts, when
				// the content may still be moving.
				announce_goods_handler.sendEmptyMessage(2450);
				if (event.getAction() == MotionEvent.ACTION_UP)
					announce_goods_handler.sendEmptyMessageDelayed(2450, 300);
				// The float window reacts only when Code.isShowPeedGoods is set. It hides during
				// ACTION_MOVE and reappears on any other action.
				if (floatWindowView != null&&Code.isShowPeedGoods)
				{
					if (event.getAction() == MotionEvent.ACTION_MOVE)
						floatWindowView.setVisibility(View.GONE);
					else
						floatWindowView.setVisibility(View.VISIBLE);
				}
				onScrollChanged(scrollView2.getScrollY());
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls.
				return false;
			}
		});

		home_jiexiao = (LinearLayout) mainView.findViewById(R.id.home_jiexiao);
		home_jiexiao.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				// Starts MainAct2 with a "fragment" extra of "announce". The SINGLE_TOP and
				// CLEAR_TOP flags reuse an existing MainAct2 in the task instead of stacking a new
				// one.
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "announce");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		home_annou_goods_gridview = (GridView) mainView.findViewById(R.id.home_annou_goods_gridview);
		home_annou_goods_gridview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes the adapter's current list, so the item opened is the one
				// drawn at that cell.
				YgGoodsBean bean = ann_goods_adapter.getAnn_goods_list().get(position);
				Intent intent = new Intent(context, GoodsDetailAct2.class);
				intent.putExtra("current_goods_id", bean.getGoods_id());
				intent.putExtra("current_stage_id", bean.getGoods_stage());
				startActivity(intent);
			}
		});
		// Starts with an empty list, so the grid shows nothing until a list is supplied.
		ann_goods_adapter = new AnnounceGoodsAdapter(new ArrayList<YgGoodsBean>());
		home_annou_goods_gridview.setAdapter(ann_goods_adapter);

		home_goods_list = (GridViewForScrollView) mainView.findViewById(R.id.home_goods_list);
		// The adapter first points at class_goods_list. Because setClassGoodsData may swap that
		// list object, it passes the new list to setGoods_list each time.
		class_goods_adapter = new ClassGoodsAdapter(class_goods_list);
		home_goods_list.setAdapter(class_goods_adapter);
		// Without this, the grid could take focus when its data arrives and make the enclosing
		// scroll view jump to it.
		home_goods_list.setFocusable(false);
		home_goods_order_favorate = (TextView) mainView.findViewById(R.id.home_goods_order_favorate);
		home_goods_order_announce_time = (TextView) mainView.findViewById(R.id.home_goods_order_announce_time);
		home_goods_order_sale_time = (TextView) mainView.findViewById(R.id.home_goods_order_sale_time);
		home_goods_order_value_low2high = (TextView) mainView.findViewById(R.id.home_goods_order_value_low2high);
		home_goods_order_value_high2low = (TextView) mainView.findViewById(R.id.home_goods_order_value_high2low);

		home_goods_order_favorate.setOnClickListener(this);
		home_goods_order_announce_time.setOnClickListener(this);
		home_goods_order_sale_time.setOnClickListener(this);
		home_goods_order_value_low2high.setOnClickListener(this);
		home_goods_order_value_high2low.setOnClickListener(this);
	}

	private void initViewPager()
	{
		viewPager = (ViewPager) mainView.findViewById(R.id.home_tabPager);
		int WindowWidth = BaseUtils.getWindowWidth(getActivity());
		// The banner is full width with a 4:3 height. A 1080 px wide window gives 1080 x 810.
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(WindowWidth, (int) (WindowWidth * 0.75));
		viewPager.setLayoutParams(lparams);
		viewTag = (LinearLayout) mainView.findViewById(R.id.home_tabiv);
		title = (TextView) mainView.findViewById(R.id.home_title);
		// The adapter holds the same viewList object that setViewPagerData clears and refills, so
		// notifyDataSetChanged sees the new pages.
		adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				// Shows the selected dot as tab_iv0 and every other dot as tab_iv1. This assumes
				// pointers has one entry per page, which setViewPagerData ensures.
				for (int i = 0; i < pointers.length; i++)
				{
					if (position == i)
					{
						pointers[position].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
					}
					else
					{
						pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
					}
				}
				title.setText(top_goods_title_list.get(position));
				// The timer handler reads currentId to choose the next page, so manual swipes also
				// move the auto-advance point.
				currentId = position;
			}
		});
	}

	/**
	 * 根据滚动距离设置标题栏背景的透明度
	 */
	public void onScrollChanged(int y)
	{
		// The alpha changes linearly with the scroll offset. For example, with actionbarHeight 75
		// and y=30, the scale is 0.4 and the alpha is 102; at y=75 or more the bar is fully
		// opaque. The RGB values stay at 227, 29, 26.
		if (y <= 0)
		{
			appIcon_Layout.setBackgroundColor(Color.argb((int) 0, 227, 29, 26));
		}
		else if (y > 0 && y <= actionbarHeight)
		{
			float scale = (float) y / actionbarHeight;
			float alpha = (255 * scale);
			appIcon_Layout.setBackgroundColor(Color.argb((int) alpha, 227, 29, 26));
		}
		else
		{
			appIcon_Layout.setBackgroundColor(Color.argb((int) 255, 227, 29, 26));
		}
	}

	private ViewPager viewPager;
	private LinearLayout viewTag;
	private TextView title;
	private MyPagerAdapter adapter;
	private ImageView[] pointers;
	private boolean network = true;
	private GridViewForScrollView home_goods_list;
	private ClassGoodsAdapter class_goods_adapter;
	private AnnounceGoodsAdapter ann_goods_adapter;
	private TextView home_goods_order_favorate;
	private TextView home_goods_order_announce_time;
	private TextView home_goods_order_sale_time;
	private TextView home_goods_order_value_low2high;
	private TextView home_goods_order_value_high2low;
	private LinearLayout home_goods_class_layout;
	private LinearLayout home_goods_class_layoutTop1;
	private LinearLayout home_goods_class_layoutTop2;
	private GridView home_annou_goods_gridview;
	private LinearLayout home_menu;
	private LinearLayout comm_no_net_home;
	private LinearLayout home_jiexiao;
	private LinearLayout home_action_sousuo;
	private PullToRefreshScrollView scrollView;
	private ScrollView scrollView2;
	BitmapUtils bitmapUtils;
	private boolean is = false;
	/**
	 * Passed unchanged as the size argument of every goods request made here.
	 */
	private String size = "";

	/**
	 * 图片集合
	 */
	private List<String> top_goods_title_list = null;
	/**
	 * Parallel to the title and detail lists. Index i in each comes from the same entry of
	 * "intro_goods_array_new".
	 */
	private List<String> top_goods_image_list = null;
	private List<String> top_goods_detail_list = null;
	/**
	 * Shared with the banner adapter, so it must be changed in place rather than replaced.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * 定时器
	 */
	private Timer my_pager_timer = null;

	/**
	 * 定时切换下一个页面的handler
	 */
	private Handler my_pager_handler = new Handler()
	{
		// Advances the banner by one page each tick and wraps from the last page to the first.
		// With three pages it goes 0, 1, 2, 0. It does nothing while there are no pages.
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (viewList.size() > 0 && viewPager != null)
			{
				if (currentId == viewList.size() - 1)
					viewPager.setCurrentItem(0);
				else
					viewPager.setCurrentItem(currentId + 1);
			}
		}
	};
	/**
	 * The index of the banner page currently shown. onPageSelected writes it, and the timer
	 * handler and setViewPagerData read it.
	 */
	private int currentId = 0;
	/**
	 * 功能：商品分类分页
	 */
	private List<YgGoodsBean> class_goods_list = new ArrayList<YgGoodsBean>();
	/**
	 * The sort order used by refreshClassGoodsData. Values 1 to 5 map to favorate, will_announce,
	 * sale_time, money_low_high and money_high_low; the default 2 means will_announce.
	 */
	private int current_order = 2;
	/**
	 * A 1-based page number. A value of 1 makes setClassGoodsData replace the list; any larger
	 * value appends to it.
	 */
	private int classGoods_page = 1;
	private List<HomeMenuBean> home_menu_list = new ArrayList<HomeMenuBean>();

	private TextView order_favorate;
	private TextView order_announce_time;
	private TextView order_sale_time;
	private TextView order_value_low2high;
	private TextView order_value_high2low;
	RadioGroup dotMenuPagerGroupButtons;
	ViewPager menuViewPager;
	/**
	 * True until the menu is parsed once. While true, each banner response also triggers a menu
	 * request.
	 */
	private boolean isFirst = true;
	HomeHorizontalListViewAdapter home_menu_adapter;

	private View getView(String url)
	{
		// Each banner page is a bare ImageView that fills the pager, with FIT_XY stretching the
		// image to the pager's bounds.
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ScaleType.FIT_XY);
		
		// URLs containing either marker get a size suffix of window width by 0.55 of that width. A
		// width of 1080 gives "_1080x594.png". Other URLs are loaded unchanged.
		if(url.contains("img01")||url.contains("img02")){
			bitmapUtils.display(imageView, url+"_"+GlobalConfig.mWinwidth+"x"+(int)((double)GlobalConfig.mWinwidth*0.55)+".png");
		}else{
			bitmapUtils.display(imageView, url);
		}
		
		return imageView;
	}

	/**
	 * Reused by every 2450 message, so the position check does not allocate a new array each time.
	 */
	private int[] locations = new int[2];

	private void setViewPagerData()
	{
		View curView;
		// Does nothing unless all three banner lists are non-empty. Pages are built from the image
		// list, and clicks index the other two lists by the current page.
		if (top_goods_title_list == null || top_goods_title_list.size() == 0 || top_goods_image_list == null || top_goods_image_list.size() == 0 || top_goods_detail_list == null || top_goods_detail_list.size() == 0) { return; }
		viewList.clear();
		for (int i = 0; i < top_goods_image_list.size(); i++)
		{
			curView = getView(top_goods_image_list.get(i));
			curView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener reads the pager's current item instead of the loop index.
					// Because it only fires for the visible page, that index is the tapped page's
					// index.
					int index = MainIntroFragment2.this.viewPager.getCurrentItem();
					String detailPath = top_goods_detail_list.get(index);
					String detailTitle = top_goods_title_list.get(index);
					if (detailPath != null && detailPath.length() > 0)
					{
						if (detailPath.startsWith("http://"))
						{
							/**
							 * 功能:当是一个网址的时候跳转到webViewAct界面
							 */
							Intent intent = new Intent(getActivity(), WebViewVideoAct.class);
							intent.putExtra("url", detailPath);
							intent.putExtra("barname", "活动详情");
							startActivity(intent);
						}
						else
						{
							Utils.urlIntentJudge(myApp, context, detailPath, detailTitle);
						}
					}
				}
			});
			viewList.add(curView);
		}
		// Together with getItemPosition returning POSITION_NONE, this makes the pager discard its
		// old pages and instantiate the new views.
		adapter.notifyDataSetChanged();

		viewTag.removeAllViews();
		// The dots are rebuilt to match the new page count, and the first dot is drawn as
		// selected.
		pointers = new ImageView[viewList.size()];// 定义圆点指示器的数量
		for (int i = 0; i < viewList.size(); i++)
		{
			ImageView pointer = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.leftMargin = 1;
			params.rightMargin = 1;
			pointer.setLayoutParams(params);
			pointer.setScaleType(ScaleType.CENTER_INSIDE);
			pointers[i] = pointer;
			if (i == 0)
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
			else
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
			viewTag.addView(pointer);
		}
		// Restores the last shown index. ViewPager clamps an index beyond the new page count to
		// the last page.
		viewPager.setCurrentItem(currentId);
	}

	/** 检查是否有体验金 */
	public void isExperienceRed(final YgGoodsBean goodsBean)
	{
		// Looks up the user's experience bonus. The only caller, addCartListener, checks first
		// that getUseInfoVo is non-null.
		myApp.getProtocol()
			.requestExperienceRed(context, true, myApp.getUseInfoVo().getUserId(), new ResultListener()
			{

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
				{
					if (isSucc)
					{
						JSONObject jsonObject = myApp.getProtocol().fetchExperienceRed();
						if (jsonObject != null)
						{
							// A res_code other than 1 ends the flow silently, with no toast and no
							// navigation.
							if (1 != jsonObject.optInt("res_code"))
								return false;
							String hasExperience = jsonObject.optString("memberRed");
							// An empty "memberRed" string leads setData to show the no-bonus
							// toast. Otherwise the string is parsed as a MemberRed, and its money,
							// id and name are forwarded.
							if (hasExperience.equals(""))
								setData(goodsBean, hasExperience, "", "", "");
							else
							{
								MemberRed memberRed = JSON.parseObject(hasExperience, MemberRed.class);
								setData(goodsBean, hasExperience, memberRed.getRedMoney(), memberRed.getId(), memberRed.getRname());
							}
							return true;
						}
					}
					// A failed request or an empty cache also returns true, and nothing is shown
					// to the user.
					return true;
				}
			});
	}

	/**
	 * 点击事件
	 * 
	 * @param goodsBean
	 *            商品详情
	 * @param isHasExperience
	 *            体验金
	 * @param redMoney
	 *            金额
	 * @param redId
	 *            体验金id
	 * @param redName
	 *            体验金名称
	 */
	public void setData(YgGoodsBean goodsBean, String isHasExperience, String redMoney, String redId, String redName)
	{
		// A non-empty bonus string opens CartActivityNewHandler with the goods item and bonus
		// details. A null or empty one shows a toast and goes no further.
		if (isHasExperience != null && !isHasExperience.equals(""))
		{
			Intent intent = new Intent(context, CartActivityNewHandler.class);
			intent.putExtra("good_new_hand", goodsBean);
			intent.putExtra("good_new_hand_genmai", "");
			intent.putExtra("red_money", redMoney);
			intent.putExtra("red_id", redId);
			intent.putExtra("red_name", redName);
			startActivity(intent);
		}
		else
		{
			myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
		}
	}

	/**
	 * 请求首页基础数据（轮播图）
	 */
	private void refreshData(boolean update)
	{
		// Forces a banner request when update is true or nothing is cached; otherwise it rebuilds
		// the banner from the cache.
		if (update || myApp.getProtocol().fetchBasicInfo() == null)
		{
			myApp.getProtocol().requestBasicInfo(context, true, "new", new ResultListener()
			{
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
				{
					// Runs before the success check, so the menu chain starts even when the banner
					// request fails.
					if (isFirst)
						refreshMenu(true);
					// Ends the pull-to-refresh indicator whether or not the request succeeded.
					if (scrollView.isRefreshing())
						scrollView.onRefreshComplete();
					if (isSucc)
					{						
						// A successful response shows the network is reachable, so the flag is set
						// before setLayout reveals the goods area.
						network = true;
						// 设置界面
						setLayout();
						// Re-enters with update=false to parse the response just cached.
						refreshData(false);
					} else return false;
					return true;
				}
			});
		}
		else
		{
			try
			{
				JSONObject rootJson = myApp.getProtocol().fetchBasicInfo();
				if (rootJson == null)
				{
					return;
				}
				else
				{
					if (1 != rootJson.optInt("res_code"))
					{
						myApp.showToastInfo(rootJson.optString("res_msg"));
						return;
					}
					else
					{
						// getJSONArray throws when the key is missing. The catch below then shows
						// the exception message as a toast.
						org.json.JSONArray top_goods_array = rootJson.getJSONArray("intro_goods_array_new");
						top_goods_title_list = new ArrayList<String>();
						top_goods_image_list = new ArrayList<String>();
						top_goods_detail_list = new ArrayList<String>();
						for (int i = 0; i < top_goods_array.length(); i++)
						{
							JSONObject imagePair = top_goods_array.getJSONObject(i);
							top_goods_title_list.add(imagePair.optString("goods_title"));
							top_goods_image_list.add(imagePair.optString("goods_image"));
							top_goods_detail_list.add(imagePair.optString("goods_detail"));
						}
						// The lists are replaced as new objects before this call, so each banner
						// click reads the titles and targets of the latest response.
						setViewPagerData();
						return;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
				return;
			}
		}
	}

	public void refreshClassGoodsData(boolean update, String operation, int announce_status, int index, String size)
	{
		if (update || myApp.getProtocol().fetchYgGoodsInfo() == null)
		{
			String orderby = "favorate";
			// Turns current_order into the server's order key. Any value outside 1 to 5 keeps the
			// default "favorate".
			if (current_order == 1)
				orderby = "favorate";
			else if (current_order == 2)
				orderby = "will_announce";
			else if (current_order == 3)
				orderby = "sale_time";
			else if (current_order == 4)
				orderby = "money_low_high";
			else if (current_order == 5) orderby = "money_high_low";
			((MyActivity) context).showProgressDialog();
			// Only an empty operation switches the order to "announce_time". Every caller shown
			// here passes "class".
			if (operation.equals("")) orderby = "announce_time";
			myApp.getProtocol()
				.requestYgGoodsInfo(context, true, "class", orderby, null, null, null, 0, null, null, null, 0, 0, classGoods_page, size, "", new ResultListener()
				{
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
					{
						((MyActivity) context).hideProgressDialog();
						if (scrollView.isRefreshing())
							scrollView.onRefreshComplete();
						if (isSucc)
						{
							is = true;
							// Re-enters with update=false to parse the cached response. The size
							// captured from this call is passed through.
							refreshClassGoodsData(false, "class", 0, 0, size);
							return true;
						}
						else
						{
							return false;
						}
					}
				});
		}
		else
		{
			try
			{
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				if (rootJson == null)
				{
					return;
				}
				else
				{
					if (1 != rootJson.optInt("res_code"))
					{
						// A res_code other than 1 is ignored without a toast, so the grid keeps
						// what it showed before.
						return;
					}
					else
					{
						Gson gson = new Gson();
						org.json.JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
						ArrayList<YgGoodsBean> bean = new ArrayList<YgGoodsBean>();
						for (int i = 0; i < yg_goods_array.length(); i++)
						{
							// Each element is converted to a string and parsed separately with
							// Gson into a YgGoodsBean.
							YgGoodsBean ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean.class);
							bean.add(ygGoodsBean);
						}
						setClassGoodsData(bean);
						// Every successfully parsed goods page forces the announcement strip to
						// reload.
						requestAnnGoods(true);
						if(download_status){
							Utils.refreshStartPageUpdate(myApp, context);
							download_status=false;
						}
						return;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void setClassGoodsData(ArrayList<YgGoodsBean> bean)
	{
		if (bean != null)
		{
			// Page 1 replaces the list object with the new beans. Later pages append to the list
			// already shown.
			if (classGoods_page == 1)
			{
				class_goods_list.clear();
				class_goods_list = bean;
			}
			else
			{
				for (int i = 0; i < bean.size(); i++)
					class_goods_list.add(bean.get(i));
			}
			// Pads an odd count to an even one with a placeholder whose isClick is -1.
			// ClassGoodsAdapter draws that placeholder as a default image. For example, 7 items
			// become 8.
			if (class_goods_list.size() % 2 != 0)
			{
				YgGoodsBean bean_0 = new YgGoodsBean();
				bean_0.setIsClick(-1);
				class_goods_list.add(bean_0);
			}
			// Passed again because the list object may have been replaced above.
			class_goods_adapter.setGoods_list(class_goods_list);
			class_goods_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据网络状态切换商品区和无网络提示
	 */
	@SuppressWarnings("deprecation")
	private void setLayout()
	{
		// The network flag decides which view is shown: without a network the goods area is hidden
		// and the placeholder is shown; with one, the reverse.
		if (!network)
		{
			home_goods_class_layout.setVisibility(View.GONE);
			comm_no_net_home.setVisibility(View.VISIBLE);

			EmptyList_Layout emptyView = new EmptyList_Layout(context);
			// The placeholder is added only when the container is empty, so repeated calls do not
			// stack copies.
			if (comm_no_net_home.getChildCount() == 0)
			{
				emptyView.setData(R.drawable.nonet, new String[]
				{
					"网络异常，重新加载~"
				}, null, null, new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// The retry button forces all three loads: the banner, the current goods
						// page and the announcements.
						refreshData(true);
						refreshClassGoodsData(true, "class", 0, 0, size);
						requestAnnGoods(true);
					}
				});
				// -1, -1 is MATCH_PARENT in both directions.
				emptyView.setLayoutParams(new LayoutParams(-1, -1));
				emptyView.setPadding(0, 20, 0, 0);
				comm_no_net_home.addView(emptyView);
			}
		}
		else
		{
			home_goods_class_layout.setVisibility(View.VISIBLE);
			comm_no_net_home.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view)
	{
		// Each sort label sets its order code, resets to page 1 and clears the list. It then
		// colours its own label in both bars with 0xffdd2726 and greys the other four.
		switch (view.getId())
		{
		case R.id.home_goods_order_announce_time:
			current_order = 2;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(0xffdd2726);
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(0xffdd2726);
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_sale_time:
			current_order = 3;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(0xffdd2726);
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(0xffdd2726);
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			
			break;
		case R.id.home_goods_order_favorate:
			current_order = 1;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(0xffdd2726);
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(0xffdd2726);
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_value_low2high:
			current_order = 4;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(0xffdd2726);
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(0xffdd2726);
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_value_high2low:
			current_order = 5;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(0xffdd2726);
			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(0xffdd2726);
			break;
		}
		// Every click reloads the goods with the newly chosen order, starting from page 1.
		refreshClassGoodsData(true, "class", 0, 0, size);
	}

	/**
	 * Draws one goods cell per list entry. A cell is either a placeholder image or a card with an
	 * image, badge, title, progress and add-to-cart button.
	 */
	private class ClassGoodsAdapter extends BaseAdapter
	{
		private List<YgGoodsBean> goods_list;

		private ClassGoodsAdapter(List<YgGoodsBean> list)
		{
			goods_list = list;
		}

		@Override
		public int getCount()
		{
			return goods_list.size();
		}

		public void setGoods_list(List<YgGoodsBean> goods_list)
		{
			this.goods_list = goods_list;
		}

		@Override
		public Object getItem(int position)
		{
			return goods_list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Inflates the cell only when there is no view to recycle. Otherwise it reuses the
			// child views stored in the view's tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_intro_class_goods_item, null);
				holder.goodsImgDefualt= (ImageView)convertView.findViewById(R.id.goods_item_imgDefualt);
				holder.goods_lay = (LinearLayout) convertView.findViewById(R.id.goods_lay);
				holder.home_class_goods_image = (ImageView) convertView.findViewById(R.id.home_class_goods_image);
				holder.home_class_goods_part = (ImageView) convertView.findViewById(R.id.home_class_goods_part);
				holder.home_class_goods_text1 = (TextView) convertView.findViewById(R.id.home_class_goods_text1);
				holder.home_class_goods_text2 = (TextView) convertView.findViewById(R.id.home_class_goods_text2);
				holder.home_class_goods_text3 = (TextView) convertView.findViewById(R.id.home_class_goods_text3);
				holder.home_class_goods_progress = (ProgressBar)convertView.findViewById(R.id.home_class_goods_progress);
				holder.home_class_goods_addCart = (ImageView) convertView.findViewById(R.id.home_class_goods_addCart);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// The padding entry added by setClassGoodsData shows the default image, and the card
			// is made invisible rather than removed so the cell keeps its size.
			if (goods_list.get(position).getIsClick() == -1)
			{
				holder.goodsImgDefualt.setVisibility(View.VISIBLE);
				holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
				holder.goods_lay.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.goods_lay.setVisibility(View.VISIBLE);
				holder.goodsImgDefualt.setVisibility(View.GONE);
				holder.home_class_goods_text3.setVisibility(View.INVISIBLE);
				
				// Uses the first image of the item. For marked URLs it appends a square size of
				// half the window width minus 20; a 1080 px window gives "_520x520.png".
				String img = goods_list.get(position).getGoods_image().get(0);
				if(img.contains("img01")||img.contains("img02")){
					int width = GlobalConfig.mWinwidth/2-20;
					img = img+"_"+width+"x"+width+".png";
				}
				bitmapUtils.display(holder.home_class_goods_image, img);
				
				// Only one badge is shown, in priority order: speed area, limited, price area 10,
				// price area 100, then class id "99999". An item matching none of these has the
				// badge hidden.
				if (goods_list.get(position).getIs_speed() != null && goods_list.get(position).getIs_speed().equals("true"))
				{
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_jisu_area);
				}
				else if (goods_list.get(position).getGoods_limit() > 0)
				{
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);
				}
				else if (goods_list.get(position).getGoods_price_area() == 10)
				{
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
				}
				else if (goods_list.get(position).getGoods_price_area() == 100)
				{
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
				}
				else if (goods_list.get(position).getGoods_class_id() != null && goods_list.get(position).getGoods_class_id().equals("99999"))
				{
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_new_recruit_area);
				}
				else
				{
					holder.home_class_goods_part.setVisibility(View.GONE);
				}
				// New listeners are bound on every call because recycled views may now show a
				// different item.
				holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));
				holder.home_class_goods_addCart.setOnClickListener(new addCartListener(goods_list.get(position), holder.home_class_goods_image));
				String goods_stage_title = goods_list.get(position).getGoods_title();
				holder.home_class_goods_text1.setText(goods_stage_title);
				// Percent sold, truncated. For example, 37 of 120 gives 30.83, shown as 30. A
				// total of 0 gives NaN or Infinity, which intValue turns into 0 or
				// Integer.MAX_VALUE.
				int progress = Double.valueOf((Integer.valueOf(goods_list.get(position).getGoods_have()).doubleValue() / Integer.valueOf(goods_list.get(position).getGoods_total()).doubleValue()) * 100).intValue();
				holder.home_class_goods_text2.setText("开奖进度      "+ progress + "%");
				holder.home_class_goods_progress.setProgress(progress);
			}
			return convertView;
		}
	}

	private class ViewHolder
	{
		private ImageView goodsImgDefualt,home_class_goods_image, home_class_goods_part, home_class_goods_addCart;
		private TextView home_class_goods_text1;
		private ProgressBar home_class_goods_progress;
		private TextView home_class_goods_text2;
		private TextView home_class_goods_text3;
		private LinearLayout goods_lay;
	}

	/**
	 * Handles the add-to-cart button on a goods cell. It keeps the bean and the cell image whose
	 * position is reported to MainAct2.
	 */
	private class addCartListener implements OnClickListener
	{
		private YgGoodsBean goods_bean;
		ImageView img;
		private addCartListener(YgGoodsBean bean, ImageView img)
		{
			this.goods_bean = bean;
			this.img = img;
		}

		@Override
		public void onClick(View view)
		{
			// A user who is not logged in is sent to UserLoginAct, and nothing is added.
			if (myApp.getUseInfoVo() != null)
			{
				// Items in class "99999" go through the experience-bonus check instead of the
				// normal cart path.
				if (goods_bean.getGoods_class_id() != null&&goods_bean.getGoods_class_id().equals("99999"))
				{
					isExperienceRed(goods_bean);
				}

				else
				{
					Utils.getGoodsBuyState(myApp, goods_bean, true, null);
					int[] start_location = new int[2];
					// Coordinates are taken in window space, and MainAct2 receives them in message
					// 777 under "start_location".
					img.getLocationInWindow(start_location);
					MainAct2 activity = ((MainAct2) getActivity());
					Message msg = MainAct2.myHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putSerializable("start_location", start_location);
					msg.setData(bundle);
					msg.obj = 0;
					msg.what = 777;
					MainAct2 activity1 = ((MainAct2) getActivity());
					MainAct2.myHandler.sendMessage(msg);
					// After message 777 carrying the location, a second empty message 2455 is sent
					// to the same static handler.
					MainAct2.myHandler.sendEmptyMessage(2455);
				}
			}
			else
			{
				Intent intent = new Intent(context, UserLoginAct.class);
				startActivity(intent);
			}
		}
	}

	private class GoodsLayoutListener implements OnClickListener
	{
		private YgGoodsBean goods_bean;
		private GoodsLayoutListener(YgGoodsBean bean)
		{
			this.goods_bean = bean;
		}

		@Override
		public void onClick(View view)
		{
			// Opens the goods detail page with the item's id and stage as extras.
			Intent intent = new Intent(context, GoodsDetailAct2.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			startActivity(intent);
		}
	}

	/**
	 * Draws the announced goods grid. Each cell shows a countdown, a calculating label or the
	 * winner, depending on the item's announcement state.
	 */
	private class AnnounceGoodsAdapter extends BaseAdapter
	{
		private List<YgGoodsBean> ann_goods_list;

		public AnnounceGoodsAdapter(List<YgGoodsBean> list)
		{
			this.ann_goods_list = list;
		}

		public void setAnn_goods_list(List<YgGoodsBean> ann_goods_list)
		{
			this.ann_goods_list = ann_goods_list;
		}

		public List<YgGoodsBean> getAnn_goods_list()
		{
			return ann_goods_list;
		}

		@Override
		public int getCount()
		{
			return ann_goods_list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return ann_goods_list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Also inflates when the recycled view has no tag, so the cast of getTag below always
			// gets a holder.
			if (convertView == null || convertView.getTag() == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_intro_annou_item, null);
				holder.home_announce_goods1 = (LinearLayout) mainView.findViewById(R.id.home_announce_goods1);
				holder.home_announce_goods1_title = (TextView) convertView.findViewById(R.id.home_announce_goods1_title);
				holder.home_announce_goods1_annTime = (RushBuyCountDownTimerView) convertView.findViewById(R.id.home_announce_goods1_annTime);
				// Sets the countdown view's size to 15 through its own setViewSize method.
				holder.home_announce_goods1_annTime.setViewSize(15);
				holder.home_announce_goods1_annState = (TextView) convertView.findViewById(R.id.home_announce_goods1_annState);
				holder.home_announce_goods1_image = (ImageView) convertView.findViewById(R.id.home_announce_goods1_image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Guards against a position beyond the current list, in which case the recycled view
			// is returned unchanged.
			if (position < ann_goods_list.size())
			{
				final YgGoodsBean bean = ann_goods_list.get(position);
				// The title is the stage number wrapped in "(第…期)", followed by the goods title.
				holder.home_announce_goods1_title.setText("(第"+bean.getGoods_stage() +"期)"+ bean.getGoods_title());
				String img = bean.getGoods_image().get(0);
				if(img.contains("img01")||img.contains("img02")){
					int width = GlobalConfig.mWinwidth/2-20;
					img = img+"_"+width+"x"+width+".png";
				}
				bitmapUtils.display(holder.home_announce_goods1_image, img);
				// Sold out, no winning number yet and buy status -1 means the draw is pending, so
				// a countdown to the announcement time is shown.
				if ((bean.getGoods_announce_num() == null || "".equals(bean.getGoods_announce_num())) && bean.getGoods_remain() == 0 && bean.getGoods_buy_status() == -1)
				{
					holder.home_announce_goods1_annTime.setVisibility(View.VISIBLE);
					holder.home_announce_goods1_annState.setVisibility(View.GONE);
					// If getTimeDifference returns null, the calculating label is shown instead.
					// When the first of its three values is at least 1, start() runs; otherwise
					// startMsec() runs.
					int[] timeSet = Tools.getTimeDifference(bean.getSystem_time(), bean.getGoods_announce_time());
					if (timeSet != null)
					{
						try
						{
							holder.home_announce_goods1_annTime.setTime(timeSet[0], timeSet[1], timeSet[2]);
							if (timeSet[0] >= 1)
								holder.home_announce_goods1_annTime.start();
							else
								holder.home_announce_goods1_annTime.startMsec();
							final ViewHolder holder1 = holder;
							holder.home_announce_goods1_annTime.setOnCountDownListener(new OnCountDownListener()
							{
								@Override
								public void isCountDownListener(boolean b)
								{
									// When the countdown ends, the label switches to calculating,
									// and the bean's status is set to 1 so later bindings take the
									// status-1 branch. GlobalConfig.REFRESH_ANNOUNCE_STATUS is set
									// to true.
									if (b)
									{
										holder1.home_announce_goods1_annTime.setVisibility(View.GONE);
										holder1.home_announce_goods1_annState.setVisibility(View.VISIBLE);
										holder1.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
										holder1.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
										holder1.home_announce_goods1_annState.setText("正在计算...");
										holder1.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
										bean.setGoods_buy_status(1);
										GlobalConfig.REFRESH_ANNOUNCE_STATUS = true;
									}
								}
							});
						}
						catch (NullPointerException e)
						{
							e.printStackTrace();
							holder.home_announce_goods1_annTime.setVisibility(View.GONE);
							holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
							holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
							holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
							holder.home_announce_goods1_annState.setText("正在计算...");
							holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
							bean.setGoods_buy_status(1);
						}
					}
					else
					{
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
						holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
						holder.home_announce_goods1_annState.setText("正在计算...");
						holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
						bean.setGoods_buy_status(1);
					}
				}
				else if (bean.getGoods_announce_num() != null && bean.getGoods_remain() == 0 && bean.getGoods_buy_status() == -1)
				{
					holder.home_announce_goods1_annTime.setVisibility(View.GONE);
					holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
					holder.home_announce_goods1_annState.setTextSize(13);
					holder.home_announce_goods1_annState.setBackgroundResource(R.color.white);
					holder.home_announce_goods1_annState.setText(Html.fromHtml("<font color= #808080>获得者：</font>" + "<font color= #dd2726>" + bean.getGoods_announce_user_nickname() + "</font>"));
				}
				else if (bean.getGoods_buy_status() == 1)//正在计算
				{
					holder.home_announce_goods1_annTime.setVisibility(View.GONE);
					holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
					holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
					holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
					holder.home_announce_goods1_annState.setText("正在计算中...");
					holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
				}
			}
			return convertView;
		}

		private class ViewHolder
		{
			private LinearLayout home_announce_goods1;
			private ImageView home_announce_goods1_image;
			private TextView home_announce_goods1_title;
			private TextView home_announce_goods1_annState;
			private RushBuyCountDownTimerView home_announce_goods1_annTime;
		}
	}

	/**
	 * Adapter数据源类
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter
	{
		private List<View> list;

		public MyPagerAdapter(List<View> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Pages are keyed by the view itself, which is what instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Makes notifyDataSetChanged drop and rebuild every page, which the banner needs after
			// setViewPagerData swaps its views.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}

	private int currentItem = 0;

	/**
	 * Moves the menu's dot selection from the previous page to the newly selected one. Dot i
	 * matches page i because the dots are added in page order.
	 */
	private class MenuPageChangeListener implements OnPageChangeListener
	{
		private int oldPosition = 0;
		@Override
		public void onPageSelected(int position)
		{
			currentItem = position;
			((RadioButton) dotMenuPagerGroupButtons.getChildAt(oldPosition)).setChecked(false);
			((RadioButton) dotMenuPagerGroupButtons.getChildAt(position)).setChecked(true);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}
	}

	/**
	 * Opens a menu entry through Utils.urlIntentJudge. Positions index the sublist for one page,
	 * not the whole menu.
	 */
	private class menuItemListener implements OnItemClickListener
	{
		List<HomeMenuBean> menu_list;

		menuItemListener(List<HomeMenuBean> menu_list)
		{
			this.menu_list = menu_list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			HomeMenuBean menuBean = menu_list.get(position);
			Utils.urlIntentJudge(myApp, context, menuBean.getMenu_url(), menuBean.getMenu_title());
		}

	}

	/**
	 * Builds one menu page as a 5-column grid. With up to 10 entries per page, that is at most two
	 * rows.
	 */
	private GridViewForScrollView initMenuGridView(List<HomeMenuBean> menuList)
	{

		GridViewForScrollView gridViewForScrollView = new GridViewForScrollView(getActivity());
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gridViewForScrollView.setLayoutParams(params);
		gridViewForScrollView.setBackgroundColor(getResources().getColor(R.color.white));
		gridViewForScrollView.setDrawSelectorOnTop(false);
		gridViewForScrollView.setFastScrollAlwaysVisible(false);
		gridViewForScrollView.setVerticalScrollBarEnabled(false);
		gridViewForScrollView.setNumColumns(5);
		gridViewForScrollView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridViewForScrollView.setHorizontalSpacing(1);
		gridViewForScrollView.setVerticalSpacing(7);
		gridViewForScrollView.setPadding(7, 10, 7, 5);
		gridViewForScrollView.setFadingEdgeLength(0);
		gridViewForScrollView.setCacheColorHint(0);
		gridViewForScrollView.setSelector(android.R.color.transparent);
		gridViewForScrollView.setOnItemClickListener(new menuItemListener(menuList));
		HomeHorizontalListViewAdapter adapter = new HomeHorizontalListViewAdapter(getActivity());
		adapter.setData(menuList);
		gridViewForScrollView.setAdapter(adapter);
		return gridViewForScrollView;
	}

	//设置菜单viewPager
	private void setMenuViewPager(List<HomeMenuBean> menuList)
	{
		// Page count is a ceiling division by 10 with at least 1. For example, 9 items give 1
		// page; 20 give 2; 23 give 3 pages of 10, 10 and 3; an empty list gives one empty page.
		int countViewPaget = 0;
		int viewPagerNum = 10;
		if (menuList.size() / viewPagerNum == 0)
			countViewPaget = 1;
		else if (menuList.size() / viewPagerNum > 0 && menuList.size() % viewPagerNum == 0)
			countViewPaget = menuList.size() / viewPagerNum;
		else if (menuList.size() / viewPagerNum > 0 && menuList.size() % viewPagerNum > 0)
			countViewPaget = menuList.size() / viewPagerNum + 1;
		float density = getActivity().getResources().getDisplayMetrics().density;
		// Each dot is 12 by 20 dp, converted to pixels with the screen density.
		RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams((int) (12 * density), (int) (20 * density));
		List<View> viewPagerList = new ArrayList<View>();
		for (int i = 0; i < countViewPaget; i++)
		{
			List<HomeMenuBean> menuViewPagerList = new ArrayList<HomeMenuBean>();
			// Every page but the last takes exactly ten entries, and the last takes the remainder.
			if (i < countViewPaget - 1)
			{
				for (int k = i * viewPagerNum; k < i * viewPagerNum + viewPagerNum; k++)
				{
					menuViewPagerList.add(menuList.get(k));
				}
			}
			else
			{
				for (int k = i * viewPagerNum; k < menuList.size(); k++)
				{
					menuViewPagerList.add(menuList.get(k));
				}
			}
			GridViewForScrollView gridViewForScrollView = initMenuGridView(menuViewPagerList);
			viewPagerList.add(gridViewForScrollView);
			// With only one page no dots are added, so the page listener never reads a missing
			// dot.
			if (countViewPaget <= 1)
				break;
			RadioButton dotButton = new RadioButton(getActivity());
			// Dot ids match page indices, so check(0) selects the dot for the first page.
			dotButton.setId(i);
			dotButton.setGravity(Gravity.CENTER_VERTICAL);
			dotButton.setButtonDrawable(R.drawable.home_menu_pager_dot_bgs);
			dotButton.setTag(i);
			dotMenuPagerGroupButtons.addView(dotButton, params_rb);
			dotMenuPagerGroupButtons.check(0);// 初始第一个点被选中
		}
		MyPagerAdapter viewPageerAdapter = new MyPagerAdapter(viewPagerList);
		menuViewPager.setAdapter(viewPageerAdapter);
		menuViewPager.setCurrentItem(0);// 显示第一页
		// The offscreen limit equals the page count, so every menu page stays in memory once
		// built.
		menuViewPager.setOffscreenPageLimit(countViewPaget);// 缓存现有界面两侧的页数
		menuViewPager.setOnPageChangeListener(new MenuPageChangeListener());
	}
}
