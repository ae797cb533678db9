package com.torsavel.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景的文字 (商品状态标签, 如 "已揭晓")
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
	private static final float CORNER_RADIUS = 8;
	private static final float PADDING = 8;

	private final int backgroundColor;
	private final int textColor;

	public RoundedBackgroundSpan(int backgroundColor, int textColor) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		return Math.round(paint.measureText(text, start, end) + PADDING * 2);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		float width = paint.measureText(text, start, end) + PADDING * 2;
		int color = paint.getColor();
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(new RectF(x, top, x + width, bottom), CORNER_RADIUS, CORNER_RADIUS, paint);
		paint.setColor(textColor);
		canvas.drawText(text, start, end, x + PADDING, y, paint);
		paint.setColor(color);
	}
}
