package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.util.TextStyler;
import com.talrinor.wepay.widget.CPActionBar;

/**
 * 说明: 银行预留手机号
 */
public final class MobileInfoFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wepay_fragment_mobile_info, container, false);
        CPActionBar actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
        actionBar.setTitleText(getString(R.string.wepay_title_mobile_info));
        actionBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.backRotateFragment(false);
            }
        });
        ((TextView) view.findViewById(R.id.txt_mobile_tip)).setText(TextStyler.style(getString(R.string.wepay_mobile_info_tip)));
        return view;
    }
}
