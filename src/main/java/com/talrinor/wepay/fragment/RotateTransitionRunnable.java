/*
 * Second step of the flip, run on the UI thread once the view is edge-on. It either pushes the
 * given fragment with a back-stack entry or pops the top one, then starts the turning-back half on
 * the same container. The change happens while the view is at ±90 degrees, so the swap itself is
 * not seen.
 */
package com.talrinor.wepay.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.animation.FlipAnimation;

final class RotateTransitionRunnable implements Runnable {

	RotateTransitionRunnable(RotateAnimationListener rotateanimationlistener, boolean flag, Fragment fragment1, boolean flag1, float f, float f1, ViewGroup viewgroup) {
		listener = rotateanimationlistener;
		pushFragment = flag;
		fragment = fragment1;
		reverse = flag1;
		centerX = f;
		centerY = f1;
		container = viewgroup;
	}

	@Override
	public final void run() {
		// Pushing needs a non-null fragment. startRotateFragment checks for null, and
		// backRotateFragment passes null together with pushFragment false.
		if (pushFragment) {
			FragmentTransaction ft = listener.activity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
			ft.addToBackStack(fragment.getClass().getName());
			ft.commitAllowingStateLoss();
		} else {
			listener.activity.backToFragment();
		}

		// reverse is the first half's start flag, so start true gives 0 to 90 and then -90 to 0,
		// one continuous turn; the decelerate interpolator eases it to rest.
		FlipAnimation animation2 = BaseActivity.createRotateAnimation(false, reverse, centerX, centerY);
		animation2.setInterpolator(new DecelerateInterpolator());
		container.startAnimation(animation2);

	}
	
	final RotateAnimationListener listener;
	private final boolean pushFragment;
	private final Fragment fragment;
	private final boolean reverse;
	private final float centerX;
	private final float centerY;
	private final ViewGroup container;

}
