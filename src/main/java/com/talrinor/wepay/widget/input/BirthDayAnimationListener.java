/*
 * Resets a CPBirthDayMsgInput once an animation on it finishes: its text is emptied and its colour
 * returned to the main text colour. Start and repeat events do nothing.
 */
package com.talrinor.wepay.widget.input;

import android.view.animation.Animation;

import com.talrinor.wepay.R;

final class BirthDayAnimationListener implements Animation.AnimationListener {

	/**
	 * The owning {@link CPBirthDayMsgInput}.
	 */
	final CPBirthDayMsgInput input;

	private final CPEditText.EditCallback listener;

	BirthDayAnimationListener(CPBirthDayMsgInput input) {
		super();
		this.input = input;
		listener = null;
	}

	@Override
    public final void onAnimationEnd(Animation animation) {
        this.input.setText("");
        // Restores the main colour even if the field was showing another colour during the
        // animation.
        this.input.setTextColor(this.input.getResources().getColor(R.color.wepay_txt_main));
        if(this.listener != null) {
            CPEditText.EditCallback callback = this.listener;
        }

    }

	@Override
    public final void onAnimationRepeat(Animation animation) {
    }

	@Override
    public final void onAnimationStart(Animation animation) {
    }
}
