package com.talrinor.wepay.util;

import android.content.Context;

/**
 * 尺寸工具类
 */
public final class DimenUtils {

    /**
     * dp转换为像素
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
