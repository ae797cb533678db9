package com.talrinor.maframe;

import android.os.Message;

/**
 * Asynchronous result handler<br/>
 * It processes result data in it's message queue.
 * @param <DataType>
 */
public abstract class TypedResultHandler<DataType, MessageType> extends ResultHandler<DataType> implements TypedResultNotifier<DataType, MessageType> {

    /**
     * Message for success, format:
     * obj = {Object data, Object msg }
     */
    protected static final int MESSAGE_TYPED_SUCCESS        = 20;  // Message.obj = {DataType, MessageType}

    /**
     * Message for failure, format:
     * obj = { int, MessageType }
     */
    protected static final int MESSAGE_TYPED_FAILURE        = 21;  // Message.obj = { Integer, MessageType }

    /**
     * Message for sending sms verification, format:
     * obj = { Object data, MessageType msg }
     */
    protected static final int MESSAGE_TYPED_SMS            = 22;  // Message.obj = {DataType, MessageType }

    /**
     * Message for verification exception, format:
     * obj = msg
     */
    protected static final int MESSAGE_TYPED_VERIFY_FAILURE = 23;  // Message.obj = MessageType

    /**
     * Preprocess result
     */
    @Override
    protected void handleExternalMessage(Message msg) {
        // Each typed message runs its onX hook and then finish(). Unknown what values are ignored
        // here.
        switch (msg.what) {
        case MESSAGE_TYPED_SUCCESS:
            // The array layout must match what the notify methods build: index 0 holds data or the
            // boxed code, and index 1 holds the message. Changing one side alone breaks these
            // casts.
            Object[] resultArr0 = (Object[])msg.obj;
            @SuppressWarnings("unchecked")
            DataType data0 = (DataType)resultArr0[0];
            @SuppressWarnings("unchecked")
            MessageType msg0 = (MessageType)resultArr0[1];
            onSuccess(data0, msg0);
            finish();
            break;
            
        case MESSAGE_TYPED_FAILURE:
            Object[] resultArr = (Object[])msg.obj;
            // Boxed from an int in notifyFailure, so it is never null and unboxing for onFailure
            // is safe.
            Integer errCode = (Integer)resultArr[0];
            @SuppressWarnings("unchecked")
            MessageType msg1 = (MessageType)resultArr[1];
            onFailure(errCode, msg1);
            finish();
            break;
            
        case MESSAGE_TYPED_SMS:
            Object[] resultArr2 = (Object[])msg.obj;
            @SuppressWarnings("unchecked")
            DataType data2 = (DataType)resultArr2[0];
            @SuppressWarnings("unchecked")
            MessageType msg2 = (MessageType)resultArr2[1];
            onSMS(data2, msg2);
            finish();
            break;
            
        // Unlike the other three, this obj is the message itself, not an array.
        case MESSAGE_TYPED_VERIFY_FAILURE:
            @SuppressWarnings("unchecked")
            MessageType msg3 = (MessageType)msg.obj;
            onVerifyFailure(msg3);
            finish();
            break;

        default:
            // nothing
            break;
        }
    }

    @Override
    public final void notifyFailure(int errCode, MessageType msg) {
        // The notify methods are final and only post to mHandler. The onX hook runs later, when
        // mHandler delivers the message.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPED_FAILURE, new Object[] { errCode, msg }));
    }
    protected void onFailure(int errCode, MessageType msg) {
        // nothing, for override plus
    }

    @Override
    public final void notifySMS(DataType data, MessageType msg) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPED_SMS, new Object[] { data, msg }));
    }
    protected void onSMS(DataType data, MessageType msg) {
        // nothing, for override plus
    }

    @Override
    public final void notifySuccess(DataType data, MessageType msg) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPED_SUCCESS, new Object[] { data, msg }));
    }
    protected void onSuccess(DataType data, MessageType msg) {
        // nothing, for override plus
    }

    @Override
    public final void notifyVerifyFailure(MessageType msg) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPED_VERIFY_FAILURE, msg));
    }
    protected void onVerifyFailure(MessageType msg) {
        // This calls onFailure directly rather than notifyFailure, so no second message is posted
        // and finish() runs once. A subclass overriding only onFailure sees verify failures as
        // code 1.
        onFailure(1, msg);  // by default reported as a failure with code 1
    }

}
