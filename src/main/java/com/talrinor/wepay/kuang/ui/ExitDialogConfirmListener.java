/*
 * OK action of the exit dialog. It reaches through the owning ExitDialogClickListener to that
 * listener's fragment and finishes the fragment's activity.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class ExitDialogConfirmListener implements View.OnClickListener {
    final ExitDialogClickListener parent;

    ExitDialogConfirmListener(ExitDialogClickListener exitDialogClickListener) {
        this.parent = exitDialogClickListener;
    }

    @Override
    public final void onClick(View v) {
        this.parent.fragment.activity.finish();
    }
}
