/*
 * A translucent waiting screen that verifies an order before payment. onCreate loads the layout
 * from the resource APK, and init reads the params map, selection flag and payTag from the intent.
 * sendRequest then runs conn.orderVerifi on a worker thread and handles the reply on the main
 * thread. On code "0000" it either forwards the verified order to PayActivity or starts payment
 * itself through PaymentUtil; any other outcome reports RESULT_PAYCODE_ERROR through
 * ValnoZaInterface.response and finishes. When a launched screen returns, onActivityResult queries
 * the order state and reports success, unpaid or failure the same way. Back presses and touches
 * outside the window are consumed.
 */
package com.valnoza.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.PaymentUtil;
import com.valnoza.sdk.util.T;

import java.util.HashMap;

public class WaitingActivity extends Activity {
    private HashMap<String, String> table;

    private NetConnection conn;

    private TextView w_version;

    private LinearLayout cir_ll;
    private ImageView valnoza_waiting_logo;

    private RelativeLayout bg;

    /**
     * Defaults to true when the intent has no has_selection extra, which sends a verified order to
     * PayActivity.
     */
    private boolean hasSelection;
    /**
     * Passed unchanged to PaymentUtil.startPayment. It is 0 when the extra is absent, because that
     * is the getInt default.
     */
    private int payTag;
    private Handler mHandler = new Handler();
    private ReflectResource resR;
    /**
     * Holds the verified order. Later the order-state query, which takes it as input, overwrites
     * it.
     */
    private Netable result = new Netable();

    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws. The theme is
        // set early for the same reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        this.setTheme(android.R.style.Theme_Translucent);
        Resources res = GetOtherApkRes.getResources(this, DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(this, "valnoza_waiting_dialog");
        super.onCreate(savedInstanceState);
        setContentView(view);
        init(view);
        // init must run first, because sendRequest needs the table and conn that init sets.
        sendRequest();
    }

    private void sendRequest() {
        // A missing params map goes straight to the error path without any network call.
        if (table != null) {
            new Thread() {
                @Override
                public void run() {
                    result = conn.orderVerifi(table);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null reply is reported as a network failure. A non-null reply with
                            // another code passes the server's message on.
                            if (result != null) {
                                if ("0000".equals(result.getCode())) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("verifi", result);
                                    intent.putExtras(bundle);
                                    intent.setClass(WaitingActivity.this, PayActivity.class);
                                    // With selection, PayActivity takes over and this screen
                                    // finishes. Without selection, the activity stays open and
                                    // only the cir_ll panel is hidden.
                                    if (hasSelection) {
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        startNoSelectionPayment();
                                        cir_ll.setVisibility(View.GONE);
                                    }
                                } else {
                                    paramError(result.getMessage());
                                }
                            } else {
                                paramError("网络不给力");
                            }
                        }
                    });
                }
            }.start();
        } else {
            paramError("参数异常");
        }
    }


    private void init(View view) {
        Bundle mBundle = getIntent().getExtras();
        table = (HashMap<String, String>) mBundle.getSerializable("params");
        hasSelection = mBundle.getBoolean("has_selection", true);
        payTag = mBundle.getInt("payTag");
        // Built with 5000 for both numeric arguments, far below the 600000 that RechargeF uses.
        conn = new NetConnection(this, 5000, 5000);
        w_version = (TextView) resR.getResApkWidgetView(view, "valnoza_waiting_version");
        cir_ll = (LinearLayout) resR.getResApkWidgetView(view, "cir_ll");
        valnoza_waiting_logo = (ImageView) resR.getResApkWidgetView(view, "valnoza_waiting_logo");
        bg = (RelativeLayout) resR.getResApkWidgetView(view, "bg");
        w_version.setText("V1.0");
        cir_ll.setBackgroundDrawable(resR.getResApkDrawable("valnoza_conner"));
        valnoza_waiting_logo.setBackgroundDrawable(resR.getResApkDrawable("valnoza_logo"));
        // Black at alpha 100 of 255 gives a partial dim behind the content.
        bg.setBackgroundColor(Color.argb(100, 0, 0, 0));
    }

    /**
     * Shared by every error path. ValnoZaInterface.response must be set before this activity runs,
     * because it is dereferenced here.
     */
    private void paramError(String msg) {
        ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, msg);
        finish();
    }

    /**
     * A touch counts as outside when it lies more than the window touch slop beyond the decor
     * view's edges. Example: width 720 and slop 16 make x = 740 outside and x = 730 inside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back stops the user from leaving while a request is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN outside the window is consumed. Every other event goes to the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void startNoSelectionPayment() {
        PaymentUtil payUtil = new PaymentUtil(this, result);
        payUtil.startPayment(payTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 finishes without querying or reporting anything.
        if (requestCode == 17) {
            finish();
        } else {
            if (data == null) {
                T.showShort(this, "数据错误");
                finish();
                return;
            }
            data.getExtras().getString("resultCode");
            // the returned result code is not used; the order state is always queried
            String respCode = "success";
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                //获取订单结果
                pd = new ProgressDialog(this);
                pd.setTitle("");
                pd.setMessage("加载中,请稍候");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                new Thread() {
                    public void run() {
                        // The query takes the current order and returns a Netable that replaces
                        // it; null is treated as a network failure.
                        result = conn.getWxOrAliResult(result);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pd.cancel();
                                if (result != null) {
                                    // State "4" is reported as success and "0" as unpaid; any
                                    // other state is reported as failure. Each branch notifies the
                                    // listener and finishes.
                                    if (result.getState().equals("4")) {
                                        ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_OK, "支付成功");
                                        T.showShort(WaitingActivity.this, "支付成功啦！");
                                        finish();
                                    } else if (result.getState().equals("0")) {
                                        ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, "用户未支付");
                                        T.showShort(WaitingActivity.this, "未支付，亲！");
                                        finish();
                                    } else {
                                        ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, "支付失败");
                                        T.showShort(WaitingActivity.this, "支付失败啦！");
                                        finish();
                                    }
                                } else {
                                    ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, "网络不给力");
                                    T.showShort(WaitingActivity.this, "网络不给力,请加油！");
                                    finish();
                                }
                            }
                        });
                    }
                }.start();
            } else {
                ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, "用户未支付");
                T.showShort(this, "未支付，亲！");
                finish();
            }
        }
    }
}
