package com.talrinor.network.protocol;

/**
 * Request whose answer may come from the cache
 */
public abstract class CacheRequestParam extends RequestParam {
}
