/*
 * Text view that animates an integer from a start value to an end value by showing the numbers in
 * between. setValue picks a step size and a direction, then posts the first message. Each message
 * shows the current value, moves it one step and posts itself again until the end is reached, and
 * then the exact end value is shown.
 */
package com.torsavel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

	public class MagicTextView extends TextView {

		public MagicTextView(Context context) {
			super(context);
		}
		
		public MagicTextView(Context context, AttributeSet attrs) {  
			super(context, attrs);
	    }
		
		public MagicTextView(Context context, AttributeSet attrs, int defStyle) {    
	        super(context, attrs, defStyle);
	    }
		
		private int mCurValue;  //当前值

		private int mValue;
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
		
		private static final int REFRESH = 1;  //重绘定时器
		
		private int mRate;    //重回速率
		
		private int mEndValue;  //目标值
		
		private int rate = 1;   //方向：1递增，-1递减
		
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case REFRESH:
						if(rate == -1){
							// An overshooting last step is never displayed: once the current value
							// passes the end, the else branch shows the end value itself and stops
							// reposting.
							if (mCurValue > mEndValue) {
								setText(fnum.format(mCurValue));
								mCurValue -= mRate;
							    mHandler.sendEmptyMessageDelayed(REFRESH, 50);
							} else {
								setText(fnum.format(mEndValue));
							}
						}
						if(rate == 1){
							if (mCurValue < mEndValue) {
								setText(fnum.format(mCurValue));
								mCurValue += mRate;
								mHandler.sendEmptyMessageDelayed(REFRESH, 60);
							} else {
								setText(fnum.format(mEndValue));
							}
						}
					default:
						break;
					}
				}
			};
		
			DecimalFormat fnum =  new DecimalFormat("0");
			public void setValue(int start,int end){
				mCurValue=start;
				mEndValue=end;
				// The step is one twentieth of the distance but at least 1, so long runs take
				// about 20 ticks. From 100 down to 0 the step is 5; from 0 up to 7 the step is 1
				// and every number is shown.
				int change=start-end;
				if(change>0){
					if(change <20){
						mRate=1;
					}else{
						mRate=change/20;
					}
					rate=-1;
				}else if(change<0){
					if(-change <20){
						mRate=1;
					}else{
						mRate=-change/20;
					}
					rate=1;
				}else if(change == 0){
					setText(fnum.format(end));
					return;
				}
		       	BigDecimal b = new BigDecimal(mRate);
		       	mRate= b.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
		        mHandler.sendEmptyMessage(REFRESH); 
		    }
	
	}
