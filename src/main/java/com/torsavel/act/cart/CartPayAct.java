/*
 * Checkout screen that totals the checked items of one of two carts stored as JSON in shared
 * preferences, lets the user choose a delivery address and which balances to draw on, and submits
 * the order. The launching intent's "datatype" extra picks the cart: "yg" reads cart_json,
 * anything else reads cart_notax_json. onResume binds views and calls refreshView, which
 * recomputes totalPrice, totalCount and virtualOnly and wires every listener. The pay button reads
 * those fields to validate before submitOrder rebuilds the payload from the same cart. onStop
 * reloads the user info, so the next onResume shows current balances and addresses.
 */
package com.torsavel.act.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache.ResponseCallback;
import com.torsavel.R;
import com.torsavel.act.user.UserInfoAddressAct;
import com.torsavel.act.user.UserOperationFinishAct;
import com.torsavel.act.user.UserRechargeAct;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.AddressBean;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartPayAct extends MyActivity implements OnClickListener {
	private TextView addressText;
	private TextView addressButton;
	private LinearLayout goodsListLayout;
	private TextView moneyTotalText;
	private TextView giftCountText;
	private ImageView giftCheck;
	private TextView cardCountText;
	private ImageView cardCheck;
	private TextView accountCountText;
	private ImageView accountCheck;
	private Button payButton;
	
	private Context context = null;
	private Dialog addressDialog = null;
	private Dialog goodsDialog = null;

	/**
	 * Id of the chosen delivery address. It starts as the user's default, falls back to the first
	 * address when the default is not in the list, and changes when the user picks from the
	 * dialog. It is sent with submitPay.
	 */
	private String addressId = null;
	/**
	 * Balance-use flags, read by the pay check and sent to submitPay. cardChecked starts true but
	 * refreshView forces it false when the card amount formats to "0".
	 */
	private boolean giftChecked = false;
	private boolean cardChecked = true;
	private boolean accountChecked = true;
	/**
	 * Recomputed from scratch on every refreshView. submitOrder sends them as "Total" and "Count".
	 */
	private double totalPrice = 0;
	private double totalCount = 0;
	/**
	 * "yg" selects cart_json and its per-type pricing. Any other value selects cart_notax_json.
	 */
	private String dataType = null;
	/**
	 * Set to false as soon as a checked item that is not of cart type "云购" is summed. Nothing here
	 * sets it back to true. While it stays true, the pay button skips the address requirement.
	 */
	private boolean virtualOnly = true;
	
	/**
	 * Raw integer from WifiInfo. localIp is its dotted form, or the site-local addresses when on
	 * mobile data.
	 */
	private int ipAddress;
	private String localIp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cart_pay);
		context = this;
		// Throws if the intent carries no extras, so every caller must supply "datatype".
		dataType = (String)getIntent().getExtras().get("datatype");
		initActionBar();
		// Wi-Fi is switched on if it is off before the connection's IP is read.
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    if(!wifiManager.isWifiEnabled()){
	    	wifiManager.setWifiEnabled(true);		
	    } 
	    ipAddress = wifiManager.getConnectionInfo().getIpAddress();
	    ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo active_info = conManager.getActiveNetworkInfo();  
		// localIp stays null when there is no active network or it is neither Wi-Fi nor mobile.
		if(active_info!=null&&active_info.getType()==ConnectivityManager.TYPE_WIFI){
			localIp = intToIp(ipAddress);
		}else if(active_info!=null&&active_info.getType()==ConnectivityManager.TYPE_MOBILE){
			localIp = getLocalIp();
		}
	}
	/**
	 * WifiInfo stores the first octet in the low byte, so bytes are emitted low to high. For
	 * example, 0x0101A8C0 gives 192.168.1.1.
	 */
	private String intToIp(int i) {
		
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) +
			"." + (i >> 24 & 0xFF);
	}
	/**
	 * Collects every address that is site-local, not loopback and not link-local, across all
	 * interfaces. Each address is followed by "\n", so the result may hold several lines and
	 * always ends in a newline when non-empty. It is empty when nothing matches or enumeration
	 * throws.
	 */
	private String  getLocalIp(){
		StringBuilder stringBuilder = new StringBuilder();
		try {
			for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();){
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()&&inetAddress.isSiteLocalAddress()) {
						stringBuilder.append(inetAddress.getHostAddress().toString()+"\n");
					}
				}
			}
		} catch (SocketException ex){
			
		}
		return stringBuilder.toString();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Without cached user info the screen shows the overdue dialog and is never bound.
		// Rebinding on every resume picks up addresses added or balances recharged in the screens
		// this one opens.
		if (myApp.getUseInfoVo() == null) {
			myApp.showOverdueDialog(context);
		} else {
			bindViews();
			refreshView();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// refresh the cached user info
		myApp.getProtocol().requestUserInfo(context, true, "refresh", null, null, new ResponseCallback() {
			@Override
			public boolean onResponse(boolean success) {
				if (success) {
					JSONObject data = myApp.getProtocol().getResultJson();
					if (data != null) {
						UserBean userInfoVo = new Gson().fromJson(data.toString(), UserBean.class);
						myApp.setUseInfoVo(userInfoVo);
					}
					return true;
				} else {
					return false;
				}
			}
		});
	}
	public void initActionBar() {
		Button btnLeft = (Button) findViewById(R.id.actionbar_btn_left);
		btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btnLeft.setVisibility(View.VISIBLE);
		TextView textTitle = (TextView) findViewById(R.id.actionbar_tv_name);
		textTitle.setText("结算支付");
	}
	public void bindViews() {
		addressText = (TextView) findViewById(R.id.cart_pay_address_info);
		addressButton = (TextView) findViewById(R.id.cart_pay_address_btn);
		goodsListLayout = (LinearLayout) findViewById(R.id.cart_pay_goods_list);
		moneyTotalText = (TextView) findViewById(R.id.cart_pay_money_total);
		giftCountText = (TextView) findViewById(R.id.cart_pay_gift_cnt);
		giftCheck = (ImageView) findViewById(R.id.cart_pay_gift_check);
		cardCountText = (TextView) findViewById(R.id.cart_pay_card_cnt);
		cardCheck = (ImageView) findViewById(R.id.cart_pay_card_check);
		accountCountText = (TextView) findViewById(R.id.cart_pay_account_cnt);
		accountCheck = (ImageView) findViewById(R.id.cart_pay_account_check);
	}
	public void refreshView() {
		// Labels and addresses share index order, so a dialog position maps straight back to
		// addressList.
		final List<AddressBean> addressList = myApp.getUseInfoVo().getDeliver_address_array();
		addressId = myApp.getUseInfoVo().getDeliver_address_default();
		String addressSelectedLabel = null;
		final List<String> addressLabels = new ArrayList<String>();
		for (int i = 0; i < addressList.size(); i++) {
			AddressBean addressVo = addressList.get(i);
			String addressLabel = addressVo.getName() + " " + addressVo.getPhone() + "  \n"
					+ addressVo.getProvince() + addressVo.getCity() + addressVo.getArea() + addressVo.getDetail();

			addressLabels.add(addressLabel);
			// The match is by id equality with the default id. If several match, the last one wins
			// as the label.
			if (addressVo.getId().equals(addressId))
				addressSelectedLabel = addressLabel;
		}
		// With no matching default, the first address is used. With no addresses at all, the label
		// stays null.
		if (addressSelectedLabel == null || addressSelectedLabel.length() == 0) {
			if (addressLabels.size() > 0) {
				addressSelectedLabel = addressLabels.get(0);
				addressId = addressList.get(0).getId();
			}
		}
		// With an address, the button ("更换") opens a list dialog that swaps label and addressId.
		// Without one, it ("添加") opens the address screen, and onResume refreshes on return.
		if (addressSelectedLabel != null && addressSelectedLabel.length() > 0) {
			addressText.setText(addressSelectedLabel);
			addressButton.setText("更换");
			addressButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					addressDialog = myApp.getDialogGetter().getListDialog(context,
					new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						addressText.setText(addressLabels.get(position));
						addressId = addressList.get(position).getId();
						addressDialog.dismiss();
					}
					},"选择收货地址",addressLabels.toArray());
					addressDialog.show();
				}
			});
		} else {
			addressText.setText("您尚未添加收货地址!");
			addressButton.setText("添加");
			addressButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(CartPayAct.this, UserInfoAddressAct.class);
					startActivity(intent);
				}
			});
		}
		
		// "0.##" drops trailing zeros and keeps at most two decimals: 12.5 gives "12.5", 3.0 gives
		// "3", and 0.004 gives "0".
		DecimalFormat df = new DecimalFormat("0.##");
		giftCountText.setText(myApp.getUseInfoVo().getRed_gift_cnt()+"个");
		giftCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (giftChecked == true) {
					giftCheck.setImageResource(R.drawable.cart_pay_balance_unchecked);
					giftChecked = false;
				} else {
					giftCheck.setImageResource(R.drawable.cart_pay_balance_checked);
					giftChecked = true;
				}
			}
		});
		cardCountText.setText("¥"+df.format(Double.valueOf(myApp.getUseInfoVo().getGoods_card_amount())));
		// The card counts as empty when its formatted text is "0", so an amount below half a cent
		// also unchecks it. A non-numeric amount string makes Double.valueOf throw.
		if (df.format(Double.valueOf(myApp.getUseInfoVo().getGoods_card_amount())).equals("0"))
			cardChecked = false;
		if (cardChecked) {
			cardCheck.setImageResource(R.drawable.cart_pay_balance_checked);
		} else {
			cardCheck.setImageResource(R.drawable.cart_pay_balance_unchecked);
		}
		cardCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cardChecked == true) {
					cardCheck.setImageResource(R.drawable.cart_pay_balance_unchecked);
					cardChecked = false;
				} else {
					cardCheck.setImageResource(R.drawable.cart_pay_balance_checked);
					cardChecked = true;
				}
			}
		});
		accountCountText.setText("¥"+df.format(Double.valueOf(myApp.getUseInfoVo().getAccount_remain_amount())));
		accountCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (accountChecked == true) {
					accountCheck.setImageResource(R.drawable.cart_pay_balance_unchecked);
					accountChecked = false;
				} else {
					accountCheck.setImageResource(R.drawable.cart_pay_balance_checked);
					accountChecked = true;
				}
			}
		});
		// Shared with the goods dialog below. It is filled by whichever branch runs.
		final List<String> itemNames = new ArrayList<String>();
		if(dataType.equals("yg")){
			try {
					// Totals are reset on every refresh so repeated resumes do not accumulate.
					totalCount = 0.0d;
					totalPrice = 0.0d;
					String cart_json = myApp.getPreferences().getString("cart_json", "[]");
					JSONArray cart_array = new JSONArray(cart_json);
					for(int i = 0; i<cart_array.length(); i++){
						JSONObject cart_obj= cart_array.getJSONObject(i);
						if(cart_obj.optString("check_status").equals("true")){
							if(cart_obj.optString("cart_type").equals("云购")){
								double goods_money = cart_obj.optDouble("goods_money");
								int total = cart_obj.optInt("goods_total");
								int stage = cart_obj.optInt("cart_stage_cnt");
								int goods_cnt = cart_obj.optInt("cart_buy_cnt");
								// Price of a "云购" line is goods_money / goods_total × stages × buy
								// count. For example, 100 / 50 × 2 × 3 = 12. optInt returns 0 for
								// missing fields, and a goods_total of 0 makes the double division
								// yield Infinity or NaN.
								double out_price = goods_money/total*stage*goods_cnt;
								totalPrice += out_price;
								// In this branch totalCount counts cart lines, one per checked
								// item, not units.
								totalCount +=1;
								itemNames.add(cart_obj.optString("goods_title")+" 云购"+goods_cnt+"人次"+stage+"期,共"+out_price+"元");
							}else{
								// Any other cart type is a single unit at the discounted price.
								double goods_money = cart_obj.optDouble("goods_money_discount");
								totalPrice += goods_money;
								totalCount +=1;
								itemNames.add(cart_obj.optString("goods_title")+" 直购1件"+",共"+goods_money+"元");
								virtualOnly = false;
							}
						}
					}
					moneyTotalText.setText("共"+df.format(totalCount)+"件, 合计  ¥"+df.format(totalPrice));
			} catch (Exception e) {
				myApp.showToastInfo("加载购物袋数据失败 " + e.getMessage());
			}
		}else{
			try {
					totalCount = 0.0d;
					totalPrice = 0.0d;
					String cart_json = myApp.getPreferences().getString("cart_notax_json", "[]");
					JSONArray cart_array = new JSONArray(cart_json);
					for(int i = 0; i<cart_array.length(); i++){
						JSONObject cart_obj= cart_array.getJSONObject(i);
						if(cart_obj.optString("check_status").equals("true")){
							double goods_money = cart_obj.optDouble("goods_money_discount");
							int goods_cnt = cart_obj.optInt("cart_buy_cnt");
							double goods_postage = cart_obj.optDouble("goods_postage");
							// Line price is count × discounted price + postage, with postage
							// charged once per line. For example, 2 × 19.9 + 5 = 44.8. Here
							// totalCount adds units.
							double out_price = goods_cnt*goods_money+goods_postage;
							totalPrice += out_price;
							totalCount +=goods_cnt;
							itemNames.add(cart_obj.optString("goods_title")+" 购买"+goods_cnt+"件,"+"共"+out_price+"元");
							virtualOnly = false;
						}
					}
					moneyTotalText.setText("共"+df.format(totalCount)+"件, 合计  ¥"+df.format(totalPrice));
			} catch (JSONException e) {
				myApp.showToastInfo("加载购物袋数据失败 " + e.getMessage());
			}
		}
		
		// The dialog only lists the purchase lines. Tapping an entry just closes it.
		goodsListLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				goodsDialog = myApp.getDialogGetter().getListDialog(context,
				new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					goodsDialog.dismiss();
				}
				}, "本次购买商品列表", itemNames.toArray());
				goodsDialog.show();
			}
		});
		payButton = (Button) findViewById(R.id.cart_pay_btn);
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks run in order. First, an address is required unless virtualOnly, and
				// an id of "0" counts as none. Next, the total must be non-zero. Last, the checked
				// balances must cover the total.
				if (!virtualOnly && (addressId == null || addressId.length() == 0 || addressId.equals("0"))) {
					myApp.showToastInfo("请先指定收货地址!");
				} else if (totalPrice == 0.0d) {
					myApp.showToastInfo("结算金额必须大于0!");
				} else {
					// Sums only the checked balances, with the gift count value added as-is. For
					// example, with gift 2, card 10 and account 30 all checked, the sum is 42.
					// Against a total of 50 that is short, so the recharge screen opens because
					// the account is checked. With the account unchecked, only a toast appears.
					double balanceTotal = 0.0;
					if (giftChecked)
						balanceTotal += Double.valueOf(myApp.getUseInfoVo().getRed_gift_cnt());
					if (cardChecked)
						balanceTotal += Double.valueOf(myApp.getUseInfoVo().getGoods_card_amount());
					if (accountChecked)
						balanceTotal += Double.valueOf(myApp.getUseInfoVo().getAccount_remain_amount());

					if (balanceTotal < totalPrice) {
						if (accountChecked) {
							myApp.showToastInfo("余额不足,请先充值!");
							Intent intent = new Intent(context, UserRechargeAct.class);
							startActivity(intent);
						} else {
							myApp.showToastInfo("余额不足");
						}
					} else {
						// The local IP string is what submitOrder receives as payType and forwards
						// to submitPay.
						submitOrder(localIp);
					}
				}
			}
		});
	}
	/**
	 * Rereads the same preferences cart instead of reusing refreshView's list, so the payload
	 * matches the totals only while the stored cart is unchanged. Item type codes are 2 for "云购"
	 * lines, 3 for other lines of the "yg" cart, and 4 for the other cart.
	 */
	public void submitOrder(String payType) {
		try {
			JSONObject postData = new JSONObject();
			if(dataType.equals("yg")){
				JSONArray items = new JSONArray();
				String cart_json = myApp.getPreferences().getString("cart_json", "[]");
				JSONArray cart_array = new JSONArray(cart_json);
				for(int i = 0; i<cart_array.length(); i++){
					JSONObject cart_obj= cart_array.getJSONObject(i);
					if(cart_obj.optString("check_status").equals("true")){
						// getString throws when cart_type is missing, which the outer catch turns
						// into a failure toast.
						if(cart_obj.getString("cart_type").equals("云购")){
							JSONObject json = new JSONObject();
							json.put("gid", cart_obj.get("goods_id"));
							// For "云购" lines, both price and priceAll carry the full goods_money,
							// with periods and times taken from the cart.
							json.put("price", cart_obj.get("goods_money"));
							json.put("priceAll", cart_obj.get("goods_money"));
							json.put("buyPeriod", cart_obj.get("cart_stage_cnt"));
							json.put("times", cart_obj.get("cart_buy_cnt"));
							json.put("type", 2);
							json.put("freight", 0);
							items.put(json);
						}else{
							JSONObject json = new JSONObject();
							json.put("gid", cart_obj.get("goods_id"));
							// Direct lines send the discounted price as price, the list price as
							// priceAll, times fixed at 1 and no freight.
							json.put("price", cart_obj.get("goods_money_discount"));
							json.put("priceAll", cart_obj.get("goods_money"));
							json.put("buyPeriod", cart_obj.get("goods_stage"));
							json.put("times", 1);
							json.put("type", 3);
							json.put("freight", 0);
							items.put(json);
						}
					}
				}
				postData.put("items", items);
				// Count and Total come from the last refreshView, not from this loop.
				postData.put("Count", totalCount);
				postData.put("Total", totalPrice);
			}else{
				JSONArray items = new JSONArray();
				String cart_json = myApp.getPreferences().getString("cart_notax_json", "[]");
				JSONArray cart_array = new JSONArray(cart_json);
				for(int i = 0; i<cart_array.length(); i++){
					JSONObject cart_obj= cart_array.getJSONObject(i);
					if(cart_obj.optString("check_status").equals("true")){
						JSONObject json = new JSONObject();
						json.put("gid", cart_obj.get("goods_id"));
						json.put("price", cart_obj.get("goods_money_discount"));
						json.put("priceAll", cart_obj.get("goods_money"));
						json.put("buyPeriod", 0);
						json.put("times", cart_obj.get("cart_buy_cnt"));
						json.put("type", 4);
						json.put("freight", cart_obj.get("goods_postage"));
						items.put(json);
					}
				}
				postData.put("items", items);
				postData.put("Count", totalCount);
				postData.put("Total", totalPrice);
			}
			// The progress dialog shown next is hidden first thing in the callback, whether or not
			// the call succeeded.
			final String data = postData.toString();
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().submitPay(context, true, payType, totalPrice, data, addressId, giftChecked, "", cardChecked, accountChecked,
					new ResponseCallback() {
						@Override
						public boolean onResponse(boolean success) {
							((MyActivity) context).hideProgressDialog();
							// On success, only items whose check_status is "false" are kept, so
							// every other item is removed from the stored cart.
							if (success) {
								//删除购物车中已结算的产品
								try {
									if(dataType.equals("yg")){
										JSONArray itemsArray = new JSONArray("[]");
										String cart_json = myApp.getPreferences().getString("cart_json", "[]");
										JSONArray cart_array = new JSONArray(cart_json);
										for(int j = 0; j<cart_array.length(); j++){
											JSONObject cart_obj= cart_array.getJSONObject(j);
											if(cart_obj.optString("check_status").equals("false")){
												itemsArray.put(cart_obj);
											}
										}
										// commit writes synchronously before the next screen
										// starts. Errors during cleanup are swallowed, so
										// navigation still proceeds.
										Editor editor= myApp.getPreferences().edit();
										editor.putString("cart_json", itemsArray.toString());
										editor.commit();
									}else{
										JSONArray itemsArray = new JSONArray("[]");
										String cart_json = myApp.getPreferences().getString("cart_notax_json", "[]");
										JSONArray cart_array = new JSONArray(cart_json);
										for(int j = 0; j<cart_array.length(); j++){
											JSONObject cart_obj= cart_array.getJSONObject(j);
											if(cart_obj.optString("check_status").equals("false")){
												itemsArray.put(cart_obj);
											}
										}
										Editor editor= myApp.getPreferences().edit();
										editor.putString("cart_notax_json", itemsArray.toString());
										editor.commit();
									}
								} catch (Exception e) {

								}
								// Opens the finish screen titled "支付" and finishes this activity,
								// so Back does not return to a paid checkout.
								Intent intent = new Intent(context, UserOperationFinishAct.class);
								intent.putExtra("title", "支付");
								startActivity(intent);
								CartPayAct.this.finish();
								return true;
							} else {
								// Failure keeps the screen open with the cart unchanged.
								return false;
							}
						}
					});
			
		} catch (Exception e) {
			// Covers JSON errors while building the payload and anything thrown by the submitPay
			// call itself.
			myApp.showToastInfo("与服务器进行支付失败 "+ e.getMessage());
		}
		
	}

}
