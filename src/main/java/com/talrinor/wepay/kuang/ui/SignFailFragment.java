/*
 * Shows the signing failure screen. It records an analytics screen event with the process type as
 * a dimension, fills the text from processResDto.signFailMessage, and sets the confirm button to
 * SignFailSureClickListener.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.fragment.BaseFragment;

public final class SignFailFragment extends BaseFragment {
    private WePayUiData uiData5 = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.uiData5 = (WePayUiData) this.uiData;
        String buryTitle = getString(R.string.wepay_bury_sign_fail);
        String msg = this.uiData5.signFailMessage;
        Analytics.trackScreenWithDimension(buryTitle, this.uiData5.processType);
        View view = inflater.inflate(R.layout.wepay_fragment_signfail, container, false);
        TextView txt = (TextView) view.findViewById(R.id.txt_content);
        // Needs processResult and its processResDto to be non-null. When the server message is
        // null, a fixed failure text is shown instead.
        if (this.uiData5.processResult.processResDto.signFailMessage != null) {
            txt.setText(this.uiData5.processResult.processResDto.signFailMessage);
        } else {
            txt.setText("签约失败！ ");
        }
        view.findViewById(R.id.btn_sure).setOnClickListener(new SignFailSureClickListener(this));
        return view;
    }
}
