/*
 * Wraps a masked code input and a touch-handled reveal icon inflated from one layout. The input is
 * put in password mode at init, validation hands the current text to CardValidator, and setHint
 * builds a styled two-part hint whose spans cancel the input's horizontal text scale.
 */
package com.talrinor.wepay.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrinor.wepay.R;
import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.widget.input.CPCheckCodeInput;
import com.talrinor.wepay.widget.input.CPEditText;

/**
 * 支付密码框部件
 */
public class CPPayPasswdCheckCode extends LinearLayout
{
    CPCheckCodeInput payCodeInput = null;
    // 点击显示密码
    private ImageView showPasswdButton = null;

    public CPPayPasswdCheckCode(Context context)
    {
        super(context);
        initView();
    }

    public CPPayPasswdCheckCode(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化支付密码及密码是否可见的布局
     */
    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.wepay_pay_passwd_checkcode, this);
        payCodeInput = (CPCheckCodeInput) findViewById(R.id.input_pay_checkcode_info);
        // The input is masked from the start.
        payCodeInput.setPassword(true);
        showPasswdButton = (ImageView) findViewById(R.id.img_show_passwd);
        // The reveal icon reacts to touch events rather than clicks, and is made enabled and
        // clickable explicitly.
        showPasswdButton.setOnTouchListener(new ShowPasswdTouchListener(this));
        showPasswdButton.setEnabled(true);
        showPasswdButton.setClickable(true);
    }

    /**
     * 校验支付密码是否合法
     */  
    public final boolean isPayCodeValid() { return CardValidator.isValidCode(getPayCode()); }

    /**
     * 获取用户输入的支付密码的文本
     */
    public String getPayCode()
    {
        // Returns null only if the layout had no input view; otherwise an empty input gives "".
        return payCodeInput != null ? payCodeInput.getText().toString() : null;
    }

    /**
     * 获取支付密码的输入框
     */
    public CPEditText getPayCodeEdit()
    {
        // Returns the CPCheckCodeInput typed as its CPEditText parent.
        return payCodeInput;
    }

    /**
     * 设置密码输入框的提示语
     */
    public void setHint(String hint, String subHint)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // If both hint and subHint are empty, the hint is set to an empty text.
        if (!TextUtils.isEmpty(hint))
        {
            builder.append(new SpannableStringBuilder(hint));
            // A ScaleXSpan of 1/textScaleX cancels the input's horizontal scale, so with a scale
            // of 2 the span is 0.5 and hint glyphs render at normal width.
            builder.setSpan(new ScaleXSpan(1/payCodeInput.getTextScaleX()), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);            
            builder.setSpan(new TypefaceSpan("default"), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(subHint))
        {
            SpannableStringBuilder subBuilder = new SpannableStringBuilder(subHint);
            subBuilder.setSpan(new ScaleXSpan(1/payCodeInput.getTextScaleX()), 0, subBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The sub-hint is drawn at 80% of the hint size and appended directly after the main
            // hint, with no separator.
            subBuilder.setSpan(new RelativeSizeSpan(0.8f), 0, subBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            subBuilder.setSpan(new TypefaceSpan("default"), 0, subBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(subBuilder);
        }
        payCodeInput.setHint(builder);
    }

    /**
     * 设置支付密码
     */
    public void setPayCode(String code)
    {
        if (payCodeInput != null)
        {
            // Replaces any typed code, so setPayCode("") clears the input.
            payCodeInput.setText(code);
        }
    }
}
