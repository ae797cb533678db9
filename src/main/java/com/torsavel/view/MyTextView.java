/*
 * Row of animated digit boxes. setValue clears the row, adds one styled MagicTextView per
 * character showing 0, then starts each box rolling toward its own digit.
 */
package com.torsavel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.torsavel.R;

public class MyTextView extends LinearLayout {

	Context context;

	public MyTextView(Context context) {
		super(context);
		this.context = context;
	}
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@SuppressLint("ResourceAsColor")
	public void setValue(String number){
		if(getChildCount()>0){
			removeAllViews();
		}
		// Every character must be a decimal digit, since each one is parsed with Integer.valueOf;
		// any other character throws NumberFormatException.
		char[] num=number.toCharArray();
		for(int i=0;i<num.length;i++){
			MagicTextView text = new MagicTextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			 params.setMargins(5, 5, 5, 5);
			text.setLayoutParams(params);
			text.setGravity(Gravity.CENTER);
			text.setBackgroundResource(R.drawable.intro_shape);
			text.setSingleLine();
			text.setTextColor(getResources().getColor(R.color.app_color));
			text.setMaxLines(1);
			text.setTextSize(18);
			text.setText("0");
			addView(text);
		}
		for(int i=0;i<num.length;i++){
			MagicTextView t=(MagicTextView) getChildAt(i);
			// Digits 5 and up count up from 0, and smaller digits count down from 9. For "37" the
			// first box rolls down from 9 to 3 and the second rolls up from 0 to 7.
			if(Integer.valueOf(num[i]+"")>=5){
				t.setValue(0,Integer.valueOf(num[i]+""));
			}else{
				t.setValue(9,Integer.valueOf(num[i]+""));
			}
		}
		
	}
}
