/*
 * Shows a tabbed pager for choosing how a won item is received. The caller passes goods fields and
 * a serializable list of ChooseAddressWayBean. For each bean whose code is "dbb", "yhk", "zfb" or
 * "sw", Executor adds a tab title and a matching fragment built with those goods fields. Titles
 * and fragments are both added in list order for the same four codes, so tab position i always
 * matches fragment i.
 */
package com.torsavel.act.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.bean.ChooseAddressWayBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends MyActivity {
	private ViewPager pager;
	private SlidingTabLayoutColor slidingTabsLayout;
	private TextView tv_barname;
	private Button head_left_but;
	private Context context;
	private List<ChooseAddressWayBean> titleList;
	private String goodsId;
	private String goodsStage;
	private String goodsType;
	private String goodsValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_choose_address);
		context = this;
		goodsId = getIntent().getStringExtra("goodsId");
		goodsStage = getIntent().getStringExtra("goodsStage");
		goodsType = getIntent().getStringExtra("goodsType");
		goodsValue = getIntent().getStringExtra("goodsValue");
		// A null or empty list makes setData skip the adapter, so the pager stays empty.
		titleList = (List<ChooseAddressWayBean>) getIntent().getSerializableExtra("titleBean");
		initView(titleList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView(List<ChooseAddressWayBean> list) {
		head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.score_slidingTabLayoutColor);
		pager = (ViewPager) findViewById(R.id.scoreviewpager);
		setData(list);
	}

	private void setData(List<ChooseAddressWayBean> titleList) {
		tv_barname.setText("选择收货地址");
		// Clears any existing page views before a new adapter is set.
		pager.removeAllViews();
		if (titleList != null && titleList.size() > 0) {
			Executor executor = new Executor(getSupportFragmentManager(), pager,titleList);
			pager.setAdapter(executor);
			slidingTabsLayout.setTabStyleProvider(executor);
			slidingTabsLayout.setTabChangeListener(executor);
			// Keeps up to three pages alive on each side of the current one, so with all four
			// codes every fragment stays created.
			pager.setOffscreenPageLimit(3);
		}
	}

	@SuppressLint("HandlerLeak")
	protected void onResume() {
		super.onResume();
	}

	class Executor extends FragmentPagerAdapter implements
			SlidingTabLayoutColor.TabStyleProvider,SlidingTabLayoutColor.TabChangeListener {
		/**
		 * Adapter that also supplies tab text and colour to the sliding tab layout and links it to
		 * the pager.
		 */
		private ViewPager pagerExecutor;
		private String[] titles;
		@SuppressWarnings("unused")
		private List<ChooseAddressWayBean> titleList;
		private ArrayList<Fragment> fragments;

		public Executor(FragmentManager fm, ViewPager pager,List<ChooseAddressWayBean> titleList) {
			super(fm);
			this.pagerExecutor = pager;
			this.titleList = titleList;
			// The titles array is sized to the whole list, so slots beyond the matched codes stay
			// null. They are never read because getCount comes from fragments.
			titles = new String[titleList.size()];
			ArrayList<String> titleNameList = new ArrayList<String>();
			for(ChooseAddressWayBean bean : titleList){
				String code = bean.getCode();
				if("dbb".equals(code) || "yhk".equals(code) || "zfb".equals(code) || "sw".equals(code)){
					titleNameList.add(bean.getName());
				}
			}
			if(titleNameList != null && titleNameList.size() >0){
				titleNameList.toArray(titles);
			}
			Log.e("-------------------------", titles.toString());
			fragments = new ArrayList<Fragment>();
			for (int i = 0; i < titleList.size(); i++) {
				ChooseAddressWayBean chooseBean = titleList.get(i);
				// Each bean gets at most one fragment, chosen by its code; beans with other codes
				// get none.
				if(chooseBean.getCode() != null && !chooseBean.getCode().equals("0") && chooseBean.getCode().equals("dbb")){
					fragments.add(new ChooseDuoBaoFragment(ChooseAddressActivity.this,goodsId,goodsStage,goodsValue));
				}
				if(chooseBean.getCode() != null && !chooseBean.getCode().equals("0") && chooseBean.getCode().equals("yhk")){
					fragments.add(new ChooseCardFragment(ChooseAddressActivity.this,goodsId,goodsStage,goodsType));
				}
				if(chooseBean.getCode() != null && !chooseBean.getCode().equals("0") && chooseBean.getCode().equals("zfb")){
					fragments.add(new ChooseAlipayFragment(ChooseAddressActivity.this,goodsId,goodsStage,goodsType));
				}
				if(chooseBean.getCode() != null && !chooseBean.getCode().equals("0") && chooseBean.getCode().equals("sw")){
					fragments.add(new ChooseGoodsFragment(ChooseAddressActivity.this,goodsId,goodsStage,goodsType));
				}
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null only when there are no fragments, in which case getCount is 0.
			return (fragments != null && fragments.size() > 0) ? fragments.get(position): null;
		}

		@Override
		public int getCount() {
			return (fragments != null && fragments.size() > 0) ? fragments.size() : 0;
		}

		@Override
		public View getTabView(int i) {
			return null;
		}
		
		@Override
		public int getTabImage(int i) {
			return 0;
		}

		@Override
		public int getTabIndicatorColor(int i) {
			// Every tab uses the same fixed indicator colour.
			return  Color.parseColor("#dd2726");
		}

		@Override
		public CharSequence getTabText(int pos) {
			// Falls back to an empty label when no titles were collected.
			return (titles != null && titles.length > 0) ? titles[pos] : "";
		}

		@Override
		public void onTabSelected(LinearLayout layout, int pos) {
		}

		@Override
		public ViewPager getViewPager() {
			return pagerExecutor != null ? pagerExecutor : null;
		}

	}
}
