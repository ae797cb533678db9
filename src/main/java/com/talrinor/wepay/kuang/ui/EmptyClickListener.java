/*
 * Cancel action for the quit dialog from BackDialogClickListener; its onClick does nothing, so the
 * activity stays open.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
        final BackDialogClickListener owner;
         EmptyClickListener(BackDialogClickListener backdialogclicklistener){
            owner = backdialogclicklistener;
        }
        @Override
        public final void onClick(View v) {
        }
}
