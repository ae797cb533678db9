package com.torsavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 自动向上滚动的公告栏：依次轮播传入的各条View，点击时回调所点的那一条
 */
public class AutoScrollTextView extends ViewFlipper {

	private static final int FLIP_INTERVAL = 3000; // 每条停留的时间
	private static final int ANIM_DURATION = 500;

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(FLIP_INTERVAL);
		// 新的一条从下面进来，旧的一条往上出去
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(ANIM_DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setViews(List<View> views) {
		stopFlipping();
		removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			final View view = views.get(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position, view);
					}
				}
			});
			addView(view);
		}
		// 多于一条时才轮播
		if (views.size() > 1) {
			startFlipping();
		}
	}
}
