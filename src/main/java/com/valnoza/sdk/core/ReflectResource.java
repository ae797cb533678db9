package com.valnoza.sdk.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名称读取资源APK中的布局、控件、图片和文字
 */
public class ReflectResource {
    private Resources res; // 资源APK的Resources
    private String packageName; // 资源APK的包名

    public ReflectResource(Resources res, String packageName) {
        this.res = res;
        this.packageName = packageName;
    }

    /**
     * 加载布局
     */
    public View getResApkLayoutView(Context context, String name) {
        return LayoutInflater.from(context).inflate(res.getLayout(getId(name, "layout")), null);
    }

    /**
     * 在布局中查找控件
     */
    public View getResApkWidgetView(View view, String name) {
        return view.findViewById(getResApkWidgetViewID(name));
    }

    /**
     * 控件id
     */
    public int getResApkWidgetViewID(String name) {
        return getId(name, "id");
    }

    public Drawable getResApkDrawable(String name) {
        return res.getDrawable(getId(name, "drawable"));
    }

    public String getResApkString(String name) {
        return res.getString(getId(name, "string"));
    }

    private int getId(String name, String type) {
        return res.getIdentifier(name, type, packageName);
    }
}
