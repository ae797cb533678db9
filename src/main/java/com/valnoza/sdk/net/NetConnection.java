/*
 * Sends payment-flow requests to a remote server and turns each reply into a Netable by parsing it
 * with NetAnalytic.jsonObj. Every public method builds a fresh list of name/value form pairs,
 * posts it through the HttpsGetAndSent instance to an endpoint path appended to WEB_IP, and hands
 * the reply text to the parser. orderVerifi reads its fields from a caller's key/value map, while
 * the later methods read merchant and order fields from a Netable carrying a MerInfo and an md5
 * key, such as the one orderVerifi returns. Several methods also sign their fields: they join
 * key=value pairs with "&", append the Netable's md5 key and hash the result with
 * CryptTool.md5Digest. Each call wraps the post-and-parse step in a counter loop that allows
 * either three attempts or one.
 */
package com.valnoza.sdk.net;

import android.content.Context;

import com.valnoza.sdk.entities.MerInfo;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.util.L;
import com.valnoza.sdk.util.encode.CryptTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetConnection {
	/**
	 * Used as the log tag by getWxOrAliResult.
	 */
	final String TAG = "NetConnection";
	Context context = null;
	/**
	 * One parser instance is shared by every request method of this object.
	 */
	NetAnalytic mInfoAnalysis = null;
	HttpGetAndSent mHttpGetAndSent = null;
	/**
	 * Every request in this class goes through this instance's requestHttpsPost.
	 */
	HttpsGetAndSent mHttps = null;
	String parameters = null;
	/**
	 * Base address that every endpoint path is appended to, as in WEB_IP +
	 * "app/orderDataCheck.jsp", so it must end with a slash. It is public, static and not final,
	 * and it is read at call time, so reassigning it redirects every later request from any
	 * instance.
	 */
	public static String WEB_IP = "http://localhost:8092/service/"; // 支付服务器地址

	/**
	 * network class
	 */
	public NetConnection(Context context,int cTime,int sTime) {
		// The two ints are passed unchanged to HttpsGetAndSent; the context goes to HttpGetAndSent
		// and is also kept in the field.
		this.context = context;
		mInfoAnalysis = new NetAnalytic();
		mHttpGetAndSent = new HttpGetAndSent(context);
		mHttps = new HttpsGetAndSent(cTime,sTime);
	}

	/**
	 * order number verification 4
	 */
	public Netable orderVerifi(HashMap<String, String> getKeyValue) {
		// Starts as an empty Netable rather than null, so if all three attempts fail to parse, the
		// caller gets this empty object instead of null.
		Netable mNetable = new Netable();
		int isNetMiss = 0;
		// Retry rule shared with the other methods: a successful parse sets the counter straight
		// to the limit to leave the loop, and an exception increments it. With limit 3 the request
		// is posted at most three times; for example fail, fail, succeed leaves the loop with the
		// counter at 3.
		while (isNetMiss < 3) {
		// The list is rebuilt on each pass, so every retry posts the same fields from the map
		// again. A key missing from the map gives a pair with a null value, because HashMap.get
		// returns null.
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */
		parameters.add(new BasicNameValuePair("version", "1.0"));
		parameters.add(new BasicNameValuePair("merid", getKeyValue.get("merid")));
		parameters.add(new BasicNameValuePair("mername", getKeyValue.get("mername")));
		parameters.add(new BasicNameValuePair("policyid", getKeyValue.get("policyid")));
		parameters.add(new BasicNameValuePair("merorderid", getKeyValue.get("merorderid")));
		parameters.add(new BasicNameValuePair("paymoney", getKeyValue.get("paymoney")));
		parameters.add(new BasicNameValuePair("productname", getKeyValue.get("productname")));
		parameters.add(new BasicNameValuePair("productdesc", getKeyValue.get("productdesc")));
		parameters.add(new BasicNameValuePair("userid", getKeyValue.get("userid")));
		parameters.add(new BasicNameValuePair("username", getKeyValue.get("username")));
		parameters.add(new BasicNameValuePair("email", getKeyValue.get("email")));
		parameters.add(new BasicNameValuePair("phone", getKeyValue.get("phone")));
		parameters.add(new BasicNameValuePair("extra", getKeyValue.get("extra")));
		parameters.add(new BasicNameValuePair("custom", getKeyValue.get("custom")));
		// The md5 value is taken from the map as given; this method computes no signature of its
		// own.
		parameters.add(new BasicNameValuePair("md5", getKeyValue.get("md5")));

		/*
		 * get http return String result.
		 */
		String orderInfo = mHttps.requestHttpsPost(parameters, WEB_IP + "app/orderDataCheck.jsp");
		L.D("4网络返回::" + orderInfo);

		/*
		 * get analytic return Netable object.
		 */
		try {
			 // Only the parse is inside the try, so an exception thrown by requestHttpsPost itself
			 // would leave the method instead of counting as a failed attempt.
			 mNetable = mInfoAnalysis.jsonObj(orderInfo);
			 isNetMiss = 3;
		} catch (Exception e) {
			 e.printStackTrace();
			 isNetMiss ++;
			 L.D("4单次错误:", "..");
		}
		}
		L.D("4 :", "ok");
		return mNetable;
	}


	/**
	 * modify recharge Number 5
	 * 
	 * @param verifi
	 *            order number verification of response parameter.
	 * @param md5
	 *            request signature.
	 */
	public Netable rechargeNumber(Netable verifi, String md5) {
		// verifi and its MerInfo must be non-null, since this log line dereferences both before
		// any request is built.
		L.D("MERID:"+verifi.getMerinfo().getMerid()+",mac:"+md5+","+"PAYMONEY:"+verifi.getPaymoney());
		// Unlike orderVerifi, the result starts as null, so three failed parses make this method
		// return null.
		Netable mNet = null;
		int isNetMiss = 0;
		while (isNetMiss < 3) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */
		parameters.add(new BasicNameValuePair("merid", verifi.getMerinfo().getMerid()));
		parameters.add(new BasicNameValuePair("paymoney", verifi.getPaymoney()));
		// The signature is supplied by the caller, not computed here; only merid and paymoney are
		// sent alongside it.
		parameters.add(new BasicNameValuePair("md5", md5));

		/*
		 * get http return String result.
		 */
		String resultInfo = mHttps.requestHttpsPost(parameters, WEB_IP + "app/phoneCardMoney.jsp");
		L.D("5网络返回::" + resultInfo);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNet = mInfoAnalysis.jsonObj(resultInfo);
			isNetMiss = 3;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("5单次错误:", "..");
			
		}
		}
		
		L.D("5 :", "ok");
		return mNet;
	}

	/**
	 * modify play game. 6
	 * 
	 * @param mac
	 *            request signature.
	 */
	public Netable playNumber(Netable verifi, String mac) {
		// Same three-field request and three-attempt loop as rechargeNumber, differing only in the
		// endpoint path; verifi and its MerInfo must be non-null for this log line.
		L.D("MERID:"+verifi.getMerinfo().getMerid()+",mac:"+mac+","+"PAYMONEY:"+verifi.getPaymoney());
		Netable mNetable = null;
		int isNetMiss = 0;
		while (isNetMiss < 3) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */
		parameters.add(new BasicNameValuePair("merid", verifi.getMerinfo().getMerid()));
		parameters.add(new BasicNameValuePair("paymoney", verifi.getPaymoney()));
		parameters.add(new BasicNameValuePair("md5", mac));

		/*
		 * get http return String result.
		 */
		String resultInfo = mHttps.requestHttpsPost(parameters, WEB_IP + "app/gameCardType.jsp");
		L.D("6网络返回::" + resultInfo);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(resultInfo);
			isNetMiss = 3;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("6单次错误:", "..");
		}
		}
		L.D("6 :", "ok");
		return mNetable;
	}

	/**
	 * 手机卡支付 7
	 * 
	 */
	public Netable payment(Netable verifi, HashMap<String, String> cardinfo) {
		// Starts non-null, so a failed parse returns an empty Netable rather than null.
		Netable mNetable = new Netable();
		MerInfo mfo = verifi.getMerinfo();
		int isNetMiss = 0;
		// With limit 1 the loop runs exactly once: success sets the counter to 1 and failure
		// increments it from 0 to 1, so there is no retry.
		while (isNetMiss < 1) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */
		parameters.add(new BasicNameValuePair("version", "1.0"));
		// All order fields, including md5, come from the MerInfo and not from verifi itself, so
		// mfo must be non-null.
		parameters.add(new BasicNameValuePair("merid", mfo.getMerid()));
		parameters.add(new BasicNameValuePair("mername", mfo.getMername()));
		parameters.add(new BasicNameValuePair("policyid", mfo.getPolicyid()));
		parameters.add(new BasicNameValuePair("merorderid", mfo.getMerorderid()));
		parameters.add(new BasicNameValuePair("paymoney", mfo.getPaymoney()));
		parameters.add(new BasicNameValuePair("productname", mfo.getProductname()));
		parameters.add(new BasicNameValuePair("productdesc", mfo.getProductdesc()));
		parameters.add(new BasicNameValuePair("userid", mfo.getUserid()));
		parameters.add(new BasicNameValuePair("username", mfo.getUsername()));
		parameters.add(new BasicNameValuePair("email", mfo.getEmail()));
		parameters.add(new BasicNameValuePair("phone", mfo.getPhone()));
		parameters.add(new BasicNameValuePair("extra", mfo.getExtra()));
		parameters.add(new BasicNameValuePair("custom", mfo.getCustom()));
		parameters.add(new BasicNameValuePair("md5", mfo.getMd5()));
		// Card fields come from the cardinfo map; missing keys become null-valued pairs.
		parameters.add(new BasicNameValuePair("card", cardinfo.get("card")));
		parameters.add(new BasicNameValuePair("cardclass", cardinfo.get("cardclass")));
		parameters.add(new BasicNameValuePair("cardid", cardinfo.get("cardid")));
		parameters.add(new BasicNameValuePair("cardpassword", cardinfo.get("cardpassword")));
		parameters.add(new BasicNameValuePair("cardmoney", cardinfo.get("cardmoney")));
		L.D("参数::"+mfo.getPaymoney());
		/*
		 * get html return String result.
		 */
		String resultInfo = mHttps.requestHttpsPost(parameters, WEB_IP + "app/orderPayment.jsp");
		L.D("7网络返回::" + resultInfo);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(resultInfo);

			isNetMiss = 1;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("7单次错误:", "..");
		}
		}
		L.D("7 :", "ok");
		return mNetable;
	}
	
	/**
	 * 快钱 8
	 * 
	 */
	public Netable quickPayment(Netable verifi, String cardClass) {
		// Starts as null, so a failed single attempt returns null.
		Netable mNetable = null;
		MerInfo mfo = verifi.getMerinfo();
		int isNetMiss = 0;
		while (isNetMiss < 1) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */
		parameters.add(new BasicNameValuePair("version", "1.0"));
		parameters.add(new BasicNameValuePair("merid", mfo.getMerid()));
		parameters.add(new BasicNameValuePair("mername", mfo.getMername()));
		parameters.add(new BasicNameValuePair("policyid", mfo.getPolicyid()));
		parameters.add(new BasicNameValuePair("merorderid", mfo.getMerorderid()));
		parameters.add(new BasicNameValuePair("paymoney", mfo.getPaymoney()));
		parameters.add(new BasicNameValuePair("productname", mfo.getProductname()));
		parameters.add(new BasicNameValuePair("productdesc", mfo.getProductdesc()));
		parameters.add(new BasicNameValuePair("userid", mfo.getUserid()));
		parameters.add(new BasicNameValuePair("username", mfo.getUsername()));
		parameters.add(new BasicNameValuePair("email", mfo.getEmail()));
		parameters.add(new BasicNameValuePair("phone", mfo.getPhone()));
		parameters.add(new BasicNameValuePair("extra", mfo.getExtra()));
		parameters.add(new BasicNameValuePair("custom", mfo.getCustom()));
		parameters.add(new BasicNameValuePair("md5", mfo.getMd5()));
		// The only field added beyond the shared order set is cardtype, taken from cardClass.
		parameters.add(new BasicNameValuePair("cardtype", cardClass));
		/*
		 * get html return String result.
		 */
		String resultInfo = mHttps.requestHttpsPost(parameters, WEB_IP + "app/paymentOrders.jsp");
		L.D("8网络返回::" + resultInfo);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(resultInfo);

			isNetMiss = 1;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("8单次错误:", "..");
		}
		}
		L.D("8 :", "ok");
		return mNetable;
	}
	
	/**
	 * 扫码 8
	 */
	public Netable scanCodePayment(Netable verifi, String cardClass) {
		// Same request shape and single attempt as quickPayment; only the endpoint path differs,
		// and a failed parse returns null.
		Netable mNetable = null;
		MerInfo mfo = verifi.getMerinfo();
		int isNetMiss = 0;
		while (isNetMiss < 1) {
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			
			/*
			 * put parameters to nampValuePair list.
			 */
			parameters.add(new BasicNameValuePair("version", "1.0"));
			parameters.add(new BasicNameValuePair("merid", mfo.getMerid()));
			parameters.add(new BasicNameValuePair("mername", mfo.getMername()));
			parameters.add(new BasicNameValuePair("policyid", mfo.getPolicyid()));
			parameters.add(new BasicNameValuePair("merorderid", mfo.getMerorderid()));
			parameters.add(new BasicNameValuePair("paymoney", mfo.getPaymoney()));
			parameters.add(new BasicNameValuePair("productname", mfo.getProductname()));
			parameters.add(new BasicNameValuePair("productdesc", mfo.getProductdesc()));
			parameters.add(new BasicNameValuePair("userid", mfo.getUserid()));
			parameters.add(new BasicNameValuePair("username", mfo.getUsername()));
			parameters.add(new BasicNameValuePair("email", mfo.getEmail()));
			parameters.add(new BasicNameValuePair("phone", mfo.getPhone()));
			parameters.add(new BasicNameValuePair("extra", mfo.getExtra()));
			parameters.add(new BasicNameValuePair("custom", mfo.getCustom()));
			parameters.add(new BasicNameValuePair("md5", mfo.getMd5()));
			parameters.add(new BasicNameValuePair("cardtype", cardClass));
			/*
			 * get html return String result.
			 */
			String resultInfo = mHttps.requestHttpsPost(parameters, WEB_IP + "app/scanCodeOrders.jsp");
			L.D("8网络返回::" + resultInfo);
			
			/*
			 * get analytic return Netable object.
			 */
			try {
				mNetable = mInfoAnalysis.jsonObj(resultInfo);
				
				isNetMiss = 1;
			} catch (Exception e) {
				e.printStackTrace();
				isNetMiss ++;
				L.D("8单次错误:", "..");
			}
		}
		L.D("8 :", "ok");
		return mNetable;
	}
	
	
	/**
	 * 微信，支付宝 8
	 */
	public Netable thirdPartyPayOrders(Netable verifi, String cardClass,String OSInfo) {
		// Same fields as quickPayment plus ostype from OSInfo, with a single attempt; a failed
		// parse returns null.
		Netable mNetable = null;
		MerInfo mfo = verifi.getMerinfo();
		int isNetMiss = 0;
		while (isNetMiss < 1) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */
		parameters.add(new BasicNameValuePair("version", "1.0"));
		parameters.add(new BasicNameValuePair("merid", mfo.getMerid()));
		parameters.add(new BasicNameValuePair("mername", mfo.getMername()));
		parameters.add(new BasicNameValuePair("policyid", mfo.getPolicyid()));
		parameters.add(new BasicNameValuePair("merorderid", mfo.getMerorderid()));
		parameters.add(new BasicNameValuePair("paymoney", mfo.getPaymoney()));
		parameters.add(new BasicNameValuePair("productname", mfo.getProductname()));
		parameters.add(new BasicNameValuePair("productdesc", mfo.getProductdesc()));
		parameters.add(new BasicNameValuePair("userid", mfo.getUserid()));
		parameters.add(new BasicNameValuePair("username", mfo.getUsername()));
		parameters.add(new BasicNameValuePair("email", mfo.getEmail()));
		parameters.add(new BasicNameValuePair("phone", mfo.getPhone()));
		parameters.add(new BasicNameValuePair("extra", mfo.getExtra()));
		parameters.add(new BasicNameValuePair("custom", mfo.getCustom()));
		parameters.add(new BasicNameValuePair("md5", mfo.getMd5()));
		parameters.add(new BasicNameValuePair("cardtype", cardClass));
		parameters.add(new BasicNameValuePair("ostype", OSInfo));
		/*
		 * get html return String result.
		 */
		String resultInfo = mHttps.requestHttpsPost(parameters, WEB_IP + "app/thirdPartyPayOrders.jsp");
		L.D("8网络返回::" + resultInfo);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(resultInfo);

			isNetMiss = 1;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("8单次错误:", "..");
		}
		}
		L.D("8 :", "ok");
		return mNetable;
	}

	/**
	 * 借记卡下单 9
	 */
	public Netable debitPhonecode(Netable verifi, String orderid, String cardno,
			String certno, String owner, String bankphone) {
		Netable mNetable = null;
		MerInfo merInfo = verifi.getMerinfo();

		// merid is read once and reused in both the signed string and the posted pairs, so both
		// always carry the same value.
		String merid = merInfo.getMerid();
		L.D("Constants.MERID:" + merid);
		L.D("Constants.CARDNO");
		L.D("Constants.OWNER");
		L.D("Constants.CERTNO");
		L.D("Constants.BANKPHONE");
		L.D("Constants.ORDERID:" + orderid);
		L.D("Constants.PAYMONEY:" + verifi.getPaymoney());
		L.D("Constants.PRODUCTNAME:" + merInfo.getProductname());
		L.D("Constants.PRODUCTDESC:" + merInfo.getProductdesc());
		L.D("Constants.MD5");

		// The signed string has a fixed field order with "&" between pairs. The md5 key is
		// appended straight after the productdesc value with no separator, as in
		// merid=M&cardno=C&...&productdesc=D followed directly by the key. Changing the order or
		// the separators changes the digest.
		String mac = "merid=" + merid + "&" + "cardno=" + cardno +"&" + "owner=" + owner
				+"&" + "certno=" + certno + "&" + "bankphone=" + bankphone + "&" + "orderid=" + orderid
				+ "&" + "paymoney=" + verifi.getPaymoney() + "&" + "productname=" + merInfo.getProductname()+"&"
				+ "productdesc=" + merInfo.getProductdesc()
				+ verifi.getMd5key();

		try {
			// If hashing throws, the exception is only printed and mac keeps the concatenated
			// text, which is then posted as the md5 value.
			mac = CryptTool.md5Digest(mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int isNetMiss = 0;
		// The hash is computed once before the loop, and with limit 1 the request is posted once.
		while (isNetMiss < 1) {
		// The posted pairs follow the signed order and end with the digest under md5.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */
		
		params.add(new BasicNameValuePair("merid", merid));
		params.add(new BasicNameValuePair("cardno", cardno));
		params.add(new BasicNameValuePair("owner", owner));
		params.add(new BasicNameValuePair("certno", certno));
		params.add(new BasicNameValuePair("bankphone", bankphone));
		params.add(new BasicNameValuePair("orderid", orderid));
		params.add(new BasicNameValuePair("paymoney", verifi.getPaymoney()));
		params.add(new BasicNameValuePair("productname", merInfo.getProductname()));
		params.add(new BasicNameValuePair("productdesc", merInfo.getProductdesc()));
		params.add(new BasicNameValuePair("md5", mac));

		/*
		 * get html return String result.
		 */
		String respon = mHttps.requestHttpsPost(params, WEB_IP + "app/debitphonecode.jsp");
		L.D("9网络返回::" + respon);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(respon);
			isNetMiss = 1;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("9单次错误:", "..");
		}
		}
		L.D("9 :", "ok");
		return mNetable;
	}

	/**
	 * 贷记卡下单 10
	 */
	public Netable creditPhonecode(Netable verifi, String orderid,
			String cardno, String certno, String owner, String bankphone,
			String validthru, String cvv2) {
		Netable mNetable = null;
		MerInfo mInfo = verifi.getMerinfo();

		String merid = mInfo.getMerid();
		L.D("Constants.MERID:" + merid);
		L.D("Constants.CARDNO");
		L.D("Constants.OWNER");
		L.D("Constants.CERTNO");
		L.D("Constants.BANKPHONE");
		L.D("Constants.ORDERID:" + orderid);
		L.D("Constants.PAYMONEY:" + verifi.getPaymoney());
		L.D("Constants.PRODUCTNAME:" + mInfo.getProductname());
		L.D("Constants.PRODUCTDESC:" + mInfo.getProductdesc());

		
		// Here validthru and cvv2 sit right after cardno in the signed string, while in the posted
		// list they come last, so the signing order is independent of the posting order. The md5
		// key again follows the productdesc value with no separator.
		String mac = "merid=" + merid + "&" + "cardno=" + cardno + "&"
				+ "validthru=" + validthru + "&" + "cvv2=" + cvv2 + "&"
				+ "owner=" + owner + "&" + "certno=" + certno + "&"
				+ "bankphone="+ bankphone + "&" + "orderid=" + orderid + "&"
				+ "paymoney=" + verifi.getPaymoney() + "&" + "productname="
				+ mInfo.getProductname() + "&" + "productdesc="
				+ mInfo.getProductdesc() + verifi.getMd5key();
		try {
			// On a hashing exception the exception is only printed and mac stays as the
			// concatenated text.
			mac = CryptTool.md5Digest(mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int isNetMiss = 0;
		// Single pass as in debitPhonecode; a failed parse returns null.
		while (isNetMiss < 1) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */

		params.add(new BasicNameValuePair("merid", merid));
		params.add(new BasicNameValuePair("cardno", cardno));
		params.add(new BasicNameValuePair("owner", owner));
		params.add(new BasicNameValuePair("certno", certno));
		params.add(new BasicNameValuePair("bankphone", bankphone));
		params.add(new BasicNameValuePair("orderid", orderid));
		params.add(new BasicNameValuePair("paymoney", verifi
				.getPaymoney()));
		params.add(new BasicNameValuePair("productname", mInfo
				.getProductname()));
		params.add(new BasicNameValuePair("productdesc", mInfo
				.getProductdesc()));
		params.add(new BasicNameValuePair("validthru", validthru));
		params.add(new BasicNameValuePair("cvv2", cvv2));
		params.add(new BasicNameValuePair("md5", mac));

		/*
		 * get html return String result.
		 */
		String respon = mHttps.requestHttpsPost(params, WEB_IP + "app/creditphonecode.jsp");
		L.D("10网络返回::" + respon);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(respon);
			isNetMiss = 1;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("10单次错误:", "..");
		}
		}
		L.D("10 :", "ok");
		return mNetable;
	}

	/**
	 * 提交付款信息 11
	 */
	public Netable bankPayment(Netable verifi, String orderid, String checkcode) {
		Netable mNetable = null;
		MerInfo mInfo = verifi.getMerinfo();
		String merid = mInfo.getMerid();

		// Worked example: merid M1, orderid O2 and checkcode 123456 give
		// "merid=M1&orderid=O2&checkcode=123456" followed directly by the md5 key, and that whole
		// text is then hashed.
		String mac = "merid=" + merid + "&" + "orderid=" + orderid + "&"
				+ "checkcode=" + checkcode + verifi.getMd5key();
		try {
			mac = CryptTool.md5Digest(mac);

		} catch (Exception e) {
			e.printStackTrace();
		}
		L.D("11 mac"+mac);
		int isNetMiss = 0;
		// Single attempt; a failed parse returns null.
		while (isNetMiss < 1) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		/*
		 * put parameters to nampValuePair list.
		 */
		params.add(new BasicNameValuePair("merid", merid));
		params.add(new BasicNameValuePair("orderid", orderid));
		params.add(new BasicNameValuePair("checkcode", checkcode));
		params.add(new BasicNameValuePair("md5", mac));

		/*
		 * get html return String result.
		 */
		String respon = mHttps.requestHttpsPost(params, WEB_IP + "app/confirmsubmit.jsp");
		L.D("11网络返回::" + respon);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(respon);
			isNetMiss = 1;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("11单次错误:", "..");
		}
		}
		L.D("11 :", "ok");
		return mNetable;
	}

	/**
	 * 银联协议 12
	 * 
	 * @param verifi
	 *            验签返回的数据
	 * @param paychannel
	 *            支付方式
	 */
	public Netable serviceProtocol(Netable verifi, String paychannel,
			String protocol) {
		Netable mNetable = null;
		MerInfo mInfo = verifi.getMerinfo();
		String merid = mInfo.getMerid();

		// Signs merid, paychannel and protocol in that order, with the md5 key appended right
		// after the protocol value.
		String mac = "merid=" + merid + "&" + "paychannel=" + paychannel + "&"
				+ "protocol=" + protocol + verifi.getMd5key();

		try {
			mac = CryptTool.md5Digest(mac);

		} catch (Exception e) {
			e.printStackTrace();
		}
		int isNetMiss = 0;
		// Unlike the other signing methods, this one allows three attempts, and every pass reuses
		// the digest computed once above.
		while (isNetMiss < 3) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		/*
		 * put parameters to nampValuePair list.
		 */
		params.add(new BasicNameValuePair("merid", merid));
		params.add(new BasicNameValuePair("paychannel", paychannel));
		params.add(new BasicNameValuePair("protocol", protocol));
		params.add(new BasicNameValuePair("md5", mac));

		/*
		 * get html return String result.
		 */
		String respon = mHttps.requestHttpsPost(params, WEB_IP + "app/serviceProtocol.jsp");
		L.D("12网络返回::" + respon);

		/*
		 * get analytic return Netable object.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(respon);
			isNetMiss = 3;
		} catch (Exception e) {
			e.printStackTrace();
			isNetMiss ++;
			L.D("12单次错误:", "..");
		}
		}
		L.D("12 :", "ok");
		return mNetable;
	}
	
	/**
	 * 订单状态查询
	 * 
	 * @param verifi
	 *            验签返回的数据
	 */
	public Netable getWxOrAliResult(Netable verifi) {
		Netable mNetable = null;
		MerInfo mInfo = verifi.getMerinfo();
		String merid = mInfo.getMerid();
		// merorderid comes from the MerInfo while orderid comes from verifi itself. A null in
		// either is concatenated into the signed string as the text "null".
		String merorderid = verifi.getMerinfo().getMerorderid();
		String orderid = verifi.getOrderid();
		// Signs merid, merorderid and orderid in that order, with the md5 key appended right after
		// the orderid value.
		String mac = "merid=" + merid + "&" + "merorderid=" + merorderid + "&"
				+ "orderid=" + orderid + verifi.getMd5key();
		
		try {
			mac = CryptTool.md5Digest(mac);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		L.D(TAG, mac);
		int isNetMiss = 0;
		// Up to three queries; a successful parse sets the counter to 3 and ends the loop.
		while (isNetMiss < 3) {
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		/*
		 * put parameters to nampValuePair list.
		 */
		params.add(new BasicNameValuePair("merid", merid));		
		params.add(new BasicNameValuePair("merorderid", merorderid));
		params.add(new BasicNameValuePair("orderid", orderid));
		params.add(new BasicNameValuePair("md5", mac));
		
		/*
		 * get html return String result.
		 */
		String respon = mHttps.requestHttpsPost(params, WEB_IP + "app/queryOrderState.jsp");
		L.D(TAG, "网络返回" + respon);
		
		/*
		 * get analytic return Netable object; on failure wait longer before each retry.
		 */
		try {
			mNetable = mInfoAnalysis.jsonObj(respon);
			isNetMiss = 3;
		} catch (Exception e) {
			e.printStackTrace();
			// The pause grows with the attempt count: the first failure sleeps 0 ms, the second
			// 1000 ms and the third 2000 ms before the loop ends, so three failures add about 3
			// seconds in all.
			long time = isNetMiss * 1000;
			try {
				// This blocks the calling thread for the whole pause, so the calling thread stalls
				// between attempts.
				Thread.sleep(time);
			} catch (InterruptedException e1) {
				// An interrupt cuts the pause short and is only printed; the loop goes on to the
				// next attempt.
				e1.printStackTrace();
			}
			isNetMiss ++;
			L.D(TAG, "单次错误" + e);
		}
		}
		L.D(TAG, "查询订单结束" +mNetable);
		// Returns null if all three attempts failed to parse.
		return mNetable;
	}
	
}
