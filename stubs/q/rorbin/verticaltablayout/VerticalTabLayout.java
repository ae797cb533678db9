/*
 * Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout), which no registry serves.
 * A vertical, scrolling strip of QTabViews made from the TabAdapter; the first tab starts checked,
 * and a click checks a tab and tells the OnTabSelectedListener (onTabReselected for the checked one).
 * Badges and icons are not drawn (the app gives none).
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class VerticalTabLayout extends ScrollView {

	public interface OnTabSelectedListener {

		void onTabSelected(TabView tab, int position);

		void onTabReselected(TabView tab, int position);
	}

	private final LinearLayout tabStrip;
	private OnTabSelectedListener onTabSelectedListener;
	private int selected;

	public VerticalTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabStrip = new LinearLayout(context);
		tabStrip.setOrientation(LinearLayout.VERTICAL);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTabAdapter(TabAdapter adapter) {
		tabStrip.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			QTabView tab = new QTabView(getContext(), adapter.getTitle(i));
			if (adapter.getBackground(i) != 0) {
				tab.setBackgroundResource(adapter.getBackground(i));
			}
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabSelected(position);
				}
			});
			tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		selected = 0;
		if (tabStrip.getChildCount() > 0) {
			getTabAt(0).setChecked(true);
		}
	}

	public TabView getTabAt(int position) {
		return (TabView) tabStrip.getChildAt(position);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.onTabSelectedListener = listener;
	}

	private void setTabSelected(int position) {
		TabView tab = getTabAt(position);
		if (position == selected) {
			if (onTabSelectedListener != null) {
				onTabSelectedListener.onTabReselected(tab, position);
			}
			return;
		}
		getTabAt(selected).setChecked(false);
		tab.setChecked(true);
		selected = position;
		if (onTabSelectedListener != null) {
			onTabSelectedListener.onTabSelected(tab, position);
		}
	}
}
