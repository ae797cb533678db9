package com.talrinor.wepay.kuang.ui;

import android.view.View;

import com.talrinor.wepay.R;

/**
 * Shows the mobile title in the focused colour while its input has focus, and in the default
 * colour after focus leaves.
 */
final class MobileTitleFocusListener implements View.OnFocusChangeListener {
        final NewMobileFragment owner;

         MobileTitleFocusListener(NewMobileFragment fragment){
              owner = fragment;
          }

          @Override
          public final void onFocusChange(View v, boolean hasFocus) {
               if(hasFocus) {
                    owner.mobileTitle.setTextColor(owner.getResources().getColor(R.color.wepay_txt_title_focused));
                    } else {
                       owner.mobileTitle.setTextColor(owner.getResources().getColor(R.color.wepay_txt_title_default));
                    }
           }
}
