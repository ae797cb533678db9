/*
 * Builds the home screen inside a pull-to-refresh scroll view: an auto-rotating banner pager, a
 * server-supplied menu grid, fixed shortcut tiles, a soon-to-announce goods grid and a paged goods
 * grid that can be sorted five ways. onCreateView wires every view and starts the banner, menu and
 * member-count requests, and onResume loads the goods list while the network is up and no page has
 * loaded yet. Each refresh method runs in two passes: called with true it sends a request through
 * the app protocol, and the request callback calls the same method with false to read the cached
 * JSON and fill the lists and adapters. A timer posts to a handler every five seconds to advance
 * the banner, while a public static handler receives soon-to-announce goods and shows or hides a
 * pinned sort bar during scrolling. Shared fields such as classGoods_page, current_order and
 * class_goods_list tie the sort buttons, pull gestures and goods adapter together.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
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
import com.torsavel.bean.HomeMenuBean;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;
import com.torsavel.view.EmptyList_Layout_New;
import com.torsavel.view.GridViewForScrollView;
import com.torsavel.view.HomeHorizontalListViewAdapter;
import com.torsavel.view.MyTextView;
import com.torsavel.view.RushBuyCountDownTimerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 * 
 */
@SuppressLint("ResourceAsColor")
public class MainIntroFragment extends MyFragment implements OnClickListener, OnItemClickListener {
	// 即将揭晓控件
	private GridView home_annou_goods_gridview;
	// 搜索条
	private LinearLayout home_action_sousuo;
	/**
	 * Host activity, cast in onAttach, so attaching to an activity that does not implement
	 * MainActInterface throws ClassCastException.
	 */
	private MainActInterface mListener;
	// 首页入口方块
	private LinearLayout home_ten, home_limit, home_invite, home_jiexiao, home_new_recruit, home_discover;
	private ViewPager viewPager;
	private LinearLayout viewTag;
	private TextView title;
	/**
	 * One dot per banner page, rebuilt by setViewPagerData so that dot i always belongs to page i;
	 * onPageSelected indexes it with the page number.
	 */
	private ImageView[] pointers;
	private Context context;
	/**
	 * Outer pull-to-refresh container; every request callback ends its refreshing state so the
	 * spinner stops whether the request succeeded or failed.
	 */
	private PullToRefreshScrollView scrollView;
	/**
	 * Root view inflated in onCreateView; every findViewById in the init methods searches it, so
	 * they must run after inflation.
	 */
	private View mainView;// 缓存Fragment view
	/**
	 * Stays true until the first successful goods parse, which calls Utils.refreshStartPageUpdate
	 * once and then clears it so later pages skip that call.
	 */
	public boolean download_status = true;
	/**
	 * Last known connectivity; setLayout uses it to choose between the content sections and the
	 * no-network panel, and a successful banner request sets it back to true.
	 */
	private boolean network = true;
	private LinearLayout comm_no_net_home;
	private MyPagerAdapter adapter;
	/**
	 * Becomes true once a goods request succeeds; after that onResume no longer reloads the goods
	 * list.
	 */
	private boolean is = false;

	// 加载图片
	BitmapUtils bitmapUtils;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (MainActInterface) activity;
		// Set here, before onCreate, because onCreate builds BitmapUtils from this context.
		context = activity;
	}

	@Override
	public void onResume() {
		// Connectivity is checked again on every resume, so returning to the screen offline
		// switches to the no-network panel.
		super.onResume();
		context = getActivity();
		network = Tools.isNetworkAvailable(context);
		// Online with no goods loaded yet: show the content and request the current page. Once is
		// is true an online resume does nothing here, so the layout keeps whatever the last
		// setLayout call left.
		if (network) {
			if (!is) {
				setLayout();
				refreshClassGoodsData(true);
			}
		} else {
			setLayout();
		}
	}

	// 轮播图所需
	private List<String> top_goods_title_list = null;
	/**
	 * top_goods_title_list, top_goods_image_list and top_goods_detail_list are parallel lists
	 * filled together by refreshData, one entry per banner, so index i in each describes the same
	 * banner.
	 */
	private List<String> top_goods_image_list = null;
	private List<String> top_goods_detail_list = null;
	/**
	 * Shared by reference with MyPagerAdapter, so clearing and refilling this list and then
	 * calling notifyDataSetChanged is how the pager gets new pages.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Fires every five seconds to advance the banner; onDestroyView cancels it and sets it to
	 * null.
	 */
	private Timer my_pager_timer = null;
	// 消息处理,切换viewPager
	private Handler my_pager_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Nothing happens until banner pages exist. Otherwise the pager moves one page forward
			// and wraps: with 3 pages, currentId 2 goes to page 0 and currentId 0 goes to page 1.
			if (viewList.size() > 0 && viewPager != null) {
				if (currentId == viewList.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(currentId + 1);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化 BitmapUtils，关闭磁盘缓存
		bitmapUtils = new BitmapUtils(context);
		// With the disk cache off, images come only from memory or the network.
		bitmapUtils.configDiskCacheEnabled(false);
		// 设置图片加载失败显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		// 设置加载图片的时候显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		// Created anew on each onCreate and stored in the static field, so senders elsewhere
		// always reach the handler of the latest fragment instance.
		announce_goods_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2450:
					// Sent on every touch of the scroll view. When the in-list sort bar's top sits
					// less than 70 screen pixels from the top, the pinned copy is shown. For
					// example, y = 40 shows it and y = 300 hides it.
					if (home_goods_class_layoutTop1 != null) {
						home_goods_class_layoutTop1.getLocationOnScreen(locations);
						if (locations[1] < 70) {
							home_goods_class_layoutTop2.setVisibility(View.VISIBLE);
						} else {
							home_goods_class_layoutTop2.setVisibility(View.GONE);
						}
					}
					break;
				case 9999:
					// The sender must put an ArrayList<YgGoodsBean> in msg.obj; the cast is
					// unchecked, and the adapter's whole list is replaced rather than merged.
					ann_goods_adapter.setAnn_goods_list((ArrayList<YgGoodsBean>) msg.obj);
					ann_goods_adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// 轮播
		my_pager_timer = new Timer();
		// The TimerTask runs on the timer's own thread, so it only posts a message, and the page
		// change happens in my_pager_handler's handleMessage. The first tick comes after 5000 ms,
		// then every 5000 ms.
		my_pager_timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				my_pager_handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	}

	/**
	 * Static so other classes can post to it without a fragment reference. onCreate assigns it and
	 * onDestroyView clears its pending messages.
	 */
	public static Handler announce_goods_handler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_main_intro_fragment, container, false);
		// A retained instance survives configuration changes, so fields such as the goods list,
		// page number and sort order carry over while the view is inflated again.
		setRetainInstance(true);
		home_goods_announ_layout = (LinearLayout) mainView.findViewById(R.id.home_goods_announ_layout);
		home_goods_class_layout = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout);
		home_goods_class_layoutTop1 = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout_top1);
		// home_goods_class_layout_top2 is the pinned sort bar. Its five labels below are a second
		// set of sort buttons that route to the same onClick and are recolored together with the
		// in-list set.
		home_goods_class_layoutTop2 = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout_top2);
		magicLayout = (LinearLayout) mainView.findViewById(R.id.magicTextView_Layout);
		magicText = (MyTextView)mainView.findViewById(R.id.magicTextView);
		home_menu = (LinearLayout) mainView.findViewById(R.id.home_menu);
		home_menu_listview = (GridViewForScrollView) mainView.findViewById(R.id.home_listview);
		home_menu_adapter = new HomeHorizontalListViewAdapter(context);
		home_menu_adapter.setData(home_menu_list);
		home_menu_listview.setAdapter(home_menu_adapter);
		home_menu_listview.setOnItemClickListener(this);
		order_favorate = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_favorate);
		order_favorate.setOnClickListener(this);
		order_announce_time = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_announce_time);
		order_announce_time.setOnClickListener(this);
		order_sale_time = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_sale_time);
		order_sale_time.setOnClickListener(this);
		order_value_low2high = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_value_low2high);
		order_value_low2high.setOnClickListener(this);
		order_value_high2low = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_value_high2low);
		order_value_high2low.setOnClickListener(this);
		comm_no_net_home = (LinearLayout) mainView.findViewById(R.id.comm_no_net_home);
		// The init calls must come before the requests, because the request callbacks use
		// scrollView from initView and the pager adapter from initViewPager.
		initBarView();
		initView();
		initViewPager();
		refreshData(true);
		refreshMenu(true);
		refresMemberCount();
		return mainView;
	}
	
	/**
	 * Container and text view for the member count; refresMemberCount shows or hides them.
	 */
	LinearLayout magicLayout;
	MyTextView magicText;
	private void refresMemberCount() {
		// On success the cached count is read back. If "count" is missing or null, the layout
		// keeps its previous visibility, and a failed request hides it.
		myApp.getProtocol().requestMemberCount(getActivity(), true,
				new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject json = myApp.getProtocol().fetchMemberCount();
							if(!json.isNull("count")){
								try {
									magicLayout.setVisibility(View.VISIBLE);
									// Concatenating with an empty string turns whatever JSON type
									// the count has into text.
									magicText.setValue(""+json.get("count"));
								} catch (JSONException e) {
									magicLayout.setVisibility(View.GONE);
									e.printStackTrace();
								}
							}
						} else{
							magicLayout.setVisibility(View.GONE);
						}
						return true;
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer is stopped and both handlers' queues are emptied so that no delayed message
		// touches the views being destroyed.
		if (my_pager_timer != null) {
			my_pager_timer.cancel();
			my_pager_timer = null;
		}
		if (announce_goods_handler != null) {
			announce_goods_handler.removeCallbacksAndMessages(null);
		}
		if (my_pager_handler != null) {
			my_pager_handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 搜索条
	 */
	public void initBarView() {
		// Tapping the search bar opens SearchAct; mainView must already be inflated.
		home_action_sousuo = (LinearLayout) mainView.findViewById(R.id.home_action_sousuo);
		// 给条目加个监听
		home_action_sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchAct.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 内容框
	 **/
	public void initView() {
		scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.home_scrollView);
		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		scrollView.setMode(Mode.BOTH);
		// 分页
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down reloads the banner, member count and first goods page, then notifies
				// MainGoodsAnnounceFragment2.home_refresh. Only the what value 2453 is sent, as an
				// empty message.
				setLayout();
				refreshData(true);
				refresMemberCount();
				// The page is reset before the request so that setClassGoodsData replaces the list
				// instead of appending to it.
				classGoods_page = 1;
				refreshClassGoodsData(true);
				Message msg = MainGoodsAnnounceFragment2.home_refresh.obtainMessage();
				msg.what = 2453;
				MainGoodsAnnounceFragment2.home_refresh.sendEmptyMessage(msg.what);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLayout();
				// A pull-up asks for the next page, for example page 1 to 2, and setClassGoodsData
				// appends the result to the existing list.
				classGoods_page += 1;
				refreshClassGoodsData(true);
			}

		});
		ScrollView scrollView2 = scrollView.getRefreshableView();
		scrollView2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 滑动时及手指抬起后，根据分类栏位置决定是否显示顶部排序栏
				announce_goods_handler.sendEmptyMessage(2450);
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					announce_goods_handler.sendEmptyMessageDelayed(2450, 300);
				}
				return false;
			}
		});

		// 十元专区
		home_ten = (LinearLayout) mainView.findViewById(R.id.home_ten);
		home_ten.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainAct's handler receives code 999 with a class_intro bundle carrying the title
				// and plate id "-10"; this fragment does not open a screen itself.
				Message msg = MainAct.myHandler.obtainMessage();
				msg.what = 999;
				msg.obj = 1;
				Bundle bundle = new Bundle();
				bundle.putString("act", "class_intro");
				bundle.putString("actionbar", "十元专区");
				bundle.putString("current_plate_id", "-10");
				msg.setData(bundle);
				MainAct.myHandler.sendMessage(msg);
			}
		});
		// 限购专区
		home_limit = (LinearLayout) mainView.findViewById(R.id.home_limit);
		home_limit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same message as the tile above, but with plate id "-1" and its own title.
				Message msg = MainAct.myHandler.obtainMessage();
				msg.what = 999;
				msg.obj = 1;
				Bundle bundle = new Bundle();
				bundle.putString("act", "class_intro");
				bundle.putString("actionbar", "限购专区");
				bundle.putString("current_plate_id", "-1");
				msg.setData(bundle);
				MainAct.myHandler.sendMessage(msg);
			}
		});
		// 邀请好友
		home_invite = (LinearLayout) mainView.findViewById(R.id.home_invite);
		home_invite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the web view on the invite URL from GlobalConfig.
				Intent intent = new Intent(context, WebViewVideoAct.class);
				intent.putExtra("url", GlobalConfig.URL_TOPIC_INVITE_FRIEND);
				startActivity(intent);
			}
		});
		// 最近揭晓
		home_jiexiao = (LinearLayout) mainView.findViewById(R.id.home_jiexiao);
		home_jiexiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SINGLE_TOP together with CLEAR_TOP brings back the existing MainAct, removing
				// activities above it and handing it the "announce" extra through onNewIntent,
				// instead of stacking a new copy.
				Intent intent = new Intent(context, MainAct.class);
				intent.putExtra("fragment", "announce");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// 新手专区
		home_new_recruit = (LinearLayout) mainView.findViewById(R.id.home_new_recruit);
		home_new_recruit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens NewRecruitAct in class mode with classId "99999" and an empty keyword
				// list.
				Intent intent = new Intent(context, NewRecruitAct.class);
				intent.putExtra("operation", "class");
				intent.putExtra("classId", "99999");
				intent.putExtra("barName", "新手专区");
				intent.putExtra("keywords_list", "");
				startActivity(intent);
			}
		});
		// 惊喜发现
		home_discover = (LinearLayout) mainView.findViewById(R.id.home_discover);
		home_discover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainDiscoverAct.class);
				startActivity(intent);
			}
		});

		// 即将揭晓
		home_annou_goods_gridview = (GridView) mainView.findViewById(R.id.home_annou_goods_gridview);
		home_annou_goods_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> gridView, View view, final int index, long arg) {
				// The item is read from the adapter's current list at click time, so the lookup
				// follows whatever list was last set through code 9999.
				YgGoodsBean bean = ann_goods_adapter.getAnn_goods_list().get(index);
				Intent intent = new Intent(context, GoodsDetailAct2.class);
				intent.putExtra("current_goods_id", bean.getGoods_id());
				intent.putExtra("current_stage_id", bean.getGoods_stage());
				startActivity(intent);
			}
		});
		// Starts empty; rows appear only after a message with code 9999 supplies a list.
		ann_goods_adapter = new AnnounceGoodsAdapter(new ArrayList<YgGoodsBean>());
		home_annou_goods_gridview.setAdapter(ann_goods_adapter);
		// 商品列表
		home_goods_list = (GridViewForScrollView) mainView.findViewById(R.id.home_goods_list);
		// 商品分类
		class_goods_adapter = new ClassGoodsAdapter(class_goods_list);
		home_goods_list.setAdapter(class_goods_adapter);
		// 商品排序
		home_goods_order_favorate = (TextView) mainView.findViewById(R.id.home_goods_order_favorate);
		home_goods_order_announce_time = (TextView) mainView.findViewById(R.id.home_goods_order_announce_time);
		home_goods_order_sale_time = (TextView) mainView.findViewById(R.id.home_goods_order_sale_time);
		home_goods_order_value_low2high = (TextView) mainView.findViewById(R.id.home_goods_order_value_low2high);
		home_goods_order_value_high2low = (TextView) mainView.findViewById(R.id.home_goods_order_value_high2low);
		// These five in-list labels and their pinned copies all use this fragment's onClick, which
		// switches on the view id.
		home_goods_order_favorate.setOnClickListener(this);
		home_goods_order_announce_time.setOnClickListener(this);
		home_goods_order_sale_time.setOnClickListener(this);
		home_goods_order_value_low2high.setOnClickListener(this);
		home_goods_order_value_high2low.setOnClickListener(this);

	}

	/**
	 * 图片轮播框
	 */
	private void initViewPager() {
		viewPager = (ViewPager) mainView.findViewById(R.id.home_tabPager);
		// The banner height is 0.55 times the screen width; a 1080 px wide screen gives 594 px.
		// getView asks for images of the same size.
		LayoutParams image_params = new LayoutParams(GlobalConfig.mWinwidth, (int) (GlobalConfig.mWinwidth * 0.55));
		viewPager.setLayoutParams(image_params);
		viewTag = (LinearLayout) mainView.findViewById(R.id.home_tabiv);
		title = (TextView) mainView.findViewById(R.id.home_title);
		viewTag = (LinearLayout) mainView.findViewById(R.id.home_tabiv);
		title = (TextView) mainView.findViewById(R.id.home_title);
		adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onPageSelected(int arg0) {
				// Highlights only the dot for the selected page and resets the others, then shows
				// that banner's title. currentId is saved so the timer continues from the page the
				// user swiped to.
				for (int i = 0; i < pointers.length; i++) {
					if (arg0 == i) {
						pointers[arg0].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
					} else {
						pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
					}
				}
				title.setText(top_goods_title_list.get(arg0));
				currentId = arg0;
			}
		});
	}

	private View getView(final String url) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ScaleType.FIT_XY);// 拉伸填满整个imageView
		// For URLs containing "img01" or "img02", a size suffix is appended. With width 1080 this
		// requests url + "_1080x594.png", matching the pager size. Any other URL is loaded
		// unchanged.
		if (url.contains("img01") || url.contains("img02")) {
			bitmapUtils.display(imageView, url + "_" + GlobalConfig.mWinwidth + "x" + (int) (GlobalConfig.mWinwidth * 0.55) + ".png");
		} else {
			bitmapUtils.display(imageView, url);
		}
		return imageView;
	}

	/**
	 * Pages are the prebuilt views in the shared list, so instantiateItem only attaches them and
	 * returns the view itself, which is why isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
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

	private void setViewPagerData() {
		// If any of the three lists is missing or empty, the method returns at once and the
		// previous pages stay.
		if (top_goods_title_list == null || top_goods_title_list.size() == 0 || top_goods_image_list == null || top_goods_image_list.size() == 0
				|| top_goods_detail_list == null || top_goods_detail_list.size() == 0) {
			return;
		}
		viewList.clear();
		// refreshData fills the three lists one entry at a time, so their lengths match and the
		// image list can drive the loop.
		for (int i = 0; i < top_goods_image_list.size(); i++) {
			View curView = getView(top_goods_image_list.get(i));
			curView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener reads the pager's current item at click time rather than
					// capturing the loop index; since only the shown page can be tapped, both give
					// the same banner.
					int index = viewPager.getCurrentItem();
					String detailPath = top_goods_detail_list.get(index);
					String detailTitle = top_goods_title_list.get(index);
					if (detailPath != null && detailPath.length() > 0) {
						if (detailPath.startsWith("http://")) {// 活动链接
							Intent intent = new Intent(getActivity(), WebViewVideoAct.class);
							intent.putExtra("url", detailPath);
							intent.putExtra("barname", "活动详情");
							startActivity(intent);
						} else {
							Message msg = MainAct.myHandler.obtainMessage();
							msg.what = 999;
							msg.obj = 1;
							Bundle bundle = new Bundle();
							bundle.putString("act", "class_intro");
							bundle.putString("actionbar", detailTitle);
							bundle.putString("current_class_id", detailPath);
							msg.setData(bundle);
							MainAct.myHandler.sendMessage(msg);
						}
					}
				}
			});
			viewList.add(curView);
		}
		// 给viewpager数据适配器设置数据.
		adapter.notifyDataSetChanged();
		// The dot row is rebuilt to match the new page count, with the first dot highlighted.
		viewTag.removeAllViews();
		pointers = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			ImageView pointer = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = 1;
			layoutParams.rightMargin = 1;
			pointer.setLayoutParams(layoutParams);
			pointer.setScaleType(ScaleType.CENTER_INSIDE);
			this.pointers[i] = pointer;
			if (i == 0) {
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
			} else {
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
			}
			viewTag.addView(pointer);
		}
		// Moves the pager back to the last selected index after a reload.
		viewPager.setCurrentItem(currentId);
	}

	/**
	 * Index of the banner shown now. onPageSelected writes it and the timer handler reads it to
	 * pick the next page.
	 */
	private int currentId = 0;

	// 即将揭晓
	private class AnnounceGoodsAdapter extends BaseAdapter {
		private List<YgGoodsBean> ann_goods_list;

		public AnnounceGoodsAdapter(List<YgGoodsBean> list) {
			this.ann_goods_list = list;
		}

		public void setAnn_goods_list(List<YgGoodsBean> ann_goods_list) {
			this.ann_goods_list = ann_goods_list;
		}

		public List<YgGoodsBean> getAnn_goods_list() {
			return ann_goods_list;
		}

		@Override
		public int getCount() {
			return ann_goods_list.size();
		}

		@Override
		public Object getItem(int position) {
			return ann_goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view is reused only if it carries a holder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.act_intro_annou_item, null);
				holder = new ViewHolder();
				holder.home_announce_goods1 = (LinearLayout) mainView.findViewById(R.id.home_announce_goods1);
				holder.home_announce_goods1_title = (TextView) convertView.findViewById(R.id.home_announce_goods1_title);
				holder.home_announce_goods1_annTime = (RushBuyCountDownTimerView) convertView.findViewById(R.id.home_announce_goods1_annTime);
				holder.home_announce_goods1_annTime.setViewSize(15);
				holder.home_announce_goods1_annState = (TextView) convertView.findViewById(R.id.home_announce_goods1_annState);
				holder.home_announce_goods1_image = (ImageView) convertView.findViewById(R.id.home_announce_goods1_image);
				convertView.setTag(holder);
			}
			// Guards the case where the list was replaced with a shorter one while the grid still
			// asks for an older position.
			if (position < ann_goods_list.size()) {
				final YgGoodsBean bean = ann_goods_list.get(position);
				holder.home_announce_goods1_title.setText("(第" + bean.getGoods_stage() + "期)" + bean.getGoods_title());
				String img=bean.getGoods_image().get(0);
				if (img.contains("img01")||img.contains("img02")) {
					// The requested square is half the screen width minus 20 px; 1080 gives 520,
					// so the URL gets "_520x520.png".
					int width=GlobalConfig.mWinwidth/2-20;
					img = img +"_"+width+"x" + width + ".png";
				}
				bitmapUtils.display(holder.home_announce_goods1_image,img);
				// The countdown branch is taken only when the announce number is null or empty,
				// remain is 0 and buy status is -1. Any other bean goes to the state branch below.
				if ((bean.getGoods_announce_num() != null && !"".equals(bean.getGoods_announce_num())) || bean.getGoods_remain() != 0 || bean.getGoods_buy_status() != -1) {
					// With an announce number, nothing remaining and status -1, the round is
					// decided and the winner's nickname is shown in red after a gray label.
					if (bean.getGoods_announce_num() != null && bean.getGoods_remain() == 0 && bean.getGoods_buy_status() == -1) {// 揭晓了
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setTextSize(13);
						holder.home_announce_goods1_annState.setBackgroundResource(R.color.white);
						holder.home_announce_goods1_annState.setText(Html.fromHtml("<font color= #808080>获得者：</font><font color= #dd2726>" + bean.getGoods_announce_user_nickname() + "</font>"));
					} else if (bean.getGoods_buy_status() == 1) {// 正在计算...
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
						holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
						holder.home_announce_goods1_annState.setText("正在计算中...");
						holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
					}
				} else {// 倒计时
					holder.home_announce_goods1_annTime.setVisibility(View.VISIBLE);
					holder.home_announce_goods1_annState.setVisibility(View.GONE);
					// The first element of the three-value difference chooses the timer mode: at
					// least 1 uses start(), anything lower uses startMsec().
					int[] timeSet = Tools.getTimeDifference(bean.getSystem_time(), bean.getGoods_announce_time());
					if (timeSet != null) {
						try {
							/**
							 * 问题，倒计时结束后，将布局改为：正在计算中...
							 * 首先需要判断倒计时结束时的时间与计时器的毫秒是否一致，
							 * 即：首先判断是否大于1天 如果大于：正常显示时间，然后在解决正在计算中的问题 如果小于：采用毫秒计算，
							 * 此时如果倒计时结束，则采用另一种布局显示倒计时，如：显示正在计算中
							 */
							holder.home_announce_goods1_annTime.setTime(timeSet[0], timeSet[1], timeSet[2]);
							if (timeSet[0] >= 1) {
								holder.home_announce_goods1_annTime.start();
							} else {
								holder.home_announce_goods1_annTime.startMsec();
							}
							// The final copy lets the anonymous listener reach this row's holder.
							final ViewHolder holder1 = holder;
							holder.home_announce_goods1_annTime.setOnCountDownListener(new RushBuyCountDownTimerView.OnCountDownListener() {
								@Override
								public void isCountDownListener(boolean isFlag) {
									// When the countdown ends, the row switches to "calculating"
									// and the bean's status is set to 1, so the next bind of this
									// bean takes the status-1 branch instead of restarting the
									// timer.
									if (isFlag) {
										holder1.home_announce_goods1_annTime.setVisibility(View.GONE);
										holder1.home_announce_goods1_annState.setVisibility(View.VISIBLE);
										holder1.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
										holder1.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
										holder1.home_announce_goods1_annState.setText("正在计算...");
										holder1.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
										bean.setGoods_buy_status(1);
									}
								}
							});
						} catch (NullPointerException e) {
							e.printStackTrace();
							holder.home_announce_goods1_annTime.setVisibility(View.GONE);
							holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
							holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
							holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
							holder.home_announce_goods1_annState.setText("正在计算...");
							holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
							bean.setGoods_buy_status(1);
						}
					} else {
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
						holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
						holder.home_announce_goods1_annState.setText("正在计算...");
						holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
						bean.setGoods_buy_status(1);
					}
				}
			}
			return convertView;
		}

		private class ViewHolder {
			private LinearLayout home_announce_goods1;
			private TextView home_announce_goods1_title, home_announce_goods1_annState;
			private RushBuyCountDownTimerView home_announce_goods1_annTime;
			private ImageView home_announce_goods1_image;
		}
	}

	// 商品列表
	private class ClassGoodsAdapter extends BaseAdapter {
		private List<YgGoodsBean> goods_list;

		private ClassGoodsAdapter(List<YgGoodsBean> list) {
			this.goods_list = list;
		}

		@Override
		public int getCount() {
			return goods_list.size();
		}

		public void setGoods_list(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
		}

		@Override
		public Object getItem(int position) {
			return goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Holders are created only for new rows; a recycled view always carries the holder tag
			// set here.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_intro_class_goods_item, null);
				holder.goodsImgDefualt = (ImageView) convertView.findViewById(R.id.goods_item_imgDefualt);
				holder.goods_lay = (LinearLayout) convertView.findViewById(R.id.goods_lay);
				holder.home_class_goods_image = (ImageView) convertView.findViewById(R.id.home_class_goods_image);
				holder.home_class_goods_part = (ImageView) convertView.findViewById(R.id.home_class_goods_part);
				holder.home_class_goods_text1 = (TextView) convertView.findViewById(R.id.home_class_goods_text1);
				holder.home_class_goods_text2 = (TextView) convertView.findViewById(R.id.home_class_goods_text2);
				holder.home_class_goods_text3 = (TextView) convertView.findViewById(R.id.home_class_goods_text3);
				holder.home_class_goods_progress = (ProgressBar) convertView.findViewById(R.id.home_class_goods_progress);
				holder.home_class_goods_addCart = (ImageView) convertView.findViewById(R.id.home_class_goods_addCart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A padding entry shows the placeholder image, and INVISIBLE (not GONE) keeps the
			// content's space so the cell keeps the same size as its neighbor.
			if (goods_list.get(position).getIsClick() == -1) {
				holder.goodsImgDefualt.setVisibility(View.VISIBLE);
				holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
				holder.goods_lay.setVisibility(View.INVISIBLE);
			} else {
				holder.goods_lay.setVisibility(View.VISIBLE);
				holder.goodsImgDefualt.setVisibility(View.GONE);
				// The same half-width size suffix as the soon-to-announce grid is used, for
				// example "_520x520.png" on a 1080 px screen.
				holder.home_class_goods_text3.setVisibility(View.INVISIBLE);
				String img=goods_list.get(position).getGoods_image().get(0);
				if (img.contains("img01")||img.contains("img02")) {
					int width=GlobalConfig.mWinwidth/2-20;
					img = img +"_"+width+"x" + width + ".png";
				}
				bitmapUtils.display(holder.home_class_goods_image, img);
				if (goods_list.get(position).getGoods_class_id() != null && goods_list.get(position).getGoods_class_id().equals("99999")) {
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_new_recruit_area);
				}
				// Limit takes precedence over price area: a goods with limit 5 and price area 10
				// shows the limit badge.
				if (goods_list.get(position).getGoods_limit() > 0) {
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);
				} else if (goods_list.get(position).getGoods_price_area() == 10) {
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
				} else if (goods_list.get(position).getGoods_price_area() == 100) {
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
				} else {
					holder.home_class_goods_part.setVisibility(View.GONE);
				}
				// New listeners are bound on each call with the current bean, so a recycled row
				// acts on the item it now shows.
				holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));
				holder.home_class_goods_addCart.setOnClickListener(new addCartListener(goods_list.get(position),holder.home_class_goods_image));
				String goods_stage_title = "(第" + goods_list.get(position).getGoods_stage() + "期)  " + goods_list.get(position).getGoods_title();
				holder.home_class_goods_text1.setText(goods_stage_title);
				// Progress is have divided by total times 100, truncated: have 37 of total 120
				// gives 30.83, shown as 30%.
				int progress = Double.valueOf((Integer.valueOf(goods_list.get(position).getGoods_have()).doubleValue() / Integer.valueOf(goods_list.get(position).getGoods_total()).doubleValue()) * 100)
						.intValue();
				holder.home_class_goods_text2.setText("开奖进度" + progress + "%");
				holder.home_class_goods_progress.setProgress(progress);
			}
			return convertView;
		}

		/**
		 * Add-to-cart button of a goods row. It keeps the row's image view so the animation can
		 * start from its position.
		 */
		private class addCartListener implements OnClickListener {
			private YgGoodsBean goods_bean;
			ImageView img;

			private addCartListener(YgGoodsBean bean, ImageView img) {
				goods_bean = bean;
				this.img = img;
			}

			@Override
			public void onClick(View v) {
				// A null user info means the user is not logged in, and the tap opens the login
				// screen instead.
				if (myApp.getUseInfoVo() != null) {
					// Goods in class "99999" go through the experience-money check, which may open
					// a separate cart screen instead of the normal buy flow.
					if (goods_bean.getGoods_class_id() != null && goods_bean.getGoods_class_id().equals("99999")) {// 新手专区进行判断
						isExperienceRed(goods_bean);
					} else {
						Utils.getGoodsBuyState(myApp, goods_bean, true, null);
						
						int[] start_location = new int[2];
						// The image's window position is sent to MainAct under code 777 as the
						// starting point for the animation. Code 2455 then goes to
						// MainAct.getExecutor().myHandler.
						img.getLocationInWindow(start_location);
						// 给Mainact 发送消息修改小球的位置
						MainAct activity = (MainAct) getActivity();
						Message msg = MainAct.myHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putSerializable("start_location", start_location);
						msg.setData(bundle);
						MainAct activity1 = (MainAct) getActivity();
						msg.obj = 0;
						msg.what = 777;
						MainAct.myHandler.sendMessage(msg);
						// 播放小球发射动画
						MainAct activity2 = (MainAct) getActivity();
						MainAct.getExecutor().myHandler.sendEmptyMessage(2455);
					}
				} else {
					Intent intent = new Intent(context, UserLoginAct.class);
					startActivity(intent);
				}
			}
		}

		private class GoodsLayoutListener implements OnClickListener {
			private YgGoodsBean goods_bean;

			private GoodsLayoutListener(YgGoodsBean bean) {
				this.goods_bean = bean;
			}

			@Override
			public void onClick(View v) {
				// Opens the goods detail screen with the goods id and stage of the bound bean.
				Intent intent = new Intent(context, GoodsDetailAct2.class);
				intent.putExtra("current_goods_id", goods_bean.getGoods_id());
				intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
				startActivity(intent);
			}
		}
	}

	/**
	 * 判断体验金红包
	 */
	public void isExperienceRed(final YgGoodsBean bean) {
		// Asks the server for the user's experience money; the caller must be logged in because
		// getUseInfoVo() is dereferenced here.
		myApp.getProtocol().requestExperienceRed(context, true,
				myApp.getUseInfoVo().getUserId(), new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject jsonObject = myApp.getProtocol().fetchExperienceRed();
							if (jsonObject != null) {
								// A res_code other than 1 returns false without calling setData,
								// so the user sees neither a toast nor a new screen.
								if (1 != jsonObject.optInt("res_code")) {
									return false;
								} else {
									String hasExperience = jsonObject.optString("memberRed");
									// An empty "memberRed" reaches setData as empty and ends in
									// the toast. Otherwise it is parsed with fastjson and its
									// money, id and name are passed on.
									if (hasExperience.equals("")) {
										setData(bean, hasExperience,"", "", "");
									} else {
										MemberRed memberRed=JSON.parseObject(hasExperience, MemberRed.class);
										setData(bean, hasExperience,memberRed.getRedMoney(), memberRed.getId(), memberRed.getRname());
									}
									return true;
								}
							}
						}
						return true;
					}
				});

	}

	/**
	 * 数据传递
	 *
	 */
	public void setData(YgGoodsBean bean ,String isHasExperience, String redMoney, String redId, String redName) {
		// A non-empty experience value opens CartActivityNewHandler with the goods and money
		// details. Null or empty shows a toast saying the user has no experience money for this
		// section.
		if (isHasExperience != null && !isHasExperience.equals("")) {
			Intent intent = new Intent(context, CartActivityNewHandler.class);
			intent.putExtra("good_new_hand", (YgGoodsBean) bean);
			intent.putExtra("good_new_hand_genmai", "");
			intent.putExtra("red_money", redMoney);
			intent.putExtra("red_id", redId);
			intent.putExtra("red_name", redName);
			startActivity(intent);
		} else {
			myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
		}
	}

	private void refreshData(final boolean update) {
		// With update false and cached data present, the cache is parsed. With update false and
		// nothing cached, the request branch runs instead.
		if (!update && myApp.getProtocol().fetchBasicInfo() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchBasicInfo();
				if (rootJson == null)
					return;

				// A res_code other than 1 shows the server's res_msg and leaves the banner
				// unchanged.
				int res_code = rootJson.optInt("res_code");
				if (1 != res_code) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
					return;
				}
				// Each entry of "intro_goods_array_new" adds its title, image and detail to new
				// lists. Banner click handlers read the fields, so they always see the latest
				// lists.
				org.json.JSONArray top_goods_array = rootJson.getJSONArray("intro_goods_array_new");
				top_goods_title_list = new ArrayList<String>();
				top_goods_image_list = new ArrayList<String>();
				top_goods_detail_list = new ArrayList<String>();
				for (int i = 0; i < top_goods_array.length(); i++) {
					JSONObject imagePair = top_goods_array.getJSONObject(i);
					top_goods_title_list.add(imagePair.optString("goods_title"));
					top_goods_image_list.add(imagePair.optString("goods_image"));
					top_goods_detail_list.add(imagePair.optString("goods_detail"));
				}
				setViewPagerData();
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		} else {
			myApp.getProtocol().requestBasicInfo(context, true, "new", new ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// The refreshing state ends before the result is checked, so a failed request
					// also stops the pull spinner.
					if (scrollView.isRefreshing()) {
						scrollView.onRefreshComplete();
					}
					if (isSucc) {
						// A successful response proves connectivity, so the content is shown again
						// before the banner is rebuilt from cache.
						network = true;
						setLayout();
						refreshData(false);
					} else {
						return false;
					}
					return true;
				}
			});
		}
	}

	public void refreshClassGoodsData(boolean update) {
		// Same two-pass scheme as refreshData: the false pass reads the cached goods response and
		// the true pass requests it.
		if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				if (rootJson == null)
					return;
				int res_code = rootJson.optInt("res_code");
				// A res_code other than 1 leaves the list unchanged and skips the one-time start
				// page call.
				if (1 != res_code) {
					return;
				}
				Gson gson = new Gson();
				org.json.JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
				ArrayList<YgGoodsBean> bean = new ArrayList<YgGoodsBean>();
				for (int i = 0; i < yg_goods_array.length(); i++) {
					// Each array element is turned back into text and parsed with Gson into a
					// YgGoodsBean.
					YgGoodsBean ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean.class);
					bean.add(ygGoodsBean);
				}
				setClassGoodsData(bean);
				if (download_status) {
					Utils.refreshStartPageUpdate(myApp, context);
					download_status = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Maps current_order to the server's sort key: 1 favorate, 2 will_announce, 3
			// sale_time, 4 money_low_high, 5 money_high_low. Any other value falls back to
			// favorate. For example, the sale-time label sets 3, which sends "sale_time".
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
			((MyActivity) context).showProgressDialog();
			
			// classGoods_page is sent with the request, and setClassGoodsData relies on the same
			// value to replace or append.
			myApp.getProtocol().requestYgGoodsInfo(context, true, "class", orderby, null, null, null, 0, null, null, null, 0, 0, classGoods_page, "", "", new ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (scrollView.isRefreshing()) {
						scrollView.onRefreshComplete();
					}
					if (isSucc) {
						is = true;
						refreshClassGoodsData(false);
					} else {
						return false;
					}
					return true;
				}
			});
		}
	}

	private void setClassGoodsData(ArrayList<YgGoodsBean> bean) {
		if (bean != null) {
			// Page 1 replaces the list object with the new result. Any later page appends to the
			// current list.
			if (classGoods_page == 1) {
				class_goods_list.clear();
				class_goods_list = bean;
			} else {
				for (int i = 0; i < bean.size(); i++) {
					class_goods_list.add(bean.get(i));
				}
			}

			// An odd count gets one padding entry with isClick -1 so the two-column grid fills its
			// last row; 7 goods become 8 cells.
			if (class_goods_list.size() % 2 != 0) {
				YgGoodsBean bean_0 = new YgGoodsBean();
				bean_0.setIsClick(-1);
				class_goods_list.add(bean_0);

				// 设置隐藏数据等于-1
			}
			// The adapter is given the list again because page 1 replaced the object it held.
			class_goods_adapter.setGoods_list(class_goods_list);
			class_goods_adapter.notifyDataSetChanged();
		}
	}

	private void setLayout() {
		// Offline hides the soon-to-announce and goods sections and shows the no-network panel.
		if (!network) {
			home_goods_announ_layout.setVisibility(View.GONE);
			home_goods_class_layout.setVisibility(View.GONE);

			comm_no_net_home.setVisibility(View.VISIBLE);
			EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context, "intro");
			// The empty view is added only when the panel has no children, so repeated offline
			// calls never stack copies. Its retry button requests the menu, banner and goods
			// again.
			if (comm_no_net_home.getChildCount() == 0) {
				emptyView.setData(R.drawable.nonet, new String[] { "网络异常，重新加载~" }, null, null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshMenu(true);
						refreshData(true);
						refreshClassGoodsData(true);
					}
				});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				emptyView.setPadding(0, 20, 0, 0);
				comm_no_net_home.addView(emptyView);
			}
		} else {
			// Online shows both content sections and hides the no-network panel.
			home_goods_announ_layout.setVisibility(View.VISIBLE);
			home_goods_class_layout.setVisibility(View.VISIBLE);
			comm_no_net_home.setVisibility(View.GONE);
		}
	}

	private ClassGoodsAdapter class_goods_adapter;
	private GridViewForScrollView home_goods_list;
	private List<YgGoodsBean> class_goods_list = new ArrayList<YgGoodsBean>();
	private TextView home_goods_order_announce_time, home_goods_order_sale_time, home_goods_order_favorate, home_goods_order_value_low2high, home_goods_order_value_high2low;
	/**
	 * Pinned copies of the five sort labels, found inside home_goods_class_layout_top2; onClick
	 * recolors them in step with the in-list set.
	 */
	private TextView order_announce_time, order_sale_time, order_favorate, order_value_low2high, order_value_high2low;
	private LinearLayout home_goods_announ_layout, home_goods_class_layout, home_goods_class_layoutTop1, home_goods_class_layoutTop2;
	/**
	 * Sort code read by refreshClassGoodsData; it starts at 2, which maps to will_announce.
	 */
	private int current_order = 2;
	/**
	 * Page number starting at 1. Pull-up increments it, while pull-down and every sort change
	 * reset it to 1.
	 */
	private int classGoods_page = 1;
	// 适配器
	private AnnounceGoodsAdapter ann_goods_adapter;
	private List<ViewHolder> viewHolderList = new ArrayList<ViewHolder>();

	@Override
	public void onClick(View v) {
		// Each sort label sets its order code, resets paging to page 1, clears the list and colors
		// itself red (ARGB 0xffDD2726) in both bars while graying the other four.
		switch (v.getId()) {
		case R.id.home_goods_order_announce_time:
			current_order = 2;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(0xffDD2726);
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(0xffDD2726);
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
			home_goods_order_sale_time.setTextColor(0xffDD2726);
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(0xffDD2726);
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_favorate:
			current_order = 1;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(0xffDD2726);
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(0xffDD2726);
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
			home_goods_order_value_low2high.setTextColor(0xffDD2726);
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(0xffDD2726);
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
			home_goods_order_value_high2low.setTextColor(0xffDD2726);

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(0xffDD2726);
			break;
		}
		// Runs after every click, so the chosen order and page 1 are requested at once.
		refreshClassGoodsData(true);
	}

	/**
	 * Holder for a goods grid row, built and tagged by ClassGoodsAdapter.getView.
	 */
	private class ViewHolder {
		private ImageView goodsImgDefualt;
		private LinearLayout goods_lay;
		private ImageView home_class_goods_image, home_class_goods_part, home_class_goods_addCart;
		private TextView home_class_goods_text1, home_class_goods_text2, home_class_goods_text3;
		private ProgressBar home_class_goods_progress;
	}

	HomeHorizontalListViewAdapter home_menu_adapter;
	private LinearLayout home_menu;
	GridViewForScrollView home_menu_listview;
	/**
	 * Shared with home_menu_adapter since onCreateView, so refreshMenu refills it in place instead
	 * of replacing it.
	 */
	private List<HomeMenuBean> home_menu_list = new ArrayList<HomeMenuBean>();
	/**
	 * Reused by getLocationOnScreen on every code 2450 message instead of a new array each time.
	 */
	final int[] locations = new int[2];
	private void refreshMenu(final boolean update) {
		// Same two-pass scheme: the false pass parses cached "menu_list", and the true pass
		// requests it and shows or hides the menu container by result.
		if (!update && myApp.getProtocol().fetchHomeMenuList() != null) {
			JSONObject json = myApp.getProtocol().fetchHomeMenuList();
			if (json == null)
				return;
			int res_code = json.optInt("res_code");
			if (1 != res_code) {
				return;
			}
			String menuStr = json.optString("menu_list");
			List<HomeMenuBean> menuList = JSONArray.parseArray(menuStr, HomeMenuBean.class);
			// Cleared and refilled in place so the list object the adapter holds stays the same.
			home_menu_list.clear();
			for (int i = 0; i < menuList.size(); i++) {
				home_menu_list.add(menuList.get(i));
			}
			home_menu_adapter.setData(home_menu_list);
			home_menu_adapter.notifyDataSetChanged();
		} else {
			myApp.getProtocol().refreshHomeMenuList(context,true, new ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc,
						ResultListenerCodeEnum code) {
					if (isSucc) {
						home_menu.setVisibility(View.VISIBLE);
						refreshMenu(false);
					} else {
						home_menu.setVisibility(View.GONE);
					}
					return true;
				}
			});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Routes a menu tap by the URL's prefix: "yungouallgoods" URLs open a section inside
		// MainAct, http URLs open the web view, and anything else is sent as an intent action.
		HomeMenuBean menuBean=home_menu_list.get(position);
		try{
			String menuUrl=menuBean.getMenu_url();
			if (menuUrl.startsWith("yungouallgoods")) {//商品分类专区
				int index=menuUrl.indexOf("?");
				// The query must come after a "?" at index above 0. URLs without one are ignored.
				if (index>0) {
					try {
						// The keys are cut by position and must appear in this order. For example,
						// "yungouallgoods?plate_id=3&class_id=7&brand_id=2&plate_name=Phones"
						// gives plate 3, class 7, brand 2 and title "Phones". Keys that are
						// missing or out of order make substring throw, and the catch below
						// absorbs it.
						if(menuUrl.contains("&class_id=")){
							String s = menuUrl.substring(index+1, menuUrl.length());
							int plate_id_index = s.indexOf("plate_id=");
							int class_id_index = s.indexOf("&class_id=");
							int brand_id_index = s.indexOf("&brand_id=");
							int plate_flag = s.indexOf("&plate_name=");
							String plate_id = s.substring("plate_id=".length() + plate_id_index, class_id_index);
							String class_id = s.substring("&class_id=".length() + class_id_index, brand_id_index);
							String brand_id = s.substring("&brand_id=".length() + brand_id_index, plate_flag);
							String plate_name = s.substring("&plate_name=".length() + plate_flag, s.length());
							Message msg = MainAct.myHandler.obtainMessage();
							msg.what = 999;
							msg.obj = 1;
							Bundle bundle = new Bundle();
							bundle.putString("act", "class_intro");
							bundle.putString("actionbar", plate_name);
							bundle.putString("current_plate_id", plate_id);
							bundle.putString("current_class_id", class_id);
							bundle.putString("current_brand_id", brand_id);
							msg.setData(bundle);
							MainAct.myHandler.sendMessage(msg);
						}else{
							// Without class_id the query must be "plate_id=...&plate_name=...";
							// for example "plate_id=3&plate_name=Phones" gives plate 3 and title
							// "Phones".
							String s = menuUrl.substring(index+1, menuUrl.length());
							int plate_id_index = s.indexOf("plate_id=");
							int plate_flag = s.indexOf("&plate_name=");
							String plate_id = s.substring("plate_id=".length() + plate_id_index, plate_flag);
							String plate_name = s.substring("&plate_name=".length() + plate_flag, s.length());
							Message msg = MainAct.myHandler.obtainMessage();
							msg.what = 999;
							msg.obj = 1;
							Bundle bundle = new Bundle();
							bundle.putString("act", "class_intro");
							bundle.putString("actionbar", plate_name);
							bundle.putString("current_plate_id", plate_id);
							msg.setData(bundle);
							MainAct.myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				// Any URL starting with "http" opens the web view with the menu title as the
				// second bar name and empty share fields.
				if(menuUrl.startsWith("http")){
					Intent intent = new Intent(getActivity(), WebViewVideoAct.class);
					intent.putExtra("url", menuUrl);
					intent.putExtra("barname", "");
					intent.putExtra("barname2", menuBean.getMenu_title());
					intent.putExtra("shareLink", "");
					intent.putExtra("shareContent", "");
					intent.putExtra("shareTitle", "");
					startActivity(intent);
				}else{
					//专区
					Intent intent = new Intent();
					// URLs containing "discover" use the discover action. All others use the
					// recruit action with the same class-mode extras as the new-recruit tile. The
					// URL itself is set as the intent data.
					if (menuUrl.contains("discover")) {
						intent.setAction("intent.show.discover");
					}else {
						intent.setAction("intent.show.recruit");
						intent.putExtra("operation", "class");
						intent.putExtra("classId", "99999");
						intent.putExtra("barName", menuBean.getMenu_title());
						intent.putExtra("keywords_list", "");
					}
					intent.setData(Uri.parse(menuUrl));
				    startActivity(intent); 
				}
			}
		}catch (Exception e) {
			// If no activity matches the action, startActivity throws, and this catch only prints
			// the stack trace.
			e.printStackTrace();
		}
	}
}
