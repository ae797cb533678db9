/*
 * Composite bank-card binding form that inflates a layout with card number, expiry, CVV, name and
 * ID-number fields, a bank logo and two wheel pickers. Each child is wired to listener objects
 * that hold a reference back to this view. The caller supplies the supported bank list and the
 * custom keyboard, then passes a card to setBankcardBin. A null or unmatched card opens the
 * card-type picker; a matched one goes to updateBankCardView. For credit cards that need an expiry
 * or CVV, the number field slides left by a measured offset. Its start X and offset are stored so
 * resetCreditInputs can slide it back, and the ID field keeps the same pair for its own slide.
 * ID-section visibility, picker visibility, logo URL and the chosen card are kept across
 * instance-state saving through SavedState.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.kuang.bankcard.BankCardInfo;
import com.talrinor.wepay.kuang.bankcard.BankInfo;
import com.talrinor.wepay.kuang.bankcard.CardTypeUtil;
import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.util.CollectionUtils;
import com.talrinor.wepay.util.KeyboardUtils;
import com.talrinor.wepay.widget.CustomKeyboardManager;
import com.talrinor.wepay.widget.image.CPImageView;
import com.talrinor.wepay.widget.picker.BankPickerCallback;
import com.talrinor.wepay.widget.picker.WheelView;
import com.talrinor.wepay.widget.picker.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡绑卡输入组件
 */
public class CPCardInfoInput extends LinearLayout
{
    CPBankCardInput bankCardInput = null;
    CPValidInput validInput = null;
    CPCVVInput cvvInput = null;
    CPIdcardInput idCardInput = null;
    CPInput nameInput = null;

    ViewGroup idLayout = null;
    CPImageView bankLogo = null;

    View pickerLayout = null;
    WheelView bankTypePicker = null;
    WheelView bankPicker = null;

    private CustomKeyboardManager keyboard = null;
    private TextView selectBankView = null;

    /**
     * These flags are set to true when the card-number or ID field is slid aside, and set back to
     * false by the matching reset.
     */
    boolean creditFormatted = false;
    boolean idFormatted = false;

    /**
     * 位移动画扩展变量
     */
    float bankCardX = 0;
    /**
     * This is the translation applied to the card-number field. With the X stored above it,
     * resetCreditInputs builds the return animation and then zeroes both.
     */
    float bankCardShift = 0;
    /**
     * idCardX and idCardShift play the same role for the ID field and are cleared by
     * resetIdInputs.
     */
    float idCardX = 0;
    float idCardShift = 0;

    /**
     * Stays null until setBankList is called. getBankList and findBank treat null or empty as
     * having no banks.
     */
    List<BankInfo> bankList = null;

    CardInfoListener cardInfoListener = null;

    /**
     * Two labels for the card-type wheel. The wheel always opens on the first one.
     */
    private final String[] bankTypeNames =
            { "信用卡", "储蓄卡" };

    /**
     * Set by setBankcardBin through findBank, or by state restore. While it is null, isSubmittable
     * is false and the bank getters return null.
     */
    BankCardInfo currentBank = null;

    public CPCardInfoInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public CPCardInfoInput(Context context)
    {
        super(context);
        initViews(context);
    }

    public CPCardInfoInput(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so the findViewById lookups
        // below search the inflated children.
        View cardInfoView = inflater.inflate(R.layout.wepay_cp_card_info_input, this, true);

        bankCardInput = (CPBankCardInput) cardInfoView.findViewById(R.id.input_bankcardnum);
        bankCardInput.setHintTextColor(getResources().getColor(R.color.wepay_txt_hint));
        // Field initialisers such as textWatcher run after the superclass constructor and before
        // initViews. The listener fields declared further down are therefore already non-null
        // here. The card, expiry, CVV, name and ID fields all share this one watcher instance.
        bankCardInput.addTextChangedListener(textWatcher);
        bankCardInput.addFocusChangeListener(bankCardFocusListener);
        bankCardInput.setEditClickListener(bankCardClickListener);

        validInput = (CPValidInput) cardInfoView.findViewById(R.id.input_valid);
        validInput.setHintTextColor(getResources().getColor(R.color.wepay_txt_hint));
        validInput.addTextChangedListener(textWatcher);        

        cvvInput = (CPCVVInput) cardInfoView.findViewById(R.id.input_cvv);
        cvvInput.setHintTextColor(getResources().getColor(R.color.wepay_txt_hint));
        cvvInput.addTextChangedListener(textWatcher);

        nameInput = (CPInput) cardInfoView.findViewById(R.id.input_name);
        nameInput.setHintTextColor(getResources().getColor(R.color.wepay_txt_hint));
        nameInput.addTextChangedListener(textWatcher);
        nameInput.addFocusChangeListener(nameFocusListener);
        
        idLayout = (ViewGroup) cardInfoView.findViewById(R.id.layout_id);
        idCardInput = (CPIdcardInput) cardInfoView.findViewById(R.id.input_idcardnum);
        idCardInput.setHintTextColor(getResources().getColor(R.color.wepay_txt_hint));
        idCardInput.addTextChangedListener(textWatcher);
        // The ID field gets a click listener but no focus listener. Only the card-number field and
        // the name field get focus listeners.
        idCardInput.setEditClickListener(idCardClickListener);
        
        
        bankLogo = (CPImageView) cardInfoView.findViewById(R.id.img_bank_logo);

        pickerLayout = cardInfoView.findViewById(R.id.layout_picker);
        bankTypePicker = (WheelView) cardInfoView.findViewById(R.id.picker_bankcard_type);
        bankPicker = (WheelView) cardInfoView.findViewById(R.id.picker_bank);

        selectBankView = (TextView) cardInfoView.findViewById(R.id.txt_select_bank);
        selectBankView.setOnClickListener(selectBankClickListener);
    }

    /**
     * 键盘监听实现
     */
    private CustomKeyboardManager.KeyboardBindingListener keyboardListener = new BankCardKeyListener(this);

    /**
     * 输入框输入事件监听
     */
    private TextWatcher textWatcher = new CardInfoTextWatcher(this);

    /**
     * 输入框点击事件监听
     */
    private CPEditText.EditClickListener bankCardClickListener = new CardInfoInputCallback(this);

    /**
     * 输入框点击事件监听
     */
    private CPEditText.EditClickListener idCardClickListener = new CardInfoCloseCallback(this);
    
    /**
     * 姓名焦点监听
     */
    private View.OnFocusChangeListener nameFocusListener = new InputMethodFocusListener(this);

    /**
     * 银行卡号码框焦点监听器
     */
    private View.OnFocusChangeListener bankCardFocusListener = new CardInfoFocusListener(this);

    /**
     * 选择银行点击监听
     */
    private View.OnClickListener selectBankClickListener = new BankPickConfirmListener(this);

    /**
     * 卡类型改变监听器
     */
    private BankPickerCallback wheelChangeListener = new BankPickerListener(this);

    /**
     * 键盘点击监听
     */
    private View.OnClickListener keyboardClickListener = new IdNumClickListener(this);

    /**
     * 按卡类型（CREDIT/DEBIT）筛选支持的银行
     */
    static List<BankInfo> getBankList(CPCardInfoInput input, String cardType)
    {
        List<BankInfo> banks = new ArrayList<BankInfo>();
        // "CREDIT" keeps banks with supportCredit and "DEBIT" keeps banks with supportDebit. Any
        // other type, or a null or empty list, yields an empty list, never null. For example, with
        // A (credit only) and B (credit and debit), "DEBIT" gives [B].
        if ("CREDIT".equals(cardType))
        {
            if (!CollectionUtils.isEmpty(input.bankList))
            {
                for (BankInfo bankInfo : input.bankList)
                {
                    if (bankInfo.supportCredit)
                    {
                        banks.add(bankInfo);
                    }
                }
                return banks;
            }
        }
        else if ("DEBIT".equals(cardType) && !CollectionUtils.isEmpty(input.bankList))
        {
            for (BankInfo bankInfo : input.bankList)
            {
                if (bankInfo.supportDebit)
                {
                    banks.add(bankInfo);
                }
            }
        }
        return banks;
    }

    final boolean isSubmittable()
    {
        // A bank and a valid card number are always required. For a credit card, the expiry is
        // checked only when getCreditValid() is true, and the CVV only when getCreditCVV() is
        // true. For example, a credit card needing only an expiry ignores the CVV field entirely,
        // and a debit card needs just the number.
        return currentBank != null && CardValidator.isValidBankCardNum(bankCardInput.getBankCardNum())
                && (!CardTypeUtil.isCreditCard(currentBank.bankCardType) || 
                		((!currentBank.getCreditValid() || CardValidator.isValidExpiry(validInput.getValid())) && 
                				(!currentBank.getCreditCVV() || CardValidator.isValidCvv(cvvInput.getCVV()))));
    }

    private void showBankTypePicker()
    {
        // keyboard is assigned only in setKeyBoard, so that call must come before anything that
        // opens the picker, including a state restore.
        keyboard.hideKeyboard();

        pickerLayout.setVisibility(View.VISIBLE);
        CardInfoListener listener = cardInfoListener;
        // The ID section is hidden while the type picker is up.
        idLayout.setVisibility(View.GONE);

        WheelAdapter<String> typeAdapter = new WheelAdapter<String>(getContext(), bankTypeNames);
        typeAdapter.setItemResource(R.layout.wepay_cp_picker_bank);
        typeAdapter.setItemTextResource(R.id.txt_picker);

        bankTypePicker.addChangingListener(wheelChangeListener);
        bankTypePicker.setViewAdapter(typeAdapter);
        bankTypePicker.setVisibleItems(3);
        // The wheel starts on the first label each time the picker is shown.
        bankTypePicker.setCurrentItem(0);
    }

    /**
     * 视图刷新
     */
    final void updateBankCardView()
    {
        // The logo uses the bank's URL, with wepay_icon_card passed as the drawable resource for
        // the image view.
        bankLogo.setImageUrl(currentBank.getBankLogo(), R.drawable.wepay_icon_card);
        if (CardTypeUtil.isCreditCard(currentBank.bankCardType))
        {
            // Only credit cards that require an expiry or a CVV slide the number aside. Other
            // credit cards and debit cards go straight to showing the ID section.
            if (currentBank.getCreditValid()
                    || currentBank.getCreditCVV())
            {

                creditFormatted = true;
                // Formatting is switched off first, so the text measured below is the bare digits
                // with no separator spaces.
                bankCardInput.setFormated(false);

                int lastBlockCount = bankCardInput.getBankCardNum().length();
                float bankCardWidth = bankCardInput.getPaint().measureText(
                        bankCardInput.getText().toString());
                // width*(n-4)/n approximates the width of every digit except the last four,
                // assuming equal-width digits. The field's X is subtracted from that. For example,
                // 16 digits measuring 320 px with X = 20 give 320*12/16 - 20 = 220, so the shift
                // is -220.
                float shiftValue = 0 - (bankCardWidth * (lastBlockCount - 4)
                        / lastBlockCount - bankCardInput.getX());

                // The start X and the shift are kept so resetCreditInputs can build the reverse
                // slide.
                bankCardX = bankCardInput.getX();
                bankCardShift = shiftValue;
                Animation slideInAnimation = new TranslateAnimation(0, shiftValue, 0, 0);
                slideInAnimation.setAnimationListener(new SlideInCardListener(this, shiftValue));
                slideInAnimation.setInterpolator(new AccelerateInterpolator());
                // The slide lasts 300 ms with an accelerating interpolator; the other slides in
                // this class use the same timing.
                slideInAnimation.setDuration(300);
                bankCardInput.startAnimation(slideInAnimation);
            }
            else
            {
                setIdInputsEnable(true);
                CardInfoListener listener = cardInfoListener;
            }
        }
        else if (CardTypeUtil.isDebitCard(currentBank.bankCardType))
        {
            setIdInputsEnable(true);
            CardInfoListener listener = cardInfoListener;
        }
    }

    /**
     * 是否有卡号、有效期或CVV输入框获得焦点
     */
    static boolean requiresIdCard(CPCardInfoInput input)
    {
        return input.bankCardInput.isFocused() || input.validInput.isFocused() || input.cvvInput.isFocused();
    }

    static boolean isIdNumValid(CPCardInfoInput input)
    {
        return CardValidator.isValidIdNum(input.idCardInput.getIdNum());
    }

    /**
     * 卡信息、身份证号与姓名是否均已填写有效
     */
    static boolean isCardInfoValid(CPCardInfoInput input)
    {
        // The name only has to be non-empty, so a value of spaces alone counts as filled.
        return input.isSubmittable() && CardValidator.isValidIdNum(input.idCardInput.getIdNum())
                && !TextUtils.isEmpty(input.nameInput.getText().toString());
    }

    /**
     * 卡号输入框移回原位
     */
    static void resetCreditInputs(CPCardInfoInput input)
    {
        input.creditFormatted = false;
        input.bankCardInput.setFormated(false);
        // The stored values are copied into locals before being zeroed, so the animation still
        // uses them while a second reset starts from zero.
        float fromX = input.bankCardShift;
        float toX = input.bankCardX;
        input.bankCardX = 0;
        input.bankCardShift = 0;
        Animation slideOutAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        slideOutAnimation.setAnimationListener(new CardInfoAnimationListener(input, toX));
        slideOutAnimation.setInterpolator(new AccelerateInterpolator());
        slideOutAnimation.setDuration(300);
        input.bankCardInput.startAnimation(slideOutAnimation);
    }

    /**
     * 身份证号输入框移回原位
     */
    static void resetIdInputs(CPCardInfoInput input)
    {
        if (CardValidator.isValidIdNum(input.idCardInput.getIdNum()))
        {
            CardInfoListener listener = input.cardInfoListener;
        }
        // The width goes back to MATCH_PARENT, undoing the WRAP_CONTENT set by the ID shift
        // methods.
        input.idCardInput.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        input.idFormatted = false;
        float fromX = input.idCardShift;
        float toX = input.idCardX;
        input.idCardX = 0;
        input.idCardShift = 0;
        Animation slideOutAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        slideOutAnimation.setAnimationListener(new SlideOutListener(input, toX));
        slideOutAnimation.setInterpolator(new AccelerateInterpolator());
        slideOutAnimation.setDuration(300);
        input.idCardInput.startAnimation(slideOutAnimation);
    }

    final void setIdInputsEnable(boolean enable)
    {
        if (enable)
        {
            idLayout.setVisibility(View.VISIBLE);
            // Showing the section also raises the system keyboard on the ID field through
            // KeyboardUtils.
            KeyboardUtils.showKeyboard(idCardInput);
            if (!CardValidator.isValidIdNum(idCardInput
                    .getIdNum()))
            {
                CardInfoListener listener = cardInfoListener;
            }
        }
        else
        {
            idLayout.setVisibility(View.GONE);
        }
    }

    public final BankCardInfo findBank(BankCardInfo bankCard)
    {
        // Returns null when there is no bank list, when the card is null, or when no entry has the
        // same bankCodeEn.
        if (CollectionUtils.isEmpty(bankList) || bankCard == null)
        {
            return null;
        }
        else
        {
            for (BankInfo bankInfo : bankList)
            {
                if (bankInfo.bankCodeEn.equals(bankCard.bankCodeEn))
                {
                    // No copy is made: the caller's object gets the BankInfo attached and is
                    // returned as is.
                    BankCardInfo info = bankCard;
                    info.setBankInfo(bankInfo);
                    return info;
                }
            }
            return null;
        }
    }

    /**
     * Performs the same measurement and slide as the credit branch of updateBankCardView. The only
     * difference is that SlideInValidateListener receives the finished animation.
     */
    public final void animateBankCardShift()
    {
        creditFormatted = true;
        bankCardInput.setFormated(false);

        int blockCount = bankCardInput.getBankCardNum().length();
        float bankCardWidth = bankCardInput.getPaint().measureText(
                bankCardInput.getText().toString());
        float shiftValue = 0 - (bankCardWidth * (blockCount - 4)
                / blockCount - bankCardInput.getX());

        bankCardX = bankCardInput.getX();
        bankCardShift = shiftValue;
        Animation slideInAnimation = new TranslateAnimation(0, shiftValue, 0, 0);
        slideInAnimation.setAnimationListener(new SlideInValidateListener(
                this,
                shiftValue));
        slideInAnimation.setInterpolator(new AccelerateInterpolator());
        slideInAnimation.setDuration(300);
        bankCardInput.startAnimation(slideInAnimation);
    }

    public final void animateIdCardShift()
    {
        // The width is switched to WRAP_CONTENT before the shift is computed from the text.
        idCardInput.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        idFormatted = true;

        // The raw text length is used because the ID field has no separators to strip. For
        // example, 18 characters measuring 360 px with X = 0 give a shift of -(360*14/18) = -280.
        int len = idCardInput.getText().length();
        float editWidth = idCardInput.getPaint().measureText(idCardInput.getText().toString());
        float shiftVal = 0 - (editWidth * (len - 4) / len - idCardInput.getX());

        idCardX = idCardInput.getX();
        idCardShift = shiftVal;
        Animation slideInAnimation = new TranslateAnimation(0, shiftVal, 0, 0);
        slideInAnimation.setAnimationListener(new CvvSlideListener(this,
                shiftVal));
        slideInAnimation.setInterpolator(new AccelerateInterpolator());
        slideInAnimation.setDuration(300);
        idCardInput.startAnimation(slideInAnimation);
    }

    /**
     * Runs the same forward shift as animateIdCardShift. Only the listener differs:
     * ValidSlideListener instead of CvvSlideListener.
     */
    public final void animateIdCardShiftBack()
    {
        idCardInput.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        idFormatted = true;
        int len = idCardInput.getText().length();
        float editWidth = idCardInput.getPaint().measureText(idCardInput.getText().toString());
        float shiftVal = 0 - (editWidth * (len - 4) / len - idCardInput.getX());
        idCardX = idCardInput.getX();
        idCardShift = shiftVal;
        Animation slideInAnimation = new TranslateAnimation(0, shiftVal, 0, 0);
        slideInAnimation.setAnimationListener(new ValidSlideListener(this,
                shiftVal));
        slideInAnimation.setInterpolator(new AccelerateInterpolator());
        slideInAnimation.setDuration(300);
        idCardInput.startAnimation(slideInAnimation);
    }

    public String getBankCardNum()
    {
        return bankCardInput.getBankCardNum();
    }

    public String getBankCardType()
    {
        return currentBank == null ? null : currentBank.bankCardType;
    }

    public String getBankCodeEn()
    {
        return currentBank == null ? null : currentBank.bankCodeEn;
    }

    public String getBankName()
    {
        return currentBank == null ? null : currentBank.getBankName();
    }

    public String getCVV()
    {
        return cvvInput.getCVV();
    }

    public String getIdCard()
    {
        return idCardInput.getIdNum();
    }

    public String getName()
    {
        return nameInput.getText().toString();
    }

    public String getValid()
    {
        return validInput.getValid();
    }

    public String getValidMonth()
    {
        String month = getValid();
        // The month is the first two characters of the expiry value and the year, in getValidYear,
        // is the next two. If "0526" passes the check, this gives "05" and getValidYear gives
        // "26". An expiry that fails the check yields null.
        return (CardValidator.isValidExpiry(month))? month.substring(0, 2) : null;
    }
    
    public String getValidYear()
    {
        String month = getValid();
        return (CardValidator.isValidExpiry(month))? month.substring(2, 4) : null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.visible)
        {
            idLayout.setVisibility(View.VISIBLE);
            if (cardInfoListener != null)
            {
                CardInfoListener listener = cardInfoListener;
            }
        }
        else
        {
            idLayout.setVisibility(View.GONE);
            if (cardInfoListener != null)
            {
                CardInfoListener listener = cardInfoListener;
            }
        }

        bankLogo.setImageUrl(savedState.logoUrl, R.drawable.wepay_icon_card);
        if (savedState.pickerShown)
        {
            // Restoring the picker goes through showBankTypePicker, which needs the keyboard to be
            // set already.
            showBankTypePicker();
        }
        else
        {
            pickerLayout.setVisibility(View.GONE);
        }

        currentBank = savedState.bankCard;
        // post runs CardTypeCheckRunnable on a later turn of the UI thread, after this restore has
        // returned.
        post(new CardTypeCheckRunnable(this));

    }

    public static class SavedState extends BaseSavedState
    {
        BankCardInfo bankCard;
        boolean visible;
        String logoUrl;
        boolean pickerShown;

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        SavedState(Parcel in)
        {
            super(in);
            // Fields are read in the same order writeToParcel writes them: visible, logoUrl,
            // pickerShown, bankCard. bankCard travels as a Serializable, so BankCardInfo must be
            // serializable.
            this.visible = (in.readInt() != 0);
            this.logoUrl = in.readString();
            this.pickerShown = (in.readInt() != 0);
            this.bankCard = (BankCardInfo) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.visible ? 1 : 0);
            dest.writeString(this.logoUrl);
            dest.writeInt((pickerShown) ? 1 : 0);
            dest.writeSerializable(bankCard);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            public CPCardInfoInput.SavedState createFromParcel(Parcel in)
            {
                return new CPCardInfoInput.SavedState(in);
            }

            public CPCardInfoInput.SavedState[] newArray(int size)
            {
                return new CPCardInfoInput.SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.visible = (idLayout.getVisibility() == View.VISIBLE);

        // With no bank chosen, logoUrl stays null and bankCard is saved as null.
        if (currentBank != null)
        {
            savedState.logoUrl = currentBank.getBankLogo();
        }

        savedState.pickerShown = (pickerLayout.getVisibility() == View.VISIBLE);

        savedState.bankCard = currentBank;
        return savedState;
    }

    public void setBankList(List<BankInfo> bankList)
    {
        this.bankList = bankList;
    }

    public void setBankcardBin(BankCardInfo card)
    {
        if (card == null)
        {
            showBankTypePicker();
        }
        else
        {
            // findBank returns either the matched card with its BankInfo attached or null, and
            // that result replaces currentBank.
            currentBank = findBank(card);
            if (currentBank == null)
            {
                showBankTypePicker();
            }
            else
            {
                updateBankCardView();
            }
        }

    }

    public void setCardInfoListener(CardInfoListener cardInfoListener)
    {
        this.cardInfoListener = cardInfoListener;
    }

    public void setKeyBoard(CustomKeyboardManager keyboard)
    {
        // A null keyboard is ignored, and any keyboard set earlier stays in place.
        if (keyboard != null)
        {
            this.keyboard = keyboard;
            this.keyboard.setBindingListener(keyboardListener);
            
            if (bankCardInput != null) {            	
            	this.keyboard.bindEditText(bankCardInput, 1);
            }
            
            if (validInput != null) {   
            	this.keyboard.bindEditText(validInput, 1);
            }
            
            if (cvvInput != null) {
            	this.keyboard.bindEditText(cvvInput, 1);
            }
            
            if (idCardInput != null) {
                // The ID field is bound with mode 0, while the three card fields above are bound
                // with mode 1.
                this.keyboard.bindEditText(idCardInput, 0);
            }
            
            this.keyboard.setClickListener(keyboardClickListener);
        }
    }

    public static interface CardInfoListener
    {
    }    
}
