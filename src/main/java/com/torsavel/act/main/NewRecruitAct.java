/*
 * An activity that shows a paged grid of goods from the server, filtered by the operation, class
 * id and keywords passed in its intent and sorted by one of five orders. Each load is two phases:
 * refreshData(true) sends the request, and its callback calls refreshData(false), which reads the
 * parsed response back from the protocol and hands it to setData. setData either replaces the list
 * or appends to it, depending on the shared page field. Pulling down resets page to 1 and pulling
 * up increments it; a sort click resets it and reloads. Tapping a cart icon runs a server check
 * before adding the goods to the cart and playing a fly-to-cart animation.
 */
package com.torsavel.act.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;
import com.torsavel.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewRecruitAct extends MyActivity implements View.OnClickListener{

	private Context context;
	/**
	 * Static so other screens can reach it; any message posted to it finishes this activity,
	 * whatever its what value.
	 */
	public static Handler myHandler;
	private PullToRefreshScrollView scrollView;
	private GridViewForScrollView gridViewNewRecruit;
	private TextView new_goods_order_sale_time;
	private TextView new_goods_order_announce_time;
	private TextView new_goods_order_favorate;
	private TextView new_goods_order_value_high2low;
	private TextView new_goods_order_value_low2high;
	private List<YgGoodsBean> newRecruitList = new ArrayList<YgGoodsBean>();
	private ClassGoodsAdapter classGoodsAdapter;
	private BitmapUtils bitmapUtils;
	private LinearLayout goods_cart_animate_view;
	private ImageView mAnimImageView;
	private Animation mAnimation;
	
	private String barName;///获取actionbar的标题
	/**
	 * Sort code read by refreshData: 1 favorate, 2 will_announce, 3 sale_time, 4 money_low_high, 5
	 * money_high_low. The default 2 matches the label that onClick highlights for case 2.
	 */
	private int current_order = 2;//排序
	/**
	 * These defaults hold only until initBarView runs. It overwrites them with intent extras,
	 * which are null when the caller did not set them.
	 */
	private String operation = "class";
	private String classId = "0";
	private String keywords_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		myHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				finish();
			};
		};
		
		bitmapUtils = new BitmapUtils(context);
		// Disk caching is off, and the same drawable is shown while an image loads and when it
		// fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		
		setContentView(R.layout.act_new_recruit_list);
		initBarView();
		initView();
		
		// Passing true forces a network request; the cached-read branch is reached only from the
		// request callback.
		refreshData(true);//加载数据
	}
	
	public void initBarView() {///初始化ActionBar

		// getStringExtra returns null for an absent key, so operation, classId and keywords_list
		// can all end up null. Code below checks operation and classId for null before comparing
		// them.
		operation = getIntent().getStringExtra("operation");
		barName = getIntent().getStringExtra("barName");
		classId = getIntent().getStringExtra("classId");
		keywords_list = getIntent().getStringExtra("keywords_list");
	
		// 标题
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(barName);
		
		// 左边按钮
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
		if(myHandler != null){
			// Removes pending messages only; the static field keeps pointing at this handler after
			// the activity is destroyed.
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	private void initView(){
		scrollView = (PullToRefreshScrollView)findViewById(R.id.new_recruit_scrollView);
		// BOTH enables pull-down (reload the first page) and pull-up (load the next page).
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Page must be 1 before the request so that setData replaces the list instead of
				// appending.
				page = 1;
				
				refreshData(true);
				
				// Tells the home fragment to refresh as well. Only the what value 2453 is
				// delivered, because sendEmptyMessage is used rather than the obtained Message.
				Message msg = MainGoodsAnnounceFragment2.home_refresh.obtainMessage();
				msg.what = 2453;
				MainGoodsAnnounceFragment2.home_refresh.sendEmptyMessage(msg.what);
			}

			/*
			 * 
			 * 上拉加载更多
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The page is incremented before the request, so the server returns the next page
				// and setData appends it. A failed request leaves page advanced.
				page ++ ;
				refreshData(true);
			}
		});
		
		new_goods_order_sale_time = (TextView) findViewById(R.id.new_goods_order_sale_time);
		new_goods_order_announce_time = (TextView) findViewById(R.id.new_goods_order_announce_time);
		new_goods_order_favorate = (TextView) findViewById(R.id.new_goods_order_favorate);
		new_goods_order_value_low2high = (TextView) findViewById(R.id.new_goods_order_value_low2high);
		new_goods_order_value_high2low = (TextView) findViewById(R.id.new_goods_order_value_high2low);
		
		new_goods_order_sale_time.setOnClickListener(this);
		new_goods_order_announce_time.setOnClickListener(this);
		new_goods_order_favorate.setOnClickListener(this);
		new_goods_order_value_low2high.setOnClickListener(this);
		new_goods_order_value_high2low.setOnClickListener(this);

		gridViewNewRecruit = (GridViewForScrollView)findViewById(R.id.new_recruit_list);

		// 获取无数据空布局对象  
		View emptyView = LayoutInflater.from(context).inflate(R.layout.common_emptylist, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		emptyView.setVisibility(View.GONE);

		TextView no_data_but = (TextView) emptyView.findViewById(R.id.no_data_but);
		no_data_but.setVisibility(View.VISIBLE);
		no_data_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 发送消息到MainAct2
				Intent intent;
				intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "goods");
				// Signals MainAct2 with code 2435, then sleeps the main thread for 300 ms before
				// starting MainAct2 with the "goods" fragment extra.
				MainAct2.myHandler.sendEmptyMessage(2435);

				try {
					new Thread();
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// With CLEAR_TOP plus SINGLE_TOP, an existing MainAct2 in the task is reused and
				// every activity above it is removed.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent); 
				finish();
			}
		});

		// 给listView添加空布局对象 
		((ViewGroup) gridViewNewRecruit.getParent()).addView(emptyView);
		gridViewNewRecruit.setEmptyView(emptyView);// 把空布局显示在listView里面
		
		// The adapter starts with the same list object, but setData can swap newRecruitList for a
		// new list. That is why setData also calls setGoods_list.
		classGoodsAdapter = new ClassGoodsAdapter(newRecruitList);
		gridViewNewRecruit.setAdapter(classGoodsAdapter);
		
		goods_cart_animate_view = (LinearLayout)findViewById(R.id.goods_cart_animate_view);
		mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
		// The animation is loaded once and reused for every add-to-cart; upBuyCart replaces its
		// listener each time.
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
	}
	
	/**
	 * With update true, shows a progress dialog and sends the request for the current page and
	 * order. With update false, parses the protocol's stored response; a res_code other than 1 or
	 * a parse exception leaves the grid unchanged.
	 */
	private void   refreshData(boolean update){
		// 请求网络
		if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol()
						.fetchYgGoodsInfo();
				if (rootJson != null) {
					if (1 == rootJson.optInt("res_code")) {
						String yg_goods_array = rootJson.optString("yg_goods_array");
						List<YgGoodsBean> bean = JSONArray.parseArray(yg_goods_array, YgGoodsBean.class);
						setData(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			((MyActivity)context).showProgressDialog();
			
			// Maps current_order to the server's sort key; for example, current_order 4 sends
			// money_low_high. Any value outside 1 to 5 keeps "favorate".
			String orderby = "favorate";
			
			if(current_order == 1){
				orderby = "favorate";
			}else if(current_order == 2){
				orderby = "will_announce";
			}else if(current_order == 3){
				orderby = "sale_time";
			}else if(current_order == 4){
				orderby = "money_low_high";
			}else if(current_order == 5){
				orderby = "money_high_low";
			}
			// The callback always hides the dialog and stops the pull animation. Only on success
			// does it call refreshData(false), which parses the response, so a failed request
			// changes no data.
			myApp.getProtocol().requestYgGoodsInfo(context, true, operation, orderby, null, classId, null, 0,
					null, null,keywords_list, 0, 0, page, "", "", new MyHttpCache.ResultListener() {
						
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							boolean rst = false;
							((MyActivity)context).hideProgressDialog();
							
							if(scrollView.isRefreshing()) {
								scrollView.onRefreshComplete();
					    	}
							
							if (isSucc) {
								rst = true;
								refreshData(false);
							}
							return rst;
						}
					});
		}
	}
	/**
	 * One-based page number shared by both pull handlers, the sort clicks, the request, and
	 * setData's replace-or-append choice.
	 */
	int page = 1;
	/**
	 * A null list is ignored. On page 1 the old list is cleared and the field is re-pointed to the
	 * returned list; later pages are appended item by item.
	 */
	private void setData(List<YgGoodsBean> ygGoodsBean) {
		if(ygGoodsBean != null){
			
			if (page == 1)
			{
				newRecruitList.clear();
				
				newRecruitList = ygGoodsBean;
			}else{
					//上拉加载数据
					for (int i = 0; i < ygGoodsBean.size(); i++)
					{
						newRecruitList.add(ygGoodsBean.get(i));
					}
				}
			
			// 奇数个时补一个占位项
			if(newRecruitList.size() % 2 != 0){
				YgGoodsBean bean_0 = new YgGoodsBean();
				bean_0.setIsClick(-1);
				newRecruitList.add(bean_0);
			}
			
			// The adapter must receive the current reference, because on page 1 newRecruitList
			// points to a different list than the one the adapter held.
			classGoodsAdapter.setGoods_list(newRecruitList);
			classGoodsAdapter.notifyDataSetChanged();
		}
	}
	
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only once per
			// inflated row. Every branch below must therefore reset each view it touches.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_intro_class_goods_item, null);
				
				holder.goodsImgDefualt = (ImageView) convertView.findViewById(R.id.goods_item_imgDefualt);
				holder.goods_lay = (LinearLayout)convertView.findViewById(R.id.goods_lay);
				holder.home_class_goods_image = (ImageView)convertView.findViewById(R.id.home_class_goods_image);
				holder.home_class_goods_part = (ImageView) convertView.findViewById(R.id.home_class_goods_part);
				holder.home_class_goods_text1 = (TextView)convertView.findViewById(R.id.home_class_goods_text1);
				holder.home_class_goods_text2 = (TextView)convertView.findViewById(R.id.home_class_goods_text2);
				holder.home_class_goods_text3 = (TextView)convertView.findViewById(R.id.home_class_goods_text3);
				holder.home_class_goods_progress = (ProgressBar)convertView.findViewById(R.id.home_class_goods_progress);
				holder.home_class_goods_addCart = (ImageView)convertView.findViewById(R.id.home_class_goods_addCart);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			if (position < goods_list.size()) {
				
				// Placeholder beans from setData show the default image. The content layout is
				// made INVISIBLE rather than GONE so the tile keeps its size.
				if(goods_list.get(position).getIsClick() == -1){
					holder.goodsImgDefualt.setVisibility(View.VISIBLE);
					holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
					holder.goods_lay.setVisibility(View.INVISIBLE);
				}else{
					holder.goods_lay.setVisibility(View.VISIBLE);
					holder.goodsImgDefualt.setVisibility(View.GONE);
					holder.home_class_goods_text3.setVisibility(View.INVISIBLE);
					// Loads only the first URL of the goods image list.
					bitmapUtils.display(holder.home_class_goods_image,(String) goods_list.get(position).getGoods_image().get(0));
					
					// 跳转到商品页面
					holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));
					// 抢购
					holder.home_class_goods_addCart.setOnClickListener(new addCartListener(goods_list.get(position),holder.home_class_goods_image));// 加入购物车
					
					String goods_stage_title = goods_list.get(position).getGoods_title();
					holder.home_class_goods_text1.setText(goods_stage_title);// 商品名称
					// Percentage sold, truncated toward zero: 37 of 50 gives 0.74 × 100 = 74. If
					// total is 0 the double division gives Infinity, which intValue turns into
					// Integer.MAX_VALUE, or NaN (0) when have is also 0.
					int progress = Double.valueOf(Integer.valueOf(goods_list.get(position).getGoods_have()).doubleValue() / Integer.valueOf(goods_list.get(position).getGoods_total()).doubleValue() * 100).intValue(); 
					holder.home_class_goods_text2.setText("开奖进度" + String.valueOf(progress) + "%");
					holder.home_class_goods_progress.setProgress(progress);
				}

				 if(classId!=null&&!"".equals(classId)&&classId.equals("99999")) 
				{//对应不同的商品标志（标签）
					 holder.home_class_goods_part.setVisibility(View.VISIBLE);
					 holder.home_class_goods_part.setImageResource(R.drawable.buy_new_recruit_area);
				}
				//商品所有标志: 新人专区，限购，10元区，100元区，极速
				if (goods_list.get(position).getIs_speed() != null && goods_list.get(position).getIs_speed().equals( "true" )) {  
					 holder.home_class_goods_part.setVisibility(View.VISIBLE);
					 holder.home_class_goods_part.setImageResource(R.drawable.buy_jisu_area);
				}else if(goods_list.get(position).getGoods_class_id() != null && !"".equals( goods_list.get(position).getGoods_class_id())&&goods_list.get(position).getGoods_class_id().equals("99999")) {
					 holder.home_class_goods_part.setVisibility(View.VISIBLE);
					 holder.home_class_goods_part.setImageResource(R.drawable.buy_new_recruit_area);
				}else if( goods_list.get(position).getGoods_limit() > 0){	
					 holder.home_class_goods_part.setVisibility(View.VISIBLE);
					 holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);
				}else if(goods_list.get(position).getGoods_price_area() == 10){
					 holder.home_class_goods_part.setVisibility(View.VISIBLE);
					 holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
				}else if(goods_list.get(position).getGoods_price_area() == 100){
					 holder.home_class_goods_part.setVisibility(View.VISIBLE);
					 holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
				}else{
					holder.home_class_goods_part.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's child views; it is stored in the row's tag by getView.
		 */
		private class ViewHolder {
			private LinearLayout goods_lay;
			private ImageView home_class_goods_image;
			private TextView  home_class_goods_text1;
			private TextView home_class_goods_text2;
			private ProgressBar home_class_goods_progress;
			private ImageView home_class_goods_part;//判断商品所属专区
			private TextView home_class_goods_text3;
			private ImageView home_class_goods_addCart;
			private ImageView goodsImgDefualt;//default_data	
        }
	}
	
	/**
	 * Opens the goods detail screen for one bean, passing its goods id and stage.
	 */
	private class GoodsLayoutListener implements View.OnClickListener{

		private YgGoodsBean goods_bean;
		private GoodsLayoutListener(YgGoodsBean bean){
			this.goods_bean = bean;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GoodsDetailAct2.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			startActivity(intent);
		}
		
	}
	
	private class addCartListener implements View.OnClickListener{

		private YgGoodsBean goods_bean;
		ImageView img;
		private addCartListener(YgGoodsBean bean,ImageView img){
			this.goods_bean = bean;
			this.img = img;
		}
		@Override
		public void onClick(View v) {
			// A null user info means no login, so the user is sent to the login screen instead.
			if (myApp.getUseInfoVo() != null) {//防止尚未登录，获取不到userid
				// Class 99999 goods, or any goods when the screen was opened with operation
				// "class", go through the experience-money check; all others go through the
				// purchase-limit check.
				if(goods_bean.getGoods_class_id() !=null && goods_bean.getGoods_class_id().equals("99999")) {
					isExperienceRed();
				}else if(operation != null && ! "".equals(operation)&&operation.equals("class")){
					isExperienceRed();
				}else {
					getGoodsBuyState(goods_bean, true,1);
				}
			}else{
					//未登录.跳转登录页面
				Intent intent = new Intent(context, UserLoginAct.class);
				startActivity(intent);
			}
		}
		
		/**
		 * A non-empty memberRed string opens the cart handler screen with the goods and the
		 * red-packet money, id and name. An empty string shows a toast refusing entry.
		 */
		public void setData(String isHasExperience,String redMoney,String redId,String redName) {
			if(isHasExperience!=null&&!isHasExperience.equals("")){
				Intent  intent=new Intent(context, CartActivityNewHandler.class);
				intent.putExtra("good_new_hand", goods_bean);
				intent.putExtra("good_new_hand_genmai", "");
				intent.putExtra("red_money", redMoney);
				intent.putExtra("red_id", redId);
				intent.putExtra("red_name", redName);
				startActivity(intent);
			}else{
				myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
			}
		}
		
		//获取体验金信息
		public void isExperienceRed(){
			// Reads the stored response only when the request succeeded. An empty memberRed means
			// the user has none; otherwise it is parsed into MemberRed and its fields are passed
			// on. The callback returns false only when a response arrived with a res_code other
			// than 1.
			myApp.getProtocol().requestExperienceRed(context,true, myApp.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {
				
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					
					boolean rst = true;
					if(isSucc){
						JSONObject jsonObject = myApp.getProtocol().fetchExperienceRed();
						if(jsonObject != null){
							if(1 == jsonObject.optInt("res_code")){
								String hasExperience = jsonObject.optString("memberRed");
								if( hasExperience.equals("")){//没有体验金
									setData(hasExperience, "", "","");
								}else{//体验金
									MemberRed memberRed = JSON.parseObject(hasExperience, MemberRed.class);
									
									setData(hasExperience, memberRed.getRedMoney(),memberRed.getId(),memberRed.getRname());
								}
							}else{
								rst = false;
							}
						}
				}
					return rst;
				}
			});
			
		}
	}

	/*
	 * 
	 * 点击ActionBar商品排序
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Each sort case sets the order code, resets to page 1, clears the list and colours only
		// the chosen label with the app colour.
		switch (v.getId()) {
		case R.id.new_goods_order_sale_time:
			current_order = 3;
			page = 1;
			
			newRecruitList.clear();
			new_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_sale_time.setTextColor(getResources().getColor(R.color.app_color));
			new_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.new_goods_order_favorate:
			current_order = 1;
			page = 1;
			newRecruitList.clear();
			new_goods_order_favorate.setTextColor(getResources().getColor(R.color.app_color));
			new_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.new_goods_order_announce_time:
			current_order = 2;
			page = 1;
			newRecruitList.clear();
			new_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_announce_time.setTextColor(getResources().getColor(R.color.app_color));
			new_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.new_goods_order_value_low2high:
			current_order = 4;
			page = 1;
			newRecruitList.clear();
			new_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.app_color));
			new_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.new_goods_order_value_high2low:
			current_order = 5;
			page = 1;
			newRecruitList.clear();
			new_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			new_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.app_color));
			break;
		default:
			break;
		}
		// Runs for every click, including ids that reach the default case, and always requests
		// page 1 because every handled case reset page.
		refreshData(true);
	}
	/**
	 * 添加购物车 验证商品是否可以更多次数购买
	 * 
	 * @param goods_bean
	 * @param type
	 *            1--> 购买
	 */
	private void getGoodsBuyState(YgGoodsBean goods_bean, boolean isNeedCache, final int type) {
		if (goods_bean.getGoods_limit() > 0) {// 是限购商品
			String user_id = "";
			// If reading the user id throws, the login screen is started, but execution continues
			// and the request below is sent with an empty user id.
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e1) {
				// 跳转登陆页面
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}

			// 请求是否可以购买
			if (!isNeedCache && myApp.getProtocol().fetchGoodsBuyState() != null) {
				try {
					JSONObject rootJson = myApp.getProtocol().fetchGoodsBuyState();

					if (rootJson != null) {
						if (1 != rootJson.optInt("res_code")) {
							myApp.showToastInfo( rootJson.optString("res_msg"));
						} else {
							int canBuy = rootJson.optInt("canBuy");
							if (canBuy == 1) {
								upBuyCart(goods_bean, type,goods_bean.getGoods_can_preSell());
							} else {
								myApp.showToastInfo("已购买过此商品");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Only a successful callback re-enters with false; on failure the dialog is hidden
				// and nothing else happens.
				myApp.getProtocol().requestGoodsBuyState(context, true, user_id,
						goods_bean.getGoods_id(), goods_bean.getGoods_stage(),
						new MyHttpCache.ResultListener() {

							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								boolean rst = false;
								hideProgressDialog();
								if (isSucc) {
									rst = true;
									getGoodsBuyState(goods_bean, false, type);
								}
								return rst;
							}
						});
			}
		} else {// 非限购商品
			upBuyCart(goods_bean, type, goods_bean.getGoods_can_preSell());
		}
	}
	/**
	 * 加入购物车
	 * 
	 * @param goods_bean
	 */
	private void upBuyCart(YgGoodsBean goods_bean, final int type, int isAging) {
		    // The animation runs only when Utils.upBuyCart reports success.
		    if(Utils.upBuyCart(myApp, goods_bean, null)){//true表示加入购物车成功
			//设置加入动画
			goods_cart_animate_view.bringToFront();

			mAnimImageView.setVisibility(View.VISIBLE);

			// 添加动画事件监听
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the icon once the animation ends. With type 1, the only value this
					// activity passes, it then opens the cart screen.
					mAnimImageView.setVisibility(View.GONE);

					if (type == 1) {// 立即购买
						Intent intent = new Intent(context,
								MainCartActivity.class);
						startActivity(intent);
					}
				}
			});
			mAnimImageView.startAnimation(mAnimation);
		    }
	}
	
}
