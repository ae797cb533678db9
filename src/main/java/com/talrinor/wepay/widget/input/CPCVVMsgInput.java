/*
 * CVV field built on CPMsgHintInput that accepts at most three digits. It overrides init() to add
 * the number input type and the length filter after the parent's setup. isCvvValid passes the raw
 * text to CardValidator.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.talrinor.wepay.util.CardValidator;

/**
 * CVV码输入框
 * 输入框只能输入3位数字
 */
public class CPCVVMsgInput extends CPMsgHintInput
{
    public CPCVVMsgInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public CPCVVMsgInput(Context context)
    {
        super(context);
        init();
    }
    
    /**
     * 重写init方法
     */
    @Override
    protected final void init()
    {
        // Calling super.init() first means the input type and three-character filter below are
        // applied last.
        super.init();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = { new InputFilter.LengthFilter(3) };
        setFilters(filters);
    }
    
    /**
     * 校验CVV码有效性
     * @return 是否可用
     */
    public final boolean isCvvValid()
    {
        // The text is passed without trimming or stripping, so it is validated exactly as typed.
        return CardValidator.isValidCvv(getCVV());
    }
    
    /**
     * 获取CVV码
     * @return CVV码
     */
    public String getCVV()
    {
        return getText().toString();
    }
    
}
