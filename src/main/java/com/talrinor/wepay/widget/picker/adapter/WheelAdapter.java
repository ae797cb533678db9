package com.talrinor.wepay.widget.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮数据适配器，每项以文本显示
 */
public class WheelAdapter<T> {
    private Context context = null;
    private T[] items = null;
    // 每项的布局及其中的文本控件
    private int itemResource = 0;
    private int itemTextResource = 0;

    public WheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public View getItem(int index, ViewGroup parent) {
        View view = itemResource == 0 ? new TextView(context) : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        textView.setText(String.valueOf(items[index]));
        return view;
    }
}
