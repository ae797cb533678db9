/*
 * Shows the home screen's list of goods whose draw results are announced or about to be, in a grid
 * inside a pull-to-refresh scroll view. refreshData(true) asks the protocol object for a page, and
 * on success calls refreshData(false), which parses the returned JSON with Gson, advances the
 * paging cursor (page, z_index, current_announce_status) and appends items through setData. The
 * adapter draws each row as a countdown, as a finished result, or as waiting. When a countdown
 * ends, the four-argument refreshData and handler poll that single item, and a counter in
 * GlobalConfig.Goods_Announce_CountDown_Map keyed "goodsID_stageID" limits the retries. Other code
 * can send message 2453 to the static home_refresh handler to force a full reload.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.bean.Goods_Announce_CountDown;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.netroid.CustomRequest;
import com.torsavel.netroid.HttpMethod;
import com.torsavel.netroid.Netroid;
import com.torsavel.netroid.Request_Bean;
import com.torsavel.netroid.ResultListener;
import com.torsavel.util.BaseUtils;
import com.torsavel.view.EmptyList_Layout;
import com.torsavel.view.GridViewForScrollView;
import com.torsavel.view.RushBuyCountDownTimerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页最新揭晓商品列表
 */
public class MainGoodsAnnounceFragment extends MyFragment {


	/**
	 * Root view inflated in onCreateView; every findViewById goes through it, so initBarView and
	 * initView must run after inflation.
	 */
	private View mainView;
	/**
	 * Set in onAttach and cast to MyActivity for the progress dialog, so the host activity must be
	 * a MyActivity.
	 */
	private Context context;
	/**
	 * Last known connectivity; setLayout reads it to choose between the list and the no-network
	 * panel, and a successful fetch sets it back to true.
	 */
	private boolean network = true;
	private TextView tv_barname;
	private GridViewForScrollView announce_goods_gridview;
	private PullToRefreshScrollView announce_goods_scroll;
	private LinearLayout comm_no_net_annou;
	/**
	 * Offset in ms between server time and local time, added to System.currentTimeMillis in
	 * getView to estimate server time. Example: system_time 10,000 read when the local clock shows
	 * 9,000 gives 1,000, so a local 9,500 is treated as 10,500.
	 */
	private long goods_announce_time_start = 0;
	/**
	 * Sent as the status of the list request; it starts at 3, switches to 4 once a parsed item has
	 * a non-null announce number, and goes back to 3 on a full refresh.
	 */
	private int current_announce_status = 3;
	/**
	 * Page number of the next list request: 1 on a full refresh, increased on pull-up, and
	 * sometimes reset to 1 while parsing.
	 */
	private int page;
	/**
	 * Count of parsed items with a null announce number, wrapping from 10 back to 0; it is sent
	 * with both list and single-item requests.
	 */
	private int z_index = 0;
	private boolean status_publish = false;
	private AnnounceGoodsListAdapter annou_goods_adapter;
	/**
	 * Shared with the adapter; refresh paths may replace this object, and setData points the
	 * adapter at the current one again.
	 */
	private List<YgGoodsBean> announce_goods_list = new ArrayList<YgGoodsBean>();//商品信息数据集合
	BitmapUtils bitmapUtils;
	/**
	 * Becomes true after the first successful fetch, after which setUserVisibleHint no longer
	 * reloads the list when the fragment becomes visible.
	 */
	boolean isNotDate = false;
	boolean isZ_Index = false;

	//外部通知刷新最新揭晓列表的Handler
	public static Handler home_refresh;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept here because onCreate needs it for BitmapUtils before any view exists.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(context);
		// With the disk cache off, images come only from the memory cache or the network; the
		// no-image drawable shows while loading and on failure.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Created in onResume, on the main thread, and replaces any earlier handler.
		home_refresh = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				//刷新最新揭晓列表
				case 2453:
					// 最新揭晓
					announce_goods_list.clear();
					announce_goods_list = new ArrayList<YgGoodsBean>();
					current_announce_status = 3;
					page = 1;
					isZ_Index = false;
					z_index = 0;
					refreshData(true);

					break;

				default:
					break;
				}
			}
		};
	}
	/**
	 * 是否显示当前页面,跳转到该fragment时调用
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs when the pager switches to this fragment.
		super.setUserVisibleHint(isVisibleToUser);
		//若当前界面可见，则
		if (isVisibleToUser) {
			//检查网络
			network = Tools.isNetworkAvailable(context);
			// With a network and no data loaded yet, loads page 1; once isNotDate is set, later
			// visits keep the current list. Without a network, only the no-network panel is shown.
			if(network&&!isNotDate) {
				setLayout();
				announce_goods_list.clear();
				current_announce_status = 3;
				page = 1;
				refreshData(true);
			}else if(!network){

				setLayout();//设置布局

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		//创建视图
		mainView = inflater.inflate(R.layout.act_main_announce_goods_fragment, container, false);//加载布局同时判断无网络情况
		announce_goods_scroll = (PullToRefreshScrollView) mainView.findViewById(R.id.announce_goods_scroll);
		comm_no_net_annou = (LinearLayout) mainView.findViewById(R.id.comm_no_net_annou);
		setLayout();

		initBarView();
		initView();

		return mainView;
	}



	@Override
	public void onDestroyView() {
		// Drops queued messages on the static handler so that a pending reload does not run
		// against destroyed views.
		super.onDestroy();
		if (home_refresh != null) {
			home_refresh.removeCallbacksAndMessages(null);
		}
	}

	private void initBarView(){
		LinearLayout actionbar_Layout = (LinearLayout) mainView.findViewById(R.id.actionbar_Layout);
		// On API 19 and above, the custom bar is shown with top padding equal to the status bar
		// height so its content starts below the status bar; below 19 it is hidden.
		if(Integer.parseInt(Build.VERSION.SDK) >= 19){
			actionbar_Layout.setVisibility(View.VISIBLE);
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			actionbar_Layout.setPadding(0, StatusHeight, 0, 0);
		}else{
			actionbar_Layout.setVisibility(View.GONE);
		}
		tv_barname = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("最新揭晓");
	}
	/**
	 * 初始化各个视图
	 */
	private void initView(){
		//商品列表
		announce_goods_gridview = (GridViewForScrollView) mainView.findViewById(R.id.announce_goods_gridview);//获取商品列表
		//给下拉刷新添加监听
		announce_goods_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		announce_goods_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新
				//最新揭晓
				announce_goods_list.clear();
				announce_goods_list = new ArrayList<YgGoodsBean>();
				setLayout();//设置界面布局

				announce_goods_list.clear();
				current_announce_status = 3;
				page = 1;
				isZ_Index = false;
				z_index = 0;
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉刷新
				// Keeps status and z_index, so the next page continues from the current cursor;
				// its results are appended by setData.
				setLayout();

				page++;
				refreshData(true);
			}

		});// 添加点击下拉刷新和上拉加载监听


		// The adapter starts with the same list object that setData appends to.
		annou_goods_adapter = new AnnounceGoodsListAdapter(announce_goods_list);//适配器
		announce_goods_gridview.setAdapter(annou_goods_adapter);//设置最新揭晓商品空间的适配器
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(boolean update) {
		// 若服务器有更新或本地没有数据，则从服务器获取
		if(update || myApp.getProtocol().fetchYgGoodsInfo() == null){
			((MyActivity) context).showProgressDialog();
			//发出协议，获取最新揭晓商品列表
			myApp.getProtocol().requestYgGoodsInfo(context, true, null, "announce_time", null, null, null, 0, null, null, null, current_announce_status, z_index, page,"","", new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					//隐藏加载框
					((MyActivity) context).hideProgressDialog();
					//停止刷新
					if (announce_goods_scroll.isRefreshing()) {
						announce_goods_scroll.onRefreshComplete();
					}
					//若刷新成功，则将网络状态设为true，并调用refreshData(false)刷新数据
					if (isSucc) {
						network = true;
						isNotDate = true;
						setLayout();
						refreshData(false);
					}

					return isSucc;
				}
			});

			return;
		}

		// 直接从服务器协议对象获取数据
		try {
			JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();

			if (rootJson == null) {
				return;
			}
			//协议中返回码为0（解析协议错误或服务器内部出错）
			else if (rootJson.optInt("res_code") == 0) {
				myApp.showToastInfo(rootJson.optString("res_msg"));
				return;
			}
			//协议返回码为1（成功）
			else if (1 == rootJson.optInt("res_code")) {
				Gson gson = new Gson();
				//yg_goods_array数组包含当前夺宝商品的信息
				JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
				ArrayList<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();//商品信息
				int num = 0;
				//循环解析yg_goods_array数组中的数据到goods_list集合
				for(int i = 0; i < yg_goods_array.length(); i ++) {
					//Gson解析数据
					YgGoodsBean ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean .class);
					//若系统时间不为空且商品尚未揭晓，计算服务器时间与本地时间之间的差值
					if(ygGoodsBean.getSystem_time() != null && (ygGoodsBean.getGoods_announce_num() == null || "".equals(ygGoodsBean.getGoods_announce_num()))&& ygGoodsBean.getGoods_announce_time()-ygGoodsBean.getSystem_time()>0 ){
						goods_announce_time_start = ygGoodsBean.getSystem_time() - System.currentTimeMillis();
					}
					//将ygGoodsBean放入goods_list集合
					goods_list.add(ygGoodsBean);
					// Here only a null number counts as pending, while the check above also treats
					// an empty string as pending. Example: three pending items starting from
					// z_index 8 give 9, 0, 1.
					if(ygGoodsBean.getGoods_announce_num() == null){
						isZ_Index = true;
						z_index++;
						if(z_index==10){
							z_index = 0;
						}
					}else{
						num++;
						isZ_Index = false;
						current_announce_status=4;//已揭晓商品出现后按状态4继续请求
					}
				}
				// Applies only when a batch mixes pending and announced items. Example: from
				// z_index 0, a batch of 4 pending and 6 announced items leaves z_index 4 and num
				// 6, which sum to 10, so page becomes 1 and the next pull-up requests page 2 with
				// status 4.
				if(num>0&&z_index>0){
					if(z_index+num==10){
						page = 1;
					}
				}
				//刷新商品视图
				setData(goods_list);
				//标记已成功加载过一次数据
				status_publish=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			myApp.showToastInfo(e.getMessage());
			return;
		}

	}



	/**
	 * 延时查询单个商品的揭晓结果
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//重新检查该商品的查询次数并再次请求
			case 0:
				Bundle b = msg.getData();
				int position = b.getInt("position");
				//获取商品id
				String goodsID = b.getString("goodsID");
				//获取商品期数
				String stageID = b.getString("stageID");
				//刷新指定商品
				refreshData(true,position,goodsID,stageID);
				break;
			case 1:
				Bundle b2 = msg.getData();
				b2.getBoolean("update");
				int position2 = b2.getInt("position");
				String goodsID2 = b2.getString("goodsID");
				String stageID2 = b2.getString("stageID");
				//单条数据请求
				REQUEST_URL_API_YG_GOODS_INFO(position2,goodsID2,stageID2,"goods", "","null", "null", "null", 0,  stageID2,goodsID2 ,"null", 0,  z_index, 1,"","");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 设置商品视图
	 * @param bean_list
	 */
	public void setData(ArrayList<YgGoodsBean> bean_list) {
		//商品集合不为空时
		if (bean_list != null) {
			//将bean_list到announce_goods_list集合中
			for(int i=0;i<bean_list.size();i++){
				announce_goods_list.add(bean_list.get(i));
			}
			//给商品view设置数据集合
			annou_goods_adapter.setGoods_list(announce_goods_list);
			annou_goods_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据网络状态设置视图的布局
	 */
	private void setLayout() {
		if(!network){
			announce_goods_scroll.setVisibility(View.GONE);
			comm_no_net_annou.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyView = new EmptyList_Layout(context);
			if(comm_no_net_annou.getChildCount() == 0 ){
				emptyView.setData(R.drawable.nonet, new String[]{"网络异常，重新加载~"}, null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshData(true);
					}
				});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				comm_no_net_annou.addView(emptyView);
			}
		}else{
			announce_goods_scroll.setVisibility(View.VISIBLE);
			comm_no_net_annou.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates a counter with con 0 the first time a goods/stage pair is seen. While con ≤ 5 it
	 * posts message 1 after 2000 ms; otherwise it only refreshes the adapter so the row can show
	 * the failure text. Each reply increases con, so one chain sends at most six requests (con 0
	 * through 5). Entries are never removed here, so a pair that used up its retries stays that
	 * way after later refreshes.
	 */
	public void refreshData(boolean update, int position, String goodsID, String stageID) {
		Log.e("position:", position+"");
		Log.e("stageID:", stageID);
		if(GlobalConfig.Goods_Announce_CountDown_Map.get(goodsID+"_"+stageID) == null ){
			Goods_Announce_CountDown countDown = new Goods_Announce_CountDown();
			countDown.setCon(0);
			countDown.setGoods_id(goodsID);
			countDown.setGoods_stage(stageID);
			GlobalConfig.Goods_Announce_CountDown_Map.put(goodsID+"_"+stageID, countDown);
		}

		if(GlobalConfig.Goods_Announce_CountDown_Map.get(goodsID+"_"+stageID).getCon()<=5){
				Bundle bundle = new Bundle();
				bundle.putBoolean("update", update);
				bundle.putInt("position", position);
				bundle.putString("goodsID", goodsID);
				bundle.putString("stageID", stageID);
				Message message = new Message();
				message.what = 1;
				message.setData(bundle);
				handler.sendMessageDelayed(message, 2000);
				return;
		}else{
			Log.e("@@@@@@@@@@@@@@@@@@@@@@@@", "@@@@@@@@@@@@@@@@@@@@@@");
			annou_goods_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 单个商品列表更新
	 */
	private void REQUEST_URL_API_YG_GOODS_INFO(final int position,
											   final String goodsID, final String stageID, String operation, String orderby,
											   String plateId, String classId, String brandId, int price_area, String stageId,
											   String goodsId, String keywords_list, int curStatus, int z_index, int page, String size, String published) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", operation);
		params.put("orderby", orderby);
		params.put("plate_id", plateId);
		params.put("class_id", classId);
		params.put("brand_id", brandId);
		params.put("price_area", Integer.valueOf(price_area).toString());
		params.put("stage_id", stageId);
		params.put("goods_id", goodsId);
		params.put("keywords_list", keywords_list);
		params.put("curStatus", Integer.valueOf(curStatus).toString());
		params.put("z_index", Integer.valueOf(z_index).toString());
		params.put("page", Integer.valueOf(page).toString());
		params.put("size", size);
		params.put("published", size);



		CustomRequest request = HttpMethod.REQUEST_URL_API_YG_GOODS_INFO(myApp,context, params,new ResultListener() {

			@Override
			public void onResult(boolean isSucc, String msg) {
				// Counts every reply, successful or not, before anything else. The map entry
				// always exists because this request is only posted from refreshData(4 args),
				// which creates it. A failed reply schedules nothing more, which ends that chain.
				int con = GlobalConfig.Goods_Announce_CountDown_Map.get(goodsID+"_"+stageID).getCon();
				con++;
				GlobalConfig.Goods_Announce_CountDown_Map.get(goodsID+"_"+stageID).setCon(con);
				if (isSucc) {
					try {
						Request_Bean reBean = com.alibaba.fastjson.JSONObject.parseObject(msg, Request_Bean.class);

						if (reBean == null) {
							return;
						} else if (reBean.getRes_code() != 1) {
							myApp.showToastInfo(reBean.getRes_msg());
							return;
						} else {
							// An empty result array shows the server message and stops polling
							// this item.
							if (reBean.getYg_goods_array().size() <= 0) {
								myApp.showToastInfo(reBean.getRes_msg());
								return;
							} else {
								YgGoodsBean ygGoodsBean = reBean.getYg_goods_array().get(0);

								// Still pending: if retries remain, message 0 is posted after 5 s;
								// otherwise the adapter redraws, and getView shows the failure
								// text for this row.
								if (ygGoodsBean.getGoods_announce_num() == null) {
									Log.e("-----------------------", "---------------------");
									if(GlobalConfig.Goods_Announce_CountDown_Map.get(goodsID+"_"+stageID).getCon()<=5){
										Bundle bundles = new Bundle();
										bundles.putInt("position", position);
										bundles.putString("goodsID", goodsID);
										bundles.putString("stageID", stageID);
										Message message = new Message();
										message.what = 0;
										message.setData(bundles);
										handler.sendMessageDelayed(message, 5000);
									}else{									
										annou_goods_adapter.notifyDataSetChanged();
									}
								}else{
									Log.e("***********************", "***********************");
									// Copies the result onto the bean at the index captured when
									// the countdown ended. Setting buy status to -1 together with
									// the copied number and remain moves the row into getView's
									// result branch.
									YgGoodsBean now_ygGoodsBean = announce_goods_list.get(position);
									now_ygGoodsBean.setGoods_announce_num(ygGoodsBean.getGoods_announce_num());
									now_ygGoodsBean.setGoods_announce_user_buy(ygGoodsBean.getGoods_announce_user_buy());
									now_ygGoodsBean.setGoods_announce_user_nickname(ygGoodsBean.getGoods_announce_user_nickname());
									now_ygGoodsBean.setGoods_announce_time(ygGoodsBean.getGoods_announce_time());
									now_ygGoodsBean.setGoods_remain(ygGoodsBean.getGoods_remain());
									now_ygGoodsBean.setSystem_time(ygGoodsBean.getSystem_time());
									now_ygGoodsBean.setGoods_buy_status(-1);
									annou_goods_adapter.notifyDataSetChanged();
								}

							}
						}


					} catch (Exception e) {
						e.printStackTrace();
					}


				}

			}
		});
		// Queues the request through Netroid; the reply arrives in onResult above.
		Netroid.add(request);
	}

	/**
	 * 最新揭晓商品列表适配器
	 */
	private class AnnounceGoodsListAdapter extends BaseAdapter {

		private List<YgGoodsBean> goods_list;
		private AnnounceGoodsListAdapter(List<YgGoodsBean> list){
			goods_list = list;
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
			//没有可复用的视图时创建新视图
			if(convertView == null ||convertView.getTag() == null){
				holder = new ViewHolder();
				//加载最新揭晓商品布局文件
				convertView = LayoutInflater.from(context).inflate(R.layout.announce_goods_listitem, null);
				//创建视图布局
				holder.announce_goods_lay = (LinearLayout) convertView.findViewById(R.id.announce_goods_lay);
				//商品的图片
				holder.announce_goods_image = (ImageView) convertView.findViewById(R.id.announce_goods_image);
				//商品的标题
				holder.announce_goods_title = (TextView) convertView.findViewById(R.id.announce_goods_title);

				//************揭晓中部分************
				holder.announce_goods_time_lay = (LinearLayout) convertView.findViewById(R.id.announce_goods_time_lay);
				//商品的标题（揭晓中）
				holder.announce_goods_title_time = (TextView) convertView.findViewById(R.id.announce_goods_title_time);
				//倒计时控件
				holder.announce_goods_time = (RushBuyCountDownTimerView) convertView.findViewById(R.id.announce_goods_time);
				holder.announce_goods_ann_info = (LinearLayout) convertView.findViewById(R.id.announce_goods_ann_info);
				holder.announce_goods_time_jisuan = (TextView) convertView.findViewById(R.id.announce_goods_time_jisuan);

				//************揭晓后部分************
				//获奖用户的昵称
				holder.announce_goods_user = (TextView) convertView.findViewById(R.id.announce_goods_user);
				//获得该商品的用户的购买次数
				holder.announce_goods_userBuy = (TextView) convertView.findViewById(R.id.announce_goods_userBuy);
				//获得该商品的中奖幸运号
				holder.announce_goods_annNum = (TextView) convertView.findViewById(R.id.announce_goods_annNum);
				//获得该商品揭晓时间
				holder.announce_goods_annTime = (TextView) convertView.findViewById(R.id.announce_goods_annTime);
				convertView.setTag(holder);//将布局放入缓存
			}else{
				holder = (ViewHolder) convertView.getTag();//复用缓存的视图
			}
			//给当前所有视图--设置自己的ID
			holder.announce_goods_time.setId(position);//设置视图ID

			if(position<goods_list.size()){
				final YgGoodsBean bean = goods_list.get(position);
				holder.announce_goods_lay.setOnClickListener(new GoodsLayoutListener(bean));
				// Uses only the first image, so each bean needs a non-empty image list. For URLs
				// containing img01 or img02, a size suffix is added: with mWinwidth 1080 the width
				// is 520, giving "_520x520.png".
				String img = bean.getGoods_image().get(0);

				if (img.contains("img01")||img.contains("img02")){
					int width = GlobalConfig.mWinwidth/2 - 20;
					img = img +"_"+width+"x"+ width +".png";
				}
				bitmapUtils.display(holder.announce_goods_image, img);
				// Picks the row state. The first branch takes a number that is null or empty,
				// remain 0 and buy status -1, and shows a countdown to the announce time using the
				// server-time offset. The second takes a number, remain 0 and status -1, and shows
				// the result. Anything else goes to the last branch.
				if (!((bean.getGoods_announce_num() != null&&!"".equals(bean.getGoods_announce_num()))||bean.getGoods_remain() != 0||bean.getGoods_buy_status() != -1)){
					holder.announce_goods_title_time.setText("(第"+ bean.getGoods_stage() + "期) " + bean.getGoods_title());
					holder.announce_goods_ann_info.setVisibility(View.GONE);
					holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
					holder.announce_goods_time.setVisibility(View.VISIBLE);
					holder.announce_goods_time_jisuan.setVisibility(View.GONE);
					//*************************************************************
					int[] timeSet = Tools.getTimeDifference(System.currentTimeMillis() + goods_announce_time_start, bean.getGoods_announce_time());

					// A null time difference is handled like a countdown that has already
					// finished.
					if(timeSet != null) {
						try {
							holder.announce_goods_time.setTime(timeSet[0],
									timeSet[1], timeSet[2]);
							if (timeSet[0] >= 1) {
								holder.announce_goods_time.start();
							} else {
								holder.announce_goods_time.startMsec();
							}
							final ViewHolder holder1 = holder;
							// When the countdown ends, the row switches to the waiting view and
							// buy status becomes 1, so later binds take the last branch instead of
							// restarting the countdown; polling of this item then starts.
							holder.announce_goods_time.setOnCountDownListener(new RushBuyCountDownTimerView.OnCountDownListener() {

								@Override
								public void isCountDownListener(boolean isContDown) {
									if (isContDown) {
										holder1.announce_goods_ann_info.setVisibility(View.GONE);
										holder1.announce_goods_time_lay.setVisibility(View.VISIBLE);
										holder1.announce_goods_time.setVisibility(View.GONE);
										holder1.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
										bean.setGoods_buy_status(1);
										Log.e("^^^^^^^^^^^^^^^^^^^^^", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
										refreshData(true, position,goods_list.get(position).getGoods_id(),goods_list.get(position).getGoods_stage());
									}
								}
							});

						} catch (NullPointerException e) {
							e.printStackTrace();
							holder.announce_goods_ann_info.setVisibility(View.GONE);
							holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
							holder.announce_goods_time.setVisibility(View.GONE);
							holder.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
							bean.setGoods_buy_status(1);
							if (bean.getGoods_announce_num() == null || bean.getGoods_announce_num().equals("")){
								Log.e("!!!!!!!!!!!!!!!!!!!!", "!!!!!!!!!!!!!!!!!!!!!");
								refreshData(true, position, goods_list.get(position).getGoods_id(), goods_list.get(position).getGoods_stage());
							}
						}
					}else {
						holder.announce_goods_ann_info.setVisibility(View.GONE);
						holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
						holder.announce_goods_time.setVisibility(View.GONE);
						holder.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
						bean.setGoods_buy_status(1);
						if (bean.getGoods_announce_num() == null || bean.getGoods_announce_num().equals("")){
							Log.e("%%%%%%%%%%%%%%%%%%%", "%%%%%%%%%%%%%%%%%%%%%%%%%");
							refreshData(true, position, goods_list.get(position).getGoods_id(), goods_list.get(position).getGoods_stage());
						}
					}
					//*************************************************************
				}else if (bean.getGoods_announce_num() != null && !"".equals(bean.getGoods_announce_num())&&bean.getGoods_remain() == 0&&bean.getGoods_buy_status() == -1){
					holder.announce_goods_ann_info.setVisibility(View.VISIBLE);
					holder.announce_goods_time_lay.setVisibility(View.GONE);
					holder.announce_goods_time_jisuan.setVisibility(View.GONE);
					holder.announce_goods_title.setText("(第"+ bean.getGoods_stage() + "期) " + bean.getGoods_title());
					holder.announce_goods_user.setText("获奖者："+bean.getGoods_announce_user_nickname());//设置获奖用户的昵称
					holder.announce_goods_userBuy.setText("参与人次："+bean.getGoods_announce_user_buy()+"人次");
					holder.announce_goods_annNum.setText(Html.fromHtml("幸运号码：<font color=#dd2726> "+bean.getGoods_announce_num()+" </font>"));//设置该商品的中奖幸运号
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.announce_goods_annTime.setText("揭晓时间："+sf.format(new Date(Long.valueOf(bean.getGoods_announce_time()))));
				}else if ((bean.getGoods_announce_num() == null&&"".equals(bean.getGoods_announce_num()))||bean.getGoods_remain() != 0||bean.getGoods_buy_status() != -1){
					if (bean.getGoods_buy_status() == 1){
						holder.announce_goods_ann_info.setVisibility(View.GONE);
						holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
						holder.announce_goods_time.setVisibility(View.GONE);
						holder.announce_goods_title_time.setText("(第"+ bean.getGoods_stage() + "期) " + bean.getGoods_title());
						holder.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
						// Once a pair's counter passes 5, the waiting text is replaced with the
						// failure message.
						if(GlobalConfig.Goods_Announce_CountDown_Map.get(bean.getGoods_id()+"_"+bean.getGoods_stage()) != null && GlobalConfig.Goods_Announce_CountDown_Map.get(bean.getGoods_id()+"_"+bean.getGoods_stage()).getCon()>5){
							holder.announce_goods_time_jisuan.setText("福彩中心故障或未开奖");
						}
					}
				}
			}
			return convertView;
		}


		/*列表中的商品布局*/
		private class ViewHolder {
			//商品项的总布局
			private LinearLayout announce_goods_lay;
			//商品的图片
			private ImageView announce_goods_image;
			//商品的标题
			private TextView announce_goods_title;

			//************揭晓中部分************
			private LinearLayout announce_goods_time_lay;
			//商品的标题（揭晓中）
			private TextView announce_goods_title_time;
			//倒计时控件
			private RushBuyCountDownTimerView announce_goods_time;
			/**
			 * Result section, shown only in the announced state.
			 */
			private LinearLayout announce_goods_ann_info;
			/**
			 * Text shown in place of the timer once the countdown ends; it also carries the
			 * failure text.
			 */
			private TextView announce_goods_time_jisuan;

			//************揭晓后部分************
			//获奖用户的昵称
			private TextView announce_goods_user;
			//获得该商品的用户的购买次数
			private TextView announce_goods_userBuy;
			//获得该商品的中奖幸运号
			private TextView announce_goods_annNum;
			//获得该商品揭晓时间
			private TextView announce_goods_annTime;
		}

	}


	/**
	 * 商品详情布局的监听
	 */
	private class GoodsLayoutListener implements View.OnClickListener{
		private YgGoodsBean goods_bean;

		private GoodsLayoutListener(YgGoodsBean bean){
			goods_bean = bean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GoodsDetailAct2.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id",goods_bean.getGoods_stage());
			startActivity(intent);
		}

	}

}
