/*
 * Shows a payment QR code: the fragment reads its order data and image URL from its arguments,
 * inflates its layout and widgets from an external resource APK, then downloads the QR image on a
 * background thread. The handler puts the finished image on the screen. A long press on the image
 * opens Activity3. The handler and init both rely on the imageView and tv_tip fields, so those
 * fields must be assigned before the download starts.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WxF extends Fragment {

    public static String paychannel = "100005";
    private ImageView imageView;
    private TextView name_tv;
    private Bitmap bitmap;
    private NetConnection conn;
    private FragmentManager manager;
    private TextView tv_tip, tv_pay_money;
    private ProgressDialog pd;
    private String url;
    private Netable verifi;
    private ReflectResource resR;
    private WebDialogF agree;
    private RelativeLayout bankcard_rel;
    private PopupWindow mPopupWindow;


    public WxF() {
    }

    /**
     * Also stores both values in the arguments Bundle, so a fragment the system recreates through
     * the no-arg constructor can still read them again in onCreateView.
     */
    public WxF(Netable verifi, String url) {
        this.verifi = verifi;
        this.url = url;
        Bundle args = new Bundle();
        args.putSerializable("verifi", verifi);
        args.putString("url", url);
        setArguments(args);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It puts the downloaded
     * bitmap, or null if decoding failed, into imageView and swaps in the long-press tip text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            imageView.setImageBitmap((Bitmap) msg.obj);

            tv_tip.setText("请长按图片识别二维码");

        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read again here rather than taken from the fields, because only the
        // Bundle survives when the fragment is recreated.
        verifi = (Netable) getArguments().getSerializable("verifi");
        url = getArguments().getString("url");

        Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View wxView = resR.getResApkLayoutView(getActivity(), "wx");

        View view = resR.getResApkLayoutView(getActivity(), "popupwindow");
        // Passing true makes the popup focusable, so it takes key and touch input while it is
        // shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // An empty background drawable is set so that outside touches and Back can dismiss the
        // popup on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            @SuppressLint("NewApi")
            public void onDismiss() {
                // Sets the main view back to fully opaque whenever the popup closes.
                wxView.setAlpha(1f);
            }
        });


        init(wxView);
        return wxView;
    }

    private void init(View view) {
        manager = getFragmentManager();
        agree = new WebDialogF();
        // Connect and read timeouts are both 60 * 1000 = 60,000 ms.
        conn = new NetConnection(getActivity(), 60 * 1000, 60 * 1000);

        bankcard_rel = (RelativeLayout) resR.getResApkWidgetView(view, "bankcard_rel");
        bankcard_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        imageView = (ImageView) resR.getResApkWidgetView(view, "imageView");
        tv_tip = (TextView) resR.getResApkWidgetView(view, "tv_tip");


        // This must run after imageView and tv_tip are assigned, because the handler writes to
        // both once the download finishes.
        getBitmap(url);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity3.class);
                startActivity(intent);
                return true;
            }
        });


        tv_pay_money = (TextView) resR.getResApkWidgetView(view, "tv_pay_money");
        name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
        // verifi and its getMerinfo() result must not be null, or this line throws while the view
        // is being built.
        name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
        tv_pay_money.setText(verifi.getPaymoney());
        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("加载中,请稍候");
        // Back cannot cancel the dialog.
        pd.setCancelable(false);//设置进度条是否可以按退回键取消
        // A touch outside the dialog does not close it.
        pd.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失


    }

    // 在后台线程下载二维码图片
    private void getBitmap(final String url) {

        new Thread() {
            public void run() {
                try {
                    URL myFileUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // The bitmap is kept in the field and also sent in the message. decodeStream
                    // gives null for data it cannot decode.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    Message msg = new Message();
                    msg.obj = bitmap;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // On failure, no message is sent, so the image and the tip text stay as they
                    // are.
                    e.printStackTrace();
                }
            }


        }.start();

    }

}
