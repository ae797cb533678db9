/*
 * Shows a list of announced goods in one of two modes, picked by two radio buttons: common goods
 * via requestYgGoodsInfo, or a circle publish list via requestCirclePublishList. Each load has two
 * steps. A call with true shows a progress dialog and starts the network request. On success, the
 * callback calls the same method with false, which reads the cached JSON, parses each entry with
 * Gson into a YgGoodsBean and passes the list to the AnnounceView.Builder. The paging state in
 * page, z_index and current_announce_status is shared across calls; initParam resets it and a
 * pull-up only increments page. A static Handler accepts message 2453 to reset that state and
 * reload common goods.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.netroid.CustomRequest;
import com.torsavel.netroid.HttpMethod;
import com.torsavel.netroid.Netroid;
import com.torsavel.netroid.Request_Bean;
import com.torsavel.netroid.ResultListener;
import com.torsavel.util.BaseUtils;
import com.torsavel.view.AnnounceGoodsListAdapter;
import com.torsavel.view.AnnounceView;
import com.torsavel.view.EmptyList_Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MainGoodsAnnounceFragment2 extends MyFragment implements AnnounceGoodsListAdapter.DetailClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, AnnounceGoodsListAdapter.RequestSingleListener,
		AnnounceGoodsListAdapter.ConfigImageListener {
	
	/**
	 * Last known connectivity, which setLayout reads to choose between the announce view and the
	 * no-network panel. It is set from Tools.isNetworkAvailable when the fragment becomes visible
	 * and forced to true after any successful request.
	 */
	private boolean network=true;
	/**
	 * Static, so it is shared by every instance, and each onCreate replaces it with a handler
	 * bound to that newest fragment.
	 */
	public static Handler home_refresh;
	private View mainView;
	/**
	 * Sent as the status argument of requestYgGoodsInfo; initParam resets it to 3 and the offset
	 * callback in refreshData sets it to 4.
	 */
	private int current_announce_status = 3;
	/**
	 * Cycles through 0..9 in the offset callback of refreshData and is sent with list and
	 * single-goods requests.
	 */
	private int z_index=0;
	private static int MAX_REQUEST_QUEUE = 10; // 定义最大同时请求队列
	private static int MAX_REQUEST_TIMES = 5; // 定义最大同一时刻可以请求的次数
	/**
	 * Backing list handed to the builder for its adapter; onPullDownToRefresh swaps in a new list
	 * when the adapter's list is empty.
	 */
	private List<YgGoodsBean> announce_goods_list = new ArrayList<YgGoodsBean>();
	private Context context;
   
	private boolean isShowTab=true;
	/**
	 * Chooses whether a pull refresh calls refreshData or refreshRingData; the radio buttons flip
	 * it.
	 */
	public boolean isCommonGoods=true;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * fragment; it is passed to the builder.
	 */
	private Handler mHandler=new Handler();
	private AnnounceView announceView;
	private AnnounceGoodsListAdapter mAdapter;
	private AnnounceView.Builder mAnnounceViewBuilder;
	/**
	 * Stamped just before each list request and forwarded to the builder.
	 */
	private long requestStartTime;
	private LinearLayout comm_no_net_annou;
	private TextView tv_barname;
	
	RadioButton commonRadioBut;
	RadioButton ringRadioBut;
	private RadioGroup mainGoodsAnnounce_radioGroup;
	BitmapUtils bitmapUtils;
	// 新接口参数
	private int page;
	/**
	 * Set true after the first successful list request, after which becoming visible no longer
	 * clears and reloads the list.
	 */
	boolean isNotDate=false;
	boolean isZ_Index=false;
	/**
	 * Forwarded to the adapter; false once a detail page is opened, true again on resume or when
	 * the page becomes visible.
	 */
	private boolean isUIVisible=true;
	
	public final Handler getHome_refresh() {
		return home_refresh;
	}

	public final void setHome_refresh(Handler home_refresh) {
		MainGoodsAnnounceFragment2.home_refresh = home_refresh;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the host activity; refreshData and refreshRingData cast it to MyActivity for
		// progress dialogs, so the host must be one.
		this.context = activity;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images are cached only in memory, and one placeholder is used both while loading and on
		// failure.
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		home_refresh = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Clears the current items, restores common-goods defaults from page 1 and
				// requests fresh data; it does not touch isCommonGoods.
				case 2453:
					if (mAdapter.getGoods_list() != null && mAdapter.getGoods_list().size() > 0) {
						mAdapter.getGoods_list().clear();
					}
					// 默认只显示普通商品
					current_announce_status = 3;
					page=1;
					isZ_Index=false;
					z_index=0;
					refreshData(true);
					break;

				default:
					break;
				}
			}
		};
	}
	
	
	

	@Override
	public void onResume() {
		super.onResume();
		isUIVisible=true;
		// Redraws only when there are items to show, telling the adapter the page is visible
		// again.
		if (mAdapter!=null && mAdapter.getGoods_list() != null && mAdapter.getGoods_list().size() > 0) {
			mAdapter.setUIVisible(isUIVisible);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		 super.setUserVisibleHint(isVisibleToUser);
		 if(isVisibleToUser){
			 isUIVisible=true;
			 if (mAdapter!=null) {
					mAdapter.setUIVisible(isUIVisible);
				}
			 // Rechecks connectivity each time the page is shown: online with no successful load
			 // yet clears the list and reloads from page 1, offline shows the no-network panel,
			 // and otherwise nothing is reloaded.
			 network = Tools.isNetworkAvailable(context);
			 if(network && !isNotDate){
				 setLayout();
				 mAdapter.getGoods_list().clear();
				 initParam();
				 refreshData(true);
			 }else if (!network) {
				 setLayout();
			}
		 }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_main_announce_goods_fragment, container,false);
		comm_no_net_annou=(LinearLayout) mainView.findViewById(R.id.comm_no_net_annou);
		announceView=(AnnounceView) mainView.findViewById(R.id.announceView);
		
        // Needs announceView and comm_no_net_annou, so it must come after the two findViewById
        // calls above.
        setLayout();
		initBarView();
		initAnnounceView();
		mainGoodsAnnounce_radioGroup=(RadioGroup) mainView.findViewById(R.id.mainGoodsAnnounce_radioGroup);
		// isShowTab starts true and is never changed here, so the listeners are normally wired.
		if (isShowTab) {
			iniRadioButView();
		}else {
			mainGoodsAnnounce_radioGroup.setVisibility(View.GONE);
		}
		return mainView;
	}
	
	private void iniRadioButView() {
		MyOnCheckedChangeListener listener=new MyOnCheckedChangeListener();
		commonRadioBut=(RadioButton) mainView.findViewById(R.id.mainGoodsAnnounce_radioBut_common);
		ringRadioBut=(RadioButton) mainView.findViewById(R.id.mainGoodsAnnounce_radioBut_ring);
		commonRadioBut.setOnCheckedChangeListener(listener);
		ringRadioBut.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Resets paging to the first page with common-goods status 3; called before every fresh load,
	 * never before a pull-up.
	 */
	protected void initParam() {
		page=1;
		isZ_Index=false;
		z_index=0;
		current_announce_status = 3;		
	}

	private void initAnnounceView() {
		mAnnounceViewBuilder = new AnnounceView.Builder();
		// Registers this fragment as the builder's detail-click, refresh, single-request and image
		// listener; the adapter is available only after build().
		mAnnounceViewBuilder.setContext(context).setHandler(mHandler)
				.setWinwidth(GlobalConfig.mWinwidth).setAdapterData(announce_goods_list)
				.setMaxRequestQueue(MAX_REQUEST_QUEUE)
				.setMaxRequestTimes(MAX_REQUEST_TIMES).setOnDetailClickListener(this)
				.setOnFreshListener(this).setOnRequestSingleGoodsInfoListener(this).setsetOnConfigImageListener(this).build();
		mAdapter=mAnnounceViewBuilder.getAdapter();
	}
	
	/**
	 * Only installs the click handler. A click stores the bean on the app and the adapter, opens
	 * GoodsDetailAct2 with the goods and stage ids, and then marks the UI hidden.
	 */
	public void doOnEnterDetailClick(View announce_goods_lay,final YgGoodsBean currentBean) {
		announce_goods_lay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myApp.setGlobalBean(currentBean);
				mAdapter.setGlobalBean(currentBean);
				Intent intent = new Intent(context,GoodsDetailAct2.class);
				intent.putExtra("current_goods_id", currentBean.getGoods_id());
				intent.putExtra("current_stage_id", currentBean.getGoods_stage());
				startActivity(intent);
				//已进入详情页，刷新消失
				isUIVisible=false;
				mAdapter.setUIVisible(isUIVisible);
			}
		});
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		//清掉所有加载过的数据，重新刷新接口，重新填充
		if (mAdapter != null && mAdapter.getGoods_list() != null
				&& mAdapter.getGoods_list().size() > 0) {
			// Clears the list in place so the adapter keeps the same list object.
			List<YgGoodsBean> goods_list = mAdapter.getGoods_list();
			goods_list.clear();
			mAdapter.setGoods_list(goods_list);
			mAdapter.notifyDataSetChanged();
		}else {
			announce_goods_list= new ArrayList<YgGoodsBean>();
			mAdapter.setGoods_list(announce_goods_list);
			mAdapter.notifyDataSetChanged();
		}
		setLayout();
		initParam();
		if (isCommonGoods) {
			refreshData(true);
		}else {
			refreshRingData(true);
		}		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		//加载更多接口，增加参数页数，条目加载，索引增加。
		setLayout();
		// Only the page advances; z_index and status stay as the last load left them.
		page+=1;
		if (isCommonGoods) {
			refreshData(true);
		}else {
			refreshRingData(true);
		}	
	}

	@Override
	public void fillImageView(ImageView announce_goods_image, String imageUrl) {
		if(bitmapUtils!=null){
			bitmapUtils.display(announce_goods_image, imageUrl);
		}
	}

	@Override
	public void requestSingleGoodsInfo(final YgGoodsBean bean) {
		// Asks for one item by its stage and goods id, always page 1, carrying the current
		// z_index; the other filters are fixed values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation","goods");
		params.put("orderby", "");
		params.put("plate_id", "null");
		params.put("class_id", "null");
		params.put("brand_id", "null");
		params.put("price_area", "0");
		params.put("stage_id", bean.getGoods_stage());
		params.put("goods_id", bean.getGoods_id());
		params.put("keywords_list", "null");
		params.put("curStatus","0");
		params.put("z_index", Integer.valueOf(z_index).toString());
		params.put("page", "1");
		params.put("size", "");
		params.put("published", "");
		
		CustomRequest request = HttpMethod.REQUEST_URL_API_YG_GOODS_INFO(myApp, context, params,
				new ResultListener() {
					@Override
					public void onResult(boolean isSucc, String msg) {
						// Success with res_code 1 and a non-empty array passes the fresh bean to
						// dealSingleBean. A parse exception or failed request passes null. Any
						// other res_code, or an empty array, only shows a toast and never reaches
						// the builder.
						if (isSucc) {
							try {
								Request_Bean reBean = JSONObject.parseObject(msg,Request_Bean.class);
								if (reBean != null) {
									if (reBean.getRes_code() != 1) {
										myApp.showToastInfo(reBean.getRes_msg());
									} else {
										if (reBean.getYg_goods_array().size()>0) {
											YgGoodsBean newBean = reBean.getYg_goods_array().get(0);
											mAnnounceViewBuilder.dealSingleBean(bean, newBean);
										}else {
											myApp.showToastInfo(reBean.getRes_msg());
										}
										
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								mAnnounceViewBuilder.dealSingleBean(bean, null);
							}
							// 处理初始化单个或再刷时，请求当前摇摇的单个接口
						} else {
							mAnnounceViewBuilder.dealSingleBean(bean, null);
						}
					}

				});
		// Queued for asynchronous sending; the listener above runs when the response arrives.
		Netroid.add(request);
	}

	private void setLayout(){
		if (network==false) {
			announceView.setVisibility(View.GONE);
			comm_no_net_annou.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyView=new EmptyList_Layout(context);
			// The empty view is added only once, so later offline calls reuse the first one. Its
			// retry always calls refreshData, whichever tab is selected.
			if (comm_no_net_annou.getChildCount()==0) {
				emptyView.setData(R.drawable.nonet, new String[]{"网络异常，重新加载~"}, null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshData(true);
					}
				});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				comm_no_net_annou.addView(emptyView);
			}
		}else {
			announceView.setVisibility(View.VISIBLE);
			comm_no_net_annou.setVisibility(View.GONE);
		}
	}
	
	private void initBarView(){
		LinearLayout actionbar_Layout=(LinearLayout) mainView.findViewById(R.id.actionbar_Layout);
		// Build.VERSION.SDK is the API level as a string; from API 19 the bar is shown and padded
		// by the status bar height, below that it is hidden.
		if(Integer.parseInt(Build.VERSION.SDK)>=19){
			actionbar_Layout.setVisibility(View.VISIBLE);
			int StatusHeight=BaseUtils.getStatusHeight(getActivity());
			actionbar_Layout.setPadding(0, StatusHeight, 0, 0);
		}else{
			actionbar_Layout.setVisibility(View.GONE);
		}
		tv_barname=(TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("最新揭晓");
	}

	@Override
	public void onDestroyView() {
		super.onDestroy();
		// Drops pending messages on the static handler, which may belong to a newer instance if
		// one replaced it.
		if (home_refresh != null) {
			home_refresh.removeCallbacksAndMessages(null);
		}
	}


	/**
	 * 首次加载需要dialog,获取缓存数据
	 */
	public void refreshData(boolean update) {
		//当update为false且有网络时,取缓存数据
		//当update为false且有无网络时,获取缓存数据
		if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
			try {
				org.json.JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				if (rootJson != null) {
					// res_code 0 shows the server message, 1 parses the array, and any other value
					// does nothing.
					if (rootJson.optInt("res_code") == 0) {
						myApp.showToastInfo(rootJson.optString("res_msg"));
					} else if (1 == rootJson.optInt("res_code")) {
						Gson gson = new Gson();
						// 利用古狗的gson插件解析数据。
						JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
						ArrayList<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();
						for (int i = 0; i < yg_goods_array.length(); i++) {
							YgGoodsBean ygGoodsBean = gson.fromJson(
									yg_goods_array.get(i).toString(),
									YgGoodsBean.class);
							goods_list.add(ygGoodsBean);
						}
						//加载更多数据，计算索引是否零归位
						int num=0;
						mAnnounceViewBuilder.dealPullData(goods_list, num,
								new AnnounceView.Builder.GoodsOffsetListener() {
									@Override
									public void setGoodsOffset(YgGoodsBean bean,int mNum) {
										// A bean with no announce number advances z_index and
										// wraps it (9 becomes 10, then 0). Otherwise status
										// switches to 4. Example: z_index 3 with mNum 7 sums to
										// 10, so page goes back to 1.
										if (bean.getGoods_announce_num()==null) {
											isZ_Index=true;
											z_index+=1;
											if(z_index==10){
												z_index=0;
											}
										}else {
											isZ_Index=false;
											current_announce_status=4;
										}
										if (mNum > 0 && z_index>0 && (z_index+mNum)==10) {
											page=1;
										}
									}
								});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		} else {
			((MyActivity) context).showProgressDialog();
			requestStartTime=System.currentTimeMillis();
			mAnnounceViewBuilder.setRequestStartTime(requestStartTime);
			//当requestYgGoodsInfo为false时，缓存
			myApp.getProtocol().requestYgGoodsInfo(context, true, null,
					"announce_time", null, null, null, 0,
					null, null, null, current_announce_status,z_index,page, "",
					"", new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();

							// Ends the pull-to-refresh animation through the static scroll
							// accessor whatever the outcome.
							if (AnnounceView.getAnnounce_goods_scroll().isRefreshing()) {
								AnnounceView.getAnnounce_goods_scroll().onRefreshComplete();
							}
							if (isSucc) {
								// 有流量,默认有网络，但是如果请求出错，不动其布局。没数据时，显示没网络。
								network=true;
								isNotDate=true;
								setLayout();
								// Parses the data the request just cached; on failure the layout
								// and list are left unchanged.
								refreshData(false);
								return true;
							}
							return false;
						}
					});
		}
	}

	/**
	 * Mirrors refreshData for the circle list: true requests the current page with size 7, both as
	 * strings such as "1" and "7", and success re-enters with false to parse qz_publish_list from
	 * fetchCirclePublishList.
	 */
	@SuppressWarnings("static-access")
	private void refreshRingData(boolean isFirst) {
		//当isFirst为false且有网络时,取缓存数据
		//当isFirst为false且有无网络时,获取缓存数据
		if (isFirst) {
			((MyActivity) context).showProgressDialog();
			requestStartTime=System.currentTimeMillis();
			mAnnounceViewBuilder.setRequestStartTime(requestStartTime);
			//当requestYgGoodsInfo为false时，缓存
			myApp.getProtocol().requestCirclePublishList(getActivity(),true,page+"",7+"",new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();

					if (AnnounceView.getAnnounce_goods_scroll().isRefreshing()) {
						AnnounceView.getAnnounce_goods_scroll().onRefreshComplete();
					}
					if (isSucc) {
						// 有流量,默认有网络，但是如果请求出错，不动其布局。没数据时，显示没网络。
						network=true;
						isNotDate=true;
						setLayout();
						refreshRingData(false);
						return true;
					}
					return false;
				}
			});
		} else {
			try {
				org.json.JSONObject rootJson = myApp.getProtocol().fetchCirclePublishList();
				if (rootJson != null) {
					if (rootJson.optInt("res_code") == 0) {
						myApp.showToastInfo(rootJson.optString("res_msg"));
					} else if (1 == rootJson.optInt("res_code")) {
						Gson gson = new Gson();
						// 利用古狗的gson插件解析数据。
						JSONArray yg_goods_array = rootJson.getJSONArray("qz_publish_list");
						ArrayList<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();
						for (int i = 0; i < yg_goods_array.length(); i++) {
							YgGoodsBean ygGoodsBean = gson.fromJson(
									yg_goods_array.get(i).toString(),YgGoodsBean.class);
							goods_list.add(ygGoodsBean);
						}
						int num=0;
						// The empty offset callback means ring mode never changes z_index, status
						// or page here.
						mAnnounceViewBuilder.dealPullData(goods_list, num,new AnnounceView.Builder.GoodsOffsetListener() {
									@Override
									public void setGoodsOffset(YgGoodsBean bean,int mNum) {
									}
								});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}
	
	/**
	 * Acts only on the button becoming checked, so one tab switch triggers exactly one load even
	 * though the other button fires an unchecked event too.
	 */
	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.mainGoodsAnnounce_radioBut_common:
					initParam();
					isCommonGoods=true;
					// Clears the adapter's list before the new mode loads so items from the two
					// modes never mix.
					mAdapter.getGoods_list().clear();
					refreshData(true);
					break;
				case R.id.mainGoodsAnnounce_radioBut_ring:
					initParam();
					isCommonGoods=false;
					mAdapter.getGoods_list().clear();
					refreshRingData(true);
					break;
				default:
					break;
				}
			}
		}
	}
	
}
