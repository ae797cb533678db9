/*
 * Describes one protocol call: its URL, whether it may be retried, and the Gson types for its
 * result and message. The shorter constructors default retry to true and messageType to String.
 */
package com.talrinor.network.protocol;

import com.google.gson.Gson;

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

    /**
     * @param param the request the action was found for
     * @param body what is sent for it
     */
    public Request buildRequest(RequestParam param, RequestParam body) {
        // Only body is serialized, with a new Gson for each call, into the JSON payload sent with
        // url.
        return new Request(url, new Gson().toJson(body));
    }
}
