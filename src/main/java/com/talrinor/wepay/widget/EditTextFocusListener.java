package com.talrinor.wepay.widget;

import android.view.View;

import com.talrinor.wepay.widget.input.CPEditText;

/**
 * 绑定的输入框获得焦点时显示自定义键盘
 */
final class EditTextFocusListener implements View.OnFocusChangeListener {
    final CustomKeyboardManager manager;

    EditTextFocusListener(CustomKeyboardManager keyboardManager) {
        manager = keyboardManager;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            manager.currentEditText = (CPEditText) v;
            manager.showKeyboardFor(manager.currentEditText);
        }
    }
}
