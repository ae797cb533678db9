/*
 * Supplies a bitmap that CPImageView displays in place of one it would show.
 */
package com.talrinor.wepay.widget.image;

import android.graphics.Bitmap;

/**
 * 图像提供者，设置后代替原图像显示
 */
public interface BitmapProvider {
    Bitmap getBitmap();
}
