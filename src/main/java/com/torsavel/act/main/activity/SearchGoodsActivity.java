/*
 * Searches goods by the "keywords_list" extra and shows the results two per row in a grid inside a
 * pull-to-refresh scroll view. refreshData(true) sends a request with the current sort order and
 * page. Its callback then calls refreshData(false), which reads the stored JSON from the protocol
 * object and hands the parsed beans to setData. setData replaces or extends goodsList and pushes
 * it to the adapter. Pulling down resets page to 1, pulling up advances it, and the sort tabs
 * reset the page and re-request through setGoodsOrder. A public static handler lets other screens
 * ask for the cart badge to be redrawn.
 */
package com.torsavel.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.adapter.SearchAdapter;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：搜索商品
 */
public class SearchGoodsActivity extends MyActivity implements View.OnClickListener {
    private Context context;
    /**
     * Public and static so other classes can post to it; each onCreate replaces it with a handler
     * bound to the newest instance.
     */
    public static Handler myHandler;
    private PullToRefreshScrollView scrollView;

    private GridViewForScrollView gridView;
    private List<YgGoodsBean> goodsList = new ArrayList<>();
    private SearchAdapter classGoodsAdapter;

    private FrameLayout all_goods_cart;
    private RelativeLayout parentLayout;

    private TextView all_goods_textValue; //购物车右上角数字显示
    private TextView all_goods_order_sale_time; //上架时间-新品在前
    private TextView all_goods_order_announce_time; //揭晓时间-快要揭晓在前
    private TextView all_goods_order_favorate; //人气最高
    private TextView all_goods_order_value_low2high; //价值最低
    private TextView all_goods_order_value_high2low; //价值最高
    ScrollView scrollView2;

    /**
     * Sort code used by refreshData: 1 favorate, 2 will_announce, 3 sale_time, 4 money_low_high, 5
     * money_high_low; the default 2 matches the announce tab.
     */
    private int current_order = 2;
    private String barName;
    private String operation = "keywords";
    private String keywords_list;
    private BitmapUtils bitmapUtils;
    /**
     * One-based page index; 1 means replace the list, and any higher page means append.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2455: // 购物车商品数量变化
                        if (all_goods_textValue != null) {
                            // The handler exists before initView assigns the badge view, hence the
                            // null guard above.
                            upCartCnt(myApp.getCartCount(true));
                        }
                        break;
                }

            }

        };
        barName = getIntent().getStringExtra("barName");
        keywords_list = getIntent().getStringExtra("keywords_list");

        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        setContentView(R.layout.act_all_goods_list);
        // Both init methods look views up by id, so they must run after setContentView.
        initBarView();
        initView();
        // The first load goes to the network, because the cached branch runs only when update is
        // false.
        refreshData(true);
    }

    protected void onResume() {
        super.onResume();

        // The floating cart shows only while Code.isShowPeedGoods is set; onPause hides it again.
        if (all_goods_cart != null && Code.isShowPeedGoods) {
            all_goods_cart.setVisibility(View.VISIBLE); // 购物车按钮
        }

        if (all_goods_textValue != null) {
            // 刷新购物车的物品数量
            upCartCnt(myApp.getCartCount(true));
        }
    }

    protected void onPause() {
        super.onPause();

        if (all_goods_cart != null) {
            all_goods_cart.setVisibility(View.GONE); // 购物车按钮
        }
    }

    public void initBarView() {
        // 标题栏标题
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        // Concatenating with "" turns a missing barName into the text "null" rather than throwing.
        tv_barname.setText("" + barName);

        // 标题栏左按钮
        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // A null token removes every pending message and callback, so queued cart updates do
            // not reach a destroyed screen.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        all_goods_cart = (FrameLayout) findViewById(R.id.all_goods_cart);
        all_goods_textValue = (TextView) findViewById(R.id.all_goods_textValue);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.all_goods_scrollView);
        // BOTH enables pull-down (reload page 1) and pull-up (next page).
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView2 = scrollView.getRefreshableView();
        scrollView2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // The cart hides while a finger is moving and reappears on any other touch action;
                // returning false leaves scrolling to the scroll view.
                if (all_goods_cart != null && Code.isShowPeedGoods) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        all_goods_cart.setVisibility(View.GONE);// 购物车按钮
                    } else {
                        all_goods_cart.setVisibility(View.VISIBLE);
                    }
                }

                return false;
            }
        });
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // page is advanced before the request, so setData sees page > 1 and appends.
                page++;
                refreshData(true);
            }
        });

        // 设置排序操作
        all_goods_order_sale_time = (TextView) findViewById(R.id.all_goods_order_sale_time);
        all_goods_order_announce_time = (TextView) findViewById(R.id.all_goods_order_announce_time);
        all_goods_order_favorate = (TextView) findViewById(R.id.all_goods_order_favorate);
        all_goods_order_value_low2high = (TextView) findViewById(R.id.all_goods_order_value_low2high);
        all_goods_order_value_high2low = (TextView) findViewById(R.id.all_goods_order_value_high2low);

        all_goods_order_sale_time.setOnClickListener(this);
        all_goods_order_announce_time.setOnClickListener(this);
        all_goods_order_favorate.setOnClickListener(this);
        all_goods_order_value_low2high.setOnClickListener(this);
        all_goods_order_value_high2low.setOnClickListener(this);

        gridView = (GridViewForScrollView) findViewById(R.id.all_goods_list);

        // The empty view starts hidden; the grid toggles it when the adapter is empty, which is
        // why it is added to the grid's parent first.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.common_emptylist, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        TextView no_data_but = (TextView) emptyView.findViewById(R.id.no_data_but);
        no_data_but.setVisibility(View.VISIBLE);

        no_data_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The message goes to MainAct2's static handler; sleep is the static Thread.sleep,
                // so the current thread pauses 300 ms before MainAct2 is started on its "goods"
                // fragment.
                MainAct2.myHandler.sendEmptyMessage(2435);
                try {
                    Thread tx = new Thread();
                    tx.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, MainAct2.class);
                intent.putExtra("fragment", "goods");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                finish();
            }
        });

        ((ViewGroup) gridView.getParent()).addView(emptyView);
        gridView.setEmptyView(emptyView);

        // 适配器
        classGoodsAdapter = new SearchAdapter(context, goodsList, parentLayout, all_goods_cart);
        gridView.setAdapter(classGoodsAdapter);

        all_goods_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {

                // A null user info means no login, so the cart tap goes to the login screen with
                // select=home instead of the cart.
                if (myApp.getUseInfoVo() == null) {
                    Intent intent = new Intent(context, UserLoginAct.class);
                    intent.putExtra("select", "home");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MainCartActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    // 刷新购物车数量
    private void upCartCnt(int count) {

        // Example: 120 shows "99+" in size 8 text, 5 shows "5", and 0 is set as "0" but hidden
        // below.
        if (count <= 99) {
            all_goods_textValue.setText("" + count);
        } else {
            all_goods_textValue.setText("99+");
            all_goods_textValue.setTextSize(8);
        }

        // 隐藏购物车显示的数量信息
        if (count <= 0) {
            all_goods_textValue.setVisibility(View.GONE);
        } else {
            all_goods_textValue.setVisibility(View.VISIBLE);
        }
    }

    // 数据更新
    private void refreshData(boolean update) {
        // The cached branch needs both update == false and a stored response; otherwise a new
        // request is sent.
        if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
            try {
                JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
                // Only res_code 1 is accepted; parse errors are printed and leave the list
                // unchanged.
                if (rootJson != null && 1 == rootJson.optInt("res_code")) {
                    String yg_goods_array = rootJson.optString("yg_goods_array");
                    List<YgGoodsBean> bean = JSONArray.parseArray(yg_goods_array, YgGoodsBean.class);
                    setData(bean);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {

            ((MyActivity) context).showProgressDialog();
            // Any current_order outside 1..5 keeps the "favorate" default.
            String orderby = "favorate";

            if (current_order == 1) {
                orderby = "favorate";
            } else if (current_order == 2) {
                orderby = "will_announce";
            } else if (current_order == 3) {
                orderby = "sale_time";
            } else if (current_order == 4) {
                orderby = "money_low_high";
            } else if (current_order == 5) {
                orderby = "money_high_low";
            }
            // Only operation ("keywords"), orderby, keywords_list and page vary here; the other
            // arguments are fixed.
            myApp.getProtocol().requestYgGoodsInfo(context, // 上下文
                    true,
                    operation, orderby, null, "", null, 0, null, null, keywords_list, 0, 0, page, "", "",
                    new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {

                            ((MyActivity) context).hideProgressDialog();
                            // 处理下拉刷新完成事件
                            if (scrollView.isRefreshing()) {
                                // The refresh indicator is closed whether the request succeeded or
                                // not.
                                scrollView.onRefreshComplete();
                            }

                            if (isSucc) {
                                // Re-entering with false reads the response the protocol just
                                // stored instead of sending another request.
                                refreshData(false);
                                return true;
                            } else {
                                return false;
                            }

                        }
                    });

        }
    }

    private void setData(List<YgGoodsBean> ygGoodsBean) {
        // A null list returns before the adapter is touched, so the grid keeps its current items.
        if (ygGoodsBean == null) {
            return;
        } else {

            // On page 1 the field is pointed at the parsed list itself, so later appends go into
            // that object.
            if (page == 1) {
                goodsList.clear();
                goodsList = ygGoodsBean;
            } else {
                for (int i = 0; i < ygGoodsBean.size(); i++) {
                    goodsList.add(ygGoodsBean.get(i));
                }
            }

            // 解决只有单数个商品，缺少最后一行占位的处理
            if (goodsList.size() % 2 != 0) {
                YgGoodsBean bean_0 = new YgGoodsBean();
                bean_0.setIsClick(-1);
                goodsList.add(bean_0);
            }

        }
        // The adapter is handed the list again because page 1 may have swapped the field to a new
        // list object.
        classGoodsAdapter.setGoods_list(goodsList);
        classGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_goods_order_announce_time:
                current_order = 2;
                page = 1;
                // The list is cleared before the new order's request, so the grid empties while
                // the request is pending.
                goodsList.clear();
                setGoodsOrder(all_goods_order_announce_time, 2);
                break;
            case R.id.all_goods_order_sale_time:
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_sale_time, 3);
                break;
            case R.id.all_goods_order_favorate:
                current_order = 1;
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_favorate, 1);
                break;
            case R.id.all_goods_order_value_low2high:
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_value_low2high, 4);
                break;
            case R.id.all_goods_order_value_high2low:
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_value_high2low, 5);
                break;
        }
    }

    //设置排序方式
    private void setGoodsOrder(TextView view, int currentOrder) {
        // All five tabs are reset to gray and only the chosen one gets the app color; then page 1
        // of the new order is requested.
        current_order = currentOrder;
        all_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
        all_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
        all_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
        all_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
        all_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
        view.setTextColor(getResources().getColor(R.color.app_color));

        refreshData(true);
    }

}
