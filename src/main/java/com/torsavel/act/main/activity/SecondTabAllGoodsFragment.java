/*
 * Shows a two-column grid of goods filtered by plate, class and brand ids, with a pull-to-refresh
 * scroll view, five sort buttons and an optional notice line. onCreateView reads the ids from the
 * arguments, wires the views, then calls setGoodsData, which sets the notice and starts a request.
 * Each fetch follows the same path: refreshData(true) sends the request, its listener calls
 * refreshData(false) on success, that parses the cached protocol result, and setData fills the
 * list the adapter shows. The fields page, current_order and goodsList are shared by the refresh,
 * sort and paging handlers.
 */
package com.torsavel.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.SearchAct;
import com.torsavel.act.main.adapter.SecondTabAllGoodsFragmentAdapter;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.view.GridViewForScrollView;
import com.torsavel.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SecondTabAllGoodsFragment extends MyFragment implements View.OnClickListener
{
    private PullToRefreshScrollView scrollView;
    private TextView all_goods_order_sale_time,all_goods_order_announce_time,all_goods_order_favorate,
                            all_goods_order_value_low2high,all_goods_order_value_high2low;
    private MarqueeTextView all_goods_marquee;
    private GridViewForScrollView gridView;
    private View mainView;
    private TextView tv_barname;

    private BitmapUtils bitmapUtils;
    private Context context;
    private SecondTabAllGoodsFragmentAdapter classGoodsAdapter;

    private List<YgGoodsBean> goodsList = new ArrayList<YgGoodsBean>();
    
    /**
     * Sort code sent as the orderby text in refreshData: 1 favorate, 2 will_announce, 3 sale_time,
     * 4 money_low_high, 5 money_high_low; 2 matches the starting request.
     */
    private int current_order = 2;
    /**
     * Fixed operation value passed as the first query parameter of every goods request.
     */
    private String operation = "class";

    /**
     * One-based page number: reset to 1 on pull-down and on every sort change, incremented on
     * pull-up; setData reads it to decide between replacing and appending.
     */
    int page=1;
    ScrollView scrollView2 ;
    /**
     * The three filter ids are strings, "0" by default; the plate id is also parsed as a number
     * for the price-area argument and picks the notice text.
     */
    private String current_plate_id = "0";
    private String current_class_id = "0";
    private String current_brand_id = "0";
    private String   barName;

    public SecondTabAllGoodsFragment()
    {
    }

    /**
     * Stores the bundle as the fragment arguments as well as reading it now, so onCreateView can
     * read the same ids again when the fragment's view is rebuilt.
     */
    public SecondTabAllGoodsFragment(Bundle bundle )
    {
        setArguments(bundle);
        if (bundle != null)
        {
            current_plate_id = bundle.getString("current_plate_id");
            current_class_id = bundle.getString("current_class_id");
            current_brand_id = bundle.getString("current_brand_id");
            barName= bundle.getString("barName");
        }
    }

    public void setGoodsData()
    {
        setMarqueeData();
        refreshData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        context =   getActivity();
        // Reading the arguments here again covers fragments built by the no-argument constructor
        // with setArguments called separately.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            current_plate_id = bundle.getString("current_plate_id");
            current_class_id = bundle.getString("current_class_id");
            current_brand_id = bundle.getString("current_brand_id");
            barName= bundle.getString("barName");
        }
        mainView =inflater.inflate(R.layout. act_second_tab_all_goods_fragment_list, container, false);
        bitmapUtils = new BitmapUtils(context);
        // Images load with the disk cache off and show the no-image icon both while loading and
        // when loading fails.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        initBarView();
        initView();
        setGoodsData();
        return mainView;
    }
    public void initBarView(){

        LinearLayout search_top_back = (LinearLayout)mainView.findViewById(R.id.search_top_back);
        search_top_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back closes the whole hosting activity, not just this fragment.
                SecondTabAllGoodsFragment.this.getActivity().finish();
            }
        });

        LinearLayout     tab_goods_list_search =(LinearLayout)mainView.findViewById(R.id.tab_goods_list_search);
        tab_goods_list_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, SearchAct.class);
                intent.putExtra("isCircle", false);
                startActivity(intent);
                // The search screen is opened with isCircle false and this activity is finished,
                // so going back from search does not return here.
                SecondTabAllGoodsFragment.this.getActivity().finish();
            }
        });
        LinearLayout actionbar_Layout =(LinearLayout)mainView.findViewById(R.id.actionbar_Layout);
        // SDK is a string such as "19", so it is parsed before the comparison; from API 19 the bar
        // is shown and pushed down by the status-bar height, below that it is hidden.
        if(Integer.parseInt(android.os.Build.VERSION.SDK)>=19)
        {
            actionbar_Layout.setVisibility(View.VISIBLE);
            int StatusHeight = BaseUtils.getStatusHeight(getActivity());
            actionbar_Layout.setPadding(0,StatusHeight  , 0, 0 );
        }else
        {
            actionbar_Layout.setVisibility(View.GONE);
        }
    }

    private void initView(){
        scrollView = (PullToRefreshScrollView)mainView. findViewById(R.id.all_goods_scrollView);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);  //两种刷新模式
        scrollView2 = scrollView.getRefreshableView();
        // Returning false consumes nothing, so the inner scroll view still gets every touch for
        // its own scrolling and the pull gestures.
        scrollView2 .setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        // Both pull directions reuse refreshData(true); only the page differs, so pull-down
        // reloads page 1 while pull-up asks for the next page to be appended.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                page = 1 ;
                refreshData(true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                page ++ ;
                refreshData(true);
            }
        });
        all_goods_order_sale_time = (TextView)mainView.findViewById(R.id.all_goods_order_sale_time);
        all_goods_order_announce_time = (TextView)mainView.findViewById(R.id.all_goods_order_announce_time);
        all_goods_order_favorate = (TextView)mainView.findViewById(R.id.all_goods_order_favorate);
        all_goods_order_value_low2high = (TextView)mainView.findViewById(R.id.all_goods_order_value_low2high);
        all_goods_order_value_high2low = (TextView)mainView.findViewById(R.id.all_goods_order_value_high2low);
        all_goods_order_sale_time.setOnClickListener(this);
        all_goods_order_announce_time.setOnClickListener(this);
        all_goods_order_favorate.setOnClickListener(this);
        all_goods_order_value_low2high.setOnClickListener(this);
        all_goods_order_value_high2low.setOnClickListener(this);
        all_goods_marquee = (MarqueeTextView)mainView.findViewById(R.id.all_goods_marquee);
        gridView = (GridViewForScrollView)mainView. findViewById(R.id.all_goods_list);

        // Empty-list view with a button; it starts hidden and the grid toggles it through
        // setEmptyView once it has been added beside the grid.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.common_emptylist , null );
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams. MATCH_PARENT   );
        emptyView.setLayoutParams(param );
        emptyView.setVisibility(View. GONE  );
        TextView no_data_but = (TextView)emptyView.findViewById(R.id.no_data_but);
        no_data_but.setVisibility(View. VISIBLE  );
        no_data_but.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Posts message 2435 to the main activity's static handler, waits 300 ms, then
                // reopens that activity on its goods fragment with SINGLE_TOP and CLEAR_TOP and
                // finishes this one.
                MainAct2.myHandler.sendEmptyMessage(2435);
                try
                {
                    new Thread();
                    Thread.sleep(300);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, MainAct2.class);
                intent.putExtra("fragment", "goods");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                SecondTabAllGoodsFragment. this.getActivity().finish();
            }
        });

        ((ViewGroup)gridView.getParent()).addView(emptyView);
        // AdapterView shows this view instead of the grid whenever the adapter reports no items.
        gridView .setEmptyView(emptyView );


        // The adapter first gets the same list object the fragment holds; setData later hands it
        // whatever list goodsList points to.
        classGoodsAdapter = new SecondTabAllGoodsFragmentAdapter(context, goodsList);
        gridView.setAdapter(classGoodsAdapter);


    }

    /**
     * Only plate ids "10", "100" and "-2" show a notice, each with its own fixed rule text; any
     * other id hides the marquee.
     */
    private void setMarqueeData()
    {
        if(current_plate_id.equals("10"))
        {
            all_goods_marquee.setVisibility( View.VISIBLE);
            all_goods_marquee.setText("十元专区：每参与1人次需花费10夺宝币，系统随机分配一个夺宝码");
        }
        else if(current_plate_id.equals("100"))
        {
            all_goods_marquee.setVisibility( View.VISIBLE);
            all_goods_marquee.setText("百元专区：每参与1人次需花费 100夺宝币，系统随机分配一个夺宝码");
        }
        else if(current_plate_id.equals("-2"))
        {
            all_goods_marquee.setVisibility( View.VISIBLE);
            all_goods_marquee.setText("限购专区：每个商品每个帐号参与人次设置上限，揭晓规则不变");
        }
        else
        {
            all_goods_marquee.setVisibility( View.GONE);
        }
    }

    /**
     * With update true it sends a network request; with false it only reads the protocol's stored
     * result, which is how the success callback feeds the response to setData.
     */
    private void refreshData(boolean update)
    {
        // The cached path is taken only if a stored result exists; otherwise even update false
        // falls through to a new request.
        if(!update &&  myApp.getProtocol().fetchYgGoodsInfo() != null )
        {
            try
            {
                JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
                // Only res_code 1 counts as success; the yg_goods_array string is parsed by
                // fastjson into beans, and any parse exception is printed and leaves the list
                // unchanged.
                if(   rootJson != null && 1 == rootJson.optInt("res_code"))
                {
                    String   yg_goods_array = rootJson.optString("yg_goods_array");
                    List<YgGoodsBean> bean = JSONArray.parseArray(yg_goods_array, YgGoodsBean.class);
                    setData(bean);
                }
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
        } else
        {
            ((MyActivity)context).showProgressDialog();

            // An unknown current_order keeps the "favorate" default, the same as code 1.
            String orderby = "favorate";
            if(current_order == 1){ orderby = "favorate"; }
            else  if(current_order == 2){ orderby = "will_announce"; }
            else  if(current_order == 3){ orderby = "sale_time"; }
            else  if(current_order == 4){ orderby = "money_low_high"; }
            else  if(current_order == 5){ orderby = "money_high_low"; }

            int price_area_goods = 0;
            // Non-numeric plate ids fall back to 0, so "10" sends 10 and "-2" sends -2, while an
            // unparseable id sends 0.
            try{	price_area_goods = Integer.valueOf(current_plate_id);}catch (Exception e){}
            myApp.getProtocol().requestYgGoodsInfo(context, true, operation, orderby, current_plate_id, current_class_id,
                    current_brand_id, price_area_goods, null , null , null , 0 , 0 , page, "", "" ,new MyHttpCache.ResultListener()
                    {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
                        {
                            ((MyActivity)context).hideProgressDialog();
                            // Always ends the pull spinner and progress dialog, on failure as
                            // well, so the list does not stay stuck refreshing.
                            if(scrollView.isRefreshing()){scrollView.onRefreshComplete();}
                            if(isSucc)
                            {
                                // Success re-enters with update false to read and show what the
                                // request just stored.
                                refreshData(false );
                            }
                            return isSucc;
                        }
                    });
        }
    }
    private void setData(List<YgGoodsBean> ygGoodsBean  )
    {
        // A null bean list from the parser leaves the current goods and adapter untouched.
        if(ygGoodsBean != null )
        {
            // Page 1 replaces the contents by making the parsed list the new goodsList; later
            // pages append item by item to the existing list.
            if(page == 1)
            {
                goodsList.clear();
                goodsList =   ygGoodsBean ;
            }else{
                for(int i = 0 ; i < ygGoodsBean .size() ; i ++)
                {
                    goodsList.add(ygGoodsBean .get(i));
                }
            }
            // pad to an even count so the two-column grid stays aligned
            if(goodsList.size() % 2 != 0)
            {
                // The filler bean is marked with isClick -1; for example 7 goods get an eighth
                // filler and fill 4 full rows.
                YgGoodsBean bean_0 = new YgGoodsBean();
                bean_0.setIsClick(-1);
                goodsList.add(bean_0);
            }
                // The adapter is handed the list again because page 1 swaps in a new list object.
                classGoodsAdapter.setGoods_list( goodsList );
                classGoodsAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onClick(View v)
    {
        // Every sort button resets the page to 1 and empties the list before setGoodsOrder stores
        // the new code and requests page 1 again.
        switch (v.getId())
        {
            case R.id.all_goods_order_announce_time :
                current_order = 2;
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_announce_time , 2);
                break;
            // The sale-time and price cases leave current_order to setGoodsOrder, which sets it
            // from its second argument before requesting.
            case R.id.all_goods_order_sale_time  :
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_sale_time , 3);
                break;
            case R.id.all_goods_order_favorate  :
                current_order = 1;
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_favorate , 1);
                break;
            case R.id.all_goods_order_value_low2high   :
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_value_low2high , 4);
                break;
            case R.id.all_goods_order_value_high2low     :
                page = 1;
                goodsList.clear();
                setGoodsOrder(all_goods_order_value_high2low , 5);
                break;

        }
    }




    /**
     * Greys all five sort labels, colours the chosen one with the app colour, records the sort
     * code and starts a fresh request with that order.
     */
    private void setGoodsOrder(TextView view , int currentOrder)
    {
        current_order  = currentOrder;
        all_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
        all_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
        all_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
        all_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
        all_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
        view.setTextColor(getResources().getColor(R.color.app_color));
        refreshData(true);
    }

}
