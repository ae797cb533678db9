/*
 * Shows a web page in a WebView, taking its URL, title-bar text, share details and a "marker" mode
 * from the launching Intent. initwidget sets up the WebView, a progress-bar client and a page
 * client. initBarView wires the title bar's back and share controls. Pages call back into the app
 * through the JavaScript bridge named "android", which opens login or invite screens, posts
 * messages to MainAct2's handler, or starts a download, but only when pageHost matches
 * GlobalConfig.HOSTS. onPageStarted records that host. onPageFinished sets the title, toggles the
 * share button and, on the score-exchange page, pushes member score JSON into the page; results
 * from other screens are handled in onActivityResult.
 */
package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.AppTools;
import com.torsavel.DownloadService;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.ext.ExtScoreInFragment;
import com.torsavel.act.ext.ExtScoreOutFragment;
import com.torsavel.act.user.ShareAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebView_RechargeAct extends MyActivity {

    private WebView videowebview;
    private ProgressBar pb;
    // Container that receives the full-screen view from onShowCustomView while the WebView is
    // hidden.
    private FrameLayout videoview;
    // Non-null exactly while a full-screen custom view is attached; inCustomView and both show and
    // hide handlers rely on this.
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private xWebChromeClient xwebchromeclient;
    private String url;
    private String bar_name;
    private TextView tv_barname;
    private Button btn_right;
    private TextView tv_right;
    // Assigned only here, so onShowCustomView always requests landscape.
    private Boolean islandport = true;
    // Static and replaced on every onCreate. Message 888 makes the "分享" text visible, and
    // JavaScript callbacks post Runnables here so WebView calls run on the main thread.
    public static Handler web_myHandler;
    public String payIp;
    private String content;
    private String title;
    private String link;

    private String shareLink;
    private String shareTitle;
    private String shareContent;

    // When equal to "earn", the title-bar back button walks the WebView history instead of closing
    // at once.
    private String marker = "";
    /** 当前网页的域名: 只有本站网页可调用下载 */
    private volatile String pageHost;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_video);

        // Created on the main thread in onCreate, so its messages and posted Runnables run on the
        // UI thread.
        web_myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 888:
                    tv_right.setVisibility(View.VISIBLE);
                    break;
                }
            }
        };

        payIp = Tools.getPayIp();
        initwidget();

        url = getIntent().getStringExtra("url");

        bar_name = getIntent().getStringExtra("barname");
        shareLink = getIntent().getStringExtra("shareLink");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        // A missing extra yields null, not an exception, so later checks compare against "earn"
        // and also tolerate null.
        try {
            marker = getIntent().getStringExtra("marker");
        } catch (Exception e) {
            marker = "";
        }
        initBarView();
        videowebview.getSettings().setDisplayZoomControls(false);
        videowebview.getSettings().setLoadsImagesAutomatically(true); // 获取加载图片资源
        videowebview.loadUrl(url);
        // Pages reach the WebInvivate methods as window.android.<method>().
        videowebview.addJavascriptInterface(new WebInvivate(), "android");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and Runnables so none touch this Activity's views after
        // destruction; the static field itself keeps its reference.
        if (web_myHandler != null) {
            web_myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initBarView() {
        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole condition is true only for the exact string "earn"; null and empty
                // fall to the else branch.
                if (marker != null && !marker.equals("") && marker.equals("earn")) {
                    if (videowebview.canGoBack()) {
                        videowebview.goBack();
                    } else {
                        // The page is blanked before finishing when there is no history left.
                        videowebview.loadUrl("about:blank");
                        finish();
                    }
                } else {
                    videowebview.loadUrl("about:blank");
                    finish();
                }
            }
        });

        tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        btn_right = (Button) findViewById(R.id.actionbar_btn_right);
        tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
        tv_right.setText("分享");
        tv_right.setTextColor(getResources().getColor(R.color.app_color));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user this opens the login screen with select=home instead of
                // the share dialog.
                if (myApp.getUseInfoVo() ==null) {
                    Intent in = new Intent(WebView_RechargeAct.this,
                            UserLoginAct.class);
                    in.putExtra("select", "home");
                    startActivity(in);
                } else {
                    // 分享
                    ShareAct shareAct = new ShareAct(WebView_RechargeAct.this,shareTitle,shareContent,shareLink, "http://share.example/static/img/icon/shareIcon.jpg");
                    shareAct.show();
                }
            }
        });
        btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.share));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAct shareActDialog;
                // If building or showing the share dialog throws, the user is sent to the login
                // screen instead.
                try {
                    shareActDialog = new ShareAct(WebView_RechargeAct.this, shareTitle, shareContent, shareLink, "http://share.example/static/img/icon/shareIcon.jpg");
                    shareActDialog.show();
                }catch (Exception e){
                    Intent in = new Intent(WebView_RechargeAct.this,
                            UserLoginAct.class);
                    in.putExtra("select", "home");
                    startActivity(in);
                }
            }
        });
    }

    private void initwidget() {
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);

        videoview = (FrameLayout) findViewById(R.id.video_view);
        videowebview = (WebView) findViewById(R.id.video_webview);
        WebSettings ws = videowebview.getSettings();

        ws.setBuiltInZoomControls(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);

        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        // Check this to let localStorage can be used
        ws.setDomStorageEnabled(true);

        videowebview.getSettings().setJavaScriptEnabled(true);
        videowebview.getSettings().setSupportZoom(true);
        videowebview.getSettings().setBuiltInZoomControls(true);
        videowebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // Kept in a field so hideCustomView can call onHideCustomView directly from the back-key
        // path.
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);

        // Records the page host for loadingUrl and fills the title bar when each load finishes.
        videowebview.setWebViewClient(new xWebViewClientent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a full-screen video first, then steps back in history. Only with neither
        // does it blank the page, finish, and fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            } else if ((videowebview.canGoBack())) {
                videowebview.goBack();
                return true;
            } else {
                videowebview.loadUrl("about:blank");
                finish();
                Log.i("testwebview", "===>>>2");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Orientation is switched before the duplicate check, so a second request still
            // rotates the screen.
            if (islandport) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            videowebview.setVisibility(View.GONE);
            // Only one custom view is kept; a second request is refused by telling the WebView it
            // was hidden straight away.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, so extra calls, such as from the back key, have
            // no effect.
            if (xCustomView == null)
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // The stored callback is notified after the view is detached and xCustomView is
            // cleared, so inCustomView is already false.
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0–100 against the max set in initwidget. At 100 the bar is hidden, and
            // nothing in this class shows it again.
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    // JavaScript bridge object. Its methods run on the WebView's bridge thread, not the UI thread.
    class WebInvivate {
        @JavascriptInterface
        public void InviteFriendsOnAndroid() {
            Intent intent;
            try {
                intent = new Intent(WebView_RechargeAct.this, ExtAct.class);
                intent.putExtra("act", "ext_invite_friends");
                intent.putExtra("fromActivity", "mainUserFragment");
                // With no user info, getUseInfoVo() is null and getUserId throws; the catch then
                // opens the login screen instead of the invite screen.
                intent.putExtra("current_user_id", myApp.getUseInfoVo()
                        .getUserId());
                startActivity(intent);
            } catch (Exception e) {
                intent = new Intent(WebView_RechargeAct.this, UserLoginAct.class);
                intent.putExtra("select", "home");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void brokerageOnAndroid() {
            Intent intent;
            try {
                intent = new Intent(WebView_RechargeAct.this, ExtAct.class);
                intent.putExtra("act", "ext_invite_friends");
                intent.putExtra("fromActivity", "mainUserFragment");
                intent.putExtra("current_user_id", myApp.getUseInfoVo()
                        .getUserId());
                startActivity(intent);
            } catch (Exception e) {
                intent = new Intent(WebView_RechargeAct.this, UserLoginAct.class);
                intent.putExtra("select", "home");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void backMainHome() {
            // Sends a message to MainAct2's static handler and closes this screen; backMainMyInfo
            // does the same with 2448.
            MainAct2.myHandler.sendEmptyMessage(2441);
            finish();
        }

        @JavascriptInterface
        public void backMainMyInfo() {
            MainAct2.myHandler.sendEmptyMessage(2448);
            finish();
        }

        @JavascriptInterface
        public void loadingUrl(String apkName, String url) {
            // Downloads run only while the current page's host equals GlobalConfig.HOSTS. A null
            // pageHost, before any page has started, fails the check and the call is ignored.
            if (!GlobalConfig.HOSTS.equals(pageHost)) {
                return;
            }
            Intent intent = new Intent(WebView_RechargeAct.this,
                    DownloadService.class);
            intent.putExtra("apkUrl", url);
            intent.putExtra("apkName", apkName);
            intent.putExtra("apkIcon", 1);
            startService(intent);
        }

        @JavascriptInterface
        public void sendUserLogin() {
            // Login opens only when there is no user or the user id is empty; its result comes
            // back as request code 98.
            if (myApp.getUseInfoVo() == null
                    || myApp.getUseInfoVo().equals("")
                    || myApp.getUseInfoVo().getUserId().equals("")) {
                Intent in = new Intent(WebView_RechargeAct.this,
                        UserLoginAct.class);
                startActivityForResult(in, 98);
            }
        }
    }

    public class xWebViewClientent extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Written on the UI thread and read on the bridge thread in loadingUrl, which is why
            // the field is volatile.
            pageHost = Uri.parse(url).getHost();
        }

        //加载完成
        @Override
        public void onPageFinished(WebView view, final String url) {
            // Titles over 10 characters are cut: a 15-character title becomes its first 10
            // characters plus "...". With an empty or null title, nothing below runs, including
            // the score injection.
            String t = view.getTitle();
            if (t != null && !t.equals("")) {
                if (t.length() > 10) {
                    t = t.substring(0, 10) + "...";
                }
                // A non-empty barname extra takes precedence over the page title.
                if (bar_name != null && !"".equals(bar_name)) {
                    tv_barname.setText(bar_name);
                } else {
                    tv_barname.setText(t);
                }

                // The share button appears only when all three share extras are non-empty and the
                // "分享" text is not already showing.
                if (shareLink != null && !shareLink.equals("") && shareTitle != null && !shareTitle.equals("") && shareContent != null && !shareContent.equals("")) {
                    if (!tv_right.isShown()) {
                        btn_right.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn_right.setVisibility(View.GONE);
                }

                if (url.equals(GlobalConfig.URL_API_SCORE_EXCHENGE)) {
                    String json = "";
                    // For a user whose score_cnt is 250, this builds {"res_code":1,"score":250};
                    // with no user, or an empty user id, it builds res_code 0 and score 0.
                    if  (myApp.getUseInfoVo() != null && !myApp.getUseInfoVo().getUserId().equals("")) {
                        json = "{\"res_code\":1,\"score\":" + myApp.getUseInfoVo().getScore_cnt() + "}";
                    } else {
                        json = "{\"res_code\":0,\"score\":0}";
                    }
                    // Passes the JSON as a literal argument to the page's bindMemberInfo function.
                    videowebview.loadUrl("javascript:bindMemberInfo(" + json.toString() + ")");
                }
            }
        }
    }

    public void contactCS(String value) {
        // Shows a toast and stops if the required client package is not installed.
        if (!AppTools.checkPackage(this, "com.tencent.mobileqq")) {
            Toast.makeText(WebView_RechargeAct.this, "请安装QQ客户端重试",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            StringBuilder sb = new StringBuilder();
            // The value becomes the uin parameter: value 12345 gives "...uin=12345&version=1",
            // opened with ACTION_VIEW.
            sb.append("mqqwpa://im/chat?chat_type=wpa&uin=" + value + "&version=1");
            String url = sb.toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login from sendUserLogin, this fetches the home ad data and loads its
        // "url" field. A missing field shows "界面刷新失败".
        if (requestCode == 98 && resultCode == RESULT_OK) {
            showProgressDialog();
            myApp.getProtocol().requestHomeAD(WebView_RechargeAct.this, true, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    hideProgressDialog();
                    boolean ok = false;
                    if (isSucc) {
                        ok = true;
                        JSONObject jsonObject = myApp.getProtocol().fetchHomeAD();
                        try {
                            videowebview.loadUrl(jsonObject.getString("url"));
                        } catch (JSONException e) {
                            Toast.makeText(WebView_RechargeAct.this, "界面刷新失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return ok;
                }
            });
        } else if (requestCode == 99 && resultCode == RESULT_OK) {
            // Request codes 99–101 hand the WebView to Utils helpers, each tied to one code, after
            // an OK result.
            Utils.requestShareBillData(myApp, WebView_RechargeAct.this, videowebview, true);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            Utils.requestSelectShareBillTotal(myApp, WebView_RechargeAct.this, videowebview);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            Utils.requestMemberAD(myApp, WebView_RechargeAct.this, videowebview);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @JavascriptInterface
    private void requestScoreTransfer(String pid) {
        myApp.getProtocol().refreshScoreTransferRed(WebView_RechargeAct.this, false, pid, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                boolean ok = false;
                if (isSucc) {
                    ok = true;
                    final JSONObject jsonObject = myApp.getProtocol().fetchUserDetail();
                    // On success with a null user detail, nothing is sent to the page.
                    if (jsonObject != null) {
                        web_myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                videowebview.loadUrl("javascript:bindConfirm(" + jsonObject.toString() + ")");
                                // The user info refresh starts only after the page has received
                                // the confirmation.
                                requestUserInfo();
                            }
                        });
                    }
                } else {
                    web_myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the page always receives {"res_code":0}.
                            String json = "{\"res_code\":0}";
                            videowebview.loadUrl("javascript:bindConfirm(" + json + ")");
                        }
                    });
                }
                return ok;
            }
        });
    }

    private void requestUserInfo() {
        myApp.getProtocol().requestUserInfoLogin(this, true, "refresh", null, null, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                // On success both score fragments' static handlers are told to refresh. The
                // listener returns true either way.
                if (isSucc) {
                    ExtScoreOutFragment.extOutHandler.sendEmptyMessage(2420);
                    ExtScoreInFragment.extInHandler.sendEmptyMessage(2421);
                }
                return true;
            }
        });
    }

    // Launches an installed app by package name. An unknown package is caught and only logged.
    private void RunApp(String packageName){
        try {
            PackageInfo pi=getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);

            // Takes the first ACTION_MAIN activity the package manager reports for that package
            // and starts it as an explicit component.
            ResolveInfo ri = apps.iterator().next();
            if (ri != null ) {
                String packageN = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(packageN, className);

                intent.setComponent(cn);
                startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
