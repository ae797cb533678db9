package com.torsavel.act.main.activity.photoUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 描述：图片处理类
 *
 */
public class AbImageUtil {

    /**
     * 描述：裁剪图片: 等比缩放到刚好盖满 width x height, 再从中间截取.
     *
     * @param file 图片文件
     * @param width 宽
     * @param height 高
     * @return the bitmap
     */
    public static Bitmap cutImg(File file, int width, int height) {
        Bitmap src = decode(file, width, height, true);
        if (src == null) {
            return null;
        }
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int scaledWidth = Math.max(width, Math.round(src.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
        Bitmap result = Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
        if (scaled != src) {
            src.recycle();
        }
        if (result != scaled) {
            scaled.recycle();
        }
        return result;
    }

    /**
     * 描述：缩放图片: 等比缩放到 width x height 以内.
     *
     * @param file 图片文件
     * @param width 宽
     * @param height 高
     * @return the bitmap
     */
    public static Bitmap scaleImg(File file, int width, int height) {
        Bitmap src = decode(file, width, height, false);
        if (src == null) {
            return null;
        }
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        Bitmap result = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
        if (result != src) {
            src.recycle();
        }
        return result;
    }

    /**
     * 描述：原图.
     *
     * @param file 图片文件
     * @return the bitmap
     */
    public static Bitmap originalImg(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * 按目标尺寸取样读取, 读出的图不小于 (cover 为 true 时盖满) 目标尺寸.
     */
    private static Bitmap decode(File file, int width, int height, boolean cover) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (fits(options.outWidth / (sampleSize * 2), options.outHeight / (sampleSize * 2), width, height, cover)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static boolean fits(int w, int h, int width, int height, boolean cover) {
        if (cover) {
            return w >= width && h >= height;
        }
        return w >= width || h >= height;
    }
}
