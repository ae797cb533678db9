/*
 * Shows a two-pane goods category screen: a vertical tab strip of top-level categories on the left
 * and a grid of sub-entries on the right. The tabs come from myApp.appAllGoodsList when it is
 * non-empty, otherwise from requestImageLinkLeft. Each tab selection loads its sub-list from
 * myApp.allGoodsMap or from requestImageLinkRight, and setImageLink copies that list into the
 * grid's backing list. The static fid and index hold the wanted category id and the last tab
 * position the listener handled. A static handler taking message 1111 with a "fid" extra switches
 * tabs once tabs exist. Tapping a grid item passes its url and title to Utils.urlIntentJudge.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.adapter.MainGoodsClassAdapter;
import com.torsavel.act.main.adapter.VerticalTabAdapter;
import com.torsavel.bean.AllGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.util.Utils;
import com.torsavel.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * 竖的分类
 */
public class MainAllGoodsFragmentNew2 extends MyFragment {

    private MainGoodsClassAdapter mainGoodsClassAdapter;
    private Context context;
    private View mainView;
    private PullToRefreshScrollView main_goods_list_category_scroll;
    private VerticalTabLayout verticaltablayout;
    private GridViewForScrollView main_goods_list_class_sv;
    /**
     * Backing list of the grid adapter. It is only cleared and refilled in place, so the adapter
     * keeps seeing the same list object.
     */
    private List<AllGoodsBean> allGoodsLists = new ArrayList<>();
    private LinearLayout main_goods_list_search;
    private VerticalTabAdapter verticalTabAdapter;
    /**
     * Category id to show, shared by all instances; "-1" means no particular category was asked
     * for. It is set by newInstance, by message 1111 and by each accepted tab selection.
     */
    static String fid;
    private static Handler myHandler;
    /**
     * Position of the last tab the selection listener handled, or -1 before any. setTabSelected
     * compares against it to avoid clicking the tab that is already shown.
     */
    static int index = -1;
    /**
     * Set to true when message 1111 arrives before any tabs have been built.
     */
    boolean isTabSelected = false;
    static MainAllGoodsFragmentNew2 fragment;

    /**
     * Each call resets index to -1 and takes fid from the bundle's "fid" entry, or "-1" when no
     * bundle is given.
     */
    public static MainAllGoodsFragmentNew2 newInstance(Bundle bundle) {
        fragment = new MainAllGoodsFragmentNew2();
        index = -1;
        if (bundle != null) {
            fid = bundle.getString("fid");
        } else {
            fid = "-1";
        }
        return fragment;
    }

    /**
     * Registers itself as the static fragment and builds the handler, so every new instance
     * replaces the shared myHandler.
     */
    public MainAllGoodsFragmentNew2() {
        // Required empty public constructor
        fragment = this;
        onEventMainThread();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment instance is kept across configuration changes, so fields such as
        // verticalTabList survive a rotation.
        setRetainInstance(true);
        mainView = inflater.inflate(R.layout.act_main_goods_class_list, container, false);
        initTopView();
        initScollView();
        // Fills the tab strip, which in turn loads the grid for the first category.
        refreshCategoryDataNew();
        return mainView;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread running the constructor.
     * Message 1111 reads "fid" from its data and clicks the matching tab if tabs exist; otherwise
     * it only sets isTabSelected.
     */
    public void onEventMainThread() {
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message tMsg) {
                super.handleMessage(tMsg);

                switch (tMsg.what) {
                    case 1111:
                        fid = tMsg.getData().getString("fid");
                        Log.e("fid-----", fid);
                        if (verticalTabList != null && verticalTabList.size() > 0) {
                            setTabSelected(verticalTabList);
                        } else {
                            isTabSelected = true;
                        }
                        break;
                }

            }
        };
    }

    /**
     * Scans for the first tab whose id equals fid and clicks it, firing the tab listener, unless
     * that position equals index. Example: ids ["7","9"], fid "9", index 0 clicks tab 1. If the
     * match is already at index, nothing is clicked and the scan goes on.
     */
    private void setTabSelected(List<AllGoodsBean> list) {
        for (int i = 0; i < list.size(); i++) {
            AllGoodsBean allGoodsBean = list.get(i);
            if (fid.equals(allGoodsBean.getId())) {
                if (index != i) {
                    verticaltablayout.getTabAt(i).performClick();
                    break;
                }
            }
        }
    }

    public void initTopView() {
        LinearLayout top_search_layout = (LinearLayout) mainView.findViewById(R.id.main_goods_list_search_layout);

        // Build.VERSION.SDK is the API level as a string. From level 19 up, the search bar is
        // padded down by the status bar height; below that it is hidden.
        if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
            top_search_layout.setVisibility(View.VISIBLE);
            int StatusHeight = BaseUtils.getStatusHeight(getActivity());
            top_search_layout.setPadding(0, StatusHeight, 0, 0);
        } else {
            top_search_layout.setVisibility(View.GONE);
        }
        //搜素
        main_goods_list_search = (LinearLayout) mainView.findViewById(R.id.main_goods_list_search);
        main_goods_list_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with isCircle set to false.
                Intent intent = new Intent(context,SearchAct.class);
                boolean isCircle = false;
                intent.putExtra("isCircle", isCircle);
                startActivity(intent);

            }
        });


    }

    public void initScollView() {
        main_goods_list_category_scroll = (PullToRefreshScrollView) mainView.findViewById(R.id.main_goods_list_category_scroll);
        // Only the pull-down mode is set here. The request callbacks end a refresh that is in
        // progress by calling onRefreshComplete.
        setScollLister();

        main_goods_list_class_sv = (GridViewForScrollView) mainView.findViewById(R.id.main_goods_list_class);
        mainGoodsClassAdapter = new MainGoodsClassAdapter(context, allGoodsLists);
        main_goods_list_class_sv.setAdapter(mainGoodsClassAdapter);
        main_goods_list_class_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes allGoodsLists directly, since the grid has no header
                // rows.
                AllGoodsBean allGoodsBean = allGoodsLists.get(position);
                if (allGoodsBean!=null){
                    String  url = allGoodsBean.getUrl();
                    String title = allGoodsBean.getTitle();
                    Utils.urlIntentJudge(myApp,context,url,title);
                }
            }
        });
        {
            // 缺省页
            View emptyView = LayoutInflater.from(context).inflate(R.layout.common_emptylist, null);
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            emptyView.setVisibility(View.GONE);
            ((ViewGroup) main_goods_list_class_sv.getParent()).addView(emptyView);
            main_goods_list_class_sv.setEmptyView(emptyView);
        }

        verticaltablayout = (VerticalTabLayout) mainView.findViewById(R.id.main_goods_list_verticaltablayout);

    }

    public void setScollLister() {
        main_goods_list_category_scroll.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }


    /**
     * Returns at once on a null or empty list. Otherwise it installs the tab adapter and listener,
     * loads the first category's grid, and then jumps to the tab for fid if one was asked for.
     */
    public void initVerticalTab(List<AllGoodsBean> list) {
        if (list != null) {
            if (list.size() == 0) {
                return;
            }
        } else {
            return;
        }
        verticalTabList = list;
        verticalTabAdapter = new VerticalTabAdapter(context, verticalTabList);
        verticaltablayout.setTabAdapter(verticalTabAdapter);

        setVerticalTabListeners();
        // The first category is always loaded first. If fid names another tab, setTabSelected
        // clicks it and that load replaces this one.
        refreshImageLink(verticalTabList.get(0).getId());
        System.out.println("......");
        if (!fid.equals("-1")) {
            setTabSelected(verticalTabList);
        }
    }

    /**
     * Current top-level categories. This is the same list object as myApp.appAllGoodsList when it
     * was filled from that cache or from the network.
     */
    List<AllGoodsBean> verticalTabList = new ArrayList<>();

    public void setVerticalTabListeners() {


        // An accepted selection records the position, empties the grid at once, makes the tab's id
        // the new fid and loads its sub-list.
        verticaltablayout.setOnTabSelectedListener(new NoDoubleClickListener() {
            @Override
            protected void OnTabSelectedListener(TabView tab, int position) {
                index = position;
                allGoodsLists.clear();
                mainGoodsClassAdapter.notifyDataSetChanged();
                AllGoodsBean allGoodsBean = verticalTabList.get(position);
                fid = allGoodsBean.getId();
                refreshImageLink(fid);
            }
        });
    }

    /**
     * 防止在某一事件内重复出发某个点击事件
     * 第一次点击后，在某一时间内处理该点击事件触发，其余触发均不响应
     * 等到某一时间后，则响应该点击事件
     */
    public abstract class NoDoubleClickListener implements VerticalTabLayout.OnTabSelectedListener {
        /**
         * 最小点击的间隔时间
         */
        public static final int MIN_CLICK_DELAY_TIME = 500;

        /**
         * Time of the last accepted selection. Starting at 0 lets the first selection through.
         */
        private long lastClickTime = 0;

        @Override
        public void onTabSelected(TabView tab, int position) {
            // Selections are accepted only if more than 500 ms have passed since the last accepted
            // one. Example: an accepted selection at t=1000, then 1300 is ignored (300 ms), and
            // 1600 is accepted (600 ms).
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                OnTabSelectedListener(tab, position);
            }
        }

        /**
         * Selecting the tab that is already selected does nothing.
         */
        @Override
        public void onTabReselected(TabView tab, int position) {

        }

        protected abstract void OnTabSelectedListener(TabView tab, int position);

    }

    /**
     * Uses the app-wide category list when it is non-empty. Otherwise it requests it. The callback
     * hides the dialog and ends any refresh. It returns false on failure or when res_code is not
     * 1, and true when the JSON is null. On success it parses "links" into beans, caches them and
     * builds the tabs.
     */
    public void refreshCategoryDataNew() {
        if (myApp.appAllGoodsList != null && myApp.appAllGoodsList.size() > 0) {
            initVerticalTab(myApp.appAllGoodsList);
            return;
        }
        myApp.getProtocol().requestImageLinkLeft(context, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                ((MyActivity) context).hideProgressDialog();
                if (main_goods_list_category_scroll.isRefreshing())
                    main_goods_list_category_scroll.onRefreshComplete();
                if (!isSucc)
                    return false;
                JSONObject json = myApp.getProtocol().fetchImageLinkLeft();
                if (json == null)
                    return true;
                if (1 != json.optInt("res_code"))
                    return false;
                List<AllGoodsBean> allGoodsList = JSON.parseArray(json.optString("links"), AllGoodsBean.class);


                // The list is cached app-wide before the tabs are built, so later instances skip
                // the request.
                myApp.appAllGoodsList = allGoodsList;
                initVerticalTab(allGoodsList);

                return true;
            }
        });


    }

    /**
     * 获取对应分类下的全部分类的list
     */
    private void refreshImageLink(String fid) {
        // A cache hit needs a stored list that is non-empty. An empty stored list leads to a new
        // request.
        if (myApp.allGoodsMap.get(fid) != null && myApp.allGoodsMap.get(fid).size() > 0) {
            List<AllGoodsBean> allGoodsList = myApp.allGoodsMap.get(fid);
            setImageLink(allGoodsList);
            return;
        }

        ((MyActivity) context).showProgressDialog();
        myApp.getProtocol().requestImageLinkRight(context, true, fid, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                ((MyActivity) context).hideProgressDialog();
                if (main_goods_list_category_scroll.isRefreshing())
                    main_goods_list_category_scroll.onRefreshComplete();
                if (!isSucc)
                    return false;
                JSONObject json = myApp.getProtocol().fetchImageLinkRight();
                if (json == null)
                    return false;
                if (1 != json.optInt("res_code"))
                    return false;
                List<AllGoodsBean> allGoodsList = JSON.parseArray(json.optString("links"), AllGoodsBean.class);

                // Stored under the parameter fid, which hides the static field of the same name.
                myApp.allGoodsMap.put(fid, allGoodsList);
                setImageLink(allGoodsList);
                return true;
            }
        });


    }

    /**
     * Clears the grid and notifies first, so a null or empty result leaves the grid empty with its
     * placeholder shown. Then it copies the entries and notifies again.
     */
    private void setImageLink(List<AllGoodsBean> allGoodsList) {
        allGoodsLists.clear();
        mainGoodsClassAdapter.notifyDataSetChanged();
        if (allGoodsList != null) {
            if (allGoodsList.size() == 0) {
                return;
            }
        } else {
            return;
        }
        for (AllGoodsBean allGoodsBean : allGoodsList) {
            allGoodsLists.add(allGoodsBean);
        }
        mainGoodsClassAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages on the shared handler, including a 1111 that was not yet handled.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
