/*
 * Hosts the three tabs of the "立刻赚钱" screen. onCreate reads the act and current_user_id extras,
 * and initView attaches an Executor to both the ViewPager and the sliding tab bar. Executor
 * creates the three fragments only when act is "commission". The fragments reach back through the
 * ExtActInterface getters, through onTabSelected, and through the static myHandler. onResume
 * creates that handler and onDestroy clears it: message 2432 shows the bank-card overlay and 2436
 * switches to the first tab.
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
 * 推广阶段的立即赚钱模块 
 * 
 *
 */
public class ExtCommissionAct extends MyActivity implements ExtActInterface{

	private SlidingTabLayoutColor slidingTabsLayout;
	private ViewPager pager;
	private String act=null;
	private String current_user_id=null;
	/**
	 * Static so fragments can post messages without holding this activity; it is null until the
	 * first onResume and is replaced on each resume.
	 */
	public static Handler myHandler;
	private TextView  translucent_bt1; //需要跳转到绑定银行卡页面 
	private RelativeLayout main_account_rl_translucent;

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext);
		Bundle bundle = getIntent().getExtras();
		// initView calls act.equals, so the starting intent must carry an "act" extra.
		act=bundle.getString("act");//跳转传过来的值 
		current_user_id=bundle.getString("current_user_id");
		initView();
	}

	private void initView() {
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		pager = (ViewPager) findViewById(R.id.pager); 
		pager.removeAllViews();
		Executor executor = new Executor(getSupportFragmentManager(), pager, act);
		pager.setAdapter(executor);
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		slidingTabsLayout.setTabStyleProvider(executor);
		if(act.equals("commission")) {
			// Keeps one page on each side of the current one alive; with three tabs, the middle
			// tab keeps both others.
			pager.setOffscreenPageLimit(1);
			tv_barname.setText("立刻赚钱");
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

	/**
	 * 执行者：里面有三个界面
	 *
	 */
	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider { 

		private ArrayList<Fragment> fragments;
		private String[] titles = null;
		private ViewPager pager;

		/**
		 * For any act_name other than "commission", fragments stays empty and titles stays null,
		 * so getCount returns 0.
		 */
		public Executor(FragmentManager fm, ViewPager pager,String act_name) {
			super(fm);
			this.pager = pager;
			fragments = new ArrayList<Fragment>();
			//**************************设置TAB标签********************************
			if(act_name.equals("commission")) {//【推广阶段-推广赚钱】
				titles = new String[] { "推广收益", "我的收益","收益来源"};            //设置TAB标签
				fragments.add(new ExtTuiGuanFragment(ExtCommissionAct.this));                //<-------加入第1个TAB
				fragments.add(new ExtTuiGuanIncomeFragment(ExtCommissionAct.this));          //<-------加入第2个TAB  
				fragments.add(new ExtTuiGuanFromFragment(ExtCommissionAct.this,"tuiguan", "commision_in")); //<-------加入第3个TAB收益来源
			}
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);     //返回该位置的fragment
		}

		//有多少个界面：
		@Override
		public int getCount() { 
			return fragments.size();
		}

		@Override
		public View getTabView(int position) {
			return null;
		}

		@Override
		public int getTabImage(int position) {
                return 0 ;
		}

		@Override
		public CharSequence getTabText(int position) {
			// Titles are in the same order as the fragments, so index 1 labels the income
			// fragment.
			return titles[position];
		}

        @Override
        public ViewPager getViewPager() {
            return pager;
        }

        @Override
		public int getTabIndicatorColor(int position) {
			// Every tab uses the same red indicator.
			int color = Color.parseColor("#dd2726");
			return color;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes all pending messages and callbacks, so nothing queued runs after
		// the activity is destroyed.
		if(myHandler!=null)
			myHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 获得handlerMessage返回信息
	 */
	@SuppressLint("HandlerLeak") protected void onResume() {
		super.onResume();
		// Created with no looper argument in onResume, so it binds to the main thread's looper.
		myHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2432 :   //显示绑定银行卡提示层 
					initTranslucentView();
					break;
				case 2436 :  //跳转到tab=0（推广收益界面） 
				    onTabSelected(0);
				}
			}
		};
	}

	/**
	 * 我的收益抽取现金，判断是否绑定银行卡。
	 */
	private void initTranslucentView() {
		// The overlay views are looked up and their listeners set again on each 2432 message.
		main_account_rl_translucent=(RelativeLayout) findViewById(R.id.translucent);
		translucent_bt1=(TextView) findViewById(R.id.translucent_bt1);
		main_account_rl_translucent.setVisibility(View.VISIBLE);
		main_account_rl_translucent.bringToFront();
		translucent_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ExtCommissionAct.this, UserBankCardBindAct.class);//跳转到添加银行卡页面
				intent.putExtra("isAdd","yes" ); 
				startActivity(intent);
				// Hides the overlay after starting the bind screen, so it is gone on return.
				main_account_rl_translucent.setVisibility(View.GONE);
			}
		});
		main_account_rl_translucent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				main_account_rl_translucent.setVisibility(View.GONE);//消去半透明界面
			}
		});
	}
	
	@Override
	public void onTabSelected(int tab) {
		// Also reached from the handler's 2436 message to return to the first tab.
		pager.setCurrentItem(tab);
	}

}
