/*
 * Shows one duty-free goods item and lets the user put a chosen quantity of it into a cart, which
 * is kept as a JSON array string in shared preferences. onCreate builds the views first. It then
 * fills them either from a TaxBean passed in the intent or, when there is none, through loadGoods,
 * which fetches the item by goods id and parses the first item returned; when that succeeds, both
 * paths end in showGoods and setGoodsImages. showGoods renders the text and two HTML panes, wires
 * the confirm and cart buttons and starts a one-second countdown to the sale's end, while
 * setGoodsImages rebuilds the image pager with its indicator dots and starts a five-second
 * auto-advance. Both timers run off the main thread and only post empty messages to handlers that
 * touch the views, and onDestroy cancels both timers.
 */
package com.torsavel.act.tax;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct;
import com.torsavel.bean.TaxBean;
import com.torsavel.view.MyWebView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxInfoAct extends MyActivity {
    private Context context = null;
    /**
     * 图片轮播
     */
    private List<String> goodsImages = null;
    /**
     * The pager shows the views held in pageViews; the adapter keeps this same list object, so
     * setGoodsImages can clear and refill it and then only needs notifyDataSetChanged.
     */
    private ViewPager viewPager;
    private List<View> pageViews = new ArrayList<View>();
    private LinearLayout tabLayout;
    /**
     * Indicator dots, one per image, created only when there is more than one image;
     * onPageSelected indexes into this array.
     */
    private ImageView[] tabImages;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Only one auto-advance timer exists at a time, because startPageTimer cancels the previous
     * one before creating a new one.
     */
    private Timer pageTimer = null;
    /**
     * Runs on the main thread for each timer tick and moves the pager one page forward, wrapping
     * from the last page back to the first. With 3 images and currentPage 2 it jumps to 0; with no
     * pages it does nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler pageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pageViews.size() > 0) {
                if (currentPage == pageViews.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(currentPage + 1);
                }
            }
        }
    };
    /**
     * Kept in step with the pager by onPageSelected; the auto-advance handler reads it to pick the
     * next page, and setGoodsImages restores it after rebuilding the pages.
     */
    private int currentPage = 0;
    /**
     * 商品名
     */
    private TextView nameView;
    /**
     * 商品描述
     */
    private TextView descView;
    /**
     * 商品价格
     */
    private TextView priceView;
    /**
     * 商品原价
     */
    private TextView pastPriceView;
    /**
     * 商品邮费
     */
    private TextView postageView;
    /**
     * 此商品限购xxx件，已售xxx件
     */
    private TextView limitView;
    /**
     * 商品详情按钮
     */
    private Button infoButton;
    /**
     * 商品参数
     */
    private Button paramButton;

    /**
     * 详情和参数
     */
    private MyWebView detailWebView;
    private MyWebView paramWebView;
    private Button confirmButton;
    /**
     * 购物车
     */
    private ImageView cartButton;
    private ImageView cartAnimIcon;
    private Animation cartAnim;
    private LinearLayout cartAnimateLayout;
    /**
     * 还剩5天23时12分12秒
     */
    private TextView endTimeView;
    /**
     * Whole seconds left until the sale ends; showGoods sets it and the countdown handler lowers
     * it by one on each tick.
     */
    private long countdownSeconds;
    /**
     * Called once per second from the countdown timer; it shows the current remaining time and
     * then counts one second down, so the label trails the field by one second.
     */
    @SuppressLint("HandlerLeak")
	Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showCountdown(countdownSeconds);
            countdownSeconds -= 1;
        }
    };

    private RelativeLayout rootLayout = null;
    private PullToRefreshScrollView refreshView = null;

    /**
     * Null when the screen was opened with only a goods id; loadGoods then replaces it with the
     * fetched item.
     */
    private TaxBean taxBean = null;//从列表页传递过来
    /**
     * Used as the request key in loadGoods; when a bean is passed in, onCreate overwrites this
     * with the bean's own id.
     */
    private String goodsId = null;//或者列表页传递过来

    /**
     * Views must be found before showGoods runs, because showGoods writes into them and attaches
     * listeners, so the init calls come before the bean check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tax_detail);
        context = this;
        Intent intent = getIntent();
        taxBean = (TaxBean) intent.getSerializableExtra("current_tax_goods");
        goodsId = (String) intent.getExtras().get("current_tax_goods_id");

        initActionBar();
        initViewPager();
        initViews();

        // A passed-in bean is shown at once without a network call; otherwise the item is fetched
        // by the goods id from the extras.
        if (taxBean != null) {
            goodsId = taxBean.getGoods_id();
            showGoods(taxBean);
            setGoodsImages(taxBean.getGoods_image());
        } else {
            loadGoods(true);
        }
    }

    /**
     * Each call to setGoodsImages, including those after a pull-to-refresh, restarts the carousel
     * here; stopping the old timer first keeps ticks from stacking. The first advance comes 5
     * seconds after start, then every 5 seconds.
     */
    private void startPageTimer() {
        stopPageTimer();
        pageTimer = new Timer();
        pageTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so it only posts a message; pageHandler
                // changes the page on the main thread.
                pageHandler.sendEmptyMessage(0);
            }
        }, 5000, 5000);
    }

    private void stopPageTimer() {
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
    }

    /**
     * Ticks every second after a one-second delay. Once countdownSeconds reaches 0 no more
     * messages are sent, but the timer keeps running until stopCountdown or onDestroy cancels it.
     */
    private void startCountdown() {
        stopCountdown();
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            @SuppressLint("HandlerLeak")
			public void run() {
            	
                if (countdownSeconds > 0) {
                    countdownHandler.sendEmptyMessage(0);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Splits a second count into days, hours, minutes and seconds. For example, 90061 gives 1 day
     * (86400), then 3661 left gives 1 hour, 61 left gives 1 minute and 1 second, so the text reads
     * 剩余1天1时1分1秒.
     */
    private void showCountdown(long seconds) {
        long days = seconds / (60 * 60 * 24);
        long hours = (seconds % (60 * 60 * 24)) / (60 * 60);
        long minutes = (seconds % (60 * 60)) / (60);
        long second = (seconds % (60));
        endTimeView.setText("剩余" + days + "天" + hours + "时" + minutes + "分" + second + "秒");
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Cancelling both timers here stops their background threads from posting to the handlers
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPageTimer();
        stopCountdown();
    }

    public void initActionBar() {
        ((TextView) this.findViewById(R.id.actionbar_tv_name)).setText("全球免税店");
        Button leftButton = (Button) this.findViewById(R.id.actionbar_btn_left);
        leftButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_btn_left));
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * Finds every view and attaches the listeners that do not depend on goods data; the listeners
     * that need a TaxBean are attached later in showGoods.
     */
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.notax_global_pan);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.notax_detail_scrollview);

        // Pulling down always forces a fresh request, even when the goods came from the intent.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadGoods(true);
            }
        });

        cartAnimateLayout = (LinearLayout) findViewById(R.id.goods_cart_animate_view);
        cartAnimIcon = (ImageView) findViewById(R.id.cart_anim_icon);
        //在这里把商品购物车动画解决了
        cartAnim = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        
        // cartButton raises the animation layer above the scroll view before it plays this
        // animation; at the end the icon is hidden and the scroll view is brought back on top so
        // it takes touches again.
        cartAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cartAnimIcon.setVisibility(View.INVISIBLE);
                refreshView.bringToFront();
                rootLayout.requestLayout();
            }
        });

        nameView = (TextView) findViewById(R.id.tax_info_name);
        descView = (TextView) findViewById(R.id.tax_info_desc);
        priceView = (TextView) findViewById(R.id.tax_info_price);
        pastPriceView = (TextView) findViewById(R.id.tax_info_pricepast);
        postageView = (TextView) findViewById(R.id.tax_info_postage);
        limitView = (TextView) findViewById(R.id.notax_goods_limit);
        cntSub = (ImageView) findViewById(R.id.notax_goods_cnt_sub);
        cntEdit = (EditText) findViewById(R.id.notax_goods_cnt_value);
        cntAdd = (ImageView) findViewById(R.id.notax_goods_cnt_add);

        // Empty or non-numeric text counts as 0, and the value never drops below 0, so "abc"
        // becomes 0 and "1" becomes 0.
        cntSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = 0;
                try {
                    val = Integer.valueOf(cntEdit.getText().toString());
                } catch (Exception e) {
                }
                val--;
                if (val < 0) {// 不小于0件
                    val = 0;
                }
                cntEdit.setText(Integer.valueOf(val).toString());
            }
        });
        // The quantity starts at one piece.
        cntEdit.setText("1");
        // Works as a two-step editor. The first tap, or any tap while the box is empty, clears the
        // text and enters editing. The next tap hides the keyboard, parses the number and caps it
        // at the purchase limit; a limit of 0 or less means no cap.
        cntEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEditingCount || cntEdit.getText().toString().length() <= 0) {
                    cntEdit.getText().clear();
                    isEditingCount = true;
                } else {
                    // The keyboard is hidden only when the window has a decor view; otherwise this
                    // tap leaves the editing state and the text as they are.
                    if (getWindow().peekDecorView() != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏键盘
                        inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        isEditingCount = false;
                        int val = 0;
                        try {
                            val = Integer.valueOf(cntEdit.getText().toString());
                        } catch (Exception e) {
                        }
                        if (taxBean != null && taxBean.getGoods_limit() > 0 && val > taxBean.getGoods_limit()) {
                            myApp.showToastInfo("商品数量已达到最大限购数量!");
                            val = taxBean.getGoods_limit();
                        }
                        cntEdit.setText(Integer.valueOf(val).toString());
                    }
                }
            }
        });
        // Focus changes keep isEditingCount in step, so reaching the box by focus alone counts as
        // the first step of the two-step edit.
        cntEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isEditingCount = true;
                } else {
                    isEditingCount = false;
                }
            }
        });

        // Adds one piece and caps the result at the limit once a bean is loaded. With limit 3 and
        // "3" shown, the result goes to 4, a toast is shown and the box is set back to 3.
        cntAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = 0;
                try {
                    val = Integer.valueOf(cntEdit.getText().toString());
                } catch (Exception e) {
                }
                val++;
                if (taxBean != null && taxBean.getGoods_limit() > 0 && val > taxBean.getGoods_limit()) {
                    myApp.showToastInfo("商品数量已达到最大限购数量!");
                    val = taxBean.getGoods_limit();
                }
                cntEdit.setText(Integer.valueOf(val).toString());
            }
        });

        infoButton = (Button) findViewById(R.id.tax_info_product_info);
        paramButton = (Button) findViewById(R.id.tax_info_product_param);
        detailWebView = (MyWebView) findViewById(R.id.tax_info_product_detail);
        paramWebView = (MyWebView) findViewById(R.id.tax_info_product_parammeters);

        // The detail and parameter web views share one area; each button shows its own pane, hides
        // the other, and swaps the highlighted and plain button styles.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoButton.setBackgroundDrawable(TaxInfoAct.this.getResources().getDrawable(R.drawable.tax_info_button));
                paramButton.setBackgroundColor(Color.parseColor("#ffffff"));
                infoButton.setTextColor(Color.WHITE);
                paramButton.setTextColor(getResources().getColor(R.color.app_text_gray2));
                paramWebView.setVisibility(View.INVISIBLE);
                detailWebView.setVisibility(View.VISIBLE);
            }
        });

        paramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paramButton.setBackgroundDrawable(TaxInfoAct.this.getResources().getDrawable(R.drawable.tax_info_button));
                infoButton.setBackgroundColor(Color.parseColor("#ffffff"));
                paramButton.setTextColor(Color.WHITE);
                infoButton.setTextColor(getResources().getColor(R.color.app_text_gray2));
                detailWebView.setVisibility(View.INVISIBLE);
                paramWebView.setVisibility(View.VISIBLE);
            }
        });

        confirmButton = (Button) findViewById(R.id.tax_info_confirm_button);
        cartButton = (ImageView) findViewById(R.id.tax_info_cart);
        endTimeView = (TextView) findViewById(R.id.tax_info_endtime);
    }

    /**
     * The adapter is bound to the still-empty pageViews list here, and setGoodsImages fills that
     * list later.
     */
    private void initViewPager() {
        findViewById(R.id.notax_goods_viewpager);
        viewPager = (ViewPager) findViewById(R.id.notax_goods_tabPager);
        tabLayout = (LinearLayout) findViewById(R.id.notax_goods_tabiv);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Highlights the dot of the selected page, resets all other dots and records the page
            // for the auto-advance handler.
            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < tabImages.length; i++) {
                    tabImages[arg0].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
                    if (arg0 != i) {
                        tabImages[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
                    }
                }
                currentPage = arg0;
            }
        });
    }

    /**
     * Returns the ImageView at once, still blank; ImageLoader fetches the bitmap asynchronously
     * and sets it when loading completes, so pages fill in as their images arrive.
     */
    private View createImageView(String imageName) {
        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imageUrl = imageName;
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });

        return imageView;
    }

    /**
     * A null or empty list returns early and leaves the current pages, dots and timer untouched.
     * Otherwise the pages are rebuilt from scratch, one per image URL in list order.
     */
    private void setGoodsImages(List<String> images) {
        this.goodsImages = images;
        if (this.goodsImages == null || this.goodsImages.size() == 0) {
            return;
        }
        pageViews.clear();
        for (int i = 0; i < goodsImages.size(); i++) {
            View imageView = createImageView(goodsImages.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 这里没做什么后续处理
                     */
                }
            });
            pageViews.add(imageView);
        }
        // Must follow the list change so the pager asks the adapter for the new page count and
        // views.
        pagerAdapter.notifyDataSetChanged();

        tabLayout.removeAllViews();
        // A single image gets no dots; the dot row is hidden instead.
        if (pageViews.size() > 1) {
            tabImages = new ImageView[pageViews.size()];
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView imageView = new ImageView(context);
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                // The margins of 10 on each side are in pixels, since the layout params take raw
                // values.
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                tabImages[i] = imageView;
                // The first dot starts highlighted, to match page 0.
                if (i == 0) {
                    tabImages[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
                } else {
                    tabImages[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
                }
                tabLayout.addView(imageView);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Restores the page that was showing before the rebuild and then restarts the auto-advance
        // timer.
        viewPager.setCurrentItem(currentPage);
        startPageTimer();
    }

    /**
     * Fills the text views, loads both HTML panes, wires the two cart buttons, and then either
     * disables buying or starts the countdown, depending on stock and end time.
     */
    public void showGoods(TaxBean taxBean) {
        this.nameView.setText(taxBean.getGoods_title());
        this.descView.setText(Html.fromHtml(taxBean.getGoods_desc()));
        // The pattern ".##" prints at most two decimals and no leading zero: 19.9 prints as
        // "19.9", 20.0 as "20" and 0.5 as ".5".
        DecimalFormat dFormat = new DecimalFormat(".##");
        this.priceView.setText("¥" + dFormat.format(taxBean.getGoods_money()));
        this.pastPriceView.setText("¥" + dFormat.format(taxBean.getGoods_money_with_tax()));
        // The with-tax price is struck through so that it reads as the former price next to the
        // current price.
        pastPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 横穿线
        this.postageView.setText("运费:¥" + dFormat.format(taxBean.getGoods_postage()));
        this.limitView.setText("[限购" + taxBean.getGoods_limit() + "件, 已售" + taxBean.getGoods_sold_count() + "件]");

        // JavaScript, zoom and caching are turned off. The HTML fragment is wrapped in a page with
        // a fixed font and a viewport, images are stretched to full width, and relative links
        // resolve against GlobalConfig.HOST.
        detailWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        detailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        detailWebView.getSettings().setUseWideViewPort(true);
        detailWebView.getSettings().setLoadWithOverviewMode(true);
        detailWebView.getSettings().setDisplayZoomControls(false);
        detailWebView.getSettings().setLoadsImagesAutomatically(true);
        detailWebView.getSettings().setJavaScriptEnabled(false);
        detailWebView.getSettings().setSupportZoom(false);
        detailWebView.getSettings().setDefaultTextEncodingName("utf-8");
        detailWebView.loadDataWithBaseURL(GlobalConfig.HOST, "<html><head><style> *{font-size:13px; color:#666666;} p{margin:0px;} img{width:100%;}</style><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head><body>" + taxBean.getGoods_detail_page() + "</body></html>",
                "text/html", "utf-8", "");

        // Same settings and wrapper as the detail pane, applied to the parameters HTML.
        paramWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        paramWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        paramWebView.getSettings().setUseWideViewPort(true);
        paramWebView.getSettings().setLoadWithOverviewMode(true);
        paramWebView.getSettings().setDisplayZoomControls(false);
        paramWebView.getSettings().setLoadsImagesAutomatically(true);
        paramWebView.getSettings().setJavaScriptEnabled(false);
        paramWebView.getSettings().setSupportZoom(false);
        paramWebView.getSettings().setDefaultTextEncodingName("utf-8");
        paramWebView.loadDataWithBaseURL(GlobalConfig.HOST, "<html><head><style> *{font-size:13px; color:#666666;} p{margin:0px;} img{width:100%;}</style><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head><body>" + taxBean.getGoods_params() + "</body></html>",
                "text/html", "utf-8", "");

        // Updates the cart entry and then opens the cart. Every other cart entry is copied across
        // unchanged; an existing entry for this goods is reused so its cart_buy_cnt adds up,
        // refreshed from the bean and placed last. MainAct is then opened on its cart fragment and
        // this screen closes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String cartJson = myApp.getPreferences().getString("cart_notax_json", "[]");//得到json数组文本
                    JSONArray newJsonArray = new JSONArray("[]");
                    JSONArray jsonArray = new JSONArray(cartJson);
                    JSONObject cartobj = new JSONObject();//要先定义为obj,然后再传进了newJsonArray
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Entries match by goods_id; an entry without one yields an empty string
                        // and is kept as another goods.
                        if (!obj.optString("goods_id").equals(taxBean.getGoods_id())) {//其他商品原样保留,已有的本商品取出更新
                            newJsonArray.put(obj);
                        } else {
                            cartobj = obj;
                        }
                    }

                    cartobj.put("goods_id", taxBean.getGoods_id());
                    cartobj.put("goods_title", taxBean.getGoods_title());
                    cartobj.put("goods_limit", taxBean.getGoods_limit());
                    // A null or empty image list throws here, and the outer catch turns that into
                    // the failure toast without saving anything.
                    cartobj.put("goods_image", taxBean.getGoods_image().get(0));
                    //这里放原价
                    cartobj.put("goods_money", taxBean.getGoods_money_with_tax());
                    cartobj.put("goods_money_discount", taxBean.getGoods_money());//把实价放入购物车
                    cartobj.put("goods_over_time", taxBean.getGoods_over_time());
                    cartobj.put("goods_remain_count", taxBean.getGoods_remain_count());
                    cartobj.put("goods_postage", taxBean.getGoods_postage());
                    cartobj.put("cart_type", "免税");
                    cartobj.put("check_status", "true");

                    myApp.showToastInfo("当前商品已放入购物袋");
                    int val = 0;
                    try {
                        val = Integer.valueOf(cntEdit.getText().toString());
                    } catch (Exception e) {
                    }
                    if (TaxInfoAct.this.taxBean.getGoods_limit() > 0 && val > TaxInfoAct.this.taxBean.getGoods_limit()) {
                        myApp.showToastInfo("商品数量已达到最大限购数量!");
                        val = TaxInfoAct.this.taxBean.getGoods_limit();
                    }
                    cntEdit.setText(Integer.valueOf(val).toString());
                    // Adds the entered amount to what is already in the cart and caps the total at
                    // the limit. With limit 5, 3 already in the cart and 4 entered, the total 7 is
                    // over 5, so 5 - 3 = 2 is reported as added and the stored count becomes 5.
                    int cartCount = val;
                    cartCount += cartobj.optInt("cart_buy_cnt");
                    if (cartCount > cartobj.optInt("goods_limit") && cartobj.optInt("goods_limit") > 0) {
                        cartCount = cartobj.optInt("goods_limit") - cartobj.optInt("cart_buy_cnt");//最大限购
                        myApp.showToastInfo("受限于商品限购数量,实际放入购物袋" + cartCount + "件");
                        cartCount += cartobj.optInt("cart_buy_cnt");
                    }
                    cartobj.put("cart_buy_cnt", cartCount);

                    newJsonArray.put(cartobj);//最后全部put进去

                    SharedPreferences.Editor editor = myApp.getPreferences().edit();
                    editor.putString("cart_notax_json", newJsonArray.toString());
                    // commit writes synchronously, so the cart screen opened next reads the
                    // updated JSON.
                    editor.commit();
                    Intent intent = new Intent(context, MainAct.class);
                    intent.putExtra("fragment", "cart");
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MainAct below this screen
                    // and passes it the cart request, rather than stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    myApp.showToastInfo("更新购物袋信息失败 " + e.getMessage());
                }
            }
        });

        // Performs the same cart merge and limit capping as the confirm button, but stays on this
        // screen and plays the fly-to-cart animation instead; a change to the cart format has to
        // be made in both handlers.
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String cartJson = myApp.getPreferences().getString("cart_notax_json", "[]");//得到json数组文本
                    JSONArray newJsonArray = new JSONArray("[]");
                    JSONArray jsonArray = new JSONArray(cartJson);
                    JSONObject cartobj = new JSONObject();//要先定义为obj,然后再传进了newJsonArray
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (!obj.optString("goods_id").equals(taxBean.getGoods_id())) {//其他商品原样保留,已有的本商品取出更新
                            newJsonArray.put(obj);
                        } else {
                            cartobj = obj;
                        }
                    }

                    cartobj.put("goods_id", taxBean.getGoods_id());
                    cartobj.put("goods_title", taxBean.getGoods_title());
                    cartobj.put("goods_limit", taxBean.getGoods_limit());
                    cartobj.put("goods_image", taxBean.getGoods_image().get(0));
                    //这里放原价
                    cartobj.put("goods_money", taxBean.getGoods_money_with_tax());
                    cartobj.put("goods_money_discount", taxBean.getGoods_money());//把实价放入购物车
                    cartobj.put("goods_over_time", taxBean.getGoods_over_time());
                    cartobj.put("goods_remain_count", taxBean.getGoods_remain_count());
                    cartobj.put("goods_postage", taxBean.getGoods_postage());
                    cartobj.put("cart_type", "免税");
                    cartobj.put("check_status", "true");

                    int val = 0;
                    try {
                        val = Integer.valueOf(cntEdit.getText().toString());
                    } catch (Exception e) {
                    }
                    if (TaxInfoAct.this.taxBean.getGoods_limit() > 0 && val > TaxInfoAct.this.taxBean.getGoods_limit()) {
                        myApp.showToastInfo("商品数量已达到最大限购数量!");
                        val = TaxInfoAct.this.taxBean.getGoods_limit();
                    }
                    cntEdit.setText(Integer.valueOf(val).toString());

                    int cartCount = val;
                    cartCount += cartobj.optInt("cart_buy_cnt");
                    if (cartCount > cartobj.optInt("goods_limit") && cartobj.optInt("goods_limit") > 0) {
                        cartCount = cartobj.optInt("goods_limit") - cartobj.optInt("cart_buy_cnt");//最大限购
                        myApp.showToastInfo("受限于商品限购数量,实际放入购物袋" + cartCount + "件");
                        cartCount += cartobj.optInt("cart_buy_cnt");
                    }
                    cartobj.put("cart_buy_cnt", cartCount);

                    newJsonArray.put(cartobj);
                    SharedPreferences.Editor editor = myApp.getPreferences().edit();
                    editor.putString("cart_notax_json", newJsonArray.toString());
                    editor.commit();

                    // The animation layer is raised above the scroll view so that the icon is
                    // visible while it moves; the animation listener puts the scroll view back on
                    // top.
                    cartAnimateLayout.bringToFront();
                    rootLayout.requestLayout();
                    cartAnimIcon.setVisibility(View.VISIBLE);
                    cartAnimIcon.startAnimation(cartAnim);

                } catch (Exception e) {
                    myApp.showToastInfo("更新购物袋信息失败 " + e.getMessage());
                }
            }
        });//end of cartButton.setOnClickListener

        // A remaining count of exactly 0 marks the item as sold out: the confirm button gets the
        // sold-out style and neither button stays clickable, and no countdown starts.
        if (taxBean.getGoods_remain_count() == 0) {
            endTimeView.setText("商品已抢光");
            this.confirmButton.setBackgroundResource(R.drawable.cart_stroll);
            this.confirmButton.setClickable(false);
            this.cartButton.setClickable(false);
        } else {
            // The end time is measured against the server-supplied system time instead of the
            // device clock; both values are in milliseconds, because the remaining time is later
            // divided by 1000.
            long countdownStart = taxBean.getGoods_over_time() - taxBean.getSystem_time();// 服务器给的系统时间
            // An end time at or before the server time means the sale is over, and buying is
            // disabled the same way as when sold out.
            if (countdownStart - 0 <= 0) {
                confirmButton.setBackgroundResource(R.drawable.cart_stroll);
                this.confirmButton.setClickable(false);
                this.cartButton.setClickable(false);
                this.endTimeView.setText("活动已结束");
            } else {
                // This is always positive here, because the branch above handled zero and negative
                // values. For example, 90,061,000 ms becomes 90061 s, shown at once as 1天1时1分1秒,
                // and the timer then keeps it updated.
                long countdownSeconds = taxBean.getGoods_over_time() - taxBean.getSystem_time();
                if (countdownSeconds > 0) {
                    countdownSeconds /= 1000;
                    this.countdownSeconds = countdownSeconds;
                    showCountdown(countdownSeconds);
                    startCountdown();
                }
            }
        }
    }// end of showGoods

    /**
     * Set and cleared only by startCountdown and stopCountdown.
     */
    Timer countdownTimer = null;//时间调度器
    /**
     * 商品+-数量
     */
    ImageView cntSub = null;
    EditText cntEdit = null;
    ImageView cntAdd = null;
    /**
     * True between the first and second tap on the quantity box, and whenever the box has focus.
     */
    private boolean isEditingCount = false;

    /**
     * With bUpdate true, or with no stored response yet, it sends a request and returns; a
     * successful response calls back in with false. That second call reads the stored JSON and,
     * when res_code is 1 and the array is not empty, shows the first item.
     */
    public void loadGoods(boolean bUpdate) {
        if (bUpdate || myApp.getProtocol().getNotaxGoodsJson() == null) {
            myApp.getProtocol().requestNotaxGoods(context, true, goodsId, 1, new MyHttpCache.ResponseCallback() {
                @Override
                public boolean onResponse(boolean bSuccess) {
                    // The pull-to-refresh spinner is stopped whether or not the request succeeded.
                    if (refreshView.isRefreshing()) {
                        refreshView.onRefreshComplete();
                    }
                    if (bSuccess) {
                        loadGoods(false);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            return;
        }

        JSONObject jobj = myApp.getProtocol().getNotaxGoodsJson();
        if (jobj == null) {
            return;
        }
        int nresCode = jobj.optInt("res_code");
        // Any code other than 1 is treated as a failure, and the server's res_msg is shown as a
        // toast.
        if (1 != nresCode) {
            myApp.showToastInfo(jobj.optString("res_msg"));
            return;
        }
        try {
            Gson gson = new Gson();
            JSONArray jarr = jobj.getJSONArray("notax_goods_array");
            if (jarr.length() > 0) {
                // Gson maps the first array element onto a TaxBean, which replaces the current
                // one, so quantity limits and cart entries from then on use the fetched data.
                taxBean = gson.fromJson(jarr.getJSONObject(0).toString(), TaxBean.class);
                showGoods(taxBean);
                setGoodsImages(taxBean.getGoods_image());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each page is its own View taken from the shared list, so the object returned for a position
     * is the view itself and isViewFromObject only has to compare identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Removes the view at that position in the shared list from the pager container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Adds the view for this position to the pager and returns it as the page key, which
         * isViewFromObject matches later.
         */
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    }
}
