/*
 * Shows one goods stage: an image carousel, one panel chosen by the stage state (buying, counting
 * down, calculating or announced), the user's own codes, a paged list of purchase records and a
 * rotating ticker of recent buyers. Loading uses a two-phase pattern: refreshData and the other
 * refresh methods first call the protocol with update true, and the callback calls them again with
 * update false to read the cached JSON. refreshData parses the first goods entry into a
 * YgGoodsBean, stores it as current_goods and passes it to setData, which rebuilds the screen.
 * While a result is being calculated, setData polls again through refreshDataByHandler every 5
 * seconds until a request counter passes its limit. The pager timer and every handler are stopped
 * in onDestroy.
 */
package com.torsavel.act.goods;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache.ResultListener;
import com.torsavel.R;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.user.ShareAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserParticipateAct;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.util.RoundedBackgroundSpan;
import com.torsavel.util.Utils;
import com.torsavel.view.CircleImageView;
import com.torsavel.view.MyPullUpListView;
import com.torsavel.view.countdownview.CountdownView;
import com.torsavel.view.countdownview.DynamicConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class GoodsDetailAct2 extends MyActivity {


    /**
     * Set to this activity in onCreate. It is used to build intents and is cast to MyActivity to
     * show and hide the progress dialog.
     */
    private Context context = null;
    /**
     * App-wide bean read again on each parsed response. refreshData compares the new bean with it
     * to count identical responses. onDestroy clears both this copy and the app's copy.
     */
    private YgGoodsBean globalBean;
    /**
     * Bean last handed to setData, or null before the first parse. A pull-down sets it back to
     * null so refreshData measures the clock offset again. The calculating branches of setData
     * read and raise its request counter.
     */
    private YgGoodsBean current_goods = null;
    /**
     * Starts as the intent extra. setData then replaces it with the bean's id so later refreshes,
     * polls and buy-state checks use the goods actually shown.
     */
    private String current_goods_id = null;
    /**
     * Starts as the intent extra and is replaced by the shown bean's stage in setData. An empty
     * value is passed when the user jumps to the newest stage.
     */
    private String current_stage_id = null;
    private PullToRefreshScrollView goods_detail_scrollview = null;
    ScrollView scrollView;
    TextView goods_detail_title = null;

    LinearLayout goods_detail_buying_area = null;
    ProgressBar goods_detail_progress = null;
    TextView goods_detail_total = null;
    TextView goods_detail_remain = null;
    TextView goods_detail_stage = null;


    LinearLayout goods_detail_announcing_area = null;
    TextView request_error_tip;
    CountdownView timeView;//倒计时的时间view
    TextView goods_detail_addStage;

    LinearLayout goods_detail_announced_wait = null;
    TextView goods_detail_announced_wait_total = null;
    private TextView goods_detail_wait_calcTimeBut;//计算时间按钮（etc:本期结束计算时间XXXX）

    LinearLayout goods_detail_announced_area = null;
    //揭晓未计算中的揭晓信息
    TextView goods_detail_announced_num = null;
    Button goods_detail_announced_calc = null;
    Button goods_detail_announced_calcTimeBut = null; //计算揭晓时间
    ImageView goods_detail_announced_user_icon = null;
    TextView goods_detail_announced_addStage;
    TextView goods_detail_announced_text1 = null;
    TextView goods_detail_announced_text2 = null;
    TextView goods_detail_announced_text3 = null;
    TextView goods_detail_announced_text4 = null;
    //我的参与
    LinearLayout goods_detail_participate = null;
    TextView goods_detail_participate_cnt = null;
    TextView goods_detail_participate_list = null;
    TextView goods_detail_participate_numberTime = null;//我的次数、总值次数

    TextView goods_detail_participate_list_more = null;
    Dialog goods_detail_participate_dialog = null;
    LinearLayout goods_detail_participate_number;
    // 图文明细
    RelativeLayout goods_detail_menu_pic_detail = null;
    // 查看往期
    RelativeLayout goods_detail_menu_old_stage = null;
    // 查看分享单
    RelativeLayout goods_detail_menu_share_order = null;
    // 查看参与记录
    LinearLayout goods_detail_menu_buy_record = null;
    // 参与记录列表
    MyPullUpListView goods_detail_menu_buy_listview = null;
    /**
     * Record-list query parameters. Both handlers that open the list reset status and substatus to
     * these same values. The ids are copied from the current goods when the list is opened.
     */
    String yglog_status = "yg_buy_single_record";
    String yglog_substatus = "process";
    String yglog_current_goods_id = null;
    String yglog_current_stage_id = null;
    // 参与记录
    private UserBuyDetailLogAdapter userBuyDetailLogAdapter;
    /**
     * Backing list for every UserBuyDetailLogAdapter built here. A new adapter wraps the same
     * list, so pages loaded earlier stay visible. setDataLog clears it when the page is 1.
     */
    private List<YgRecordBean> yg_log_list = new ArrayList<YgRecordBean>();
    /**
     * Pre-incremented before each record request, so the first request asks for page 1. Jumping to
     * the newest stage sets it back to 0.
     */
    private int yglog_page = 0;

    //正在进行区
    RelativeLayout goods_detail_going_area = null;
    TextView goods_detail_going_text = null;
    //购买按钮
    LinearLayout goods_detail_buy_area = null;
    Button goods_detail_buy_rightnow = null; //立即购买
    Button goods_detail_buy_cart = null; //加入购物车
    ImageView goods_detail_buyCart = null; //购物车图标
    RelativeLayout goods_detail_buyCartLayout = null; //购物车区域
    TextView cartNum = null; //购物车商品数量

    /**
     * ViewPager
     */
    private ViewPager viewPager;
    LinearLayout appIcon_Layout;
    private LinearLayout viewTag;
    /**
     * One indicator dot per carousel image. setViewPagerData builds them only when there is more
     * than one image.
     */
    private ImageView[] pointers;
    Button head_left_but;
    Button head_right_but;
    LinearLayout goods_details_home;//弹窗首页
    LinearLayout goods_details_message;//弹窗消息
    LinearLayout goods_details_share;//弹窗分享
    private MyPagerAdapter adapter;
    BitmapUtils bitmapUtils;


    private List<String> goods_detail_image_list = null;
    private List<View> viewList = new ArrayList<View>();
    private PopupWindow popup;
    /**
     * Posts a message every 5 seconds to my_pager_handler. The timer runs on its own thread, so
     * the views are changed only in the handler.
     */
    private Timer my_pager_timer = null;

    /**
     * Created on the main thread, so it moves the carousel on that thread. It advances one page
     * and wraps from the last page to the first; with 3 images, currentId 2 goes to 0. With no
     * pages it does nothing.
     */
    private Handler my_pager_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewList.size() > 0) {
                if (currentId == (viewList.size() - 1)) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem((currentId + 1));
                }
            }
        }
    };
    /**
     * Index of the page last selected, written by onPageSelected. The auto-advance step and
     * setViewPagerData both read it.
     */
    private int currentId = 0;
    private LinearLayout goods_cart_animate_view;
    private ImageView mAnimImageView;
    private Animation mAnimation;
    ShareAct shareAct;
    /**
     * Holds the digit views for minutes, seconds and milliseconds, two of each, plus a total in
     * milliseconds.
     */
    public class MyAnnounceTimerInfo {
        public TextView second_1;
        public TextView second_2;
        public TextView minute_1;
        public TextView minute_2;
        public TextView msecond_1;
        public TextView msecond_2;
        public long totalms;
    }

    /**
     * Emptied at the start of every setData.
     */
    private List<MyAnnounceTimerInfo> goods_detail_time_info_list = new ArrayList<MyAnnounceTimerInfo>();
    private long goods_detail_time_start = 0;
    private long goods_detail_timestamp = 0L;
    private ValueAnimator valueAnimator = null;
    private boolean isKeyBoardShowing = false;
    /**
     * Passed unchanged to the goods-info request.
     */
    private int z_index = 0;
    private List<String> codeList = null;
    private Dialog ygCodeDlg = null;
    /**
     * Taken at the start of every refreshData call. The offset calculation subtracts it from the
     * time the response is parsed.
     */
    private long requestStartTime;
    Animation mShowAction, mHiddenAction;
    /**
     * Newest stage id, recorded by upBottomGoingView. The past-stages menu sends it when the shown
     * stage is sold out.
     */
    String goods_online_peroid;


    /******
     * 最近获得商品信息滚条
     ************/
    //定义最新获得商品滚条中的 用户头像
    private CircleImageView icon;
    //最新获得商品滚条中的Layout
    private FrameLayout record_framLayout;
    //最新获得商品滚条中的用户昵称
    private TextView nickName;

    /**
     * The order matters. The views must exist before refreshData runs, because its callback ends
     * in setData, which fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_detail);
        context = this;
        bitmapUtils = new BitmapUtils(context);
        // Images are cached in memory only. The same placeholder is shown while loading and on
        // failure.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        GlobalConfig.currentActivity = this;
        Intent intent = getIntent();
        // The launching intent must carry extras. Both values are read as Strings and may be null
        // if the keys are missing.
        current_goods_id = (String) intent.getExtras().get("current_goods_id");
        current_stage_id = (String) intent.getExtras().get("current_stage_id");
        initBarView();
        initViewPager();
        initView();
        my_pager_timer = new Timer();
        // First tick after 5000 ms, then every 5000 ms. onDestroy cancels it.
        my_pager_timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                my_pager_handler.sendEmptyMessage(0);
            }
        }, 5000, 5000);
        // update true forces a network request. isFirstRequest true makes refreshData measure the
        // server clock offset.
        refreshData(true, current_goods_id, current_stage_id, true);
    }

    /**
     * Reloads globalBean from the app and reports whether it is present.
     */
    private boolean getGlobalBeanStatus() {
        globalBean = myApp.getGlobalBean();
        return !(globalBean == null);
    }

    /**
     * 往期揭晓记录
     */
    @Deprecated
    public void refreshDataOld(boolean update) {
        if ((!update) && (myApp.getProtocol().fetchYgRecordInfo() != null)) {
            JSONObject json = myApp.getProtocol().fetchYgRecordInfo();
            if (json != null) {
                int result_code = json.optInt("res_code");
                // res_code 1 means success; any other code shows res_msg as a toast.
                if (1 != result_code) {
                    myApp.showToastInfo(json.optString("res_msg"));
                } else {
                    try {
                        JSONArray yg_record_array = json.getJSONArray("yg_old_announce_record");
                        for (int i = 0; i < yg_record_array.length(); i++) {
                            JSONObject recordJson = (JSONObject) yg_record_array.get(i);
                            String goods_announce_num = recordJson.getString("goods_announce_num");
                            Long goods_announce_time = recordJson.getLong("goods_announce_time");
                            String goods_announce_user_id = recordJson.getString("goods_announce_user_id");
                            String goods_announce_user_degree = recordJson.getString("goods_announce_user_degree");
                            String goods_announce_user_mobile = recordJson.getString("goods_announce_user_mobile");
                            String goods_announce_user_name = recordJson.getString("goods_announce_user_name");
                            String goods_id = recordJson.getString("goods_id");
                            String goods_stage = recordJson.getString("goods_stage");
                            String goods_title = recordJson.getString("goods_title");
                            int user_buy = recordJson.getInt("user_buy");
                            String user_icon = recordJson.getString("user_icon");
                            YgRecordBean ygRecordBean = new YgRecordBean();
                            ygRecordBean.setGoods_announce_num(goods_announce_num);
                            ygRecordBean.setGoods_announce_time(goods_announce_time);
                            ygRecordBean.setGoods_announce_user_id(goods_announce_user_id);
                            ygRecordBean.setGoods_announce_user_name(goods_announce_user_name);
                            ygRecordBean.setGoods_announce_user_degree(goods_announce_user_degree);
                            ygRecordBean.setGoods_announce_user_mobile(goods_announce_user_mobile);
                            ygRecordBean.setUser_name(goods_announce_user_name);
                            ygRecordBean.setGoods_id(goods_id);
                            ygRecordBean.setGoods_stage(goods_stage);
                            ygRecordBean.setGoods_title(goods_title);
                            ygRecordBean.setUser_buy(user_buy);
                            ygRecordBean.setUser_icon(user_icon);
                            // Appends to the field without clearing it, so entries from repeated
                            // calls add up.
                            ygRecordList.add(ygRecordBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A failed request returns false from the listener and does not re-enter.
            myApp.getProtocol().requestYgRecordInfo(context, true, current_stage_id, current_goods_id, null, "yg_old_announce_record", null, 1, new ResultListener() {
                @Override
                public boolean OnResult(boolean paramBoolean, ResultListenerCodeEnum paramResultListenerCodeEnum) {
                    if (paramBoolean) {
                        refreshDataOld(false);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the share dialog and the drop-down menu so neither stays open once this screen leaves
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (shareAct != null) shareAct.dismiss();
        if (popup != null) popup.dismiss();
    }

    /**
     * Clears the global bean in the app so the next detail screen starts counting requests from
     * scratch. It also stops the animator and the pager timer, and removes pending callbacks from
     * all three handlers. Without this, a pending 5-second poll or 8-second ticker step would
     * still run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        globalBean = null;
        myApp.setGlobalBean(null);
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (my_pager_timer != null) {
            my_pager_timer.cancel();
            my_pager_timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        if (my_pager_handler != null) {
            my_pager_handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 初始化TitleBarView
     */
    private void initBarView() {
        appIcon_Layout = (LinearLayout) findViewById(R.id.common_actionbar);
        appIcon_Layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        TextView view = (TextView) findViewById(R.id.actionbar_tv_name);
        head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
        head_left_but.setVisibility(View.VISIBLE);
        head_left_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        head_right_but = (Button) findViewById(R.id.actionbar_btn_right);
        head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left_simplify);
        head_right_but.setBackgroundResource(R.drawable.home_icon_simp);
        head_right_but.setVisibility(View.VISIBLE);
        View viewactionbar = (View) findViewById(R.id.actionbar_view);
        viewactionbar.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupMenu = inflater.inflate(R.layout.act_goods_details_pop_window, null);
        popup = myApp.createPopupWindow(popupMenu);
        goods_details_message = (LinearLayout) popupMenu.findViewById(R.id.goods_details_message);
        goods_details_share = (LinearLayout) popupMenu.findViewById(R.id.goods_details_share);
        goods_details_home = (LinearLayout) popupMenu.findViewById(R.id.goods_details_home);

        goods_details_message.setOnClickListener(onclickListener);
        goods_details_share.setOnClickListener(onclickListener);
        goods_details_home.setOnClickListener(onclickListener);
        head_right_but.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Anchored below the right button, offset 20 px right and 10 px down.
                popup.showAsDropDown(head_right_but, 20, 10);

            }
        });

    }

    /**
     * 下拉框 onClick
     */
    OnClickListener onclickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intents = null;
            int id = v.getId();
            switch (id) {
                case R.id.goods_details_message:
                    intents = new Intent(GoodsDetailAct2.this.context, WebViewVideoAct.class);
                    intents.putExtra("url", GlobalConfig.MAIN_MESSAGE_LINK);
                    GoodsDetailAct2.this.startActivity(intents);
                    break;
                case R.id.goods_details_share:
                    if (current_goods != null) {
                        // Sharing needs a loaded goods with at least one image. For image urls
                        // containing img01 or img02 a size suffix is appended; for example "a.jpg"
                        // becomes "a.jpg_200x200.png".
                        String imageUrl = current_goods.getGoods_image().get(0);
                        if (imageUrl.contains("img01") || imageUrl.contains("img02")) {
                            imageUrl += "_200x200.png";
                        }
                        shareAct = new ShareAct(GoodsDetailAct2.this.context, current_goods.getShareTitle(), current_goods.getGoods_title(), current_goods.getShareUrl(), imageUrl);
                        shareAct.show();
                    }

                    break;
                case R.id.goods_details_home:
                    intents = new Intent(GoodsDetailAct2.this.context, MainAct2.class);
                    // Passes "home" to tell the main screen which fragment to open.
                    intents.putExtra("fragment", "home");
                    //栈顶已是该Activity时不重复创建
                    intents.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    //不会重复创建新的Main主页，而是延用之前的
                    intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    GoodsDetailAct2.this.startActivity(intents);
                    // Finishes this screen after starting the main one, so Back from the main
                    // screen does not return here.
                    GoodsDetailAct2.this.finish();
                    break;
            }
        }
    };

    /**
     * 初始化view
     */
    public void initView() {
        goods_detail_scrollview = (PullToRefreshScrollView) findViewById(R.id.goods_detail_scrollview);
        // BOTH enables the pull-down and the pull-up, which map to the two listener methods below.
        goods_detail_scrollview.setMode(Mode.BOTH);
        scrollView = goods_detail_scrollview.getRefreshableView();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reads scrollY 500 ms after each touch event, which lets part of a fling settle
                // before the bar alpha is chosen. Returning false leaves the touch to the scroll
                // view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onScrollChanged(scrollView.getScrollY());
                    }
                }, 500);
                return false;
            }


        });
        goods_detail_scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Ends the pull indicator at once; the progress dialog in refreshData shows the
                // load instead.
                if (goods_detail_scrollview.isRefreshing()) {
                    goods_detail_scrollview.onRefreshComplete();
                }
                // Clearing current_goods makes refreshData treat the next parse as a first
                // request, so it measures the clock offset again.
                current_goods = null;
                refreshData(true, current_goods_id, current_stage_id, true);
            }

            // Shows the record list in place of its entry row and raises the page number, then
            // requests that page. The adapter is recreated but wraps the same yg_log_list.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                goods_detail_menu_buy_record.setVisibility(View.GONE);
                goods_detail_menu_buy_listview.setVisibility(View.VISIBLE);

                yglog_status = "yg_buy_single_record";
                yglog_substatus = "process";
                yglog_page++;
                userBuyDetailLogAdapter = new UserBuyDetailLogAdapter(yg_log_list);
                goods_detail_menu_buy_listview.setAdapter(userBuyDetailLogAdapter);
                yglog_current_goods_id = current_goods_id;
                yglog_current_stage_id = current_stage_id;
                if (goods_detail_scrollview.isRefreshing()) {
                    goods_detail_scrollview.onRefreshComplete();
                }
                refreshDataLog(true, yglog_substatus);

            }
        });
        goods_detail_title = (TextView) findViewById(R.id.goods_detail_title);
        goods_detail_buying_area = (LinearLayout) findViewById(R.id.goods_detail_buying_area);
        goods_detail_progress = (ProgressBar) findViewById(R.id.goods_detail_progress);
        goods_detail_total = (TextView) findViewById(R.id.goods_detail_total);
        goods_detail_remain = (TextView) findViewById(R.id.goods_detail_remain);
        goods_detail_stage = (TextView) findViewById(R.id.goods_detail_stage);

        goods_detail_announcing_area = (LinearLayout) findViewById(R.id.goods_detail_announcing_area);   //计算中，等待揭晓区
        timeView = (CountdownView) findViewById(R.id.goods_detail_timeView);
        goods_detail_addStage = (TextView) findViewById(R.id.goods_detail_addStage);
        goods_detail_announced_wait = (LinearLayout) findViewById(R.id.goods_detail_announced_wait); // 已揭晓,计算中区域
        goods_detail_announced_wait_total = (TextView) findViewById(R.id.goods_detail_announced_wait_total);
        goods_detail_wait_calcTimeBut = (TextView) findViewById(R.id.goods_detail_wait_calcTimeBut);
        goods_detail_announced_area = (LinearLayout) findViewById(R.id.goods_detail_announced_area);
        goods_detail_announced_num = (TextView) findViewById(R.id.goods_detail_announced_num);
        goods_detail_announced_calc = (Button) findViewById(R.id.goods_detail_announced_calc);  //计算详情
        goods_detail_announced_calcTimeBut = (Button) findViewById(R.id.goods_detail_announced_calcTimeBut);// 计算揭晓时间
        goods_detail_announced_user_icon = (ImageView) findViewById(R.id.goods_detail_announced_user_icon);//揭晓用户头像
        goods_detail_announced_addStage = (TextView) findViewById(R.id.goods_detail_announced_addStage);
        goods_detail_announced_text1 = (TextView) findViewById(R.id.goods_detail_announced_text1);  //获得用户信息
        goods_detail_announced_text2 = (TextView) findViewById(R.id.goods_detail_announced_text2);  //参与用户信息
        goods_detail_announced_text3 = (TextView) findViewById(R.id.goods_detail_announced_text3);  //本期参与次数
        goods_detail_announced_text4 = (TextView) findViewById(R.id.goods_detail_announced_text4);  //揭晓时间


        goods_detail_participate = (LinearLayout) findViewById(R.id.goods_detail_participate);
        goods_detail_participate_cnt = (TextView) findViewById(R.id.goods_detail_participate_cnt);
        goods_detail_participate_list = (TextView) findViewById(R.id.goods_detail_participate_list);
        goods_detail_participate_numberTime = (TextView) findViewById(R.id.goods_detail_participate_numberTime);
        goods_detail_participate_list_more = (TextView) findViewById(R.id.goods_detail_participate_list_more);

        goods_detail_participate_number = (LinearLayout) findViewById(R.id.goods_detail_participate_number);

        goods_detail_menu_pic_detail = (RelativeLayout) findViewById(R.id.goods_detail_menu_pic_detail);
        goods_detail_menu_old_stage = (RelativeLayout) findViewById(R.id.goods_detail_menu_old_stage);
        goods_detail_menu_share_order = (RelativeLayout) findViewById(R.id.goods_detail_menu_share_order);
        goods_detail_menu_buy_record = (LinearLayout) findViewById(R.id.goods_detail_menu_buy_record);
        request_error_tip = (TextView) findViewById(R.id.request_error_tip);
        viewPagerLeft_Icon = (ImageView) findViewById(R.id.goods_detail_viewpagerLeft_icon);
        goods_detail_menu_buy_listview = (MyPullUpListView) findViewById(R.id.goods_detail_menu_buy_listview);

        goods_detail_going_area = (RelativeLayout) findViewById(R.id.goods_detail_going_area);
        goods_detail_going_text = (TextView) findViewById(R.id.goods_detail_going_text);
        goods_detail_buy_area = (LinearLayout) findViewById(R.id.goods_detail_buy_area);
        goods_detail_buy_rightnow = (Button) findViewById(R.id.goods_detail_buy_rightnow);
        goods_detail_buy_cart = (Button) findViewById(R.id.goods_detail_buy_cart);
        goods_detail_buyCartLayout = (RelativeLayout) findViewById(R.id.goods_detail_open_buyCartLayout);
        cartNum = (TextView) findViewById(R.id.goods_detail_buyCart_textValue);
        // Scales the badge to 1.4 times around its centre over 500 ms. fillAfter false returns it
        // to normal size, so each count update pulses once.
        animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(false);
        goods_detail_buyCart = (ImageView) findViewById(R.id.goods_detail_open_buyCart);
        goods_detail_buyCartLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goods with class id "99999" show a toast here instead of opening the cart.
                if (current_goods != null && current_goods.getGoods_class_id()!=null && current_goods.getGoods_class_id().equals("99999")) {
                    myApp.showToastInfo("点击加入购物车试试");
                } else {
                    Intent intent = new Intent(context, MainCartActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Shows the app's current cart count without waiting for the goods request.
        upCartCnt(myApp.getCartCount(true), true);

        //动画实现
        goods_cart_animate_view = (LinearLayout) findViewById(R.id.goods_cart_animate_view);
        mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
        mAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        //最新获得商品信息滚动条
        record_framLayout = (FrameLayout) findViewById(R.id.record_dialog);
        // Kept hidden until the ticker runnable shows its first record.
        record_framLayout.setVisibility(View.GONE);//在网络请求完毕之后显示出来！！！
        icon = (CircleImageView) findViewById(R.id.goods_detail_icon);
        nickName = (TextView) findViewById(R.id.goods_detail_nickName);
        recordAnimanimation();
    }

    ImageView viewPagerLeft_Icon;
    ScaleAnimation animation;

    /**
     * Loads the ticker's slide-in and slide-out animations, used by the runnable near the end of
     * the class.
     */
    private void recordAnimanimation() {
        mShowAction = AnimationUtils.loadAnimation(context, R.anim.goods_detail_record_from_in_down);
        mHiddenAction = AnimationUtils.loadAnimation(context, R.anim.goods_detail_record_out_to_up);
    }

    /**
     * Maps the scroll offset to the action bar look. At 0 or less the bar is transparent with
     * simplified icons. Between 1 and actionbarHeight the white background alpha is 255 * y / 70;
     * for example y = 35 gives a scale of 0.5, an alpha of 127.5 and a cast of 127. Above that the
     * bar is opaque white.
     */
    public void onScrollChanged(int y) {
        if (y <= 0) {
            head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left_simplify);
            head_right_but.setBackgroundResource(R.drawable.home_icon_simp);
            appIcon_Layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        } else if (y > 0 && y <= actionbarHeight) {
            head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
            head_right_but.setBackgroundResource(R.drawable.home_details_icon);
            // The float cast keeps the division from being an integer division, which would give 0
            // for every y below 70.
            float scale = (float) y / actionbarHeight;
            float alpha = (255 * scale);
            appIcon_Layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
            head_right_but.setBackgroundResource(R.drawable.home_details_icon);
            appIcon_Layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    /**
     * Scroll distance in pixels over which the bar fades in, as getScrollY reports pixels.
     */
    int actionbarHeight = 70;

    /**
     * 是否是第一次购物车数量显示
     */
    private boolean isFirst = true;
    /**
     * Turned on when the user taps the newest-stage bar. While it is on, refreshData skips the
     * progress dialog for non-empty stage ids, and it drops a cached response when the stage asked
     * for differs from the one shown. Nothing in this class sets it back to false.
     */
    private boolean isNotNeedRequest = false;

    /**
     * Counts up to 99 are shown as they are. Larger counts show "99+" at text size 8; for example
     * 120 gives "99+". A count of zero or less hides the badge; any positive count shows it and
     * plays the scale pulse.
     */
    private void upCartCnt(int count, boolean isFirst) {

        this.isFirst = isFirst;

        if (count <= 99) {
            cartNum.setText(count + "");
        } else {
            cartNum.setText("99+");
            cartNum.setTextSize(8);
        }
        // 累加到购物车
        if (count <= 0) {
            cartNum.setVisibility(View.GONE);
        } else {
            cartNum.setVisibility(View.VISIBLE);
            cartNum.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * Makes the carousel a square as wide as the window. The adapter is bound to viewList, which
     * setViewPagerData refills later. Selecting a page lights its dot, dims the others and stores
     * the index for auto-advance.
     */
    private void initViewPager() {
        View view = findViewById(R.id.goods_detail_viewpager);
        viewPager = (ViewPager) findViewById(R.id.goods_detail_tabPager);
        int WindowWidth = BaseUtils.getWindowWidth(context);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(WindowWidth, WindowWidth));
        viewTag = (LinearLayout) findViewById(R.id.goods_detail_tabiv);
        adapter = new MyPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < pointers.length; i++) {
                    pointers[arg0].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
                    if (arg0 != i) {
                        pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
                    }
                }
                currentId = arg0;
            }
        });
    }

    /**
     * Builds one carousel page that stretches its image with FIT_XY. Urls containing img01 or
     * img02 get a size suffix of the window width by 0.8 times that width; for example a width of
     * 1080 gives "_1080x864.png". Other urls load as they are.
     */
    private View getView(String url) {
        ImageView item_tabImageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        item_tabImageView.setLayoutParams(layoutParams);
        item_tabImageView.setAdjustViewBounds(true);  //设置边界对齐
        item_tabImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (url.contains("img01") || url.contains("img02")) {
            String urlThumb = new StringBuilder(url).append("_").append(GlobalConfig.mWinwidth).append("x").append((int) (GlobalConfig.mWinwidth * 0.8)).append(".png").toString();
            bitmapUtils.display(item_tabImageView, urlThumb);
        } else {
            bitmapUtils.display(item_tabImageView, url);
        }
        return item_tabImageView;
    }

    /**
     * A null or empty list returns early and leaves the old pages in place. Otherwise it rebuilds
     * viewList, notifies the adapter and rebuilds the dots; dots appear only for two or more
     * images. It then selects currentId again so a refresh keeps the page position.
     */
    private void setViewPagerData(List<String> image_list) {
        goods_detail_image_list = image_list;
        if (goods_detail_image_list == null || goods_detail_image_list.size() == 0)
            return;
        viewList.clear();
        View item_Layout;
        for (int i = 0; i < goods_detail_image_list.size(); i++) {
            item_Layout = getView(goods_detail_image_list.get(i));
            item_Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            viewList.add(item_Layout);
        }
        adapter.notifyDataSetChanged();
        viewTag.removeAllViews();
        if (viewList.size() > 1) {
            viewTag.setVisibility(View.VISIBLE);
            pointers = new ImageView[viewList.size()];
            for (int i = 0; i < viewList.size(); i++) {
                ImageView pointer = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                pointer.setLayoutParams(layoutParams);
                pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pointers[i] = pointer;
                if (i == 0) {
                    pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
                } else {
                    pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
                }
                viewTag.addView(pointer);
            }
        } else {
            viewTag.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(currentId);
    }

    /**
     * Shows the codes dialog with the title "夺宝码". The dialog is kept in ygCodeDlg so its own
     * button listener can close it.
     */
    public void setDateDialog(List<String> list) {
        ygCodeDlg = myApp.getDialogGetter().getHintYGCodeDialog(context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ygCodeDlg.dismiss();
            }
        }, list, "夺宝码");
        ygCodeDlg.show();
    }

    /**
     * Rebuilds the screen from one bean. It hides every state panel, then shows one branch by
     * goods_remain and the announce number: buying, counting down to the announcement, calculating
     * (which polls) or announced. It then fills the user's participation panel, resets the menu
     * listeners and writes the title with a state label.
     */
    public void setData(final YgGoodsBean goods_bean) {
        boolean isSpeed = false;
        String goodsState = "";
        String isSpeedString = goods_bean.getIs_speed();
        // Only the exact text "true" counts as the speed flag. isSpeed only picks which message
        // shows once polling gives up.
        if (!TextUtils.isEmpty(isSpeedString) && isSpeedString.equals("true")) {
            isSpeed = true;
        }
        DecimalFormat df = new DecimalFormat("0.##");
        if (goods_bean != null) {
            // Adopts the bean's own ids. After a newest-stage request made with an empty stage id,
            // later polls and buy checks then use the real stage.
            current_goods_id = goods_bean.getGoods_id();
            current_stage_id = goods_bean.getGoods_stage();
            // Stops any animator left from the previous bean before the panels are rebuilt.
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }
            goods_detail_time_info_list.clear();
            setViewPagerData(goods_bean.getGoods_image());
            // Hides every state panel first so that only the panels of the chosen branch end up
            // visible.
            goods_detail_buying_area.setVisibility(View.GONE);
            goods_detail_announcing_area.setVisibility(View.GONE);
            goods_detail_announced_wait.setVisibility(View.GONE);
            goods_detail_announced_area.setVisibility(View.GONE);
            goods_detail_participate.setVisibility(View.GONE);
            goods_detail_going_area.setVisibility(View.GONE);
            goods_detail_buy_area.setVisibility(View.GONE);
            goods_detail_participate_number.setVisibility(View.GONE);


            // 专区标签图标
            if (goods_bean.getIs_speed() != null && goods_bean.getIs_speed().equals("true")) {
                viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                viewPagerLeft_Icon.setImageResource(R.drawable.buy_jisu_area);
            } else if (goods_bean.getGoods_limit() > 0) {
                viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                viewPagerLeft_Icon.setImageResource(R.drawable.buy_limit_area);
            } else if (goods_bean.getGoods_price_area() == 10) {
                viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                viewPagerLeft_Icon.setImageResource(R.drawable.buy_10_area);
            } else if (goods_bean.getGoods_price_area() == 100) {
                viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                viewPagerLeft_Icon.setImageResource(R.drawable.buy_100_area);
            } else if(goods_bean.getGoods_class_id()!=null && goods_bean.getGoods_class_id().equals("99999")) {
                viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                viewPagerLeft_Icon.setImageResource(R.drawable.buy_new_recruit_area);
            }else {
                viewPagerLeft_Icon.setVisibility(View.VISIBLE);
            }

            // 等待计算区“计算时间”点击监听
            goods_detail_wait_calcTimeBut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsDetailAct2.this, GoodsDetailCalcInfoAct.class);
                    intent.putExtra("is_speed", "" + goods_bean.getIs_speed());
                    intent.putExtra("stage_id", goods_bean.getGoods_stage());
                    intent.putExtra("goods_id", goods_bean.getGoods_id());
                    // "1" tells the calculation screen it was opened from the waiting state; the
                    // announced panel sends "0".
                    intent.putExtra("goods_publishState", "1");//判断计算详情页面是否是从等待揭晓开始的跳转，1是
                    startActivity(intent);
                }
            });

            // Buying state: stock remains, so the progress bar and both buy buttons are shown.
            if (goods_bean.getGoods_remain() > 0) {
                goodsState = "进行中";
                goods_detail_buying_area.setVisibility(View.VISIBLE);
                goods_detail_buy_area.setVisibility(View.VISIBLE);
                String goodsAttr;
                if (goods_bean.getGoods_can_show() == 0) {
                    goodsAttr = "此商品不可晒单";
                } else {
                    goodsAttr = "此商品可晒单";
                }
                if (goods_bean.getGoods_limit() > 0) {
                    goodsAttr += ",限购" + goods_bean.getGoods_limit() + "人次";
                }
                if (goods_bean.getGoods_price_area() == 10) {
                    goodsAttr += ",十元专区";
                } else if (goods_bean.getGoods_price_area() == 100) {
                    goodsAttr += ",百元专区";
                }
                // The percentage is truncated; for example 37 of 120 is 30.83, which becomes 30.
                int progress = Double.valueOf(((double) Integer.valueOf(goods_bean.getGoods_have()) / (double) Integer.valueOf(goods_bean.getGoods_total())) * 100).intValue();
                goods_detail_progress.setProgress(progress);
                goods_detail_total.setText("" + goods_bean.getGoods_total() + "人次");
                goods_detail_remain.setText(goods_bean.getGoods_remain() + "");
                goods_detail_stage.setText("期号：" + goods_bean.getGoods_stage());
                // Both buttons send a logged-out user to login. jumpType 1 opens the cart after
                // the add animation, and jumpType 2 stays here and updates the badge.
                goods_detail_buy_rightnow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        if (myApp.getUseInfoVo() == null) {
                            Intent intent = new Intent(GoodsDetailAct2.this.context, UserLoginAct.class);
                            startActivity(intent);
                        } else {
                            getGoodsBuyState(goods_bean, true, 1);
                        }
                    }
                });
                goods_detail_buy_cart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        if (myApp.getUseInfoVo() == null) {
                            Intent intent = new Intent(GoodsDetailAct2.this.context, UserLoginAct.class);
                            startActivity(intent);
                        } else {
                            getGoodsBuyState(goods_bean, true, 2);
                        }
                    }
                });


                // The recent-buyer ticker is loaded only in the buying state.
                refreshRecord(true);
            } else if (goods_bean.getGoods_remain() == 0 && ((goods_bean.getGoods_announce_num() == null) || "".equals(goods_bean.getGoods_announce_num()))) {
                goodsState = "揭晓中";
                goods_detail_addStage.setText("期号：" + goods_bean.getGoods_stage());
                goods_detail_addStage.setVisibility(View.VISIBLE);
                //显示第一种布局
                goods_detail_announcing_area.setVisibility(View.VISIBLE);
                goods_detail_buying_area.setVisibility(View.GONE);
                // 剩余为“已满”

                goods_detail_progress.setProgress(100);
                goods_detail_total.setText("" + goods_bean.getGoods_total() + "人次");
                goods_detail_remain.setText(goods_bean.getGoods_remain() + "");
                goods_detail_announced_calcTimeBut.setVisibility(View.VISIBLE);
                //揭晓计算时间按钮事件监听
                goods_detail_announced_calcTimeBut.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent(GoodsDetailAct2.this, GoodsDetailCalcInfoAct.class);
                        intent.putExtra("is_speed", "" + goods_bean.getIs_speed());
                        intent.putExtra("stage_id", goods_bean.getGoods_stage());
                        intent.putExtra("goods_id", goods_bean.getGoods_id());
                        intent.putExtra("goods_publishState", "1");//判断计算详情页面是否是从等待揭晓开始的跳转
                        startActivity(intent);
                    }
                });

                upBottomGoingView(goods_bean);

                //计算是否进入等待计算区中
                long timedifference = goods_bean.getTimeDifference();
                long announceTime = goods_bean.getGoods_announce_time();
                long localTime = System.currentTimeMillis();
                //需要判断揭晓时间的时间戳和当前时间
                //倒计时开始的时刻一定是当前时间 >= 计算时间，小于计算时间的情况，走等待揭晓区域
                long totalCountTime = announceTime + timedifference - localTime;
                if (totalCountTime > 0 && (goods_bean.getGoods_announce_time() - goods_bean.getSystem_time()) > 0) {
                    try {
                        //利用开始(开奖时间-当前时间)、最后取(服务器相当于当前的时间--获取的北京时间相差的毫秒数)
                        timeView.start(totalCountTime);
                        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();

                        // This is whole hours greater than 1, so two full hours or more. For
                        // example, 7,500,000 ms gives 7,500,000 / 60 / 60 / 1000 = 2, which shows
                        // hours, minutes and seconds. 5,400,000 ms gives 1, which shows minutes,
                        // seconds and milliseconds.
                        if ((totalCountTime / 60) / 60 / 1000 > 1) {
                            dynamicConfigBuilder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                        } else {
                            dynamicConfigBuilder.setShowDay(false).setShowHour(false).setShowMinute(true).setShowSecond(true).setShowMillisecond(true);
                        }
                        timeView.dynamicShow(dynamicConfigBuilder.build());
                        // When the countdown ends it raises the request counter and refreshes at
                        // once, with isFirstRequest false so the stored offset is reused. It then
                        // switches to the calculating panel.
                        timeView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {

                                if (current_goods != null) {
                                    current_goods.setRequestTimes(current_goods.getRequestTimes() + 1);
                                }
                                refreshDataByHandler(true, current_goods_id, current_stage_id, false, false);
                                //倒计时结束时进入计算中等待区域
                                goods_detail_announcing_area.setVisibility(View.GONE);
                                goods_detail_announced_wait.setVisibility(View.VISIBLE);
                                request_error_tip.setText("正在计算");


                            }
                        });

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        goodsState = "计算中";
                        goods_detail_announcing_area.setVisibility(View.GONE);
                        goods_detail_announced_wait.setVisibility(View.VISIBLE);

                        // Polls every 5 seconds while the counter is at most 5. Past that it
                        // stops: speed goods keep the calculating text and others show the failure
                        // text.
                        if (current_goods.getRequestTimes() <= 5) {
                            current_goods.setRequestTimes(current_goods.getRequestTimes() + 1);
                            refreshDataByHandler(true, current_goods_id, current_stage_id, false, true);
                        } else {
                            if (isSpeed) {
                                request_error_tip.setText("正在计算");
                            } else {
                                request_error_tip.setText("福彩中心故障或未开奖");

                            }
                        }
                    }
                } else {
                    goods_detail_announcing_area.setVisibility(View.GONE);
                    goods_detail_announced_wait.setVisibility(View.VISIBLE);
                    if (current_goods.getRequestTimes() <= 5) {
                        request_error_tip.setText("正在计算");
                        current_goods.setRequestTimes(current_goods.getRequestTimes() + 1);
                        refreshDataByHandler(true, current_goods_id, current_stage_id, false, true);
                    } else {
                        if (isSpeed) {
                            request_error_tip.setText("正在计算");
                        } else {
                            request_error_tip.setText("福彩中心故障或未开奖");
                        }
                    }
                }
            } else if ((goods_bean.getGoods_announce_num() == null && "".equals(goods_bean.getGoods_announce_num())) || !(goods_bean.getGoods_remain() == 0)) {
                goodsState = "计算中";
                goods_detail_announcing_area.setVisibility(View.GONE);
                goods_detail_announced_wait.setVisibility(View.VISIBLE);
                goods_detail_wait_calcTimeBut.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsDetailAct2.this, GoodsDetailCalcInfoAct.class);
                        intent.putExtra("is_speed", "" + goods_bean.getIs_speed());
                        intent.putExtra("stage_id", goods_bean.getGoods_stage());
                        intent.putExtra("goods_id", goods_bean.getGoods_id());
                        intent.putExtra("goods_publishState", "1");//判断计算详情页面是否是从等待揭晓开始的跳转
                        startActivity(intent);
                    }
                });
                //进行5秒的连接计算中的请求
                if (current_goods.getRequestTimes() <= 6) {
                    current_goods.setRequestTimes(current_goods.getRequestTimes() + 1);
                    refreshDataByHandler(true, current_goods_id, current_stage_id, false, true);
                } else {
                    if (isSpeed) {
                        request_error_tip.setText("正在计算");
                    } else {
                        request_error_tip.setText("福彩中心故障或未开奖");

                    }
                }

            } else {
                //显示揭晓区
                freshAnnouncedData(goods_bean);
            }

            // For a logged-in user with purchases, the codes string is split on commas. Every
            // code, padded with two spaces, goes to the dialog list, and the first nine (indices 0
            // to 8) are joined for the inline text. For example "101,102,103" shows as
            // "101,102,103".
            if (myApp.getUseInfoVo() != null) {
                int userBuyCnt = goods_bean.getGoods_buy_cnt();
                if (userBuyCnt > 0) {
                    //显示第三个布局
                    goods_detail_participate_number.setVisibility(View.VISIBLE);//我的参与背景
                    goods_detail_participate_list.setVisibility(View.VISIBLE);
                    goods_detail_participate_numberTime.setText(Html.fromHtml("您参与了:  <font color=#dd2726>" + userBuyCnt + "</font>人次"));
                    String[] code_00 = (goods_bean.getGoods_buy_codelist()).split(",");
                    StringBuilder sb = new StringBuilder();
                    final LinkedList<String> ygcode = new LinkedList<>();
                    for (int i = 0; i < code_00.length; i++) {
                        ygcode.add(code_00[i] + "  ");
                        if (i <= 8) {
                            sb.append(code_00[i] + ",");
                        }
                    }
                    // Removes the trailing comma. An empty codes string splits into one empty
                    // element, so the builder holds a single comma and becomes empty.
                    goods_detail_participate_list.setText("夺宝号码:  " + sb.deleteCharAt(sb.length() - 1).toString());
                    // The "more" link depends on the purchase count, not on how many codes are
                    // shown inline.
                    if (userBuyCnt > 4) {
                        goods_detail_participate_list_more.setVisibility(View.VISIBLE);
                        goods_detail_participate_list_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setDateDialog(ygcode);

                            }
                        });
                    } else {
                        goods_detail_participate_list_more.setVisibility(View.GONE);
                    }
                } else {
                    // Logged in but no purchases in this stage: show the not-joined message and
                    // hide the code views.
                    goods_detail_participate.setVisibility(View.VISIBLE);
                    goods_detail_participate_cnt.setText("您还没有参与本期夺宝!");
                    goods_detail_participate_list.setVisibility(View.GONE);
                    goods_detail_participate_list_more.setVisibility(View.GONE);
                }
            } else {
                goods_detail_participate.setVisibility(View.VISIBLE);
            }

            goods_detail_menu_pic_detail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(GoodsDetailAct2.this, WebViewVideoAct.class);
                    // The detail url is the base link joined with the goods id and stage; for
                    // example id 12 and stage 345 give "-12-345.html?app=app" after the base.
                    intent.putExtra("url", GlobalConfig.WX_GOODS_DETAILS + "-" + goods_bean.getGoods_id() + "-" + goods_bean.getGoods_stage() + ".html?app=app");
                    intent.putExtra("barname2", "图文详情");
                    startActivity(intent);
                }
            });

            goods_detail_menu_old_stage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(GoodsDetailAct2.this, RecordAct.class);
                    //往期是当前商品往期期号的合集，类型为yg_old_announce_record，
                    intent.putExtra("act", "yg_old_announce_record");
                    intent.putExtra("current_goods_id", goods_bean.getGoods_id());
                    // For goods still on sale the shown stage is sent. Otherwise the newest stage
                    // stored by upBottomGoingView is sent, which is still null if that bar was
                    // never shown.
                    if (goods_bean.getGoods_remain() > 0) {
                        intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
                    } else {
                        intent.putExtra("current_stage_id", goods_online_peroid);

                    }

                    startActivity(intent);
                }
            });
            goods_detail_menu_share_order.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(GoodsDetailAct2.this, RecordAct.class);
                    intent.putExtra("act", "yg_share_order_record");
                    intent.putExtra("current_goods_id", goods_bean.getGoods_id());
                    startActivity(intent);
                }
            });

            // Every rebuild collapses the record list back to its entry row. Paging goes on from
            // yglog_page, because this does not reset it.
            goods_detail_menu_buy_record.setVisibility(View.VISIBLE);
            goods_detail_menu_buy_listview.setVisibility(View.GONE);
            // Opens the record list for this bean and requests the next page. It mirrors the
            // pull-up handler but takes the ids from the bean.
            goods_detail_menu_buy_record.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    goods_detail_menu_buy_record.setVisibility(View.GONE);
                    goods_detail_menu_buy_listview.setVisibility(View.VISIBLE);
                    yglog_status = "yg_buy_single_record";
                    yglog_substatus = "process";
                    yglog_current_goods_id = goods_bean.getGoods_id();
                    yglog_current_stage_id = goods_bean.getGoods_stage();
                    yglog_page++;
                    userBuyDetailLogAdapter = new UserBuyDetailLogAdapter(yg_log_list);
                    goods_detail_menu_buy_listview.setAdapter(userBuyDetailLogAdapter);
                    refreshDataLog(true, yglog_substatus);

                }
            });

            // The state label gets white text on a rounded background: green when the state is
            // "已揭晓" and red otherwise. In the announced branch goodsState stays empty, so the
            // label is empty.
            SpannableStringBuilder style = new SpannableStringBuilder(goodsState);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
            if (goodsState.equals("已揭晓")) {

                style.setSpan(new RoundedBackgroundSpan(Color.argb(255, 154, 208, 0), Color.WHITE), 0, goodsState.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new RoundedBackgroundSpan(Color.argb(255, 209, 16, 16), Color.WHITE), 0, goodsState.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            style.setSpan(span, 0, goodsState.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String canShow = "";
            if (goods_bean.getGoods_can_show() == 0) {
                canShow = "【此商品不可晒单】";
            }
            goods_detail_title.setText(style);
            // The subtitle colour comes from the bean and is converted by Utils.colorShiftUtil.
            // Goods that cannot be shown in a share order get the bracketed notice added.
            goods_detail_title.append(Html.fromHtml("&nbsp; " + goods_bean.getGoods_title() + " <font color=" + Utils.colorShiftUtil(goods_bean.getSubTitle_color()) + "> " + goods_bean.getGoods_subTitle() + canShow + " </font>"));
        }
    }

    /**
     * Carries the 5-second delayed polls; onDestroy removes all of its pending callbacks.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs refreshData at once, or 5000 ms later when isDelay is true. The arguments are final so
     * the delayed runnable sees the values of this call.
     */
    protected void refreshDataByHandler(final boolean update, final String current_goods_id, final String current_stage_id, final boolean isFirstRequest, boolean isDelay) {
        if (isDelay) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData(update, current_goods_id, current_stage_id, isFirstRequest);
                }
            }, 5000);
        } else {

            refreshData(update, current_goods_id, current_stage_id, isFirstRequest);
        }
    }

    /**
     * Fills the announced panel: winning number, winner icon, name with location, purchase count
     * and announce time. The calculation-detail button opens the calculation screen with publish
     * state "0".
     */
    private void freshAnnouncedData(final YgGoodsBean goods_bean) {
        if ((goods_bean.getGoods_announce_num() != null || !"".equals(goods_bean.getGoods_announce_num())) && goods_bean.getGoods_remain() == 0) {
            goods_detail_announced_area.setVisibility(View.VISIBLE);

            goods_detail_announced_num.setText(goods_bean.getGoods_announce_num());
            goods_detail_announced_calc.setOnClickListener(new OnClickListener() {
                //添加点击监听事件
                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(GoodsDetailAct2.this, GoodsDetailCalcInfoAct.class);
                    intent.putExtra("is_speed", "" + goods_bean.getIs_speed());
                    intent.putExtra("stage_id", goods_bean.getGoods_stage());
                    intent.putExtra("goods_id", goods_bean.getGoods_id());
                    intent.putExtra("goods_publishState", "0");//判断计算详情页面是否是从等待揭晓开始的跳转
                    startActivity(intent);
                }
            });
            bitmapUtils.display(goods_detail_announced_user_icon, goods_bean.getGoods_announce_user_icon());
            // 点击获得用户头像
            goods_detail_announced_user_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //用户参与页面
                    Intent intent = new Intent(context, UserParticipateAct.class);
                    intent.putExtra("userId", goods_bean.getGoods_announce_user_id());
                    intent.putExtra("userImage", goods_bean.getGoods_announce_user_icon());
                    intent.putExtra("userNickName", goods_bean.getGoods_announce_user_nickname());
                    intent.putExtra("userDegree", "");
                    intent.putExtra("userMobile", "");
                    startActivity(intent);
                }
            });

            String str = "--";
            // Keeps the text before the first "IP", but only if "IP" is not at the start; for
            // example "AreaIP:x" becomes "Area". A null or empty value shows "--".
            if (goods_bean.getGoods_announce_user_ip() != null && goods_bean.getGoods_announce_user_ip().length() > 0) {
                str = goods_bean.getGoods_announce_user_ip();
                int index = str.indexOf("IP");
                if (index > 0) {
                    str = str.substring(0, index);
                }
            }
            goods_detail_announced_addStage.setText("期号：" + goods_bean.getGoods_stage());
            goods_detail_announced_addStage.setVisibility(View.VISIBLE);
            goods_detail_announced_text1.setText("获得者 ：" + goods_bean.getGoods_announce_user_nickname() + "(" + str + ")");
            goods_detail_announced_text2.setVisibility(View.GONE);
            goods_detail_announced_text3.setText(Html.fromHtml("本期参与：<font color=#dd2726>" + goods_bean.getGoods_announce_user_buy() + "</font> 人次"));
            // Formats with the device time zone; Locale.CHINA affects only locale-sensitive text.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            goods_detail_announced_text4.setText("揭晓时间： " + sf.format(new Date(goods_bean.getGoods_announce_time())));

            upBottomGoingView(goods_bean);
        }
    }

    /**
     * Shows the newest-stage bar when APP_canShowNext is 0 and a newest period is given, and
     * stores that period. A tap clears the record paging and list, turns on isNotNeedRequest and
     * reloads with an empty stage id. setData then adopts whatever stage the response carries.
     */
    private void upBottomGoingView(YgGoodsBean goods_bean) {
        //底部最新一期正在火热进行中
        if (goods_bean.getAPP_canShowNext() == 0 && goods_bean.getGoods_online_period() != null && !goods_bean.getGoods_online_period().equals("")) {
            goods_detail_going_area.setVisibility(View.VISIBLE);
            goods_online_peroid = goods_bean.getGoods_online_period();
            goods_detail_going_text.setText(Html.fromHtml("<font color=#dd2726> 最新一期正在火热进行...</font>"));
            goods_detail_going_text.bringToFront();
            goods_detail_going_area.requestLayout();
            //跳转到最新商品页面
            goods_detail_going_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yglog_page = 0;
                    yg_log_list.clear();
                    isNotNeedRequest = true;
                    // isFirstRequest false keeps the offset from current_goods instead of
                    // measuring it again.
                    refreshData(true, current_goods_id, "", false);

                }
            });
        } else {
            goods_detail_going_area.setVisibility(View.GONE);
        }
    }

    /**
     * 检查购买状态后加入购物车
     */
    private void getGoodsBuyState(final YgGoodsBean goods_bean, boolean isNeedCache, final int jumpType) {

        if ("99999".equals(goods_bean.getGoods_class_id())) {
            isExperienceRed();
        } else if (goods_bean.getGoods_limit() > 0) {
            String user_id = "";
            // If no user is available it opens login with select "user"; the request below still
            // runs with the empty id.
            try {
                user_id = myApp.getUseInfoVo().getUserId();
            } catch (Exception e) {
                Intent intent = new Intent(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
            }
            if (isNeedCache || myApp.getProtocol().fetchGoodsBuyState() == null) {
                myApp.getProtocol().requestGoodsBuyState(context, true, user_id, current_goods_id, current_stage_id, new ResultListener() {
                    @Override
                    public boolean OnResult(boolean paramBoolean, ResultListenerCodeEnum paramResultListenerCodeEnum) {
                        hideProgressDialog();
                        if (paramBoolean) {
                            getGoodsBuyState(goods_bean, false, jumpType);
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                try {
                    JSONObject rootJson = myApp.getProtocol().fetchGoodsBuyState();
                    if (rootJson != null) {
                        int result_code = rootJson.optInt("res_code");
                        if (1 != result_code) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                        } else {
                            // canBuy 1 allows the add; any other value shows the already-bought
                            // toast.
                            int canBuy = rootJson.optInt("canBuy");
                            if (canBuy == 1) {
                                upBuyCart(goods_bean, jumpType, goods_bean.getGoods_can_preSell());
                            } else {
                                myApp.showToastInfo("已购买过此商品");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            upBuyCart(goods_bean, jumpType, goods_bean.getGoods_can_preSell());
        }

    }

    /**
     * Adds the goods through Utils.upBuyCart and animates only when that returns true. When the
     * animation ends it hides the icon, then opens the cart and closes this screen for type 1, or
     * refreshes the badge for type 2.
     */
    private void upBuyCart(YgGoodsBean goods_bean, final int type, int isAging) {

        if (Utils.upBuyCart(myApp, goods_bean, null)) {
            // Raises the overlay above the scroll content so the flying icon is drawn on top.
            goods_cart_animate_view.bringToFront();
            //开启动画移动到购物车中
            mAnimImageView.setVisibility(View.VISIBLE);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimImageView.setVisibility(View.GONE);
                    if (type == 1) {
                        Intent intent = new Intent(GoodsDetailAct2.this.context, MainCartActivity.class);
                        GoodsDetailAct2.this.startActivity(intent);
                        GoodsDetailAct2.this.finish();
                    } else {
                        upCartCnt(myApp.getCartCount(true), false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mAnimImageView.startAnimation(mAnimation);
        }
    }

    /**
     * Two-phase goods loader. With update true, or no cached goods info, it shows the progress
     * dialog and requests data; on success the callback re-enters with update false. The cached
     * phase reads only the first entry, measures the clock offset when no announce number exists
     * yet, updates the request counter, stores the bean and calls setData. Any exception while
     * parsing closes the activity.
     */
    public void refreshData(final boolean update, final String current_goods_id, final String current_stage_id, final boolean isFirstRequest) {
        // Reset on every call, including the cached re-entry. The elapsed time used in the offset
        // therefore counts only from the latest call.
        requestStartTime = System.currentTimeMillis();
        if ((!update) && (myApp.getProtocol().fetchYgGoodsInfo() != null)) {
            JSONObject rootJson = null;
            try {
                if (isNotNeedRequest) {
                    // With isNotNeedRequest on, a response for a non-empty stage id other than the
                    // one shown is dropped without rendering.
                    if (current_stage_id == null || "".equals(current_stage_id) || current_stage_id.equals(this.current_stage_id)) {
                        rootJson = myApp.getProtocol().fetchYgGoodsInfo();
                    } else {
                        return;
                    }
                } else {
                    rootJson = myApp.getProtocol().fetchYgGoodsInfo();
                }

                if (rootJson != null) {
                    int result_code = rootJson.optInt("res_code");
                    if (1 != result_code) {
                        myApp.showToastInfo(rootJson.optString("res_msg"));
                    } else {
                        Gson gson = new Gson();
                        JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
                        if (yg_goods_array.length() > 0) {
                            YgGoodsBean ygGoodsBean = gson.fromJson(yg_goods_array.get(0).toString(), YgGoodsBean.class);
                            globalBean = myApp.getGlobalBean();
                            long timeDifference = 0l;
                            // Clock offset = parse time - (server system_time + elapsed). For
                            // example, a parse time of 10,000, a system_time of 9,000 and an
                            // elapsed time of 0 give 1,000, so the local clock runs 1,000 ms
                            // ahead. Later polls reuse the stored offset.
                            if (ygGoodsBean.getGoods_announce_num() == null || "".equals(ygGoodsBean.getGoods_announce_num())) {
                                if (isFirstRequest || current_goods == null) {
                                    long requestEndTime = System.currentTimeMillis();
                                    long requestTimeDifference = requestEndTime - requestStartTime;
                                    if (ygGoodsBean.getSystem_time() != null && !"".equals(ygGoodsBean.getSystem_time())) {
                                        long SystemCountTime = ygGoodsBean.getSystem_time();

                                        timeDifference = requestEndTime - (SystemCountTime + requestTimeDifference);
                                    }
                                } else {
                                    timeDifference = current_goods.getTimeDifference();
                                }
                                ygGoodsBean.setTimeDifference(timeDifference);
                            }
                            // When the new bean equals the global one, the global counter rises. A
                            // first request copies it; later requests keep the larger of the two
                            // counters, so polling limits are not reset by a fresh bean.
                            if (globalBean != null) {
                                // 如果获取到的奖品具体信息与内存中保存的信息一致，则统计获取信息的次数
                                if (globalBean.equals(ygGoodsBean)) {

                                    globalBean.setRequestTimes(globalBean.getRequestTimes() + 1);
                                    if (isFirstRequest || current_goods == null) {
                                        ygGoodsBean.setRequestTimes(globalBean.getRequestTimes());
                                    } else {
                                        ygGoodsBean.setRequestTimes(current_goods.getRequestTimes() > globalBean.getRequestTimes() ? current_goods.getRequestTimes() : globalBean.getRequestTimes());
                                    }
                                }
                            }
                            // Assigned before setData because setData's polling branches read and
                            // raise current_goods' counter.
                            current_goods = ygGoodsBean;
                            setData(ygGoodsBean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            // The dialog is skipped only for silent reloads after a newest-stage jump that name a
            // stage.
            if (isNotNeedRequest) {
                if (current_stage_id == null || "".equals(current_stage_id)) {
                    showProgressDialog();
                }
            } else {
                showProgressDialog();
            }
            myApp.getProtocol().requestYgGoodsInfo(context, true, "goods", "", null, null, null, 0, current_stage_id, current_goods_id, null, 0, z_index, 1, "", "", new ResultListener() {
                @Override
                public boolean OnResult(boolean paramBoolean, ResultListenerCodeEnum paramResultListenerCodeEnum) {
                    hideProgressDialog();
                    if (paramBoolean) {
                        refreshData(false, current_goods_id, current_stage_id, isFirstRequest);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Two-phase purchase-record loader. The cached phase parses "yg_buy_single_record_process"
     * only when the status is the single-record one and datatype is "process"; otherwise it passes
     * an empty list. A parse error passes null to setDataLog.
     */
    private void refreshDataLog(boolean update, final String datatype) {
        if ((!update) && (myApp.getProtocol().fetchYgRecordInfo() != null)) {
            JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
            if (rootJson != null) {
                int result_code = rootJson.optInt("res_code");
                if (1 != result_code) {
                    myApp.showToastInfo(rootJson.optString("res_msg"));
                } else {
                    try {
                        Gson gson = new Gson();
                        List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
                        if (yglog_status.equals("yg_buy_single_record")) {
                            if ("process".equals(datatype)) {
                                JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
                                for (int i = 0; i < yg_record_array.length(); i++) {
                                    YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
                                    ygRecordList.add(ygRecordBean);
                                }
                            }
                        }
                        setDataLog(ygRecordList);
                    } catch (Exception e) {
                        setDataLog(null);
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ((MyActivity) this.context).showProgressDialog();
            myApp.getProtocol().requestYgRecordInfo(this, true, yglog_current_stage_id, yglog_current_goods_id, null, yglog_status, yglog_substatus, yglog_page, new ResultListener() {
                public boolean OnResult(boolean paramBoolean, ResultListenerCodeEnum paramResultListenerCodeEnum) {
                    ((MyActivity) context).hideProgressDialog();
                    if (paramBoolean) {
                        refreshDataLog(false, datatype);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Merges one page into the shared list. If both the page and the list are empty, the entry row
     * comes back. An empty page shows "no more" and a page under 10 shows "all loaded"; for
     * example 7 records on page 1 show that toast and leave 7 rows. Page 1 replaces earlier rows,
     * and later pages append.
     */
    private void setDataLog(List<YgRecordBean> ygRecordList) {

        if ((ygRecordList == null || ygRecordList.size() == 0) && yg_log_list.size() == 0) {
            goods_detail_menu_buy_record.setVisibility(View.VISIBLE);
            goods_detail_menu_buy_listview.setVisibility(View.GONE);
        }
        if (ygRecordList == null || ygRecordList.size() == 0) {
            myApp.showToastInfo("无更多列表数据!");
        } else if (ygRecordList.size() < 10) {
            myApp.showToastInfo("已加载全部数据!");
        }
        if (yglog_page == 1) {
            yg_log_list.clear();
        }
        if (ygRecordList != null) {
            for (YgRecordBean yg : ygRecordList) {
                yg_log_list.add(yg);
            }
        }
        userBuyDetailLogAdapter.notifyDataSetChanged();
    }


    /**
     * Two-phase loader for the user's codes. Each member's buyCodes text loses its quotes (turned
     * into spaces), brackets and commas; for example ["1001","1002"] becomes " 1001  1002 ". The
     * codes list is kept in codeList and shown in the codes dialog.
     */
    public void requestCode(boolean update, final String period, final String goods_id, final String user_id) {
        if (!update && myApp.getProtocol().fetchUserYgCode() != null) {
            try {
                JSONObject rootJson = myApp.getProtocol().fetchUserYgCode();
                if (rootJson == null || 1 == rootJson.optInt("res_code")) {
                    List<String> buyCodeList = new ArrayList<String>();

                    List<String> buyTimeList = new ArrayList<String>();
                    JSONArray array = rootJson.optJSONArray("memberList");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject imagePair = array.getJSONObject(i);
                        buyCodeList.add(imagePair.optString("buyCodes").replace('"', ' ').replace('"', ' ').replace("[", "").replace("]", "").replace(",", ""));

                        Long buyTime = imagePair.optLong("buyTime");
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        buyTimeList.add(sf.format(new Date(Long.valueOf(buyTime))));
                    }

                    codeList = buyCodeList;
                    setDateDialog(codeList);
                    return;
                }
                myApp.showToastInfo(rootJson.optString("res_msg"));

            } catch (JSONException e) {

                e.printStackTrace();
            }
        } else {
            showProgressDialog();
            myApp.getProtocol().requestUserYgCode(
                    context,
                    true,
                    period,
                    goods_id,
                    user_id,
                    new ResultListener() {
                        @Override
                        public boolean OnResult(boolean paramBoolean, ResultListenerCodeEnum paramResultListenerCodeEnum) {
                            hideProgressDialog();
                            if (paramBoolean) {
                                requestCode(false, period, goods_id, user_id);
                                return true;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Adapter over the shared record list, with a view holder kept in each row's tag. Tapping an
     * avatar opens the main screen's user page when the row is the logged-in user's own, and
     * otherwise that participant's page.
     */
    public class UserBuyDetailLogAdapter extends BaseAdapter {

        private List<YgRecordBean> list = null;  // 数据源

        public UserBuyDetailLogAdapter(List<YgRecordBean> li) {
            list = li;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.act_record_item_goods, null);
                holder.img_icon = (CircleImageView) convertView.findViewById(R.id.record_img_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.record_tv_name);
                holder.tv_area = (TextView) convertView.findViewById(R.id.record_tv_area);
                holder.tv_time = (TextView) convertView.findViewById(R.id.record_tv_time);
                holder.tv_buy = (TextView) convertView.findViewById(R.id.record_tv_buy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are filled only when the list has data.
            if (list.size() > 0) {
                final YgRecordBean recordBean = list.get(arg0);
                bitmapUtils.display(holder.img_icon, recordBean.getUser_icon());
                holder.img_icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UserBean userBean = myApp.getUseInfoVo();
                        if (userBean != null) {
                            if (userBean.getUserId().equals(recordBean.getUser_id())) {
                                Intent intent = new Intent(context, MainAct2.class);
                                intent.putExtra("fragment", "user");
                                //栈顶已是该Activity时不重复创建
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                //不会重复创建新的Main主页，而是延用之前的
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                startActivity(intent);
                            } else {

                                Intent intent = new Intent(context, UserParticipateAct.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("userId", recordBean.getUser_id());
                                intent.putExtra("userImage", recordBean.getUser_icon());
                                intent.putExtra("userNickName", recordBean.getUser_name());
                                intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
                                intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
                                startActivity(intent);
                            }

                        } else {
                            Intent intent = new Intent(context, UserParticipateAct.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("userId", recordBean.getUser_id());
                            intent.putExtra("userImage", recordBean.getUser_icon());
                            intent.putExtra("userNickName", recordBean.getUser_name());
                            intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
                            intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
                            startActivity(intent);
                        }
                    }
                });
                holder.tv_name.setText(Html.fromHtml("<font color=\"#dd2726\">" + recordBean.getUser_name() + "</font>"));
                holder.tv_area.setText("(" + recordBean.getUser_area() + ")");

                // Shows purchase times to the millisecond, because records are ordered that
                // finely.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
                holder.tv_buy.setText(Html.fromHtml("夺宝了<font color=\"#dd2726\">" + recordBean.getUser_buy() + "</font>人次"));
                holder.tv_time.setText(sf.format(new Date(Long.valueOf(recordBean.getUser_time()))));

            }
            return convertView;
        }

        protected class ViewHolder {
            CircleImageView img_icon;
            TextView tv_name;
            TextView tv_area;
            TextView tv_time;
            TextView tv_buy;
        }

    }

    /**
     * Pager adapter over views built ahead of time. The view itself is the page key, so
     * isViewFromObject compares by identity. Pages are added on instantiate and removed on
     * destroy.
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * 界面列表
         */
        private List<View> list;

        public MyPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }
    }

    /**
     * 揭晓参与记录
     */
    final List<YgRecordBean> ygRecordList = new ArrayList<>();

    /**
     * Two-phase loader for ticker records. It uses the current ids with the record query's status,
     * substatus and page; the page is 0 until the record list has been opened. Parsed entries go
     * to setRecordData.
     */
    private void refreshRecord(boolean update) {
        if (!update && myApp.getProtocol().fetchYgRecordInfo() != null) {
            JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
            if (rootJson != null) {
                int result_code = rootJson.optInt("res_code");
                if (1 != result_code) {
                    myApp.showToastInfo(rootJson.optString("res_msg"));
                } else {
                    try {
                        Gson gson = new Gson();
                        List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
                        JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
                        for (int i = 0; i < yg_record_array.length(); i++) {
                            YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
                            ygRecordList.add(ygRecordBean);
                        }
                        setRecordData(ygRecordList);
                    } catch (Exception e) {
                        setRecordData(null);
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ((MyActivity) this.context).showProgressDialog();
            myApp.getProtocol().requestYgRecordInfo(this, true, current_stage_id, current_goods_id, null, yglog_status, yglog_substatus, yglog_page, new ResultListener() {
                public boolean OnResult(boolean paramBoolean, ResultListenerCodeEnum paramResultListenerCodeEnum) {
                    ((MyActivity) context).hideProgressDialog();
                    if (paramBoolean) {
                        refreshRecord(false);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Appends the records and starts the ticker after 8 seconds. A null list schedules nothing;
     * each non-null call posts another run.
     */
    private void setRecordData(List<YgRecordBean> ygRecordList) {
        if (ygRecordList != null) {
            for (YgRecordBean yg : ygRecordList) {
                goodsRecordList.add(yg);
            }
            handler.postDelayed(runnable, delayMillis);
        }
    }

    private List<YgRecordBean> goodsRecordList = new ArrayList<YgRecordBean>();

    /**
     * Ticker index. Each run advances it and wraps from the last item to 0. With 3 items it shows
     * 1, 2, 0, 1 and so on; with one item it stays at 0.
     */
    int i = 0;
    private long delayMillis = 8 * 1000;
    Handler handler = new Handler();
    /**
     * Shows one record, slides the bar in, hides it 1 second after the slide-in ends, then posts
     * itself again in 8 seconds. With an empty list, get(1) throws; the exception is caught before
     * the repost, so the ticker stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (i == goodsRecordList.size() - 1) {
                    i = 0;
                } else {
                    i++;
                }
                final YgRecordBean yg = goodsRecordList.get(i);
                record_framLayout.setVisibility(View.VISIBLE);
                /**
                 * 获取时间差
                 * **/
                long userTime = yg.getUser_time();
                long l = (System.currentTimeMillis() - userTime) / 1000;
                bitmapUtils.display(icon, yg.getUser_icon());
                nickName.setText(yg.getUser_name() + "  参加了" + yg.getUser_buy() + "人次 ");
                record_framLayout.startAnimation(mShowAction);
                // Set after startAnimation but before any frame runs, so the end callback still
                // fires for this run.
                mShowAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation paramAnimation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation paramAnimation) {
                    }

                    /**
                     * 动画结束时候调用
                     * @param paramAnimation
                     *
                     */
                    @Override
                    public void onAnimationEnd(Animation paramAnimation) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                record_framLayout.startAnimation(mHiddenAction);
                            }
                        }, 1000);

                    }
                });

                handler.postDelayed(this, delayMillis);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /**
     * 判断用户是否有体验卡，如果有，就跳转到下单页面
     */
    public void isExperienceRed() {
        myApp.getProtocol().requestExperienceRed(context, true, myApp.getUseInfoVo().getUserId(), new ResultListener() {
            @Override
            public boolean OnResult(boolean paramBoolean, ResultListenerCodeEnum paramResultListenerCodeEnum) {
                boolean result = true;
                if (paramBoolean) {
                    JSONObject jsonObject = myApp.getProtocol().fetchExperienceRed();
                    if (jsonObject != null) {
                        if (1 == jsonObject.optInt("res_code")) {
                            //用户的实体对象
                            String hasExperience = jsonObject.optString("memberRed");
                            if (hasExperience.equals("")) {
                                setData(hasExperience, "", "", "");
                            } else {
                                MemberRed memberRed = JSON.parseObject(hasExperience, MemberRed.class);
                                setData(hasExperience, memberRed.getRedMoney(), memberRed.getId(), memberRed.getRname());
                            }
                        } else {
                            result = false;
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * 前往购物车添加商品
     */
    public void setData(String isHasExperience, String redMoney, String redId, String redName) {
        if (isHasExperience != null && !isHasExperience.equals("")) {
            Intent intent = new Intent(context, CartActivityNewHandler.class);
            intent.putExtra("good_new_hand", current_goods);
            intent.putExtra("good_new_hand_genmai", "");
            intent.putExtra("red_money", redMoney);
            intent.putExtra("red_id", redId);
            intent.putExtra("red_name", redName);
            startActivity(intent);
            finish();
        } else {
            myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
        }
    }
}
