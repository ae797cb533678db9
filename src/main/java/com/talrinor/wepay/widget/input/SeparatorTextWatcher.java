/*
 * Reformats an EditText so a separator sits at fixed indexes as the user types or deletes.
 * beforeTextChanged records the old length and empties the buffer. onTextChanged copies the new
 * text into the buffer and decides whether to format. afterTextChanged strips every separator,
 * reinserts one at each listed index, writes the result back with its StyleSpans, and moves the
 * cursor. The setText inside afterTextChanged fires all three callbacks again; because needsFormat
 * is still true then, onTextChanged clears it and that nested pass does nothing.
 */
package com.talrinor.wepay.widget.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.widget.EditText;

import java.util.ArrayList;

public final class SeparatorTextWatcher implements TextWatcher {
    private int previousLength = 0;
    private int currentLength = 0;
    private boolean needsFormat = false;
    private ArrayList<Integer> separatorPositions;
    private StringBuffer buffer = new StringBuffer();
    private EditText editText = null;
    private char separator = 32;
    private ArrayList<Integer> shiftedPositions = new ArrayList();
    private int cursorOffset = 0;

    public SeparatorTextWatcher(EditText editText, ArrayList<Integer> separatorPositions, char separator) {
        this.editText = editText;
        this.separatorPositions = separatorPositions;
        this.separator = separator;

        // Each shifted position is the index just after a separator, where the cursor may need
        // nudging.
        for(int i = 0; i < this.separatorPositions.size(); ++i) {
            this.shiftedPositions.add(Integer.valueOf(((Integer)this.separatorPositions.get(i)).intValue() + 1));
        }

    }

    public final void afterTextChanged(Editable editable) {
        if(this.needsFormat) {
            int selectionEnd = this.editText.getSelectionEnd();

            int index = 0;
            // The index does not advance after a deletion, so consecutive separators are all
            // removed.
            while(index < this.buffer.length()) {
                if(this.buffer.charAt(index) == this.separator) {
                    this.buffer.deleteCharAt(index);
                } else {
                    ++index;
                }
            }

            // Listed indexes refer to the formatted text, and no separator is added at the end:
            // with indexes 3 and 8, "12345678" becomes "123 4567 8", while "123" stays as is.
            for(index = 0; index < this.buffer.length(); ++index) {
                if(this.separatorPositions.contains(Integer.valueOf(index))) {
                    this.buffer.insert(index, this.separator);
                }
            }

            int cursor = selectionEnd + this.cursorOffset;
            if(this.shiftedPositions.contains(Integer.valueOf(cursor))) {
                // Typing the 4th digit gives "123 4" with the cursor at 4, which is moved to 5;
                // deleting that digit leaves the cursor at 4, which is moved back to 3.
                if(this.currentLength > this.previousLength) {
                    ++cursor;
                } else if(this.currentLength < this.previousLength) {
                    --cursor;
                }
            }

            String formatted = this.buffer.toString();
            // Spans are read before setText discards them, then stretched over the new text with
            // flag 18 (inclusive-inclusive), which keeps bold text from setBoldText.
            StyleSpan[] spans = (StyleSpan[])this.editText.getText().getSpans(0, this.editText.length(), StyleSpan.class);
            this.editText.setText(formatted);
            if(spans != null) {
                for(int i = 0; i < spans.length; ++i) {
                    Editable target = this.editText.getEditableText();
                    StyleSpan span = spans[i];
                    target.setSpan(span, 0, formatted.length(), 18);
                }
            }

            String current = this.editText.getText().toString();
            // A paste offset can push the cursor past the end, so it is clamped to the text.
            if(cursor > current.length()) {
                cursor = current.length();
            } else if(cursor < 0) {
                cursor = 0;
            }

            this.editText.setSelection(cursor);
            this.needsFormat = false;
        }

    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        this.previousLength = text.length();
        if(this.buffer.length() > 0) {
            this.buffer.delete(0, this.buffer.length());
        }

    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        this.currentLength = text.length();
        this.buffer.append(text.toString());
        // Formatting starts once the text is longer than the first separator index; with indexes 3
        // and 8, three characters or fewer are left as typed.
        if((this.separatorPositions == null || (this.separatorPositions.size() <= 0 || this.currentLength > ((Integer)this.separatorPositions.get(0)).intValue())) && !this.needsFormat) {
            this.needsFormat = true;
        } else {
            this.needsFormat = false;
        }

        if(count > 1) {
            int separatorCount = 0;

            for(int position = start; position < start + count; ++position) {
                if(this.separatorPositions.contains(Integer.valueOf(position))) {
                    ++separatorCount;
                    // Widening count as each separator is found lets the range cover the shift it
                    // causes. Pasting 8 digits at 0 finds indexes 3 and 8, giving an offset of 2,
                    // so the cursor moves from 8 to 10.
                    ++count;
                }
            }

            this.cursorOffset = separatorCount;
        } else {
            this.cursorOffset = 0;
        }

    }
}
