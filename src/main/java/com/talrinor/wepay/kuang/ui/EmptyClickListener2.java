/*
 * Click listener tied to a WePayActivity whose onClick is empty, so a click on the view it is set
 * on has no effect.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class EmptyClickListener2 implements View.OnClickListener {
    final WePayActivity activity;

    EmptyClickListener2(WePayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
    }
}
