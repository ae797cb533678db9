package com.talrinor.maframe;

/**
 * Extended result that support response message
 * @param <DataType> Type of response data
 * @param <MessageType> Type of response message
 */
public class TypedResult<DataType, MessageType> extends Result<DataType> {
    /**
     * Message carried next to obj. It stays null unless set, and dispatchTypedResult forwards it
     * unchanged to the notifier.
     */
    public MessageType msg = null;

    public TypedResult() {
        super();
    }

    public TypedResult(int code) {
        super(code);
    }

    public TypedResult(int code, int httpStatusCode, String content) {
        super(code, httpStatusCode, content);
    }

    public TypedResult(int code, int httpStatusCode, Throwable t) {
        super(code, httpStatusCode, t);
    }

}
