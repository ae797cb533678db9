/*
 * Drives the shopping-cart screen. The cart is a JSON list under the cart_json preference key. It
 * is checked against the server, drawn as editable rows, priced, and then paid from account
 * balance, shopping card or one red envelope. When those fall short, a recharge through the chosen
 * payment option covers the difference. A normal refresh runs GuessYouLike, then requestPayToken,
 * then requestUserProperty, then ItemRefreshDataCart and setDataPay. A first read of a non-empty
 * cart also starts requestCheckCart, which merges server stock into the saved list and redraws.
 * Row controls write the edited list back to cart_json and then call refreshDataCart and
 * setDataPay, so totals, usable envelopes and the pay panel are recomputed each time. The static
 * recharge_handler and the static Code trade fields link this screen with the recharge flow:
 * message 2440 either verifies a pending trade or sets pay_refresh, so the next setDataPay submits
 * the order at once.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.OnRechargeReceiver;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.cart.PaySuccessAct;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.activity.SecondTabAllGoodsAct;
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
 * Implements ResponseListener so the payment SDK can report recharge outcomes through
 * responseData; onCreateView registers this instance with the SDK.
 */
public class MainCartFragment4 extends MyFragment implements ResponseListener {
	/**
	 * Shared instance: the constructor stores each new object here and newInstance hands it back,
	 * so later messages reach the newest fragment.
	 */
	static MainCartFragment4 fragment = null;
	/**
	 * Created in the constructor. newInstance posts 2423 (reload) to it and the recharge flow
	 * posts 2440. Pending messages are cleared in onDestroyView.
	 */
	public static Handler recharge_handler;
	private Context context;
	private View mainView;
	/**
	 * Sum over rows of price area × buy count × stage count, set in getCartGoodsBeanMoney. An
	 * empty cart leaves the previous value in place.
	 */
	private double total_money = 0.00;
	/**
	 * Number of cart rows, not units bought; together with total_money it gates the pay button.
	 */
	private int total_cnt = 0;

	EmptyList_Layout_New emptyLayout;
	private TextView cart_title_count, cart_title_tip, cart_title_btn;// 数量与总计，折后金额，支付按钮
	private TextView gift_lay, cart_pay_gift_cnt, cart_pay_gift_enable,
			cart_pay_account_cnt, cart_pay_card_cnt;// 支付红包个数
	private CheckBox cart_pay_gift_check, cart_pay_account_check,
			cart_pay_card_check;// 红包勾选,账户余额勾选,购物卡勾选
	private LinearLayout cart_pay_recharge_way;
	private ListView rechargeWaylv;
	private LinearLayout cart_pay_recharge;
	private ImageView cart_pay_recharge_lay_icon;
	private TextView cart_pay_desc;
	private LinearLayout cart_title_area, cart_pay_area, cart_list_area;// 全部购物车数量，支付区域，购物车商品商品列表
	private RechargeWayAdapter rechargeWayAdapter;

	// 猜你喜欢列表
	private List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();
	BitmapUtils bitmapUtils;
	LinearLayout cart_list_layout;// 商品加载区域

	// 礼品支付
	private List<Gift> gift_list_all = new ArrayList<Gift>();
	/**
	 * Filled from myApp's user info in initView and onResume, then passed to the cart check,
	 * recommendation and user detail requests.
	 */
	private String userId = null;// 用户Id

	// 用户现有余额
	private double balance = 0.00;
	// 购物卡现有余额
	private double goodsCart = 0.00;
	// 充值页面跳出效果是否显示
	boolean isVisible = true;
	// 是否需要刷新支付
	boolean pay_refresh = false;
	// 支付token
	private String payToken = "";

	// 充值方式的集合
	private List<RechargeTypeBean> rechargeList = new ArrayList<RechargeTypeBean>();
	// 充值方式从哪个页面跳转过来的
	private String rechargeFrom = "cart";
	// 用户选择的交易类型
	private String recharge_trade_type = "";
	/**
	 * Read in onResume. When it is set and Code.wx_H5_Prepay_id is non-empty, resuming sends a
	 * recharge broadcast instead of reloading. Nothing in this class assigns it.
	 */
	public static boolean ZWX_APP_H5_Paying = false;
	/**
	 * Last envelope picker built by showGiftDialog, kept so the checkbox listener and the item
	 * callback can dismiss it.
	 */
	private Dialog gift_dialog = null;
	/**
	 * 0-表示账户余额不勾选<br/>
	 * 1-表示账户余额勾选<br/>
	 * 用于支付传参
	 */
	private int isUserMoney = 0;// 用户账户余额是否勾选
	/**
	 * 0-表示购物卡不勾选<br/>
	 * 1-表示购物卡勾选<br/>
	 * 用于支付传参
	 */
	private int isCard = 0;// 用户购物卡按钮是否勾选

	/**
	 * Rebuilt by refreshGiftData together with gift_id_limit. Index i in both lists names the same
	 * usable envelope, and the picker's position indexes both.
	 */
	List<String> gift_title_limit = new ArrayList<String>();
	/**
	 * Ids parallel to gift_title_limit; always cleared and filled together with it.
	 */
	List<String> gift_id_limit = new ArrayList<String>();
	/**
	 * Id of the chosen envelope, or empty when none is chosen. It is sent with the order, and
	 * getMoney and payMoney use it to look up the envelope amount in gift_list_all.
	 */
	String pay_gift_id = "";// 选择礼包ID
	/**
	 * 虚拟商品ID 多少个虚拟商品ID由 "," 分割
	 */
	private String virtual_gid = null;

	// 支付IP
	private String yg_pay_IP = null;

	// 当前获得焦点的数量输入框
	public EditText focusEdit = null;
	// 充值结果的最多重查次数
	int checkTradeNumberCount = 2;

	/**
	 * Reuses the static instance. When data is given, it posts message 2423 with it so the handler
	 * calls onResume. The constructor sets the handler, so the handler exists whenever this
	 * posting line runs.
	 */
	public static MainCartFragment4 newInstance(Bundle data) {
		if (fragment == null) {
			fragment = new MainCartFragment4();
		}
		if (null != data) {
			Message msg2_cart = recharge_handler.obtainMessage();
			msg2_cart.what = 2423;
			msg2_cart.setData(data);
			recharge_handler.sendMessage(msg2_cart);
		}
		return fragment;
	}

	/**
	 * Construction also replaces the static instance and the static handler, so messages posted
	 * afterwards go to the new object.
	 */
	public MainCartFragment4() {
		fragment = this;
		// 注册更新购物车
		onEventMainThread();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept as context and later cast to MyActivity for the progress dialog, so
		// the host must be a MyActivity.
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Row images load with disk caching off, and the no-image drawable is shown while loading
		// and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	@SuppressLint("HandlerLeak")
	private void onEventMainThread() {
		// A no-argument Handler binds to the Looper of the constructing thread, so the fragment
		// must be built on a thread that has one.
		recharge_handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2423:// 刷新购物车
					// 2423 calls onResume directly, which reloads userId and all cart-dependent
					// data.
					onResume();
					break;
				case 2440:// 支付
					// 2440 first verifies a stored trade number and amount. Without them it sets
					// pay_refresh and reloads token and assets, and the setDataPay at the end of
					// that chain submits the order.
					if (null != Code.tradeNumber
							&& null != Code.tradeMoney) {
						// 调检测充值情况接口
						requestTrade(Code.tradeNumber, Code.tradeMoney);
					} else {
						pay_refresh = true;
						// 获取处理后的信息，再刷新支付信息
						requestPayToken(true, userId);
					}
					break;
				default:
					break;
				}
			};
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// The pending-payment branch skips the normal reload. It only broadcasts when a prepay id
		// is stored, with an empty result code.
		if (ZWX_APP_H5_Paying && (null != myApp.getUseInfoVo())
				&& !"".equals(myApp.getUseInfoVo())) {
			if (Code.wx_H5_Prepay_id != null
					&& !"".equals(Code.wx_H5_Prepay_id)) {
				Intent intent = new Intent(getActivity(), OnRechargeReceiver.class);
				intent.putExtra("rechargeType", "ZWX_WX");
				intent.putExtra("rechargeCode", "");
				intent.putExtra("rechargeFrom", rechargeFrom);
				getActivity().sendBroadcast(intent);
			}
		} else if ((null != myApp.getUseInfoVo())
				&& !"".equals(myApp.getUseInfoVo())) {// 获取用户的ID
			// Otherwise the user id is refreshed, and GuessYouLike chooses the empty layout or the
			// pay layout from the saved cart.
			userId = myApp.getUseInfoVo().getUserId();
			// 调猜你喜欢接口
			GuessYouLike();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflation, bar setup and initView must finish before anything touches the row or pay
		// views; initView already starts the first cart check.
		mainView = inflater.inflate(R.layout.new_act_cart_fragment2, container,
				false);
		Log.e("onCreateView刷新购物车数据", "刷新购物车数据");

		initBarView();
		initView();

		// 设置支付界面的回调
		ValnoZaInterface.refreshCallBack(this);

		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != recharge_handler) {
			// Passing null as the token removes every pending callback and message, so no 2423 or
			// 2440 runs against the destroyed view tree.
			recharge_handler.removeCallbacksAndMessages(null);
		}
	}

	public void initBarView() {

		Button btn_left = (Button) mainView.findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left bar button finishes the hosting activity, not just this fragment.
				getActivity().finish();
			}
		});

		TextView tv_name = (TextView) mainView
				.findViewById(R.id.actionbar_tv_name);
		tv_name.setText("购物车");
	}

	public void initView() {
		emptyLayout = (EmptyList_Layout_New) mainView
				.findViewById(R.id.common_emptylist_new);
		// Stays hidden until a cart read finds the cart empty.
		emptyLayout.setVisibility(View.GONE);

		cart_title_count = (TextView) mainView
				.findViewById(R.id.cart_title_count);
		cart_title_tip = (TextView) mainView.findViewById(R.id.cart_title_tip);
		cart_title_btn = (TextView) mainView.findViewById(R.id.cart_title_btn);

		gift_lay = (TextView) mainView.findViewById(R.id.gift_lay);// 红包抵扣提示
		cart_pay_gift_cnt = (TextView) mainView
				.findViewById(R.id.cart_pay_gift_cnt);// 礼品-(个数)
		cart_pay_gift_check = (CheckBox) mainView
				.findViewById(R.id.cart_pay_gift_check);
		cart_pay_gift_enable = (TextView) mainView
				.findViewById(R.id.cart_pay_gift_enable);// 礼品-异常提醒
		// 账户余额
		cart_pay_account_cnt = (TextView) mainView
				.findViewById(R.id.cart_pay_account_cnt);
		cart_pay_account_check = (CheckBox) mainView
				.findViewById(R.id.cart_pay_account_check);
		// 购物卡
		cart_pay_card_cnt = (TextView) mainView
				.findViewById(R.id.cart_pay_card_cnt);
		cart_pay_card_check = (CheckBox) mainView
				.findViewById(R.id.cart_pay_card_check);
		// 充值方式选择
		cart_pay_recharge_lay_icon = (ImageView) mainView
				.findViewById(R.id.cart_pay_recharge_lay_icon);
		cart_pay_recharge_way = (LinearLayout) mainView
				.findViewById(R.id.cart_pay_recharge_way);
		cart_pay_recharge = (LinearLayout) mainView
				.findViewById(R.id.cart_pay_recharge);

		rechargeWaylv = (ListView) mainView.findViewById(R.id.cart_pay_recharge_lv);
		// rechargeList is the object later refilled by setDataList. payMoney indexes it with the
		// adapter's selected position, so both must stay in the same order.
		rechargeWayAdapter = new RechargeWayAdapter(getActivity(), rechargeFrom,
				rechargeList);
		rechargeWaylv.setAdapter(rechargeWayAdapter);

		cart_pay_desc = (TextView) mainView.findViewById(R.id.cart_pay_desc);

		cart_title_area = (LinearLayout) mainView
				.findViewById(R.id.cart_title_area);
		cart_pay_area = (LinearLayout) mainView
				.findViewById(R.id.cart_pay_area);
		cart_list_area = (LinearLayout) mainView
				.findViewById(R.id.cart_list_area);
		// Must come after the cart_list_area lookup, because the layout listener it installs reads
		// that view.
		listeningSoftKeyboard();
		cart_list_layout = (LinearLayout) mainView
				.findViewById(R.id.cart_list_layout);

		if ((null != myApp.getUseInfoVo())
				&& !"".equals(myApp.getUseInfoVo())) {// 获取用户的ID
			userId = myApp.getUseInfoVo().getUserId();
		}
		// First read with isfirst true: a non-empty saved cart is sent to the server check, and
		// its reply redraws the rows.
		getCartDate(true);
	}

	/**
	 * Reads and parses the saved cart on every call, so each caller gets a fresh list and edits
	 * only persist when written back. With isfirst and a non-empty list, it joins the goods ids
	 * (ids 12 and 34 give "12,34") and starts requestCheckCart. The unchecked list is still
	 * returned at once.
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean isfirst) {
		// 购物车数据
		// 这里请求服务器之前获取一次Sharedperferences
		String cart_json = SharedPreferencesUtil.getString(
				GlobalConfig.APP, "cart_json", "[]",
				getActivity());
		// A missing key defaults to "[]", which parses to an empty list.
		ArrayList<CartGoodsBean> cartGoodsBeanList = (ArrayList<CartGoodsBean>) JSONArray
				.parseArray(cart_json, CartGoodsBean.class);

		if (isfirst && cartGoodsBeanList.size() > 0) {
			String id_list = "";
			for (int i = 0; i < cartGoodsBeanList.size(); i++) {
				String id = cartGoodsBeanList.get(i).getGoods_id();
				id_list += id + ",";
			}
			// Strips the trailing comma left by the loop.
			if (id_list.length() > 1) {
				id_list = id_list.substring(0, id_list.length() - 1);
			}
			requestCheckCart(true, userId, id_list);
			return cartGoodsBeanList;
		} else {
			return cartGoodsBeanList;
		}
	}

	/**
	 * Works in two phases. With needReNew true, or with no cached reply, it shows progress and
	 * requests the check. On success the callback calls back with needReNew false, which parses
	 * the cached reply, merges it into the saved cart, saves it and redraws with
	 * ItemRefreshDataCart(false), so no second server check starts.
	 */
	private void requestCheckCart(boolean needReNew, final String user_id,
			final String goods_is_list) {
		if (!needReNew && myApp.getProtocol().fetchCheckCart() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchCheckCart();
				if (rootJson != null) {
					// Only res_code 1 is processed; any other code leaves the saved cart
					// unchanged.
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						ArrayList<CartGoodsBean> goods_list = new ArrayList<CartGoodsBean>();
						try {
							org.json.JSONArray goods_array = rootJson
									.getJSONArray("result");
							for (int i = 0; i < goods_array.length(); i++) {
								JSONObject jsonObj = goods_array
										.getJSONObject(i);
								CartGoodsBean bean = new CartGoodsBean();
								String goods_title = jsonObj
										.optString("goodsTitle");
								double goods_money = jsonObj
										.optDouble("goodsAllValue");
								int goods_bid = jsonObj
										.optInt("goodsBid");
								int goods_can_preSell = jsonObj
										.optInt("goodsCanPreSell");
								String goods_stage = jsonObj
										.optString("goodsCurrentPeriod");
								String goods_id = jsonObj
										.optString("goodsID");
								String goods_image = jsonObj
										.optString("goodsImagesName");
								int goods_limit = jsonObj
										.optInt("goodsLimit");
								String period_max = jsonObj
										.optString("goodsMaxPeriod");
								int goods_price_area = jsonObj
										.optInt("goodsPriceArea");
								int goods_remain = jsonObj
										.optInt("goodsRemain");
								int goods_total = jsonObj
										.optInt("goodsTotal");
								int goods_isStop = jsonObj
										.optInt("goods_isStop");
								int goods_canbuy = jsonObj
										.optInt("goods_canbuy");
								// 是极速好货为true 普通为false
								String is_speed = jsonObj
										.optString("is_speed");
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
								// The joined count is derived: total 100 with 30 remaining gives
								// 70.
								int goods_have = goods_total - goods_remain;
								bean.setGoods_have(goods_have);
								bean.setGoods_can_preSell(goods_can_preSell);
								goods_list.add(bean);
							}
							// 获取购物车中准备购买的商品
							// 比较刷新服务器商品的数据和购物车中准备购买商品的数据进行比较，发现购物车与服务器有不同时，按照服务器的数据进行添加
							ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);
							// The merge target is re-read from preferences. Only local rows whose
							// id matches a server row are touched, and server rows without a local
							// match are ignored.
							for (int i = 0; i < goods_list.size(); i++) {
								CartGoodsBean goods = goods_list.get(i);
								for (int j = 0; j < cart_list_local.size(); j++) {
									CartGoodsBean goods_local = cart_list_local
											.get(j);
									if (goods.getGoods_id().equals(
											goods_local.getGoods_id())) {
										// Server values win for the bid, the remaining count and
										// the pre-sale flag.
										goods_local.setGoodsBid(goods
												.getGoodsBid());
										// 剩余数量以服务器为准
										if (goods.getGoods_remain() != goods_local
												.getGoods_remain()) {
											goods_local.setGoods_remain(goods.getGoods_remain());
										}
										if(goods.getGoods_can_preSell()!=goods_local.getGoods_can_preSell()){
											goods_local.setGoods_can_preSell(goods.getGoods_can_preSell());
										}
										// A server row with goods_isStop 0 or goods_canbuy 0
										// removes the matching local row.
										if (goods.getGoods_isStop() == 0
												|| goods.getGoods_canbuy() == 0) {
											cart_list_local
													.remove(j);
										}
										String max_period = goods
												.getPeriod_max();
										// The max period is capped at 10: "25" becomes "10" and
										// "6" stays. A non-numeric value throws, and the outer
										// catch then skips both saving and redrawing.
										if (Integer.valueOf(max_period) > 10) {
											goods_local
													.setPeriod_max(String
															.valueOf(10));
										} else {
											goods_local
													.setPeriod_max(max_period);
										}
									}
								}
							}
							// The merged list is saved before the redraw, because
							// ItemRefreshDataCart re-reads the cart from preferences.
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							editor.putString("cart_json",
									JSON.toJSONString(cart_list_local));
							editor.commit();
							// Passing false keeps this redraw from starting another server check.
							ItemRefreshDataCart(false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			((MyActivity) context).showProgressDialog();
			// The callback hides the progress dialog on both success and failure; on failure
			// nothing is redrawn.
			myApp.getProtocol().requestChectCart(context, true, user_id,
					goods_is_list, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							boolean isSuccess = false;
							if (isSucc) {
								requestCheckCart(false, user_id, goods_is_list);
								isSuccess = true;
							}
							return isSuccess;
						}
					});
		}
	}

	/**
	 * 获取支付区域的数据
	 * 
	 * @param goods_cart_list
	 */
	private void getCartGoodsBeanMoney(
			ArrayList<CartGoodsBean> goods_cart_list) {
		// For a non-empty cart it sums price area × buy count × stage count. Counts of zero or
		// below are reset to 1 on the beans, but they are not saved here. Example: area 10, buy 3,
		// stages 2 adds 60.
		if (goods_cart_list != null && goods_cart_list.size() > 0) {
			double money = 0.00;
			for (CartGoodsBean cartGoodsBean : goods_cart_list) {
				// A zero or negative price area counts as 1.
				int priceArea = (cartGoodsBean.getGoods_price_area() <= 0) ? 1
						: cartGoodsBean.getGoods_price_area();
				// 防止购买的数量以及期数是0（防止意外情况）
				if (cartGoodsBean.getCart_stage_cnt() <= 0) {
					cartGoodsBean.setCart_stage_cnt(1);
				}
				if (cartGoodsBean.getCart_buy_cnt() <= 0) {
					cartGoodsBean.setCart_buy_cnt(1);
				}
				money += priceArea * cartGoodsBean.getCart_buy_cnt()
						* cartGoodsBean.getCart_stage_cnt();
			}
			total_money = money;
			total_cnt = goods_cart_list.size();
			// The total is shown cast to int, so 60.0 appears as 60.
			cart_title_count.setText(Html.fromHtml("共" + total_cnt
					+ "件    总计: <font color=#dd2726>" + (int) total_money
					+ "</font>夺宝币"));
			// Members with a level above 0 see the discounted amount; rechargeSales must parse as
			// a double, such as "0.9".
			if ((myApp.getUseInfoVo().getLevel() > 0)) {
				double percentage = Double.parseDouble(myApp.getUseInfoVo()
						.getRechargeSales());
				double shij = getMoney((int) total_money, percentage);
				cart_title_tip.setText(Html.fromHtml("折后需支付: "
						+ "<font color=#dd2726>" + shij + "</font>夺宝币"));
			} else {
				cart_title_tip.setVisibility(View.GONE);
			}
		} else {
			// A null or empty list switches to the empty layout and leaves total_money and
			// total_cnt as they were.
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns what is still owed after deductions, times the discount. The checked balance, the
	 * checked card and the chosen envelope's amount are subtracted from money first. Example:
	 * money 100, balance 30 checked, envelope 10, percentage 0.9 gives (100 − 40) × 0.9 = 54.00.
	 * When deductions cover money, it returns 0 and hides the tip. It also toggles cart_title_tip
	 * visibility as a side effect.
	 */
	public double getMoney(int money, double percentage) {
		Double money_value = (double) 0;
		if (cart_pay_account_check.isChecked()) {
			money_value += Double.valueOf(balance);
		}
		if (cart_pay_card_check.isChecked()) {
			money_value += Double.valueOf(goodsCart);
		}

		// 红包部分处理

		if (cart_pay_gift_check.isChecked()) {
			double gift_money_check = 0.00;
			if (pay_gift_id != null || pay_gift_id != "") {
				for (int i = 0; i < gift_list_all.size(); i++) {
					// Matches by id against the full gift list, so a repeated id takes the amount
					// of the last match. red_money must parse as a double.
					if (gift_list_all.get(i).getId().equals(pay_gift_id)) {
						gift_money_check = Double.valueOf(gift_list_all.get(i)
								.getBalance());
					}
				}
			}
			money_value += gift_money_check;
		}
		double shij = 0;
		if (money > money_value) {
			shij = (Math.abs(money_value - money)) * percentage;
			cart_title_tip.setVisibility(View.VISIBLE);
		} else {
			cart_title_tip.setVisibility(View.GONE);
		}
		// 保留两位小数
		BigDecimal bd2 = new BigDecimal(shij);
		// Rounds HALF_UP to two places, so 54.125 becomes 54.13.
		bd2 = bd2.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd2.doubleValue();
	}

	// 请求充值的token值
	private void requestPayToken(boolean isRefresh, final String user_id) {
		// Does nothing when a token is cached and isRefresh is false. Otherwise it requests a
		// token, and the callback always starts requestUserProperty(true), even on failure, so the
		// pay panel is rebuilt with whatever token is stored.
		if (isRefresh || myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(context, isRefresh,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							requestUserProperty(true, userId);
							if (isSucc) {
								JSONObject json = myApp.getProtocol()
										.fetchPayToken();
								if (null != json) {
									// A reply without a token key yields an empty string.
									payToken = json.optString("token");
								}
								return true;
							}
							return true;
						}
					});
		}
	}

	// 请求用户的接口
	private void requestUserProperty(boolean isRefresh, final String user_id) {
		// Same two-phase pattern: a network fetch whose success re-enters with isRefresh false to
		// parse the cached detail.
		if (isRefresh || myApp.getProtocol().fetchPayDetail() == null) {
			myApp.getProtocol().requestPayDetail(context, isRefresh, user_id,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								requestUserProperty(false, user_id);
								return true;
							}
							return false;
						}
					});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchPayDetail();
				if (rootJson != null) {
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						// optDouble yields NaN for an absent key. Balance and card amounts feed
						// getMoney, payMoney and setDataPay.
						balance = rootJson.optDouble("balance");
						goodsCart = rootJson.optDouble("goodsCard");
						virtual_gid = rootJson.optString("virtual_card_id");// 虚拟商品ID
																			// 多个商品由
																			// ","
																			// 分隔
						List<Gift> gift_list = new ArrayList<Gift>();
						// getJSONArray and the getString calls below throw on a missing key. The
						// outer catch then drops the whole update, keeping the old gifts and
						// skipping the redraw.
						org.json.JSONArray gift_array = rootJson
								.getJSONArray("gift");
						if (gift_array.length() != 0 || gift_array != null) {
							for (int i = 0; i < gift_array.length(); i++) {
								Gift gift = new Gift();
								JSONObject obj = gift_array
										.getJSONObject(i);
								String gift_id = obj.optString("id");// 礼包ID
								String gift_title = obj.getString("rname");// 礼品名称
								String gift_limitMoney = obj
										.getString("limit_money");// 限制数额
								String gift_balance = obj
										.getString("red_money");
								String gift_type = obj.getString("type");
								gift.setId(gift_id);
								gift.setLimitMoney(gift_limitMoney);
								gift.setBalance(gift_balance);
								gift.setTitle(gift_title);
								gift.setType(gift_type);
								gift_list.add(gift);
							}
						}
						// The full gift list is replaced by the new reply, not merged with it.
						if (gift_list_all.size() > 0) {
							gift_list_all.clear();
							gift_list_all = new ArrayList<Gift>();
						}
						// After the copy, the redraw with isfirst true starts another server cart
						// check. setDataPay then rebuilds the pay panel and may submit a pending
						// order.
						for (int j = 0; j < gift_list.size(); j++) {
							gift_list_all.add(gift_list.get(j));
						}
						// 刷新数据
						ItemRefreshDataCart(true);
						// 设置支付部分项
						setDataPay();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 请求猜你喜欢数据
	private void GuessYouLike() {
		// Clears the recommendations first. An exact "[]" cart string selects the empty-cart
		// branch; anything else selects the pay branch.
		like_goods_list.clear();
		if ("[]".equals(
				myApp.getPreferences().getString("cart_json", "[]"))) {

			// Empty cart: loads recommendations into the empty layout and hides the title and pay
			// areas.
			requestGoodsLog(true, userId);

			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		} else {
			// Non-empty cart: refreshes the token, then user assets and the pay panel, and the
			// recharge options. The pay IP is read for the later order.
			requestPayToken(true, userId);
			// 调用充值方式接口
			requestPayOptions(true);

			emptyLayout.setVisibility(View.GONE);
			cart_title_area.setVisibility(View.VISIBLE);
			cart_pay_area.setVisibility(View.VISIBLE);
			yg_pay_IP = Tools.getPayIp();
		}
	}

	/**
	 * Fetches the recommendation list, then re-enters with needReNew false to parse it into
	 * YgGoodsBean items for the empty layout and for myApp.
	 */
	private void requestGoodsLog(boolean needReNew, final String user_id) {
		if (!needReNew && myApp.getProtocol().fetchYouLikeGoods() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				if (rootJson != null) {
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						if (like_goods_list != null) {
							like_goods_list.clear();
						}
						org.json.JSONArray goods_array = rootJson
								.getJSONArray("goods_array");
						for (int i = 0; i < goods_array.length(); i++) {
							JSONObject obj = goods_array.getJSONObject(i);
							YgGoodsBean bean = new YgGoodsBean();

							String goods_stage = obj.optString("goods_stage");// 期数
							String goods_id = obj.optString("goods_id");// 商品id
							String goods_title = obj.optString("goods_title");// 标题
							String goods_image = obj.optString("goods_image");// 图片链接
							String goods_class_id = obj
									.optString("goods_class_id");// 商品Class返回字段
							int goods_limit = obj.optInt("goods_limit");// 限制次数
							int goods_price_area = obj
									.optInt("goods_price_area");// 商品面值
							String goods_is_speed = obj
									.optString("is_speed");// 是否是极速好货
							List<String> image_list = new ArrayList<String>();
							image_list.add(goods_image);
							// 商品已购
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
							// 商品剩余
							int goods_remain = goods_total - goods_have;
							bean.setGoods_remain(goods_remain);
							bean.setIs_speed(goods_is_speed);
							like_goods_list.add(bean);
						}
						// The empty layout receives the no-data image, two texts and the
						// recommended goods.
						emptyLayout
								.setData(
										R.drawable.nodata_cart_log,
										new String[] { "购物车还是空的，快去选购吧！","立即夺宝" },
										like_goods_list, null, null);
						// 保存猜你喜欢数据到myApp
						myApp.setLike_goods_list(like_goods_list);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {// 猜你喜欢接口监听器
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								requestGoodsLog(false, user_id);
							}
							return true;
						}
					});
		}
	}

	/**
	 * Builds the order body from the saved cart as a JSON array of {gid, buyPeriod, buyTimes}. An
	 * empty cart yields "".
	 */
	private String getCartGoodsList() {
		String s = "";
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if (beanList != null && beanList.size() > 0) {
			org.json.JSONArray items = new org.json.JSONArray();
			try {
				for (int i = 0; i < beanList.size(); i++) {
					CartGoodsBean bean = beanList.get(i);
					JSONObject item = new JSONObject();
					item.put("gid", bean.getGoods_id());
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
	 * Submits the order with the current total, envelope id, balance and card flags, IP and token.
	 * On success it empties the saved cart, redraws, reloads the empty layout, clears pay_refresh
	 * and opens PaySuccessAct. On failure only the progress dialog is hidden.
	 */
	public void refreshDataIP(String yg_pay_Ip, String cartList,
			int isUserMoney, final int isCard, String payToken) {
		try {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserInfoPay(context, true,
					yg_pay_Ip, total_money, cartList, pay_gift_id,
					isUserMoney, isCard, payToken, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								SharedPreferences.Editor editor = myApp
										.getPreferences().edit();
								// The cart is reset to "[]", so the GuessYouLike call that follows
								// takes the empty-cart branch.
								editor.putString(
										"cart_json", "[]");
								editor.commit();
								ItemRefreshDataCart(true);
								GuessYouLike();
								pay_refresh = false;
								Intent intent = new Intent(
										context,
										PaySuccessAct.class);
								intent.putExtra("cart_pay", 0);
								intent.putExtra("title", "支付成功");
								startActivity(intent);
							}
							return isSucc;
						}
					});
		} catch (Exception e) {
			// Only exceptions thrown while starting the request land here, such as a context that
			// is not a MyActivity.
			myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
		}
	}

	/**
	 * Full redraw: rebuilds the rows, the totals, the usable envelopes and the envelope checkbox
	 * state from the saved cart. With isfirst true it also starts the server check. It then sends
	 * 2455 to SecondTabAllGoodsAct's static handler, which must exist.
	 */
	public void ItemRefreshDataCart(boolean isfirst) {
		ArrayList<CartGoodsBean> goodsBean = getCartDate(isfirst);
		setListLayoutData(goodsBean);
		getCartGoodsBeanMoney(goodsBean);
		refreshGiftData(gift_list_all);
		// When isHasMulti returns false, the checkbox is hidden and the reason shown; when it
		// returns true, the checkbox is shown unchecked, dropping any earlier choice from the
		// display.
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		SecondTabAllGoodsAct.myHandler.sendEmptyMessage(2455);
	}

	/**
	 * Rebuilds the pay panel from balance, goodsCart, total_money and the member level, and
	 * reattaches the three checkbox listeners on every call. Red envelope and shopping card
	 * exclude each other, and a positive balance is checked by default. If pay_refresh is set, it
	 * clears the flag and submits the order at once.
	 */
	public void setDataPay() {

		// 设置红包
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		// If the box was checked, this uncheck runs the listener attached by an earlier call.
		cart_pay_gift_check.setChecked(false);
		cart_pay_gift_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking opens the envelope picker and unchecks the card; the card
						// listener's uncheck branch then resets isCard and the totals.
						if (isChecked) {
							showGiftDialog();
							// 使用红包时，购物卡变成不勾选
							cart_pay_card_check.setChecked(false);
							isCard = 0;
						} else {
							// Unchecking clears the envelope id and label, recomputes the
							// discounted total for members, and closes any open picker.
							cart_pay_gift_check.setChecked(false);
							if (myApp.getUseInfoVo().getLevel() > 0) {
								ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
								getCartGoodsBeanMoney(goodsBean);
							}
							pay_gift_id = "";
							gift_lay.setText("红包抵扣");
							cart_pay_gift_cnt.setText("(红包个数："
									+ gift_title_limit.size() + "个)");
							if (gift_dialog != null) {
								gift_dialog.dismiss();
							}
						}

					}

				});
		// 设置购物卡
		cart_pay_card_cnt.setText("(购物卡余额：" + (int) goodsCart + "夺宝币)");
		// Checking the card sets isCard to 1, drops any chosen envelope and shows a notice that is
		// hidden three seconds later.
		cart_pay_card_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isCard = 1;
							// 当购物卡勾选时,默认使用不了红包
							cart_pay_gift_check.setChecked(false);
							pay_gift_id = "";

							cart_pay_gift_enable.setVisibility(View.VISIBLE);

							cart_pay_gift_enable.setText("(购物卡结算不可使用红包)");

							// A new Handler on the current thread posts the hide after 3000 ms.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									cart_pay_gift_enable
											.setVisibility(View.GONE);
								}
							}, 3000);

							if (myApp.getUseInfoVo().getLevel() > 0) {
								ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
								getCartGoodsBeanMoney(goodsBean);
							}
						} else {
							isCard = 0;
							if (myApp.getUseInfoVo().getLevel() > 0) {
								ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
								getCartGoodsBeanMoney(goodsBean);
							}
						}
					}
				});
		// 设置用户余额
		DecimalFormat df = new DecimalFormat("#0.00");
		cart_pay_account_cnt.setText("(账户余额："
				+ df.format(balance) + "夺宝币)");
		// A positive balance checks the account box and sets isUserMoney to 1; a zero or negative
		// balance leaves it off.
		if (Double.valueOf(balance) <= 0) {
			cart_pay_account_check.setChecked(false);
			isUserMoney = 0;
		} else {
			cart_pay_account_check.setChecked(true);
			isUserMoney = 1;
		}
		cart_pay_account_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isUserMoney = 1;
							if (myApp.getUseInfoVo().getLevel() > 0) {
								ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
								getCartGoodsBeanMoney(goodsBean);
							}
						} else {
							isUserMoney = 0;
							if (myApp.getUseInfoVo().getLevel() > 0) {
								ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
								getCartGoodsBeanMoney(goodsBean);
							}
						}
					}
				});
		// 充值方式弹出
		cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isVisible true means the option list is collapsed, so this click expands it and
				// shows the up icon; the next click reverses both.
				if (isVisible) {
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
		// 当余额小于支付金额时，购物卡还是可以使用
		if (Double.valueOf(balance) > 0
				&& Double.valueOf(balance) < total_money) {
			// If the balance is positive but short of the total, a positive card is checked as
			// well; if the balance covers the total, the card is unchecked. Example: total 100,
			// balance 40, card 80 checks the card.
			if (Double.valueOf(goodsCart) > 0) {// 购物卡可以使用
				cart_pay_card_check.setChecked(true);
				isCard = 1;
			}
		} else if (Double.valueOf(balance) > 0
				&& Double.valueOf(balance) >= total_money) {
			if (cart_pay_card_check.isChecked()) {
				cart_pay_card_check.setChecked(false);
				isCard = 0;
			}
		}
		/**
		 * 当用户账户余额可以抵扣时，默认账户余额是勾选中的状态<br/>
		 * 当账户余额、购物卡全勾选上时，支付方式不显示
		 */

		double remain_money = 0, card_money = 0;
		// Only checked sources count here, and envelopes are left out. The recharge options show
		// when balance plus card is below total_money, so 40 + 50 against 100 shows them.
		if (Double.valueOf(balance) > 0 && cart_pay_account_check.isChecked()) {
			remain_money = Double.valueOf(balance);
		}

		if (goodsCart > 0 && cart_pay_card_check.isChecked()) {
			card_money = Double.valueOf(goodsCart);
		}

		if (remain_money + card_money < total_money) {
			cart_pay_recharge_way.setVisibility(View.VISIBLE);
		} else {
			cart_pay_recharge_way.setVisibility(View.GONE);
		}
		if (myApp.getUseInfoVo().getLevel() > 0) {
			cart_pay_desc.setVisibility(View.VISIBLE);
			// The displayed discount figure is the rate × 10, so "0.9" shows 9.0.
			cart_pay_desc.setText("因您为" + myApp.getUseInfoVo().getLevelName()
					+ "，可享受充值折扣"
					+ Double.valueOf(myApp.getUseInfoVo().getRechargeSales())
					* 10 + "折");
		} else {
			cart_pay_desc.setVisibility(View.GONE);
		}
		cart_title_btn.setText("支付");
		cart_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The empty check uses the counters cached by the last getCartGoodsBeanMoney
					// call.
					if (total_cnt == 0 && 0.0 == total_money) {
						myApp.showToastInfo("夺宝购物车中没有任何商品!");
					} else {
						String pay_goods_list = getCartGoodsList();
						payMoney(pay_goods_list);
					}
				} catch (Exception ex) {
					myApp.showToastInfo("与服务器检查限购数量失败 " + ex.getMessage());
				}
			}
		});

		// Set by the 2440 handler or by a confirmed recharge in requestTrade. The first setDataPay
		// afterwards submits the order with fresh token and assets.
		if (pay_refresh) {
			pay_refresh = false;
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, isCard,
					payToken);
		}
	}

	/**
	 * 判断购物车中的商品是否可以使用红包：含虚拟商品或多期参与时不可用
	 * 
	 * @return
	 */
	private boolean isHasMulti() {
		// Also writes the reason into cart_pay_gift_enable. An empty cart returns false.
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if (beanList != null && beanList.size() > 0) {
			for (int i = 0; i < beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				if (null != virtual_gid) {
					// Virtual ids are compared against the goods bid, not the goods id.
					String b_goods_id = bean.getGoodsBid() + "";
					// Wrapping the id list in commas lets the indexOf below match whole ids:
					// ",12,34," contains ",34," but not ",3,". The field itself is rewritten.
					if (!virtual_gid.startsWith(",")) {
						virtual_gid = "," + virtual_gid;
					}

					int lastIndex = virtual_gid.lastIndexOf(",");
					if (lastIndex < virtual_gid.length()) {
						virtual_gid += ",";
					}

					// 判断商品是否为虚拟商品
					int index = virtual_gid.indexOf("," + b_goods_id + ",");
					if (index >= 0) {// 虚拟商品不可使用红包
						cart_pay_gift_enable.setText("虚拟商品不可用");
						return false;
					}
				}
				// Any row with more than one stage disables envelopes.
				if (bean.getCart_stage_cnt() > 1) {// 多期参与不可使用红包
					cart_pay_gift_enable.setText("多期参与不可用");
					return false;
				}
			}
			cart_pay_gift_enable.setText("");
			return true;
		} else {
			return false;
		}
	}

	// 点击支付按钮
	public void payMoney(String pay_goods_list) {
		// A total of exactly zero refuses to pay.
		if (total_money == 0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {

			// Deductions are the chosen envelope amount plus the checked balance plus the checked
			// card.
			double money = 0.00;
			if (cart_pay_gift_check.isChecked()) {
				double gift_money_check = 0.00;
				if (pay_gift_id != null || pay_gift_id != "") {
					for (int i = 0; i < gift_list_all.size(); i++) {
						if (gift_list_all.get(i).getId().equals(pay_gift_id)) {
							gift_money_check = Double.valueOf(gift_list_all
									.get(i).getBalance());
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

			// The shortfall path needs a selected recharge option (−1 means none) and recharges
			// the rounded-up difference, so 100 − 40.5 = 59.5 becomes "60". The order itself is
			// not submitted on this path.
			if (total_money > money) {// 需要充值

				// 获取支付方式
				int rechargeWaySelect = rechargeWayAdapter.getIsSelect();
				if (rechargeWaySelect == -1) {
					myApp.showToastInfo("请选择支付类型");
				} else {
					// 获取选择的充值方式的实体类
					RechargeTypeBean rechargeBean = rechargeList
							.get(rechargeWaySelect);
					// 后台传递过来的充值方式
					recharge_trade_type = rechargeBean.getType();
					// 充值金额
					String rechargeMoney = String.valueOf((int) Math.ceil(total_money - money));

					// 调用充值的方法
					Recharge recharge = new Recharge(myApp, context,
							rechargeFrom, getActivity());
					recharge.recharge(rechargeMoney, recharge_trade_type,
							rechargeFrom,
							new OnRefreshPayOptionsListener() {
								@Override
								public void onRefreshPayOptionsListener(
										boolean isRefresh) {
									// When the recharge helper asks, the options are re-read from
									// the cache, or fetched if it is empty.
									if (isRefresh) {
										requestPayOptions(false);
									}
								}
							});
					// These trade types also post 2417, or 2418 with arg1 0 or 1, to
					// SecondTabAllGoodsAct's handler.
					if (recharge_trade_type.equals("JD_APP")) {
						SecondTabAllGoodsAct.myHandler.sendEmptyMessage(2417);
					} else if (recharge_trade_type.equals("WFT_WX_APP")) {
						Message message = new Message();
						message.what = 2418;
						message.arg1 = 0;
						SecondTabAllGoodsAct.myHandler.sendMessage(message);
					} else if (recharge_trade_type.equals("HY_WX_APK")) {
						Message message = new Message();
						message.what = 2418;
						message.arg1 = 1;
						SecondTabAllGoodsAct.myHandler.sendMessage(message);
					}
				}
			} else {// 不需要充值
				// Deductions cover the total, so the order is submitted directly.
				refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);
			}
		}
	}

	/**
	 * Rebuilds the usable envelope lists. Type "4" is skipped, and an envelope qualifies when
	 * total_money is at least its integer limit, such as limit "50" with a total of 60. A limit
	 * that is not an integer string throws. With none usable, the checkbox becomes unclickable.
	 */
	public void refreshGiftData(List<Gift> gift_list) {
		gift_title_limit.clear();
		gift_id_limit.clear();
		for (int j = 0; j < gift_list.size(); j++) {
			Gift gift = gift_list.get(j);
			if (gift.getType().equals("4")) {// type 为 4 的红包不列入可用
				continue;
			} else {
				String gift_limit_00 = gift.getLimitMoney();// 限制数额
				if (total_money >= Integer.valueOf(gift_limit_00)) {
					gift_title_limit.add(gift_list.get(j).getTitle());
					gift_id_limit.add(gift_list.get(j).getId());
				}
			}

		}
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_cnt.setText("(无可用)");
			cart_pay_gift_check.setClickable(false);
		} else {
			cart_pay_gift_cnt.setText("(红包个数：" + gift_title_limit.size() + "个)");
			cart_pay_gift_check.setClickable(true);
		}
	}

	public void showGiftDialog() {
		// With no usable envelope, the check is reverted and a toast is shown instead of the
		// picker.
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
			return;
		} else {
			gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(
					context, new DialogGetter.GiftOnItemClickListener() {
						@Override
						public void setOnItem(int position) {
							// Position −1 changes nothing; the dismiss listener then unchecks the
							// box if no id was chosen.
							if (position == -1) {
							} else {
								// A selection takes the id from the parallel list, relabels the
								// row and recomputes the member discount. It also shows a
								// card-blocked notice and restores the card label six seconds
								// later.
								cart_pay_gift_check.setChecked(true);
								String gift_title_check = gift_title_limit
										.get(position);
								pay_gift_id = gift_id_limit.get(position);
								gift_lay.setText("您已选择" + gift_title_check
										+ "支付");
								cart_pay_gift_cnt.setText("1个");
								if (myApp.getUseInfoVo().getLevel() > 0) {
									ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
									getCartGoodsBeanMoney(goodsBean);
								}
								gift_dialog.dismiss();

								cart_pay_card_cnt.setVisibility(View.VISIBLE);
								cart_pay_card_cnt.setText("(红包结算不可使用购物卡)");
								if (!(null == pay_gift_id)
										&& !"".equals(pay_gift_id)) {
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// 恢复购物卡余额显示
											cart_pay_card_cnt
													.setText("(购物卡余额："
															+ "\u00a5"
															+ (int) goodsCart
															+ "夺宝币)");
										}
									}, 6000);

								}

							}
						}
					}, "可用红包", gift_title_limit, gift_id_limit);
			gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing without a chosen id unchecks the box, which runs the uncheck
					// branch of the checkbox listener.
					if (pay_gift_id == null || pay_gift_id.trim().equals("")
							|| pay_gift_id.length() < 1) {
						cart_pay_gift_check.setChecked(false);
					}
				}
			});
			gift_dialog.show();
		}
	}

	// 充值完成的回调
	@Override
	public void responseData(int rechargeCode, String rechargeMsg) {
		// Forwards the SDK result as a broadcast to OnRechargeReceiver, carrying the trade type
		// chosen in payMoney and rechargeFrom.
		Intent intent = new Intent(getActivity(), OnRechargeReceiver.class);
		intent.putExtra("rechargeType", recharge_trade_type);
		intent.putExtra("rechargeCode", rechargeCode);
		intent.putExtra("rechargeFrom", rechargeFrom);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Same as ItemRefreshDataCart but without rebuilding rows, so row listeners can call it while
	 * their views stay in place.
	 */
	public void refreshDataCart(boolean isfirst) {
		ArrayList<CartGoodsBean> goodsBean = getCartDate(isfirst);
		getCartGoodsBeanMoney(goodsBean);
		refreshGiftData(gift_list_all);
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		SecondTabAllGoodsAct.myHandler.sendEmptyMessage(2455);
	}

	@SuppressLint("InflateParams")
	private void setListLayoutData(ArrayList<CartGoodsBean> goodsCartList) {
		// Clears the previous rows; if removeAllViews throws, the in-layout variant is used
		// instead.
		if (cart_list_layout != null && cart_list_layout.getChildCount() > 0) {
			try {
				cart_list_layout.removeAllViews();
			} catch (Exception e) {
				cart_list_layout.removeAllViewsInLayout();
			}
		}
		// Every row's listeners share this list, so editing one bean and serializing the list
		// saves all rows together.
		final ArrayList<CartGoodsBean> goods_cart_list = goodsCartList;
		for (int i = 0; i < goodsCartList.size(); i++) {
			final ViewHolder2 holder = new ViewHolder2();
			final int position = i;
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.act_cart_listitem, null);
			holder.cart_image = (ImageView) itemView
					.findViewById(R.id.cart_image);
			holder.cart_image_flag = (ImageView) itemView
					.findViewById(R.id.cart_image_flag);

			holder.cart_title = (TextView) itemView
					.findViewById(R.id.cart_title);
			holder.cart_total = (TextView) itemView
					.findViewById(R.id.cart_total);
			holder.cart_desc1 = (TextView) itemView
					.findViewById(R.id.cart_desc1);
			holder.cart_desc2 = (TextView) itemView
					.findViewById(R.id.cart_desc2);
			holder.cart_desc3 = (TextView) itemView
					.findViewById(R.id.cart_desc3);
			holder.cart_cnt_area = (LinearLayout) itemView
					.findViewById(R.id.cart_cnt_area);
			holder.cart_cnt_sub = (ImageView) itemView
					.findViewById(R.id.cart_cnt_sub);
			holder.cart_cnt_value = (EditText) itemView
					.findViewById(R.id.cart_cnt_value);
			holder.cart_cnt_add = (ImageView) itemView
					.findViewById(R.id.cart_cnt_add);
			holder.cart_stage_area = (LinearLayout) itemView
					.findViewById(R.id.cart_stage_area);
			holder.cart_stage_sub = (ImageView) itemView
					.findViewById(R.id.cart_stage_sub);
			holder.cart_stage_value = (EditText) itemView
					.findViewById(R.id.cart_stage_value);
			holder.cart_stage_add = (ImageView) itemView
					.findViewById(R.id.cart_stage_add);
			holder.notax_cnt_area = (LinearLayout) itemView
					.findViewById(R.id.notax_cnt_area);
			holder.cart_delete = (TextView) itemView
					.findViewById(R.id.cart_delete);
			holder.cart_end_remain = (TextView) itemView
					.findViewById(R.id.cart_end_remain);

			// Optional parts start hidden, and the lines below reveal the ones used.
			holder.cart_image_flag.setVisibility(View.GONE);
			holder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			holder.cart_total.setVisibility(View.GONE);
			holder.cart_desc1.setVisibility(View.GONE);
			holder.cart_desc2.setVisibility(View.GONE);
			holder.cart_desc3.setVisibility(View.GONE);
			holder.cart_cnt_area.setVisibility(View.GONE);
			holder.cart_stage_area.setVisibility(View.GONE);
			holder.notax_cnt_area.setVisibility(View.GONE);
			// 具体代码
			final CartGoodsBean bean = goodsCartList.get(position);

			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});
			holder.cart_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			bitmapUtils.display(holder.cart_image, bean.getGoods_image());
			// Flag priority is speed goods, then limited goods, then price area 10, then 100;
			// other rows get no flag.
			if (null != bean.getIs_speed()
					&& bean.getIs_speed().equals("true")) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_jisu_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_limit() > 0) {
				holder.cart_image_flag
						.setImageResource(R.drawable.buy_limit_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 10) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 100) {
				holder.cart_image_flag
						.setImageResource(R.drawable.buy_100_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			}
			holder.cart_title.setText(bean.getGoods_title());
			holder.cart_desc1.setVisibility(View.VISIBLE);

			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需" + bean.getGoods_total() + "人次,");
			holder.cart_desc1.setText(Html.fromHtml("剩余<font color=#dd2726>"
					+ bean.getGoods_remain() + "</font>人次"));

			// 可参与总人次
			holder.cart_cnt_area.setVisibility(View.VISIBLE);
			// 可连续期数
			holder.cart_stage_area.setVisibility(View.VISIBLE);

			// Limited goods get gray, non-clickable count controls and a disabled field, so their
			// buy count stays as saved.
			if (bean.getGoods_limit() > 0) {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_cnt_value
						.setTextColor(getResources().getColor(R.color.app_text_gray1));
				holder.cart_cnt_add.setClickable(false);
				holder.cart_cnt_sub.setClickable(false);
				holder.cart_cnt_value.setEnabled(false);
				holder.cart_end_remain.setClickable(false);
			} else {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_cnt_value.setTextColor(getResources().getColor(
						R.color.app_text_black));
				holder.cart_cnt_value.setEnabled(true);

				holder.cart_end_remain
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The remaining-count button sets the buy count to every remaining
								// unit.
								holder.cart_cnt_value.setText(""
										+ bean.getGoods_remain());
								bean.setCart_buy_cnt(bean.getGoods_remain());
								SharedPreferences.Editor editor = myApp
										.getPreferences().edit();
								editor.putString(
										"cart_json",
										JSON.toJSONString(goods_cart_list));
								editor.commit();
								refreshDataCart(false);
								setDataPay();
							}
						});
				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_cnt_value
									.getText().toString());
						} catch (Exception ex) {
						}
						// Minus floors at 1; unparsable text counts as 0 and becomes 1.
						if (i <= 1) {
							i = 1;
						} else {
							i--;
						}
						holder.cart_cnt_value.setText(Integer.valueOf(i)
								.toString());
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor editor = myApp
								.getPreferences().edit();
						editor.putString(
								"cart_json",
								JSON.toJSONString(goods_cart_list));
						editor.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});
				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_cnt_value
									.getText().toString());
						} catch (Exception ex) {
						}
						i++;
						// Plus clamps to the purchase limit first and then to the remaining count.
						// With 5 remaining, pressing plus at 5 gives 6, which becomes 5 with a
						// toast.
						if (i > bean.getGoods_limit() && bean.getGoods_limit() > 0) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							i = bean.getGoods_limit();
						}
						if (i > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							i = bean.getGoods_remain();// 可参与
						}
						holder.cart_cnt_value.setText("" + i);
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor editor = myApp
								.getPreferences().edit();
						editor.putString(
								"cart_json",
								JSON.toJSONString(goods_cart_list));
						editor.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});
				if (bean.getGoods_limit() == 0) {
					holder.cart_cnt_value.setEnabled(true);
				} else {
					holder.cart_cnt_value.setEnabled(false);
				}
				holder.cart_cnt_value
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v,
									boolean hasFocus) {
								EditText ed = (EditText) v;
								// Gaining focus registers the field for the keyboard listener and
								// moves the cursor to the end.
								if (hasFocus) {
									focusEdit = ed;
									ed.setText(ed.getText().toString().trim());
									ed.setSelection(ed.getText().toString()
											.trim().length());
									ed.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.project_red_line_radius_bg));
									ed.setTextColor(getResources().getColor(
											R.color.black));
								} else {
									ed.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.cart_number_background));
									ed.setTextColor(getResources().getColor(
											R.color.black));
									// Losing focus commits the typed count: empty or "0" becomes
									// 1, a value above the remaining count becomes the remaining
									// count with a toast, and unparsable text also becomes the
									// remaining count. The list is then saved and fully redrawn.
									if (ed.getText().toString().equals("")
											|| ed.getText().toString()
													.equals("0")) {
										bean.setCart_buy_cnt(Integer
												.parseInt("1"));
									} else {
										try {
										if (Integer.parseInt(ed.getText()
												.toString()) > bean
												.getGoods_remain()) {
											bean.setCart_buy_cnt(bean
													.getGoods_remain());
											Toast.makeText(
													context,
													"剩余可购买"
															+ bean.getGoods_remain()
															+ "人次",
													Toast.LENGTH_SHORT)
													.show();
										} else {
											bean.setCart_buy_cnt(Integer
													.parseInt(ed.getText()
															.toString()));
										}
										} catch (NumberFormatException e) {
											bean.setCart_buy_cnt(bean
													.getGoods_remain());
										}
									}
									holder.cart_cnt_value.setText(Integer
											.toString(bean.getCart_buy_cnt()));
									SharedPreferences.Editor editor = myApp
											.getPreferences().edit();
									editor.putString(
											"cart_json",
											JSON.toJSONString(goods_cart_list));
									editor.commit();
									ItemRefreshDataCart(false);
									setDataPay();
								}
							}
						});
			}
			// 购物车记录中已经有的商品，有可能该商品已经没有了，所以各项数量按照服务器为准

			if (bean.getCart_buy_cnt() > bean.getGoods_remain()) {
				// A saved count above stock is clamped while drawing, then saved, and the totals
				// and pay panel are redone; this happens inside the loop, once per such row.
				bean.setCart_buy_cnt(bean.getGoods_remain());// 可参与
				// 缓存到当前的缓存配置文件中
				SharedPreferences.Editor editor = myApp.getPreferences()
						.edit();
				editor.putString("cart_json",
						JSON.toJSONString(goods_cart_list));
				editor.commit();
				// 刷新购物车数据
				refreshDataCart(false);
				// 刷新支付界面
				setDataPay();
			}
			holder.cart_cnt_value.setText(Integer.toString(bean
					.getCart_buy_cnt()));

			// Pre-sale flag 1 enables the stage buttons; otherwise they are gray and
			// non-clickable.
			if (bean.getGoods_can_preSell()==1) {
				holder.cart_stage_add.setImageResource(R.drawable.cart_add);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_stage_value
						.setTextColor(getResources().getColor(R.color.app_text_black));
				holder.cart_stage_add.setClickable(true);
				holder.cart_stage_sub.setClickable(true);
			}else{
				holder.cart_stage_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_stage_value
						.setTextColor(getResources().getColor(R.color.app_text_gray1));
				holder.cart_stage_add.setClickable(false);
				holder.cart_stage_sub.setClickable(false);
			}
			
			holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = 0;
					try {
						i = Integer.valueOf(holder.cart_stage_value.getText()
								.toString());
					} catch (Exception ex) {
					}
					// Stage minus floors at 1; unparsable text also ends at 1.
					i--;
					if (i <= 0) {
						i = 1;
					}
					holder.cart_stage_value.setText(Integer.valueOf(i)
							.toString());
					bean.setCart_stage_cnt(i);
					// 缓存到当前的缓存配置文件中
					SharedPreferences.Editor editor = myApp
							.getPreferences().edit();
					editor.putString("cart_json",
							JSON.toJSONString(goods_cart_list));
					editor.commit();
					// 刷新购物车数据
					refreshDataCart(false);
					// 刷新支付界面
					setDataPay();
				}
			});
			holder.cart_stage_value.setText("" + bean.getCart_stage_cnt()); // 合法性验证在点击事件完成
			holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stage plus works only for pre-sale goods, capped at min(period_max, 10); at
					// the cap it toasts and returns. Unparsable text or an unparsable period gives
					// 1. Example: period_max "15" caps at 10, so 10 stays 10.
					if (bean.getGoods_can_preSell()==1) {
						int i;
						try {
							i = Integer.valueOf(holder.cart_stage_value
									.getText().toString());
							Integer period_max = Integer.valueOf(bean
									.getPeriod_max());
							if (period_max > 10) {
								period_max = 10;
							}
							if (i >= period_max) {
								myApp.showToastInfo("此商品连续期数不能超过" + i + "期");
								return;
							}
							i++;
						} catch (Exception ex) {
							i = 1;
						}
						holder.cart_stage_value.setText(Integer.valueOf(i)
								.toString());
						bean.setCart_stage_cnt(i);
						// 缓存到当前的缓存配置文件中
						SharedPreferences.Editor editor = myApp
								.getPreferences().edit();
						editor.putString("cart_json",
								JSON.toJSONString(goods_cart_list));
						editor.commit();
						// 刷新购物车数据
						refreshDataCart(false);
						// 刷新支付界面
						setDataPay();
					} else {// 不能多期购买
						myApp.showToastInfo("此商品不可多期购买");
						holder.cart_stage_value.setText("1");// 一期
					}
				}
			});

			holder.cart_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialogDelete = myApp.getDialogGetter()
							.getHintDialog(context, new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									try {
										// Removes by the index captured when the rows were drawn,
										// then saves and redraws with isfirst true. That rebuilds
										// the rows, so the captured indexes line up again.
										goods_cart_list.remove(position);
										SharedPreferences.Editor editor = myApp
												.getPreferences().edit();
										editor.putString(
												"cart_json",
												JSON.toJSONString(goods_cart_list));
										editor.commit();
										ItemRefreshDataCart(true);
										GuessYouLike();
									} catch (Exception ex) {
										myApp.showToastInfo("删除购物车记录失败 "
												+ ex.getMessage());
									}
								}
							}, "是否删除当前记录?", true);
					if (dialogDelete.isShowing()) {
						dialogDelete.dismiss();
					} else {
						dialogDelete.show();
					}
				}
			});
			cart_list_layout.addView(itemView);
		}
	}

	/**
	 * View references for one cart row, filled in setListLayoutData and captured by that row's
	 * listeners.
	 */
	private class ViewHolder2 {
		public ImageView cart_image;
		public ImageView cart_image_flag;// 商品前面的标签
		public TextView cart_title;
		public TextView cart_total;// 参与总次数
		public TextView cart_desc1;
		public TextView cart_desc2;
		public TextView cart_desc3;
		public LinearLayout cart_cnt_area;
		public ImageView cart_cnt_sub;
		public EditText cart_cnt_value;
		public ImageView cart_cnt_add;
		public LinearLayout cart_stage_area;
		public ImageView cart_stage_sub;
		public EditText cart_stage_value;
		public ImageView cart_stage_add;
		public LinearLayout notax_cnt_area;
		public TextView cart_delete;
		public TextView cart_end_remain; // 使用剩余次数按钮
	}

	/**
	 * One red envelope from the user detail reply. Amount and limit stay strings and are parsed
	 * where used: balance as a double, limit as an int.
	 */
	private class Gift {
		private String balance;// 余额
		private String title;// 礼品显示名称
		private String id;// 礼品ID
		private String limitMoney;// 礼品使用的限制金额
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
					+ limitMoney + ", balance=" + balance + ", type=" + type
					+ "]";
		}

	}

	/**
	 * Last visible window height seen by the layout listener; it starts at 0, so the first pass
	 * always runs.
	 */
	private int usableHeightPrevious;

	// 监听软件盘弹出
	private void listeningSoftKeyboard() {
		// Treats a visible height more than a quarter below the root height as an open keyboard:
		// root 1920 and visible 1100 differ by 820, which is above 480. While it is open, the
		// cursor is kept at the end of the focused count field. When it closes, focus moves to the
		// list area, so a count field loses focus and commits its value.
		cart_list_area.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// visible_Frame will be populated with the coordinates
						// of the window area that is still visible.
						Rect visible_Frame = new Rect();
						cart_list_area.getWindowVisibleDisplayFrame(visible_Frame); // 矩形，visible
																					// area
						int usableHeightNow = visible_Frame.bottom
								- visible_Frame.top;
						if (usableHeightNow != usableHeightPrevious) {
							int usableHeightSansKeyboard = cart_list_area
									.getRootView().getHeight();


							int heightDifference = usableHeightSansKeyboard
									- usableHeightNow;
							if (heightDifference > (usableHeightSansKeyboard / 4)) {
								// keyboard probably just became visible
								if (focusEdit != null) {
									focusEdit.setSelection(focusEdit.getText()
											.toString().trim().length());
								}
							} else {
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
	 * Asks the server whether recharge tradeNumber succeeded. Type 1 clears the stored trade and
	 * sets pay_refresh, so the token and asset reload ends in an order. Otherwise it retries with
	 * the stored trade while Code.checkTradeNumberCount is below 2; counting from 0, that allows
	 * two follow-up checks before the counter resets and res_msg is toasted.
	 */
	public void requestTrade(final String tradeNumber, final String money) {
		((MyActivity) context).showProgressDialog();
		myApp.getProtocol().requestCheckRechargeIsSuccess(
				context, true, tradeNumber, money, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						if (isSucc) {
							JSONObject json = myApp.getProtocol()
									.fetchCheckRechargeIsSuccess();
                            if(null!=json){
                                int res_code=json.optInt("res_code");
                                if(1==res_code){
                                    int type = json.optInt("type");//充值是否成功0失败1成功
                                    if (type == 1) {
                                        Code.checkTradeNumberCount = 0;
                                        pay_refresh = true;
                                        Code.tradeNumber = null;
                                        Code.tradeMoney = null;
                                        // 获取处理后的信息，再刷新支付信息
                                        requestPayToken(true, userId);
                                    } else {
                                        if (Code.checkTradeNumberCount < checkTradeNumberCount) {
                                            Code.checkTradeNumberCount++;
                                            requestTrade(Code.tradeNumber, Code.tradeMoney);
                                        } else {
                                            Code.checkTradeNumberCount = 0;
                                            myApp.showToastInfo(json.optString("res_msg"));
                                        }
                                    }
                                }else{
                                    // A res_code other than 1 returns false to the cache layer
                                    // without retrying.
                                    return false;
                                }
                            }else{//请求不通
                                // A successful request with no cached reply is retried under the
                                // same counter as a failed check, but no toast is shown when
                                // retries run out.
                                if (Code.checkTradeNumberCount < checkTradeNumberCount) {
                                    Code.checkTradeNumberCount++;
                                    requestTrade(Code.tradeNumber, Code.tradeMoney);
                                } else {
                                    Code.checkTradeNumberCount = 0;
                                }
                            }

						}
						return true;
					}
				});
	}

	/**
	 * 请求充值方式选项
	 */
	public void requestPayOptions(boolean isUpdate) {
		// With true, it fetches and re-enters with false on success. With false, it reads the
		// cache, fetches again when the cache is empty, and otherwise fills the adapter list.
		if (isUpdate) {
			myApp.getProtocol().requestPayOptions(getActivity(), true, rechargeFrom, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						requestPayOptions(false);
						return true;
					} else {
						return false;
					}
				}
			});
		} else {
			// This local variable shadows the field; only setDataList writes the field.
			List<RechargeTypeBean> rechargeList = myApp.getProtocol().fetchPayOptions(getActivity(), rechargeFrom);
			if (null == rechargeList) {
				requestPayOptions(true);
			} else {
				setDataList(rechargeList);
			}
		}
	}

	public void setDataList(List<RechargeTypeBean> list) {
		// Refilled in place rather than reassigned, because initView handed this object to the
		// adapter and payMoney indexes it by the adapter's selection.
		rechargeList.clear();
		// 选择的充值方式交易类型
		for (RechargeTypeBean rechargeBean : list) {
			rechargeList.add(rechargeBean);
		}
		rechargeWayAdapter.notifyDataSetChanged();

		// 因为scroll嵌套listview只显示一行的问题
		Tools.setListViewHeight(rechargeWaylv);
	}
}
