/*
 * Runs the account-registration screen: it loads an image captcha, requests an SMS code for the
 * typed phone number, then submits phone, SMS code, password and referral code to the server.
 * getImgCode decides whether an image code is needed by setting isImgCode, which refreshData
 * checks before asking for the SMS code. A successful SMS request starts a one-second countdown
 * through a Timer and the iniTime handler, and isTimerRun blocks repeat requests until it ends. A
 * successful registration opens UserRegisterAuthenticationAct and closes this screen, while the
 * third-party login buttons send a message code to UserLoginAct.loginHandler and close it.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.AppTools;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache.ResultListener;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册账号
 */
public class UserRegisterAct extends MyActivity {
    /**
     * Kept so that listeners and network callbacks can refer to the activity; refreshRegister
     * casts it to MyActivity for the progress dialog.
     */
    private Context context = this;
    private Button btn_left;
    private Button register_bnt;
    private EditText et_phone;// 手机号
    private EditText et_pwd;// 密码
    private EditText et_registerCode;// 推荐人
    private EditText et_registerCodeImg;// 图像验证码
    private EditText register_et_identifyingcode;// 手机验证码
    private ImageView user_register_protocal_image;
    private ImageView register_tv_getCodeImg;// 获取图像验证码
    private TextView register_tv_getCode;// 获取手机验证码
    private TextView user_register_protocal;
    private LinearLayout ll_input_code;// 手机验证码
    private LinearLayout ll_input_codeImg;// 图像验证码
    /**
     * State of the agreement checkbox. It starts true to match the checked drawable set in
     * initView, and the register button refuses to submit while it is false.
     */
    private boolean isEable = true;
    /**
     * Cleared when a new SMS code is requested and read again from the input field when the
     * register button is pressed.
     */
    private String smscode = null;// 验证码
    private String phone;// 手机号
    private String pwd;// 新密码 8-20
    /**
     * Sent as typed, or with "YG" prepended when it is a phone number (see the register click
     * handler).
     */
    private String registerCode;// 用户注册码 推荐码
    /**
     * Never reassigned here, so requestUserRegister always receives an empty string for this
     * argument.
     */
    private String account = "";
    /**
     * Holds the most recently opened info dialog; each link click replaces it with a new one.
     */
    private Dialog dialog = null;
    /**
     * Read from the launching intent and forwarded unchanged to the authentication screen; it is
     * null when the extra is absent.
     */
    private String select = null;
    private LinearLayout login_way_name;
    private LinearLayout login_way_QQ;
    private LinearLayout login_way_wechat;
    private LinearLayout login_way_weibo;
    private TextView login_about;// 关于我们
    private TextView login_explain;// 服务保障
    private TextView login_protocal;// 用户协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_register);
        select = getIntent().getStringExtra("select");
        initBarView();
        // initView has to run before the captcha request that follows, because that request's
        // callback writes to ll_input_codeImg, et_registerCodeImg and register_tv_getCodeImg.
        initView();
        /**
         * 获取图形验证码
         */
        getImgCode();
    }

    /**
     * 头标题
     */
    private void initBarView() {
        // 左返回按钮
        btn_left = (Button)this.findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题
        TextView tv_title = (TextView)findViewById(R.id.actionbar_tv_name);
        tv_title.setText("注册账号");
    }

    private void initView() {
        // 图片验证码模块
        ll_input_codeImg = ((LinearLayout)findViewById(R.id.register_ll_input_codeImg));
        et_registerCodeImg = ((EditText)findViewById(R.id.register_et_identifyingcodeImg));
        // 图片验证码绑定
        register_tv_getCodeImg = ((ImageView)findViewById(R.id.register_tv_getCodeImg));
        // Tapping the captcha image asks the server for a fresh one through getImgCode.
        register_tv_getCodeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getImgCode();
            }
        });
        // 手机号
        ll_input_code = ((LinearLayout)findViewById(R.id.register_ll_input_code));
        et_phone = ((EditText)findViewById(R.id.register_et_phone));
        et_registerCode = ((EditText)findViewById(R.id.register_et_registerCode));
        // 手机验证码绑定
        register_tv_getCode = ((TextView)findViewById(R.id.register_tv_getCode));
        register_tv_getCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_phone.getText().toString();
                if (!AppTools.checkStringNoNull(phone)) {
                    myApp.showToastInfo(getString(R.string.register_phone));
                } else if (!AppTools.chekPhone(phone)) {
                    myApp.showToastInfo(getString(R.string.user_add_address_phone));
                } else {
                    // While a countdown is running, taps do nothing and show no message. runTimer
                    // sets isTimerRun, and setLavetime clears it when the count reaches zero.
                    if (!isTimerRun) {
                        smscode = null;
                        // The code typed for an earlier request is cleared so that a stale code is
                        // not submitted with the new one.
                        register_et_identifyingcode.getText().clear();
                        refreshData();
                    }
                }
            }
        });
        // 手机验证码输入框
        register_et_identifyingcode = ((EditText)findViewById(R.id.register_et_identifyingcode));
        user_register_protocal_image = (ImageView)findViewById(R.id.user_register_protocal_image);
        // The checked image must match the initial value of isEable (true); the click handler
        // below swaps the image and the flag together.
        user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_checked);
        user_register_protocal_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEable) {
                    user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
                    isEable = false;
                } else {
                    user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_checked);
                    isEable = true;
                }
            }
        });
        et_pwd = ((EditText)findViewById(R.id.register_et_pwd));
        user_register_protocal = (TextView)findViewById(R.id.user_register_protocal);
        user_register_protocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the agreement dialog, then resizes its window to the full display width
                // and to the display height minus 180 pixels, anchored at the bottom. For example,
                // a display 1920 pixels high gives a dialog 1740 pixels high.
                dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.REGISTERPROTOCAL);
                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                LayoutParams lp = dialog.getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = display.getWidth();
                lp.height = display.getHeight() - 180;
                dialog.getWindow().setAttributes(lp);
            }
        });
        register_bnt = (Button)findViewById(R.id.register_bnt);
        register_bnt.setOnClickListener(new OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {

                phone = et_phone.getText().toString();
                smscode = register_et_identifyingcode.getText().toString();
                pwd = et_pwd.getText().toString();
                registerCode = et_registerCode.getText().toString();
                /**
                 * 推荐码为手机号时，自动添加YG标识
                 */
                if (registerCode != null && registerCode.length() > 2) {
                    String code = registerCode.substring(0, 2);
                    if (!(code.toUpperCase()).equals("YG")) {
                        if (AppTools.checkStringNoNull(registerCode) && AppTools.chekPhone(registerCode)) {

                            registerCode = "YG" + registerCode;
                        }
                    }
                }

                // Checks run in this order: phone empty, phone format, SMS code empty, password
                // via checkName8_20, password empty, agreement unchecked. The first check that
                // fails shows its toast and stops; refreshRegister runs only when all of them
                // pass.
                if (!AppTools.checkStringNoNull(phone)) {
                    myApp.showToastInfo(getString(R.string.register_phone));
                } else if (!AppTools.chekPhone(phone)) {
                    myApp.showToastInfo(getString(R.string.user_add_address_phone));
                    // 验证码
                } else if (!AppTools.checkStringNoNull(smscode)) {
                    myApp.showToastInfo("验证码不能为空");
                } else if (!AppTools.checkName8_20(pwd)) {
                    myApp.showToastInfo(getString(R.string.register_pwd));
                    // 密码
                } else if (!AppTools.checkStringNoNull(pwd)) {
                    myApp.showToastInfo(getString(R.string.register_et_err_pwd));

                } else if (!isEable) {
                    myApp.showToastInfo("请勾选同意《星河商城用户协议》");
                    // 请求注册
                } else {
                    refreshRegister();
                }
            }

        });

        login_way_name = ((LinearLayout)findViewById(R.id.login_way_name));
        login_way_QQ = ((LinearLayout)findViewById(R.id.login_way_QQ));
        login_way_wechat = ((LinearLayout)findViewById(R.id.login_way_wechat));
        login_way_weibo = ((LinearLayout)findViewById(R.id.login_way_weibo));
        // Each third-party login button is hidden when checkPackage reports that its app package
        // is not installed.
        if (!AppTools.checkPackage(this, "com.tencent.mobileqq")) {
            login_way_QQ.setVisibility(View.GONE);
        }
        if (!AppTools.checkPackage(this, "com.tencent.mm")) {
            login_way_wechat.setVisibility(View.GONE);
        }
        if (!AppTools.checkPackage(this, "com.sina.weibo")) {
            login_way_weibo.setVisibility(View.GONE);
        }
        // The whole third-party row is hidden only when none of the three packages is found.
        if (!AppTools.checkPackage(this, "com.sina.weibo")
                && !AppTools.checkPackage(this, "com.tencent.mm")
                && !AppTools.checkPackage(this, "com.tencent.mobileqq")) {
            login_way_name.setVisibility(View.GONE);
        }

        login_way_QQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends what = 14 to the static loginHandler of UserLoginAct and closes this
                // screen. The message code is the only information passed back; the WeChat and
                // Weibo buttons below do the same with 15 and 16.
                UserLoginAct.loginHandler.sendEmptyMessage(14);
                finish();
            }
        });

        login_way_wechat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserLoginAct.loginHandler.sendEmptyMessage(15);
                finish();
            }
        });

        login_way_weibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserLoginAct.loginHandler.sendEmptyMessage(16);
                finish();
            }
        });

        login_about = (TextView)findViewById(R.id.login_about);// 关于我们
        login_explain = (TextView)findViewById(R.id.login_explain);// 服务保障
        login_protocal = (TextView)findViewById(R.id.login_protocal);// 用户协议
        login_about.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the same bottom-anchored sizing as the agreement dialog (full width,
                // display height minus 180), with the about-us content key.
                dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.ABOUTUS);
                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                LayoutParams lp = dialog.getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = display.getWidth();
                lp.height = display.getHeight() - 180;
                dialog.getWindow().setAttributes(lp);

            }
        });

        login_explain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same dialog sizing, with the service-guarantee content key.
                dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.GUARANTEED);
                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                LayoutParams lp = dialog.getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = display.getWidth();
                lp.height = display.getHeight() - 180;
                dialog.getWindow().setAttributes(lp);

            }
        });

        login_protocal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same dialog sizing, with the user-agreement content key.
                dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.AGREEMENT);
                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                LayoutParams lp = dialog.getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = display.getWidth();
                lp.height = display.getHeight() - 180;
                dialog.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 定时器
     */
    private Timer timer = null;
    /**
     * When true, taps on the SMS code button are ignored. runTimer sets it and setLavetime clears
     * it at the end of the countdown.
     */
    private boolean isTimerRun = false;

    /**
     * Created as a field of the activity, so its messages are handled on the main thread. The
     * TimerTask posts here so that the label is updated on the UI thread and not on the Timer's
     * background thread.
     */
    @SuppressLint("HandlerLeak")
    Handler iniTime = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setLavetime(time);
        };
    };

    /**
     * Seconds left in the countdown. runTimer sets it and the Timer thread decrements it once per
     * tick.
     */
    private int time;

    /**
     * 计时 定时器
     */
    private void runTimer() {
        // The first tick fires 1000 ms after scheduling and then every 1000 ms. With code_time set
        // to "60", the label shows 60 at once, then 59 after one second, and so on; at 0
        // setLavetime cancels the timer, so there are 60 ticks in total.
        timer = new Timer();
        isTimerRun = true;
        String timeStr = getResources().getString(R.string.code_time);
        // Integer.valueOf throws NumberFormatException unless the code_time resource holds a plain
        // integer.
        time = Integer.valueOf(timeStr);
        register_tv_getCode.setTextColor(getResources().getColor(R.color.app_color));
        setLavetime(time);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time--;
                iniTime.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    /**
     * 显示剩余时间，倒计时结束后停止定时器
     * @param time
     */
    private void setLavetime(int time) {
        // A positive count is shown followed by the register_codeagain text. Zero or below ends
        // the countdown.
        if (time > 0) {
            register_tv_getCode.setText(time + getString(R.string.register_codeagain));
        } else {
            // Cancels and drops the timer, then clears isTimerRun so the SMS button accepts taps
            // again, and restores the button's label.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isTimerRun = false;
            register_tv_getCode.setText(getText(R.string.register_codeagain_down));
        }
    }

    /**
     * 销毁时停止定时器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and removes queued handler messages so that no label update arrives
        // after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (iniTime != null) {
            iniTime.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取手机验证码
     */
    private void refreshData() {
        // The image code is required only when getImgCode has set isImgCode, meaning the server
        // returned a captcha. Otherwise it is sent as typed and may be empty.
        String imgcode = et_registerCodeImg.getText().toString().trim();
        if (isImgCode && (imgcode == null || imgcode.equals(""))) {
            myApp.showToastInfo("请输入图像中的验证码");
            return;
        } else {
            // Possible outcomes: res_code other than 1 shows the server message. res_code 1 with
            // captcha_img present shows the message and replaces the captcha image without
            // starting the countdown. res_code 1 without captcha_img means the SMS was sent, so
            // the countdown starts and the phone and image-code fields are locked.
            myApp.getProtocol().fetchCodeRegMobileCode(context, true, phone, imgcode, "register", new ResultListener() {
                JSONObject jsonObject;

                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    if (isSucc) {
                        // The parsed response is read with the no-argument fetchCodeRegMobileCode
                        // after the request's callback fires.
                        jsonObject = myApp.getProtocol().fetchCodeRegMobileCode();
                        if (jsonObject != null) {
                            int res_code = jsonObject.optInt("res_code");
                            if (1 != res_code) {
                                myApp.showToastInfo(jsonObject.optString("res_msg"));
                            } else {
                                if (!jsonObject.isNull("captcha_img")) {
                                    myApp.showToastInfo(jsonObject.optString("res_msg"));
                                    try {
                                        String base64data = jsonObject.getString("captcha_img");
                                        Bitmap bitmap = Tools.stringtoBitmap(base64data);
                                        register_tv_getCodeImg.setImageBitmap(bitmap);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    runTimer();
                                    et_registerCodeImg.setEnabled(false);// 发送短信后，锁定图像验证码与手机号
                                    et_phone.setEnabled(false);

                                }
                            }
                        }
                    } else {
                        // A failed request re-enables the image-code field so the user can type
                        // another code and retry.
                        et_registerCodeImg.setEnabled(true);
                    }
                    return false;
                }
            });
        }

    };

    /**
     * 请求注册
     */
    private void refreshRegister() {
        ((MyActivity)context).showProgressDialog();
        // The progress dialog is shown before the request and hidden first thing in the callback,
        // whatever the outcome.
        myApp.getProtocol().requestUserRegister(context, true, account, pwd, phone, smscode, registerCode, new ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                ((MyActivity)context).hideProgressDialog();
                if (isSucc) {
                    // A success with a null code returns false without reading the response.
                    if (code == null) {
                        return false;
                    }
                    JSONObject rootJson = myApp.getProtocol().fetchUserRegister();
                    if (rootJson != null) {
                        int res_code = rootJson.optInt("res_code");
                        // res_code 1 is the only value treated as success; any other value shows
                        // the server's res_msg.
                        if (1 != res_code) {// 请求错误
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                            return false;
                        } else {// 请求成功
                            // Passes the phone number, password, select value and fromActivity
                            // "register" to the authentication screen, then closes this one.
                            Intent intent = new Intent(context, UserRegisterAuthenticationAct.class);
                            intent.putExtra("telephone", phone);
                            intent.putExtra("password", pwd);
                            intent.putExtra("select", select);
                            intent.putExtra("fromActivity", "register");
                            startActivity(intent);
                            finish();
                            return true;
                        }
                    }
                } else {// 请求失败
                    // Network failure re-enables the image-code field, which a successful SMS
                    // request had locked.
                    et_registerCodeImg.setEnabled(true);// 可编辑该项
                    return false;
                }
                // Reached when fetchUserRegister gives null after a success. No toast or
                // navigation happens.
                return true;
            }

        });

    }

    /**
     * 获取图形验证码
     */
    private void getImgCode() {
        // On success with captcha_img present, this shows the image-code row, enables its input,
        // sets isImgCode and decodes the base64 image into the ImageView. A response without
        // captcha_img leaves the row and isImgCode as they were. A failed request hides the row
        // and clears isImgCode, so SMS requests go ahead without an image code.
        myApp.getProtocol().fetchRegCaptcha(context, true, new ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {
                    JSONObject rootjson = myApp.getProtocol().fetchRegCaptcha();
                    if (rootjson != null && !rootjson.equals("")) {
                        if (!rootjson.isNull("captcha_img")) {
                            // 启用图像验证码模块
                            isImgCode = true;
                            et_registerCodeImg.setEnabled(true);
                            ll_input_codeImg.setVisibility(View.VISIBLE);
                            try {
                                String base64data = rootjson.getString("captcha_img");
                                Bitmap bitmap = Tools.stringtoBitmap(base64data);
                                register_tv_getCodeImg.setImageBitmap(bitmap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    ll_input_codeImg.setVisibility(View.GONE);
                    isImgCode = false;
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * Starts false, so the SMS request needs no image code until getImgCode receives a captcha.
     */
    private boolean isImgCode = false;// 图像验证码

}
