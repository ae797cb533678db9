/*
 * Android screen for topping up the account balance: the user picks one of six amount tiles and
 * one of five payment options, and the recharge button passes the tile's amount and a trade-type
 * code to a Recharge helper. For the fifth payment option it opens a separate activity instead. A
 * Handler redraws the preview of the chosen amount and its discounted value whenever the tile or
 * the percentage changes. The click listeners, the Handler and both percentage sources (user level
 * in initView, rebate response in refreshRebateData) share currentCZIndex and percentage. Payment
 * results come back through responseData and, for payment option 2, onActivityResult.
 */
package com.torsavel.act.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.ResponseListener;
import com.talrinor.wepay.TradeResultInfo;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 充值
 *
 **/
public class UserRechargeAct extends MyActivity implements OnClickListener,ResponseListener {
    /**
     * Used only as the log tag in responseData.
     */
    private String TAG = "UserRechargeAct.this";
    private Context context = null;
    private TextView recharge_remain_amount;//余额
    /**
     * The six amount tiles in selection order; each tile's text is both the amount sent to
     * Recharge and the integer the Handler parses, so it must hold an integer string whenever the
     * Handler runs.
     */
    private TextView[] czArray = null;
    private TextView chongzhi_1;
    private TextView chongzhi_2;
    private TextView chongzhi_3;
    private TextView chongzhi_4;
    private TextView chongzhi_5;
    private TextView chongzhi_6;
    private LinearLayout rechage_money_intro;
    private TextView recharge_money_base;//充值金额
    private TextView recharge_money_win;//实获
    /**
     * Starts at the first tile, so that tile's amount is used until another is clicked.
     */
    private int currentCZIndex = 0;
    private Button recharge_btn;
    private Dialog dialog;
    private TextView recharge_money_amount;//交易金额
    private TextView recharge_money_desc;//说明
    /**
     * Multiplier applied to the base amount in getMoney; it stays 0.0 unless the level branch or a
     * rebate response sets it.
     */
    private double percentage;//充值折扣比例
    private Handler myHandler;
    private String recharge_rebate_rule;//充值规则
    private LinearLayout recharge_money_rule;//充值规则
    private Dialog czDlg = null;
    private ImageView recharge_weixin_check;//微信支付是否选中
    private ImageView recharge_alipay_check;//支付宝支付是否选中
    private ImageView recharge_jingdong_check;//京东支付是否选中
    private ImageView recharge_yinlian_check;//银联支付是否选中
    private ImageView recharge_ygcard_check;//充值卡是否选中
    /**
     * Array order fixes the indexes used for currentPayIndex: 0 to 3 map to the trade types in the
     * recharge button handler, and 4 opens UserRechargeYgcardAct.
     */
    private ImageView[] payArray = null;
    private int currentPayIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_recharge);
        context = this;

        // Registers this activity as the payment callback before the session check, so
        // registration happens even when the screen bails out below.
        ValnoZaInterface.refreshCallBack((ResponseListener) this);

        // Returning here leaves myHandler null and no views bound, which is why onDestroy checks
        // the handler for null.
        if (myApp.getUseInfoVo() == null) {
            myApp.showOverdueDialog(context);
            return;
        }

        // Ignores msg.what (111 is the only value sent) and recomputes the preview; e.g. tile
        // "100" with percentage 0.95 shows base "100" and actual 95.0 via getMoney(100, 0.95).
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                double money = getMoney(Integer.valueOf(czArray[currentCZIndex].getText().toString()),percentage);
                recharge_money_base.setText(""+czArray[currentCZIndex].getText().toString());
                recharge_money_win.setText(""+money);
            }
        };

        // Order matters: initView's level branch shows rechage_money_intro, which is bound in
        // initBarView, and it posts to myHandler, which must already exist.
        initBarView();
        initView();
    }


    public void initBarView() {
        Button btn_left =  findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable( getResources().getDrawable(R.drawable.actionbar_btn_left) );
        btn_left.setVisibility(View.VISIBLE);

        TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_name.setText("充值");

        rechage_money_intro = (LinearLayout) findViewById(R.id.rechage_money_intro);
    }


    private void initView() {
        recharge_money_rule = (LinearLayout) findViewById(R.id.recharge_money_rule);
        recharge_money_rule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule text is set only by refreshRebateData, so no dialog opens before that;
                // the '|' to newline replacement is written back to the field, so it runs once.
                if(recharge_rebate_rule != null){
                    if(recharge_rebate_rule.contains("|")){
                        recharge_rebate_rule = recharge_rebate_rule.replace("|","\n");
                    }
                    dialog = myApp.getDialogGetter().getRechargeRuleDialog(context,recharge_rebate_rule);
                    dialog.show();
                }
            }
        });
        //设置说明
        recharge_money_desc = (TextView) findViewById(R.id.recharge_money_desc);
        // Members with level above 0 take percentage from getRechargeSales, shown as tenths, e.g.
        // 0.9 is displayed as "9.0折"; Double.parseDouble throws if that value is null or not
        // numeric.
        if(myApp.getUseInfoVo().getLevel() > 0){
            recharge_money_desc.setVisibility(View.VISIBLE);
            percentage = Double.parseDouble(myApp.getUseInfoVo().getRechargeSales());
            recharge_money_desc.setText("因您为"+myApp.getUseInfoVo().getLevelName()+",可享受充值折扣"+ percentage*10 + "折");
            rechage_money_intro.setVisibility(View.VISIBLE);
            // Queued only; the Handler runs after onCreate returns, by which time czArray and the
            // preview views below are bound.
            myHandler.sendEmptyMessage(111);
        }

        //余额
        recharge_remain_amount = (TextView) findViewById(R.id.recharge_remain_amount);

        recharge_money_base = (TextView) findViewById(R.id.recharge_money_base);
        recharge_money_win = (TextView) findViewById(R.id.recharge_money_win);
        //充值选项
        chongzhi_1 = (TextView) findViewById(R.id.chongzhi_1);
        chongzhi_2 = (TextView) findViewById(R.id.chongzhi_2);
        chongzhi_3 = (TextView) findViewById(R.id.chongzhi_3);
        chongzhi_4 = (TextView) findViewById(R.id.chongzhi_4);
        chongzhi_5 = (TextView) findViewById(R.id.chongzhi_5);
        chongzhi_6 = (TextView) findViewById(R.id.chongzhi_6);
        czArray = new TextView[]{chongzhi_1, chongzhi_2, chongzhi_3,
                chongzhi_4, chongzhi_5, chongzhi_6};

        // Highlights the clicked tile, resets the other five and records its index; the preview is
        // then recomputed.
        OnClickListener chongzhiListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < czArray.length; i++) {
                    if (v == czArray[i]) {
                        currentCZIndex = i;
                        czArray[i].setBackgroundResource(R.drawable.czme);
                    } else {
                        czArray[i].setBackgroundResource(R.drawable.czmewxz);
                    }

                }
                // The sixth tile is the custom amount: a dialog edits chongzhi_6, and its
                // dismissal triggers another recalculation with the entered value. The placeholder
                // text is replaced by "0" so the Handler's integer parse succeeds while the dialog
                // is open.
                if(currentCZIndex == 5 ){
                    czDlg = myApp.getDialogGetter().getCZDialog(context, chongzhi_6);
                    czDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            myHandler.sendEmptyMessage(111);
                        }
                    });
                    czDlg.show();
                    if(chongzhi_6.getText().toString().equals("其他金额")){
                        chongzhi_6.setText("0");
                    }
                }else{
                    // Choosing a fixed tile restores the custom tile's placeholder.
                    chongzhi_6.setText("其他金额");
                }
                // For the custom tile this preview uses "0" or the previous custom value until the
                // dialog is dismissed.
                myHandler.sendEmptyMessage(111);
            }
        };
        chongzhi_1.setOnClickListener(chongzhiListener);
        chongzhi_2.setOnClickListener(chongzhiListener);
        chongzhi_3.setOnClickListener(chongzhiListener);
        chongzhi_4.setOnClickListener(chongzhiListener);
        chongzhi_5.setOnClickListener(chongzhiListener);
        chongzhi_6.setOnClickListener(chongzhiListener);

        recharge_money_amount = (TextView) findViewById(R.id.recharge_money_amount);


        //充支付选项
        recharge_weixin_check = (ImageView) findViewById(R.id.recharge_weixin_check);
        recharge_alipay_check = (ImageView) findViewById(R.id.recharge_alipay_check);
        recharge_jingdong_check = (ImageView) findViewById(R.id.recharge_jingdong_check);
        recharge_yinlian_check = (ImageView) findViewById(R.id.recharge_yinlian_check);
        recharge_ygcard_check = (ImageView) findViewById(R.id.recharge_ygcard_check);

        payArray = new ImageView[]{recharge_weixin_check, recharge_alipay_check, recharge_jingdong_check,
                recharge_yinlian_check,recharge_ygcard_check};

        // Only changes currentPayIndex and the check images; no payment starts until the recharge
        // button is pressed.
        OnClickListener payManarListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                    for (int i = 0; i <  payArray.length; i++) {
                        if (v ==  payArray[i]) {
                            currentPayIndex = i;
                            payArray[i].setBackgroundResource(R.drawable.cart_pay_balance_checked);
                        } else {
                            payArray[i].setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
                        }

                    }

            }
        };
        recharge_weixin_check.setOnClickListener(payManarListener);
        recharge_alipay_check.setOnClickListener(payManarListener);
        recharge_jingdong_check.setOnClickListener(payManarListener);
        recharge_yinlian_check.setOnClickListener(payManarListener);
        recharge_ygcard_check.setOnClickListener(payManarListener);

        //刷新充支付状态
        for (int i = 0; i < payArray.length; i++) {
            if ( i == currentPayIndex) {
                payArray[i].setBackgroundResource(R.drawable.cart_pay_balance_checked);
            } else {
                payArray[i].setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
            }

        }



        //提交充值
        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值接口
                Recharge recharge = new Recharge(myApp,context,"recharge",UserRechargeAct.this);
                String  recharge_trade_type =null;
                // 0 微信
                // 1 支付宝
                // 2 京东
                // 3 银联
                // 4 充值卡
                if(currentPayIndex ==0){
                    recharge_trade_type ="ZWX_WX";
                }else if(1 == currentPayIndex){
                    recharge_trade_type ="JHF";
                }else if(2 == currentPayIndex){
                    recharge_trade_type ="JD_APP";
                }else if(3 ==currentPayIndex){
                    recharge_trade_type ="UP_WAP";
                }else if(4 == currentPayIndex){
                    Intent intent = new Intent(context,UserRechargeYgcardAct.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Sends the tile's raw text as the amount, not the discounted value from the
                // preview.
                recharge.recharge(czArray[currentCZIndex].getText().toString(),recharge_trade_type,"rechargePay");
            }
        });
    }

    /**
     * 从打开的页面返回后，根据返回结果data处理支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only payment option 2 is handled, and only for requestCode 1 with resultCode 0. On
        // status 1 the returned token is saved under "jdPayToken" in the GlobalConfig.APP
        // preferences. Other statuses, or missing extras, produce no message.
        switch (currentPayIndex) {
            case 2://京东
                if (requestCode == 1 && resultCode == 0) {// 从京东SDK返回的结果
                    if (data != null && data.getExtras() != null) {
                        TradeResultInfo tradeResultInfo = (TradeResultInfo) data.getExtras().getSerializable("payResult");
                        if (tradeResultInfo != null) {
                            if (tradeResultInfo.resultStatus == 0) {// 支付取消
                                myApp.showToastInfo("支付已被取消");
                            } else if (tradeResultInfo.resultStatus == 1) {// 支付成功
                                myApp.showToastInfo("支付成功");
                                String jdPayToken = tradeResultInfo.token;
                                // 保存支付token
                                SharedPreferencesUtil.putString(GlobalConfig.APP, "jdPayToken", jdPayToken, context);
                            } else if (tradeResultInfo.resultStatus == -1) {// 支付失败
                                myApp.showToastInfo("支付失败");
                            }
                        } else {
                            myApp.showToastInfo("result is null");
                        }
                    }
                }
                break;
        }
    }

    /***************************************
     * 支付结果回调
     ***************************************/
    @Override
    public void responseData(int resultCode, String resultMsg) {
        // Both known result codes are only logged; any other code is ignored.
        switch (resultCode) {
            case ResponseListener.RESULT_PAYCODE_OK: // 商户支付成功
                Log.d(TAG, resultCode+"商户支付成功" + resultMsg);
                break;
            case ResponseListener.RESULT_PAYCODE_ERROR: // 商户未支付成功
                Log.d(TAG, resultCode+"商户未支付成功" + resultMsg);
                break;
        }
    }

    /**
     * Requests the rebate rule. When res_code is 1, inProgress 1 shows the rule and intro views,
     * replaces percentage and the rule text, and refreshes the preview. Any other inProgress
     * value, or a missing one (JSONException), hides both views. If res_code is not 1, res_msg is
     * shown and false returned; every other path returns true.
     */
    public void refreshRebateData() {
        myApp.getProtocol().requestRebateActivityRule(context, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {
                    JSONObject jsonObject = myApp.getProtocol().fetchRebateActivityRule();
                    if (jsonObject != null) {
                        if (1 == jsonObject.optInt("res_code")) {
                            try {
                                int inProgress = jsonObject.getInt("inProgress");
                                if (inProgress == 1) {
                                    // 是否显示充值金额提示信息
                                    recharge_money_rule.setVisibility(View.VISIBLE);
                                    rechage_money_intro.setVisibility(View.VISIBLE);

                                    // optDouble yields NaN when the key is absent, which then
                                    // propagates into the preview.
                                    percentage = jsonObject.optDouble("percentage");
                                    recharge_rebate_rule = jsonObject.optString("recharge_rebate_rule");
                                    myHandler.sendEmptyMessage(111);
                                }else{
                                    recharge_money_rule.setVisibility(View.GONE);
                                    rechage_money_intro.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                recharge_money_rule.setVisibility(View.GONE);
                                rechage_money_intro.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        } else {
                            myApp.showToastInfo(jsonObject.optString("res_msg"));
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }


    /**
     * @param money
     * @param percentage
     * @title 充值金额
     * @descb 计算实际充值金额
     */
    public double getMoney(int money, double percentage) {
        double shij = money*percentage;
        //保留两位小数
       return  Double.parseDouble(String.format(Locale.US,"%.2f",shij));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early; clearing queued messages stops a pending
        // recalculation from touching views after the activity is destroyed.
        if(myHandler != null){
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
