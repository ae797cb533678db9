/*
 * Shows a paged, sortable grid of goods next to a list of categories, with a search bar on top and
 * a panel that replaces everything when there is no network. The filter state lives in fields:
 * order, page, operation, and the plate, class and brand ids. Every path (pulls, sort clicks,
 * category clicks, handler messages, becoming visible) ends in refreshData(true), which asks the
 * protocol for goods and then calls refreshData(false) to parse the cached reply into setData. A
 * static Handler, created in the constructor, lets newInstance and list clicks apply a filter
 * bundle later on the main thread. The view is inflated once and reused because the instance is
 * retained.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.bean.CategoryBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.view.AllGoodsAdapter;
import com.torsavel.view.EmptyList_Layout;
import com.torsavel.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *fragement框架
 */
public class MainAllGoodsFragment extends MyFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Shared by all callers; the constructor replaces it each time, so messages always reach the
	 * most recently constructed instance.
	 */
	public static Handler myHandler;//handler	
	Animation animation;
	LayoutAnimationController controller;
	private LinearLayout all_goods_search;
	private TextView all_goods_search_ev;		
	private TextView all_goods_search_tv;		
	private PullToRefreshScrollView goods_list_sv; //上拉下拉控件 应用于ScrollView
	private GridViewForScrollView goods_list_gv; //支持ScrollView内嵌套GridVIew

	static MainAllGoodsFragment fragment;
	private   PullToRefreshListView all_categor_lv;// 分类标签列表
	private   TextView all_category_tv;
	private Context context;
	private View mainView;
	private LinearLayout  class_goods_layout;//布局
	private LinearLayout comm_no_net_class;//布局
	
	private AllGoodsAdapter goods_list_adapter;// 适配器
	private TextView goods_order_favorate_class; // 最热
	private TextView goods_order_announce_time_class;// 揭晓时间
	private TextView goods_order_sale_time_class;    // 上架时间
	private TextView goods_order_value_low2high_class; //// 价值最低
	private TextView goods_order_value_high2low_class; //价值最高
	/**
	 * Holds a category id rather than a list position; -999 means the "all" header is selected,
	 * and zone ids -1, -10 and -100 are also stored here.
	 */
	private int selectedPosition = -999;	// 选择的位置
	private CategoryAdapter category_adapter;// 适配器
	private List<CategoryBean> categoryList = new ArrayList<CategoryBean>();//分类标签集合

	 private TextView goods_prefecture_explain;//商品专区说明
	/**
	 * Id, name, list position and type of the last clicked category; firstType ("class" or
	 * "brand") decides which matching row CategoryAdapter lights up.
	 */
	private int firstCode = 0;
	private String firstName = "";
	private String firstType = "class";
	private int firstItemIndex = 0;
	private List<YgGoodsBean> goods_bean_list = new ArrayList<YgGoodsBean>();// 夺宝商品集合
	private boolean network = true; //是否有网

	 boolean is = false;

	/**
	 * Set to 1111 while a handler filter is being loaded and reset to 0 in setData;
	 * setUserVisibleHint skips its own refresh while it is non-zero, so the filtered request is
	 * not sent twice.
	 */
	private int handler_msg = 0;//handler返回的消息意向
	//请求参加的参数
	private int page = 1; // 第几页 从1开始
	private int current_order = 2; // 排序 1、最热 2、揭晓时间 3、上架时间 4、价值从低到高 5、价值从高到低	 
	private String current_operation = "class";// 按种类展示商品 class
	/**
	 * Together with the class and brand ids, at most one of these is non-"0" after the handler or
	 * a list click has run.
	 */
	private String current_plate_id = "0";//版块商品 十元专区 -10 百元专区 -100 限购专区 -1
	private String current_class_id = "0";//class 分类 多层展示单一分类
	private String current_brand_id = "0";//brand 品牌
	/**
	 * Returns the shared instance, creating it if needed. A non-null bundle is not applied at once
	 * but posted as message 1111, so it is handled on the next loop pass; it may carry
	 * "current_plate_id", "current_class_id" and "current_brand_id".
	 */
	public static MainAllGoodsFragment newInstance(Bundle data)
	{
		if (fragment == null)
		{
			fragment = new MainAllGoodsFragment();
		}	
		if (data != null)
		{				
			Message msg = myHandler.obtainMessage();
			msg.setData(data);
			msg.what = 1111;
			myHandler.sendMessage(msg);
		}
		return fragment;
	}
	
	/**
	 * 必须创建一个无参数的构造函数
	 * */
	public MainAllGoodsFragment(){
		// Records this instance as the shared one and builds a new myHandler bound to it, so
		// newInstance can post to it straight after construction.
		fragment = this;
		onEventMainThread();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = this.getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Retained across configuration changes, so mainView and the lists survive and are
		// inflated only when mainView is still null.
		setRetainInstance(true);
		if(mainView==null){
			//定义填充布局填充的view：
			mainView = inflater.inflate(R.layout.act_main_all_goods_fragment, container, false);
			//1.初始化顶部视图
			initTopView();
			//2.夺宝布局 网络错误字段
			class_goods_layout = (LinearLayout) mainView.findViewById(R.id.all_goods_layout);
			comm_no_net_class = (LinearLayout) mainView.findViewById(R.id.all_goods_comm_no_net_class);
			//判断网络
			setLayout();
			all_categor_lv = (PullToRefreshListView) mainView.findViewById(R.id.all_categor_lv);
			all_category_tv = (TextView) mainView.findViewById(R.id.all_category_tv);
			//3.上拉下拉控件 实现上拉加载更多
			goods_list_sv = (PullToRefreshScrollView) mainView.findViewById(R.id.all_goods_list_category_scroll);
			goods_list_gv = (GridViewForScrollView) mainView.findViewById(R.id.all_goods_list_goods_class);
			// The empty view is added beside the grid in the grid's parent, so setEmptyView can
			// show it when the adapter has no rows.
			View emptyView = inflater.inflate(R.layout.common_emptylist, container, false);
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			emptyView.setVisibility(View.GONE);
			((ViewGroup) goods_list_gv.getParent()).addView(emptyView);
			goods_list_gv.setEmptyView(emptyView);
			//4.获取商品专区说明布局
			goods_prefecture_explain = (TextView) mainView.findViewById(R.id.all_goods_prefecture_explain);
			//初始化排序条视图 5个排序项目
			initBarView();
			//初始化数据
			initView();	
			// A visible hint that arrived before mainView existed did nothing; calling it again
			// now runs the loading it skipped.
			if (getUserVisibleHint()) {
				setUserVisibleHint(true);
			}
			animation = new  ScaleAnimation(0,1,0,1);
			animation.setDuration(500);			
			controller = new LayoutAnimationController(animation,(float) 0.5);
			controller.setOrder(LayoutAnimationController.ORDER_RANDOM);
		}	
		//返回结果
		ViewGroup parent = (ViewGroup) mainView.getParent(); //得到mainview的父类view
		// A view can have only one parent, so a reused mainView is detached from its old container
		// before it is returned.
		if (parent != null)
		{
			parent.removeView(mainView);  //从布局中移除
		}
		return mainView;
	}

	/**
	 * 1.初始化顶部标题栏
	 * */
	public void initTopView(){
		LinearLayout top_search_layout = (LinearLayout) mainView.findViewById(R.id.top_search_layout);
		//判断SDK
		if(Integer.parseInt(Build.VERSION.SDK)>=19){
			top_search_layout.setVisibility(View.VISIBLE);
			int statusHeight =BaseUtils.getStatusHeight(getActivity()); //设置间隔
			top_search_layout.setPadding(0, statusHeight, 0, 0);
		}else{
			top_search_layout.setVisibility(View.GONE);
		}
		all_goods_search = (LinearLayout) mainView.findViewById(R.id.all_goods_search);
		all_goods_search_ev = (TextView) mainView.findViewById(R.id.all_goods_search_ev);
		all_goods_search_tv = (TextView) mainView.findViewById(R.id.all_goods_search_tv);
		all_goods_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SearchAct.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 2.初始化排序条视图 5个排序项目	 
	 */
	public void initBarView(){
		goods_order_favorate_class = (TextView) mainView.findViewById(R.id.all_goods_order_favorate_class);
	    goods_order_announce_time_class = (TextView) mainView.findViewById(R.id.all_goods_order_announce_time_class);
	    goods_order_sale_time_class = (TextView) mainView.findViewById(R.id.all_goods_order_sale_time_class);
	    goods_order_value_low2high_class = (TextView) mainView.findViewById(R.id.all_goods_order_value_low2high_class);
	    goods_order_value_high2low_class = (TextView) mainView.findViewById(R.id.all_goods_order_value_high2low_class);
	    goods_order_favorate_class.setOnClickListener(this);
    	goods_order_announce_time_class.setOnClickListener(this);
    	goods_order_sale_time_class.setOnClickListener(this);
    	goods_order_value_low2high_class.setOnClickListener(this);
    	goods_order_value_high2low_class.setOnClickListener(this);
	}
	
	
	/**
	 * 3.初始化数据  适配器 标签集合 
	 * 侦听器 点击后 请求一次网络拿最新数据
	 * 集合 商品集合 适配器拿新数据
	 * */
	public void initView(){
		// Runs from onCreateView and again on every visible hint; each call builds new adapters
		// over the same categoryList and goods_bean_list and sets the listeners again.
		all_category_tv.setOnClickListener(this);
		category_adapter = new CategoryAdapter(getActivity(), categoryList);
		all_categor_lv.setAdapter(category_adapter);//这个category_adapter是自定义
		all_categor_lv.setOnItemClickListener(this);
		
		//上拉下拉控件侦听器 初始化自定义布局
		goods_list_sv.setMode(PullToRefreshBase.Mode.BOTH);
		goods_list_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLayout();
				page = 1 ;
				goods_bean_list.clear();
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLayout();
				page++;				
				refreshData(true);
			}
			
		});
		
		//实例化 AllGoodsAdapter
		goods_list_adapter = new AllGoodsAdapter(context, "allGoods");
		goods_list_adapter.setGoods_list(goods_bean_list);
		goods_list_gv.setAdapter(goods_list_adapter);
	}
	
	/**
	 * Draws the category rows. It reads the outer selectedPosition and firstType to decide
	 * highlighting and also recolours the outer "all" label.
	 */
	public class CategoryAdapter extends BaseAdapter
	{	
		private List<CategoryBean> bean_list;			// 数据源
		private LayoutInflater inflater;
		
		//构造函数
		public CategoryAdapter(Context context, List<CategoryBean> beans)
		{
			this.bean_list = beans;
			inflater = LayoutInflater.from(context);
		}


		
		@Override
		public int getCount()
		{
			return bean_list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return bean_list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		//加载分类项布局并设置选中背景
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{	
				//加载布局文件
				convertView = inflater.inflate(R.layout.act_main_goods_menu_left_item_class, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.category_left_text_class);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			CategoryBean categoryBean = bean_list.get(position);
			// Compares the stored id with this row's id. On a mismatch the row is white, and the
			// "all" label is light only when nothing is selected (-999).
			if (selectedPosition != categoryBean.getId()){
				holder.textView.setBackgroundColor(Color.WHITE);
				if(selectedPosition == -999){
					all_category_tv.setBackgroundColor(getResources().getColor(R.color.light));
				}else{
					if(selectedPosition == -999 && firstItemIndex == 0){
						
					}else{
						all_category_tv.setBackgroundColor(Color.WHITE);
					}
				}
			}else{
				// On an id match the row is lit only when its type equals firstType or has no
				// type, so a class and a brand that share an id are not both lit; e.g. with
				// firstType "brand", only the brand row with id 5 turns light.
				if(categoryBean.getType()!=null&&firstType.equals(categoryBean.getType())){
					holder.textView.setBackgroundColor(getResources().getColor(R.color.light));  //设置背景颜色
				}else if(categoryBean.getType()==null){
					holder.textView.setBackgroundColor(getResources().getColor(R.color.light));
				}else{
					holder.textView.setBackgroundColor(Color.WHITE);
				}
			}
			holder.textView.setText(categoryBean.getName());  //设置控件文本
			
			return convertView;
		}

		public class ViewHolder
		{
			public TextView textView;
		}

		/**
		 * Takes a category id, not a row index, because getView compares against bean ids.
		 */
		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}
	}
	
	/**
	 * 处理切换分类和刷新全部商品的消息
	 * */
	private void onEventMainThread(){
		// Message 1111 applies a filter bundle with priority class, then plate, then brand: the
		// first non-empty, non-"0" id wins and the others are set to "0". E.g. class "0", plate
		// "-10", brand null gives selectedPosition -10 and the ten-unit zone text. If all three
		// are empty, refreshAllGoods runs and the rest of the case is skipped.
		myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
				case 1111://显示
						handler_msg = msg.what;//夺宝界面刷新handler
					
						Bundle bundle = msg.getData(); //获取到数据
						current_plate_id = bundle.getString("current_plate_id");
						
						current_class_id = bundle.getString("current_class_id");//获取分类ID						
						
						current_brand_id = bundle.getString("current_brand_id");//获取品牌ID
						
						firstType = "class";
						goods_prefecture_explain.setVisibility(View.GONE);//
						
						if (current_class_id == null || "".equals(current_class_id)|| "0".equals(current_class_id))
						{
							if (current_plate_id == null || "".equals(current_plate_id)|| "0".equals(current_plate_id))
						    {
								//判断品牌
								 if (current_brand_id == null || "".equals(current_brand_id)|| "0".equals(current_brand_id))
								  {
									refreshAllGoods();
									break;
								  }
								 else
								 {
									 firstType = "brand";
									 current_class_id = "0";
									 current_plate_id  = "0";
									 selectedPosition = Integer.parseInt(current_brand_id);
									 category_adapter.notifyDataSetChanged();
								 }
						   }
							else {
								 current_class_id = "0";
								 current_brand_id  = "0";
								 selectedPosition = Integer.parseInt(current_plate_id);
								 if(selectedPosition == -10)
								 {
									 goods_prefecture_explain.setVisibility(View.VISIBLE);
									 goods_prefecture_explain.setText("十元专区：每参与1人次需花费10夺宝币，系统随机分配一个夺宝码");
								 }
								 else if (selectedPosition == -100) {
									 goods_prefecture_explain.setVisibility(View.VISIBLE);
									 goods_prefecture_explain.setText("百元专区：每参与1人次需花费 100夺宝币，系统随机分配一个夺宝码");
								}
								 else if (selectedPosition == -1) {
									 goods_prefecture_explain.setVisibility(View.VISIBLE);
									 goods_prefecture_explain.setText("限购专区：每个商品每个帐号参与人次设置上限，揭晓规则不变");
								}
								 category_adapter.notifyDataSetChanged();
							}
						}
						else 
						{
							current_plate_id = "0";
							current_brand_id  = "0";
							// A class id that is not a number falls back to -999, so no row is lit
							// and the "all" label shows as selected.
							try {
								selectedPosition = Integer.parseInt(current_class_id);
							} catch (Exception e) {
								selectedPosition = -999;
							}
						   category_adapter.notifyDataSetChanged();
						}
						
						// Clears the old goods and resets to page 1 before requesting, so setData
						// replaces rather than appends.
						goods_bean_list.clear();
						goods_list_adapter.notifyDataSetChanged();
						all_categor_lv.invalidate();
						
				        current_operation = "class";
					    page = 1 ;
				        //刷新数据
						refreshData(true);
						
						// Categories are fetched only once, on the first filter that finds the
						// list empty.
						if (categoryList.size() == 0)
						refreshCategoryDataNew();
					    break;
					// Resets every filter and reloads all goods, the same as tapping the "all"
					// label.
					case 4444:
						refreshAllGoods();
						break;
					}
			}
		};
	}
	
	/**
	 * 容器加载数据方法 判断网络
	 * 控件是否可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Does nothing until mainView exists. It checks the network again, swaps in the error
		// panel if offline, loads categories if empty, and loads goods unless a handler filter is
		// already loading (handler_msg non-zero).
		if (isVisibleToUser && mainView != null) {
			// 加载数据
			network = Tools.isNetworkAvailable(getActivity());		        
			animation = new  ScaleAnimation(0,1,0,1);
			animation.setDuration(500);		        
			controller = new LayoutAnimationController(animation,(float) 0.5);
			controller.setOrder(LayoutAnimationController.ORDER_RANDOM);
				
			if(network)
			{
				//界面加载
				setLayout();
				if(categoryList.size()==0)
				{
					refreshCategoryDataNew();
				}
				if(handler_msg == 0)
				{
				refreshData(true);
				}
			}
			else if(!network)
			{
				//检查网络
				setLayout();
			}
			initView();
			// Plays the 500 ms scale from 0 to full size on the category list each time the page
			// becomes visible.
			all_categor_lv.setAnimation(animation);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Because the handler is static, this also drops any filter message that newInstance
		// posted but that was not yet handled.
		if (myHandler != null)
			myHandler.removeCallbacksAndMessages(null);
	}
	
	//重置为全部商品并刷新
	private void refreshAllGoods(){
		// -999 marks the "all" header as selected; every id goes back to "0" and the page to 1
		// before reloading.
		selectedPosition = -999;
		category_adapter.notifyDataSetChanged();
		current_plate_id = "0";
		current_class_id = "0";
		current_brand_id = "0";
		page = 1 ;
		goods_bean_list.clear();
		goods_list_adapter.notifyDataSetChanged();
		all_categor_lv.invalidate();
		refreshData(true);
		all_category_tv.setBackgroundColor(getResources().getColor(R.color.light));
		goods_prefecture_explain.setVisibility(View.GONE);
	}
	
	/**
	 * On success, reads "all_class_array" from the protocol's cached class list and parses each
	 * element with Gson. categoryList is cleared and refilled in place, because CategoryAdapter
	 * holds this same list object. A failed request returns false and leaves the list as it was.
	 */
	public void refreshCategoryDataNew()
	{
		//请求分类信息
		myApp.getProtocol().requestClassList(getActivity(), true, new MyHttpCache.ResultListener()
		{
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
			{
				if (isSucc)
				{
					JSONObject jsonObject = myApp.getProtocol().fetchClassList();
					try
					{
						Gson gson = new Gson();					
						JSONArray array = jsonObject.getJSONArray("all_class_array");
						categoryList.clear();
						for (int i = 0; i < array.length(); i++)
						{
							CategoryBean categoryBean = gson.fromJson(array.getString(i), CategoryBean.class);
							categoryList.add(categoryBean);
						}
						category_adapter.notifyDataSetChanged();
					} catch (JSONException e)
					{
						myApp.showToastInfo("消息异常" + e.getMessage());
						e.printStackTrace();
					}
				} 
				else
				{
					return false;
				}
				
				return true;
			}
		});
	}
	
	
	/**
	 * 刷新数据
	 * @param reflash 刷新标志
	 */
	public void refreshData(boolean reflash) {
		// With reflash true it sends a network request; with false it parses the reply the
		// protocol has already cached. Only a res_code of 1 leads to setData, and a parse error
		// inside the array loop clears the grid through setData(null).
		if(!reflash && myApp.getProtocol().fetchYgGoodsInfo() != null)
		{
				JSONObject rootJson = null;
				try {
					rootJson = myApp.getProtocol().fetchYgGoodsInfo();
					if( rootJson == null || 1 != rootJson.optInt("res_code"))
					{
					}
					else
					{
					   Gson gson = new Gson();
					   try
					   {
					   	JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
					   	ArrayList<YgGoodsBean> bean_list = new ArrayList<YgGoodsBean>();
					   	for (int i = 0; i < yg_goods_array.length(); i++)
					   	{
					   		YgGoodsBean ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean.class);
					   		bean_list.add(ygGoodsBean);
					   	}
					   	setData(bean_list);				   	
					   } 
					   catch (Exception e)
					   {
					   	setData(null);
					   }
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		}
		else
		{
				// Maps current_order 1–5 to the server's sort key; any other value keeps
				// "favorate".
				String orderby = "favorate";
				if(current_order == 1)
				{
					orderby = "favorate";
				}
				else if(current_order == 2)
				{
					orderby = "will_announce";
				}
				else if(current_order == 3)
				{
					orderby = "sale_time";
				}
				else if(current_order == 4)
				{
					orderby = "money_low_high";
				}
				else if(current_order == 5)
				{
					orderby = "money_high_low";
				}
				// Turns the plate id into a price area: "-10" gives 10, "-100" gives 100, "-1"
				// stays -1, and "0" or any positive id gives 0.
				int price_area = Integer.valueOf(current_plate_id == null?"0":current_plate_id);
				if(price_area<0)//判断是专区商品
				{
					if(-1 != price_area)
					   price_area = -price_area;
				}				
				else{
					price_area = 0; //不是专区商品
				}
				
		        //显示对话框
				((MyActivity)getActivity()).showProgressDialog();
				myApp.getProtocol().requestYgGoodsInfo(getActivity(), true, current_operation, orderby, current_plate_id, current_class_id,
				current_brand_id, price_area, null, null,null,0,0, page,"", "", new MyHttpCache.ResultListener()
				{
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
					{
						((MyActivity)getActivity()).hideProgressDialog();
						// Stops the pull indicator for both pull-down and pull-up requests.
						if (goods_list_sv.isRefreshing())
						{
							goods_list_sv.onRefreshComplete();
						}
						if (isSucc)
						{
							network=true;
							is = true;
							setLayout();
							// Success means the protocol now holds the reply, so the non-network
							// branch parses it; it also marks the network as up and hides the
							// error panel.
							refreshData(false);
						} 
						else{
							return false;
						}
					
						return true;
					
					}
				});
		}
	}
	/**
	 * null clears the grid. On page 1 the list field is pointed at the new list; on later pages
	 * items are appended. An odd count gets a blank bean with isClick -1, so 7 goods become 8
	 * entries.
	 */
	public void setData(ArrayList<YgGoodsBean> bean_list)
	{
		if (bean_list == null)
		{
			goods_bean_list.clear();
			goods_list_adapter.notifyDataSetChanged();
		}
		else
		{
			if (page == 1)
			{
				goods_bean_list.clear();
				// From here goods_bean_list is the new list object, so the adapter must be given
				// it again below.
				goods_bean_list = bean_list;
			} 
			else
			{
				for (int i = 0; i < bean_list.size(); i++)
				{
					goods_bean_list.add(bean_list.get(i));
				}
			}
			
			if (goods_bean_list.size() % 2 != 0)// 奇数
			{
				YgGoodsBean bean = new YgGoodsBean();
				bean.setIsClick(-1);
				goods_bean_list.add(bean);
			}
			
			goods_list_adapter.setGoods_list(goods_bean_list);
			goods_list_adapter.notifyDataSetChanged();
			// Clearing the flag lets the next visible hint load data again.
			handler_msg = 0;
		}
	}
	
	/**
	 * Chooses between the goods layout and the no-network panel from the network field. A new
	 * EmptyList_Layout is built on each offline call, but it is added only when the panel is still
	 * empty; its retry reloads categories and goods, and a successful reply hides the panel again.
	 */
	private void setLayout()
	{
		if (!network)
		{	
			class_goods_layout.setVisibility(View.GONE);
			comm_no_net_class.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyView = new EmptyList_Layout(getActivity());
			if (comm_no_net_class.getChildCount() == 0)
			{
				emptyView.setData(R.drawable.nonet, new String[]{"网络异常，重新加载~"}, null, null, 
						new View.OnClickListener() {						
							@Override
							public void onClick(View v) {	
								refreshCategoryDataNew();
								refreshData(true);
							}
						});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				comm_no_net_class.addView(emptyView);
			}
		} 
		else
		{
			class_goods_layout.setVisibility(View.VISIBLE);
			comm_no_net_class.setVisibility(View.GONE);
		}
	}

	/**
	 * 侦听点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) 
	{
		// Each sort label sets current_order 1–5, returns to page 1, clears the goods, paints its
		// own text in app_color and the other four gray; the "all" label resets every filter
		// instead.
		switch (v.getId()) 
		{
		case R.id.all_goods_order_favorate_class:
			current_order = 1 ;
			page = 1 ;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.app_color));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			break;
		case R.id.all_goods_order_announce_time_class:
			current_order = 2 ;
			page = 1 ;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.app_color));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			break;
		case R.id.all_goods_order_sale_time_class:
			current_order = 3 ;
			page = 1 ;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.app_color));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			break;
		case R.id.all_goods_order_value_low2high_class:
			current_order = 4 ;
			page = 1 ;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.app_color));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			break;
		case R.id.all_goods_order_value_high2low_class:			
			current_order = 5 ;
			page = 1 ;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.app_color));
			break;
		case R.id.all_category_tv:
			refreshAllGoods();
			break;
		default:
			break;
		}
		//点击选择一个排序条件 下拉加载更多赋值
		refreshData(true);
	}
	
	/**
	 * Position 0 is ignored. Zone ids -1, -10 and -100 are sent through the handler; other ids
	 * load at once as a class or brand filter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (categoryList.size() > 0)
		{
			if(position>0){
				CategoryBean bean = categoryList.get(position - 1);//列表首项不对应分类
				
				current_brand_id = "0";
				
				firstItemIndex = position;							
			
				category_adapter.setSelectedPosition(bean.getId());
				category_adapter.notifyDataSetChanged();				
				firstCode = bean.getId();				
				firstName = bean.getName();	
				firstType = "class";
				
				// The bundle carries only the plate id, so the handler reads null for class and
				// brand and takes its plate branch, showing the zone text.
				if(firstCode == -1 
						|| firstCode == -10
						|| firstCode == -100)
				{
					Message msg = myHandler.obtainMessage(); //声明消息
					msg.what = 1111;
					msg.obj = 1;
					Bundle bundle = new Bundle();
					bundle.putString("actionbar", firstName);
					bundle.putString("current_plate_id", firstCode+"");
					msg.setData(bundle);
					myHandler.sendMessage(msg); //发送
				}
				else
				{
				    // Replaces the "class" set above with the bean's own type, which may be null;
				    // getView still lights a row with no type.
				    firstType = bean.getType();
					goods_prefecture_explain.setVisibility(View.GONE);
					goods_bean_list.clear();
					goods_list_adapter.notifyDataSetChanged();
					all_categor_lv.invalidate();
					
					current_operation = "class";
					current_plate_id = "0";
					// E.g. a bean of type "brand" with id 12 gives brand "12" and class "0"; any
					// other type puts 12 in class instead.
					if(firstType!=null&&!"".equals(firstType)&&firstType.equals("brand")){
						current_class_id = "0";
						current_brand_id = "" + firstCode;
					}else{
						current_class_id = "" + firstCode;
						current_brand_id = "0";
					}
					page = 1 ;
					refreshData(true);
				}
			}
		}
	}
}
