package com.torsavel.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框
 */
public class EditTextUtils {

	/**
	 * 输入框获得焦点时不弹出系统软键盘 (用自定义的数字键盘输入)
	 */
	public static void hideSoftInputMethod(Context context, EditText editText) {
		editText.setShowSoftInputOnFocus(false);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
