/*
 * Collects a new bank card number and a mobile number, validates them, and sends a pre-signing
 * request for the new card. onCreateView reads the shared WePayUiData and shows the trade summary.
 * It wires both inputs to the custom keyboard, to focus listeners that recolour their titles, and
 * to text watchers; the next button starts disabled. submitMobileBind checks the card before the
 * mobile and stops at the first problem with a toast. Only when every check passes does it store
 * the numbers in pageData and call preSignBindCard with PresignResultHandler.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.kuang.request.CardSignApi;
import com.talrinor.wepay.util.AmountFormatter;
import com.talrinor.wepay.util.TextStyler;
import com.talrinor.wepay.widget.CPActionBar;
import com.talrinor.wepay.widget.CPAmountTextView;
import com.talrinor.wepay.widget.CPToast;
import com.talrinor.wepay.widget.CustomKeyboardManager;
import com.talrinor.wepay.widget.input.CPBankCardInput;
import com.talrinor.wepay.widget.input.CPMobileInput;

/**
 * @Description: 新卡支付添加手机号页面
 */
public final class NewMobileFragment extends BaseFragment {
    CPActionBar actionBar = null;
    CPBankCardInput bankCardInput = null;
    TextView bankCardTitle = null;
    CPMobileInput mobileInput = null;
    TextView mobileTitle = null;
    WePayUiData pageData = null;
    /**
     * Each listener is built once per fragment instance and holds this fragment, so it reads the
     * fragment's views and pageData directly.
     */
    private View.OnClickListener mobileInfoClickListener = new NewCardRotateClickListener(this);
    private View.OnFocusChangeListener bankCardFocusListener = new BankCardTitleFocusListener(this);
    private View.OnFocusChangeListener mobileFocusListener = new MobileTitleFocusListener(this);
    private TextWatcher bankCardTextWatcher = new BankCardTextWatcher(this);
    private TextWatcher mobileTextWatcher = new BankCardTextWatcher(this);
    private View.OnClickListener operateClickListener = new SubmitClickListener(this);

    /**
     * Clears the warning marks on both inputs so that only the field flagged next carries one;
     * focus is not changed here.
     */
    private void clearInputFocus(){
        bankCardInput.clearWarning();
        mobileInput.clearWarning();
    }

    /**
     * Focuses the first visible field that isValid rejects, card before mobile; if both pass or
     * are hidden, nothing changes.
     */
    private void focusInvalidInput(){
        if(bankCardInput.getVisibility() == View.VISIBLE && !bankCardInput.isValid()){
            bankCardInput.requestFocus();
        }else if(mobileInput.getVisibility() == View.VISIBLE && !mobileInput.isValid()){
            mobileInput.requestFocus();
        }
    }

    public final void submitMobileBind(){
        // flag stays true only if every check below passes. An empty field only shows a toast,
        // while an invalid one also shows the field error and sets a warning.
        boolean flag = true;
        if(TextUtils.isEmpty(bankCardInput.getText())){
            flag = false;
            CPToast.createNearView(getString(R.string.wepay_verify_bankcard_void), getView()).show();
        }else{
            if(!bankCardInput.isValid()){
                flag = false;
                bankCardInput.showVerifyError();
                CPToast.createNearView(getString(R.string.wepay_verify_bankcard), getView()).show();
                // Warnings are cleared first so the invalid card is the only field marked.
                clearInputFocus();
                bankCardInput.setWarning();
            }else{
                if(TextUtils.isEmpty(mobileInput.getText())){
                    flag = false;
                    CPToast.createNearView(getString(R.string.wepay_verify_mobile_void), getView()).show();
                }else{
                    if(!mobileInput.isValid()){
                        flag = false;
                        mobileInput.showVerifyError();
                        CPToast.createNearView(getString(R.string.wepay_verify_mobile), getView()).show();
                        clearInputFocus();
                        mobileInput.setWarning();
                    }
                }
            }
        }
        if(flag) {
            // The mobile is also copied into savedMobile, and the card number is stored in
            // pageData before the request is sent, so the entered values are kept whatever the
            // response.
            pageData.mobile = mobileInput.getMobile();
            pageData.savedMobile = pageData.mobile;
            pageData.bankCardNum = bankCardInput.getBankCardNum();
            CardSignApi api = new CardSignApi(activity);
            api.preSignBindCard(pageData.mobile, bankCardInput.getBankCardNum(), pageData.state, pageData.tradeInfo,  Boolean.valueOf(false), new PresignResultHandler(this));
        }else{
            // On failure, focus goes to the first visible field whose isValid is false.
            focusInvalidInput();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        pageData = (WePayUiData) uiData;
        String bar = getString(R.string.wepay_bury_phone_card_input);
        String mobile = pageData.mobile;
        Analytics.trackScreenWithDimension(bar, pageData.processType);

        View root = inf.inflate(R.layout.wepay_fragment_mobile_new, container, false);

        CustomKeyboardManager manager = new CustomKeyboardManager(activity, R.id.keyboard_view);
        actionBar = (CPActionBar) root.findViewById(R.id.bar_title);
        actionBar.setTitleText(TextStyler.style(getString(R.string.wepay_title_mobile)));
        actionBar.setOperateText(getString(R.string.wepay_title_next));
        actionBar.setOperateVisibility(View.VISIBLE);
        // Stays disabled when the page opens; nothing in this class enables it, so that is left to
        // the text watchers.
        actionBar.setOperateEnabled(false);
        actionBar.setOperateClickListener(operateClickListener);
        actionBar.setCloseClickListener(new ExitDialogClickListener(this));

        CPAmountTextView amount = (CPAmountTextView) root.findViewById(R.id.txt_amount);
        amount.setAmount(AmountFormatter.format(pageData.tradeInfo.tradeAmount));
        TextView recipient = (TextView) root.findViewById(R.id.txt_recipient);
        if (!TextUtils.isEmpty(pageData.processResult.processResDto.merchantShortName)) {
            recipient.setText(pageData.processResult.processResDto.merchantShortName);
        }
        TextView commodity = (TextView) root.findViewById(R.id.txt_commodity);
        commodity.setText(pageData.tradeInfo.tradeName);

        bankCardTitle = (TextView) root.findViewById(R.id.txt_bankcard_number_title);
        bankCardInput = (CPBankCardInput) root.findViewById(R.id.input_bankcardnum);
        bankCardInput.addTextChangedListener(bankCardTextWatcher);
        bankCardInput.addFocusChangeListener(bankCardFocusListener);
        bankCardInput.setBoldText(true);
        // Both inputs are bound to the same custom keyboard with the same mode value 1.
        manager.bindEditText(bankCardInput, 1);


        mobileTitle = (TextView) root.findViewById(R.id.txt_mobile_number_title);
        mobileInput = (CPMobileInput) root.findViewById(R.id.input_mobile);
        mobileInput.addTextChangedListener(mobileTextWatcher);
        mobileInput.addFocusChangeListener(mobileFocusListener);
        mobileInput.setBoldText(true);
        manager.bindEditText(mobileInput, 1);

        root.findViewById(R.id.img_mobile_info).setOnClickListener(mobileInfoClickListener);

        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so focus lands on the first visible field
        // that isValid rejects.
        focusInvalidInput();
    }
}
