/*
 * Confirms a completed member payment: it shows the paid amount and draw count received as intent
 * extras, then fetches the member's level and real-name status and renders them. The main button's
 * label and target depend on that status, sending verified members to the draw and others to
 * real-name verification. Every navigation away from this screen also finishes it. Nothing is set
 * up unless the app holds user info.
 */
package com.torsavel.act.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.main.activity.MemberShareBillActivity;
import com.torsavel.act.user.UserInfoRealName;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 支付成功
 */
public class PayMemberSuccessAct extends MyActivity {
    /**
     * pay_money and lottery_number come from the intent; level and isCheck are filled from the
     * level reply.
     */
    private String pay_money, lottery_number, level, isCheck;
    private TextView pay_member_success_money, pay_member_success_level, pay_member_success_real_name, pay_member_success_lottery_number, pay_member_success_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_member_success);
        // Without user info the views are never bound and no request is sent.
        if (myApp.getUseInfoVo() != null) {
            pay_money = getIntent().getStringExtra("payMoney");
            lottery_number = getIntent().getStringExtra("lotteryNumber");
            initBarView();
            initView();
            // setData runs only from this request's callback, so the amount, level and button are
            // filled only after a reply with res_code 1.
            requestLevelMember();
        }
    }

    private void requestLevelMember() {
        myApp.getProtocol().requestLevelMember(this, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                // Starts as true and turns false only for a reply whose res_code is not 1; a
                // failed request or a null reply still returns true.
                boolean isDeal = true;
                if (isSucc) {
                    JSONObject jsonMemberLevel = myApp.getProtocol().fetchLevelMember();
                    if (jsonMemberLevel != null) {
                        int code1 = jsonMemberLevel.optInt("res_code");
                        if (1 != code1) {
                            isDeal = false;
                        } else {
                            isDeal = true;
                            // Both are stored before setData is called, since setData reads level
                            // from the field while ifCheck is passed in.
                            isCheck = jsonMemberLevel.optString("ifCheck");
                            level = jsonMemberLevel.optString("levelName");
                            setData(isCheck);//1已实名
                        }
                    }
                }
                return isDeal;
            }
        });
    }

    private void initBarView() {
        TextView tv_actionbar = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_actionbar.setText("支付成功");
        Button toLeft = (Button) findViewById(R.id.actionbar_btn_left);
        toLeft.setBackgroundResource(R.drawable.actionbar_btn_left);
        toLeft.setVisibility(View.VISIBLE);
        toLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        pay_member_success_money = (TextView) findViewById(R.id.pay_member_success_money);//支付金额
        pay_member_success_level = (TextView) findViewById(R.id.pay_member_success_level);//当前等级: 免费抽奖:
        pay_member_success_real_name = (TextView) findViewById(R.id.pay_member_success_real_name);//实名信息
        pay_member_success_lottery_number = (TextView) findViewById(R.id.pay_member_success_lottery_number);//立即抽奖/实名认证
        pay_member_success_record = (TextView) findViewById(R.id.pay_member_success_record);//购买记录
        // The purchase-record link opens MemberShareBillActivity and closes this screen.
        pay_member_success_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayMemberSuccessAct.this, MemberShareBillActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * @param ifCheck 是否已实名 1已实名
     */
    private void setData(String ifCheck) {
        // Built as HTML so the amount, level and draw count appear in the highlight color.
        pay_member_success_money.setText(Html.fromHtml("恭喜您成功支付<font color=\"#dd2726\">" + pay_money + "</font>元"));
        pay_member_success_level.setText(Html.fromHtml("当前等级：<font color=\"#dd2726\">"
                + level + "</font>  免费抽奖：<font color= #dd2726>"
                + lottery_number + "</font>次"));
        // Only "1" counts as verified; any other value, including the empty string optString gives
        // for a missing key, shows the real-name row.
        if (ifCheck != null && "1".equals(ifCheck)) {
            //隐藏实名信息
            pay_member_success_real_name.setVisibility(View.GONE);
            pay_member_success_lottery_number.setText("立即抽奖");
            pay_member_success_lottery_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Members at level 0 go to a web view with the
                    // GlobalConfig.MEMBER_SHARE_BILL_NO_LIST URL; any other level opens
                    // MemberShareBillActivity directly.
                    if (myApp.getUseInfoVo().getLevel() == 0) {
                        intent.setClass(PayMemberSuccessAct.this, WebViewVideoAct.class);
                        intent.putExtra("url", GlobalConfig.MEMBER_SHARE_BILL_NO_LIST);
                        startActivity(intent);
                        finish();
                    } else {
                        intent.setClass(PayMemberSuccessAct.this, MemberShareBillActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            //显示实名信息
            pay_member_success_real_name.setVisibility(View.VISIBLE);
            // Unverified members get a button to UserInfoRealName instead of the draw.
            pay_member_success_lottery_number.setText("实名认证");
            pay_member_success_lottery_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayMemberSuccessAct.this, UserInfoRealName.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
