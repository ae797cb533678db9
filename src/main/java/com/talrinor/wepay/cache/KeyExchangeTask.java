/*
 * AsyncTask that waits about one second off the main thread and then calls
 * MockHttpClient.mockRequest on the main thread with the stored client, parameter and callback.
 * The background result is always null and onPostExecute ignores it.
 */
package com.talrinor.wepay.cache;

import android.os.AsyncTask;

import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.network.protocol.RequestParam;

final class KeyExchangeTask extends AsyncTask {
	private final RequestParam param;
	private final Callbackable callback;
	final MockHttpClient model;

	KeyExchangeTask(MockHttpClient client, RequestParam param, Callbackable callbackable) {
		super();
		model = client;
		this.param = param;
		this.callback = callbackable;
    }

	@Override
	protected Object doInBackground(Object... arg) {
		String data = null;
        try {
			Thread.sleep(1000l);
        } catch (InterruptedException e) {
	        // An interrupt only cuts the delay short; onPostExecute still runs the mock request.
	        e.printStackTrace();
        }
		return data;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		MockHttpClient.mockRequest(model, param, callback);
	}

}
