package com.torsavel;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的基类
 */
public class MyFragment extends Fragment {

	public MyApplication myApp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myApp = (MyApplication) activity.getApplication();
	}
}
