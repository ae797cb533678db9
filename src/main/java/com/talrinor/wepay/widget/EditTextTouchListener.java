package com.talrinor.wepay.widget;

import android.view.MotionEvent;
import android.view.View;

import com.talrinor.wepay.widget.input.CPEditText;

/**
 * 触摸绑定的输入框时不弹出系统输入法，焦点与点击仍交给输入框处理
 */
final class EditTextTouchListener implements View.OnTouchListener {
    final CustomKeyboardManager manager;
    private final CPEditText editText;

    EditTextTouchListener(CustomKeyboardManager keyboardManager, CPEditText cpEditText) {
        manager = keyboardManager;
        editText = cpEditText;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        editText.setShowSoftInputOnFocus(false);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            manager.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        return false;
    }
}
