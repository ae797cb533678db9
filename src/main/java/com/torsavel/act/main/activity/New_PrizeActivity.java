/*
 * Shows the signed-in user's prize records, either as a paged pull-to-refresh list or as a web
 * page, chosen by two radio tabs. Each list load goes through refreshData, which asks the protocol
 * layer for a network fetch and, on success, calls itself again to read the cached JSON and parse
 * it into PrizeBean rows. setListData then puts those rows into the list that MyListAdapter draws.
 * Each row's buttons start the address, receipt, show-order or share flows. Their results come
 * back through onActivityResult or sharePrizeHandler, and both reload page 1.
 */
package com.torsavel.act.main.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.AppTools;
import com.torsavel.DialogGetter;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache.ResultListener;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.ChooseAddressWayBean;
import com.torsavel.bean.PrizeBean;
import com.torsavel.bean.PrizeShareBean;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for checked changes on both tab radio buttons so one handler can switch between the
 * native list and the web page.
 */
public class New_PrizeActivity extends MyActivity implements CompoundButton.OnCheckedChangeListener{

	PullToRefreshListView listView;
	MyListAdapter listAdapter;
	BitmapUtils bitmapUtils;

	/**
	 * Goods id of the row whose confirm-address button was last tapped; stays -1 until one is
	 * tapped.
	 */
	int goods_pos = -1;
	/**
	 * Stage of that same row, kept beside goods_pos and sent as a string extra.
	 */
	long goods_stage_pos = -1;
	String userID;
	/**
	 * The share dialog currently open, if any; the share-result handler dismisses it.
	 */
	ShareWXAct shareAct;
	// 分页
	int page = 1;
	/**
	 * Holds the activity itself so that inner classes and async callbacks can reach a Context.
	 */
	private Context context = this;
	/**
	 * Backing rows for the adapter. On page 1 setListData replaces this object, so the adapter
	 * must be handed the new reference each time.
	 */
	private List<PrizeBean> prizeBeanList = new ArrayList<PrizeBean>();
	private boolean isShowTab = true;
	/**
	 * Being static, this can be reached without a reference to this activity. Each onCreate
	 * replaces it with a handler bound to the newest instance.
	 */
	public static Handler sharePrizeHandler;
	/**
	 * Goods id and stage of the prize last sent to the share dialog; they are read when a
	 * completed share has to be confirmed to the server.
	 */
	private String shareGoodsId;
	private String shareGoodsStage;
	private RadioGroup prize_record_radioGroup;
	private RadioButton prize_record_radioBut;
	private RadioButton prize_circle_radioBut;
	private WebView prize_web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userID = getIntent().getStringExtra("current_user_id");
		// A missing or empty user id closes the screen before any layout or request. Every later
		// request sends userID, so none can run without it.
		if (userID == null || "".equals(userID)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_prize_new);
		// Image loader for the row pictures. Disk caching is off, and the same placeholder is
		// shown while loading and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		initBarView();
		prize_record_radioGroup = (RadioGroup) findViewById(R.id.prize_record_radioGroup);
		// When the tab bar is hidden, initTab is skipped, so the list and web view are not set up
		// either.
		if(isShowTab){
			initTab();
		}else{
			prize_record_radioGroup.setVisibility(View.GONE);
		}
		// Handles share outcomes by message code. The first three codes only dismiss the share
		// dialog and log the outcome. Code 2416 also tells the server the share went through, but
		// only when a goods id and stage were saved by showShareDialog.
		sharePrizeHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 2407:
						//避免分享结果关闭弹框报错
						if(shareAct!=null && shareAct.isShowing()){
							shareAct.dismiss();
						}
						Log.e("分享结果", "邀请好友页面微信分享拒绝");
						break;
					case 2408:
						if(shareAct!=null && shareAct.isShowing()){
							shareAct.dismiss();
						}
						Log.e("分享结果", "邀请好友页面微信分享取消");
						break;
					case 2409:
						if(shareAct!=null && shareAct.isShowing()){
							shareAct.dismiss();
						}
						Log.e("分享结果", "邀请好友页面微信分享失败");
						break;
					case 2416:
						if(shareAct!=null && shareAct.isShowing()){
							shareAct.dismiss();
						}
						// Both ids must be non-empty, because requestShareStatus sends them as-is
						// to the server.
						if(null!=shareGoodsId && !"".equals(shareGoodsId)
								&& null!=shareGoodsStage && !"".equals(shareGoodsStage)){
							requestShareStatus(shareGoodsId,shareGoodsStage);
						}
					    break;
		            default:
		            	break;
				}
			}
		};
		// The first load runs after the handler exists, so a share result that arrives during
		// loading still has a handler to reach.
		refreshData(true, "yg_win_record", "isAll",page);
	}
	
	private void initTab(){
		prize_record_radioBut = (RadioButton) findViewById(R.id.prize_record_radioBut);
		prize_circle_radioBut = (RadioButton) findViewById(R.id.prize_circle_radioBut);
		prize_record_radioBut.setOnCheckedChangeListener(this);
		prize_circle_radioBut.setOnCheckedChangeListener(this);
		// The web view is set up before the list because both tabs' views must exist before the
		// first checked-change event toggles their visibility.
		initWebView();
		initListView();
	}
	
	
	/**
	 * Sets up the web tab with JavaScript and DOM storage, keeps links on the circle hosts inside
	 * the view, and exposes WebInvivate to page scripts as "android".
	 */
	private void initWebView() {
		prize_web = (WebView) findViewById(R.id.prize_web);
		prize_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认缩放模式
		prize_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //缓存模式
		prize_web.getSettings().setDisplayZoomControls(false);
		prize_web.getSettings().setSupportZoom(true);//是否可以缩放
		prize_web.getSettings().setLoadsImagesAutomatically(true);//是否加载图像
		WebSettings ws = prize_web.getSettings();
		ws.setUseWideViewPort(true);
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);

		// html5.0 web 端存储缓存
		ws.setGeolocationEnabled(true);// 启用地理定位
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");// 设置定位的数据库路径
		ws.setDomStorageEnabled(true);// 启用DOM storage API
		// Links whose host is not one of the circle hosts go to an external app through
		// ACTION_VIEW. If no app can open them, the error is only logged, and returning true stops
		// the web view from loading them.
		prize_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!isCircleHost(url)) {
					// 其他站点交给系统浏览器打开
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				// 在当前WebView中加载
				prize_web.loadUrl(url);
				return false;
			}
		});
		prize_web.addJavascriptInterface(new WebInvivate(), "android");
	}

	/**
	 * A URL counts as internal only if its host matches, ignoring case, the host of
	 * CIRCLE_RECORDS_WIN or of HOST_WX. A null URL, or one with no host, is treated as external.
	 */
	private boolean isCircleHost(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(GlobalConfig.CIRCLE_RECORDS_WIN).getHost())
				|| host.equalsIgnoreCase(Uri.parse(GlobalConfig.HOST_WX).getHost());
	}
	
	class WebInvivate {
		@JavascriptInterface
		public void circleGoodsInfo(String url){
			// Opens the goods page URL passed by the script in WebViewVideoAct with a fixed title,
			// then closes this screen, so going back skips the prize records.
			Intent intent = new Intent(New_PrizeActivity.this,WebViewVideoAct.class);
			intent.putExtra("url", url);
			intent.putExtra("barname2", "商品详情");
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Sets up the pull-to-refresh list. Pull-down reloads page 1 and pull-up loads the next page,
	 * both through refreshData.
	 */
	private void initListView(){
		listView = (PullToRefreshListView) findViewById(R.id.newPrizeActivity_listView);
		listView.setMode(Mode.BOTH);
		// The empty-state view shows a no-prize picture, a prompt and the app's liked-goods list.
		// It has to be added to the list's parent before setEmptyView can display it.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(this,"record");
		emptyView.setData(R.drawable.nodata_prize_log,
				new String[] { "幸运女神暂未光顾，继续加油哦！", "立即夺宝" },
				myApp.getLike_goods_list(), null, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		// Both pull directions share the one page counter. A failed request steps it back, in
		// refreshData's callback.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Old rows are cleared and redrawn at once, so the list is empty while page 1
				// loads again.
				prizeBeanList.clear();
				listAdapter.notifyDataSetChanged();
				page =1;
				refreshData(true, "yg_win_record", "isAll", page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Moves to the next page before the request. For example, a pull-up on page 2 asks
				// for page 3, and if that fails the counter goes back to 2.
				page = page + 1;
				refreshData(true, "yg_win_record", "isAll", page);
			}
		});
		// The constructor and setList both get the same list here; later setListData calls go
		// through setList.
		listAdapter = new MyListAdapter(context, prizeBeanList);
		listAdapter.setList(prizeBeanList);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Only the newly checked button acts, since the one being unchecked fires with isChecked
	 * false. The record tab reloads page 1, and the circle tab writes the login cookie and then
	 * loads the web page.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.prize_record_radioBut:
				listView.setVisibility(View.VISIBLE);
				prize_web.setVisibility(View.GONE);
				page = 1;
				refreshData(true, "yg_win_record", "isAll",page);
				break;
			case R.id.prize_circle_radioBut:
				listView.setVisibility(View.GONE);
				prize_web.setVisibility(View.VISIBLE);
				// The cookie has to be set before loadUrl so the first page request already
				// carries the login token.
				syncCookie(this);
				prize_web.loadUrl(GlobalConfig.CIRCLE_RECORDS_WIN);
				Log.e("url",GlobalConfig.CIRCLE_RECORDS_WIN);
				break;
			} 
		}
	}
	/**
	 * Writes the WeChat login token as a loginToken cookie for HOST_WX and returns true only if a
	 * cookie can then be read back for that URL.
	 */
	public boolean syncCookie(Context mContext) {
        String loginToken = myApp.getProtocol().fetchWXLoginToken(this);
        // Below API 20 the CookieSyncManager instance must exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)  
        {  
            CookieSyncManager.createInstance(mContext);  
        }  
        CookieManager cookieManager = CookieManager.getInstance();  
        cookieManager.setCookie(GlobalConfig.HOST_WX, "loginToken="+loginToken);  
        String newCookie = cookieManager.getCookie(GlobalConfig.HOST_WX);
        if (TextUtils.isEmpty(newCookie))  
        {
            return false;  
        }  
        return true;  
    }
	/**
	 * Request code 110 comes from the address screens. RESULT_OK reloads page 1, and any other
	 * result only redraws, which also puts a fresh click listener on a confirm button that had
	 * been disabled. Codes 10011 (show-order editor), 10012 and 10013 (screenshot upload) reload
	 * page 1 whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch first checks listAdapter, since the adapter exists only when the list tab
		// was set up.
		if ( resultCode == RESULT_OK&& requestCode == 110) {
			if (listAdapter != null) {
				page = 1;
				refreshData(true, "yg_win_record", "isAll",page);
			}
		}else if(requestCode == 110){
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}else if(requestCode == 10011){
			if (listAdapter != null) {
				page = 1;
				refreshData(true, "yg_win_record", "isAll",page);
			}
		}else if(requestCode == 10012){
			if (listAdapter != null) {
				page = 1;
				refreshData(true, "yg_win_record", "isAll",page);
			}
		}else if(requestCode == 10013){
			if (listAdapter != null) {
				page = 1;
				System.out.println("当前page==="+page);
				refreshData(true, "yg_win_record", "isAll",page);
			}
		}
}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initBarView(){
		((TextView) findViewById(R.id.actionbar_tv_name))
		.setText("中奖记录");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Loads one page of records in two steps. With update true, or when nothing is cached, it
	 * shows progress and requests the page. On success it calls itself with update false, and that
	 * call parses the cached JSON into rows and passes them to setListData.
	 */
	private void refreshData(final boolean update, final String status, final String sub_status, final int page){
		// 先从缓存中读取
		if ((!update) && (myApp.getProtocol().fetchPrizeInfo() != null)) {
			// Rows come from the JSON array string under "yg_win_record_isAll" when res_code is 1.
			// Any other code shows res_msg as a toast.
			JSONObject rootJson = myApp.getProtocol().fetchPrizeInfo();
			List<PrizeBean> ygRecordList = new ArrayList<>();
			if(rootJson == null){
				return;
			}
			if(1 == rootJson.optInt("res_code")){
				try {
					JSONArray jsonString = new JSONArray(rootJson.optString("yg_win_record_isAll"));
					// fastjson maps the plain fields. The address and bank_info fields are then
					// read per index from the org.json array, which has the same order as the
					// parsed list.
					List<PrizeBean> prizeBeanList = JSON.parseArray(jsonString.toString(), PrizeBean.class);
					// 先解析列表其他数据，再单独解析address
					for(int i = 0 ; i < prizeBeanList.size() ; i++){
						PrizeBean prizeBean = prizeBeanList.get(i);
						// getString throws if a row has no "address" or "bank_info" key. The catch
						// below then drops the whole page, and setListData is not called.
						String   address = jsonString.getJSONObject(i).getString("address");
						// An empty address still gets a blank AddressBean, so getView can read
						// getAddressO without a null check.
						AddressBean prizeaddress = new AddressBean();
						if(!address.equals("") && address !=null){
							JSONObject addressJson = new JSONObject(address);
							//区域
							prizeaddress.setArea(addressJson.optString("area"));
							prizeaddress.setCity(addressJson.optString("city"));
							//支付宝账号
							prizeaddress.setAplipay(addressJson.optString("zfbAccount"));
							//收货人
							prizeaddress.setName(addressJson.optString("consignee"));
							//手机
							prizeaddress.setPhone(addressJson.optString("mobile"));
							//省
							prizeaddress.setProvince(addressJson.optString("province"));
							//街道
							prizeaddress.setDetail(addressJson.optString("street"));
							// Maps the server keys to bean fields, for example zfbAccount to the
							// Alipay account and consignee to the name. optString yields an empty
							// string for a missing key.
							prizeaddress.setAgreeRecharge(addressJson.optString("agreeRecharge"));
							prizeaddress.setZfbName(addressJson.optString("zfbName"));
							prizeaddress.setRechargeSn(addressJson.optString("rechargeSn"));
							prizeBean.setAddressO(prizeaddress);
						}else{
							prizeBean.setAddressO(prizeaddress);
						}
						String bank = jsonString.getJSONObject(i).getString("bank_info");
						// The bank_info string is parsed as its own JSON object into the card
						// holder, bank and card number that getView shows for send type 4.
						UserBankBean userBankBean = JSON.parseObject(bank, UserBankBean.class);
						prizeBean.setUserBankBean(userBankBean);
					}
					setListData(prizeBeanList);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// A non-1 res_code leaves the list as it was and only shows the server message.
				myApp.showToastInfo(rootJson.optString("res_msg"));
			}
		} else {
			// The page parameter hides the field of the same name, so the request uses the page
			// value captured at call time.
			showProgressDialog();
			myApp.getProtocol().requestPrizeInfo(context, update, "", userID, status, sub_status, page, new ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// Progress and any running pull gesture end on both success and failure, so
					// the refresh header never stays open.
					hideProgressDialog();
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					if (isSucc) {
						// The page value is passed on unchanged, but setListData reads the page
						// field, which matches it unless another load changed the field meanwhile.
						refreshData(false, status, sub_status, page);
						return true;
					} else {
						// Undoes the pull-up increment when a later page fails, so the next pull
						// asks for the same page again. Page 1 is never decremented.
						if (page > 1) {
							New_PrizeActivity.this.page = page - 1;
						}
						return false;
					}
				}

			});
		}
	}

	/**
	 * Page 1 replaces all rows, and later pages append to them. A later page with fewer than 10
	 * rows also shows a "no more data" toast, but its rows are still added.
	 */
	private void setListData(List<PrizeBean> ygRecordList) {
		if (page==1) {
			prizeBeanList.clear();
			// A new list object is made here, so setList below is needed, or the adapter would
			// keep drawing the old one.
			prizeBeanList = new ArrayList<PrizeBean>();
		}else{
			if(ygRecordList.size() < 10 ){
				Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
		for (int i = 0; i < ygRecordList.size(); i++) {
			prizeBeanList.add(ygRecordList.get(i));
		}

		// With no rows, pull gestures are turned off in both directions, which also removes
		// pull-down refresh until rows exist again.
		if (prizeBeanList.size() == 0) {
			listView.setMode(Mode.DISABLED);
		} else {
			listView.setMode(Mode.BOTH);
		}
		listAdapter.setList(prizeBeanList);
		listAdapter.notifyDataSetChanged();
	}
	/**
	 * Draws one prize record per row: goods details, the address or payout text, the share button
	 * and the status-driven bottom button. Rows reuse views through ViewHolder.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private List<PrizeBean> prizeList;

		public MyListAdapter(Context mContext, List<PrizeBean> prizeList) {
			this.mContext = mContext;
			this.prizeList = prizeList;
		}

		@Override
		public int getCount() {
			return prizeList.size();
		}

		@Override
		public Object getItem(int position) {
			return prizeList.get(position);
		}
		/**
		 * setListData calls this because it can replace the list object; it has to be followed by
		 * notifyDataSetChanged.
		 */
		public void setList(List<PrizeBean> prizeBeanList) {
			prizeList = prizeBeanList;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Caches the row's child views on the row through setTag, so recycled rows skip
		 * findViewById.
		 */
		private class ViewHolder {
			private ImageView imageView;
			private ImageView imageView_area;
			private LinearLayout addressLayout;
			private TextView addressText;
			
			private TextView nameText;
			private TextView stageText;
			private TextView allCntText;
			private TextView numberText;
			private TextView participateCntText;
			private TextView timeText;
			private TextView bottomInfoText;
			private TextView bottomButText;
			private TextView shareButText;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view with no tag is inflated again, because every binding below reads
			// from the holder.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_prize_new_listitem, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_image);
				holder.imageView_area = (ImageView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_image_area);
				holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.newPrizeActivity_listViewItem_topAddress);
				holder.addressText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_topAddressValue);
				
				holder.nameText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_name);
				holder.stageText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_stage);
				holder.allCntText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_allCnt);
				holder.numberText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_number);
				holder.participateCntText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_participateCnt);
				holder.timeText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_time);
				holder.bottomInfoText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_bottomInfo);
				holder.bottomButText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut);
				holder.shareButText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_shareBut);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getItem reads prizeList, the list last passed to setList, not the activity's field
			// directly.
			final PrizeBean prizeBean = (PrizeBean) getItem(position);
			final AddressBean addressBean = prizeBean.getAddressO();
			UserBankBean bankBean = prizeBean.getUserBankBean();
			holder.nameText.setText(prizeBean.getGoods_title());
			holder.allCntText.setText("总需："+prizeBean.getGoods_total()+"人次");
			holder.stageText.setText("期号："+prizeBean.getGoods_stage());
			// The lucky number and the joined count are wrapped in HTML font tags so only the
			// number shows in red.
			holder.numberText.setText(Html.fromHtml("幸运号码 ：<font color=\"#dd2726\">"
            		+ prizeBean.getGoods_announce_num() + "</font>"));
			holder.participateCntText.setText(Html.fromHtml("本期参与：<font color=\"#dd2726\">"+prizeBean.getUser_buy() + "</font>人次"));
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
			// The announce time is read as epoch milliseconds and formatted with a fixed pattern
			// in the China locale.
			holder.timeText.setText("揭晓时间："+sf.format(new Date(prizeBean.getGoods_announce_time())));
			// Logistics shows company plus tracking number only when a company is present;
			// otherwise it shows "none yet".
			if (prizeBean.getCompany() != null && !"".equals(prizeBean.getCompany())) {
				holder.bottomInfoText.setText("物流信息："+prizeBean.getCompany()+prizeBean.getExpress_no());
			}else{
				holder.bottomInfoText.setText("物流信息：暂无");
			}
			//地址部分显示
			if(prizeBean.getGoods_post_status() == 0){
				// Post status 0 means no address has been confirmed yet, so no payout or address
				// text is shown.
				holder.addressText.setText("尚未确认收货地址");
			}else{
				//兑换类型中要去送货方式
				if (addressBean != null && !"".equals(addressBean)
						&& prizeBean.getSend_type() != null && !"null".equals(prizeBean.getSend_type())) {
					// A real send type picks the text. Type 1 is home delivery, with a recharge
					// number instead for goods type 6; type 2 is coin exchange; type 3 is an
					// Alipay account; type 4 is a bank card. Any other value shows the
					// unconfirmed-address text.
					switch (prizeList.get(position).getSend_type()) {
					case "1":
						//送货上门
						if(addressBean!=null && prizeBean.getGoods_type().equals("6")){
							//话费卡显示充值账号
							holder.addressText.setText("手机卡充值号码："+addressBean.getPhone());
						}else{
							// Line one is the name and phone separated by tabs, and line two is
							// province, city, area and street run together.
							holder.addressText.setText(addressBean.getName() + "\t\t" + addressBean.getPhone() + "\n"
													  +addressBean.getProvince() + addressBean.getCity()
													  + addressBean.getArea() + addressBean.getDetail());
						}
						
						break;
					case "2":
						//兑换夺宝币
						holder.addressText.setText("兑换夺宝币");
						if(addressBean!=null && !"".equals(addressBean)){
							// agreeRecharge "2" means the exchange was accepted, so the logistics
							// line is replaced with the recharge transaction number.
							if(addressBean.getAgreeRecharge().equals("2")){
								//同意兑换
								holder.bottomInfoText.setText("充值交易号："+addressBean.getRechargeSn());
							}
						}
						break;
						
					case "3":
						//支付宝
						holder.addressText.setText("支付宝账号：" + addressBean.getAlipay());
						break;
					case "4":
						//银行卡
						//是否切换过渠道
						if(bankBean!=null && !"".equals(bankBean)){
							// The card number is formatted by AppTools.bankStyle before display.
							// With no bank bean, the text left from the last use of this recycled
							// row remains.
							String bankNo = AppTools.bankStyle(bankBean.getCardNo());
							holder.addressText.setText("持卡人："+bankBean.getRealName() +
							                           "\n开户行："+bankBean.getBankName()+
							                           "\n卡    号："+bankNo);
						}
						
						break;
					default:
						holder.addressText.setText("尚未确认收货地址");
						break;
					}
					//自主兑换
				}else{
					// With no send type, agreeRecharge alone decides. A value of "2" means coin
					// exchange. Otherwise goods type 4 shows the Alipay account, agreeRecharge "1"
					// with goods types 5, 6 or 7 shows Alipay, and any other case shows the
					// phone-card number for type 6 or the full delivery address.
					if (prizeBean.getAddressO().getAgreeRecharge().equals("2")) {
						//同意兑换
						holder.addressText.setText("兑换夺宝币");
						if(addressBean!=null && !"".equals(addressBean)){
							if(addressBean.getAgreeRecharge().equals("2")){
								//同意兑换
								holder.bottomInfoText.setText("充值交易号："+addressBean.getRechargeSn());
							}
						}
					}else {
						// getAgreeRecharge is called on the line above before this null check, so
						// a missing AddressO would already have failed there. AddressO is never
						// null for rows built by refreshData.
						if (prizeBean.getAddressO() != null && prizeBean.getGoods_type().equals("4")) {
							holder.addressText.setText("支付宝充值号码：" + prizeBean.getAddressO().getAlipay());
						} else {
							if (prizeBean.getAddressO() != null && prizeBean.getAddressO().getAgreeRecharge() != null && !prizeBean.getAddressO().getAgreeRecharge().equals("")
									&& prizeBean.getAddressO().getAgreeRecharge().equals("1")) {
										
								if (prizeBean.getGoods_type().equals("5") || prizeBean.getGoods_type().equals("6") || prizeBean.getGoods_type().equals("7")) {
									holder.addressText.setText("支付宝充值号码：" + prizeBean.getAddressO().getAlipay());
								}
							} else {
									
								if (prizeBean.getAddress() != null && prizeBean.getGoods_type().equals("6")) {
									holder.addressText.setText("话费卡充值号码：" + prizeBean.getAddressO().getPhone());
								} else {
									// Same two-line layout as the home-delivery case, read through
									// prizeList by position.
									holder.addressText.setText(prizeList.get(position).getAddressO().getName() + "\t\t"
											+ prizeList.get(position).getAddressO().getPhone() + "\n"
											+ prizeList.get(position).getAddressO().getProvince() + prizeList.get(position).getAddressO().getCity()
											+ prizeList.get(position).getAddressO().getArea() + prizeList.get(position).getAddressO().getDetail());
								}
							}
						}
					}
				}
			}
			// Only the first goods image is shown. Tapping it opens goods detail with the goods id
			// and stage as strings.
			bitmapUtils.display(holder.imageView, prizeBean.getGoods_image().get(0));
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,	GoodsDetailAct2.class);
					intent.putExtra("current_goods_id",String.valueOf(prizeBean.getGoods_id()));
					intent.putExtra("current_stage_id",String.valueOf(prizeBean.getGoods_stage()));
					startActivity(intent);
				}
			});
			// The speed-area badge is shown only when is_speed is the exact string "true" and
			// hidden otherwise, so recycled rows drop an earlier badge.
			if (prizeBean.getIs_speed()!=null && prizeBean.getIs_speed().equals("true")) {
				holder.imageView_area.setVisibility(View.VISIBLE);
				holder.imageView_area.setImageResource(R.drawable.buy_jisu_area);
			}else{
				holder.imageView_area.setVisibility(View.GONE);
			}
			//本期是否限制展示分享相关
			String publish_share_online_time=prizeBean.getPublish_share_online_time();
			// Share controls appear only for prizes announced after the share feature's start
			// time. DateToTime returns 0 when the string does not parse, so any positive announce
			// time then passes.
			long stare_online_time=DateToTime(publish_share_online_time);
			if(prizeBean.getGoods_announce_time()-stare_online_time>0){
				String share_status=prizeBean.getShare_status();
				// share_status drives the share button. "0" opens the share flow, "1" and "4" open
				// screenshot upload, "2" shows under review and "3" shows approved. Every status
				// but "0" also needs share_switch "1", or the button is hidden.
				switch(share_status){
				//待分享
				case "0":
					holder.shareButText.setVisibility(View.VISIBLE);
					holder.shareButText.setText("立即分享");
					holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
					holder.shareButText.setBackground(getResources().getDrawable(R.drawable.text_shape));
					holder.shareButText.setVisibility(View.VISIBLE);
					// Fetches the share text from the server first; the dialog opens only after
					// that succeeds.
					holder.shareButText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							requestShareContent(prizeBean.getGoods_id()+"",prizeBean.getGoods_stage()+"",prizeBean.getShare_switch()+"");
						}
					});
					break;
				//待审批-上传截图
				case "1":
					if(prizeBean.getShare_switch().equals("1")){
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setText("上传截图");
						holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
						holder.shareButText.setBackground(getResources().getDrawable(R.drawable.text_shape));
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Screenshot upload is started for request code 10013, so its
								// return reloads page 1. fromActivity "0" marks the first upload.
								Intent intent = new Intent(context,PrizeSharePicActivity.class);
								intent.putExtra("goodsId", prizeBean.getGoods_id()+"");
								intent.putExtra("goodsStage", prizeBean.getGoods_stage()+"");
								intent.putExtra("fromActivity","0");
								startActivityForResult(intent,10013);
							}
						});
					}else{
						holder.shareButText.setVisibility(View.GONE);
					}
					break;
				//待审批-等待审批
				case "2":
					// Under review is drawn grey and made non-clickable.
					if(prizeBean.getShare_switch().equals("1")){
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setText("审核中");
						holder.shareButText.setTextColor(Color.WHITE);
						holder.shareButText.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
						holder.shareButText.setVisibility(View.VISIBLE);
						// setClickable(false) stops taps even on a recycled view that still has a
						// listener from another row.
						holder.shareButText.setClickable(false);	
					}else{
						holder.shareButText.setVisibility(View.GONE);
					}
					break;
				//审核通过
				case "3":
					if(prizeBean.getShare_switch().equals("1")){
						holder.shareButText.setVisibility(View.GONE);
						holder.shareButText.setText("审核通过");
						holder.shareButText.setTextColor(Color.WHITE);
						holder.shareButText.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setClickable(false);	
					}else{
						holder.shareButText.setVisibility(View.GONE);
					}
					break;
				//审核不通过-重新上传
				case "4":
					// A rejected screenshot can be uploaded again. The check time and reviewer
					// remark go along, with fromActivity "1".
					if(prizeBean.getShare_switch().equals("1")){
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setText("重新上传");
						holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
						holder.shareButText.setBackground(getResources().getDrawable(R.drawable.text_shape));
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,PrizeSharePicActivity.class);
								intent.putExtra("goodsId", prizeBean.getGoods_id()+"");
								intent.putExtra("goodsStage", prizeBean.getGoods_stage()+"");
								intent.putExtra("check_time", prizeBean.getCheck_time()+"");
								intent.putExtra("remark", prizeBean.getRemark()+"");
								intent.putExtra("fromActivity","1");
								startActivityForResult(intent,10013);
							}
						});	
					}else{
						holder.shareButText.setVisibility(View.GONE);
					}
					break;
				}
				}else{
					// Prizes announced before the share start time never show a share button.
					holder.shareButText.setVisibility(View.GONE);
				}
			
			
			
			// Post status picks the bottom button: 0 confirms an address, 1 waits for shipping, 2
			// confirms receipt, 4 shows the order or reports it done, and 7 is under review. Other
			// values leave the button as bound before.
			switch (prizeBean.getGoods_post_status()) {
			case 0://未确认地址
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
				holder.bottomButText.setText("确认地址");
				// A final copy of the holder, so the click listener and its async callback can
				// re-enable this row's button.
				final ViewHolder holder1 = holder;
				holder.bottomButText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabled at once to block double taps while the request runs. Binding
						// the row again sets a new listener, and that makes the button clickable
						// again.
						holder1.bottomButText.setClickable(false);
						
						//4、5、6、7类商品先获取兑换方式
						if (prizeBean.getGoods_type().equals("4")
								|| prizeBean.getGoods_type().equals("6")
								||prizeBean.getGoods_type().equals("5")
								||prizeBean.getGoods_type().equals("7")) {
							// Goods types 4, 5, 6 and 7 first fetch the exchange-way config and
							// open ChooseAddressActivity. Other types go straight to the address
							// list. Both use request code 110.
							goods_pos = prizeBean.getGoods_id();
							goods_stage_pos = prizeBean.getGoods_stage();
							refreshChooseAddressTitle(goods_pos+"",goods_stage_pos+"",prizeBean.getGoods_type(),prizeBean.getGoods_value());
						} else {
							goods_pos = prizeBean.getGoods_id();
							goods_stage_pos = prizeBean.getGoods_stage();
							Intent intent = new Intent(mContext,ChooseAddressListActivity.class);
							intent.putExtra("goodsType", prizeBean.getGoods_type());
							intent.putExtra("goodsId", goods_pos+"");
							intent.putExtra("goodsStage", goods_stage_pos+"");
							intent.putExtra("goodsValue", prizeBean.getGoods_value());//商品市价
							startActivityForResult(intent, 110);
						}
					}

					// Requests the exchange-way config. With res_code 1 it passes the parsed list
					// as a Serializable extra and opens the chooser. Any failure or other code
					// re-enables the button, showing res_msg when the server sent one.
					private void refreshChooseAddressTitle(final String goodsId,	final String goodsStage,final String goodsType,final String goodsValue) {
						myApp.getProtocol().requestChooseAddress(context, true,
								new ResultListener() {
									@Override
									public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
										if (isSucc) {
											JSONObject json = myApp.getProtocol().fetchChooseAddress();
											if (json != null) {
												if(1 == json.optInt("res_code")){
													String str = json.optString("config");
													List<ChooseAddressWayBean> chooseList = JSON.parseArray(str, ChooseAddressWayBean.class);
													Intent intent = new Intent(mContext,ChooseAddressActivity.class);
													intent.putExtra("goodsType", goodsType);
													intent.putExtra("goodsId", goodsId);
													intent.putExtra("goodsStage", goodsStage);
													intent.putExtra("goodsValue", goodsValue);//商品市价
													// The extra needs the parsed list to be
													// Serializable, so the cast fails at run time if it
													// is not.
													intent.putExtra("titleBean", (Serializable)chooseList);
													startActivityForResult(intent, 110);
													return true;
												}else{
													myApp.showToastInfo(json.optString("res_msg"));
												}
											}
											holder1.bottomButText.setClickable(true);
											return false;
										} else {
											holder1.bottomButText.setClickable(true);
											return false;
										}
									}
								});
					}


				});
				break;
			// Waiting for shipment: the button is drawn as an outlined label, and its listener is
			// removed so an earlier row's action cannot fire.
			case 1://待发货的1
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setText("待发货");
				holder.bottomButText.setOnClickListener(null);
				break;
			case 2:
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
				holder.bottomButText.setText("确认收货");
				// Confirming receipt calls the server and, on success, reloads page 1 so the row
				// moves to its next status.
				holder.bottomButText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
						myApp.getProtocol().requestPrizeReceiptInfo(context, true, userID, String.valueOf(prizeBean.getGoods_id()), String.valueOf(prizeBean.getGoods_stage()), new ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								if (isSucc) {
									page = 1;
									refreshData(true, "yg_win_record", "isAll",page);
									listAdapter.notifyDataSetChanged();
								}
								return false;
							}
						});
					}
				});
				break;

			// Status 4 depends on two string flags. If the order cannot be shown it reads done; if
			// it can and already has been, it reads shown; otherwise it opens the show-order
			// editor for request code 10011.
			case 4://去晒单
				if(prizeBean.getGoods_can_show().equals("true")){
					if(prizeBean.getGoods_has_show().equals("true")){
						holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
						holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
						holder.bottomButText.setText("已晒单");
						holder.bottomButText.setOnClickListener(null);
					}else{
						holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
						holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
						holder.bottomButText.setText("去晒单");
						holder.bottomButText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View paramView) {
								Intent intent = new Intent(New_PrizeActivity.this,New_RecordShareEditAct.class);
								intent.putExtra("current_goods_id", String.valueOf(prizeBean.getGoods_id()));
								intent.putExtra("current_user_id", userID);
								intent.putExtra("current_stage_id", String.valueOf(prizeBean.getGoods_stage()));
								startActivityForResult(intent, 10011);
							}
						});
					}
				}else{
					holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
					holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
					holder.bottomButText.setText("已完成");
					holder.bottomButText.setOnClickListener(null);
				}
				
				break;
			// Under review is shown in the active colour but has no listener.
			case 7://审核中的
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
				holder.bottomButText.setText("审核中");
				holder.bottomButText.setOnClickListener(null);
				break;

			default:
				break;
			}
		
			return convertView;
		}
		
	}
	
	/**
	 * 分享前的获取分享文案 
	 * 
	 */
	private void requestShareContent(final String goodsId, final String goodsStage, final String shareSwitch){
		// The server's shareMessage JSON is parsed into a PrizeShareBean and passed to the share
		// dialog. With a non-1 code, res_msg is shown as a toast, and a failed request does
		// nothing.
		myApp.getProtocol().requestShareFriendCircle(context, true, goodsId, goodsStage, new ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchShareFriendCircle();
					if (json != null) {
						if(1 == json.optInt("res_code")){
							String shareMessage = json.optString("shareMessage");
							PrizeShareBean shareBean = JSON.parseObject(shareMessage, PrizeShareBean.class);
							showShareDialog(goodsId,goodsStage,shareSwitch,shareBean);
							return true;
						}else{
							myApp.showToastInfo(json.optString("res_msg"));
						}
					}
					return false;
				} else {
					return false;
				}
			}
		
		});
	}
	//弹窗分享
	private void showShareDialog(final String goodsId, final String goodsStage,final String shareSwitch, final PrizeShareBean shareBean) {
		// Shows the prize share dialog. Its click opens the WeChat share dialog and saves the
		// goods id and stage that sharePrizeHandler needs to confirm the share.
		myApp.getDialogGetter().getPrizeShareDialog(context, shareSwitch,shareBean, new DialogGetter.ShareOnClickListener() {
			@Override
			public void setOnClick() {
				if(null!=shareBean && !"".equals(shareBean)){
					// shareAct is kept in a field so that sharePrizeHandler can dismiss it when
					// the share result arrives.
					shareAct = new ShareWXAct(context,shareBean.getShare_title(),shareBean.getShare_content(),shareBean.getShare_url(),shareBean.getImg_url());
					shareAct.show();
					shareGoodsId=goodsId;
					shareGoodsStage=goodsStage;
				}
			}
		}).show();
	}
	//确认分享成功
	private void requestShareStatus(final String goodsId, final String goodsStage){
		// Reports the finished share to the server. With res_code 1 it clears the rows and reloads
		// page 1, so the row's share status moves on; otherwise it shows res_msg.
		myApp.getProtocol().requestShareSuccess(context, true, goodsId, goodsStage, new ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchShareSuccess();
					if (json != null) {
						if(1 == json.optInt("res_code")){
							page = 1;
							// Rows are cleared before the reload, so stale share buttons cannot be
							// tapped while page 1 is loading.
							prizeBeanList.clear();
							refreshData(true, "yg_win_record", "isAll",page);
							listAdapter.notifyDataSetChanged();
							return true;
						}else{
							myApp.showToastInfo(json.optString("res_msg"));
						}
					}
					return false;
				} else {
					return false;
				}
			}
		
		});
	}
	//时间字符串转毫秒
	private long DateToTime(String DateString) { 
		// Starts at 0, so any string that fails to parse yields the epoch rather than an error.
		long timeStemp = 0; 
		// The pattern has to match the server's publish_share_online_time format exactly. This
		// formatter uses the default locale, unlike the one in getView.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date d; 
		try { 
		d = sdf.parse(DateString); 
		long l = d.getTime(); 
		 timeStemp = l; 
		} catch (ParseException e) { 
			e.printStackTrace(); 
		} 
		return timeStemp; 
		}
}
