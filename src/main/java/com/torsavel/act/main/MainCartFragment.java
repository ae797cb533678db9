/*
 * Cart tab fragment with a sliding tab strip and a ViewPager of two CartFragment pages, given
 * datatype "yg" and "no_tax". onAttach keeps the host activity as the ActivityCallback and as the
 * Context handed to the page fragments; onCreateView inflates the layout, sets the title and
 * builds the adapter. CartPagerAdapter is both the pager adapter and the tab style provider,
 * supplying tab titles and the indicator color. setUserVisibleHint binds the adapter again to the
 * pager and tab strip when the fragment becomes visible while loaded is false.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.torsavel.MyFragment;
import com.torsavel.R;
import com.torsavel.act.cart.CartFragment;

import java.util.ArrayList;

import unnamed.ActivityCallback;

public class MainCartFragment extends MyFragment{
	private View rootView;
	private ActivityCallback host;
	private LinearLayout loginArea;
	private Context context;
	private SlidingTabLayoutColor tabLayout;
	private ViewPager pager;
	private boolean loaded=false;
	private CartPagerAdapter adapter;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() needs the fragment's view to be attached, so pager, adapter and tabLayout
		// from initViews exist whenever this branch runs.
		if (isVisible() && isVisibleToUser) {
			if (!loaded) {
				loaded =false;
				pager.setAdapter(adapter);
				tabLayout.setTabStyleProvider(adapter);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// ActivityCallback.
		host = (ActivityCallback) activity;
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.act_main_cart_fragment, container, false);
		// A retained instance keeps this fragment object and its fields when the host activity is
		// recreated on a configuration change.
		setRetainInstance(true);
		initTitle();
		initViews();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void initTitle() {
		TextView titleView = (TextView) rootView.findViewById(R.id.actionbar_tv_name);
		titleView.setText("购物袋");		
	}
	
	public void initViews() {
		loginArea = (LinearLayout) rootView.findViewById(R.id.user_login_area);
		tabLayout = (SlidingTabLayoutColor) rootView.findViewById(R.id.slidingTabLayoutColor);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// The child fragment manager ties the two cart pages to this fragment, not to the
		// activity.
		adapter = new CartPagerAdapter(context, getChildFragmentManager(), pager);
		pager.setAdapter(adapter);
		tabLayout.setTabStyleProvider(adapter);
	}
	
	class CartPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider{
		/**
		 * Titles are indexed by page position, in the same order the constructor adds fragments: 0
		 * for "yg", 1 for "no_tax".
		 */
		final String [] tabTitles = new String[2];
		{
			tabTitles[0] = "云购商品";
			tabTitles[1] = "免税商品";
		}
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ViewPager viewPager;

		public CartPagerAdapter(Context context, FragmentManager fm, ViewPager viewPager) {
			super(fm);
			
			Fragment goodsFragment1 = new CartFragment(context);
			Bundle b1 = new Bundle();
			b1.putString("datatype", "yg");
			goodsFragment1.setArguments(b1);
			fragments.add(goodsFragment1);
			
			Fragment goodsFragment2 = new CartFragment(context);
			Bundle b2 = new Bundle();
			b2.putString("datatype", "no_tax");
			goodsFragment2.setArguments(b2);
			fragments.add(goodsFragment2);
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

		/**
		 * No custom tab view and image 0 are supplied, so each tab only gets its title text and
		 * indicator color.
		 */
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
			return tabTitles[position];
		}

		@Override
		public ViewPager getViewPager() {
			return viewPager;
		}

		@Override
		public int getTabIndicatorColor(int position) {
			// Both positions return the same indicator color.
			return Color.parseColor("#f8874c");
		}
		
	}
}
