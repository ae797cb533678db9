/*
 * Shows a page of goods: an image banner that turns itself at the top, and under it a
 * pull-to-refresh list where each row has a live countdown and an add-to-cart button. loadBanners
 * and loadTaxList called with true ask the protocol object for fresh data. On success their
 * callbacks call them again with false, which parses the cached JSON into
 * topImageUrls/topDetailUrls or taxBeans and then redraws the banner or the list. Two Timers post
 * to Handlers on their own schedule: one moves the banner every five seconds, and one rewrites the
 * countdown text, every second, of each row holder that getView put in countdownHolders.
 * onCreateView starts both timers and onDestroyView cancels them. The cart button merges the item
 * into a JSON array kept in SharedPreferences under "cart_notax_json".
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.tax.TaxInfoAct;
import com.torsavel.bean.TaxBean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between the network callbacks, the two timer handlers, the pager
 * adapter and the list adapter, so changing one list changes what several parts see.
 */
public class MainTaxFragment extends MyFragment{
	private View rootView;
	private Context context;
	
	/**
	 * Made by startBannerTimer; onDestroyView cancels it and sets it to null.
	 */
	private Timer bannerTimer = null;
	private ViewPager tabPager;
	private LinearLayout tabIndicatorLayout;
	private ImageView[] tabIndicators;
	/**
	 * topImageUrls and topDetailUrls are parallel lists: entry i of each comes from the same array
	 * element in loadBanners, and a banner click looks up its detail URL by pager position.
	 */
	private List<String> topImageUrls = new ArrayList<String>();
	private List<String> topDetailUrls = new ArrayList<String>();
	/**
	 * The same list object is handed to BannerPagerAdapter, so showBanners refills it in place
	 * rather than replacing it.
	 */
	private List<View> topViews = new ArrayList<View>();
	private BannerPagerAdapter tabAdapter;
	private PullToRefreshListView taxList;
	private BaseAdapter listAdapter;
	/**
	 * Handed by reference to MyAdapter, so clearing or appending here changes the list contents
	 * once notifyDataSetChanged is called.
	 */
	private List<TaxBean> taxBeans = new ArrayList<TaxBean>();
	/**
	 * Holders of rows in the active state; the countdown handler updates only these.
	 */
	private List<MyAdapter.ViewHolder> countdownHolders = new ArrayList<MyAdapter.ViewHolder>();
	Timer countdownTimer = null;
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Kept for inflating rows, building ImageViews and creating intents.
		this.context = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.act_main_tax_fragment, container, false);
		// With the instance retained, the fields and their lists survive a configuration change,
		// which is why the lists are cleared below before reloading.
		setRetainInstance(true);
		topImageUrls.clear();
		topDetailUrls.clear();
		countdownHolders.clear();
		taxBeans.clear();
		pageNo = 1;
		initViews();
		// Passing false lets the banner use cached JSON if the protocol already holds some; the
		// list passes true and always requests page 1.
		loadBanners(false);
		loadTaxList(true);
		// The timers start only after initViews, because their handlers touch tabPager and the row
		// holders.
		startBannerTimer();
		startCountdownTimer();
		return rootView;
	}
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Stops the timers so no more ticks are posted once the views are gone; the next
		// onCreateView starts new ones.
		if(null != bannerTimer){
			bannerTimer.cancel();
			bannerTimer = null;
		}
		if(null != countdownTimer){
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
	public void initViews(){
		tabPager = (ViewPager) rootView.findViewById(R.id.tax_tabPager);
		tabIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.tax_tabiv);
		tabAdapter = new BannerPagerAdapter(topViews);
		tabPager.setAdapter(tabAdapter);
		tabPager.setOnPageChangeListener(new TabPageChangeListener());
		
		taxList = (PullToRefreshListView) rootView.findViewById(R.id.tax_list);
		// BOTH turns on pull-down (handled as a full reload) and pull-up (handled as load next
		// page).
		taxList.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new MyAdapter(taxBeans);
		taxList.setAdapter(listAdapter);
		taxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context,TaxInfoAct.class);
				// Click positions here are one higher than taxBeans indexes, so position 1 opens
				// taxBeans[0].
				intent.putExtra("current_tax_goods", (Serializable)taxBeans.get(position-1));
				MainTaxFragment.this.startActivity(intent);
			}
		});
		taxList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full reload: all data and registered countdown rows are dropped and the page
				// resets to 1. notifyDataSetChanged runs first so the list empties at once, before
				// the response arrives.
				topImageUrls.clear();
				topDetailUrls.clear();
				countdownHolders.clear();
				taxBeans.clear();
				listAdapter.notifyDataSetChanged();
				pageNo = 1;
				loadBanners(true);
				loadTaxList(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Existing taxBeans are kept and pageNo moves on, so the next page is appended.
				// The banner lists are cleared because loadBanners appends to them.
				topImageUrls.clear();
				topDetailUrls.clear();
				pageNo ++;
				loadBanners(true);
				loadTaxList(true);
			}
		});
	}
	/**
	 * Index of the selected banner. TabPageChangeListener sets it; the banner handler and
	 * showBanners read it.
	 */
	private int currentPage = 0;
	private void startBannerTimer(){
		bannerTimer = new Timer();
		// The first tick comes after 5000 ms and then every 5000 ms. The task runs on the timer's
		// own thread, so it only posts a message and the pager is moved by the handler.
		bannerTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				bannerHandler.sendEmptyMessage(0);
			}
		}, 5000,5000);
	}
	/**
	 * Moves to the next banner and wraps to the first after the last: with 3 banners, page 2 goes
	 * to 0 and page 1 goes to 2. It does nothing while there are no banners.
	 */
	private Handler bannerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(topViews.size() > 0){
				if(currentPage == topViews.size()-1){
					tabPager.setCurrentItem(0);
				}else{
					tabPager.setCurrentItem(currentPage+1);
				}
			}
		}
	};
	/**
	 * Page number sent with requestNotaxGoods; it starts at 1 and pull-up increments it.
	 */
	int pageNo  = 1;
	/**
	 * Returns the ImageView at once; the bitmap is set later in the loader callback, so the banner
	 * stays blank until the image arrives.
	 */
	private View createBannerImage(String topImageUrl){
		final ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().loadImage(topImageUrl, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				imageView.setImageBitmap(loadedImage);
			}
		});
		return imageView;
	}
	private void startCountdownTimer(){
		countdownTimer = new Timer();
		// Fixed-delay ticks, first after one second, then about once a second.
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownHandler.sendEmptyMessage(0);
			}
		}, 1000,1000);
	}
	/**
	 * For each registered row, time left is its stored end time minus the device clock in
	 * milliseconds. Only positive values update the text. Example: 90061000 ms left gives 90061
	 * seconds.
	 */
	Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			for(int j = 0;j<countdownHolders.size();j++){
				MyAdapter.ViewHolder tempHolder = (MyAdapter.ViewHolder) countdownHolders.get(j);
				long timeLeft = tempHolder.tax_item_endtime_long - System.currentTimeMillis();
				if(timeLeft > 0){
					long timeSeconds = timeLeft/1000;
					updateCountdown(tempHolder,timeSeconds--);
				}
			}
		}
	};
	/**
	 * Splits seconds into days, hours, minutes and seconds. Example: 90061 gives 90061/86400 = 1
	 * day, 3661/3600 = 1 hour, 90061%3600 = 61 so 61/60 = 1 minute, and 90061%60 = 1 second.
	 */
	private void updateCountdown(MyAdapter.ViewHolder holder,long second){
		long day = second/(3600*24);
		long hour = second%(3600*24)/3600;
		long minute = second%(3600)/60;
		long seconds = second%(60);
		holder.tax_item_endtime.setText("剩余 "+day+"天"+hour+"时"+minute+"分"+seconds+"秒");
	}
	/**
	 * Rebuilds every banner view from topImageUrls, notifies the adapter, then rebuilds one
	 * indicator dot per banner.
	 */
	private void showBanners(){
		topViews.clear();
		for(int i=0;i<topImageUrls.size();i++){
			View imageView = createBannerImage((String) topImageUrls.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked banner is found from the pager's current item, not the loop
					// index, and the click does nothing if there is no detail URL at that
					// position.
					int position = tabPager.getCurrentItem();
					if(position >= topDetailUrls.size()){
						return;
					}
					String url = (String) topDetailUrls.get(position);
					// optString gives "" for a missing key, so entries without a detail URL open
					// nothing.
					if( url != null && url.length() > 0){
						Intent intent = new Intent(getActivity(), WebViewAct.class);
						intent.putExtra("url", url);
						intent.putExtra("barname", "活动详情");
						MainTaxFragment.this.startActivity(intent);
					}
				}
			});
			topViews.add(imageView);
		}
		tabAdapter.notifyDataSetChanged();
		tabIndicatorLayout.removeAllViews();
		tabIndicators = new ImageView[topViews.size()];
		for (int i = 0; i < topViews.size(); i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.bottomMargin = 20;
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			tabIndicators[i] = imageView;
			// The first dot gets the selected drawable and the rest get the normal one;
			// onPageSelected changes them later.
			if (i == 0) {
				tabIndicators[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
			} else {
				tabIndicators[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
			}
			tabIndicatorLayout.addView(imageView);
		}
		// Restores the page that was selected before the rebuild.
		tabPager.setCurrentItem(currentPage);
	}
	/**
	 * With isRefresh true, or with no cached JSON, it requests the top list; on success the
	 * callback calls it again with false. On the cached path, a res_code other than 1 shows
	 * res_msg and nothing else changes. The URLs are appended, so callers clear both lists first.
	 */
	public void loadBanners(boolean isRefresh){
		if(!isRefresh && myApp.getProtocol().getTopNotaxJson() != null){
			JSONObject jsonObject = myApp.getProtocol().getTopNotaxJson();
			if(null == jsonObject){
				return ;
			}
			if(1 != jsonObject.optInt("res_code")){
				myApp.showToastInfo(jsonObject.optString("res_msg"));
			}else{
				try{
					// Throws if the array is missing; the catch below then only logs, and the
					// banners stay as they were.
					JSONArray activitys = jsonObject.getJSONArray("top_notax_array");
					for(int i=0;i<activitys.length();i++){
						JSONObject actJO = activitys.getJSONObject(i);
						topImageUrls.add(actJO.optString("notax_goods_image"));
						topDetailUrls.add(actJO.optString("notax_goods_detail"));
					}
					showBanners();
				}catch(JSONException jsonException){
					jsonException.printStackTrace();
				}
			}
		}else{
			myApp.getProtocol().requestTopNotax(context, true, null, new MyHttpCache.ResponseCallback() {
				@Override
				public boolean onResponse(boolean is_success) {
					if(is_success){
						loadBanners(false);
						return true;
					}
					return false;
				}
			});
		}
	}
	/**
	 * Works like loadBanners, but requests page pageNo and appends the parsed goods to taxBeans,
	 * so pull-up pages build up.
	 */
	public void loadTaxList(boolean isRefresh){
		if(!isRefresh && myApp.getProtocol().getNotaxGoodsJson() != null){
			JSONObject jsonObject = myApp.getProtocol().getNotaxGoodsJson();
			if(null == jsonObject){
				return ;
			}
			if(1 != jsonObject.optInt("res_code")){
				myApp.showToastInfo(jsonObject.optString("res_msg"));
			}else{
				try{
					Gson gson = new Gson();
					JSONArray taxArray = jsonObject.getJSONArray("notax_goods_array");
					for(int i=0;i<taxArray.length();i++){
						JSONObject taxJO = taxArray.getJSONObject(i);
						// Gson fills a TaxBean from the element's JSON text, matching keys to
						// field names.
						TaxBean temptaxBean = gson.fromJson(taxJO.toString(), TaxBean.class);
						taxBeans.add(temptaxBean);
					}
					listAdapter.notifyDataSetChanged();
				}catch(JSONException jsonException){
					jsonException.printStackTrace();
				}
			}
		}else{
			myApp.getProtocol().requestNotaxGoods(context, true, "", pageNo, new MyHttpCache.ResponseCallback() {
				@Override
				public boolean onResponse(boolean is_success) {
					// The refresh indicator is stopped before the success check, so it also stops
					// when the request fails.
					if(taxList.isRefreshing()){
						taxList.onRefreshComplete();
					}
					if(is_success){
						loadTaxList(false);
						return true;
					}
					return false;
				}
			});
		}
	}
	/**
	 * Marks the selected page's dot as selected and the others as normal, then records the page in
	 * currentPage for the auto-advance handler.
	 */
	private class TabPageChangeListener implements ViewPager.OnPageChangeListener{
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		}
		public void onPageSelected(int position) {
			for (int i = 0; i < tabIndicators.length; i++) {
				tabIndicators[position].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
				if (position != i) {
					tabIndicators[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
				}
			}
			currentPage = position;
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	/**
	 * Serves the views in the shared list. instantiateItem adds the view for a position to the
	 * pager and returns that view as its key, and isViewFromObject matches keys by identity.
	 */
	public class BannerPagerAdapter extends PagerAdapter{
		private List<View> views;
		public BannerPagerAdapter(List<View> views){
			super();
			this.views = views;
		}
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){		
			((ViewPager) container).removeView(views.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
		@Override
		public void finishUpdate(ViewGroup arg0) {
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public void startUpdate(ViewGroup arg0) {
		}
	}
	@SuppressWarnings("static-access")
	public class MyAdapter extends BaseAdapter {
		List<TaxBean> taxBeans;
		AlertDialog dialog = null;
		public MyAdapter(List<TaxBean> taxBeans) {
			this.taxBeans = taxBeans;
		}
		@Override
		public int getCount() {
			return taxBeans.size();
		}
		@Override
		public Object getItem(int index) {
			System.out.println();
			return taxBeans.get(index);
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		ViewHolder holder = null;
		@Override
		public View getView(final int position, View contentView, ViewGroup arg2) {
			// A new row is inflated and its child views are looked up once and stored in the tag;
			// a recycled row gets its holder back from the tag.
			if (null == contentView) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				contentView = layoutInflater.inflate(R.layout.act_main_tax_listitem, null);
				holder.tax_item_image = (ImageView) contentView.findViewById(R.id.tax_item_image);
				holder.tax_item_endtime = (TextView) contentView.findViewById(R.id.tax_item_endtime);
				holder.tax_item_name = (TextView) contentView.findViewById(R.id.tax_item_name);
				holder.tax_item_desc = (TextView) contentView.findViewById(R.id.tax_item_desc);
				holder.tax_item_price = (TextView) contentView.findViewById(R.id.tax_item_price);
				holder.tax_item_pricepast = (TextView) contentView.findViewById(R.id.tax_item_pricepast);
				holder.tax_item_postage = (TextView) contentView.findViewById(R.id.tax_item_postage);
				// Draws the original price struck through.
				holder.tax_item_pricepast.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tax_item_frame_statue = (ImageView) contentView.findViewById(R.id.tax_item_frame_statue);
				holder.tax_item_frame_name = (TextView) contentView.findViewById(R.id.tax_item_frame_name);
				holder.tax_item_flag = (ImageView) contentView.findViewById(R.id.tax_item_flag);
				holder.tax_item_limit = (TextView) contentView.findViewById(R.id.tax_item_limit);
				holder.tax_item_add_cart = (ImageView) contentView.findViewById(R.id.tax_item_add_cart);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			if(taxBeans.size() > 0){
				final ViewHolder holder = MyAdapter.this.holder;
				// "0.##" prints up to two decimals with no trailing zeros: 12.50 shows as "12.5"
				// and 12.00 as "12".
				DecimalFormat df = new DecimalFormat("0.##");
				final TaxBean taxBean = taxBeans.get(position);
				// Rows are recycled, so the overlay and cart button are first hidden and each
				// state shows only what it needs.
				holder.tax_item_frame_statue.setVisibility(View.GONE);
				holder.tax_item_frame_name.setVisibility(View.GONE);
				holder.tax_item_add_cart.setVisibility(View.GONE);
				// Sold out is checked first, so an item with no stock shows as sold out even
				// before its end time.
				if(taxBean.getGoods_remain_count() == 0){
					holder.tax_item_frame_statue.setVisibility(View.VISIBLE);
					holder.tax_item_frame_name.setVisibility(View.VISIBLE);
					holder.tax_item_frame_name.setText("已抢光");
					String imageUrl = (String) taxBean.getGoods_image().get(0);
					// The placeholder is set before the async load so a recycled row does not keep
					// the previous item's picture meanwhile.
					holder.tax_item_image.setImageResource(R.drawable.icon_no_image);
					ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							holder.tax_item_image.setImageBitmap(loadedImage);
						}
					});
					String goods_country = taxBean.getGoods_country();
					holder.tax_item_flag.setImageResource(R.drawable.icon_no_image);
					ImageLoader.getInstance().loadImage(goods_country, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							holder.tax_item_flag.setImageBitmap(loadedImage);
						}
					});
					holder.tax_item_endtime.setText("商品已抢光");
					holder.tax_item_name.setText(taxBean.getGoods_title());
					holder.tax_item_desc.setText(taxBean.getGoods_desc());
					holder.tax_item_price.setText("¥"+df.format(taxBean.getGoods_money()));
					holder.tax_item_pricepast.setText("¥"+df.format(taxBean.getGoods_money_with_tax()));
					holder.tax_item_postage.setText("运费:¥"+taxBean.getGoods_postage());
					holder.tax_item_limit.setText("[限购"+taxBean.getGoods_limit()+"件,已售"+taxBean.getGoods_sold_count()+"件]");
					// A zero end time and removal from countdownHolders stop the timer from
					// rewriting this recycled row's text.
					holder.tax_item_endtime_long = 0;
					if(countdownHolders.contains(holder)){
						countdownHolders.remove(holder);
					}
				}else if(taxBean.getGoods_over_time() - taxBean.getSystem_time() <= 0){
					holder.tax_item_frame_statue.setVisibility(View.VISIBLE);
					holder.tax_item_frame_name.setVisibility(View.VISIBLE);
					holder.tax_item_frame_name.setText("已结束");
					String imageUrl = (String) taxBean.getGoods_image().get(0);
					holder.tax_item_image.setImageResource(R.drawable.icon_no_image);
					ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							holder.tax_item_image.setImageBitmap(loadedImage);
						}
					});
					String goods_country = taxBean.getGoods_country();
					holder.tax_item_flag.setImageResource(R.drawable.icon_no_image);
					ImageLoader.getInstance().loadImage(goods_country, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							holder.tax_item_flag.setImageBitmap(loadedImage);
						}
					});
					holder.tax_item_endtime.setText("活动已结束");
					holder.tax_item_name.setText(taxBean.getGoods_title());
					holder.tax_item_desc.setText(taxBean.getGoods_desc());
					holder.tax_item_price.setText("¥"+df.format(taxBean.getGoods_money()));
					holder.tax_item_pricepast.setText("¥"+df.format(taxBean.getGoods_money_with_tax()));
					holder.tax_item_postage.setText("运费:¥"+taxBean.getGoods_postage());
					holder.tax_item_limit.setText("[限购"+taxBean.getGoods_limit()+"件,已售"+taxBean.getGoods_sold_count()+"件]");
					holder.tax_item_endtime_long = 0;
					if(countdownHolders.contains(holder)){
						countdownHolders.remove(holder);
					}
				}else{
					String imageUrl = (String) taxBean.getGoods_image().get(0);
					holder.tax_item_image.setImageResource(R.drawable.icon_no_image);
					ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							holder.tax_item_image.setImageBitmap(loadedImage);
						}
					});
					String goods_country = taxBean.getGoods_country();
					holder.tax_item_flag.setImageResource(R.drawable.icon_no_image);
					ImageLoader.getInstance().loadImage(goods_country, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							holder.tax_item_flag.setImageBitmap(loadedImage);
						}
					});
					// The countdown handler reads this end time on every tick.
					holder.tax_item_endtime_long = taxBean.getGoods_over_time();
					holder.tax_item_name.setText(taxBean.getGoods_title());
					holder.tax_item_desc.setText(taxBean.getGoods_desc());
					holder.tax_item_price.setText("¥"+df.format(taxBean.getGoods_money()));
					holder.tax_item_pricepast.setText("¥"+df.format(taxBean.getGoods_money_with_tax()));
					holder.tax_item_postage.setText("运费:¥"+taxBean.getGoods_postage());
					holder.tax_item_limit.setText("[限购"+taxBean.getGoods_limit()+"件,已售"+taxBean.getGoods_sold_count()+"件]");
					holder.tax_item_add_cart.setVisibility(View.VISIBLE);
					// Reads the stored cart array ("[]" if none) and copies every entry whose
					// goods_id differs. It keeps the matching entry as the one to update, so the
					// item ends up once, at the end of the array.
					holder.tax_item_add_cart.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try{
								String oldValue = myApp.getPreferences().getString("cart_notax_json", "[]");
								JSONArray goodsArray = new JSONArray("[]");
								JSONArray oldArray = new JSONArray(oldValue);
								
								JSONObject goods = new JSONObject();
								JSONObject tempgoods = null;
								for(int i=0;i<oldArray.length();i++){
									tempgoods = oldArray.getJSONObject(i);
									if(!(tempgoods.optString("goods_id").equals(taxBean.getGoods_id()))){
										goodsArray.put(tempgoods);
									}else{
										goods = tempgoods;
									}
								}
								
								// Current values overwrite the stored fields; cart_buy_cnt is kept
								// from the old entry.
								goods.put("goods_id", taxBean.getGoods_id());
								goods.put("goods_title", taxBean.getGoods_title());
								goods.put("goods_limit", taxBean.getGoods_limit());
								goods.put("goods_image", taxBean.getGoods_image().get(0));
								goods.put("goods_money", taxBean.getGoods_money_with_tax());
								goods.put("goods_money_discount", taxBean.getGoods_money());
								goods.put("goods_over_time", taxBean.getGoods_over_time());
								goods.put("goods_remain_count", taxBean.getGoods_remain_count());
								goods.put("goods_postage", taxBean.getGoods_postage());
								goods.put("cart_type", "免税");
								goods.put("check_status", "true");
								
								dialog = new AlertDialog.Builder(context).create();
								dialog.setMessage("商品放入购物袋成功");
								/**
								 * 购物袋中存在当前数据数量 + 点击添加数量1
								 */
								int cart_buy_cnt = 1;
								if(taxBean.getGoods_limit() > 0 && cart_buy_cnt > taxBean.getGoods_limit()){
									dialog.setMessage("商品数量已达到最大限购数量!");
									cart_buy_cnt = taxBean.getGoods_limit();
								}
								// Old count plus the one being added. Example: limit 3 and stored
								// count 2 gives 3, which is allowed.
								cart_buy_cnt = goods.optInt("cart_buy_cnt") + cart_buy_cnt;
								
								/**
								 * 购物袋中存在当前数据数量 +实际添加数量如果比限购数量多,说明已经或者即将超出限购数量
								 */
								if(cart_buy_cnt > goods.optInt("goods_limit") && goods.optInt("goods_limit") > 0){
									cart_buy_cnt = goods.optInt("goods_limit") - goods.optInt("cart_buy_cnt");
									dialog.setMessage("受限于商品限购数量,实际放入购物袋"+cart_buy_cnt+"件");
									cart_buy_cnt = cart_buy_cnt + goods.optInt("cart_buy_cnt");
								}
								
								goods.put("cart_buy_cnt", cart_buy_cnt);
								
								goodsArray.put(goods);
								SharedPreferences.Editor editor = myApp.getPreferences().edit();
								editor.putString("cart_notax_json", goodsArray.toString());
								// commit writes the preferences synchronously before the dialog is
								// shown.
								editor.commit();
								dialog.show();
								// A separate thread waits about one second and then dismisses the
								// dialog.
								new Thread(){
									@Override
									public void run(){
										try {
											sleep(1000);
											dialog.dismiss();
										} catch (Exception e) {
										}
									}
								}.start();;
							}catch (Exception e) {
								myApp.showToastInfo("更新购物袋信息失败 "+e.getMessage());
							}
							
						}
					});
					// Registers this row so its countdown text is refreshed every second.
					countdownHolders.add(holder);
				}
			}
			return contentView;
		}
		public class ViewHolder {
			public ImageView tax_item_image;
			public TextView tax_item_endtime;
			public TextView tax_item_name;
			public TextView tax_item_desc;
			public TextView tax_item_price;
			public TextView tax_item_pricepast;
			public TextView tax_item_postage;
			public ImageView tax_item_frame_statue;
			public TextView tax_item_frame_name;
			public ImageView tax_item_flag;
			public TextView tax_item_limit;
			public ImageView tax_item_add_cart;
			/**
			 * End time in milliseconds for active rows; sold-out and ended rows set it to 0.
			 */
			public long tax_item_endtime_long;
		}
	}
}
