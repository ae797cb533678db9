/*
 * Shows the detail page for one goods stage and picks one of several layouts from the stage's
 * state: on sale, with a quantity picker and cart buttons; sold out, with a millisecond countdown
 * to the announcement; or announced, with the lucky number and the winning user. onCreate reads
 * the goods id, sort order and status from the intent, builds the views, and starts a 5-second
 * timer that moves the image pager forward through a Handler, then calls loadGoods. loadGoods,
 * loadOldAnnounce and loadBuyList each run in two passes: the first asks the protocol object to
 * fetch, and its success callback calls the same method with fromCache false to parse the stored
 * result. bindGoods hides every area, shows the one matching the state and wires its listeners.
 * The cart buttons read, merge and write back a JSON array kept in shared preferences.
 */
package com.torsavel.act.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct;
import com.torsavel.act.main.WebViewAct;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.record.RecordDetailGoods;
import com.torsavel.act.user.UserParticipateAct;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MyActivity, which supplies myApp and the progress dialog helpers used throughout, since
 * neither is declared here.
 */
public class GoodsDetailRecentlyAct extends MyActivity {

	private Context context = null;
	/**
	 * Last goods parsed by loadGoods; null means nothing loaded yet. loadGoods derives the next
	 * request's orderBy and curStatus from it, and the countdown clears it so the values set there
	 * are used instead.
	 */
	private YgGoodsBean goodsBean = null;
	private String goodsId = null;
	/**
	 * Passed through to requestGoodsList; when it equals "1", bindGoods skips loading the
	 * last-stage winner panel.
	 */
	private String buyMode = null;
	private RelativeLayout globalLayout = null;
	private PullToRefreshScrollView scrollView = null;
	
	TextView goodsTitle = null;
	LinearLayout buyAllArea = null;
	TextView goodsAttr = null;
	TextView buyAllWorth = null;
	TextView buyAllDiscountPrice = null;
	TextView buyAllSoldCount = null;
	LinearLayout buyingArea = null;
	TextView goodsWorth = null;
	ProgressBar progressBar = null;
	TextView haveCount = null;
	TextView totalCount = null;
	TextView remainCount = null;
	ImageView cntSubButton = null;
	EditText cntValue = null;
	ImageView cntAddButton = null;
	/**
	 * Filled by loadOldAnnounce; the panels and click handlers read only its first entry.
	 */
	final List<YgRecordBean> records = new ArrayList<YgRecordBean>();
	LinearLayout announcingArea = null;
	TextView announcingMinute1 = null;
	TextView announcingMinute2 = null;
	TextView announcingSecond1 = null;
	TextView announcingSecond2 = null;
	TextView announcingMsecond1 = null;
	TextView announcingMsecond2 = null;
	LinearLayout announcedWaitArea = null;
	TextView announcedWaitTotal = null;
	LinearLayout announcedArea = null;
	TextView announcedNum = null;
	Button announcedCalcButton = null;
	ImageView announcedUserIcon = null;
	TextView announcedText1 = null;
	TextView announcedText2 = null;
	TextView announcedText3 = null;
	TextView announcedText4 = null;
	
	LinearLayout participateArea = null;
	TextView participateCount = null;
	TextView participateList = null;
	Dialog codeListDialog = null;
	
	LinearLayout oldArea = null;
	CircleImageView oldIcon = null;
	TextView oldName = null;
	TextView oldParticipate = null;
	TextView oldYgNumber = null;
	TextView oldAnnounceTime = null;
	TextView oldAnnounceStage = null;
	
	
	TextView oldLuckyNumber = null;
	TextView oldLuckyCalcButton = null;
	LinearLayout oldLuckyArea = null;
	
	LinearLayout menuPicDetail = null;
	LinearLayout menuOldStage = null;
	LinearLayout menuShareOrder = null;
	LinearLayout menuBuyRecord = null;
	LinearLayout goingArea = null;
	TextView goingText = null;
	LinearLayout buyArea = null;
	Button buyRightNowButton = null;
	Button buyAllButton = null;
	Button buyCartButton = null;

	LinearLayout buyAllBtnArea = null;
	Button buyAllBtn = null;
	private List<String> imageUrls = null;

	private LinearLayout tabContainer;
	private ViewPager viewPager;
	private LinearLayout cartAnimateView;
	private ImageView cartAnimIcon;
	private Animation cartAnim;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * One indicator dot per image page; created by setImageUrls only when there is more than one
	 * image.
	 */
	private ImageView[] tabIcons;
	private List<View> pageViews = new ArrayList<View>();

	private Timer refreshTimer = null;						// auto-scroll timer for the image pager
	/**
	 * Timer ticks run on a background thread, so they only post a message here and the pager is
	 * moved on the thread that owns this Handler, the thread that built the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pageViews.size() > 0) {
				// Wraps from the last page back to the first, so the auto-scroll cycles; an empty
				// pager is left alone.
				if (currentPage == pageViews.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem((currentPage + 1));
				}
			}
		}
	};

	/**
	 * Index of the shown page, kept current by onPageSelected and read by the auto-scroll handler
	 * and by setImageUrls after a rebuild.
	 */
	private int currentPage = 0;
	
	/**
	 * One entry per countdown display; cleared in bindGoods and read on every animator frame.
	 */
	private List<MyAnnounceTimerInfo> announceTimers = new ArrayList<MyAnnounceTimerInfo>();
	/**
	 * Longest remaining countdown seen, in ms; used as the animator's duration so it runs until
	 * the last countdown ends.
	 */
	private long maxAnnounceMs = 0;
	/**
	 * Wall-clock time when the animator started; each frame computes elapsed time as now minus
	 * this value.
	 */
	private long announceStartMs = 0;
	private ValueAnimator announceAnimator = null;
	/**
	 * Lets clicks on the quantity field alternate between clearing it for typing and validating
	 * the typed value.
	 */
	private boolean cntFocused = false;
	/**
	 * orderBy, curStatus and pageNum are passed as-is to requestGoodsList; loadGoods and the
	 * countdown change the first two.
	 */
	private String orderBy = null;
	private int curStatus = 0;
	private int pageNum = 0;
	
	private String queryStage = null;
	/**
	 * Stage sent with the last-announce request; set in bindGoods before loadOldAnnounce is
	 * called.
	 */
	private String stageId = null;
	/**
	 * Codes from the most recent loadBuyList result, shown in buyCodeDialog.
	 */
	private List<String> buyCodes = null;
	private Dialog buyCodeDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_detail);

		context = this;
		// read the parameters passed in
		Intent intent = getIntent();
		// Assumes the intent carries extras; getInt returns 0 when curStatus is absent.
		goodsId = (String)intent.getExtras().get("current_goods_id");
		orderBy = (String)intent.getExtras().get("orderby");
		curStatus = intent.getExtras().getInt("curStatus");
		initActionBar();
		initViewPager();
		initViews();
		// First tick after 5 s, then every 5 s; onDestroy cancels the timer so no more messages
		// are posted after the activity ends.
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
		// On a new instance goodsBean is still null, so this fetches with the intent's orderBy and
		// curStatus; true forces a network request.
		if (goodsBean == null) {
			loadGoods(true);
		}
	}
	
	/**
	 * First pass (fromCache true, or no stored result) starts a request; on success the callback
	 * calls back with false to read the stored result. A failed request returns false and leaves
	 * the panel as it is.
	 */
	public void loadOldAnnounce(boolean fromCache) {
		if (fromCache || myApp.getProtocol().getOldAnnounceRecordResult() == null) {
			myApp.getProtocol().requestRecordList(context, true, stageId, goodsId, null, "yg_old_announce_record", null, 0, null, 0, 0, 1, new MyHttpCache.ResultCallback() {
				@Override
				public boolean onResult(boolean b) {
					if (b) {
						loadOldAnnounce(false);
						return true;
					} else {
						return false;
					}
				}
			});
		} else {
			JSONObject json = myApp.getProtocol().getOldAnnounceRecordResult();
			if (json != null) {
				// res_code 1 means success; any other code shows the server's res_msg as a toast.
				if (1 == json.optInt("res_code")) {
					JSONArray array;
					try {
						// getJSONArray and the getString/getLong/getInt calls throw JSONException
						// on a missing key; the catch below logs it and stops filling the panel.
						array = json.getJSONArray("yg_old_announce_record");
						// Each item is appended to records, but the views are always filled from
						// records.get(0), so every pass of the loop shows the first record held.
						for (int i = 0; i < array.length(); ++i) {
							JSONObject item = (JSONObject)array.get(i);
							String goods_announce_num = item.getString("goods_announce_num");
							Long goods_announce_time = item.getLong("goods_announce_time");
							String goods_announce_user_id = item.getString("goods_announce_user_id");
							String goods_announce_user_degree = item.getString("goods_announce_user_degree");
							String goods_announce_user_mobile = item.getString("goods_announce_user_mobile");
							String goods_announce_user_name = item.getString("goods_announce_user_name");
							String goods_id = item.getString("goods_id");
							String goods_stage = item.getString("goods_stage");
							String goods_title = item.getString("goods_title");
							int user_buy = item.getInt("user_buy");
							String user_icon = item.getString("user_icon"); 
							
							YgRecordBean record = new YgRecordBean();
							
							record.setGoods_announce_num(goods_announce_num);
							record.setGoods_announce_time(goods_announce_time);
							record.setGoods_announce_user_id(goods_announce_user_id);
							record.setGoods_announce_user_name(goods_announce_user_name);
							record.setGoods_announce_user_degree(goods_announce_user_degree);
							record.setGoods_announce_user_mobile(goods_announce_user_mobile);
							record.setUser_name(goods_announce_user_name);
							record.setGoods_id(goods_id);
							record.setGoods_stage(goods_stage);
							record.setGoods_title(goods_title);
							record.setUser_buy(user_buy);
							record.setUser_icon(user_icon);
			
							records.add(record);		
							
							// Announce times are epoch milliseconds, printed as local date and
							// time with this pattern.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
							
							oldArea.setVisibility(View.VISIBLE);
							oldLuckyArea.setVisibility(View.VISIBLE);
							// Html.fromHtml turns the font tag into a coloured span around the
							// user name.
							oldName.setText(Html.fromHtml("\u4e0a\u671f\u83b7\u5f97\u8005: <font color=\"#ff4a00\">" + records.get(0).getGoods_announce_user_name() + "</font>"));
							oldParticipate.setText("\u53c2\u4e0e\u4eba\u6b21: " + records.get(0).getUser_buy() + "\u4eba\u6b21");
							oldAnnounceTime.setText("\u63ed\u6653\u65f6\u95f4: " + formatter.format(new Date(Long.valueOf(records.get(0).getGoods_announce_time()).longValue())));
							oldAnnounceStage.setText("\u7b2c" + records.get(0).getGoods_stage() + "\u671f");
							oldLuckyNumber.setText("\u4e0a\u671f\u5e78\u8fd0\u53f7\u7801: " + records.get(0).getGoods_announce_num());
							
							// The icon loads asynchronously; the bitmap is set only when loading
							// completes, and a failure leaves the old icon.
							ImageLoader.getInstance().loadImage(records.get(0).getUser_icon(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										oldIcon.setImageBitmap(loadedImage);
									}
								});
							
							oldYgNumber.setVisibility(View.VISIBLE);
							// Tapping the number fetches and shows that user's buy codes for the
							// stage through loadBuyList, with a fresh request each time.
							oldYgNumber.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String userId = records.get(0).getGoods_announce_user_id();
									// Reads the activity field explicitly because the local
									// variable of the same name would otherwise shadow it.
									String goodsId = GoodsDetailRecentlyAct.this.goodsId;
									String stage = records.get(0).getGoods_stage();
									loadBuyList(true, stage, goodsId, userId);
								}
							});

							// Opens the calculation page with the stage and goods id of the record
							// shown.
							oldLuckyCalcButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// show how the lucky number of the last stage was calculated
									Intent intent = new Intent(GoodsDetailRecentlyAct.this, GoodsDetailCalcInfoAct.class);
									intent.putExtra("stage_id", records.get(0).getGoods_stage());
									intent.putExtra("goods_id", records.get(0).getGoods_id());
									startActivity(intent);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					myApp.showToastInfo(json.optString("res_msg"));
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the update listener, which could otherwise call loadGoods after the
		// activity is gone.
		if (announceAnimator != null) {
			announceAnimator.cancel();
			announceAnimator = null;
		}
		// Ends the Timer thread; without this it would keep posting to the handler for a destroyed
		// pager.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	public void initActionBar() {
		// set up the action bar
		TextView topName = (TextView) this.findViewById( R.id.actionbar_tv_name );
		topName.setText( "\u5546\u54c1\u8be6\u60c5" );
		Button topBtnLeft = (Button) this.findViewById( R.id.actionbar_btn_left );
		topBtnLeft.setBackgroundResource( R.drawable.actionbar_btn_left );
		topBtnLeft.setVisibility( View.VISIBLE );
		topBtnLeft.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// While the direct-buy panel is open, back closes it and restores the normal
				// buying views; only otherwise does it finish the activity.
				if (buyAllBtnArea.getVisibility() == View.VISIBLE) {
					buyAllArea.setVisibility(View.GONE);
					buyAllBtnArea.setVisibility(View.GONE);
					buyingArea.setVisibility(View.VISIBLE);
					buyArea.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}
        });
	}
	
	/**
	 * Initializes the page views.
	 */
	public void initViews() {

		// global layout and pull-to-refresh scroll view
		globalLayout = (RelativeLayout) findViewById(R.id.goods_global_pan);
		scrollView = (PullToRefreshScrollView) findViewById( R.id.goods_detail_scrollview );
		// Ends the pull indicator at once and relies on the progress dialog that loadGoods shows
		// during the new request.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (scrollView.isRefreshing()) {
					scrollView.onRefreshComplete();
				}
				loadGoods(true);
			}
		});

		// goods title
		goodsTitle = (TextView) this.findViewById(R.id.goods_detail_title);
		// direct-buy area
		buyAllArea = (LinearLayout) this.findViewById(R.id.goods_detail_buyall_area);
		goodsAttr = (TextView) this.findViewById(R.id.goods_detail_attr);
		buyAllWorth = (TextView) this.findViewById(R.id.goods_buyall_worth);
		buyAllDiscountPrice = (TextView) this.findViewById(R.id.goods_buyall_discount_price);
		buyAllSoldCount = (TextView) this.findViewById(R.id.goods_buyall_sold_count);
		// buying area
		buyingArea = (LinearLayout) this.findViewById(R.id.goods_detail_buying_area);
		goodsWorth = (TextView) this.findViewById(R.id.goods_detail_worth);
		progressBar = (ProgressBar) this.findViewById(R.id.goods_detail_progress);
		haveCount = (TextView) this.findViewById(R.id.goods_detail_have);
		totalCount = (TextView) this.findViewById(R.id.goods_detail_total);
		remainCount = (TextView) this.findViewById(R.id.goods_detail_remain);
		cntSubButton = (ImageView) this.findViewById(R.id.goods_detail_cnt_sub);
		cntValue = (EditText) this.findViewById(R.id.goods_detail_cnt_value);
		cntAddButton = (ImageView) this.findViewById(R.id.goods_detail_cnt_add);
		// announcing countdown area
		announcingArea = (LinearLayout) this.findViewById(R.id.goods_detail_announcing_area);
		announcingMinute1 = (TextView) this.findViewById(R.id.goods_detail_announcing_minute1);
		announcingMinute2 = (TextView) this.findViewById(R.id.goods_detail_announcing_minute2);
		announcingSecond1 = (TextView) this.findViewById(R.id.goods_detail_announcing_second1);
		announcingSecond2 = (TextView) this.findViewById(R.id.goods_detail_announcing_second2);
		announcingMsecond1 = (TextView) this.findViewById(R.id.goods_detail_announcing_msecond1);
		announcingMsecond2 = (TextView) this.findViewById(R.id.goods_detail_announcing_msecond2);
		// waiting for announcement area
		announcedWaitArea = (LinearLayout) this.findViewById(R.id.goods_detail_announced_wait);
		announcedWaitTotal = (TextView) this.findViewById(R.id.goods_detail_announced_wait_total);
		// announced area
		announcedArea = (LinearLayout) this.findViewById(R.id.goods_detail_announced_area);
		announcedNum = (TextView) this.findViewById(R.id.goods_detail_announced_num);
		announcedCalcButton = (Button) this.findViewById(R.id.goods_detail_announced_calc);
		announcedUserIcon = (ImageView) this.findViewById(R.id.goods_detail_announced_user_icon);
		announcedText1 = (TextView) this.findViewById(R.id.goods_detail_announced_text1);
		announcedText2 = (TextView) this.findViewById(R.id.goods_detail_announced_text2);
		announcedText3 = (TextView) this.findViewById(R.id.goods_detail_announced_text3);
		announcedText4 = (TextView) this.findViewById(R.id.goods_detail_announced_text4);
		// participation of the current user
		participateArea = (LinearLayout) this.findViewById(R.id.goods_detail_participate);
		participateCount = (TextView) this.findViewById(R.id.goods_detail_participate_cnt);
		participateList = (TextView) this.findViewById(R.id.goods_detail_participate_list);
		// winner of the last stage
		oldArea = (LinearLayout) this.findViewById(R.id.goods_old);
		oldIcon = (CircleImageView) this.findViewById(R.id.goods_old_icon);
		oldName = (TextView) this.findViewById(R.id.goods_old_name);
		oldParticipate = (TextView) this.findViewById(R.id.goods_old_participate);
		oldYgNumber = (TextView) this.findViewById(R.id.goods_old_ygnumber);
		oldAnnounceTime = (TextView) this.findViewById(R.id.goods_old_announce_time);
		oldAnnounceStage = (TextView) this.findViewById(R.id.goods_old_announce_stage);
		
		oldLuckyArea = (LinearLayout) this.findViewById(R.id.goods_old_lucky);
		oldLuckyNumber = (TextView) this.findViewById(R.id.goods_old_luckynumber);
		oldLuckyCalcButton = (TextView) this.findViewById(R.id.goods_old_luckynumber_calculate);


		// menu entries
		menuPicDetail = (LinearLayout) this.findViewById(R.id.goods_detail_menu_pic_detail);
		menuOldStage = (LinearLayout) this.findViewById(R.id.goods_detail_menu_old_stage);
		menuShareOrder = (LinearLayout) this.findViewById(R.id.goods_detail_menu_share_order);
		menuBuyRecord = (LinearLayout) this.findViewById(R.id.goods_detail_menu_buy_record);
		goingArea = (LinearLayout) this.findViewById(R.id.goods_detail_going_area);
		goingText = (TextView) this.findViewById(R.id.goods_detail_going_text);

		buyArea = (LinearLayout) this.findViewById(R.id.goods_detail_buy_area);
		buyRightNowButton = (Button) this.findViewById(R.id.goods_detail_buy_rightnow);
		buyAllButton = (Button) this.findViewById(R.id.goods_detail_buy_all);
		buyCartButton = (Button) this.findViewById(R.id.goods_detail_buy_cart);
		
		buyAllBtnArea = (LinearLayout) this.findViewById(R.id.goods_detail_buyall_btn_area);
		buyAllBtn = (Button) this.findViewById(R.id.goods_detail_buyall_btn);
		
		cartAnimateView = (LinearLayout) this.findViewById(R.id.goods_cart_animate_view);
		cartAnimIcon = (ImageView) this.findViewById(R.id.cart_anim_icon);
		// Loaded once and reused; bindGoods and the cart button attach listeners to it each time.
		cartAnim = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
	}

	/**
	 * Sets up the image pager.
	 */
	private void initViewPager() {

		findViewById(R.id.goods_detail_viewpager);
		viewPager = (ViewPager) findViewById(R.id.goods_detail_tabPager);
		tabContainer = (LinearLayout) findViewById(R.id.goods_detail_tabiv);
		// The adapter keeps a reference to pageViews, so setImageUrls can refill that list and
		// call notifyDataSetChanged.
		pagerAdapter = new ImagePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Marks the selected dot active and every other dot inactive.
				for (int i = 0; i < tabIcons.length; i++) {
					tabIcons[position].setImageDrawable(getResources().getDrawable(
							R.drawable.tab_iv1));
					if (position != i) {
						tabIcons[i].setImageDrawable(getResources().getDrawable(
								R.drawable.tab_iv0));
					}
				}
				// Saved so the auto-scroll handler continues from the page the user swiped to.
				currentPage = position;
			}
		});
	}

	/**
	 * Returns the view at once; the bitmap is set when loading finishes, and a failed load shows a
	 * placeholder background.
	 */
	private View createImageView(String imageUrl) {
		final ImageView image = new ImageView(context);
		image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageLoader.getInstance().loadImage(
			imageUrl,
			new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					image.setImageBitmap(loadedImage);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					image.setBackgroundResource(R.drawable.icon_no_image);
				}
			});
		return image;
	}

	
	/**
	 * A null or empty list returns early, leaving the pages and dots from the previous bind on
	 * screen.
	 */
	private void setImageUrls(List<String> imageInfo) {
		imageUrls = imageInfo;
		if (imageUrls == null || imageUrls.size() == 0) {
			return;
		}
		// Pages are rebuilt from scratch on each bind, so duplicate URLs give duplicate pages.
		pageViews.clear();
		for (int i = 0; i < imageUrls.size(); i++) {
			View view = createImageView(imageUrls.get(i));
			view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
			});
			pageViews.add(view);
		}
		// Notified before the dots are rebuilt so the pager's page count matches pageViews again.
		pagerAdapter.notifyDataSetChanged();

		tabContainer.removeAllViews();
		// With one image or none the dot row is hidden and tabIcons is left as it was.
		if (pageViews.size() > 1) {
			tabContainer.setVisibility(View.VISIBLE);
			tabIcons = new ImageView[pageViews.size()];
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, not density-independent units.
				params.leftMargin = 10;
				params.rightMargin = 10;
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				tabIcons[i] = iv;
				if (i == 0) {
					tabIcons[i].setImageDrawable(getResources().getDrawable(
							R.drawable.tab_iv1));
				} else {
					tabIcons[i].setImageDrawable(getResources().getDrawable(
							R.drawable.tab_iv0));
				}
				tabContainer.addView(iv);
			}
		} else {
			tabContainer.setVisibility(View.GONE);
		}
		// Restores the page index saved before the rebuild.
		viewPager.setCurrentItem(currentPage);
	}
	
	public void showBuyCodeDialog(List<String> codeList) {
		// Kept in a field so the dialog's own click listener can dismiss it.
		buyCodeDialog = myApp.getDialogGetter().createBuyCodeDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyCodeDialog.dismiss();
			}
		}, codeList);
		buyCodeDialog.show();
	}
	
	public void bindGoods(final YgGoodsBean goods) {
		
		// Prints up to two decimals and drops trailing zeros: 12.5 gives "12.5", 12.0 gives "12",
		// 3.456 gives "3.46".
		DecimalFormat df = new DecimalFormat("0.##");
		
		if (goods != null) {
			// Stops the previous countdown so its listener no longer updates views or reloads
			// after this rebind.
			if (announceAnimator != null) {
				announceAnimator.cancel();
				announceAnimator = null;
			}
			announceTimers.clear();
			// goods images
			setImageUrls(goods.getGoods_image());
			// goods title
			goodsTitle.setText(Html.fromHtml("(\u7b2c" + goods.getGoods_stage() + "\u671f) " + goods.getGoods_title()));
			// hide all areas first
			buyAllArea.setVisibility(View.GONE);
			// Every area is hidden first so each branch below only has to show its own areas.
			buyingArea.setVisibility(View.GONE);
			announcingArea.setVisibility(View.GONE);
			announcedWaitArea.setVisibility(View.GONE);
			announcedArea.setVisibility(View.GONE);
			participateArea.setVisibility(View.GONE);
			goingArea.setVisibility(View.GONE);
			buyArea.setVisibility(View.GONE);
			buyAllBtnArea.setVisibility(View.GONE);
			oldArea.setVisibility(View.GONE);
			oldLuckyArea.setVisibility(View.GONE);
			// still on sale
			if (goods.getGoods_remain() > 0) {
				// Unless buyMode is "1", the last-stage panel is shown and filled by a fresh
				// request for this stage.
				if (!"1".equals(buyMode)) {
					oldArea.setVisibility(View.VISIBLE);
					oldLuckyArea.setVisibility(View.VISIBLE);
					stageId = goods.getGoods_stage();
					loadOldAnnounce(true);
				}
				buyingArea.setVisibility(View.VISIBLE);
				buyArea.setVisibility(View.VISIBLE);
				goodsWorth.setText("\u4ef7\u503c : \u00a5" + df.format(goods.getGoods_money()));
				String attr = "";
				// Builds the bracketed attribute text from the show flag, the per-user limit when
				// positive, and the price area when it is 10 or 100.
				if (goods.getGoods_can_show() == 0) {
					attr = "\u6b64\u5546\u54c1\u4e0d\u53ef\u6652\u5355";
				} else {
					attr = "\u6b64\u5546\u54c1\u53ef\u6652\u5355";
				}
				if (goods.getGoods_limit() > 0) {
					attr += ",\u9650\u8d2d" + goods.getGoods_limit() + "\u4eba\u6b21";
				}
				if (goods.getGoods_price_area() == 10) {
					attr += ",\u5341\u5143\u4e13\u533a";
				} else if (goods.getGoods_price_area() == 100) {
					attr += ",\u767e\u5143\u4e13\u533a";
				}
				goodsAttr.setText("[" + attr + "]");
				// Percentage sold, truncated: 37 of 120 gives 30.83, shown as 30. A total of 0
				// makes the division NaN or infinite, which intValue turns into 0 or
				// Integer.MAX_VALUE.
				int progressValue = Double.valueOf(Double.valueOf(goods.getGoods_have()) / Double.valueOf(goods.getGoods_total()) * 100).intValue();
				progressBar.setProgress(progressValue);
				haveCount.setText(goods.getGoods_have() + "");
				totalCount.setText(goods.getGoods_total() + "");
				remainCount.setText(goods.getGoods_remain() + "");
				// Steps down by the price area (for example 10) or by 1 when there is none, and
				// never goes below 0; unparsable text counts as 0, so "15" with area 10 gives 5.
				cntSubButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = 0;
						try {
							count = Integer.valueOf(cntValue.getText().toString());
						} catch (Exception e) {
						}
						if (goods.getGoods_price_area() > 0) {
							count -= goods.getGoods_price_area();
						} else {
							--count;
						}
						count = (count >= 0 ? count : 0);
						cntValue.setText(Integer.valueOf(count).toString());
					}
				});
				// Starts at one price-area step, or 1 when the goods has no price area.
				if (goods.getGoods_price_area() > 0) {
					cntValue.setText(Integer.valueOf(goods.getGoods_price_area()).toString());
				} else {
					cntValue.setText("1");
				}
				cntValue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Second click with text present: hide the keyboard and normalise the
						// typed number; first click, or an empty field, clears the text for
						// typing.
						if (cntFocused && cntValue.getText().toString().length() > 0) {
							InputMethodManager imm;
		                    // Only acts once the window has a decor view, because getCurrentFocus
		                    // supplies the window token.
		                    if (getWindow().peekDecorView() != null) {
	                    		imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                    		cntFocused = false;
								int count = 0;
								try {
									count = Integer.valueOf(cntValue.getText().toString());
								} catch (Exception e) {
								}
								if (goods.getGoods_price_area() > 0) {
									// Rounds down to a multiple of the price area: 37 with area 10
									// gives 30.
									count = count - count % goods.getGoods_price_area();
								}
								// A limit of 0 means no limit; otherwise the count is capped at
								// the largest multiple of the area within it: limit 25, area 10
								// gives 20.
								if (count > goods.getGoods_limit() && goods.getGoods_limit() > 0) {
									myApp.showToastInfo("\u5546\u54c1\u6570\u91cf\u5df2\u8fbe\u5230\u6700\u5927\u9650\u8d2d\u6570\u91cf!");
									if (goods.getGoods_price_area() > 0) {
										count = goods.getGoods_limit() - goods.getGoods_limit() % goods.getGoods_price_area();
									} else {
										count = goods.getGoods_limit();
									}
								}
								// Then capped by the remaining stock the same way: remain 13, area
								// 10 gives 10.
								if (count > goods.getGoods_remain()) {
									myApp.showToastInfo("\u5546\u54c1\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5546\u54c1\u5269\u4f59\u6570\u91cf!");
									if (goods.getGoods_price_area() > 0) {
										count = goods.getGoods_remain() - goods.getGoods_remain() % goods.getGoods_price_area();
									} else {
										count = goods.getGoods_remain();
									}
								}
								cntValue.setText(Integer.valueOf(count).toString());
		                    }
						} else {
							cntValue.getText().clear();
							cntFocused = true;
						}
					}
				});
				// Keeps cntFocused in step with real focus, so leaving the field resets the
				// two-click cycle.
				cntValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							cntFocused = true;
						} else {
							cntFocused = false;
						}
					}
				});
				// Steps up by the area or by 1, then applies the limit and stock caps: 30 plus 10
				// is 40, and with limit 35 and area 10 it drops to 30.
				cntAddButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = 0;
						try {
							count = Integer.valueOf(cntValue.getText().toString());
						} catch (Exception e) {
						}
						if (goods.getGoods_price_area() > 0) {
							count += goods.getGoods_price_area();
						} else {
							++count;
						}
						if (count > goods.getGoods_limit() && goods.getGoods_limit() > 0) {
							myApp.showToastInfo("\u5546\u54c1\u6570\u91cf\u5df2\u8fbe\u5230\u6700\u5927\u9650\u8d2d\u6570\u91cf!");
							if (goods.getGoods_price_area() > 0) {
								count = goods.getGoods_limit() - goods.getGoods_limit() % goods.getGoods_price_area();
							} else {
								count = goods.getGoods_limit();
							}
						}
						if (count > goods.getGoods_remain()) {
							myApp.showToastInfo("\u5546\u54c1\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5546\u54c1\u5269\u4f59\u6570\u91cf!");
							if (goods.getGoods_price_area() > 0) {
								count = goods.getGoods_remain() - goods.getGoods_remain() % goods.getGoods_price_area();
							} else {
								count = goods.getGoods_remain();
							}
						}
						cntValue.setText(Integer.valueOf(count).toString());
					}
				});
				// buy now: put the goods into the cart and open the cart page
				buyRightNowButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The cart is one JSON array string under cart_json, defaulting to an
							// empty array.
							String cartJsonString = myApp.getPreferences().getString("cart_json", "[]");
							JSONArray jsonArray = new JSONArray("[]");
							JSONArray oldCartJsonArray = new JSONArray(cartJsonString);
							JSONObject newCartJsonObject = new JSONObject();
							// Copies every other entry into a new array and pulls out the entry
							// with the same cart type, goods id and stage, so each stage has at
							// most one such entry and the updated one goes last.
							for (int i = 0; i < oldCartJsonArray.length(); ++i) {
								JSONObject jsonObject = oldCartJsonArray.getJSONObject(i);
								if (jsonObject.optString("cart_type").equals("\u4e91\u8d2d")
									&& jsonObject.optString("goods_id").equals(goods.getGoods_id())
									&& jsonObject.optString("goods_stage").equals(goods.getGoods_stage())) {
									newCartJsonObject = jsonObject;
								} else {
									jsonArray.put(jsonObject);
								}
							}
							newCartJsonObject.put("goods_id", goods.getGoods_id());
							newCartJsonObject.put("goods_stage", goods.getGoods_stage());
							newCartJsonObject.put("goods_title", goods.getGoods_title());
							// Uses the first image; an empty image list throws here and is
							// reported by the catch below.
							newCartJsonObject.put("goods_image", goods.getGoods_image().get(0));
							newCartJsonObject.put("goods_total", goods.getGoods_total());
							newCartJsonObject.put("goods_remain", goods.getGoods_remain());
							newCartJsonObject.put("goods_money", goods.getGoods_money());
							newCartJsonObject.put("goods_limit", goods.getGoods_limit());
							newCartJsonObject.put("goods_price_area", goods.getGoods_price_area());
							newCartJsonObject.put("cart_type", "\u4e91\u8d2d");
							newCartJsonObject.put("check_status", "true");
							newCartJsonObject.put("period_max", goods.getGoods_period_max());
							myApp.showToastInfo("\u5f53\u524d\u5546\u54c1\u5df2\u653e\u5165\u8d2d\u7269\u888b");
							// Normalises the field's value the same way the quantity field does
							// before adding it to the cart.
							int count = 0;
							try {
								count = Integer.valueOf(cntValue.getText().toString());
							} catch (Exception e) {
							}
							if (goods.getGoods_price_area() > 0) {
								count = count - count % goods.getGoods_price_area();
							}
							if (count > goods.getGoods_limit() && goods.getGoods_limit() > 0) {
								myApp.showToastInfo("\u5546\u54c1\u6570\u91cf\u5df2\u8fbe\u5230\u6700\u5927\u9650\u8d2d\u6570\u91cf!");
								if (goods.getGoods_price_area() > 0) {
									count = goods.getGoods_limit() - goods.getGoods_limit() % goods.getGoods_price_area();
								} else {
									count = goods.getGoods_limit();
								}
							}
							if (count > goods.getGoods_remain()) {
								myApp.showToastInfo("\u5546\u54c1\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5546\u54c1\u5269\u4f59\u6570\u91cf!");
								if (goods.getGoods_price_area() > 0) {
									count = goods.getGoods_remain() - goods.getGoods_remain() % goods.getGoods_price_area();
								} else {
									count = goods.getGoods_remain();
								}
							}
							cntValue.setText(Integer.valueOf(count).toString());
							// Adds what the cart already holds and caps the total: 20 in cart plus
							// 10 with limit 25 stores 25, and the toast reports 5 added.
							count = count + newCartJsonObject.optInt("cart_buy_cnt");
							if (count > goods.getGoods_limit() && goods.getGoods_limit() > 0) {
								count = goods.getGoods_limit() - newCartJsonObject.optInt("cart_buy_cnt");
								myApp.showToastInfo("\u53d7\u9650\u4e8e\u5546\u54c1\u9650\u8d2d\u6570\u91cf,\u5b9e\u9645\u653e\u5165\u8d2d\u7269\u888b" + count + "\u4ef6");
								count = count + newCartJsonObject.optInt("cart_buy_cnt");
							}
							// The same cap against remaining stock, computed from the amount
							// already in the cart.
							if (count > goods.getGoods_remain()) {
								count = goods.getGoods_remain() - newCartJsonObject.optInt("cart_buy_cnt");
								myApp.showToastInfo("\u53d7\u9650\u4e8e\u5546\u54c1\u5269\u4f59\u6570\u91cf,\u5b9e\u9645\u653e\u5165\u8d2d\u7269\u888b" + count + "\u4ef6");
								count = count + newCartJsonObject.optInt("cart_buy_cnt");
							}
							// Stores the new total, not just the amount added by this click.
							newCartJsonObject.put("cart_buy_cnt", count);
							newCartJsonObject.put("cart_stage_cnt", 1);
							jsonArray.put(newCartJsonObject);
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							editor.putString("cart_json", jsonArray.toString());
							// commit writes synchronously, so the cart page opened next reads the
							// updated array.
							editor.commit();
							Intent jumpIntent = new Intent(context, MainAct.class);
							jumpIntent.putExtra("fragment", "cart");
			                // Reuses an existing MainAct and clears activities above it, then
			                // finishes this page so back does not return here.
			                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(jumpIntent);
							finish();
						} catch (Exception e) {
							myApp.showToastInfo("\u66f4\u65b0\u8d2d\u7269\u888b\u4fe1\u606f\u5931\u8d25 " + e.getMessage());
						}
					}
				});
				// direct buy: show the direct-buy area if the goods allows it
				buyAllButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A can-buy-all flag of 0 blocks direct buy with a toast; otherwise the
						// direct-buy panel replaces the quantity picker.
						if (goods.getGoods_can_buyall() == 0) {
							myApp.showToastInfo("\u6b64\u5546\u54c1\u4e0d\u5141\u8bb8\u76f4\u8d2d");
						} else {
							buyAllArea.setVisibility(View.VISIBLE);
							buyAllBtnArea.setVisibility(View.VISIBLE);
							buyingArea.setVisibility(View.GONE);
							buyArea.setVisibility(View.GONE);
							SpannableString ss = new SpannableString("\u5546\u54c1\u539f\u4ef7 : \u00a5" + df.format(goods.getGoods_money()));
							StrikethroughSpan ssp = new StrikethroughSpan();
							// The strike runs from index 6 to the end of the string, so the amount
							// is struck through while the leading label is not.
							ss.setSpan(ssp, 6, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							buyAllWorth.setText(ss);
							buyAllDiscountPrice.setText("\u76f4\u8d2d\u4ef7\u683c: \u00a5" + goods.getGoods_money_discount());
						}
					}
				});
				// add to cart
				buyCartButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Same read, match and merge as buy now, so both buttons update the
							// same cart entry for this stage.
							String cartJsonString = myApp.getPreferences().getString("cart_json", "[]");
							JSONArray jsonArray = new JSONArray("[]");
							JSONArray oldCartJsonArray = new JSONArray(cartJsonString);
							JSONObject newCartJsonObject = new JSONObject();
							for (int i = 0; i < oldCartJsonArray.length(); ++i) {
								JSONObject jsonObject = oldCartJsonArray.getJSONObject(i);
								if (jsonObject.optString("cart_type").equals("\u4e91\u8d2d")
									&& jsonObject.optString("goods_id").equals(goods.getGoods_id())
									&& jsonObject.optString("goods_stage").equals(goods.getGoods_stage())) {
									newCartJsonObject = jsonObject;
								} else {
									jsonArray.put(jsonObject);
								}
							}
							
							newCartJsonObject.put("goods_id", goods.getGoods_id());
							newCartJsonObject.put("goods_stage", goods.getGoods_stage());
							newCartJsonObject.put("goods_title", goods.getGoods_title());
							newCartJsonObject.put("goods_image", goods.getGoods_image().get(0));
							newCartJsonObject.put("goods_total", goods.getGoods_total());
							newCartJsonObject.put("goods_remain", goods.getGoods_remain());
							newCartJsonObject.put("goods_money", goods.getGoods_money());
							newCartJsonObject.put("goods_limit", goods.getGoods_limit());
							newCartJsonObject.put("goods_price_area", goods.getGoods_price_area());
							newCartJsonObject.put("check_status", "true");
							newCartJsonObject.put("cart_type", "\u4e91\u8d2d");
							newCartJsonObject.put("period_max", goods.getGoods_period_max());

							int count = 0;
							try {
								count = Integer.valueOf(cntValue.getText().toString());
							} catch (Exception e) {
							}
							if (goods.getGoods_price_area() > 0) {
								count = count - count % goods.getGoods_price_area();
							}
							if (count > goods.getGoods_limit() && goods.getGoods_limit() > 0) {
								myApp.showToastInfo("\u5546\u54c1\u6570\u91cf\u5df2\u8fbe\u5230\u6700\u5927\u9650\u8d2d\u6570\u91cf!");
								if (goods.getGoods_price_area() > 0) {
									count = goods.getGoods_limit() - goods.getGoods_limit() % goods.getGoods_price_area();
								} else {
									count = goods.getGoods_limit();
								}
							}
							if (count > goods.getGoods_remain()) {
								myApp.showToastInfo("\u5546\u54c1\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5546\u54c1\u5269\u4f59\u6570\u91cf!");
								if (goods.getGoods_price_area() > 0) {
									count = goods.getGoods_remain() - goods.getGoods_remain() % goods.getGoods_price_area();
								} else {
									count = goods.getGoods_remain();
								}
							}
							cntValue.setText(Integer.valueOf(count).toString());
							count = count + newCartJsonObject.optInt("cart_buy_cnt");
							if (count > goods.getGoods_limit() && goods.getGoods_limit() > 0) {
								count = goods.getGoods_limit() - newCartJsonObject.optInt("cart_buy_cnt");
								myApp.showToastInfo("\u53d7\u9650\u4e8e\u5546\u54c1\u9650\u8d2d\u6570\u91cf,\u5b9e\u9645\u653e\u5165\u8d2d\u7269\u888b" + count + "\u4ef6");
								count = count + newCartJsonObject.optInt("cart_buy_cnt");
							}
							if (count > goods.getGoods_remain()) {
								count = goods.getGoods_remain() - newCartJsonObject.optInt("cart_buy_cnt");
								myApp.showToastInfo("\u53d7\u9650\u4e8e\u5546\u54c1\u5269\u4f59\u6570\u91cf,\u5b9e\u9645\u653e\u5165\u8d2d\u7269\u888b" + count + "\u4ef6");
								count = count + newCartJsonObject.optInt("cart_buy_cnt");
							}
							newCartJsonObject.put("cart_buy_cnt", count);
							newCartJsonObject.put("cart_stage_cnt", 1);
							jsonArray.put(newCartJsonObject);
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							editor.putString("cart_json", jsonArray.toString());
							editor.commit();

							// Brings the overlay holding the flying cart icon in front of the page
							// before the animation plays.
							cartAnimateView.bringToFront();
							globalLayout.requestLayout();;
							cartAnimIcon.setVisibility(View.VISIBLE);
							// An Animation keeps a single listener, so this replaces the one set
							// during bind; on end the main layout returns to the front and the
							// icon is hidden.
							cartAnim.setAnimationListener(new Animation.AnimationListener() {
	                            @Override
	                            public void onAnimationStart(Animation animation) {
	                            }
	
	                            @Override
	                            public void onAnimationRepeat(Animation animation) {
	                            }
	
	                            @Override
	                            public void onAnimationEnd(Animation animation) {
	                            	globalLayout.bringToFront();
	                            	cartAnimIcon.setVisibility(View.GONE);
	                            	globalLayout.requestLayout();;
	                            }
	                        });
							cartAnimIcon.startAnimation(cartAnim);
						} catch (Exception e) {
							myApp.showToastInfo("\u66f4\u65b0\u8d2d\u7269\u888b\u4fe1\u606f\u5931\u8d25 " + e.getMessage());
						}
					}
				});
				
				buyAllBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String cartJsonString = myApp.getPreferences().getString("cart_json", "[]");
							JSONArray jsonArray = new JSONArray("[]");
							JSONArray oldCartJsonArray = new JSONArray(cartJsonString);
							JSONObject newCartJsonObject = new JSONObject();
							for (int i = 0; i < oldCartJsonArray.length(); ++i) {
								JSONObject jsonObject = oldCartJsonArray.getJSONObject(i);
								// Direct-buy entries match on cart type and goods id only, not
								// stage, so each goods has at most one of them, and they carry no
								// count.
								if (jsonObject.optString("cart_type").equals("\u76f4\u8d2d")
									&& jsonObject.optString("goods_id").equals(goods.getGoods_id())) {
									newCartJsonObject = jsonObject;
								} else {
									jsonArray.put(jsonObject);
								}
							}
							newCartJsonObject.put("goods_id", goods.getGoods_id());
							newCartJsonObject.put("goods_stage", goods.getGoods_stage());
							newCartJsonObject.put("goods_title", goods.getGoods_title());
							// Like the other buttons, an empty image list throws here and ends in
							// the error toast.
							newCartJsonObject.put("goods_image", goods.getGoods_image().get(0));
							newCartJsonObject.put("goods_money", goods.getGoods_money());
							newCartJsonObject.put("goods_money_discount", goods.getGoods_money_discount());
							newCartJsonObject.put("cart_type", "\u76f4\u8d2d");
							newCartJsonObject.put("check_status", "true");
							jsonArray.put(newCartJsonObject);
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							editor.putString("cart_json", jsonArray.toString());
							editor.commit();
							Intent jumpIntent = new Intent(context, MainAct.class);
							jumpIntent.putExtra("fragment", "cart");
			                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(jumpIntent);
							finish();
							myApp.showToastInfo("\u5f53\u524d\u5546\u54c1\u5df2\u653e\u5165\u8d2d\u7269\u888b");
						} catch (Exception e) {
							myApp.showToastInfo("\u66f4\u65b0\u8d2d\u7269\u888b\u4fe1\u606f\u5931\u8d25 " + e.getMessage());
						}
					}
				});
				// Set during bind; the cart button's click installs its own listener before
				// starting the animation.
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
						scrollView.bringToFront();
						globalLayout.requestLayout();
					}
				});
            } else if (goods.getGoods_remain() == 0
                && ( (goods.getGoods_announce_num() == null) || ("".equals(goods.getGoods_announce_num())) )) {
				// sold out, counting down to the announcement
				announcingArea.setVisibility(View.VISIBLE);
				// Milliseconds left until the announce time; only a positive value registers a
				// countdown.
				long millis = goods.getGoods_announce_time() - Calendar.getInstance().getTimeInMillis();
				if (millis > 0) {
					if (millis > maxAnnounceMs) {
						maxAnnounceMs = millis;
					}
					MyAnnounceTimerInfo info = new MyAnnounceTimerInfo();
					info.minute_1 = announcingMinute1;
					info.minute_2 = announcingMinute2;
					info.second_1 = announcingSecond1;
					info.second_2 = announcingSecond2;
					info.msecond_1 = announcingMsecond1;
					info.msecond_2 = announcingMsecond2;
					info.totalms = millis;
					announceTimers.add(info);
				}
				announceStartMs = Calendar.getInstance().getTimeInMillis();
				// The animator's values are not used; it only drives frames for maxAnnounceMs, and
				// each frame recomputes elapsed time from the wall clock.
				announceAnimator = ValueAnimator.ofInt(0, Long.valueOf(maxAnnounceMs).intValue());
				announceAnimator.setDuration(maxAnnounceMs);
		        announceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						long current = Calendar.getInstance().getTimeInMillis() - announceStartMs;
				        // Skips frames in the first 40 ms after start.
				        if (current >= 40) {
				        	for (int i = 0; i < announceTimers.size(); ++i) {
				        		MyAnnounceTimerInfo info = announceTimers.get(i);
									if (current < info.totalms) {
										// Splits the remaining time into digits: 125,678 ms left
										// gives 2 min, 5 s, 678 ms, shown as 02:05:67; minutes
										// over 99 wrap because only two digits are kept.
										long minute = (info.totalms - current) / 1000 / 60;
										long second = ((info.totalms - current) / 1000) % 60;
										long msecond = (info.totalms - current) % 1000;
										info.minute_1.setText(Long.valueOf((minute / 10) % 10).toString());
										info.minute_2.setText(Long.valueOf(minute % 10).toString());
										info.second_1.setText(Long.valueOf((second / 10) % 10).toString());
										info.second_2.setText(Long.valueOf(second % 10).toString());
										info.msecond_1.setText(Long.valueOf((msecond / 100) % 10).toString());
										// The second millisecond box shows the tens digit, so the
										// display has 10 ms steps.
										info.msecond_2.setText(Long.valueOf((msecond % 100/ 10)).toString());
										
									} else {
										// countdown finished: reload the announced goods
										animation.cancel();
										orderBy = "announce_time";
										curStatus = 1;
										goodsBean = null;
										loadGoods(true);
										// Stops after the reload so no other countdown is updated
										// in this frame.
										break;
									}
								}
					        }
					    }});
		        announceAnimator.start();
			} else if ( (goods.getGoods_announce_num() == null && "".equals(goods.getGoods_announce_num()))
                    || (goods.getGoods_remain() != 0) ) {
                // waiting for the announcement
                announcedWaitArea.setVisibility(View.VISIBLE);
                // Shows only the goods value in the wait area.
                announcedWaitTotal.setText("\u4ef7\u503c : \u00a5" + df.format(goods.getGoods_money()));
            } else {
				// announced
				announcedArea.setVisibility(View.VISIBLE);
				goingArea.setVisibility(View.VISIBLE);
				// Announced state: lucky number, winner details, and optionally a link to the
				// newest stage.
				announcedNum.setText(goods.getGoods_announce_num());
				announcedCalcButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GoodsDetailRecentlyAct.this, GoodsDetailCalcInfoAct.class);
						intent.putExtra("stage_id", goods.getGoods_stage());
						intent.putExtra("goods_id", goods.getGoods_id());
						startActivity(intent);
					}
				});
				// The winner's icon loads asynchronously and appears only on success.
				ImageLoader.getInstance().loadImage(goods.getGoods_announce_user_icon(), 
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						announcedUserIcon.setImageBitmap(loadedImage);
					}
				});
				announcedUserIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent jumpIntent = new Intent(context, UserParticipateAct.class);
						jumpIntent.putExtra("userId", goods.getGoods_announce_user_id());
						jumpIntent.putExtra("userImage", goods.getGoods_announce_user_icon());
						jumpIntent.putExtra("userNickName", goods.getGoods_announce_user_nickname());
						// Degree and mobile are passed as empty strings because the goods data
						// does not carry them.
						jumpIntent.putExtra("userDegree", "");
						jumpIntent.putExtra("userMobile", "");
						startActivity(jumpIntent);
					}
				});
				announcedText1.setText("\u606d\u559c " + goods.getGoods_announce_user_nickname() + " \u83b7\u5f97\u4e86\u672c\u671f\u5546\u54c1");
				announcedText2.setText("\u7528\u6237ID " + goods.getGoods_announce_user_id());
				announcedText3.setText("\u672c\u671f\u53c2\u4e0e " + goods.getGoods_announce_user_buy() + " \u4eba\u6b21");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				// Announce time in epoch milliseconds, printed with the same pattern as the
				// last-stage panel.
				announcedText4.setText("\u63ed\u6653\u65f6\u95f4 " + formatter.format(new Date(goods.getGoods_announce_time())));
				// link to the newest running stage if there is one
				if (goods.getAPP_canShowNext().equals("0")) {
    				goingText.setText("\u67e5\u770b\u6b63\u5728\u8fdb\u884c\u6700\u65b0\u4e00\u671f");
    				goingText.bringToFront();
    				goingArea.requestLayout();;
    				goingText.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						// Opens the normal detail page for the same goods id and finishes this
    						// one, replacing it in the back stack.
    						Intent intent = new Intent(context, GoodsDetailAct.class);
    						intent.putExtra("current_goods_id", goodsId);
    						startActivity(intent);
    						finish();
    					}
    				});
				} else {
					goingText.setVisibility(View.GONE);
				}
			}
	        // participation of the logged-in user
			if (myApp.getUseInfoVo() != null) {
				participateArea.setVisibility(View.VISIBLE);
				participateList.setVisibility(View.VISIBLE);
				int cnt = goods.getGoods_buy_cnt();
				if (cnt > 0) {
					participateCount.setText("\u60a8\u53c2\u4e0e\u4e86" + cnt + "\u4eba\u6b21\u4e91\u8d2d");
					participateList.setText("\u4e91\u8d2d\u7801\u5217\u8868: " + goods.getGoods_buy_codelist());
					participateList.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Kept in a field so the item listener can dismiss the dialog; the
							// comma-separated code list becomes one row per code.
							codeListDialog = myApp.getDialogGetter().createListDialog(context, new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									codeListDialog.dismiss();
								}
							}, "\u4e91\u8d2d\u7801\u5217\u8868", goods.getGoods_buy_codelist().split(","));
							codeListDialog.show();
						}
					});
				} else {
					participateCount.setText("\u60a8\u6ca1\u6709\u53c2\u4e0e\u672c\u671f\u4e91\u8d2d");
					participateList.setVisibility(View.GONE);
				}
			}
			// menu entries: picture detail, old stages, shared orders, buy records
			menuPicDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsDetailRecentlyAct.this, WebViewAct.class);
					intent.putExtra("content", goods.getGoods_detail_page());
			        // Extra HTML head content sent with the page body: a stylesheet that sizes
			        // text and stretches images to full width, a UTF-8 content type and a
			        // non-zoomable viewport.
			        intent.putExtra("content_style", "<style> *{font-size:13px; color:#666666;} p{margin:0px;} img{width:100%;}</style>"
			        		+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
			        		+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>");
			        intent.putExtra("barname", "\u56fe\u6587\u8be6\u60c5");
					startActivity(intent);
				}
			});
			// Old stages and shared orders open RecordAct with different act values; buy records
			// open RecordDetailGoods for this goods and stage.
			menuOldStage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent jumpIntent = new Intent(context, RecordAct.class);
					jumpIntent.putExtra("act", "yg_old_announce_record");
					jumpIntent.putExtra("current_goods_id", goods.getGoods_id());
					jumpIntent.putExtra("current_stage_id", goods.getGoods_stage());
					startActivity(jumpIntent);
				}
			});
			menuShareOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent jumpIntent = new Intent(context, RecordAct.class);
					jumpIntent.putExtra("act", "yg_share_order_record");
					jumpIntent.putExtra("current_goods_id", goods.getGoods_id());
					startActivity(jumpIntent);
				}
			});
			menuBuyRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent jumpIntent = new Intent(context, RecordDetailGoods.class);
					jumpIntent.putExtra("act", "yg_buy_single_record");
					jumpIntent.putExtra("datatype", "process");
					jumpIntent.putExtra("current_goods_id", goods.getGoods_id());
					jumpIntent.putExtra("current_stage_id", goods.getGoods_stage());
					startActivity(jumpIntent);
				}
			});	
        }
	}

	// loads the goods detail; called on start, on pull-to-refresh and when a countdown ends
	public void loadGoods( boolean fromCache ) {

		// Derives the request from the last loaded goods: still selling gives no order and status
		// 0; sold out with an announce time but no number gives announce_time and 0; a number
		// present gives announce_time and 1.
		if (goodsBean != null) {
			if (goodsBean.getGoods_have() < goodsBean.getGoods_total()) {
				orderBy = null;
				curStatus = 0;
			} else if ((goodsBean.getGoods_announce_num() == null || "".equals(goodsBean.getGoods_announce_num())) &&
					goodsBean.getGoods_announce_time() != null) {
				orderBy = "announce_time";
				curStatus = 0;
			} else if (goodsBean.getGoods_announce_num() != null && !"".equals(goodsBean.getGoods_announce_num())) {
				orderBy = "announce_time";
				curStatus = 1;
			} else {
				orderBy = "announce_time";
				curStatus = 0;
			}
		}
	
		// First pass shows a progress dialog and requests; the callback hides it on both success
		// and failure, and only success re-enters to parse.
		if (fromCache || myApp.getProtocol().getGoodsResult() == null) {
			showProgressDialog();
	        myApp.getProtocol().requestGoodsList(context, true, "goods", orderBy, null, null, null, 0, buyMode, goodsId, null, 0, curStatus, pageNum, 1,
		        new MyHttpCache.ResultCallback() {
		            @Override
		            public boolean onResult(boolean b) {
						hideProgressDialog();
		            	if (b) {
		            		loadGoods(false);
		            		return true;
		            	} else {
		            		return false;
		            	}
		            }
		        });
		} else {
			try {
				JSONObject json = myApp.getProtocol().getGoodsResult();
				if (json != null) {
					if (1 == json.optInt("res_code")) {
						Gson gson = new Gson();
						JSONArray array = json.getJSONArray("yg_goods_array");
						// Only the first goods in the array is used; an empty array leaves the
						// page unchanged.
						if (array.length() > 0) {
							goodsBean = gson.fromJson(array.get(0).toString(), YgGoodsBean.class);
							bindGoods(goodsBean);
						}
					} else {
						myApp.showToastInfo(json.optString("res_msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}
	
	/**
	 * Same two-pass pattern; the callback re-enters with the same stage, goods and user so the
	 * second pass parses the matching result.
	 */
	public void loadBuyList(boolean fromCache, String stage, String goodsId, String userId) {
		if (fromCache || myApp.getProtocol().getBuyCodeResult() == null) {
			showProgressDialog();
			myApp.getProtocol().requestMemberBuyCodes(context, true, stage, goodsId, userId,
				new MyHttpCache.ResultCallback() {
					@Override
					public boolean onResult(boolean b) {
						hideProgressDialog();
						if (b) {
							loadBuyList(false, stage, goodsId, userId);
							return true;
						} else {
							return false;
						}
					}
				});
		} else {
			JSONObject json;
			try {
				json = myApp.getProtocol().getBuyCodeResult();
				// No stored result means nothing to show, and no toast is given.
				if (json == null) {
					return;
				}
				if (1 == json.optInt("res_code")) {
					List<String> buyCodes = new ArrayList<String>();
					List<String> buyTimes = new ArrayList<String>();
					JSONArray array = json.optJSONArray("memberList");
					for (int i = 0; i < array.length(); ++i) {
						JSONObject obj = array.getJSONObject(i);
						String codes = obj.optString("buyCodes");
						// Strips the JSON array syntax from the code string: ["1000001","1000002"]
						// becomes " 1000001  1000002 ", quotes turning into spaces and brackets
						// and commas dropped.
						buyCodes.add(codes.replace('\"', ' ').replace('\"', ' ').replace("[", "").replace("]", "").replace(",", ""));
						Long buyTime = Long.valueOf(obj.optLong("buyTime"));
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						buyTimes.add(formatter.format(new Date(Long.valueOf(buyTime).longValue())));
					}
					// Keeps the codes in the field, then opens a new dialog that lists one string
					// per member.
					this.buyCodes = buyCodes;
					showBuyCodeDialog(this.buyCodes);
                } else {
                	myApp.showToastInfo(json.optString("res_msg"));
                }
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Groups the six digit views of one countdown with its length, so a single animator can update
	 * several countdowns.
	 */
	public class MyAnnounceTimerInfo
	{
		public TextView minute_1;
		public TextView minute_2;
		public TextView second_1;
		public TextView second_2;
		public TextView msecond_1;
		public TextView msecond_2;
		/**
		 * Milliseconds remaining when the countdown was registered; each frame subtracts the time
		 * elapsed since announceStartMs.
		 */
		public long totalms;
	}

	/**
	 * Adapter for the image pager.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		/**
		 * The same list as pageViews, so refilling that list changes what the adapter serves.
		 */
		private List<View> views;
		public ImagePagerAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its view, so identity comparison matches a page to its view.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			// Removes the view by position from the shared list, the counterpart of
			// instantiateItem.
			pViewPager.removeView(views.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			// Adds the prebuilt view to the pager and returns it as the page key; the view is
			// reused rather than created here.
			pViewPager.addView(views.get(position));
			return views.get(position);
		}
	}

}
