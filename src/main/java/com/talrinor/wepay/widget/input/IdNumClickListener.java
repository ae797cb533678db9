/*
 * Handles clicks on the ID card input: a valid ID number slides the ID row aside, and an invalid
 * one shows the ID number error toast. Clicks on any other view are ignored.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.CPToast;

final class IdNumClickListener implements View.OnClickListener {
	final CPCardInfoInput owner;

	IdNumClickListener(CPCardInfoInput cpCardInfoInput) {
		this.owner = cpCardInfoInput;
	}

	@Override
	public final void onClick(View view) {
		if (view.equals(owner.idCardInput)) {
			if (CPCardInfoInput.isIdNumValid(owner)) {
				owner.animateIdCardShift();
			} else {
				CPToast.create(
						owner.getResources().getString(
								R.string.wepay_idnum_error)).show();
			}
		}
	}

}
