/*
 * Requests "wx_login_token.do" on a background HandlerThread each time the service is started, and
 * stops the polling service once a request succeeds. onStart creates the thread and handler once,
 * then posts one message; each message runs one request through MyApplication's protocol.
 * onDestroy quits that looper, so the next start builds a fresh thread.
 */
package com.torsavel.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.PollingTokenServiceUtils;

import java.util.ArrayList;

public class PollingTokenService extends Service {
    /**
     * Used with PollingTokenServiceUtils to check whether this service is running and to stop it.
     */
    public static final String ACTION = "com.torsavel.Service.PollingTokenService";

    Context context;

    myHandler pollingHandler;

    MyApplication myApp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        myApp = (MyApplication) getApplication();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Only the first start creates the thread; later starts reuse it and each queues one more
        // request.
        if (pollingHandler == null) {
            HandlerThread thread = new HandlerThread("handler_thread");
            thread.start();
            pollingHandler = new myHandler(thread.getLooper());
        }
        pollingHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollingHandler != null) {
            // Quitting the looper drops any queued requests. Nulling the handler lets a later
            // onStart create a new thread.
            pollingHandler.getLooper().quit();
            pollingHandler = null;
        }
        stopSelf();
    }

    private void requestToken(Context context, boolean usecache, MyHttpCache.ResultListener resultListener) {

        ArrayList<String> keys0 = new ArrayList<String>();
        ArrayList<String> parms0 = new ArrayList<String>();
        // Sent with empty key and value lists; the cache flag comes from the caller, true for
        // polling.
        myApp.getProtocol().request(context, usecache, false, "wx_login_token.do", keys0, parms0, resultListener);
    }

    class myHandler extends Handler{
        public myHandler(){
            super();
        }
        public myHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            requestToken(context,true, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean success, ResultListenerCodeEnum resultCodeEnum) {
                    // Only a successful response stops the service, and only while it is reported
                    // running. A failure leaves it running, so the next start retries.
                    if (success){
                        if (PollingTokenServiceUtils.isServiceWork(myApp, ACTION)){
                            PollingTokenServiceUtils.stopPollingService(myApp, PollingTokenService.class, ACTION);
                        }
                    }
                    return success;
                }
            });
        }
    }
}
