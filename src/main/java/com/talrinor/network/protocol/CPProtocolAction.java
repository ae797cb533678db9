package com.talrinor.network.protocol;

import java.lang.reflect.Type;

public class CPProtocolAction {
    public String  url;
    public boolean retry;
    public Type    resultType;
    public Type    messageType;

    public CPProtocolAction(String url, Type resultType) {
        this(url, true, resultType, String.class);
    }

    public CPProtocolAction(String url, Type resultType, Type messageType) {
        this(url, true, resultType, messageType);

    }

    public CPProtocolAction(String url, boolean retry, Type resultType) {
        this(url, retry, resultType, String.class);
    }

    public CPProtocolAction(String url, boolean retry, Type resultType, Type messageType) {
        this.url = url;
        this.retry = retry;
        this.resultType = resultType;
        this.messageType = messageType;
    }
}
