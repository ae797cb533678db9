package com.torsavel.act.main.activity.photoUtils;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 描述：按子项设置列表的高度 (放在 ScrollView 里时用)
 *
 */
public class ListViewUtility {

    /**
     * 描述：按行数设置 GridView 的高度.
     *
     * @param gridView the grid view
     * @param itemHeight 每一项的高度
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, float itemHeight) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int numColumns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 1;
        int rows = (adapter.getCount() + numColumns - 1) / numColumns;
        int height = (int) (rows * itemHeight) + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }
}
