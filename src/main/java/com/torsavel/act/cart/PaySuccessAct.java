/*
 * Shows a post-payment screen with two action buttons and a five-second countdown that, when it
 * reaches zero, goes to the same page the first button opens. The integer extra "cart_pay" picks
 * the destinations: 1 leads to web pages in WebViewVideoAct, and any other value (0 when absent)
 * leads to MainAct2 and RecordAct. A Timer thread decrements the shared time field once a second
 * and posts to the iniTime handler, which redraws the countdown on the main thread. onDestroy
 * stops both, so no navigation fires after the screen has closed.
 */
package com.torsavel.act.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.record.RecordAct;

import java.util.Timer;
import java.util.TimerTask;

public class PaySuccessAct extends MyActivity{
    private TextView pay_success_buy;
    private TextView pay_success_select;
    private TextView pay_success_back;
    private int cart_pay;
    private Context context = this;
    private String title;
    /**
     * Created during field initialization, which runs on the main thread, so handleMessage runs
     * there and may touch views. It reads the field time rather than the message, so each post
     * redraws the latest value.
     */
    Handler iniTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setLavetime(time);
        }
    };
    private String state;
    private int time;
    private Timer timer = null;
    private boolean isTimerRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_operation_finish_new);

        title = getIntent().getStringExtra("title");
        cart_pay = getIntent().getIntExtra("cart_pay", 0);
        initBarView();
        initView();
    }

    private void initView() {
        pay_success_buy = (TextView) findViewById(R.id.pay_success_buy);
        pay_success_select = (TextView) findViewById(R.id.pay_success_select);
        pay_success_back = (TextView) findViewById(R.id.pay_success_back);

        // Started before setData, but the first tick arrives only after one second, so the
        // listeners are set long before the countdown can end.
        runTimer(5);
        setData();
    }

    public void setData(){
        if(cart_pay ==1){
            pay_success_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,WebViewVideoAct.class);
                    intent.putExtra("barname2","圈子夺宝");
                    intent.putExtra("url", GlobalConfig.CIRCLE_ALL_GOODS);
                    startActivity(intent);
                    finish();

                }
            });
            pay_success_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,WebViewVideoAct.class);
                    intent.putExtra("barname2","我的圈子");
                    intent.putExtra("url", GlobalConfig.CIRCLE_OF_MY);
                    startActivity(intent);
                    finish();
                }
            });
        }else
        {
            pay_success_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,MainAct2.class);
                    intent.putExtra("fragment", "goods");
                    // With both flags, if MainAct2 is already in the task, the activities above it
                    // are finished and that instance receives this intent; no second copy is
                    // created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            pay_success_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Any exception while reading the current user or starting RecordAct is
                    // swallowed, so the tap then does nothing and the screen stays open.
                    try {
                            intent.setClass(context, RecordAct.class);
                            intent.putExtra("act", "yg_buy_single_record");
                            intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
                            startActivity(intent);
                            finish();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void initBarView() {
        //设置标题
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_barname.setText(title);
        //设置左按钮
        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySuccessAct.this.finish();
            }
        });
    }

    /**
     * Shows t at once, then ticks every 1000 ms after a first 1000 ms delay. With t = 5 the label
     * reads 5 immediately and 4, 3, 2, 1 at one to four seconds. At five seconds time is 0, and
     * setLavetime ends the countdown and navigates.
     */
    private void runTimer(int t) {
        time = t;
        timer = new Timer();
        isTimerRun = true;
        setLavetime(time);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only changes the counter and leaves
                // display work to the handler.
                time--;
                iniTime.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    /**
     * The parameter shadows the field, and callers pass the field's current value. Any value of
     * zero or below ends the countdown.
     */
    private void setLavetime(int time) {
        if (time > 0) {
            pay_success_back.setText(time + getString(R.string.pay_success_back));
        } else {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            isTimerRun = false;
            // Same destinations as the buy button in setData, so the countdown acts as an
            // automatic tap on that button.
            if(cart_pay ==1){
                Intent intent = new Intent(context,WebViewVideoAct.class);
                intent.putExtra("barname2","圈子夺宝");
                intent.putExtra("url", GlobalConfig.CIRCLE_ALL_GOODS);
                startActivity(intent);
                finish();
            }else
            {
                Intent intent = new Intent(context,MainAct2.class);
                intent.putExtra("fragment", "goods");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a button finishes the screen mid-countdown, cancelling here and clearing queued
        // messages below stops a later tick from calling setLavetime and starting a second
        // navigation.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (iniTime != null) {
            iniTime.removeCallbacksAndMessages(null);
        }
    }
}
