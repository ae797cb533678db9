/*
 * Activity with a ViewPager and sliding tabs whose pages come from Executor, chosen by the "act"
 * extra; only "ext_user_partner" gives pages, two of them. onResume installs a new static handler:
 * message 2436 switches to the first tab and 2432 shows a translucent overlay that leads to bank
 * card binding. onDestroy drops pending messages on that handler.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.user.UserBankCardBindAct;

import java.util.ArrayList;

/**
 * ExtActInterface lets other code read the act and user id and select a tab.
 */
public class ExtPartnerAct extends MyActivity implements ExtActInterface {
	private String act = null;
	private String current_user_id = null;
	/**
	 * Static, so other classes can post to it without a reference to the activity; it is replaced
	 * on every onResume.
	 */
	public static Handler myHandler;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext);
		// The intent must carry extras with an "act" value, since initView and Executor call
		// act.equals.
		Bundle bundle = getIntent().getExtras();
		act = bundle.getString("act");
		current_user_id = bundle.getString("current_user_id");
		initView();
	}

	private RelativeLayout main_account_rl_translucent;// 半透明提示背景
	private TextView translucent_bt1;// 半透明背景上的按钮，跳转绑定银行卡
	/**
	 * Shows the overlay on top of the other views; its button opens bank card binding with
	 * isAdd=yes and hides the overlay, and tapping the overlay itself only hides it.
	 */
	private void initTranslucentView(){
		main_account_rl_translucent = (RelativeLayout) this.findViewById(R.id.translucent);
		translucent_bt1 = (TextView) this.findViewById(R.id.translucent_bt1);
		main_account_rl_translucent.setVisibility(View.VISIBLE);
		main_account_rl_translucent.bringToFront();
		translucent_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExtPartnerAct.this,UserBankCardBindAct.class);
				intent.putExtra("isAdd","yes");
				startActivity(intent);
				main_account_rl_translucent.setVisibility(View.GONE);
			}
		});
		main_account_rl_translucent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				main_account_rl_translucent.setVisibility(View.GONE);
			}
		});
	}
	
	private ViewPager pager;
	private SlidingTabLayoutColor slidingTabsLayout;

	private void initView() {
		Button head_left_but;
		TextView tv_barname;
		head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		pager = (ViewPager) findViewById(R.id.pager);
		// Executor is both the pager adapter and the tab style provider, so titles and pages share
		// one index.
		Executor executor = new Executor(getSupportFragmentManager(), pager, act);
		pager.setAdapter(executor);
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		slidingTabsLayout.setTabStyleProvider(executor);
		if (act.equals("ext_user_partner")) {
			// A limit of 1 keeps one page on each side, so with two pages both fragments stay
			// alive.
			pager.setOffscreenPageLimit(1);
			tv_barname.setText("合伙人");
		}
	}

	@Override
	public String getAct() {
		return act;
	}

	@Override
	public String getCurrentUserId() {
		return current_user_id;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes all pending callbacks and messages; the static field keeps this handler until
		// the next onResume replaces it.
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume creates a new handler, and only the newest one is reachable through
		// myHandler.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2436: {
					onTabSelected(0);
					break;
				}
				case 2432:{
					initTranslucentView();
					break;
				}
				default:
					break;
				}
			}
		};
	}

	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider {

		private ArrayList<Fragment> fragments;
		private ViewPager pager = null;
		private String[] titles = null;

		/**
		 * Pages are built only for ext_user_partner; for any other act there are no pages and
		 * titles stays null.
		 */
		public Executor(FragmentManager fm, ViewPager pager, String act) {
			super(fm);
			this.pager = pager;
			fragments = new ArrayList<Fragment>();
			if (act.equals("ext_user_partner")) {
				titles = new String[] { "招募合伙人", "佣金来源", };
				fragments.add(new ExtBePartnerFragment(ExtPartnerAct.this));
				fragments.add(new ExtRecruitPartnerFragment(ExtPartnerAct.this, act,
						"commision_in"));
			}
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public View getTabView(int pos) {
			return null;
		}

		@Override
		public int getTabImage(int pos) {
			return 0;
		}

		@Override
		public CharSequence getTabText(int pos) {
			// titles holds one entry for each fragment, in the same order.
			return titles[pos];
		}

		@Override
		public ViewPager getViewPager() {
			return pager;
		}

		@Override
		public int getTabIndicatorColor(int pos) {
			// Every tab gets the same indicator color.
			return Color.parseColor("#dd2726");
		}
	}

	@Override
	public void onTabSelected(int index) {
		pager.setCurrentItem(index);
	}
}
