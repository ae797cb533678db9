/*
 * Static helpers shared across the app's screens: a local shopping cart kept as a JSON array under
 * "cart_json" in the app's SharedPreferences, with a server buy-state check before limited items
 * are added; refreshing the cached start-page image; color-string parsing and dp conversion;
 * feeding server JSON into a WebView through JavaScript calls posted on
 * WebViewVideoAct.web_myHandler; and routing in-app menu URLs. rechargeData takes a server
 * recharge response and dispatches on its rechargeType to one of several payment SDKs or H5 pages;
 * most paths also record the trade number and amount in static fields on Code or on the activity
 * that will handle the result. Static state here (realCnt, phonePicsPath, mFloatViewManager,
 * valueAnimator) holds only the outcome of the latest call and is overwritten by the next one.
 */
package com.torsavel.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.pribetra.plugin.api.PribetraPlugin;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.valnoza.sdk.ValnoZaInterface;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrinor.wepay.TradeInfo;
import com.talrinor.wepay.WePay;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.OnRechargeReceiver;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.cart.CartCircleOrderAct;
import com.torsavel.act.cart.OrderMemberPayAct;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.MainCartFragment4;
import com.torsavel.act.main.WebViewCMBAct;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.main.WebView_RechargeAct;
import com.torsavel.act.main.activity.H5PayActivity;
import com.torsavel.act.main.activity.SecondTabAllGoodsAct;
import com.torsavel.act.user.UserRechargeAct2;
import com.torsavel.bean.AlipayBean;
import com.torsavel.bean.Code;
import com.torsavel.bean.JDRechargeBean;
import com.torsavel.bean.JHFBean;
import com.torsavel.bean.PaymentInfo;
import com.torsavel.bean.WXRechargeBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.wxapi.WXPayEntryActivity;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	 /**
	  * Base directory for the start-page image folder: the external SD card path when Tools
	  * reports one, otherwise the app's internal files directory. Set on each successful
	  * refreshStartPageUpdate response.
	  */
	 static String phonePicsPath ;
	 /**
	  * Holds the manager from the latest showFlowWindow call; each call replaces it with a new
	  * instance.
	  */
	 public static FloatViewManager mFloatViewManager;
	 /**
	  * Quantity actually added to the cart by the most recent upBuyCart call, after the limit and
	  * stock clamps; negative or zero values are possible when the cart already holds the maximum.
	  */
	 static int realCnt;

	/**
	 * 加入购物车
	 */
	public static boolean upBuyCart(final MyApplication myApp,YgGoodsBean goods_bean,YgRecordBean recordBean){
		// Both branches run the same merge-and-clamp logic; the only difference is whether the
		// item data comes from goods_bean (when recordBean is null) or from recordBean.
		if(recordBean==null){
			try {
			// A missing key falls back to "[]", so the first add on an empty cart starts from an
			// empty array.
			String cart_json = myApp.getPreferences().getString("cart_json", "[]");
			JSONArray temp_array = new JSONArray("[]");
			JSONArray cart_json_array = new JSONArray(cart_json);
			JSONObject cart_json_obj = new JSONObject();
			// Splits the stored cart: the entry matching both goods_id and goods_stage becomes
			// cart_json_obj and keeps its old cart_buy_cnt, while every other entry is copied to
			// temp_array unchanged. If several entries match, only the last survives, so
			// duplicates collapse into one.
			for (int i = 0; i < cart_json_array.length(); i++) {
				JSONObject obj = cart_json_array.getJSONObject(i);
				if (obj.optString("goods_id").equals(goods_bean.getGoods_id()) && obj.optString("goods_stage").equals(goods_bean.getGoods_stage())) {
					cart_json_obj = obj;
					// 加入到购物车
				} else {
					// 原样放回数据
					temp_array.put(obj);
				}
			}
			
			// 加入到购物车
			cart_json_obj.put("goods_id", goods_bean.getGoods_id());
			// Every descriptive field is overwritten with the bean's current values, whether the
			// entry is new or already in the cart. Only cart_buy_cnt carries over from the stored
			// entry.
			cart_json_obj.put("is_speed", goods_bean.getIs_speed());
			cart_json_obj.put("goods_stage", goods_bean.getGoods_stage());
			cart_json_obj.put("goods_title", goods_bean.getGoods_title());
			// An empty image list throws here; the outer catch then shows the failure toast and
			// returns false, and nothing is written.
			cart_json_obj.put("goods_image", goods_bean.getGoods_image().get(0));
			cart_json_obj.put("goods_total", goods_bean.getGoods_total());
			cart_json_obj.put("goods_remain", goods_bean.getGoods_remain());
			cart_json_obj.put("goods_money", goods_bean.getGoods_money());
			cart_json_obj.put("goods_limit", goods_bean.getGoods_limit());
			cart_json_obj.put("goods_price_area",goods_bean.getGoods_price_area());
			cart_json_obj.put("goods_can_preSell", goods_bean.getGoods_can_preSell());
			cart_json_obj.put("period_max", goods_bean.getGoods_period_max());
			
			// 添加进购物车
			int tempEditCnt = 0 ;
			try {
				// The requested quantity defaults to 1. When the item has a purchase limit, the
				// next step replaces it with the whole limit.
				tempEditCnt = Integer.valueOf(1);
			} catch (Exception e) {
			}
			if (goods_bean.getGoods_limit() > 0) {
				tempEditCnt = goods_bean.getGoods_limit();
			}
			// 不能超过商品剩余数量
			if (tempEditCnt > goods_bean.getGoods_remain()) {
				// Clamps the requested quantity to the remaining stock before it is added to what
				// is already in the cart.
				myApp.showToastInfo("商品数量不能超过商品剩余数量!");
				tempEditCnt = goods_bean.getGoods_remain();
			}
			// Worked example: limit 5, remain 10, stored cart_buy_cnt 2. tempEditCnt is 5, so
			// cartBuyCnt is 7. That exceeds the limit, so realCnt becomes 5-2=3 and cartBuyCnt
			// becomes 5. It then passes the stock check because 5 is not above 10.
			int cartBuyCnt = cart_json_obj.optInt("cart_buy_cnt") + tempEditCnt;
			realCnt = tempEditCnt;
			// 不能超过限定购买的数量
			if (cartBuyCnt > goods_bean.getGoods_limit() && goods_bean.getGoods_limit() > 0) {
				// 统计出实际可以加入到购物车的数量
				realCnt = goods_bean.getGoods_limit() - cart_json_obj.optInt("cart_buy_cnt");
				myApp.showToastInfo("受限于商品限购数量,实际放入购物袋" + realCnt + "件");
				cartBuyCnt = cart_json_obj.optInt("cart_buy_cnt") + realCnt;
			}
			// 不能超过商品剩余数量
			if (cartBuyCnt > goods_bean.getGoods_remain()) {
				// 统计出实际可以加入到购物车的数量
				realCnt = goods_bean.getGoods_remain() - cart_json_obj.optInt("cart_buy_cnt");
				// Example with no limit: remain 3 and 3 already stored gives cartBuyCnt 4, so
				// realCnt becomes 0, cartBuyCnt stays 3, and the toast reports 0 items.
				myApp.showToastInfo("受限于商品剩余数量,实际放入购物袋" + realCnt + "件");
				cartBuyCnt = cart_json_obj.optInt("cart_buy_cnt") + realCnt;
			}
			// Stores the clamped total. cart_stage_cnt is reset to 1 on every add, whatever it
			// held before.
			cart_json_obj.put("cart_buy_cnt", cartBuyCnt);
			cart_json_obj.put("cart_stage_cnt", 1);
			// The merged entry is appended last, so an item that was re-added moves to the end of
			// the cart array.
			temp_array.put(cart_json_obj);
			SharedPreferences.Editor edit = myApp.getPreferences().edit();
			edit.putString("cart_json", temp_array.toString());
			// commit() writes synchronously, so the new cart is saved before true is returned.
			edit.commit();
			// Limited items show no success toast here; any clamp toasts above are the only
			// feedback for them.
			if (goods_bean.getGoods_limit() > 0) {
				
			} else {
				myApp.showToastInfo("添加购物车成功");
			}
			return true;
			} catch (Exception e) {
				// Any failure (bad stored JSON, missing image, JSON put error) leaves the stored
				// cart untouched and reports false.
				myApp.showToastInfo("更新购物袋信息失败 " + e.getMessage());
				return false;
			}
			
		}else{

			// Same merge and clamp steps as above, with every value read from recordBean instead
			// of goods_bean.
			try {
				String cart_json = myApp.getPreferences().getString("cart_json", "[]");
				JSONArray temp_array = new JSONArray("[]");
				JSONArray cart_json_array = new JSONArray(cart_json);
				JSONObject cart_json_obj = new JSONObject();
				for (int i = 0; i < cart_json_array.length(); i++) {
					JSONObject obj = cart_json_array.getJSONObject(i);
					if (obj.optString("goods_id").equals(recordBean.getGoods_id()) && obj.optString("goods_stage").equals(recordBean.getGoods_stage())) {
						cart_json_obj = obj;
						// 加入到购物车
					} else {
						// 原样放回数据
						temp_array.put(obj);
					}
				}
				
				// 加入到购物车
				cart_json_obj.put("goods_id", recordBean.getGoods_id());
				cart_json_obj.put("is_speed", recordBean.getIs_speed());
				cart_json_obj.put("goods_stage", recordBean.getGoods_stage());
				cart_json_obj.put("goods_title", recordBean.getGoods_title());
				cart_json_obj.put("goods_image", recordBean.getGoods_image().get(0));
				cart_json_obj.put("goods_total", recordBean.getGoods_total());
				cart_json_obj.put("goods_remain", recordBean.getGoods_remain());
				cart_json_obj.put("goods_money", recordBean.getGoods_money());
				cart_json_obj.put("goods_limit", recordBean.getGoods_limit());
				cart_json_obj.put("goods_price_area",recordBean.getGoods_price_area());
				cart_json_obj.put("goods_can_preSell", recordBean.getGoods_can_preSell());
				cart_json_obj.put("period_max", recordBean.getGoods_period_max());
				
				int tempEditCnt = 0 ;
				// 添加进购物车
				try {
					tempEditCnt = Integer.valueOf(1);
				} catch (Exception e) {
				}
				if (recordBean.getGoods_limit() > 0) {
					tempEditCnt = recordBean.getGoods_limit();
				}
				// 不能超过商品剩余数量
				if (tempEditCnt > recordBean.getGoods_remain()) {
					myApp.showToastInfo("商品数量不能超过商品剩余数量!");
					tempEditCnt = recordBean.getGoods_remain();
				}
				// Same clamp sequence as the goods_bean branch: first the limit, then the
				// remaining stock, both measured against the stored cart_buy_cnt.
				int cartBuyCnt = cart_json_obj.optInt("cart_buy_cnt") + tempEditCnt;
				realCnt = tempEditCnt;
				// 不能超过限定购买的数量
				if (cartBuyCnt > recordBean.getGoods_limit() && recordBean.getGoods_limit() > 0) {
					// 统计出实际可以加入到购物车的数量
					realCnt = recordBean.getGoods_limit() - cart_json_obj.optInt("cart_buy_cnt");
					myApp.showToastInfo("受限于商品限购数量,实际放入购物袋" + realCnt + "件");
					cartBuyCnt = cart_json_obj.optInt("cart_buy_cnt") + realCnt;
				}
				// 不能超过商品剩余数量
				if (cartBuyCnt > recordBean.getGoods_remain()) {
					// 统计出实际可以加入到购物车的数量
					realCnt = recordBean.getGoods_remain() - cart_json_obj.optInt("cart_buy_cnt");
					myApp.showToastInfo("受限于商品剩余数量,实际放入购物袋" + realCnt + "件");
					cartBuyCnt = cart_json_obj.optInt("cart_buy_cnt") + realCnt;
				}
				cart_json_obj.put("cart_buy_cnt", cartBuyCnt);
				cart_json_obj.put("cart_stage_cnt", 1);
				
				temp_array.put(cart_json_obj);
				SharedPreferences.Editor edit = myApp.getPreferences().edit();
				edit.putString("cart_json", temp_array.toString());
				edit.commit();
				
				return true;
			} catch (Exception e) {
				myApp.showToastInfo("更新购物袋信息失败 " + e.getMessage());
				try {
					return false;
				} catch (Exception e1) {
					myApp.showToastInfo("更新购物袋信息失败 " + e.getMessage());
					return false;
				}
			}
			
		}
		
	}
	/**
	 * 必须限定购买且没有过购买栈就往购物车添加*/
	public static void getGoodsBuyState(final MyApplication myApp,final YgGoodsBean goods_bean, boolean isNeedCache,final YgRecordBean recordBean) {
		
		// The limit that decides whether the server is asked comes from recordBean when it is
		// given, otherwise from goods_bean; upBuyCart then reads from the same bean.
		if(recordBean==null){
			if (goods_bean.getGoods_limit() > 0) {
				// Asks the server when forced or when nothing is cached. On success the callback
				// calls this method again with isNeedCache false, so the second pass reads the
				// cached result. A failed request adds nothing and shows nothing from here. When a
				// cached result exists and caching is allowed, it is used as it stands.
				if (isNeedCache == true || myApp.getProtocol().fetchGoodsBuyState() == null) {
					// 接口
					
					myApp.getProtocol().requestGoodsBuyState(myApp, true, myApp.getUseInfoVo().getUserId(), goods_bean.getGoods_id(), goods_bean.getGoods_stage(), new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								getGoodsBuyState(myApp, goods_bean, false,recordBean);
								return true;
							}
							return false;
						}
					});
				} else {
					try {
						JSONObject json = myApp.getProtocol().fetchGoodsBuyState();
						if (json != null) {
							// A non-1 res_code only shows res_msg; canBuy is still read and acted
							// on afterwards.
							if (1 != json.optInt("res_code")) {
								myApp.showToastInfo(json.optString("res_msg"));
							}
							int canBuy = json.optInt("canBuy");// -- 1:可以购买 0：不可以购买
							// Only canBuy == 1 adds the item. Any other value, including a missing
							// key (optInt gives 0), shows the already-bought toast.
							if (canBuy == 1) {
								upBuyCart(myApp,goods_bean,recordBean);
							} else {
								myApp.showToastInfo("已购买过此商品");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						myApp.showToastInfo( e.getMessage());
						return ;
					}
				}
			}else{
				// Items without a purchase limit skip the server check and go straight into the
				// cart.
				upBuyCart(myApp,goods_bean,recordBean);
				
			}
		}else{
			if (recordBean.getGoods_limit() > 0) {
				if (isNeedCache == true || myApp.getProtocol().fetchGoodsBuyState() == null) {
					// 接口
					
					myApp.getProtocol().requestGoodsBuyState(myApp, true, myApp.getUseInfoVo().getUserId(), recordBean.getGoods_id(), recordBean.getGoods_stage(), new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								// The re-entry passes goods_bean and recordBean through unchanged,
								// so the second pass takes this same recordBean branch.
								getGoodsBuyState(myApp, goods_bean, false,recordBean);
								return true;
							}
							return false;
						}
					});
				} else {
					try {
						JSONObject json = myApp.getProtocol().fetchGoodsBuyState();
						if (json != null) {
							if (1 != json.optInt("res_code")) {
								myApp.showToastInfo(json.optString("res_msg"));
							}
							int canBuy = json.optInt("canBuy");// -- 1:可以购买 0：不可以购买
							if (canBuy == 1) {
								upBuyCart(myApp,goods_bean,recordBean);
							} else {
								myApp.showToastInfo("已购买过此商品");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						myApp.showToastInfo( e.getMessage());
						return ;
					}
				}
			}else{
				upBuyCart(myApp,goods_bean,recordBean);
				
			}
			
		}
		
	}
	
	/**
	 * 向服务器请求启动页更新*/
	public static void refreshStartPageUpdate(MyApplication myApp, final Context context) {
		
		// On success the parsed response is read back through fetchStartPageUpdate; the callback
		// returns true for failures as well.
		myApp.getProtocol().requestStartPageUpdate(context, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchStartPageUpdate();
					// An empty response text ends processing with no file or preference change.
					if(json.toString()==null||json.toString().equals("")){
						return true;
					}
						 
						try{
							if(Tools.getExternalSdCardPath()!=null){
								phonePicsPath = Tools.getExternalSdCardPath();
							 }else{
								 phonePicsPath = context.getFilesDir().getAbsolutePath();
							 }
							 File file = new File(phonePicsPath+"/ygImg");
							 // When the image folder has to be created, the stored "startpage"
							 // path is cleared so that no path to a file outside the new folder
							 // remains.
							 if (!file.exists()) {
								file.mkdir();
								//向xml存储startpage = "";
								SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", "", context);
							 }
						   
							String start_page_url = json.getString("url");
							String start_page_link = json.getString("link");
							
							String webFileName =start_page_url.substring(start_page_url.lastIndexOf("/") + 1);
							
							//如果url有变化 就清除SP中的startpage path缓存值
							String imgUrl = SharedPreferencesUtil.getString(GlobalConfig.APP, "startpage", "", context);
							String localFileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
							
							// Different names delete the old local file, clear the stored path,
							// and download the new image with its link into the ygImg folder.
							// Equal names do nothing, so the same image is not downloaded again.
							if(!webFileName.equals(localFileName)){
							    File saveFile = new File(imgUrl);
							    saveFile.delete();
							    //向xml存储startpage = "";
							    SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", "", context);
								// 下载新的启动页图片
								Tools.download(start_page_url,start_page_link,file,context);
								
							}
							
					}catch(Exception e){
						// Missing "url" or "link" keys, or a failed download call, are only
						// logged.
						e.printStackTrace();
					}
				}
				
				return true;
			}
		});
	}
	
	/*
	 * 处理颜色为“#dd2726”－16进制串或"242,0,127"―RGB的样式
	 * */
	public static String colorShiftUtil(String color){
		// Null or empty input returns the default "#dd2726", and a string starting with '#' is
		// returned unchanged. Any other input without a comma becomes "#000000".
		if(color!=null && !color.equals("")){
			if(!color.startsWith("#")){
				if(color.contains(",")){
					// Text between the first '(' and the last ')' is kept, so "rgb(242, 0, 127)"
					// becomes "242, 0, 127". Parts are trimmed and passed as ints, giving
					// "#F2007F".
					if(color.contains("(")){
						int start = color.indexOf("(");
						int end = color.lastIndexOf(")");
						color = color.substring(start+1, end);
					}
					String[] rgb = color.split(",");
					if(rgb.length==3){
						color = toHexEncoding(Integer.valueOf(rgb[0].trim()), Integer.valueOf(rgb[1].trim()), Integer.valueOf(rgb[2].trim()));
					}else if(rgb.length==4){
						// With four parts the first is dropped and the last three are used as red,
						// green and blue. A part that is not an integer throws
						// NumberFormatException out of this method.
						color = toHexEncoding(Integer.valueOf(rgb[1].trim()), Integer.valueOf(rgb[2].trim()), Integer.valueOf(rgb[3].trim()));
					}else{
						color = "#000000";
					}
				}else{
					color = "#000000";
				}
			}
		}else{
			color = "#dd2726";
		}
		return color;
	}
	// 将整数 转换为 字符串
    public static String toHexEncoding(int red, int green, int blue) {
        // Each channel becomes upper-case hex with a single digit zero-padded, e.g. (5, 171, 255)
        // gives "#05ABFF". Values are not clamped: 256 gives three digits, and a negative value
        // gives eight digits from its two's-complement form.
        String R, G, B;
        StringBuffer sb = new StringBuffer();
        R = Integer.toHexString(red);
        G = Integer.toHexString(green);
        B = Integer.toHexString(blue);

        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
       
        sb.append("#");
        sb.append(R.toUpperCase());
        sb.append(G.toUpperCase());
        sb.append(B.toUpperCase());
        return sb.toString();
    }
	//根据手机的分辨率dp 转成像素px
	public static int dip2px( float dpValue) {
		// Uses the application's display density; adding 0.5 before truncating rounds positive
		// results to the nearest pixel, e.g. 10.3dp at density 2.0 gives 20.6+0.5=21.1, which
		// becomes 21.
		final float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static void showFlowWindow(Activity activity , String type){
		 // Creates a new manager on every call and replaces the static reference; the listener
		 // receives the type and the activity.
		 mFloatViewManager = new FloatViewManager(activity);
		 mFloatViewManager.setFloatWindowViewParams(30,200);
		 mFloatViewManager.setOnFloatViewActionListener(new SpeedAreaFloatViewListener(type,activity));
		 mFloatViewManager.createFloatWindow(activity);
	}
	
	/**
	 * The cart animation started by the latest addCart call; each call replaces it.
	 */
	static ValueAnimator valueAnimator ;
	/**
	 * 购物清单 */
	public static void requestShareBillData(final MyApplication myApp,final Context context,final WebView webview,boolean flag){
		
		// flag forces a network request (page 1, 10 rows) that MemberShareBillListListener
		// handles. Otherwise the cached list is used, and a non-1 res_code shows res_msg and
		// stops.
		if (flag || myApp.getProtocol().fetchMemberShareBillList() == null ) {
		myApp.getProtocol().requestMemberShareBillList(context, true, 1, 10, new MemberShareBillListListener(myApp,context,webview));
		
		}else{
			JSONObject json = myApp.getProtocol().fetchMemberShareBillList();
			if (json != null) {
				if (1 != json.optInt("res_code")) {
					
					myApp.showToastInfo(json.optString("res_msg"));
					
					return ;
					
				}
				//刷新Html
				WebViewVideoAct.web_myHandler.post(new Runnable() {
					@Override
					public void run() {
						// The response JSON text is inlined as the argument of the page's
						// bindMemberGradeRecord function; the Runnable runs on the thread of
						// WebViewVideoAct.web_myHandler.
						webview.loadUrl("javascript:bindMemberGradeRecord("+json.toString()+")");
						if(myApp.getUseInfoVo()==null||"".equals(myApp.getUseInfoVo())){
							
						}else{
							// When user info is present, the lottery list is then fetched with a
							// forced network request, so the page receives both data sets in turn.
							requestLotteryList(myApp, context, webview,true);
						}
					}
				});
			}
		}
		
	}
	
	
	/**
	 * 查询可用抽奖码列表 */
	public static void requestLotteryList(final MyApplication myApp,final Context context,final WebView webview,boolean flag){
		
		if (flag||myApp.getProtocol().fetchLotteryList() == null ) {
		// Same cache-or-fetch pattern as requestShareBillData, with page 1 and 100 rows, handled
		// by LotteryListListener.
		myApp.getProtocol().requestLotteryList(context, true, 1, 100, new LotteryListListener(myApp,context,webview));
		}else{
			JSONObject json = myApp.getProtocol().fetchLotteryList();
			if (json != null) {
				if (1 != json.optInt("res_code")) {
					
					myApp.showToastInfo(json.optString("res_msg"));
					
					return ;
					
				}
				//刷新Html
				WebViewVideoAct.web_myHandler.post(new Runnable() {
					@Override
					public void run() {
						// Passes the cached list to the page's bindlotteryList function.
						webview.loadUrl("javascript:bindlotteryList("+json.toString()+")");
					}
				});
			}
		}
	}
	/**
	 * 检查是否有抽奖资格 */
	public static void requestMemberLottery(final MyApplication myApp,final Context context,final WebView webview,String ip,boolean flag){
		if (flag || myApp.getProtocol().fetchMemberLottery() == null ) {
		// The caller's ip goes both to the request and to MemberLotteryListener; flag forces the
		// request even when a cached result exists.
		myApp.getProtocol().requestMemberLottery(context, true, ip, new MemberLotteryListener(myApp,context,webview,ip));
		}else{
			JSONObject json = myApp.getProtocol().fetchMemberLottery();
			if (json != null) {
				if (1 != json.optInt("res_code")) {
					
					myApp.showToastInfo(json.optString("res_msg"));
					
					return ;
					
				}
				//刷新Html
				WebViewVideoAct.web_myHandler.post(new Runnable() {
					@Override
					public void run() {
						// Passes the cached eligibility result to the page's bindmemberLottery
						// function.
						webview.loadUrl("javascript:bindmemberLottery("+json.toString()+")");
					}
				});
			}
		}
	}
	/**
	 * 查询购物清单总金额 */
	public static void requestSelectShareBillTotal(final MyApplication myApp,final Context context,final WebView webView){
		
		// Always requests from the server; ShareBillTotalListener receives the response together
		// with the WebView.
		myApp.getProtocol().requestSelectShareBillTotal(context, true, new ShareBillTotalListener(myApp, webView));
	}

	/** 充值 */
	public static void rechargeData( Context context, Activity activity, String from, String rechargeType, String rechargeMoney, JSONObject rootJson) {
				// 对接支付宝接口
				if (rechargeType.equals("ZFB_APP1")) {
					// Branch order matters for the contains() checks: any type containing "ZWX_WX"
					// is caught before the "JHF" check. Types matching no branch open the
					// response's recharge_url in WebView_RechargeAct.
					String result_json = rootJson.optString("result_json");
					String tradeNumber = rootJson.optString("tradeNumber");
					zfb_app1_pay(activity,from,result_json,tradeNumber,rechargeMoney);
				} else if (rechargeType.equals("ZFB_WAP1")) {
					String url = rootJson.optString("recharge_url");
					Intent intent = new Intent(context, H5PayActivity.class);//H5PayActivity 支付宝支付
					intent.putExtra("url", url);
					intent.putExtra("from", from);
					intent.putExtra("barname", "第三方支付");
					context.startActivity(intent);
				}else if(rechargeType.equals("CMB_APP_H5")){
					
					String tradeNumber = rootJson.optString("tradeNumber");
					String url = rootJson.optString("recharge_url");
					Intent intent = new Intent(context,WebViewCMBAct.class);
					intent.putExtra("url", url);
					intent.putExtra("from", from);
					context.startActivity(intent);
					// The trade number and amount are stored in Code after the page starts,
					// whatever the value of from.
					Code.tradeNumber = tradeNumber;
					Code.tradeMoney = rechargeMoney;
				} else if (rechargeType.contains("ZWX_WX")) {
					
					// "ZWX_WX_APP" uses the same SDK path as "WX_GZH"; every other ZWX_WX type,
					// e.g. "ZWX_WX_H5", goes through the H5 page flow.
					if (rechargeType.equals("ZWX_WX_APP")) {
						sdk_wx(context,from,rechargeMoney,rootJson);
					} else {
						zwx_wx_h5_pay(context,activity,from,rechargeMoney,rootJson);
					}
					
				} else if(rechargeType.equals("WX_GZH")){
					sdk_wx(context,from,rechargeMoney,rootJson);
			} else if (rechargeType.equals("WFT_WX_APP") || rechargeType.equals("WFT_WX_WAP")) {
				String tradeNumber = rootJson.optString("tradeNumber");
				String result_json = rootJson.optString("result_json");
				wftPay(activity,from,result_json,rechargeType,rechargeMoney,tradeNumber);
			} else if (rechargeType.contains("JHF")) {
				// Maps "JHF_WX_APP" to 1 and "JHF_ZFB_APP" to 2. Any other JHF type keeps 0, which
				// startJHFPay turns into the payment call with method selection.
				int type = 0 ;
				if(rechargeType.equals("JHF_WX_APP")){
					type = 1 ;
				}else if(rechargeType.equals("JHF_ZFB_APP")){
					type = 2 ;
				}
				String tradeNumber = rootJson.optString("tradeNumber");
				String result_json = rootJson.optString("result_json");
				// fastjson maps the result_json text onto JHFBean; startJHFPay copies its fields
				// into the payment request.
				JHFBean alipayBean = JSON.parseObject(result_json, JHFBean.class);
				startJHFPay(activity,from,rechargeMoney,tradeNumber,alipayBean,type);
			} else if (rechargeType.equals("ZFB_APP")) {
				String tradeNumber = rootJson.optString("tradeNumber");
				String result_json = rootJson.optString("result_json");
				AlipayBean alipayBean = JSON.parseObject(result_json, AlipayBean.class);
				alipayPay(activity,from,alipayBean,tradeNumber,rechargeMoney);
			} else if (rechargeType.equals("JD_APP")) {
				jd_app_pay(activity,from,rechargeMoney,rootJson);
			}else if(rechargeType.equals("IAPP_APK")){
				fenteNix(activity,rootJson,from,rechargeMoney);
			}else if(rechargeType.equals("HY_WX_APK")){
				startPribetraService(activity, rootJson,from,rechargeMoney);
			} else {
				// 其他充值方式走H5页面
				
				String url = rootJson.optString("recharge_url");
				Intent intent = new Intent(context, WebView_RechargeAct.class);//H5的跳转第三方支付页面
				intent.putExtra("url", url);
				intent.putExtra("from", from);
				intent.putExtra("barname", "第三方支付");
				context.startActivity(intent);
				
			}
	}
	/**
	 * 支付宝支付*/
	private static void zfb_app1_pay(final Activity activity,final String from,final String orderInfo,final String tradeNumber,final String tradeMoney) {
		// PayTask.pay waits for the payment to finish, so it runs on a new thread. The result
		// string is sent to OnRechargeReceiver.alipayHandler with what 1 and arg1 1 for cart
		// payments, otherwise 0.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo,false);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				int arg1 = 0;
				if (from.equals("cart")) {
					arg1 = 1;
					// Cart trade data is stored in Code before the message is sent, so the handler
					// can read it when the message arrives.
					if (tradeMoney != null && !"".equals(tradeMoney) && tradeNumber != null && !"".equals(tradeNumber)) {
						Code.tradeNumber = tradeNumber;
						Code.tradeMoney = tradeMoney;
					}
				}
				msg.arg1 = arg1;
				Looper.prepare();
				OnRechargeReceiver.alipayHandler.sendMessage(msg);
				Looper.loop();
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/** zwx_wx_h5支付方式 */
	private static void zwx_wx_h5_pay(Context context,Activity activity,String from,String recharge_money,JSONObject rootJson) {
		String result_json = rootJson.optString("result_json");
		String tradeNumber = rootJson.optString("tradeNumber");
		// An https result is a payment page shown in WebViewManager. Any other value is opened as
		// a URI with ACTION_VIEW, and only when some activity can handle it; otherwise nothing
		// happens.
		if(result_json.startsWith("https://")){
			
			if (result_json.contains("prepay_id")) {
				String[] p = result_json.split("prepay_id=");
				String prepay_id = p[1];
				Code.wx_H5_Prepay_id = prepay_id;
			}else{
				Code.wx_H5_Prepay_id = "";
			}
			
			// "&type=android" is appended directly, so the URL is expected to already contain a
			// query string.
			String prepay_url = result_json+"&type=android";
			WebViewManager manager = new WebViewManager(context);
			manager.showWebView(prepay_url);
			
			// A cart payment sets UserRechargeAct2.isPaying, and records the trade number, the
			// amount and the H5 paying flag only when both values are non-empty. "circle" only
			// sets CartCircleOrderAct's flag.
			if (from != null && from.equals("cart")) {
				UserRechargeAct2.isPaying = true;
				if (recharge_money != null && !"".equals(recharge_money) && tradeNumber != null && !"".equals(tradeNumber)) {
					Code.tradeNumber = tradeNumber;
					Code.tradeMoney = recharge_money;
					MainCartFragment4.ZWX_APP_H5_Paying = true ;
				}
			}else if(from != null && from.equals("circle")){
				CartCircleOrderAct.ZWX_APP_H5_PAYING_CIRCLE = true;
			}
			else if (from != null && from.equals("cart")&& recharge_money != null
					&& !"".equals(recharge_money) && tradeNumber != null && !"".equals(tradeNumber)) {
				Code.tradeNumber = tradeNumber;
				Code.tradeMoney = recharge_money;
				MainCartFragment4.ZWX_APP_H5_Paying = true ;
			} else {
				// Every other source, null included, sets the OrderMemberPayAct fields. The
				// lottery number stays empty unless from is "orderMemberPay".
				String lotteryNumber = "" ;
				if(from != null && from.equals("orderMemberPay")){
					lotteryNumber = rootJson.optString("lotteryNumber");
				}
				OrderMemberPayAct.lotteryNumber = lotteryNumber ;
				OrderMemberPayAct.pay_money = recharge_money ;
				OrderMemberPayAct.is_Wx_Paying = true;
			}
		}else{
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(result_json));
			if (it.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(it);
			}
		}
	}
	/** sdk wx 支付方式 */
	private static void sdk_wx(Context context,String from,String recharge_money,JSONObject rootJson) {
		// The cart trade is recorded before the request is sent and recorded again in sendPayReq.
		String tradeNumber = rootJson.optString("tradeNumber");
		if (from != null && from.equals("cart") && recharge_money != null
				&& !"".equals(recharge_money) && tradeNumber != null && !"".equals(tradeNumber)) {
			Code.tradeNumber = tradeNumber;
			Code.tradeMoney = recharge_money;
		}
		String lotteryNumber = "" ;
		if(from != null && from.equals("orderMemberPay")){
			lotteryNumber = rootJson.optString("lotteryNumber");
		}
		
		String result_json = rootJson.optString("result_json");
		try {
			// The keys appId, partnerId, prepayId, nonceStr, timeStamp, sign and package are
			// copied into the bean; a missing key becomes an empty string. Malformed result_json
			// is swallowed, so no payment starts and nothing is reported.
			JSONObject jsonObject = new JSONObject(result_json);
			WXRechargeBean wxRechargeBean = new WXRechargeBean();
			wxRechargeBean.setAppId(jsonObject.optString("appId"));
			wxRechargeBean.setPartnerid(jsonObject.optString("partnerId"));
			wxRechargeBean.setPrepayid(jsonObject.optString("prepayId"));
			wxRechargeBean.setNoncestr(jsonObject.optString("nonceStr"));
			wxRechargeBean.setTimestamp(jsonObject.optString("timeStamp"));
			wxRechargeBean.setSign(jsonObject.optString("sign"));
			wxRechargeBean.setPackageValue(jsonObject.optString("package"));
			
			genPayReq(context,from,wxRechargeBean,lotteryNumber,recharge_money,tradeNumber);
		} catch (JSONException e) {
		}
	}
	
	private static void genPayReq(Context context,String from,WXRechargeBean rechargeBean,String lotteryNumber,String pay_money,String tradeNumber) {
		// The request fields are copied from the server-built bean unchanged; sendPayReq sends the
		// request and sets the result flags.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		
		PayReq req = new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");

		req.appId = rechargeBean.getAppId();
		req.partnerId = rechargeBean.getPartnerid();
		req.prepayId = rechargeBean.getPrepayid();
		req.packageValue = rechargeBean.getPackageValue();
		req.nonceStr = rechargeBean.getNoncestr();
		req.timeStamp = rechargeBean.getTimestamp();
		req.sign = rechargeBean.getSign();
		sendPayReq(req,msgApi,from,lotteryNumber,pay_money,tradeNumber);
	}

	private static void sendPayReq(PayReq req,IWXAPI msgApi,String from,String lotteryNumber,final String pay_money,String tradeNumber) {
		msgApi.registerApp("YOUR_WX_APP_ID");
		// sendReq reports whether the request was handed to the WeChat client. The flags below
		// depend on that result and on the source.
		boolean sendSuccess = msgApi.sendReq(req);
		if (from != null && from.equals("cart") && pay_money != null
				&& !"".equals(pay_money) && tradeNumber != null && !"".equals(tradeNumber)) {
			Code.tradeNumber = tradeNumber;
			Code.tradeMoney = pay_money;
		}
		
		WXPayEntryActivity.rechargeFrom = from;
		// A successful send for "cart" sets WXPayEntryActivity.isSeed, and one for
		// "orderMemberPay" stores the lottery number and amount without touching isSeed. A failed
		// send, or any other source, sets isSeed false.
		if (sendSuccess && from.equals("cart")) {
			WXPayEntryActivity.isSeed = true;
			System.out.println("trade:" + tradeNumber + ",money:" + Code.tradeMoney);
		}else if(sendSuccess && from.equals("orderMemberPay")){
			WXPayEntryActivity.lotteryNumber = lotteryNumber;
			WXPayEntryActivity.pay_money = pay_money;
		}else{
			WXPayEntryActivity.isSeed = false;
		}
	}
	
	/** 京东APP支付方式 */
	private static void jd_app_pay(Activity activity,String from,String recharge_money,JSONObject rootJson) {
		String tradeNumber = rootJson.optString("tradeNumber");
		String lotteryNumber = "";
		if(from != null && from.equals("orderMemberPay")){
			lotteryNumber = rootJson.optString("lotteryNumber");
		}
		
		String result_json = rootJson.optString("result_json");
		// fastjson maps result_json onto JDRechargeBean; jdPay then copies each field into a
		// TradeInfo.
		JDRechargeBean jdRechargeBean = JSON.parseObject(result_json, JDRechargeBean.class);
		jdPay(activity,from,jdRechargeBean,lotteryNumber,recharge_money,tradeNumber);
	}

	private static void jdPay(Activity activity,String from,JDRechargeBean jdRechargeBean,String lotteryNumber,String pay_money,String tradeNumber) {
		TradeInfo tradeInfo = new TradeInfo();

		tradeInfo.token = jdRechargeBean.getToken();
		tradeInfo.merchantRemark = jdRechargeBean.getMerchantRemark();
		tradeInfo.merchantJdPin = jdRechargeBean.getMerchantJdPin();
		tradeInfo.merchantUserId = jdRechargeBean.getMerchantUserId();
		tradeInfo.merchantMobile = jdRechargeBean.getMerchantMobile();
		tradeInfo.merchantNum = jdRechargeBean.getMerchantNum();
		tradeInfo.tradeNum = jdRechargeBean.getTradeNum();
		tradeInfo.tradeName = jdRechargeBean.getTradeName();
		tradeInfo.tradeDescription = jdRechargeBean.getTradeDescription();
		tradeInfo.tradeTime = jdRechargeBean.getTradeTime();
		tradeInfo.tradeAmount = jdRechargeBean.getTradeAmount();
		tradeInfo.currency = jdRechargeBean.getCurrency();// RMB
		tradeInfo.notifyUrl = jdRechargeBean.getNotifyUrl();
		tradeInfo.merchantSign = jdRechargeBean.getMerchantSign();

		// A non-empty message returned by WePay.pay is shown as a toast.
		String message = WePay.pay(activity, tradeInfo, 1);
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		// The cart trade is recorded once pay has returned. For "orderMemberPay" the lottery
		// number and amount are stored only when a lottery number came back.
		if(from.equals("cart")){
			if (pay_money != null && !"".equals(pay_money) && tradeNumber != null && !"".equals(tradeNumber)) {
				Code.tradeNumber = tradeNumber;
				Code.tradeMoney = pay_money;
			}
		}else if(from.equals("orderMemberPay")){
			if(!"".equals(lotteryNumber)){
				OrderMemberPayAct.lotteryNumber = lotteryNumber;
				OrderMemberPayAct.pay_money = pay_money;
			}

		}
	}
	
	/** jhf支付方式 */
	private static void startJHFPay(Activity activity,String from,String pay_money,String tradeNumber,JHFBean jhfBean,int type) {
		// The request map uses the key names that startPayment expects, with the values copied
		// from the server-built JHFBean.
		HashMap<String, String> ht = new HashMap<String, String>();
		ht.put("version", jhfBean.getVersion());
		ht.put("merid", jhfBean.getMerid());
		ht.put("mername", jhfBean.getMername());
		ht.put("policyid", jhfBean.getPolicyid());
		ht.put("merorderid", jhfBean.getMerorderid());
		ht.put("paymoney", jhfBean.getPaymoney());
		ht.put("productname", jhfBean.getProductname());
		ht.put("productdesc", jhfBean.getProductdesc());
		ht.put("userid", jhfBean.getUserid());
		ht.put("username", jhfBean.getUsername());
		ht.put("email", jhfBean.getEmail());
		ht.put("phone", jhfBean.getPhone());
		ht.put("extra", jhfBean.getExtra());
		ht.put("custom", jhfBean.getCustom());
		ht.put("md5", jhfBean.getMd5());
		
		// type 1 and type 2 call the entry without method selection with fixed channel values 5
		// and 6; any other type calls startPayment.
		if(type==1){
			// 微信直接充值
			ValnoZaInterface.startPaymentNoSelectionInterface(activity, ht, 5);
		}else if(type==2){ 
			// 支付宝
			ValnoZaInterface.startPaymentNoSelectionInterface(activity, ht, 6);
		}else{
			// 未指定支付方式
			ValnoZaInterface.startPayment(activity, ht);
		}
		// Records the cart trade only when both the amount and the trade number are non-empty.
		if (from.equals("cart") && pay_money != null && !"".equals(pay_money) && tradeNumber != null && !"".equals(tradeNumber)) {
			Code.tradeNumber = tradeNumber;
			Code.tradeMoney = pay_money;
		}
	}
	
	/** alipay支付方式 */
	private static void alipayPay(final Activity activity,final String from,AlipayBean orderInfo,final String tradeNumber,final String tradeMoney) {
		// Builds the order string as msg, then &sign="...", then &sign_type="RSA". For example msg
		// a=1 with sign xyz gives a=1&sign="xyz"&sign_type="RSA".
		final String payInfo = orderInfo.getMsg() + "&sign=\"" + orderInfo.getSign() + "\"&sign_type=\"" + "RSA\"";

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// Same background-thread flow as zfb_app1_pay, but with the signed string built
				// above instead of the raw result_json.
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo,false);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				int arg1 = 0;
				if (from.equals("cart")) {
					arg1 = 1;
					if (tradeMoney != null && !"".equals(tradeMoney) && tradeNumber != null && !"".equals(tradeNumber)) {
						Code.tradeNumber = tradeNumber;
						Code.tradeMoney = tradeMoney;
					}
				}
				msg.arg1 = arg1;
				Looper.prepare();
				OnRechargeReceiver.alipayHandler.sendMessage(msg);
				Looper.loop();
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/** 威富通支付方式 */
	private static void wftPay(Activity activity,String from,String result_json,String pay_type,String result_money,String tradeNumber) {
		RequestMsg msg = new RequestMsg();
		// For "WFT_WX_APP", result_json is used as the token for app payment. Every other type,
		// i.e. "WFT_WX_WAP", takes the H5 path, where result_money must parse as a double or
		// NumberFormatException is thrown before payment starts.
		if(pay_type.equals("WFT_WX_APP")){
			msg.setTokenId(result_json);//令牌ID
			msg.setTradeType(MainApplication.WX_APP_TYPE);//支付类型 APP为 微信APP支付
			msg.setAppId("YOUR_WX_APP_ID");//微信公众账号ID
			PayPlugin.unifiedAppPay(activity, msg);
		}else{
			msg.setMoney(Double.parseDouble(result_money));	//支付金额
			msg.setTokenId(result_json);//令牌ID
			msg.setOutTradeNo(tradeNumber);//商户订单号
			msg.setTradeType(MainApplication.PAY_WX_WAP);//支付类型 WAP[H5]为 微信公众账号支付
			PayPlugin.unifiedH5Pay(activity, msg);
		}
		
		// Records the cart trade only for "cart" and only when both the amount and the trade
		// number are non-empty.
		if(from.equals("cart")){
			if (result_money != null && !"".equals(result_money) && tradeNumber != null && !"".equals(tradeNumber)) {
				Code.tradeNumber = tradeNumber ;
				Code.tradeMoney = result_money ;
			}
			
		}
	}
	
	/**
	 * 请求广告
	 */
	public static void requestMemberAD(final MyApplication myApp, final Context context, final WebView webView){
		((MyActivity)context).showProgressDialog();
		// context must be a MyActivity, because it is cast to one to show the progress dialog;
		// MemberADListener receives the same context.
		myApp.getProtocol().requestMemberAD(context, true, new MemberADListener(context,myApp,webView));
	}
	

	private static void fenteNix(final Activity app,JSONObject params,final String from,final String result_money) {
		
		// Missing "result_json", "appid" or "transid" throws a JSONException, which is only
		// logged, so no payment starts.
		try {
			final String tradeNumber = params.optString("tradeNumber");
			JSONObject json = new JSONObject(params.getString("result_json"));
			FenteNix.init(app, json.getString("appid"));
			String transid_appid = "transid=" + json.getString("transid") + "&appid=" + json.getString("appid");
			FenteNix.startPay(app, transid_appid, new IPayResultCallback()  {
				@Override
				public void onPayResult(int arg0, String arg1, String arg2) {
					// Unlike the other SDK paths, the cart trade here is recorded only after the
					// callback reports result 0. Any other result shows the callback's third
					// argument as a toast.
					if (arg0 == 0) {
						if (from.equals("cart") && result_money != null && !"".equals(result_money) && tradeNumber != null && !"".equals(tradeNumber)) {
							Code.tradeNumber = tradeNumber;
							Code.tradeMoney = result_money;
						}
						Toast.makeText(app, "支付完成", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(app, arg2, Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void startPribetraService(Activity activity,JSONObject json,String from,String result_money) {
		String result_json;
		try {
			// getString throws for a missing "result_json" or "tradeNumber"; the catch only logs,
			// so the plugin is never called.
			result_json = json.getString("result_json");
			final String tradeNumber = json.getString("tradeNumber");
			PaymentInfo _paymentInfo = JSON.parseObject(result_json, PaymentInfo.class);
			// The plugin receives token_id, agent_id, agent_bill_id and pay_type joined by commas,
			// in that order.
			PribetraPlugin.pay(activity, _paymentInfo.getToken_id() + "," + _paymentInfo.getAgent_id() + ","
					+ _paymentInfo.getAgent_bill_id() + "," + _paymentInfo.getPay_type());
			
			if (from.equals("cart") && result_money != null && !"".equals(result_money) && tradeNumber != null && !"".equals(tradeNumber)) {
				Code.tradeNumber = tradeNumber;
				Code.tradeMoney = result_money;
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 请求WX登录令牌*/
	public static void requestWXLoginToken(final MyApplication myApp,final Context context,final WebViewVideoAct.OnRequestUserToken onRequestUserToken){
		myApp.getProtocol().requestWXLoginToken(context, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				// The callback is always called: with the fetched token on success, or with an
				// empty string on failure.
				if (isSucc) {
					String wxLoginToken = myApp.getProtocol().fetchWXLoginToken(context);
					onRequestUserToken.onRequestUserToken(wxLoginToken);
					return true;
				}else{
					onRequestUserToken.onRequestUserToken("");
					return false;
				}
			}
		});
	}
	
	
	
/**
 * 跳转到不同的页面 */
public static void urlIntentJudge(final MyApplication myApp,final Context context,final String menuUrl,final String title){
	
	try{
		// The "allgoods" test uses contains() and is checked first, so it takes precedence over
		// every later prefix test. Nothing happens unless a '?' appears after position 0.
		if(menuUrl.contains("allgoods")){
			//查询全部的商品 显示二级菜单
			// 参数: plate_id / class_id / brand_id / plate_name
			int index = menuUrl.indexOf("?");
			if(index > 0){
				try{
					// Parameters must appear in the order plate_id, class_id, brand_id,
					// plate_name; any other order throws from substring and is only logged.
					// Example: "allgoods?plate_id=3&class_id=7&brand_id=0&plate_name=X" gives 3, 7
					// and 0, and title becomes the bar name.
					if (menuUrl.contains("&class_id=")) {
						String s = menuUrl.substring(index + 1, menuUrl.length());
						int plate_id_index = s.indexOf("plate_id=");
						int class_id_index = s.indexOf("&class_id=");
						int brand_id_index = s.indexOf("&brand_id=");
						int plate_flag = s.indexOf("&plate_name=");
						
						String plate_id = s.substring(plate_id_index + "plate_id=".length(), class_id_index);
						String class_id = s.substring(class_id_index + "&class_id=".length(), brand_id_index);
						String brand_id = s.substring(brand_id_index + "&brand_id=".length(), plate_flag);
						s.substring(plate_flag + "&plate_name=".length(), s.length());
						Intent intent = new Intent(context,SecondTabAllGoodsAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("current_plate_id", plate_id);
						bundle.putString("current_class_id", class_id);
						bundle.putString("current_brand_id", brand_id);
						bundle.putString("barName", title);
						intent.putExtra("bundle", bundle);
						context.startActivity(intent);
					}else if(menuUrl.contains("fid=")){//跳转到发现二级tab
						String s = menuUrl.substring(index + 1, menuUrl.length());
						int fid_index = s.indexOf("fid=");
						// fid is everything after "fid=" up to the end of the URL; it is sent to
						// MainAct2.myHandler as message 666.
						String fid = s.substring(fid_index + "fid=".length(), s.length());
						Message msg = MainAct2.myHandler.obtainMessage();
						msg.what = 666;
						msg.obj = 1; 
						Bundle bundle = new Bundle();
						bundle.putString("fid", fid);
						msg.setData(bundle);
						MainAct2.myHandler.sendMessage(msg);            						
					}else{
						String s = menuUrl.substring(index + 1, menuUrl.length());
						int plate_id_index = s.indexOf("plate_id=");
						int plate_flag = s.indexOf("&plate_name=");
						// Example: "allgoods?plate_id=3&plate_name=Phones" gives plate_id "3" and
						// plate_name "Phones". They are sent as message 999 with act
						// "class_intro".
						String plate_id = s.substring(plate_id_index + "plate_id=".length(), plate_flag);
						String plate_name = s.substring(plate_flag + "&plate_name=".length(), s.length());
						
						Message msg = MainAct2.myHandler.obtainMessage();
						msg.what = 999;
						msg.obj = 1; 
						Bundle bundle = new Bundle();
						bundle.putString("act", "class_intro");
						bundle.putString("actionbar", plate_name);
						bundle.putString("current_plate_id", plate_id);
						msg.setData(bundle);
						MainAct2.myHandler.sendMessage(msg);           						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		}else if(menuUrl.startsWith("goodsInfo")){//商品详情
			// goodsInfo?goodsId=121212&goodsStage=223 
			int i = menuUrl.indexOf("?");
			if(i > 0){
				try{
					String s = menuUrl.substring(i + 1, menuUrl.length());
					int goodsId_index = s.indexOf("goodsId=");
					int goodsStage_index = s.indexOf("&goodsStage=");
					// With the sample URL above, goodsId is "121212" and goodsStage is "223".
					// goodsId must come before goodsStage.
					String goodsId = s.substring(goodsId_index + "goodsId=".length(), goodsStage_index);
					String goodsStage = s.substring(goodsStage_index + "&goodsStage=".length(), s.length());
					Intent intent = new Intent(context, GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", goodsId);
					intent.putExtra("current_stage_id", goodsStage);
					context.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}else if(menuUrl.startsWith("yungou://zhuan")){//分享赚
			Message msg = MainAct2.myHandler.obtainMessage();
			// Sends message 2419 with no data to MainAct2.myHandler.
			msg.what = 2419;
			MainAct2.myHandler.sendMessage(msg);
		}else if(menuUrl.startsWith("http")){//如果是网页
			Intent intent = new Intent(context, WebViewVideoAct.class);
			intent.putExtra("url", menuUrl);
			intent.putExtra("barname", "");
			intent.putExtra("barname2", title);
			intent.putExtra("shareLink", "");
			intent.putExtra("shareContent", "");
			intent.putExtra("shareTitle", "");
			context.startActivity(intent);
		}else{//跳至新版主页
			Intent intent = new Intent();
			// Each keyword selects an implicit action, checked in order discover, record, recruit,
			// announce.
			if(menuUrl.contains("discover")){
				intent.setAction("intent.show.discover");
			}else if(menuUrl.contains("record")){
				intent.setAction("intent.show.record");
				intent.putExtra("act", "yg_share_order_record");
			}else if(menuUrl.contains("recruit")){
				intent.setAction("intent.show.recruit");
				intent.putExtra("operation", "class");
				intent.putExtra("classId", "99999");
				intent.putExtra("barName", "新手专区");
				intent.putExtra("keywords_list", "");
			}else if(menuUrl.contains("announce")){
				intent.setAction("intent.show.announce");
			}else{
				// Anything else is sent as message 888, using the whole menuUrl as the plate id.
				// It returns here so that no activity is started.
				Message msg = MainAct2.myHandler.obtainMessage();
				msg.what = 888;
				msg.obj = 1; 
				Bundle bundle = new Bundle();
				bundle.putString("act", "class_intro");
				bundle.putString("actionbar", title);
				bundle.putString("current_plate_id", menuUrl);
				msg.setData(bundle);
				MainAct2.myHandler.sendMessage(msg);
				return;
			}
			
		    // An implicit action that no activity matches throws ActivityNotFoundException, which
		    // the outer catch only logs.
		    intent.setData(Uri.parse(menuUrl));  
			context.startActivity(intent);
		}
	}catch(Exception e){
		e.printStackTrace();
	}
}


/** 动画
 * @param parentLayout : 动画父布局
 * @param iv : 开始动画的view
 * @param cart : 结束动画的view
 * */
public static void addCart(final Context context, final RelativeLayout parentLayout, ImageView iv, final FrameLayout cart) {
	
	// 创建移动的View和属性
	final ImageView goods = new ImageView(context);
	// A new 100x100 pixel icon is added to parentLayout for each call and removed only when its
	// animation ends.
	goods.setImageResource(R.drawable.cart_anim_icon); // 原始图片
	
	// 设置View大小
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100,100);
	
	// parentLayout为父容器
	parentLayout.addView(goods , params);

	// 属性动画 设置动画，从该View开始动画
	 
	// ~ 第一步，获取父容器的location
	int[] parent_loc = new int[2];
	parentLayout.getLocationInWindow(parent_loc);
	// The measured parent position is replaced by fixed values (0, 162). All coordinates below are
	// relative to that point, not to the parent's real position.
	parent_loc[0] = 0;
	parent_loc[1] = 162;

	// ~ 第二步，获取起始View的location
	int[] start_loc = new int[2];
	iv.getLocationInWindow(start_loc); // 获取起始View的位置
	
	// ~ 第三步，获取终点View的location
	int[] end_loc = new int[2];
	cart.getLocationInWindow(end_loc); // 获取终点View的位置

	// ~ 第四步，计算偏移量
	// 起点：起始View中心相对父容器的位置
	final float startX = start_loc[0] - parent_loc[0] + iv.getWidth() / 2;
	// The start point is the centre of iv. The end point is a fifth of the cart's width in from
	// its left edge, at its top edge.
	final float startY = start_loc[1] - parent_loc[1] + iv.getHeight() / 2;

	// 终点：终点View的x - 父容器x + 终点View宽度 /5
	float toX = end_loc[0] - parent_loc[0] + cart.getWidth() / 5 ;
	float toY = end_loc[1] - parent_loc[1] ;
	
	// 开始绘制贝塞尔曲线
	Path path = new Path();
	// The control point lies halfway across at the start height, so the path leaves horizontally
	// and then bends toward the cart. Example: start (100,400) and end (300,50) give control point
	// (200,400).
	path.moveTo(startX, startY);
	// 使用二次贝塞尔曲线：注意第一个起始坐标越大，贝塞尔曲线的横向距离就会越大
	path.quadTo((startX + toX) / 2, startY, toX, toY);
	
	// mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标
	final PathMeasure mPathMeasure = new PathMeasure(path, false);
	
	// Animates the distance along the curve from 0 to its full length over 800 ms; the linear
	// interpolator keeps the speed along the curve constant.
	valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
	valueAnimator.setDuration(800);

	// 匀速线性插值器
	valueAnimator.setInterpolator(new LinearInterpolator());
	
	// Reused on every frame: getPosTan writes the point at the current distance into it, and the
	// icon is translated to that point.
	final float[] mCurrentPosition = new float[2];
	valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// 当插值计算进行时，获取中间的每个值，这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
			float value = (Float) animation.getAnimatedValue();
			// 获取当前点坐标封装到mCurrentPosition
			mPathMeasure.getPosTan(value, mCurrentPosition, null);
			// 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
			goods.setTranslationX(mCurrentPosition[0]);
			// Translation is relative to the icon's layout position; no layout rules are set, so
			// it sits at the parent's top-left corner.
			goods.setTranslationY(mCurrentPosition[1]);
		}
	});
	// 开始执行属性动画
	valueAnimator.start();

	// 动画结束后的处理
	valueAnimator.addListener(new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// 把移动的图片imageview从父布局里移除
			parentLayout.removeView(goods);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	});
}

}
