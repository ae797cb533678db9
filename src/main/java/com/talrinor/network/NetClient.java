package com.talrinor.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.cache.ImageMemoryCache;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.network.protocol.CPProtocolAction;
import com.talrinor.network.protocol.Request;
import com.talrinor.network.protocol.RequestParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Network client of the pay protocols: a request parameter is sent as JSON to the url of the protocol
 * action registered for its class; the answer is {"resultCode":int,"resultMsg":String,"resultData":...}.
 */
public class NetClient {

    /**
     * Sends the requests; https connections use the socket factory set here.
     */
    public static final class HttpClient {
        private SSLSocketFactory sslSocketFactory = null;

        public void setSSLSocketFactory(SSLSocketFactory factory) {
            sslSocketFactory = factory;
        }

        HttpURLConnection open(String url) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            return conn;
        }

        String post(Request request) throws IOException {
            HttpURLConnection conn = open(request.url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(request.body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        }
    }

    protected static final HttpClient asyncClient = new HttpClient();

    protected static ImageMemoryCache imageCache = null;

    private static final List<Map<Class<?>, CPProtocolAction>> protocols = new ArrayList<Map<Class<?>, CPProtocolAction>>();

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected Context mContext = null;

    public NetClient() {
    }

    public NetClient(Context context) {
        mContext = context;
    }

    public static synchronized void addProtocol(Map<Class<?>, CPProtocolAction> protocolGroup) {
        protocols.add(protocolGroup);
    }

    protected static synchronized CPProtocolAction findAction(RequestParam param) {
        for (Map<Class<?>, CPProtocolAction> group : protocols) {
            CPProtocolAction action = group.get(param.getClass());
            if (action != null) {
                return action;
            }
        }
        throw new IllegalArgumentException("no protocol for " + param.getClass().getName());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Parses an answer into a result: resultCode → code, resultMsg → message, resultData → obj.
     */
    public static class ProtocolResponseHandler<DataType, MessageType> {
        protected final RequestParam requestParam;
        protected final Callbackable<Result<DataType>> callback;

        public ProtocolResponseHandler(RequestParam requestParam, Callbackable<Result<DataType>> callback) {
            this.requestParam = requestParam;
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        TypedResult<DataType, MessageType> parse(String response) {
            CPProtocolAction action = findAction(requestParam);
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            TypedResult<DataType, MessageType> result = new TypedResult<DataType, MessageType>(json.get("resultCode").getAsInt());
            JsonElement msg = json.get("resultMsg");
            result.message = msg == null || msg.isJsonNull() ? null : msg.getAsString();
            result.msg = (MessageType) result.message;
            JsonElement data = json.get("resultData");
            if (data != null && !data.isJsonNull()) {
                result.obj = new Gson().fromJson(data, action.resultType);
            }
            return result;
        }

        /**
         * @return true when the result is handled here and not handed to the callback
         */
        protected boolean onSuccess(TypedResult<DataType, MessageType> result) {
            return false;
        }

        final void handle(String response, Throwable error) {
            TypedResult<DataType, MessageType> result;
            if (error != null) {
                result = new TypedResult<DataType, MessageType>(-1, 0, error);
            } else {
                try {
                    result = parse(response);
                } catch (RuntimeException e) {
                    result = new TypedResult<DataType, MessageType>(-1, 0, e);
                }
                if (result.code == 0 && onSuccess(result)) {
                    return;
                }
            }
            if (callback != null) {
                callback.callback(result);
            }
        }
    }

    /**
     * Sends one request parameter and hands its typed result to the callback.
     */
    public static class TypedProtocolTask<DataType, MessageType> {
        protected final Context mContext;
        protected final RequestParam requestParam;
        protected final Callbackable<Result<DataType>> responseCallback;
        protected final CPProtocolAction payProtocol;

        public TypedProtocolTask(Context context, RequestParam requestParam, Callbackable<Result<DataType>> callbackable) {
            this.mContext = context;
            this.requestParam = requestParam;
            this.responseCallback = callbackable;
            this.payProtocol = findAction(requestParam);
        }

        protected Request buildRequest() throws UnsupportedEncodingException {
            return payProtocol.buildRequest(requestParam, requestParam);
        }

        protected ProtocolResponseHandler<DataType, MessageType> getResponseHandler() {
            return new ProtocolResponseHandler<DataType, MessageType>(requestParam, responseCallback);
        }

        String send() throws IOException {
            return asyncClient.post(buildRequest());
        }

        public void execute() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String response = null;
                    Throwable error = null;
                    try {
                        response = send();
                    } catch (Exception e) {
                        error = e;
                    }
                    getResponseHandler().handle(response, error);
                }
            });
        }
    }

    public <DataType, MessageType> TypedResult<DataType, MessageType> payExecute(final RequestParam requestParam) {
        TypedProtocolTask<DataType, MessageType> task = new TypedProtocolTask<DataType, MessageType>(mContext, requestParam, null);
        try {
            return task.getResponseHandler().parse(task.send());
        } catch (Exception e) {
            return new TypedResult<DataType, MessageType>(-1, 0, e);
        }
    }

    public <DataType, MessageType> void payExecute(final RequestParam requestParam, Callbackable<Result<DataType>> callbackable) {
        new TypedProtocolTask<DataType, MessageType>(mContext, requestParam, callbackable).execute();
    }

    /**
     * Sends a request and hands the raw answer to the callback (null when it failed).
     */
    public void rawPayExecute(final RequestParam request, final Callbackable<String> callbackable) {
        final CPProtocolAction action = findAction(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = asyncClient.post(action.buildRequest(request, request));
                } catch (IOException e) {
                    response = null;
                }
                callbackable.callback(response);
            }
        });
    }

    public void loadImage(final String url, final Callbackable<Result<Bitmap>> callbackable) {
        Bitmap cached = imageCache == null ? null : imageCache.get(url);
        if (cached != null) {
            Result<Bitmap> result = new Result<Bitmap>(0);
            result.obj = cached;
            callbackable.callback(result);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result<Bitmap> result;
                try {
                    byte[] data = readAll(asyncClient.open(url).getInputStream());
                    result = new Result<Bitmap>(0);
                    result.obj = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (result.obj == null) {
                        result = new Result<Bitmap>(-1, 0, "not an image: " + url);
                    } else if (imageCache != null) {
                        imageCache.put(url, result.obj);
                    }
                } catch (IOException e) {
                    result = new Result<Bitmap>(-1, 0, e);
                }
                callbackable.callback(result);
            }
        });
    }
}
