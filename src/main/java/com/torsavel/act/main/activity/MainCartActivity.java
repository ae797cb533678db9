/*
 * Runs the shopping-cart screen. It keeps the cart as a JSON array under "cart_json" in
 * preferences. On create it checks that list against the server, drops rows the server marks as
 * stopped or not buyable, and draws one editable row per item. It then works out the coin total
 * and lets the user cover it with account balance, shopping-card balance or one gift. When those
 * cannot cover the total, it starts a recharge first. Calls are chained through callbacks:
 * onResume → GuessYouLike → requestPayToken → requestUserProperty → ItemRefreshDataCart and
 * setDataPay. A confirmed recharge comes back through recharge_handler and requestTrade, which
 * sets pay_refresh so the next setDataPay submits the payment. The deduction fields, gift lists
 * and total_money are shared by all of these steps.
 */
package com.torsavel.act.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.ResponseListener;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.DialogGetter;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.OnRechargeReceiver;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.cart.PaySuccessAct;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.adapter.RechargeWayAdapter;
import com.torsavel.act.user.Recharge;
import com.torsavel.bean.CartGoodsBean;
import com.torsavel.bean.Code;
import com.torsavel.bean.RechargeTypeBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.myinterface.OnRefreshPayOptionsListener;
import com.torsavel.view.EmptyList_Layout_New;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so the payment SDK can hand its result to responseData, which passes
 * it on as a broadcast to OnRechargeReceiver.
 */
public class MainCartActivity extends MyActivity implements ResponseListener {
	
	private Context context;
	BitmapUtils bitmapUtils;
	EmptyList_Layout_New emptyLayout;
	
	View mainView;        // 布局文件
	LinearLayout cart_list_layout;
	private LinearLayout cart_title_area;
	private TextView cart_title_count;
	private TextView cart_title_tip;
	private TextView cart_title_btn;
	private LinearLayout cart_pay_area;
	private TextView gift_lay;
	private TextView cart_pay_gift_cnt;
	private CheckBox cart_pay_gift_check;
	private TextView cart_pay_gift_enable;
	private TextView cart_pay_account_cnt;
	private CheckBox cart_pay_account_check;
	private TextView cart_pay_card_cnt;
	private CheckBox cart_pay_card_check;
	private ImageView cart_pay_recharge_lay_icon;
	private LinearLayout cart_pay_recharge_way;
	private LinearLayout cart_pay_recharge;
	private ListView rechargeWaylv;
	private RechargeWayAdapter rechargeWayAdapter;
	private TextView cart_pay_desc;
	LinearLayout cart_list_area;

	/**
	 * Filled in by getCartGoodsBeanMoney as the sum of buy count × period count × price area over
	 * every row. refreshGiftData, payMoney, setDataPay and refreshDataIP all read it, so it must
	 * be recomputed before they run.
	 */
	private double total_money = 0;                    // 总结算金额
	/**
	 * Counts cart rows, not units; three copies of one item still count as 1.
	 */
	private int total_cnt = 0;                        // 总件数

	private List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();

	/**
	 * Every gift from the last pay-detail response. refreshGiftData filters it into
	 * gift_title_limit and gift_id_limit, and getMoney and payMoney look the chosen gift's amount
	 * up here by id.
	 */
	private List<Gift> gift_list_all = new ArrayList<Gift>();
	private String userId = null;
	/**
	 * Parsed from the pay-detail response. Used for the label, for deciding the default check
	 * states and for the deduction sums in getMoney and payMoney.
	 */
	private double balance = 0.00;                    // 余额
	private double goodsCart = 0.00;                // 购物卡金额
	/**
	 * Open/closed state of the recharge-way panel toggle; true means the next tap on
	 * cart_pay_recharge shows the panel.
	 */
	boolean isVisible = true;
	/**
	 * Set to true once a recharge is confirmed (requestTrade, or message 2440 when no trade number
	 * is held). setDataPay clears it and submits the payment once.
	 */
	boolean pay_refresh = false;
	/**
	 * Token passed to requestUserInfoPay. It stays empty until a requestPayToken response
	 * succeeds.
	 */
	private String payToken = "";
	private List<RechargeTypeBean> rechargeList = new ArrayList<RechargeTypeBean>();
	/**
	 * Source tag "cart". It goes to the recharge adapter, the pay-options request, Recharge, and
	 * every broadcast to OnRechargeReceiver.
	 */
	private String rechargeFrom = "cart";
	/**
	 * Type of the recharge option chosen in payMoney. responseData forwards it and
	 * onActivityResult switches on it, so it must be set before a recharge result arrives.
	 */
	private String recharge_trade_type = "";
	private Dialog gift_dialog = null;
	/**
	 * 1 or 0, sent as-is with the payment request. Set by setDataPay and by the balance checkbox
	 * listener.
	 */
	private int isUserMoney = 0;    // 是否使用余额
	/**
	 * 1 or 0, sent with the payment request. Set by the card checkbox listener, cleared when a
	 * gift is chosen, and set by the default-selection logic in setDataPay.
	 */
	private int isCard = 0;            // 是否使用购物卡
	/**
	 * Parallel to gift_id_limit: index i in both refers to the same usable gift. The gift dialog
	 * returns an index into these lists.
	 */
	List<String> gift_title_limit = new ArrayList<String>();
	List<String> gift_id_limit = new ArrayList<String>();
	/**
	 * Id of the gift picked in the dialog, or empty when none is picked. Sent with the payment
	 * request by refreshDataIP.
	 */
	String pay_gift_id = "";
	
	/**
	 * Raw "virtual_card_id" value from the pay-detail response: a comma-separated list of goodsBid
	 * values that cannot take a gift. isHasMulti adds the surrounding commas before matching.
	 */
	private String virtual_gid = null;

	/**
	 * Visible-frame height seen on the last layout pass. The keyboard listener compares against it
	 * and reacts only when the height changes.
	 */
	private int usableHeightPrevious;
	
	/**
	 * Pay address fetched by GuessYouLike when the cart has items; passed to refreshDataIP.
	 */
	private String yg_pay_IP = null;
	
	/**
	 * Static flag checked in onResume. When it is set and a user is logged in, returning to the
	 * screen rebroadcasts an H5 payment result instead of reloading the cart.
	 */
	public static boolean ZWX_APP_H5_Paying = false; // 正在支付中
	
	public EditText focusEdit = null;   // 设置具有焦点的输入框
	
	/**
	 * Static so other screens can post to it while this activity lives. Created in onCreate and
	 * removed in onDestroy. It handles messages 2423 and 2440.
	 */
	public static Handler recharge_handler;
	
	/**
	 * Retry ceiling compared with the shared counter Code.checkTradeNumberCount. Starting from 0
	 * with a ceiling of 2, requestTrade queries at most three times: the first call plus two
	 * retries.
	 */
	int checkTradeNumberCount = 2;   // 查询充值结果的最大重试次数

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			context = this;
			// Creates recharge_handler before any request is started, so a recharge message that
			// arrives early still has a receiver.
			onEventMainThread();
			
			bitmapUtils = new BitmapUtils(context);
			// Cart images are not cached on disk; the placeholder below is shown both while
			// loading and when loading fails.
			bitmapUtils.configDiskCacheEnabled(false);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
			bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
			
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with no parent and kept in mainView because initBarView and initView look
			// up most views through it.
			mainView = inflater.inflate(R.layout.new_act_cart_fragment2, null);
			setContentView(mainView);
			
			initBarView();
			initView();
			
			// Registers this activity with the payment SDK so its results reach responseData.
			ValnoZaInterface.refreshCallBack(this);
		}
	    
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	// The handler is static, so pending messages are dropped and the reference cleared
	    	// here; otherwise a later message could call onResume on a finished activity.
	    	if(recharge_handler!=null){
	    		recharge_handler.removeCallbacksAndMessages(null);
	    		recharge_handler=null;
	    	}
	    }
	
	// 初始化上方actionbar
	public void initBarView() {
		TextView tv_name = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_name.setText("购物车");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}
	
	/**
	 * Binds all views, then loads the cart. It must run after setContentView, and before onResume
	 * uses emptyLayout and the area views.
	 */
	public void initView(){
		emptyLayout = (EmptyList_Layout_New) mainView.findViewById(R.id.common_emptylist_new);
		emptyLayout.setVisibility(View.GONE);
		cart_title_count = (TextView) mainView.findViewById(R.id.cart_title_count);
		cart_title_tip = (TextView) mainView.findViewById(R.id.cart_title_tip);
		cart_title_btn = (TextView) mainView.findViewById(R.id.cart_title_btn);
		gift_lay = (TextView) mainView.findViewById(R.id.gift_lay);
		cart_pay_gift_cnt = (TextView) mainView.findViewById(R.id.cart_pay_gift_cnt);
		cart_pay_gift_check = (CheckBox) mainView.findViewById(R.id.cart_pay_gift_check);
		cart_pay_gift_enable = (TextView) mainView.findViewById(R.id.cart_pay_gift_enable);
		cart_pay_account_cnt = (TextView) mainView.findViewById(R.id.cart_pay_account_cnt);
		cart_pay_account_check = (CheckBox) mainView.findViewById(R.id.cart_pay_account_check);
		cart_pay_card_cnt = (TextView) mainView.findViewById(R.id.cart_pay_card_cnt);
		cart_pay_card_check = (CheckBox) mainView.findViewById(R.id.cart_pay_card_check);
		cart_pay_recharge_lay_icon = (ImageView) mainView.findViewById(R.id.cart_pay_recharge_lay_icon);
		cart_pay_recharge_way = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge_way);
		cart_pay_recharge = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge);
		rechargeWaylv = (ListView) mainView.findViewById(R.id.cart_pay_recharge_lv);
		// The adapter is given the rechargeList instance itself; setDataList refills that same
		// list in place so the adapter sees the new options.
		rechargeWayAdapter = new RechargeWayAdapter(context, rechargeFrom, rechargeList);
		rechargeWaylv.setAdapter(rechargeWayAdapter);
		cart_pay_desc = (TextView) mainView.findViewById(R.id.cart_pay_desc);
		
		cart_title_area = (LinearLayout) mainView.findViewById(R.id.cart_title_area);
		cart_pay_area = (LinearLayout) mainView.findViewById(R.id.cart_pay_area);
		
		cart_list_area = (LinearLayout) mainView.findViewById(R.id.cart_list_area);
		// Needs cart_list_area to be bound first, since the listener measures through that view.
		listeningSoftKeyboard();

		cart_list_layout = (LinearLayout) mainView.findViewById(R.id.cart_list_layout);
		
		// userId is read before getCartDate(true), because that call sends it to the server check.
		if(myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())){
			userId = myApp.getUseInfoVo().getUserId();
		}
		
		getCartDate(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Two cases on return. With an H5 payment in progress and a stored prepay id, the result
		// is broadcast as type "ZWX_WX" with an empty code. Otherwise a logged-in user gets a full
		// reload through GuessYouLike, which chains the token, pay details and recharge options.
		if(ZWX_APP_H5_Paying && myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())) { // 微信H5支付返回
			if(Code.wx_H5_Prepay_id != null && !"".equals(Code.wx_H5_Prepay_id)) {
				Intent intent = new Intent(context, OnRechargeReceiver.class);
				intent.putExtra("rechargeType", "ZWX_WX");
				intent.putExtra("rechargeCode", "");
				intent.putExtra("rechargeFrom", rechargeFrom);
				context.sendBroadcast(intent);
			}
		} else{
			if(myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())){
				userId = myApp.getUseInfoVo().getUserId();
				
				// 请求猜你喜欢的商品
				GuessYouLike();
			}
		}
	}

	/**
	 * 获取购物车数据
	 * @param isInit 是否初始化
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean isInit) {
		// 从手机缓存中获取购物车数据
		String cart_json = SharedPreferencesUtil.getString(GlobalConfig.APP, "cart_json", "[]",context);
		// A missing key yields "[]", so an empty cart parses to an empty list rather than null.
		ArrayList<CartGoodsBean> goods_cart_list = (ArrayList<CartGoodsBean>) JSONArray.parseArray(cart_json, CartGoodsBean.class);
		
		// 初始化时从服务器端校验购物车商品数据是否有效
		if (isInit && (goods_cart_list.size() > 0)) {
			// Joins the ids for the server check. For example, ids "12" and "34" give "12,34,",
			// and the trailing comma is cut to "12,34".
			String id_list = "";
			for (int i = 0; i < goods_cart_list.size(); i++) {
				String  id =goods_cart_list.get(i).getGoods_id();
				id_list += id + ",";
			}
			if (id_list.length() > 1) {
				id_list = id_list.substring(0, id_list.length() - 1);
			}
			// Forces a network check. Its callback re-enters requestCheckCart with false to merge
			// the cached response into the local cart.
			requestCheckCart(true, userId, id_list);
		}
		return goods_cart_list;
	}

	/**
	 * Two-phase pattern also used by requestUserProperty and requestGoodsLog. With updateData
	 * true, or when nothing is cached, it starts a request behind a progress dialog. The success
	 * callback calls this method again with false, which parses the cached response. Any exception
	 * while parsing is caught and printed, and the cart is then left unsaved.
	 */
	private void requestCheckCart(boolean updateData, final String user_id, final String goods_is_list) {
		if (!updateData && (myApp.getProtocol().fetchCheckCart() != null)) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchCheckCart();
				if (rootJson != null) {
					int resCode = rootJson.optInt("res_code");
					// Only res_code 1 is treated as success; any other code leaves the local cart
					// unchanged.
					if (1 == resCode) {
						List<CartGoodsBean> goods_list = new ArrayList<CartGoodsBean>();
						try {
							org.json.JSONArray goods_array = rootJson.getJSONArray("result");
							for (int i = 0; i < goods_array.length(); i++) {
								JSONObject jsonObj = goods_array.getJSONObject(i);
								CartGoodsBean bean = new CartGoodsBean();

								String goods_title = jsonObj.optString("goodsTitle");
								double goods_money = jsonObj.optDouble("goodsAllValue");
							     int goods_bid = jsonObj.optInt("goodsBid");
								// 0表示商品不能多期预购
							     int goods_can_preSell = jsonObj.optInt("goodsCanPreSell");
								String goods_stage = jsonObj.optString("goodsCurrentPeriod");
								String goods_id = jsonObj.optString("goodsID");
								String goods_image = jsonObj.optString("goodsImagesName");
								int goods_limit = jsonObj.optInt("goodsLimit");
								String period_max = jsonObj.optString("goodsMaxPeriod");
								int goods_price_area = jsonObj.optInt("goodsPriceArea");
								int goods_remain = jsonObj.optInt("goodsRemain");
								int goods_total = jsonObj.optInt("goodsTotal");
								int goods_isStop = jsonObj.optInt("goods_isStop");
								int goods_canbuy = jsonObj.optInt("goods_canbuy");
								
								String is_speed = jsonObj.optString("is_speed");
								bean.setIs_speed(is_speed);

								bean.setGoods_id(goods_id);
								bean.setGoods_image(goods_image);
								bean.setGoods_isStop(goods_isStop);
								bean.setGoods_limit(goods_limit);
								bean.setGoods_money(goods_money);
								bean.setGoods_price_area(goods_price_area);
								bean.setGoods_remain(goods_remain);
								bean.setGoods_stage(goods_stage);
								bean.setGoods_title(goods_title);
								bean.setGoods_total(goods_total);
								bean.setGoodsBid(goods_bid);
								bean.setPeriod_max(period_max);
							bean.setGoods_isStop(goods_isStop);
								bean.setGoods_canbuy(goods_canbuy);


								// Sold share = total − remaining; for example, total 100 and
								// remaining 30 give 70.
								int goods_have = goods_total - goods_remain;
								bean.setGoods_have(goods_have);
								
								bean.setGoods_can_preSell(goods_can_preSell);

								goods_list.add(bean);
							}
							// Reads a fresh local copy and merges server fields into it by goods
							// id, so the user's chosen buy and period counts stay as they were.
							ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);
							for (int i = 0; i < goods_list.size(); i++) {
								CartGoodsBean goods = goods_list.get(i);
								for (int j = 0; j < cart_list_local.size(); j++) {
									CartGoodsBean localGoods = cart_list_local.get(j);
									if (goods.getGoods_id().equals(localGoods.getGoods_id())) {
										localGoods.setGoodsBid(goods.getGoodsBid());
										if (goods.getGoods_remain() != localGoods.getGoods_remain()) {
											// 比较库存
											localGoods.setGoods_remain(goods.getGoods_remain());
										}
										if (goods.getGoods_can_preSell() != localGoods.getGoods_can_preSell()) {
											//是否支持多期预定
											localGoods.setGoods_can_preSell(goods.getGoods_can_preSell());
										}
										//更新商品是否下架
										if ((goods.getGoods_isStop() == 0)||(goods.getGoods_canbuy()==0))
										{
											cart_list_local.remove(j);
										}
										String max_period = goods.getPeriod_max();
										// Caps the stored maximum at 10 periods: "15" is saved as
										// "10", and "5" stays "5". A non-numeric value throws
										// here, and the outer catch skips saving.
										if (Integer.valueOf(max_period) > 10) {
											// 本地化max_period最大值 添加成10 再做限制 判断最大多期
											localGoods.setPeriod_max(String.valueOf(10));
										} else {
											localGoods.setPeriod_max(max_period);
										}
									}
								}
							}
							
							// 保存校验后的购物车数据
							SharedPreferences.Editor spe = myApp.getPreferences().edit();
							// Persists the merged cart before redrawing, because
							// ItemRefreshDataCart reads the cart back from preferences.
							spe.putString("cart_json", JSON.toJSONString(cart_list_local));
							spe.commit();
							
							// Passes false so the redraw does not start another server check,
							// which would loop back here.
							ItemRefreshDataCart(false);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestChectCart(context, true, user_id, goods_is_list,new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (isSucc) {
						// On success re-enters with false to parse the cached check; on failure
						// the cart is left as stored.
						requestCheckCart(false, user_id, goods_is_list);
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}

	/**
	 * 为结算区域的金额统计进行赋值
	 * @param goods_cart_list 购物车列表
	 */
	private void getCartGoodsBeanMoney(
			ArrayList<CartGoodsBean> goods_cart_list) {
		if(goods_cart_list != null && goods_cart_list.size() > 0) {
			double money = 0;
			for (CartGoodsBean cartGoodsBean : goods_cart_list) {
				int priceArea = cartGoodsBean.getGoods_price_area();
				// A missing or non-positive price area counts as 1 coin per unit.
				if(priceArea <= 0) {
					priceArea = 1;
				}
				
				// 期数item
				if(cartGoodsBean.getCart_stage_cnt() <= 0){
					// Zero or negative counts are raised to 1 on the in-memory bean, so each row
					// adds at least one unit to the total.
					cartGoodsBean.setCart_stage_cnt(1);
				}
				// 购买Item
				if(cartGoodsBean.getCart_buy_cnt() <= 0){
					cartGoodsBean.setCart_buy_cnt(1);
				}
				// Example: 3 units, 2 periods and price area 10 give 3 × 2 × 10 = 60 coins.
				money += ((cartGoodsBean.getCart_buy_cnt() 
						* cartGoodsBean.getCart_stage_cnt()) * priceArea); // 购买商品需要的夺宝币（有可能是多期）
			}
			
			total_money = money;
			total_cnt = goods_cart_list.size();
			
			// The total is shown cast to int, so any fraction is dropped in the title.
			cart_title_count.setText(Html.fromHtml("共"+ total_cnt +"件"+ "    "+"总计: <font color=#dd2726>" + (int)total_money + "</font>夺宝币"));
			
			// 计算等级折扣
			if(myApp.getUseInfoVo().getLevel()>0){
				double percentage = Double.parseDouble(myApp.getUseInfoVo().getRechargeSales());
				double shij = getMoney((int)total_money,percentage);
				cart_title_tip.setText(Html.fromHtml("折后需支付: <font color=#dd2726>"+ shij +"</font>夺宝币"));
			}else{
				cart_title_tip.setVisibility(View.GONE);
			}
		} else {
			// An empty or null list switches the screen to the empty layout and hides the title
			// and pay areas.
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the discounted amount still to pay after the checked deductions. It adds balance,
	 * card and the chosen gift's amount only when each box is checked. If the total is larger, it
	 * applies the rate to the rest and shows the tip; otherwise it returns 0 and hides the tip.
	 * Example: total 100, balance 30 checked, rate 0.95 → 70 × 0.95 = 66.5.
	 */
	public double getMoney(int money,double percentage){
			// 需要打折才显示折扣
			Double money_value = 0.0;
			
			if(cart_pay_account_check.isChecked()){
				// 对余额进行判断
				money_value += Double.valueOf(balance);
			}
			
			if(cart_pay_card_check.isChecked()){
				// 对购物卡进行判断
				money_value += Double.valueOf(goodsCart);
			}
			
			if(cart_pay_gift_check.isChecked()){
				double gift_money_check = 0.00;
				// 对红包进行判断
				if(pay_gift_id != null || pay_gift_id != "") {
					// Scans every gift for the chosen id; if ids repeated, the last match's amount
					// would be used.
					for(int i=0; i<gift_list_all.size(); i++) {
						if(gift_list_all.get(i).getId().equals(pay_gift_id)){
							gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
						}
					}
				}
				money_value += gift_money_check;
			}
			
			double shij = 0.00;
			
			if(money > money_value) {
				shij = Math.abs( money_value - money ) * percentage;
				cart_title_tip.setVisibility(View.VISIBLE);
			} else {
				shij = 0.00;
				cart_title_tip.setVisibility(View.GONE);
			}
			
			// Rounds half up to two places, so 66.505 shows as 66.51 only if the double holds at
			// least that value; BigDecimal keeps the double's exact binary value.
			return new BigDecimal(shij).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 获取支付token
	 * @param isRefresh 是否强制刷新
	 * @param user_id 用户ID
	 */
	private void requestPayToken(boolean isRefresh, final String user_id) {
		// Requests only when forced or nothing is cached; every caller here forces. The callback
		// moves on to requestUserProperty even when the token request fails, so pay details still
		// load. payToken changes only on success.
		if(isRefresh || myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(context, isRefresh,new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					requestUserProperty(true,userId);
					if (isSucc) {
						JSONObject json = myApp.getProtocol().fetchPayToken();
						if (json != null) {
							payToken = json.optString("token");
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 * Same two-phase pattern as requestCheckCart. The parse branch loads balances, the
	 * virtual-goods list and the gifts, then redraws the cart and the pay area.
	 */
	private void requestUserProperty(boolean refresh, final String userId) {
		if (!refresh && (myApp.getProtocol().fetchPayDetail() != null)) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchPayDetail();
				if (rootJson != null) {

					int resCode = rootJson.optInt("res_code");
					if (1 == resCode) {

						balance = rootJson.optDouble("balance");
						goodsCart = rootJson.optDouble("goodsCard");
						
						// 此处为虚拟商品
						virtual_gid = rootJson.optString("virtual_card_id");

						List<Gift> gift_list = new ArrayList<Gift>();
						// getJSONArray throws when "gift" is absent, and the catch below then
						// skips the redraw and setDataPay.
						org.json.JSONArray gift_array = rootJson.getJSONArray("gift");
						if (gift_array.length() != 0 || gift_array != null) {
							for (int i = 0; i < gift_array.length(); i++) {
								Gift gift = new Gift();
								JSONObject obj = (JSONObject) gift_array.getJSONObject(i);

								String gift_id = obj.optString("id");
								// Unlike id, these fields use getString, so a gift without rname,
								// limit_money, red_money or type throws and aborts the whole
								// parse.
								String gift_title = obj.getString("rname");
								String gift_limitMoney = obj.getString("limit_money");
								String gift_balance = obj.getString("red_money");
								String gift_type = obj.getString("type");
								gift.setId(gift_id);
								gift.setLimitMoney(gift_limitMoney);
								gift.setBalance(gift_balance);
								gift.setTitle(gift_title);
								gift.setType(gift_type);
								
								gift_list.add(gift);
							}
						}
						// Replaces the previous gift set with this response's gifts instead of
						// adding to it.
						if (gift_list_all.size() > 0) {
							gift_list_all.clear();
							gift_list_all = new ArrayList<Gift>();
						}
						for (int j = 0; j < gift_list.size(); j++) {
							gift_list_all.add(gift_list.get(j));
						}

						// Passing true re-reads the cart and, when it has items, starts another
						// server check of the cart before setDataPay runs.
						ItemRefreshDataCart(true);
						
						// Runs after the redraw so total_money and the gift lists it depends on
						// are current.
						setDataPay();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 后台请求用户数据
			myApp.getProtocol().requestPayDetail(context, refresh, userId,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								requestUserProperty(false, userId);
								return true;
							} else {
								return false;
							}
						}
					});
		}
	}
	
	// 请求猜你喜欢数据
	private void GuessYouLike(){
		// Chooses the screen state from the stored cart text. An empty cart loads recommendations
		// and shows the empty layout. A non-empty cart loads the token chain and recharge options
		// and fetches the pay address.
		like_goods_list.clear();
		// 从缓存中获取购物车列表数据
		String cart_json = myApp.getPreferences().getString("cart_json","[]");
		
		// Compares the raw stored text with "[]", which is exactly what refreshDataIP writes after
		// paying.
		if("[]".equals(cart_json)) {  // 购物车目前无数据
			
			// 请求猜你喜欢数据
			requestGoodsLog(true,userId);

			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		} else {
			// The token callback goes on to load the pay details, which then redraw the cart and
			// pay area.
			requestPayToken(true,userId);
			requestPayOptions(true);
			
			emptyLayout.setVisibility(View.GONE);
			cart_title_area.setVisibility(View.VISIBLE);
			cart_pay_area.setVisibility(View.VISIBLE);
			
			yg_pay_IP = Tools.getPayIp();
		}
	}
	
	private void requestGoodsLog(boolean updateData, final String user_id) {
		// Two-phase like requestCheckCart: the first call fetches, and the success callback
		// re-enters with false to parse the cached list.
		if (!updateData && (myApp.getProtocol().fetchYouLikeGoods() != null)) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				if (rootJson != null) {
					int resCode = rootJson.optInt("res_code");
					if (1 == resCode) {
						if (like_goods_list != null) {
							like_goods_list.clear();
						}
						org.json.JSONArray goods_array = rootJson.getJSONArray("goods_array");
						for (int i = 0; i < goods_array.length(); i++) {
							JSONObject obj = (JSONObject) goods_array.getJSONObject(i);
							
							YgGoodsBean bean = new YgGoodsBean();
							
							String goods_stage = obj.optString("goods_stage");
							String goods_id = obj.optString("goods_id");
							String goods_title = obj.optString("goods_title");
							String goods_image = obj.optString("goods_image");
							String goods_class_id = obj.optString("goods_class_id");
							int goods_limit = obj.optInt("goods_limit");
							int goods_price_area = obj.optInt("goods_price_area");
							String goods_is_speed = obj.optString("is_speed");
							// 图片以集合形式保存
							List<String> image_list = new ArrayList<String>();
							// The row image field is a list, so the single image name is wrapped
							// in a one-element list.
							image_list.add(goods_image);
							
							int goods_have = obj.optInt("goods_have");
							int goods_total = obj.optInt("goods_total");
							bean.setGoods_id(goods_id);
							bean.setGoods_stage(goods_stage);
							bean.setGoods_have(goods_have);
							bean.setGoods_title(goods_title);
							bean.setGoods_image(image_list);
							bean.setGoods_total(goods_total);
							
							bean.setGoods_limit(goods_limit);
							bean.setGoods_price_area(goods_price_area);
							bean.setGoods_class_id(goods_class_id);
							
							//设置当前商品剩余份数
							int goods_remain = goods_total - goods_have;
							
							bean.setGoods_remain(goods_remain);
							bean.setIs_speed(goods_is_speed);
							like_goods_list.add(bean);
						}
						// Fills the empty-cart layout with the recommended goods and its two text
						// lines.
						emptyLayout.setData(
								R.drawable.nodata_cart_log,
								new String[] {
										"购物车还是空的，快去选购吧！",
										"立即夺宝",
										},
								like_goods_list,
								null,
								null);
						
						// 保存猜你喜欢列表
						myApp.setLike_goods_list(like_goods_list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								requestGoodsLog(false, user_id);
							}
							// Returns true even on failure, and a failed request leaves the empty
							// layout without recommendations.
							return true;
						}
					});
		}
	}

	/**
	 * Builds the goods payload for payment, one object per row, for example
	 * [{"gid":"12","buyPeriod":2,"buyTimes":3}]. An empty cart returns an empty string.
	 */
	private String getCartGoodsList() {
		String  goodsList = "";
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if(beanList != null && beanList.size() > 0) {
			org.json.JSONArray items = new org.json.JSONArray();
			try {
				for(int i=0; i<beanList.size(); i++) {
					CartGoodsBean bean = beanList.get(i);
					JSONObject item = new JSONObject();
					item.put("gid", bean.getGoods_id()); // 商品ID
					item.put("buyPeriod", bean.getCart_stage_cnt()); // 购买期数
					item.put("buyTimes", bean.getCart_buy_cnt()); // 购买份数
					items.put(item);
				}
			} catch (JSONException e) {
				// A failing put leaves the items added so far in the array.
				e.printStackTrace();
			}
			
			goodsList = items.toString();
		}
		return goodsList;
	}
	
	/**
	 * 支付逻辑（独立接口）
	 * @param yg_pay_ip 支付IP
	 * @param cartGoodsList  购物车商品列表
	 * @param isUserMoney 是否使用余额支付
	 * @param isCard 是否使用购物卡
	 * @param payToken 支付token
	 */
	public void refreshDataIP(String yg_pay_ip, String cartGoodsList, int isUserMoney, int isCard, String payToken) {
		try {
		((MyActivity) context).showProgressDialog();
		myApp.getProtocol().requestUserInfoPay(context,true, yg_pay_ip, total_money, cartGoodsList, pay_gift_id, isUserMoney, isCard,payToken,new MyHttpCache.ResultListener() {
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (isSucc) {
						// 清空购物车
						SharedPreferences.Editor spe = myApp.getPreferences().edit();
						// Writes "[]" so GuessYouLike and getCartDate see an empty cart.
						spe.putString("cart_json", "[]");
						spe.commit();

						ItemRefreshDataCart(true);

						GuessYouLike();
						
						pay_refresh = false;
						
						Intent intent = new Intent(context, PaySuccessAct.class);
						intent.putExtra("cart_pay", 0);
						intent.putExtra("title", "支付成功");
						startActivity(intent);
						finish();
					} 
					return isSucc;
				}
		});
		} catch (Exception e) {
			myApp.showToastInfo("与服务器进行支付失败 "+e.getMessage());
		}
	}
	
	/**
	 * 对界面进行控制（通用）
	 * @param updateData
	 */
	public void ItemRefreshDataCart(boolean updateData){
		ArrayList<CartGoodsBean> goodsBean =  getCartDate(updateData);
		setListLayoutData(goodsBean);
		getCartGoodsBeanMoney(goodsBean);
		
		// Must follow getCartGoodsBeanMoney, since gift eligibility compares each gift's limit
		// with total_money.
		refreshGiftData(gift_list_all);
		
		// 虚拟商品红包控制
		boolean isMulti = isHasMulti();
		// isHasMulti returns false when a row is virtual or multi-period, or when the cart is
		// empty. Then its reason label is shown and the gift checkbox hidden.
		if(!isMulti) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		
		// Tells the main screen's static handler to update its cart badge; the handler must exist
		// when this runs.
		MainAct2.myHandler.sendEmptyMessage(2455); // 处理购物车悬浮窗口数字
	}
	
	/**
	 * 对结算支付区域进行赋值
	 */
	public void setDataPay() {
		// 虚拟商品红包控制
		boolean isMulti = isHasMulti();
		if(!isMulti) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		
		// 使用抵扣红包
		cart_pay_gift_check.setChecked(false);
		cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// Choosing a gift opens the picker and turns off the card deduction.
				if(checked) {
					// 选中
					showGiftDialog();
					cart_pay_card_check.setChecked(false);
					isCard = 0;
				} else {
					// 取消
					cart_pay_gift_check.setChecked(false);
					if(myApp.getUseInfoVo().getLevel()>0){
						ArrayList<CartGoodsBean> goodsBean =  getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
					
					pay_gift_id = "";
					gift_lay.setText("红包抵扣");
					cart_pay_gift_cnt.setText("(红包个数："+ gift_title_limit.size() +"个)");
					
					if(gift_dialog != null) {
						gift_dialog.dismiss();
					}
				}
			}
		});
		
		cart_pay_card_cnt.setText("(购物卡余额："+ (int)goodsCart +"夺宝币)");
		// 使用购物卡抵扣
		cart_pay_card_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// Turning the card on clears any gift. The gift listener attached above then
				// resets the gift labels. A notice is shown for 3 seconds.
				if(checked) {
					isCard = 1;
					
					cart_pay_gift_check.setChecked(false);
					pay_gift_id = "";
					
					cart_pay_gift_enable.setVisibility(View.VISIBLE);
					cart_pay_gift_enable.setText("(购物卡结算不可使用红包)");
					
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							cart_pay_gift_enable.setVisibility(View.GONE);
						}
					}, 3000);
					
					if(myApp.getUseInfoVo().getLevel()>0){
						ArrayList<CartGoodsBean> goodsBean =  getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
				} else {
					isCard = 0;
					if(myApp.getUseInfoVo().getLevel()>0){
						ArrayList<CartGoodsBean> goodsBean =  getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
				}
			}
		});
		
		// Two decimals, so a balance of 12.5 shows as "12.50".
		DecimalFormat df = new DecimalFormat("#0.00"); // 两位小数
		cart_pay_account_cnt.setText("(账户余额："+ df.format(balance) +"夺宝币)");
		// The balance box starts checked only when there is a positive balance. This happens
		// before the balance listener below is attached in this call.
		if(Double.valueOf(balance) <= 0) {
			cart_pay_account_check.setChecked(false);
			isUserMoney = 0;
		} else {
			cart_pay_account_check.setChecked(true);
			isUserMoney = 1;
		}
		
		cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(checked) {
					isUserMoney = 1;
					if(myApp.getUseInfoVo().getLevel()>0){
						ArrayList<CartGoodsBean> goodsBean =  getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
				} else {
					isUserMoney = 0;
					if(myApp.getUseInfoVo().getLevel()>0){
						ArrayList<CartGoodsBean> goodsBean =  getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
				}
			}
		});
		
		cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if(isVisible) {
					cart_pay_recharge_way.setVisibility(View.VISIBLE);
					
					isVisible = false;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_up);
				} else {
					cart_pay_recharge_way.setVisibility(View.GONE);
					
					isVisible = true;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_down);
				}
			}
		});
		
		// Default card choice. If the balance is positive but short of the total, a positive card
		// balance is checked too: balance 40, total 100, card 30 → card on. If the balance covers
		// the total, the card is turned off.
		if(Double.valueOf(balance) > 0 && Double.valueOf(balance) < total_money) {
			// 当账户余额大于0，且小于总需要支付的价格时候
			if(Double.valueOf(goodsCart) > 0) {
				cart_pay_card_check.setChecked(true);
				isCard = 1;
			}
		} else if(Double.valueOf(balance) > 0 && Double.valueOf(balance) >= total_money) {
			// 当账户余额大于0且大于总需要支付的价格时
			if(cart_pay_card_check.isChecked()) {
				cart_pay_card_check.setChecked(false);
				isCard = 0;
			}
		}
		
		double account_money = Double.valueOf(balance);
		double remain_money = 0;
		double card_money = 0;
		if(account_money > 0 && cart_pay_account_check.isChecked()) {
			remain_money = Double.valueOf(balance);
		}
		if(goodsCart > 0 && cart_pay_card_check.isChecked()) {
			card_money = Double.valueOf(goodsCart);
		}
		// Shows the recharge options when the checked balance and card together are short. With 40
		// + 30 < 100 they are shown. Gifts are not counted here.
		if(remain_money + card_money < total_money) {
			// 公式：当账户余额+购物卡余额不足以支付时时，充值方式显示
			cart_pay_recharge_way.setVisibility(View.VISIBLE);
		} else {
			cart_pay_recharge_way.setVisibility(View.GONE);
		}
		
		if(myApp.getUseInfoVo().getLevel() > 0) {
			cart_pay_desc.setVisibility(View.VISIBLE);
			// rechargeSales is a decimal rate shown as tenths; 0.95 displays as 9.5.
			cart_pay_desc.setText("因您为"+myApp.getUseInfoVo().getLevelName()+"，可享受充值折扣"+Double.valueOf(myApp.getUseInfoVo().getRechargeSales())*10+"折");
		} else {
			cart_pay_desc.setVisibility(View.GONE);
		}
		
		cart_title_btn.setText("支付");
		cart_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				try {
					// Only a cart with no rows and no total is refused here; payMoney also rejects
					// a zero total.
					if ((total_cnt == 0) && (0 == total_money)) {
						myApp.showToastInfo("夺宝购物车中没有任何商品!");
					} else {
						String pay_goods_list = getCartGoodsList();
						payMoney(pay_goods_list);
					}
				} catch (Exception e) {
					myApp.showToastInfo("与服务器检查限购数量失败 "+e.getMessage());
				}
			}
		});
		
		if (pay_refresh) {
			// Cleared before paying so a later setDataPay call does not submit the same payment
			// again.
			pay_refresh = false;
			// 刷新数据
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);
		}
	}
	
	// 判断购物车商品是否可使用红包（虚拟商品或多期参与时不可用）
	private boolean isHasMulti() {
		boolean has = false;
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if(beanList != null && beanList.size() > 0) {
			for(int i=0; i<beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				
				// 判断当前商品是否为虚拟商品（不能使用红包的商品）
				if(this.virtual_gid != null) {
					// Matching uses goodsBid, not goods_id. For a list "5,9", the first pass makes
					// ",5,9,", and bid 9 matches through ",9,".
					String b_goods_id = bean.getGoodsBid()+"";
					if(!this.virtual_gid.startsWith(",")){
						this.virtual_gid = "," + virtual_gid;
					}
					int lastIndex = this.virtual_gid.lastIndexOf(",");
					if(lastIndex < this.virtual_gid.length()) {
						this.virtual_gid = this.virtual_gid + ",";
					}
					int index = this.virtual_gid.indexOf(","+b_goods_id+",");
					if(index >= 0){	
						cart_pay_gift_enable.setText("虚拟商品不可用");
						return has;
					}
				}
				
				// Any row bought for more than one period makes gifts unavailable.
				if(bean.getCart_stage_cnt() > 1) {
					cart_pay_gift_enable.setText("多期参与不可用");
					return has;
				}
			}
			
			cart_pay_gift_enable.setText("");
			has = true;
		}
		return has;
	}
	
	// 支付
	public void payMoney(String pay_goods_list) {
		double money = 0;
		
		if (total_money == 0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {
			if(cart_pay_gift_check.isChecked()) {
				// 对红包进行判断
				double gift_money_check = 0.00;
				if(pay_gift_id != null || pay_gift_id != "") {
					for(int i=0; i<gift_list_all.size(); i++) {
						if(gift_list_all.get(i).getId().equals(pay_gift_id)){
							gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
						}
					}
				}
				money += gift_money_check;
			}
			
			if(cart_pay_account_check.isChecked()) {
				// 对余额进行判断
				money += Double.valueOf(balance);
			}
			
			if(cart_pay_card_check.isChecked()) {
				// 对购物卡进行判断
				money += Double.valueOf(goodsCart);
			}
			
			// 抵扣金额不足时需要充值
			if (total_money > money) {
				// The adapter reports -1 when no recharge option is selected.
				int rechargeWaySelect = rechargeWayAdapter.getIsSelect();
				if (rechargeWaySelect == -1) {
					myApp.showToastInfo("请选择支付类型");
				} else {
					// 充值方式
					RechargeTypeBean rechargeBean = rechargeList.get(rechargeWaySelect);
					// 充值（第三方接口）
					recharge_trade_type = rechargeBean.getType();
					// 充值金额，应该是本次需要支付的钱减先已经充值的钱=本次需要充值的金额
					String rechargeMoney = String.valueOf((int)Math.ceil(total_money - money));
					Recharge recharge = new Recharge(myApp, context, rechargeFrom,MainCartActivity.this);
					// 回调刷新充值支付方式
					recharge.recharge(rechargeMoney, recharge_trade_type,rechargeFrom,new OnRefreshPayOptionsListener() {
						
						@Override
						public void onRefreshPayOptionsListener(boolean isRefresh) {
							// After the recharge flow reports a change, the options are reloaded
							// from cache, or fetched when the cache is empty.
							if(isRefresh){	
								requestPayOptions(false);
							}
						}
					});
				}
			}else{
				// 余额等抵扣足够支付
				refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);
			}
		}
	}

	/**
	 * 对结算区域的红包进行处理
	 * @param gift_list
	 */
	public void refreshGiftData(List<Gift> gift_list) {
		// 优化数据
		gift_title_limit.clear();
		gift_id_limit.clear();
		for(int j=0; j<gift_list.size(); j++) {
			Gift gift = gift_list.get(j);
			if(!gift.getType().equals("4")) {
				// 排除类型为4的红包
				String gift_limit_00 = gift.getLimitMoney();
				if(total_money >= Integer.valueOf(gift_limit_00)) {
					gift_title_limit.add(gift_list.get(j).getTitle());
					gift_id_limit.add(gift_list.get(j).getId());
				}
			}
			
		}

		if (gift_title_limit.size() == 0) {
			// With no usable gift the checkbox is made unclickable and the count shows none
			// available.
			cart_pay_gift_cnt.setText("(无可用)");
			cart_pay_gift_check.setClickable(false);
		} else {
			cart_pay_gift_cnt.setText("(红包个数："+ gift_title_limit.size()+"个)");
			cart_pay_gift_check.setClickable(true);
		}
	}
	
	/**
	 * Opens the gift picker over the filtered lists. With none usable it unchecks the box and
	 * shows a toast instead.
	 */
	public void showGiftDialog() {
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		} else {
			gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(context,
					new DialogGetter.GiftOnItemClickListener() {
						@Override
						public void setOnItem(int item) {
							// -1 means nothing was picked; state then stays as it was, and the
							// dismiss listener below unchecks the box.
							if (item != -1) {
								cart_pay_gift_check.setChecked(true);
								String gift_title_check = gift_title_limit.get(item);// 获取红包title
								pay_gift_id = gift_id_limit.get(item);// 获取红包ID
								gift_lay.setText("您已选择"+ gift_title_check +"支付");
								cart_pay_gift_cnt.setText("1个");
								
								// 有等级折扣时重新计算金额
								if(myApp.getUseInfoVo().getLevel()>0){
									ArrayList<CartGoodsBean> goodsBean =  getCartDate(false);
									getCartGoodsBeanMoney(goodsBean);
								}
								
								gift_dialog.dismiss();
								
								cart_pay_card_cnt.setVisibility(View.VISIBLE);
								// Warns on the card label for 6 seconds, then puts the balance
								// back on it.
								cart_pay_card_cnt.setText("(红包结算不可使用购物卡)");
								
								if (pay_gift_id != null && !"".equals(pay_gift_id)) {
									final Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											cart_pay_card_cnt.setText("(购物卡余额："+ "¥"
													+ (int) goodsCart
													+ "夺宝币)");
										}
									}, 6000);
								}
							}
						}
					}, "可用红包", gift_title_limit, gift_id_limit);
			// Closing the dialog without a selection unchecks the gift box, which runs the
			// checkbox's unchecked branch and resets the gift labels.
			gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 红包勾选处理
					if(pay_gift_id == null || pay_gift_id.trim().equals("") || pay_gift_id.length() < 1) {
						cart_pay_gift_check.setChecked(false);
					}
				}
			});
			gift_dialog.show();
		}
	}
	
	/**
	 * 类似于回调函数
	 */
	@Override
	public void responseData(int id, String resultStr) {
		// 处理完支付，在此通知所有请求数据
		Intent intent = new Intent(context, OnRechargeReceiver.class);
		intent.putExtra("rechargeType", recharge_trade_type);
		intent.putExtra("rechargeCode", id);
		intent.putExtra("rechargeFrom", rechargeFrom);
		sendBroadcast(intent);
	}

	/**
	 * Same as ItemRefreshDataCart but without rebuilding the rows. Row button handlers use it so
	 * the row that was tapped stays in place.
	 */
	public void refreshDataCart(boolean updateData) {
		ArrayList<CartGoodsBean> goodsBean = getCartDate(updateData);

		getCartGoodsBeanMoney(goodsBean);
		
		refreshGiftData(gift_list_all);
		
		// 虚拟商品红包控制
		boolean isMulti = isHasMulti();
		if(!isMulti) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		
		MainAct2.myHandler.sendEmptyMessage(2455); // 处理购物车悬浮窗口数字
	}
	
	@SuppressLint("InflateParams")
	private void setListLayoutData(ArrayList<CartGoodsBean> goodsCartList) {
		// Rebuilds every row from scratch; each row's listeners capture its bean, its position and
		// the shared list.
		cart_list_layout.removeAllViews();
		// One shared list reference for every row's closures. A change on any row saves the whole
		// list back to "cart_json".
		final ArrayList<CartGoodsBean> goods_cart_list = goodsCartList;
		for (int i = 0; i < goodsCartList.size(); ++i) {
			
			final ViewHolder2 holder = new ViewHolder2();
			final int position = i;
			LayoutInflater inflater = LayoutInflater.from(context);
			View cnt_activity_page = inflater.inflate(R.layout.act_cart_listitem, null);

			// 自定义一些组件
			holder.cart_image = (ImageView) cnt_activity_page.findViewById(R.id.cart_image);
			holder.cart_image_flag = (ImageView) cnt_activity_page.findViewById(R.id.cart_image_flag);
			holder.cart_title = (TextView) cnt_activity_page.findViewById(R.id.cart_title);
			holder.cart_total = (TextView) cnt_activity_page.findViewById(R.id.cart_total);
			holder.cart_desc1 = (TextView) cnt_activity_page.findViewById(R.id.cart_desc1);
			holder.cart_desc2 = (TextView) cnt_activity_page.findViewById(R.id.cart_desc2);
			holder.cart_desc3 = (TextView) cnt_activity_page.findViewById(R.id.cart_desc3);
			holder.cart_cnt_area = (LinearLayout) cnt_activity_page.findViewById(R.id.cart_cnt_area);
			holder.cart_cnt_sub = (ImageView) cnt_activity_page.findViewById(R.id.cart_cnt_sub);
			holder.cart_cnt_value = (EditText) cnt_activity_page.findViewById(R.id.cart_cnt_value);
			holder.cart_cnt_add = (ImageView) cnt_activity_page.findViewById(R.id.cart_cnt_add);
			holder.cart_stage_area = (LinearLayout) cnt_activity_page.findViewById(R.id.cart_stage_area);
			holder.cart_stage_sub = (ImageView) cnt_activity_page.findViewById(R.id.cart_stage_sub);
			holder.cart_stage_value = (EditText) cnt_activity_page.findViewById(R.id.cart_stage_value);
			holder.cart_stage_add = (ImageView) cnt_activity_page.findViewById(R.id.cart_stage_add);
			holder.notax_cnt_area = (LinearLayout) cnt_activity_page.findViewById(R.id.notax_cnt_area);
			holder.cart_delete = (TextView) cnt_activity_page.findViewById(R.id.cart_delete);
			holder.cart_end_remain = (TextView) cnt_activity_page.findViewById(R.id.cart_end_remain);


			// Resets optional parts to hidden before this row's own values are applied.
			holder.cart_image_flag.setVisibility(View.GONE);
			holder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			holder.cart_total.setVisibility(View.GONE);
			holder.cart_desc1.setVisibility(View.GONE);
			holder.cart_desc2.setVisibility(View.GONE);
			holder.cart_desc3.setVisibility(View.GONE);
			holder.cart_cnt_area.setVisibility(View.GONE);
			holder.cart_stage_area.setVisibility(View.GONE);
			holder.notax_cnt_area.setVisibility(View.GONE);

			final CartGoodsBean bean = goodsCartList.get(position);
			
			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Intent intent = new Intent(context,GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});
			
			holder.cart_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			bitmapUtils.display(holder.cart_image, bean.getGoods_image());
			
			
			// Only one badge shows, in this order: speed goods, then purchase-limited goods, then
			// price area 10, then price area 100.
			if (bean.getIs_speed() != null && bean.getIs_speed().equals("true")){//true
				holder.cart_image_flag.setImageResource(R.drawable.buy_jisu_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			}
			else if (bean.getGoods_limit() > 0) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_limit_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 10) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 100) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_100_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			}
			
			holder.cart_title.setText(bean.getGoods_title());
			
			holder.cart_desc1.setVisibility(View.VISIBLE);
			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需" + bean.getGoods_total() + "人次,");
			holder.cart_desc1.setText(Html.fromHtml("剩余<font color=#dd2726>"+ bean.getGoods_remain() +"</font>人次"));

			holder.cart_cnt_area.setVisibility(View.VISIBLE);
			holder.cart_stage_area.setVisibility(View.VISIBLE);
			
					    // Goods with a purchase limit have their quantity controls greyed out and
					    // disabled. The listeners below are attached only in the else branch.
					    if (bean.getGoods_limit() > 0) {
					    	holder.cart_cnt_add.setImageResource(R.drawable.cart_add_notclick);
					    	holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub_notclick);
					    	holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_gray1));
					    	holder.cart_cnt_add.setClickable(false);
					    	holder.cart_cnt_sub.setClickable(false);
							holder.cart_cnt_value.setEnabled(false);
					    	holder.cart_end_remain.setClickable(false);
						} else {
					    	holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
					    	holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
					    	holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_black));
							holder.cart_cnt_value.setEnabled(true);
							// Sets the quantity to everything still remaining, for example 37,
							// then saves and recomputes.
							holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 设置购物车中商品的份数
									holder.cart_cnt_value.setText(bean.getGoods_remain() + "");
									bean.setCart_buy_cnt(bean.getGoods_remain());
									
									SharedPreferences.Editor spe = myApp.getPreferences().edit();
									spe.putString("cart_json", JSON.toJSONString(goods_cart_list));
									spe.commit();
									
									refreshDataCart(false);
									setDataPay();
								}
							});

							holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View paramView) {
									int i = 0;
									try {
										i = Integer.valueOf(holder.cart_cnt_value.getText().toString()).intValue();
									} catch (Exception localException) {
									}
									// Never goes below 1; unreadable text counts as 0 and so
									// becomes 1.
									if (i <= 1) {
										i = 1;
									} else {
										i--;
									}
									holder.cart_cnt_value.setText(Integer.valueOf(i).toString());
									bean.setCart_buy_cnt(i);
									
									SharedPreferences.Editor spe = myApp.getPreferences().edit();
									spe.putString("cart_json", JSON.toJSONString(goods_cart_list));
									spe.commit();
									
									refreshDataCart(false);
									setDataPay();
								}
							});
					    	
					    	holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					    	      public void onClick(View v)
					    	      {
					    	        int i = 0;
					    	        try {
					    	        	i = Integer.valueOf(holder.cart_cnt_value.getText().toString()).intValue();
					    	        } catch (Exception localException) {
					    	        }
					    	        // Adds one, then caps at the limit (when one is set) and at
					    	        // the remaining stock. With text 5 and 3 remaining, the result
					    	        // is 3, with a toast.
					    	        i += 1;
					    	        if ((i > bean.getGoods_limit()) && (bean.getGoods_limit() > 0)) {
					    	          myApp.showToastInfo("商品数量已达到最大限购数量!");
					    	          i = bean.getGoods_limit();
					    	        }
					    	        if (i > bean.getGoods_remain()) {
					    	          myApp.showToastInfo("商品数量不能超过商品剩余数量!");
					    	          i = bean.getGoods_remain();
					    	        }
					    	        holder.cart_cnt_value.setText("" + i);
					    	        bean.setCart_buy_cnt(i);
					    	        SharedPreferences.Editor spe = myApp.getPreferences().edit();
					    	        spe.putString("cart_json", JSON.toJSONString(goods_cart_list));
					    	        spe.commit();
					    	        refreshDataCart(false);
					    	        setDataPay();
					    	      }
					    	    });

							// The else branch covers limits of 0 or less, so typing is allowed
							// only when the limit is exactly 0.
							if(bean.getGoods_limit() == 0){
								holder.cart_cnt_value.setEnabled(true);
							}else{
								holder.cart_cnt_value.setEnabled(false);
							}

								// 动态监听焦点变化
							holder.cart_cnt_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View paramView,boolean hasFocus) {
									EditText ed = (EditText) paramView;

									if (hasFocus) {
										// 监听获取焦点事件
										focusEdit = ed;
										ed.setText(ed.getText().toString().trim());
										ed.setSelection(ed.getText().toString().trim().length());
										ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_red_line_radius_bg));
										ed.setTextColor(getResources().getColor(R.color.black));
									} else {
										// 监听失去焦点事件
										ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_number_background));
										ed.setTextColor(getResources().getColor(R.color.black));
										
										// On focus loss: empty or "0" becomes 1, and a number
										// above remaining is capped with a toast. Unparseable text
										// is set to the remaining count. The value is then saved
										// and the rows rebuilt.
										if (ed.getText().toString().equals("")
												|| ed.getText().toString().equals("0") ) {
											bean.setCart_buy_cnt(Integer.parseInt("1"));
										} else {
											// 验证购买份数
											try {
											if (Integer.parseInt(ed.getText().toString()) > bean.getGoods_remain()) {
												bean.setCart_buy_cnt(bean.getGoods_remain());
												Toast.makeText(context,"剩余可购买" + bean.getGoods_remain()+ "人次",Toast.LENGTH_SHORT ).show();
											} else {
												bean.setCart_buy_cnt(Integer.parseInt(ed.getText().toString()));// 购买数量初始化
											}
											} catch (NumberFormatException e) {
												bean.setCart_buy_cnt(bean.getGoods_remain());
											}
										}
										holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));// 显示购买份数
										
										SharedPreferences.Editor spe = myApp.getPreferences().edit();
										spe.putString("cart_json", JSON.toJSONString(goods_cart_list));
										spe.commit();
										
										ItemRefreshDataCart(false);
										setDataPay();
									}
								}
							});
						}
					    
					    // 动态设置数量
						if (bean.getCart_buy_cnt() > bean.getGoods_remain()) {
							bean.setCart_buy_cnt(bean.getGoods_remain());
							SharedPreferences.Editor spe = myApp.getPreferences().edit();
							spe.putString("cart_json", JSON.toJSONString(goods_cart_list));
							spe.commit();
							refreshDataCart(false);
							setDataPay();
						}
						holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));

						//期数控制
					    if (bean.getGoods_can_preSell()==1) {
					    		holder.cart_stage_add.setImageResource(R.drawable.cart_add);
					    		holder.cart_stage_sub.setImageResource(R.drawable.cart_sub);
					    		holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_black));
					    		holder.cart_stage_add.setClickable(true);
					    		holder.cart_stage_sub.setClickable(true);

						}else {
					    		holder.cart_stage_add.setImageResource(R.drawable.cart_add_notclick);
					    		holder.cart_stage_sub.setImageResource(R.drawable.cart_sub_notclick);
					    		holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_gray1));
					    		holder.cart_stage_add.setClickable(false);
					    		holder.cart_stage_sub.setClickable(false);
						}

					    holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
					      public void onClick(View v)
					      {
					        int i = 0;
					        try {
					        	i = Integer.valueOf(holder.cart_stage_value.getText().toString()).intValue();
					        } catch (Exception e) {
					        }
					        i -= 1;
					                // The period count never drops below 1.
					                if (i <= 0) {
					                        i = 1;
					                }
					        holder.cart_stage_value.setText(Integer.valueOf(i).toString());
					        bean.setCart_stage_cnt(i);
					        SharedPreferences.Editor spe = myApp.getPreferences().edit();
	    	        		spe.putString("cart_json", JSON.toJSONString(goods_cart_list));
	    	        		spe.commit();
					        refreshDataCart(false);
					        setDataPay();
					        
					      }
					    });

					    holder.cart_stage_value.setText("" + bean.getCart_stage_cnt());

					    holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
					      public void onClick(View v)
					      {
					        if(bean.getGoods_can_preSell()==1){
					                int i = 0;
					        try {
					          i = Integer.valueOf(holder.cart_stage_value.getText().toString()).intValue();
					          // Caps the period maximum at 10. At the cap it shows a toast and
					          // returns without saving; with a maximum of 3 and a value of 3,
					          // nothing changes. Any parse failure sets the count to 1, which is
					          // then saved.
					          Integer period_max = Integer.valueOf(bean.getPeriod_max()).intValue();
							  if (period_max>10){
								  period_max = 10;
							  }
					          if (i >= period_max) {
					            myApp.showToastInfo("此商品连续期数不能超过" + i + "期");
					            return;
					          }
					          i += 1;
					        } catch (Exception localException) {
					          i = 1;
					        }
							holder.cart_stage_value.setText(Integer.valueOf(i).toString());
							bean.setCart_stage_cnt(i);
							SharedPreferences.Editor spe = myApp.getPreferences().edit();
							spe.putString("cart_json", JSON.toJSONString(goods_cart_list));
							spe.commit();
							refreshDataCart(false);
							setDataPay();
					        }else {
					        	// For goods that cannot be bought over several periods, only the
					        	// display is reset to 1; the bean keeps its stored count.
					        	myApp.showToastInfo("此商品不可多期购买");
								holder.cart_stage_value.setText("1");
					        }
					      }
					    });

					    holder.cart_delete.setOnClickListener(new View.OnClickListener() {
					      public void onClick(View v) {
					        Dialog dialogDelete = myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
					          @SuppressLint("NewApi")
							public void onClick(View view) {
					            try {
					            	// Removes by the position captured when the row was drawn,
					            	// saves, and rebuilds the rows with a server check.
					            	// GuessYouLike then switches to the empty layout if the cart
					            	// is now empty.
					            	goods_cart_list.remove(position);
					              	SharedPreferences.Editor spe = myApp.getPreferences().edit();
					              	spe.putString("cart_json", JSON.toJSONString(goods_cart_list));
					              	spe.commit();
					              	ItemRefreshDataCart(true);
					              	
					              	GuessYouLike();
					        } catch (Exception e) {
					        	myApp.showToastInfo("删除购物车记录失败 "+e.getMessage());
					        	}
					      	}
					    }, "是否删除当前记录?",true);

					    if (dialogDelete.isShowing())
					      dialogDelete.dismiss();
					    	else
					      dialogDelete.show();
					    }
					  });

			cart_list_layout.addView(cnt_activity_page);
		}
	}
	
	/**
	 * 监听软键盘的收起隐藏
	 */
	private void listeningSoftKeyboard() {
		// Treats a visible height more than a quarter below the root height as an open keyboard.
		// For example, root 2000 and visible 1200 give a difference of 800, which is over 500.
		cart_list_area.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visibleFrame = new Rect();
				cart_list_area.getWindowVisibleDisplayFrame(visibleFrame);
                int usableHeightNow = visibleFrame.bottom - visibleFrame.top;
                if(usableHeightNow != usableHeightPrevious) {
                	int usableHeightSansKeyboard = cart_list_area.getRootView().getHeight();
                    int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                    if (heightDifference > (usableHeightSansKeyboard / 4)){
                        /* 软键盘打开 */
                    	if(focusEdit != null) {
                    		focusEdit.setSelection(focusEdit.getText().toString().trim().length());
                    	}
                    }else{
                        /* 软键盘关闭 */ 
                    	cart_list_area.setFocusable(true);
                    	cart_list_area.setFocusableInTouchMode(true);
                    	cart_list_area.requestFocus();
                    	cart_list_area.requestFocusFromTouch();
                    } 
                    usableHeightPrevious = usableHeightNow;
				}
			}
		});
	}
	
	/**
	 * Holds the views of one cart row. A new holder is made for every row; none are reused.
	 */
	private class ViewHolder2 {
		public ImageView cart_image; // 商品logo
		public ImageView cart_image_flag; // 商品标识（显示与否）
		public TextView cart_title; // 商品名称
		public TextView cart_total; // 总需人次
		public TextView cart_desc1; // 商品描述1（剩余人次）
		public TextView cart_desc2; // 商品描述2
		public TextView cart_desc3; // 商品描述3
		public TextView cart_end_remain;// 全剩
		public LinearLayout cart_cnt_area; // 购买份数区域
		public ImageView cart_cnt_sub; // 减
		public EditText cart_cnt_value; // 数字
		public ImageView cart_cnt_add; // 加
		public LinearLayout cart_stage_area; // 夺宝期数
		public ImageView cart_stage_sub; // 减
		public EditText cart_stage_value; // 数字
		public ImageView cart_stage_add; // 加
		public LinearLayout notax_cnt_area;
		public TextView cart_delete; // 删除
	}
	
	// 查询充值是否成功
	public void requestTrade(String trade_no,String trade_money){
		((MyActivity) context).showProgressDialog();
		myApp.getProtocol().requestCheckRechargeIsSuccess(context,true, trade_no, trade_money,new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						if(isSucc){
							JSONObject json = myApp.getProtocol().fetchCheckRechargeIsSuccess();
							if(json != null){
								int res_code = json.optInt("res_code");
								if(1 != res_code){
									return false;
								}
								int type = json.optInt("type");
								// 判断是否已经成功
								if(type == 1){
									// 查询结果获得交易记录，此时刷新用户可用夺宝币和购物卡
									Code.checkTradeNumberCount = 0;
									// Marks the pending payment for setDataPay, which runs at the
									// end of the token → pay-details chain started below.
									pay_refresh = true;
									// 清除本地持有的 交易金额/交易流水号
									Code.tradeNumber = null;
									Code.tradeMoney = null;
									requestPayToken(true,userId);
								} else {
									if(Code.checkTradeNumberCount < checkTradeNumberCount){
										// 再次进行请求
										Code.checkTradeNumberCount++;
										// Retries with the values held in Code, not the arguments
										// of this call.
										requestTrade(Code.tradeNumber,Code.tradeMoney);
									} else {
										Code.checkTradeNumberCount = 0;
										myApp.showToastInfo(json.optString("res_msg"));
									}
								}
							} else {

								if(Code.checkTradeNumberCount < checkTradeNumberCount){
									// 未获取到结果，再次进行请求
									Code.checkTradeNumberCount++;
									requestTrade(Code.tradeNumber,Code.tradeMoney);
								} else {
									// 此處表示充值失敗了
									Code.checkTradeNumberCount = 0;
								}
							}
						}
						return true;
					}
		});
	}
	
	/**
	 * 获取充值选项接口
	 */
	public void requestPayOptions(boolean isForce) {
		// A forced call fetches the options and re-enters unforced to read the cache. If the fetch
		// fails, the application's stored recharge list is used instead. An unforced call uses the
		// cache, or forces a fetch when nothing is cached.
		if(isForce) {
			myApp.getProtocol().requestPayOptions(context,true,rechargeFrom,new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if(isSucc) {
						requestPayOptions(false);
						return true;
					} else {
						List<RechargeTypeBean> rechargeList = MyApplication.getRechargeList();
						setDataList(rechargeList);
						return false;
					}
				}
			});
		} else {
			List<RechargeTypeBean> rechargeList = myApp.getProtocol().fetchPayOptions(context, rechargeFrom);
			if(rechargeList == null) {
				requestPayOptions(true);
			} else {
				setDataList(rechargeList);
			}
		}
	}
	
	public void setDataList(List<RechargeTypeBean> list) {
		// Refills the adapter's own list in place instead of replacing it, because the adapter
		// holds this reference.
		rechargeList.clear();
		for(RechargeTypeBean rechargeBean : list) {
			rechargeList.add(rechargeBean);
		}
		
		rechargeWayAdapter.notifyDataSetChanged();
		Tools.setListViewHeight(rechargeWaylv);
	}
	
	/**
	 * Keeps gift values as strings. Call sites parse the balance with Double and the limit with
	 * Integer.
	 */
	private class Gift {
	
		private String balance;
		private String title;
		private String id;
		private String limitMoney;
		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLimitMoney() {
			return limitMoney;
		}

		public void setLimitMoney(String limitMoney) {
			this.limitMoney = limitMoney;
		}

		@Override
		public String toString() {
			return "Gift [title=" + title + ", id=" + id + ", limitMoney="
					+ limitMoney + ", balance=" + balance + ", type="+type +"]";
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Chooses the result format from the recharge type set in payMoney. One type forwards its
		// resultCode string; the other two forward the whole extras bundle. Every result is sent
		// to OnRechargeReceiver tagged "cart".
		switch (recharge_trade_type) {
		case "WFT_WX_APP":
			if(data != null && data.getExtras() != null) {
				// 微信支付结果
				Intent intent = new Intent(context, OnRechargeReceiver.class);
				intent.putExtra("rechargeType", "WFT_WX_APP");
				intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));
				intent.putExtra("rechargeFrom", "cart");
				sendBroadcast(intent);
			}
			break;

		case "HY_WX_APK":
			if(data != null && data.getExtras() != null) {
				// 微信支付结果
				Intent intent = new Intent(context, OnRechargeReceiver.class);
				intent.putExtra("rechargeType", "HY_WX_APK");
				intent.putExtra("rechargeCode", data.getExtras());
				intent.putExtra("rechargeFrom", "cart");
				sendBroadcast(intent);
			}
			break;

		case "JD_APP":
			if(data != null && data.getExtras() != null) {
				// 支付结果
				Intent intent = new Intent(context, OnRechargeReceiver.class);
				intent.putExtra("rechargeType", "JD_APP");
				intent.putExtra("rechargeCode", data.getExtras());
				intent.putExtra("rechargeFrom", "cart");
				sendBroadcast(intent);
			}
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void onEventMainThread() {
		// Created on the thread that runs onCreate, so its messages are handled on the main
		// thread.
		recharge_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 监听额外操作 and 刷新数据
			switch (msg.what) {
			// Message 2423 reruns the onResume reload.
			case 2423:
				onResume();
				break;
				
			case 2440:
				// With a trade number and amount held, the recharge is checked first. Without
				// them, the payment is marked pending and the token chain reloads the balances
				// before paying.
				if(Code.tradeNumber != null && Code.tradeMoney != null){
					requestTrade(Code.tradeNumber,Code.tradeMoney);
				} else {
					pay_refresh = true;
					requestPayToken(true,userId);
				}
				break;
				default:
					break;
				}
			}
		};
	}
	
}
