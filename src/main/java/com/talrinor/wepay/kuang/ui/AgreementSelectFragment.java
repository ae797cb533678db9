package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.util.TextStyler;
import com.talrinor.wepay.widget.CPActionBar;

/**
 * 选择要看的协议: 本支付协议, 或所选银行的协议
 */
public final class AgreementSelectFragment extends BaseFragment {

    private void addItem(ViewGroup table, LayoutInflater inflater, final String title, final String url) {
        View item = inflater.inflate(R.layout.wepay_tableview_basic_item, table, false);
        ((TextView) item.findViewById(R.id.title)).setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startFragment(new WebViewFragment(TextStyler.toSpannable(title), url, false));
            }
        });
        table.addView(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WePayUiData pageData = (WePayUiData) uiData;
        View view = inflater.inflate(R.layout.wepay_fragment_select_agreement, container, false);
        CPActionBar actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
        actionBar.setTitleText(getString(R.string.wepay_title_agreement_select));
        actionBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.backRotateFragment(false);
            }
        });
        ViewGroup table = (ViewGroup) view.findViewById(R.id.tableview_agreement);
        addItem(table, inflater, getString(R.string.wepay_title_agreement), Analytics.agreementUrl);
        if (pageData.payInfo != null && pageData.payInfo.isNeedShowBankProtocol()) {
            addItem(table, inflater, getString(R.string.wepay_title_bank_agreement), pageData.payInfo.getBankProtocolUrl());
        }
        return view;
    }
}
