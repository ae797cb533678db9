package com.torsavel.Tools;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

import com.torsavel.R;

/**
 * 数字键盘: 把 KeyboardView 上按的数字写入输入框, 删除键删去光标前一位
 */
public class KeyboardUtil {
	private KeyboardView keyboardView;
	private Keyboard keyboard;
	private EditText ed;

	public KeyboardUtil(Context context, EditText edit, KeyboardView keyboardView) {
		this.ed = edit;
		this.keyboardView = keyboardView;
		keyboard = new Keyboard(context, R.xml.keyboard_number);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			if (start < 0) {
				start = editable.length();
			}
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (start > 0) {
					editable.delete(start - 1, start);
				}
			} else {
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
