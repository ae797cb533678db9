/*
 * Click listener that forwards a click on whichever view it is attached to into
 * ConfirmFragment.submit.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class FragmentClickListener implements View.OnClickListener {
    final ConfirmFragment owner;

    FragmentClickListener(ConfirmFragment confirmfragment){
        owner = confirmfragment;
    }

    @Override
    public final void onClick(View v) {
        owner.submit();
    }
}
