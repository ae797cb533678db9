package com.talrinor.wepay.kuang.ui;

import android.view.View;

/**
 * Opens the mobile number info page with a rotate transition.
 */
final class NewCardRotateClickListener implements View.OnClickListener {
        final NewMobileFragment owner;
         NewCardRotateClickListener(NewMobileFragment fragment){
              owner = fragment;
        }
        @Override
        public final void onClick(View v) {
            owner.activity.startRotateFragment(true, new MobileInfoFragment());
        }
}
