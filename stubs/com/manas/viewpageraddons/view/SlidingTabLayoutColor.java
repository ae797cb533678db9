/*
 * Stand-in for viewpageraddons' SlidingTabLayoutColor (com.manas.viewpageraddons.view), which no
 * registry serves. A horizontal strip with one tab per page of the TabStyleProvider's ViewPager: the
 * provider's own tab view, or its text (and image above it); the selected tab is underlined in the
 * provider's indicator colour. A tab click tells the TabChangeClickListener, then switches the page;
 * a page change selects its tab and tells the TabChangeListener.
 */
package com.manas.viewpageraddons.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayoutColor extends HorizontalScrollView {

	public interface TabStyleProvider {

		/** 自定义的 tab，null 时用 getTabText/getTabImage */
		View getTabView(int position);

		/** tab 文字上方的图片，0 为没有 */
		int getTabImage(int position);

		CharSequence getTabText(int position);

		ViewPager getViewPager();

		int getTabIndicatorColor(int position);
	}

	public interface TabChangeListener {
		void onTabSelected(LinearLayout tabsContainer, int position);
	}

	public interface TabChangeClickListener {
		void onTabClickSelected(int position);
	}

	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final LinearLayout tabStrip;
	private TabStyleProvider provider;
	private TabChangeListener tabChangeListener;
	private TabChangeClickListener tabClickChangeListener;
	private int selected;

	public SlidingTabLayoutColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabStrip = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				super.dispatchDraw(canvas);
				View tab = getChildAt(selected);
				if (tab != null && provider != null) {
					indicatorPaint.setColor(provider.getTabIndicatorColor(selected));
					canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
				}
			}
		};
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTabStyleProvider(TabStyleProvider provider) {
		this.provider = provider;
		final ViewPager pager = provider.getViewPager();
		tabStrip.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View tab = provider.getTabView(i);
			if (tab == null) {
				TextView text = new TextView(getContext());
				text.setGravity(Gravity.CENTER);
				text.setText(provider.getTabText(i));
				if (provider.getTabImage(i) != 0) {
					text.setCompoundDrawablesWithIntrinsicBounds(0, provider.getTabImage(i), 0, 0);
				}
				tab = text;
			}
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tabClickChangeListener != null) {
						tabClickChangeListener.onTabClickSelected(position);
					}
					pager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
				if (tabChangeListener != null) {
					tabChangeListener.onTabSelected(tabStrip, position);
				}
			}
		});
		select(pager.getCurrentItem());
	}

	public void setTabChangeListener(TabChangeListener listener) {
		this.tabChangeListener = listener;
	}

	public void setTabClickChangeListener(TabChangeClickListener listener) {
		this.tabClickChangeListener = listener;
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		tabStrip.invalidate();
	}
}
