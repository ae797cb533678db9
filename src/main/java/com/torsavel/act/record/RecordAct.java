/*
 * Shows a user's purchase records as swipeable pages, chosen by the act key and ids passed in the
 * launch extras. onCreate reads those extras into fields before calling initView, since initView
 * and the Executor both branch on act and datatype. The inner Executor feeds the ViewPager its
 * RecordFragment pages and also supplies the tab strip's titles, indicator colour and selection
 * callback, so one object drives both the pager and the tabs. The activity answers
 * RecordActInterface with the same stored values.
 */
package com.torsavel.act.record;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.torsavel.MyActivity;
import com.torsavel.R;

import java.util.ArrayList;

public class RecordAct extends MyActivity implements RecordActInterface{
	private ViewPager pager;
	private SlidingTabLayoutColor slidingTabsLayout;
	/**
	 * act picks the record set and the title; a non-null datatype with the single-record act hides
	 * the tab strip and leaves the Executor without pages.
	 */
	private String act = null;
	private String datatype = null;
	
	private TextView actionbar_tv_right;
	private LinearLayout jsd_card_info;
	private String current_goods_id = null;
	private String current_user_id = null;
	private String current_stage_id = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record);
		
		// Only act is dereferenced later, through equals; the datatype and the three ids may be
		// null and are passed on as they are.
		Bundle bundle = getIntent().getExtras();
		act = bundle.getString("act");
		datatype = bundle.getString("datatype");
		current_goods_id = bundle.getString("current_goods_id");
		current_user_id = bundle.getString("current_user_id");
		current_stage_id = bundle.getString("current_stage_id");
		
		initView();
	}
	
	private void initView(){
		jsd_card_info = (LinearLayout) findViewById(R.id.jsd_card_info);
		jsd_card_info.setVisibility(View.GONE);
		
		Button head_left_but = (Button)findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		actionbar_tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		actionbar_tv_right.setVisibility(View.GONE);
		
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		pager = (ViewPager) findViewById(R.id.pager);  
		// The adapter is built from the same act and datatype that decide the title and tab
		// visibility below, so its pages match that branch.
		executor = new Executor(getSupportFragmentManager(), pager, act, datatype, current_user_id, current_goods_id, current_stage_id);
		pager.setAdapter(executor);
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		// The same Executor serves as style provider and change listener, so the strip takes its
		// titles from it and the selected index ends up in Executor.position.
		slidingTabsLayout.setTabStyleProvider(executor);
		slidingTabsLayout.setTabChangeListener(executor);
		
		//设置tabs
		if(act.equals("yg_buy_single_record")){
			// A limit of two keeps all three status pages alive on either side of the current one,
			// so swiping between them does not recreate them.
			pager.setOffscreenPageLimit(2);//实现滑动不重刷
			tv_barname.setText("夺宝记录");
			if(datatype != null){
				slidingTabsLayout.setVisibility(View.GONE);
			}
		}else if(act.equals("yg_buy_multi_record")){
			tv_barname.setText("多期参与");
			slidingTabsLayout.setVisibility(View.GONE);
		}else if(act.equals("yg_old_announce_record")){
			tv_barname.setText("往期揭晓");
			slidingTabsLayout.setVisibility(View.GONE);
		}else if(act.equals("yg_share_order_record")){
			tv_barname.setText("晒单记录");
			slidingTabsLayout.setVisibility(View.GONE);
		}else if(act.equals("yg_buy_single_cancel_record")){
			tv_barname.setText("退购记录");
			slidingTabsLayout.setVisibility(View.GONE);
		}
	}
	
	Executor executor;
	/**
	 * Pages and titles are built together in the constructor and stay index-aligned: titles[i]
	 * labels fragments.get(i).
	 */
	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider, SlidingTabLayoutColor.TabChangeListener{  
		private String[] titles = null;  
		public ArrayList<Fragment> fragments;  
		public int position;
		private ViewPager pager;  
		public Executor(FragmentManager fm, ViewPager pager,
				String act, String datatype,String current_user_id,
				String current_goods_id, String current_stage_id) {  
			super(fm);
			this.pager = pager;
			fragments = new ArrayList<Fragment>();

			// Three pages are built only when no datatype is given; each RecordFragment gets the
			// same act and ids but a different status string, process, announce or over, in the
			// same order as the three titles.
			if(act.equals("yg_buy_single_record")){
				if(datatype == null){
					titles = new String[] { "进行中", "待揭晓", "已揭晓"};
					fragments.add(new RecordFragment(RecordAct.this,act,"process",current_user_id,current_goods_id,current_stage_id));
					fragments.add(new RecordFragment(RecordAct.this,act,"announce",current_user_id,current_goods_id,current_stage_id));
					fragments.add(new RecordFragment(RecordAct.this,act,"over",current_user_id,current_goods_id,current_stage_id));
				}
			}else if(act.equals("yg_buy_multi_record")){
				// Single-page acts pass a null status, so the fragment is told only the act and
				// ids.
				titles = new String[] {"多期参与" };
				fragments.add(new RecordFragment(RecordAct.this,act,null,current_user_id,current_goods_id,current_stage_id));
			}else if(act.equals("yg_old_announce_record")){
				titles = new String[] {"往期揭晓" };
				fragments.add(new RecordFragment(RecordAct.this,act,null,current_user_id,current_goods_id,current_stage_id));
			}else if(act.equals("yg_share_order_record")){
				titles = new String[] {"晒单记录" };
				fragments.add(new RecordFragment(RecordAct.this,act,null,current_user_id,current_goods_id,current_stage_id));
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
		public View getTabView(int position) {  
			return null;
		}  
		@Override
		public int getTabImage(int position) {  
			return 0;
		}
		@Override
		public CharSequence getTabText(int position) {  
			return titles[position];
		}  
		@Override
		public ViewPager getViewPager() {  
			return pager;
		}
		@Override
		public int getTabIndicatorColor(int position) {
			return Color.parseColor("#dd2726");  
		}
		@Override
		public void onTabSelected(LinearLayout tabsContainer, int position) {  
			tabsContainer.getChildCount();
			this.position = position;  
		}  
	}

	/**
	 * Callback reporting whether a click action succeeded, with a result code string and two long
	 * values; the boolean return is left to the implementer.
	 */
	public interface ClickResultListener {
        public boolean clickResult(boolean isSucc, String code, long currentVoucherTime, long currentMoney);
	}

	/**
	 * These getters return the values read from the launch extras in onCreate, or null for any
	 * extra that was absent.
	 */
	@Override
	public String getAct() {
		return act;
	}
	@Override
	public String getCurrentGoodsId() {
		return current_goods_id;
	}
	@Override
	public String getCurrentUserId() {
		return current_user_id;
	}
	@Override
	public String getCurrentStageId() {
		return current_stage_id;
	}
}
