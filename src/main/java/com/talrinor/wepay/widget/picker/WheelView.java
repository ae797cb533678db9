package com.talrinor.wepay.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talrinor.wepay.widget.picker.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单滚轮：显示当前项及其上下各几项，点击某项即选中
 */
public class WheelView extends LinearLayout implements View.OnClickListener {
    private WheelAdapter<?> adapter = null;
    private List<BankPickerCallback> changingListeners = new ArrayList<BankPickerCallback>();
    private int currentItem = 0;
    private int visibleItems = 3;
    private boolean cyclic = false;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addChangingListener(BankPickerCallback listener) {
        changingListeners.add(listener);
    }

    public void setViewAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项（循环时首尾相接，否则限制在范围内），并通知监听器
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            index = 0;
        } else if (cyclic) {
            index = (index % count + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        rebuild();
        for (BankPickerCallback listener : changingListeners) {
            listener.onBankTypeSelected(currentItem);
        }
    }

    @Override
    public void onClick(View v) {
        setCurrentItem((Integer) v.getTag());
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int offset = -(visibleItems / 2); count > 0 && offset <= visibleItems / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic && count >= visibleItems) {
                index = (index % count + count) % count;
            }
            boolean inRange = index >= 0 && index < count;
            // 超出范围的位置放一个不可见的占位项，使当前项保持居中
            View item = adapter.getItem(inRange ? index : Math.min(currentItem, count - 1), this);
            item.setVisibility(inRange ? VISIBLE : INVISIBLE);
            item.setSelected(offset == 0);
            item.setAlpha(offset == 0 ? 1f : 0.4f);
            item.setTag(index);
            item.setOnClickListener(this);
            addView(item);
        }
    }
}
