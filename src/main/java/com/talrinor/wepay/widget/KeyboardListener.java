/*
 * Turns key presses from the custom keyboard view into edits on whichever CPEditText holds window
 * focus, using state kept on the shared keyboard manager. Enter notifies the click and key
 * listeners, then hides the keyboard. Delete removes the character before the cursor, and any
 * other code is inserted at the cursor as one character.
 */
package com.talrinor.wepay.widget;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.talrinor.wepay.widget.input.CPEditText;

/**
 * 键盘点击监听类
 *
 */
final class KeyboardListener implements KeyboardView.OnKeyboardActionListener {

    final CustomKeyboardManager controller;

    KeyboardListener(CustomKeyboardManager manager) {
        super();
        controller = manager;
    }

    @Override
    public final void onKey(int primaryCode, int[] keyCodes) {

        // Code 1000 is ignored outright, before any focus lookup.
        if (primaryCode == 1000) {
            return;
        }

        // The activity is held by a reference that can come back empty; when it does, no key has
        // any effect.
        Activity activity = (Activity) controller.activityRef.get();
        if (activity == null) {
            return;
        }

        View currentFocus = activity.getWindow().getCurrentFocus();

        if (primaryCode == KeyEvent.KEYCODE_ENTER) {
            if (controller.clickListener != null && currentFocus != null) {
                controller.clickListener.onClick(currentFocus);
            }
            if (controller.keyListener != null) {
                // The key listener is passed a DEL key-up event here, the same event the delete
                // branch below sends.
                KeyEvent deleteAction = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                controller.keyListener.onKey(currentFocus, deleteAction.getKeyCode(), deleteAction);
            }

            controller.hideKeyboard();
        } else if (currentFocus == null || !(currentFocus instanceof CPEditText)) {
            return;
        } else {
            CPEditText editText = (CPEditText) currentFocus;
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();

            // This enabled check reads the manager's current edit text, which is not necessarily
            // the focused view read above.
            if (!controller.currentEditText.isEnabled()) {
                return;
            }
            if (controller.bindingListener != null) {
                controller.bindingListener.onBind(editText, primaryCode);
            }

            if (primaryCode == KeyEvent.KEYCODE_DEL) {

                // With the cursor at 0 there is no character before it, so only the listener is
                // notified.
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                }

                if (controller.keyListener != null) {
                    KeyEvent deleteAction = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    controller.keyListener.onKey(currentFocus, deleteAction.getKeyCode(), deleteAction);
                }
            } else {
                // The key code is cast straight to a char, so 48 inserts "0". Insertion happens at
                // the selection start without removing any selected range.
                editable.replace(start, start, Character.toString((char) primaryCode));
            }
        }
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onPress(int primaryCode) {
    }
}
