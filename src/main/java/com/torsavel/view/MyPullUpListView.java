package com.torsavel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 上拉加载的列表：放在PullToRefreshScrollView中，由外层的ScrollView上拉，列表本身全部显示
 */
public class MyPullUpListView extends ListViewForScrollView {

	public MyPullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
