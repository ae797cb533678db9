package com.valnoza.sdk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds implementations by string key; useThis picks which one getCurrentImpl returns.
 */
public abstract class SDKManager<T> {
    private Map<String, T> mImplMap = new HashMap<>();//放着多个实现
    // TODO: 什么情况下同时有多个实现存在
    private String mCurrentKey = "";//当前的key

    /**
     * 加入一个传入的实现
     *
     * @param key
     * @param impl
     */
    public void addImpl(String key, T impl) {
        //// TODO: key是什么东东，没有意义
        mImplMap.put(key, impl);
    }

    //// TODO: key是什么东东，没有意义
    public void removeImpl(String key) {
        mImplMap.remove(key);
    }

    /**
     * The key is not checked. getCurrentImpl returns null until an impl is added under the
     * selected key, and again after it is removed.
     */
    public void useThis(String key) {
        mCurrentKey = key;
    }

    public T getCurrentImpl() {
        return mImplMap.get(mCurrentKey);
    }
}
