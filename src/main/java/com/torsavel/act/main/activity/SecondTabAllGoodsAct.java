/*
 * Hosts the all-goods page inside a bottom radio bar. Most tab choices post a message code to
 * MainAct2's static handler and finish this activity, while the products and cart tabs swap
 * fragments in mainFrameLayout in place. Cart and user tabs need a logged-in user and otherwise
 * start UserLoginAct with request code 10010, and onActivityResult puts the radio state back.
 * Other screens reach this activity through the static myHandler. onCreate builds the views before
 * attaching listeners and creates myHandler before onResume posts to it.
 */
package com.torsavel.act.main.activity;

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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavel.MyActivity;
import com.torsavel.OnRechargeReceiver;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsListActInterface;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.MainActInterface;
import com.torsavel.act.main.MainAllGoodsFragmentNew;
import com.torsavel.act.main.MainCartFragment4;
import com.torsavel.act.main.MainUserFragment;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.Code;

public class SecondTabAllGoodsAct extends MyActivity
        implements
        CompoundButton.OnCheckedChangeListener,
        MainActInterface,
        GoodsListActInterface {

    private RadioButton main_radioBut_home;// 首页
    private RadioButton main_radioBut_cat;// 购物车
    private RadioButton main_radioBut_my;// 我的去赚钱
    private RelativeLayout main_zhuanButton;
    private ImageView main_zhuanImg;

    /**
     * Nothing in this class assigns it, so isUpdate() returns false.
     */
    private static Boolean isUpdate = false;// 是否需要更新
    private Context context = this;
    private Bundle bundle;
    private RadioButton main_radioBut_products;// 商品列表
    /**
     * Null until onCheckedChanged stores a fragment; on the products tab, null means build the
     * list here and non-null means hand control back to MainAct2.
     */
    Fragment fragment;

    FragmentManager fragmentManager;

    FrameLayout mainFrameLayout;// 底部切换面板容器
    /**
     * Resource id of the radio whose fragment was last committed; -1 means none yet, and resource
     * ids are positive.
     */
    private int checkItemRadio = -1;
    /**
     * Resource id of the radio that sent the user to login, rechecked after a successful login.
     */
    private int checkCurrentItemRadio = -1;

    public TextView value = null;

    /**
     * Filled with the badge's window coordinates for each add-to-cart animation.
     */
    int[] end_location = new int[2];

    /**
     * Payment channel tag set by messages 2417 and 2418 and read in onActivityResult; empty means
     * no broadcast is sent.
     */
    String cart_recharge = "";

    private Intent initParam;

    /**
     * Static, so each new instance's onEventMainThread replaces the previous handler.
     */
    public static Handler myHandler;
    ScaleAnimation animation;

    @Override
    public Intent getInitParam() {
        return initParam;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the starting intent has no "bundle" extra; it is passed unchanged to
        // every SecondTabAllGoodsFragment built here.
        bundle = getIntent().getBundleExtra("bundle");
        setContentView(R.layout.act_main_all_goods);
        initAnimation();
        initView();
        // Must run before onResume, which posts message 2455 to myHandler.
        onEventMainThread();
        // Runs after initView because it attaches listeners to the buttons found there.
        setValue();
    }

    /**
     * Pulse shown by upCartCnt when the cart badge changes.
     */
    public void initAnimation() {
        // 参数介绍:
        // 起始的X方向上相对自身的缩放比例,结束的X方向上相对自身的缩放比例，起始的Y方向上相对自身的缩放比例，结束的Y方向上相对自身的缩放比例,
        // pivotXType 为动画在X轴相对于物件位置类型,pivotXValue 为动画相对于物件的X坐标的开始位置,pivotYType
        // 为动画在Y轴相对于物件位置类型,pivotYValue
        // 为动画相对于物件的Y坐标的开始位置，pivotXType，pivotYType，pivotXValue，pivotYValue表示以自身某个点为圆心进行缩放
        // 0.5f，0.5f表示的是以控件自身的中心点作为缩放的圆点
        animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // 设置动画播放的时长
        animation.setDuration(500);
        // 动画停止后不保持结束状态
        animation.setFillAfter(false);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainFrameLayout);
        fragmentManager = getSupportFragmentManager();
        // 中间切换面板
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment shown at startup is not stored in the field, so the first products check in
        // onCheckedChanged still builds and commits a new one.
        ft.replace(R.id.mainFrameLayout, new SecondTabAllGoodsFragment(bundle));
        ft.commitAllowingStateLoss();
        main_radioBut_home = (RadioButton) findViewById(R.id.main_radioBut_home);
        main_radioBut_products = (RadioButton) findViewById(R.id.main_radioBut_products);
        // 中间的转
        main_zhuanButton = (RelativeLayout) findViewById(R.id.main_zhuanButton);
        main_zhuanImg = (ImageView) findViewById(R.id.main_zhuanImg);
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.main_zhuan_rotate);
        // A linear interpolator keeps the rotation at constant speed instead of easing in and out.
        LinearInterpolator lir = new LinearInterpolator();
        operatingAnim.setInterpolator(lir);
        main_zhuanImg.setAnimation(operatingAnim);
        operatingAnim.start();
        main_zhuanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // MainAct2 handles code 2419; this activity then finishes so that screen comes
                // back to the front.
                MainAct2.myHandler.sendEmptyMessage(2419);
                SecondTabAllGoodsAct.this.finish();
            }
        });
        main_radioBut_cat = (RadioButton) findViewById(R.id.main_radioBut_cat);
        value = (TextView) findViewById(R.id.main_buyCart_textValues);
        // The initial text is the raw count; only upCartCnt caps it at "99+" and hides it at zero.
        value.setText(myApp.getCartCount(true) + "");
        main_radioBut_my = (RadioButton) findViewById(R.id.main_radioBut_my);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Passing null drops every pending message and posted runnable on the shared handler.
            myHandler.removeCallbacksAndMessages(null);
        }
        System.out.println("fragment--" + fragment);
        if (fragment != null) {
            fragment = null;
        }
    }

    public void setValue() {
        main_radioBut_home.setOnCheckedChangeListener(this);
        main_radioBut_products.setOnCheckedChangeListener(this);
        main_radioBut_cat.setOnCheckedChangeListener(this);
        main_radioBut_my.setOnCheckedChangeListener(this);
        // On a radio, the click listener runs after any checked-change callback and also fires
        // when the button is already checked, so every tap on products ends in message 2435 and
        // finish().
        main_radioBut_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainAct2.myHandler.sendEmptyMessage(2435);
                SecondTabAllGoodsAct.this.finish();
            }
        });
    }

    // 接收其他fragment发送的消息实现Activity中fragment的切换
    // 需要更新activitiy的可以调用此方法
    @SuppressLint("HandlerLeak")
    private void onEventMainThread() {
        // Built on the main thread, so messages are handled there and may touch views directly.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 666:// 先刷新，在切换到(一级列表页面)
                        Code.goodsIsRefresh = false;
                        // obj must be an Integer or numeric string; a null obj becomes "null" and
                        // parseInt throws NumberFormatException.
                        int itemss = Integer.parseInt(String.valueOf(msg.obj));
                        SecondTabAllGoodsAct.this.onTabSelected(itemss);
                        MainAllGoodsFragmentNew.newInstance(msg.getData());
                        break;
                    case 777:// 加入购物车动画
                        // start_location must arrive as an int[] under the key "start_location" in
                        // the message data, and the badge's position is the end point.
                        SecondTabAllGoodsAct.this.value.getLocationInWindow(end_location);// 相对于窗口的坐标
                        Drawable drawable = SecondTabAllGoodsAct.this.getResources().getDrawable(
                                R.drawable.cart_anim_icon);
                        int[] start_location = (int[]) msg.getData().get("start_location");
                        SecondTabAllGoodsAct.this.doAnim(drawable, start_location, end_location);
                        break;
                    case 888:// 横幅进入列表
                        int item_banner = Integer.parseInt(String.valueOf(msg.obj));
                        SecondTabAllGoodsAct.this.onTabSelected(item_banner);
                        MainAllGoodsFragmentNew.newInstance(msg.getData());
                        break;
                    case 999:// 先刷新，在切换到(一级列表页面)
                        Code.goodsIsRefresh = false;
                        int item = Integer.parseInt(String.valueOf(msg.obj));
                        SecondTabAllGoodsAct.this.onTabSelected(item);
                        MainAllGoodsFragmentNew.newInstance(msg.getData());
                        break;
                    case 2417:
                        cart_recharge = "JD_APP";
                        break;
                    case 2418:
                        // arg1 of 0 picks WFT_WX_APP; any other value picks HY_WX_APK.
                        int arg1 = msg.arg1;
                        if (arg1 == 0) {
                            cart_recharge = "WFT_WX_APP";
                        } else {
                            cart_recharge = "HY_WX_APK";
                        }
                        break;
                    case 2424:// 去首页
                        SecondTabAllGoodsAct.this.onTabSelected(0);
                        break;
                    case 2435:// 去商品列表
                        SecondTabAllGoodsAct.this.onTabSelected(1);
                        break;
                    case 2441:// 去首页
                        SecondTabAllGoodsAct.this.onTabSelected(0);
                        break;
                    case 2448:// 去我的
                        // Index 4 checks the "my" radio, which forwards to MainAct2 or opens login
                        // depending on login state.
                        SecondTabAllGoodsAct.this.onTabSelected(4);
                        MainUserFragment.newInstance();
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        break;
                    case 2455:// 刷新购物车数量
                        // Guards against a 2455 arriving before initView has found the badge.
                        if (value != null) {
                            upCartCnt(myApp.getCartCount(true));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Badge text and visibility: 5 shows "5" and pulses, 120 shows "99+" at text size 8, and 0 or
     * less sets the text but hides the view.
     */
    private void upCartCnt(int count) {
        if (count <= 99) {
            value.setText(count + "");
        } else {
            value.setText("99+");
            value.setTextSize(8);
        }
        if (count <= 0) {
            value.setVisibility(View.GONE);
        } else {
            value.setVisibility(View.VISIBLE);
            // The animation is attached first, so start() plays it on the badge.
            value.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * Request 10010 is the login started from the cart or "my" radio in onCheckedChanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录成功
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            // Clearing the group and then checking the remembered radio fires onCheckedChanged for
            // it again, which now takes the logged-in branch if getUseInfoVo() is non-null.
            if (checkCurrentItemRadio > -1) {
                ((RadioGroup) findViewById(R.id.main_bottom_radioGroup)).clearCheck();
                ((RadioButton) findViewById(checkCurrentItemRadio)).setChecked(true);
            }
        } else if (requestCode == 10010 && resultCode == RESULT_CANCELED) {
            // 登录取消，恢复之前选中的按钮
            if (checkItemRadio > 0) {
                // A cancelled login cannot return to the cart or "my" tab, so home is checked
                // instead, which sends 2441 and finishes.
                if (checkItemRadio == R.id.main_radioBut_my) {
                    ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
                } else if (checkItemRadio == R.id.main_radioBut_cat) {
                    ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
                } else {
                    ((RadioButton) findViewById(checkItemRadio)).setChecked(true);
                }
            }
        } else {
            // Any other request cancelled while logged out falls back to the home radio.
            if (resultCode == RESULT_CANCELED && myApp.getUseInfoVo() == null) {
                ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
            }
        }

        // This check ignores requestCode, so every result is forwarded while cart_recharge holds a
        // known tag.
        if (cart_recharge != null && !cart_recharge.equals("") && cart_recharge
                .equals("JD_APP")) {
            // 判断京东充值返回状态
            if (data != null && data.getExtras() != null) {
                Intent intent = new Intent(this, OnRechargeReceiver.class);
                intent.putExtra("rechargeType", "JD_APP");
                // JD_APP and HY_WX_APK forward the whole extras Bundle; WFT_WX_APP forwards only
                // the "resultCode" string.
                intent.putExtra("rechargeCode", data.getExtras());
                intent.putExtra("rechargeFrom", "cart");
                sendBroadcast(intent);
            }
        } else if (cart_recharge != null && !cart_recharge.equals("") && cart_recharge
                .equals("WFT_WX_APP")) {
            if (data != null && data.getExtras() != null) {
                Intent intent = new Intent(this, OnRechargeReceiver.class);
                intent.putExtra("rechargeType", "WFT_WX_APP");
                intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));
                intent.putExtra("rechargeFrom", "cart");
                sendBroadcast(intent);
            }
        } else if (cart_recharge != null && !cart_recharge.equals("") && cart_recharge
                .equals("HY_WX_APK")) {
            if (data != null && data.getExtras() != null) {
                Intent intent = new Intent(this, OnRechargeReceiver.class);
                intent.putExtra("rechargeType", "HY_WX_APK");
                intent.putExtra("rechargeCode", data.getExtras());
                intent.putExtra("rechargeFrom", "cart");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent(), so the new intent must replace the old one here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initParam = this.getIntent();
        // context is this activity, which implements the interface, so the cast always succeeds
        // and initParam stays as the current intent.
        if (context instanceof GoodsListActInterface) {
            GoodsListActInterface fa = (GoodsListActInterface) context;
            this.initParam = fa.getInitParam();
        }

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Maps user→4, goods→1, announce→2, home→0, cart→3; index 2 falls to onTabSelected's
            // default and checks home.
            String fragment = intent.getExtras().getString("fragment");

            if (fragment != null && "user".equals(fragment)) {
                //我的
                onTabSelected(4);
                MainUserFragment.newInstance();
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            } else if (fragment != null && "goods".equals(fragment)) {
                //商品列表
                onTabSelected(1);
            } else if (fragment != null && "announce".equals(fragment)) {
                //揭晓
                onTabSelected(2);
            } else if (fragment != null && "home".equals(fragment)) {
                //首页
                onTabSelected(0);
            } else if (fragment != null && "cart".equals(fragment)) {
                //购物车
                onTabSelected(3);
            }
        }
        // Clears the intent so the next resume without a new intent skips this block; getIntent()
        // then returns null and initParam becomes null.
        setIntent(null);

        myHandler.sendEmptyMessage(2455);
        // Reference comparison on the field: cart (3) is checked only if the field is the same
        // object newInstance(null) returns, otherwise products (1).
        if (fragment != null
                && fragment == MainCartFragment4.newInstance(null)) {
            onTabSelected(3);
        } else {
            onTabSelected(1);
        }
    }

    /**
     * Only checks a radio; the work happens in onCheckedChanged, which does not fire when that
     * radio is already checked.
     */
    @Override
    public void onTabSelected(int index) {

        switch (index) {
            case 0:
                main_radioBut_home
                        .setChecked(true);
                break;
            case 1:
                main_radioBut_products
                        .setChecked(true);
                break;

            case 3:// 在true 判断用户是否登陆
                main_radioBut_cat
                        .setChecked(true);
                break;
            case 4:
                main_radioBut_my
                        .setChecked(true);
                break;
            default:
                main_radioBut_home
                        .setChecked(true);
                break;
        }
    }

    @Override
    public boolean isUpdate() {
        return isUpdate;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking, including the setChecked(false) calls below, fires this listener too and is
        // ignored here.
        if (isChecked) {
            Intent in = null;
            // Begun on every check but committed only by the branches that swap fragments.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            switch (buttonView.getId()) {
                case R.id.main_radioBut_home:// 首页
                    MainAct2.myHandler.sendEmptyMessage(2441);
                    SecondTabAllGoodsAct.this.finish();
                    break;
                case R.id.main_radioBut_products:// 商品
                    System.out.println("fragment-----" + fragment);
                    if (fragment == null) {
                        fragment = new SecondTabAllGoodsFragment(bundle);
                        ft.replace(R.id.mainFrameLayout, fragment);
                        ft.commitAllowingStateLoss();
                        checkItemRadio = buttonView.getId();
                    } else {
                        MainAct2.myHandler.sendEmptyMessage(2435);
                        SecondTabAllGoodsAct.this.finish();
                    }
                    break;

                case R.id.main_radioBut_cat:
                    if (myApp.getUseInfoVo() == null) {
                        in = new Intent(this, UserLoginAct.class);
                        in.putExtra("select", "cart");
                        this.startActivityForResult(in, 10010);
                        // Unchecks the button so that checking it again after login registers as a
                        // change.
                        buttonView.setChecked(false);
                        checkCurrentItemRadio = buttonView.getId();
                    } else {
                        fragment = MainCartFragment4.newInstance(null);
                        ft.replace(R.id.mainFrameLayout, fragment);
                        ft.commitAllowingStateLoss();
                        checkItemRadio = buttonView.getId();
                    }
                    break;
                case R.id.main_radioBut_my:// 用户
                    if (myApp.getUseInfoVo() != null) {
                        MainAct2.myHandler.sendEmptyMessage(2448);
                        SecondTabAllGoodsAct.this.finish();
                    } else {
                        in = new Intent(this, UserLoginAct.class);
                        in.putExtra("select", "user");
                        this.startActivityForResult(in, 10010);
                        buttonView.setChecked(false);
                        checkCurrentItemRadio = buttonView.getId();
                    }
                    break;

                default:
                    // Any other radio id in the layout shows a fresh all-goods fragment.
                    fragment = new SecondTabAllGoodsFragment(bundle);
                    ft.replace(R.id.mainFrameLayout, fragment);
                    ft.commitAllowingStateLoss();
                    checkItemRadio = buttonView.getId();
                    break;
            }
        }
    }
}
