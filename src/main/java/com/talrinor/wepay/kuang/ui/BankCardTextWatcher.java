package com.talrinor.wepay.kuang.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 卡号和手机号都填了才能下一步
 */
final class BankCardTextWatcher implements TextWatcher {
    final NewMobileFragment fragment;

    BankCardTextWatcher(NewMobileFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.fragment.actionBar.setOperateEnabled(!TextUtils.isEmpty(this.fragment.bankCardInput.getText())
                && !TextUtils.isEmpty(this.fragment.mobileInput.getText()));
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
