/*
 * Shows a goods browsing screen: a left menu of categories loaded from the server beside a paged
 * grid of goods. The grid can be filtered by category, price zone, brand or keywords and sorted
 * five ways. Every filter change follows the same path: reset page to 1, clear the goods list,
 * then call refreshData(true), which sends the request and on success re-enters itself with false
 * to parse the cached response into setData. Other screens steer it through the static myHandler,
 * whose message codes set the filter fields before that reload. The fields selectedPosition,
 * firstType and the current_* ids are shared by the handler, the click listeners and both
 * adapters, so the menu highlight follows whichever of them changed last.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.CategoryBean;
import com.torsavel.bean.Code;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;
import com.torsavel.view.EmptyList_Layout_New;
import com.torsavel.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current filter, sort order and page as fields and rebuilds the request from them on
 * every reload; the views are looked up in onCreateView and wired in initBarView and initView,
 * which must run after those lookups.
 */
@SuppressLint("ResourceAsColor")
public class MainGoodsClassFragment extends MyFragment {

	private View mainView;
	/**
	 * Compared against CategoryBean ids rather than list positions; for price zones it holds the
	 * negative plate id, e.g. -10, and -999 means the all-goods row is highlighted.
	 */
	private int selectedPosition = -999;//标明选中的是哪个类
	private String act = "";
	/**
	 * Set on each visibility check and set to true after a successful load; setLayout shows the
	 * no-network view while it is false.
	 */
	private boolean network = true;
	/**
	 * Becomes true after the first successful goods load, so later visibility changes no longer
	 * start a load on their own.
	 */
	boolean is = false;
	/**
	 * Records the last handled 1111 or 3333 message; when it is 1111, setUserVisibleHint skips its
	 * own load because the handler has already issued one.
	 */
	private int handler_msg = 0;
	/** 左侧一级菜单 **/
	private List<CategoryBean> firstList = new ArrayList<CategoryBean>(); //左侧一级菜单
	/**
	 * Used as the sub id for refreshMenuLeftData when type is 1, and copied into the class or
	 * brand id on a menu click.
	 */
	private int firstCode = 0;//一级菜单的ID
	private String firstName = "";
	/**
	 * Holds "class", "brand" or the clicked bean's type; MyAdapter highlights a selected row only
	 * if the row's own type is null or equals this value.
	 */
	private String firstType = "class";
	private int firstItemIndex = 0;
	/**
	 * Request mode for refreshMenuLeftData: 0 loads the top-level list, 1 asks for the entries
	 * under firstCode.
	 */
	private int type = 0;

	/**
	 * One-based page number; page 1 replaces the grid contents in setData, and higher pages append
	 * to them.
	 */
	private int page = 1;
	/**
	 * Sort choice from 1 to 5, mapped to an orderby string in refreshData; the starting value 2
	 * matches the announce-time label.
	 */
	private int current_order = 2;
	private List<YgGoodsBean> goods_bean_list = new ArrayList<YgGoodsBean>();
	private GoodsListAdapter goods_list_adapter;

	private MyAdapter list_category_adapter_1;
	/**
	 * Sent as the operation to requestYgGoodsInfo; in "keywords" mode current_keyword_list
	 * supplies the search terms.
	 */
	private String current_operation = "class";// keywords class
	/**
	 * The ids are kept as strings in which "0" means no filter; a plate id is negative when a
	 * special zone is active, e.g. "-100".
	 */
	private String current_plate_id = String.valueOf(0);
	private String current_class_id = String.valueOf(0);
	private String current_brand_id = String.valueOf(0);
	private String current_keyword_list = null;

	String actionbar = "全部商品";

	private TextView goods_order_favorate_class ,goods_order_announce_time_class, goods_order_sale_time_class ,
			goods_order_value_low2high_class, goods_order_value_high2low_class,category_left_text_allClass;

	private PullToRefreshListView goods_list_view;
	private PullToRefreshScrollView goods_list_category_scroll;
	/**
	 * Static so that other screens can post messages here; onCreate replaces it each time the
	 * fragment is created, and onDestroyView clears its queue.
	 */
	public static Handler myHandler;
	private LinearLayout class_goods_layout;
	private TextView goods_prefecture_explain;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	BitmapUtils bitmapUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared by GoodsListAdapter.getView for every cell image; icon_no_image is shown both
		// while an image loads and after a load fails.
		bitmapUtils = new BitmapUtils(getActivity());
		// 不需要缓存
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message codes: 4444 resets to all goods, 1111 applies a class, plate or brand
				// filter, 2222 runs a keyword search and 3333 applies a banner's category. Each of
				// the four ends by clearing the list, setting page 1 and calling
				// refreshData(true).
				switch (msg.what) {
				case 4444:
					refreshAllGoods();
					break;
				case 1111:
					handler_msg = msg.what;
					Bundle bundle = msg.getData();
					tv_barname.setText(bundle.getString("actionbar"));
					current_plate_id = bundle.getString("current_plate_id");
					current_class_id = bundle.getString("current_class_id");
					current_brand_id = bundle.getString("current_brand_id");
					firstType = "class";
					goods_prefecture_explain.setVisibility(View.GONE);
					// The checks run in the order class, plate, brand, so the first id that is
					// non-empty and not "0" wins and the other two are zeroed. For example, class
					// "0" with plate "-100" takes the plate branch and sets selectedPosition to
					// -100.
					if (current_class_id != null && !"".equals(current_class_id)
							&& !"0".equals(current_class_id)) {//刷新左侧栏
						current_plate_id = String.valueOf(0);
						current_brand_id = String.valueOf(0);
						selectedPosition = Integer.parseInt(current_class_id);
						list_category_adapter_1.notifyDataSetChanged();
					} else if (current_plate_id != null
							&& !"".equals(current_plate_id)
							&& !"0".equals(current_plate_id)) {
						current_class_id = String.valueOf(0);
						current_brand_id = String.valueOf(0);
						selectedPosition = Integer.parseInt(current_plate_id);
						// Plate codes -10, -100 and -1 show the matching zone explanation; any
						// other plate leaves it hidden by the reset made above.
						if(selectedPosition==-10){
							goods_prefecture_explain.setVisibility(View.VISIBLE);
		  					goods_prefecture_explain.setText("十元专区：每参与1人次需花费10夺宝币，系统随机分配一个夺宝码");
						}else if(selectedPosition==-100){
							goods_prefecture_explain.setVisibility(View.VISIBLE);
		  					goods_prefecture_explain.setText("百元专区：每参与1人次需花费 100夺宝币，系统随机分配一个夺宝码");
						}else if(selectedPosition==-1){
							goods_prefecture_explain.setVisibility(View.VISIBLE);
		  					goods_prefecture_explain.setText("限购专区：每个商品每个帐号参与人次设置上限，揭晓规则不变");
						}
						list_category_adapter_1.notifyDataSetChanged();
					} else if (current_brand_id != null
										&& !"".equals(current_brand_id)
										&& !"0"
					.equals(current_brand_id)) {
						// Switching firstType to "brand" lets MyAdapter highlight the brand-type
						// row that carries this id.
						firstType = "brand";
						current_class_id = String.valueOf(0);
						current_plate_id = String.valueOf(0);
						selectedPosition = Integer.parseInt(current_brand_id);
						list_category_adapter_1.notifyDataSetChanged();
					}
					goods_bean_list.clear();
					goods_list_adapter.notifyDataSetChanged();
					goods_list_view.invalidate();
					current_operation = "class";
					page = 1;
					refreshData(true);
					break;
				case 2222:
					Bundle bundle_search = msg.getData();
					tv_barname.setText(bundle_search.getString("actionbar"));
					act = bundle_search.getString("act");
					current_keyword_list = bundle_search
							.getString("keywords_list");
					goods_bean_list.clear();
					goods_list_adapter.notifyDataSetChanged();
					goods_list_view.invalidate();
					// The class, plate and brand ids are left as they were and are sent together
					// with the keywords.
					current_operation = "keywords";
					page = 1;
					refreshData(true);
					break;
				case 3333:// 点击banner
					handler_msg = msg.what;
					Bundle bundle_banner = msg.getData();
					goods_list_view.invalidate();
					current_plate_id = String.valueOf(0);
					// The banner's value arrives under the plate key but is applied as a class id,
					// and the plate filter is cleared.
					current_class_id = bundle_banner.getString("current_plate_id");
					if (current_class_id.equals("0")) {
						selectedPosition = -999;
						tv_barname.setText("全部商品");
					} else {
						// A non-numeric banner value falls back to the all-goods state instead of
						// failing.
						try {
							selectedPosition = Integer
									.parseInt(current_class_id);
							tv_barname.setText(bundle_banner
									.getString("actionbar"));
						} catch (Exception e) {
							selectedPosition = -999;
							tv_barname.setText("全部商品");
						}
					}
					list_category_adapter_1.notifyDataSetChanged();
					goods_bean_list.clear();
					goods_list_adapter.notifyDataSetChanged();
					goods_list_view.invalidate();
					current_operation = "class";
					page = 1;
					refreshData(true);
					break;
				default:
					break;
				}
			}
		};

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
			mainView = inflater.inflate(R.layout.act_main_goods_fragment_class,
					container, false);
			// Keeps this instance, and with it the filter fields and the goods list, across
			// configuration changes of the host activity.
			setRetainInstance(true);
			class_goods_layout = (LinearLayout) mainView.findViewById(R.id.class_goods_layout);
			comm_no_net_class = (LinearLayout) mainView.findViewById(R.id.comm_no_net_class);
			// Runs before the remaining lookups and uses only the two containers found above
			// together with the current network flag.
			setLayout();

			goods_list_view = (PullToRefreshListView) mainView
					.findViewById(R.id.goods_list_category_class);
			category_left_text_allClass=(TextView) mainView.findViewById(R.id.category_left_text_allClass);
			goods_list_category_scroll = (PullToRefreshScrollView) mainView
					.findViewById(R.id.goods_list_category_scroll);
			goods_list_goods_class = ((GridViewForScrollView) mainView
					.findViewById(R.id.goods_list_goods_class));
			goods_prefecture_explain = (TextView) mainView
					.findViewById(R.id.goods_prefecture_explain);
			initBarView();
			initView();
			// setUserVisibleHint may have run before mainView existed, when its guard skipped the
			// load; calling it again here performs that first load once the views exist.
			if (getUserVisibleHint()) {
				setUserVisibleHint(true);
			}
		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 当切换到此界面显示数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Acts only when the fragment is shown and its view exists. The first visible call while
		// online loads goods; once `is` is set, later calls only update the layout and rewire
		// initView. When offline, it shows the retry view.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mainView != null) {
			network = Tools.isNetworkAvailable(getActivity());
			// The scale animation is rebuilt on every visible call; the controller is stored, but
			// only the animation is attached to the menu list below.
			animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f); // 从小到大显示
			animation.setDuration(500);
			controller = new LayoutAnimationController(animation, 0.5f);
			controller.setOrder(LayoutAnimationController.ORDER_RANDOM);
			if (network && !is) {
				setLayout();
				if(handler_msg!=1111){
					refreshData(true);
				}
			} else if (!network) {
				setLayout();
			}
			// Runs on every visible call and creates new adapters for the menu and the grid; it
			// fetches the menu again only while firstList is empty.
			initView();
			goods_list_view.setAnimation(animation);
		}
		}

	Animation animation;

	LayoutAnimationController controller;
	private TextView tv_barname;
	private LinearLayout comm_no_net_class;
	private GridViewForScrollView goods_list_goods_class;

	/**
	 * Resets to the all-goods view: keyword mode if Code.SELECT_KEYWORKS holds text, otherwise
	 * class mode with no keywords. It then clears every id and the selection, highlights the
	 * announce-time sort label, and reloads page 1.
	 */
	private void refreshAllGoods() {
		if(!Code.SELECT_KEYWORKS.equals("")){
			current_keyword_list =Code.SELECT_KEYWORKS;
			current_operation = "keywords";
		}else{
			current_keyword_list ="";
			current_operation = "class";
			tv_barname.setText("全部商品");
		}
		selectedPosition = -999;
		list_category_adapter_1.notifyDataSetChanged();
		current_plate_id = String.valueOf(0);
 		current_class_id = String.valueOf(0);
 		current_brand_id = String.valueOf(0);
		goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
		goods_order_favorate_class.setTextColor(getResources().getColor(R.color.account_text_gray));
		goods_order_announce_time_class.setTextColor(-2283738);
		goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.account_text_gray));
		goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.account_text_gray));
		page=1;
		goods_bean_list.clear();
		goods_list_adapter.notifyDataSetChanged();
		goods_list_view.invalidate();
		refreshData(true);
		category_left_text_allClass.setBackgroundColor(Color.parseColor("#EEEEEE"));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending messages on the shared handler so that none of them touch this fragment's
		// views after those views are gone.
		if(myHandler != null){
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Binds the title and the five sort labels. Each label sets current_order to its code, resets
	 * to page 1, clears the list, gives itself the active colour and the other four gray, then
	 * reloads.
	 */
	public void initBarView() {
		tv_barname = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(actionbar);
		goods_order_favorate_class = (TextView) mainView.findViewById(R.id.goods_order_favorate_class);
		goods_order_announce_time_class = (TextView) mainView.findViewById(R.id.goods_order_announce_time_class);
		goods_order_sale_time_class = (TextView) mainView.findViewById(R.id.goods_order_sale_time_class);
		goods_order_value_low2high_class = (TextView) mainView.findViewById(R.id.goods_order_value_low2high_class);
		goods_order_value_high2low_class = (TextView) mainView.findViewById(R.id.goods_order_value_high2low_class);

		goods_order_favorate_class.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Codes map to orderby values in refreshData: 1 favorate, 2 will_announce, 3
				// sale_time, 4 money_low_high, 5 money_high_low.
				current_order =1;
				page =1;
				goods_bean_list.clear();
				goods_order_favorate_class.setTextColor(-2283738);
				goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				refreshData(true);
			}
		});
		goods_order_announce_time_class.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				current_order = 2;
				page =1;
				goods_bean_list.clear();
				goods_order_announce_time_class.setTextColor(-2283738);
				goods_order_favorate_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				refreshData(true);
			}
		});
		goods_order_sale_time_class.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				current_order = 3;
				page =1;
				goods_bean_list.clear();
				goods_order_sale_time_class.setTextColor(-2283738);
				goods_order_favorate_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				refreshData(true);
			}
		});
		goods_order_value_low2high_class.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				current_order = 4;
				page =1;
				goods_bean_list.clear();
				goods_order_value_low2high_class.setTextColor(-2283738);
				goods_order_favorate_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				refreshData(true);
			}
		});
		goods_order_value_high2low_class.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				current_order = 5;
				page =1;
				goods_bean_list.clear();
				goods_order_value_high2low_class.setTextColor(-2283738);
				goods_order_favorate_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.account_text_gray));
				refreshData(true);
			}
		});
		// The all-goods row clears the selection, the class and plate filters and the zone
		// explanation, then reloads page 1.
		category_left_text_allClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition=-999;
				list_category_adapter_1.notifyDataSetChanged();
				current_plate_id = String.valueOf(0);
		 		current_class_id = String.valueOf(0);
				page =1;
				goods_prefecture_explain.setVisibility(View.GONE);
				goods_bean_list.clear();
				goods_list_adapter.notifyDataSetChanged();
				goods_list_view.invalidate();
				refreshData(true);
				tv_barname.setText("全部商品");
				category_left_text_allClass.setBackgroundColor(Color.parseColor("#EEEEEE"));
			}
		});
	}

	/**
	 * Wires the menu list and the goods grid; the menu adapter wraps firstList itself, so
	 * refreshMenuLeftData can refill that list in place and then notify.
	 */
	public void initView() {
		goods_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position,
							long id) {
						// Position 0 is not treated as an item, and the remaining positions are
						// shifted down by one into firstList; clicks are ignored while the menu is
						// empty.
						if (firstList.size() > 0 && position > 0) {
							CategoryBean bean = firstList.get(position-1);
							current_brand_id = "";
							firstItemIndex = position;
							list_category_adapter_1.setSelectedPosition(bean
									.getId());
							list_category_adapter_1.notifyDataSetChanged();
							firstCode = bean.getId();
							firstName = bean.getName();
							firstType = "class";
							// The three zones are recognised by their display name and routed
							// through message 1111 with a negative plate id, so the handler sets
							// the filter, the explanation text and the reload asynchronously.
							tv_barname.setText(firstName);
							//特殊专区
							if(firstName.equals("十元专区")){
								Message msg = myHandler.obtainMessage();
					 			msg.what = 1111;
				 				msg.obj = 1;
				 				Bundle bundle = new Bundle();
				 				bundle.putString("act", "class_intro");
				 				bundle.putString("actionbar", "十元专区");
				 				bundle.putString("current_plate_id", "-10");
				 				msg.setData(bundle);
				 				myHandler.sendMessage(msg);
							}else if(firstName.equals("百元专区")){
								Message msg = myHandler.obtainMessage();
					 			msg.what = 1111;
				 				msg.obj = 1;
				 				Bundle bundle = new Bundle();
				 				bundle.putString("act", "class_intro");
				 				bundle.putString("actionbar", "百元专区");
				 				bundle.putString("current_plate_id", "-100");
				 				msg.setData(bundle);
				 				myHandler.sendMessage(msg);
							}else if(firstName.equals("限购专区")){
								Message msg = myHandler.obtainMessage();
					 			msg.what = 1111;
				 				msg.obj = 1;
				 				Bundle bundle = new Bundle();
				 				bundle.putString("act", "class_intro");
				 				bundle.putString("actionbar", "限购专区");
				 				bundle.putString("current_plate_id", "-1");
				 				msg.setData(bundle);
				 				myHandler.sendMessage(msg);
							}else{
								// Ordinary entries take their type from the bean: "brand" puts
								// firstCode into the brand id, and any other type, null included,
								// puts it into the class id.
								firstType = bean.getType();
								goods_prefecture_explain.setVisibility(View.GONE);
								goods_bean_list.clear();
								goods_list_adapter.notifyDataSetChanged();
								goods_list_view.invalidate();
								current_operation = "class";
								current_plate_id = String.valueOf(0);
								if (firstType != null
										&& !"".equals(firstType)
										&& firstType.equals("brand")) {
									current_class_id = String.valueOf(0);
									current_brand_id = Long.valueOf(firstCode)
											.toString();

								} else {
									current_class_id = Long.valueOf(firstCode)
											.toString();
									current_brand_id = String.valueOf(0);

								}
								page = 1;
								// Type 1 makes refreshMenuLeftData request the entries under
								// firstCode; its callback rebuilds the menu only when type is 0.
								type = 1;
								refreshMenuLeftData();
								refreshData(true);
							}
						}
					}
				});

		// 一级菜单
		list_category_adapter_1 = new MyAdapter(getActivity(), firstList, 0);
		goods_list_view.setAdapter(list_category_adapter_1);
		// The menu is fetched only while it is empty, so running initView again on later
		// visibility changes keeps the loaded list.
		if (firstList.size() == 0) {
			firstCode = 0;
			firstItemIndex = 0;
			list_category_adapter_1.setSelectedPosition(-999);
			type = 0;
			refreshMenuLeftData();
		}
		goods_list_category_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		goods_list_category_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					// Pulling down restarts at page 1; pulling up asks for the next page, which
					// setData appends to the list.
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						setLayout();
						page = 1;
						goods_bean_list.clear();
						refreshData(true);
					}
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						setLayout();
						page = (1 + page);
						refreshData(true);
					}
				});
		// The grid adapter starts on the same list object as goods_bean_list; on page 1, setData
		// later hands it a new list.
		goods_list_adapter = new GoodsListAdapter(goods_bean_list);
		goods_list_goods_class.setAdapter(goods_list_adapter);

	}

	public void refreshMenuLeftData() {
		int sub = 0;
		// sub stays 0 unless type is 1, when it carries the clicked entry's id.
		if (type == 1) {
			sub = firstCode;
		}

		myApp.getProtocol().requestClassInfo(getActivity(), true, sub, type,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						try {
							// Only a type 0 response is parsed: the all_class_array entries
							// replace the contents of firstList, which the menu shows after the
							// notify. A failed request returns false, and a JSON error shows a
							// toast and still returns true.
							if (isSucc) {
								JSONObject jsonObject = myApp.getProtocol()
										.fetchClassInfo();
								Gson gson = new Gson();
								if (type == 0) {
									JSONArray array = jsonObject
											.getJSONArray("all_class_array");
									firstList.clear();
									for (int i = 0; i < array.length(); i++) {
										String json = array.getString(i);
										CategoryBean categoryBean = gson
												.fromJson(json,
														CategoryBean.class);
										firstList.add(categoryBean);
										
									}
									list_category_adapter_1
											.notifyDataSetChanged();
								} 
								return true;
							}
							return false;
						} catch (JSONException e) {
							myApp.showToastInfo("消息异常" + e.getMessage());
							e.printStackTrace();
						}
						return true;
					}
				});
	}

	/**
	 * Checks whether the logged-in user has a memberRed record before buying; this needs
	 * myApp.getUseInfoVo() to be non-null, which the only caller shown checks first.
	 */
	public  void isExperienceRed(final YgGoodsBean goodsBean) {
		// 验证是否有体验金
		myApp.getProtocol().requestExperienceRed(this.getActivity(),true, myApp.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {
		@Override
		public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
			if(isSucc){
				JSONObject jsonObject = myApp.getProtocol().fetchExperienceRed();
				if(jsonObject==null){
					return true;
				}
				// A res_code other than 1 stops with false; an empty memberRed reaches setData,
				// which only shows a refusal toast; otherwise the parsed MemberRed fields are
				// passed to the cart screen.
				if(1!=jsonObject.optInt("res_code")){//验证是否有体验金
					return false;
				}
				String hasExperience = jsonObject.optString("memberRed");
				if(hasExperience.equals("")){
					setData(goodsBean, hasExperience, "" , "", "");
				}else{
					MemberRed memberRed = JSON.parseObject(hasExperience, MemberRed.class);
					setData(goodsBean, hasExperience, memberRed.getRedMoney() , memberRed.getId() , memberRed.getRname());
				}
			}
			return true;
		}
	});
	}

	/**
	 * Opens CartActivityNewHandler with the goods and the credit's money, id and name when
	 * isHasExperience is non-empty; otherwise it only shows a toast.
	 */
	public void setData(YgGoodsBean goodsBean,String isHasExperience,String redMoney,String redId,String redName){
		if(isHasExperience == null || isHasExperience.equals("")){
			myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
		}else{
			Intent intent = new Intent(getActivity(),CartActivityNewHandler.class);
			intent.putExtra("good_new_hand", goodsBean);
			intent.putExtra("good_new_hand_genmai", "");
			intent.putExtra("red_money", redMoney);
			intent.putExtra("red_id", redId);
			intent.putExtra("red_name", redName);
			startActivity(intent);
		}
	}
	

	/**
	 * 加载网络数据
	 */
	public void refreshData(boolean update) {
		// A true update always sends a request, and so does a missing cached response; otherwise
		// the cached response is parsed. The success callback below comes back here with false.
		if (update || myApp.getProtocol().fetchYgGoodsInfo() == null) {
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
 			// Derives the price area from the plate id: a negative plate other than -1 is negated,
 			// -1 stays as it is, and zero or above gives 0. For example, "-100" gives 100, "-1"
 			// gives -1 and "0" gives 0. The id must be numeric text, and null counts as "0".
 			int price_area = Integer.valueOf(current_plate_id==null?"0":current_plate_id);
			if(price_area<0){
				if(-1!=price_area){
					price_area =-price_area;
				}
			}else{
				price_area=0;
			}
			((MyActivity) getActivity()).showProgressDialog();
			// The progress dialog shown just above is hidden at the start of the callback, whether
			// or not the request succeeded.
			myApp.getProtocol().requestYgGoodsInfo(getActivity(), true,
					current_operation, orderby, current_plate_id,
					current_class_id, current_brand_id,price_area, null,
					null, current_keyword_list, 0, 0, page, "", "",
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) getActivity()).hideProgressDialog();
							if (goods_list_category_scroll.isRefreshing()) {
								goods_list_category_scroll.onRefreshComplete();
							}
							// On success the network is marked as up and `is` is set, so
							// visibility changes stop starting loads; the content layout is
							// restored before the method re-enters with false to parse the
							// response.
							if (isSucc) {
								network = true;
								is = true;
								setLayout();
								refreshData(false);
								return true;
							}
							return false;
						}
					});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				// A response without res_code 1 leaves the grid unchanged.
				if (rootJson == null
						|| 1 != rootJson.optInt("res_code")) {
					return;
				}
				Gson gson = new Gson();
				JSONArray yg_goods_array = rootJson
						.getJSONArray("yg_goods_array");
				ArrayList<YgGoodsBean> bean_list = new ArrayList<YgGoodsBean>();
				for (int i = 0; i < yg_goods_array.length(); i++) {
					YgGoodsBean ygGoodsBean = gson.fromJson(
							yg_goods_array.get(i).toString(), YgGoodsBean.class);
					bean_list.add(ygGoodsBean);
				}
				setData(bean_list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Page 1 replaces the list object and later pages append to it. If the resulting count is odd,
	 * a blank bean with isClick -1 is appended and drawn as a placeholder; for example, 7 goods
	 * become 8 cells.
	 */
	public void setData(ArrayList<YgGoodsBean> bean_list) {
		if (bean_list == null)
			return ;
		if (page == 1) {
			goods_bean_list.clear();
			goods_bean_list = bean_list;
		} else {
			for (int i = 0; i < bean_list.size(); i++) {
				goods_bean_list.add(bean_list.get(i));
			}
		}
		if ((goods_bean_list.size() % 2) != 0) {
			YgGoodsBean bean = new YgGoodsBean();
			bean.setIsClick(-1);
			goods_bean_list.add(bean);
		} 
		goods_list_adapter.setGoods_list(goods_bean_list);
		goods_list_adapter.notifyDataSetChanged();
	}
	
	/**
	 * When offline, the content is hidden and the retry view is added to comm_no_net_class; the
	 * childCount check adds it only once. Its click calls refreshData(true), and that call's
	 * success sets network to true and calls this method again to switch back.
	 */
	private void setLayout() {
		if (!network) {
			class_goods_layout.setVisibility(View.GONE);
			comm_no_net_class.setVisibility(View.VISIBLE);
			EmptyList_Layout_New emptyView = new EmptyList_Layout_New(getActivity(),"class");
			if(comm_no_net_class.getChildCount()==0){
				emptyView.setData(R.drawable.nonet,new String[]{"网络异常，重新加载~"},
						null, null, new View.OnClickListener() {
							public void onClick(View v) {
								refreshData(true);
							}
						});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				comm_no_net_class.addView(emptyView);
			}
		} else {
			class_goods_layout.setVisibility(View.VISIBLE);
			comm_no_net_class.setVisibility(View.GONE);
		}
	}

	/**
	 * Menu adapter over firstList. Each row's highlight is decided from the enclosing
	 * selectedPosition and firstType, and the separate all-goods label is recoloured while the
	 * rows are drawn.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<CategoryBean> bean_list;
		private int layer = 0;

		@Override
		public int getCount() {
			return bean_list.size();
		}

		@Override
		public Object getItem(int opsition) {
			return bean_list.get(opsition);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public MyAdapter(Context context, List<CategoryBean> beans, int layer) {
			this.bean_list = beans;
			this.layer = layer;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.act_main_goods_menu_left_item_class, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.category_left_text_class);
				convertView.setTag(holder);
			} else {
				holder = (MyAdapter.ViewHolder) convertView.getTag();
			}
			// A row matches when its id equals selectedPosition, and it is highlighted only if its
			// type is null or equals firstType. Of a class and a brand sharing one id, only the
			// one matching firstType is highlighted.
			if (selectedPosition == bean_list.get(position).getId()) {
				if (bean_list.get(position).getType() != null && firstType.equals(bean_list.get(position).getType())) {
					holder.textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
				}else if(bean_list.get(position).getType() == null){
					holder.textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
				}else {
					holder.textView.setBackgroundColor(-1);
				}
			} else {//其它
				holder.textView.setBackgroundColor(-1);
				// The all-goods label is recoloured only while non-matching rows are drawn, so
				// with an empty menu it keeps its current colour.
				if(selectedPosition==-999){
					category_left_text_allClass.setBackgroundColor(Color.parseColor("#EEEEEE"));
				}else if(selectedPosition != -999 || firstItemIndex != 0){
					category_left_text_allClass.setBackgroundColor(-1);
				}
			}
			holder.textView.setText(bean_list.get(position).getName());
			return convertView;
		
		}

		/**
		 * Writes the fragment's selectedPosition, so callers pass a category id, not a row index.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public class ViewHolder {
			public TextView textView;
		}
	}

	/**
	 * Grid adapter for goods_bean_list; setGoods_list swaps the list it reads from, and callers
	 * notify afterwards, as setData does.
	 */
	public class GoodsListAdapter extends BaseAdapter {
		private List<YgGoodsBean> goods_list;
		AlertDialog alertDialog = null;

		private GoodsListAdapter(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
		}

		@Override
		public int getCount() {
			return goods_list.size();
		}

		@Override
		public Object getItem(int position) {
			return goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<YgGoodsBean> getGoods_list() {
			return goods_list;
		}

		public void setGoods_list(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.act_intro_class_goods_item, null);
				holder.goodsImgDefualt = (ImageView) convertView
						.findViewById(R.id.goods_item_imgDefualt);
				holder.goods_lay = (LinearLayout) convertView
						.findViewById(R.id.goods_lay);
				holder.home_class_goods_image = (ImageView) convertView
						.findViewById(R.id.home_class_goods_image);
				holder.home_class_goods_part = (ImageView) convertView
						.findViewById(R.id.home_class_goods_part);
				holder.home_class_goods_text1 = (TextView) convertView
						.findViewById(R.id.home_class_goods_text1);
				holder.home_class_goods_text2 = (TextView) convertView
						.findViewById(R.id.home_class_goods_text2);
				holder.home_class_goods_text3 = (TextView) convertView
						.findViewById(R.id.home_class_goods_text3);
				holder.home_class_goods_progress = ((ProgressBar) convertView
						.findViewById(R.id.home_class_goods_progress));
				holder.home_class_goods_addCart = (ImageView) convertView
						.findViewById(R.id.home_class_goods_addCart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			YgGoodsBean bean = goods_list.get(position);
			// isClick -1 marks the padding bean added by setData: only the default image is shown,
			// and the content layout is made invisible while keeping its space.
			if (bean.getIsClick() == -1) {
				holder.goodsImgDefualt.setVisibility(View.VISIBLE);
				holder.goodsImgDefualt
						.setImageResource(R.drawable.goods_item_default);
				holder.goods_lay.setVisibility(View.INVISIBLE);
			} else {
				holder.goods_lay.setVisibility(View.VISIBLE);
				holder.goodsImgDefualt.setVisibility(View.GONE);

				// Uses the first image, so each real bean needs a non-empty image list. URLs
				// containing img01 or img02 get a square size suffix of half the window width
				// minus 20; a width of 1080 gives "_520x520.png".
				String img = (String) goods_list.get(position).getGoods_image().get(0);
				if (img.contains("img01") || img.contains("img02")) {
					int width = GlobalConfig.mWinwidth / 2 - 20;
					img = img + "_" + width + "x" + width + ".png";
				}
				bitmapUtils.display(holder.home_class_goods_image, img);
				holder.goods_lay.setOnClickListener(new GoodsLayoutListener(
						goods_list.get(position)));
				holder.home_class_goods_addCart
						.setOnClickListener(new addCartListener(goods_list
								.get(position), holder.home_class_goods_image));

				String goods_stage_title = "(第"
						+ goods_list.get(position).getGoods_stage() + "期) "
						+ goods_list.get(position).getGoods_title();
				holder.home_class_goods_text1.setText(goods_stage_title);

				// Percentage sold, truncated: 37 of 120 gives 30.83, which is shown as 30%.
				int progress = Double
						.valueOf(Integer.valueOf(
								goods_list.get(position).getGoods_have()).doubleValue()
								/ Integer.valueOf(goods_list
										.get(position).getGoods_total()).doubleValue() * 100.0)
						.intValue();
				holder.home_class_goods_text2.setText("开奖进度" + progress + "%");
				holder.home_class_goods_progress.setProgress(progress);
				holder.home_class_goods_text3.setText("剩余："
						+ goods_list.get(position).getGoods_remain());

				if (goods_list.get(position).getGoods_class_id()!=null && goods_list.get(position).getGoods_class_id().equals("99999")) {
					holder.home_class_goods_part
							.setVisibility(View.VISIBLE);
					holder.home_class_goods_part
							.setImageResource(R.drawable.buy_new_recruit_area);
				} 
				// Badge order: a purchase limit wins over price area 10, which wins over 100; when
				// none applies, the badge view is hidden.
				if (goods_list.get(position).getGoods_limit() >0) {
					holder.home_class_goods_part
							.setVisibility(View.VISIBLE);
					holder.home_class_goods_part
							.setImageResource(R.drawable.buy_limit_area);
				} else if (goods_list.get(position).getGoods_price_area() == 10) {
					holder.home_class_goods_part
							.setVisibility(View.VISIBLE);
					holder.home_class_goods_part
							.setImageResource(R.drawable.buy_10_area);
				} else if (goods_list.get(position).getGoods_price_area() == 100) {
					holder.home_class_goods_part
							.setVisibility(View.VISIBLE);
					holder.home_class_goods_part
							.setImageResource(R.drawable.buy_100_area);
				}else{
					holder.home_class_goods_part
					.setVisibility(View.GONE);
				}

			}
			return convertView;
		}

		private class ViewHolder {
			private LinearLayout goods_lay;
			private ImageView goodsImgDefualt;
			private ImageView home_class_goods_image;
			private ImageView home_class_goods_part;
			private TextView home_class_goods_text1;
			private TextView home_class_goods_text2;
			private TextView home_class_goods_text3;
			private ProgressBar home_class_goods_progress;
			private ImageView home_class_goods_addCart;
		}
	}

	/**
	 * 处理点击商品，进入商品详情
	 * 
	 */
	private class GoodsLayoutListener implements View.OnClickListener {
		private YgGoodsBean goods_bean;

		private GoodsLayoutListener(YgGoodsBean bean) {
			this.goods_bean = bean;
		}

		@Override
		public void onClick(View v) {
				// Opens the detail screen for the goods id and stage captured when the cell was
				// bound.
				Intent intent = new Intent(getActivity(), GoodsDetailAct2.class);
				intent.putExtra("current_goods_id", goods_bean.getGoods_id());
				intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
				startActivity(intent);
		}

	}

	/**
	 * Buy-button handler: logged-out users are sent to login, goods of class "99999" go through
	 * isExperienceRed, and all other goods go through Utils.getGoodsBuyState before the host is
	 * notified.
	 */
	private class addCartListener implements View.OnClickListener {
		private YgGoodsBean goods_bean;
		ImageView img ;
		private addCartListener(YgGoodsBean bean,ImageView img) {
			this.img =img;
			this.goods_bean = bean;
		}

		@Override
		public void onClick(View v) {
			if (myApp.getUseInfoVo()!=null) {
				if(goods_bean.getGoods_class_id()!=null && goods_bean.getGoods_class_id().equals("99999")){//体验金判断
					isExperienceRed(goods_bean);
				}else{
					Utils.getGoodsBuyState(myApp,goods_bean,true,null);
					// The product image's window position is sent to MainAct2's handler as message
					// 777, followed by 2455 to that handler and to the MainAct executor's handler;
					// the host activity must be castable to both MainAct2 and MainAct.
					int[] start_location = new int[2];
					this.img.getLocationInWindow(start_location);
					MainAct2 activity = (MainAct2)getActivity();
					Message msg = MainAct2.myHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putSerializable("start_location", start_location);
					msg.setData(bundle);
					msg.what = 777;
					((MainAct2)getActivity()).myHandler.sendMessage(msg);
					((MainAct2)getActivity()).myHandler.sendEmptyMessage(2455);
					((MainAct)getActivity()).getExecutor().myHandler.sendEmptyMessage(2455);
				}
			} else {
				Intent intent = new Intent(getActivity(), UserLoginAct.class);
				startActivity(intent);
			}
			
		}

	}


}
