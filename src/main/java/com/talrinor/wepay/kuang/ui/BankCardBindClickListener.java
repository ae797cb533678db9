/*
 * Starts a card signing request from ConfirmFragment's current page data, passing the selected
 * bound card when there is one, and hands the response to BindCardResultHandler.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.kuang.request.CardSignApi;
import com.talrinor.wepay.util.CollectionUtils;

final class BankCardBindClickListener implements View.OnClickListener {
    final ConfirmFragment owner;

    BankCardBindClickListener(ConfirmFragment confirmfragment) {
        owner = confirmfragment;
    }

    @Override
    public final void onClick(View v) {
        // Stays null when bankIndex is -1 or the bound-card list is empty, so the list lookup is
        // skipped in both cases.
        BankCard card = null;
        if (owner.pageData.bankIndex != -1 && !CollectionUtils.isEmpty(owner.pageData.processResult.userBindBankCardResDtoList)) {
            card = owner.pageData.processResult.userBindBankCardResDtoList.get(owner.pageData.bankIndex);
        }
        new CardSignApi(owner.activity).signByUiState(owner.pageData, card, owner.pageData.cardInfo, owner.pageData.tradeInfo, new BindCardResultHandler(this));
    }
}
