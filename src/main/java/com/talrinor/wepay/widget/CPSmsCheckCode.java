/*
 * Combines a tip label, an SMS code input and a resend button whose countdown is driven by an
 * SmsCountdownTimer supplied from outside. Taps on the send button go through
 * SmsSendClickListener, and setOnClickListener is overridden to store the caller's listener in
 * onSendClickListener instead of registering it on the layout. Countdown calls do nothing until
 * setCountDowner has been called, and the first timer given stays for the widget's life.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.cache.SmsCountdownTimer;
import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.widget.input.CPCheckCodeInput;
import com.talrinor.wepay.widget.input.CPEditText;

/**
 * 短信输入框部件
 */
public class CPSmsCheckCode extends LinearLayout
{
    // 提示文字
    private TextView tipView = null;
    // 动态输入码输入框
    private CPCheckCodeInput checkCodeInput = null;
    // 获取动态输入码
    private TextView sendButton = null;
    // 倒计时并更新重新获取动态输入码文本
    private SmsCountdownTimer countDowner = null;
    View.OnClickListener onSendClickListener = null;
    /**
     * Built during field initialization, before the constructor body calls initView, so it is
     * ready when the button is wired.
     */
    private View.OnClickListener sendClickListener = new SmsSendClickListener(this);

    public CPSmsCheckCode(Context context)
    {
        super(context);
        initView();
    }

    public CPSmsCheckCode(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * 生成动态输入码的组件，并更新按钮点击的监听
     */
    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.wepay_sms_checkcode, this);
        tipView = (TextView) findViewById(R.id.sms_tip);
        checkCodeInput = (CPCheckCodeInput) findViewById(R.id.input_sms_checkcode_info);
        sendButton = (TextView) findViewById(R.id.btn_sms_send);
        // The button starts labelled with the resend text.
        sendButton.setText(getContext().getString(R.string.wepay_repeat_send_sms));
        sendButton.setOnClickListener(sendClickListener);
    }

    /**
     * 开始倒计时
     */
    public final void startCountDown()
    {
        // Without a timer the button stays enabled and nothing counts down.
        if (countDowner != null)
        {
            sendButton.setEnabled(false);
            countDowner.startCountdown();
        }
    }

    /**
     * 停止倒计时并恢复发送按钮
     */
    public final void stopCountDown()
    {
        if (countDowner != null)
        {
            countDowner.stopCountdown();
        }
        // Text and enabled state are restored even when no timer is set.
        sendButton.setText(getContext().getString(R.string.wepay_repeat_send_sms));
        sendButton.setEnabled(true);
    }

    /**
     * 清空动态码并重新开始倒计时
     */
    public final void refresh()
    {
        // The order matters: the code is cleared, the running countdown is stopped and the button
        // reset, then a fresh countdown starts.
        setCheckCode("");
        stopCountDown();
        startCountDown();
    }

    /**
     * 校验动态码是否合法
     */
    public final boolean isCheckCodeValid() { return CardValidator.isValidCode(getCheckCode()); }

    /**
     * 获取动态输入码输入框里的文本
     */
    public String getCheckCode()
    {
        // Null only when the layout had no input view.
        return checkCodeInput != null ? checkCodeInput.getText().toString() : null;
    }

    /**
     * 获取动态输入码的输入框
     */
    public CPEditText getCheckCodeEdit()
    {
        return checkCodeInput;
    }

    /**
     * 设置动态输入码
     */
    public void setCheckCode(String code)
    {
        if (checkCodeInput != null)
        {
            checkCodeInput.setText(code);
        }
    }

    /**
     * 设置倒计时组件，仅在尚未设置时生效
     */
    public void setCountDowner(SmsCountdownTimer countdown)
    {
        // Later calls are ignored, so a second timer passed in is dropped.
        if (countDowner == null)
        {
            countDowner = countdown;
        }
    }

    /**
     * 设置输入码输入框的提示文本
     */
    public void setHint(String hint, String subHint)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(hint))
        {
            builder.append(new SpannableStringBuilder(hint));
            // The ScaleXSpan of 1/textScaleX cancels the input's horizontal scale, as in the
            // pay-password widget.
            builder.setSpan(new ScaleXSpan(1/checkCodeInput.getTextScaleX()), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        
            builder.setSpan(new TypefaceSpan("default"), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(subHint))
        {
            SpannableStringBuilder subBuilder = new SpannableStringBuilder(subHint);
            subBuilder.setSpan(new ScaleXSpan(1/checkCodeInput.getTextScaleX()), 0, subBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The sub-hint is drawn at 80% size and appended right after the main hint.
            subBuilder.setSpan(new RelativeSizeSpan(0.8f), 0, subBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            subBuilder.setSpan(new TypefaceSpan("default"), 0, subBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(subBuilder);
        }

        checkCodeInput.setHint(builder);
    }

    /**
     * 设置提示文字，非空时显示
     */
    public void setMessage(String message)
    {
        // The tip is never hidden here: an empty message clears the text but leaves the current
        // visibility.
        tipView.setText(message);
        if (!TextUtils.isEmpty(message))
        {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存点击监听器，供发送按钮使用
     */
    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // super is not called, so the layout itself gets no click listener; the value is only kept
        // in onSendClickListener.
        onSendClickListener = l;
    }

    /**
     * 设置获取动态输入码按钮是否可用
     */
    public void setSmsBtnEnable(boolean enabled)
    {
        // The countdown methods also change this flag, so a later start or stop overrides it.
        sendButton.setEnabled(enabled);
    }

    /**
     * 设置获取动态输入码按钮文本
     */
    public void setSmsBtnTxt(String text)
    {
        sendButton.setText(text);
    }

}
