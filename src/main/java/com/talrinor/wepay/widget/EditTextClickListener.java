package com.talrinor.wepay.widget;

import android.view.View;

import com.talrinor.wepay.widget.input.CPEditText;

/**
 * 点击绑定的输入框时通知其点击监听并显示自定义键盘
 */
final class EditTextClickListener implements View.OnClickListener {
    final CustomKeyboardManager manager;

    EditTextClickListener(CustomKeyboardManager keyboardManager) {
        manager = keyboardManager;
    }

    @Override
    public final void onClick(View v) {
        manager.currentEditText = (CPEditText) v;
        manager.currentEditText.notifyEditClick();
        manager.showKeyboardFor(manager.currentEditText);
    }
}
