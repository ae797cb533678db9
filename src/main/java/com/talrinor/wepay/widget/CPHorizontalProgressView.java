/*
 * Draws a thin horizontal track with a bitmap sliding along it and keeps redrawing itself. Each
 * onDraw moves progress 3 pixels right and schedules the next frame, so the speed depends on how
 * often frames are drawn.
 */
package com.talrinor.wepay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talrinor.wepay.R;

/**
 * 水平进度条
 */
public class CPHorizontalProgressView extends View
{
    private Paint paint = new Paint();
    //x轴
    private float viewWidth;
    //进度
    float progress = 0;
    private Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wepay_loading_light);
    //显示的密度
    private float density = getResources().getDisplayMetrics().density;

    public CPHorizontalProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 绘制进度条背景及移动的光点
     */
    @Override
    protected void onDraw(Canvas canvas)
    {      
        viewWidth = getRight();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.wepay_bg_horizontal_progress));
        //指定了画一个矩形
        float paddingTop = getHeight() / 2 - 1 * density;
        float paddingBottom = getHeight() / 2 + 1 * density;
        RectF rectF = new RectF(0, paddingTop , viewWidth, paddingBottom);
        //paint对象指定的颜色绘制出这个矩形
        canvas.drawRect(rectF, paint);
        paint.setColor(Color.YELLOW);
        // Once progress reaches the right edge it resets to 0, and that frame draws only the
        // track.
        if (progress < viewWidth)
        {
            canvas.drawBitmap(loadingBitmap, progress, getHeight() / 2 - loadingBitmap.getHeight() / 2, null);
            progress += 3;
        }
        else
        {
            progress = 0;
        }
        // Schedules the next frame every time, so the animation continues for as long as the view
        // keeps drawing.
        postInvalidateDelayed(1);
    }
}
