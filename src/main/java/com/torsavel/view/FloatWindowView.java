package com.torsavel.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torsavel.R;

/**
 * 悬浮窗：极速专区入口，可拖动，点击时回调点击事件
 */
public class FloatWindowView extends ImageView {

	/**
	 * 悬浮窗的宽和高
	 */
	public static int viewWidth;
	public static int viewHeight;

	private WindowManager windowManager;
	private WindowManager.LayoutParams mParams;
	private int touchSlop;
	// 按下时手指在屏幕上的位置和悬浮窗的位置
	private float downRawX, downRawY;
	private int downX, downY;
	private boolean isMoved;

	public FloatWindowView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setImageResource(R.drawable.buy_jisu_area);
		setScaleType(ScaleType.FIT_CENTER);
		viewWidth = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
		viewHeight = viewWidth;
	}

	/**
	 * 悬浮窗的参数，用于拖动时更新位置
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			if (mParams != null) {
				downX = mParams.x;
				downY = mParams.y;
			}
			isMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			if (!isMoved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
				isMoved = true;
			}
			if (isMoved && mParams != null) {
				// 悬浮窗以右下角为原点，x、y向左、向上增大
				mParams.x = downX - (int) dx;
				mParams.y = downY - (int) dy;
				windowManager.updateViewLayout(this, mParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isMoved) {
				performClick();
			}
			break;
		}
		return true;
	}
}
