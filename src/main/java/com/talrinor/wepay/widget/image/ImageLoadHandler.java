/*
 * Receives one image-load result for a CPImageView. A non-null bitmap is shown and recorded as the
 * view's current URL. A null result shows the placeholder instead and leaves the current URL
 * unchanged, so the same URL is loaded again on the next request.
 */
package com.talrinor.wepay.widget.image;

import android.graphics.Bitmap;

import com.talrinor.maframe.ResultHandler;

/**
 * 图片加载结果回调，仅在控件仍对应该地址时更新图片
 *
 */
final class ImageLoadHandler extends ResultHandler {
    final CPImageView view;

    private final BitmapProvider bitmapProvider;
    private final Bitmap placeholder;
    private final String url;

    ImageLoadHandler(CPImageView cpImageView, String imageUrl, BitmapProvider bitmapProvider, Bitmap defaultBitmap) {
        super();
        view = cpImageView;
        url = imageUrl;
        this.bitmapProvider = bitmapProvider;
        placeholder = defaultBitmap;
    }

    @Override
    protected boolean onStart() {
        return true;
    }

    @Override
    protected final void onFinish() {
    }

    @Override
    protected void onSuccess(Object object, String message) {
        Bitmap bitmap = (Bitmap) object;
        // A changed or cleared tag means the view has moved on to another URL, so this result is
        // discarded.
        if (view.getTag() == null || !view.getTag().equals(url)) {
            return;
        }

        if (bitmap != null) {
            view.applyBitmap(bitmap, bitmapProvider);

            view.currentUrl = url;
        } else {
            view.applyBitmap(placeholder, bitmapProvider);
        }
    }
}
