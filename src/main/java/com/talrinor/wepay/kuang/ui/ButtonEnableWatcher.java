/*
 * Turns on ConfirmFragment's action button once every visible required field has content, checking
 * the SMS code, the payment password and the birthday in turn.
 */
package com.talrinor.wepay.kuang.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

final class ButtonEnableWatcher implements TextWatcher {
        final ConfirmFragment owner;
          ButtonEnableWatcher(ConfirmFragment confirmfragment){
              owner = confirmfragment;
        }
        @Override
        public final void afterTextChanged(Editable s) {
            // Runs only while the button is off. This class never turns it off again, and the
            // animation plays only on that off-to-on change.
            if(!owner.actionBar.isOperateEnabled()) {
                // Visibility 0 is View.VISIBLE; a hidden field is not required.
                if (owner.smsInput.getVisibility() == 0 && TextUtils.isEmpty(owner.smsInput.getCheckCode())) return;
                if (owner.payPwdInput.getVisibility() == 0 && TextUtils.isEmpty(owner.payPwdInput.getPayCode())) return;
                if (owner.birthdayLayout.getVisibility() == 0 && TextUtils.isEmpty(owner.birthdayInput.getText())) return;
                owner.actionBar.setOperateEnabled(true);
                owner.actionBar.playOperateAnimation();
                Log.d("test", "show operate button");
            }
        }
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
