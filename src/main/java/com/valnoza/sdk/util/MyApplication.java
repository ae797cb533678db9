package com.valnoza.sdk.util;

import android.app.Application;

import java.util.HashMap;

/**
 * 在页面之间保存对象(微信回调读取原始订单和支付页面)
 */
public class MyApplication extends Application {
    private HashMap<String, Object> objects = new HashMap<String, Object>();

    public Object getObject(String key) {
        return objects.get(key);
    }

    public void clearObject(String key) {
        objects.remove(key);
    }
}
