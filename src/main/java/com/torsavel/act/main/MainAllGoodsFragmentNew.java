/*
 * Shows a paged, sortable grid of goods beside a pull-to-refresh category list, with a search bar
 * that opens SearchAct. Picking a category, tapping a sort tab, pulling the grid or posting a
 * bundle through the static handler each update the shared filter fields (price area, class id,
 * brand id, order, page) and call refreshData. refreshData first asks the protocol for goods
 * remotely; on success its callback calls refreshData again in local mode, which reads the stored
 * JSON, builds beans and hands them to setData. Categories load separately through
 * refreshCategoryDataNew, and setLayout swaps the content for a retry view while the network flag
 * is false.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.main.adapter.GoodsCategoryAdapter;
import com.torsavel.bean.Code;
import com.torsavel.bean.GoodsCategoryBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.view.AllGoodsAdapter;
import com.torsavel.view.EmptyList_Layout;
import com.torsavel.view.FloatWindowView;
import com.torsavel.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is kept in the static field so newInstance and the static handler act on the same
 * fragment; the handler is created in the constructor, so it exists before any view does.
 */
public class MainAllGoodsFragmentNew extends MyFragment implements View.OnClickListener {
    /**
     * Assigned in onAttach and used for the search intent and the goods adapter.
     */
    private Context context;
    /**
     * Inflated once and reused on later onCreateView calls, which first detach it from its
     * previous parent.
     */
    private View mainView;

    private PullToRefreshScrollView goods_list_sv;
    private GridViewForScrollView goods_list_gv;
    private PullToRefreshListView all_categor_lv;
    private TextView goods_prefecture_explain, goods_order_favorate_class, goods_order_announce_time_class, goods_order_sale_time_class;
    private TextView goods_order_value_low2high_class, goods_order_value_high2low_class;

    private LinearLayout all_goods_search;
    private TextView all_goods_search_ev;
    private TextView all_goods_search_tv;

    /**
     * The same list object is handed to the category adapter, so refreshCategoryDataNew clears and
     * refills it in place and then only needs to notify the adapter.
     */
    private List<GoodsCategoryBean> categoryList = new ArrayList<GoodsCategoryBean>();

    private GoodsCategoryAdapter category_adapter;

    /**
     * Holds the goods loaded so far across pages; it is cleared whenever the filter or sort order
     * changes and page goes back to 1.
     */
    private List<YgGoodsBean> goods_bean_list = new ArrayList<YgGoodsBean>();

    private AllGoodsAdapter goods_list_adapter;
    /**
     * Read by setLayout to choose between the goods content and the no-network view; set in
     * setUserVisibleHint and set to true after any successful goods request.
     */
    private boolean network = true;

    private LinearLayout class_goods_layout;
    private LinearLayout comm_no_net_class;
    boolean is = false;

    /**
     * Set to 1111 when a filter arrives through the handler and reset to 0 in setData once goods
     * arrive; while it is nonzero, setUserVisibleHint does not reset the filters to "0", so the
     * delivered filter is kept.
     */
    private int handler_msg = 0;

    Animation animation;
    LayoutAnimationController controller;


    ScrollView reScrollView;
    /**
     * newInstance posts filter bundles through this; each constructed fragment replaces it with
     * its own handler.
     */
    public static Handler myHandler;

    static MainAllGoodsFragmentNew fragment;

    FloatWindowView floatWindowView;

    /**
     * Registers itself as the shared instance and creates myHandler, so a message can be posted
     * right after construction.
     */
    public MainAllGoodsFragmentNew(){
        fragment = this;
        onEventMainThread();
    }

    /**
     * Returns the cached fragment, creating one only when none exists. A non-null bundle is posted
     * as message 1111, so the filter update runs later from the handler's queue rather than inside
     * this call; handling it uses category_adapter and goods_prefecture_explain, which
     * onCreateView assigns.
     */
    public static MainAllGoodsFragmentNew newInstance(Bundle bundle) {
        if (fragment == null) {
            fragment = new MainAllGoodsFragmentNew();
        }

        if(bundle != null){
            Message msg = myHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = 1111;
            myHandler.sendMessage(msg);
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps this fragment instance across configuration changes, which together with the
        // cached mainView preserves the loaded lists and filters.
        setRetainInstance(true);


        // Views, adapters and listeners are built only on the first call; later calls reuse them.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.act_main_all_goods_fragment, container, false);
            initTopView();
            class_goods_layout = (LinearLayout) mainView.findViewById(R.id.all_goods_layout);
            comm_no_net_class = (LinearLayout) mainView.findViewById(R.id.all_goods_comm_no_net_class);
            // Only needs class_goods_layout and comm_no_net_class, which are looked up just above.
            setLayout();

            all_categor_lv = (PullToRefreshListView) mainView.findViewById(R.id.all_categor_lv);

            goods_list_sv = (PullToRefreshScrollView) mainView.findViewById(R.id.all_goods_list_category_scroll);
            goods_list_gv = (GridViewForScrollView) mainView.findViewById(R.id.all_goods_list_goods_class);


            // The empty view is added to the grid's parent and registered with setEmptyView, so
            // the grid shows it whenever its adapter has no items.
            View emptyView = inflater.inflate(R.layout.common_emptylist, container, false);
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            emptyView.setVisibility(View.GONE);
            ((ViewGroup) goods_list_gv.getParent()).addView(emptyView);

            goods_list_gv.setEmptyView(emptyView);
            goods_prefecture_explain = (TextView) mainView.findViewById(R.id.all_goods_prefecture_explain);

            // Both need the views found above; initView uses all_categor_lv, goods_list_sv and
            // goods_list_gv.
            this.initBarView();
            this.initView();

            // Scales from zero to full size over 500 ms; the controller delays each child by half
            // the animation length and picks children in random order.
            animation = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f);
            animation.setDuration(500);
            controller = new LayoutAnimationController(animation, 0.5f);
            controller.setOrder(LayoutAnimationController.ORDER_RANDOM);

        }

        // A view can have only one parent, and the cached mainView may still be attached to the
        // container from a previous call.
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeView(mainView);
        }

        // Every onCreateView reloads goods with the current filters and reloads the category list.
        refreshData(true, current_price_area, current_class_id, current_brand_id);

        refreshCategoryDataNew();
        return mainView;
    }

    public void initTopView() {

        LinearLayout top_search_layout = (LinearLayout) mainView.findViewById(R.id.top_search_layout);
        // Build.VERSION.SDK is a string, so it is parsed. On API 19 and above the top bar is shown
        // and padded down by the status-bar height so its content sits below the status bar; on
        // older versions the bar is hidden.
        if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
            top_search_layout.setVisibility(View.VISIBLE);
            int StatusHeight = BaseUtils.getStatusHeight(getActivity());
            top_search_layout.setPadding(0, StatusHeight, 0, 0);
        } else {
            top_search_layout.setVisibility(View.GONE);
        }

        all_goods_search = (LinearLayout) mainView.findViewById(R.id.all_goods_search);
        all_goods_search_ev = (TextView) mainView.findViewById(R.id.all_goods_search_ev);
        all_goods_search_tv = (TextView) mainView.findViewById(R.id.all_goods_search_tv);
        all_goods_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the search area opens SearchAct with isCircle set to false.
                Intent intent = new Intent(context, SearchAct.class);
                intent.putExtra("isCircle", false);
                startActivity(intent);

            }
        });
    }

    /**
     * Filter state shared by the click handlers, the pull listeners, the message handler and
     * refreshData. current_order 2 maps to "will_announce" in refreshData, and page starts at 1.
     */
    private String current_operation = "class";
    private String current_plate_id = "0";
    private String current_class_id = "0";
    private String current_brand_id = "0";
    private String current_price_area = "0";
    private int current_order = 2;
    private int page = 1;

    /**
     * The fragment itself listens to all five sort tabs; onClick maps each tab id to an order
     * value from 1 to 5.
     */
    public void initBarView() {
        goods_order_favorate_class = (TextView) mainView.findViewById(R.id.all_goods_order_favorate_class);
        goods_order_announce_time_class = (TextView) mainView.findViewById(R.id.all_goods_order_announce_time_class);
        goods_order_sale_time_class = (TextView) mainView.findViewById(R.id.all_goods_order_sale_time_class);
        goods_order_value_low2high_class = (TextView) mainView.findViewById(R.id.all_goods_order_value_low2high_class);
        goods_order_value_high2low_class = (TextView) mainView.findViewById(R.id.all_goods_order_value_high2low_class);


        goods_order_favorate_class.setOnClickListener(this);
        goods_order_announce_time_class.setOnClickListener(this);
        goods_order_sale_time_class.setOnClickListener(this);
        goods_order_value_low2high_class.setOnClickListener(this);
        goods_order_value_high2low_class.setOnClickListener(this);
    }

    /**
     * Called from onCreateView and again on every setUserVisibleHint(true), so the adapters and
     * listeners are rebuilt each time the tab becomes visible; both adapters are rebound to the
     * same lists.
     */
    public void initView() {
        category_adapter = new GoodsCategoryAdapter(getActivity());
        category_adapter.setCategoryData(categoryList);
        all_categor_lv.setAdapter(category_adapter);
        all_categor_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh list counts its own header row first, so positions are
                // shifted by one: tapping the first category arrives as position 1 and reads index
                // 0.
                String brand_id = categoryList.get(position - 1).getBrand_id();
                String class_id = categoryList.get(position - 1).getClass_id();
                String price_area = categoryList.get(position - 1).getPrice_area();
                current_price_area = price_area;
                current_class_id = class_id;
                current_brand_id = brand_id;

                // The adapter is given the selected ids so it can mark the matching category.
                category_adapter.setSelectedPosBrand(current_brand_id);
                category_adapter.setSelectedPosClass(current_class_id);
                category_adapter.setSelectedPosPrice(current_price_area);
                // Price areas "10", "100" and "-2" each show a fixed explanatory line above the
                // grid; any other value hides it.
                if (current_price_area.equals("10")) {
                    goods_prefecture_explain.setVisibility(View.VISIBLE);
                    goods_prefecture_explain.setText("十元专区：每参与1人次需花费10夺宝币，系统随机分配一个夺宝码");
                } else if (current_price_area.equals("100")) {
                    goods_prefecture_explain.setVisibility(View.VISIBLE);
                    goods_prefecture_explain.setText("百元专区：每参与1人次需花费 100夺宝币，系统随机分配一个夺宝码");
                } else if (current_price_area.equals("-2")) {
                    goods_prefecture_explain.setVisibility(View.VISIBLE);
                    goods_prefecture_explain.setText("限购专区：每个商品每个帐号参与人次设置上限，揭晓规则不变");
                } else {
                    goods_prefecture_explain.setVisibility(View.GONE);

                }

                category_adapter.notifyDataSetChanged();

                // A new category starts again at page 1 with an empty list, so setData replaces
                // rather than appends.
                page = 1;
                goods_bean_list.clear();
                // The values passed here equal the current fields just assigned above.
                refreshData(true, price_area, "" + class_id, "" + brand_id);
            }
        });
        // Pulling down reloads page 1; pulling up loads the next page.
        goods_list_sv.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

        goods_list_sv.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reapplies the content or no-network view according to the network flag before
                // the request.
                setLayout();
                page = 1;
                goods_bean_list.clear();
                refreshData(true, current_price_area, current_class_id, current_brand_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLayout();
                // With page above 1, setData appends the new beans to the existing list.
                page++;
                refreshData(true, current_price_area, current_class_id, current_brand_id);
            }
        });
        reScrollView = goods_list_sv.getRefreshableView();
        // Returning false leaves every touch to the scroll view's normal handling.
        reScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The goods adapter is bound to goods_bean_list; setData rebinds it because the list
        // reference can change.
        goods_list_adapter = new AllGoodsAdapter(context, "allGoods");
        goods_list_adapter.setGoods_list(goods_bean_list);
        goods_list_gv.setAdapter(goods_list_adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A Handler built without a looper uses the looper of the constructing thread. Message 1111
     * copies the bundle's filter into the current fields, updates the category highlight and
     * explanation, clears the grid and reloads page 1.
     */
    private void onEventMainThread() {
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg1) {
                super.handleMessage(msg1);
                switch (msg1.what) {
                    //商品分类
                    case 1111:
                        handler_msg = msg1.what;

                        Bundle bundle = msg1.getData();

                        // The bundle key "current_plate_id" fills the price area, not
                        // current_plate_id.
                        current_price_area = bundle.getString("current_plate_id");
                        current_class_id = bundle.getString("current_class_id");
                        current_brand_id = bundle.getString("current_brand_id");

                        category_adapter.setSelectedPosBrand(current_brand_id);
                        category_adapter.setSelectedPosClass(current_class_id);
                        category_adapter.setSelectedPosPrice(current_price_area);

                        // A null or empty price area leaves the explanation line as it was.
                        if(current_price_area != null && !"".equals(current_price_area)){
                            if (current_price_area.equals("10")) {
                                goods_prefecture_explain.setVisibility(View.VISIBLE);
                                goods_prefecture_explain.setText("十元专区：每参与1人次需花费10夺宝币，系统随机分配一个夺宝码");
                            } else if (current_price_area.equals("100")) {
                                goods_prefecture_explain.setVisibility(View.VISIBLE);
                                goods_prefecture_explain.setText("百元专区：每参与1人次需花费 100夺宝币，系统随机分配一个夺宝码");
                            } else if (current_price_area.equals("-2")) {
                                goods_prefecture_explain.setVisibility(View.VISIBLE);
                                goods_prefecture_explain.setText("限购专区：每个商品每个帐号参与人次设置上限，揭晓规则不变");
                            } else {
                                goods_prefecture_explain.setVisibility(View.GONE);

                            }
                        }

                        category_adapter.notifyDataSetChanged();
                        // Clearing and notifying removes the old results from the grid before the
                        // new request returns.
                        goods_bean_list.clear();
                        goods_list_adapter.notifyDataSetChanged();
                        all_categor_lv.invalidate();

                        current_operation = "class";
                        page = 1;
                        refreshData(true,current_price_area,current_class_id,current_brand_id);

                        // Categories are requested only when none have been loaded yet.
                        if(categoryList.size()==0){
                            refreshCategoryDataNew();
                        }
                        break;


                    default:
                        break;
                }
            }
        };
    }


    /**
     * Runs only when the tab becomes visible after the view exists; it rechecks connectivity and
     * rebuilds the animation before deciding whether to reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mainView != null) {
            network = Tools.isNetworkAvailable(getActivity());

            animation = new ScaleAnimation(0f, 1.0f, 0.0f, 1.0f);
            animation.setDuration(500);
            controller = new LayoutAnimationController(animation, 0.5f);
            controller.setOrder(LayoutAnimationController.ORDER_RANDOM);

            if (network) {
                setLayout();
                if(categoryList.size()==0) {
                    refreshCategoryDataNew();
                }
                // When the shared flag is true and no handler filter is pending, the filters are
                // reset to "0" and page 1 is reloaded. When the flag is false this visit skips
                // that reset and sets it back to true, so the following visit reloads again.
                if (Code.goodsIsRefresh) {
                    if (handler_msg == 0) {
                        current_price_area = "0";
                        current_brand_id = "0";
                        current_class_id = "0";
                        if (goods_prefecture_explain != null)
                            goods_prefecture_explain.setVisibility(View.GONE);

                        page = 1;
                        refreshData(true, current_price_area, current_class_id, current_brand_id);
                    }
                } else {
                    Code.goodsIsRefresh = true;
                }
            } else if (!network) {
                setLayout();
            }
            // Rebuilds the adapters and listeners over the existing lists, then assigns the scale
            // animation to the category list.
            initView();
            all_categor_lv.setAnimation(animation);
        }

    }

    /**
     * Drops queued messages, including a 1111 filter message posted by newInstance that has not
     * run yet.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(myHandler!= null){
            myHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Requests the class list through the protocol; on success it reads "all_class_array", turns
     * each entry into a GoodsCategoryBean with Gson and refills categoryList. A false result
     * returns false without touching the list; a JSON error is shown as a toast.
     */
    public void refreshCategoryDataNew() {
        myApp.getProtocol().requestClassList(getActivity(), true,new MyHttpCache.ResultListener() {

            @Override
            public boolean OnResult(boolean result, ResultListenerCodeEnum code) {
                try {
                    if (result) {
                        JSONObject jsonObject = myApp.getProtocol().fetchClassList();
                        Gson gson = new Gson();

                        JSONArray jsonAry = jsonObject.getJSONArray("all_class_array");
                        // Clearing first keeps repeated loads from duplicating categories.
                        categoryList.clear();//清除全部分类
                        for (int i = 0; i < jsonAry.length(); i++) {
                            GoodsCategoryBean bean = gson.fromJson(jsonAry.getString(i), GoodsCategoryBean.class);
                            categoryList.add(bean);
                        }
                        category_adapter.notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }catch (JSONException e) {
                    myApp.showToastInfo("消息异常"+e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Runs in two modes: with isFromRemote true it sends a request, and the request's callback
     * calls back in with false to read and show the stored response.
     */
    public void refreshData(boolean isFromRemote, String price_area, String class_id, String brand_id) {
        // Local mode applies only when stored goods info exists, and it reads the goods only when
        // res_code is 1. A parsing failure calls setData(null), which leaves the list unchanged.
        if (!isFromRemote && myApp.getProtocol().fetchYgGoodsInfo() != null) {
            try {
                JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
                if (rootJson != null && 1 == rootJson.optInt("res_code")) {
                    Gson gson = new Gson();
                    try {
                        JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
                        ArrayList<YgGoodsBean> bean_list = new ArrayList<YgGoodsBean>();
                        for (int i = 0; i < yg_goods_array.length(); i++) {
                            YgGoodsBean ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean.class);
                            bean_list.add(ygGoodsBean);
                        }
                        setData(bean_list);

                    } catch (Exception e) {
                        setData(null);
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } else {
            // Order values 1 to 5 map to the server's sort keys; any other value keeps "favorate".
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
            ((MyActivity) getActivity()).showProgressDialog();
            // A non-numeric price area leaves 0: "-2" becomes -2, while "abc" or null gives 0.
            int price_area_goods = 0;
            try {
                price_area_goods = Integer.valueOf(price_area);
            } catch (Exception e) {
            }


            myApp.getProtocol().requestYgGoodsInfo(getActivity(), true, current_operation, orderby, current_plate_id, class_id, brand_id, price_area_goods, null, null, null, 0, 0, page,"","", new MyHttpCache.ResultListener() {

                @Override
                public boolean OnResult(boolean result, ResultListenerCodeEnum code) {
                    ((MyActivity) getActivity()).hideProgressDialog();
                    // Stops the pull indicator whether or not the request succeeded.
                    if (goods_list_sv.isRefreshing()) {
                        goods_list_sv.onRefreshComplete();
                    }
                    // On success the layout is switched back to content and the stored response is
                    // read through local mode; on failure the layout and list are left as they
                    // were.
                    if (result) {
                        network = true;
                        is = true;
                        setLayout();
                        refreshData(false, price_area, class_id, brand_id);
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * A null list changes nothing. On page 1 the incoming list replaces goods_bean_list; on later
     * pages its beans are appended.
     */
    public void setData(ArrayList<YgGoodsBean> bean_list) {
        if (null != bean_list) {
            if (page == 1) {
                goods_bean_list.clear();
                goods_bean_list=bean_list;
            } else {
                for (int i = 0; i < bean_list.size(); i++) {
                    goods_bean_list.add(bean_list.get(i));
                }
            }

            // Pads an odd count with a placeholder bean marked isClick -1 so the count is even; 7
            // goods become 8 entries.
            if (goods_bean_list.size() % 2 != 0) {
                YgGoodsBean bean = new YgGoodsBean();
                bean.setIsClick(-1);
                goods_bean_list.add(bean);
            }

            // The adapter is given the list again because the page-1 branch replaced the
            // reference.
            goods_list_adapter.setGoods_list(goods_bean_list);
            category_adapter.setSelectedPosBrand(current_brand_id);
            category_adapter.setSelectedPosClass(current_class_id);
            category_adapter.setSelectedPosPrice(current_price_area);
            goods_list_adapter.notifyDataSetChanged();
            // Clearing the pending-filter marker lets setUserVisibleHint reset the filters again
            // on later visits.
            handler_msg = 0;
        }

    }

    /**
     * Shows the goods layout when the network flag is true, otherwise hides it and shows the
     * no-network container.
     */
    private void setLayout() {
        if (!network) {
            class_goods_layout.setVisibility(View.GONE);
            comm_no_net_class.setVisibility(View.VISIBLE);
            EmptyList_Layout emptyView = new EmptyList_Layout(getActivity());
            // The retry view is added only when the container is empty, so repeated calls do not
            // stack copies.
            if (comm_no_net_class.getChildCount() == 0) {
                emptyView.setData(R.drawable.nonet, new String[]{"网络异常，重新加载~"}, null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reloads the categories and the goods with the current filters.
                        refreshCategoryDataNew();
                        refreshData(true, current_price_area, current_class_id, current_brand_id);
                    }
                });
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                comm_no_net_class.addView(emptyView);
            }
        } else {
            class_goods_layout.setVisibility(View.VISIBLE);
            comm_no_net_class.setVisibility(View.GONE);
        }
    }

    /**
     * Each sort tab sets its order value, resets to page 1, clears the list and colors itself with
     * the app color while the other four turn gray. Any other id skips these changes but still
     * reaches the reload below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_goods_order_announce_time_class:
                current_order = 2;
                page = 1;
                goods_bean_list.clear();
                goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.app_color));
                goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                break;
            case R.id.all_goods_order_sale_time_class:
                current_order = 3;
                page = 1;
                goods_bean_list.clear();
                goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.app_color));
                goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                break;
            case R.id.all_goods_order_favorate_class:
                current_order = 1;
                page = 1;
                goods_bean_list.clear();
                goods_order_favorate_class.setTextColor(getResources().getColor(R.color.app_color));
                goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                break;
            case R.id.all_goods_order_value_low2high_class:
                current_order = 4;
                page = 1;
                goods_bean_list.clear();
                goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.app_color));
                goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                break;
            case R.id.all_goods_order_value_high2low_class:
                current_order = 5;
                page = 1;
                goods_bean_list.clear();
                goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
                goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.app_color));
                break;
        }
        // Reloads with the order chosen above and the current filters.
        refreshData(true, current_price_area, current_class_id, current_brand_id);
    }


}
