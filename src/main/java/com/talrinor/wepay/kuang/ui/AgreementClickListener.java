/*
 * Routes taps on the two agreement links of CardInfoFragment through the activity's rotating
 * fragment transition. The platform link opens a WebViewFragment with the styled agreement title
 * and Analytics.agreementUrl. The bank link opens AgreementSelectFragment.
 */
package com.talrinor.wepay.kuang.ui;

import android.text.SpannableString;
import android.view.View;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.util.TextStyler;

final class AgreementClickListener implements View.OnClickListener {
    final CardInfoFragment fragment;

    AgreementClickListener(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.txt_agreement_talrinor) {
            SpannableString title = TextStyler.toSpannable(this.fragment.getString(R.string.wepay_title_agreement));
            this.fragment.activity.startRotateFragment(true, new WebViewFragment(title, Analytics.agreementUrl, true));
        } else if (v.getId() == R.id.txt_agreement_bank && this.fragment.model.payInfo != null) {
            this.fragment.activity.startRotateFragment(true, new AgreementSelectFragment());
        }
    }
}
