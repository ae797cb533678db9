/*
 * Sends pay requests, encrypting and signing any parameter that is not a BaseRequestParam, or
 * answers them from a local mock client. Each payExecute and rawPayExecute entry calls
 * requestParam.encrypt() first and then picks a path. CacheRequestParam requests go through the
 * parent NetClient. Other typed requests run as an EncryptedProtocolTask, which wraps the JSON of
 * the parameter into an SdkRequestParam and handles the reply with EncryptedResponseHandler. When
 * Analytics.mockMode is set, every path sends the request to one static MockHttpClient, created
 * lazily and shared by all instances and tasks.
 */
package com.talrinor.wepay.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.maframe.concurrent.ThreadUncaughtExceptionHanlder;
import com.talrinor.network.NetClient;
import com.talrinor.network.protocol.CacheRequestParam;
import com.talrinor.network.protocol.Request;
import com.talrinor.network.protocol.RequestParam;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.protocol.BaseRequestParam;
import com.talrinor.wepay.protocol.PayResponse;
import com.talrinor.wepay.protocol.SdkRequestParam;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import sun.misc.BASE64Encoder;

import talrinor.app.server.util.Des3Util;
import talrinor.app.server.util.Md5Util;
import talrinor.app.server.util.RsaUtil;

public final class EncryptedNetClient extends NetClient {

	/**
	 * Used for every typed, non-cache request from payExecute. It changes three things in the
	 * parent task: how the request is built, whether it is executed, and which handler reads the
	 * response.
	 */
	static final class EncryptedProtocolTask<DataType, MessageType> extends TypedProtocolTask<DataType, MessageType> {

		public EncryptedProtocolTask(final Context context, final RequestParam requestParam,
				final Callbackable<Result<DataType>> callbackable) {
			super(context, requestParam, callbackable);
		}

		@Override
		protected Request buildRequest() throws UnsupportedEncodingException {
			// BaseRequestParam subclasses go out in the parent's plain form; only the other
			// parameter types get the encrypted wrapper below.
			if (requestParam instanceof BaseRequestParam) {
				return super.buildRequest();
			}

			SdkRequestParam sdkParams = new SdkRequestParam();
			// The whole parameter object becomes the data field; encryptData yields null for empty
			// JSON and an empty string if encryption throws.
			sdkParams.data = EncryptedNetClient.encryptData(new Gson()
					.toJson(requestParam));
            try {
            	// The signature covers the encrypted hex text that goes into data, not the plain
            	// JSON.
            	sdkParams.sdkInternalSign = signData(sdkParams.data);
            } catch (Exception e) {
            	// a failed signature leaves the request unsigned
			}
			
			// Both the original parameter and the wrapper are passed on to build the final
			// request.
			return payProtocol.buildRequest(requestParam, sdkParams);
		}
		
		@Override
		public void execute() {
			// In mock mode super.execute() is skipped entirely, and the mock client gets this
			// task's responseCallback directly.
			if (Analytics.mockMode) {
				if (cacheClient == null) {
					cacheClient = new MockHttpClient();
				}
				cacheClient.requestWithResult(requestParam, responseCallback);
			} else {
				super.execute();
			}
		}

		@Override
		protected ProtocolResponseHandler<DataType, MessageType> getResponseHandler() {
			return new EncryptedResponseHandler(this,
					requestParam, responseCallback);
		}
	}

	public EncryptedNetClient() {
		super();
	}

	public EncryptedNetClient(final Context context) {
	    super(context);
    }


	/**
	 * Returns null for null or empty input, an empty string if 3DES encryption throws, and
	 * otherwise the hex text from Des3Util under its default key.
	 */
	private static String encryptData(String data) {
		if(TextUtils.isEmpty(data)){
			return null;
		}
		String result = "";
		try {
            result = Des3Util.encrypt2HexString(Des3Util.DEFAULT_KEY, data);
        } catch (Exception e) {
	        e.printStackTrace();
        }
		return result;
	}
	
	// lower-case MD5 of the data, RSA-encrypted with the server public key and Base64-encoded
	public static String signData(String data) throws IOException,Exception {
		String digest = Md5Util.md5Lower32("", data, "");
		// Stays empty if RSA encryption or Base64 encoding throws, so those failures return an
		// empty string instead of an exception; only the digest step can still throw to the
		// caller.
		String dataSign = "";
		try {
			byte[] encrypted = RsaUtil.encryptByPublicKey(digest.getBytes("UTF-8"),
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuIPL0dTw6lB2fj627xzIqr73CrLjZ4n+1KtROdLNbvPKJhHbS+x0qO3c3QDcsJG+tVQ23xiIgz6Ma8ZVk1Byrz5/nV8yydEjFngvVEgR/txra5itVBShudqBL/jSK/AoV24cPRMx30NG371va7JtLMbPTn3YnLp3c41TOOBiqGQIDAQAB");
			dataSign = new BASE64Encoder().encode(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataSign;
	}

	/**
	 * Builds an SSL socket factory from the raw certificate bytes and installs it on the shared
	 * asyncClient, so all later requests through it use that factory. Failures go to the
	 * uncaught-exception handler instead of the caller.
	 */
	public static void setCertificate( final byte[] certificate ){
		try {			
            Context context = Analytics.sAppContext;
            CertificateSSLSocketFactory socketFactory = new CertificateSSLSocketFactory( certificate );
            asyncClient.setSSLSocketFactory(socketFactory);
    	} catch (Exception e) {
    		new ThreadUncaughtExceptionHanlder().uncaughtException(e);
    	} 
	}
	
	@Override
	public <DataType, MessageType> TypedResult<DataType, MessageType> payExecute(
			final RequestParam requestParam) {
		// Encryption happens before the request reaches the parent, so the parent always receives
		// an already encrypted parameter.
		requestParam.encrypt();
		TypedResult<DataType, MessageType> ret = super.payExecute(requestParam);
		if(ret.obj != null && (ret.obj instanceof PayResponse ) ){
			PayResponse payResp = (PayResponse) ret.obj;
		}

		return ret;
	}

	@Override
	public <DataType, MessageType> void payExecute(final RequestParam requestParam, Callbackable<Result<DataType>> callbackable) {
		requestParam.encrypt();
		// Only cache requests take the parent's path (or the mock one). All other requests are
		// built and sent by an EncryptedProtocolTask, which does its own mock check in execute().
		if( requestParam instanceof CacheRequestParam ){
			if (Analytics.mockMode) {
				if (cacheClient == null) {
					cacheClient = new MockHttpClient();
				}
				cacheClient.requestWithResult(requestParam, callbackable);
			} else {
				super.payExecute(requestParam, callbackable);
			}
		}else{
			// The task takes mContext, which is set only through the Context constructor.
			EncryptedProtocolTask<DataType, MessageType> task = new EncryptedProtocolTask<DataType, MessageType>( mContext, requestParam, callbackable);
			task.execute();
		}
	}

	@Override
	public void rawPayExecute(final RequestParam request, Callbackable<String> callbackable) {
		request.encrypt();
		if (Analytics.mockMode) {
			if (cacheClient == null) {
				cacheClient = new MockHttpClient();
			}
			// Raw string callbacks use requestAsync, while the typed paths use requestWithResult.
			cacheClient.requestAsync(request, callbackable);
		} else {
			super.rawPayExecute(request, callbackable);
		}
	}
	
	/**
	 * A single static instance serves every client and task. Whichever mock-mode path runs first
	 * creates it.
	 */
	private static MockHttpClient cacheClient = null;

	static{
		// Loading this class also loads the ImageCache singleton, which reads
		// Analytics.sAppContext. That context must therefore be set before EncryptedNetClient is
		// first used.
		imageCache = ImageCache.getInstance();
	}
	
}
