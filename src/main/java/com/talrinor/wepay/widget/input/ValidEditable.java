/*
 * Editable for expiry fields that keeps its text as two characters, a "/", and the rest. Every
 * replace rebuilds the whole text with the edit applied. It strips spaces and dots from the
 * inserted text and all slashes from the result, adds "/" after the second character when there
 * are at least two, and then sets the cursor. delete widens a deletion that starts or ends at the
 * slash so the slash goes with a neighbouring character.
 */
package com.talrinor.wepay.widget.input;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public final class ValidEditable extends SpannableStringBuilder {

	/**
	 * Scratch buffer in which the edited text is rebuilt with the "/" separator.
	 */
	private SpannableStringBuilder rawBuffer = new SpannableStringBuilder();

	public ValidEditable() {
		super();
	}

	public ValidEditable(CharSequence charSequence) {
		super(charSequence);
	}

	@Override
	public final SpannableStringBuilder delete(int codeStart, int codeEnd) {
		String local = this.toString();
		int add = 0;
		// On "12/", deleting the slash becomes replace(1, 3, ""), leaving "1".
		if (local.indexOf("/") == codeStart) {
			add = -1;
		}
		codeStart += add;
		if (codeStart < 0) {
			codeStart = 0;
		}

		if (local.indexOf("/") == codeEnd) {
			++codeEnd;
		}

		return this.replace(codeStart, codeEnd, "");
	}

    @Override
    public final SpannableStringBuilder replace(int start, int end, CharSequence text) {
       if(TextUtils.isEmpty(text)) {
          text = "";
       }

       String cleaned = text.toString().replaceAll(" ", "");
       cleaned = cleaned.replace(".", "");
       this.rawBuffer.clear();
       // rawBuffer starts as a copy of the current text, so the edit can be applied and
       // reformatted before this builder changes.
       this.rawBuffer.append(this.toString());
       this.rawBuffer.replace(start, end, cleaned);
       int oldLength = this.rawBuffer.length();
       String raw = this.rawBuffer.toString();
       if(TextUtils.isEmpty(raw)) {
          this.rawBuffer = new SpannableStringBuilder(raw);
       } else {
          raw = raw.replaceAll("/", "");
          if(raw.length() < 2) {
             this.rawBuffer = new SpannableStringBuilder(raw);
          } else {
             SpannableStringBuilder formatted = new SpannableStringBuilder(raw);
             formatted.insert(2, "/");
             this.rawBuffer = formatted;
          }
       }

       int newLength = this.rawBuffer.length();
       // Replaces the whole content at once with the reformatted text.
       SpannableStringBuilder result = super.replace(0, this.length(), this.rawBuffer);

       try {
          // The cursor goes after the inserted text, adjusted by the length change: typing "2"
          // after "1" gives "12/" with the cursor at 1 + 1 + 3 - 2 = 3. A position outside the
          // text throws and falls back to the end.
          Selection.setSelection(result, cleaned.length() + start + newLength - oldLength);
       } catch (Exception e) {
          Selection.setSelection(result, result.length());
       }

       return result;
    }
}
