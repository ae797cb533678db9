package com.talrinor.maframe.concurrent;

public interface Callbackable<T> {
    void callback(T result);
}
