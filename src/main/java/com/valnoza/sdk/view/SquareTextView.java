/*
 * A square text view whose side is the width its parent allows, with preset text size, no padding
 * and centered text.
 */
package com.valnoza.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SquareTextView extends TextView {
	public SquareTextView(Context context) {
        super(context);
        applyDefaultStyle();
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle();
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDefaultStyle();
    }

    private void centerText() {
    	setGravity(Gravity.CENTER);
    }
    /**
     * setTextSize(float) uses scaled pixels, so the size of 30 follows the user's font scale.
     */
    private void applyDefaultStyle() {
        setTextSize(30);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a square layout.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        // Height is dropped, and the measured width is forced on both sides. A width spec of at
        // most 300 px gives 300 by 300. An unspecified width gives 0 and so a 0 by 0 view.
        int sizeSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        super.onMeasure(sizeSpec, sizeSpec);
        centerText();
    }

}
