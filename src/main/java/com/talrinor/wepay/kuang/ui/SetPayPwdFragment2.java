/*
 * Screen for entering the pay code. onCreateView binds the code field to a custom keyboard, clears
 * any earlier pay code and wires the action bar. The next button stays disabled until
 * PayPwdTextWatcher sees an edit; after that, PayCodeNextClickListener checks the code and moves
 * on. The close button goes through CloseClickListener's confirm dialog. These listeners reach
 * back into the package-private fields actionBar, payCodeView and uiData4, so those fields must be
 * set here before any of them fire.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.util.KeyboardUtils;
import com.talrinor.wepay.util.TextStyler;
import com.talrinor.wepay.widget.CPActionBar;
import com.talrinor.wepay.widget.CPPayPasswdCheckCode;
import com.talrinor.wepay.widget.CustomKeyboardManager;

public class SetPayPwdFragment2 extends BaseFragment {

    CPActionBar actionBar = null;
    private TextWatcher textWatcher = new PayPwdTextWatcher(this);
    CPPayPasswdCheckCode payCodeView = null;
    private TextView tipText = null;
    /**
     * The shared uiData cast to WePayUiData; PayCodeNextClickListener writes the accepted pay code
     * into it.
     */
    WePayUiData uiData4 = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.uiData4 = (WePayUiData) this.uiData;
        View view = inflater.inflate(R.layout.wepay_fragment_set_paypwd, container, false);
        CustomKeyboardManager manager = new CustomKeyboardManager(this.activity, R.id.keyboard_view);
        this.actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
        this.actionBar.setTitleText(getString(R.string.wepay_title_set_pwd));
        this.actionBar.setOperateVisibility(View.VISIBLE);
        // Stays disabled until PayPwdTextWatcher sees the first edit.
        this.actionBar.setOperateEnabled(false);
        this.actionBar.setOperateClickListener(new PayCodeNextClickListener(this));
        this.actionBar.setCloseClickListener(new CloseClickListener(this));
        this.tipText = (TextView) view.findViewById(R.id.txt_tip);
        this.tipText.setText(TextStyler.style(getString(R.string.wepay_setpaypwd_tip)));
        // The code view is found by its tag, not by its id.
        this.payCodeView = (CPPayPasswdCheckCode) view.findViewWithTag("input_checkcode");
        // Clearing both the shared payCode and the field text makes this screen always start
        // empty, including when the user comes back to it.
        this.uiData4.payCode = null;
        this.payCodeView.setPayCode("");
        this.payCodeView.getPayCodeEdit().addTextChangedListener(this.textWatcher);
        manager.bindEditText(this.payCodeView.getPayCodeEdit(), 1);
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reopens the keyboard on the code field every time the view state is restored, which
        // includes the first creation.
        KeyboardUtils.showKeyboard(this.payCodeView.getPayCodeEdit());
    }
}
