/*
 * Shows the success screen after a payment, with the product name and amount handed over by
 * PayBankF, and ends the payment flow when its button is pressed. Both values travel in the
 * argument Bundle and are reread in onCreateView. The layout and drawables come from the resource
 * APK by name.
 */
package com.valnoza.sdk;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.util.DataManager;

public class PayResultF extends Fragment {

	private ReflectResource resR;
	private String name="",number="";
	private Button confirm_btn;
	private TextView name_tv,num_tv;

	public PayResultF() {
	}

	/**
	 * Stores the values in the Bundle as well, so they survive recreation through the empty
	 * constructor.
	 */
	public PayResultF(String name,String number){
		this.name=name;
		this.number=number;
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("number", number);
		setArguments(args);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Overwrites the empty defaults; a missing key would leave the field null.
		name = getArguments().getString("name");
		number = getArguments().getString("number");
		Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
		resR = new ReflectResource(res, "com.valnoza.libs");
		View view = resR.getResApkLayoutView(getActivity(), "fragment_paysuccess");
		init(view);
		setListener();
		return view;
	}

	// 初始化View
	private void init(View view) {
		confirm_btn = (Button) resR.getResApkWidgetView(view, "confirm_btn");
		name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
		num_tv = (TextView) resR.getResApkWidgetView(view, "num_tv");

		// Same pressed, enabled and disabled backgrounds as the pay button in PayBankF, with
		// pressed-and-enabled listed first so it matches before plain enabled.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_pressed"));
		drawable.addState(new int[]{android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_normal"));
		drawable.addState(new int[]{-android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_disabled"));
		confirm_btn.setBackgroundDrawable(drawable);
		name_tv.setText(name);
		num_tv.setText(number);


	}

	/**
	 * Confirm reports RESULT_PAYCODE_OK, with a payment-success message, to the listener held in
	 * ValnoZaInterface.response, then finishes the host activity.
	 */
	private void setListener() {
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_OK, "支付成功");
				getActivity().finish();
			}
		});
	}
}
