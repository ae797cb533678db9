package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.kuang.bankcard.PayResult2;
import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;
import com.talrinor.wepay.util.AmountFormatter;
import com.talrinor.wepay.widget.CPActionBar;

/**
 * 支付或设置支付密码的结果
 */
public final class ResultFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final WePayUiData pageData = (WePayUiData) uiData;
        PayResult2 result = pageData.certResult.processResDto;
        boolean success = ProcessCodeChecks.isPaySuccess(result.processCode) || ProcessCodeChecks.isSetPwdSuccess(result.processCode);
        Analytics.trackScreenWithDimension(getString(success ? R.string.wepay_bury_pay_success : R.string.wepay_bury_pay_fail), pageData.processType);
        View view = inflater.inflate(R.layout.wepay_fragment_result, container, false);
        CPActionBar actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
        actionBar.setTitleText(getString(R.string.wepay_title_pay));
        actionBar.setLeftButtonVisibility(View.GONE);
        TextView resultText = (TextView) view.findViewById(R.id.txt_result);
        resultText.setText(result.payResultTitle);
        if (result.payResultMessage != null) {
            resultText.append("\n" + result.payResultMessage);
        }
        ((TextView) view.findViewById(R.id.txt_pay_amount)).setText(AmountFormatter.format(pageData.tradeInfo.tradeAmount));
        View setPwd = view.findViewById(R.id.btn_set_pwd);
        setPwd.setVisibility(ProcessCodeChecks.isPaySuccess(result.processCode) && result.canSetPayPwd ? View.VISIBLE : View.GONE);
        setPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startFragment(new SetPayPwdFragment2());
            }
        });
        View.OnClickListener finish = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        };
        view.findViewById(R.id.btn_left).setVisibility(View.GONE);
        TextView done = (TextView) view.findViewById(R.id.btn_right);
        done.setText(getString(R.string.wepay_finish));
        done.setOnClickListener(finish);
        return view;
    }
}
