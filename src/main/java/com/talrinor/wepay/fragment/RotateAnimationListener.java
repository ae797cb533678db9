/*
 * Listens for the end of the first flip half and hands the fragment change and the second half to
 * a RotateTransitionRunnable, passing on the same container, pivot and direction.
 */
package com.talrinor.wepay.fragment;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.animation.Animation;

final class RotateAnimationListener implements Animation.AnimationListener {

	RotateAnimationListener(BaseActivity baseActivity, ViewGroup viewgroup, boolean flag1, Fragment fragment1, boolean flag2, float f, float f1) {
		activity = baseActivity;
		container = viewgroup;
		pushFragment = flag1;
		fragment = fragment1;
		reverse = flag2;
		centerX = f;
		centerY = f1;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Posting to the container runs the swap after this callback returns, on a later pass of
		// the UI message loop, rather than inside the animation's end callback.
		container.post(new RotateTransitionRunnable(this, pushFragment, fragment, reverse, centerX, centerY, container));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Read by RotateTransitionRunnable to reach the fragment manager.
	 */
	final BaseActivity activity;
	private final ViewGroup container;
	private final boolean pushFragment;
	private final Fragment fragment;
	private final boolean reverse;
	private final float centerX;
	private final float centerY;

}
