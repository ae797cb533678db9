/*
 * Commits the bank the user picks. The pick is resolved through the process result's card BIN
 * lookup, its bank name, code and card type are copied into the card form data (created if
 * absent), and the picker is closed.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.wepay.kuang.bankcard.BankCardInfo;
import com.talrinor.wepay.kuang.bankcard.CardFormData;
import com.talrinor.wepay.widget.picker.BankCardPicker;

final class BankSelectListener implements BankCardPicker.OnBankCardSelectListener {
    final CardInfoFragment fragment;

    BankSelectListener(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void onBankCardSelected(BankCardInfo bankCardInfo) {
        this.fragment.model.payInfo = bankCardInfo;
        // The lookup result replaces the raw pick. If the lookup yields null, the picker stays
        // open and the form data is untouched.
        this.fragment.model.payInfo = this.fragment.model.processResult.getCardBinInfo(bankCardInfo);
        if (this.fragment.model.payInfo != null) {
            if (this.fragment.model.cardInfo == null) {
                this.fragment.model.cardInfo = new CardFormData();
            }
            this.fragment.model.cardInfo.bankName = this.fragment.model.payInfo.getBankName();
            this.fragment.model.cardInfo.bankCodeEn = this.fragment.model.payInfo.bankCodeEn;
            this.fragment.model.cardInfo.bankCardType = this.fragment.model.payInfo.bankCardType;
            this.fragment.hideBankPicker();
        }
    }
}
