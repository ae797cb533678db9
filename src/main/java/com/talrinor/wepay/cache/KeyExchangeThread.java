/*
 * Worker thread that, after a one-second delay, builds a simulated certificate-exchange reply for
 * a CertificateParam and passes it to the callback on this thread. An empty sdkCertificateMD5
 * picks scene 0, which sends the bundled raw certificate with isNeedUpdate true. Otherwise scene 1
 * sends no certificate. Each run creates a new RSA key pair in the static
 * MockHttpClient.sharedStore, puts the private-key-encrypted 3DES key in desKey and the
 * 3DES-encrypted result in certificateData. For any other parameter type the callback receives
 * null.
 */
package com.talrinor.wepay.cache;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.network.protocol.RequestParam;
import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.kuang.bankcard.CertificateResponse;
import com.talrinor.wepay.kuang.bankcard.CertificateResult;
import com.talrinor.wepay.kuang.protocol.CertificateParam;

import java.io.IOException;
import java.io.InputStream;

import talrinor.app.server.util.Des3Util;
import talrinor.app.server.util.RsaUtil;

final class KeyExchangeThread extends Thread {
	private final RequestParam param;
	private final Callbackable callback;
	final MockHttpClient model;

	KeyExchangeThread(MockHttpClient client, RequestParam param, Callbackable callbackable) {
		super();
		model = client;
		this.param = param;
		this.callback = callbackable;
    }

	@Override
	public final void run() {
		// Thread.run() does nothing here because no Runnable was given to the constructor.
		super.run();
        try {
        	byte[] key = null;
        	String data = null;
			Thread.sleep(1000L);
        	if(param instanceof CertificateParam ){
        		// without a certificate MD5 the client has no certificate yet, so the bundled one is sent
        		if( TextUtils.isEmpty( ((CertificateParam)param).sdkCertificateMD5 ) ){
        			// mockScene is a field on the shared model, so other code reading it sees the
        			// scene chosen by the latest certificate request.
        			model.mockScene = 0;
        		}else{
        			model.mockScene = 1;
        		}
        		
        		CertificateResponse result = new CertificateResponse();
                
                CertificateResult sdkResult = new CertificateResult();
                  	        		
        		if(model.mockScene == 0 ){
            		
            		
            		sdkResult.isNeedUpdate = true;            
            		InputStream certificateStream = Analytics.sAppContext.getResources().openRawResource( R.raw.crt );        		
            		
            		byte[] certBytes = null;
					try {
						certBytes = MockHttpClient.readAll( certificateStream );
					} catch (IOException e) {
						e.printStackTrace();
					}   
					
					if(certBytes != null){
						// Decodes with the platform default charset; if reading failed,
						// certificate stays null even though isNeedUpdate is true.
						sdkResult.certificate = new String(certBytes);
					}
        		}else if( model.mockScene == 1 ){
        			sdkResult.isNeedUpdate = false;
        			sdkResult.certificate = null;
        		}                
                        
                key = Des3Util.DEFAULT_KEY;           
                
                // Replaced on every certificate request, so earlier key pairs in sharedStore are
                // discarded.
                MockHttpClient.sharedStore =  RsaUtil.initKey();
                // The key is encrypted with the private half, so it can be recovered with the
                // public key kept in sharedStore.
                String rsaKey  = Base64.encodeToString(  RsaUtil.encryptByPrivateKey(key, RsaUtil.getPrivateKey(MockHttpClient.sharedStore)) , Base64.DEFAULT);
                result.desKey = rsaKey;

                String resultData = new Gson().toJson(sdkResult);
                resultData = Des3Util.encrypt2HexString(key, resultData);
                result.certificateData = resultData;
                
                // The result JSON is inserted unquoted, so resultData is a nested object, not a
                // string.
                data = String.format("{\"resultData\":%s,\"resultMsg\":\"12345\",\"resultCode\":0}", new Gson().toJson(result));                
        	}
        	
        	if( callback != null ){
        		// Runs on this worker thread, not the main thread. If anything above throws, the
        		// catch below skips the callback entirely.
        		callback.callback(data );
        	}
        }catch (Exception e) {
			e.printStackTrace();
        }
	}
}
