/*
 * Expiry field in MM/YY form built on CPMsgHintInput, so its digits are painted by that class's
 * onDraw. init installs ValidEditableFactory and a 5-character limit before running the parent
 * setup. isValidDate checks the slash-free digits with CardValidator. getValidMonth and
 * getValidYear split those digits into pairs, returning null when the check fails.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.wepay.util.CardValidator;

public class CPValidMsgInput extends CPMsgHintInput {
    public CPValidMsgInput(Context context) {
        super(context);
        this.init();
    }

    public CPValidMsgInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    @Override
    protected final void init() {
        this.setEditableFactory(new ValidEditableFactory());
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(5)};
        this.setFilters(filters);
        super.init();
    }

    public final boolean isValidDate() {
        return CardValidator.isValidExpiry(this.getValid());
    }

    public String getValid() {
        return this.getText().toString().replaceAll("/", "");
    }

    public String getValidMonth() {
        String valid = this.getValid();
        // For example, "09/27" gives "0927", then "09" here and "27" for the year, if
        // CardValidator accepts it.
        return !CardValidator.isValidExpiry(valid)?null:valid.substring(0, 2);
    }

    public String getValidYear() {
        String valid = this.getValid();
        return !CardValidator.isValidExpiry(valid)?null:valid.substring(2, 4);
    }
}
