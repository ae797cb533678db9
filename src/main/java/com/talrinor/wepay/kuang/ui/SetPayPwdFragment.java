package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.kuang.request.CardSignApi;
import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.util.KeyboardUtils;
import com.talrinor.wepay.widget.CPActionBar;
import com.talrinor.wepay.widget.CPPayPasswdCheckCode;
import com.talrinor.wepay.widget.CPToast;
import com.talrinor.wepay.widget.CustomKeyboardManager;

/**
 * 设置支付密码: 再输入一次确认, 提交到服务端
 */
public final class SetPayPwdFragment extends BaseFragment {

    CPActionBar actionBar = null;
    WePayUiData state = null;
    private CPPayPasswdCheckCode payCodeView = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.state = (WePayUiData) this.uiData;
        View view = inflater.inflate(R.layout.wepay_fragment_set_paypwd, container, false);
        CustomKeyboardManager manager = new CustomKeyboardManager(this.activity, R.id.keyboard_view);
        this.actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
        this.actionBar.setTitleText(getString(R.string.wepay_title_set_pwd));
        this.actionBar.setOperateText(getString(R.string.wepay_title_sure));
        this.actionBar.setOperateVisibility(View.VISIBLE);
        this.actionBar.setOperateEnabled(false);
        this.actionBar.setOperateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        this.actionBar.setCloseClickListener(new ExitDialogClickListener(this));
        ((TextView) view.findViewById(R.id.txt_tip)).setText(getString(R.string.wepay_setpaypwd_confirm));
        this.payCodeView = (CPPayPasswdCheckCode) view.findViewWithTag("input_checkcode");
        this.payCodeView.setPayCode("");
        this.payCodeView.getPayCodeEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                actionBar.setOperateEnabled(CardValidator.isValidPayCode(payCodeView.getPayCode()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        manager.bindEditText(this.payCodeView.getPayCodeEdit(), 1);
        return view;
    }

    final void submit() {
        String payCode = this.payCodeView.getPayCode();
        if (!payCode.equals(this.state.payCode)) {
            CPToast.createNearView(getString(R.string.wepay_setpaypwd_error), getView()).show();
            this.payCodeView.getPayCodeEdit().clearInput();
            KeyboardUtils.showKeyboard(this.payCodeView.getPayCodeEdit());
            return;
        }
        String token = this.state.certResult == null ? null : this.state.certResult.processResDto.token;
        new CardSignApi(this.activity).verifyPayPwd(this.state.mobile, token, this.state.mobile, this.state.tradeInfo, payCode, new SubmitResultHandler(this));
    }
}
