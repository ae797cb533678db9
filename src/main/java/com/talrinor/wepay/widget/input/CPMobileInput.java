/*
 * Mobile number field that groups digits with spaces as they are typed and checks the result with
 * CardValidator. SeparatorTextWatcher puts a space at indexes 3 and 8, so 11 digits fill the
 * 13-character limit as "123 4567 8901". getMobile strips the spaces before validation.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.wepay.util.CardValidator;

import java.util.ArrayList;

public class CPMobileInput extends CPEditText {
    private ArrayList<Integer> separatorPositions = null;
    private char separator = 32;

    public CPMobileInput(Context context) {
        super(context);
        this.init5();
    }

    public CPMobileInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init5();
    }

    private void init5() {
        this.separatorPositions = new ArrayList();
        // 32 is the space character.
        this.separator = 32;
        this.separatorPositions.add(Integer.valueOf(3));
        this.separatorPositions.add(Integer.valueOf(8));
        SeparatorTextWatcher watcher = new SeparatorTextWatcher(this, this.separatorPositions, this.separator);
        this.addTextChangedListener(watcher);
        // 2 is InputType.TYPE_CLASS_NUMBER, which asks for a numeric keyboard.
        this.setInputType(2);
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(13)};
        this.setFilters(filters);
    }

    public final boolean init() {
        return CardValidator.isValidMobile(this.getMobile());
    }

    /**
     * Same check as init.
     */
    public final boolean isValid() {
        return this.init();
    }

    public String getMobile() {
        String text = super.getText().toString();
        return text.replaceAll(" ", "");
    }
}
