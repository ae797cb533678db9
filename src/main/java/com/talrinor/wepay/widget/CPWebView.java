/*
 * Hosts a WebView, a progress bar and an error view inflated from one layout. initView turns off
 * form, password and cache storage, enables JavaScript, and routes page and progress events to
 * InternalWebViewClient and ProgressChromeClient, both constructed with this widget. The
 * package-private fields webView, progressBar, errorView and loadingListener hold the widget's
 * state, and a static dial helper opens the phone dialer.
 */
package com.talrinor.wepay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talrinor.wepay.R;

/**
 * 带进度条的web浏览器组件
 */
public class CPWebView extends FrameLayout
{
    WebView webView;
    // 进度条组件
    ProgressBar progressBar;
    // 错误视图
    View errorView;
    // web加载进度条监听器
    LoadingListener loadingListener = null;

    /**
     * 网页访问处理
     */
    private WebViewClient webClient = new InternalWebViewClient(this);
    
    /**
     * 处理网页的进度条
     */
    private WebChromeClient chromeClient = new ProgressChromeClient(this);

    public CPWebView(Context context)
    {
        super(context);
        initView(context);
    }

    public CPWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public CPWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 定义webView的设置、事件监听方法等
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context)
    {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.wepay_progressweb_view, this, true);
        
        webView = (WebView) rootView.findViewById(R.id.web_internal);
        
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_internal);
        
        errorView = rootView.findViewById(R.id.webview_errorview);

        // The error view's clicks go to ErrorViewClickListener, which is given this widget.
        errorView.setOnClickListener(new ErrorViewClickListener(this));

        // These settings are applied before the clients are attached and before any URL is loaded.
        WebSettings settings = webView.getSettings();
        // 不保存表单数据
        settings.setSaveFormData(false);
        // 不保存密码
        settings.setSavePassword(false);
        // 关闭webview中缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Setup other settings
        // 编码
        settings.setDefaultTextEncodingName("utf-8");
        // 不使用宽视口
        settings.setUseWideViewPort(false);
        // 允许运行JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(true);

        // Setup listeners
        // 添加拦截事件
        webView.setWebViewClient(webClient);
        // 添加网页进度事件
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * 打开拨号界面并填入号码
     */
    public static void dial(Context context, String phoneNumber)
    {
        // ACTION_DIAL opens the dialer with the number filled in and places no call; the number is
        // appended as given, so "123" becomes tel:123.
        Intent phoneIntent = new Intent();
        phoneIntent.setAction(Intent.ACTION_DIAL);
        Uri phoneUri = Uri.parse("tel:" + phoneNumber);
        phoneIntent.setData(phoneUri);

        // 启动
        context.startActivity(phoneIntent);
    }

    /**
     * load a URL
     */
    public final void loadUrl(String url)
    {
        // Passes straight through to the WebView; the clients set in initView receive the
        // resulting load events.
        webView.loadUrl(url);
    }

    /**
     * 获取WebView对象
     */
    public WebView getWebView()
    {
        return webView;
    }

    /**
     * 设置进度加载器接口的监听事件
     */
    public void setLoadingListener(LoadingListener listener)
    {
        // Null is accepted and stored as is.
        loadingListener = listener;
    }

    /**
     * Progress bar listener for web view
     */
    public abstract static class LoadingListener
    {
        boolean loaded;
    }
}
