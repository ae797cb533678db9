/*
 * Builds and sends the app's server requests and hands their results back to callers. Each
 * requestX method puts its arguments into two parallel lists, one of parameter names and one of
 * values. It passes them, with an endpoint string such as "user_info.do", to
 * myApp.getProtocol().request along with the caller's ResultListener. The matching fetchX method
 * later reads the JSONObject back through myApp.getProtocolContent, using the same endpoint
 * string, so callers fetch from inside the listener once it reports success. Many request methods
 * skip the network when GlobalConfig.DEBUG_OPEN is set: they call loadAssetsJson and report
 * success through TestThread and TestHandler. The login callbacks store the user and saved
 * usernames, and pay options and the WX login token are reused from preferences inside a time
 * window.
 */
package com.torsavel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.user.UserLoginBindTelephoneAct;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.RechargeTypeBean;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * myApp and loadAssetsJson are not declared here, so they come from MyHttpCache or its ancestors.
 * Every fetch method looks up its data only by the endpoint string that its request method passed.
 * When an endpoint literal changes, the request and the fetch must be changed together, or the
 * fetch will look under a key that nothing fills.
 */
public class MyHttpProtocol extends MyHttpCache {

	/**
	 * Passes both arguments straight to MyHttpCache. This class declares no instance fields of its
	 * own, so every protocol method relies on the state the superclass sets up, above all myApp.
	 */
	public MyHttpProtocol(Context context, MyApplication myApp) {
		super(context, myApp);
	}
	
	/**
	 * 获取首页信息</br>
	 * 首页信息界面和菜单</br>
	 * @see  #fetchHomePageInfo()
	 * @param context 当前活动界面
	 * @param needCache 是否需要缓存当前协议</br>
	 * @param resultListener 回调函数</br>
	 * 以下同此参数定义意义
	 */
	public void requestHomePageInfo(Context context, boolean needCache, ResultListener resultListener) {
		// In debug mode the server is not contacted. loadAssetsJson is given the endpoint name,
		// and a TestThread posts an empty message to a TestHandler, which reports success to the
		// listener, so the caller follows its normal success path. The return stops the real
		// request below from also being sent.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("homepage.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// The home page request has no parameters, so both lists go out empty. The third argument
		// to request is false in every call in this class.
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		// The endpoint string here is also the lookup key for fetchHomePageInfo, so both literals
		// must stay identical.
		myApp.getProtocol().request(context, needCache, false, "homepage.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的首页信息结果<br/>
	 * @see  #requestHomePageInfo(Context, boolean, ResultListener)
	 */	
	public JSONObject fetchHomePageInfo() {
		// Returns whatever myApp holds for "homepage.do". Call it from the success callback of
		// requestHomePageInfo, because before that callback fires, the reply to that request has
		// not yet been reported.
		return myApp.getProtocolContent("homepage.do");
	}
	
	//-----------------------------------------------------------------------------------
	
	/**
	 * 获取基础数据<br/>
	 * @see  #fetchBasicInfo()
	 * @param type use_integral_modify(积分与余额的兑换)</br>
	 * area_info（地区信息）</br>
	 * bank_list（银行列表）</br>
	 * pay_type（支付方式）</br>
	 */
	public void requestBasicInfo(Context context, boolean needCache, String type, ResultListener resultListener) {
		// Same debug short-cut as the home page. The type argument is not used on this path, so
		// every type gets the same local basic_info.do data.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("basic_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

			// Each name is added at the same index as its value. Here there is one pair, at index
			// 0.
			ArrayList<String> parameterNames = new ArrayList<String>();
			parameterNames.add("type");
			ArrayList<String> parameterValues = new ArrayList<String>();
			// type is sent exactly as given, with no check against the values the javadoc lists,
			// so an unknown value reaches the server unchanged.
			parameterValues.add(type);
			myApp.getProtocol().request(context, needCache, false, "basic_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的基础数据结果<br/>
	 * @see  #requestBasicInfo(Context, boolean, String, ResultListener)
	 */	
	public JSONObject fetchBasicInfo() {
		// The lookup key is only the endpoint string. The type that was requested is not part of
		// it, so the caller has to know which type its last request asked for.
		return myApp.getProtocolContent("basic_info.do");
	}
	
	//-----------------------------------------------------------------------------------
	
	/**
	 * 获取第三方列表<br/>
	 * @see  #fetchThirdService()
	 */
	public void requestThirdService(Context context, boolean needCache, ResultListener resultListener) {
		// Debug branch for the third-party list. The asset name and the endpoint use the same
		// spelling, "thridPartyList.do".
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("thridPartyList.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		// The endpoint literal is spelled "thridPartyList.do" here and in fetchThirdService. Both
		// must match character for character for the result to be found.
		myApp.getProtocol().request(context, needCache, false, "thridPartyList.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的第三方列表结果<br/>
	 * @see  #requestThirdService(Context, boolean, ResultListener)
	 */	
	public JSONObject fetchThirdService() {
		// Reads the third-party list stored under "thridPartyList.do", the key requestThirdService
		// sent to.
		return myApp.getProtocolContent("thridPartyList.do");
	}
	
	//-----------------------------------------------------------------------------------
	
	/**
	 * 获取分类信息<br/>
	 * @see  #fetchClassInfo()
	 * @param pid 父类id</br>
	 * layer 层</br>
	 */
	public void requestClassInfo(Context context, boolean needCache, int pid, int layer, ResultListener resultListener) {
		// Debug branch: reads class_info.do from the assets and reports success without sending
		// anything.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("class_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		// Sends the class info request to "class_info.do", the key fetchClassInfo reads back.
		myApp.getProtocol().request(context, needCache, false, "class_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的分类信息结果<br/>
	 * @see  #requestClassInfo(Context, boolean, int, int, ResultListener)
	 */
	public JSONObject fetchClassInfo() {
		// Pairs with requestClassInfo through the "class_info.do" key.
		return myApp.getProtocolContent("class_info.do");
	}

	/**
	 * Unlike requestClassInfo, this method has no debug branch. It always calls request for
	 * "class_list.do", even when GlobalConfig.DEBUG_OPEN is set, and sends no parameters.
	 */
	public void requestClassList(Context context, boolean needCache, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "class_list.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchClassList() {
		// Reads the class list under "class_list.do". This key is separate from "class_info.do",
		// so the two class calls do not share results.
		return myApp.getProtocolContent("class_list.do");
	}
	
	//-----------------------------------------------------------------------------------
	
	/**
	 * 获取会员数量<br/>
	 * @see  #fetchMemberCount()
	 */
	public void requestMemberCount(Context context, boolean needCache, ResultListener resultListener) {
		// Debug branch for the member count: it goes through loadAssetsJson and TestThread instead
		// of the network.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("class_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// The member count endpoint takes no parameters, so both lists stay empty.
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "get_member_count.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的会员数量结果<br/>
	 * @see  #requestMemberCount(Context, boolean, ResultListener)
	 */
	public JSONObject fetchMemberCount() {
		// Returns the content for "get_member_count.do", the key requestMemberCount sent to.
		return myApp.getProtocolContent("get_member_count.do");
	}
	
	/**
	 * 获取云购记录信息<br/>
	 * 和每日揭晓<br/>
	 * @see  #fetchYgRecordInfo()
	 * @param stage_id 期号</br>
	 * goods_id 商品id</br>
	 * user_id  用户id </br>
	 * status  状态<br/>
	 * sub_status 揭晓</br>
	 * page 页码</br>
	 * 
	 */	
	public void requestYgRecordInfo(Context context, boolean needCache, String stage_id, String goods_id,
			String user_id, String status, String sub_status, int page, ResultListener resultListener) {
		// Debug branch: loads yg_record_info.do locally. requestParticipate loads the same asset
		// when it is in debug mode.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("yg_record_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}


		// Ten names are listed, but only the first five and page come from arguments. The other
		// four are filled with fixed values below, so the names and values must keep exactly the
		// same order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("stage_id");
		parameterNames.add("goods_id");
		parameterNames.add("user_id");
		parameterNames.add("status");
		parameterNames.add("sub_status");
		parameterNames.add("areaTime");
		parameterNames.add("page");
		parameterNames.add("money");
		parameterNames.add("startTime");
		parameterNames.add("endTime");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(stage_id);
		parameterValues.add(goods_id);
		parameterValues.add(user_id);
		parameterValues.add(status);
		parameterValues.add(sub_status);
		// areaTime is always sent with a null value; no argument feeds it.
		parameterValues.add(null);
		// Boxing page to Integer and calling toString gives its decimal text; page 2 goes out as
		// "2".
		parameterValues.add(((Integer)page).toString());
		// money is fixed: ((Double)0.0).toString() gives "0.0".
		parameterValues.add(((Double)0.0).toString());
		// startTime and endTime are both fixed at "0", the text form of 0L.
		parameterValues.add(((Long)0L).toString());
		parameterValues.add(((Long)0L).toString());
		
		// Goes to "yg_record_info.do", the endpoint that requestPrizeInfo and requestParticipate
		// also use with fewer parameters.
		myApp.getProtocol().request(context, needCache, false, "yg_record_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的云购记录信息结果<br/>
	 * 和每日揭晓<br/>
	 * @see  #requestYgRecordInfo(Context, boolean, String, String, String, String, String, int, ResultListener)
	 */	
	public JSONObject fetchYgRecordInfo() {
		// Looks up the same "yg_record_info.do" key as fetchPrizeInfo and fetchParticipate. The
		// key does not show which of the three requests produced the content.
		return myApp.getProtocolContent("yg_record_info.do");

	}

	/**
	 * 获取云购记录信息<br/>
	 * @see  #fetchPrizeInfo()
	 * @param goods_id 商品ID</br>
	 * user_id 用户ID</br>
	 * status 状态</br>
	 * sub_status 子状态</br>
	 * page 页码</br>
	 */	

	public void requestPrizeInfo(Context context, boolean needCache, String goods_id,
			String user_id, String status, String sub_status, int page, ResultListener resultListener) {
		// No debug branch, so this always calls request. It sends five filters to the same
		// endpoint as requestYgRecordInfo, without stage_id and without that method's fixed
		// fields.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("goods_id");
		parameterNames.add("user_id");
		parameterNames.add("status");
		parameterNames.add("sub_status");
		parameterNames.add("page");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(goods_id);
		parameterValues.add(user_id);
		parameterValues.add(status);
		parameterValues.add(sub_status);
		// String.valueOf(page) gives the same text as the Integer boxing used elsewhere; page 1
		// becomes "1".
		parameterValues.add(String.valueOf(page));
		
		// The endpoint is shared with requestYgRecordInfo and requestParticipate, so
		// fetchPrizeInfo reads under the same key they do.
		myApp.getProtocol().request(context, needCache, false, "yg_record_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的云购记录信息<br/>
	 * @see  #requestPrizeInfo(Context, boolean, String, String, String, String, int, ResultListener)
	 */	
	public JSONObject fetchPrizeInfo() {
		// Same lookup as fetchYgRecordInfo. Which request's reply this returns depends on which
		// request the caller made.
		return myApp.getProtocolContent("yg_record_info.do");

	}

	/**
	 * 获奖后确认收货地址信息<br/>
	 * @see  #fetchPrizeConfirmAddressInfo()
	 * @param uid 用户ID</br>
	 * gid 商品ID</br>
	 * address 地址</br>
	 * period 期号</br>
	 * bank_id 银行卡账户Id</br>
	 */	

	public void requestPrizeConfirmAddressInfo(Context context, boolean needCache, String uid, String gid,
			String address, String period, String bank_id, ResultListener resultListener) {
		// Debug branch: confirmAddress.do is loaded from the assets instead of being posted.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("confirmAddress.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
			// Five values are sent in the same order as their names. bank_id is passed through as
			// given, so a caller that ships a physical address can still fill it.
			ArrayList<String> parameterNames = new ArrayList<String>();
			parameterNames.add("uid");
			parameterNames.add("gid");
			parameterNames.add("address");
			parameterNames.add("period");
			parameterNames.add("bank_id");
			ArrayList<String> parameterValues = new ArrayList<String>();
			parameterValues.add(uid);
			parameterValues.add(gid);
			parameterValues.add(address);
			parameterValues.add(period);
			parameterValues.add(bank_id);
			
			// Sends the prize confirmation to "confirmAddress.do", the key
			// fetchPrizeConfirmAddressInfo reads.
			myApp.getProtocol().request(context, needCache, false, "confirmAddress.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的获奖后确认收货地址信息<br/>
	 * @see  #requestPrizeConfirmAddressInfo(Context, boolean, String, String, String, String, String, ResultListener)
	 */	
	public JSONObject fetchPrizeConfirmAddressInfo() {
		// Returns the reply to the address confirmation under "confirmAddress.do".
		return myApp.getProtocolContent("confirmAddress.do");

	}

	/**
	 * 获奖后回单信息<br/>
	 * @see  #fetchPrizeReceiptInfo()
	 * @param uid 用户ID</br>
	 * gid 商品ID</br>
	 * period 期号</br>
	 */	

	public void requestPrizeReceiptInfo(Context context, boolean needCache, String uid, String gid,
			String period, ResultListener resultListener) {
		// Debug branch for the receipt: it reads ygb_goods_receipt.do locally.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("ygb_goods_receipt.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// uid, gid and period are sent in that order, matching the argument order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		parameterNames.add("gid");
		parameterNames.add("period");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(gid);
		parameterValues.add(period);
		myApp.getProtocol().request(context, needCache, false, "ygb_goods_receipt.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的获奖后回单信息结果<br/>
	 * @see  #requestPrizeReceiptInfo(Context, boolean, String, String, String, ResultListener)
	 */	
	public JSONObject fetchPrizeReceiptInfo() {
		// Returns the receipt reply stored under "ygb_goods_receipt.do".
		return myApp.getProtocolContent("ygb_goods_receipt.do");
	}

	/**
	 * 商品购买状态<br/>
	 * @see  #fetchGoodsBuyState()
	 * @param uid 用户ID</br>
	 * gid 商品ID</br>
	 * stage_id 期号</br>
	 */	

	public void requestGoodsBuyState(Context context, boolean needCache, String uid, String gid,
			String stage_id, ResultListener resultListener) {
		// Debug branch: check_user_maxBuy.do comes from the assets.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("check_user_maxBuy.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		parameterNames.add("gid");
		// The stage_id argument travels under the parameter name "period", so the server receives
		// it as period, not as stage_id.
		parameterNames.add("period");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(gid);
		parameterValues.add(stage_id);
		myApp.getProtocol().request(context, needCache, false, "check_user_maxBuy.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的商品购买状态结果<br/>
	 * @see  #requestGoodsBuyState(Context, boolean, String, String, String, ResultListener)
	 */	
	public JSONObject fetchGoodsBuyState() {
		// Reads the purchase state under "check_user_maxBuy.do", the endpoint requestGoodsBuyState
		// sent to.
		return myApp.getProtocolContent("check_user_maxBuy.do");
	}
	
	/**
	 * 购买晒单云购记录信息<br/>
	 * 晒单界面</br>
	 * @see  #fetchParticipate()
	 * @param user_id 用户ID</br>
	 * status 状态</br>
	 * sub_status 子状态</br>
	 * page 页码</br>

	 */	

	public void requestParticipate(Context context, boolean needCache, String user_id,
			String status, String sub_status, int page, ResultListener resultListener) {
		// Debug branch: shares the yg_record_info.do asset with requestYgRecordInfo.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("yg_record_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Same endpoint as requestYgRecordInfo, but only four parameters: user_id, status,
		// sub_status and page. Nothing else is added.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("user_id");
		parameterNames.add("status");
		parameterNames.add("sub_status");
		parameterNames.add("page");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(user_id);
		parameterValues.add(status);
		parameterValues.add(sub_status);
		// page becomes its decimal text; for example 3 is sent as "3".
		parameterValues.add(((Integer)page).toString());
		
		myApp.getProtocol().request(context, needCache, false, "yg_record_info.do", parameterNames, parameterValues, resultListener);
	}
	/**
	 * 反馈获取到的购买晒单云购记录信息<br/>
	 * 晒单界面</br>
	 * @see  #requestParticipate(Context, boolean, String, String, String, int, ResultListener)
	 */	
	public JSONObject fetchParticipate() {
		// Looks up "yg_record_info.do", the same key as fetchYgRecordInfo and fetchPrizeInfo.
		return myApp.getProtocolContent("yg_record_info.do");
	}

	/**
	 * 个人中心购买云购商品记录信息<br/>
	 * @see  #fetchPersonYgGoodsInfo()
	 * @param user_id 用户ID</br>
	 * status 状态</br>
	 * sub_status 子状态</br>
	 * page 页码</br>
	 */	

	public void requestPersonYgGoodsInfo(Context context, boolean needCache, String user_id,
			String status, String sub_status, int page, ResultListener resultListener) {
		// Debug branch: reads person_records_buy.do, the same asset that requestRecordPersonBuy
		// loads.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("person_records_buy.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Four names and four values, in matching order. Only page is converted from an int.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("user_id");
		parameterNames.add("status");
		parameterNames.add("sub_status");
		parameterNames.add("page");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(user_id);
		parameterValues.add(status);
		parameterValues.add(sub_status);
		parameterValues.add(((Integer)page).toString());
		
		// Shares the "person_records_buy.do" endpoint with requestRecordPersonBuy. This call adds
		// the status filters.
		myApp.getProtocol().request(context, needCache, false, "person_records_buy.do", parameterNames, parameterValues, resultListener);
	}
	/**
	 * 反馈获取到的个人中心购买云购商品记录信息<br/>
	 * @see  #requestPersonYgGoodsInfo(Context, boolean, String, String, String, int, ResultListener)
	 */	
	public JSONObject fetchPersonYgGoodsInfo() {
		// Reads "person_records_buy.do", the key also read by fetchRecordPersonBuy.
		return myApp.getProtocolContent("person_records_buy.do");

	}

	/**
	 * 个人中心获取购买记录信息<br/>
	 * @see  #fetchRecordPersonBuy()
	 * @param user_id 用户ID</br>
	 * page 页码</br>
	 */	

	public void requestRecordPersonBuy(Context context, boolean needCache, String user_id,
			int page, ResultListener resultListener) {
		// Debug branch, with the same asset as requestPersonYgGoodsInfo.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("person_records_buy.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Only user_id and page are sent, to the endpoint that requestPersonYgGoodsInfo uses with
		// status filters.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("user_id");
		parameterNames.add("page");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(user_id);
		parameterValues.add(((Integer)page).toString());
		myApp.getProtocol().request(context, needCache, false, "person_records_buy.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 个人中心获取到的购买记录信息<br/>
	 * @see  #requestRecordPersonBuy(Context, boolean, String, int, ResultListener)
	 */	
	public JSONObject fetchRecordPersonBuy() {
		// Shares the "person_records_buy.do" key with fetchPersonYgGoodsInfo, so both return
		// content under the same lookup.
		return myApp.getProtocolContent("person_records_buy.do");
	}

	/**
	 * 获取云购商品信息<br/>
	 * @see  #fetchYgGoodsInfo()
	 * @param operation 操作名称</br>
	 * orderby 排序</br>
	 * plate_id 板块ID</br>
	 * class_id 分类ID</br>
	 * brand_id 品牌</br>
	 * price_area 价格区间</br>
	 * stage_id 期号</br>
	 * goods_id 商品ID</br>
	 * keywords_list 关键字</br>
	 * curStatus 当前状态</br>
	 * z_index</br>
	 * page 页码</br>
	 * size 大小</br>
	 * published</br>
	 */	

	public void requestYgGoodsInfo(Context context, boolean needCache, String operation, String orderby,
			String plateId, String classId, String brandId, int price_area, String stageId,
			String goodsId, String keywords_list, int curStatus, int z_index, int page, String size,
			String published ,ResultListener resultListener) {

		// Debug branch: yg_goods_info.do is read from the assets, and none of the filter arguments
		// take effect.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("yg_goods_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		
		// Fourteen parameters. price_area, curStatus, z_index and page are ints converted to text,
		// while size and published arrive as strings and pass through unchanged.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("orderby");
		parameterNames.add("plate_id");
		parameterNames.add("class_id");
		parameterNames.add("brand_id");
		parameterNames.add("price_area");
		parameterNames.add("stage_id");
		parameterNames.add("goods_id");
		parameterNames.add("keywords_list");
		parameterNames.add("curStatus");
		parameterNames.add("z_index");
		parameterNames.add("page");
		parameterNames.add("size");
		parameterNames.add("published");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(orderby);
		parameterValues.add(plateId);
		parameterValues.add(classId);
		parameterValues.add(brandId);
		// price_area is an int, so the server receives its decimal text; 3 is sent as "3".
		parameterValues.add(((Integer)price_area).toString());
		parameterValues.add(stageId);
		parameterValues.add(goodsId);
		parameterValues.add(keywords_list);
		// curStatus and z_index are converted the same way, so 0 is sent as "0" rather than left
		// out.
		parameterValues.add(((Integer)curStatus).toString());
		parameterValues.add(((Integer)z_index).toString());
		parameterValues.add(((Integer)page).toString());
		parameterValues.add(size);
		parameterValues.add(published);
		
		// Goes to "yg_goods_info.do", the key fetchYgGoodsInfo reads.
		myApp.getProtocol().request(context, needCache, false, "yg_goods_info.do", parameterNames, parameterValues, resultListener);
	}
	/**
	 * Returns the goods list stored under "yg_goods_info.do", the endpoint requestYgGoodsInfo sent
	 * to.
	 */
	public JSONObject fetchYgGoodsInfo() {
		return myApp.getProtocolContent("yg_goods_info.do");
	}

	/**
	 * 获取用户云购商品信息<br/>
	 * @see  #fetchUserYgCode()
	 * @param period
	 * @param goods_id 商品ID</br>
	 * user_id 用户ID</br>
	 */
	

	public void requestUserYgCode(Context context, boolean needCache, String period, String goods_id,
			String user_id, ResultListener resultListener) {
		// Debug branch: querycodes.do comes from the assets.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("querycodes.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// period, goods_id and user_id are added in argument order, so names and values line up
		// one to one.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("period");
		parameterNames.add("goods_id");
		parameterNames.add("user_id");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(period);
		parameterValues.add(goods_id);
		parameterValues.add(user_id);
		myApp.getProtocol().request(context, needCache, false, "querycodes.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户云购商品信息<br/>
	 * @see  #requestUserYgCode(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserYgCode() {
		// Reads the user's codes under "querycodes.do".
		return myApp.getProtocolContent("querycodes.do");
		
	}

	/**
	 * 获取云购商品计算信息<br/>
	 * 获取的幸运号码之前状态</br>
	 * @see  #fetchYgGoodsCalcInfo()
	 * @param goods_publishState 商品状态</br>
	 * stage_id 期号ID</br>
	 * goods_id 商品ID</br>
	 * page 页码</br>
	 */

	public void requestYgGoodsCalcInfo(Context context, boolean needCache, String goods_publishState,
			String stage_id, String goods_id, int page, ResultListener resultListener) {
		// Debug branch: yg_goods_calc_info.do is loaded locally.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("yg_goods_calc_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// stage_id is listed first even though goods_publishState is the first argument. The
		// values below follow the order of the names, not the order of the arguments.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("stage_id");
		parameterNames.add("goods_id");
		parameterNames.add("goods_publishState");
		parameterNames.add("page");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(stage_id);
		parameterValues.add(goods_id);
		parameterValues.add(goods_publishState);
		// page is the only int, and it is sent as its decimal text.
		parameterValues.add(((Integer)page).toString());
		
		myApp.getProtocol().request(context, needCache, false, "yg_goods_calc_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的云购商品计算信息<br/>
	 * @see  #requestYgGoodsCalcInfo(Context, boolean, String, String, String, int, ResultListener)
	 */
	public JSONObject fetchYgGoodsCalcInfo() {
		// Returns the calculation data under "yg_goods_calc_info.do".
		return myApp.getProtocolContent("yg_goods_calc_info.do");

	}
	
	//------------------------------------------------------------------------------------------------

	/**
	 * 获取用户信息登入<br/>
	 * 登入界面</br>
	 * @see  #fetchUserInfoLogin()
	 * @param operation 操作名称</br>
	 * username 用户名</br>
	 * password 密码</br>
	 */

	public void requestUserInfoLogin(Context context, boolean needCache, String operation, final String username, final String password,  ResultListener resultListener) {
		// Sends operation, username and password in that order. The caller's listener is not given
		// to request directly. It is wrapped below, so the profile and credentials are stored
		// before the caller hears the result.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("username");
		parameterNames.add("password");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(username);
		parameterValues.add(password);
		// Copied into a final local so the anonymous listener can call it.
		final ResultListener resultListenerOnChange=resultListener;
		// The wrapper runs when the request finishes. It returns whatever the caller's listener
		// returns, except after a parse failure, where it returns true without calling that
		// listener.
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, new ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultCode) {
				// On failure nothing is parsed or saved, and control goes straight to the caller's
				// listener with isSucc false.
				if(isSucc) {
					// Reads the reply through the protocol's fetchUserInfoLogin, which looks up
					// "user_info.do". A null result skips parsing, but the credentials are still
					// saved below.
					JSONObject rootJson = myApp.getProtocol().fetchUserInfoLogin();
					if(rootJson != null) {
						try {
							// A single Gson instance is used for the addresses, the bank cards and
							// the user bean.
							Gson gson = new Gson();

							// getJSONArray throws JSONException when deliver_address_array is
							// missing or is not an array. The catch below then handles it, and no
							// user is stored.
							JSONArray address_array = rootJson.getJSONArray("deliver_address_array");
							List<AddressBean> addressList = new ArrayList<AddressBean>();
							for(int i = 0; i < address_array.length(); i ++){
								// Each element is taken in its string form and mapped by Gson into
								// an AddressBean.
								AddressBean address = gson.fromJson(address_array.getString(i), AddressBean.class);
								addressList.add(address);
							}

							// Bank cards are parsed the same way. A missing deliver_bank_array
							// also ends in the catch before the user bean is built.
							JSONArray bank_array = rootJson.getJSONArray("deliver_bank_array");
							List<UserBankBean> bankList = new ArrayList<UserBankBean>();
							for(int i = 0; i < bank_array.length(); i ++){
								UserBankBean bank = gson.fromJson(bank_array.getString(i), UserBankBean.class);
								bankList.add(bank);
							}

							// The whole reply object, not a nested one, is mapped onto UserBean,
							// so the UserBean fields match top-level keys of the reply. Gson
							// ignores keys that have no matching field.
							UserBean userBean = gson.fromJson(rootJson.toString(), UserBean.class);
							// Stores the user on myApp before the caller's listener runs, so the
							// caller can read it from there.
							myApp.setUseInfoVo(userBean);
						} catch (Exception e) {
							// On any parse error the user sees a toast that includes the exception
							// message. Returning true means the caller's listener is not called
							// for this reply, and the credentials below are not saved.
							e.printStackTrace();
							myApp.showToastInfo("登录失败! 服务器消息格式错误! (" + e.getMessage() + ")");
							return true;
						}
					}

					// 如果登录信息，保存之
					if(username != null && password!= null){
						// Both values are non-null here. commit writes synchronously, so the
						// credentials are stored before the recent-username list is updated.
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("username", username);
						edit.putString("password", password);
						edit.commit();
						// --------抽取登录过的用户名------//
						String usernameCache = SharedPreferencesUtil.getString(GlobalConfig.APP, "usernameCache", "",context).trim();
						// With a comma the string holds at least two entries. The loop keeps at
						// most the first three, whatever the new user name is.
						if(usernameCache.contains(",")){
							// split(",") gives the names in stored order; Arrays.asList only wraps
							// them so they can be read by index.
							List<String> nameList = Arrays.asList(usernameCache.split(","));
							StringBuilder sb = new StringBuilder();
							boolean isExist = false;
							// Both branches append the same text, so the kept order never changes;
							// the loop only records whether username is among the first three. For
							// the cache "a,b,c,d" the builder becomes "a,b,c," and d is dropped.
							for(int i = 0 ; i < 3 && i < nameList.size() ; i++){
								if(username.equals(nameList.get(i))){
									isExist = true;
									sb.append(nameList.get(i) + ",");
								}else{
									sb.append(nameList.get(i) + ",");
								}
							}
							// Strips the trailing comma the loop leaves, giving "a,b,c" in the
							// example.
							if(sb.charAt(sb.length()-1) == ','){
								sb.deleteCharAt(sb.length()-1);
							}
							// A name already among the first three stays where it is and is not
							// moved to the front. Logging in as b with the cache "a,b,c,d" stores
							// "a,b,c".
							if(isExist){
								SharedPreferencesUtil.putString(GlobalConfig.APP, "usernameCache", sb.toString(),context);
							}else{
								// 未存在,加到最前面
								int length = Arrays.asList(sb.toString().split(",")).size();
								if(3 < length){
									sb = new StringBuilder(sb.substring(0, sb.lastIndexOf(",")));
								}
								// A new name goes in front of the kept names: user x with the
								// cache "a,b,c,d" stores "x,a,b,c".
								SharedPreferencesUtil.putString(GlobalConfig.APP, "usernameCache", username + "," + sb.toString(),context);
							}
							
						}else{
							// Without a comma the cache holds at most one name. A different name
							// is put in front with a comma, so the cache "a" and user x store
							// "x,a". Logging in again as a leaves the cache unchanged.
							if(!usernameCache.equals(username.trim())){
								SharedPreferencesUtil.putString(GlobalConfig.APP, "usernameCache", username + "," + usernameCache,context);
							}
						}
						
					}
				}

				// The caller receives the original isSucc, but the code passed on is
				// RESULT_LISTENER_CODE_SUCCEED, whatever resultCode the protocol reported.
				return resultListenerOnChange.OnResult(isSucc, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
			}

		});
	}

	/**
	 * 反馈获取到的用户登入信息<br/>
	 * @see  #requestUserInfoLogin(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoLogin() {
		// Login, logout, registration and many profile operations read this same "user_info.do"
		// key. They are told apart only by the operation the caller sent, not by the key.
		return myApp.getProtocolContent("user_info.do");
	}


	/**
	 * 获取第三方用户信息登入<br/>
	 * 登入界面</br>
	 * @see  #fetchUserInfoOtherLogin()
	 * @param operation 操作名称</br>
	 * loginType 登录类型</br>
	 * openId 第三方用户ID</br>
	 * content 登录内容</br>
	 * fromActivity 来源界面</br>
	 */

	public void requestUserInfoOtherLogin(final Context context, boolean needCache, String operation, final String loginType, final String openId, final String content,final String fromActivity,  ResultListener resultListener) {
		// Only operation and content go to the server. loginType, openId and fromActivity are kept
		// as finals for the callback, which needs them to open the phone-binding screen.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("content");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(content);
		// Captured so that the anonymous wrapper can report to the original listener after its own
		// handling.
		final ResultListener resultListenerOnChange=resultListener;
		// The wrapper decides between binding and logging in before the caller is told the result.
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, new ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultCode) {
				if(isSucc) {
					// Reads the reply under "user_info.do", the same key as the password login.
					JSONObject rootJson = myApp.getProtocol().fetchUserInfoOtherLogin();
					if(rootJson != null) {
						try {
							// optString does not throw when login_status is absent. Any status
							// other than "-1" takes the login branch below.
							String login_status=rootJson.optString("login_status");
							// A call from the "setting" screen always goes to binding, whatever
							// the status, and no user is stored on that path.
							if(fromActivity.equals("setting")){
								// The bind screen receives fromAct, loginType and openId as
								// extras. The "-1" branch below sends the same three extras.
								Intent intent = new Intent(context,UserLoginBindTelephoneAct.class);
								intent.putExtra("fromAct",fromActivity);
								intent.putExtra("loginType",loginType);
								intent.putExtra("openId",openId);
								context.startActivity(intent);
							}else if(!login_status.equals("-1")){

								// The parsing order mirrors requestUserInfoLogin: addresses, then
								// bank cards, then the whole reply as a UserBean.
								Gson gson = new Gson();
								JSONArray address_array = rootJson.optJSONArray("deliver_address_array");
								List<AddressBean> addressList = new ArrayList<AddressBean>();
								for (int i = 0; i < address_array.length(); i++) {
                                    AddressBean address = gson.fromJson(address_array.getString(i), AddressBean.class);
                                    addressList.add(address);
								}

								JSONArray bank_array = rootJson.optJSONArray("deliver_bank_array");
								List<UserBankBean> bankList = new ArrayList<UserBankBean>();
								for (int i = 0; i < bank_array.length(); i++) {
                                    UserBankBean bank = gson.fromJson(bank_array.getString(i), UserBankBean.class);
                                    bankList.add(bank);
								}

								// The whole reply is mapped onto UserBean and placed on myApp
								// before the caller's listener runs.
								UserBean userBean = gson.fromJson(rootJson.toString(), UserBean.class);
								myApp.setUseInfoVo(userBean);
								// The content string is saved under "openId_type" only after the
								// user bean is set, and only on this login branch.
								SharedPreferencesUtil.putString(GlobalConfig.APP, "openId_type",content, context);

							}else{
								// Status "-1" sends the user to the bind screen with the same
								// extras as the setting case; no user is stored.
								Intent intent = new Intent(context,UserLoginBindTelephoneAct.class);
								intent.putExtra("fromAct",fromActivity);
								intent.putExtra("loginType",loginType);
								intent.putExtra("openId",openId);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							// Same failure handling as the password login: a toast, then true is
							// returned without telling the caller.
							e.printStackTrace();
							myApp.showToastInfo("登录失败! 服务器消息格式错误! (" + e.getMessage() + ")");
							return true;
						}
					}

				}
				// As in requestUserInfoLogin, the caller gets isSucc with a fixed success code.
				// This also runs after a bind screen has been opened.
				return resultListenerOnChange.OnResult(isSucc, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
			}

		});
	}

	/**
	 * 反馈获取到的第三方用户登入信息<br/>
	 * @see  #requestUserInfoOtherLogin(Context, boolean, String, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoOtherLogin() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 绑定第三方登录手机信息<br/>
	 * @see  #fetchUserBindTelephone()
	 */
	public void requestUserBindTelephone(Context context, boolean needCache, String loginType, String openId, String UCmobile,
										 String code, ResultListener resultListener) {
		// Sends the third-party identity together with the phone number and the code, in that
		// order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("loginType");
		parameterNames.add("openId");
		parameterNames.add("UCmobile");
		parameterNames.add("code");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(loginType);
		parameterValues.add(openId);
		parameterValues.add(UCmobile);
		parameterValues.add(code);

		// The endpoint literal is spelled "bind_other_loing_mobile.do" in both this method and its
		// fetch, and the two must stay identical.
		myApp.getProtocol().request(context, needCache, false, "bind_other_loing_mobile.do", parameterNames, parameterValues, resultListener);

	}

	/**
	 * 反馈获取到的绑定第三方登录手机信息<br/>
	 * @see  #requestUserBindTelephone(Context, boolean, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserBindTelephone() {
		// Returns the binding reply under "bind_other_loing_mobile.do".
		return myApp.getProtocolContent("bind_other_loing_mobile.do");
	}
	
	/**
	 * 获取用户信息登出<br/>
	 * @see  #fetchUserInfoLogout()
	 * @param operation 操作名</br>
	 * username 用户名</br>
	 * password 密码</br>
	 */
	
	public void requestUserInfoLogout(Context context, boolean needCache, String operation, final String username, final String password,  ResultListener resultListener) {
		// Uses the same three names as the login, but the caller's listener is passed straight
		// through. Nothing is parsed, and no preference is changed by this method.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("username");
		parameterNames.add("password");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(username);
		parameterValues.add(password);
		// Shares "user_info.do" with the login, so fetchUserInfoLogout reads under the same key as
		// fetchUserInfoLogin.
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户登出信息<br/>
	 * @see  #requestUserInfoLogout(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoLogout() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 获取用户信息注册<br/>
	 * 注册界面</br>
	 * @see  #fetchUserInfoRegister()
	 */
	public void requestUserInfoRegister(Context context, boolean needCache, String operation, String username, String password,
			String telephone, String registerCode, ResultListener resultListener){
		// Debug branch: reads user_info.do locally, like the other profile operations.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("username");
		parameterNames.add("password");
		// The telephone argument travels under the parameter name "mobile".
		parameterNames.add("mobile");
		parameterNames.add("registerCode");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(username);
		parameterValues.add(password);
		parameterValues.add(telephone);
		parameterValues.add(registerCode);
		// Registration through user_info.do; requestUserRegister below uses its own endpoint.
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}
	/**
	 * 反馈获取到的用户信息注册<br/>
	 * @see  #requestUserInfoRegister(Context, boolean, String, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoRegister() {
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 用户注册<br/>
	 * 注册界面<br/>
	 * @see  #fetchUserRegister()
	 */
	public void requestUserRegister(Context context, boolean needCache, String username, String password,
									   String telephone, String sms_code,String registerCode, ResultListener resultListener){
		// Debug branch: user_register.do comes from the assets.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_register.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// The names are in a different order from the arguments, and email has no argument; it
		// gets a fixed empty value. The values below follow the order of the names.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("email");
		parameterNames.add("mobile");
		parameterNames.add("password");
		parameterNames.add("registerCode");
		parameterNames.add("sms_code");
		parameterNames.add("username");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add("");
		parameterValues.add(telephone);
		parameterValues.add(password);
		parameterValues.add(registerCode);
		parameterValues.add(sms_code);
		parameterValues.add(username);
		// Sent to "user_register.do", which is separate from the operation-based registration on
		// "user_info.do".
		myApp.getProtocol().request(context, needCache, false, "user_register.do", parameterNames, parameterValues, resultListener);
	}
	/**
	 * 反馈获取到的用户信息注册<br/>
	 * @see  #requestUserRegister(Context, boolean, String, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserRegister() {
		return myApp.getProtocolContent("user_register.do");
	}
	
	/**
	 * 获取用户信息注册认证<br/>
	 * 注册界面</br>
	 * @see  #fetchUserInfoRegisterAuthentation()
	 * @param telephone 手机号码</br>
	 * code 验证码</br>
	 */
	public void requestUserInfoRegisterAuthentation(Context context, boolean needCache, String telephone, String code, ResultListener resultListener){
		// Debug branch: voice_authentication.do comes from the assets.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("voice_authentication.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		// telephone goes out as "mobile" and code as "code", in that order.
		parameterNames.add("mobile");
		parameterNames.add("code");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(telephone);
		parameterValues.add(code);
		myApp.getProtocol().request(context, needCache, false, "voice_authentication.do", parameterNames, parameterValues, resultListener);
	}
	/**
	 * 反馈获取到的用户注册认证<br/>
	 * @see  #requestUserInfoRegisterAuthentation(Context, boolean, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoRegisterAuthentation() {
		// Returns the verification reply under "voice_authentication.do".
		return myApp.getProtocolContent("voice_authentication.do");
	}
	
	/**
	 * 获取用户详细<br/>
	 * 我的礼物</br>
	 * @see  #fetchUserDetail()
	 * @param operation 操作名称</br>
	 * uid 用户ID</br>
	 * gift_status 礼物状态</br>
	 * page 页码</br>
	 */
	public void requestUserDetail(Context context, boolean needCache, String operation, String uid, String gift_status,
									 int page, int pay_red_count, ResultListener resultListener) {
		// Debug branch: the profile asset user_info.do stands in for the detail reply.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Five names. page and pay_red_count are ints converted with String.valueOf, so 0 goes out
		// as "0".
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("uid");
		parameterNames.add("gift_status");
		parameterNames.add("page");
		parameterNames.add("pay_red_count");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(uid);
		parameterValues.add(gift_status);
		parameterValues.add(String.valueOf(page));
		parameterValues.add(String.valueOf(pay_red_count));
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * Convenience form for callers without a pay_red_count. It delegates with 0, so the server
	 * always receives that parameter.
	 */
	public void requestUserDetail(Context context, boolean needCache, String operation, String uid, String gift_status,
								  int page, ResultListener resultListener){
		requestUserDetail(context, needCache, operation, uid, gift_status, page, 0, resultListener);
	}

	/**
	 * 反馈获取到的用户详细<br/>
	 * @see  #requestUserDetail(Context, boolean, String, String, String, int, int, ResultListener)
	 */
	public JSONObject fetchUserDetail() {
		// Reads "user_info.do", the key that every operation-based profile request shares.
		return myApp.getProtocolContent("user_info.do");

	}
	
	/**
	 * 获取用户信息更新电话<br/>
	 * 个人信息中心界面</br>
	 * @see  #fetchUserInfoUpdateTel()
	 * @param operation 操作名称</br>
	 * new_mobile 新的手机号码</br>
	 * uid 用户ID</br>
	 */
	public void requestUserInfoUpdateTel(Context context, boolean needCache, String operation, String new_mobile,
			String uid, ResultListener resultListener){
		// Debug branch for the phone number change.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// operation chooses the action on the shared endpoint; new_mobile and uid follow in
		// argument order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("new_mobile");
		parameterNames.add("uid");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(new_mobile);
		parameterValues.add(uid);
		
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户更新电话信息<br/>
	 * 个人信息中心界面</br>
	 * @see  #requestUserInfoUpdateTel(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoUpdateTel() {
		// Same "user_info.do" lookup as the other profile fetches.
		return myApp.getProtocolContent("user_info.do");

	}

	/**
	 * 找回密码<br/>
	 * @see  #etchUserInfoResetPassword()
	 * @param operation 操作名称</br>
	 * my_mobile 我的手机</br>
	 * my_new_password 我的新密码</br>
	 */
	public void requestUserInfoResetPassword(Context context, boolean needCache, String operation,
											 String my_mobile, String my_new_password, ResultListener resultListener){
		// Debug branch for the password reset.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// The mobile number and the new password are sent with the operation. Unlike
		// refreshResetPassword, no SMS code is sent.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("my_mobile");
		parameterNames.add("my_new_password");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(my_mobile);
		parameterValues.add(my_new_password);
		
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的找回密码结果<br/>
	 * @see  #requestUserInfoResetPassword(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject etchUserInfoResetPassword() {
		// The name etchUserInfoResetPassword is spelled this way, and the javadoc of the request
		// refers to it. It reads "user_info.do" like the other profile fetches.
		return myApp.getProtocolContent("user_info.do");

	}

	/**
	 * 更新用户密码<br/>
	 * @see  #etchUserInfoPassword()
	 * @param operation 操作名称</br>
	 * my_old_password 我的密码</br>
	 * my_new_password 我新密码</br>
	 */
	public void requestUserInfoPassword(Context context, boolean needCache, String operation,
										String my_old_password, String my_new_password, ResultListener resultListener){
		// Debug branch for the password change.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// The old password comes before the new one in both lists, matching the argument order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("my_old_password");
		parameterNames.add("my_new_password");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(my_old_password);
		parameterValues.add(my_new_password);

		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}
	/**
	 * 反馈获取到的用户密码<br/>
	 * @see  #requestUserInfoPassword(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject etchUserInfoPassword() {
		// Read under "user_info.do"; named etchUserInfoPassword as spelled.
		return myApp.getProtocolContent("user_info.do");

	}

	/**
	 * 获取用户信息名字<br/>
	 * @see  #fetchUserInfoName()
	 * @param operation 操作名称</br>
	 * new_nickname 新昵称</br>
	 * uid 用户ID</br>
	 */
	public void requestUserInfoName(Context context, boolean needCache, String operation, String new_nickname,
			String uid, ResultListener resultListener) {

		// Debug branch for the nickname change.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// operation, new_nickname and uid, in argument order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("new_nickname");
		parameterNames.add("uid");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(new_nickname);
		parameterValues.add(uid);
		
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户信息名字<br/>
	 * @see  #requestUserInfoName(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoName() {
		// Returns the nickname reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	/**
	 * 获取用户信息图标<br/>
	 * 个人设置界面</br>
	 * @see  #fetchUserInfoIcon()
	 * @param operation 操作名称</br>
	 * user_icon_image 用户图标</br>
	 * uid 用户ID</br>
	 */
	public void requestUserInfoIcon(Context context, boolean needCache, String operation, String user_icon_image,
			String uid, ResultListener resultListener) {
		// Debug branch for the avatar upload.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		// user_icon_image is passed through as a string; any encoding of the image happens before
		// this call.
		parameterNames.add("user_icon_image");
		parameterNames.add("uid");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(user_icon_image);
		parameterValues.add(uid);
		
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的用户信息图标<br/>
	 * 个人设置界面</br>
	 * @see  #requestUserInfoIcon(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoIcon() {
		// Returns the avatar reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	
	/**
	 * 获取用户收藏信息<br/>
	 * 只读取本地测试数据</br>
	 * @see  #fetchUserInfoCollect()
	 * @param collect_goods_id 商品ID</br>
	 * collect_goods_count 商品数</br>
	 * collect_goods_stage_begin 开始期数</br>
	 * collect_goods_stage_end 结束期数</br>
	 * page 页码</br>
	 * 
	 */
	public void requestUserInfoCollect(Context context, boolean needCache, int collect_goods_id, int collect_goods_count,
			int collect_goods_stage_begin, int collect_goods_stage_end, int page, ResultListener resultListener) {
		// This method has no network path. It always calls loadAssetsJson and reports success
		// through TestThread, whatever GlobalConfig.DEBUG_OPEN holds.
		loadAssetsJson("user_info.do");
		// The TestHandler is created on the calling thread, so that thread needs a Looper for the
		// success callback to be delivered.
		new Thread(new TestThread(new TestHandler(resultListener))).start();
	}
	/**
	 * 反馈获取到的用户收藏信息<br/>
	 * @see  #requestUserInfoCollect(Context, boolean, int, int, int, int, int, ResultListener)
	 */
	public JSONObject fetchUserInfoCollect() {
		// Reads "user_info.do", the key the asset load above was given.
		return myApp.getProtocolContent("user_info.do");

	}
	/**
	 * 获取用户信息购物车信息<br/>
	 * @see  #fetchUserInfoPayCheck()
	 * @param yg_pay_check_ids 清单ID</br>
	 * notax_pay_check_ids 无效清单ID</br>
	 */
	public void requestUserInfoPayCheck(Context context, boolean needCache, String yg_pay_check_ids,
			String notax_pay_check_ids, ResultListener resultListener) {

		// operation is fixed to "yg_pay_check" rather than taken from the caller, so the two id
		// lists are the only inputs.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("yg_pay_check_ids");
		parameterNames.add("notax_pay_check_ids");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add("yg_pay_check");
		parameterValues.add(yg_pay_check_ids);
		parameterValues.add(notax_pay_check_ids);
		// No debug branch, so this always calls request.
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户信息购物车信息<br/>
	 * @see  #requestUserInfoPayCheck(Context, boolean, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoPayCheck() {
		// Returns the pay check reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	/**
	 * 获取用户信息购物车清单<br/>
	 * @see  #fetchUserInfoCheckCartList()
	 * @param uid 用户ID</br>
	 * cartList 清单</br>
	 */
	public void requestUserInfoCheckCartList(Context context, boolean needCache, String uid,
			JSONObject cartList, ResultListener resultListener) {
		// cartList is turned into text with JSONObject.toString, so a null cartList throws before
		// any request is made.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		parameterNames.add("cart");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(cartList.toString());
		
		// Shares "checkCartList.do" with requestUserInfoCheckCartListNew.
		myApp.getProtocol().request(context, needCache, false, "checkCartList.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户信息购物车清单<br/>
	 * @see  #requestUserInfoCheckCartList(Context, boolean, String, JSONObject, ResultListener)
	 */
	public JSONObject fetchUserInfoCheckCartList() {
		// Same key as fetchUserInfoCheckCartListNew.
		return myApp.getProtocolContent("checkCartList.do");

	}

	/**
	 * Same endpoint and names as requestUserInfoCheckCartList, but the cart arrives as a string
	 * that is already serialized. Both variants share the "checkCartList.do" result key.
	 */
	public void requestUserInfoCheckCartListNew(Context context, boolean needCache, String uid,
			String cartList, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		parameterNames.add("cart");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(cartList.toString());

		myApp.getProtocol().request(context, needCache, false, "checkCartList.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户信息购物车清单<br/>
	 * @see  #requestUserInfoCheckCartListNew(Context, boolean, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoCheckCartListNew() {
		// Identical lookup to fetchUserInfoCheckCartList.
		return myApp.getProtocolContent("checkCartList.do");

	}

	/**
	 * 获取经验券<br/>
	 * @see  #fetchExperienceRed()
	 * @param uid 用户ID</br>
	 */
	public void requestExperienceRed(Context context, boolean needCache, String uid, ResultListener resultListener){
		// Only uid is sent, and there is no debug branch.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		myApp.getProtocol().request(context, needCache, false, "get_experience_red.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchExperienceRed() {
		// Returns the vouchers under "get_experience_red.do".
		return myApp.getProtocolContent("get_experience_red.do");

	}

	/**
	 * 获取用户信息购物车支付方式<br/>
	 * @see  #fetchUserInfoPay()
	 * @param yg_pay_Ip 支付IP</br>
	 * pay_money 支付金额</br>
	 * pay_goods_list 支付商品列表</br>
	 * pay_gift_id 支付礼物ID</br>
	 * isUserMoney 是否使用余额</br>
	 * pcflag</br>
	 * payToken 支付令牌</br>
	 */
	public void requestUserInfoPay(Context context, boolean needCache, String yg_pay_Ip, double pay_money,
			String pay_goods_list, String pay_gift_id,
			int isUserMoney, int pcflag, String payToken, ResultListener resultListener) {
		// Debug branch: pay.do is loaded locally and no payment is submitted.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("pay.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// Seven names and values are added in matching order. total is pay_money as Double text,
		// so 10 goes out as "10.0" and 12.5 as "12.5".
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("ip");
		parameterNames.add("total");
		parameterNames.add("cart");
		parameterNames.add("rid");
		// The name is isUseMoney, while the value comes from the argument isUserMoney.
		parameterNames.add("isUseMoney");
		parameterNames.add("pcflag");
		parameterNames.add("APKmemberPayToken");
		parameterValues.add(yg_pay_Ip);
		parameterValues.add(((Double)pay_money).toString());
		parameterValues.add(pay_goods_list);
		parameterValues.add(pay_gift_id);
		// isUserMoney and pcflag are ints sent as decimal text, for example "1" or "0".
		parameterValues.add(((Integer)isUserMoney).toString());
		parameterValues.add(((Integer)pcflag).toString());
		parameterValues.add(payToken);
		// Writes every payment value except payToken to standard output before sending.
		System.out.println("ip=="+yg_pay_Ip+" total=="+pay_money+" cart=="+pay_goods_list+" rid=="+pay_gift_id
				+" isUseMoney=="+isUserMoney+" pcflag=="+pcflag);
		myApp.getProtocol().request(context, needCache, false, "pay.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户信息购物车支付方式<br/>
	 * @see  #requestUserInfoPay(Context, boolean, String, double, String, String, int, int, String, ResultListener)
	 */
	public JSONObject fetchUserInfoPay() {
		// Returns the payment reply under "pay.do".
		return myApp.getProtocolContent("pay.do");
	}

	/**
	 * 获取猜你喜欢的商品<br/>
	 * @see  #fetchYouLikeGoods()
	 * @param uid 用户ID</br>
	 */
	public void requestYouLikeGoods(Context context, boolean needCache, String uid, ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
	
		// Sent to "guess_like.do" with uid as the only parameter.
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("uid");
		parameterValues.add(uid);
		myApp.getProtocol().request(context, needCache, false, "guess_like.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的猜你喜欢商品<br/>
	 * @see  #requestYouLikeGoods(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchYouLikeGoods() {
		// Returns the suggestions under "guess_like.do".
		return myApp.getProtocolContent("guess_like.do");
	}

	/**
	 * 检测用户信息购物车<br/>
	 * @see  #fetchCheckCart()
	 * @param uid 用户ID</br>
	 * goods_id_list 商品ID列表</br>
	 */
	public void requestChectCart(Context context, boolean needCache, String uid, 
			String goods_id_list, ResultListener resultListener) {
		// Debug branch: check_cart.do is loaded locally.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("check_cart.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
	
		// Each name is added just before its value, which keeps the two lists aligned in the order
		// uid, goods_id_list.
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("uid");
		parameterValues.add(uid);
		parameterNames.add("goods_id_list");
		parameterValues.add(goods_id_list);
		myApp.getProtocol().request(context, needCache, false, "check_cart.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的检测用户信息购物车<br/>
	 * @see  #requestChectCart(Context, boolean, String, String, ResultListener)
	 */
	public JSONObject fetchCheckCart() {
		// Reads "check_cart.do", the key requestChectCart sent to.
		return myApp.getProtocolContent("check_cart.do");
	}

	/**
	 * 获取用户信息购买记录信息<br/>
	 * @see  #fetchPayDetail()
	 * @param uid 用户ID</br>
	 */
	public void requestPayDetail(Context context, boolean needCache, String uid, ResultListener resultListener) {
		// Debug branch: pay_user_detail.do comes from the assets.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("pay_user_detail.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
	
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("uid");
		parameterValues.add(uid);
		// Only uid is sent.
		myApp.getProtocol().request(context, needCache, false, "pay_user_detail.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户信息购买记录信息<br/>
	 * @see  #requestPayDetail(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchPayDetail() {
		// Returns the payment detail under "pay_user_detail.do".
		return myApp.getProtocolContent("pay_user_detail.do");
	}

	/**
	 * No parameters and no debug branch, so this always calls request for "getPayToken.do".
	 */
	public void requestPayToken(Context context, boolean needCache, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "getPayToken.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchPayToken() {
		// Returns the token reply under "getPayToken.do".
		return myApp.getProtocolContent("getPayToken.do");
	}
	/**
	 * 获取用户信息用户地址<br/>
	 * @see  #fetchUserInfoAddress()
	 * @param opration 操作命令</br>
	 * new_address_name 新的地址名称</br>
	 * new_address_phone 新的地址电话</br>
	 * new_address_province 新的地址省</br>
	 * new_address_city 新的地址市</br>
	 * new_address_area 新的地址所在区</br>
	 * new_address_detail 新的详细地址详细</br>
	 * old_address_id 上一个地址ID</br>
	 */
	
	public void requestUserInfoAddress(Context context, boolean needCache, String opration, String new_address_name,
			String new_address_phone, String new_address_province, String new_address_city, String new_address_area,
			String id_card_no, String new_address_detail, String old_address_id, String default_address_id,
			String new_address_id, String new_address_is_default, String alipay, String alipay_name,
			ResultListener resultListener) {
		// Debug branch for address editing.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Fourteen names. The opration argument, spelled that way, goes out as "operation", and
		// alipay_name goes out as "zfbName".
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("new_address_name");
		parameterNames.add("new_address_phone");
		parameterNames.add("new_address_province");
		parameterNames.add("new_address_city");
		parameterNames.add("new_address_area");
		parameterNames.add("id_card_no");
		parameterNames.add("new_address_detail");
		parameterNames.add("old_address_id");
		parameterNames.add("default_address_id");
		parameterNames.add("new_address_id");
		parameterNames.add("new_address_is_default");
		parameterNames.add("alipay");
		parameterNames.add("zfbName");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(opration);
		parameterValues.add(new_address_name);
		parameterValues.add(new_address_phone);
		parameterValues.add(new_address_province);
		parameterValues.add(new_address_city);
		parameterValues.add(new_address_area);
		// id_card_no sits after new_address_area in both lists; any field inserted here must be
		// mirrored at the same position in the names.
		parameterValues.add(id_card_no);
		parameterValues.add(new_address_detail);
		parameterValues.add(old_address_id);
		parameterValues.add(default_address_id);
		parameterValues.add(new_address_id);
		parameterValues.add(new_address_is_default);
		parameterValues.add(alipay);
		parameterValues.add(alipay_name);
		
		// All address operations share "user_info.do" and are told apart by the operation value.
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户信息用户地址<br/>
	 * @see  #requestUserInfoAddress(Context, boolean, String, String, String, String, String, String, String, String, String, String, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserInfoAddress() {
		// Returns the address reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 获取用户信息退款<br/>
	 * @see  #fetchUserBackBuy()
	 * @param operation 操作名称</br>
	 * uid 用户ID</br>
	 * yg_cancel_id 云购ID</br>
	 */
	public void requestUserBackBuy(Context context, boolean needCache, String operation, String uid, 
			String yg_cancel_id, ResultListener resultListener) {
		// Debug branch for the refund.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// operation, uid and yg_cancel_id, in argument order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("uid");
		parameterNames.add("yg_cancel_id");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(uid);
		parameterValues.add(yg_cancel_id);
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户信息退款<br/>
	 * @see  #requestUserBackBuy(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserBackBuy() {
		// Returns the refund reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");
	}
	
	/**
	 * 获取用户信息分享<br/>
	 * @see  #fetchUserShare()
	 * @param operation 操作名称</br>
	 * uid 用户ID</br>
	 * share_image_list 分享图片列表</br>
	 * share_goods_id 分享商品ID</br>
	 * share_goods_stage 分享商品期号</br>
	 * share_content 分享内容</br>
	 * share_title 分享标题</br>
	 */
	public void requestUserShare(Context context, boolean needCache, String operation, String uid, 
			String share_image_list, String share_goods_id, String share_goods_stage, String share_content,
			String share_title, ResultListener resultListener) {
		// Debug branch for posting a share.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Seven parameters, in argument order. share_image_list is a single string, so the caller
		// joins or encodes the images.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("uid");
		parameterNames.add("share_image_list");
		parameterNames.add("share_goods_id");
		parameterNames.add("share_goods_stage");
		parameterNames.add("share_content");
		parameterNames.add("share_title");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(uid);
		parameterValues.add(share_image_list);
		parameterValues.add(share_goods_id);
		parameterValues.add(share_goods_stage);
		parameterValues.add(share_content);
		parameterValues.add(share_title);
		
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的用户信息分享<br/>
	 * @see  #requestUserShare(Context, boolean, String, String, String, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserShare() {
		// Returns the share reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");
	}
	
	/**
	 * 获取用户分享评论<br/>
	 * @see  #fetchShareComment()
	 * @param operation 操作名称</br>
	 * uid 用户ID</br>
	 * share_order_id  分享单ID</br>
	 * share_comment_content 评论内容</br>
	 */
	public void requestShareComment(Context context, boolean needCache, String operation, String uid, 
			String share_order_id, String share_comment_content, ResultListener resultListener) {
		// Debug branch for comments.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// The comment text is sent last, after the order it belongs to.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("uid");
		parameterNames.add("share_order_id");
		parameterNames.add("share_comment_content");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(uid);
		parameterValues.add(share_order_id);
		parameterValues.add(share_comment_content);
		
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户分享评论<br/>
	 * @see  #requestShareComment(Context, boolean, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchShareComment() {
		// Returns the comment reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	/**
	 * 获取用户回执<br/>
	 * @see  #fetchUserReceipt()
	 * @param operation 操作名称</br>
	 * uid 用户ID</br>
	 * receipt_type 回执类型</br>
	 * receipt_id 回执ID</br>
	 * receipt_goods_id 回执商品ID</br>
	 * receipt_goods_stage 回执商品期号</br>
	 */
	public void requestUserReceipt(Context context, boolean needCache, String operation, String uid, 
			String receipt_type, String receipt_id, String receipt_goods_id, String receipt_goods_stage,
			ResultListener resultListener) {
		// Debug branch for receipts.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// Six parameters. The goods id and the stage come last, after the receipt type and id.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("uid");
		parameterNames.add("receipt_type");
		parameterNames.add("receipt_id");
		parameterNames.add("receipt_goods_id");
		parameterNames.add("receipt_goods_stage");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(uid);
		parameterValues.add(receipt_type);
		parameterValues.add(receipt_id);
		parameterValues.add(receipt_goods_id);
		parameterValues.add(receipt_goods_stage);
		
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的用户回执<br/>
	 * @see  #requestUserReceipt(Context, boolean, String, String, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserReceipt() {
		// Returns the receipt reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	/**
	 * 激活卡信息<br/>
	 * @see  #fetchActivateCard()
	 * @param operation 操作名称</br>
	 * uid 用户ID</br>
	 * jsdai_card_list 激活卡清单</br>
	 */
	public void requestActivateCard(Context context, boolean needCache, String operation, String uid, 
			String jsdai_card_list, ResultListener resultListener) {
		// Debug branch for card activation.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// jsdai_card_list is one string holding all the cards to activate.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("uid");
		parameterNames.add("jsdai_card_list");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(uid);
		parameterValues.add(jsdai_card_list);
		
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的激活卡信息<br/>
	 * @see  #requestActivateCard(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchActivateCard() {
		// Returns the activation reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");
	}
		
	/**
	 * 获取用户信息建议<br/>
	 * 反馈界面</br>
	 * @see  #fetchUserAdvice()
	 * @param operation 操作名称</br>
	 * uid 用户ID</br>
	 * advice_content 建议内容</br>
	 */
	public void requestUserAdvice(Context context, boolean needCache, String operation, String uid, 
			String advice_content, ResultListener resultListener) {
		// Debug branch for feedback.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		// operation, uid and advice_content, in argument order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("uid");
		parameterNames.add("advice_content");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(uid);
		parameterValues.add(advice_content);
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的用户信息建议<br/>
	 * 反馈界面</br>
	 * @see  #requestUserAdvice(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchUserAdvice() {
		// Returns the feedback reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");
	}

	/**
	 * 获取地区信息<br/>
	 */
	public void requestUserArea(Context context, boolean needCache, String type, String id, ResultListener resultListener) {
		// Debug branch: area_info.do is read from the assets.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("area_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// type and id are both passed through as strings.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("type");
		parameterNames.add("id");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(type);
		parameterValues.add(id);
		myApp.getProtocol().request(context, needCache, false, "area_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的地区信息<br/>
	 */
	public JSONObject fetchUserArea() {
		// Returns the regions under "area_info.do".
		return myApp.getProtocolContent("area_info.do");

	}

	/**
	 * No debug branch, unlike requestBankList. "bank_info.do" is a different endpoint from
	 * "bank_list.do", with its own result key.
	 */
	public void requestBank(Context context, boolean needCache, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "bank_info.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchBank() {
		// Returns the content under "bank_info.do".
		return myApp.getProtocolContent("bank_info.do");

	}

	/**
	 * bankcardid goes out as "bankcard_id". The operation string picks the action on the shared
	 * "user_info.do" endpoint, which is why the delete and default calls send the same names.
	 */
	public void requestUserBankcardDelete(Context context, boolean needCache, String operation, String bankcardid,
			String uid, ResultListener resultListener){
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("bankcard_id");
		parameterNames.add("uid");
		parameterValues.add(operation);
		parameterValues.add(bankcardid);
		parameterValues.add(uid);
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchUserBankcardDelete(){
		// Reads "user_info.do"; the operation sent decides what that reply describes.
		return myApp.getProtocolContent("user_info.do");

	}
	
	/**
	 * Same names and order as requestUserBankcardDelete; only the operation value separates
	 * setting a default from deleting.
	 */
	public void requestUserBankcardDefault(Context context, boolean needCache, String operation, String bankcardid
			, String uid, ResultListener resultListener){
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("bankcard_id");
		parameterNames.add("uid");
		parameterValues.add(operation);
		parameterValues.add(bankcardid);
		parameterValues.add(uid);
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchUserBankcardDefault(){
		// Same lookup as fetchUserBankcardDelete.
		return myApp.getProtocolContent("user_info.do");

	}
	
	
	/**
	 * Nine values in the same order as their names. None is converted, so each string is sent as
	 * given.
	 */
	public void requestUserBankcard(Context context, boolean needCache, String operation, String uid, String bankcard_realName,
			String bankcard_bankName, String bankcard_bankSubName, String bankcard_cardNo,
			String bankcard_province, String bankcard_city, String bankcard_area, ResultListener resultListener){
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("uid");
		parameterNames.add("bankcard_realName");
		parameterNames.add("bankcard_bankName");
		parameterNames.add("bankcard_bankSubName");
		parameterNames.add("bankcard_cardNo");
		parameterNames.add("bankcard_province");
		parameterNames.add("bankcard_city");
		parameterNames.add("bankcard_area");
		parameterValues.add(operation);
		parameterValues.add(uid);
		parameterValues.add(bankcard_realName);
		parameterValues.add(bankcard_bankName);
		parameterValues.add(bankcard_bankSubName);
		parameterValues.add(bankcard_cardNo);
		parameterValues.add(bankcard_province);
		parameterValues.add(bankcard_city);
		parameterValues.add(bankcard_area);
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchUserBankcard(){
		// Returns the card reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}
	
	/**
	 * Debug branch for the points exchange.
	 */
	public void requestUserInfoScore(Context context, boolean needCache, String operation, String exchange_amount ,
			ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		// exchange_amount stays a string, so any formatting of the amount is done by the caller.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("exchange_amount");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(exchange_amount);
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchUserInfoScore() {
		// Returns the exchange reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	public void requestUserInfoRecharge(Context context, boolean needCache, String recharge_money, String recharge_trade_type
			, String yg_recharge_card_no, String yg_recharge_card_pwd, ResultListener resultListener) {
		// Debug branch for recharge.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("recharge_money");
		parameterNames.add("recharge_trade_type");
		parameterNames.add("yg_recharge_card_no");
		parameterNames.add("yg_recharge_card_pwd");
		ArrayList<String> parameterValues = new ArrayList<String>();
		// operation is fixed to "recharge" rather than taken from the caller.
		parameterValues.add("recharge");
		parameterValues.add(recharge_money);
		parameterValues.add(recharge_trade_type);
		parameterValues.add(yg_recharge_card_no);
		parameterValues.add(yg_recharge_card_pwd);
		// The saved jdPayToken is read every time. It is added as a sixth parameter, "jdToken",
		// only when recharge_trade_type is exactly "JD_APP" and the token is not empty.
		// recharge_trade_type must be non-null, because equals is called on it.
		String jdPayToken = SharedPreferencesUtil.getString(GlobalConfig.APP, "jdPayToken", "",context).trim();
		if(recharge_trade_type.equals("JD_APP") && jdPayToken!= null && !jdPayToken.equals("")){
			parameterNames.add("jdToken");
			parameterValues.add(jdPayToken);
		}
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchUserInfoRecharge() {
		// Returns the recharge reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	public void requestUserInfoWithdraw(Context context, boolean needCache, String operation, String withdraw_amount
			, String withdraw_bankcard_id, ResultListener resultListener) {
		// Debug branch for withdrawal.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		// The amount and the bank card id are sent as strings, together with the operation.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("withdraw_amount");
		parameterNames.add("withdraw_bankcard_id");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(withdraw_amount);
		parameterValues.add(withdraw_bankcard_id);
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);

	}

	public JSONObject fetchUserInfoWithdraw() {
		// Returns the withdrawal reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	public void requestUserInfoTransfer(Context context, boolean needCache, String operation, String transfer_amount
			, ResultListener resultListener) {
		// Debug branch for transfer.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("user_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		// Only operation and transfer_amount are sent.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("transfer_amount");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(transfer_amount);
		myApp.getProtocol().request(context, needCache, false, "user_info.do", parameterNames, parameterValues, resultListener);

	}

	public JSONObject fetchUserInfoTransfer() {
		// Returns the transfer reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");

	}

	/**
	 * There is no needCache argument: it always passes true, and operation is fixed to "sign_in".
	 */
	public void requestUserInfoSingIn(Context context, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add("sign_in");
		myApp.getProtocol().request(context, true, false, "user_info.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchUserInfoSingIn() {
		// Returns the sign-in reply under "user_info.do".
		return myApp.getProtocolContent("user_info.do");
	}



	/**
	 * 获取手机验证码<br/>
	 * @see  #fetchCodeInfo()
	 * @param operation 操作名称</br>
	 * sms_phone 短信号码</br>
	 * email_phone 邮箱号</br>
	 * sms_purpose 短信目的</br>
	 * email_purpose 邮箱目的</br>
	 */
	public void requestCodeInfo(Context context, boolean needCache, String operation, String sms_phone, String sms_code,
			String sms_purpose, String email_phone, String email_code, String email_purpose, ResultListener resultListener) {
		// Debug branch: code_info.do is loaded locally.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("code_info.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Names and values for operation and the three sms fields are added in matching order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("operation");
		parameterNames.add("sms_phone");
		parameterNames.add("sms_code");
		parameterNames.add("sms_purpose");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(operation);
		parameterValues.add(sms_phone);
		parameterValues.add(sms_code);
		parameterValues.add(sms_purpose);
		
		myApp.getProtocol().request(context, needCache, false, "code_info.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的手机验证码信息<br/>
	 * @see  #requestCodeInfo(Context, boolean, String, String, String, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchCodeInfo() {
		// Returns the code reply under "code_info.do".
		return myApp.getProtocolContent("code_info.do");

	}

	/**
	 * 验证码获取用户注册<br/>
	 * @see #fetchCodeRegMobileCode()
	 * @param sms_phone 短信电话号码</br>
	 * sms_purpose 短信目的</br>
	 */

	public void fetchCodeRegMobileCode(Context context, boolean needCache, String sms_phone, String captcha,
			String sms_purpose, ResultListener resultListener) {
		// Despite its fetch prefix, this overload sends the SMS code request; the
		// fetchCodeRegMobileCode overload without arguments reads its result.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("get_mobile_code.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		// captcha is sent first even though it is the second argument.
		parameterNames.add("captcha");
		parameterNames.add("sms_phone");
		parameterNames.add("sms_purpose");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(captcha);
		parameterValues.add(sms_phone);
		parameterValues.add(sms_purpose);
		
		myApp.getProtocol().request(context, needCache, false, "get_mobile_code.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈用户注册获取到的短信验证码信息<br/>
	 * @see  #fetchCodeRegMobileCode(Context, boolean, String, String, String, ResultListener)
	 */
	public JSONObject fetchCodeRegMobileCode() {
		// Reads "get_mobile_code.do", the key the overload above sent to.
		return myApp.getProtocolContent("get_mobile_code.do");

	}

	/**
	 * 获取验证码信息<br/>
	 * @see #fetchRegCaptcha()
	 */

	public void fetchRegCaptcha(Context context, boolean needCache, ResultListener resultListener) {
		// Like fetchCodeRegMobileCode above, this overload sends a request: it asks
		// "get_captcha.do" with no parameters, and the overload without arguments reads the reply.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("get_captcha.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();

		myApp.getProtocol().request(context, needCache, false, "get_captcha.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 注册用户获取验证码<br/>
	 * @see  #fetchRegCaptcha(Context, boolean, ResultListener)
	 */
	public JSONObject fetchRegCaptcha() {
		// Returns the captcha reply under "get_captcha.do".
		return myApp.getProtocolContent("get_captcha.do");

	}
	
	/**
	 * 获取消息<br/>
	 * @see  #fetchNewNotice()
	 */
	public void requestNewNotice(Context context, boolean needCache, ResultListener resultListener) {
		// Debug branch: notices.do comes from the assets.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("notices.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "notices.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的消息<br/>
	 * @see  #requestNewNotice(Context, boolean, ResultListener)
	 */
	public JSONObject fetchNewNotice() {
		// Returns the notices under "notices.do".
		return myApp.getProtocolContent("notices.do");
	}
		
	/**
	 * 获取发现<br/>
	 * @see  #fetchDiscover()
	 * @param page 页码</br>
	 */
	public void requestDiscover(Context context, boolean needCache, int page, ResultListener resultListener) {
		// Debug branch: select_mobile_discovery.do is loaded locally.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("select_mobile_discovery.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("page");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		// page is sent as its decimal text; 1 becomes "1".
		parameterValues.add(String.valueOf(page));
		
		myApp.getProtocol().request(context, needCache, false, "select_mobile_discovery.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的发现<br/>
	 * @see  #requestDiscover(Context, boolean, int, ResultListener)
	 */
	public JSONObject fetchDiscover() {
		// Returns the discovery page under "select_mobile_discovery.do".
		return myApp.getProtocolContent("select_mobile_discovery.do");
	}
	
	/**
	 * 获取佣金记录<br/>
	 * @see  #fetchBrokerageRecord()
	 * @param uid 用户id</br>
	 * btype 为1收入，2支出</br>
	 * page </br>
	 * tradeType （可选）3即为向云购宝的转账，不传该参数的时候为全部流水记录</br>
	 */
	public void requestBrokerageRecord(Context context, boolean needCache, String uid, String btype,
			String tradeType, int page, ResultListener resultListener) {
		// Debug branch: brokerage_record.do is loaded locally.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("brokerage_record.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// tradeType is listed last, after page, even though it is the third argument. The values
		// below follow that order.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		parameterNames.add("btype");
		parameterNames.add("page");
		parameterNames.add("tradeType");
		
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(btype);
		parameterValues.add(String.valueOf(page));
		// When tradeType is null, a null value is added in its slot, which keeps the lists
		// aligned.
		parameterValues.add(tradeType);
		
		myApp.getProtocol().request(context, needCache, false, "brokerage_record.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的佣金记录<br/>
	 * @see  #requestBrokerageRecord(Context, boolean, String, String, String, int, ResultListener)
	 */
	public JSONObject fetchBrokerageRecord() {
		// Returns the records under "brokerage_record.do".
		return myApp.getProtocolContent("brokerage_record.do");
	}
	
	/**
	 * 获取银行列表<br/>
	 * @see  #fetchBankList()
	 * @param uid 用户id</br>
	 */
	public void requestBankList(Context context, boolean needCache, String uid, ResultListener resultListener) {
		// Debug branch: bank_list.do comes from the assets.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("bank_list.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		
		// Sends uid to "bank_list.do"; requestBank sends nothing to "bank_info.do".
		myApp.getProtocol().request(context, needCache, false, "bank_list.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的银行列表<br/>
	 * @see  #requestBankList(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchBankList() {
		// Returns the user's banks under "bank_list.do".
		return myApp.getProtocolContent("bank_list.do");
	}
	
	/**
	 * 获取银行名称列表<br/>
	 * @see  #fetchBankNameList()
	 */
	public void requestBankNameList(Context context, boolean needCache, ResultListener resultListener) {
		// Debug branch for bank names.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("bank_name_list.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		
		// No parameters; both lists stay empty.
		myApp.getProtocol().request(context, needCache, false, "bank_name_list.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的银行名称列表<br/>
	 * @see  #requestBankNameList(Context, boolean, ResultListener)
	 */
	public JSONObject fetchBankNameList() {
		// Returns the bank names under "bank_name_list.do".
		return myApp.getProtocolContent("bank_name_list.do");
	}
	
	/**
	 * 添加银行<br/>
	 * @see  #fetchBankAdd()
	 * @param realName 真实的姓名</br>
	 * bankName 银行名称</br>
	 * bankSubName 银行副名字</br>
	 * cardNo 卡号</br>
	 * province 省级</br>
	 * city 城市</br>
	 * area 区域</br>
	 * uid 用户ID</br>
	 * isDefault 是否默认</br>
	 */
	public void requestBankAdd(Context context, boolean needCache, String realName, String bankName,
							   String bankSubName, String cardNo, String province, String city, String area,
							   String uid, String isDefault, ResultListener resultListener) {
		// Debug branch for adding a card.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("bank_add.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Nine names in the same order as the arguments; isDefault is a string here.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("realName");
		parameterNames.add("bankName");
		parameterNames.add("bankSubName");
		parameterNames.add("cardNo");
		parameterNames.add("province");
		parameterNames.add("city");
		parameterNames.add("area");
		parameterNames.add("uid");
		parameterNames.add("isDefault");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(realName);
		parameterValues.add(bankName);
		parameterValues.add(bankSubName);
		parameterValues.add(cardNo);
		parameterValues.add(province);
		parameterValues.add(city);
		parameterValues.add(area);
		parameterValues.add(uid);
		parameterValues.add(isDefault);
		
		myApp.getProtocol().request(context, needCache, false, "bank_add.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈添加银行信息<br/>
	 * @see  #requestBankAdd(Context, boolean, String, String, String, String, String, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchBankAdd() {
		// Returns the add reply under "bank_add.do".
		return myApp.getProtocolContent("bank_add.do");
	}
	
	/**
	 * 删除银行<br/>
	 * @see  #fetchBankDelete()
	 * @param bank_id 银行ID</br>
	 */
	public void requestBankDelete(Context context, boolean needCache, String bank_id, ResultListener resultListener) {
		// Debug branch for deleting a card.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("bank_delete.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("bank_id");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(bank_id);

		// Only bank_id is sent to "bank_delete.do".
		myApp.getProtocol().request(context, needCache, false, "bank_delete.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的银行删除信息<br/>
	 * @see  #requestBankDelete(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchBankDelete() {
		// Returns the delete reply under "bank_delete.do".
		return myApp.getProtocolContent("bank_delete.do");
	}

	/**
	 * Same shape as requestBankDelete but against "bank_default.do": bank_id is the only
	 * parameter, and a debug branch comes first.
	 */
	public void requestBankDefault(Context context, boolean needCache, String bank_id, ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("bank_default.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("bank_id");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(bank_id);

		myApp.getProtocol().request(context, needCache, false, "bank_default.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈设置银行默认信息<br/>
	 * @see  #requestBankDefault(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchBankDefault() {
		// Returns the default-setting reply under "bank_default.do".
		return myApp.getProtocolContent("bank_default.do");
	}
	
	/**
	 * 更新银行<br/>
	 * @see  #fetchBankUpdate()
	 * @param realName 真实姓名</br>
	 * bankName 银行名称</br>
	 * bankSubName 银行副名称</br>
	 * cardNo 卡号</br>
	 * province 省级</br>
	 * city 城市</br>
	 * area 区域</br>
	 * uid 用户ID</br>
	 * isDefault 是否默认</br>
	 */
	public void requestBankUpdate(Context context, boolean needCache, String realName, String bankName,
								  String bankSubName, String cardNo, String province, String city, String area,
								  String uid, int isDefault, String ID, ResultListener resultListener) {
		// Debug branch for updating a card.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("bank_update.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Ten names. isDefault is an int here, not the String used in requestBankAdd, and goes out
		// as its decimal text; ID goes out under the lower-case name "id".
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("realName");
		parameterNames.add("bankName");
		parameterNames.add("bankSubName");
		parameterNames.add("cardNo");
		parameterNames.add("province");
		parameterNames.add("city");
		parameterNames.add("area");
		parameterNames.add("uid");
		parameterNames.add("isDefault");
		parameterNames.add("id");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(realName);
		parameterValues.add(bankName);
		parameterValues.add(bankSubName);
		parameterValues.add(cardNo);
		parameterValues.add(province);
		parameterValues.add(city);
		parameterValues.add(area);
		parameterValues.add(uid);
		parameterValues.add(String.valueOf(isDefault));
		parameterValues.add(ID);
		
		myApp.getProtocol().request(context, needCache, false, "bank_update.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈银行更新信息结果<br/>
	 * @see  #requestBankUpdate(Context, boolean, String, String, String, String, String, String, String, String, int, String, ResultListener)
	 */
	public JSONObject fetchBankUpdate() {
		// Returns the update reply under "bank_update.do".
		return myApp.getProtocolContent("bank_update.do");
	}

	/**
	 * 银行详情<br/>
	 * @see  #fetchBankDetail()
	 * @param bank_id 银行ID</br>
	 */
	public void requestBankDetail(Context context, boolean needCache, String bank_id, ResultListener resultListener) {
		// Debug branch for card detail.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("bank_detail.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("bank_id");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(bank_id);

		myApp.getProtocol().request(context, needCache, false, "bank_detail.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * 反馈获取到的银行详情<br/>
	 * @see  #requestBankDetail(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchBankDetail() {
		// Returns the detail under "bank_detail.do".
		return myApp.getProtocolContent("bank_detail.do");
	}

	/**
	 * 获取可申请提现的佣金金额及最少提现额度<br/>
	 * 佣金提现界面</br>
	 * @see  #fetchBrokerageUseable()
	 * @param uid 用户id</br>
	 */
	public void requestBrokerageUseable(Context context, boolean needCache, String uid, ResultListener resultListener) {
		// Debug branch for the usable brokerage.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("get_brokerage_usable.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		
		myApp.getProtocol().request(context, needCache, false, "get_brokerage_usable.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的可申请提现的佣金金额及最少提现额度<br/>
	 * 佣金提现界面</br>
	 * @see  #requestBrokerageUseable(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchBrokerageUseable() {
		// Returns the usable amount under "get_brokerage_usable.do".
		return myApp.getProtocolContent("get_brokerage_usable.do");
	}
	
	/**
	 * 佣金提取<br/>
	 * 佣金提取界面<br/>
	 * @see  #fetchBrokeragewithdraw()
	 * @param uid 用户id</br>
	 * @param bankId 银行ID</br>
	 * Money 金额</br>
	 */
	public void requestBrokeragewithdraw(Context context, boolean needCache, String uid, String bankId,
			String Money,String token, ResultListener resultListener) {
		// Debug branch for the brokerage withdrawal.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("Present_application.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		// Money goes out under lower-case "money", and the token under "android_CommissionToken".
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		parameterNames.add("bankId");
		parameterNames.add("money");
		parameterNames.add("android_CommissionToken");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(bankId);
		// String.valueOf on a String returns it unchanged, and returns "null" when Money is null.
		parameterValues.add(String.valueOf(Money));
		parameterValues.add(token);
		
		myApp.getProtocol().request(context, needCache, false, "Present_application.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈佣金提取信息的结果<br/>
	 * 佣金提取界面<br/>
	 * @see  #requestBrokeragewithdraw(Context, boolean, String, String, String, String, ResultListener)
	 */
	public JSONObject fetchBrokeragewithdraw() {
		// Returns the withdrawal reply under "Present_application.do".
		return myApp.getProtocolContent("Present_application.do");
	}
	
	
	/**
	 * 获取合伙人数据<br/>
	 * @see  #fetchPartnerData()
	 */
	public void requestPartnerData(Context context, boolean needCache, String uid, ResultListener resultListener) {
		// Debug branch for partner data.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("partnerData.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		
		myApp.getProtocol().request(context, needCache, false, "partnerData.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的合伙人数据<br/>
	 * @see  #requestPartnerData(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchPartnerData() {
		// Returns the partner data under "partnerData.do".
		return myApp.getProtocolContent("partnerData.do");
	}
	
	/**
	 * 合伙人申请接口<br/>
	 * @see #fetchPartnerApply()
	 * @param uid 用户ID</br>
	 * Info(1,申请成为合伙人;2,申请成为VIP代理;3,上传工商执照)</br>
	 */
	public void requestPartnerApply(Context context, boolean needCache, String uid, String Info,
			ResultListener resultListener) {
		// Debug branch for the partner application.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("partnerApply.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		// Info is sent under the lower-case name "info".
		parameterNames.add("info");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(Info);
		
		myApp.getProtocol().request(context, needCache, false, "partnerApply.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈合伙人申请接口<br/>
	 * @see  #requestPartnerApply(Context, boolean, String, String, ResultListener)
	 */
	public JSONObject fetchPartnerApply() {
		// Returns the application reply under "partnerApply.do".
		return myApp.getProtocolContent("partnerApply.do");
	}
	
	/**
	 * 佣金申请提现次数<br/>
	 * @see  #fetchBrokerageWithdrawTimes()
	 * @param uid 用户id</br>
	 */
	public void requestBrokerageWithdrawTimes(Context context, boolean needCache, String uid,
			ResultListener resultListener) {
		// Debug branch for the withdrawal count.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("brokerage_withdraw_times.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		
		myApp.getProtocol().request(context, needCache, false, "brokerage_withdraw_times.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的佣金申请提现次数<br/>
	 * @see  #requestBrokerageWithdrawTimes(Context, boolean, String, ResultListener)
	 */
	public JSONObject fetchBrokerageWithdrawTimes() {
		// Returns the count under "brokerage_withdraw_times.do".
		return myApp.getProtocolContent("brokerage_withdraw_times.do");
	}
	
	/**
	 * Takes only uid and sends it to the ranking endpoint; it has a debug branch like its
	 * neighbours.
	 */
	public void requestInComeTopList(Context context, boolean needCache, String uid,
			ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("select_tg_brokerage_ranking_list.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		
		myApp.getProtocol().request(context, needCache, false, "select_tg_brokerage_ranking_list.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchInComeTopList() {
		// Returns the ranking under "select_tg_brokerage_ranking_list.do".
		return myApp.getProtocolContent("select_tg_brokerage_ranking_list.do");
	}
	
	/**
	 * 获取启动界面信息<br/>
	 * @see  #fetchStartPageUpdate()
	 */
	public void requestStartPageUpdate(Context context, boolean needCache, ResultListener resultListener) {
		// Debug branch for the start page.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("start_page.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}

		ArrayList<String> parameterNames = new ArrayList<String>();
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "start_page.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈获取到的启动界面信息<br/>
	 * @see  #requestStartPageUpdate(Context, boolean, ResultListener)
	 */
	public JSONObject fetchStartPageUpdate() {
		// Returns the start page data under "start_page.do".
		return myApp.getProtocolContent("start_page.do");
	}
	
	/**
	 * 检查更新<br/>
	 * @see  #fetchUpdate()
	 */
	public void requestUpdate(Context context, boolean needCache,  ResultListener resultListener) {
		// Debug branch for the update check.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("checkUpdate.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("VersionCode");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		// String concatenation turns the app version code from Tools into text for "VersionCode".
		parameterValues.add("" + Tools.getAppVersionCode(context));
		
		myApp.getProtocol().request(context, needCache, false, "checkUpdate.do", parameterNames, parameterValues, resultListener);
	}
	
	/**
	 * 反馈检查更新<br/>
	 * @see  #requestUpdate(Context, boolean, ResultListener)
	 */
	public JSONObject fetchUpdate() {
		// Returns the update reply under "checkUpdate.do".
		return myApp.getProtocolContent("checkUpdate.do");
	}
	
	/**
	 * 佣金和云购宝金额转换<br/>
	 * @see  #fetchBrokerageAndBmoney()
	 */
	public void requestBrokerageAndBmoney(Context context, boolean needCache,  ResultListener resultListener) {
		// Debug branch for the conversion info.
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("get_brokerage_type_and_bmoney.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		
		myApp.getProtocol().request(context, needCache, false, "get_brokerage_type_and_bmoney.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchBrokerageAndBmoney() {
		// Returns the conversion data under "get_brokerage_type_and_bmoney.do".
		return myApp.getProtocolContent("get_brokerage_type_and_bmoney.do");
	}
	
	/**
	 * uid goes out under the name "user_id" here, not "uid".
	 */
	public void requestPartnerFlag(Context context, boolean needCache, String uid,  ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("select_user_partnerFlag.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("user_id");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		
		myApp.getProtocol().request(context, needCache, false, "select_user_partnerFlag.do", parameterNames, parameterValues, resultListener);
	}
	
	
	public JSONObject fetchPartnerFlag() {
		// Returns the flag under "select_user_partnerFlag.do".
		return myApp.getProtocolContent("select_user_partnerFlag.do");
	}
	
	/**
	 * uid goes out as "user_id", together with the loginType to unbind.
	 */
	public void requestUnbindLogin(Context context, boolean needCache, String uid,
			String loginType,  ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("unbind_other.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("user_id");
		parameterNames.add("loginType");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(loginType);
		
		myApp.getProtocol().request(context, needCache, false, "unbind_other.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchUnbindLogin() {
		// Returns the unbind reply under "unbind_other.do".
		return myApp.getProtocolContent("unbind_other.do");
	}
	
	
	/**
	 * No parameters; the debug branch reads get_rebate_activity_rule.do.
	 */
	public void requestRebateActivityRule(Context context, boolean needCache,  ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("get_rebate_activity_rule.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		
		
		myApp.getProtocol().request(context, needCache, false, "get_rebate_activity_rule.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchRebateActivityRule() {
		// Returns the rules under "get_rebate_activity_rule.do".
		return myApp.getProtocolContent("get_rebate_activity_rule.do");
	}
	
	/**
	 * page is already a String here and is passed through without conversion.
	 */
	public void requestRebate(Context context, boolean needCache, String uid,
			String page,  ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("get_rebate_list.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		parameterNames.add("page");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(page);
		
		myApp.getProtocol().request(context, needCache, false, "get_rebate_list.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchRebate() {
		// Returns the rebate list under "get_rebate_list.do".
		return myApp.getProtocolContent("get_rebate_list.do");
	}
	
	/**
	 * addTime and size are turned into text by string concatenation; size 20 becomes "20".
	 */
	public void requestNoInviteFriend(Context context, boolean needCache, String uid,
			long addTime, int size,  ResultListener resultListener) {
		if(GlobalConfig.DEBUG_OPEN){
			loadAssetsJson("get_no_recharge_list.do");
			new Thread(new TestThread(new TestHandler(resultListener))).start();
			return;
		}
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("uid");
		parameterNames.add("addTime");
		parameterNames.add("size");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(uid);
		parameterValues.add(addTime + "");
		parameterValues.add(size + "");
		
		myApp.getProtocol().request(context, needCache, false, "get_no_recharge_list.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchNoInviteFriend() {
		// Returns the list under "get_no_recharge_list.do".
		return myApp.getProtocolContent("get_no_recharge_list.do");
	}
	
	/**
	 * Uses a refresh prefix but works like the request methods: no parameters, and the result is
	 * read through fetchHomeMenuList.
	 */
	public void refreshHomeMenuList(Context context, boolean needCache, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		
		myApp.getProtocol().request(context, needCache, false, "home_menu_list.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchHomeMenuList() {
		// Returns the menu under "home_menu_list.do".
		return myApp.getProtocolContent("home_menu_list.do");
	}
	
	/** 重置密码 */
	public void refreshResetPassword(Context context, boolean needCache, String my_mobile, String sms_code,
									 String my_new_password, ResultListener resultListener) {
		// Unlike requestUserInfoResetPassword, this uses its own "reset_password.do" endpoint and
		// also sends the SMS code.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("my_mobile");
		parameterNames.add("sms_code"); 
		parameterNames.add("my_new_password");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(my_mobile);
		parameterValues.add(sms_code);
		parameterValues.add(my_new_password);
		
		myApp.getProtocol().request(context, needCache, false, "reset_password.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchResetPassword() {
		// Returns the reset reply under "reset_password.do".
		return myApp.getProtocolContent("reset_password.do");
	}
	
	/**
	 * 云购账户交易不计算的红包列表
	 */
	public void refreshTransferRedList(Context context, boolean needCache,  ResultListener resultListener) {
		// No parameters and no debug branch.
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "transfer_red_list.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchTransferRedList() {
		// Returns the list under "transfer_red_list.do".
		return myApp.getProtocolContent("transfer_red_list.do");
	}
	/**
	 * 云购宝转账红包生成链接
	 * @param aid
	 */
	public void refreshScoreTransferRed(Context context, boolean needCache, String aid,
			ResultListener resultListener) {
		// aid is the only parameter.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("aid");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(aid);
		myApp.getProtocol().request(context, needCache, false, "score_transfer_red.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchScoreTransferRed() {
		// Returns the link reply under "score_transfer_red.do".
		return myApp.getProtocolContent("score_transfer_red.do");
	}
	
	/**
	 * 获取商品详情
	 */
	public void requestGoodsDetail(Context context, boolean needCache, String goods_id, ResultListener resultListener) {
		// goods_id is the only parameter, and there is no debug branch.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("goods_id");

		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(goods_id);
		
		myApp.getProtocol().request(context, needCache, false, "goods_detail.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchGoodsDetail() {
		// Returns the detail under "goods_detail.do".
		return myApp.getProtocolContent("goods_detail.do");
	}
	
	/**
	 * Has no needCache parameter and always passes true, as requestUserInfoSingIn does.
	 */
	public void getCommissionToken(Context context, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, true, false, "get_commission_token.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchCommissionToken() {
		// Returns the token reply under "get_commission_token.do".
		return myApp.getProtocolContent("get_commission_token.do");
	}
	
	/**
	 * No parameters; the endpoint is "confirm_address_config.do".
	 */
	public void requestChooseAddress(Context context, boolean needCache, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "confirm_address_config.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchChooseAddress() {
		// Reads "confirm_address_config.do".
		return myApp.getProtocolContent("confirm_address_config.do");
	}
	
	/**
	 * No parameters; the endpoint is "fast_publish_cid.do".
	 */
	public void requestFastPublish(Context context, boolean needCache,  ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "fast_publish_cid.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchFastPublish() {
		// Reads "fast_publish_cid.do".
		return myApp.getProtocolContent("fast_publish_cid.do");
	}
	
	/**
	 * This endpoint string is the only one with a leading slash, "/ad.do", and fetchHomeAD must
	 * use the same literal.
	 */
	public void requestHomeAD(Context context, boolean needCache,  ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "/ad.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchHomeAD() {
		// Looks up "/ad.do" with the slash, matching requestHomeAD.
		return myApp.getProtocolContent("/ad.do");
	}
	
	/**
	 * page and size become text by concatenation.
	 */
	public void requestMemberShareBillList(Context context, boolean needCache, int page, int size, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("page");
		parameterNames.add("size");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(page + "");
		parameterValues.add(size + "");
		myApp.getProtocol().request(context, needCache, false, "memberShareBillList.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchMemberShareBillList() {
		// Returns the list under "memberShareBillList.do".
		return myApp.getProtocolContent("memberShareBillList.do");
	}
	
	
	/**
	 * No parameters; the endpoint is "levelNumber.do".
	 */
	public void requestLevelMember(Context context, boolean needCache,  ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "levelNumber.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchLevelMember() {
		// Reads "levelNumber.do".
		return myApp.getProtocolContent("levelNumber.do");
	}
	
	/**
	 * idcard and realname are sent as given, in that order.
	 */
	public void requestIdCardAuth(Context context, boolean needCache, String idcard, String realname
			,   ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("idcard");
		parameterNames.add("realname");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(idcard);
		parameterValues.add(realname);
		myApp.getProtocol().request(context, needCache, false, "idCardAuth.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchIdCardAuth() {
		// Returns the result under "idCardAuth.do".
		return myApp.getProtocolContent("idCardAuth.do");
	}
	
	/**
	 * Sends the amount and the trade type; there is no fixed operation here, unlike
	 * requestUserInfoRecharge.
	 */
	public void requestMemberLevelPay(Context context, boolean needCache, String recharge_money,
			String recharge_trade_type, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("recharge_money");
		parameterNames.add("recharge_trade_type");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(recharge_money);
		parameterValues.add(recharge_trade_type);
		myApp.getProtocol().request(context, needCache, false, "memberLevelPay.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchMemberLevelPay() {
		// Returns the reply under "memberLevelPay.do".
		return myApp.getProtocolContent("memberLevelPay.do");
	}
	
	/**
	 * memberFlag is fixed to "1"; page and pageSize become text by concatenation.
	 */
	public void requestLotteryList(Context context, boolean needCache, int page, int pageSize, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("memberFlag");
		parameterNames.add("page");
		parameterNames.add("pageSize");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add("1");
		parameterValues.add(page + "");
		parameterValues.add(pageSize + "");
		myApp.getProtocol().request(context, needCache, false, "lotteryList.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchLotteryList() {
		// Returns the list under "lotteryList.do".
		return myApp.getProtocolContent("lotteryList.do");
	}
	
	/**
	 * ip is the only parameter.
	 */
	public void requestMemberLottery(Context context, boolean needCache, String ip, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("ip");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(ip);
		myApp.getProtocol().request(context, needCache, false, "memberLottery.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchMemberLottery() {
		// Returns the reply under "memberLottery.do".
		return myApp.getProtocolContent("memberLottery.do");
	}
	
	/**
	 * No parameters; the endpoint is "selectShareBillTotal.do".
	 */
	public void requestSelectShareBillTotal(Context context, boolean needCache,  ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "selectShareBillTotal.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchSelectShareBillTotal() {
		// Reads "selectShareBillTotal.do".
		return myApp.getProtocolContent("selectShareBillTotal.do");
	}
	
	/**
	 * tradeNumber and money are sent to "check_recharge_type.do".
	 */
	public void requestCheckRechargeIsSuccess(Context context, boolean needCache, String tradeNumber,
			String money,  ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("tradeNumber");
		parameterNames.add("money");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(tradeNumber);
		parameterValues.add(money);
		myApp.getProtocol().request(context, needCache, false, "check_recharge_type.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchCheckRechargeIsSuccess() {
		// Returns the check reply under "check_recharge_type.do".
		return myApp.getProtocolContent("check_recharge_type.do");
	}
	
	
	/**
	 * No parameters; the endpoint is "member_ad.do".
	 */
	public void requestMemberAD(Context context, boolean needCache, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "member_ad.do", parameterNames, parameterValues, resultListener);
	}
	
	public JSONObject fetchMemberAD() {
		// Reads "member_ad.do".
		return myApp.getProtocolContent("member_ad.do");
	}
	
	public void requestShareFriendCircle(Context context, boolean needCache, String share_goods_id, 
			 String share_goods_stage, ResultListener resultListener) {
		
		// share_goods_id and share_goods_stage are sent under the short names "gid" and "period".
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("gid");
		parameterNames.add("period");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
	
		parameterValues.add(share_goods_id);
		parameterValues.add(share_goods_stage);
		
		myApp.getProtocol().request(context, needCache, false, "share_friendCircle.do", parameterNames, parameterValues, resultListener);

	}
	
	public JSONObject fetchShareFriendCircle() {
		// Returns the reply under "share_friendCircle.do".
		return myApp.getProtocolContent("share_friendCircle.do");
	}
	
	public void requestShareSuccess(Context context, boolean needCache, String share_goods_id, 
			 String share_goods_stage, ResultListener resultListener) {
		
		// Same names and values as requestShareFriendCircle, but sent to "share_success.do".
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("gid");
		parameterNames.add("period");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
	
		parameterValues.add(share_goods_id);
		parameterValues.add(share_goods_stage);
		
		myApp.getProtocol().request(context, needCache, false, "share_success.do", parameterNames, parameterValues, resultListener);

	}
	
	public JSONObject fetchShareSuccess() {
		// Returns the reply under "share_success.do".
		return myApp.getProtocolContent("share_success.do");
	}
	
	
	public void requestUploadScreenShot(Context context, boolean needCache, String share_image_list,
			String share_goods_id, String share_goods_stage, ResultListener resultListener){
		// Three strings in argument order; the image list is one string.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("share_image_list");
		parameterNames.add("share_goods_id");
		parameterNames.add("share_goods_stage");
		
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(share_image_list);
		parameterValues.add(share_goods_id);
		parameterValues.add(share_goods_stage);
		
		myApp.getProtocol().request(context, needCache, false, "upload_screenshot.do", parameterNames, parameterValues, resultListener);

	
	}
	
	public JSONObject fetchUploadScreenShot(){
		// Returns the upload reply under "upload_screenshot.do".
		return myApp.getProtocolContent("upload_screenshot.do");
	}
	
	/**
	 * 充值选项
	 */
	public void requestPayOptions(Context context, boolean needCache, String source,  ResultListener resultListener) {
		// When the saved options are still inside their time window, the listener is called at
		// once, on the caller's thread, with success, and no request is made. fetchPayOptions then
		// returns the saved copy.
		if(isPayOptionsCacheValid(context, source)){
			resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED); // 在有效时间里，不连接服务器
			return;
		}
		
		// source is both the parameter sent and the prefix of the preference keys, so each source
		// has its own saved options and its own time window.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("source");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(source);
		myApp.getProtocol().request(context, needCache, false, "pay_options.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * Decides whether the saved pay options for a source may be reused. It reads the save time in
	 * milliseconds and the server's timeout in seconds, both under keys prefixed by source.
	 * Without a save time (0 or less) the answer is no. Example: a save 90,000 ms ago gives 90
	 * seconds, which is valid for a timeout of 120 and invalid for 60. A timeout that was never
	 * saved reads as 0, which makes the answer no.
	 */
	private boolean isPayOptionsCacheValid(Context context, String source) {
		long pay_options_time = SharedPreferencesUtil.getLong(GlobalConfig.APP, source + "PayOptionsTime", 0,context);
		if(pay_options_time <= 0){
			return false;
		}
		// Integer division truncates, so 119,999 ms counts as 119 seconds.
		long time = (System.currentTimeMillis() - pay_options_time) / 1000;// 经过秒数
		int timeOut = SharedPreferencesUtil.getInt(GlobalConfig.APP, source + "PayOptionsTimeOut", 0,context);// 服务器返回时间
		return time < timeOut;
	}

	/**
	 * Returns the pay options for a source. A fresh server reply is saved first when the time
	 * window has expired; inside the window, or when no reply is held, the saved JSON text for
	 * that source is used instead. It returns null after a toast when res_code is not 1, and null
	 * when the saved text does not parse.
	 */
	public List<RechargeTypeBean> fetchPayOptions(Context context, String source) {
		List<RechargeTypeBean> list = null;
		JSONObject json = myApp.getProtocolContent("pay_options.do");

		// Validity is checked before the new time is written. A reply read after the window ends
		// is saved; a reply read during the window is set aside in favour of the saved copy.
		if(json != null && !json.equals("") && !isPayOptionsCacheValid(context, source)){
			// res_code must equal 1. optInt gives 0 when it is missing, which counts as a failure
			// and shows res_msg.
			if(1 != json.optInt("res_code")) {
				myApp.showToastInfo(json.optString("res_msg"));
				return list;
			}
			
			// 保存数据
			SharedPreferencesUtil.putString(GlobalConfig.APP, source + "PayOptions", json.toString(),context);
			// The text, the current time and the server's timeout are saved together, so the next
			// validity check uses this reply's window; a reply with timeout 300 stays valid for
			// 300 seconds.
			SharedPreferencesUtil.putLong(GlobalConfig.APP, source + "PayOptionsTime", System.currentTimeMillis(),context);// 记录时间
			// optInt gives 0 for a missing "timeout", and a timeout of 0 makes the cache invalid
			// at the next check.
			int timeOut = json.optInt("timeout");
			SharedPreferencesUtil.putInt(GlobalConfig.APP, source + "PayOptionsTimeOut", timeOut,context);// 服务器返回时间
		}else{
			// 读取备份数据
			String payOptionInfo = SharedPreferencesUtil.getString(GlobalConfig.APP, source + "PayOptions", "",context);
			// When nothing usable was saved for this source, the JSONObject constructor throws and
			// null is returned.
			try {
				json = new JSONObject(payOptionInfo);
			} catch (JSONException e) {
				return list;
			}
		}
				
		// fastjson's JSON.parseArray maps the "pay_options" text onto RechargeTypeBean objects.
		// Both the fresh branch and the saved branch reach this line with json set.
		list = JSON.parseArray(json.optString("pay_options"), RechargeTypeBean.class);
		
		return list;
	}
	
	/**
	 * 充值金额
	 */
	public void requestPayOptionsHY(Context context, boolean needCache, ResultListener resultListener) {
		// No parameters and no cache, unlike requestPayOptions.
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "pay_options_hy.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchPayOptionsHY() {
		// Returns the amounts under "pay_options_hy.do".
		return myApp.getProtocolContent("pay_options_hy.do");
	}
	
	/**
	 * 获取晒单圈公告列表
	 */
	public void requestCirclePublishList(Context context, boolean needCache, String page, String pageSize,  ResultListener resultListener) {
		// page and pageSize arrive as strings and are sent unchanged.
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("page");
		parameterNames.add("pageSize");
		parameterValues.add(page);
		parameterValues.add(pageSize);
		myApp.getProtocol().request(context, needCache, false, "quanzi_publish_list.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchCirclePublishList() {
		// Returns the notices under "quanzi_publish_list.do".
		return myApp.getProtocolContent("quanzi_publish_list.do");
	}
	
	/**
	 * 获取微信登录令牌
	 */
	public void requestWXLoginToken(Context context, boolean needCache, ResultListener resultListener) {
		
		// Within 20 minutes of the last saved token the listener is told success synchronously,
		// and fetchWXLoginToken then returns the saved token.
		if(isWXLoginTokenValid(context)){
			resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED); // 在有效时间里，不连接服务器
			return;
		}
		
		
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "wx_login_token.do", parameterNames, parameterValues, resultListener);
	}

	/**
	 * Checks whether the WX login token saved by fetchWXLoginToken is younger than 20 minutes. The
	 * key "wxLoginTokenTimeOut" holds the save time in milliseconds, not a duration, and 0 or less
	 * means nothing was saved. Minutes are truncated: 19 min 59 s counts as 19 and is valid, while
	 * 20 min 0 s counts as 20 and is not.
	 */
	private boolean isWXLoginTokenValid(Context context) {
		long wx_login_token_time_out = SharedPreferencesUtil.getLong(GlobalConfig.APP, "wxLoginTokenTimeOut", 0,context);
		if(wx_login_token_time_out <= 0){
			return false;
		}
		long time = (System.currentTimeMillis() - wx_login_token_time_out) / 1000 / 60;// 经过分钟
		return time < 20;
	}

	/**
	 * Returns the WX login token: from a fresh reply once the 20-minute window has passed, from
	 * preferences otherwise. A fresh reply whose res_code is not 1 shows res_msg and returns null.
	 * Otherwise the save time is reset and the reply's loginToken is stored and returned.
	 */
	public String fetchWXLoginToken(Context context) {
		JSONObject json = myApp.getProtocolContent("wx_login_token.do");
		// The saved token is read first, so it is the return value whenever no fresh reply is
		// used.
		String loginToken = SharedPreferencesUtil.getString(GlobalConfig.APP, "wxLoginToken", "",context);
		if(json != null && !isWXLoginTokenValid(context)){
			if(1 != json.optInt("res_code")) {
				myApp.showToastInfo(json.optString("res_msg"));
				return null;
			}
			// The time is saved before the token is parsed, so even a reply without loginToken
			// starts a new 20-minute window.
			SharedPreferencesUtil.putLong(GlobalConfig.APP, "wxLoginTokenTimeOut", System.currentTimeMillis(),context);
			
			// Cleared before parsing, so that a missing loginToken field does not leave the
			// previously saved token in place.
			loginToken = "";
			try {
				loginToken = json.getString("loginToken");
			} catch (JSONException e) {}

			SharedPreferencesUtil.putString(GlobalConfig.APP, "wxLoginToken", loginToken,context);
		}
		
		return loginToken;
	}
	
	
	/**
	 * 根据ID获取圈子商品详情
	 */
	public void requestCartCircleGoodsDetailById(Context context, boolean needCache, String sid, ResultListener resultListener) {
		// sid is the only parameter, and there is no debug branch.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("sid");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(sid);
		myApp.getProtocol().request(context, needCache, false, "quanzi_goods_detail.do", parameterNames, parameterValues, resultListener);

	}

	public JSONObject fetchCartCircleGoodsDetailById() {
		// Returns the detail under "quanzi_goods_detail.do".
		return myApp.getProtocolContent("quanzi_goods_detail.do");
	}
	
	/**
	 * 圈子支付接口
	 */
	public void requestCirclePay(Context context, boolean needCache, String yg_pay_Ip, double pay_money,
			String pay_goods_list, String pay_gift_id, int isUserMoney, int pcflag, String payToken, ResultListener resultListener) {

		// Same seven parameters and the same logging as requestUserInfoPay, but sent to
		// "qzPay.do", with no debug branch.
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterNames.add("ip");
		parameterNames.add("total");
		parameterNames.add("cart");
		parameterNames.add("rid");
		parameterNames.add("isUseMoney");
		parameterNames.add("pcflag");
		parameterNames.add("APKmemberPayToken");
		parameterValues.add(yg_pay_Ip);
		// pay_money is sent as Double text, so 5 goes out as "5.0".
		parameterValues.add(((Double)pay_money).toString());
		parameterValues.add(pay_goods_list);
		parameterValues.add(pay_gift_id);
		parameterValues.add(((Integer)isUserMoney).toString());
		parameterValues.add(((Integer)pcflag).toString());
		parameterValues.add(payToken);
		System.out.println("ip=="+yg_pay_Ip+" total=="+pay_money+" cart=="+pay_goods_list+" rid=="+pay_gift_id
				+" isUseMoney=="+isUserMoney+" pcflag=="+pcflag);
		myApp.getProtocol().request(context, needCache, false, "qzPay.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchCirclePay() {
		// Returns the payment reply under "qzPay.do".
		return myApp.getProtocolContent("qzPay.do");
	}
	
	/**
	 * 圈子购买选择商品接口
	 */
	public void requestCircleSelectGoods(Context context, boolean needCache, String sid, ResultListener resultListener) {
		// sid is the only parameter.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("sid");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add(sid);
		myApp.getProtocol().request(context, needCache, false, "quanzi_select_goods.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchCircleSelectGoods() {
		// Returns the selection under "quanzi_select_goods.do".
		return myApp.getProtocolContent("quanzi_select_goods.do");
	}
	
	/**
	 * 国庆活动
	 */
	public void requestNationalActivity(Context context, boolean needCache, ResultListener resultListener) {
		// No parameters; the endpoint is "national_activity.do".
		ArrayList<String> parameterNames = new ArrayList<String>();
		ArrayList<String> parameterValues = new ArrayList<String>();
		myApp.getProtocol().request(context, needCache, false, "national_activity.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchNationalActivity() {
		// Reads "national_activity.do".
		return myApp.getProtocolContent("national_activity.do");
	}

	/**
	 * web 页面跳转
	 */
	public void requestImageLinkLeft(Context context, boolean needCache, ResultListener resultListener) {
		// type is fixed to "3". The left and right image links share the "image_link.do" key.
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("type");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add("3");
		myApp.getProtocol().request(context, needCache, false, "image_link.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchImageLinkLeft() {
		// Same key as fetchImageLinkRight, so the key alone does not tell which side was
		// requested.
		return myApp.getProtocolContent("image_link.do");
	}

	/**
	 * Like requestImageLinkLeft, but it adds fid after the fixed type "3".
	 */
	public void requestImageLinkRight(Context context, boolean needCache, String fid, ResultListener resultListener) {
		ArrayList<String> parameterNames = new ArrayList<String>();
		parameterNames.add("type");
		parameterNames.add("fid");
		ArrayList<String> parameterValues = new ArrayList<String>();
		parameterValues.add("3");
		parameterValues.add(fid);
		myApp.getProtocol().request(context, needCache, false, "image_link.do", parameterNames, parameterValues, resultListener);
	}

	public JSONObject fetchImageLinkRight() {
		// Reads the same "image_link.do" key as fetchImageLinkLeft.
		return myApp.getProtocolContent("image_link.do");
	}
	
	
	
	// ----------------------------------------------------调试用的本地回调
	public static class TestHandler extends Handler{
		/**
		 * The listener to notify. It is set once in the constructor and called for every message
		 * this handler receives.
		 */
		ResultListener resultListener;
		/**
		 * Uses Handler's no-argument constructor, which binds to the Looper of the thread that
		 * creates it. The debug branches therefore need to run on a thread that has a Looper.
		 */
		public TestHandler(ResultListener resultListener){
			this.resultListener = resultListener;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message content is ignored: every message reports success with
			// RESULT_LISTENER_CODE_SUCCEED, on the handler's Looper thread rather than on the
			// TestThread.
			resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
		}
	}
	/**
	 * A Runnable started on a new Thread by the debug branches. It posts one message to the given
	 * TestHandler, so the listener runs on the handler's thread once the request method has
	 * returned.
	 */
	public static class TestThread implements Runnable{
		/**
		 * The handler to post to; it is set in the constructor before the thread starts.
		 */
		TestHandler handler;
		public TestThread(TestHandler handler){
			this.handler = handler;
		}
		
		@Override
		public void run() {
			// A new Message with an empty Bundle; TestHandler never reads the bundle.
			Message message = new Message();
			Bundle bundle = new Bundle();
			message.setData(bundle);
			// sendMessage queues the message on the handler's Looper; run then ends and the thread
			// finishes.
			handler.sendMessage(message);
		}
	}
}
