/*
 * Shows a user's prize records on two swipeable pages, one for physical goods and one for virtual
 * goods, for the user id passed in the "current_user_id" extra. Each page is a PrizeFragment built
 * with a different record type string. The private Executor is both the pager adapter and the tab
 * strip's style provider, so the tabs take their titles and indicator colour from it. Tab
 * selection and tab clicks both write the shared position field and post messages to
 * PrizeFragment's static handler. The right action-bar icon is shown only while the second page is
 * selected.
 */
package com.torsavel.act.record;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.main.activity.PrizeFragment;

import java.util.ArrayList;

/**
 * 我的中奖记录Activity
 */
public class RecordPrizeAct extends MyActivity implements SlidingTabLayoutColor.TabChangeListener {

	/**
	 * Set to this activity in onCreate and handed to the adapter, which passes it on to both
	 * fragments.
	 */
	private Context context;

	/**
	 * Index of the selected tab, starting at 0 to match the first page; both tab listeners write
	 * it, and the click listener reads it to spot a repeat click on the second tab.
	 */
	public int position = 0;
	/** 标题栏导航栏组 */
	private SlidingTabLayoutColor slidingTabLayoutColor;
	/** 导航栏对应滑动页 */
	private ViewPager pager;
	/**
	 * Kept so that onTabSelected can reach the fragment for the selected page.
	 */
	private Executor executor;
	/**
	 * Public right-hand action-bar view; onTabSelected makes it visible only on the second page.
	 */
	public TextView actionbar_tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_prize_fragment);
		context = this;
		// Read once and passed to both fragments; it is null if the extra is missing.
		final String current_user_id = getIntent().getStringExtra("current_user_id");
		initBarView();
		slidingTabLayoutColor = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor_prize);
		pager = (ViewPager) findViewById(R.id.pager_prize);
		// The adapter keeps the pager so that getViewPager can hand it back to the tab strip.
		executor = new Executor(context, getSupportFragmentManager(), pager, current_user_id);
		pager.setAdapter(executor);
		// The same adapter object serves as the pager's content and as the tab strip's style
		// provider, so both stay in step on page count and order.
		slidingTabLayoutColor.setTabStyleProvider(executor);
		slidingTabLayoutColor.setTabChangeListener(this);
		slidingTabLayoutColor.setTabClickChangeListener(new SlidingTabLayoutColor.TabChangeClickListener() {

			@Override
			public void onTabClickSelected(int position) {

				// Only a repeat click on the second tab sends 2457; any other click, even a repeat
				// click on the first tab, stores the new index and sends 2456. For example,
				// clicking tab 0 while on tab 0 goes to the else branch.
				if (RecordPrizeAct.this.position == 1 && position == 1) {
					// 再次点击当前页：刷新列表
					PrizeFragment.myHandler.sendEmptyMessage(2457);
				} else {
					RecordPrizeAct.this.position = position;
					// 切换页：重新创建并刷新
					PrizeFragment.myHandler.sendEmptyMessage(2456);
				}

			}
		});

	}

	/**
	 * 初始化标题栏
	 */
	public void initBarView() {
		// Sets up the title bar; the left button closes the activity.
		TextView head_text = (TextView) findViewById(R.id.actionbar_tv_name);
		head_text.setText("中奖记录");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionbar_tv_right=(TextView) findViewById(R.id.actionbar_tv_right);
		// setWidth and setHeight take pixels, so the icon is 25 by 25 px regardless of screen
		// density.
		actionbar_tv_right.setWidth(25);
		actionbar_tv_right.setHeight(25);
		// The cast requires the view's parent to be a RelativeLayout; any other parent makes it
		// throw ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionbar_tv_right.getLayoutParams();
		params.setMargins(0, 0, 10, 0);
		actionbar_tv_right.setLayoutParams(params);
		actionbar_tv_right.setBackgroundResource(R.drawable.jsd_card_seek);
	}

	/**
	 * Both fragments are created once in the constructor and kept in a list, so getItem returns
	 * the same instance each time and the count stays at two. The titles array must follow the
	 * list's order.
	 */
	private class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider {

		final String[] titles = {"实物商品", "虚拟商品"};
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ViewPager pager;

		public Executor(Context context, FragmentManager fm, ViewPager pager, String user_id) {
			super(fm);
			// The first page, titled "实物商品" (physical goods), uses record type "yg_win_record";
			// the second uses "yg_win_card_record".
			Fragment ygCart = new PrizeFragment(context, user_id, "yg_win_record");
			fragments.add(ygCart);
			Fragment notaxCart = new PrizeFragment(context, user_id, "yg_win_card_record");
			fragments.add(notaxCart);
			this.pager = pager;
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Supplies no custom tab view and no image; the tabs get only a title and a colour.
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
			// Indexes the fixed two-entry array, so a position of 2 or more throws.
			return titles[position];
		}

		@Override
		public ViewPager getViewPager() {
			return pager;
		}

		@Override
		public int getTabIndicatorColor(int position) {
			// Every tab uses the same indicator colour, which is parsed again on each call.
			return Color.parseColor("#ff9224");
		}

	}

	@Override
	public void onTabSelected(LinearLayout tabsContainer, int position) {
		// The message goes out before position is updated. The fragment for the new page is then
		// told to resume.
		PrizeFragment.myHandler.sendEmptyMessage(2456);
		this.position = position;
		if (position == 1) {
			actionbar_tv_right.setVisibility(View.VISIBLE);
		} else {
			actionbar_tv_right.setVisibility(View.GONE);
		}

		// Calls onResume directly on the adapter's cached fragment instance, outside the normal
		// lifecycle.
		executor.getItem(this.position).onResume();

	}
}
