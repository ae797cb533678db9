/*
 * Countdown view whose running digits live only in the text of their TextViews. setTime writes
 * hours, minutes and seconds digit by digit. start then ticks once a second, decrementing the
 * seconds unit and carrying into the higher digits. startMsec instead ticks every 10 ms over two
 * sub-second digits plus seconds and minutes. A Timer on a background thread only posts messages,
 * and the Handler changes the digits on the thread that created the view. When every digit wraps,
 * stop cancels the timer, zeroes the display and reports true to the listener.
 */
package com.torsavel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView extends LinearLayout {
	/**
	 * 倒计时View
	 */
	private TextView tv_hour_decade, tv_hour_unit;
	private TextView tv_min_decade, tv_min_unit;
	private TextView tv_sec_decade, tv_sec_unit;
	private TextView tv_msec_decade, tv_msec_unit;

	/**
	 * Written only by setTime; the running count is read back from the TextViews, not from these
	 * fields.
	 */
	private int hour_decade, hour_unit;
	private int min_decade, min_unit;
	private int sec_decade, sec_unit;
	TextView partition1, partition2, partition3; // 隔离符

	private final int NORMAL = 1011;
	private final int MSEC_LOOP = 1012;
	/**
	 * 状态，默认计时值为-1，倒计时值2，毫秒循环值1
	 */
	private int timeState = -1;

	private Context context;
	private Timer timer;
	private boolean resumeOnAttach; // 离开窗口时暂停，重新附着时继续
	View view;
	private LinearLayout hourLayout, msecLayout;
	private OnCountDownListener onCountDownListener;
	
	public interface OnCountDownListener{
		void isCountDownListener(boolean isCountDown);
	}

	public void setOnCountDownListener(OnCountDownListener onCountDownListener){
		this.onCountDownListener = onCountDownListener;
	}
	
	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_countdowntimer, this);
		
		hourLayout = (LinearLayout) view.findViewById(R.id.tv_hour_layout);
		msecLayout = (LinearLayout) view.findViewById(R.id.tv_msec_layout);
		setViewSize(20);
	}
	
	/**
	 * Called by the constructor with 20, so every digit and partition field is assigned before any
	 * other method runs.
	 */
	public void setViewSize(float size) {
		tv_hour_decade = (TextView) view.findViewById(R.id.tv_hour_decade);
		tv_hour_decade.setTextSize(size);
		tv_hour_unit = (TextView) view.findViewById(R.id.tv_hour_unit);
		tv_hour_unit.setTextSize(size);
		tv_min_decade = (TextView) view.findViewById(R.id.tv_min_decade);
		tv_min_decade.setTextSize(size);
		tv_min_unit = (TextView) view.findViewById(R.id.tv_min_unit);
		tv_min_unit.setTextSize(size);
		tv_sec_decade = (TextView) view.findViewById(R.id.tv_sec_decade);
		tv_sec_decade.setTextSize(size);
		tv_sec_unit = (TextView) view.findViewById(R.id.tv_sec_unit);
		tv_sec_unit.setTextSize(size);

		tv_msec_decade = (TextView) view.findViewById(R.id.tv_msec_decade);
		tv_msec_decade.setTextSize(size);
		tv_msec_unit = (TextView) view.findViewById(R.id.tv_msec_unit);
		tv_msec_unit.setTextSize(size);

		partition1 = (TextView) view.findViewById(R.id.tv_partition1);
		partition2 = (TextView) view.findViewById(R.id.tv_partition2);
		partition3 = (TextView) view.findViewById(R.id.tv_partition3);
	}

	public void setPartitionTextColor(int color){
		partition1.setTextColor(color);
		partition2.setTextColor(color);
		partition3.setTextColor(color);
	}
	
	/**
	 * 开始倒计时
	 */
	public void start() {
		hourLayout.setVisibility(View.VISIBLE);
		msecLayout.setVisibility(View.GONE);
		if(onCountDownListener != null){
			onCountDownListener.isCountDownListener(false);
		}
		// A timer already running in the same mode is kept, so repeated calls do not stack
		// tickers. Switching from the 10 ms mode cancels that timer first. The zero delay makes
		// the first decrement happen at once.
		if (timer == null || timeState != 2) {
			timeState = 2;
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(NORMAL);
				}
			}, 0, 1000);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts in the mode held before detaching; neither detaching nor stop clears timeState.
		if (resumeOnAttach) {
			resumeOnAttach = false;
			if (timeState == 1) {
				startMsec();
			} else {
				start();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
			// Set only when a timer was running, so a view stopped before detaching stays stopped
			// when it is attached again.
			resumeOnAttach = true;
		}
	}

	/**
	 * 开始毫秒循环
	 */
	public void startMsec() {
		hourLayout.setVisibility(View.GONE);
		msecLayout.setVisibility(View.VISIBLE);
		if(onCountDownListener != null){
			onCountDownListener.isCountDownListener(false);
		}
		if (timer == null || timeState != 1) {
			timeState = 1;
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSEC_LOOP);
				}
			}, 0, 10);
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(onCountDownListener != null){
			onCountDownListener.isCountDownListener(true);
		}
		tv_hour_decade.setText("0");
		tv_hour_unit.setText("0");
		tv_min_decade.setText("0");
		tv_min_unit.setText("0");
		tv_sec_decade.setText("0");
		tv_sec_unit.setText("0");

		tv_msec_decade.setText("0");
		tv_msec_unit.setText("0");
	}

	/**
	 * 设置时间
	 */
	public void setTime(int hour, int min, int sec) throws NullPointerException {
		// All three at zero or below is rejected. If at least one value is positive, any negative
		// value still fails the check below.
		if (hour <= 0 && min <= 0 && sec <= 0) {
			throw new NullPointerException("倒计时初始化异常");
		}
		if (sec >= 100) {
			sec = 99;
		}
		if (hour >= 100) {
			hour = 99;
		}
		if (min >= 100) {
			min = 99;
		}
		if (hour >= 100 || min >= 100 || sec >= 100 || hour < 0 || min < 0
				|| sec < 0) {
			throw new RuntimeException(
					"Time format is error,please check out your code");
		}
		// Splits each value into tens and units, so 12:34:56 becomes 1,2 3,4 5,6 on the six digit
		// views.
		this.hour_decade = hour / 10;
		hour_unit = hour - (hour_decade * 10);

		this.min_decade = min / 10;
		min_unit = min - (min_decade * 10);

		this.sec_decade = sec / 10;
		sec_unit = sec - (sec_decade * 10);

		tv_hour_decade.setText(String.valueOf(hour_decade));
		tv_hour_unit.setText(String.valueOf(hour_unit));
		tv_min_decade.setText(String.valueOf(min_decade));
		tv_min_unit.setText(String.valueOf(min_unit));
		tv_sec_decade.setText(String.valueOf(sec_decade));
		tv_sec_unit.setText(String.valueOf(sec_unit));
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NORMAL:
				countDown();
				break;
			case MSEC_LOOP:
				msecLoop();
				break;
			}
		}
	};

	/**
	 * 倒计时
	 */
	private void countDown() {
		// Each nested call runs only when the digit before it wrapped. 01:00:00 ticks to 00:59:59:
		// the seconds and minutes digits all wrap, and the hour unit falls from 1 to 0 without a
		// carry. From 00:00:00 every digit wraps, so stop runs.
		if (isCarry4Unit(tv_sec_unit)) {
			if (isCarry4Decade(tv_sec_decade)) {
				if (isCarry4Unit(tv_min_unit)) {
					if (isCarry4Decade(tv_min_decade)) {
						if (isCarry4Unit(tv_hour_unit)) {
							if (isCarry4Decade(tv_hour_decade)) {
								stop();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 毫秒循环
	 */
	private void msecLoop() {
		// Same carry chain for the 10 ms mode: the sub-second digits wrap to 9, the seconds tens
		// wraps to 5, and both minute digits wrap to 9.
		if (isCarry4Unit(tv_msec_unit)) {
			if (isCarry4Unit(tv_msec_decade)) {
				if (isCarry4Unit(tv_sec_unit)) {
					if (isCarry4Decade(tv_sec_decade)) {
						if (isCarry4Unit(tv_min_unit)) {
							if (isCarry4Unit(tv_min_decade)) {
								stop();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 判断是否需要向前一位进1
	 * 
	 * @param tv
	 *            显示层
	 * @return 且判断结果
	 */
	private boolean isCarry4Decade(TextView tv) {
		boolean flag = false;
		int time = Integer.valueOf(tv.getText().toString());
		// Wraps below 0 to 5 and returns true so the next higher digit is decremented; the text
		// must parse as an integer.
		if (--time < 0) {
			time = 5;
			tv.setText(String.valueOf(time));
			flag = true;
		} else {
			tv.setText(String.valueOf(time));
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断是否需要向前一位进1
	 * 
	 * @param tv
	 *            显示层
	 * @return 且判断结果
	 */
	private boolean isCarry4Unit(TextView tv) {
		boolean flag = false;
		int time = Integer.valueOf(tv.getText().toString());
		// Wraps below 0 to 9 and returns true so the caller decrements the next higher digit.
		if (--time < 0) {
			time = 9;
			tv.setText(String.valueOf(time));
			flag = true;
		} else {
			tv.setText(String.valueOf(time));
			flag = false;
		}
		return flag;
	}

}
