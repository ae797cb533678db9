/*
 * ID number field limited to 18 characters, with IdcardKeyListener installed as its key listener.
 * init checks the space-free number and accepts two forms. The first is a full number: 15 or 18
 * digits, or 17 digits and an x or X. The second is a masked number: one digit, asterisks, then a
 * last digit or x/X.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

public class CPIdcardInput extends CPEditText {
    public CPIdcardInput(Context context) {
        super(context);
        this.init4();
    }

    public CPIdcardInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init4();
    }

    private void init4() {
        this.setKeyListener(new IdcardKeyListener(this));
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(18)};
        this.setFilters(filters);
    }

    public final boolean init() {
        String idNum = this.getIdNum();
        // Lengths other than 15 and 18 fail at once. For example, "1" followed by 16 asterisks and
        // "X" passes as masked, and a 15-character value of one digit, 13 asterisks and one digit
        // also passes.
        return idNum == null?false:(idNum.trim().length() == 0?false:((idNum.length() == 15 || idNum.length() == 18)?((idNum.matches("[0-9]{17}x") || idNum.matches("[0-9]{17}X") || idNum.matches("[0-9]{15}") || idNum.matches("[0-9]{18}"))?true:(idNum.matches("[0-9]\\*{16}x") || idNum.matches("[0-9]\\*{16}X") || idNum.matches("[0-9]\\*{16}[0-9]") || idNum.matches("[0-9]\\*{13}[0-9]"))):false));
    }

    public String getIdNum() {
        String text = this.getText().toString();
        // Spaces are removed, so a number typed with spaces is checked by its characters alone.
        return text.replaceAll(" ", "");
    }
}
