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

public class AliF extends Fragment {
    public static String paychannel= "100006";

    private NetConnection conn;
    private PopupWindow mPopupWindow;
    private ImageView imageView;
    private TextView tv_pay_money, tv_tip;
    private Bitmap bitmap;
    private TextView name_tv;
    private Netable verifi;
    private ProgressDialog pd;
    private FragmentManager manager;
    private WebDialogF agree;
    private RelativeLayout bankcard_rel;
    private ReflectResource resR;
    private String url;

    public AliF() {
    }

    public AliF(Netable verifi, String url) {
        this.verifi = verifi;
        this.url = url;
        Bundle args = new Bundle();
        args.putSerializable("verifi", verifi);
        args.putString("url", url);
        setArguments(args);
    }


    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        verifi = (Netable) getArguments().getSerializable("verifi");
        url = getArguments().getString("url");
        // 获取布局
        Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        final View view = resR.getResApkLayoutView(getActivity(), "ali");

        View popupView = resR.getResApkLayoutView(getActivity(),"popupwindow");
        mPopupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //注意这里弹窗消失时，背景图片变回来
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setAlpha(1.0f);
            }
        });


        init(view);
        return view;
    }

    private void init(View view) {

        manager = getFragmentManager();
        agree = new WebDialogF();
        conn = new NetConnection(getActivity(), 60000, 60000);
        bankcard_rel = (RelativeLayout) resR.getResApkWidgetView(view, "bankcard_rel");
        bankcard_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        imageView = (ImageView) resR.getResApkWidgetView(view, "imageView");
        tv_tip = (TextView) resR.getResApkWidgetView(view, "tv_tip");
        getBitmap(url);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity1.class);
                startActivity(intent);
                return true;
            }
        });
        tv_pay_money = (TextView) resR.getResApkWidgetView(view, "tv_pay_money");
        name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");

        name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
        tv_pay_money.setText(verifi.getPaymoney());
        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("加载中,请稍候");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

    }

    private void getBitmap(final String url) {

        new Thread() {
            public void run() {
                //定义一个URL对象
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                    //开启连接
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    Message msg = new Message();
                    msg.obj = bitmap;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            imageView.setImageBitmap((Bitmap) msg.obj);
            tv_tip.setText("请长按图片识别二维码");
        }
    };

}
