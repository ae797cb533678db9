package com.talrinor.maframe;

/**
 * Simplified version of Result asynchronous callback<br/>
 * Override notifyFinish() method to confirm the asynchronous task has finished.
 * @param <DataType>
 */
public abstract class ResultSimpleNotifier<DataType> implements ResultNotifier<DataType> {

    /**
     * Each method below, including notifyWaiting, ignores its arguments and only calls
     * notifyFinish, so a subclass learns that a notification arrived but not which one.
     */
    public void notifyCancel() {
        notifyFinish();
    }
    public void notifyFailure(int errCode, String errMsg) {
        notifyFinish();
    }
    public void notifyInterrupt(int errCode, String errMsg) {
        notifyFinish();
    }
    public void notifySMS(DataType data, String url) {
        notifyFinish();
    }
    public void notifySuccess(DataType data, String url) {
        notifyFinish();
    }
    public void notifyVerifyFailure(String errMsg) {
        notifyFinish();
    }
    public void notifyWaiting(String place) {
        notifyFinish();
    }

    /**
     * Invoked by every notification method of this class.
     */
    protected abstract void notifyFinish();

}
