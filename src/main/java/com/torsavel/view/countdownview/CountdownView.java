package com.torsavel.view.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torsavel.R;
import com.torsavel.view.RushBuyCountDownTimerView;

/**
 * 按毫秒数倒计时的View：沿用RushBuyCountDownTimerView的时、分、秒、毫秒位数布局，
 * 按剩余时间刷新各位数字，显示哪几段由{@link DynamicConfig}决定，倒计时结束时回调
 */
public class CountdownView extends RushBuyCountDownTimerView {

	private TextView tv_hour_decade, tv_hour_unit;
	private TextView tv_min_decade, tv_min_unit;
	private TextView tv_sec_decade, tv_sec_unit;
	private TextView tv_msec_decade, tv_msec_unit;
	private View hourLayout, msecLayout, partition2, partition3;

	// 默认显示 时:分:秒
	private boolean isShowHour = true;
	private boolean isShowMinute = true;
	private boolean isShowSecond = true;
	private boolean isShowMillisecond = false;

	private CountDownTimer countDownTimer;
	private long remainTime; // 剩余的毫秒数
	private OnCountdownEndListener onCountdownEndListener;
	private boolean resumeOnAttach; // 离开窗口时暂停，重新附着时继续

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tv_hour_decade = (TextView) findViewById(R.id.tv_hour_decade);
		tv_hour_unit = (TextView) findViewById(R.id.tv_hour_unit);
		tv_min_decade = (TextView) findViewById(R.id.tv_min_decade);
		tv_min_unit = (TextView) findViewById(R.id.tv_min_unit);
		tv_sec_decade = (TextView) findViewById(R.id.tv_sec_decade);
		tv_sec_unit = (TextView) findViewById(R.id.tv_sec_unit);
		tv_msec_decade = (TextView) findViewById(R.id.tv_msec_decade);
		tv_msec_unit = (TextView) findViewById(R.id.tv_msec_unit);
		hourLayout = findViewById(R.id.tv_hour_layout);
		msecLayout = findViewById(R.id.tv_msec_layout);
		partition2 = findViewById(R.id.tv_partition2);
		partition3 = findViewById(R.id.tv_partition3);
		updateVisibility();
		updateShow(0);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
		this.onCountdownEndListener = onCountdownEndListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			start(remainTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			resumeOnAttach = true;
		}
	}

	/**
	 * 开始倒计时
	 * 
	 * @param millisecond
	 *            倒计时的毫秒数
	 */
	public void start(long millisecond) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (millisecond <= 0) {
			return;
		}
		remainTime = millisecond;
		updateShow(remainTime);
		// 显示毫秒时每10毫秒刷新一次，否则每秒一次
		countDownTimer = new CountDownTimer(millisecond, isShowMillisecond ? 10 : 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				remainTime = millisUntilFinished;
				updateShow(remainTime);
			}

			@Override
			public void onFinish() {
				countDownTimer = null;
				remainTime = 0;
				updateShow(0);
				if (onCountdownEndListener != null) {
					onCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		};
		countDownTimer.start();
	}

	/**
	 * 动态设置显示哪几段，正在倒计时的按新的刷新间隔继续
	 */
	public void dynamicShow(DynamicConfig config) {
		boolean wasShowMillisecond = isShowMillisecond;
		if (config.isShowHour() != null) {
			isShowHour = config.isShowHour();
		}
		if (config.isShowMinute() != null) {
			isShowMinute = config.isShowMinute();
		}
		if (config.isShowSecond() != null) {
			isShowSecond = config.isShowSecond();
		}
		if (config.isShowMillisecond() != null) {
			isShowMillisecond = config.isShowMillisecond();
		}
		updateVisibility();
		if (countDownTimer != null && wasShowMillisecond != isShowMillisecond) {
			start(remainTime);
		} else {
			updateShow(remainTime);
		}
	}

	private void updateVisibility() {
		hourLayout.setVisibility(isShowHour ? View.VISIBLE : View.GONE);
		int minute = isShowMinute ? View.VISIBLE : View.GONE;
		tv_min_decade.setVisibility(minute);
		tv_min_unit.setVisibility(minute);
		partition2.setVisibility(minute);
		int second = isShowSecond ? View.VISIBLE : View.GONE;
		tv_sec_decade.setVisibility(second);
		tv_sec_unit.setVisibility(second);
		int msec = isShowMillisecond ? View.VISIBLE : View.GONE;
		partition3.setVisibility(msec);
		msecLayout.setVisibility(msec);
	}

	/**
	 * 按剩余毫秒数刷新各位数字；不显示的高位计入显示的最高一段（最多两位）
	 */
	private void updateShow(long ms) {
		long hour = ms / (60 * 60 * 1000);
		long minute = isShowHour ? ms / (60 * 1000) % 60 : ms / (60 * 1000);
		long second = isShowHour || isShowMinute ? ms / 1000 % 60 : ms / 1000;
		long msec = ms % 1000 / 10;
		setDigits(tv_hour_decade, tv_hour_unit, hour);
		setDigits(tv_min_decade, tv_min_unit, minute);
		setDigits(tv_sec_decade, tv_sec_unit, second);
		setDigits(tv_msec_decade, tv_msec_unit, msec);
	}

	private void setDigits(TextView decade, TextView unit, long value) {
		if (value > 99) {
			value = 99;
		}
		decade.setText(String.valueOf(value / 10));
		unit.setText(String.valueOf(value % 10));
	}
}
