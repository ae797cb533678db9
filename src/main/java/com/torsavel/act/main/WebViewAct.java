/*
 * Shows either a web page or a product's detail HTML in a WebView, set up from the extras of the
 * launching Intent. onCreate reads those extras and builds the bar, then installs a WebViewClient
 * that keeps link navigation inside the view (by GET, or by POST when post data was given) and
 * records each page's host. It also installs a WebChromeClient that drives the progress bar and
 * reads a payment result out of console messages. Pages call back through the "android" JavaScript
 * object. Its close method, the bar's back button and the payment callback page all notify the
 * cart fragment only when UNION is set, the caller is "cart" and transNumber is "1".
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewAct extends MyActivity {
	
	/**
	 * 组件声明
	 */
	private WebView webView;
	private ProgressBar pb;				//进度条
	private Context context;					
	
	private Intent intent;		
	        //获取被调用或启动的Activity传来的信息的Intent
	private String goods_id;	   							
			//商品id
	private String bar_name;		
			//actionBar 标题
	private String url;		
			//请求url
	private String from = "";						  
			//请求者

	private String post;    						  
			//POST时数据
	private String content_style;					
			//样式文件
	String transNumber = "";
	
	/**
	  * 网页自动Size
	  */
	private boolean autoSize = true;			
	
	// Created with the activity on the main thread. WebReturn posts through it because JavaScript
	// interface methods are called on a WebView background thread, and onDestroy clears its queue.
	private Handler mHandler = new Handler();  
			//在一个线程Thread中移除封装的UI中的Message写入到MessageQueue中的一个Handler对象。
			//强烈建议在Activity中Destroy的时候调用removeCallbacks(…)方法。
	
	private boolean UNION = false;

	/** 当前网页的域名: 只有本站网页可打开视频页 */
	private volatile String pageHost;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_webview);
		
		//1.Intent接收启动者数据  
		//2.UI
		intent = this.getIntent();
		context = this.getWindow().getContext();
		goods_id = intent.getStringExtra("goods_id");
		if (goods_id != null && !"".equals(goods_id)) {
			refreshGoodsDetail(true, goods_id);
		}
		url = intent.getStringExtra("url");
		from = intent.getStringExtra("from");       
		post = intent.getStringExtra("post");       //POST
		// Only a leading "?" is stripped, so "?mac=123&name=dsf34" becomes "mac=123&name=dsf34"; a
		// body without "?" is sent unchanged.
		if (post != null && !"".equals(post) && post.startsWith("?")) {
			post = post.substring(1, post.length()); //POST 参数格式为"?mac=123&name=dsf34&pass=456"
		}
		// The default here is false, so the field's initial true is always overwritten and the
		// autosize settings apply only when the caller passes true.
		autoSize = intent.getBooleanExtra("autosize", false); //网页自动Size
		content_style = intent.getStringExtra("content_style");
		bar_name = intent.getStringExtra("barname");		  //Title
		initBarView();
				
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		webView = (WebView)findViewById(R.id.detail_web);
		webView.setWebViewClient(new WebViewClient(){
			
			// Returning true after loading the URL ourselves keeps every followed link in this
			// view. When post is set, the same body is re-sent to each followed link.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//1.POST
				if(post==null||"".equals(post)){
					webView.loadUrl(url);    
				}else{
					webView.postUrl(url, EncodingUtils.getBytes(post, "BASE64"));
				}
					
			    return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Updated at every page start and read by videoOnAndroid on the JavaScript bridge
				// thread, hence the volatile field.
				pageHost = Uri.parse(url).getHost();
			}

		});
		
		
		webView.setWebChromeClient(new WebChromeClient(){		

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				
				//【银联支付】从控制台输出中取出交易结果
				if (consoleMessage.sourceId().contains("https://static.95516.com/gw/mobile//resources/upop_m/")
				    &&consoleMessage.message().contains("instalmentResult.feeType")) {
					// The result is the text after the marker minus the final character. For
					// example, a message ending in {instalmentResult.feeType} == "1" gives
					// transNumber "1".
					int startPostion = consoleMessage.message().indexOf("{instalmentResult.feeType} == \"");
					transNumber = consoleMessage.message().substring(startPostion + "{instalmentResult.feeType} == \"".length(),
							consoleMessage.message().length() - 1);
					UNION = true;
					
				}
				
				//支付回调页面：通知购物车并关闭
				if (UNION&&consoleMessage.sourceId().contains(
                "http://user.shop.example/api/pay/up/cb/6")) {
					// Only the callback page closes the activity, and the cart is notified only
					// when the extracted result is "1".
					if ("cart".equals(from) && transNumber.equals("1")) {
						MainCartFragment4.recharge_handler.sendEmptyMessage(2440);
					}
					WebViewAct.this.finish();
				}
				
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//进度条
				pb.setProgress(newProgress);

                // Once hidden, the bar is never made visible again, so later pages load without
                // it.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }	
		});
		
		//setting
		if(autoSize){
			//autosize
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setLoadsImagesAutomatically(true);
			
		}
		// JavaScript is enabled whatever autoSize is, because the payment console parsing and the
		// "android" interface both depend on scripts running.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);          
		webView.getSettings().setBuiltInZoomControls(true); 
		
		//load url
		if(post==null||"".equals(post)){
			webView.loadUrl(url);
		}else{
			webView.postUrl(url, EncodingUtils.getBytes(post, "BASE64"));
		}
		//网页中通过 android.methodName() 调用WebReturn的方法
		webView.addJavascriptInterface(new WebReturn(), "android");
		
		
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mHandler != null) {
			// Drops any close runnable that WebReturn posted but that has not yet run, so none
			// runs after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	

	//【支付 反馈结果】
	private void payResultListener(boolean result){
		// Hands the boolean back to the caller through the activity result before closing.
		Intent obj = new Intent();
        obj.putExtra("result", result);
        setResult(2438, obj);
        finish();
	}
	
	
	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same condition as the payment callback page, so leaving by this button still
				// notifies the cart after a result of "1".
				if (UNION && "cart".equals(from) && transNumber.equals("1")) {
					MainCartFragment4.recharge_handler.sendEmptyMessage(2440);
				}
				WebViewAct.this.finish();
			}
		});
		
		//标题
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(bar_name);
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {  
                webView.goBack();  //goBack()表示返回webView的上一页面  
                return true;  
            }else {
            	// The page is blanked before finishing so that the current content stops loading
            	// and running.
            	webView.loadUrl("about:blank");
            	this.finish();
            	Log.i("testwebview","===>>>2");
            }
        }
        // Reached for keys other than back, and also after the back key has finished the activity.
        return super.onKeyDown(keyCode, event);
    }
	
	
	/**
	 * 单品详细内容
	 */
	public void refreshGoodsDetail(boolean update, final String goodsID) {
		// Works in two phases. With update true it always requests fresh data, and the success
		// callback re-enters with false to read the stored JSON and render it.
		if (!update && myApp.getProtocol().fetchGoodsDetail() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchGoodsDetail();
				if (rootJson != null) {
					// A res_code of 1 means success; any other code only shows res_msg as a toast.
					int resCode = rootJson.optInt("res_code");
					if (1 != resCode) {
						myApp.showToastInfo(rootJson.optString("res_msg"));
					} else {
						// optString returns an empty string for a missing key, so the empty check
						// is what actually skips absent details.
						if (rootJson.optString("goods_detail") != null
								&& !"".equals(rootJson.optString("goods_detail"))) {
							String detailshow = rootJson
									.optString("goods_detail");
							//【Call setData】
							setData(detailshow);
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			myApp.getProtocol().requestGoodsDetail(context, true, goodsID,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							// Runs for both outcomes, and only success re-enters to render.
							hideProgressDialog();
							if (isSucc) {
								refreshGoodsDetail(false, goodsID);
								return true;
							}
							return false;
						}

					});
		}
	}

	/**
	 * 将商品详情加载到WebView，非完整HTML时补全页面结构
	 */
	private void setData(String dataDetail) {
		if (dataDetail != null && !"".equals(dataDetail)) {
			String data = "";
			// The check is case-sensitive on two spellings only. A fragment like "<p>x</p>" is
			// wrapped with the head, the viewport meta and content_style, while "<Html>" would be
			// wrapped too.
			if ((!dataDetail.startsWith("<HTML")) && (!dataDetail.startsWith("<html"))) {
				//【拼装HTML,text/html】
				String head = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
						+ "<meta name=\"viewport\" content=\"width=device-width,"
						+ "initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>"
						+ (content_style == null ? "" : content_style) //JavaScript 或 CSS 
						+ "</head><body>";
				String end = "</body></html>";
				data = (head + dataDetail + end);
			} else {
				data = dataDetail;
			}
			
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			// The base URL makes relative links and images in the detail resolve against
			// GlobalConfig.HTTP_HOST.
			webView.loadDataWithBaseURL(GlobalConfig.HTTP_HOST, data, "text/html", "utf-8", "");
		}
	}
	
	
	class WebReturn {
		@JavascriptInterface
		public void webReturn(String type, String remsg) {
			
			// finish and the cart message are posted to the main thread instead of running on the
			// bridge thread that calls this method.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (UNION && "cart".equals(from) && transNumber.equals("1")) {
						MainCartFragment4.recharge_handler.sendEmptyMessage(2440);
					}
					WebViewAct.this.finish();
				}
			});
			
			
		}
		
        
		//1.【分享晒单】
		@JavascriptInterface
		public void shareOnAndroid(){
			
			// Opens the share-order record screen, passing its mode in the "act" extra.
			Intent intent = new Intent(WebViewAct.this,RecordAct.class);		
			intent.putExtra("act", "yg_share_order_record");
			startActivity(intent);	
		}
		
		
		//2.【视频】
		@JavascriptInterface
		public void videoOnAndroid(String url,String barName) {
			// Ignored unless the current page's host equals GlobalConfig.HOSTS. A null host,
			// before any page has started, also returns here.
			if (!GlobalConfig.HOSTS.equals(pageHost)) {
				return;
			}
			try{
					Intent intent = new Intent(WebViewAct.this,WebViewVideoAct.class);
					intent.putExtra("url", url); 
					intent.putExtra("barname", barName);
					intent.putExtra("from", "");
					// Any exception while starting the video screen is swallowed, so the page gets
					// no feedback.
					startActivity(intent);
			 }catch(Exception e){}
		}
				
		
		//3.【邀请好友】
		@JavascriptInterface
 		public void InviteFriendsOnAndroid() { 
 		 // Any exception thrown while reading the user id or starting ExtAct falls through to
 		 // opening the login screen with select set to "user".
 		 try {
 			 Intent intent = new Intent(WebViewAct.this,ExtAct.class);
 			 intent.putExtra("act", "ext_invite_friends"); 
 			 intent.putExtra("fromActivity", "mainUserFragment");
 			 intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
 			 startActivity(intent);
 		 } catch (Exception ex) {
 			//【未登录】跳转到登录界面进行登录
 			 Intent regIntent = new Intent(WebViewAct.this, UserLoginAct.class);
 			 regIntent.putExtra("select","user");
 			 startActivity(regIntent);
 		 }
 		}
		
		
	}
	
	
}
