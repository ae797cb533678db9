/*
 * Shows a payment screen whose picture is built from two images downloaded from the two given
 * URLs, with the smaller one scaled down and stamped in the centre of the larger. Creation
 * arguments carry the order data and both URLs; onCreateView restores them, inflates layouts from
 * a separate resource APK, and calls init, which fills the text views and starts the download. A
 * background thread fetches both images and hands them to mHandler in one message, and mHandler
 * composes the final bitmap and shows it. Long-pressing the image dims the screen and opens a
 * popup, and dismissing the popup restores it.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import com.valnoza.sdk.entities.Image;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JhpF extends Fragment {
    private NetConnection conn;

    private Netable verifi;
    static public String paychannel = "100022";
    private String url1;
    private String url2;

    private ReflectResource resR;
    // 合作商品描述展示
    private TextView name_tv;
    private TextView tv_pay_money;
    private RelativeLayout bankcard_rel;
    private FragmentManager manager;
    public JhpF() {
    }

    /**
     * Besides setting the fields, stores everything in the arguments Bundle so that a fragment
     * recreated through the empty constructor still finds its data in onCreateView.
     */
    public JhpF(Netable verifi, String url1, String url2) {
        this.verifi=verifi;
        this.url1=url1;
        this.url2=url2;
        Bundle args = new Bundle();
        args.putSerializable("verifi", verifi);
        args.putString("url1", url1);
        args.putString("url2", url2);
        setArguments(args);
    }

    private WebDialogF agree;

    private ProgressDialog pd;

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-reads from the arguments rather than trusting the fields, so this works after
        // recreation; a fragment built with the empty constructor and no arguments has none to
        // read.
        verifi = (Netable) getArguments().getSerializable("verifi");
        url1 = getArguments().getString("url1");
        url2 = getArguments().getString("url2");
        // Layouts, widgets and drawables are looked up by name in the resources of another APK
        // under the "com.valnoza.libs" package, not in this app's own resources.
        Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(this.getActivity(), "jhp");
        View popupView = resR.getResApkLayoutView(this.getActivity(), "popupwindow");
        // The final true makes the popup focusable, so it takes key events such as back while
        // shown.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable, even an empty one, is what lets the outside-touch setting above
        // dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied by the long-press listener in init.
                view.setAlpha(1);
            }
        });
        init(view);
        return view;
    }

    /*-----------------mPopupWindow-----------------*/
    private PopupWindow mPopupWindow;

    private void init(final View view) {

        manager = getFragmentManager();
        agree = new WebDialogF();
        conn = new NetConnection(getActivity(), 60000, 60000);
        bankcard_rel = (RelativeLayout) resR.getResApkWidgetView(view, "bankcard_rel");
        bankcard_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        imageView=(ImageView)(resR.getResApkWidgetView(view,"imageView"));
        tv_tip=(TextView)(resR.getResApkWidgetView(view,"tv_tip"));
        // The download runs asynchronously, so the image view stays empty until both images
        // arrive; the remaining setup continues immediately.
        getBitmap(url1,url2);
        tv_tip.setText("\u8bf7\u957f\u6309\u56fe\u7247\u8bc6\u522b\u4e8c\u7ef4\u7801");
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onLongClick(View v) {
                // Dims the whole layout to 30% opacity and anchors the popup below the pressed
                // image.
                view.setAlpha((float) 0.3);
                mPopupWindow.showAsDropDown(v);
                return true;
            }

        });
        tv_pay_money = (TextView) resR.getResApkWidgetView(view, "tv_pay_money");
        name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
        name_tv.setText("\u5546\u54c1\u540d\u79f0:" + verifi.getMerinfo().getProductname());
        // 充值金额
        tv_pay_money.setText(verifi.getPaymoney());

        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u5019");
        // Neither the back key nor an outside touch can dismiss this dialog.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
    }

    private ImageView imageView;
    private TextView tv_tip;

    /**
     * Downloads the two images one after the other; if either step throws, the exception is only
     * printed and no message is sent, so nothing is displayed.
     */
    private void getBitmap(final String url1, final String url2) {

        new Thread() {
            public void run() {
                try {
                    URL myFileUrl1 = new URL(url1);

                    HttpURLConnection conn = (HttpURLConnection) myFileUrl1
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // Copying to a mutable ARGB_8888 bitmap is what lets the handler later draw
                    // onto the outer image with a Canvas.
                    Bitmap bitmap_inside = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888,true);
                    is.close();

                    URL myFileUrl2 = new URL(url2);

                    HttpURLConnection conn2 = (HttpURLConnection) myFileUrl2
                            .openConnection();
                    conn2.setDoInput(true);
                    conn2.connect();
                    InputStream is2 = conn2.getInputStream();
                    Bitmap bitmap_outside = BitmapFactory.decodeStream(is2).copy(Bitmap.Config.ARGB_8888,true);
                    is2.close();
                    Message msg = new Message();
                    Image image = new Image(bitmap_inside, bitmap_outside);
                    msg.obj = image;
                    // mHandler was created on the thread that built the fragment, so handleMessage
                    // runs there rather than on this worker thread, allowing the view update.
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Composes the two images: the inner one is shrunk to a tenth and drawn centred on a white
     * square over the middle of the outer one, which is then shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Image image = (Image) msg.obj;
            Bitmap bitmap_inside = image.getBitmap1();
            Matrix matrix = new Matrix();
            // Example: a 400x400 inner image becomes 40x40.
            matrix.postScale(0.1f, 0.1f);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap_inside, 0, 0, bitmap_inside.getWidth(), bitmap_inside.getHeight(), matrix, true);
            Bitmap bitmap_outide = image.getBitmap2();
            Canvas canvas = new Canvas(bitmap_outide);
            canvas.drawBitmap(bitmap_outide, 0, 0, null);
            Paint paintRect = new Paint();
            paintRect.setColor(Color.WHITE);
            paintRect.setStyle(Paint.Style.FILL);
            // With a 300x300 outer image and a 40x40 inner one, integer division gives a white
            // rectangle from (130,130) to (170,170), exactly where the scaled image is drawn next.
            canvas.drawRect(bitmap_outide.getWidth() / 2 - resizeBmp.getWidth() / 2, bitmap_outide.getHeight() / 2 - resizeBmp.getHeight() / 2, bitmap_outide.getWidth() / 2 + resizeBmp.getWidth() / 2, bitmap_outide.getHeight() / 2 + resizeBmp.getHeight() / 2, paintRect);
            canvas.drawBitmap(resizeBmp, bitmap_outide.getWidth() / 2 - resizeBmp.getWidth() / 2, bitmap_outide.getHeight() / 2 - resizeBmp.getHeight() / 2, null);
            // The outer bitmap was modified in place, so it is the finished composite.
            imageView.setImageBitmap(bitmap_outide);
        }
    };

}
