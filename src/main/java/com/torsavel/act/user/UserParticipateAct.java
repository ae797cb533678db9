/*
 * Shows a participant's avatar, nickname and partner badge above three swipeable record tabs.
 * onCreate reads userImage, userNickName and userId from the launch intent. initView then builds
 * an Executor that serves as pager adapter, tab style provider and tab change listener. Each of
 * its fragments receives this activity and the user id. refreshPartnerFlag then asynchronously
 * toggles the badge. getInitParam exposes the launch intent to the fragments through
 * UserParticipateActInterface.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 参与者详情界面
 */
public class UserParticipateAct extends MyActivity implements
		UserParticipateActInterface {
	/**
	 * Initialized with this when the instance is constructed.
	 */
	private Context context = this;
	/**
	 * Must be read before initView, because the Executor constructor passes it to every fragment.
	 */
	private String current_user_id = null;

	private ViewPager pager;
	private SlidingTabLayoutColor slidingTabsLayout;
	private Executor executor;
	/**
	 * Index of the selected tab, updated by onTabSelected.
	 */
	public int position = 0;//默认显示第一个界面
	/**
	 * Looked up in initViewDuobao, after initView, and hidden when the first tab is selected.
	 */
	LinearLayout par_include;
	private String userImage;
	private String userNickName;
	BitmapUtils bitmapUtils;
	private CircleImageView user_participate_icon;
	private TextView user_participate_nickName;
	private ImageView user_participate_nickPartnerFlag;
	private Intent initParam;
	
	@Override
	public Intent getInitParam(){
		return initParam;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_participate);
		// Must exist before initView displays the avatar; disk caching is off and icon_no_image is
		// shown while loading and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		initParam = getIntent();
		// Extras are cast to String; initView and Executor read these fields, so this must happen
		// before initView.
		userImage=(String) initParam.getExtras().get("userImage");
		userNickName=(String) initParam.getExtras().get("userNickName");
		current_user_id =(String) initParam.getExtras().get("userId");
		initView();
		refreshPartnerFlag(current_user_id,true);
		initViewDuobao();
	}

	public void initView() {
		Button head_left_but=(Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		TextView tv_bar_name=(TextView) findViewById(R.id.actionbar_tv_name);
		tv_bar_name.setText("参与者详情");
		user_participate_icon=(CircleImageView) findViewById(R.id.user_participate_icon);
		user_participate_nickName=(TextView) findViewById(R.id.user_participate_nickName);
		user_participate_nickPartnerFlag=(ImageView) findViewById(R.id.user_participate_nickPartnerFlag);
		bitmapUtils.display(user_participate_icon, userImage);
		// The labelled nickname appears only when non-empty; otherwise the view is removed from
		// layout with GONE.
		if (userNickName!=null&&!"".equals(userNickName)) {
			user_participate_nickName.setText("昵  称: "+userNickName);
		}else {
			user_participate_nickName.setVisibility(View.GONE);
		}
		pager = (ViewPager)findViewById(R.id.pager1);
		// 设置缓存的页面数量
		pager.setOffscreenPageLimit(2);
		// With three pages and an offscreen limit of 2, every page stays attached while swiping.
		executor = new Executor(getSupportFragmentManager(), pager);
		pager.setAdapter(executor);
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor1);
		// 设置样式提供类,显示什么样的tab
		slidingTabsLayout.setTabStyleProvider(executor);
		// 设置tab改变事件
		slidingTabsLayout.setTabChangeListener(executor);
	}

	public void initViewDuobao() {
		par_include = (LinearLayout) findViewById(R.id.par_include);
	}

	/**
	 * Adapter, tab style provider and tab change listener in one; titles and fragments share the
	 * same index order.
	 */
	class Executor extends FragmentPagerAdapter implements
			SlidingTabLayoutColor.TabStyleProvider, SlidingTabLayoutColor.TabChangeListener {
		private ViewPager pager;
		private String[] titles = null;
		private ArrayList<Fragment> fragments;

		public void setTitles(String[] titles) {
			this.titles = titles;
		}

		public Executor(FragmentManager fm, ViewPager pager) {
			super(fm);
			this.pager = pager;
			fragments = new ArrayList<Fragment>();
			// Index 0 uses UserParticipateFragmentRecord; indices 1 and 2 use
			// UserParticipateFragment with different record type strings.
			titles = new String[] {  "夺宝记录", "中奖记录", "晒单记录" };
			fragments.add(new UserParticipateFragmentRecord(UserParticipateAct.this, "yg_buy_single_record", current_user_id));
			fragments.add(new UserParticipateFragment(UserParticipateAct.this, "yg_win_record", current_user_id));
			fragments.add(new UserParticipateFragment(UserParticipateAct.this, "yg_share_order_record", current_user_id));
		}

		@Override
		public Fragment getItem(int index) {
			// Returns the prebuilt instance, so each index always maps to the same fragment.
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		// 获取自定义的view
		@Override
		public View getTabView(int arg0) {
			return null;
		}

		// 获取指定的图片来进行展示
		@Override
		public int getTabImage(int arg0) {
			return 0;
		}

		// 获取tab的标题
		@Override
		public CharSequence getTabText(int arg0) {
			// Uses the same index as getItem, so titles must stay the same length as fragments.
			return titles[arg0];
		}

		// 获取关联的ViewPager
		@Override
		public ViewPager getViewPager() {
			return pager;
		}

		@Override
		public int getTabIndicatorColor(int arg0) {
			// The same indicator color is used for every tab.
			return Color.parseColor("#dd2726");
		}

		@Override
		public void onTabSelected(LinearLayout container, int position) {
			// Only position 0 changes visibility; other tabs leave par_include as it was.
			UserParticipateAct.this.position = position;
			if (UserParticipateAct.this.position == 0) {
				par_include.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新合伙人标识
	 * 
	 * @param uid
	 * @param needCache
	 */
	private void refreshPartnerFlag(String uid, boolean needCache) {
		// Hides the badge when partnerFlag is not "1" and shows it when it is, but only on
		// res_code 1. On request failure or another code, visibility is untouched and false is
		// returned.
		myApp.getProtocol().requestPartnerFlag(context, needCache, uid,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(final boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject jsonObject = myApp.getProtocol()
									.fetchPartnerFlag();
							if (jsonObject != null) {
								if (1 == jsonObject.optInt("res_code")) {
									if (jsonObject.optString("partnerFlag")
											.equals("1")) {
										user_participate_nickPartnerFlag.setVisibility(View.VISIBLE);
										user_participate_nickPartnerFlag.setImageResource(R.drawable.user_hhr_flag);
									}else {
										user_participate_nickPartnerFlag.setVisibility(View.GONE);
									}
									return true;
								}
							}
						}
						return false;
					}
				});
	}
	
}
