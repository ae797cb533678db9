/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves.
 * A ListView whose rows get a menu from the SwipeMenuCreator: instead of a swipe, a long-click on a
 * row (or smoothOpenMenu(position)) shows the menu's buttons at the row's right end; using one calls
 * the OnMenuItemClickListener with the row's position and the button's index, and the menu closes
 * when the listener answers false.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** 返回 false 关闭菜单，true 保持打开 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private PopupWindow menuWindow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return smoothOpenMenu(position);
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/** 打开第 position 行的菜单；没有菜单或该行不可见时返回 false */
	public boolean smoothOpenMenu(final int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (menuCreator == null || row == null) {
			return false;
		}
		final SwipeMenu menu = new SwipeMenu();
		menuCreator.create(menu);
		if (menu.getMenuItems().isEmpty()) {
			return false;
		}
		closeMenu();
		LinearLayout layout = new LinearLayout(getContext());
		int width = 0;
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.background);
			if (item.title != null) {
				button.setText(item.title);
				button.setTextColor(item.titleColor);
				if (item.titleSize > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				}
			}
			if (item.icon != 0) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
			}
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMenuItemClickListener == null
							|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
						closeMenu();
					}
				}
			});
			layout.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
			width += item.width;
		}
		menuWindow = new PopupWindow(layout, width, row.getHeight(), true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
		return true;
	}

	private void closeMenu() {
		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}
	}
}
