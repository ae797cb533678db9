/*
 * Reacts to a card chosen in BankCardSelectFragment for ConfirmFragment. A card still missing its
 * CVV or validity date opens CompleteInfoFragment tagged "choosebank". Any other card is marked
 * selected right away and a bind-card signing request is sent, with BankCardChooseResultHandler
 * given the index so it can commit or roll back the choice.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.kuang.request.CardSignApi;

final class BankCardChooseListener implements BankCardSelectFragment.OnCardSelectedListener {
    private final BankCardSelectFragment selectFragment;
    final ConfirmFragment owner;

    BankCardChooseListener(ConfirmFragment confirmfragment, BankCardSelectFragment bankcardselectfragment){
        owner = confirmfragment;
        selectFragment = bankcardselectfragment;
    }

    @Override
    public final void onCardSelected(int bankIndex) {
        BankCard card = owner.pageData.processResult.userBindBankCardResDtoList.get(bankIndex);
        // Either flag sends the user to completion first, so no signing request is sent for this
        // card yet.
        if(card.needCompleteCVV || card.needUpdateValid){
            CompleteInfoFragment fragment = new CompleteInfoFragment(bankIndex, "choosebank");
            owner.activity.startDialogFragment(fragment);
        } else {
            // 点击绑定卡 本地更新界面 网络辅助发送异步请求
            selectFragment.selectCard(bankIndex);
            card = owner.pageData.processResult.userBindBankCardResDtoList.get(bankIndex);
            new CardSignApi(owner.activity).signBindCard(owner.pageData.mobile, null, null, card, owner.pageData.tradeInfo, false, new BankCardChooseResultHandler(this, selectFragment, bankIndex));
        }
    }
}
