/*
 * Activity that shows a single MainGoodsClassFragement page inside a ViewPager and exposes the
 * intent it was started with through IntentProvider.getLaunchIntent.
 */
package com.torsavel.act.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.main.MainGoodsClassFragement;

import java.util.ArrayList;

import unnamed.IntentProvider;

public class GoodsClassListAct extends MyActivity implements IntentProvider{
	private Intent intent;
	private ViewPager pager;
	
	@Override
	public Intent getLaunchIntent() {
		// Returns null until onCreate has run, because the field is set only there.
		return intent;
	}


	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_list);
		// Saved before the adapter is built, so the intent can already be read when the page
		// fragment is attached.
		intent = getIntent();
		pager = (ViewPager) findViewById(R.id.pager);
		ClassListPagerAdapter adapter = new ClassListPagerAdapter(getSupportFragmentManager(), pager);
		pager.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * One-page adapter: its fragment is created once in the constructor and getCount stays 1, so
	 * getItem is only ever asked for position 0.
	 */
	class ClassListPagerAdapter extends FragmentPagerAdapter{
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ViewPager viewPager;
		
		public ClassListPagerAdapter(FragmentManager fm, ViewPager viewPager) {
			super(fm);
			Fragment classFragment = new MainGoodsClassFragement();
			fragments.add(classFragment);
			this.viewPager = viewPager;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

}
