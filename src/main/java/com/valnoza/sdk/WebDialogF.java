/*
 * Shows a dialog whose layout, widgets and close icon are looked up by name in a separate resource
 * APK, then asks the server for a page URL and shows that page in a WebView. setData must be
 * called before the dialog builds its view, because onCreateView reads protocol for the title and
 * sendRequest sends verifi, paychannel and protocol to the server. The request runs on a
 * background thread, and its result comes back to the main thread through mHandler before it is
 * posted to the WebView. When the page reaches full progress, the spinner is hidden through a
 * second handler.
 */
package com.valnoza.sdk;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;

public class WebDialogF extends DialogFragment {
    private WebView mywebview = null;//网络加载
    private ProgressBar center_progress = null;
    private ImageView close_iv;
    private TextView title_tv;
    private Netable result, verifi;
    private String paychannel;
    private String protocol;
    private ReflectResource resR;
    private NetConnection conn;

    /**
     * These values are read only when onCreateView and sendRequest run, so they must be set before
     * the dialog creates its view.
     */
    public void setData(Netable verifi, String paychannel, String protocol) {
        this.verifi = verifi;
        this.paychannel = paychannel;
        this.protocol = protocol;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");

        View webView = resR.getResApkLayoutView(getActivity(), "fragment_web");
        center_progress = (ProgressBar) resR.getResApkWidgetView(webView, "center_progress");
        title_tv = (TextView) resR.getResApkWidgetView(webView, "title_tv");
        // A protocol of "1" picks the first title, and any other value, including null, picks the
        // second, since the constant is on the left of equals.
        if ("1".equals(protocol)) {
            title_tv.setText("支付协议");
        } else {
            title_tv.setText("帮助中心");
        }

        close_iv = (ImageView) resR.getResApkWidgetView(webView, "close_iv");
        close_iv.setImageDrawable(resR.getResApkDrawable("zsht_close"));
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mywebview = (WebView) resR.getResApkWidgetView(webView, "mywebview");
        // inits must run before sendRequest because it creates conn, which the background thread
        // calls right away.
        inits();
        sendRequest();
        return webView;
    }

    private Handler mHandler = new Handler();

    private void sendRequest() {
        new Thread() {
            public void run() {
                super.run();
                // The network call runs off the main thread, and the result is handled only inside
                // the runnable posted to mHandler.
                result = conn.serviceProtocol(verifi, paychannel, protocol);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page is loaded only when the result is non-null and its code equals
                        // "0000". In every other case the WebView stays empty.
                        if (result != null && "0000".equals(result.getCode())) {
                            try {
                                loadUrl(mywebview, result.getUrl());
                            } catch (Exception e) {
                                loadUrl(mywebview, result.getUrl());
                            }
                        }
                    }
                });
            }

        }.start();
    }

    /**
     * Posting to the view puts the load on the view's own message queue, so this can be called
     * from any thread.
     */
    private void loadUrl(final WebView view, final String url) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(url);
            }
        });
    }

    private void inits() {
        conn = new NetConnection(getActivity(), 5000, 5000);
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mywebview.setWebViewClient(new WebViewClient() {


            // Each link the user follows is loaded again in this same WebView instead of being
            // handed to another app. Returning true marks the URL as handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrl(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


        });


        mywebview.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a value of exactly 100 hides the spinner, and lower progress values leave
                // it as it is.
                if (newProgress == 100) {
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    /**
     * Message 0 shows the spinner and message 1 hides it. Only 1 is sent in this class, and any
     * other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    center_progress.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    center_progress.setVisibility(View.GONE);
                    break;

            }
        }
    };


}
