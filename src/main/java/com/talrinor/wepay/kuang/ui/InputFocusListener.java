/*
 * Colours the titles of CardInfoFragment's inputs as focus moves. When an input gains focus, the
 * listener reads the InputTag attached to that view and paints its label in the focused colour.
 * When an input loses focus, the titles go back to the default colour as shown below.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;
import android.widget.TextView;

import com.talrinor.wepay.R;

final class InputFocusListener implements View.OnFocusChangeListener {
    final CardInfoFragment fragment;

    InputFocusListener(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The cast assumes every view using this listener carries an InputTag, as onCreateView
            // arranges.
            TextView label = ((CardInfoFragment.InputTag) v.getTag()).label;
            if (label != null) {
                label.setTextColor(this.fragment.getResources().getColor(R.color.wepay_txt_title_focused));
                return;
            }
            return;
        }
        // Focus lost: reset every field title to the default colour.
        this.fragment.validTitle.setTextColor(this.fragment.getResources().getColor(R.color.wepay_txt_title_default));
        this.fragment.cvv2Title.setTextColor(this.fragment.getResources().getColor(R.color.wepay_txt_title_default));
        this.fragment.cardHolderTitle.setTextColor(this.fragment.getResources().getColor(R.color.wepay_txt_title_default));
        this.fragment.idCardTitle.setTextColor(this.fragment.getResources().getColor(R.color.wepay_txt_title_default));
        this.fragment.mobileTitle.setTextColor(this.fragment.getResources().getColor(R.color.wepay_txt_title_default));
    }
}
