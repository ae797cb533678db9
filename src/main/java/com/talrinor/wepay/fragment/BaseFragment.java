/*
 * Base for fragments hosted by BaseActivity: on creation it takes the host and its shared UIData,
 * routes startActivity through the host, and calls onViewStateRestored from onActivityCreated.
 */
package com.talrinor.wepay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talrinor.maframe.UIData;

public class BaseFragment extends Fragment {

	protected UIData uiData = null;
	public BaseActivity activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails if the host is not a BaseActivity; uiData refers to the same object the
		// activity holds.
		activity = (BaseActivity) getActivity();
		uiData = activity.mUIData;
	}

	@Override
	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onViewStateRestored(savedInstanceState);
	}

	/**
	 * 视图状态恢复后调用 (此版本的 Fragment 没有这个回调, 由 onActivityCreated 发起)
	 */
	public void onViewStateRestored(Bundle savedInstanceState) {
	}

}
