/*
 * Builds a grid meant to sit inside a scrolling parent: full width, stretched columns, no gaps or
 * fading edges, no scroll bar and no visible selection highlight.
 */
package com.torsavel.util;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsavel.view.GridViewForScrollView;

public class GridViewUtil {

		/**
		 * 初始化菜单
		 * */
		public static GridViewForScrollView initMenuGridView(Context ctx,int BackGroundColor,int NumColumns) {
			GridViewForScrollView gv = new GridViewForScrollView(ctx);
			LinearLayout.LayoutParams gvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			gv.setLayoutParams(gvlp);
			// BackGroundColor is a color resource id resolved through the context resources, not a
			// color value, while NumColumns sets the column count directly.
			gv.setBackgroundColor(ctx.getResources().getColor(BackGroundColor)); 
			gv.setDrawSelectorOnTop(false);
			gv.setFastScrollAlwaysVisible(false); // 设置是否总是显示快速滚动条
			gv.setVerticalScrollBarEnabled(false);
			gv.setNumColumns(NumColumns); // 列数
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 拉伸列宽
			gv.setHorizontalSpacing(0);
			gv.setVerticalSpacing(0);
			gv.setFadingEdgeLength(0);
			gv.setCacheColorHint(0); // 取消默认的Scrolling cache背景
			gv.setSelector(android.R.color.transparent); //点击后不出现颜色

			return gv;
		}

	
}
