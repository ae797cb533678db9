/*
 * Runs checkout for one circle goods item received in the "circleGoods" intent extra. The item is
 * wrapped in a one-element cart list, and its total is buy count × stage count × price area. The
 * buyer can pay with a gift (red packet), the account balance or the shopping card, and can
 * recharge any shortfall through a chosen channel. onResume chains the pay token request, the user
 * balance request and setDataPay, and also loads pay options and the IP text. payMoney either
 * launches Recharge for the rounded-up shortfall or calls refreshDataIP, which posts the circle
 * payment and opens PaySuccessAct on res_code 1. Recharge results come back through
 * onActivityResult, responseData or onResume and are broadcast to OnRechargeReceiver.
 */
package com.torsavel.act.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.ResponseListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torsavel.DialogGetter;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.OnRechargeReceiver;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.main.adapter.RechargeWayAdapter;
import com.torsavel.act.user.Recharge;
import com.torsavel.bean.CartGoodsBean;
import com.torsavel.bean.Code;
import com.torsavel.bean.RechargeTypeBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.myinterface.OnRefreshPayOptionsListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 购物车页面
 * 1.结算不能超过本期限购数量
 * */
public class CartCircleOrderAct extends MyActivity implements ResponseListener{
	/**
	 * Holds the list built in initView; the quantity buttons write to goodsBean instead, and
	 * totals are recomputed from a fresh list each time.
	 */
	private CartListAdapter extListAdapter;
	// 购物车列表
	private ListView cart_list;

	// 金额
	private TextView cart_title_count;
	/**
	 * Shows the member-discounted amount still to pay; hidden for level 0 users and by getMoney
	 * when the checked funds cover the total.
	 */
	private TextView cart_title_tip;
	// 结算按钮
	private TextView cart_title_btn;

	// 支付选项
	// 1.红包支付
	private TextView gift_lay;
	private TextView cart_pay_gift_cnt;
	private CheckBox cart_pay_gift_check;
	/**
	 * Shows why gifts can't be used, with the reason text set by isHasMulti or the card listener;
	 * shown in place of the gift checkbox.
	 */
	private TextView cart_pay_gift_enable;
	// 2.账户余额支付
	private TextView cart_pay_account_cnt;
	/**
	 * Its checked state is mirrored into isUserMoney, which is sent with the circle payment.
	 */
	private CheckBox cart_pay_account_check;

	// 3.购物卡支付
	private RelativeLayout cart_pay_card;
	/**
	 * Shown only when the pay detail response has cardEnable 1; its checkbox state is mirrored
	 * into isCard.
	 */
	private TextView cart_pay_card_cnt;
	private CheckBox cart_pay_card_check;

	private TextView cart_pay_desc;
	// 充值余额
	private ImageView cart_pay_recharge_lay_icon;
	// 支付方式布局
	private LinearLayout cart_pay_recharge_way;
	/**
	 * Header row whose click toggles cart_pay_recharge_way open and closed, tracked by isVisible.
	 */
	private LinearLayout cart_pay_recharge;

	// 总金额
	private double total_money = 0.0;
	// 购物数量
	private int total_cnt = 0;
	// 用户ID
	private String userId = null;
	private Context context;
	// 使用红包ID
	String pay_gift_id = "";
	// 是否是购物卡 默认否
	private int isCard = 0;
	/**
	 * The gift selection dialog last built by showGiftDialog, or null before one is shown; the
	 * gift checkbox listener dismisses it when unchecked.
	 */
	private Dialog gift_dialog = null;
	/**
	 * Every gift from the last pay detail response, including type "4", which refreshGiftData
	 * skips; getMoney and payMoney find the chosen gift's amount here by pay_gift_id.
	 */
	private List<Gift> gift_list_all = new ArrayList<Gift>();
	/**
	 * The same list object is shared with rechargeWayAdapter, so setDataList refills it in place;
	 * the adapter's selected index refers into this list.
	 */
	private List<RechargeTypeBean> rechargeList= new ArrayList<RechargeTypeBean>();
	/**
	 * Channel type of the last recharge started by payMoney; onActivityResult switches on it and
	 * responseData forwards it. It stays "" until a recharge starts, which matches no switch case.
	 */
	private String recharge_trade_type="";

	/**
	 * True while the recharge channel panel is collapsed by the header toggle.
	 */
	boolean isVisible = true;
	/**
	 * When true, setDataPay ends by submitting the circle payment with the current options.
	 */
	boolean pay_refresh = false;
	// 是否使用账户余额
	private int isUserMoney = 0;
	// 账户余额
	private double balance = 0.0;
	// 购物卡余额
	private double goodsCart = 0.0;
	// 虚拟商品ID
	private String virtual_gid = null;
	// IP地址
	private String yg_pay_IP = null;

	// 支付Token
	private String payToken = "";
	//是否开通购物卡
	private int cardEnable = 0;

	/**
	 * Source of the purchase quantity: the buttons set its buy count, and getCartBean reads it on
	 * every call.
	 */
	YgGoodsBean goodsBean;

	BitmapUtils bitmapUtils;

	/**
	 * Last list built by getCartGoodsList.
	 */
	ArrayList<CartGoodsBean> beanList;

	/*微信原生H5是否正在支付中*/
	public static boolean ZWX_APP_H5_PAYING_CIRCLE = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The image loader is set up before initView, so the adapter can display images with it.
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(this);
		// 关闭磁盘缓存
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		context = this;
		setContentView(R.layout.act_cart_circle_order);
		// Registers this activity with the SDK so that payment results arrive in responseData.
		ValnoZaInterface.refreshCallBack(this);

		initBarView();

		// The activity needs this extra; without it goodsBean is null and the next line and
		// initView fail.
		goodsBean = (YgGoodsBean)getIntent().getSerializableExtra("circleGoods");
		System.out.println("圈子商品=="+goodsBean.getGoods_bid());
		initView();
	}

	@Override
	public void onResume() {
		// Two paths: a user returning from the H5 payment, with a prepay id, gets only a
		// confirmation broadcast. Otherwise a logged-in user has token, balances, IP and pay
		// options reloaded.
		super.onResume();
		if(ZWX_APP_H5_PAYING_CIRCLE && myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())){
			if(Code.wx_H5_Prepay_id != null && !"".equals(Code.wx_H5_Prepay_id)){
				//发送广播，通知服务器支付成功
				Intent intent = new Intent(context, OnRechargeReceiver.class);
				// An empty rechargeCode is sent because this path has no result data; the receiver
				// is told only the type and origin.
				intent.putExtra("rechargeType","ZWX_WX");
				intent.putExtra("rechargeCode","");
				intent.putExtra("rechargeFrom",fromActivity);
				sendBroadcast(intent);
			}
		}else if(myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())){  //之前就登录过了
			userId = myApp.getUseInfoVo().getUserId();
			// The token callback in turn requests the balances, which ends in setDataPay, so the
			// payment options are rebuilt on every resume.
			requestPayToken(true,userId);
			// 请求ip
			GuessYouLike();
			// 充值方式
			requestPayOptions(true);
		}

	}
	/**
	 * 标题栏
	 */
	public void initBarView() {
		TextView tv = (TextView) findViewById(R.id.actionbar_tv_name);
		tv.setText("订单结算");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		// The left action bar button only closes the screen.
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Must run after setContentView: it binds views, builds the cart list and adapter, and wraps
	 * the still-empty rechargeList in the channel adapter.
	 */
	public void initView() {
		// 顶部金额显示
		cart_title_count = (TextView) findViewById(R.id.cart_title_count_newhand);
		cart_title_tip = (TextView) findViewById(R.id.cart_title_tip_newhand);
		cart_title_btn = (TextView) findViewById(R.id.cart_title_btn_newhand);
		cart_list = (ListView) findViewById(R.id.cart_list_newhand);
		ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);
		extListAdapter = new CartListAdapter();
		extListAdapter.setData(goodsCartList);
		cart_list.setAdapter(extListAdapter);

		gift_lay = (TextView) findViewById(R.id.gift_lay); // 红包支付
		cart_pay_gift_cnt = (TextView) findViewById(R.id.cart_pay_gift_cnt);
		cart_pay_gift_check = (CheckBox) findViewById(R.id.cart_pay_gift_check);

		cart_pay_gift_enable = (TextView) findViewById(R.id.cart_pay_gift_enable);

		cart_pay_account_cnt = (TextView) findViewById(R.id.cart_pay_account_cnt); // 购物车可用余额差额用账户余额支付
		cart_pay_account_check = (CheckBox) findViewById(R.id.cart_pay_account_check);

		cart_pay_card = (RelativeLayout) findViewById(R.id.cart_pay_card); // 购物车账户差额用购物卡支付
		cart_pay_card_cnt = (TextView) findViewById(R.id.cart_pay_card_cnt);
		cart_pay_card_check = (CheckBox) findViewById(R.id.cart_pay_card_check);

		cart_pay_desc = (TextView) findViewById(R.id.cart_pay_desc); // 会员充值折扣说明
		cart_pay_recharge_lay_icon = (ImageView) findViewById(R.id.cart_pay_recharge_lay_icon); // 购物车充值支付布局
		cart_pay_recharge_way = (LinearLayout) findViewById(R.id.cart_pay_recharge_way); // 购物车换供支付方式
		cart_pay_recharge = (LinearLayout) findViewById(R.id.cart_pay_recharge);
		rechargeWaylv = (ListView) findViewById(R.id.cart_pay_recharge_lv);
		// The adapter keeps a reference to rechargeList, which is filled later by setDataList.
		rechargeWayAdapter = new RechargeWayAdapter(CartCircleOrderAct.this,fromActivity,rechargeList);
		rechargeWaylv.setAdapter(rechargeWayAdapter);


		// Placed after every pay checkbox is bound, because for member users getCartGoodsBeanMoney
		// calls getMoney, which reads those checkboxes.
		getCartGoodsBeanMoney(goodsCartList);

		// Runs after setAdapter so the height adjustment sees the adapter's items.
		Tools.setListViewHeight(cart_list);
	}

	/**
	 * Recounts eligible gifts against the current total, then shows either the gift checkbox or
	 * the text saying why gifts can't be used.
	 */
	public void refreshDataCart(boolean isOrder) {
		cart_list.invalidate();
		// 优惠列表
		refreshGiftData(gift_list_all);
		if (isHasMulti() == false) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			// Unchecking clears any earlier gift choice through the listener if one is attached
			// and the box was checked.
			cart_pay_gift_check.setChecked(false);
		}
	}

	// 刷新红包列表
	public void refreshGiftData(List<Gift> gift_list) {
		gift_title_limit.clear();
		gift_id_limit.clear();
		for (int j = 0; j < gift_list.size(); j++) {
			Gift gift = gift_list.get(j);
			if(gift.getType().equals("4")){
				continue;
			}
			String gift_limit_00 = gift.getLimitMoney();
			// limit_money is parsed as an integer, so a value like "10.5" throws; the exception
			// reaches the catch in requestUserProperty, and setDataPay is skipped.
			if (this.total_money >= Integer.valueOf(gift_limit_00)) {
				gift_title_limit.add(gift_list.get(j).getTitle());
				gift_id_limit.add(gift_list.get(j).getId());
			}
		}
		// With no eligible gift, the checkbox is made unclickable so the dialog can't open.
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_cnt.setText("(无可用)");
			cart_pay_gift_check.setClickable(false);
		} else {
			cart_pay_gift_cnt.setText("(红包个数："+gift_title_limit.size()+"个)");
			cart_pay_gift_check.setClickable(true);
		}

	}

	/**
	 * Title and id lists are filled together, so the index chosen in the gift dialog selects the
	 * matching id.
	 */
	List<String> gift_title_limit = new ArrayList<String>();
	List<String> gift_id_limit = new ArrayList<String>();
	/**
	 * One gift from the pay detail "gift" array, kept as received strings: balance is red_money,
	 * the amount it deducts, and limitMoney is the minimum total needed to use it.
	 */
	private class Gift{
		private String title;
		private String id;
		private String limitMoney;
		private String balance;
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
					+ limitMoney + ", balance=" + balance + "]";
		}

	}

	/**
	 * Builds a new one-element cart list from the goods bean each time, so callers always see its
	 * current quantity.
	 */
	private ArrayList<CartGoodsBean> getCartBean(YgGoodsBean goodsBeanNewHand){
		ArrayList<CartGoodsBean> list = new ArrayList<CartGoodsBean>();
		CartGoodsBean cartBean = new CartGoodsBean();

		// A zero count is written back as 1 into the goods bean itself, so later calls and the
		// submitted order use 1.
		if(goodsBeanNewHand.getGoods_buy_cnt() == 0){
			goodsBeanNewHand.setGoods_buy_cnt(1);
		}

		cartBean.setGoods_bid(goodsBeanNewHand.getGoods_bid());
		cartBean.setCart_buy_cnt(goodsBeanNewHand.getGoods_buy_cnt());
		// Stage count is always 1 here, so the item total is buy count × price area.
		cartBean.setCart_stage_cnt(1);

		cartBean.setGoods_have(goodsBeanNewHand.getGoods_have());
		// Both the goods id and the stage shown as the circle number come from getGoods_sid; the
		// id becomes "sid" in the payment JSON.
		cartBean.setGoods_id(goodsBeanNewHand.getGoods_sid());
		if(goodsBeanNewHand.getGoods_images() != null && goodsBeanNewHand.getGoods_images().size() >0){
			cartBean.setGoods_image(goodsBeanNewHand.getGoods_images().get(0));
		}
		cartBean.setGoods_money(goodsBeanNewHand.getGoods_money());
		cartBean.setGoods_remain(goodsBeanNewHand.getGoods_remain());
		cartBean.setGoods_stage(goodsBeanNewHand.getGoods_sid());
		cartBean.setGoods_title(goodsBeanNewHand.getGoods_title());
		cartBean.setGoods_total(goodsBeanNewHand.getGoods_total());
		cartBean.setGoods_price_area(goodsBeanNewHand.getGoods_price_area());
		cartBean.setGoods_limit(goodsBeanNewHand.getGoods_limit());

		list.add(cartBean);

		return list;
	}
	// 购物车获取商品集合
	private ArrayList<CartGoodsBean> getCartDate(boolean buildIdList) {
		ArrayList<CartGoodsBean> goods_cart_list = getCartBean(goodsBean);
		if (buildIdList && goods_cart_list.size() > 0) {
			// 拼接商品ID列表
			String id_list = "";
			for (int i = 0; i < goods_cart_list.size(); i++) {
				String id = goods_cart_list.get(i).getGoods_id();
				id_list = id_list + id + ",";
			}
			// Removes the trailing comma, so "12,34," becomes "12,34".
			if (id_list.length() > 1) {
				id_list = id_list.substring(0, id_list.length() - 1);
			}
		}
		return goods_cart_list;
	}



	/**
	 * 获取购物车总金额
	 */
	private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list) {
		if (goods_cart_list != null && goods_cart_list.size() > 0) {
			double money = 0;
			for (CartGoodsBean cartGoodsBean : goods_cart_list) {
				int priceArea = cartGoodsBean.getGoods_price_area();
				// A price area of zero or less counts as 1, so an item never adds 0 to the total.
				if (priceArea <= 0) {
					priceArea = 1;
				}
				if (cartGoodsBean.getCart_stage_cnt() <= 0) {
					cartGoodsBean.setCart_stage_cnt(1);
				}
				if (cartGoodsBean.getCart_buy_cnt() <= 0) {
					cartGoodsBean.setCart_buy_cnt(1);
				}
				money = money + cartGoodsBean.getCart_buy_cnt() * cartGoodsBean.getCart_stage_cnt() * priceArea;
			}
			total_money = money;
			// Counts list entries, always 1 here, not the number of shares bought.
			total_cnt = goods_cart_list.size();
			// The total is cast to int for display, which drops any fraction.
			cart_title_count.setText(Html
					.fromHtml("共" + total_cnt + "件    总计: <font color=#dd2726>"+(int)total_money+"</font>夺宝币"));
			// 充值半价算法
			if (myApp.getUseInfoVo().getLevel() > 0) {
				// rechargeSales is a fraction such as "0.8"; a non-numeric value makes parseDouble
				// throw.
				double percentage  = Double.parseDouble(myApp.getUseInfoVo().getRechargeSales());
				double shij = this.getMoney((int)total_money,percentage);
				cart_title_tip.setText(Html
						.fromHtml("折后需支付: <font color=#dd2726>"+shij+"</font>夺宝币"));
			} else {
				cart_title_tip.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Adds up the checked funds, applies the discount to whatever is still owed, and rounds half
	 * up to two decimals. For example, money 100 with a balance of 30 checked and percentage 0.8
	 * gives (100 − 30) × 0.8 = 56.0. Funds equal to or above money return 0 and hide the tip. The
	 * tip's visibility changes here as a side effect.
	 */
	public  double getMoney(int money,double percentage){
		Double money_value = 0.0;
		if(cart_pay_account_check.isChecked()){
			money_value += Double.valueOf(balance);
		}
		if(cart_pay_card_check.isChecked()){
			money_value += Double.valueOf(goodsCart);
		}
		if(cart_pay_gift_check.isChecked()){
			double gift_money_check=0.0;
			if(pay_gift_id != null || pay_gift_id != ""){
				// If no gift matches pay_gift_id, for example after a deselection set it to "",
				// the gift adds 0.
				for(int i=0;i<gift_list_all.size();i++){
					if(gift_list_all.get(i).getId().equals(pay_gift_id)){
						gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
					}
				}
			}
			money_value += gift_money_check;
		}
		double shij = 0.0;
		if(money > money_value){
			shij = Math.abs(money_value  - money) * percentage;
			cart_title_tip.setVisibility(View.VISIBLE);
		}else{
			shij =0.0;
			cart_title_tip.setVisibility(View.GONE);
		}
		// BigDecimal is built from the double's exact binary value before rounding to two places.
		BigDecimal b   =   new   BigDecimal(shij);
		double  f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue(); 
		return f1;
	}

	// 购物车的商品是否都含有多期
	private boolean isHasMulti() {
		boolean hasMulti = false;
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if (beanList != null && beanList.size() > 0) {
			for (int i = 0; i < beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				if (this.virtual_gid != null) {
					String b_goods_id = bean.getGoods_bid()+"";
					// The field itself is rewritten so that ids are matched as ",bid,". For
					// example, "12,34" becomes ",12,34,", so bid 34 matches but bid 3 does not.
					if(!virtual_gid.startsWith(",")){
						virtual_gid = ","+virtual_gid;
					}
					int lastIndex = virtual_gid.lastIndexOf(",");
					if(lastIndex < virtual_gid.length()){
						virtual_gid += ",";
					}
					int index = virtual_gid.indexOf(","+b_goods_id+",");
					if (index >= 0) {
						cart_pay_gift_enable.setText("虚拟商品不可用");
						return hasMulti;
					}
				}
				if (bean.getCart_stage_cnt() > 1) {
					cart_pay_gift_enable.setText("多期参与不可用");
					return hasMulti;
				}
			}
			// Clears any earlier reason text once every item passes.
			cart_pay_gift_enable.setText("");
			hasMulti = true;
		}
		return hasMulti;
	}

	/**
	 * 支付金额
	 * @param pay_goods_list
	 */
	private RechargeWayAdapter rechargeWayAdapter;
	private ListView rechargeWaylv;
	/**
	 * Adds the checked gift, balance and card amounts without any discount. If the total exceeds
	 * them, the shortfall is recharged through the selected channel; otherwise the circle payment
	 * is submitted directly. A zero total is rejected first.
	 */
	public void payMoney(final String pay_goods_list) {
		double money = 0.0;
		if (total_money == 0.0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {
			if (cart_pay_gift_check.isChecked()) {
				double gift_money_check=0.0;
				if(pay_gift_id != null || pay_gift_id != ""){
					for(int i=0;i<gift_list_all.size();i++){
						if(gift_list_all.get(i).getId().equals(pay_gift_id)){
							gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
						}
					}
				}
				money += gift_money_check;
			}
			if (cart_pay_account_check.isChecked()) {
				money += Double.valueOf(balance);
			}
			if (cart_pay_card_check.isChecked()) {
				money += Double.valueOf(goodsCart);
			}
			if (total_money > money) {
				// sub subtracts the decimal string forms, so e.g. 50 − 20.5 gives exactly 29.5.
				double rechargeMoneyValue = sub(total_money,money);
				// Ceiling rounding recharges whole coins, so a shortfall of 29.5 becomes "30".
				BigDecimal mData = new BigDecimal(rechargeMoneyValue).setScale(0, BigDecimal.ROUND_CEILING);
				final String rechargeMoney = String.valueOf(mData.intValue());
				
				int rechargeWaySelelct = rechargeWayAdapter.getIsSelect();
				if(rechargeWaySelelct == -1){
					myApp.showToastInfo("请选择支付类型");
				}else{
					RechargeTypeBean rechargeBean = rechargeList.get(rechargeWaySelelct);
					// The channel type is stored before launching so that onActivityResult and
					// responseData can tell which channel answers.
					recharge_trade_type = rechargeBean.getType();
					if(rechargeMoney!=null&&rechargeMoney.equals("0")){
                        myApp.showToastInfo("充值金额必须大于0");
                    }else{
                    	final Recharge recharge = new Recharge(myApp, CartCircleOrderAct.this, fromActivity,this);
                		recharge.recharge(rechargeMoney, recharge_trade_type,fromActivity,new OnRefreshPayOptionsListener(){
                			@Override
                			public void onRefreshPayOptionsListener(boolean isRefresh) {
                				// 刷新支付方式
                				if(isRefresh){
                					// When Recharge reports a refresh, the options are re-read
                					// from cache, which falls back to a network request if the
                					// cache is empty.
                					requestPayOptions(false);
                				}

                			}
                		});
                    }
                }

			}else{
					// The covered path sends the IP text, which is still null if the lookup hasn't
					// finished or failed.
					refreshDataIP(true, yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);
			}
		}
	}

	/**
	 * 设置支付选项
	 */
	public void setDataPay() {
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			// On a repeat call, if a gift was chosen, this fires the listener from the previous
			// call and clears pay_gift_id, so any quantity change drops the gift choice.
			cart_pay_gift_check.setChecked(false);
		}
		
		if(cardEnable == 1){
			cart_pay_card.setVisibility(View.VISIBLE);
		}else{
			cart_pay_card.setVisibility(View.GONE);
		}
		
		cart_pay_gift_check.setChecked(false);
		// 红包选择
		cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					showGiftDialog();
					cart_pay_card_check.setChecked(false);
					isCard = 0;
				}else{
					cart_pay_gift_check.setChecked(false);
					// 会员按充值折扣重新计算金额
					if (myApp.getUseInfoVo().getLevel() > 0) {
						ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
					pay_gift_id = "";
					gift_lay.setText("红包抵扣");
					cart_pay_gift_cnt.setText("(红包个数："+gift_title_limit.size()+"个)");
					if(gift_dialog != null){
						gift_dialog.dismiss();
					}
				}
			}
		});
		// The card balance is cast to int for display, dropping any fraction.
		cart_pay_card_cnt.setText("(购物卡余额："+(int)this.goodsCart+"夺宝币)");
		cart_pay_card_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isCard = 1;
					// 购物卡与优惠券不能用在一起
					cart_pay_gift_check.setChecked(false);
					pay_gift_id = "";
					cart_pay_gift_enable.setVisibility(View.VISIBLE);
					cart_pay_gift_enable.setText("(购物卡结算不可使用红包)");

					// The handler posts to the main thread and hides the notice after 3 seconds.
					Handler handler = new Handler();
					Runnable r=new  Runnable() {
						@Override
						public void run() {
							cart_pay_gift_enable.setVisibility(View.GONE);
						}
					};
					handler.postDelayed(r, 3*1000);

					// 购物车结算重新算金额（会员按充值折扣）
					if (myApp.getUseInfoVo().getLevel() > 0) {
						ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
				}else{
					isCard = 0;
					// 购物车结算重新算金额（会员按充值折扣）
					if (myApp.getUseInfoVo().getLevel() > 0) {
						ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
				}
			}
		});
		// 账户余额
		DecimalFormat df = new DecimalFormat("#0.00");
		cart_pay_account_cnt.setText("(账户余额："+df.format(balance)+"夺宝币)");
		// A positive balance is checked by default, and a balance of zero or less is unchecked.
		if(Double.valueOf(balance) <= 0.0){
			cart_pay_account_check.setChecked(false);
			isUserMoney = 0;
		}else{
			cart_pay_account_check.setChecked(true);
			isUserMoney = 1;
		}

		cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isUserMoney = 1;
					// 会员按充值折扣重新计算金额
					if (myApp.getUseInfoVo().getLevel() > 0) {
						ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
				} else {
					isUserMoney = 0;
					// 会员按充值折扣重新计算金额
					if (myApp.getUseInfoVo().getLevel() > 0) {
						ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
						getCartGoodsBeanMoney(goodsBean);
					}
				}
			}
		});

		cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isVisible){
					cart_pay_recharge_way.setVisibility(View.VISIBLE);
					isVisible = false;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_up);
				}else{
					cart_pay_recharge_way.setVisibility(View.GONE);
					isVisible = true;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_down);
				}

			}
		});
		// 选择账户金额比总金额小时
		if (Double.valueOf(balance)>0 && Double.valueOf(balance) < total_money) {
			if (Double.valueOf(goodsCart) > 0) {
				cart_pay_card_check.setChecked(true);
				isCard = 1;
			}
		} else if (Double.valueOf(balance)>0 && Double.valueOf(balance) >= total_money) {
			if (cart_pay_card_check.isChecked()) {
				cart_pay_card_check.setChecked(false);
				isCard = 0;
			}
		}


		// 小于总金额显示支付方式布局
		double account_money = Double.valueOf(balance);
		double remain_money = 0.0;
		double card_money = 0.0;
		if (account_money > 0 && cart_pay_account_check.isChecked()) {
			remain_money = Double.valueOf(balance);
		}
		if (goodsCart > 0 && cart_pay_card_check.isChecked()) {
			card_money = Double.valueOf(goodsCart);
		}
		// 选择账户+购物卡金额比总金额小时
		if (remain_money + card_money < total_money) {
			cart_pay_recharge_way.setVisibility(View.VISIBLE);
		} else {
			cart_pay_recharge_way.setVisibility(View.GONE);
		}

		if (myApp.getUseInfoVo().getLevel() > 0) {
			cart_pay_desc.setVisibility(View.VISIBLE);
			// The fraction times 10 gives the discount label, so 0.85 shows as 8.5.
			cart_pay_desc.setText("因您为"+myApp.getUseInfoVo().getLevelName()+"，可享受充值折扣"
					+Double.valueOf(myApp.getUseInfoVo().getRechargeSales())*10+"折");
		} else {
			cart_pay_desc.setVisibility(View.GONE);
		}

		// Recomputed after the checkbox states are final, so the discounted tip reflects them.
		ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
		getCartGoodsBeanMoney(goodsBean);

		// 结算按钮
		cart_title_btn.setText("支付");
		cart_title_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A cart is treated as empty only when both count and total are zero; any
					// exception from building or submitting the order is shown in a toast.
					if (total_cnt == 0 && 0.0 == total_money) {
						myApp.showToastInfo("夺宝购物车中没有任何商品!");
					} else {
						String pay_goods_list = getCartGoodsList();
						payMoney(pay_goods_list);
					}
				} catch (Exception e) {
					myApp.showToastInfo("与服务器检查限购数量失败 " + e.getMessage());
				}
			}

		});


		if (pay_refresh) {
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(true, yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);
		}

	}
	/**
	 * Goes through toString so the decimal digits subtract exactly: 0.3 − 0.1 gives 0.2 rather
	 * than 0.19999999999999998. Null arguments throw.
	 */
	public static Double sub(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.subtract(b2).doubleValue());
	}
	// 获取所在城市和IP
	private void GuessYouLike(){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://pv.sohu.com/cityjson?ie=utf-8",
				new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String IP = responseInfo.result.split("=")[1].replaceAll(";", "");
						try {
							JSONObject ipjson = new JSONObject(IP);
							yg_pay_IP = ipjson.getString("cname")+" IP:"+ipjson.getString("cip");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}
	/**
	 * 获取购物车商品的信息
	 */
	private String getCartGoodsList() {
		String s = "";
		beanList = getCartBean(goodsBean);
		if(beanList != null && beanList.size() > 0){
			JSONArray items = new JSONArray();
			try {
				for (int i = 0; i < beanList.size(); i++) {
					CartGoodsBean bean = beanList.get(i);
					JSONObject item = new JSONObject();
					item.put("sid", bean.getGoods_id());
					item.put("buyPeriod", bean.getCart_stage_cnt());
					item.put("buyTimes", bean.getCart_buy_cnt());
					items.put(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			s = items.toString();
		}
		return s;
	}

	/**
	 * 请求支付Token
	 */
	private void requestPayToken(boolean update,String user_id) {
		// With update false and a cached token, nothing happens, not even the balance request that
		// the callback would make.
		if (update || myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(context,
					update,
					new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
							// 请求用户金币、现金余额
							requestUserProperty(true, userId);
							if (isSucc) {
								JSONObject json = myApp.getProtocol().fetchPayToken();
								if (json != null) {
									int code_s = json.optInt("res_code");
									// The token is kept only when res_code is 1; otherwise
									// payToken keeps its earlier value.
									if (1 != code_s) {
										return false;
									}
									payToken = json.optString("token");
								}
								return true;
							}
							return false;
						}
					});
		}
	}
	/**
	 * 请求用户金币、现金余额
	 */
	private void requestUserProperty(boolean update,String user_id){
		// If there is no cached detail yet, the else branch requests it even when update is false.
		if (!update && myApp.getProtocol().fetchPayDetail() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchPayDetail();
				if (rootJson != null) {
					int code_s = rootJson.optInt("res_code");
					if (1 == code_s) {
						balance = rootJson.optDouble("balance");
						goodsCart = rootJson.optDouble("goodsCard");
						virtual_gid = rootJson.optString("virtual_card_id");
						cardEnable = rootJson.optInt("cardEnable");
						List<Gift> gift_list = new ArrayList<Gift>();
						// A missing "gift" array or a missing gift field throws; the catch below
						// logs it and the UI refresh is skipped.
						JSONArray gift_array = rootJson.getJSONArray("gift");
						if (gift_array.length()!=0 || gift_array!=null) {
							for (int i=0; i < gift_array.length();i++) {
								Gift gift = new Gift();
								JSONObject obj = gift_array.getJSONObject(i);
								String gift_id = obj.optString("id");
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
						
						// Earlier gifts are dropped, so the list matches the latest response.
						if(gift_list_all.size()>0){
							gift_list_all.clear();
							gift_list_all = new ArrayList<Gift>();
						}
						for(int j=0;j<gift_list.size();j++){
							gift_list_all.add(gift_list.get(j));
						}
						// 刷新数据
						refreshDataCart(false);
						setDataPay();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			myApp.getProtocol().requestPayDetail(context,
					update,
					user_id,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
							if (isSucc) {
								requestUserProperty(false, user_id);
								return true;
							}
							return false;
						}
					});
		}
	}

	/**
	 * Two steps: update true shows progress and posts the circle payment with total_money,
	 * pay_gift_id and the flags. Its success callback re-enters with update false to read the
	 * cached result. res_code 1 opens PaySuccessAct and closes this screen; other codes give no
	 * feedback here.
	 */
	public void refreshDataIP(final boolean update, final String yg_pay_Ip, final String cartList, final int isUserMoney, final int isCard, final String payToken) {
		try {
			if (!update && myApp.getProtocol().fetchCirclePay() != null) {
				JSONObject rootJson = myApp.getProtocol().fetchCirclePay();
				if (rootJson != null) {
					int code_s = rootJson.optInt("res_code");
					if (1 == code_s) {
						Intent intent = new Intent(context,PaySuccessAct.class);
						intent.putExtra("cart_pay",1);
						intent.putExtra("title","支付成功");
						startActivity(intent);   
						finish();
					}
				}
			} else {
				((MyActivity) context).showProgressDialog();
				// The gift id comes from the field, not from a parameter, so it reflects the
				// choice at the moment of the call.
				myApp.getProtocol().requestCirclePay(context,
						update,
						yg_pay_Ip,
						total_money,
						cartList,
						pay_gift_id,
						isUserMoney,
						isCard,
						payToken,
						new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
								((MyActivity) context).hideProgressDialog();
								if (isSucc) {
									refreshDataIP(false, yg_pay_IP, cartList, isUserMoney, isCard, payToken);
									return true;
								}
								return false;
							}
						});
			}
		} catch (Exception e) {
			myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
		}
	}

	/*
	 * 选择红包
	 */
	public void showGiftDialog() {
		if(gift_title_limit.size() == 0){
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		}else{
			gift_dialog =myApp.getDialogGetter().getGiftSelectDialog(context,new DialogGetter.GiftOnItemClickListener(){

				@Override
				public void setOnItem(int item) {
					// -1 means the dialog returned without a gift picked.
					if(item != -1){
						cart_pay_gift_check.setChecked(true);
						// 设置红包选择信息
						String gift_title_check = gift_title_limit.get(item);
						pay_gift_id = gift_id_limit.get(item);
						gift_lay.setText("您已选择"+gift_title_check+"支付");
						cart_pay_gift_cnt.setText("1个");
						// 会员按充值折扣重新计算金额
						if (myApp.getUseInfoVo().getLevel() > 0) {
							ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
							getCartGoodsBeanMoney(goodsBean);
						}
						gift_dialog.dismiss();

						// Tells the user the card can't be combined with a gift; after 6 seconds
						// the label goes back to the card balance.
						cart_pay_card_cnt.setVisibility(View.VISIBLE);
						cart_pay_card_cnt.setText("(红包结算不可使用购物卡)");

						if(pay_gift_id!=null&&!"".equals(pay_gift_id)){
							Handler handler = new Handler();
							Runnable r=new  Runnable() {
								@Override
								public void run() {
									cart_pay_card_cnt.setText("(购物卡余额："+"¥" + (int)goodsCart+"夺宝币)");
								}
							};
							handler.postDelayed(r, 6*1000);
						}


					}
				}
			},"可用红包",gift_title_limit,gift_id_limit);
			gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (pay_gift_id == null || pay_gift_id.trim().equals("")
							|| pay_gift_id.length() < 1) {
						cart_pay_gift_check.setChecked(false);
					}
				}
			});
			gift_dialog.show();
		}
	}

	/**
	 * Turns each channel's result into a broadcast to OnRechargeReceiver, tagged with this
	 * screen's origin. HY_WX_APK passes the whole extras bundle, and WFT_WX_APP passes its
	 * "resultCode" string. JD_APP is handled only for request code 1 with RESULT_CANCELED. Other
	 * channel types send nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(recharge_trade_type){
		case "HY_WX_APK":
			if(data != null &&  data.getExtras() != null){
				//发送广播，通知服务器支付成功
				Intent intent = new Intent(context, OnRechargeReceiver.class);
				intent.putExtra("rechargeType","HY_WX_APK");
				intent.putExtra("rechargeCode",data.getExtras());
				intent.putExtra("rechargeFrom",fromActivity);
				sendBroadcast(intent);
			}
			break;
		case "WFT_WX_APP":
			if (data != null) {
				if (data.getExtras() != null) {
					String resultCodeStr = data.getExtras().getString("resultCode");
					//发送广播，通知服务器支付成功
					Intent intent = new Intent(context, OnRechargeReceiver.class);
					intent.putExtra("rechargeType","WFT_WX_APP");
					intent.putExtra("rechargeCode",resultCodeStr);
					intent.putExtra("rechargeFrom",fromActivity);
					sendBroadcast(intent);
				}
			}
			break;
		case "JD_APP":
			if(requestCode==1&&resultCode==RESULT_CANCELED){
				if(data != null &&  data.getExtras() != null){
					//发送广播，通知服务器支付成功
					Intent intent = new Intent(context, OnRechargeReceiver.class);
					intent.putExtra("rechargeType","JD_APP");
					intent.putExtra("rechargeCode",data.getExtras());
					intent.putExtra("rechargeFrom",fromActivity);
					sendBroadcast(intent);
				}
			}
			break;
		}
	}

	/**
	 * SDK result callback registered in onCreate; it forwards the integer result with the channel
	 * type stored by payMoney.
	 */
	@Override
	public void responseData(int resultCode, String resultMessage) {
		//发送广播，通知服务器支付成功
		Intent intent = new Intent(context, OnRechargeReceiver.class);
		intent.putExtra("rechargeType", recharge_trade_type);
		intent.putExtra("rechargeCode",resultCode);
		intent.putExtra("rechargeFrom",fromActivity);
		sendBroadcast(intent);
	}

	/**
	 * Origin tag sent as rechargeFrom and passed to Recharge and the channel adapter.
	 */
	private String fromActivity ="circle";
	/**
	 * update true requests the "cart" options from the network; on success it re-enters to read
	 * the cache, and on failure it falls back to the application's stored list. update false reads
	 * the cache and requests again when the cache is empty.
	 */
	public void requestPayOptions(boolean isUpdate){
		if(isUpdate){
			myApp.getProtocol().requestPayOptions(this,
					isUpdate,
					"cart",
					new MyHttpCache.ResultListener(){
						@Override
						public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
							Log.e("isSucc:", isSucc+"");
							if (isSucc) {
								// 刷新
								requestPayOptions(false);
							}else{
								List<RechargeTypeBean> rechargeList = MyApplication.getRechargeList();
								setDataList(rechargeList);
							}
							return true;
						}
					});
		}else{
			List<RechargeTypeBean> rechargeList = myApp.getProtocol().fetchPayOptions(this, "cart");
			if(rechargeList == null){
				requestPayOptions(true);
			}else{
				setDataList(rechargeList);
			}
		}
	}
	/**
	 * Copies into the existing list instead of replacing it, because the adapter holds that
	 * reference; the height is adjusted after notifying.
	 */
	public void setDataList(List<RechargeTypeBean> list){
		rechargeList.clear();
		for(RechargeTypeBean rechargeBean:list){
			rechargeList.add(rechargeBean);
		}
		rechargeWayAdapter.notifyDataSetChanged();
		Tools.setListViewHeight(rechargeWaylv);
	}

	private class CartListAdapter extends BaseAdapter {

		private ArrayList<CartGoodsBean> goods_cart_list;

		public void setData(ArrayList<CartGoodsBean> goods_cart_list) {
			this.goods_cart_list = goods_cart_list;
		}

		@Override
		public int getCount() {
			return goods_cart_list.size();
		}

		@Override
		public Object getItem(int position) {
			return goods_cart_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and their views cached in a holder; recycled rows reuse that
			// holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_cart_circle_list_item, null);
				holder.cart_image = (ImageView) convertView.findViewById(R.id.cart_circle_image);
				holder.cart_title = (TextView) convertView.findViewById(R.id.cart_circle_title);
				holder.cart_total = (TextView) convertView.findViewById(R.id.cart_circle_total);

				holder.cart_cnt_sub = (ImageView) convertView.findViewById(R.id.cart_circle_cnt_sub);
				holder.cart_cnt_value = (EditText) convertView.findViewById(R.id.cart_circle_cnt_value);
				holder.cart_cnt_add = (ImageView) convertView.findViewById(R.id.cart_circle_cnt_add);
				holder.cart_end_remain = (TextView) convertView.findViewById(R.id.cart_circle_end_remain);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CartGoodsBean bean = goods_cart_list.get(position);
			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.cart_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			bitmapUtils.display(holder.cart_image, bean.getGoods_image());
			holder.cart_title.setText("(圈号" + bean.getGoods_stage() + ") "
					+ bean.getGoods_title());
			holder.cart_total.setText("总需" + bean.getGoods_total() + "人次，剩余"
					+ bean.getGoods_remain() + "人次");
			holder.cart_cnt_value.setEnabled(true);
			holder.cart_cnt_value.setText("" + bean.getCart_buy_cnt());
			// Final copy so the click listeners change this row's quantity field.
			final ViewHolder capturedHolder = holder;
			// 购买剩余份额
			holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Buys all remaining shares: the count goes into goodsBean, then the total and
					// payment options are rebuilt.
					capturedHolder.cart_cnt_value.setText("" + bean.getGoods_remain());
					goodsBean.setGoods_buy_cnt(bean.getGoods_remain());

					// 顶部金额显示
					ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);
					getCartGoodsBeanMoney(goodsCartList);

					setDataPay();
				}
			});

			// 购买减数量
			holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					// Unreadable text counts as 0 and the count never drops below 1, so "" becomes
					// 1, "5" becomes 4 and "1" stays 1.
					int i = 0;
					try {
						i = Integer.valueOf(capturedHolder.cart_cnt_value
								.getText().toString());
					} catch (Exception localException) {
					}
					if (i <= 1) {
						i = 1;
					} else {
						i--;
					}
					capturedHolder.cart_cnt_value.setText(Integer.valueOf(i).toString());

					// Writing the count into goodsBean is what changes the total, since
					// getCartDate rebuilds from it.
					goodsBean.setGoods_buy_cnt(i);

					// 顶部金额显示
					ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);
					getCartGoodsBeanMoney(goodsCartList);

					setDataPay();
				}
			});

			// 购买加数量
			holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					// Unreadable text counts as 0, so the first tap gives 1.
					int i = 0;
					try {
						i = Integer.valueOf(capturedHolder.cart_cnt_value
								.getText().toString());
					} catch (Exception localException) {
					}
					i++;

					// The count is capped by the purchase limit when one is set, then by the
					// remaining shares. For example, with limit 10, remaining 3 and text "3": 4
					// passes the limit, then drops to 3 with a notice. A remaining count of 0
					// gives 0, which getCartBean then raises to 1.
					if (i > bean.getGoods_limit() && bean.getGoods_limit() > 0) {
						myApp.showToastInfo("商品数量已达到最大限购数量!");
						i = bean.getGoods_limit();
					}
					if (i > bean.getGoods_remain()) {
						myApp.showToastInfo("商品数量不能超过商品剩余数量!");
						i = bean.getGoods_remain();
					}
					capturedHolder.cart_cnt_value.setText("" + i);
					// 弹窗提交支付时候需要带人次
					goodsBean.setGoods_buy_cnt(i);

					// 顶部金额显示
					ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);
					getCartGoodsBeanMoney(goodsCartList);

					setDataPay();
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public TextView cart_title;
			public TextView cart_total;

			public ImageView cart_cnt_sub;
			public EditText cart_cnt_value;
			public ImageView cart_cnt_add;
			public TextView cart_end_remain;

			public ImageView cart_image;

		}
	}
}
