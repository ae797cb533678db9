/*
 * Resolves an image cache folder on external storage once, when the class loads, and reads bitmaps
 * from files there by cropping, scaling or loading them whole through AbImageUtil. The static
 * block fills imageDownFullDir before any caller can read it. When storage is not mounted or setup
 * throws, the path stays null until setImageDownFullDir supplies one. Each storage access first
 * asks isCanUseSD, and exceptions are swallowed, so callers get null or false rather than an
 * exception.
 */
package com.torsavel.act.main.activity.photoUtils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * 描述：文件操作类
 *
 */
public class AbFileUtil {
    
    //根目录
    private static String downPathRootDir = File.separator +"torsavel" + File.separator;

    //图片缓存目录
    private static String downPathImageDir = downPathRootDir + "imgtemp"+ File.separator;

    //图片缓存目录全路径
    private static String imageDownFullDir = null;
    //把图片文件目录保存成静态目录
    static{
        // Runs once per class load, so a card mounted later is not picked up unless
        // setImageDownFullDir is called.
        initImageDownFullDir();
    }


    public static String getImageDownFullDir() {
        return imageDownFullDir;
    }

    public static void setImageDownFullDir(String imageDownFullDir) {
        AbFileUtil.imageDownFullDir = imageDownFullDir;
    }
    /**
     * 描述：初始化图片文件目录.
     */
    private static void initImageDownFullDir(){
        try {
            if(isCanUseSD()){
                //获取SD卡跟目录
                File fileRoot = Environment.getExternalStorageDirectory();
                //自动创建文件夹
                File dirFile = new File(fileRoot.getAbsolutePath()+downPathImageDir);
                if(!dirFile.exists()){
                    dirFile.mkdirs();
                }
                imageDownFullDir = dirFile.getPath();

            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 描述：从SD卡获取图片.
     *
     * @param file the file
     * @param type 0--裁剪 1--缩放 其他--原图
     * @param width 宽
     * @param height 高
     * @return the bitmap from sd card
     */
    public static Bitmap getBitmapFromSD(File file,int type,int width, int height) {
        Bitmap bitmap = null;
        try {
            //判断存储卡是否可以用，可用进行存储
            if(isCanUseSD()){

            	// Type 2 needs no size. Every other type must have positive width and height. The
            	// exception thrown here is caught below, so such a call returns null.
            	if(type == 2){
            		
            	}else{
            		if(width  <= 0 || height <= 0){
                        throw new IllegalArgumentException("缩放和裁剪图片的宽高设置不能小于0");               			
            		}
            	}
                // A missing file, like unmounted storage, leaves bitmap null.
                if(file.exists()){
                	if(type == 0){
                        bitmap = AbImageUtil.cutImg(file,width, height);                		
                	}else if(type == 1){
                        bitmap = AbImageUtil.scaleImg(file,width, height);                		
                	}else{
                        bitmap = AbImageUtil.originalImg(file);      
                	}
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * 描述：判断存储卡是否可以用.
     *
     * @return 存储卡已挂载时为true
     */
    public static boolean isCanUseSD() {
        try {
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
}
