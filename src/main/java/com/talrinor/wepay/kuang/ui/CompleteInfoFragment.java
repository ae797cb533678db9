/*
 * Dialog page that collects a missing card expiry date, CVV or both for one bound bank card before
 * that card is signed. onCreateView inflates the layout, binds both fields to the custom keyboard
 * and wires the cancel and submit listeners. onViewStateRestored then hides any field the chosen
 * card does not need and fills the tip text. The card is picked by bankCardIndex from
 * pageData.processResult.userBindBankCardResDtoList, and source tells the result handler where to
 * navigate after signing; both survive re-creation through the saved-instance bundle. The submit
 * listener and result handler read this fragment's package-private fields directly.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.util.CollectionUtils;
import com.talrinor.wepay.util.KeyboardUtils;
import com.talrinor.wepay.widget.CustomKeyboardManager;
import com.talrinor.wepay.widget.input.CPCVVMsgInput;
import com.talrinor.wepay.widget.input.CPValidMsgInput;

public final class CompleteInfoFragment extends BaseFragment
{

    CPCVVMsgInput cvvInput;
    ViewGroup cvvLayout;

    CPValidMsgInput validInput;
    ViewGroup validLayout;

    private TextView tipText;
    private View dividerLine;
    private Button cancelButton;
    private Button sureButton;

    /**
     * Position of the card in pageData.processResult.userBindBankCardResDtoList; it is passed
     * straight to get, so it must be in range for that list.
     */
    int bankCardIndex;
    WePayUiData pageData;
    /**
     * Navigation key read by CompleteInfoResultHandler, where "choosebank" and "start" each pick a
     * route after signing; it must be non-null by then because equals is called on it.
     */
    String source;

    /**
     * Used when the system re-creates the fragment; bankCardIndex and source then come only from
     * the bundle read in onCreateView.
     */
    public CompleteInfoFragment()
    {
        cvvInput = null;
        validInput = null;
        pageData = null;
        source = null;
        sureClickListener = new CompleteInfoSubmitClickListener(this);
    }

    public CompleteInfoFragment(int paramInt, String paramString)
    {
        cvvInput = null;
        validInput = null;
        pageData = null;
        source = null;
        sureClickListener = new CompleteInfoSubmitClickListener(this);
        bankCardIndex = paramInt;
        source = paramString;
    }

    private final android.view.View.OnClickListener sureClickListener;





    /**
     * Puts the keyboard on the first visible field that fails its check, expiry before CVV.
     * Visibility 0 is View.VISIBLE, so fields hidden in onViewStateRestored are never checked.
     * Does nothing when both pass.
     */
    final void verifyInputs()
    {
        if (validLayout.getVisibility() == 0 && !validInput.isValidDate())
        {
            KeyboardUtils.showKeyboard(validInput);
            return;
        }
        if (cvvLayout.getVisibility() == 0 && !cvvInput.isCvvValid())
        {
            KeyboardUtils.showKeyboard(cvvInput);
            return;
        } else
        {
            return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // The cast is unchecked, so the hosting flow must supply a WePayUiData as uiData.
        pageData = (WePayUiData)uiData;
        View view = layoutInflater.inflate(R.layout.wepay_fragment_completeinfo, viewGroup, false);
        // On re-creation the saved values replace what the no-argument constructor left, so the
        // card lookup in onViewStateRestored uses the same index as before.
        if (bundle != null)
        {
            bankCardIndex = bundle.getInt("bankcard_index");
            source = bundle.getString("source");
        }
        // One keyboard manager serves both fields through the keyboard_view id.
        CustomKeyboardManager customKeyboardManager = new CustomKeyboardManager(activity, R.id.keyboard_view);
        cvvLayout = (ViewGroup)view.findViewById(R.id.layout_cvv2);
        cvvInput = (CPCVVMsgInput)view.findViewById(R.id.input_cvv2);
        customKeyboardManager.bindEditText(cvvInput, 1);
        validLayout = (ViewGroup)view.findViewById(R.id.layout_valid);
        validInput = (CPValidMsgInput)view.findViewById(R.id.input_valid);
        customKeyboardManager.bindEditText(validInput, 1);
        dividerLine = view.findViewById(R.id.divider_line);
        tipText = (TextView)view.findViewById(R.id.txt_tip);
        cancelButton = (Button)view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        sureButton = (Button)view.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(sureClickListener);
        return view;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Runs after the view state is restored, so hidden fields are already excluded and the
        // keyboard opens on the first invalid visible one.
        verifyInputs();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        // Pairs with the reads in onCreateView; the keys must match exactly.
        bundle.putInt("bankcard_index", bankCardIndex);
        bundle.putString("source", source);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewStateRestored(Bundle bundle)
    {
        super.onViewStateRestored(bundle);
        // The list must hold bankCardIndex at this point, because get is called directly.
        BankCard bankCard = pageData.processResult.userBindBankCardResDtoList.get(bankCardIndex);
        if (bankCard.needCompleteCVV)
        {
            String s = Analytics.sAppContext.getString(R.string.wepay_hint_msg_cvv);
            // Splits the hint at its first '(' into a main part and a bracketed suffix, so
            // "Label(detail)" becomes "Label" and "(detail)". The resource must contain '('
            // because indexOf returns -1 otherwise and substring(0, -1) throws.
            cvvInput.setHint(s.substring(0, s.indexOf('(')), s.substring(s.indexOf('(')));
        } else
        {
            // 8 is View.GONE; the divider is hidden whenever either field is hidden because it
            // only separates the two.
            cvvLayout.setVisibility(8);
            dividerLine.setVisibility(8);
        }
        if (bankCard.needUpdateValid)
        {
            String s1 = Analytics.sAppContext.getString(R.string.wepay_hint_msg_valid);
            validInput.setHint(s1.substring(0, s1.indexOf('(')), s1.substring(s1.indexOf('(')));
        } else
        {
            validLayout.setVisibility(8);
            dividerLine.setVisibility(8);
        }
        // Fills the wepay_dialog_extreainfo_tip format with the card's getCardInfoString text.
        if (!CollectionUtils.isEmpty(pageData.processResult.userBindBankCardResDtoList))
        {
            BankCard bankCard1 = pageData.processResult.userBindBankCardResDtoList.get(bankCardIndex);
            tipText.setText(getString(R.string.wepay_dialog_extreainfo_tip, new Object[] {
                bankCard1.getCardInfoString()
            }));
        }
    }
}
