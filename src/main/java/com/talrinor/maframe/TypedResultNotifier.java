package com.talrinor.maframe;

/**
 * Typed result asynchronous callback(support response message)
 * @param <DataType> Type of response data
 * @param <MessageType> Type of response message
 */
public interface TypedResultNotifier<DataType, MessageType> extends ResultNotifier<DataType> {
    /**
     * These overload the ResultNotifier methods, taking a MessageType message where those take a
     * String url or message.
     */
    public void notifyFailure(int errCode, MessageType msg);
    public void notifySMS(DataType data, MessageType msg);
    public void notifySuccess(DataType data, MessageType msg);
    public void notifyVerifyFailure(MessageType msg);
}
