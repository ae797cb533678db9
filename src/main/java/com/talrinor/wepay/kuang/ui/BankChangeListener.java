/*
 * Previews the bank under the picker wheel as it moves. It writes that bank's name and card type
 * into the fragment's labels in the main text colour, replacing the hint colour that fillFromModel
 * uses when no bank is chosen.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.wepay.R;
import com.talrinor.wepay.kuang.bankcard.BankCardInfo;
import com.talrinor.wepay.widget.picker.BankCardPicker;

final class BankChangeListener implements BankCardPicker.OnBankCardChangeListener {
    final CardInfoFragment fragment;

    BankChangeListener(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void onBankCardChanged(BankCardInfo bankCardInfo) {
        // Labels are left alone while payInfo is still null.
        if (this.fragment.model.payInfo != null) {
            this.fragment.bankNameText.setText(bankCardInfo.getBankName());
            this.fragment.bankCardTypeText.setText(bankCardInfo.getCardTypeName());
            this.fragment.bankNameText.setTextColor(this.fragment.getResources().getColor(R.color.wepay_txt_main));
            this.fragment.bankCardTypeText.setTextColor(this.fragment.getResources().getColor(R.color.wepay_txt_main));
        }
    }
}
