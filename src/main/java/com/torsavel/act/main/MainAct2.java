/*
 * Hosts the app's main screen: a bottom bar of four radio buttons that swaps fragments into one
 * container, plus startup work launched from onCreate (HTTP disk cache, update check, push state,
 * auto-login, fast-publish config and a one-time campaign dialog). Other code drives it by posting
 * numbered messages to the static myHandler, which selects tabs, runs the add-to-cart animation,
 * records the pending payment type or opens dialogs. onCreate must create myHandler in
 * onEventMainThread after the views are bound and before setValue and onResume post to it. A login
 * started from the user tab returns through onActivityResult, which restores the tab selection and
 * forwards payment results as broadcasts to OnRechargeReceiver.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.duowan.mobile.netroid.cache.DiskCache;
import com.valnoza.sdk.ValnoZaInterface;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.MyJPushReceiver;
import com.torsavel.OnRechargeReceiver;
import com.torsavel.R;
import com.torsavel.Service.PollingTokenService;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.goods.GoodsListActInterface;
import com.torsavel.act.main.activity.EventDialog;
import com.torsavel.act.main.activity.RedPacketDialog;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.netroid.Netroid;
import com.torsavel.util.PollingTokenServiceUtils;
import com.torsavel.util.UpdateManager;
import com.torsavel.view.FloatWindowView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment方式的主界面
 *
 */
public class MainAct2 extends MyActivity implements CompoundButton.OnCheckedChangeListener, MainActInterface, GoodsListActInterface {
    /**
     * Points at this activity; used as the Context for requests, intents and preferences, and
     * checked against GoodsListActInterface in onResume.
     */
    private Context context = this;
    /**
     * Compared with "system_main" in showEventDialog; the event dialog request is sent only while
     * it holds that value.
     */
    private String currentTab = "";
    /**
     * Id of the radio button whose fragment was last chosen; stays -1 until the first switch, so
     * the cancel branch of onActivityResult restores nothing before then.
     */
    private int checkItemRadio = -1;
    /**
     * Set to the user tab's id when that tab needs a login first; onActivityResult re-checks it
     * after a successful login.
     */
    private int checkCurrentItemRadio = -1;//记录当前界面
    public TextView value = null;
    /**
     * Reused buffer that getLocationInWindow fills with the cart badge's x,y, used as the end
     * point of the add-to-cart animation.
     */
    int[] end_location = new int[2];
    FragmentManager fragmentManager;
    FrameLayout mainFrameLayout;
    private LinearLayout parentLayout;
    /**
     * Set by handler messages 2417 and 2418 before a payment screen returns; onActivityResult
     * reads it to choose the broadcast's rechargeType.
     */
    String cart_recharge = "";//支付回调类型
    /**
     * Static so other classes can post to this screen; created in onEventMainThread on the main
     * thread, so its messages are handled there, and emptied in onDestroy.
     */
    public static Handler myHandler;
    private RadioButton main_radioBut_home;
    private RadioButton main_radioBut_products;
    private RadioButton main_radioBut_msg;
    private RadioButton main_radioBut_my;
    private RelativeLayout system_main;
    private LinearLayout system_maintain;
    /**
     * Pop effect for the cart badge, built in initAnimation and started from upCartCnt.
     */
    ScaleAnimation animation;
    /**
     * Push payload captured in onCreate from Code.jpushData; setValue forwards it only if it
     * carries the push extras field.
     */
    Bundle jPushBundle;
    private RelativeLayout main_zhuanButton;
    private ImageView main_zhuanImg;
    /**
     * Fragment chosen by the latest tab switch; compared by reference with the container's current
     * fragment to decide whether to replace.
     */
    Fragment fragment;


    /**
     * 得到还原数据
     */
    private Intent initParam;


    /**
     * Returns the intent captured in onResume; null until the first onResume runs.
     */
    @Override
    public Intent getInitParam() {
        return initParam;
    }

    /**
     * Static, so the double-back state is shared by all instances; set and cleared by exitBy2Click
     * and its timer.
     */
    private static Boolean isExit = false;
    private static Boolean isUpdate = false;
    //浮动窗口
    public static FloatWindowView floatWindowView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the app-wide floating window so lifecycle and tab changes here can hide it.
        floatWindowView = myApp.getFloatWindowView();
        jPushBundle = Code.jpushData;
        setContentView(R.layout.act_main2);
        // HTTP disk cache of 50 * 1024 * 1024 = 52,428,800 bytes under the app's external cache
        // directory, set up before any request below is sent.
        Netroid.init(new DiskCache(new File(this.context.getExternalCacheDir(), "SU_PAI_WANG_HTTP_DISK_CACHE_DIR_NAME"), 50 * 1024 * 1024));
        initAnimation();
        //检测更新
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdateInfo("main");
        //安全支付SDK初始化
        ValnoZaInterface.startSafe(this);
        // Push counts as enabled unless the user turned it off; when enabled but the push service
        // is stopped, it is resumed.
        boolean is_push_button = myApp.getPreferences().getBoolean("is_push_state", true);
        //极光推送
        if (!is_push_button) {
            myApp.sendNotify(this);
        } else if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        refreshLogin();
        // Order matters: initView binds the views before setValue attaches listeners, and
        // onEventMainThread creates myHandler before setValue may post the push message.
        initView();
        onEventMainThread();
        setValue();//初始页面赋予
        // true means fetch from the server; the success callback then calls refreshFast(false) to
        // read the stored result.
        refreshFast(true);
        showNationalDialog();

    }

    public void initAnimation() {
        // Grows the view from 1.0x to 1.4x about its own centre over 500 ms; fillAfter false snaps
        // it back to normal size afterwards.
        animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(false);

    }

    /**
     * 首次打开app
     */
    public void refreshLogin() {
        //自动登录
        String username = myApp.getPreferences().getString("username", "");
        String password = myApp.getPreferences().getString("password", "");
        // A saved username means a password login; otherwise a stored third-party login type
        // (openId_type) triggers the other-login request; with neither, nothing is sent.
        if (username != null && !username.equals("")) {
            myApp.getProtocol().requestUserInfoLogin(this, true, "login", username, password, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    // On success the user id goes to analytics ("" + id turns null into "null")
                    // and token polling starts; the listener returns true either way.
                    if (isSucc) {
                        //登录成功
                        // 用户统计
                        String encrypt = myApp.getUseInfoVo().getUserId();
                        TalkingDataAppCpa.onLogin("" + encrypt);
                        // 开启轮循Token服务
                        openPollingTokenService();
                    }
                    return true;
                }
            });
        } else {
            String loginOther = SharedPreferencesUtil.getString(GlobalConfig.APP, "openId_type", "", context);
            if (loginOther != null && !"".equals(loginOther)) {
                myApp.getProtocol().requestUserInfoOtherLogin(context, true, "login", "", "", loginOther, "login", new MyHttpCache.ResultListener() {
                    @Override
                    public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                        if (isSucc) {
                            //登录成功
                            // 用户统计
                            String encrypt = myApp.getUseInfoVo().getUserId();
                            TalkingDataAppCpa.onLogin("" + encrypt);
                            // 开启轮循Token服务
                            openPollingTokenService();
                        }
                        return true;
                    }
                });
            }
        }
    }

    private void openPollingTokenService() {
        // 开启轮循Token服务
        boolean isServiceWork = PollingTokenServiceUtils.isServiceWork(myApp, "com.torsavel.Service.PollingTokenService");
        if (!isServiceWork) {
            PollingTokenServiceUtils.startPollingService(myApp, 10, PollingTokenService.class, "com.torsavel.Service.PollingTokenService");
        }
    }

    private void initView() {
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainFrameLayout);
        system_main = (RelativeLayout) findViewById(R.id.system_main);
        system_maintain = (LinearLayout) findViewById(R.id.system_maintain);
        // 首先实现fragment
        fragmentManager = getSupportFragmentManager();
        // Shows the home fragment at once without checking any radio button;
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.mainFrameLayout, MainIntroFragment3.newInstance());
        ft.commitAllowingStateLoss();
        main_radioBut_home = (RadioButton) findViewById(R.id.main_radioBut_home);
        main_radioBut_products = (RadioButton) findViewById(R.id.main_radioBut_products);
        main_zhuanButton = (RelativeLayout) findViewById(R.id.main_zhuanButton);
        main_zhuanImg = (ImageView) findViewById(R.id.main_zhuanImg);
        // Rotation loaded from resources; the linear interpolator keeps its speed even.
        Animation operatingAnim = AnimationUtils.loadAnimation(MainAct2.this,R.anim.main_zhuan_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        operatingAnim.setInterpolator(lir);
        main_zhuanImg.setAnimation(operatingAnim);
        operatingAnim.start();
        // Tapping fetches the home advert and opens its page; handler message 2419 does the same.
        main_zhuanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAD();
            }
        });
        main_radioBut_msg = (RadioButton) findViewById(R.id.main_radioBut_msg);
        value = (TextView) findViewById(R.id.main_buyCart_textValues);
        // Badge starts with the app's cart count; the true argument is passed through to
        // getCartCount.
        value.setText(""+myApp.getCartCount(true));
        main_radioBut_my = (RadioButton) findViewById(R.id.main_radioBut_my);
    }

    private void requestAD(){
        myApp.getProtocol().requestHomeAD(this, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                // The advert JSON must hold "url"; without it the JSONException makes the listener
                // return false and nothing opens.
                if(isSucc){
                    JSONObject homeAD = myApp.getProtocol().fetchHomeAD();
                    System.out.println("--"+homeAD);
                    try {
                        TalkingDataAppCpa.onCustEvent5();
                        // Opens the advert URL in WebViewVideoAct tagged with marker "earn".
                        Intent intent = new Intent(context, WebViewVideoAct.class);
                        intent.putExtra("marker", "earn");
                        intent.putExtra("url", homeAD.getString("url"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none runs against this finished screen; the handler itself
        // stays in the static field.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (floatWindowView != null) {
            floatWindowView.setVisibility(View.GONE);
        }
        // Clears the app-wide goods list and map when the main screen ends.
        myApp.appAllGoodsList.clear();
        myApp.allGoodsMap.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (floatWindowView != null) {
            floatWindowView.setVisibility(View.GONE);

        }
    }

    public void setValue() {
        // Shows the normal layout and hides the maintenance one.
        system_main.setVisibility(View.VISIBLE);
        system_maintain.setVisibility(View.GONE);
        // Listeners are attached only here, so the home fragment committed in initView did not
        // pass through onCheckedChanged.
        main_radioBut_home.setOnCheckedChangeListener(this);
        main_radioBut_products.setOnCheckedChangeListener(this);
        main_radioBut_msg.setOnCheckedChangeListener(this);
        main_radioBut_my.setOnCheckedChangeListener(this);

        // A push payload with extras is deferred through message 7777 instead of being opened
        // here; case 7777 rereads Code.jpushData, not msg.obj.
        if (jPushBundle != null) {
            if (jPushBundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
                Message msg = myHandler.obtainMessage();
                msg.obj = jPushBundle;
                msg.what = 7777;
                myHandler.sendMessage(msg);
            }
        }

    }

    private void onEventMainThread() {
        // Created without a Looper argument, so it binds to the looper of the thread calling
        // onCreate, the main thread.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes with no case, such as 2455 sent from onResume, fall through and do
                // nothing.
                switch (msg.what) {
                    case 666://跳转商品界面
                        Code.goodsIsRefresh = false;
                        // msg.obj may hold an Integer or a String; String.valueOf then parseInt
                        // accepts both, and a non-numeric value throws NumberFormatException. E.g.
                        // obj 1 checks the products tab, whose listener swaps in the goods
                        // fragment.
                        int itemss = Integer.parseInt(String.valueOf(msg.obj));
                        onTabSelected(itemss);
                        MainAllGoodsFragmentNew3.newInstance(msg.getData());
                        break;
                    case 777: //购物车商品动画（放入购物车动画）
                        // The badge position is the end point; the start comes from the sender's
                        // "start_location" int[] in the message data.
                        value.getLocationInWindow(end_location);//购物车的坐标
                        //得到要移动的View
                        Drawable drawable = getResources().getDrawable(R.drawable.cart_anim_icon);
                        Bundle bundle = msg.getData();
                        int[] start_location = (int[]) bundle.get("start_location");
                        doAnim(drawable, start_location, end_location);
                        break;
                    case 888:
                        int item_banner = Integer.parseInt(String.valueOf(msg.obj));
                        onTabSelected(item_banner);
                        MainAllGoodsFragmentNew3.newInstance(msg.getData());
                        break;
                    case 999://跳转商品界面
                        Code.goodsIsRefresh = false;
                        int item = Integer.parseInt(String.valueOf(msg.obj));
                        onTabSelected(item);
                        MainAllGoodsFragmentNew3.newInstance(msg.getData());
                        break;
                    // 2417 and 2418 only record which payment flow started; its result arrives
                    // later through onActivityResult.
                    case 2417:
                        cart_recharge = "JD_APP";
                        break;
                    case 2418:
                        int arg1 = msg.arg1;
                        // arg1 0 picks "WFT_WX_APP"; any other value picks "HY_WX_APK".
                        if (arg1 == 0) {
                            cart_recharge = "WFT_WX_APP";
                        } else {
                            cart_recharge = "HY_WX_APK";
                        }
                        break;
                    case 2419:
                        requestAD();
                        break;
                    case 2424:
                        // Home tab first, then the red-packet screen, or the login screen when no
                        // user is stored.
                        onTabSelected(0);
                        // 显示红包对话框
                        showDialog();
                        break;
                    case 2435://跳转商品页面
                        onTabSelected(1);
                        break;
                    case 2441://跳转首页
                        onTabSelected(0);
                        break;
                    case 2448://跳转用户主页
                        // Index 4 checks the user tab; the translucent status bar flag is cleared
                        // for the user fragment.
                        onTabSelected(4);
                        MainUserFragment.newInstance();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        break;
                    case 7777:
                        // Shadows the field and rereads the shared push data; exceptions from
                        // opening its target are printed, not rethrown.
                        Bundle jPushBundle = Code.jpushData;
                        if (jPushBundle != null) {
                            try {
                                MyJPushReceiver.sendActivity(context, jPushBundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
    }
    /**
     * 如果有红包,则显示分享送鲸币对话框
     */
    private void showEventDialog(){
        try {
            // Needs a logged-in user with an id; any exception during setup is printed and
            // swallowed.
            if(null != myApp.getUseInfoVo() && myApp.getUseInfoVo().getUserId() != null) {
                if(currentTab != null && currentTab.equals("system_main")){
                    // 后台验证是否有红包
                    myApp.getProtocol().requestBrokerageAndBmoney(context, true, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            if (isSucc) {
                                JSONObject json = myApp.getProtocol().fetchBrokerageAndBmoney();
                                try {
                                    // The dialog appears only when brokerage_give is exactly "1",
                                    // showing brokerage_money; a missing key throws JSONException,
                                    // which is printed.
                                    String give = json.getString("brokerage_give");
                                    // 有红包时,调用对话框
                                    if(give != null && give.equals("1")){
                                        Tools.showEventMsgDialog(MainAct2.this, "" + json.getString("brokerage_money"), new Tools.MyDialogButOnClick() {
                                            @Override
                                            public void onClickBut(boolean isOK) {
                                                if(isOK){
                                                    // Confirming opens the invite-friends page;
                                                    // CLEAR_TOP with SINGLE_TOP reuses an existing
                                                    // ExtAct and drops activities above it.
                                                    Intent intent = new Intent(context, ExtAct.class);
                                                    intent.putExtra("act", "ext_invite_friends");
                                                    intent.putExtra("fromActivity", "mainAct");
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        // With no stored user, getUseInfoVo() returns null and the NullPointerException lands in
        // the catch, which retargets this same intent to the login screen.
        Intent intent = new Intent(this, RedPacketDialog.class);
        try {
            intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
            // The experience flag picks GlobalConfig.EXPERIENCEURL with "yes", otherwise
            // GlobalConfig.GIFTURL with "no".
            if (Code.isShowExperienceDig) {
                intent.putExtra("giftUrl", GlobalConfig.EXPERIENCEURL);
                intent.putExtra("isShowExperienceDig", "yes");
            } else {
                intent.putExtra("giftUrl", GlobalConfig.GIFTURL);
                intent.putExtra("isShowExperienceDig", "no");
            }
            startActivity(intent);
            // Reset after starting so onResume, which opens this screen while the flag is set,
            // does not open it again.
            Code.isShowExperienceDig = false;
        } catch (Exception e) {
            // 未登录时跳转登录界面
            intent.setClass(context,UserLoginAct.class);
            intent.putExtra("select", "user");
            startActivity(intent);
            e.printStackTrace();
        }
    }

    private void upCartCnt(int count) {
        // Counts up to 99 show as they are; e.g. 120 shows "99+" in 8sp text to fit the badge.
        if ((count <= 99)) {
            value.setText(count + "");
        } else {
            value.setText("99+");
            value.setTextSize(8f);
        }
        if (count <= 0) {
            value.setVisibility(View.GONE);
        } else {
            value.setVisibility(View.GONE);
            value.setAnimation(animation);
            animation.start();
        }
    }

    // 启动activity的调用
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // 10010 is the login started from the user tab; on OK the recorded tab is checked again,
        // so onCheckedChanged runs once more and, with user info present, shows the user fragment.
        if (requestCode == 10010 && responseCode == RESULT_OK) {
            if (checkCurrentItemRadio > -1) {
                ((RadioGroup) findViewById(R.id.main_bottom_radioGroup)).clearCheck();
                ((RadioButton) findViewById(checkCurrentItemRadio)).setChecked(true);

            }
        } else if (requestCode == 10010 && responseCode == RESULT_CANCELED) {
            // On cancel the last shown tab returns, but if that was the user or message tab, home
            // is chosen instead; resource ids are positive, so > 0 skips the initial -1.
            if (checkItemRadio > 0) {
                if (checkItemRadio == R.id.main_radioBut_my) {
                    ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
                } else if (checkItemRadio == R.id.main_radioBut_msg) {
                    ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
                } else {
                    ((RadioButton) findViewById(checkItemRadio)).setChecked(true);

                }
            }

        } else if (responseCode == RESULT_CANCELED) {//登陆后异常无userInfoVo，则返回首页
            // Any other cancelled result with no user info falls back to the home tab.
            if (myApp.getUseInfoVo() == null) {
                ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
            }
        }
        //京东支付与微支付
        if (cart_recharge != null && !cart_recharge.equals("") && cart_recharge.equals("JD_APP")) {
            if (data != null && data.getExtras() != null) {
                Intent intent = new Intent(MainAct2.this, OnRechargeReceiver.class);
                intent.putExtra("rechargeType", "JD_APP");
                intent.putExtra("rechargeCode", data.getExtras());//页面跳转返回 Bundle 携带
                intent.putExtra("rechargeFrom", "cart");
                sendBroadcast(intent);
            }
        } else if (cart_recharge != null && !cart_recharge.equals("") && cart_recharge.equals("WFT_WX_APP")) {
            if (data != null && data.getExtras() != null) {
                Intent intent = new Intent(MainAct2.this, OnRechargeReceiver.class);
                intent.putExtra("rechargeType", "WFT_WX_APP");
                intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));//页面跳转返回 Bundle 携带
                intent.putExtra("rechargeFrom", "cart");
                sendBroadcast(intent);
            }
        } else if (cart_recharge != null && !cart_recharge.equals("") && cart_recharge.equals("HY_WX_APK")) {
            if (data != null && data.getExtras() != null) {
                Intent intent = new Intent(MainAct2.this, OnRechargeReceiver.class);
                intent.putExtra("rechargeType", "HY_WX_APK");
                intent.putExtra("rechargeCode", data.getExtras());//页面跳转返回 Bundle 携带
                intent.putExtra("rechargeFrom", "cart");
                sendBroadcast(intent);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so onResume reads its "fragment" extra instead of the launch
        // intent's.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending experience flag jumps to the user tab and opens the gift screen.
        if (Code.isShowExperienceDig) {
            onTabSelected(4);
            showDialog();
        }
        // context is this activity, so the instanceof check passes and getInitParam returns the
        // value just assigned; initParam ends up as the current intent.
        initParam = getIntent();
        if (context instanceof GoodsListActInterface) {
            initParam = ((GoodsListActInterface) context).getInitParam();
        }
        Intent intent = getIntent();
        // The "fragment" extra maps user to 4, goods to 1, announce to 2, home to 0 and msg to 3;
        // 2 has no case in onTabSelected and lands on home.
        if (intent != null && intent.getExtras() != null) {
            String fragment = intent.getExtras().getString("fragment");
            if (fragment != null && "user".equals(fragment)) {
                onTabSelected(4);
                MainUserFragment.newInstance();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (fragment != null && "goods".equals(fragment)) {
                onTabSelected(1);
            } else if (fragment != null && "announce".equals(fragment)) {
                onTabSelected(2);
            } else if (fragment != null && "home".equals(fragment)) {
                onTabSelected(0);
            } else if (fragment != null && "msg".equals(fragment)) {
                onTabSelected(3);
            }
        }
        // Cleared after use so returning to this screen does not repeat the tab jump; later
        // getIntent() calls then give null, which the check above handles.
        setIntent(null);
        // Depends on onCreate having created myHandler; code 2455 matches no case in it.
        myHandler.sendEmptyMessage(2455);
    }

    @Override
    public void onTabSelected(int index) {
        // Checking a button triggers onCheckedChanged, which swaps the fragment; checking the
        // button that is already checked fires nothing.
        switch (index) {
            case 0://首页
                main_radioBut_home.setChecked(true);
                break;
            case 1://商品列表
                main_radioBut_products.setChecked(true);
                break;
            case 3:
                main_radioBut_msg.setChecked(true);
                break;
            case 4:
                main_radioBut_my.setChecked(true);
                break;
            default:
                main_radioBut_home.setChecked(true);
                break;
        }
        if (floatWindowView != null) {
            floatWindowView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isUpdate() {
        return isUpdate;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are routed to exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        Timer tExit = null;
        // The first press arms the exit and shows a toast, and a Timer thread disarms it after
        // 2000 ms; a second press inside that window finishes the activity.
        if (isExit == false) {
            isExit = true; // 准备退出
            myApp.showToastInfo("再按一次准备退出");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒内未再次按下返回键，则取消退出状态
        } else {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires for the button being unchecked; only the newly checked one acts.
        if (isChecked) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            switch (buttonView.getId()) {
                case R.id.main_radioBut_home://首页选单
                    fragment = MainIntroFragment3.newInstance();
                    break;
                case R.id.main_radioBut_products:
                    fragment = MainAllGoodsFragmentNew3.newInstance(null);
                    break;
                case R.id.main_radioBut_msg://消息
                    fragment = MainMessageFragment.newInstance();
                    break;
                case R.id.main_radioBut_my:
                    // With no user info the user tab is not shown: login starts for result 10010,
                    // the button is unchecked again and its id saved for onActivityResult to
                    // restore.
                    if (myApp.getUseInfoVo() == null || myApp.getUseInfoVo().equals("")) {
                        Intent intent = new Intent(this, UserLoginAct.class);
                        intent.putExtra("select", "user");
                        startActivityForResult(intent, 10010);
                        buttonView.setChecked(false);
                        checkCurrentItemRadio = buttonView.getId();
                        return;
                    }
                    fragment = MainUserFragment.newInstance();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    break;
                default:
                    fragment = MainIntroFragment3.newInstance();
            }
            // support-v4 r7 的 replace 会把已显示的同一个 fragment 移除: 先完成之前的切换, 已显示时不再 replace
            fragmentManager.executePendingTransactions();
            // Reference comparison: replace runs only when the factory returned an object other
            // than the one already in the container.
            if (fragment != fragmentManager.findFragmentById(R.id.mainFrameLayout)) {
                ft.replace(R.id.mainFrameLayout, fragment);
                ft.commitAllowingStateLoss();
            }
            // Recorded only when a fragment was chosen; the login path returns before reaching
            // this.
            checkItemRadio = buttonView.getId();
        }
    }


    /**
     * 加载快速发布商品配置
     *
     * @param isCache false时读取已获取的数据，否则重新请求
     */
    private void refreshFast(final boolean isCache) {
        // Cached path; if the fetched result is null, even a false call goes to the request branch
        // below.
        if (!isCache && myApp.getProtocol().fetchFastPublish() != null) {
            try {
                JSONObject rootJson = myApp.getProtocol().fetchFastPublish();
                if (rootJson != null) {
                    int resCode = rootJson.optInt("res_code");
                    // A res_code other than 1 shows res_msg as a toast; on 1 a non-empty "config"
                    // becomes Code.speedGoodsCid and sets Code.isShowPeedGoods.
                    if (1 != resCode) {
                        myApp.showToastInfo(rootJson.optString("res_msg"));

                    } else {
                        String config = rootJson.optString("config");
                        if (config != null && !"".equals(config)) {
                            Code.speedGoodsCid = config;
                            Code.isShowPeedGoods = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors are printed and their message shown as a toast.
                myApp.showToastInfo(e.getMessage());
            }
        } else {
            myApp.getProtocol().requestFastPublish(context, true, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    if (isSucc) {
                        // Reads the freshly stored result through the cached path.
                        refreshFast(false);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void showNationalDialog() {
        myApp.getProtocol().requestNationalActivity(context, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {
                    JSONObject json = myApp.getProtocol().fetchNationalActivity();
                    if (json != null) {
                        int resCode = json.optInt("res_code");
                        if (1 != resCode) {
                            myApp.showToastInfo(json.optString("res_msg"));
                            // A non-1 res_code toasts the message and returns false; every other
                            // outcome returns true.
                            return false;
                        } else {
                            // Key of the last campaign shown; the dialog opens only for a
                            // different activityKey with isOpen 1. E.g. stored "k1" and key "k2"
                            // shows it and stores "k2"; the next launch with "k2" skips it.
                            String activityur = SharedPreferencesUtil.getString(GlobalConfig.APP, Code.HOME_SHOW_DIALOG, "", context);
                            String activityKey = json.optString("activityKey");
                            if (activityur != null && !activityur.equals(activityKey)) {
                                int isOpen = json.optInt("isOpen");
                                if (isOpen == 1) {
                                    // Key saved before opening, so the same campaign is not shown
                                    // again on later launches.
                                    SharedPreferencesUtil.putString(GlobalConfig.APP, Code.HOME_SHOW_DIALOG, activityKey, context);
                                    String activityUrl = json.optString("activityUrl");
                                    String activityImg = json.optString("activityImg");
                                    //展示活动窗口
                                    Intent intent1 = new Intent(context, EventDialog.class);
                                    intent1.putExtra("activityUrl", activityUrl);
                                    intent1.putExtra("activityImg", activityImg);
                                    startActivity(intent1);
                                }
                            }
                        }
                    }
                }
                return true;
            }
        });
    }

}
