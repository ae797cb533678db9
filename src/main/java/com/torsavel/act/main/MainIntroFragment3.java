/*
 * Builds and drives a home screen: a timed image carousel, a paged menu grid, a scrolling notice
 * bar and three blocks of ad tiles, all filled from one home-page JSON response. refreshData(true)
 * starts a network request. Its callback calls refreshData(false), which parses the cached JSON
 * and hands each section to its own setter (setViewPagerData, setMenuViewPager,
 * setAutoScrollTextView and the three product setters). A Timer posts to my_pager_handler every
 * five seconds to advance the carousel, and currentId is shared between that handler and the
 * page-change listener. setLayout toggles a retry panel from the stored network flag. Clicks on
 * tiles, menu items and notices all go through Utils.urlIntentJudge with the item's url and title.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.main.adapter.HomeProductSecondListAdapter;
import com.torsavel.act.main.adapter.HomeProductThirdListAdapter;
import com.torsavel.bean.HomeMenuBean;
import com.torsavel.bean.HomeNotice_Bean;
import com.torsavel.bean.HomePage_Bean;
import com.torsavel.bean.HomePage_ListBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.BaseUtils;
import com.torsavel.util.GridViewUtil;
import com.torsavel.util.Utils;
import com.torsavel.view.AutoScrollTextView;
import com.torsavel.view.EmptyList_Layout;
import com.torsavel.view.GridViewForScrollView;
import com.torsavel.view.HomeHorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MainIntroFragment3 extends MyFragment implements
        View.OnClickListener {

    /**
     * Holds the most recently constructed instance. The constructor also assigns it, so
     * newInstance returns whichever instance was built last.
     */
    static MainIntroFragment3 fragment;
    View mainView;
    /**
     * Starts true, so the first request callback calls Utils.refreshStartPageUpdate and then
     * clears it. Later callbacks on this instance skip that call.
     */
    public boolean download_status = true;
    private Context context;
    private MainActInterface mListener;
    BitmapUtils bitmapUtils;

    public MainIntroFragment3() {
        fragment = this;
    }
    /**
     * network holds the last result of Tools.isNetworkAvailable, or true after a successful
     * request. setLayout reads only this flag and does not re-check the connection itself.
     */
    private boolean network = true, is = false;
    private PullToRefreshScrollView scrollView;
    private String size = "";

    // json加载后所有类别商品数据和分类信息
    private List<String> top_goods_title_list = null;
    /**
     * top_goods_title_list, top_goods_image_list and top_goods_detail_list are parallel lists:
     * index i in each describes carousel slide i. setViewPagerData and both carousel listeners
     * rely on them having matching lengths.
     */
    private List<String> top_goods_image_list = null;
    private List<String> top_goods_detail_list = null;
    /**
     * The same list object is handed to MyPagerAdapter, so clearing and refilling it here changes
     * what the carousel adapter reports.
     */
    private List<View> viewList = new ArrayList<View>();
    private LinearLayout viewTag;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private Timer my_pager_timer = null;
    private TextView title;
    /**
     * This Handler is bound to the thread that constructs the fragment. The timer thread only
     * sends it an empty message, and page changes happen here rather than on the timer thread.
     * With three slides, currentId 2 wraps to 0, while currentId 0 moves to 1.
     */
    private Handler my_pager_handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (viewList.size() > 0 && viewPager != null) {
                if (currentId == viewList.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(currentId + 1);
                }
            }
        }
    };
    /**
     * Index of the carousel page shown last. onPageSelected updates it, the handler advances from
     * it, and setViewPagerData restores it after a reload.
     */
    private int currentId = 0;
    List<LinearLayout> OneProductLayoutList;
    List<ImageView> OneProductImageViewList;
    private LinearLayout home_menu;
    ViewPager menuViewPager;
    HomeHorizontalListViewAdapter home_menu_adapter;

    RadioGroup dotMenuPagerGroupButtons;

    private ImageView[] pointers;
    private List<HomeMenuBean> home_menu_list = new ArrayList<HomeMenuBean>();
    private int[] locations = new int[2];
    LinearLayout demand_layout, search_layout;
    private RelativeLayout announcement_layout;
    private AutoScrollTextView autoScrollTextView;
    private GridViewForScrollView product_second_part_gridview;
    private GridViewForScrollView product_third_part_gridview;
    LinearLayout product_one_layout, product_two_layout, product_three_layout,
            product_four_layout, product_five_layout;
    ImageView product_one_img, product_two_img, product_three_img,
            product_four_img, product_five_img;

    LinearLayout actionbar_layout_top;
    private LinearLayout comm_no_net_home;

    /**
     * Returns the static instance when one exists and builds a new one otherwise. Repeated calls
     * therefore reuse one fragment and its retained view.
     */
    public static MainIntroFragment3 newInstance() {

        if (fragment == null) {

            fragment = new MainIntroFragment3();
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement MainActInterface, or this cast throws
        // ClassCastException when the fragment attaches.
        mListener = (MainActInterface) activity;
        this.context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the activity and the connectivity state on every resume. Both branches call
        // setLayout, so the no-network panel always follows the freshly checked flag.
        context = getActivity();
        network = Tools.isNetworkAvailable(context);
        if (network) {
            setLayout();
        } else if (!network) {
            setLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so context already holds the activity here. Disk caching
        // is turned off, and the same placeholder image is shown while loading and on failure.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With the instance retained and mainView kept in a field, the inflate, view setup, first
        // request and listener wiring in this block run once per instance, not on every view
        // recreation.
        setRetainInstance(true);
        if (null == mainView) {
            mainView = inflater.inflate(R.layout.act_main_intro_fragment3,
                    container, false);
            initView();
            initViewPager();
            refreshData(true);
            setListener();
        }
        initBarView();
        // onDestroyView cancels and nulls the timer, so a new one starts each time the view is
        // created. Its first tick comes five seconds after scheduling, then one every five
        // seconds.
        if (my_pager_timer == null) {
            my_pager_timer = new Timer();
            my_pager_timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    my_pager_handler.sendEmptyMessage(0);
                }
            }, 5000, 5000);
        }
        // A retained mainView may still be attached to the previous container. A view can have
        // only one parent, so it is detached before being returned.
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (null != p) {
            p.removeView(mainView);
        }
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (my_pager_timer != null) {
            my_pager_timer.cancel();
            my_pager_timer = null;
        }
    }

    public void initBarView() {
        actionbar_layout_top = (LinearLayout) mainView
                .findViewById(R.id.actionbar_layout_top);
        // Build.VERSION.SDK is a string and is parsed to an int. On level 19 and above, the top
        // bar is padded down by the status bar height, and BaseUtils sets up the tinted system
        // bar.
        if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
            int StatusHeight = BaseUtils.getStatusHeight(getActivity());
            actionbar_layout_top.setPadding(0, StatusHeight, 0, 0);
            BaseUtils.setSystemBarTintManager(getActivity());
        }

    }

    /**
     * Every findViewById lookup must run before initOneProduct, which copies the five product
     * layouts and images into index-ordered lists.
     */
    public void initView() {

        home_menu = (LinearLayout) mainView.findViewById(R.id.home_menu);
        menuViewPager = (ViewPager) mainView.findViewById(R.id.menuViewPager);
        dotMenuPagerGroupButtons = (RadioGroup) mainView
                .findViewById(R.id.dotMenuPagerGroupButtons);

        demand_layout = (LinearLayout) mainView.findViewById(R.id.demand_layout);
        announcement_layout = (RelativeLayout) mainView
                .findViewById(R.id.announcement_layout);
        search_layout = (LinearLayout) mainView.findViewById(R.id.search_layout);
        autoScrollTextView = (AutoScrollTextView) mainView
                .findViewById(R.id.autoScrollTextView);

        product_one_layout = (LinearLayout) mainView.findViewById(R.id.product_one_layout);
        product_two_layout = (LinearLayout) mainView.findViewById(R.id.product_two_layout);
        product_three_layout = (LinearLayout) mainView.findViewById(R.id.product_three_layout);
        product_four_layout = (LinearLayout) mainView.findViewById(R.id.product_four_layout);
        product_five_layout = (LinearLayout) mainView.findViewById(R.id.product_five_layout);
        product_one_img = (ImageView) mainView.findViewById(R.id.product_one_img);
        product_two_img = (ImageView) mainView.findViewById(R.id.product_two_img);
        product_three_img = (ImageView) mainView.findViewById(R.id.product_three_img);
        product_four_img = (ImageView) mainView.findViewById(R.id.product_four_img);
        product_five_img = (ImageView) mainView.findViewById(R.id.product_five_img);

        product_second_part_gridview = (GridViewForScrollView) mainView.findViewById(R.id.product_second_part_gridview);
        product_third_part_gridview = (GridViewForScrollView) mainView.findViewById(R.id.product_third_part_gridview);
        comm_no_net_home = (LinearLayout) mainView
                .findViewById(R.id.comm_no_net_home);
        initOneProduct();

        scrollView = (PullToRefreshScrollView) mainView
                .findViewById(R.id.home_scrollView);
        // PULL_FROM_START enables only the pull-down gesture. Pulling down re-applies the layout
        // from the stored network flag and forces a fresh request, whose callback ends the refresh
        // animation.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        setLayout();
                        refreshData(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        setLayout();
                    }

                });

    }

    /**
     * Clicks are dispatched by view id in onClick. Only the search and demand ids have cases
     * there.
     */
    private void setListener() {
        announcement_layout.setOnClickListener(this);
        search_layout.setOnClickListener(this);
        demand_layout.setOnClickListener(this);
    }

    private void initViewPager() {
        viewPager = (ViewPager) mainView.findViewById(R.id.home_tabPager);

        int WindowWidth = BaseUtils.getWindowWidth(getActivity());
        // The carousel height is fixed at 0.55 of the window width, so a 1080 px wide window gives
        // a 1080 x 594 pager. getView builds its sized image names from the same ratio.
        RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(WindowWidth, (int)(WindowWidth * 0.55));
        viewPager.setLayoutParams(l1);

        viewTag = (LinearLayout) mainView.findViewById(R.id.home_tabiv);
        title = (TextView) mainView.findViewById(R.id.home_title);

        adapter = new MyPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Gives the selected dot the tab_iv0 drawable and every other dot tab_iv1. It then
                // shows the slide's title and stores the position, so the timer continues from the
                // page the user swiped to.
                for (int i = 0; i < pointers.length; i++) {
                    if (position == i) {
                        pointers[position]
                                .setImageDrawable(getResources().getDrawable(
                                        R.drawable.tab_iv0));
                    } else {
                        pointers[i].setImageDrawable(getResources().getDrawable(
                                R.drawable.tab_iv1));
                    }
                }
                title.setText(top_goods_title_list.get(position));
                currentId = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Builds one full-size, stretched ImageView per slide. URLs containing img01 or img02 get a
     * size suffix appended. For example, with GlobalConfig.mWinwidth 720 the request becomes url
     * plus "_720x396.png", because 720 times 0.55 is 396.
     */
    private View getView(String url) {

        ImageView imageView = new ImageView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(url.contains("img01")||url.contains("img02")){
            bitmapUtils.display(imageView, url+"_"+GlobalConfig.mWinwidth+"x"+((int) (GlobalConfig.mWinwidth * 0.55))+".png");
        }else {
            bitmapUtils.display(imageView, url);
        }
        return imageView;
    }

    private void setViewPagerData() {
        // Does nothing unless all three parallel lists are present and non-empty. The existing
        // pages and dots then stay as they were.
        if (top_goods_title_list == null || top_goods_title_list.size() == 0
                || top_goods_image_list == null
                || top_goods_image_list.size() == 0
                || top_goods_detail_list == null
                || top_goods_detail_list.size() == 0) {
            return;
        }
        viewList.clear();
        for (int i = 0; i < top_goods_image_list.size(); i++) {
            View curView = getView(top_goods_image_list.get(i));
            curView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The index comes from the pager's current item rather than the loop variable,
                    // so the title and URL always match the slide on screen.
                    int index = viewPager.getCurrentItem();

                    String detailPath = top_goods_detail_list.get(index);
                    String detailTitle = top_goods_title_list.get(index);
                    if (detailPath == null || detailPath.length() <= 0) {
                        return;
                    }
                    if (detailPath.startsWith("http://")) {
                        Intent intent = new Intent(getActivity(),
                                WebViewVideoAct.class);
                        intent.putExtra("url", detailPath);
                        intent.putExtra("barname", "活动详情");
                        startActivity(intent);
                    } else {
                        Utils.urlIntentJudge(myApp, context, detailPath, detailTitle);
                    }
                }

            });

            viewList.add(curView);
        }
        // MyPagerAdapter returns POSITION_NONE from getItemPosition, so this call makes the pager
        // drop and rebuild every page from the refilled viewList.
        adapter.notifyDataSetChanged();
        viewTag.removeAllViews();
        // The dot array is rebuilt to match the slide count. The first dot starts as selected,
        // which matches a fresh pager at page 0.
        pointers = new ImageView[viewList.size()];

        for (int i = 0; i < viewList.size(); i++) {
            ImageView pointer = new ImageView(context);
            //此处得用线性的，不然没有leftMargin这个方法，所以用线性的父窗体
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            layoutParams.leftMargin = 1;
            layoutParams.rightMargin = 1;
            pointer.setLayoutParams(layoutParams);
            pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pointers[i] = pointer;

            if (i == 0) {
                pointers[i].setImageDrawable(getResources().getDrawable(
                        R.drawable.tab_iv0));
            } else {
                pointers[i].setImageDrawable(getResources().getDrawable(
                        R.drawable.tab_iv1));
            }
            viewTag.addView(pointer);
        }
        // Restores the page shown before the reload. If the new list is shorter, ViewPager clamps
        // the index to the last page.
        viewPager.setCurrentItem(currentId);
    }

    private void refreshData(boolean update) {
        // A request is made when an update is forced or no home-page JSON has been cached yet.
        // Otherwise the cached JSON is parsed and bound to the views.
        if (update || myApp.getProtocol().fetchHomePageInfo() == null) {
            myApp.getProtocol().requestHomePageInfo(context, true, new MyHttpCache.ResultListener() {

                @Override
                public boolean OnResult(boolean isSucc,
                                        ResultListenerCodeEnum code) {
                    if (download_status) {
                        Utils.refreshStartPageUpdate(myApp,
                                context);
                        download_status = false;
                    }
                    // Ends any pull-to-refresh animation whether the request succeeded or not.
                    if (scrollView.isRefreshing()) {
                        scrollView.onRefreshComplete();
                    }
                    if (isSucc) {
                        network = true;
                        setLayout();
                        // After a successful request, this call re-enters with update false. As
                        // long as fetchHomePageInfo now returns data, it takes the parse branch
                        // and fills the screen instead of requesting again.
                        refreshData(false);
                    } else {
                        // On failure the callback returns false, leaves the network flag and views
                        // untouched, and does not parse.
                        return false;
                    }
                    return true;
                }
            });
        } else {
            try {
                JSONObject rootJson = myApp.getProtocol().fetchHomePageInfo();
                HomePage_ListBean homePage_ListBeans = com.alibaba.fastjson.JSONObject.parseObject(rootJson.toString().trim(), HomePage_ListBean.class);

                if (homePage_ListBeans == null) {
                    return;
                }
                // A response is bound only when res_code is 1. Any other code shows res_msg as a
                // toast and stops before touching the views.
                if (1 != homePage_ListBeans.getRes_code()) {
                    myApp.showToastInfo(homePage_ListBeans.getRes_msg());
                    return;
                }
                // 1. 头部可以横向滑动的页面
                List<HomePage_Bean> top_goods_array = homePage_ListBeans.getSlide_list();

                if (top_goods_array != null && top_goods_array.size() > 0) {
                    top_goods_title_list = new ArrayList<>();
                    top_goods_image_list = new ArrayList<>();
                    top_goods_detail_list = new ArrayList<>();
                    for (int i = 0; i < top_goods_array.size(); i++) {
                        HomePage_Bean topBean = top_goods_array.get(i);
                        top_goods_title_list.add(topBean.getTitle());
                        top_goods_image_list.add(topBean.getIcon());
                        top_goods_detail_list.add(topBean.getUrl());
                    }
                    setViewPagerData();
                }
                // 2. 菜单栏目
                List<HomePage_Bean> menu_array = homePage_ListBeans.getMenu_list();

                if (menu_array != null && menu_array.size() > 0) {

                    List<HomeMenuBean> menuList = new ArrayList<HomeMenuBean>();
                    for (int i = 0; i < menu_array.size(); i++) {
                        HomePage_Bean homeMenuBean = menu_array.get(i);
                        HomeMenuBean menuBean = new HomeMenuBean();
                        menuBean.setMenu_icon(homeMenuBean.getIcon());
                        menuBean.setMenu_title(homeMenuBean.getTitle());
                        menuBean.setMenu_url(homeMenuBean.getUrl());
                        menuList.add(menuBean);
                    }
                    // The menu is cut to its first eight entries, so setMenuViewPager gets at most
                    // eight items from here.
                    if (menuList.size() > 8) {
                        setMenuViewPager(menuList.subList(0, 8));
                    } else {
                        setMenuViewPager(menuList);
                    }
                }

                // 3. 公告栏目
                List<HomeNotice_Bean> notice_array = homePage_ListBeans.getNotice_list();
                if (notice_array != null && notice_array.size() > 0) {
                    setAutoScrollTextView(notice_array);
                }

                // 4. 广告栏目
                List<HomePage_Bean> ad_array = homePage_ListBeans.getAd_list();
                // Ads are split by position: the first five go to the image tiles, the next three
                // to the second grid, and the rest to the third grid. With 10 ads the ranges are
                // 0-5, 5-8 and 8-10. With 3 ads, the first block gets all three and both grids get
                // empty sublists, because Math.min clamps each bound.
                if (ad_array != null && ad_array.size() > 0) {
                    int adSize = ad_array.size();
                    setOneProductImage(ad_array.subList(0, Math.min(5, adSize)));
                    setProductSecondPartList(ad_array.subList(Math.min(5, adSize), Math.min(8, adSize)));
                    setProductThirdPartList(ad_array.subList(Math.min(8, adSize), ad_array
                            .size()));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflates one row per notice, in notice order, showing its title. The click position in
     * setAutoScrollTextView therefore indexes straight into the same beans list.
     */
    public List<View> initAutoScroll_Views(final List<HomeNotice_Bean> beans) {

        List<View> autoScrollViewList = new ArrayList<View>();
        for (int i = 0; i < beans.size(); i++) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.include_auto_scroll_textview, null);
            TextView textView = (TextView) view.findViewById(R.id.texts);
            HomeNotice_Bean notice_Bean = beans.get(i);
            textView.setText(notice_Bean.getTitle());
            autoScrollViewList.add(view);
        }

        return autoScrollViewList;
    }

    /**
     * Replaces the scrolling views with the new notices. The click listener captures this beans
     * list and opens the notice's URL with a fixed title.
     */
    public void setAutoScrollTextView(final List<HomeNotice_Bean> beans) {

        List<View> views = initAutoScroll_Views(beans);
        autoScrollTextView.setViews(views);
        autoScrollTextView
                .setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position, View view) {
                        Utils.urlIntentJudge(myApp,
                                context, beans.get(position).getUrl(), "最新公告");

                    }
                });
    }

    private void setLayout() {

        // The retry panel is filled only when it has no children, so repeated offline calls do not
        // stack copies. Its button forces a new request.
        if (!network) {

            comm_no_net_home.setVisibility(View.VISIBLE);
            EmptyList_Layout emptyView = new EmptyList_Layout(context);
            if (comm_no_net_home.getChildCount() == 0) {
                emptyView.setData(R.drawable.nonet, new String[]{"网络异常，重新加载~"},
                        null, null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                refreshData(true);
                            }
                        });
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                emptyView.setPadding(0, 20, 0, 0);
                comm_no_net_home.addView(emptyView);
            }
            return;
        } else {
            // With the network flag set, the panel is hidden, but its retry view stays inside for
            // the next offline call.
            comm_no_net_home.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_layout:
                Intent intent = new Intent(context, SearchAct.class);
                intent.putExtra("isCircle", false);
                startActivity(intent);
                break;

            case R.id.demand_layout:
                // When there is no user info or no user id, the demand link opens directly.
                // Otherwise requestWXLoginToken runs first, and the link opens in its callback
                // whatever isSucc is.
                if (myApp.getUseInfoVo() == null || myApp.getUseInfoVo().getUserId() == null) {
                    Utils.urlIntentJudge(myApp, context, GlobalConfig.HOME_NEED_LINK, "描述需求");
                } else {
                    myApp.getProtocol().requestWXLoginToken(getActivity(), true, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            myApp.getProtocol().fetchWXLoginToken(context);
                            Utils.urlIntentJudge(myApp, context, GlobalConfig.HOME_NEED_LINK, "描述需求");
                            return true;
                        }
                    });
                }
                break;

            default:
                break;
        }
    }


    private void setMenuViewPager(final List<HomeMenuBean> menuList) {
        // The page count is the ceiling of size divided by eight, with at least one page. For
        // example, 5 items give 1 page, 8 give 1, and 20 give 2 plus a partial third. Since
        // refreshData passes at most eight items, that call always produces one page.
        int countViewPaget = 0, viewPagerNum = 8;

        if (menuList.size() / viewPagerNum == 0) {
            countViewPaget = 1;
        } else if (menuList.size() / viewPagerNum > 0
                && menuList.size() % viewPagerNum == 0) {
            countViewPaget = menuList.size() / viewPagerNum;
        } else if (menuList.size() / viewPagerNum > 0
                && menuList.size() % viewPagerNum > 0) {
            countViewPaget = menuList.size() / viewPagerNum + 1;
        }

        float density = getActivity().getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams params_rb;
        // Each dot is 12 by 20 dp converted to pixels, so at density 2 a dot is 24 by 40 px.
        params_rb = new RadioGroup.LayoutParams((int) (12 * density),
                (int) (20 * density));
        List<View> viewPagerList = new ArrayList<View>();
        for (int i = 0; i < countViewPaget; i++) {
            List<HomeMenuBean> menuViewPagerList = new ArrayList<HomeMenuBean>();
            // Every page but the last takes a full eight items. The last takes what remains, so
            // with 20 items the pages hold items 0-7, 8-15 and 16-19.
            if (i < countViewPaget - 1) {
                for (int k = i * viewPagerNum; k < i * viewPagerNum + viewPagerNum; k++) {
                    menuViewPagerList.add(menuList.get(k));
                }
            } else {
                for (int k = i * viewPagerNum; k < menuList.size(); k++) {
                    menuViewPagerList.add(menuList.get(k));
                }
            }
            GridViewForScrollView gridViewForScrollView = GridViewUtil
                    .initMenuGridView(getActivity(), R.color.white, 4);
            HomeHorizontalListViewAdapter adapter = new HomeHorizontalListViewAdapter(
                    getActivity());
            adapter.setData(menuViewPagerList);
            gridViewForScrollView.setAdapter(adapter);
            // Each page's listener gets the whole menuList, not the page's own sublist, and
            // menuItemListener indexes that list by grid position.
            gridViewForScrollView.setOnItemClickListener(new menuItemListener(
                    menuList));
            viewPagerList.add(gridViewForScrollView);

            // 只有一页时不显示分页圆点
            if (countViewPaget <= 1) {
                break;
            }
            RadioButton dotButton;

            dotButton = new RadioButton(getActivity());
            dotButton.setId(i);
            dotButton.setGravity(Gravity.CENTER_VERTICAL);
            dotButton.setButtonDrawable(R.drawable.home_menu_pager_dot_bgs);
            dotButton.setTag(i);
            // Dots use their page index as id and tag. Checking id 0 marks the first page's dot.
            dotMenuPagerGroupButtons.addView(dotButton, params_rb);
            dotMenuPagerGroupButtons.check(0);
        }
        MyPagerAdapter viewPageerAdapter = new MyPagerAdapter(
                viewPagerList);
        menuViewPager.setAdapter(viewPageerAdapter);
        menuViewPager.setCurrentItem(0);
        // The offscreen limit equals the page count, so every menu page stays alive while the user
        // swipes.
        menuViewPager.setOffscreenPageLimit(countViewPaget);
        menuViewPager.setOnPageChangeListener(new MenuPageChangeListener());
    }

    /**
     * The list order ties slot i to the ad bean at index i in setOneProductImage.
     */
    private void initOneProduct() {
        OneProductLayoutList = new ArrayList<LinearLayout>();
        OneProductImageViewList = new ArrayList<ImageView>();
        OneProductLayoutList.add(product_one_layout);
        OneProductLayoutList.add(product_two_layout);
        OneProductLayoutList.add(product_three_layout);
        OneProductLayoutList.add(product_four_layout);
        OneProductLayoutList.add(product_five_layout);
        OneProductImageViewList.add(product_one_img);
        OneProductImageViewList.add(product_two_img);
        OneProductImageViewList.add(product_three_img);
        OneProductImageViewList.add(product_four_img);
        OneProductImageViewList.add(product_five_img);
    }

    /**
     * Binds at most as many slots as there are beans; with three beans, slots four and five keep
     * their old image and listener. Each slot's view id is overwritten with i, so the shared click
     * logic recovers the bean index from v.getId().
     */
    private void setOneProductImage(final List<HomePage_Bean> page_Beans) {
        for (int i = 0; i < page_Beans.size(); i++) {
            bitmapUtils.display(OneProductImageViewList.get(i), page_Beans.get(i).getIcon());
            // 用 id 记录该位置对应的数据下标
            OneProductLayoutList.get(i).setId(i);
            OneProductLayoutList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.urlIntentJudge(myApp, context, page_Beans.get(v.getId()).getUrl(), page_Beans.get(v.getId()).getTitle());
                }
            });
        }
    }

    /**
     * A new adapter is built on every reload. A click position indexes directly into the ad
     * sublist this grid was given, so index 0 is the sixth ad overall.
     */
    private void setProductSecondPartList(
            final List<HomePage_Bean> hPage_Beans) {
        HomeProductSecondListAdapter homeProjectListAdapter = new HomeProductSecondListAdapter(
                context);
        homeProjectListAdapter.setData(hPage_Beans);
        product_second_part_gridview.setAdapter(homeProjectListAdapter);
        product_second_part_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Utils.urlIntentJudge(myApp, context, hPage_Beans.get(position).getUrl(), hPage_Beans.get(position).getTitle());
                    }
                });

    }

    /**
     * Same binding as the second grid, but over the ads from index eight to the end. When there
     * are eight or fewer ads, this list is empty.
     */
    private void setProductThirdPartList(final List<HomePage_Bean> hPage_Beans) {
        HomeProductThirdListAdapter homeProjectListAdapter = new HomeProductThirdListAdapter(
                context);
        homeProjectListAdapter.setData(hPage_Beans);
        product_third_part_gridview.setAdapter(homeProjectListAdapter);
        product_third_part_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Utils.urlIntentJudge(myApp, context, hPage_Beans.get(position).getUrl(), hPage_Beans.get(position).getTitle());

                    }
                });

    }

    private int currentItem = 0;
    /**
     * Keeps the menu dots in step with the menu pager by unchecking the previously selected dot
     * and checking the new one. It only has dots to work with when setMenuViewPager created more
     * than one page.
     */
    private class MenuPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the dot checked in setMenuViewPager, then follows each selected
         * page.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            RadioButton oldButton = (RadioButton) dotMenuPagerGroupButtons
                    .getChildAt(oldPosition);
            oldButton.setChecked(false);
            RadioButton currentButton = (RadioButton) dotMenuPagerGroupButtons
                    .getChildAt(position);
            currentButton.setChecked(true);
            oldPosition = position;

        }

    }

    /**
     * A page adapter over a caller-owned list of ready-made views. It shares that list by
     * reference, so the owner's later changes to it show up after notifyDataSetChanged.
     */
    public class MyPagerAdapter extends PagerAdapter {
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
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough here.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE tells the pager that no existing page keeps its place. Every
            // page is destroyed and rebuilt whenever notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(list.get(position));
            // Each view is added to the container directly, so a view can appear in only one pager
            // at a time.
            return list.get(position);
        }

    }

    /**
     * Maps a grid click position to an entry in the list passed to the constructor, then opens
     * that entry's URL and title.
     */
    private class menuItemListener implements AdapterView.OnItemClickListener {
        List<HomeMenuBean> menu_list;

        menuItemListener(List<HomeMenuBean> menu_list) {

            this.menu_list = menu_list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            HomeMenuBean menuBean = menu_list.get(position);
            Utils.urlIntentJudge(myApp, context, menuBean.getMenu_url(), menuBean.getMenu_title());
        }
    }
}
