/*
 * Shows the same category screen, with a pull-to-refresh list of top-level categories on the left
 * and a grid of sub-entries on the right. The static fragment is reused by newInstance, which
 * passes its bundle to the static handler as message 1111. The handler stores the bundle's fid and
 * either loads the categories or applies the selection at once. handler_msg marks such a pending
 * request: setListViewData uses it to choose between setCategoryData and the first category, and
 * setImageLink clears it after filling the grid. Sub-lists are cached per category id in
 * myApp.allGoodsMap, and the left list in myApp.appAllGoodsList.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.adapter.GoodsCategoryAdapter2;
import com.torsavel.act.main.adapter.MainGoodsClassAdapter;
import com.torsavel.bean.AllGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 左右均滑动
 */
public class MainAllGoodsFragmentNew3 extends MyFragment {

    private MainGoodsClassAdapter mainGoodsClassAdapter;
    private Context context;
    private View mainView;
    private GridView main_goods_list_class_sv;
    private List<AllGoodsBean> allGoodsLists = new ArrayList<>();
    private LinearLayout main_goods_list_search;

    private List<AllGoodsBean> goodsCategoryList = new ArrayList<>();
    private GoodsCategoryAdapter2 goodsCategoryAdapter;
    private PullToRefreshListView all_goods_class_categor_lv;
    private static Handler myHandler;
    /**
     * Id of the category whose sub-list is wanted or shown. Unlike the static fid in
     * MainAllGoodsFragmentNew2, this one belongs to the instance.
     */
    String fid;
    /**
     * Shared instance handed out by newInstance. The constructor also stores itself here.
     */
    static MainAllGoodsFragmentNew3 fragment;

    /**
     * Creates the fragment only when none exists. A given bundle is queued on myHandler as message
     * 1111, so it is handled later on the handler's looper, not during this call.
     */
    public static MainAllGoodsFragmentNew3 newInstance(Bundle bundle) {
        if (fragment == null) {
            fragment = new MainAllGoodsFragmentNew3();
        }
        if (bundle != null) {
            Message msg2 = myHandler.obtainMessage();
            msg2.setData(bundle);
            msg2.what = 1111;
            myHandler.sendMessage(msg2);
        }

        return fragment;
    }

    public MainAllGoodsFragmentNew3() {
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
        setRetainInstance(true);
        mainView = inflater.inflate(R.layout.act_main_goods_class_list2, container, false);
        initTopView();
        initListView();
        initScollView();
        return mainView;
    }

    /**
     * For message 1111 it sets handler_msg and reads "fid". If no categories are loaded yet, it
     * loads them, and setListViewData then calls setCategoryData because handler_msg is non-zero.
     * Otherwise it applies the selection right away.
     */
    public void onEventMainThread() {
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message tMsg) {
                super.handleMessage(tMsg);

                switch (tMsg.what) {
                    case 1111:
                        handler_msg = tMsg.what;
                        Bundle bundle = tMsg.getData();
                        fid = bundle.getString("fid");
                        if (goodsCategoryList.size() == 0) {
                            refreshCategoryDataNew();
                        } else {
                            setCategoryData();
                        }


                        break;
                }

            }
        };
    }

    /**
     * 设置标示
     */
    public void setCategoryData() {

        if (fid != null && !fid.equals("") && fid.equals("-1")) {
            goodsCategoryAdapter.getItem(0).setFid("-1");
            goodsCategoryAdapter.notifyDataSetChanged();

            allGoodsLists.clear();
            mainGoodsClassAdapter.notifyDataSetChanged();
            refreshImageLink(goodsCategoryList.get(0).getId());
        } else {
            goodsCategoryAdapter.setFid(fid);
            goodsCategoryAdapter.notifyDataSetChanged();
            allGoodsLists.clear();
            mainGoodsClassAdapter.notifyDataSetChanged();
            refreshImageLink(fid);

        }

    }

    public void initTopView() {
        LinearLayout top_search_layout = (LinearLayout) mainView.findViewById(R.id.main_goods_list_search_layout);

        // On API level 19 and up, the search bar is padded down by the status bar height; below
        // that it is hidden.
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
                Intent intent = new Intent(context, SearchAct.class);
                boolean isCircle = false;
                intent.putExtra("isCircle", isCircle);
                startActivity(intent);
            }
        });


    }

    public void initScollView() {


        main_goods_list_class_sv = (GridView) mainView.findViewById(R.id.main_goods_list_class);
        mainGoodsClassAdapter = new MainGoodsClassAdapter(context, allGoodsLists);
        main_goods_list_class_sv.setAdapter(mainGoodsClassAdapter);
        main_goods_list_class_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AllGoodsBean allGoodsBean = allGoodsLists.get(position);
                if (allGoodsBean != null) {
                    String url = allGoodsBean.getUrl();
                    String title = allGoodsBean.getTitle();
                    // Navigates only when both url and title are non-null and non-empty.
                    if (url != null && !url.equals("") && (title != null && !title.equals(""))) {
                        Utils.urlIntentJudge(myApp, context, url, title);
                    }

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

    }


    private void initListView() {
        all_goods_class_categor_lv = (PullToRefreshListView) mainView.findViewById(R.id.all_goods_class_categor_lv);
        goodsCategoryAdapter = new GoodsCategoryAdapter2(context, goodsCategoryList);
        all_goods_class_categor_lv.setAdapter(goodsCategoryAdapter);
        all_goods_class_categor_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // List positions are offset by one for the pull-to-refresh header row, so position
                // 1 is goodsCategoryList[0].
                AllGoodsBean goodsList = goodsCategoryList.get(position - 1);

                if (goodsList != null) {
                    // Marks the tapped category in the adapter and loads its sub-list.
                    fid = goodsList.getId();
                    goodsCategoryAdapter.setFid(fid);
                    goodsCategoryAdapter.notifyDataSetChanged();
                    refreshImageLink(fid);
                }


            }
        });
        allGoodsLists.clear();

        refreshCategoryDataNew();

    }


    /**
     * The progress dialog is shown only on the network path, and every failure exit hides it
     * before returning. On success the parsed "links" list is cached app-wide and passed to
     * setListViewData.
     */
    public void refreshCategoryDataNew() {
        if (myApp.appAllGoodsList != null && myApp.appAllGoodsList.size() > 0) {
            setListViewData(myApp.appAllGoodsList);
            return;
        }
        ((MyActivity) context).showProgressDialog();
        myApp.getProtocol().requestImageLinkLeft(context, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (!isSucc) {
                    ((MyActivity) context).hideProgressDialog();
                    return false;
                }
                JSONObject json = myApp.getProtocol().fetchImageLinkLeft();
                if (json == null) {
                    ((MyActivity) context).hideProgressDialog();
                    return true;
                } else {
                    if (1 != json.optInt("res_code")) {
                        ((MyActivity) context).hideProgressDialog();
                        return false;
                    }
                    List<AllGoodsBean> allGoodsList = JSON.parseArray(json.optString("links"), AllGoodsBean.class);
                    myApp.appAllGoodsList = allGoodsList;
                    setListViewData(allGoodsList);
                    return true;
                }


            }
        });


    }

    /**
     * Ignores a null or empty list. Otherwise it replaces goodsCategoryList, hands the list to the
     * adapter and marks the first id. Then it either applies the pending fid or loads the first
     * category.
     */
    private void setListViewData(List<AllGoodsBean> allGoodsList) {
        if (allGoodsList != null) {
            if (allGoodsList.size() == 0) {
                return;
            }
        } else {
            return;
        }
        goodsCategoryList = allGoodsList;
        goodsCategoryAdapter.setCategoryData(allGoodsList);
        goodsCategoryAdapter.setFid(goodsCategoryList.get(0).getId());
        goodsCategoryAdapter.notifyDataSetChanged();
        if (handler_msg != 0) {
            setCategoryData();
        } else {
            refreshImageLink(goodsCategoryList.get(0).getId());
        }

    }

    /**
     * 0 means no pending request; message 1111 sets it to 1111. Only setImageLink resets it, and
     * only after receiving a non-empty list.
     */
    int handler_msg = 0;


    /**
     * 获取对应分类下的全部分类的list
     */
    private void refreshImageLink(String fid) {
        // Any stored list counts as a hit, even an empty one, which just clears the grid.
        if (myApp.allGoodsMap.get(fid) != null) {
            List<AllGoodsBean> allGoodsList = myApp.allGoodsMap.get(fid);
            setImageLink(allGoodsList);
            return;
        }

        ((MyActivity) context).showProgressDialog();
        myApp.getProtocol().requestImageLinkRight(context, true, fid, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                ((MyActivity) context).hideProgressDialog();
                if (!isSucc)
                    return false;
                JSONObject json = myApp.getProtocol().fetchImageLinkRight();
                if (json == null) {
                    return false;

                } else {
                    if (1 != json.optInt("res_code"))
                        return false;
                    List<AllGoodsBean> allGoodsList = JSON.parseArray(json.optString("links"), AllGoodsBean.class);
                    // The result is cached even when empty, so later calls for this fid skip the
                    // request.
                    myApp.allGoodsMap.put(fid, allGoodsList);
                    setImageLink(allGoodsList);
                    return true;
                }


            }
        });


    }

    /**
     * A null or empty list empties the grid and keeps handler_msg as it is. A non-empty list
     * replaces the contents and resets handler_msg to 0.
     */
    private void setImageLink(List<AllGoodsBean> allGoodsList) {
        if (allGoodsList == null || allGoodsList.size() == 0) {
            allGoodsLists.clear();
            mainGoodsClassAdapter.notifyDataSetChanged();
            return;
        }
        allGoodsLists.clear();
        for (AllGoodsBean allGoodsBean : allGoodsList) {
            allGoodsLists.add(allGoodsBean);
        }
        mainGoodsClassAdapter.notifyDataSetChanged();
        handler_msg = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any queued message 1111 from the shared handler.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
