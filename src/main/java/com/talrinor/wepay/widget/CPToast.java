/*
 * Builds custom-layout toasts that show a text message either centered on screen or lined up
 * vertically with an anchor view, and refuses to show when the message is empty. Both factory
 * methods inflate the same tip layout and put the text in its tip view. They pick a long duration
 * for text over 20 characters and a short one otherwise. The text passed to a factory is also kept
 * in the instance so show can check it later.
 */
package com.talrinor.wepay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.util.DimenUtils;

/**
 * Toast提示控件
 */
@SuppressLint("ShowToast")
public final class CPToast extends Toast {

    /**
     * Kept only so show() can skip empty messages; it is set once, in the constructor.
     */
    private CharSequence message = null;

    /**
     * 初始化相关参数
     */
    private CPToast(Context context, CharSequence text) {
        super(context);
        this.message = text;
    }

    /**
     * 创建居中显示的Toast
     */
    public static CPToast create(CharSequence text) {
        CPToast toast = new CPToast(Analytics.sAppContext, text);

        LayoutInflater inflate = (LayoutInflater) RunningEnvironment.sAppContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.wepay_cp_toast, null);
        TextView txtTip = (TextView) view.findViewById(R.id.txt_tip);
        txtTip.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 如果字符个数太多,则显示的时间长点
        if (text != null && text.length() > 20) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        return toast;
    }

    /**
     * 创建显示在view周围的Toast
     */
    public static CPToast createNearView(CharSequence text, final View anchor) {
        CPToast toast;
        // Without an anchor there is no position to measure, so the centered toast is returned
        // instead.
        if (anchor == null) {
            toast = create(text);
        } else {
            final int[] viewLocations = new int[2];
            anchor.getLocationInWindow(viewLocations);

            final int viewYLocation = viewLocations[1];
            toast = new CPToast(Analytics.sAppContext, text);
            // Offset from the window top to the anchor's vertical midpoint, raised by 20dp: an
            // anchor at y=400 with height 100, where 20dp is 60px, gives 400+50-60 = 390.
            final int gravityYoffset = viewYLocation + anchor.getHeight() / 2 - DimenUtils.dpToPx(Analytics.sAppContext, 20);

            LayoutInflater inflate = (LayoutInflater) RunningEnvironment.sAppContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.wepay_cp_toast, null);
            TextView txtTip = (TextView) view.findViewById(R.id.txt_tip);
            txtTip.setText(text);
            toast.setView(view);
            toast.setGravity(Gravity.TOP, 0, gravityYoffset);
            // 如果字符个数太多,则显示的时间长点
            if (text != null && text.length() > 20) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
        }
        return toast;
    }

    /**
     * 重写父类方法，内容为空时不显示
     */
    @Override
    public void show() {
        // Empty or null text means nothing is displayed, even though the toast was built.
        if (!TextUtils.isEmpty(message)) {
            super.show();
        }
    }
}
