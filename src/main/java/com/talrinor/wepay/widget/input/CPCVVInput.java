/*
 * Numeric CVV field capped at three characters. init() returns whether the current text passes
 * CardValidator.isValidCvv. The constructors configure the field through init3.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.talrinor.wepay.util.CardValidator;

/**
 * 信用卡CVV2输入框
 * 输入框的特点：只能输入3位数字；
 */

public class CPCVVInput extends CPEditText
{

    public CPCVVInput(Context context)
    {
        super(context);
        init3();
    }

    public CPCVVInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init3();
    }

    private void init3()
    {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the length at three. Shorter input is still accepted here and is left
        // for CardValidator to judge.
        InputFilter[] filters = {new InputFilter.LengthFilter(3)};
        setFilters(filters);
    }

    /**
     * 校验CVV码有效性
     * 
     */
    public final boolean init()
    {
        // The check runs on the raw text, so an empty field is judged by CardValidator.isValidCvv
        // like any other value.
        return CardValidator.isValidCvv(getCVV());
    }
    
    /**
     * 对应接口 getText.toString()
     * @return CVV码
     */
    public String getCVV()
    {
        return getText().toString();
    }


}
