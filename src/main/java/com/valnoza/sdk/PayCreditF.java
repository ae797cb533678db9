/*
 * Builds a card-payment screen from the same credit_layout in the resource APK that PayBankF uses,
 * finding its widgets by name and giving them backgrounds taken from that APK. Only the view setup
 * happens here: the code and pay buttons get backgrounds that change with their enabled and
 * pressed state. No listener, network call or card data is wired to them.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.util.DataManager;

public class PayCreditF extends Fragment {

	private Button pay_btn,code_btn;
	private LinearLayout bankcard_content_ll;//密码输入区
	private RelativeLayout cardbgrel,usefuldate_rel,cvn2_rel;
	private RelativeLayout creditContentRel,bankContentRel,keyboardLayout;

	private EditText code_et;

	private ReflectResource resR;

	public PayCreditF() {
	}

	public PayCreditF(Netable verifi,
					  String orderid,
					  String card,
					  String idCard,
					  String name,
					  String phone){


	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Layout and drawables are loaded by name from the APK named by DataManager.ResAPK; resR
		// must exist before init runs, which is why it is built first.
		Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
		resR = new ReflectResource(res, "com.valnoza.libs");
		View view = resR.getResApkLayoutView(getActivity(), "credit_layout");
		init(view);
		setListener();
		return view;
	}

	// 初始化View
	private void init(View view) {
		// Widgets are found by their id names in the inflated view; each cast assumes the layout
		// defines that widget with that type.
		pay_btn = (Button) resR.getResApkWidgetView(view, "pay_btn");
		code_btn = (Button) resR.getResApkWidgetView(view, "code_btn");
		code_et = (EditText) resR.getResApkWidgetView(view, "code_et");

		cardbgrel = (RelativeLayout) resR.getResApkWidgetView(view, "cardbgrel");
		usefuldate_rel = (RelativeLayout) resR.getResApkWidgetView(view, "usefuldate_rel");
		bankcard_content_ll = (LinearLayout) resR.getResApkWidgetView(view, "bankcard_content_ll");
		cvn2_rel = (RelativeLayout) resR.getResApkWidgetView(view, "cvn2_rel");

		cardbgrel.setBackgroundDrawable(resR.getResApkDrawable("pay_card_bg"));
		usefuldate_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		code_et.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		cvn2_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		bankcard_content_ll.setBackgroundDrawable(resR.getResApkDrawable("zsht_pass_bg"));
		creditContentRel = (RelativeLayout) resR.getResApkWidgetView(view, "bankcard_password_cvn2_usefuldate_creditcard_content_rel");
		bankContentRel = (RelativeLayout) resR.getResApkWidgetView(view, "bankcard_password_cvn2_usefuldate_bankcard_content_rel");
		keyboardLayout = (RelativeLayout) resR.getResApkWidgetView(view, "new_pp_keyboardLayout");


		// Entries are matched in order: a disabled button gets the disabled image, and the
		// plain-enabled entry also covers presses because it precedes the pressed entry, which
		// names the same drawable.
		StateListDrawable authDraw = new StateListDrawable();
		authDraw.addState(new int[]{-android.R.attr.state_enabled}, resR.getResApkDrawable("zsht_btn_authcode_disabled"));
		authDraw.addState(new int[]{android.R.attr.state_enabled}, resR.getResApkDrawable("zsht_btn_authcode_normal"));
		authDraw.addState(new int[]{android.R.attr.state_enabled,
				android.R.attr.state_pressed}, resR.getResApkDrawable("zsht_btn_authcode_normal"));
		code_btn.setBackgroundDrawable(authDraw);

		// Pressed-and-enabled is listed before plain enabled so the pressed image can win; the
		// negated state covers a disabled button.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_pressed"));
		drawable.addState(new int[]{android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_normal"));
		drawable.addState(new int[]{-android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_disabled"));
		pay_btn.setBackgroundDrawable(drawable);
	}

	private void setListener() {

	}
}
