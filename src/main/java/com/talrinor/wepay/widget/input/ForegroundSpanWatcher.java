/*
 * On every text change in the check code input, stretches one shared foreground color span over
 * the full text.
 */
package com.talrinor.wepay.widget.input;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

/**
 * 这个TextWatcher用于只给现在已有Editable中的内容添加设置好的前景色Span<br>
 * 于CPCheckCodeInput中添加此件不可缺少部件，作用就是<br>
 * 当打入一个字符时将此前Editable总的所有字符都变为跟设置的前景色一样的颜色<br>
 * 
 *
 */
final class ForegroundSpanWatcher implements TextWatcher {
	final CPCheckCodeInput owner;

	ForegroundSpanWatcher(CPCheckCodeInput cpCheckCodeInput) {
		this.owner = cpCheckCodeInput;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		Editable editable = owner.getText();
		if (editable != null && editable instanceof Spannable) {
			// The span is created lazily with the transparent color and kept on the owner, so the
			// same object is reused across edits.
			if (owner.colorSpan == null) {
				owner.colorSpan = new ForegroundColorSpan(owner.getContext()
						.getResources()
						.getColor(android.R.color.transparent));
			}
			editable.removeSpan(owner.colorSpan);//先移除旧的前景色Span，再覆盖全部文字
			// The range 0..length covers every character, for example 0 to 4 after a fourth digit;
			// EXCLUSIVE_EXCLUSIVE keeps the span from growing over text added at either end, which
			// is why it is reset on each change.
			editable.setSpan(owner.colorSpan, 0, editable.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
