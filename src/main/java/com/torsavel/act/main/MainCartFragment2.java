/*
 * Shows a shopping cart stored as a JSON list under cart_json, lets the user change each item's
 * buy count and period count, and pays with account balance, shopping-card balance, a red-packet
 * gift or a recharge for the shortfall. Loading is a chain of callbacks: becoming visible fetches
 * recommended goods, that callback fetches a pay token, and that callback fetches balances and
 * gifts. The balance step then re-renders the cart and rebuilds the payment options in setDataPay.
 * Every edit in the list adapter commits the whole list back to cart_json, then calls
 * refreshDataCart and setDataPay, so totals, gift eligibility and the payment checkboxes follow
 * the cart. Totals, balances, the chosen gift and the 0/1 payment flags are fields shared by these
 * steps. payMoney reads them to either start a recharge or submit the order through refreshDataIP.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torsavel.DialogGetter;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.KeyboardDialog;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.user.Recharge;
import com.torsavel.bean.CartGoodsBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.util.EditTextUtils;
import com.torsavel.view.EmptyList_Layout_New;
import com.torsavel.view.ListViewForScrollView;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks and checkbox listeners write the fields below, and payMoney and refreshDataIP
 * read them, so their values at the moment of the pay tap decide what is charged.
 */
public class MainCartFragment2 extends MyFragment {
    private Context context;
    private View mainView;
    private TextView cart_title_count;
    private TextView cart_title_tip;
    private TextView cart_title_btn;

    private RelativeLayout cart_pay_gift;
    private TextView cart_pay_gift_cnt;
    private CheckBox cart_pay_gift_check;

    private TextView cart_pay_account_cnt;
    private CheckBox cart_pay_account_check;

    private TextView cart_pay_card_cnt;
    private CheckBox cart_pay_card_check;

    private CheckBox cart_pay_weixin;
    private CheckBox cart_pay_alipay;
    private CheckBox cart_pay_jingdong;

    private ListViewForScrollView cart_list;
    /**
     * One adapter lives for the whole view. refreshDataCart hands it a freshly parsed list on
     * every refresh instead of creating a new adapter.
     */
    private CartListAdapter extListAdapter;
    private KeyboardDialog keyboardDialog;

    /**
     * total_money is the sum of buy count × period count × price area over the cart, set in
     * getCartGoodsBeanMoney. total_cnt is the number of cart entries, not the number of units.
     */
    private double total_money = 0;
    private int total_cnt = 0;

    /**
     * Holds the last success dialog shown after a payment.
     */
    private Dialog paySuccessDialog = null;

    /**
     * Recommended goods parsed by requestGoodsLog. They are shown in the empty-cart view and
     * handed to myApp.
     */
    private List<YgGoodsBean> like_goods_list = new ArrayList<>();

    private LinearLayout cart_title_area;
    private LinearLayout cart_pay_area;
    private TextView gift_lay;
    private TextView cart_pay_gift_enable;
    EmptyList_Layout_New emptyLayout;

    /**
     * The field is static, so whichever instance ran onCreate last receives messages sent from
     * elsewhere. onDestroyView only empties its queue and leaves it assigned.
     */
    public static Handler recharge_handler;
    private String userId = null;
    /**
     * Account balance and shopping-card balance (the server's "goodsCard" field), filled by
     * requestUserProperty from the pay-detail reply. Both stay 0 until that reply arrives.
     */
    private double balance = 0;
    private double goodsCart = 0;
    private boolean firstIn = true;
    BitmapUtils bitmapUtils;
    private LinearLayout cart_pay_recharge_way;
    private ImageView cart_pay_recharge_lay_icon;
    /**
     * True while the recharge-way panel is collapsed by the toggle, so the next tap on
     * cart_pay_recharge expands it. setDataPay can also show or hide the panel without changing
     * this flag.
     */
    boolean isVisible = true;
    private LinearLayout cart_pay_recharge;
    
    /**
     * Set by message 2440. When setDataPay next runs with it true, it clears the flag and submits
     * the cart immediately with the freshly loaded token and balances.
     */
    boolean pay_refresh = false;
    /**
     * Token from requestPayToken that is passed to requestUserInfoPay. It is empty until the first
     * successful token request.
     */
    private String payToken = "";
    /**
     * Trade type of the ticked recharge way, set by setDataPay and the recharge checkbox
     * listeners.
     */
    private String recharge_trade_type = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is the host activity. Later code casts it to MyActivity for the progress
        // dialog, so the host must be one.
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disk cache is off and both placeholders are the no-image icon, so rows show that icon
        // while a picture loads and after a load fails.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

        // Message 2423 reruns the visibility load as if the tab had just been shown. Message 2440
        // marks a pending payment and restarts the token → balances → setDataPay chain, which then
        // submits it because pay_refresh is set.
        recharge_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2423:
                        setUserVisibleHint(true);
                        break;
                    case 2440:
                        pay_refresh = true;
                        requestPayToken(true,userId);
                        break;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading starts only when the fragment is shown and a user is logged in. userId is cached
        // here for the later requests, so it stays null until this runs once. Clearing pay_refresh
        // keeps a plain reload from submitting a payment.
        if (isVisibleToUser && myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())) {
            userId = myApp.getUseInfoVo().getUserId();
            pay_refresh = false;
            GuessYouLike(userId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.new_act_cart_fragment, container, false);
        // Both helpers look views up in mainView, so they must run after the inflate.
        initBarView();
        initView();
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages so none reaches a fragment whose views are gone. The static field
        // still refers to this handler.
        if (recharge_handler != null) {
            recharge_handler.removeCallbacksAndMessages(null);
        }
    }

    public void initBarView() {
        LinearLayout actionbar_Layout = (LinearLayout) mainView.findViewById(R.id.actionbar_Layout);
        // From SDK 19 the custom bar is shown and padded by the status-bar height so its content
        // sits below the status bar. Older versions hide it. Build.VERSION.SDK is a string, so it
        // is parsed first.
        if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
            actionbar_Layout.setVisibility(View.VISIBLE);
            int StatusHeight = BaseUtils.getStatusHeight(getActivity());
            actionbar_Layout.setPadding(0, StatusHeight, 0, 0);
        } else {
            actionbar_Layout.setVisibility(View.GONE);
        }
        TextView actionbar_tv_name = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
        actionbar_tv_name.setText("购物车");
    }

    public void initView() {
        // The empty-state view starts hidden. getCartGoodsBeanMoney or GuessYouLike shows it once
        // the cart turns out to be empty.
        emptyLayout = (EmptyList_Layout_New) mainView.findViewById(R.id.common_emptylist_new);
        emptyLayout.setVisibility(View.GONE);

        cart_title_count = (TextView) mainView.findViewById(R.id.cart_title_count);  //商品件数
        cart_title_tip = (TextView) mainView.findViewById(R.id.cart_title_tip);      //总计金额
        cart_title_btn = (TextView) mainView.findViewById(R.id.cart_title_btn);      //支付按钮

        cart_pay_gift = (RelativeLayout) mainView.findViewById(R.id.cart_pay_gift); //红包按钮
        gift_lay = (TextView) mainView.findViewById(R.id.gift_lay);
        cart_pay_gift_cnt = (TextView) mainView.findViewById(R.id.cart_pay_gift_cnt); //红包数
        cart_pay_gift_check = (CheckBox) mainView.findViewById(R.id.cart_pay_gift_check); //红包选择框
        cart_pay_gift_enable = (TextView) mainView.findViewById(R.id.cart_pay_gift_enable); //虚拟商品不可用 or 多期不可用

        cart_pay_account_cnt = (TextView) mainView.findViewById(R.id.cart_pay_account_cnt); //账户余额
        cart_pay_account_check = (CheckBox) mainView.findViewById(R.id.cart_pay_account_check);

        cart_pay_card_cnt = (TextView) mainView.findViewById(R.id.cart_pay_card_cnt); //购物卡余额
        cart_pay_card_check = (CheckBox) mainView.findViewById(R.id.cart_pay_card_check);

        cart_pay_recharge_lay_icon = (ImageView) mainView.findViewById(R.id.cart_pay_recharge_lay_icon);
        cart_pay_recharge_way = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge_way);
        cart_pay_recharge = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge);
        cart_pay_weixin = (CheckBox) mainView.findViewById(R.id.cart_pay_weixin);
        cart_pay_alipay = (CheckBox) mainView.findViewById(R.id.cart_pay_alipay);
        cart_pay_jingdong = (CheckBox) mainView.findViewById(R.id.cart_pay_jingdong);

        cart_title_area = (LinearLayout) mainView.findViewById(R.id.cart_title_area);
        cart_pay_area = (LinearLayout) mainView.findViewById(R.id.cart_pay_area);

        cart_list = (ListViewForScrollView) mainView.findViewById(R.id.cart_list);
        // Passing true also starts a server check of the stored items. Its answer later rewrites
        // cart_json and re-renders through refreshDataCart(false), so the list shown now is only
        // the local copy.
        ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);
        extListAdapter = new CartListAdapter();
        extListAdapter.setData(goodsCartList);
        cart_list.setAdapter(extListAdapter);

        // Fills the count and total labels, or switches to the empty view when the list has no
        // items.
        getCartGoodsBeanMoney(goodsCartList);

    }

    /**
     * Rebuilds the list and totals from the stored cart. With direct=true it also sends the ids
     * for a server check. With false, as used by that check's own callback, it only redraws, which
     * keeps the check from looping. getCartGoodsBeanMoney must run before refreshGiftData because
     * gift eligibility compares against the new total_money.
     */
    public void refreshDataCart(boolean direct) {
        ArrayList<CartGoodsBean> goodsBean = getCartDate(direct);
        extListAdapter.setData(goodsBean);
        extListAdapter.notifyDataSetChanged();
        getCartGoodsBeanMoney(goodsBean);
        refreshGiftData(gift_list_all); //刷新红包数据

        cart_list.invalidate();

        // isHasMulti returns false when no gift may be used: the cart is empty, or an item is
        // virtual or spans more than one period. In that case the checkbox is hidden and the
        // reason text it set is shown. When a gift is allowed, the box is shown and reset to
        // unchecked.
        if (!isHasMulti()) {
            cart_pay_gift_enable.setVisibility(View.VISIBLE);

            gift_lay.setText("红包抵扣");
            cart_pay_gift_check.setVisibility(View.GONE);
        } else {
            cart_pay_gift_enable.setVisibility(View.GONE);
            cart_pay_gift_check.setVisibility(View.VISIBLE);
            cart_pay_gift_check.setChecked(false);
        }

        // Sent on every refresh, including the redraw-only ones triggered by count changes.
        MainAct2.myHandler.sendEmptyMessage(2455);
    }


    /**
     * Parses cart_json (default "[]") into beans. With direct=true and a non-empty cart it joins
     * the goods ids and starts requestCheckCart; for example ids a, b, c become "a,b,c" once the
     * trailing comma is trimmed. The parsed list is returned at once, without waiting for the
     * check.
     */
    private ArrayList<CartGoodsBean> getCartDate(boolean direct) {
        String cart_json = SharedPreferencesUtil.getString(GlobalConfig.APP, "cart_json", "[]", getActivity());
        ArrayList<CartGoodsBean> cartGoodsBeanList = (ArrayList<CartGoodsBean>) JSONArray.parseArray(cart_json, CartGoodsBean.class);
        if (direct && cartGoodsBeanList.size() > 0) {
            String id_list = "";
            for (int i = 0; i < cartGoodsBeanList.size(); i++) {
                String id = cartGoodsBeanList.get(i).getGoods_id();
                id_list += id + ",";
            }
            if (id_list.length() > 1) {
                id_list = id_list.substring(0, id_list.length() - 1);
            }
            // userId is still null here if the fragment has not yet been shown with a logged-in
            // user.
            requestCheckCart(true, userId, id_list);

            return cartGoodsBeanList;
        } else {
            return cartGoodsBeanList;
        }
    }

    /**
     * Called with update=true, it shows the progress dialog and asks the server to check the
     * listed ids. On success the callback re-enters with update=false, which reads the cached
     * reply, merges it into the stored cart, saves it and redraws. A cached reply whose res_code
     * is not 1 leaves the cart untouched.
     */
    private void requestCheckCart(boolean update, final String user_id, final String goods_is_list) {
        JSONObject rootJson = null;
        if (!update && myApp.getProtocol().fetchCheckCart() != null) {
            try {
                rootJson = myApp.getProtocol().fetchCheckCart();
                if (rootJson != null && 1 == rootJson.optInt("res_code")) {
                    ArrayList<CartGoodsBean> goods_list = new ArrayList<>();

                    try {
                        org.json.JSONArray goods_array = rootJson.getJSONArray("result");
                        for (int i = 0; i < goods_array.length(); i++) {
                            JSONObject jsonObj = (JSONObject) goods_array.getJSONObject(i);
                            CartGoodsBean bean = new CartGoodsBean();
                            String goods_title = jsonObj.optString("goodsTitle");
                            // optDouble and optInt fall back to NaN and 0 for missing fields, so
                            // an incomplete entry still yields a bean.
                            double goods_money = jsonObj.optDouble("goodsAllValue");
                            int goods_bid = jsonObj.optInt("goodsBid");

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

                            // The bought count is derived: a total of 100 with 30 remaining gives
                            // goods_have 70.
                            int goods_have = goods_total - goods_remain;
                            bean.setGoods_have(goods_have);
                            bean.setGoods_can_preSell(goods_can_preSell);
                            goods_list.add(bean);
                        }
                        // Merges into a fresh parse of the stored cart rather than into these
                        // server beans, so the local buy and period counts, which the server reply
                        // doesn't carry, are kept.
                        ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);
                        for (int i = 0; i < goods_list.size(); i++) {
                            CartGoodsBean goods = goods_list.get(i);
                            for (int j = 0; j < cart_list_local.size(); j++) {
                                CartGoodsBean localGoods = cart_list_local.get(j);
                                // Items are matched by goods id. A matched item takes its bid and
                                // remaining count from the server. Items the server marks with
                                // goods_isStop 0 or goods_canbuy 0 are taken out of the cart.
                                if (goods.getGoods_id().equals(localGoods.getGoods_id())) {
                                    localGoods.setGoodsBid(goods.getGoodsBid());
                                    if (goods.getGoods_remain() != localGoods.getGoods_remain()) {
                                        localGoods.setGoods_remain(goods.getGoods_remain());
                                    }
                                    if (goods.getGoods_isStop() == 0 || goods.getGoods_canbuy() == 0) {
                                        cart_list_local.remove(j);
                                    }
                                    String max_period = goods.getPeriod_max();
                                    // The period limit is capped at 10: a server value of "12" is
                                    // stored as "10", and "5" stays "5". A non-numeric value
                                    // throws here and lands in the outer catch, which skips both
                                    // the save and the redraw.
                                    if (Integer.valueOf(max_period) > 10) {
                                        localGoods.setPeriod_max(String.valueOf(10));
                                    } else {
                                        localGoods.setPeriod_max(max_period);
                                    }
                                }
                            }
                        }
                        SharedPreferences.Editor edit = myApp.getPreferences().edit();
                        edit.putString("cart_json", JSON.toJSONString(cart_list_local));
                        edit.commit();
                        // Redraws with false, so no second check is sent for the cart just saved.
                        refreshDataCart(false);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((MyActivity) context).showProgressDialog();
            myApp.getProtocol().requestChectCart(
                    context,
                    true, user_id, goods_is_list,
                    new MyHttpCache.ResultListener() {

                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            ((MyActivity) context).hideProgressDialog();
                            // The progress dialog is hidden on both outcomes. Only success goes on
                            // to parse the cached reply; on failure the local cart stays displayed
                            // as it was.
                            if (isSucc) {
                                requestCheckCart(false, user_id, goods_is_list);
                                return true;
                            }
                            return false;
                        }

                    });
        }
    }

    /**
     * Each item adds buy count × period count × price area to the total. A price area of 0 or less
     * counts as 1, and zero counts are raised to 1 and written back into the bean. Example: buy 3,
     * periods 2, price area 10 adds 60; with price area 0 it adds 6. Only the whole part of the
     * total is displayed.
     */
    private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list) {
        if (goods_cart_list != null && goods_cart_list.size() > 0) {
            double money = 0;
            for (CartGoodsBean cartGoodsBean : goods_cart_list) {
                int goods_price = cartGoodsBean.getGoods_price_area();
                if (goods_price <= 0) {
                    goods_price = 1;
                }
                if (cartGoodsBean.getCart_stage_cnt() <= 0) {
                    cartGoodsBean.setCart_stage_cnt(1);
                }
                if (cartGoodsBean.getCart_buy_cnt() <= 0) {
                    cartGoodsBean.setCart_buy_cnt(1);
                }
                money += (cartGoodsBean.getCart_buy_cnt() * cartGoodsBean.getCart_stage_cnt() * goods_price);
            }
            total_money = money;
            total_cnt = goods_cart_list.size();

            cart_title_count.setText("共" + total_cnt + "件  ");
            cart_title_tip.setText(Html.fromHtml("总计: <font color=#dd2726>" +
                    (int) total_money + "</font>夺宝币"));
        } else {
            // On an empty or null list only visibility changes; total_money and total_cnt keep
            // their previous values.
            emptyLayout.setVisibility(View.VISIBLE);
            cart_title_area.setVisibility(View.GONE);
            cart_pay_area.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a new token when forced or when none is cached. Otherwise it does nothing, so the
     * chain on to requestUserProperty continues only through an actual request.
     */
    private void requestPayToken(boolean update, final String user_id) {
        if (update || myApp.getProtocol().fetchPayToken() == null) {
            myApp.getProtocol().requestPayToken(
                    context,
                    update,
                    new MyHttpCache.ResultListener() {

                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            // Balances and gifts are reloaded whether or not the token request
                            // succeeded. The token field is assigned after that reload has been
                            // started.
                            requestUserProperty(true, userId);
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
     * Uses the same two-step pattern. update=true requests the pay detail, and the success
     * callback re-enters with false to parse the cached reply. Parsing reads the balance, the card
     * balance, the virtual-goods id string and the gift list, then re-renders the cart and
     * rebuilds the payment options.
     */
    private void requestUserProperty(boolean update, final String user_id) {
        JSONObject rootJson = null;
        if (!update && myApp.getProtocol().fetchPayDetail() != null) {
            try {

                rootJson = myApp.getProtocol().fetchPayDetail();
                if (rootJson != null && 1 == rootJson.optInt("res_code")) {
                    balance = rootJson.optDouble("balance");
                    goodsCart = rootJson.optDouble("goodsCard");
                    virtual_gid = rootJson.optString("virtual_card_id");
                    List<Gift> gift_list = new ArrayList<Gift>();
                    // getJSONArray and the getString calls below throw when a field is missing.
                    // The outer catch then skips the cart refresh and setDataPay, while the
                    // balance values already assigned stay.
                    org.json.JSONArray gift_array = rootJson.getJSONArray("gift");
                    if (gift_array != null) {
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
                    // The shared gift list is replaced rather than appended to, so repeated loads
                    // don't duplicate gifts.
                    if (gift_list_all.size() > 0) {
                        gift_list_all.clear();
                        gift_list_all = new ArrayList<Gift>();
                    }
                    for (int j = 0; j < gift_list.size(); j++) {
                        gift_list_all.add(gift_list.get(j));
                    }
                    // refreshDataCart must run before setDataPay because it recomputes total_money
                    // and the eligible gifts that setDataPay reads. Passing true also sends a new
                    // cart check.
                    refreshDataCart(true);
                    setDataPay();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            myApp.getProtocol().requestPayDetail(
                    context,
                    update,
                    user_id,
                    new MyHttpCache.ResultListener() {

                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            if (isSucc) {
                                requestUserProperty(false, user_id);
                                firstIn = false;
                                return true;
                            }
                            return false;
                        }

                    });
        }
    }

    /**
     * Loads recommendations, which also start the token and balance chain. It then shows either
     * the empty view or the cart areas depending on the stored cart. For a non-empty cart it also
     * fills yg_pay_IP from the cname and cip fields of a lookup service; that string is sent with
     * payments.
     */
    private void GuessYouLike(String userId) {
        like_goods_list.clear();
        requestGoodsLog(true, userId);

        String cart_json = myApp.getPreferences().getString("cart_json", "[]");
        // The raw string is compared, so only the exact text "[]" counts as empty. That is both
        // the default value and what a successful payment stores.
        if ("[]".equals(cart_json)) {
            emptyLayout.setVisibility(View.VISIBLE);
            cart_title_area.setVisibility(View.GONE);
            cart_pay_area.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            cart_title_area.setVisibility(View.VISIBLE);
            cart_pay_area.setVisibility(View.VISIBLE);

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://pv.sohu.com/cityjson?ie=utf-8",
                    new RequestCallBack<String>() {


                        // Nothing happens on failure: yg_pay_IP keeps its earlier value, which is
                        // null until a lookup succeeds, and that value goes out with the payment.
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }


                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String IP = arg0.result.split("=")[1].replaceAll(";", "");

                            try {
                                JSONObject ipjson = new JSONObject(IP);
                                yg_pay_IP = ipjson.getString("cname") + " IP:" + ipjson.getString("cip");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    /**
     * Same two-step pattern for recommended goods. update=true requests them, and the success path
     * re-enters with false to parse the cached reply into like_goods_list, which feeds the
     * empty-cart view and myApp.
     */
    private void requestGoodsLog(boolean update, final String user_id) {
        JSONObject rootJson = null;
        if (!update && myApp.getProtocol().fetchYouLikeGoods() != null) {
            try {
                rootJson = myApp.getProtocol().fetchYouLikeGoods();
                if (rootJson != null && 1 == rootJson.optInt("res_code")) {
                    org.json.JSONArray goods_array = rootJson.getJSONArray("goods_array");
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
                        List<String> image_list = new ArrayList<String>();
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
                        // Remaining is derived from the server's counts: a total of 100 with 70
                        // had leaves 30.
                        int goods_remain = goods_total - goods_have;
                        bean.setGoods_remain(goods_remain);
                        like_goods_list.add(bean);
                    }
                    // The empty-cart view gets its icon, its two texts and the recommendation list
                    // to display.
                    emptyLayout.setData(R.drawable.nodata_cart_log,
                            new String[]{
                                    "购物车还是空的，快去选购吧！",
                                    "立即夺宝"
                            }, like_goods_list, null, null);
                    myApp.setLike_goods_list(like_goods_list);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            myApp.getProtocol().requestYouLikeGoods(
                    context,
                    true,
                    user_id,
                    new MyHttpCache.ResultListener() {

                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            // The token request runs whether or not the recommendations loaded, so
                            // the balance chain does not depend on them.
                            requestPayToken(true, userId);
                            if (isSucc) {
                                requestGoodsLog(false, user_id);
                            }
                            return true;
                        }

                    });
        }
    }

    /**
     * Builds the goods payload sent with a payment: one object per stored item with gid, buyPeriod
     * and buyTimes, e.g. [{"gid":"a","buyPeriod":2,"buyTimes":3}]. An empty cart gives "". A
     * JSONException stops adding items, and the items built so far are still returned.
     */
    private String getCartGoodsList() {
        String pay_goods_list = "";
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
            pay_goods_list = items.toString();
        }
        return pay_goods_list;
    }

    /**
     * Submits the order with the current total, the chosen gift id and the 0/1 flags. On success
     * it clears the stored cart, redraws the now-empty cart, reloads balances and a fresh token
     * for the next payment, and shows the success dialog. Only exceptions raised while issuing the
     * request reach the toast; a failed reply just hides the progress dialog.
     */
    public void refreshDataIP(final String yg_pay_Ip, final String cartList,
                              final int isUserMoney, int isCard, final String payToken) {

        try {
            ((MyActivity) context).showProgressDialog();

            myApp.getProtocol().requestUserInfoPay(
                    context,
                    true,
                    yg_pay_Ip,
                    total_money,
                    cartList, pay_gift_id, isUserMoney, isCard, payToken,
                    new MyHttpCache.ResultListener() {

                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            ((MyActivity) context).hideProgressDialog();
                            if (isSucc) {
                                SharedPreferences.Editor edit = myApp.getPreferences().edit();
                                // "[]" is the exact text GuessYouLike treats as an empty cart.
                                edit.putString("cart_json", "[]");
                                edit.commit();
                                // With an empty cart getCartDate sends no check, and
                                // getCartGoodsBeanMoney switches to the empty view.
                                refreshDataCart(true);
                                requestUserProperty(true, userId);
                                // A fresh token is fetched right after each successful payment
                                // before another one can be submitted.
                                requestPayToken(true, userId);
                                pay_refresh = false;
                                paySuccessDialog = myApp.getDialogGetter().getPaySuccessDialog(
                                        context,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        },
                                        "恭喜您，参与成功\n" + "请等待系统为您揭晓",
                                        myApp, true);
                                paySuccessDialog.show();
                                return true;
                            } else {
                                return false;
                            }
                        }

                    });
        } catch (Exception e) {
            myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
        }
    }

    /**
     * Rebuilds every payment control from the current balances and total: gift eligibility, the
     * listeners, the default account and card choices, and whether a recharge way is needed. It
     * runs after each cart change and each balance reload. Listeners are replaced on every call,
     * so any setChecked made before a listener is reinstalled runs the listener from the previous
     * call.
     */
    public void setDataPay() {

        if (!isHasMulti()) {
            cart_pay_gift_enable.setVisibility(View.VISIBLE);
            cart_pay_gift_check.setVisibility(View.GONE);
        } else {
            cart_pay_gift_enable.setVisibility(View.GONE);
            cart_pay_gift_check.setVisibility(View.VISIBLE);
            cart_pay_gift_check.setChecked(false);
        }

        // If the box was ticked, the previous call's listener runs its unchecked branch here,
        // clearing pay_gift_id and resetting the gift labels.
        cart_pay_gift_check.setChecked(false);
        cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The gift and the shopping card exclude each other: choosing a gift unticks the
                // card and clears isCard.
                if (isChecked) {
                    showGiftDialog();
                    cart_pay_card_check.setChecked(false);
                    isCard = 0;
                } else {
                    cart_pay_gift_check.setChecked(false);
                    pay_gift_id = "";
                    gift_lay.setText("红包抵扣");
                    cart_pay_gift_cnt.setText("(红包个数：" + gift_title_limit.size() + "个)");
                    if (gift_dialog != null) {
                        gift_dialog.dismiss();
                    }
                }

            }
        });

        cart_pay_card_cnt
                .setText("(购物卡余额：" + (int) goodsCart + "夺宝币)");
        cart_pay_card_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isCard = 1;
                    // Unticking the gift box runs the gift listener's unchecked branch, which
                    // clears pay_gift_id and resets the gift labels.
                    cart_pay_gift_check.setChecked(false);

                    pay_gift_id = "";
                    cart_pay_gift_enable.setVisibility(View.VISIBLE);
                    cart_pay_gift_enable.setText("(购物卡结算不可使用红包)");
                    // The notice is hidden again after 3000 ms through a handler on the main
                    // thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cart_pay_gift_enable.setVisibility(View.GONE);
                        }
                    }, 3000);

                } else {
                    isCard = 0;
                }
            }
        });

        // Shows two decimals: a balance of 12.5 appears as "12.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        cart_pay_account_cnt.setText("(账户余额：" + df.format(balance) + "夺宝币)");

        // The account box is ticked by default whenever the balance is positive and unticked
        // otherwise, with isUserMoney kept in step.
        if (Double.valueOf(balance) <= 0) {
            cart_pay_account_check.setChecked(false);
            isUserMoney = 0;
        } else {
            cart_pay_account_check.setChecked(true);
            isUserMoney = 1;
        }
        cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isUserMoney = (1);
                } else {
                    isUserMoney = (0);
                }
            }
        });
        
        cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // When 0 < balance < total and the card holds money, the card is ticked as well; its
        // listener sets isCard and drops any gift. When the balance alone covers the total, a
        // ticked card is unticked. A zero balance leaves the card box as it was.
        if (Double.valueOf(balance) > 0 && Double.valueOf(balance) < total_money) {
            if (Double.valueOf(goodsCart) > 0) {
                cart_pay_card_check.setChecked(true);
                isCard = 1;
            }
        } else if (Double.valueOf(balance) > 0 && Double.valueOf(balance) >= total_money) {
            if (cart_pay_card_check.isChecked()) {
                cart_pay_card_check.setChecked(false);
                isCard = 0;
            }
        }

        double account_money = 0;
        double card_money = 0;
        if (Double.valueOf(balance) > 0 && cart_pay_account_check.isChecked()) {
            account_money = Double.valueOf(balance);
        }

        if (goodsCart > 0 && cart_pay_card_check.isChecked()) {
            card_money = Double.valueOf(goodsCart);
        }

        // If the ticked balances can't cover the total, the weixin box is preselected and the
        // recharge ways are shown. Example: total 100, balance 30 and card 50 give 80 < 100. A
        // chosen gift is not counted here.
        if ((account_money + card_money) < total_money) {
            cart_pay_weixin.setChecked(true);
            cart_pay_recharge_way.setVisibility(View.VISIBLE);
            recharge_trade_type = "WX_GZH";
        } else {
            cart_pay_weixin.setChecked(false);
            cart_pay_recharge_way.setVisibility(View.GONE);
        }
      
        cart_pay_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each recharge-way box records its trade type when ticked and unticks the other
                // boxes it names.
                if (buttonView.isChecked()) {
                    recharge_trade_type = "WX_GZH";
                    cart_pay_jingdong.setChecked(false);
                    cart_pay_alipay.setChecked(false);
                }
            }
        });

        cart_pay_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (buttonView.isChecked()) {
                    recharge_trade_type = "JHF_APP";
                    cart_pay_jingdong.setChecked(false);
                    cart_pay_weixin.setChecked(false);
                }
            }
        });

        cart_pay_jingdong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    recharge_trade_type = "JD_APP";
                    cart_pay_weixin.setChecked(false);
                }
            }
        });

        cart_title_btn.setText("支付");
        cart_title_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Paying is blocked only when both the count and the total are zero.
                    if (total_cnt == 0 && 0.0 == total_money) {
                        myApp.showToastInfo("夺宝购物车中没有任何商品!");
                    } else {
                        //物品的列表gid,
                        String pay_goods_list = getCartGoodsList();
                        payMoney(pay_goods_list);
                    }
                } catch (Exception e) {
                    // Any exception from building the payload or from payMoney, such as an
                    // unparsable gift value, ends up here as a toast.
                    myApp.showToastInfo("与服务器检查限购数量失败 " + e.getMessage());
                }
            }
        });
        // Submits a pending payment right away with the flags this call has just set.
        if (pay_refresh) {
            pay_refresh = false;
            String pay_goods_list = getCartGoodsList();
            this.refreshDataIP(yg_pay_IP,
                    pay_goods_list, isUserMoney, isCard, payToken);
        }
    }

    /**
     * Returns true when a gift may be used: the cart is non-empty, no item's bid appears in
     * virtual_gid, and no item is bought for more than one period. The first failing item sets the
     * reason text. A bid matches only when enclosed in commas, e.g. ",12,34," contains ",34,". A
     * null virtual_gid skips that test.
     */
    private boolean isHasMulti() {
        ArrayList<CartGoodsBean> beanList = getCartDate(false);
        if (beanList != null && beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                CartGoodsBean bean = beanList.get(i);  
           
                if (virtual_gid != null) {
                    String b_goods_id = bean.getGoodsBid()+"";
                    int index = virtual_gid.indexOf("," + b_goods_id + ",");
                    if (index >= 0) {
                        cart_pay_gift_enable.setText("虚拟商品不可用");
                        return false;
                    }
                }
                if (bean.getCart_stage_cnt() > 1) {
                    cart_pay_gift_enable.setText("多期参与不可用");
                    return false;
                }

            }
        	cart_pay_gift_enable.setText("");
            return true;
        }
        return false;
    }
    
    //点击支付
    public void payMoney(String pay_goods_list) {
      
        // An exactly zero total is refused before anything is charged.
        if (total_money == 0) {
            myApp.showToastInfo("结算金额必须大于0!");
        } else 
        {
        	// money is what the ticked sources cover: the chosen gift's red_money, the account
        	// balance and the card balance, each counted only when its box is ticked.
        	double money = 0;
            if (cart_pay_gift_check.isChecked()) {
                double gift_money_check = 0;
                if (pay_gift_id != null || pay_gift_id != "") {
                	// Looks the chosen id up in the full gift list. With no match the gift adds 0.
                	for (int i = 0; i < gift_list_all.size(); i++) {
                		Gift gift_00 = gift_list_all.get(i);                		
                		//遍历所有红包对象
						if (gift_00.getId().equals(pay_gift_id)) {
							//选中红包对象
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
            // The shortfall is recharged, rounded up to a whole coin: a total of 100 with 40.5
            // covered needs 59.5, which is sent as "60". The channel is the first ticked box in
            // the order weixin, jingdong, alipay.
            if (total_money > money) {
              
                if (cart_pay_weixin.isChecked()) {
                    String rechargeMoney = String.valueOf((int) Math.ceil(total_money - money));                   
                    new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "WX_GZH","goodsPay");
                }else if (cart_pay_jingdong.isChecked()) {
                    String rechargeMoney = String.valueOf((int) Math.ceil(total_money - money));                    
                    new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "JD_APP","goodsPay");
                }else  if (cart_pay_alipay.isChecked()) {
                    String rechargeMoney = String.valueOf((int) Math.ceil(total_money - money));                    
                    new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "JHF_APP","goodsPay");
                }else {
                    myApp.showToastInfo("请选择充值方式");
                }

            } else {
                // When the ticked sources cover the total, the order is submitted at once.
                this.refreshDataIP(yg_pay_IP, pay_goods_list,isUserMoney, isCard, payToken);
            }

        }
    }

    /**
     * Parallel lists of the gifts usable for the current total. The title at index i belongs to
     * the id at index i, which showGiftDialog relies on when it maps the picked row to
     * pay_gift_id.
     */
    List<String> gift_title_limit = new ArrayList<String>();
    List<String> gift_id_limit = new ArrayList<String>();
    /**
     * Id of the chosen gift, or "" when none is chosen; it is sent with the payment.
     */
    String pay_gift_id = "";
    /**
     * Ids of virtual goods from the pay detail, matched against ",bid," in isHasMulti. It is null
     * until the detail loads.
     */
    private String virtual_gid = null;
    /**
     * Location and IP text sent with payments. It is null until the lookup in GuessYouLike
     * succeeds.
     */
    private String yg_pay_IP = null;
    //重新整理红包抵扣的显示界面
    public void refreshGiftData(List<Gift> gift_list) {
        gift_title_limit.clear();
        gift_id_limit.clear();
        for (int i = 0; i < gift_list.size(); i++) {
            Gift gift = gift_list.get(i);
            if (!gift.getType().equals("4")) {
                String gift_limit_00 = gift.getLimitMoney();
                if (total_money >= Integer.valueOf(gift_limit_00)) {
                    gift_title_limit.add(gift_list.get(i).getTitle());
                    gift_id_limit.add(gift_list.get(i).getId());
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

    private Dialog gift_dialog = null;
    /**
     * 0/1 flags sent with the payment, one for using the account balance and one for using the
     * card balance.
     */
    private int isUserMoney = 0;
    private int isCard = 0;

    /**
     * With no eligible gift it unticks the box, which runs its unchecked branch, and shows a
     * notice. Otherwise it opens a picker over gift_title_limit.
     */
    public void showGiftDialog() {
        if (gift_title_limit.size() == 0) {
            cart_pay_gift_check.setChecked(false);
            myApp.showToastInfo("当前不符合使用红包条件");
        } else {
            gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(context,new DialogGetter.GiftOnItemClickListener() {
                
                @Override
                public void setOnItem(int item) {
                    // An item of -1 means no row was chosen, so nothing changes.
                    if (item != -1) {
                        cart_pay_gift_check.setChecked(true);
                        String gift_title_check = gift_title_limit.get(item);
                        pay_gift_id = gift_id_limit.get(item);
                        gift_lay.setText("您已选择" + gift_title_check
                                + "支付");
                        cart_pay_gift_cnt
                                .setText("1个");
                        gift_dialog.dismiss();

                        // The card line shows a notice for 6000 ms and then goes back to the card
                        // balance.
                        cart_pay_card_cnt.setVisibility(View.VISIBLE);
                        cart_pay_card_cnt.setText("(红包结算不可使用购物卡)");

                        if (pay_gift_id!=null && !"".equals(pay_gift_id)) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cart_pay_card_cnt.setText("(购物卡余额：¥" + (int) goodsCart + "夺宝币)");
                                }
                            }, 6000);
                        }
                    }
                }
            }, "可用红包", gift_title_limit,
                    gift_id_limit);
            // Closing the picker without a gift id unticks the box, so it isn't left ticked with
            // nothing chosen.
            gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (pay_gift_id == null
                            || pay_gift_id.trim().equals("")
                            || pay_gift_id.length() < 1) {
                        cart_pay_gift_check.setChecked(false);
                    }
                }
            });
            gift_dialog.show();
        }
    }

    /**
     * Row list over the ArrayList handed to setData. Its edits change those beans and serialize
     * the whole list back to cart_json. setData must be called before the list is attached, since
     * getCount reads the list directly.
     */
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the holder, so every state set below is first reset; a
            // reused row would otherwise keep the previous item's flags and visibility.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.act_cart_listitem, null);
                holder.cart_area = (LinearLayout) convertView.findViewById(R.id.cart_area);
                holder.cart_image = (ImageView) convertView.findViewById(R.id.cart_image);
                holder.cart_image_flag = (ImageView) convertView.findViewById(R.id.cart_image_flag);
                holder.cart_title = (TextView) convertView.findViewById(R.id.cart_title);
                holder.cart_total = (TextView) convertView.findViewById(R.id.cart_total);
                holder.cart_desc1 = (TextView) convertView.findViewById(R.id.cart_desc1);
                holder.cart_desc2 = (TextView) convertView.findViewById(R.id.cart_desc2);
                holder.cart_desc3 = (TextView) convertView.findViewById(R.id.cart_desc3);
                holder.cart_cnt_area = (LinearLayout) convertView.findViewById(R.id.cart_cnt_area);
                holder.cart_cnt_sub = (ImageView) convertView.findViewById(R.id.cart_cnt_sub);
                holder.cart_cnt_value = (EditText) convertView.findViewById(R.id.cart_cnt_value);
                holder.cart_cnt_add = (ImageView) convertView.findViewById(R.id.cart_cnt_add);

                holder.cart_stage_area = (LinearLayout) convertView.findViewById(R.id.cart_stage_area);
                holder.cart_stage_sub = (ImageView) convertView.findViewById(R.id.cart_stage_sub);
                holder.cart_stage_value = (EditText) convertView.findViewById(R.id.cart_stage_value);
                holder.cart_stage_add = (ImageView) convertView.findViewById(R.id.cart_stage_add);

                holder.notax_cnt_area = (LinearLayout) convertView.findViewById(R.id.notax_cnt_area);
                holder.cart_delete = (TextView) convertView.findViewById(R.id.cart_delete);
                holder.cart_end_remain = (TextView) convertView.findViewById(R.id.cart_end_remain);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cart_image_flag.setVisibility(View.GONE);
            holder.cart_image_flag
                    .setImageResource(R.drawable.icon_no_image);

            holder.cart_total.setVisibility(View.GONE);
            holder.cart_desc1.setVisibility(View.GONE);
            holder.cart_desc2.setVisibility(View.GONE);
            holder.cart_desc3.setVisibility(View.GONE);

            holder.cart_cnt_area.setVisibility(View.GONE);
            holder.cart_stage_area.setVisibility(View.GONE);

            holder.notax_cnt_area.setVisibility(View.GONE);

            final CartGoodsBean bean = goods_cart_list.get(position);

            // Tapping the image or the title opens the goods detail for this item's id and current
            // stage.
            holder.cart_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,GoodsDetailAct2.class);
                    intent.putExtra("current_goods_id",
                            bean.getGoods_id());
                    intent.putExtra("current_stage_id",
                            bean.getGoods_stage());
                    startActivity(intent);
                }

            });

            holder.cart_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,GoodsDetailAct2.class);
                    intent.putExtra("current_goods_id",
                            bean.getGoods_id());
                    intent.putExtra("current_stage_id",
                            bean.getGoods_stage());
                    startActivity(intent);
                }

            });

            // The image is loaded from the stored image name, with the placeholders set in
            // onCreate.
            bitmapUtils.display(holder.cart_image, bean.getGoods_image());
            // Badge priority: a purchase limit wins, then price area 10, then price area 100. Any
            // other item keeps the flag hidden from the reset above.
            if (bean.getGoods_limit() > 0) {
                holder.cart_image_flag
                        .setImageResource(R.drawable.buy_limit_area);
                holder.cart_image_flag.setVisibility(View.VISIBLE);
            } else if (bean.getGoods_price_area() == 10) {
                holder.cart_image_flag
                        .setImageResource(R.drawable.buy_10_area);
                holder.cart_image_flag.setVisibility(View.VISIBLE);
            } else if (bean.getGoods_price_area() == 100) {
                holder.cart_image_flag
                        .setImageResource(R.drawable.buy_100_area);
                holder.cart_image_flag.setVisibility(View.VISIBLE);
            }
            holder.cart_title.setText(bean.getGoods_title());
            holder.cart_desc1.setVisibility(View.VISIBLE);
            holder.cart_total.setVisibility(View.VISIBLE);
            holder.cart_total.setText("总需"
                    + bean.getGoods_total() + "人次,");
            holder.cart_desc1.setText(Html
                    .fromHtml("剩余<font color=#dd2726>"
                            + bean.getGoods_remain()
                            + "</font>人次"));
            
            holder.cart_cnt_area.setVisibility(View.VISIBLE);
            holder.cart_stage_area.setVisibility(View.VISIBLE);
           
            // For limited goods the count can't be edited here: the buttons are greyed out and
            // made unclickable, and the field is disabled.
            if(bean.getGoods_limit() > 0){
            	holder.cart_cnt_add.setImageResource(R.drawable.cart_add_notclick);
                holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub_notclick);
                holder.cart_cnt_value.setTextColor(getResources().getColor(
                        R.color.app_text_gray1));
                holder.cart_cnt_add.setClickable(false);
                holder.cart_cnt_sub.setClickable(false);
                holder.cart_cnt_value.setEnabled(false); //购买次数
                //点击剩余人次对应购买次数
                holder.cart_end_remain.setClickable(false);
            } else 
            {                    
            	holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
                holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
                holder.cart_cnt_value.setTextColor(getResources().getColor(
                        R.color.app_text_black));
                holder.cart_cnt_value.setEnabled(true);
                
                

                final ViewHolder holder1 = holder;
                holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {   
   
					@Override 
                    public void onClick(View v) {
                        // Sets the buy count to every remaining unit; with 37 left the count
                        // becomes 37.
                        holder1.cart_cnt_value.setText("" + bean.getGoods_remain());
                        bean.setCart_buy_cnt(bean.getGoods_remain());
                        SharedPreferences.Editor edit = myApp.getPreferences().edit();
                        edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
                        edit.commit();
                        refreshDataCart(false);
                        setDataPay();
                    }
                });

                //点击-
                holder.cart_cnt_sub
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View paramView) {
                                // Unparsable text counts as 0. The count does not go below 1: "5"
                                // becomes 4, while "1" or "" gives 1.
                                int cnt = 0;
                                try {
                                    cnt = Integer
                                            .valueOf(holder1.cart_cnt_value
                                                    .getText().toString());
                                } catch (Exception e) {

                                }
                                if (cnt <= 1) {
                                    cnt = 1;
                                } else {
                                    cnt--;
                                }
                                holder1.cart_cnt_value.setText(Integer
                                        .valueOf(cnt).toString());
                                bean.setCart_buy_cnt(cnt);
                                // The whole list is committed before the refresh.
                                // refreshDataCart(false) redraws without a server check, and
                                // setDataPay recomputes the payment choices for the new total.
                                SharedPreferences.Editor edit = myApp
                                        .getPreferences().edit();
                                edit.putString("cart_json",
                                        JSON.toJSONString(goods_cart_list));
                                edit.commit();
                                refreshDataCart(false);
                                setDataPay();
                            }
                        });

                //点击+
                holder.cart_cnt_add
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View paramView) {
                                int cnt = 0;
                                try {
                                    cnt = Integer
                                            .valueOf(holder1.cart_cnt_value
                                                    .getText().toString());
                                } catch (Exception e) {

                                }

                                // The new count is capped at the limit, when there is one, and
                                // then at the remaining units, with a notice. With 3 left, a count
                                // of "3" goes to 4 and is cut back to 3. Unparsable text starts
                                // from 0, so the first tap gives 1.
                                cnt++;

                                if (cnt > bean.getGoods_limit()
                                        && bean.getGoods_limit() > 0) {
                                    myApp.showToastInfo("商品数量已达到最大限购数量!");
                                    cnt = bean.getGoods_limit();
                                }

                                if (cnt > bean.getGoods_remain()) {
                                    myApp.showToastInfo("商品数量不能超过商品剩余数量!");
                                    cnt = bean.getGoods_remain();
                                }

                                holder1.cart_cnt_value.setText("" + cnt);
                                bean.setCart_buy_cnt(cnt);
                                SharedPreferences.Editor edit = myApp
                                        .getPreferences().edit();
                                edit.putString("cart_json",
                                        JSON.toJSONString(goods_cart_list));
                                edit.commit();
                                refreshDataCart(false);
                                setDataPay();
                            }
                        });

                // This field takes input from KeyboardDialog instead of the system keyboard. The
                // touch handler below also stops focus from opening the system keyboard.
                EditTextUtils.hideSoftInputMethod(context, holder.cart_cnt_value);
                holder.cart_cnt_value.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On SDK 10 and below the input type is set to none. Newer versions call
                        // setShowSoftInputOnFocus(false) through reflection. Returning false lets
                        // the touch continue on to the click handling.
                        if (android.os.Build.VERSION.SDK_INT <= 10) {
                            holder1.cart_cnt_value
                                    .setInputType(InputType.TYPE_NULL);
                        } else {
                            try {
                                Class<EditText> cls = EditText.class;
                                Method setSoftInputShownOnFocus;
                                setSoftInputShownOnFocus = cls
                                        .getMethod("setShowSoftInputOnFocus",
                                                boolean.class);
                                setSoftInputShownOnFocus.setAccessible(true);
                                setSoftInputShownOnFocus.invoke(
                                        holder1.cart_cnt_value, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });

                holder.cart_cnt_value.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (bean.getGoods_limit() == 0) {
                            // Opens the number keyboard for this field, passing the remaining
                            // units. On cancel an empty field becomes count 1, and the value is
                            // saved and redrawn.
                            keyboardDialog = new KeyboardDialog(getActivity(),holder1.cart_cnt_value, bean.getGoods_remain(), 0);
                            keyboardDialog.showKeyBoardDialog();
                            keyboardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if (holder1.cart_cnt_value.getText().toString().equals("")) {
                                        bean.setCart_buy_cnt(Integer.parseInt("1"));
                                    } else {
                                        bean.setCart_buy_cnt(Integer.parseInt(holder1.cart_cnt_value.getText().toString()));
                                    }
                                    SharedPreferences.Editor edit = myApp.getPreferences().edit();
                                    edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
                                    edit.commit();
                                    refreshDataCart(false);
                                    setDataPay();
								}
                            });
                            
                        } else {
                            holder1.cart_cnt_value.setText("" + bean.getCart_buy_cnt());
                        }
                    }
                });
            }
            
            // Runs after both branches so recycled rows show this item's own count.
            holder.cart_cnt_value.setText("" + bean.getCart_buy_cnt());

            // Periods can be changed only for presell items. Other items get grey, unclickable
            // period buttons.
            if(bean.getGoods_can_preSell()==1){
            	holder.cart_stage_add.setImageResource(R.drawable.cart_add);
                holder.cart_stage_sub.setImageResource(R.drawable.cart_sub);
                holder.cart_stage_value.setTextColor(getResources().getColor(
                        R.color.app_text_black));
                holder.cart_stage_add.setClickable(true);
                holder.cart_stage_sub.setClickable(true);               
                                            
            }else{
            	holder.cart_stage_add.setImageResource(R.drawable.cart_add_notclick);
                holder.cart_stage_sub.setImageResource(R.drawable.cart_sub_notclick);
                holder.cart_stage_value.setTextColor(getResources().getColor(
                        R.color.app_text_gray1));
                holder.cart_stage_add.setClickable(false);
                holder.cart_stage_sub.setClickable(false);
            }
         
         
            final ViewHolder holder1 = holder;
            holder.cart_stage_sub
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View paramView) {
                            int cnt = 0;
                            try {
                                cnt = Integer
                                        .valueOf(holder1.cart_stage_value
                                                .getText().toString());
                            } catch (Exception e) {

                            }
                            // Decrements with a floor of 1: "3" gives 2, and "1" or unparsable
                            // text gives 1.
                            cnt--;
                            if (cnt <= 0) {
                                cnt = 1;
                            }            
                       
                            holder1.cart_stage_value.setText(Integer
                                    .valueOf(cnt).toString());
                            bean.setCart_stage_cnt(cnt);
                            SharedPreferences.Editor edit = myApp
                                    .getPreferences().edit();
                            edit.putString("cart_json",
                                    JSON.toJSONString(goods_cart_list));
                            edit.commit();
                            refreshDataCart(false);
                            setDataPay();
                        }
                    });

            holder.cart_stage_value.setText("" + bean.getCart_stage_cnt());
            holder.cart_stage_add
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View paramView) {
                            
                            // The presell flag is checked again inside the handler, so a
                            // non-presell item never gets more than one period from here.
                            if(bean.getGoods_can_preSell()==1){
                            	
                            	int cnt = 0;
                            	try 
                            	{
                                    cnt = Integer.valueOf(holder1.cart_stage_value.getText().toString());
                                    // The limit is period_max capped at 10. At the limit a notice
                                    // shows and nothing changes; a count of "4" with a max of "12"
                                    // becomes 5. A non-numeric field or limit resets the count to
                                    // 1 and saves that.
                                    Integer max_period = Integer.valueOf(bean.getPeriod_max());
                                    if (max_period > 10) { //最大期数不超过10
                                        max_period = 10;
                                    }
                                    if (cnt >= max_period) {
                                        myApp.showToastInfo("此商品连续期数不能超过" + cnt + "期");
                                        return;
                                    }
                                    cnt++;
                                } catch (Exception e) {
                                    cnt = 1;
                                }
                                holder1.cart_stage_value.setText(Integer.valueOf(cnt).toString());
                                bean.setCart_stage_cnt(cnt);
                                SharedPreferences.Editor edit = myApp.getPreferences().edit();
                                edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
                                edit.commit();
                                refreshDataCart(false);
                                setDataPay();
                            	
                            }else 
                            {
								myApp.showToastInfo("此商品不可多期购买");   
								// Only the text is reset; the stored period count is left
								// untouched.
								holder1.cart_stage_value.setText("1");
							}

                        }
                    });

            holder.cart_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    // A confirmed delete removes the row at this position and saves the list. It
                    // then redraws with true, so the remaining items are checked on the server
                    // again.
                    myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View v) {
                            try {
                            	goods_cart_list.remove(position);
                                SharedPreferences.Editor edit = myApp
                                        .getPreferences().edit();
                                //List转换为JSON保存
                                edit.putString("cart_json",JSON.toJSONString(goods_cart_list));
                                edit.commit();
                                refreshDataCart(true); //刷新购物车数据
                                setDataPay();//刷新商品购买界面
                            } catch (Exception e) {
                                myApp.showToastInfo("删除购物车记录失败 " + e.getMessage());
                            }
                        }
                    }, "是否删除当前记录?", true).show();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so a recycled row skips findViewById.
         */
        private class ViewHolder {
            public LinearLayout cart_area;
            public ImageView cart_image;
            public ImageView cart_image_flag;
            public TextView cart_title;
            public TextView cart_total;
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
            public TextView cart_end_remain;
        }
    }
    
    //所有红包对象
    private List<Gift> gift_list_all = new ArrayList<MainCartFragment2.Gift>();
    
    /**
     * Gift as read from the pay detail, with every field kept as a string. limitMoney is parsed as
     * an int in refreshGiftData, balance as a double in payMoney, and id is compared with
     * pay_gift_id.
     */
    private class Gift {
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
                    + limitMoney + ", balance=" + balance + ", type=" + type
                    + "]";
        }

    }

}
