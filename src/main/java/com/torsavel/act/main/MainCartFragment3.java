/*
 * Shows the shopping cart kept as JSON under "cart_json" in shared preferences, syncs it with the
 * server, lets the user change each entry's buy count and period count, and pays for it from
 * balance, shopping card, a gift, or a recharge. Building the view calls getCartDate(true), whose
 * server check merges fresh stock data into the cache and redraws the rows. onResume runs
 * GuessYouLike: an empty cart loads recommendations, otherwise requestPayToken leads to
 * requestUserProperty, which loads balances and gifts, redraws, and runs setDataPay to bind the
 * payment controls. After a confirmed recharge, pay_refresh makes that same chain submit the
 * payment automatically.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.cart.PaySuccessAct;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.user.Recharge;
import com.torsavel.bean.CartGoodsBean;
import com.torsavel.bean.Code;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.view.EmptyList_Layout_New;
import com.torsavel.view.FloatWindowView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so the payment SDK can deliver its result to responseData once this
 * fragment is registered in onCreateView.
 */
public class MainCartFragment3 extends MyFragment implements ResponseListener{

	private Context context;
	private View mainView;
	LinearLayout cart_list_layout;
	private TextView cart_pay_desc;
	private TextView cart_title_shijizhifu;
	/**
	 * Single shared instance: the constructor stores itself here and newInstance returns it rather
	 * than creating another.
	 */
	static MainCartFragment3 fragment;
	BitmapUtils bitmapUtils;
	/**
	 * Sum over entries of buy count × period count × price area. It is also the amount that gift
	 * limits and the covered balance are compared against.
	 */
	private double total_money = 0;// 总计
	/**
	 * Number of distinct cart entries, not the number of units bought.
	 */
	private int total_cnt = 0;// 件数
	private CheckBox cart_pay_gift_check, cart_pay_account_check,
			cart_pay_card_check, cart_pay_weixin, cart_pay_jingdong,
			cart_pay_alipay;
	private TextView cart_title_tip, cart_pay_gift_cnt, cart_pay_account_cnt, cart_pay_card_cnt;
	private ImageView cart_pay_recharge_lay_icon;
	private LinearLayout cart_pay_recharge, cart_pay_recharge_way;
	/**
	 * Static so newInstance and responseData can post to it. It is rebuilt by each constructor
	 * call, so it belongs to the most recently constructed fragment.
	 */
	public static Handler recharge_handler;
	
	private TextView cart_title_btn;
	private Dialog paySuccessDialog = null;
	private TextView cart_title_count;
	private LinearLayout cart_title_area, cart_pay_area, cart_list_area;
	
	
	private List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();	
	private List<Gift> gift_list_all = new ArrayList<Gift>();
	private String userId = null;
	/**
	 * Account balance and shopping-card balance, both filled from the pay-detail response in
	 * requestUserProperty.
	 */
	private double balance = 0;
	private double goodsCart = 0;
	boolean isVisible = true;
	/**
	 * When true, the next setDataPay call submits the payment right away and clears the flag. It
	 * is set after a recharge is taken as credited.
	 */
	boolean pay_refresh = false;
	private String payToken = "";
	/**
	 * Set only when the third recharge channel is used. responseData forwards a successful SDK
	 * result to the handler only while this is true.
	 */
	private boolean isRechargeSuccess = false;
	private String recharge_trade_type = "";
	private Dialog gift_dialog = null;
	private TextView gift_lay;
	/**
	 * 0/1 flags sent with the payment request: isUserMoney for the account balance, isCard for the
	 * shopping card.
	 */
	private int isUserMoney = 0;
	private int isCard = 0;
	private RelativeLayout cart_pay_gift;
	private TextView cart_pay_gift_enable;
	//单选按钮赋值
	List<String> gift_title_limit = new ArrayList<String>();
	List<String> gift_id_limit = new ArrayList<String>();
	/**
	 * Id of the selected gift, or "" when no gift is chosen.
	 */
	String pay_gift_id = "";
	/**
	 * Comma-separated bids of virtual goods from the pay-detail response. isHasMulti normalises it
	 * in place so it starts and ends with commas.
	 */
	private String virtual_gid = null;
	
	/**
	 * Captured in GuessYouLike when the cart is non-empty and passed to the payment request.
	 */
	private String yg_pay_IP = null;
	
	/**
	 * EditText that last gained focus in a row. The keyboard listener moves its cursor to the end.
	 */
	public EditText focusEdit = null;//当前编辑框的焦点
	
	EmptyList_Layout_New emptyLayout; //没有数据时候的页面
	
	/**
	 * Retry limit for requestTrade. While the shared counter in Code is below this value, another
	 * check is sent. Starting from 0, that means the first request plus at most two retries.
	 */
	int checkTradeNumberCount = 2;

	/**
	 * Besides registering itself as the shared instance, this builds recharge_handler on the
	 * constructing thread, so the handler exists before newInstance posts to it.
	 */
	public MainCartFragment3() {
		fragment = this;
		onEventMainThread();
	}

	/**
	 * Reuses the shared instance. A non-null bundle is forwarded as message 2423, which the
	 * handler turns into an onResume call that reloads the cart. That reload runs later on the
	 * handler's thread, not inside this call.
	 */
	public static MainCartFragment3 newInstance(Bundle bundle) {
		if (fragment == null) {
			fragment = new MainCartFragment3();
		}
		if (bundle != null) {
			Message msg2_cart = recharge_handler.obtainMessage();
			msg2_cart.what = 2423;
			msg2_cart.setData(bundle);
			recharge_handler.sendMessage(msg2_cart);
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Image loader for row pictures, with disk caching off and the same placeholder used while
		// loading and when loading fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		MainAct2 activity = (MainAct2) getActivity();
		// 购物车页面隐藏悬浮窗
		FloatWindowView floatWindowView = MainAct2.floatWindowView;
		if (floatWindowView != null) {
			floatWindowView.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the cached cart, defaulting to "[]" so a missing key gives an empty list. With update
	 * true and a non-empty list, it joins the goods ids, e.g. "12" and "34" become "12,34", and
	 * starts the server check. The local list is still returned at once, and the server result
	 * later rewrites the cache and redraws.
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean update) {
		String cart_json = SharedPreferencesUtil.getString(GlobalConfig.APP, "cart_json", "[]", getActivity());
		ArrayList<CartGoodsBean> cartGoodsBeanList = (ArrayList<CartGoodsBean>) JSONArray.parseArray(cart_json,CartGoodsBean.class);
		if (update && cartGoodsBeanList.size() > 0) {
			String id_list = "";
			for (int i = 0; i < cartGoodsBeanList.size(); i++) {
				String id = cartGoodsBeanList.get(i).getGoods_id();
				id_list = id_list + id + ",";
			}

			// Drops the trailing comma left by the loop.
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
	 * Two-phase request: with update true or no cached response, it sends the request under a
	 * progress dialog. On success it calls itself with update false to parse the cached response.
	 * requestUserProperty and requestGoodsLog follow the same pattern.
	 */
	private void requestCheckCart(boolean update, final String user_id, final String goods_is_list) {
		if (update
				|| myApp.getProtocol().fetchCheckCart() == null) {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestChectCart(context, true, user_id, goods_is_list,
					new MyHttpCache.ResultListener() {
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								requestCheckCart(false, user_id, goods_is_list);
								return true;
							}
							return false;
						};
					});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchCheckCart();
				if (rootJson != null) {
					// Only res_code 1 is processed. Any other status leaves the local cart
					// unchanged.
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						ArrayList<CartGoodsBean> goods_list = new ArrayList<CartGoodsBean>();
						try {
							org.json.JSONArray goods_array = rootJson.getJSONArray("result");
							for (int i = 0; i < goods_array.length(); i++) {
								JSONObject jsonObj = goods_array.getJSONObject(i);
								CartGoodsBean bean = new CartGoodsBean();
								String goods_title = jsonObj.optString("goodsTitle");// 商品标题
								double goods_money = jsonObj.optDouble("goodsAllValue");// 金额
								int goods_bid = jsonObj.optInt("goodsBid");// 公式id
								int goods_can_preSell = jsonObj.optInt("goodsCanPreSell");// 多期参与;0:不可用1:可用
								String goods_stage = jsonObj.optString("goodsCurrentPeriod");// 期数
								String goods_id = jsonObj.optString("goodsID");// 商品ID
								String goods_image = jsonObj.optString("goodsImagesName");
								int goods_limit = jsonObj.optInt("goodsLimit");// 0为非限购商品，参与次数
								String period_max = jsonObj.optString("goodsMaxPeriod");// 允许连续参加期数
								int goods_price_area = jsonObj.optInt("goodsPriceArea");
								int goods_remain = jsonObj.optInt("goodsRemain");// 剩余次数
								int goods_total = jsonObj.optInt("goodsTotal");// 总次数
								int goods_isStop = jsonObj.optInt("goods_isStop");// 商品ISstop
								int goods_canbuy = jsonObj.optInt("goods_canbuy");// 商品canbuy
								String is_speed = jsonObj.optString("is_speed");// 是否极速场商品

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
								// Sold count is derived from the totals, e.g. total 100 with 30
								// remaining gives 70.
								int goods_have = goods_total - goods_remain;
								bean.setGoods_have(goods_have);
								bean.setGoods_can_preSell(goods_can_preSell);
								goods_list.add(bean);
							}
							
							// Merges by goods id. Only bid, remaining count, pre-sell flag and max
							// periods come from the server, and the user's buy and period counts
							// stay as stored locally.
							ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);// 获取缓存数据
							// 更新缓存信息
							for (int i = 0; i < goods_list.size(); i++) {
								CartGoodsBean goods = goods_list.get(i);// 获取新数据对象
								for (int j = 0; j < cart_list_local.size(); j++) {
									CartGoodsBean localGoods = cart_list_local.get(j);// 获取本地数据对象
									if (goods.getGoods_id().equals(localGoods.getGoods_id())) {
										localGoods.setGoodsBid(goods.getGoodsBid());
										if (goods.getGoods_remain() != localGoods.getGoods_remain()) {
											localGoods.setGoods_remain(goods.getGoods_remain());
										}
										if (goods.getGoods_can_preSell() != localGoods.getGoods_can_preSell()) {
											localGoods.setGoods_can_preSell(goods.getGoods_can_preSell());
										}
										// An entry whose server flags goods_isStop or goods_canbuy
										// equal 0 is removed from the local cart.
										if (goods.getGoods_isStop() == 0 || goods.getGoods_canbuy() == 0) {
											cart_list_local.remove(j);
										}
										String max_period = goods.getPeriod_max();
										// Caps the allowed consecutive periods at 10, e.g. a
										// server value of 25 is stored as "10" and 6 stays "6". A
										// non-numeric value throws here and ends in the outer
										// catch, so nothing is saved for that response.
										if (Integer.valueOf(max_period) > 10) {
											localGoods.setPeriod_max(String.valueOf(10));
										} else {
											localGoods.setPeriod_max(max_period);
										}
										
									}
								}
							}
							
							// Saves the merged cart, then redraws with update false so the redraw
							// does not start another server check.
							SharedPreferences.Editor edit = myApp.getPreferences().edit();
							edit.putString("cart_json", JSON.toJSONString(cart_list_local));
							edit.commit();
							ItemRefreshDataCart(false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clamps price area, period count and buy count to at least 1, writing the last two back into
	 * the beans, then sums buy × periods × area. For example, 3 buys over 2 periods in area 10 add
	 * 60. A null or empty list shows the empty page and hides the title and pay areas instead.
	 */
	private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list) {
		if (goods_cart_list != null && goods_cart_list.size() > 0) {
			double money = 0;
			for (CartGoodsBean cartGoodsBean : goods_cart_list) {
				int priceArea = cartGoodsBean.getGoods_price_area();
				if (priceArea <= 0) {
					priceArea = 1;
				}
				if (cartGoodsBean.getCart_stage_cnt() <= 0) {
					cartGoodsBean.setCart_stage_cnt(1);
				}
				if (cartGoodsBean.getCart_buy_cnt() <= 0) {
					cartGoodsBean.setCart_buy_cnt(1);
				}
				money += cartGoodsBean.getCart_buy_cnt()
						* cartGoodsBean.getCart_stage_cnt() * priceArea;
			}
			total_money = money;
			total_cnt = goods_cart_list.size();
			// The total is shown truncated to an int.
			cart_title_count.setText(Html.fromHtml("共" + total_cnt + "件    总计: "+ "<font color=#dd2726>" + (int)total_money + "</font>夺宝币"));
			//支付时充值折扣显示
			if (myApp.getUseInfoVo().getLevel() > 0) {
				cart_title_tip.setVisibility(View.VISIBLE);
				double percentage = Double.parseDouble(myApp.getUseInfoVo().getRechargeSales());
				double shij = getMoney((int)total_money, percentage);
				cart_title_tip.setText(Html.fromHtml("折后需支付: " + "<font color=#dd2726>" + shij + "</font>夺宝币"));
			} else {
				cart_title_tip.setVisibility(View.GONE);
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds up the amounts covered by each checked source, then discounts the uncovered remainder
	 * and rounds it half-up to two places. For example, with money 100, a checked balance of 30
	 * and percentage 0.95, it returns 70 × 0.95 = 66.5. If the covered amount reaches money, it
	 * returns 0.
	 */
	public double getMoney(int money, double percentage) {
		Double money_value = 0.0;// 用户使用的额度（账户余额 or 购物卡）
		if (cart_pay_account_check.isChecked()) {
			money_value += Double.valueOf(balance);
		}
		if (cart_pay_card_check.isChecked()) {
			money_value += Double.valueOf(goodsCart);
		}
		if (cart_pay_gift_check.isChecked()) {
			double gift_money_check = 0;
			if (pay_gift_id != null || pay_gift_id != "") {
				// Looks up the selected gift's value by id. The last match wins, and no match adds
				// 0.
				for (int i = 0; i < gift_list_all.size(); i++) {
					if (gift_list_all.get(i).getId().equals(pay_gift_id)) {
						gift_money_check = Double.valueOf(gift_list_all.get(i)
								.getBalance());
					}
				}
			}
			money_value += gift_money_check;
		}
		double shij;
		if (money > money_value) {
			shij = (Math.abs(money_value - money)) * percentage;
		} else {
			shij = 0;
		}
		double shij_money = new BigDecimal(shij).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		return shij_money;
	}

	/**
	 * Fetches a fresh pay token only when update is true or nothing is cached. The callback calls
	 * requestUserProperty(true) whether or not the token request succeeded, so balances and the
	 * cart still refresh, but the token is stored only on success.
	 */
	private void requestPayToken(boolean update, final String user_id) {
		if (update || myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(context, update,
					new MyHttpCache.ResultListener() {
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							    requestUserProperty(true, userId);
								if (isSucc) {
									JSONObject json = myApp.getProtocol().fetchPayToken();
									if (json != null) {
										payToken = json.optString("token");
									}
								}
							return true;
						};
					});
		}
	}

	/**
	 * Two-phase load of the user's pay details. After a successful request it parses balance,
	 * shopping card, virtual goods ids and gifts, replaces gift_list_all, redraws the cart, and
	 * binds the payment controls.
	 */
	private void requestUserProperty(boolean update, final String user_id) {
		if (update || myApp.getProtocol().fetchPayDetail() == null) {
			myApp.getProtocol().requestPayDetail(
					context,
					update,
					user_id,
					new MyHttpCache.ResultListener() {
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								requestUserProperty(false, user_id);
								return true;
							}
							return false;
						};
					});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchPayDetail();

				if (rootJson != null) {
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						balance = rootJson.optDouble("balance");
						goodsCart = rootJson.optDouble("goodsCard");
						
						virtual_gid = rootJson.optString("virtual_card_id");
						
						List<Gift> gift_list = new ArrayList<Gift>();
						// getJSONArray and the getString calls below throw when a key is missing.
						// The outer catch then skips the gift update and the redraw for this
						// response.
						org.json.JSONArray gift_array = rootJson.getJSONArray("gift");
						if (gift_array.length() == 0 || gift_array==null) {
						}else {
							for (int i = 0; i < gift_array.length(); i++) {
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
						// Replaces the previous gift list so gifts from an earlier load do not
						// remain.
						if(gift_list_all.size()>0){
							gift_list_all.clear();
							gift_list_all = new ArrayList<Gift>();
						}
						for (int i = 0; i < gift_list.size(); i++) {
							gift_list_all.add(gift_list.get(i));
						}
						// Redraws with update true, which also starts another server cart check.
						// setDataPay then works with the balances just parsed.
						ItemRefreshDataCart(true);
						setDataPay();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Treats the cart as empty only when the raw cached string is exactly "[]". An empty cart
	 * loads recommendations and shows the empty page, while a non-empty cart starts the token →
	 * pay details chain and records the pay IP.
	 */
	private void GuessYouLike() {
		like_goods_list.clear();
		String strCart = myApp.getPreferences().getString("cart_json", "[]");
		if ("[]".equals(strCart)) {
			requestGoodsLog(true, userId);
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		}else{
			requestPayToken(true,userId);
			emptyLayout.setVisibility(View.GONE);
			cart_title_area.setVisibility(View.VISIBLE);
			cart_pay_area.setVisibility(View.VISIBLE);
			yg_pay_IP = Tools.getPayIp();
		}
		
	}

	/**
	 * Two-phase load of recommended goods. On a successful response with res_code 1 it rebuilds
	 * like_goods_list, hands it to the empty page, and also stores it on myApp.
	 */
	private void requestGoodsLog(boolean update, final String user_id) {
		if (update
				|| myApp.getProtocol().fetchYouLikeGoods() == null) {
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id,
					new MyHttpCache.ResultListener() {
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								requestGoodsLog(false, user_id);
							}
							return true;
						};
					});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				if (rootJson != null) {
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						if(like_goods_list!=null){
							like_goods_list.clear();
						}
						org.json.JSONArray goods_array = rootJson
								.getJSONArray("goods_array");
						for (int i = 0; i < goods_array.length(); i++) {
							JSONObject obj = goods_array.getJSONObject(i);
							YgGoodsBean bean = new YgGoodsBean();
							String goods_stage = obj.optString("goods_stage");
							String goods_id = obj.optString("goods_id");
							String goods_title = obj.optString("goods_title");
							String goods_image = obj.optString("goods_image");
							String goods_class_id = obj.optString("goods_class_id");
							int goods_limit = obj.optInt("goods_limit");
							int goods_price_area = obj.optInt("goods_price_area");
							String goods_is_speed = obj.optString("is_speed");
							List<String> image_list=new ArrayList<String>();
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
							// Remaining count is derived as total minus sold, e.g. 100 total and
							// 70 sold gives 30.
							int goods_remain = goods_total - goods_have;
							bean.setGoods_remain(goods_remain);
							bean.setIs_speed(goods_is_speed);
							like_goods_list.add(bean);
						}
							//猜你喜欢
							emptyLayout.setData(R.drawable.nodata_cart_log,new String[]{"购物车还是空的，快去选购吧！","立即夺宝"},like_goods_list,null,null);
							myApp.setLike_goods_list(like_goods_list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the order payload, e.g. [{"gid":"12","buyPeriod":2,"buyTimes":3}], from the cached
	 * cart. An empty cart returns "".
	 */
	private String getCartGoodsList() {
		String result = "";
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
			result = items.toString();
		}
		return result;
	}

	/**
	 * Submits the payment with total_money, the cart payload, the gift id, the balance and card
	 * flags, and the token. On success it empties the cached cart, redraws, reruns GuessYouLike so
	 * the empty page and recommendations appear, clears pay_refresh and opens the success screen.
	 * A failed request leaves the cart as it was.
	 */
	public void refreshDataIP(String yg_pay_Ip, String cartList,
			int isUserMoney, int isCard, String payToken) {
		try {
			((MyActivity) context).showProgressDialog();	
			myApp.getProtocol()
					.requestUserInfoPay(context, true, yg_pay_Ip,
							total_money, cartList, pay_gift_id,
							isUserMoney, isCard, payToken,
							new MyHttpCache.ResultListener() {
								public boolean OnResult(
										boolean isSucc,
										ResultListenerCodeEnum code) {
									((MyActivity) context).hideProgressDialog();
									if (isSucc) {
										// 清空缓存
										SharedPreferences.Editor edit = myApp
												.getPreferences().edit();
										edit.putString("cart_json", "[]");
										edit.commit();

										ItemRefreshDataCart(true);
										GuessYouLike();
										pay_refresh = false;
										Intent intent = new Intent(context, PaySuccessAct.class);
										intent.putExtra("title", "支付成功");
										startActivity(intent);
									}
									return true;
								};
							});
		} catch (Exception e) {
			// Only exceptions raised while starting the request reach here. Request failures go
			// through the callback instead.
			myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads only when user info exists. It clears isRechargeSuccess so an earlier recharge
		// cannot set off the post-payment flow again.
		if(myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())){
			userId = myApp.getUseInfoVo().getUserId();
			isRechargeSuccess = false;
			GuessYouLike();
		}
	}

	/**
	 * Message 2423 reruns onResume. Message 2440 arrives after the SDK reports success: with a
	 * trade number and amount recorded in Code, requestTrade verifies the recharge first.
	 * Otherwise the recharge is taken as done and the token chain runs with pay_refresh set, so
	 * setDataPay submits the payment.
	 */
	private void onEventMainThread() {
		recharge_handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2423:
					onResume();
					break;	
				case 2440:
					if(Code.tradeNumber != null && Code.tradeMoney != null){
						requestTrade(Code.tradeNumber,Code.tradeMoney);
					}else{
						pay_refresh = true;
						isRechargeSuccess = false;
						requestPayToken(true,userId);
					}
					break;	
				}
			}
		};
	}

	/**
	 * Inflates the page, sets the bar, binds views and starts the cart sync, then registers this
	 * fragment to receive SDK payment results in responseData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  super.onCreateView(inflater, container, savedInstanceState);
		  mainView = inflater.inflate(R.layout.new_act_cart_fragment, container, false);
		  Log.e("onCreateView刷新购物车数据", "刷新购物车数据");
		  initBarView();
		  initView();
		  ValnoZaInterface.refreshCallBack(this);
		  return mainView;
	}
	
	/**
	 * Drops any queued 2423/2440 messages from the shared handler so they do not run against a
	 * destroyed view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroy();
		if(recharge_handler != null){
			recharge_handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * On API 19 and above the bar is shown and padded down by the status-bar height. Below 19 it
	 * is hidden.
	 */
	public void initBarView() {
		TextView actionbar_tv_name = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setText("购物车");
		LinearLayout actionbar_Layout = (LinearLayout) mainView.findViewById(R.id.actionbar_Layout);
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			actionbar_Layout.setVisibility(View.VISIBLE);
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			actionbar_Layout.setPadding(0, StatusHeight, 0, 0);
		} else {
			actionbar_Layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Binds all views before anything reads them. cart_list_area must be bound before
	 * listeningSoftKeyboard, and userId is read before getCartDate(true) because the server check
	 * sends it.
	 */
	public void initView() {
		emptyLayout = (EmptyList_Layout_New) mainView.findViewById(R.id.common_emptylist_new);
		emptyLayout.setVisibility(View.GONE);
			// 支付方式参数+按钮
			cart_title_count = (TextView) mainView.findViewById(R.id.cart_title_count);
			cart_title_tip = (TextView) mainView.findViewById(R.id.cart_title_tip);
			cart_title_shijizhifu = (TextView) mainView.findViewById(R.id.cart_title_shijizhifu);
			cart_title_btn = (TextView) mainView.findViewById(R.id.cart_title_btn);
			cart_pay_gift = (RelativeLayout) mainView.findViewById(R.id.cart_pay_gift);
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
			cart_pay_weixin = (CheckBox) mainView.findViewById(R.id.cart_pay_weixin);
			cart_pay_jingdong = (CheckBox) mainView.findViewById(R.id.cart_pay_jingdong);
			cart_pay_alipay = (CheckBox) mainView.findViewById(R.id.cart_pay_alipay);
			cart_pay_desc = (TextView) mainView.findViewById(R.id.cart_pay_desc);
			cart_title_area = (LinearLayout) mainView.findViewById(R.id.cart_title_area);
			cart_pay_area = (LinearLayout) mainView.findViewById(R.id.cart_pay_area);
			//购物车列表区域
			cart_list_area = (LinearLayout) mainView.findViewById(R.id.cart_list_area);
			listeningSoftKeyboard();//监听软键盘弹出与吞没
			// 布局初始化
			cart_list_layout = (LinearLayout) mainView.findViewById(R.id.cart_list_layout);
		
		//更新购物车数据
		if(myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())){
			userId = myApp.getUseInfoVo().getUserId();
		}
		// Starts the server check. The rows are drawn when its response is merged.
		getCartDate(true);
	}

	// 刷新购物车
	public void refreshDataCart(boolean update) {
		ArrayList<CartGoodsBean> goodsBean = getCartDate(update);
		getCartGoodsBeanMoney(goodsBean);
		// Must follow the total calculation, because gift eligibility compares each gift's limit
		// against total_money.
		refreshGiftData(gift_list_all);
		// The gift checkbox is offered only when isHasMulti allows gifts. Otherwise the reason
		// text set by isHasMulti is shown in its place.
		if(isHasMulti()==false){
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		}else{
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		// Notifies the main activity's handler with message 2455 after each refresh.
		MainAct2.myHandler.sendEmptyMessage(2455);
	}
	/**
	 * 刷新购物车
	 */
	public void ItemRefreshDataCart(boolean update) {
		// Rebuilds every row, then recalculates the total and gift eligibility in the same order
		// as refreshDataCart.
		ArrayList<CartGoodsBean> goodsBean = getCartDate(update);
		setListLayoutData(goodsBean);
		getCartGoodsBeanMoney(goodsBean);
		refreshGiftData(gift_list_all);
		if(this.isHasMulti()==false){
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		}else{
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		MainAct2.myHandler.sendEmptyMessage(2455);
	}
	/**
	 * 数据全部加载完毕后的数据
	 */
	public void setDataPay(){
		//使用限定条件红包
		if(this.isHasMulti()==false){
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		}else{
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		// This runs before the new listener is attached, so it only takes effect through a
		// listener left from an earlier call.
		cart_pay_gift_check.setChecked(false);//防止红包选择显示状态不对
		//使用红包
		cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Gift and shopping card cannot be combined. Checking the gift opens the chooser
				// and unchecks the card.
				if (isChecked) {
					showGiftDialog();
					cart_pay_card_check.setChecked(false);
					isCard = 0;
				} else {
					// Unchecking clears the chosen gift, restores the label and count,
					// recalculates the discount, and closes an open chooser.
					cart_pay_gift_check.setChecked(false);
					if (myApp.getUseInfoVo().getLevel() > 0) {
						ArrayList<CartGoodsBean> goodsBean = getCartDate(false);//获取缓存
						getCartGoodsBeanMoney(goodsBean);
					}
					pay_gift_id = "";
					gift_lay.setText("红包抵扣");
					cart_pay_gift_cnt.setText("(红包个数：" + gift_title_limit.size() + "个)");
					if (gift_dialog != null) {
						gift_dialog.dismiss();
					}
				}
			}
		});
		
		cart_pay_card_cnt.setText("(购物卡余额：" + (int)goodsCart + "夺宝币)");
		cart_pay_card_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checking the card clears any gift choice and shows a hint, which a posted
				// Runnable hides again after 3000 ms.
				if (isChecked) {
					isCard = 1;
					cart_pay_gift_check.setChecked(false);
					pay_gift_id = "";
					cart_pay_gift_enable.setVisibility(View.VISIBLE);
					cart_pay_gift_enable.setText("(购物卡结算不可使用红包)");
					//3秒后消失
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							cart_pay_gift_enable.setVisibility(View.GONE);
						}
					};
					handler.postDelayed(r,  3000);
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
		DecimalFormat df = new DecimalFormat("#0.00");
		cart_pay_account_cnt.setText("(账户余额：" + df.format(balance) + "夺宝币)");
		// The account balance is checked by default only when it is positive. Its listener is
		// attached afterwards, so this default does not trigger a recalculation.
		if (Double.valueOf(balance) <= 0) {
			isUserMoney = 0;
			cart_pay_account_check.setChecked(false);
		} else {
			cart_pay_account_check.setChecked(true);
			isUserMoney = 1;
		}
		cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
		cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isVisible records whether a tap should open the recharge-channel panel (true) or
				// close it.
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
		// Auto-selects the card when a positive balance is below the total and the card has money,
		// and unchecks it when the balance alone covers the total. A zero balance leaves the card
		// as it is. The card listener is already attached, so it also updates isCard and the gift
		// state.
		if (Double.valueOf(balance) > 0&& Double.valueOf(balance) < total_money) {
			if (Double.valueOf(goodsCart) > 0) {
				cart_pay_card_check.setChecked(true);
				isCard = 1;
			}
		} else if (Double.valueOf(balance) > 0&& Double.valueOf(balance) >= total_money) {
			if (cart_pay_card_check.isChecked()) {
				cart_pay_card_check.setChecked(false);
				isCard = 0;
			}
		}
		double account_money = Double.valueOf(balance);
		double remain_money = 0;// 账户余额
		double card_money = 0;// 购物卡
		if (account_money > 0 && cart_pay_account_check.isChecked()) {
			remain_money = Double.valueOf(balance);
		}
		if (goodsCart > 0 && cart_pay_card_check.isChecked()) {
			card_money = Double.valueOf(goodsCart);
		}

		// Shows the recharge channels when the checked balance and card fall short. For example, a
		// total of 100 with 30 balance and 50 card checked leaves 80 < 100, so the first channel
		// is preselected. The gift is not counted here.
		if ((remain_money + card_money) < total_money) {
			cart_pay_weixin.setChecked(true);
			cart_pay_jingdong.setChecked(false);
			cart_pay_recharge_way.setVisibility(View.VISIBLE);
		} else {
			cart_pay_weixin.setChecked(false);
			cart_pay_recharge_way.setVisibility(View.GONE);
		}
		// The three channel checkboxes act as one choice: checking one clears the other two.
		// Unchecking leaves none selected, and payMoney then asks the user to choose.
		cart_pay_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.isChecked()) {
					cart_pay_jingdong.setChecked(false);
					cart_pay_alipay.setChecked(false);
				}
			}
		});
		cart_pay_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (buttonView.isChecked()) {
							cart_pay_jingdong.setChecked(false);
							cart_pay_weixin.setChecked(false);
						}
					}
				});
		
		cart_pay_jingdong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (buttonView.isChecked()) {
					cart_pay_weixin.setChecked(false);
					cart_pay_alipay.setChecked(false);
				}
			}
		});
		//充值折扣：按用户等级判断
		if (myApp.getUseInfoVo().getLevel() > 0) {
			cart_pay_desc.setVisibility(View.VISIBLE);
			cart_pay_desc.setText("因您为" +myApp.getUseInfoVo().getLevelName() + "，可享受充值折扣"+(Double.valueOf(myApp.getUseInfoVo().getRechargeSales())*10)+"折");
		} else {
			cart_pay_desc.setVisibility(View.GONE);
		}

		cart_title_btn.setText("支付");
		cart_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Blocks payment only when both the entry count and the total are zero.
					if (total_cnt == 0 && 0 == total_money) {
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
		// Consumes the one-shot flag set after a confirmed recharge: the balances were just
		// reloaded, so the payment is submitted now.
		if (pay_refresh) {
			pay_refresh = false;
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(yg_pay_IP, pay_goods_list,isUserMoney, isCard, payToken);
		}
	}
	//是否可以使用红包（含虚拟商品或多期参与时不可用）
	private boolean isHasMulti(){
		boolean isHasMulti = false;//多期是否能使用红包
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if (beanList != null && beanList.size() > 0) {
			for (int i = 0; i < beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				// 购物卡抵扣 后台会返回购物卡商品ID
				if(virtual_gid!=(null)){
			    String b_goods_id = bean.getGoodsBid()+"";
			    if(!virtual_gid.startsWith(",")){
			    	virtual_gid = ","+virtual_gid;
			    }
			    int lastIndex = virtual_gid.lastIndexOf(",");
			    if(lastIndex<virtual_gid.length()){
			    	virtual_gid +=",";
			    }
				int index = virtual_gid.indexOf(","+b_goods_id+",");
				if(index>=0){
					cart_pay_gift_enable.setText("虚拟商品不可用");
					isHasMulti = false;
					return isHasMulti;
				}}
				if (bean.getCart_stage_cnt() > 1) {
					isHasMulti = false;
					cart_pay_gift_enable.setText("多期参与不可用");
					return isHasMulti;
				} else {
					isHasMulti = true;
				}
			}
			cart_pay_gift_enable.setText("");
		}
		return isHasMulti;
	}
	// 去支付
	public void payMoney(String pay_goods_list) {
		double money = 0;
		if (total_money == 0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {
			if (cart_pay_gift_check.isChecked()) {
				double gift_money_check = 0;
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
			if (total_money > money) {
				// Each channel passes its own trade type to Recharge. The first two also send a
				// message to the main activity's handler.
				if (cart_pay_weixin.isChecked()) {
					recharge_trade_type = "ZWX_WX";
					String rechargeMoney = String.valueOf((int) Math.ceil(total_money - money));
					Recharge recharge = new Recharge(myApp, context,"pay",getActivity());
					recharge.recharge(rechargeMoney, recharge_trade_type,"goodsPay");
					MainAct2.myHandler.sendEmptyMessage(2418);
				} else if (cart_pay_jingdong.isChecked()) {
					recharge_trade_type = "JD_APP";
					String rechargeMoney = String.valueOf((int) Math.ceil(total_money - money));
					Recharge recharge = new Recharge(myApp, context,"pay",getActivity());
					recharge.recharge(rechargeMoney, recharge_trade_type,"goodsPay");
					MainAct2.myHandler.sendEmptyMessage(2417);
				} else if (cart_pay_alipay.isChecked()) {
					recharge_trade_type = "JHF";
					String rechargeMoney = String.valueOf((int) Math.ceil(total_money - money));
					Recharge recharge = new Recharge(myApp, context,"pay",getActivity());
					// Only this channel sets the flag, so only its SDK success result leads to the
					// automatic verify-and-pay flow.
					isRechargeSuccess = true;
					recharge.recharge(rechargeMoney, recharge_trade_type,"goodsPay");
				} else {
					myApp.showToastInfo("请选择充值方式");
				}
			} else {
				refreshDataIP(yg_pay_IP, pay_goods_list,
						isUserMoney, isCard, payToken);
			}

		}

	}

	// 刷新红包数据
	public void refreshGiftData(List<Gift> gift_list) {
		gift_title_limit.clear();
		gift_id_limit.clear();
		for (int j = 0; j < gift_list.size(); j++) {
			Gift gift = gift_list.get(j);
			if (gift.getType().equals("4")) {
				continue;
			}else{
			 String gift_limit_00 = gift.getLimitMoney();
				double goodMoney = total_money;
				if(goodMoney>=Integer.valueOf(gift_limit_00)){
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

	// 红包选择Dialog
	public void showGiftDialog() {
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		} else {
			gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(context,
					new DialogGetter.GiftOnItemClickListener() {
						@Override
						public void setOnItem(int item) {
							// An item of -1 means nothing was picked and changes nothing.
							if (item != -1) {
								cart_pay_gift_check.setChecked(true);
								String gift_title_check = gift_title_limit.get(item);
								pay_gift_id = gift_id_limit.get(item);
								// 记录卡券名称用于展示
								gift_lay.setText("您已选择" + gift_title_check + "支付");
								cart_pay_gift_cnt.setText("1个");
								if (myApp.getUseInfoVo().getLevel() > 0) {
									ArrayList<CartGoodsBean> goodsBean = getCartDate(false);
									getCartGoodsBeanMoney(goodsBean);
								}
								gift_dialog.dismiss();
								cart_pay_card_cnt.setVisibility(View.VISIBLE);
								
								cart_pay_card_cnt.setText("(红包结算不可使用购物卡)");
								//6秒后恢复购物卡余额显示
								if(pay_gift_id!=null && !"".equals(pay_gift_id)){
								Handler handler = new Handler();
								Runnable r = new Runnable() {
									public void run() {
										cart_pay_card_cnt.setText("(购物卡余额："+"¥"+(int)goodsCart+"夺宝币)");
									}
								};
								handler.postDelayed(r, 6000);
								}
							}
						}

					}, "可用红包", gift_title_limit, gift_id_limit);
			gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Closing the chooser without a selection unchecks the gift box so it matches
					// the empty pay_gift_id.
					if (pay_gift_id == null || pay_gift_id.trim().equals("")
							|| pay_gift_id.length() < 1) {
						cart_pay_gift_check.setChecked(false);
					}
				}
			});
			gift_dialog.show();
		}

	}

	@Override
	public void responseData(int resultCode, String resultData) {
		switch (resultCode) {
		case ResponseListener.RESULT_PAYCODE_OK:
			Log.d("", resultCode+"商户支付成功"+resultData);
			if (isRechargeSuccess) {
				recharge_handler.sendEmptyMessage(2440);
			}
			break;
	   case ResponseListener.RESULT_PAYCODE_ERROR:
			Log.d("", resultCode+"商户未支付成功"+resultData);
			break;
		}
	}

	/**
	 * 购物车总结算的红包Gift对象
	 */
	private class Gift {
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

		@Override
		public String toString() {
			return "Gift [title=" + title + ", id=" + id + ", limitMoney="
					+ limitMoney + ", balance=" + balance + ", type=" + type
					+ "]";
		}

		public String getLimitMoney() {
			return limitMoney;
		}

		public void setLimitMoney(String limitMoney) {
			this.limitMoney = limitMoney;
		}

		private String title;
		private String id, limitMoney, balance, type;
	}

	/**
	 * Views of one cart row, created fresh for each row on every rebuild and never recycled.
	 */
	private class ViewHolder2 {
		public LinearLayout cart_area;
		public LinearLayout cart_cnt_area;
		public LinearLayout cart_stage_area;
		public LinearLayout notax_cnt_area; // 上期、下期购买条目
		public ImageView cart_image;
		public ImageView cart_image_flag;
		public TextView cart_title;
		public TextView cart_total;
		public TextView cart_desc1, cart_desc2, cart_desc3;
		public EditText cart_cnt_value;// 购买次数
		public ImageView cart_cnt_sub;
		public ImageView cart_cnt_add;
		public TextView cart_delete;
		public EditText cart_stage_value;// 购买期数
		public ImageView cart_stage_sub;
		public ImageView cart_stage_add;
		public TextView cart_end_remain;// 结算剩余次数
	}

	// 单项内容
	private void setListLayoutData(ArrayList<CartGoodsBean> goodsCartList) {
		// 重新加载list
		cart_list_layout.removeAllViews();
		final ArrayList<CartGoodsBean> goods_cart_list = goodsCartList;
		for (int i = 0; i < goodsCartList.size(); i++) {
			final ViewHolder2 holder = new ViewHolder2();
			final int position = i;
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.act_cart_listitem, null);
			// 购买期数+次数
			holder.cart_area = (LinearLayout) itemView
					.findViewById(R.id.cart_area);
			holder.cart_cnt_area = (LinearLayout) itemView
					.findViewById(R.id.cart_cnt_area);
			holder.cart_stage_area = (LinearLayout) itemView
					.findViewById(R.id.cart_stage_area);
			holder.notax_cnt_area = (LinearLayout) itemView
					.findViewById(R.id.notax_cnt_area); // 上期、下期购买条目

			holder.cart_image = (ImageView) itemView
					.findViewById(R.id.cart_image);// 主图
			holder.cart_image_flag = (ImageView) itemView
					.findViewById(R.id.cart_image_flag); // 限购标识
			holder.cart_title = (TextView) itemView
					.findViewById(R.id.cart_title);// 标题
			holder.cart_total = (TextView) itemView
					.findViewById(R.id.cart_total);
			holder.cart_desc1 = (TextView) itemView
					.findViewById(R.id.cart_desc1);// 描述1
			holder.cart_desc2 = (TextView) itemView
					.findViewById(R.id.cart_desc2);
			holder.cart_desc3 = (TextView) itemView
					.findViewById(R.id.cart_desc3);
			holder.cart_cnt_value = (EditText) itemView
					.findViewById(R.id.cart_cnt_value);// 购买次数
			holder.cart_cnt_sub = (ImageView) itemView
					.findViewById(R.id.cart_cnt_sub);
			holder.cart_cnt_add = (ImageView) itemView
					.findViewById(R.id.cart_cnt_add);
			
			holder.cart_stage_sub = (ImageView) itemView
					.findViewById(R.id.cart_stage_sub);
			holder.cart_stage_value = (EditText) itemView
					.findViewById(R.id.cart_stage_value);// 购买期数
			holder.cart_stage_add = (ImageView) itemView
					.findViewById(R.id.cart_stage_add);
			
			holder.cart_delete = (TextView) itemView
					.findViewById(R.id.cart_delete);
			holder.cart_end_remain = (TextView) itemView
					.findViewById(R.id.cart_end_remain);

			// Resets every optional part first, so each row shows only what its own bean enables
			// below.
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
				public void onClick(View v) {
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
			// 加载特殊标识
			// 限购图标
			if (bean.getIs_speed() != null && bean.getIs_speed().equals("true")) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_jisu_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_limit() > 0) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_limit_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			// 区域图标
			} else if (bean.getGoods_price_area() == 10) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 100) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_100_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			}
			// 商品标题和期数
			holder.cart_title.setText(bean.getGoods_title());

			// 商品描述
			holder.cart_desc1.setVisibility(View.VISIBLE);
			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需" + bean.getGoods_total()+ "人次,");
			holder.cart_desc1.setText(Html
					.fromHtml("剩余<font color=#dd2726>" + bean.getGoods_remain()
							+ "</font>人次"));
			holder.cart_cnt_area.setVisibility(View.VISIBLE);
			holder.cart_stage_area.setVisibility(View.VISIBLE);
			// 1. 购买次数
			// 限购商品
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
				
				// Sets the buy count to everything that remains, saves, and refreshes without
				// rebuilding rows.
				holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						holder.cart_cnt_value.setText(bean.getGoods_remain()+"");
						bean.setCart_buy_cnt(bean.getGoods_remain());
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});

				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// An unreadable value counts as 0, and the count never goes below 1.
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
						}
						if (i <= 1) {
							i = 1;
						} else {
							i--;
						}
						holder.cart_cnt_value.setText(Integer.valueOf(i).toString());
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});

				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// An unreadable value counts as 0 and becomes 1. The count is capped by
						// the purchase limit when positive, then by the remaining count. For
						// example, limit 5, remaining 3 and value 3 gives 4, which is capped to 3
						// with a toast.
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {}
						i++;
						if (i > bean.getGoods_limit() && bean.getGoods_limit() > 0) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							i = bean.getGoods_limit();
						}
						if (i > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							i = bean.getGoods_remain();
						}
						holder.cart_cnt_value.setText(i + "");// 购买次数
						bean.setCart_buy_cnt(i);
						// 保存购物车
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});

				if (bean.getGoods_limit() == 0) {
					holder.cart_cnt_value.setEnabled(true);
				} else {
					holder.cart_cnt_value.setEnabled(false);
				}

				// On gaining focus it records the field for the keyboard listener and moves the
				// cursor to the end. On losing focus it commits the typed count: empty or "0"
				// become 1, values above the remaining count become the remaining count with a
				// toast, and non-numbers also become the remaining count.
				holder.cart_cnt_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								EditText ed = (EditText) v;
								if(hasFocus){
									focusEdit = ed;
									ed.setText(ed.getText().toString().trim());
									ed.setSelection(ed.getText().toString().trim().length());
									ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_red_line_radius_bg));
									ed.setTextColor(getResources().getColor(R.color.black));
								}else{
									ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_number_background));
									ed.setTextColor(getResources().getColor(R.color.black));
									if (ed.getText().toString().equals("")|| ed.getText().toString().equals("0")) {
										bean.setCart_buy_cnt(Integer.parseInt("1"));
									} else {
										try {
										if (Integer.parseInt(ed.getText().toString()) > bean.getGoods_remain()) {
											bean.setCart_buy_cnt(bean.getGoods_remain());
											Toast.makeText(context, "剩余可购买" + bean.getGoods_remain()+ "人次",Toast.LENGTH_SHORT).show();
										} else {
											bean.setCart_buy_cnt(Integer.parseInt(ed.getText().toString()));
										}
										} catch (NumberFormatException e) {
											bean.setCart_buy_cnt(bean.getGoods_remain());
										}
									}
									holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));// 更新缓存数据
									// 保存原始数据
									SharedPreferences.Editor edit = myApp.getPreferences().edit();
									edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
									edit.commit();
									// Rebuilds all rows, since focus has already left this field.
									ItemRefreshDataCart(false);
									setDataPay();
									
								}
							}
						});
			}
			// 商品剩余人次小于购买时更新
			if (bean.getCart_buy_cnt() > bean.getGoods_remain()) {
				bean.setCart_buy_cnt(bean.getGoods_remain());
				SharedPreferences.Editor edit = myApp.getPreferences().edit();
				edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
				edit.commit();
				refreshDataCart(false);
				setDataPay();
			}
			holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));
			// 是否可以多期参与
			if(bean.getGoods_can_preSell()==1){
				holder.cart_stage_add.setImageResource(R.drawable.cart_add);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub);

				holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_black));

				holder.cart_stage_add.setClickable(true);
				holder.cart_stage_sub.setClickable(true);
			}else{
				holder.cart_stage_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub_notclick);

				holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_gray1));

				holder.cart_stage_add.setClickable(false);
				holder.cart_stage_sub.setClickable(false);
			}
			// 2. 购买期数
			holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					int i = 0;
					try {
						i = Integer.valueOf(holder.cart_stage_value.getText().toString());
					} catch (Exception e) {}
					// Decrements but never below 1, even from an unreadable value.
					i--;
					if (i <= 0) {
						i = 1;
					}
					holder.cart_stage_value.setText(Integer.valueOf(i).toString());
					bean.setCart_stage_cnt(i);
					SharedPreferences.Editor edit = myApp.getPreferences().edit();
					edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
					edit.commit();
					refreshDataCart(false);
					setDataPay();
				}
			});

			holder.cart_stage_value.setText("" + bean.getCart_stage_cnt());
			// Checks goods_can_preSell itself, because attaching a click listener makes the view
			// clickable again. The period count is capped at the smaller of period_max and 10. For
			// example, with period_max 3, a value of 2 becomes 3, while a value of 3 only shows a
			// toast and returns. A parse failure resets the count to 1.
			holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if(bean.getGoods_can_preSell()==1){
						int i = 1;
						try {
							i = Integer.valueOf(holder.cart_stage_value.getText().toString());
							Integer period_max = Integer.valueOf(bean.getPeriod_max());
							if (period_max > 10) {
								period_max = 10;
							}
							if (i >= period_max) {
								myApp.showToastInfo("此商品连续期数不能超过" + i + "期");
								return;
							}
							i++;
						} catch (Exception e) {
							i = 1;
						}
						holder.cart_stage_value.setText(Integer.valueOf(i).toString());
						bean.setCart_stage_cnt(i);
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					} else {
						myApp.showToastInfo("此商品不可多期购买");
						holder.cart_stage_value.setText("1");
					}
				}
			});

			// After confirmation it removes the entry at the position captured when the row was
			// built, saves, rebuilds the rows with a new server check, and reruns GuessYouLike so
			// an emptied cart shows the empty page.
			holder.cart_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Dialog dialogDelete = myApp.getDialogGetter().getHintDialog(
									context, new View.OnClickListener() {
										@SuppressLint("NewApi")
										public void onClick(View v) {
											try {
												goods_cart_list.remove(position);
												SharedPreferences.Editor edit = myApp
														.getPreferences().edit();
												edit.putString("cart_json",
														JSON.toJSONString(goods_cart_list));
												edit.commit();
												ItemRefreshDataCart(true);
												GuessYouLike();
												} catch (Exception e) {
													myApp.showToastInfo("删除购物车记录失败 "+ e.getMessage());
												}
												}
										}, "是否删除当前记录?", true);
										// Tapping delete again while the dialog is showing closes
										// it.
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
	 * Visible window height at the last layout pass. It starts at 0, so the first pass is always
	 * evaluated.
	 */
	private int usableHeightPrevious;
	
	/**
	 * Detects the soft keyboard from layout changes. If the visible frame is shorter than the root
	 * view by more than a quarter, the keyboard counts as open: with a root of 1920 and a visible
	 * height of 1000, 920 > 480. When it closes, focus moves to the list area, so the count field
	 * loses focus and its handler commits the typed value.
	 */
	private void listeningSoftKeyboard(){
		cart_list_area.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect r  = new Rect();
				cart_list_area.getWindowVisibleDisplayFrame(r);

				int usableHeightNow = (r.bottom - r.top); 
				if (usableHeightNow !=  usableHeightPrevious) { 
					int usableHeightSansKeyboard = cart_list_area.getRootView().getHeight(); 
					int heightDifference = usableHeightSansKeyboard - usableHeightNow; 
	
					if (heightDifference > (usableHeightSansKeyboard/4)) { 
						//软键盘弹起时
						if(focusEdit!=null){
							focusEdit.setSelection(focusEdit.getText().toString().trim().length());
						}
					} else {
						//软件盘隐藏时   收起键盘
						cart_list_area.setFocusable(true);
						cart_list_area.setFocusableInTouchMode(true);
						cart_list_area.requestFocus();
						cart_list_area.requestFocusFromTouch();
					}
					usableHeightPrevious  =  usableHeightNow;
				}
			}
		});
	}

	/**
	 * 检查用户充值是否成功
	 * @param tradeNumber
	 * @param money
	 */
	public void requestTrade(final String tradeNumber,final String money) {
		 ((MyActivity) context).showProgressDialog();
		 System.out.println("trade:"+tradeNumber+",money:"+Code.tradeMoney);
		 myApp.getProtocol().requestCheckRechargeIsSuccess(context, true, tradeNumber, money, new MyHttpCache.ResultListener() {
			 public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				 ((MyActivity) context).hideProgressDialog();
				 if (isSucc) {
					 JSONObject json = myApp.getProtocol()
								.fetchCheckRechargeIsSuccess();
					 if (json != null) {
						
						int res_code = json.optInt("res_code");
						if (1 == res_code) {
							int type = json.optInt("type");
							if(type == 1){
								Code.checkTradeNumberCount = 0;
								pay_refresh = true;
								isRechargeSuccess = false;
								Code.tradeNumber = null;
								Code.tradeMoney = null;
								requestPayToken(true,userId);
							}else{
								if(Code.checkTradeNumberCount < checkTradeNumberCount){
									Code.checkTradeNumberCount += 1;
									// Retries read the trade number and amount from Code, not from
									// this call's parameters.
									requestTrade(Code.tradeNumber,Code.tradeMoney);
								}else{
									Code.checkTradeNumberCount = 0;
								}
							}
						}else{
							return false;
						}
					 }else{
						 if(Code.checkTradeNumberCount < checkTradeNumberCount){
							Code.checkTradeNumberCount += 1;
							requestTrade(Code.tradeNumber,Code.tradeMoney);
						 }else{
							Code.checkTradeNumberCount = 0;
						 }
					 }
				 }
				 return true;
			}
		});
	}

}
