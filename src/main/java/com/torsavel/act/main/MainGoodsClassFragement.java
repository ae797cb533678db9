/*
 * Shows goods in two panes: a category list on the left and a paged list of goods on the right,
 * with five sort tabs and an "all" option. onCreateView reads title, plate and class ids from the
 * launch intent, then loads categories once and requests the first goods page. Every request goes
 * through loadGoods(true). Its callback calls loadGoods(false), which parses the protocol's stored
 * goods JSON and appends the items to goodsList, the same list GoodsAdapter renders. MyAdapter
 * picks the highlighted category from the fragment's highlightedCategory field, and GoodsAdapter's
 * cart button merges the item into a JSON cart kept in shared preferences.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct;
import com.torsavel.bean.CategoryBean;
import com.torsavel.bean.YgGoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IntentProvider;

/**
 * Holds the filter state (plateId, classId, sortMode, pageNo) that every goods request reads, so
 * any handler that changes a filter also resets pageNo and clears goodsList before reloading.
 */
@SuppressLint("ResourceAsColor")
public class MainGoodsClassFragement extends MyFragment{

	/* 根视图 */
	private View rootView;
	
	/* 商品类别列表 */
	private PullToRefreshListView categoryListView;
	
	/* 全部商品文本 */
	private TextView allClassText;
	
	/* 商品列表控件 */
	private PullToRefreshListView goodsListView;
	
	/* 全部类别项背景高亮 */
	private int highlightedCategory = -1;
	
	/* acitityType标识 */
	private String actType = "";
	
	/* 当前Intent对象 */
	private Intent intent = null;
	
	/* 当前view构造器 */
	private LayoutInflater inflater = null;
	
	/* 商品类别列表 */
	private List<CategoryBean> categories = new ArrayList<CategoryBean>();
	
	/* 适配器 */
	private MyAdapter categoryAdapter;
	
	/* 商品类别ID */
	private int categoryId = 0;
	
	/* 商品类别名称 */
	private String categoryName = "";
	
	/* 标题栏文字 */
	String actionBarTitle = "全部商品";
	
	/* 上次点击的类别位置 */
	private int lastClickedPosition = -1;
	
	/* 本地上下文对象 */
	private Context context;
	
	/* 标题 */
	private TextView titleView;
	
	/* 访问类别 */
	private int requestType = 0;
	
	/* 页面编号 */
	private int pageNo = 1;
	
	/* 排序方式 */
	private int sortMode = 1;
	
	/* 商品列表 */
	private List<YgGoodsBean> goodsList = new ArrayList<YgGoodsBean>();
	
	/* 商品列表适配器 */
	private GoodsAdapter goodsAdapter;
	
	/* 商品列表类型 */
	private String listType="class"; 
	
	/* 商品板块ID */
	private String plateId = String.valueOf(0);
	
	/* 商品类别ID */
	private String classId = String.valueOf(0);
	
	/* 添加筛选id */
	private String filterId = String.valueOf(0);
	
	/* 添加筛选tag */
	private String filterTag = null;
	
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because adapters, dialogs and the progress calls all use this context, and
		// loadGoods casts it to MyActivity.
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.act_main_goods_fragment_class, container, false);
		// Retaining the instance keeps fields such as categories across recreation, so
		// setupListViews skips the category request when the list is already filled.
		setRetainInstance(true);
				
		if(context instanceof IntentProvider){
			intent = ((IntentProvider)context).getLaunchIntent();
			if(intent != null){
				// String.class.cast leaves a missing extra as null and throws ClassCastException
				// if the extra is not a String; the null and empty checks below then fall back to
				// defaults.
				actType = String.class.cast(intent.getExtras().get("act"));
				actionBarTitle = String.class.cast(intent.getExtras().get("actionbar"));
				if(actionBarTitle == null || actionBarTitle.equals("")){
					actionBarTitle = "全部商品";
				}
				
				//解析板块ID
	    		plateId = String.class.cast(intent.getExtras().get("current_plate_id"));
	    		if(plateId==null || plateId.equals("")){
	    			plateId=String.valueOf(0);
	    		}
	    		classId = String.class.cast(intent.getExtras().get("current_class_id"));
	    		if(classId==null || classId.equals("")){
	    			classId=String.valueOf(0);
	    		}
			}
		}

		categoryListView = (PullToRefreshListView) rootView.findViewById(R.id.goods_list_category_class);
		allClassText = (TextView) rootView.findViewById(R.id.category_left_text_allClass);
		
		goodsListView = (PullToRefreshListView) rootView.findViewById(R.id.goods_list_goods_class);
		// The empty view is added to the list's own parent so that it shows in the same area
		// whenever goodsAdapter has no rows.
		View emptyView = inflater.inflate(R.layout.common_emptylist, container, false);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup)goodsListView.getParent()).addView(emptyView);
		goodsListView.setEmptyView(emptyView);
		
		//初始化列表
		setupSortTabs();
		// Must run before the highlight step below, because categoryAdapter is only created inside
		// setupListViews.
		setupListViews();
		
        // A non-zero plate id from the intent is parsed as an int and used directly as the
        // highlighted category index; a non-numeric id would make parseInt throw.
        if(!"0".equals(plateId)){
        	highlightedCategory = Integer.parseInt(plateId);
        	categoryAdapter.notifyDataSetChanged();
        	
        }
        loadGoods(true);
        
        
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * 初始化商品类别排序设置
	 */
	public void setupSortTabs(){
		// Tab listeners use goodsAdapter, which is assigned later in setupListViews; this works
		// only because the listeners run after both setup calls have finished.
		titleView = (TextView) rootView.findViewById(R.id.actionbar_tv_name);
		titleView.setText(actionBarTitle);
		
    	final TextView favorateTab = (TextView) rootView.findViewById(R.id.goods_order_favorate_class);
    	final TextView announceTab = (TextView) rootView.findViewById(R.id.goods_order_announce_time_class);
    	final TextView saleTimeTab = (TextView) rootView.findViewById(R.id.goods_order_sale_time_class);
    	final TextView lowToHighTab = (TextView) rootView.findViewById(R.id.goods_order_value_low2high_class);
    	final TextView highToLowTab = (TextView) rootView.findViewById(R.id.goods_order_value_high2low_class);
    	
    	// Each sort tab does the same steps: set sortMode (1 to 5, mapped to a sort key in
    	// loadGoods), restart at page 1, clear the shown goods, color itself with the highlight
    	// literal, reset the other four tabs and request again.
    	favorateTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sortMode = 1;
				pageNo = 1;
				// Clearing before the request matters because loadGoods(false) appends to
				// goodsList; without the clear, the new sort order would be added after the old
				// rows.
				goodsList.clear();
				goodsAdapter.notifyDataSetChanged();
				categoryListView.invalidate();
				favorateTab.setTextColor(-46592);
		    	announceTab.setTextColor(R.color.account_text_gray);
		    	saleTimeTab.setTextColor(R.color.account_text_gray);
		    	lowToHighTab.setTextColor(R.color.account_text_gray);
		    	highToLowTab.setTextColor(R.color.account_text_gray);
		    	
		    	loadGoods(true);
			}
		});
    	
    	announceTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sortMode = 2;
				pageNo = 1;
				goodsList.clear();
				goodsAdapter.notifyDataSetChanged();
				categoryListView.invalidate();
				announceTab.setTextColor(-46592);
		    	favorateTab.setTextColor(R.color.account_text_gray);
		    	saleTimeTab.setTextColor(R.color.account_text_gray);
		    	lowToHighTab.setTextColor(R.color.account_text_gray);
		    	highToLowTab.setTextColor(R.color.account_text_gray);
		    	
		    	loadGoods(true);
			}
		});
    	
    	saleTimeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sortMode = 3;
				pageNo = 1;
				goodsList.clear();
				goodsAdapter.notifyDataSetChanged();
				categoryListView.invalidate();
				saleTimeTab.setTextColor(-46592);
		    	favorateTab.setTextColor(R.color.account_text_gray);
		    	announceTab.setTextColor(R.color.account_text_gray);
		    	lowToHighTab.setTextColor(R.color.account_text_gray);
		    	highToLowTab.setTextColor(R.color.account_text_gray);
		    	
		    	loadGoods(true);
			}
		});
    	
    	lowToHighTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sortMode = 4;
				pageNo = 1;
				goodsList.clear();
				goodsAdapter.notifyDataSetChanged();
				categoryListView.invalidate();
				lowToHighTab.setTextColor(-46592);
		    	favorateTab.setTextColor(R.color.account_text_gray);
		    	announceTab.setTextColor(R.color.account_text_gray);
		    	saleTimeTab.setTextColor(R.color.account_text_gray);
		    	highToLowTab.setTextColor(R.color.account_text_gray);
		    	
		    	loadGoods(true);
			}
		});
    	
    	highToLowTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sortMode = 5;
				pageNo = 1;
				goodsList.clear();
				goodsAdapter.notifyDataSetChanged();
				categoryListView.invalidate();
				highToLowTab.setTextColor(-46592);
		    	favorateTab.setTextColor(R.color.account_text_gray);
		    	announceTab.setTextColor(R.color.account_text_gray);
		    	saleTimeTab.setTextColor(R.color.account_text_gray);
		    	lowToHighTab.setTextColor(R.color.account_text_gray);
		    	
		    	loadGoods(true);
			}
		});
    	
    	// "All" drops both plate and class filters back to "0", clears the category highlight and
    	// returns to the first sort mode before reloading.
    	allClassText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				highlightedCategory = -1;
				categoryAdapter.notifyDataSetChanged();
				allClassText.setTextColor(-46592);
				plateId = String.valueOf(0);
				classId = String.valueOf(0);
				sortMode = 1;
				goodsList.clear();
				goodsAdapter.notifyDataSetChanged();
				categoryListView.invalidate();
				pageNo=1;
				
				loadGoods(true);
			}
		});
	}
	
	/**
	 * 初始化商品类别、商品列表等ListView
	 */
	public void setupListViews(){
		/* 商品类别列表 */
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one higher than indexes into categories, so position - 1 is
				// used both for the highlight and for reading the clicked bean.
				lastClickedPosition = position;
				categoryAdapter.setHighlightedPosition(position - 1);
				categoryAdapter.notifyDataSetChanged();
				categoryId = categories.get(position - 1).getId(); 
				categoryName = categories.get(position - 1).getName();
				titleView.setText(categoryName);
				
				goodsList.clear();
				goodsAdapter.notifyDataSetChanged();
				categoryListView.invalidate();
				
				listType = "class"; 
	    		// The clicked category id becomes the plate filter, and classId is reset so that a
	    		// class from an earlier selection does not narrow the new one.
	    		plateId = MainGoodsClassFragement.this.categoryId+"";
	    		pageNo = 1;
	    		classId = String.valueOf(0);
				loadGoods(true);
				
				// The callback in loadCategories reads requestType when the response arrives, and
				// only type 0 responses are parsed, so this request leaves categories unchanged.
				requestType = 1;
				loadCategories();
			}
		});
		
		// The adapter shares the fragment's categories list; passing 0 matters because MyAdapter
		// binds its TextView only while its own highlightedPosition is 0.
		categoryAdapter = new MyAdapter(context, categories, 0);
		categoryAdapter.setHighlightedPosition(lastClickedPosition);
		categoryListView.setAdapter(categoryAdapter);
		
		// Only an empty list triggers the first-load request (type 0, id 0), so a retained
		// fragment reuses its categories.
		if(categories.size()==0){
			categoryId = 0;
			lastClickedPosition = -1;
			categoryAdapter.setHighlightedPosition(lastClickedPosition);
			requestType = 0;
			loadCategories();
		}
		
		/* 商品列表 */
		goodsListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Both directions reuse loadGoods(true); pull-down restarts at page 1 on an emptied list
		// and pull-up asks for the next page, whose items are appended.
		goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				goodsList.clear();
				refreshGoodsList();
				pageNo = 1;
				loadGoods(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				pageNo += 1;
				loadGoods(true);
			}
		});
		
		// The adapter holds the same list object as goodsList, so clearing or appending here is
		// what the list shows after a notify.
		goodsAdapter = new GoodsAdapter(goodsList);
		goodsListView.setAdapter(goodsAdapter);
	}
	
	 /**
     * 获取商品类别
     */
    public void loadCategories(){
    	// Type 0 always sends id 0, and type 1 sends the selected categoryId.
    	int reqId = 0;
    	if(requestType == 1){
    		reqId = categoryId;
    	}
    	
		myApp.getProtocol().requestCategories(context,true, reqId, requestType, new MyHttpCache.ResponseCallback() {
			@Override
			public boolean onResult(boolean success) {
				if (success) {
					JSONObject json = myApp.getProtocol().getCategoryJson();
						
					try {
						Gson gson = new Gson();
						if(requestType == 0){//首次加载
							// A successful first load replaces the whole list from
							// "all_class_array", and each element is read as a JSON string and
							// mapped to CategoryBean by Gson.
							JSONArray array = json.getJSONArray("all_class_array");
							categories.clear();
							for(int i=0; i<array.length(); i++){
								CategoryBean b = gson.fromJson(array.getString(i), CategoryBean.class);
								categories.add(b);
							}
							categoryAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						myApp.showToastInfo("消息异常"+e.getMessage());
						e.printStackTrace();
					}
						
					// True is returned on every successful response, even when a JSONException was
					// reported through the toast.
					return true;
				}
				return false;
			}
		});
    }
    
    /**
     * 获取商品列表
     */
    public void loadGoods(boolean showProgress){
    	// With showProgress false, items are read from the goods JSON the protocol last stored; if
    	// none is stored, the else branch sends a new request instead.
    	if(!showProgress && myApp.getProtocol().getGoodsJson() != null){
    		try{
    			JSONObject json = myApp.getProtocol().getGoodsJson();
    			// Only a res_code of 1 appends items; any other code or an exception while parsing
    			// leaves goodsList unchanged and skips the refresh.
    			if(json != null && 1 == json.optInt("res_code")){
    				Gson gson = new Gson();
    				JSONArray array = json.getJSONArray("yg_goods_array");
					for(int i=0; i<array.length(); i++){
						YgGoodsBean b = gson.fromJson(array.get(i).toString(), YgGoodsBean.class);
						goodsList.add(b);
					}
					refreshGoodsList();
					return ;
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}else{
	    	// Any sortMode outside 1 to 5 keeps the "favorate" default.
	    	String sort = "favorate";
			if(sortMode == 1){ 
				sort = "favorate";
			}else if(sortMode == 2){
				sort = "will_announce";
			}else if(sortMode == 3){
				sort = "sale_time";
			}else if(sortMode == 4){
				sort = "money_low_high";
			}else if(sortMode == 5){
				sort = "money_high_low";
			}
			
			// The price argument comes from plateId: a negative id other than -1 is negated, -1
			// stays -1, and zero or positive becomes 0. For example, "-10" gives 10, "-1" gives -1
			// and "7" gives 0.
			int price = Integer.valueOf(plateId==null?"0":plateId);
			if(price<0){
				if(-1 != price ){
					price = -price;
				}
			}else{
				price = 0;
			}
			
			((MyActivity)context).showProgressDialog();
			// The empty-list view only appears after this request finishes, because the list is
			// often cleared just before it is sent.
			myApp.getProtocol().requestGoodsList(context,true,listType,sort,plateId,classId,filterId,price, null, null,filterTag, 0, 0, 0, pageNo, new MyHttpCache.ResponseCallback() {
				@Override
				public boolean onResult(boolean success) {
					((MyActivity)context).hideProgressDialog();
					// The pull indicator is stopped on both success and failure, so a failed
					// request does not leave the list stuck refreshing.
					if(goodsListView.isRefreshing())
						goodsListView.onRefreshComplete();
					if (success) {
						// Re-entering with false parses and appends the response that the protocol
						// has just stored.
						loadGoods(false);
						
						return true;
					}
					return false;
				}
			});
    	}
    }
    
    /**
     * 刷新商品列表数据
     */
    public void refreshGoodsList(){
		if(goodsList != null)
			goodsAdapter.notifyDataSetChanged();
	}
    
    /**
     * 商品列表适配器
     * */
    public class GoodsAdapter extends BaseAdapter{
    	
    	/**
    	 * Holds the most recent confirmation dialog, so the timer thread started in a click closes
    	 * whichever dialog was assigned last.
    	 */
    	AlertDialog cartDialog= null;
    	
    	private List<YgGoodsBean> goods;
    	private GoodsAdapter(List<YgGoodsBean> list){
    		this.goods = list;
    	}
		@Override
		public int getCount() { return goods.size(); }
		@Override
		public Object getItem(int position) { return goods.get(position); }
		@Override
		public long getItemId(int position) { return position; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GoodsViewHolder holder;
			if (convertView == null) {
				holder = new GoodsViewHolder();
				
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.act_main_goods_menu_right_item_class, null);
				
				holder.goodsImage = (ImageView) convertView.findViewById(R.id.category_goods_image);
				holder.limitFlag = (ImageView)convertView.findViewById(R.id.goods_left_image_class_flag);
				holder.goodsName = (TextView) convertView.findViewById(R.id.category_goods_name);
				holder.progressText = (TextView) convertView.findViewById(R.id.category_goods_progress);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.category_goods_progress_bar);
				holder.haveText = (TextView) convertView.findViewById(R.id.category_goods_have);
				holder.remainText = (TextView) convertView.findViewById(R.id.category_goods_remain);
				holder.addCartButton = (ImageView) convertView.findViewById(R.id.category_goods_add_cart);
				
				convertView.setTag(holder);
			} else {
				holder = (GoodsViewHolder) convertView.getTag();
			}

			// Rows are recycled, so the badge is hidden and reset before the item's own limit or
			// price area decides whether it shows.
			holder.limitFlag.setVisibility(View.GONE);
			holder.limitFlag.setImageResource(R.drawable.icon_no_image);
			
			final YgGoodsBean item = goods.get(position);
			// The placeholder is set before the asynchronous load, so a recycled row does not
			// briefly show the previous item's picture; only the first image URL is used.
			holder.goodsImage.setImageResource(R.drawable.icon_no_image);
		    ImageLoader.getInstance().displayImage(item.getGoods_image().get(0), holder.goodsImage);
			holder.goodsImage.setOnClickListener(new GoodsClickListener(item));
			holder.goodsName.setText("(第"+item.getGoods_stage()+"期)"+item.getGoods_title());
			// Progress is have divided by total, times 100, truncated toward zero; for example, 37
			// of 120 gives 30.83, which is shown as 30%.
			int progress = Double.valueOf(((double)Integer.valueOf(item.getGoods_have()) / (double)Integer.valueOf(item.getGoods_total())) * 100.0).intValue();
			holder.progressText.setText("开奖进度"+progress+"%");
			holder.progressBar.setProgress(progress);
			holder.haveText.setText(String.valueOf(item.getGoods_have()));
			holder.remainText.setText(String.valueOf(item.getGoods_remain()));
			// A positive purchase limit takes priority over the 10 and 100 price-area badges; any
			// other item keeps the badge hidden.
			if(item.getGoods_limit() > 0){
				holder.limitFlag.setVisibility(View.VISIBLE);
				holder.limitFlag.setImageResource(R.drawable.buy_limit_area);
			}else if(item.getGoods_price_area() == 10){
				holder.limitFlag.setVisibility(View.VISIBLE);
				holder.limitFlag.setImageResource(R.drawable.buy_10_area);
			}else if(item.getGoods_price_area() == 100){
				holder.limitFlag.setVisibility(View.VISIBLE);
				holder.limitFlag.setImageResource(R.drawable.buy_100_area);
			}
			
			holder.addCartButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					final YgGoodsBean bean = item;
					try{
						// The cart is rebuilt from the saved JSON: every entry is copied except an
						// earlier entry for the same goods id and stage, which becomes obj so that
						// its stored count is kept and the entry moves to the end.
						String cartInfo = myApp.getPreferences().getString("cart_json", "[]");
						JSONArray cartArray = new JSONArray("[]");
						JSONArray cartOldArray = new JSONArray(cartInfo);
						JSONObject obj = new JSONObject();
						for(int i=0; i<cartOldArray.length(); i++){
							JSONObject cart = cartOldArray.getJSONObject(i);
							
							if(cart.optString("cart_type").equals("云购") && //商品已在购物车中
									cart.optString("goods_id").equals(bean.getGoods_id()) && 
									cart.optString("goods_stage").equals(bean.getGoods_stage())){
								obj = cart;
								continue;
							}
							cartArray.put(cart);
						}
						
						obj.put("goods_id", bean.getGoods_id());
						obj.put("goods_stage", bean.getGoods_stage());
						obj.put("goods_title", bean.getGoods_title());
						obj.put("goods_image", bean.getGoods_image().get(0));
						obj.put("goods_total", bean.getGoods_total());
						obj.put("goods_remain", bean.getGoods_remain());
						obj.put("goods_money", bean.getGoods_money());
						obj.put("goods_limit", bean.getGoods_limit());
						obj.put("goods_price_area", bean.getGoods_price_area());
						obj.put("cart_type", "云购");
						obj.put("check_status", "true");
						obj.put("period_max", bean.getGoods_period_max());
						
						cartDialog = new AlertDialog.Builder(context).create(); 
						
						cartDialog.setMessage("商品放入购物袋成功");
						// The amount added starts at one price-area step. It is lowered to the
						// purchase limit, rounded down to a multiple of the step; for example,
						// step 10 and limit 25 give 20. It is then lowered the same way to the
						// remaining stock.
						int cnt = bean.getGoods_price_area();
						if (cnt>bean.getGoods_limit()&& bean.getGoods_limit()>0) {
							cartDialog.setMessage("商品数量已达到最大限购数量!");
							
							if(bean.getGoods_price_area()>0){
								cnt= bean.getGoods_limit()-bean.getGoods_limit()%bean.getGoods_price_area();
							}else{
								cnt= bean.getGoods_limit();
							}
						}
						if (cnt>bean.getGoods_remain()) {
							cartDialog.setMessage("商品数量不能超过商品剩余数量!");
							
							if(bean.getGoods_price_area()>0){
								cnt= bean.getGoods_remain()-bean.getGoods_remain()%bean.getGoods_price_area();
							}else{
								cnt= bean.getGoods_remain();
							}
						}
						
						// optInt gives 0 for a new entry. The total is capped again at the limit
						// and the remaining stock; for example, 20 already in the cart, 10 added
						// and limit 25 add only 5, for a total of 25.
						cnt+=obj.optInt("cart_buy_cnt");
						if (cnt>bean.getGoods_limit()&& bean.getGoods_limit()>0) {
							int addnum=bean.getGoods_limit()-obj.optInt("cart_buy_cnt");
							cartDialog.setMessage("受限于商品限购数量,实际放入购物袋"+addnum+"件");
							
							cnt=obj.optInt("cart_buy_cnt")+addnum;
						}
						if(cnt>bean.getGoods_remain()){
				        	int addnum=bean.getGoods_remain()-obj.optInt("cart_buy_cnt");
				        	cartDialog.setMessage("受限于商品限购数量,实际放入购物袋"+addnum+"件");
				        			        	
				        	cnt=obj.optInt("cart_buy_cnt")+addnum;
				        }
						
						obj.put("cart_buy_cnt", cnt);
						// Each save writes a stage count of 1 and overwrites any stage count the
						// earlier entry had.
						obj.put("cart_stage_cnt", 1);
						
						cartArray.put(obj);
						
						SharedPreferences.Editor editor = myApp.getPreferences().edit();
						editor.putString("cart_json", cartArray.toString());
						// commit writes synchronously, so the updated cart is stored before the
						// dialog appears; any earlier exception skips the save and shows a toast
						// instead.
						editor.commit();
						
						cartDialog.show();
						
					   // Closes the confirmation dialog after about one second without any user
					   // action.
					   new Thread(){
			  	            public void run() {
			  	                try{
			  	                    sleep(1000);
			  	                    cartDialog.dismiss();
			  	                }catch(Exception e){
			  	                }
			  	            }
			  	        }.start();
						
					}catch(Exception e){
						myApp.showToastInfo("更新购物袋信息失败 "+e.getMessage());
					}
				}
			});
			
			return convertView;
		}
		
		/**
		 * Opens the detail screen and passes the whole bean as the "current_goods" extra.
		 */
		class GoodsClickListener implements View.OnClickListener{
			private YgGoodsBean goods;
			public GoodsClickListener(YgGoodsBean goods){
				this.goods = goods;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailAct.class);
				intent.putExtra("current_goods", goods);
				startActivity(intent);
			}
		}
		
		class GoodsViewHolder{
			public ImageView goodsImage;
			private ImageView limitFlag;
			public TextView goodsName;
			private TextView progressText;
			private ProgressBar progressBar;
			private TextView haveText;
			private TextView remainText;
			private ImageView addCartButton;
			
			private GoodsViewHolder(){}
		}
		
    }
    
	/**
	 * 商品类别适配器
	 * */
	public class MyAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private List<CategoryBean> categories;
		/**
		 * Only checked in getView to decide whether to bind the TextView; highlighting itself uses
		 * the fragment's highlightedCategory.
		 */
		private int highlightedPosition = 0;
		
		public MyAdapter(Context context, List<CategoryBean> list, int position){
			this.categories = list;
			this.highlightedPosition = position;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() { return categories.size(); }
		@Override
		public Object getItem(int position) { return categories.get(position); }
		@Override
		public long getItemId(int position) { return position; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.act_main_goods_menu_left_item_class, null);
				holder = new ViewHolder();
				if(this.highlightedPosition == 0)
					holder.textView = (TextView)convertView.findViewById(R.id.category_left_text_class);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A row is colored only when its position equals highlightedCategory; while any
			// category is highlighted, drawing the other rows also turns the "all" text black.
			if(highlightedCategory == position){
				holder.textView.setTextColor(-46592);
			}else{
				holder.textView.setTextColor(Color.BLACK);
				if(highlightedCategory!=-1){
					allClassText.setTextColor(Color.BLACK);
				}
			}
			
			holder.textView.setText(categories.get(position).getName());

			return convertView;
		}
		
		/**
		 * Writes the fragment's highlightedCategory rather than this adapter's field, so -1 clears
		 * every row's highlight.
		 */
		public void setHighlightedPosition(int position) { highlightedCategory = position; }
		
	    public class ViewHolder {
			public TextView textView;
		}
	}
	
}
