/*
 * Birthday field built on CPMsgHintInput that accepts at most four digits. On error it recolours
 * the text and plays a shake animation. Its validity check only requires exactly four characters.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrinor.wepay.R;

/**
 * 生日校验输入框
 */
public class CPBirthDayMsgInput extends CPMsgHintInput
{
    public CPBirthDayMsgInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public CPBirthDayMsgInput(Context context)
    {
        super(context);
        init();
    }
    
    /**
     * 重写父类init方法
     */
    @Override
    protected final void init()
    {
        // super.init() runs first, so the number input type and the four-character filter set here
        // are applied after whatever the parent configures.
        super.init();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = { new InputFilter.LengthFilter(4) };
        setFilters(filters);
    }
    
    /**
     * 视图错误回调方法
     * @param msg     原始信息
     */
    @Override
    public final void showError(String msg)
    {
        // The error colour stays in place. Undoing it is left to BirthDayAnimationListener, which
        // receives this view.
        setTextColor(getResources().getColor(R.color.wepay_txt_amount));
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wepay_shake);
        shakeAnimation.setAnimationListener(new BirthDayAnimationListener(this));
        startAnimation(shakeAnimation);
    }
    
    /**
     * 判断有效性
     * @return 是否可用
     */
    public final boolean isBirthDayValid()
    {
        String birthDayText = getBirthDay();
        // Only the length is checked: "0312" and "9999" both pass, while "312" fails. The isEmpty
        // test adds nothing beyond length != 4, because an empty string is also not length 4.
        if (TextUtils.isEmpty(birthDayText) || birthDayText.length() != 4)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * 获取生日
     */
    public String getBirthDay()
    {
        // The raw text is returned unchanged, so it can be empty or shorter than four characters.
        return super.getText().toString();
    }
    
}
