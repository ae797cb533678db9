/*
 * Shows the trade summary and a bound-card row for paying with an existing card, and starts
 * signing with the card at pageData.bankIndex. onCreateView reads the shared WePayUiData, fills in
 * amount, merchant and commodity, and wires the action bar with its button already enabled.
 * onViewStateRestored writes the chosen card's description into the card row. submitBankCard
 * either opens CompleteInfoFragment for a card lacking CVV or validity, or sends a bind-card
 * signing request handled by MobileJdBindCardResultHandler.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.kuang.request.CardSignApi;
import com.talrinor.wepay.util.AmountFormatter;
import com.talrinor.wepay.util.CollectionUtils;
import com.talrinor.wepay.util.TextStyler;
import com.talrinor.wepay.widget.CPActionBar;
import com.talrinor.wepay.widget.CPAmountTextView;
import com.talrinor.wepay.widget.CustomKeyboardManager;

public final class MobileJdFragment extends BaseFragment {
    CPActionBar actionBar = null;
    private TextView bankCardText = null;
    /**
     * Same object as the inherited uiData, cast once in onCreateView; submitBankCard and
     * onViewStateRestored both read it, so they rely on onCreateView having run.
     */
    WePayUiData pageData = null;
    private View.OnClickListener operateClickListener = new ActionClickListener(this);

    public final void submitBankCard(){
        // Does nothing when no card is selected (-1) or the bound list is empty, so a click with
        // no card chosen sends no request.
        if (pageData.bankIndex != -1 && !CollectionUtils.isEmpty(pageData.processResult.userBindBankCardResDtoList)) {
            BankCard card = pageData.processResult.userBindBankCardResDtoList.get(pageData.bankIndex);
            if(card.needCompleteCVV || card.needUpdateValid){
                // Tagged "start", unlike the "choosebank" tag that BankCardChooseListener passes
                // to the same fragment.
                CompleteInfoFragment fragment = new CompleteInfoFragment(pageData.bankIndex, "start");
                activity.startDialogFragment(fragment);
            }else{
                new CardSignApi(activity).signBindCard(pageData.mobile, null, null, card, pageData.tradeInfo, false, new MobileJdBindCardResultHandler(this));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        pageData = (WePayUiData)uiData;
        Analytics.trackScreenWithDimension(getString(R.string.wepay_bury_no_fist_select_card), ((WePayUiData)uiData).processType);
        View root = inf.inflate(R.layout.wepay_fragment_mobile_jd, container, false);

        CustomKeyboardManager manager = new CustomKeyboardManager(activity, R.id.keyboard_view);

        actionBar = (CPActionBar) root.findViewById(R.id.bar_title);
        actionBar.setTitleText(TextStyler.style(getString(R.string.wepay_title_mobile)));
        actionBar.setOperateText(getString(R.string.wepay_title_next));
        actionBar.setOperateVisibility(View.VISIBLE);
        // The next button starts enabled and animated; submitBankCard itself returns without
        // action if no card is selected.
        actionBar.setOperateEnabled(true);
        actionBar.playOperateAnimation();
        actionBar.setOperateClickListener(operateClickListener);
        actionBar.setKeyboardManager(manager);
        actionBar.setCloseClickListener(new ExitDialogClickListener(this));

        CPAmountTextView amount = (CPAmountTextView) root.findViewById(R.id.txt_amount);
        amount.setAmount(AmountFormatter.format(pageData.tradeInfo.tradeAmount));
        TextView recipient = (TextView) root.findViewById(R.id.txt_recipient);
        // The recipient keeps its layout text when the merchant short name is null or empty.
        if (!TextUtils.isEmpty(pageData.processResult.processResDto.merchantShortName)) {
            recipient.setText(pageData.processResult.processResDto.merchantShortName);
        }
        TextView commodity = (TextView) root.findViewById(R.id.txt_commodity);
        commodity.setText(pageData.tradeInfo.tradeName);

        bankCardText = (TextView) root.findViewById(R.id.txt_select_bankcard);
        bankCardText.setOnClickListener(new RotateSelectClickListener(this));

        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView, so bankCardText is already set; the row keeps its layout text
        // when no card is selected.
        if (pageData.bankIndex != -1 && !CollectionUtils.isEmpty(pageData.processResult.userBindBankCardResDtoList)) {
            BankCard card = pageData.processResult.userBindBankCardResDtoList.get(pageData.bankIndex);
            bankCardText.setText(card.getCardInfoString());
        }
    }
}
