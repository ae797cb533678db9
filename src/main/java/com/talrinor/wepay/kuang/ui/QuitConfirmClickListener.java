/*
 * OK action of BackDialogClickListener's quit dialog; it finishes the activity hosting
 * ConfirmFragment, reached through the listener's owner.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class QuitConfirmClickListener implements View.OnClickListener {
        final BackDialogClickListener owner;
                 QuitConfirmClickListener(BackDialogClickListener backdialogclicklistener){
                     owner = backdialogclicklistener;
        }
        @Override
        public final void onClick(View v) {
            owner.owner.activity.finish();
        }
}
