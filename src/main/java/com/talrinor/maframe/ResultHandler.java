package com.talrinor.maframe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Asynchronous result handler<br/>
 * It processes result data in the main thread's message queue: onStart() when prepared,
 * then one of onSuccess/onFailure/onSMS/onVerifyFailure/onInterrupt/onCancel, then onFinish().
 * @param <DataType>
 */
public abstract class ResultHandler<DataType> implements ResultNotifier<DataType> {

    protected static final int MESSAGE_SUCCESS        = 10; // Message.obj = {DataType, String}
    protected static final int MESSAGE_FAILURE        = 11; // Message.obj = {Integer, String}
    protected static final int MESSAGE_SMS            = 12; // Message.obj = {DataType, String}
    protected static final int MESSAGE_VERIFY_FAILURE = 13; // Message.obj = String
    protected static final int MESSAGE_INTERRUPT      = 14; // Message.obj = {Integer, String}
    protected static final int MESSAGE_CANCEL         = 15;
    protected static final int MESSAGE_WAITING        = 16; // Message.obj = String

    private boolean finished = false;

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Object[] arr = msg.obj instanceof Object[] ? (Object[]) msg.obj : null;
            switch (msg.what) {
            case MESSAGE_SUCCESS:
                onSuccess((DataType) arr[0], (String) arr[1]);
                finish();
                break;
            case MESSAGE_FAILURE:
                onFailure((Integer) arr[0], (String) arr[1]);
                finish();
                break;
            case MESSAGE_SMS:
                onSMS((DataType) arr[0], (String) arr[1]);
                finish();
                break;
            case MESSAGE_VERIFY_FAILURE:
                onVerifyFailure((String) msg.obj);
                finish();
                break;
            case MESSAGE_INTERRUPT:
                onInterrupt((Integer) arr[0], (String) arr[1]);
                finish();
                break;
            case MESSAGE_CANCEL:
                onCancel();
                finish();
                break;
            case MESSAGE_WAITING:
                onWaiting((String) msg.obj);
                break;
            default:
                handleExternalMessage(msg);
                break;
            }
        }
    };

    @Override
    public boolean prepare(Context context) {
        finished = false;
        return onStart();
    }

    /**
     * Ends the task: onFinish() runs once.
     */
    protected final void finish() {
        if (!finished) {
            finished = true;
            onFinish();
        }
    }

    /**
     * Messages of sub-classes
     */
    protected void handleExternalMessage(Message msg) {
    }

    public void notifyCancel() {
        mHandler.sendEmptyMessage(MESSAGE_CANCEL);
    }

    public void notifyFailure(int errCode, String errMsg) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_FAILURE, new Object[] { errCode, errMsg }));
    }

    public void notifyInterrupt(int errCode, String errMsg) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_INTERRUPT, new Object[] { errCode, errMsg }));
    }

    public void notifyWaiting(String place) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_WAITING, place));
    }

    public void notifyVerifyFailure(String errMsg) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_VERIFY_FAILURE, errMsg));
    }

    public void notifySMS(DataType data, String url) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SMS, new Object[] { data, url }));
    }

    public void notifySuccess(DataType data, String url) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SUCCESS, new Object[] { data, url }));
    }

    /**
     * @return false to stop the task before it starts
     */
    protected boolean onStart() {
        return true;
    }

    protected void onSuccess(DataType data, String message) {
    }

    protected void onFailure(int errCode, String errMsg) {
    }

    protected void onSMS(DataType data, String message) {
        onSuccess(data, message);
    }

    protected void onVerifyFailure(String errMsg) {
        onFailure(1, errMsg);
    }

    protected void onInterrupt(int errCode, String errMsg) {
        onFailure(errCode, errMsg);
    }

    protected void onCancel() {
    }

    protected void onWaiting(String place) {
    }

    protected void onFinish() {
    }
}
