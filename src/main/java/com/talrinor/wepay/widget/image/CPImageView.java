/*
 * Image view that shows a placeholder, then loads an image from a URL asynchronously through
 * ImageModel. Every setImageUrl overload funnels into the form taking a Bitmap placeholder. That
 * form records the URL as the view tag and starts a load only when the URL differs from the last
 * one loaded. A result is shown only if it still matches the tag, and an optional BitmapProvider
 * replaces any non-null bitmap about to be displayed.
 */
package com.talrinor.wepay.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.talrinor.wepay.model.ImageModel;

/**
 * 自定义图片显示控件
 * 调用者不需要为设置的图片添加额外的BitmapDrawable，控件将会自动添加
 */
public class CPImageView extends ImageView {
    /**
     * 关闭动画(显示一段时间消失)
     */
    Animation closeAnimation = null;

    /**
     * 关闭时间，默认为0
     */
    private int closeDuration = 0;

    /**
     * 异步图片装载类
     */
    private ImageModel imageLoader = null;

    /**
     * 消息处理器
     */
    private Handler handler = new CloseHandler(this);

    /**
     * Set by ImageLoadHandler only after a successful load, and reset to null when an empty URL is
     * given.
     */
    String currentUrl = null;

    public CPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoader(context);
    }

    public CPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoader(context);
    }

    public CPImageView(Context context) {
        super(context);
        initLoader(context);
    }

    private void initLoader(Context context) {
        imageLoader = new ImageModel(context);
    }

    /**
     * A null bitmap leaves the view unchanged, even when a provider is present.
     */
    final void applyBitmap(Bitmap bitmap, BitmapProvider bitmapProvider) {
        if (bitmap != null) {
            if (bitmapProvider != null) {
                setImageBitmap(bitmapProvider.getBitmap());
            } else {
                setImageBitmap(bitmap);
            }
        }
    }

    public void setDurationCloseAnimation(Animation animation, int duration) {
        this.closeAnimation = animation;
        this.closeDuration = duration;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, null);
    }

    public void setImageUrl(String url, int resId) {
        setImageUrl(url, resId, null);
    }

    public void setImageUrl(String url, int resId, BitmapProvider bitmapProvider) {
        Bitmap defaultBitmap = null;
        // A resId of 0 means no placeholder resource.
        if (resId != 0) {
            defaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        }
        setImageUrl(url, defaultBitmap, bitmapProvider);
    }

    public void setImageUrl(String url, Bitmap defaultBitmap) {
        setImageUrl(url, defaultBitmap, null);
    }

    public void setImageUrl(String url, Bitmap defaultBitmap, BitmapProvider bitmapProvider) {
        // ImageLoadHandler compares against this tag, so a later call with another URL makes
        // results of earlier pending loads be dropped.
        setTag(url);
        if (TextUtils.isEmpty(currentUrl) && TextUtils.isEmpty(url)) {
            if (defaultBitmap != null) {
                applyBitmap(defaultBitmap, bitmapProvider);
            }

            currentUrl = null;
        } else if (TextUtils.isEmpty(url)) {
            if (defaultBitmap != null) {
                applyBitmap(defaultBitmap, bitmapProvider);
            } else {
                setImageBitmap(null);
            }

            currentUrl = null;
        } else if (TextUtils.isEmpty(currentUrl) || !currentUrl.equals(url)) {
            if (defaultBitmap != null) {
                applyBitmap(defaultBitmap, bitmapProvider);
            } else {
                setImageBitmap(null);
            }

            imageLoader.loadImage(url, new ImageLoadHandler(this, url, bitmapProvider, defaultBitmap));
        }
    }
}
