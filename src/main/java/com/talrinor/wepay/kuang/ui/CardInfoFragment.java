/*
 * Collects the extra details a new bank card needs (expiry, CVV2, holder name, ID number and
 * mobile) after a bank and card type are picked on a wheel, then sends them to pre-sign the card.
 * onCreateView wires every input to one shared focus listener, text watcher and custom keyboard,
 * and tags each input with its title and message resource. onViewStateRestored then opens either
 * the picker or the form, depending on whether the shared model already holds a chosen bank.
 * hideBankPicker picks the visible rows from the card type, refills inputs from the model and
 * enables Next once the visible fields have text. submit checks the visible fields in a fixed
 * order, stops at the first failure and, on success, copies the values into model.cardInfo before
 * calling CardSignApi.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.kuang.bankcard.CardFormData;
import com.talrinor.wepay.kuang.bankcard.CardTypeUtil;
import com.talrinor.wepay.kuang.request.CardSignApi;
import com.talrinor.wepay.util.TextStyler;
import com.talrinor.wepay.widget.CPActionBar;
import com.talrinor.wepay.widget.CPToast;
import com.talrinor.wepay.widget.CustomKeyboardManager;
import com.talrinor.wepay.widget.image.CPImageView;
import com.talrinor.wepay.widget.input.CPCVVInput;
import com.talrinor.wepay.widget.input.CPEditText;
import com.talrinor.wepay.widget.input.CPIdcardInput;
import com.talrinor.wepay.widget.input.CPMobileInput;
import com.talrinor.wepay.widget.input.CPValidInput;
import com.talrinor.wepay.widget.picker.BankCardPicker;

/**
 * Fragment for entering the details of a new card; its package-private fields and final methods
 * can be reached by the listener classes that each receive this fragment in their constructor.
 */
public final class CardInfoFragment extends BaseFragment {
    BankCardPicker cardPicker;
    TextView bankNameText;
    TextView bankCardTypeText;
    TextView validTitle;
    TextView cvv2Title;
    TextView cardHolderTitle;
    TextView idCardTitle;
    TextView mobileTitle;
    CPEditText cardHolderInput;
    /**
     * Both stay null until onCreateView runs; model is the fragment's uiData cast to WePayUiData
     * and is shared with the rest of the flow.
     */
    CPActionBar actionBar = null;
    WePayUiData model = null;

    private ViewGroup holderLayout;
    private ImageView arrowImage;
    private RelativeLayout bankCardLayout;
    private LinearLayout validLayout;
    private LinearLayout cvv2Layout;
    private ViewGroup validCvvLayout;
    private LinearLayout cardHolderLayout;
    private LinearLayout idCardLayout;
    private LinearLayout mobileLayout;
    private CPValidInput validInput;
    private CPCVVInput cvv2Input;
    private CPIdcardInput idCardInput;
    private CPMobileInput mobileInput;
    private CPImageView bankLogo;
    private TextView platformAgreement;
    private TextView bankAgreement;

    /**
     * Each listener is built once with the fragment and shared by every input, so one instance
     * handles events from all fields.
     */
    private View.OnClickListener agreementClickListener = new AgreementClickListener(this);
    private View.OnFocusChangeListener focusListener = new InputFocusListener(this);
    private TextWatcher textWatcher = new InputTextWatcher(this);
    private View.OnClickListener submitClickListener = new CardInfoSubmitClickListener(this);

    /**
     * Mirrors the model into the form: with a chosen bank it shows its name, card type and logo in
     * the main text color; with none it shows the picker hint in hint color and the default bank
     * drawable. Prefills never overwrite text the user has already typed.
     */
    private void fillFromModel() {
        if (this.model.payInfo != null) {
            this.bankNameText.setText(this.model.payInfo.getBankName());
            this.bankCardTypeText.setText(this.model.payInfo.getCardTypeName());
            this.bankNameText.setTextColor(getResources().getColor(R.color.wepay_txt_main));
            this.bankCardTypeText.setTextColor(getResources().getColor(R.color.wepay_txt_main));
            this.bankLogo.setImageUrl(this.model.payInfo.getBankLogo(), R.drawable.wepay_bank);
        } else {
            this.bankNameText.setText(getString(R.string.wepay_picker_bank));
            this.bankNameText.setTextColor(getResources().getColor(R.color.wepay_txt_hint));
            this.bankCardTypeText.setText("");
            this.bankLogo.setImageUrl(null, R.drawable.wepay_bank);
        }
        // The holder name and ID number are copied from the server result only when it supplied a
        // value and the matching input is still empty.
        if (!TextUtils.isEmpty(this.model.processResult.processResDto.securityCardHolderName) && TextUtils.isEmpty(this.cardHolderInput.getText())) {
            this.cardHolderInput.setText(this.model.processResult.processResDto.securityCardHolderName);
        }
        if (!TextUtils.isEmpty(this.model.processResult.processResDto.securityCardHolderIdCard) && TextUtils.isEmpty(this.idCardInput.getIdNum())) {
            this.idCardInput.setText(this.model.processResult.processResDto.securityCardHolderIdCard);
            this.idCardInput.setBoldText(true);
        }
        // The mobile is refilled whenever its input is empty, with no check that model.mobile
        // holds a value.
        if (TextUtils.isEmpty(this.mobileInput.getMobile())) {
            this.mobileInput.setText(this.model.mobile);
            this.mobileInput.setBoldText(true);
        }
    }

    /**
     * Opens the wheel picker: 0 is View.VISIBLE and 8 is View.GONE, so the holder form is hidden,
     * Next is disabled so submit cannot run mid-pick, and the bank row is disabled so a second tap
     * cannot reopen it.
     */
    final void showBankPicker() {
        this.cardPicker.setVisibility(0);
        this.holderLayout.setVisibility(8);
        this.actionBar.setOperateEnabled(false);
        // With a bank already chosen, the wheel starts on that bank rather than on its default
        // position.
        if (this.model.payInfo != null) {
            this.cardPicker.setDefaultWheelPosition(this.model.payInfo);
        }
        this.arrowImage.setImageResource(R.drawable.wepay_ic_uparrow);
        this.bankCardLayout.setEnabled(false);
        this.cardPicker.showPicker();
        fillFromModel();
    }

    /**
     * Closes the picker and shows the form rows that fit model.payInfo, which this method reads
     * before its own null check further down.
     */
    final void hideBankPicker() {
        this.cardPicker.hidePicker();
        this.holderLayout.setVisibility(0);
        this.bankCardLayout.setEnabled(true);
        this.arrowImage.setImageResource(R.drawable.wepay_ic_downarrow);
        // Credit cards show the expiry and CVV2 rows per the bank's flags; debit cards hide both
        // and their wrapper. Any other card type leaves the row visibility as it was.
        if (CardTypeUtil.isCreditCard(this.model.payInfo.bankCardType)) {
            if (this.model.payInfo.getCreditValid()) {
                this.validLayout.setVisibility(0);
            } else {
                this.validLayout.setVisibility(8);
            }
            if (this.model.payInfo.getCreditCVV()) {
                this.cvv2Layout.setVisibility(0);
            } else {
                this.cvv2Layout.setVisibility(8);
            }
            // The shared wrapper is hidden only when both rows are gone; for example, expiry
            // required and CVV2 not leaves the wrapper visible with just the expiry row.
            if (this.cvv2Layout.getVisibility() == 8 && this.validLayout.getVisibility() == 8) {
                this.validCvvLayout.setVisibility(8);
            } else {
                this.validCvvLayout.setVisibility(0);
            }
            this.idCardLayout.setVisibility(0);
        } else if (CardTypeUtil.isDebitCard(this.model.payInfo.bankCardType)) {
            this.validLayout.setVisibility(8);
            this.cvv2Layout.setVisibility(8);
            this.validCvvLayout.setVisibility(8);
            this.idCardLayout.setVisibility(0);
        }
        // A bank that needs its own protocol shows the bank agreement text instead of the platform
        // agreement, so only one of the two is visible.
        if (this.model.payInfo != null) {
            if (this.model.payInfo.isNeedShowBankProtocol()) {
                this.bankAgreement.setVisibility(0);
                this.platformAgreement.setVisibility(8);
                this.bankAgreement.setText(getString(R.string.wepay_content_agreement_bank));
            } else {
                this.platformAgreement.setOnClickListener(this.agreementClickListener);
                this.platformAgreement.setVisibility(0);
                this.bankAgreement.setVisibility(8);
            }
        }
        // The form is refilled before focusing so that prefilled fields are skipped when choosing
        // the first empty one.
        fillFromModel();
        focusFirstEmpty();
        // This only turns Next on; nothing in this method turns it off.
        if (allFieldsFilled()) {
            this.actionBar.setOperateEnabled(true);
        }
    }

    /**
     * Focuses the first visible field that is not complete, in the order expiry, CVV2, holder, ID,
     * mobile. Completeness comes from each input's init() result, except for the holder, which is
     * checked for empty text on the input's own visibility rather than its row's.
     */
    private void focusFirstEmpty() {
        if (this.validLayout.getVisibility() == 0 && !this.validInput.init()) {
            this.validInput.requestFocus();
        } else if (this.cvv2Layout.getVisibility() == 0 && !this.cvv2Input.init()) {
            this.cvv2Input.requestFocus();
        } else if (this.cardHolderInput.getVisibility() == 0 && TextUtils.isEmpty(this.cardHolderInput.getText())) {
            this.cardHolderInput.requestFocus();
            // Only the holder input gets this runnable, posted 300 ms after it takes focus; it is
            // also the only input not bound to the custom keyboard manager.
            this.cardHolderInput.postDelayed(new ShowKeyboardRunnable(this), 300);
        } else if (this.idCardLayout.getVisibility() == 0 && !this.idCardInput.init()) {
            this.idCardInput.requestFocus();
        } else if (this.mobileLayout.getVisibility() == 0 && !this.mobileInput.init()) {
            this.mobileInput.requestFocus();
        }
    }

    /**
     * Checks only that each visible field has text, not that it is valid, and hidden rows are
     * ignored; for a debit card only holder, ID and mobile count.
     */
    final boolean allFieldsFilled() {
        if (this.validLayout.getVisibility() == 0 && TextUtils.isEmpty(this.validInput.getText())) {
            return false;
        }
        if (this.cvv2Layout.getVisibility() == 0 && TextUtils.isEmpty(this.cvv2Input.getText())) {
            return false;
        }
        if (this.cardHolderLayout.getVisibility() == 0 && TextUtils.isEmpty(this.cardHolderInput.getText())) {
            return false;
        }
        if (this.idCardLayout.getVisibility() == 0 && TextUtils.isEmpty(this.idCardInput.getText())) {
            return false;
        }
        if (this.mobileLayout.getVisibility() == 0 && TextUtils.isEmpty(this.mobileInput.getText())) {
            return false;
        }
        return true;
    }

    /**
     * Clears the warning state on all five inputs, so that after a failed check only the one input
     * marked next shows a warning.
     */
    private void clearInputs() {
        this.validInput.clearWarning();
        this.cvv2Input.clearWarning();
        this.cardHolderInput.clearWarning();
        this.idCardInput.clearWarning();
        this.mobileInput.clearWarning();
    }

    /**
     * Validates the visible rows in the order expiry, CVV2, ID, mobile, then holder. Each later
     * check is gated on pass, so only the first failure shows a toast. An empty field gets the
     * "void" message and no warning mark; a non-empty field that fails init() clears all warnings
     * and marks just that input.
     */
    public final void submit() {
        boolean pass = true;
        if (this.validLayout.getVisibility() == 0) {
            if (TextUtils.isEmpty(this.validInput.getText())) {
                CPToast.createNearView(getString(R.string.wepay_verify_valid_void), getView()).show();
                pass = false;
            } else if (!this.validInput.init()) {
                this.validInput.isWarning();
                CPToast.createNearView(getString(R.string.wepay_verify_valid), getView()).show();
                clearInputs();
                this.validInput.setWarning();
                pass = false;
            }
        }
        if (pass && this.cvv2Layout.getVisibility() == 0) {
            if (TextUtils.isEmpty(this.cvv2Input.getText())) {
                CPToast.createNearView(getString(R.string.wepay_verify_cvv2_void), getView()).show();
                pass = false;
            } else if (!this.cvv2Input.init()) {
                this.cvv2Input.isWarning();
                CPToast.createNearView(getString(R.string.wepay_verify_cvv2), getView()).show();
                clearInputs();
                this.cvv2Input.setWarning();
                pass = false;
            }
        }
        if (pass && this.idCardLayout.getVisibility() == 0) {
            if (TextUtils.isEmpty(this.idCardInput.getText())) {
                CPToast.createNearView(getString(R.string.wepay_verify_idcard_void), getView()).show();
                pass = false;
            } else {
                if (!TextUtils.isEmpty(this.idCardInput.getText()) && !this.idCardInput.init()) {
                    this.idCardInput.isWarning();
                    CPToast.createNearView(getString(R.string.wepay_verify_idcard), getView()).show();
                    clearInputs();
                    this.idCardInput.setWarning();
                    pass = false;
                }
            }
        }
        if (pass && this.mobileLayout.getVisibility() == 0) {
            if (TextUtils.isEmpty(this.mobileInput.getText())) {
                CPToast.createNearView(getString(R.string.wepay_verify_mobile_void), getView()).show();
                pass = false;
            } else if (!this.mobileInput.init()) {
                this.mobileInput.isWarning();
                CPToast.createNearView(getString(R.string.wepay_verify_mobile), getView()).show();
                clearInputs();
                this.mobileInput.setWarning();
                pass = false;
            }
        }
        if (pass && this.cardHolderLayout.getVisibility() == 0 && TextUtils.isEmpty(this.cardHolderInput.getText())) {
            CPToast.createNearView(getString(R.string.wepay_verify_cardholder_void), getView()).show();
            pass = false;
        }
        // On failure the cursor moves to the first incomplete field; the request is sent only when
        // every visible field has passed.
        if (!pass) {
            focusFirstEmpty();
        } else {
            // cardInfo is created once and then reused, so a later submit overwrites the same
            // object.
            if (this.model.cardInfo == null) {
                this.model.cardInfo = new CardFormData();
            }
            // Bank fields are copied only when a bank is chosen; otherwise any earlier values in
            // cardInfo are kept.
            if (this.model.payInfo != null) {
                this.model.cardInfo.bankName = this.model.payInfo.getBankName();
                this.model.cardInfo.bankCodeEn = this.model.payInfo.bankCodeEn;
                this.model.cardInfo.bankCardType = this.model.payInfo.bankCardType;
            }
            this.model.cardInfo.bankCardNum = this.model.bankCardNum;
            // Values are read from every input, including those whose rows are hidden for this
            // card type.
            this.model.cardInfo.validYear = this.validInput.getValidYear();
            this.model.cardInfo.validMonth = this.validInput.getValidMonth();
            this.model.cardInfo.valid = this.validInput.getValid();
            this.model.cardInfo.cvv = this.cvv2Input.getCVV();
            this.model.cardInfo.idCard = this.idCardInput.getIdNum();
            this.model.cardInfo.userName = this.cardHolderInput.getText().toString();
            this.model.mobile = this.mobileInput.getMobile();
            // The typed and saved mobiles, trade info and card data go to preSignNewCard with a
            // false flag; the reply is handled by NewCardResultHandler.
            new CardSignApi(this.activity).preSignNewCard(this.model.mobile, this.model.savedMobile, this.model.tradeInfo, this.model.cardInfo, Boolean.valueOf(false), this.model.state, new NewCardResultHandler(this));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // uiData must hold a WePayUiData; any other type makes this cast throw ClassCastException.
        this.model = (WePayUiData) this.uiData;
        String mobile = this.model.mobile;
        Analytics.trackScreenWithDimension(getString(R.string.wepay_bury_cardinfo), this.model.processType);
        View view = inflater.inflate(R.layout.wepay_fragment_cardinfo_new, container, false);
        // One custom keyboard manager is added to the action bar and bound to the expiry, CVV2, ID
        // and mobile inputs; the ID input is bound with mode 0 and the others with 1.
        CustomKeyboardManager keyboardManager = new CustomKeyboardManager(this.activity, R.id.keyboard_view);
        this.actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
        this.actionBar.setTitleText(getString(R.string.wepay_title_cardinfo));
        this.actionBar.setOperateText(getString(R.string.wepay_title_next));
        this.actionBar.setOperateVisibility(0);
        // Next stays disabled until hideBankPicker finds every visible field filled.
        this.actionBar.setOperateEnabled(false);
        this.actionBar.setBackClickListener(new BackClickListener(this));
        this.actionBar.setOperateClickListener(this.submitClickListener);
        this.actionBar.addItem(keyboardManager);
        this.bankCardLayout = (RelativeLayout) view.findViewById(R.id.layout_bankcard);
        // Tapping the bank row opens the picker; showBankPicker disables the row while the picker
        // is open.
        this.bankCardLayout.setOnClickListener(new PickerToggleListener(this));
        this.bankLogo = (CPImageView) view.findViewById(R.id.img_bank_logo);
        this.cardPicker = (BankCardPicker) view.findViewById(R.id.layout_picker);
        // The wheel lists the banks the server result reports as supported, and its change and
        // select listeners both receive this fragment.
        this.cardPicker.setBankList(this.model.processResult.supportBankInfoResDtoList);
        this.cardPicker.setonBankCardChangeListener(new BankChangeListener(this));
        this.cardPicker.setOnBankCardSelectListener(new BankSelectListener(this));
        this.bankNameText = (TextView) view.findViewById(R.id.txt_bank);
        this.bankCardTypeText = (TextView) view.findViewById(R.id.txt_bankcard_type);
        this.arrowImage = (ImageView) view.findViewById(R.id.img_arrow);
        this.holderLayout = (ViewGroup) view.findViewById(R.id.layout_holder_info);
        this.validLayout = (LinearLayout) view.findViewById(R.id.layout_valid);
        this.validTitle = (TextView) view.findViewById(R.id.txt_valid_title);
        this.validInput = (CPValidInput) view.findViewById(R.id.input_valid);
        this.validInput.setBoldText(true);
        // Each input carries an InputTag that pairs its title view with the message resource for
        // its check.
        InputTag tag = new InputTag();
        tag.label = this.validTitle;
        tag.messageResId = R.string.wepay_verify_valid;
        this.validInput.setTag(tag);
        this.validInput.addFocusChangeListener(this.focusListener);
        this.validInput.addTextChangedListener(this.textWatcher);
        keyboardManager.bindEditText(this.validInput, 1);
        this.cvv2Layout = (LinearLayout) view.findViewById(R.id.layout_cvv2);
        this.cvv2Title = (TextView) view.findViewById(R.id.txt_cvv2_title);
        this.cvv2Input = (CPCVVInput) view.findViewById(R.id.input_cvv2);
        this.cvv2Input.setBoldText(true);
        InputTag tag2 = new InputTag();
        tag2.label = this.cvv2Title;
        tag2.messageResId = R.string.wepay_verify_cvv2;
        this.cvv2Input.setTag(tag2);
        this.cvv2Input.addFocusChangeListener(this.focusListener);
        this.cvv2Input.addTextChangedListener(this.textWatcher);
        keyboardManager.bindEditText(this.cvv2Input, 1);
        this.validCvvLayout = (ViewGroup) view.findViewById(R.id.layout_valid_cvv);
        this.cardHolderLayout = (LinearLayout) view.findViewById(R.id.layout_card_holder_name);
        this.cardHolderTitle = (TextView) view.findViewById(R.id.txt_card_holder_name_title);
        this.cardHolderInput = (CPEditText) view.findViewById(R.id.input_card_holder_name);
        InputTag tag3 = new InputTag();
        tag3.label = this.cardHolderTitle;
        // The holder name has no message resource, marked with -1, and is the only input not bound
        // to the custom keyboard.
        tag3.messageResId = -1;
        this.cardHolderInput.setTag(tag3);
        this.cardHolderInput.addFocusChangeListener(this.focusListener);
        this.cardHolderInput.addTextChangedListener(this.textWatcher);
        this.idCardLayout = (LinearLayout) view.findViewById(R.id.layout_id_card);
        this.idCardTitle = (TextView) view.findViewById(R.id.txt_id_card_title);
        this.idCardInput = (CPIdcardInput) view.findViewById(R.id.input_id_card);
        this.idCardInput.setBoldText(true);
        InputTag tag4 = new InputTag();
        tag4.label = this.idCardTitle;
        tag4.messageResId = R.string.wepay_verify_idcard;
        this.idCardInput.setTag(tag4);
        this.idCardInput.addFocusChangeListener(this.focusListener);
        this.idCardInput.addTextChangedListener(this.textWatcher);
        keyboardManager.bindEditText(this.idCardInput, 0);
        this.mobileLayout = (LinearLayout) view.findViewById(R.id.layout_mobile);
        this.mobileTitle = (TextView) view.findViewById(R.id.txt_mobile_title);
        this.mobileInput = (CPMobileInput) view.findViewById(R.id.input_mobile);
        this.mobileInput.setBoldText(true);
        InputTag tag5 = new InputTag();
        tag5.label = this.mobileTitle;
        tag5.messageResId = R.string.wepay_verify_mobile;
        this.mobileInput.setTag(tag5);
        this.mobileInput.addFocusChangeListener(this.focusListener);
        this.mobileInput.addTextChangedListener(this.textWatcher);
        keyboardManager.bindEditText(this.mobileInput, 1);
        this.platformAgreement = (TextView) view.findViewById(R.id.txt_agreement_talrinor);
        // The platform agreement text is run through TextStyler.toSpannable before display; both
        // agreement views share the same click listener.
        this.platformAgreement.setText(TextStyler.toSpannable(getString(R.string.wepay_content_agreement)));
        this.platformAgreement.setOnClickListener(this.agreementClickListener);
        this.bankAgreement = (TextView) view.findViewById(R.id.txt_agreement_bank);
        this.bankAgreement.setOnClickListener(this.agreementClickListener);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, after onViewStateRestored has set which rows are visible, so focus
        // lands on a field that can be seen.
        focusFirstEmpty();
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A bank already in the model opens straight onto the form; otherwise the picker opens
        // first.
        if (this.model.payInfo != null) {
            hideBankPicker();
        } else {
            showBankPicker();
        }
    }

    // Attached to each input as its tag: the title to highlight on focus and the message resource.
    final class InputTag {
        /**
         * label is the title view for the input; messageResId is the string resource for its
         * check, or -1 when there is none.
         */
        TextView label;
        int messageResId;
    }
}
