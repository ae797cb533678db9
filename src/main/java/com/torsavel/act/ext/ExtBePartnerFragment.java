/*
 * Shows the partner details page in a WebView and feeds it the current user's partner data.
 * onCreateView starts requestPartner for the user and loads the page URL; the data comes from the
 * protocol's cache, is rebuilt into a fixed JSON shape and sent to the page by calling its getData
 * function. The page finishing loading and the data being ready can happen in either order, so
 * requestPartner checks pageLoaded and xWebChromeClient checks jsonData, and the second of the two
 * sends it. The page calls back through the "android" object to open the invite screen or the
 * goods tab.
 */
package com.torsavel.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.PartnerData;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 *成为合伙人
 *
 */
public class ExtBePartnerFragment extends MyFragment {

	/**
	 * Set by the constructor or onAttach and cast to MyActivity for progress dialogs, so the host
	 * must be a MyActivity.
	 */
	private Context context;
	private View mainView;
	private WebView partner_web;
	/**
	 * Stays null until cached data with res_code 1 has been parsed; xWebChromeClient reads it when
	 * the page finishes loading.
	 */
	private String jsonData;
	/**
	 * Set true the first time loading progress reaches 100 and never reset.
	 */
	private boolean pageLoaded;
	private xWebChromeClient xwebchromeclient;
	Dialog partnerDataDialog = null;
	Dialog partnerDescDialog = null;

	public ExtBePartnerFragment(Context context) {
		this.context=context;
	}

	public ExtBePartnerFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_partner_fragment, container,false);
		partner_web=(WebView) mainView.findViewById(R.id.partner_web);

		// The data request starts before the page URL is loaded; whichever of the two finishes
		// last sends the data to the page.
		final String user_id=myApp.getUseInfoVo().getUserId();
		requestPartner(true, user_id);

		partner_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		final JavaScriptInterface js = new JavaScriptInterface();
		// Makes the JavaScriptInterface methods callable from page script as window.android.
		partner_web.addJavascriptInterface(js,"android");
		//使网页不缓存
		partner_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		partner_web.getSettings().setDisplayZoomControls(false);
		partner_web.getSettings().setSupportZoom(true);
		partner_web.getSettings().setLoadsImagesAutomatically(true);
		android.webkit.WebSettings webSettings = partner_web.getSettings();
		webSettings.setUseWideViewPort(true);//设定支持viewport          
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webSettings.setDomStorageEnabled(true);
		xwebchromeclient = new xWebChromeClient();
		partner_web.setWebChromeClient(xwebchromeclient);
		partner_web.addJavascriptInterface(js,"android");
		partner_web.loadUrl(GlobalConfig.URL_API_BEPARTNER);//合伙人详情 

		return mainView;

	}

	/**
	 * 请求合伙人详情数据；update为true或没有缓存时从网络获取
	 */
	public void requestPartner(boolean update, String user_id) {
		// With update true or an empty cache, it shows the progress dialog and requests from the
		// network; on success it calls itself with update false so the cached branch parses the
		// new data, and on failure it only hides the dialog.
		if(update || myApp.getProtocol().fetchPartnerData() == null){  
			((MyActivity)context).showProgressDialog();
			MyHttpCache.ResultListener myResultListener = new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCodeEnum) {
					((MyActivity)context).hideProgressDialog();
					if(isSucc){  
						// Passing false makes this second call read the cache instead of starting
						// another network request.
						requestPartner(false, user_id);
						return true;
					}
					return false;
				}
			};  
			myApp.getProtocol().requestPartnerData(context, true, user_id, myResultListener);
		}else{  
			JSONObject rootJson;
			try {
				rootJson = myApp.getProtocol().fetchPartnerData();
				String rootJson_str = rootJson.toString();
				if (rootJson != null) {
					// Only res_code 1 is accepted; any other payload is ignored and jsonData keeps
					// its earlier value.
					if(1 == rootJson.optInt("res_code")) {
						// The org.json object is turned back into a string so fastjson can map it
						// onto PartnerData.
						PartnerData partnerData = com.alibaba.fastjson.JSONObject.parseObject(rootJson_str, PartnerData.class);
						jsonData = getJsonData(partnerData);
						if (pageLoaded && partner_web != null) {
							// The page has already loaded, so the data is sent now; otherwise
							// onProgressChanged sends it when progress reaches 100.
							partner_web.loadUrl("javascript:getData("+jsonData+")");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 组装传给网页的合伙人数据
	 */
	private String getJsonData(PartnerData partner_data) {
		// Builds a fixed set of keys for the page's getData; a null PartnerData yields an empty
		// object.
		com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
		if (partner_data != null) {
			String brokerageTotal = partner_data.getBrokerageTotal();
			double rechangSum = partner_data.getRechangSum();
			double consumerSumLimit = partner_data.getConsumerSumLimit();
			int invitationSum = partner_data.getInvitationSum();
			int invitationSumLimit = partner_data.getInvitationSumLimit();
			int partnerFlag = partner_data.getPartnerFlag();
			jsonObj.put("brokerageTotal",brokerageTotal);
			jsonObj.put("consumerSumLimit", consumerSumLimit);
			jsonObj.put("invitationSum", invitationSum);
			jsonObj.put("invitationSumLimit", invitationSumLimit);
			jsonObj.put("partner", null);
			jsonObj.put("partnerFlag", partnerFlag);
			jsonObj.put("rechangSum", rechangSum);
			// Constant success code and message give the page the same shape as a successful
			// server reply.
			jsonObj.put("res_code", 1);
			jsonObj.put("res_msg", "获得合伙人详情");
		}
		return jsonObj.toString();
	}

	/**
	 * 页面加载完成后把数据传给网页
	 */
	public class xWebChromeClient extends WebChromeClient {
		@Override    
		public void onProgressChanged(WebView view, int newProgress) {
			// Each progress report of 100 marks the page loaded and, once data exists, sends it
			// again.
			if (newProgress == 100) {
				pageLoaded = true;
			}
			if (newProgress == 100&&jsonData!=null) {  
				partner_web.loadUrl("javascript:getData("+jsonData+")");
			}
			super.onProgressChanged(view, newProgress);    
		}
	} 

	/**
	 * 详情页跳转 
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void clickOnAndroid(){ 

		}
		@JavascriptInterface
		public void invaviteOnAndroid(){//点此邀请
			// Opens ExtAct on the invite-friends screen; CLEAR_TOP with SINGLE_TOP reuses an
			// existing instance in the task instead of stacking a new one.
			Intent intent = new Intent(context, ExtAct.class);
			intent.putExtra("act", "ext_invite_friends");
			intent.putExtra("fromActivity", "partner");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		@JavascriptInterface
		public void goodsClassOnAndroid(){//商品价格、填写商品分类
			// Opens MainAct2 with its goods fragment, using the same flags to reuse an existing
			// instance.
			Intent intent = new Intent(context,MainAct2.class);
			intent.putExtra("fragment", "goods");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

}
