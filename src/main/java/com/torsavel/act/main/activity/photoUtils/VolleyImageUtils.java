package com.torsavel.act.main.activity.photoUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 描述：按最大宽高缩小读取本地图片 (与 Volley 的 ImageRequest 相同的取样方法)
 *
 */
public class VolleyImageUtils {

    /**
     * 描述：读取图片, 等比缩小到 maxWidth x maxHeight 以内.
     *
     * @param path 图片路径
     * @param maxWidth 最大宽
     * @param maxHeight 最大高
     * @return 图片, 读不出时为 null
     */
    public static Bitmap getScaledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        if (actualWidth <= 0 || actualHeight <= 0) {
            return null;
        }
        // 等比缩小后的宽高
        double ratio = Math.min(1.0, Math.min((double) maxWidth / actualWidth, (double) maxHeight / actualHeight));
        int desiredWidth = Math.max(1, (int) (actualWidth * ratio));
        int desiredHeight = Math.max(1, (int) (actualHeight * ratio));

        // 取样: 不小于目标尺寸的最大的 2 的幂
        int sampleSize = 1;
        while (actualWidth / (sampleSize * 2) >= desiredWidth && actualHeight / (sampleSize * 2) >= desiredHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap tempBitmap = BitmapFactory.decodeFile(path, options);
        if (tempBitmap == null) {
            return null;
        }
        if (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight) {
            Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
            if (bitmap != tempBitmap) {
                tempBitmap.recycle();
            }
            return bitmap;
        }
        return tempBitmap;
    }
}
