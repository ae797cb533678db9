/*
 * Shows the signed-in user's profile page. It fills a header with avatar, nickname, ID, partner
 * badge, member icon or grade, balances and commission, then shows a menu grid of fixed entries
 * that each open another screen, and below it a grid of third-party services loaded from the
 * server. The view is inflated once and kept in mainView. onResume and pull-to-refresh re-request
 * user info through myApp's protocol object and then call updateView, which reads
 * myApp.getUseInfoVo() and rebuilds the menu. Third-party services use a two-step pattern: a
 * request, then a success callback that reads the cached JSON and fills the list that
 * ThirdServiceAdapter shares. Many tap handlers catch any exception caused by absent user info and
 * open the login screen instead.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.ext.ExtAvailableCommissionAct;
import com.torsavel.act.ext.ExtPartnerAct;
import com.torsavel.act.ext.ExtRebateActivity;
import com.torsavel.act.ext.ExtRechargeAct;
import com.torsavel.act.main.activity.MemberShareBillActivity;
import com.torsavel.act.main.activity.New_PrizeActivity;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.user.UserInfoAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserRechargeAct2;
import com.torsavel.act.user.UserSettingNoticeAct;
import com.torsavel.act.user.UserSettingsAct;
import com.torsavel.act.user.UserSignInAct;
import com.torsavel.bean.ThirdServiceBean;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.view.CircleImageView;
import com.torsavel.view.GridViewForScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 个人中心页面
 * @ClassName: MainUserFragment 
 *
 */
public class MainUserFragment extends MyFragment{
	/**
	 * Holds the most recently constructed instance. The constructor assigns it, so it tracks
	 * whichever instance was created last, whether by the system or by newInstance.
	 */
	static MainUserFragment fragment;
	public MainUserFragment(){
		fragment=this;
	}
	/**
	 * Returns the shared instance and creates one only when none exists yet. Repeated calls
	 * therefore hand back the same fragment object.
	 */
	public static MainUserFragment newInstance() {
		if(null == fragment){
			fragment = new MainUserFragment();
		}
		return fragment;
	}
	
	/**
	 * Set in onAttach. onCreate passes it to BitmapUtils, and the adapters inflate item layouts
	 * with it, so every use depends on onAttach having run first, which the fragment lifecycle
	 * provides.
	 */
	private Context context = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One loader serves the avatar, the member icon and the third-service icons. The disk
		// cache is turned off, and the no-image drawable is shown both while loading and when a
		// load fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}
	
	/**
	 * Set only when the host activity implements MainActInterface and null otherwise. The settings
	 * click calls isUpdate on it, so the host must implement the interface for that tap to work.
	 */
	private MainActInterface mainActInterface;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		if(activity instanceof MainActInterface){
			mainActInterface = (MainActInterface) activity;
		}
	}

	private View mainView;

	/**
	 * Menu rows rebuilt by each updateView call. Each map holds an "itemsImage" drawable id and an
	 * "itemsText" label, and MyAdapter.getView reads both keys by these exact names.
	 */
	ArrayList<HashMap<String, Object>> lstItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated only once. Later onCreateView calls reuse the same view tree, so
		// initView and the first third-service request run a single time per fragment instance.
		if (mainView == null){
			mainView = inflater.inflate(R.layout.act_main_user_fragment,container, false);
			// Keeps this fragment instance, and with it mainView and every field, across
			// configuration changes. This is why the null check above can skip re-inflation.
			setRetainInstance(true);
			initView();
			
			refreshThirdService(true);
			
			
		}
		// A view can have only one parent, and returning mainView while it is still attached to
		// the old container would make adding it fail. It is detached here before being handed
		// back.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}
		return mainView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	private ImageView user_hhr;//是否为合伙人
	private TextView user_id;//用户ID
	private LinearLayout user_yongjin_linear;
	private LinearLayout user_rebate_linear;
	private TextView user_yongjin;//佣金
	private TextView user_rebate;//返利
	private TextView user_remain_money;//用户可用账户余额
	private TextView user_jifen;//用户积分
	private TextView user_shoppingcard;//用户购物卡余额
	private CircleImageView user_icon;//用户头像
	private TextView user_nickName;//用户昵称
	private ImageView user_member;//会员图标
	private TextView user_grade;//用户等级（如果非会员则显示）
	private ImageView user_settings;
	private ImageView user_notice;//系统消息
	/** 充值*/private TextView rechargeBtn;
	private GridViewForScrollView gridview;
	private GridViewForScrollView gridviewThird;
	private PullToRefreshScrollView scrollView;
	
	private LinearLayout thirdServiceLayout;
	
	BitmapUtils bitmapUtils;
	
	/**
	 * Index i of this array and of mainInterfaceStr give the icon and label for grid position i.
	 * The switch in updateView's item click handler assumes the same order, from 0 for recharge to
	 * 12 for partner. Both arrays must stay the same length and in step with that switch. The last
	 * entry is dropped for non-partners.
	 */
	int[] mainInterfaceImageIDs = { R.drawable.user_record_recharge,R.drawable.user_record_duobao,
                                    R.drawable.user_record_circle,R.drawable.user_record_win,
                                    R.drawable.user_record_discover, R.drawable.user_record_invite,
                                    R.drawable.user_record_sign_in, R.drawable.user_record_score,
                                    R.drawable.user_record_red_package,R.drawable.user_record_guquan,
                                    R.drawable.user_record_multi_stages,R.drawable.user_record_share_order,
                                    R.drawable.user_partner};
    
	/**
	 * Labels parallel to mainInterfaceImageIDs. The final label is the partner entry, which
	 * updateView shows only when the partner flag equals "1".
	 */
	String[] mainInterfaceStr = { "充值记录", "夺宝记录", "我的圈子", "中奖记录","发现","邀请好友","每日签到", "我的积分",
								  "我的红包","虚拟股权","多期参与","我的晒单","合伙人"};

	/***
	 * 初始化布局文件
	 * @Title: initView 
	 * @return void
	 * 
	 */
	public void initView(){
		// Looks up every header and grid view in mainView and wires the fixed listeners. It must
		// run after mainView is inflated, which onCreateView guarantees.
		scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.user_scrollView);
		//check Android system version,if it is 4.4 or later,set paddingTop
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 19) {
			scrollView.setVisibility(View.VISIBLE);
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			scrollView.setPadding(0, StatusHeight, 0, 0);
		}else{
			scrollView.setVisibility(View.GONE);
		}
		
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(scrollView.isRefreshing()){
					// Re-requests user info with the "refresh" tag. The callback always calls
					// updateView, and it reloads third-party services only when user info exists
					// afterwards. onRefreshComplete is called right after this call returns,
					// outside the callback.
					myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								if (myApp.getUseInfoVo() == null) {
									updateView();
									return true;
								}else{
									updateView();
									refreshThirdService(true);
									return false;
								}
							}
						});
					
					//停止刷新
					scrollView.onRefreshComplete();
				}
			}
		});
		scrollView.setVisibility(View.GONE);
		user_notice = (ImageView) mainView.findViewById(R.id.user_notice);
		user_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,UserSettingNoticeAct.class);
                startActivity(intent);
            }
        });
		user_settings = (ImageView) mainView.findViewById(R.id.user_settings);
		user_settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent userSet = new Intent(context,UserSettingsAct.class);
				// Passes the host's update flag to the settings screen. This dereferences
				// mainActInterface, so it depends on the host implementing MainActInterface.
				userSet.putExtra("isUpdate", mainActInterface.isUpdate());
				startActivity(userSet);
			}
		});
		
		
		
		
		user_icon = (CircleImageView) mainView.findViewById(R.id.user_icon);
		user_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When no user is signed in, getUseInfoVo() is null and getUserId throws. The
				// catch turns that into a jump to the login screen with "select" set to "user".
				try {
					Intent userInformation = new Intent(context,UserInfoAct.class);
					userInformation.putExtra("userId", myApp.getUseInfoVo().getUserId());
					startActivity(userInformation);
				} catch (Exception e) {
					Intent intent = new Intent(context, UserLoginAct.class);
	            	intent.putExtra("select", "user");
					startActivity(intent);
				}
			}
		});
		user_hhr = (ImageView) mainView.findViewById(R.id.user_hhr);
		user_id = (TextView) mainView.findViewById(R.id.user_id);
		user_member = (ImageView) mainView.findViewById(R.id.user_member);
		user_nickName = (TextView) mainView.findViewById(R.id.user_nickName);
		user_grade = (TextView) mainView.findViewById(R.id.user_grade);
		
		user_jifen = (TextView) mainView.findViewById(R.id.user_jifen);
		user_shoppingcard = (TextView) mainView.findViewById(R.id.user_shoppingcard);
		user_yongjin_linear = (LinearLayout) mainView.findViewById(R.id.user_yongjin_linear);
		user_yongjin = (TextView) mainView.findViewById(R.id.user_yongjin);
		user_rebate_linear = (LinearLayout) mainView.findViewById(R.id.user_rebate_linear);
		user_rebate = (TextView) mainView.findViewById(R.id.user_rebate);
		user_remain_money = (TextView) mainView.findViewById(R.id.user_remain_money);
		//充值
		rechargeBtn = (TextView) mainView.findViewById(R.id.rechargeBtn);
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try {
            		// Same pattern as the avatar tap. A missing user makes the getUserId call
            		// throw, and the user is sent to login instead of the recharge screen.
            		String user_id = myApp.getUseInfoVo().getUserId();
            		
            		Intent rechargeBtn = new Intent(context,UserRechargeAct2.class);
            		rechargeBtn.putExtra("userId", user_id);
            		startActivity(rechargeBtn);
        		} catch (Exception e) {
        			Intent intent = new Intent(context, UserLoginAct.class);
        			intent.putExtra("select", "user");
        			startActivity(intent);
        		}
            }
        });
		
		//中间网格布局
		gridview = (GridViewForScrollView) mainView.findViewById(R.id.gridview);
		// Turning off focus on the embedded grid keeps it from taking focus inside the scroll
		// view.
		gridview.setFocusable(false);
		thirdServiceLayout = (LinearLayout) mainView.findViewById(R.id.thirdServiceLayout);
		gridviewThird = (GridViewForScrollView) mainView.findViewById(R.id.gridview_third_service);
		// The adapter is given the thirdServiceList field object itself. setData mutates that same
		// list and then notifies the adapter, which is how new services reach the grid.
		thirdServiceAdapter = new ThirdServiceAdapter(gridview,thirdServiceList);
		gridviewThird.setAdapter(thirdServiceAdapter);
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when user info is already present. On success it first fetches the
		// guess-you-like goods when none are cached, then redraws the header and menu. On failure
		// nothing is redrawn.
		if(myApp.getUseInfoVo() != null){
			myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						//请求猜你所需要的数据
						if(myApp.getLike_goods_list()==null||"".equals(myApp.getLike_goods_list())){
							requestGoodsLog(true,myApp.getUseInfoVo().getUserId());
						}
						updateView();
					}
					return true;
				}
			});
		}
	}
	
	/***
	 * 获取猜你喜欢的商品列表
	 * */
	private void requestGoodsLog(boolean update,String user_id){
		// Works in two phases. With update true, or when nothing is cached, it issues a network
		// request, and the success callback calls this method again with update false. That second
		// call parses the cached JSON from fetchYouLikeGoods into YgGoodsBean objects and stores
		// them on myApp.
		if(!update && myApp.getProtocol().fetchYouLikeGoods() != null){
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				// Only a response whose res_code is 1 is parsed. Any other code leaves the stored
				// list untouched and gives no message.
				if(rootJson!=null&&1 == rootJson.optInt("res_code")){
					List<YgGoodsBean> like_goods_list=new ArrayList<YgGoodsBean>();
					JSONArray goods_array = rootJson.getJSONArray("goods_array");
					// Each array entry becomes one bean. The opt* reads give "" or 0 for absent
					// fields, and the single goods_image string is wrapped in a one-element list
					// because the bean takes a list of images.
					for (int k = 0; k < goods_array.length(); k++) {
						JSONObject obj = (JSONObject) goods_array.getJSONObject(k);
						YgGoodsBean bean = new YgGoodsBean();
						String goods_stage = obj.optString("goods_stage");
						String goods_id = obj.optString("goods_id");
						String goods_title = obj.optString("goods_title");
						String goods_image = obj.optString("goods_image");
						int goods_remain = obj.optInt("goods_remain");
						String goods_class_id = obj.optString("goods_class_id");
						int goods_limit = obj.optInt("goods_limit");
						int goods_price_area = obj.optInt("goods_price_area");
						String goods_is_speed = obj.optString("is_speed");//记录秒杀
						List<String> image_list = new ArrayList<String>();
						image_list.add(goods_image);  
						int goods_have = obj.optInt("goods_have");
						int goods_total = obj.optInt("goods_total");
						
						bean.setGoods_id(goods_id);
						bean.setGoods_stage(goods_stage);
						bean.setGoods_have(goods_have);
						bean.setGoods_title(goods_title);
						bean.setGoods_image(image_list);
						bean.setGoods_total(goods_total);
						bean.setGoods_limit(goods_limit);
						bean.setGoods_price_area(goods_price_area);
						bean.setGoods_class_id(goods_class_id);
						bean.setGoods_remain(goods_remain);
						bean.setIs_speed(goods_is_speed);
						
						like_goods_list.add(bean);
					}
					myApp.setLike_goods_list(like_goods_list);
				}
			} catch (Exception e) {
				// getJSONArray throws when "goods_array" is missing or is not an array. The error
				// is only printed, and myApp keeps whatever list it had before.
				e.printStackTrace();
			}
		}else{
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if(isSucc){
						// On success the same user_id goes into the parse phase, which reads the
						// response the request just cached.
						requestGoodsLog(false,user_id);
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * Shared by reference with thirdServiceAdapter. Only setData changes it, and it must be
	 * mutated in place rather than reassigned, or the adapter would keep showing the old list.
	 */
	private List<ThirdServiceBean> thirdServiceList = new ArrayList<>();
	private ThirdServiceAdapter thirdServiceAdapter;
	/**
	 * With isUpdate true it requests the service list, and the success callback re-enters with
	 * false. With false it reads the cached response and fills the grid. A failed request changes
	 * nothing.
	 */
	public void refreshThirdService(boolean isUpdate){
		if (isUpdate){
			myApp.getProtocol().requestThirdService(context, true, new MyHttpCache.ResultListener() {
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc){
						refreshThirdService(false);
						return true;
					}
					return false;
				}
			});
		}else{
			JSONObject rootJson = myApp.getProtocol().fetchThirdService();
			if(rootJson != null){
				// A res_code other than 1 shows the server's res_msg as a toast and leaves the
				// current grid as it is.
				if(1 != rootJson.optInt("res_code")){
					myApp.showToastInfo(rootJson.optString("res_msg"));
				}else{
					// The list arrives as a JSON string under this key, read exactly as spelled
					// here, and is then parsed with fastjson into beans.
					String thirdPartyList = rootJson.optString("thridPartyList");
					// This local list shadows the field. A null parse result, for example from an
					// empty string, is replaced by an empty list so that setData hides the section
					// instead of failing.
					List<ThirdServiceBean> thirdServiceList = JSON.parseArray(thirdPartyList, ThirdServiceBean.class);
					setData(thirdServiceList != null ? thirdServiceList : new ArrayList<ThirdServiceBean>());
				}
			}
		}
	}
	/**
	 * Copies the entries into the shared list so the adapter sees them, then shows the section
	 * only when it has entries. For example, 0 services gives GONE and 3 services gives VISIBLE
	 * with three cells after notifyDataSetChanged.
	 */
	private void setData(List<ThirdServiceBean> thirdList){
		thirdServiceList.clear();
		for (ThirdServiceBean thirdServiceBean : thirdList) {
			thirdServiceList.add(thirdServiceBean);
		}
		if(thirdServiceList.size() == 0){
			thirdServiceLayout.setVisibility(View.GONE);
		}else{
			thirdServiceLayout.setVisibility(View.VISIBLE);
		}
		thirdServiceAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Does nothing when there is no user info, so the scroll view stays hidden. Otherwise it shows
	 * the page, fills every header field, and rebuilds the menu grid and both click handlers from
	 * the current user.
	 */
	public void updateView(){
			UserBean userInfoVo = myApp.getUseInfoVo();
			if(userInfoVo != null){
				scrollView.setVisibility(View.VISIBLE);
				bitmapUtils.display(user_icon, myApp.getUseInfoVo().getUser_icon());
				// Trims the nickname before prefixing it, so the nickname must not be null.
				user_nickName.setText("昵称："+userInfoVo.getNickName().trim());
				user_id.setText("ID："+userInfoVo.getUserId());
				// The partner flag must be non-null. Only the exact string "1" shows the partner
				// badge and, further down, adds the partner menu entry.
				if(userInfoVo.getPartnerFlag().equals("1")){
					user_hhr.setVisibility(View.VISIBLE);
				}else{
					user_hhr.setVisibility(View.GONE);
				}
				// Any level above 0 shows the member icon loaded from getIcon and makes the grade
				// INVISIBLE, which still keeps its space. A level of 0 or below hides the icon and
				// shows the degree text instead.
				if(userInfoVo.getLevel() > 0){
					user_member.setVisibility(View.VISIBLE);
					user_grade.setVisibility(View.INVISIBLE);
					bitmapUtils.display(user_member, myApp.getUseInfoVo().getIcon());
				}else{
					user_member.setVisibility(View.GONE);
					user_grade.setVisibility(View.VISIBLE);
					user_grade.setText(userInfoVo.getDegree());
				}
				// The balance is injected into an HTML font tag so that only the amount is drawn
				// in red.
				user_remain_money.setText(Html.fromHtml("可用夺宝币：<font color=\"#dd2726\">"+userInfoVo.getAccount_remain_amount()+"</font>"));
				user_jifen.setText(userInfoVo.getScore_cnt());
				user_shoppingcard.setText(userInfoVo.getGoods_card_amount());
				// "#0.00" always shows two decimals and at least one integer digit. For example,
				// "12.5" becomes "12.50" and "0.456" becomes "0.46".
				DecimalFormat df = new DecimalFormat("#0.00");
				//佣金
				user_yongjin.setText(df.format(Double.parseDouble(myApp.getUseInfoVo().getCommision_amount()))+"");
				user_yongjin_linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(context, ExtAvailableCommissionAct.class);
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							intent.putExtra("act", "available_commision");
							startActivity(intent);
						} catch (Exception e) {
							Intent intent = new Intent(context, UserLoginAct.class);
			            	intent.putExtra("select", "user");
			            	startActivity(intent);
						}
					}
				});
				//返利
				user_rebate_linear.setVisibility(View.GONE);
				// The rebate row is hidden just above, but its click listener is still set on
				// every update.
				user_rebate_linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,ExtRebateActivity.class);
						startActivity(intent);
					}
				});
				
				//菜单项
				lstItems = new ArrayList<HashMap<String, Object>>();
				// Partners get all 13 entries. Everyone else gets the first 12, so position 12
				// (partner) can only be tapped by partners.
				if(userInfoVo.getPartnerFlag().equals("1")){
					for (int i = 0; i < mainInterfaceImageIDs.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemsImage", mainInterfaceImageIDs[i]);
						map.put("itemsText", mainInterfaceStr[i]);
						lstItems.add(map);
					}
				}else{
					for (int i = 0; i < mainInterfaceImageIDs.length-1; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemsImage", mainInterfaceImageIDs[i]);
						map.put("itemsText", mainInterfaceStr[i]);
						lstItems.add(map);
					}
				}
				// Builds a new adapter over the fresh list on each call, so the whole menu grid is
				// rebuilt on every update.
				MyAdapter imageItems = new MyAdapter(gridview, lstItems);
				gridview.setAdapter(imageItems);

				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent();
						// Positions follow the order of the two parallel arrays. Changing either
						// array without changing these cases would open the wrong screen.
						switch (position) {
							case 0://用户充值
								// This entry does not check for a user, unlike most of the other
								// entries.
								intent.setClass(context,ExtRechargeAct.class);
								intent.putExtra("act", "ext_user_account");
								startActivity(intent);
								break;
							case 1://夺宝记录
								try {
									intent.setClass(context, RecordAct.class);
									intent.putExtra("act", "yg_buy_single_record");
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}

								break;
							case 2://我的圈子  我的圈子：类似于网页“我的圈子”
								try {
									// getUserId runs before the null checks below, so a missing
									// user lands in the catch and goes to login. With a user ID
									// present, a WeChat login token is requested first, and the
									// web view opens from the callback whatever the outcome.
									intent.setClass(context, WebViewVideoAct.class);
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									intent.putExtra("barname2", "我的圈子");
									intent.putExtra("url", GlobalConfig.CIRCLE_OF_MY);

									if(myApp.getUseInfoVo() != null){
										if(myApp.getUseInfoVo().getUserId() != null){
											myApp.getProtocol().requestWXLoginToken(getActivity(),true,new MyHttpCache.ResultListener() {
												@Override
												public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
													myApp.getProtocol().fetchWXLoginToken(context);
													startActivity(intent);
													return true;
												}
											});
										}else{
											startActivity(intent);
										}
									}else {
										startActivity(intent);
									}
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;
							case 3://中奖记录
								try {
									intent.setClass(context, New_PrizeActivity.class);
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;

							case 4:
								intent.setClass(context, MainDiscoverAct.class);
								startActivity(intent);
								break;
							case 5:// 邀请好友
								try {
									intent.setClass(context, ExtAct.class);
									intent.putExtra("act", "ext_invite_friends");
									intent.putExtra("fromActivity", "mainUserFragment");
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;
							case 6:// 每日签到
								try {
									intent.setClass(context, UserSignInAct.class);
									intent.putExtra("act", "yg_buy_single_record");
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;
							case 7:// 我的积分
								try {
									intent.setClass(context, ExtAct.class);
									intent.putExtra("act", "ext_user_score");
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;
							case 8:// 我的红包
								try {
									intent.setClass(context, ExtAct.class);
									intent.putExtra("act", "ext_user_gift");
									intent.putExtra("fromActivity", "mainUserFragment");
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;
							case 9:// 虚拟股权
								// Checks for a null user explicitly rather than relying on an
								// exception. Level 0 opens the member web page, and any other
								// level opens the share bill screen.
								if (myApp.getUseInfoVo() == null) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								} else if (myApp.getUseInfoVo().getLevel() == 0) {
									intent.setClass(context, WebViewVideoAct.class);
									intent.putExtra("url", GlobalConfig.URL_MEMBER);
									startActivity(intent);
								} else {//是股东
									intent.setClass(context, MemberShareBillActivity.class);
									startActivity(intent);
								}
								break;
							case 10:// 多期参与
								try {
									intent.setClass(context, RecordAct.class);
									intent.putExtra("act", "yg_buy_multi_record");
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;
							case 11:// 我的晒单
								try {
									intent.setClass(context, RecordAct.class);
									intent.putExtra("act", "yg_share_order_record");
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;
							case 12:// 合伙人
								try {
									intent.setClass(context, ExtPartnerAct.class);
									intent.putExtra("act", "ext_user_partner");
									intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
									startActivity(intent);
								} catch (Exception e) {
									intent.setClass(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								break;
						}
					}
				});
				gridviewThird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick (AdapterView < ? > parent, View view,int position, long id){
						// The position indexes thirdServiceList, the same list the adapter draws
						// from, so the tapped cell and the URL and title match.
						String url = thirdServiceList.get(position).getUrl();
						Intent intent = new Intent(context,WebViewVideoAct.class);
						intent.putExtra("url", url);
						intent.putExtra("barname2", thirdServiceList.get(position).getTitle());
						startActivity(intent);
					}
				});
				
				
			}
			
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Draws the menu grid from the list of maps. Only the list constructor is called in this file,
	 * and getCount, getItem and getView all read listItems.
	 */
	class MyAdapter extends BaseAdapter {
		GridView mGv;
		int[] imgItemRes;
		String[] imgItemDesc;
		ArrayList<HashMap<String, Object>> listItems;

		public MyAdapter(GridView gv, int[] imgItemRes, String[] imgItemDesc) {
			super();

			mGv = gv;
			this.imgItemRes = imgItemRes;
			this.imgItemDesc = imgItemDesc;
		}

		public MyAdapter(GridView gv,ArrayList<HashMap<String, Object>> lstItems) {
			super();
			mGv = gv;
			listItems = lstItems;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled cell when one is given and inflates gridview_item only for new
			// cells.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.itemImage);
			TextView text = (TextView) convertView.findViewById(R.id.itemText);
			ImageView imageNew = (ImageView) convertView.findViewById(R.id.itemImageNew);

			image.setImageResource((Integer) listItems.get(position).get("itemsImage"));
			text.setText((String) listItems.get(position).get("itemsText"));
			// Only position 4 shows the "new" badge. Every other position resets it to INVISIBLE,
			// because a recycled cell may still carry the badge from an earlier position.
			if(position == 4){
				imageNew.setVisibility(View.VISIBLE);
			}else{
				imageNew.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Draws the third-party service grid from the list it was given, which is the fragment's
	 * shared thirdServiceList. Each cell shows the bean's title and an icon loaded through
	 * bitmapUtils.
	 */
	class ThirdServiceAdapter extends BaseAdapter {
		GridView mGv;
		List<ThirdServiceBean> thirdList;

		public ThirdServiceAdapter(GridView gv, List<ThirdServiceBean> thirdServiceList) {
			super();

			mGv = gv;
			this.thirdList = thirdServiceList;
		}

		public int getCount() {
			return thirdList.size();
		}

		public Object getItem(int position) {
			return thirdList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycles cells the same way as MyAdapter and reuses the same item layout. The badge
			// view is left untouched here.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			}
			ImageView thirdServiceImage = (ImageView) convertView.findViewById(R.id.itemImage);
			TextView thirdServiceText = (TextView) convertView.findViewById(R.id.itemText);

			// The icon loads asynchronously through bitmapUtils, which shows the no-image drawable
			// until the load finishes or when it fails.
			bitmapUtils.display(thirdServiceImage, thirdList.get(position).getIcon());
			thirdServiceText.setText(thirdList.get(position).getTitle());
			
			return convertView;
		}
		
	}
	
	
}
