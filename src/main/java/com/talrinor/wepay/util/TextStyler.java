/*
 * Builds a SpannableString in which the first plus sign is drawn as a smaller superscript; any
 * later plus signs stay plain.
 */
package com.talrinor.wepay.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

/**
 * 字符串工具类
 */
public final class TextStyler {

    final static byte[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 将第一个 + 号以缩小的上标显示
     *
     * @param text 要处理的字符串
     */
    public static SpannableString style(String text) {
        // text must be non-null, since indexOf is called on it.
        int plusIndex = text.indexOf('+');
        if (plusIndex < 0) {
            // With no plus sign, the result has no spans.
            return new SpannableString(text);
        }
        SpannableString spannable = new SpannableString(text);
        if (plusIndex >= 0) {
            // Both spans cover only the one character from plusIndex to plusIndex + 1.
            // EXCLUSIVE_EXCLUSIVE keeps them from growing over text inserted at either edge.
            // Example: in 8+, the spans cover index 1.
            spannable.setSpan(new SuperscriptSpan(), plusIndex, plusIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 0.8f draws the sign at 80 percent of the surrounding text size.
            spannable.setSpan(new RelativeSizeSpan(0.8f), plusIndex, plusIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 同 {@link #style(String)}
     */
    public static SpannableString toSpannable(String text) {
        return style(text);
    }
}
