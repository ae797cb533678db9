package com.talrinor.maframe.concurrent;

import android.util.Log;

/**
 * Reports an exception that a task could not handle
 */
public class ThreadUncaughtExceptionHanlder implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("maframe", "uncaught exception in " + (thread == null ? "task" : thread.getName()), ex);
    }

    public void uncaughtException(Throwable ex) {
        uncaughtException(Thread.currentThread(), ex);
    }
}
