/*
 * Loading-indicator dialog whose image spins continuously while it is shown. The constructor
 * inflates the layout, centers the window and prepares a linear-interpolated rotation loaded from
 * resources. Show restarts that rotation and dismiss stops it. The message can be changed at any
 * time, and positionNearView moves the window to sit near an anchor view instead of the center.
 */
package com.talrinor.wepay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.util.DimenUtils;

/**
 * 自定义加载时提示的Dialog
 *
 */
public final class LoadingDialog extends Dialog {

    private ImageView imageView = null;
    private TextView messageView = null;
    private Context context = null;

    public LoadingDialog(Context context) {
        super(context, R.style.wepay_common_dialog);

        this.context = context;
        setContentView(R.layout.wepay_common_progress);

        // Set on the window attributes object directly; positionNearView later replaces this
        // gravity with TOP.
        getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        imageView = (ImageView) findViewById(R.id.loadingImageView);
        messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);

        // init animation
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.wepay_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        // Linear interpolation keeps the rotation speed constant instead of easing in and out on
        // each turn.
        rotateAnimation.setInterpolator(lir);
    }

    /**
     * 设置提示的信息
     */
    public LoadingDialog setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * 设置显示位置在view周围
     *
     * @param anchor anchor view
     */
    public void positionNearView(final View anchor) {
        if (anchor == null) {
            return;
        }

        final int[] viewLocations = new int[2];
        anchor.getLocationInWindow(viewLocations);
        final int viewYLocation = viewLocations[1];

        // For example, an anchor at y=800 with height 100, where 60dp is 180px, gives 800+50-180 =
        // 670.
        final int gravityYoffset = viewYLocation + anchor.getHeight() / 2 - DimenUtils.dpToPx(context, 60);

        getWindow().getAttributes().gravity = Gravity.TOP;
        // The margin is a fraction of screen height, so 670 on a 2000px screen gives 0.335,
        // measured down from the top.
        getWindow().getAttributes().verticalMargin = (float) gravityYoffset / Analytics.screenHeight;
    }

    /**
     * 加载动画 Animation
     */
    private Animation rotateAnimation;

    @Override
    public void dismiss() {
        super.dismiss();
        imageView.clearAnimation();
    }

    /**
     * 加载提示 Dialog 显示
     */
    @Override
    public void show() {
        super.show();
        // Clearing first makes a repeated show restart the rotation from its beginning.
        imageView.clearAnimation();
        imageView.startAnimation(rotateAnimation);
    }

}
