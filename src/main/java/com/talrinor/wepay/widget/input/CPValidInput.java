/*
 * Card expiry field in MM/YY form. ValidEditableFactory makes its buffer a ValidEditable, which
 * puts "/" after the first two characters, and the filter caps the text at 5 characters. init
 * checks the slash-free value with CardValidator. getValidMonth and getValidYear return its first
 * and last pairs, or null when that check fails.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.wepay.util.CardValidator;

public class CPValidInput extends CPEditText {
    public CPValidInput(Context context) {
        super(context);
        this.init6();
    }

    public CPValidInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init6();
    }

    public CPValidInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init6();
    }

    private void init6() {
        this.setEditableFactory(new ValidEditableFactory());
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(5)};
        this.setFilters(filters);
    }

    public final boolean init() {
        return CardValidator.isValidExpiry(this.getValid());
    }

    public String getValid() {
        // For example, "12/25" becomes "1225".
        return this.getText().toString().replaceAll("/", "");
    }

    public String getValidMonth() {
        String valid = this.getValid();
        // For "1225", this returns "12" and getValidYear returns "25", provided CardValidator
        // accepts the value.
        return !CardValidator.isValidExpiry(valid)?null:valid.substring(0, 2);
    }

    public String getValidYear() {
        String valid = this.getValid();
        return !CardValidator.isValidExpiry(valid)?null:valid.substring(2, 4);
    }
}
