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

}
