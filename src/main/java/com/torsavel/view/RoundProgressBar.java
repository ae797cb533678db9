package com.torsavel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torsavel.R;

/**
 * 圆形进度条：灰色圆环上画出当前进度的圆弧，中间显示百分比（下载更新时用）
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float roundWidth; // 圆环的宽度
	private final int roundColor; // 圆环的颜色
	private final int progressColor; // 进度的颜色
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		roundWidth = 5 * density;
		roundColor = context.getResources().getColor(R.color.listview_divide_color);
		progressColor = context.getResources().getColor(R.color.app_color);
		paint.setTextSize(16 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	/**
	 * 设置进度（0-100），可在下载线程中调用
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - roundWidth / 2;

		// 圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度圆弧，从正上方顺时针
		paint.setColor(progressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		// 百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		String text = progress + "%";
		float textWidth = paint.measureText(text);
		canvas.drawText(text, cx - textWidth / 2, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
