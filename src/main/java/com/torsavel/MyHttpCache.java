/*
 * Wraps the inherited generalRequest so every call gets shared parameters, and so the server's
 * res_code is handled in one place. request first calls initParam. initParam checks connectivity
 * and edits the caller's param and value lists in place, so they must stay index-aligned. When
 * offline, a res_code 0 object is stored through myApp.setProtocolContent and the listener is told
 * of the failure. Otherwise the response is parsed and sent down a branch chosen by res_code. A
 * listener that returns false gets res_msg shown as a toast. loadAssetsJson fills the same
 * protocol store from bundled asset files.
 */
package com.torsavel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torsavel.Tools.Tools;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.WebViewTopicAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.UpdateManager;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpCache extends MyHttp {
	protected String TAG = getClass().getSimpleName();
	/**
	 * Created on the first forced-update response (res_code 2) and reused by later ones on this
	 * instance.
	 */
	UpdateManager updateManager=null;
	/**
	 * Shared application object, used for user info, preferences, the protocol content store and
	 * toasts.
	 */
	public MyApplication myApp;
	
	public MyHttpCache(Context context,MyApplication myApp) {
		super(context);
		this.myApp=myApp;
	}

	public boolean hasInternet(Context context) {
		boolean ret = false;
		// Returns true as soon as any network reports CONNECTED, and false if the connectivity
		// service is missing or no network is connected.
		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// 获取所有网络连接信息
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			for ( int j = 0; j < info.length; j++ ){
				if ( info[j].getState() == NetworkInfo.State.CONNECTED ){ //判断当前网络是否已经连接
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	public static String encryption(String plainText) {
        String re_md5 = new String();
        try {
            // Builds the lowercase hex MD5 of the input's bytes in the platform default charset,
            // two characters per byte, 32 in all. If MD5 is unavailable it returns an empty
            // string.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so adding 256 makes them unsigned, for example -1 becomes
                // 255 and prints as "ff".
                if (i < 0)
                    i += 256;
                // Pads values below 16 so each byte takes two digits, for example 10 becomes "0a"
                // rather than "a".
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }
	
	private boolean initParam(Context context, ArrayList<String> param, ArrayList<String> value){
		boolean result=false;
		// Adds nothing and returns false when offline, so request can take its offline path before
		// any network call.
		if (hasInternet(context)) {

			// Seconds, not milliseconds, for example 12345678 ms gives 12345.
			long time =System.currentTimeMillis()/1000; //获取系统时间戳

			// Each insert is at index 0, so the final order is appversion, appkey, signa, ts, then
			// the caller's own parameters. Each value insert must match its param insert.
			param.add(0,"ts");
			value.add(0, String.valueOf(time));

			param.add(0,"signa");
			//签名：MD5(MD5(secret + 时间戳) + appkey)，转大写
			//secret影响签名，不传送
			String str1=encryption(("APP_SECRET_PLACEHOLDER"+time));
			String str2=str1+"APP_KEY_PLACEHOLDER";
			String datasourcestr=encryption(str2).toUpperCase();
			value.add(0, datasourcestr);
			
			param.add(0,"appkey");
			value.add(0, "APP_KEY_PLACEHOLDER");

			param.add(0,"appversion");
			value.add(0, Tools.getAppVersionName(context));

			//判断用户登录信息
			if(myApp.getUseInfoVo()!=null){
				param.add("uid");
				value.add(myApp.getUseInfoVo().getUserId());

				param.add("oauth_token");
				value.add(myApp.getUseInfoVo().getOauth_token());
			}else if(!"".equals(myApp.getPreferences().getString("uid", "").trim())){
				param.add("uid");
				value.add(myApp.getPreferences().getString("uid", "").trim());

				param.add("oauth_token");
				value.add(myApp.getPreferences().getString("token", "").trim());
			}
			result=true;
		}
		return result;
	}

	/**
	 * 上下文Context，是否缓存,请求类型（GET/POST），URL字符串，参数集合,值，回调函数
	 *
	 * @param context
	 * @param needCache 请求返回后是否缓存返回数据
	 * @param isGET 是否为GET请求
	 * @param url
	 * @param param
	 * @param value
	 * @param resultListener
	 */
	public void request(final Context context,final boolean needCache,boolean isGET,final String url,ArrayList<String> param, ArrayList<String> value, final ResultListener resultListener){

		// Note that param and value are changed even on the successful path, so passing the same
		// lists again would add the shared fields twice.
		boolean inItParam = initParam(context, param, value);
		if(!inItParam){

			try{
				// Relies on org.json's lenient parsing (= and ; as separators, single-quoted
				// strings). The object is stored under the URL whether or not needCache is set.
				JSONObject rootJson =new JSONObject("{res_code=0; res_msg='\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u68c0\u67e5\u65e0\u7ebf\u7f51\u7edc\u662f\u5426\u5df2\u5f00\u542f'}");
				myApp.setProtocolContent(url, rootJson);
				if (resultListener!=null){
					// The offline case reports flag false with the SUCCEED code. The message is
					// shown with one character replaced only when the listener returns false.
					if(!resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED))
					{
						myApp.showToastInfo(rootJson.getString("res_msg").replaceAll("\u9646", "\u5f55"));
					}
				}
			}catch(final Throwable t){
				t.printStackTrace();
			}
			return;
		}else{
		generalRequest(url, new HttpResponseListener<String>(){
			@Override
			public void responseListener(String result) {
				JSONObject rootJson;
				try {
				    // A body that is not JSON is reported as CONNECTION_FAIL and is never cached.
				    rootJson = new JSONObject(result);
				} catch (JSONException e) {
					if (resultListener!=null){
						resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_LISTENER_CODE_CONNECTION_FAIL);
					}
					return;
				}
				try {
				    //是否缓存返回数据
				    if(needCache)myApp.setProtocolContent(url, rootJson);
				    
				    // optInt yields 0 when res_code is missing or not numeric, so such responses
				    // fall through to the final else branch.
				    int resCode = rootJson.optInt("res_code");
				    //成功响应
					if (resCode == 1) { 
 						//请求成功回调处理
						if (resultListener!=null){
			    			if(!resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED))
			    			{
			    				myApp.showToastInfo(rootJson.optString("res_msg", "\u6d88\u606f\u683c\u5f0f\u9519\u8bef,\u672a\u627e\u5230res_msg").replaceAll("\u9646", "\u5f55"));
			    			}
						}
					//失败响应：需要重新登录
					}else if(resCode == -1){
						// Session expired: the listener is told first, then the protocol, the
						// in-memory user and the persisted user_info.do entry are all cleared
						// before MainAct2 is reopened.
						if (resultListener!=null){
			    			if(!resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED))
			    			{
			    				myApp.showToastInfo(rootJson.optString("res_msg", "\u6d88\u606f\u683c\u5f0f\u9519\u8bef,\u672a\u627e\u5230res_msg"));
			    			}
						}
						//重新初始化MyProtocol类
						myApp.getProtocol().reinitialize();
						//清空用户数据
						myApp.setUseInfoVo(null);
						//清空用户数据(持久化用的)
						myApp.setProtocolContent("user_info.do", null);
						
						//重新跳转到MainAct2
						Intent intent =new Intent(context,MainAct2.class);
 						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//要启动的activity在activity栈顶时，直接调用该activity的onNewIntent()方法，不在执行该act的onCreate()
 						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//通过指定的intent打开页面时，如果在栈中已经存在该页面，则在该页面之上的所有页面都会被finish掉。
 						// MainAct2 receives this extra as the string "true", not a boolean.
 						intent.putExtra("lockpattern", "true");
 						context.startActivity(intent);
					}else if(resCode==2){//2,强制更新
						if (resultListener!=null){
							// Forced update always reports CONNECTION_FAIL and ignores the
							// listener's return value. getString throws if title, message or url
							// is missing; the outer catch then swallows it and no dialog appears.
							resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_LISTENER_CODE_CONNECTION_FAIL);
						}
						myApp.showToastInfo(rootJson.getString("res_msg"));
						if(updateManager==null){
							updateManager=new UpdateManager(context);
						}
						updateManager.showForcedUpdateDialog(rootJson.getString("title"),rootJson.getString("message"), rootJson.getString("url"));
					}else if(resCode==3){//3,网络或数据异常
						
						if (resultListener!=null){
			    			resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_LISTENER_CODE_CONNECTION_FAIL);
						}
					}else if(resCode==4){//4，系统维护，打开系统维护页面，
						// This is the response's own url field, not the request URL. It must be
						// non-empty and start with "http", or only a toast is shown.
						String url = rootJson.getString("url");
						if(null==url||"".equals(url)|| !url.startsWith("http")) {
							myApp.showToastInfo("\u7cfb\u7edf\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
							return;
						}
						// Uses the inherited mContext with NEW_TASK, so the start also works when
						// that context is not an Activity.
						Intent intent = new Intent(mContext, WebViewTopicAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("url", url);
						intent.putExtra("barname", "");
						mContext.startActivity(intent);
					}else if(resCode == 101){
						// Order failures get their own enum code. The toast still depends on the
						// listener returning false.
						if(resultListener != null && !resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_ORDER_INFO_FAIL)){
							myApp.showToastInfo(rootJson.optString("res_msg", "\u6d88\u606f\u683c\u5f0f\u9519\u8bef,\u672a\u627e\u5230res_msg"));
						}
					}else{
						if (resultListener!=null){
			    			if(!resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED))
			    			{
			    				myApp.showToastInfo(rootJson.optString("res_msg", "\u6d88\u606f\u683c\u5f0f\u9519\u8bef,\u672a\u627e\u5230res_msg"));
			    			}
						}
					}
				} catch (Throwable t) {
				}
			}
			
		},param,value,true,isGET);
		}
	}

	/**
	 * 加载Assets中读取并解析json文件，ShortUri作为唯一标示符；
	 * @param ShortUri 如：user_info.do
	 */
	public void loadAssetsJson(String ShortUri) {
		// Reads the whole asset in one read into a buffer sized by available(), decodes it as
		// UTF-8, and stores it under ShortUri.
		String text;
		JSONObject rootJson;
		try{
			InputStream is = myApp.getAssets().open(ShortUri);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, "utf-8"); //得到文件的字符串
			// 解析为JSON对象
			rootJson = new JSONObject(text);
			//写入并持久化rootJson
			myApp.setProtocolContent(ShortUri, rootJson);

		}catch(Exception t){
			t.printStackTrace();
			try{
				// On any failure a res_code 0 object containing the exception message is stored
				// under the same key, so readers of that key get a failure object.
				rootJson=new JSONObject("{res_code=0; res_msg='\u52a0\u8f7dAssets\u4e2djson\u6587\u4ef6\u5931\u8d25("+t.getMessage()+")'}");
				myApp.setProtocolContent(ShortUri, rootJson);
			}catch(final Throwable tt){
				tt.printStackTrace();
			}
		}
	}


	/**
	 * HTTP接口返回接口
	 */
	public interface ResultListener{
		/**
		 * flag is true only for res_code 1. Returning false asks request to show res_msg as a
		 * toast, in the branches that check the return value.
		 */
		boolean OnResult(boolean flag ,ResultListenerCodeEnum code);
	}
}
