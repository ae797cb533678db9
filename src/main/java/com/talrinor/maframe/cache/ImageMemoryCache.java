package com.talrinor.maframe.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of images by url, sized in bytes
 */
public class ImageMemoryCache extends LruCache<String, Bitmap> {

    public ImageMemoryCache(int maxMem) {
        super(maxMem);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
