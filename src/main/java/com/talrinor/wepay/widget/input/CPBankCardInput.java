/*
 * Numeric bank-card field that shows the digits in space-separated groups and returns them with
 * the spaces removed. Both constructors run the same setup. The setup caches one
 * SeparatorTextWatcher, so switching formatting off and on removes and re-adds that same instance.
 * isValid passes the space-free number to CardValidator.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.talrinor.wepay.util.CardValidator;

import java.util.ArrayList;

public class CPBankCardInput extends CPEditText
{
    private SeparatorTextWatcher formatter = null;
    
    public CPBankCardInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init2();
    }
    
    public CPBankCardInput(Context context)
    {
        super(context);
        init2();
    }
    
    private void init2()
    {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        formatter = getFormatTextWatcher();
        // 23 characters fits 19 digits plus four single-space separators.
        InputFilter[] filters = { new InputFilter.LengthFilter(23) };
        setFilters(filters);
        // Attaching the watcher and re-setting the stripped text makes any text already present go
        // through the grouping.
        setFormated(true);
        
    }
    
    private SeparatorTextWatcher getFormatTextWatcher()
    {
        // The first call, from init2, builds the watcher, and init2 stores it in formatter. Later
        // calls return that stored instance, so removeTextChangedListener finds the one that was
        // added.
        if (formatter != null)
        {
            return formatter;
        }
        else
        {
            // 在第4、9、14、19位插入空格分隔
            ArrayList<Integer> positions = new ArrayList<Integer>();
            positions.add(4);
            positions.add(9);
            positions.add(14);
            positions.add(19);
            return new SeparatorTextWatcher(this, positions, ' ');
        }
    }
    
    /**
     * 校验银行卡号是否有效
     * 
     */
    public final boolean isValid()
    {
        return CardValidator.isValidBankCardNum(getBankCardNum());
    }
    
    public String getBankCardNum()
    {
        String cardString = getText().toString().replaceAll(" ", "");
        return cardString;
    }
    
    public void setFormated(boolean formated)
    {
        // Removing first keeps the watcher from being registered twice when this is called with
        // true more than once.
        removeTextChangedListener(getFormatTextWatcher());
        if(formated)
        {
            addTextChangedListener(getFormatTextWatcher());
        }
        // Rewriting the text without spaces lets an attached watcher regroup it from scratch, or
        // leaves bare digits when formatting is off.
        setText(getBankCardNum());
    }
}
