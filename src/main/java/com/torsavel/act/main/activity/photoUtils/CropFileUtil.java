package com.torsavel.act.main.activity.photoUtils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：处理后的图片写入文件
 *
 */
public class CropFileUtil {

    /**
     * 描述：把图片以 JPEG 写入图片缓存目录 (文件名同原图), 原图不动.
     *
     * @param bitmap 图片
     * @param imgPath 原图路径
     * @param quality 压缩质量 0-100
     * @return 写入的文件路径, 失败时为 null
     */
    public static String writeImage(Bitmap bitmap, String imgPath, int quality) {
        File file = new File(AbFileUtil.getImageDownFullDir(), new File(imgPath).getName());
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
