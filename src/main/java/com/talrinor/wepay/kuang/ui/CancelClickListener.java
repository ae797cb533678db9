/*
 * Closes the activity's first dialog fragment when the complete-info page's cancel button is
 * tapped.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {

	final CompleteInfoFragment owner;

	CancelClickListener(CompleteInfoFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		owner.activity.closeDialogFirstFragment();
	}
}
