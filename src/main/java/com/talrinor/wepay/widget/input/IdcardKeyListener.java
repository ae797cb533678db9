package com.talrinor.wepay.widget.input;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 身份证号输入：只接受数字和X
 */
final class IdcardKeyListener extends NumberKeyListener {
	final CPIdcardInput owner;

	IdcardKeyListener(CPIdcardInput cpIdcardInput) {
		this.owner = cpIdcardInput;
	}

	@Override
	protected final char[] getAcceptedChars() {
		return "0123456789xX".toCharArray();
	}

	@Override
	public final int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
