/*
 * Base host for the payment screens. It keeps one serializable UIData across recreation and shows
 * a single reusable loading dialog, but only when the network check passes. It also switches
 * fragments in fragment_container with slide, fade or two-stage flip transitions. Back-stack names
 * and tags are the fragment's class name, which lets isTopFragment and backToFragment(Class) find
 * entries later. A flip runs in three steps: startRotateRunnable turns the parent view away,
 * RotateAnimationListener posts a RotateTransitionRunnable when that ends, and the runnable swaps
 * or pops the fragment and then turns the view back. Dialog fragments sit in their own container
 * behind a touch-eating mask.
 */
package com.talrinor.wepay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.talrinor.maframe.UIData;
import com.talrinor.maframe.concurrent.CancelListener;
import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.widget.CPToast;
import com.talrinor.wepay.widget.animation.FlipAnimation;
import com.talrinor.wepay.widget.dialog.LoadingDialog;

import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Bundle key under which mUIData is saved and read back.
	 */
	public static final String UIDATA = "uidata";

	public static final int RESULT_SUCCESS = 1024;
	public static final int RESULT_FAIL = 1023;

	public static final int FRAGMENT_LAYOUT = R.layout.wepay_activity_wepay;

	/**
	 * Shared by the hosted fragments; BaseFragment.onCreate reads it, so it must be set before any
	 * fragment is created.
	 */
	public UIData mUIData = null;

	@Override
	public void finish() {
		dismissProgress();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected abstract UIData createUIData();

	/**
	 * 支持用来判断当前fragment是否是顶级界面
	 * 
	 * @param fragmentName 需要比较的fragment名字
	 * @return true 返回是顶级fragment
	 */
	protected final boolean isTopFragment(String fragmentName) {
		if (TextUtils.isEmpty(fragmentName)) {
			return false;
		}
		// Only the top back-stack entry's name is compared; with an empty stack the name is "" and
		// the result is false. Fragments put in by startFirstFragment add no entry, so they are
		// not seen here.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		String curName = (count == 0 ? "" : getSupportFragmentManager().getBackStackEntryAt(count - 1).getName());
		if (curName.equals(fragmentName)) {
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// UIData is assigned before super.onCreate because that call re-creates saved fragments,
		// whose onCreate reads mUIData.
		if (savedInstanceState == null) { // 第一次或者未保存
			mUIData = createUIData();
		} else {
			mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the saved value again after restore; it is null if nothing was stored under
		// UIDATA.
		mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(UIDATA, mUIData);
	}

	private boolean showProgressDialog(String msg, final CancelListener listener, int cancelCode) {
		return showProgressDialogWithView(msg, listener, cancelCode, null);
	}

	private boolean showProgressDialogWithView(String msg, final CancelListener listener, int cancelCode,
			View referanceView) {
		// With no network a toast is shown and false is returned; the dialog is not shown.
		if (!Analytics.checkNetWork()) {
			CPToast.create(getString(R.string.wepay_error_net_unconnect)).show();
			return false;
		} else {
			// One LoadingDialog is created lazily and reused; each call resets its cancel flag,
			// cancel listener and message.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			if (referanceView != null) {
				progressDialog.positionNearView(referanceView);
			}
			// Cancelable when a listener is given or cancelCode is non-zero. showNetProgress(msg)
			// passes null and 0, so the user cannot cancel that dialog. With a null listener and
			// cancelCode 3 it is still cancelable, and cancelling finishes the activity.
			progressDialog.setCancelable((listener != null) || !(cancelCode == 0));
			progressDialog.setOnCancelListener(new CancelDialogListener(this, listener, cancelCode));
			progressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.wepay_common_loading) : msg);
			progressDialog.show();
			return true;
		}
	}

	private LoadingDialog progressDialog = null;

	public void showNetProgress(String msg, View referanceView) {
		showProgressDialogWithView(msg, null, 0, referanceView);
	}

	public boolean showNetProgress(String msg) {
		return showProgressDialog(msg, null, 0);
	}

	public boolean showNetProgress(String msg, final CancelListener listener) {
		return showProgressDialog(msg, listener, 1);
	}

	public boolean showNetProgress(String msg, final CancelListener listener, int cancelType) {
		return showProgressDialog(msg, listener, cancelType);
	}

	public void dismissProgress() {
		// Skipped while finishing or when no dialog is showing.
		if (!isFinishing() && (progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean checkNetWork() {
		if (!Analytics.checkNetWork()) {
			CPToast.create(getString(R.string.wepay_error_net_unconnect)).show();
			return false;
		}
		return true;
	}

	/**
	 * Adds no back-stack entry, so this content is the base that pops return to.
	 * commitAllowingStateLoss lets it run after state is saved, at the cost of the change being
	 * lost on restore.
	 */
	public void startFirstFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.fragment_container, fragment);
		ft.commitAllowingStateLoss();
	}

	public void startDialogFragment(Fragment fragment) {
		// The mask becomes visible and consumes every touch, blocking the screen below while the
		// dialog fragment is on the back stack. closeDialogFirstFragment pops it and hides the
		// mask.
		findViewById(R.id.layout_dialog_mask).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_dialog_mask).setOnTouchListener(new ConsumeTouchListener(this));
		findViewById(R.id.fragment_dialog_container).setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(fragment.getClass().getName());
		ft.replace(R.id.fragment_dialog_container, fragment);
		ft.commitAllowingStateLoss();
	}

	public void closeDialogFirstFragment() {
		backToFragment();
		findViewById(R.id.layout_dialog_mask).setVisibility(View.GONE);
	}

	public void startFragment(Fragment fragment) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden first, through the focused view's window token, so it does not
		// stay over the incoming fragment.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.wepay_push_right_in, R.anim.wepay_push_left_out, R.anim.wepay_push_left_in,
				R.anim.wepay_push_right_out);
		// The class name is both the tag and the back-stack name, which backToFragment(Class)
		// relies on.
		ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
		ft.addToBackStack(fragment.getClass().getName());
		ft.commitAllowingStateLoss();
	}

	public void startFadeInOutFragment(Fragment fragment) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
		ft.addToBackStack(fragment.getClass().getName());
		ft.commitAllowingStateLoss();
	}

	public void startRotateFragment(boolean start, Fragment fragment) {
		if (fragment == null) {
			return;
		}
		startRotateRunnable(start, true, fragment);
	}

	public void startRotateRunnable(boolean start, boolean needTransition, Fragment fragment) {
		ViewGroup container = (ViewGroup) findViewById(R.id.fragment_parent);
		// The pivot is the centre of fragment_parent; for example, 1080x1920 gives 540, 960. It is
		// measured now, so the view must already be laid out.
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;
		// In the first half (dark=true) the view turns 0 to 90 degrees when start is true, or 0 to
		// -90 when it is false. start is passed on so that the second half comes back from the
		// opposite edge.
		FlipAnimation rotateAnimation = createRotateAnimation(true, start, centerX, centerY);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimation.setAnimationListener(new RotateAnimationListener(this, container, needTransition, fragment,
				start, centerX, centerY));
		container.startAnimation(rotateAnimation);
	}

	public void backRotateFragment(boolean start) {
		// Pops the top fragment with a backward flip. No fragment is pushed, so
		// RotateTransitionRunnable takes its pop branch.
		startRotateRunnable(false, false, null);
	}

	public void backToFragment() {
		getSupportFragmentManager().popBackStack();
	}

	public void backToFragmentImmediate() {
		getSupportFragmentManager().popBackStackImmediate();
	}

	public void backToFragment(Class<? extends Fragment> cls_fragment) {

		String strName = cls_fragment.getName();
		FragmentManager fm = getSupportFragmentManager();

		// A fragment tagged with the class name exists, so the stack is popped down to the entry
		// of that name; flag 0 keeps that entry itself.
		if (fm.findFragmentByTag(strName) != null) {
			fm.popBackStack(strName, 0);
		} else {
			try {
				boolean ret = true;
				// Otherwise each entry is popped synchronously until popBackStackImmediate returns
				// false, leaving the base content.
				while (ret) {
					ret = fm.popBackStackImmediate();
				}

				// The single fragment now in fragment_container is reused if its class matches.
				// Otherwise a new instance is made, which needs a public no-argument constructor.
				// Either way it goes in without a back-stack entry; an exception ends the method
				// after the pops with no replace.
				List<Fragment> fragmentList = java.util.Arrays.asList(fm.findFragmentById(R.id.fragment_container));
				Fragment target = null;
				if (fragmentList != null && fragmentList.size() > 0) {
					for (Fragment fragment : fragmentList) {
						if (fragment != null) {
							if (fragment.getClass().getName().compareTo(strName) == 0) {
								target = fragment;
								break;
							}

						}
					}
				}
				Fragment new_fragment = null;
				if (target != null) {
					new_fragment = target;
				} else {
					new_fragment = cls_fragment.newInstance();
				}

				FragmentTransaction ft = fm.beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.replace(R.id.fragment_container, new_fragment);
				ft.commitAllowingStateLoss();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * dark picks the turning-away half (0 to ±90) or the turning-back half (∓90 to 0), and forward
	 * picks the sign. Each half lasts 150 ms. fillAfter holds the end angle, so the view stays
	 * edge-on until the second half starts.
	 */
	static FlipAnimation createRotateAnimation(boolean dark, boolean forward, float sx, float sy) {
		FlipAnimation rotateAnimation;
		if (dark) {
			if (forward) {
				rotateAnimation = new FlipAnimation(0, 90, sx, sy, true);
			} else {
				rotateAnimation = new FlipAnimation(0, -90, sx, sy, true);
			}
		} else {
			if (forward) {
				rotateAnimation = new FlipAnimation(-90, 0, sx, sy, false);
			} else {
				rotateAnimation = new FlipAnimation(90, 0, sx, sy, false);
			}
		}
		rotateAnimation.setDuration(150);
		rotateAnimation.setFillAfter(true);
		return rotateAnimation;
	}
}
