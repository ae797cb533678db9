/*
 * Sends HTTP GET and POST requests through one shared Apache HttpClient and hands response bodies
 * to a listener. generalRequest builds the URL, can swap the configured host for an address
 * resolved over HTTP DNS, and starts an HttpRequestThread. That thread runs the blocking request
 * and posts the body in a Bundle to an HttpResponseHandler, which calls the listener on the Looper
 * of the thread that called generalRequest. POST requests send a stored session cookie and save a
 * new one from Set-Cookie. A 404, a 5xx status or a thrown failure starts a status check that can
 * open a web page activity. The constructor or reinitialize must run before any request, since
 * both create the static client; only the constructor sets the static context.
 */
package com.torsavel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.telvatia.torsavel.httpdns.NetworkRequestUsingHttpDNS;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.main.WebViewTopicAct;
import com.torsavel.bean.Code;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttp {
    private static final String TAG = "HttpApi";
    public static Handler ips_handler;
    /**
     * Built once at class load from the OS release and GlobalConfig.versionName.
     */
    private static String userAgent = "(Android " + Build.VERSION.RELEASE + ";JSD/" + GlobalConfig.versionName + ")";
    /**
     * Stays null until the constructor or reinitialize runs. Every request method, the image
     * upload included, uses this one static instance.
     */
    private static HttpClient client = null;
    static Context mContext;
    /**
     * While true, requestServerState will not open the status page again. Any failed, unparsable
     * or url-less status response resets it to false.
     */
    static boolean isShow = false;
    /**
     * Filled only by ips_handler messages with what 111. generalRequestPost checks it to decide
     * whether a cookie from a resolved address may be stored.
     */
    private static ArrayList<String> ip_list = new ArrayList<String>();
    /**
     * The host or resolved address chosen by the latest joint generalRequest call. It is shared by
     * all requests and replaced on every such call.
     */
    private static String request_ip = "";
    
    /**
     * constructor
     */
    public MyHttp(Context context)
    {	
    	// Stored statically, so the most recently constructed MyHttp supplies the context for
    	// cookie storage and for starting the status activity.
    	mContext = context;
    	
		// sets up parameters
		HttpParams params = new BasicHttpParams();
		// Only the connection timeout (10 000 ms) is set here; no socket read timeout is
		// configured.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		
		// registers schemes for both http and https
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",	PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",	SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager lets several HttpRequestThread instances run on the same client
		// at once.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		client = new DefaultHttpClient(cm, params);
    }
    
    
    /**
     * re-initialize
     */
    public void reinitialize() {
    	// Lifts StrictMode thread checks for the calling thread only, so network calls made on
    	// that thread are not rejected.
    	if (android.os.Build.VERSION.SDK_INT > 9) {
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		StrictMode.setThreadPolicy(policy);
    	}
    	
		// Shuts down the old connection pool before the client is rebuilt with the same settings
		// as the constructor.
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
		
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",	PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",	SSLSocketFactory.getSocketFactory(), 443));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		client = new DefaultHttpClient(cm, params);
    }
    
    
    /**
     * 通用的Get请求方法
     * @param builder
     * @param paramsName
     * @param paramsValue
     */
	private static String generalRequestGet(Uri.Builder builder, ArrayList<String> paramsName, ArrayList<String> paramsValue) throws IOException {
		String result = "";
		StringBuilder ret_builder = new StringBuilder();
		BufferedReader reader = null;
		// Names and values are paired by index, so paramsValue must be at least as long as
		// paramsName or get throws.
		for (int i = 0; i < paramsName.size(); i++)
			builder.appendQueryParameter(paramsName.get(i), paramsValue.get(i));		
		HttpGet myget = new HttpGet(builder.build().toString());
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(new AllowAllHostnameVerifier());
		myget.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));
		// Sends the configured hostname even when the URL holds a resolved IP address, so the
		// server still sees the expected host.
		myget.setHeader("Host", GlobalConfig.HOSTS);
		
		HttpResponse response = client.execute(myget);
		// With no entity the method returns an empty string and skips the status check below.
		if (response.getEntity() != null) {
			AbstractHttpClient controller = (AbstractHttpClient)client;
			CookieStore store = controller.getCookieStore();
			List<Cookie>cookies = store.getCookies();
			for (Cookie ck:cookies)
			{
			      System.out.println(ck.getName()+",path="+ck.getPath()+",domain="+ck.getDomain()+",expires="+ ck.getExpiryDate());
			}
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String s = reader.readLine();
			// Lines are joined without separators, so a body of "a\nb" comes back as "ab".
			while (s != null) {
				ret_builder.append(s);
				s = reader.readLine();
			}
			if (response != null) {
				int response_code = response.getStatusLine().getStatusCode();
				// The body is still returned for these codes; the status check only runs in the
				// background.
				if (response_code == 404 || response_code >= 500) {
					requestServerState();
				}
			}
			result = ret_builder.toString();
		}
		return result;
	}


	/**
	 * 通用的post请求方法
	 * @param builder
	 * @param paramsName
	 * @param paramsValue
	 */
	private static String generalRequestPost(Uri.Builder builder, ArrayList<String> paramsName, ArrayList<String> paramsValue) throws IOException {
		HttpPost post = new HttpPost(builder.toString());
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(new AllowAllHostnameVerifier());
		post.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));
		post.setHeader("Host", GlobalConfig.HOSTS);
		// The saved value is trimmed, so a whitespace-only entry counts as no cookie.
		String cookie_session = SharedPreferencesUtil.getString(GlobalConfig.APP, "cookie_session", "", mContext).trim();
		if (cookie_session != null && !"".equals(cookie_session)) {
			post.setHeader("Cookie", cookie_session);
		}
		HttpEntity entity;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Parameters go into a UTF-8 form body, paired by index as in the GET path.
		for(int i = 0; i < paramsName.size(); i++){
			pairs.add(new BasicNameValuePair(paramsName.get(i), paramsValue.get(i)));
		}
		entity = new UrlEncodedFormEntity(pairs, "UTF-8");
	
		post.setEntity(entity);
		HttpResponse response = client.execute(post);
		// Reads the whole body as one string and, unlike the GET path, keeps line breaks.
		String result = EntityUtils.toString(response.getEntity());
		
		//获取所有COOKIE
		AbstractHttpClient controller = (AbstractHttpClient)client;
		CookieStore store = controller.getCookieStore();
		List<Cookie>cookies = store.getCookies();
		for (Cookie ck:cookies)
		{
		      System.out.println(ck.getName()+",path="+ck.getPath()+",domain="+ck.getDomain()+",expires="+ ck.getExpiryDate());
		}
		
		String set_cookie = "";
		
		//从header中获取cookie
		Header[] head = response.getAllHeaders();
		// Only the part before the first ';' is kept, e.g. "SID=abc; Path=/" gives "SID=abc". With
		// several Set-Cookie headers the last one wins.
		for (int i = 0; i < head.length; i++) {
			if (head[i].getName().equals("Set-Cookie")) {
				String cookie = head[i].getValue();
				set_cookie = cookie.split(";")[0];
			}
		}
		
		//将cookie值保存至sharedPreference
		if (set_cookie != null && !"".equals(set_cookie)) {
			boolean status = false;
			// Marks whether the address used for this request is one of the addresses received
			// through ips_handler.
			for (int i = 0; i < ip_list.size(); i++) {
				if (request_ip.equals(ip_list.get(i))) {
					status = true;
				}
			}
			// The cookie is saved only for the configured host or a listed address; from any other
			// address it is dropped.
			if (request_ip.equals(GlobalConfig.HOSTS)) {
				SharedPreferencesUtil.putString(GlobalConfig.APP, "cookie_session", set_cookie, mContext);
			} else if (status) {
				SharedPreferencesUtil.putString(GlobalConfig.APP, "cookie_session", set_cookie, mContext);
			}
		} 
		
		if (response != null) {
			int response_code = response.getStatusLine().getStatusCode();
			if (response_code == 404 || response_code >= 500) {
				requestServerState();
			}
		}
		
		return result;
	}


	/**
	 * 上传图片用
	 * @param urlHost
	 * @param httpResponseListener
	 * @param paramsName
	 * @param paramsValue
	 */
	public static void generalRequestToImage(String urlHost, final HttpResponseListener<String> httpResponseListener, ArrayList<String> paramsName, ArrayList<String> paramsValue) {
		
		// Runs on the caller's thread and calls the listener directly rather than through a
		// Handler. The URL is always prefixed with GlobalConfig.HTTP_HOST_PROJECT, and no Host
		// header is set.
		String result = "";
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		HttpContext localContext = new BasicHttpContext();
		Uri.Builder url_builder = new Uri.Builder();
		url_builder.encodedPath(GlobalConfig.HTTP_HOST_PROJECT);
		url_builder.appendEncodedPath(urlHost);
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			for (int i = 0; i < paramsName.size(); i++) {
				// A parameter named "photo", in any case, is sent as a file part read from the
				// path in its value, typed image/jpg.
				if (paramsName.get(i).equalsIgnoreCase("photo")) {
					ContentBody cbFile = new FileBody(new File(paramsValue.get(i)), "image/jpg");
					entity.addPart(paramsName.get(i), cbFile);
				} else {
					// Every other parameter is sent twice: in the query string and as a UTF-8 text
					// part.
					url_builder.appendQueryParameter(paramsName.get(i), paramsValue.get(i));
					entity.addPart(paramsName.get(i),
							new StringBody(paramsValue.get(i), Charset.forName("UTF-8")));
				}
			}
			
			final Uri uri = url_builder.build();
			HttpPost httppost = new HttpPost(uri.toString());
			SSLSocketFactory.getSocketFactory().setHostnameVerifier(new AllowAllHostnameVerifier());
			httppost.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));
			
			httppost.setEntity(entity);
			// 设置服务器的编码格式
			httppost.addHeader("charset", "UTF-8");
			// 获取响应对象
			HttpResponse response = client.execute(httppost, localContext);
			if (response.getEntity() != null) {
				// 输出服务器端的响应内容。
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				String s = reader.readLine();
				while (s != null) {
					builder.append(s);
					s = reader.readLine();
				}
			} else {
				// With no entity the listener gets an empty string and the method returns.
				httpResponseListener.responseListener(result);
				return;
			}
		} catch (Exception e) {
			// Any exception is caught here, and the listener still gets whatever was read before
			// it, possibly an empty string.
			e.printStackTrace();
		}
		result = builder.toString();
		httpResponseListener.responseListener(result);		
	}
	
	/**
	 * 支持异步请求(回调方式返回结果)
	 * @param param 参数集
	 * @param value 值集（与上面参数一一对应）
	 * @param httpResponseListener
	 * @param isJoint 请求是否支持拼接域名
	 * @param isGet 请求方式 true为Get请求 false为 Post请求
	 */
	@SuppressWarnings("unused")
	public static void generalRequest(String url, HttpResponseListener<String> httpResponseListener, ArrayList<String> param, ArrayList<String> value, Boolean isJoint, Boolean isGet) {
		
		Uri.Builder builder = new Uri.Builder();
		// With isJoint, url is appended to the project host; otherwise url is used as the whole
		// path.
		if (isJoint) {
			String ips;
			
			// A new handler is created on each joint call, bound to the calling thread, and
			// replaces the previous one.
			ips_handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 111:
						ip_list = msg.getData().getStringArrayList("ips");
						break;

					default:
						break;
					}
				}
			};
			
			// Once Code.REQUEST_IP_TIMES passes 3, lookups stop and the plain hostname is used.
			// The counter grows by one on each lookup that returns null and is not reset here.
			if (Code.REQUEST_IP_TIMES > 3) {
				Log.i("requestIpTimes", "域名解析失败超过3次");
				ips = null;
			} else {
				//解析ip地址
				ips = NetworkRequestUsingHttpDNS.getIp(GlobalConfig.HOSTS);
				if (ips == null) {
					Code.REQUEST_IP_TIMES++;
				}
				Log.i("requestIpTimes", "域名解析失败次数==" + Code.REQUEST_IP_TIMES);
			}
			
			String newHOST = GlobalConfig.HTTP_HOST_PROJECT;
			if (ips != null && !ips.trim().equals("")) {
				newHOST = GlobalConfig.HTTP_HOST_PROJECT.replaceFirst(GlobalConfig.HOSTS, ips);
				request_ip = ips;
			} else {
				request_ip = GlobalConfig.HOSTS;
			}
		
			builder.encodedPath(newHOST);
			builder.appendEncodedPath(url);
		} else {
			builder.encodedPath(url);
		}
		System.out.println(url);
		
		// Created here so it binds to the caller's Looper, which the calling thread therefore
		// needs.
		final HttpResponseHandler handler = new HttpResponseHandler(httpResponseListener);
		
		// Each request gets its own new thread.
		new Thread(new HttpRequestThread(builder, param, value, isGet,
				httpResponseListener, handler)).start();

	}
	
	public static class HttpRequestThread implements Runnable {
		
		Uri.Builder builder;
		ArrayList<String> paramsName;
		ArrayList<String> paramsValue;
		Boolean isGet;
		HttpResponseListener<String> httpResponseListener;
		Handler handler;
		
		public HttpRequestThread(Uri.Builder builder, ArrayList<String> paramsName, ArrayList<String> paramsValue,
				Boolean isGet, HttpResponseListener<String> httpResponseListener, Handler handler) {
			this.builder = builder;
			this.paramsName = paramsName;
			this.paramsValue = paramsValue;
			this.isGet = isGet;
			this.httpResponseListener = httpResponseListener;
			this.handler = handler;
		}

		@Override
		public void run() {

			String result;
			try {
				// The Boolean is unboxed inside the try, so a null isGet ends up in the error
				// result below.
				if (isGet)
					result = generalRequestGet(builder, paramsName, paramsValue);
				else
					result = generalRequestPost(builder, paramsName, paramsValue);
			} catch (Throwable e) {
				// Any failure starts a status check and returns a fixed res_code 3 text that
				// listeners must be able to handle.
				requestServerState();
				result = "{res_code=3; res_msg='连接服务器失败,请检查网络或用网页版操作'}";
			}
			System.out.println("myhttp=" + result);
			
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Stored under "json_rsp", the key HttpResponseHandler reads.
			bundle.putString("json_rsp", result);
			message.setData(bundle);
			handler.sendMessage(message);
		}		
	}
		
	/**
	 * Passes the body posted by HttpRequestThread to the listener on the Looper this handler was
	 * created on.
	 */
	public static class HttpResponseHandler extends Handler {
		
		HttpResponseListener<String> httpResponseListener;

		public HttpResponseHandler(HttpResponseListener<String> httpResponseListener) {
			this.httpResponseListener = httpResponseListener;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("json_rsp");
			//response
			httpResponseListener.responseListener(result);
		}
	}

		
	/**
	 * The callback for request results. The methods here always pass a String, which may be a
	 * body, an empty string or error text.
	 */
	public interface HttpResponseListener<T> {
		public void responseListener(T result);
	}
	
	/**
	 * 获取网络IP
	 * @param ipaddr
	 * @return
	 */
	public static String GetNetIp(String ipaddr) {
		// Fetches ipaddr on the caller's thread and returns the body with each line ending in
		// "\n". It returns "" for a non-200 status or an I/O failure.
		URL infoUrl = null;
		String ip = "";
		try {
			infoUrl = new URL(ipaddr);
			URLConnection connection = infoUrl.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream,"utf-8"));
				StringBuilder strber = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
					strber.append(line + "\n");
				inStream.close();
				
				ip = strber.toString();				
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ip;
	}
	
	/**
	 * Fetches a fixed status JSON in the background through xUtils. If it holds a non-empty "url"
	 * and isShow is false, it opens WebViewTopicAct with that url and sets isShow so repeated
	 * failures do not open more pages.
	 */
	private static void requestServerState() {
		HttpUtils myHttpUtils = new HttpUtils();
		myHttpUtils.send(HttpRequest.HttpMethod.GET, "https://update.status-host.example/ServerStatus.json", new RequestCallBack<String>() {
	
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				isShow = false;
			}
	
			@Override
			public void onSuccess(ResponseInfo<String> state) {
				try {
					JSONObject json = new JSONObject(state.result);
					if (!json.isNull("url") && !isShow) {
						String url = json.getString("url");
						if (url != null && !url.equals("") && !isShow) {
							isShow = true;
							Intent intent = new Intent(mContext, WebViewTopicAct.class);
							// Needed because mContext may not be an Activity, and starting an
							// activity from another context requires a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url", url);
							intent.putExtra("barname", "");
							mContext.startActivity(intent);
						} else {
							isShow = false;
						}
					} else {
						isShow = false;
					}
				} catch (JSONException e) {
					isShow = false;
					e.printStackTrace();
				}
			}
		});
	}
	
}
