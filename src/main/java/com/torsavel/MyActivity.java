package com.torsavel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 所有界面的基类
 */
public class MyActivity extends FragmentActivity implements View.OnClickListener {

	public MyApplication myApp;
	private DialogGetter.CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
	}

	/**
	 * 界面设好内容后, 公用标题栏的返回键关闭界面; 界面之后自己设的监听取代它
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		View back = findViewById(R.id.actionbar_btn_left);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 界面自己的点击处理; 子类按需覆盖
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 显示加载中
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = DialogGetter.CustomProgressDialog.createDialog(this);
		}
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 放入购物车的动画: 图片从 start 飞到 end (窗口坐标)
	 */
	public void doAnim(Drawable drawable, int[] start, int[] end) {
		final ViewGroup root = (ViewGroup) getWindow().getDecorView();
		final ImageView view = new ImageView(this);
		view.setImageDrawable(drawable);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = start[0];
		params.topMargin = start[1];
		root.addView(view, params);
		TranslateAnimation moveX = new TranslateAnimation(0, end[0] - start[0], 0, 0);
		moveX.setInterpolator(new LinearInterpolator());
		TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, end[1] - start[1]);
		moveY.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(moveX);
		set.addAnimation(moveY);
		set.setDuration(800);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				root.post(new Runnable() {
					@Override
					public void run() {
						root.removeView(view);
					}
				});
			}
		});
		view.startAnimation(set);
	}
}
