/*
 * Shows a member order's goods text and amount, loads the available payment options into a list,
 * and starts a payment through Recharge with the option the user picked. The amount and goods text
 * come from the launching intent. Payment options load in two steps: a request, then a read of its
 * result. The chosen type is kept in rechargeType so that onActivityResult can read whatever the
 * payment flow returns. onResume polls the order state when the static is_Wx_Paying flag is set. A
 * confirmed payment opens PayMemberSuccessAct with the static lotteryNumber and pay_money values,
 * but only when lotteryNumber is non-empty.
 */
package com.torsavel.act.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrinor.wepay.TradeResultInfo;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.main.adapter.RechargeWayAdapter;
import com.torsavel.act.user.Recharge;
import com.torsavel.bean.Code;
import com.torsavel.bean.RechargeTypeBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.PayResult;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 会员订单支付
 */
public class OrderMemberPayAct extends MyActivity {
    /**
     * 微信H5是否正在进行支付。
     */
    public static boolean is_Wx_Paying = false;

    /**
     * Static, so it is read across instances; onActivityResult forwards it to PayMemberSuccessAct
     * and skips that screen when it is null or empty.
     */
    public static String lotteryNumber;
    /**
     * Static amount forwarded as the "payMoney" extra together with lotteryNumber; this class only
     * reads it.
     */
    public static String pay_money;
    private Context context;
    /**
     * Amount text from the "memberPrice" extra; it is shown on screen, parsed as a double for the
     * limit check and passed to Recharge as text.
     */
    String memberPrice;
    String goodsInfo;
    private Dialog ygOrderMemberDialog;
    private TextView cart_ordergoods_info, cart_ordermember_money, cart_ordermember_count, cart_ordermember_tip, cart_ordermember_btn;
    /**
     * The same list instance is handed to the adapter in initView and refilled in place by
     * setDataList, so the index from getIsSelect maps straight into it.
     */
    private ArrayList<RechargeTypeBean> rechargeList = new ArrayList<RechargeTypeBean>();
    private RechargeWayAdapter rechargeWayAdapter;
    private ListView recharge2_way_lv;
    /**
     * Empty until the pay button is used with a selected option; onActivityResult switches on it,
     * so results arriving while it is empty fall to the default branch.
     */
    private String rechargeType = "";
    /**
     * Passed both to the adapter and to Recharge as the caller tag.
     */
    private String fromActivity = "orderMemberPay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent mIntent = getIntent();
        memberPrice = mIntent.getStringExtra("memberPrice");
        goodsInfo = mIntent.getStringExtra("goodsInfo");
        setContentView(R.layout.act_cart_ordermember);
        initBarView();
        // initView must run before setData and the options request, since both use the views and
        // adapter it creates.
        initView();
        setData();
        // Passing true issues a network request first; the list is filled later from its callback.
        requestPayOptionsHY(true);
    }

    private void initBarView() {
        TextView tv_actionbar = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_actionbar.setText("订单支付");
        Button toLeft = (Button) findViewById(R.id.actionbar_btn_left);
        toLeft.setBackgroundResource(R.drawable.actionbar_btn_left);
        toLeft.setVisibility(View.VISIBLE);
        toLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        cart_ordergoods_info = (TextView) findViewById(R.id.cart_ordergoods_info);//商品信息
        cart_ordermember_money = (TextView) findViewById(R.id.cart_ordermember_money);//应付金额
        cart_ordermember_count = (TextView) findViewById(R.id.cart_ordermember_count);//一共几件商品
        cart_ordermember_tip = (TextView) findViewById(R.id.cart_ordermember_tip);//总计提示框的内容
        cart_ordermember_btn = (TextView) findViewById(R.id.cart_ordermember_btn);//立即支付按钮
        //支付方式
        recharge2_way_lv = (ListView) findViewById(R.id.recharge2_way_lv);
        rechargeWayAdapter = new RechargeWayAdapter(this, fromActivity, rechargeList);
        recharge2_way_lv.setAdapter(rechargeWayAdapter);
    }

    /**
     * 商品信息  应付金额  一共几件商品等信息
     */
    private void setData() {
        // Each text is set only when its extra is present; otherwise the layout's own text stays.
        if (goodsInfo != null) {
            cart_ordergoods_info.setText("商品信息：" + goodsInfo);
        }
        if (memberPrice != null) {
            cart_ordermember_money.setText(Html.fromHtml("应付金额：<font color=\"#dd2726\">" + memberPrice + "</font>元"));
            cart_ordermember_count.setText("共1件商品  总计：");
            cart_ordermember_tip.setText(Html.fromHtml("<font color=\"#dd2726\">" + memberPrice + "</font>元"));
        }
        cart_ordermember_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amounts of 50000 or more never reach payment and show a reminder dialog instead,
                // e.g. "50000" shows the dialog while "49999.99" goes on to the option check.
                if (Double.parseDouble(memberPrice) >= 50000) {
                    ygOrderMemberDialog = myApp.getDialogGetter().getYgOrderMemberDialog(OrderMemberPayAct.this);
                    ygOrderMemberDialog.show();//填写提醒弹框
                } else {
                    int isSelect = rechargeWayAdapter.getIsSelect();
                    // -1 from getIsSelect means no option is selected.
                    if (isSelect == -1) {
                        myApp.showToastInfo("请选择支付类型");
                    } else {
                        RechargeTypeBean rechargeBean = rechargeList.get(isSelect);
                        // Stored in the field before Recharge runs so that onActivityResult later
                        // parses the result with the matching case.
                        rechargeType = rechargeBean.getType();
                        // A text comparison, so only the exact string "0" is rejected here; it
                        // comes after the option check, so a missing selection is reported first.
                        if (memberPrice != null && memberPrice.equals("0")) {
                            myApp.showToastInfo("充值金额必须大于0");
                        } else {
                            Recharge recharge = new Recharge(myApp, OrderMemberPayAct.this, fromActivity, OrderMemberPayAct.this);
                            recharge.recharge(memberPrice, rechargeType, fromActivity);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while a payment is marked in progress and a prepay id is set, that is, on
        // coming back to this screen during such a payment.
        if (is_Wx_Paying && Code.wx_H5_Prepay_id != null && !Code.wx_H5_Prepay_id.equals("")) {
            CheckOderManager orderManager = new CheckOderManager();
            orderManager.checkState(this, Code.wx_H5_Prepay_id, new CheckOderManager.QueryPayListener() {

                @Override
                public void getPayState(String state) {
                    // Each known state shows its own toast; any other state shows nothing but
                    // still clears the flag below.
                    if ("SUCCESS".equalsIgnoreCase(state)) {
                        // 表示支付成功
                        myApp.showToastInfo("支付成功");
                    } else if ("NOTPAY".equalsIgnoreCase(state)) {
                        // 表示未支付
                        myApp.showToastInfo("未支付");
                    } else if ("CLOSED".equalsIgnoreCase(state)) {
                        // 表示已关闭
                        myApp.showToastInfo("已关闭");
                    } else if ("PAYERROR".equalsIgnoreCase(state)) {
                        // 表示支付失败
                        myApp.showToastInfo("支付失败");
                    }
                    // Both are cleared after any reply, so the state is queried once per payment
                    // and not again on later resumes.
                    is_Wx_Paying = false;
                    Code.wx_H5_Prepay_id = null;
                }

            });
        }
    }

    /**
     * 请求支付类型
     */
    public void requestPayOptionsHY(boolean isUpdate) {
        // Two phases: with true it requests the options and, on success, calls itself with false
        // to read the fetched result; on failure the callback returns false and nothing is read.
        if (isUpdate) {
            myApp.getProtocol().requestPayOptionsHY(this, true, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    boolean isDeal = false;
                    if (isSucc) {
                        requestPayOptionsHY(false);
                        isDeal = true;
                    }
                    return isDeal;
                }
            });
        } else {
            JSONObject json = myApp.getProtocol().fetchPayOptionsHY();
            if (json != null && !json.equals("")) {
                int code = json.optInt("res_code");
                // Any res_code other than 1 shows the server's res_msg and leaves the list
                // unchanged.
                if (1 != code) {
                    myApp.showToastInfo(json.optString("res_msg"));
                } else {
                    // pay_options holds JSON array text that fastjson maps onto RechargeTypeBean
                    // objects; this local list shadows the field.
                    List<RechargeTypeBean> rechargeList = JSON.parseArray(json.optString("pay_options"), RechargeTypeBean.class);
                    setDataList(rechargeList);
                }
            }
        }
    }

    /**
     * 获取充值数据
     */
    public void setDataList(List<RechargeTypeBean> list) {
        // A null list closes the screen instead of showing an empty option list.
        if (list == null) {
            finish();
            return;
        }
        // Cleared and refilled in place rather than replaced, since the adapter was built around
        // this list object.
        rechargeList.clear();
        for (RechargeTypeBean bean : list) {
            rechargeList.add(bean);
        }
        rechargeWayAdapter.notifyDataSetChanged();
        Tools.setListViewHeight(recharge2_way_lv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result format depends on the pay type chosen at click time, not on requestCode; only
        // the "JD_APP" case also checks requestCode and resultCode.
        switch (rechargeType) {
            case "HY_WX_APK":
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getBundleExtra("rechargeCode");
                    // Both fields are read and each is handled on its own: respCode drives the
                    // first set of toasts, then respMessage is parsed by PayResult.
                    String rechargeCode = bundle.getString("respCode");
                    String message = bundle.getString("respMessage");
                    if (!TextUtils.isEmpty(rechargeCode)) {
                        // "01" counts as paid, "00" as still in progress and "-1" as failed; other
                        // codes show nothing.
                        if ("01".equals(rechargeCode)) {
                            myApp.showToastInfo("支付成功");
                            if (lotteryNumber != null && !"".equals(lotteryNumber)) {
                                Intent intent = new Intent(this, PayMemberSuccessAct.class);
                                intent.putExtra("lotteryNumber", lotteryNumber);
                                intent.putExtra("payMoney", pay_money);
                                startActivity(intent);
                                finish();
                            }
                        }
                        if ("00".equals(rechargeCode)) {
                            myApp.showToastInfo("处理中...");
                        }
                        if ("-1".equals(rechargeCode)) {
                            myApp.showToastInfo("支付失败");
                        }
                    }

                    if (!TextUtils.isEmpty(message)) {
                        PayResult payResult = new PayResult(message);
                        payResult.getResult();

                        // Statuses other than 9000 and 8000, including an empty one, show the
                        // failure toast.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                            if (lotteryNumber != null && !"".equals(lotteryNumber)) {
                                Intent intent = new Intent(this, PayMemberSuccessAct.class);
                                intent.putExtra("lotteryNumber", lotteryNumber);
                                intent.putExtra("payMoney", pay_money);
                                startActivity(intent);
                                finish();
                            }
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // "8000"代表支付结果还在等待确认
                            Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            /**
             * 微信
             */
            case "WFT_WX_APP":
                if (data != null && data.getExtras() != null) {
                    // This case reads resultCode straight from the extras; "success" in any letter
                    // case counts as paid, and anything else, including a missing code, shows the
                    // unpaid toast.
                    String rechargeCode = data.getExtras().getString("resultCode");
                    if (!TextUtils.isEmpty(rechargeCode) && rechargeCode.equalsIgnoreCase("success")) {
                        myApp.showToastInfo("支付成功");
                        if (lotteryNumber != null && !"".equals(lotteryNumber)) {
                            Intent intent = new Intent(this, PayMemberSuccessAct.class);
                            intent.putExtra("lotteryNumber", lotteryNumber);
                            intent.putExtra("payMoney", pay_money);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        myApp.showToastInfo("未支付");
                    }
                }
                break;

            /**
             * 京东支付
             */
            case "JD_APP":
                // Handled only for request code 1 with RESULT_CANCELED; a result with any other
                // pair is ignored here.
                if (requestCode == 1 && resultCode == RESULT_CANCELED && data != null && data.getExtras() != null) {
                    TradeResultInfo result = (TradeResultInfo) data.getExtras().getSerializable("payResult");
                    if (result != null) {
                        // resultStatus 0 means cancelled, 1 paid and -1 failed; other values show
                        // nothing.
                        if (result.resultStatus == 0) {
                            myApp.showToastInfo("支付已被取消");
                        } else if (result.resultStatus == 1) {
                            myApp.showToastInfo("支付成功");
                            String jdToken = result.token;
                            // The returned token is saved under "jdPayToken" in the
                            // GlobalConfig.APP preferences before moving on.
                            SharedPreferencesUtil.putString(GlobalConfig.APP, "jdPayToken", jdToken, context);
                            if (lotteryNumber != null && !"".equals(lotteryNumber)) {
                                Intent intent = new Intent(this, PayMemberSuccessAct.class);
                                intent.putExtra("lotteryNumber", lotteryNumber);
                                intent.putExtra("payMoney", pay_money);
                                startActivity(intent);
                                finish();
                            }
                        } else if (result.resultStatus == -1) {
                            myApp.showToastInfo("支付失败");
                        }
                    } else {
                        myApp.showToastInfo("result is null");
                    }
                }
                break;

            // Also reached while rechargeType is still empty.
            default:
                break;
        }
    }

}
