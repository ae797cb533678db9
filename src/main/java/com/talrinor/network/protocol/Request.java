package com.talrinor.network.protocol;

/**
 * A request ready to be sent: its url and its JSON body
 */
public class Request {
    public final String url;
    public final String body;

    public Request(String url, String body) {
        this.url = url;
        this.body = body;
    }
}
