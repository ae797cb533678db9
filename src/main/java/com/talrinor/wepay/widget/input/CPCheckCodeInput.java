/*
 * Numeric verification-code field of up to six digits that paints its own characters. It forces
 * the real text colour to transparent, then redraws each character (or a dot in password mode)
 * with a private Paint in evenly spaced slots. setTextColor is overridden so any requested colour
 * goes to that Paint, and showError relies on this to recolour the drawn digits before shaking.
 * Long-press is disabled and select-all, cut, copy and paste are swallowed. Password mode is kept
 * across instance saving through SavedState.
 */
package com.talrinor.wepay.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrinor.wepay.R;

@SuppressLint("DrawAllocation")
public class CPCheckCodeInput extends CPEditText
{
    /**
     * When true, onDraw draws a filled circle per character instead of the character itself.
     */
    private boolean passwordMode = false;
    /**
     * Read only when initCheckCode builds the length filter. Changing it later does not update the
     * filter.
     */
    private int maxLength = 6;
    /**
     * The only Paint that draws visible content. It is created lazily in either initCheckCode or
     * setTextColor, whichever runs first.
     */
    private Paint paint = null;
    ForegroundColorSpan colorSpan = null;
    private TextWatcher textWatcher = new ForegroundSpanWatcher(this);
    
    public CPCheckCodeInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initCheckCode();
    }
    
    public CPCheckCodeInput(Context context)
    {
        super(context);
        initCheckCode();
    }
    
    public CPCheckCodeInput(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initCheckCode();
    }
    
    /**
     * A fresh Paint with only the scaled text size is used, without the bold flag. onDraw calls
     * this twice: once with the scale factor for the slot layout and once at 1.0 for the glyph
     * width.
     */
    private float measureText(String str, float scaleRatio)
    {
        Paint paint = new Paint();
        paint.setTextSize(getTextSize() * scaleRatio);
        return paint.measureText(str);
    }
    
    /**
     * 输入控件初始化
     */
    private void initCheckCode()
    {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setLongClickable(false);
        InputFilter[] checkCodeFilers = { new InputFilter.LengthFilter(maxLength) };
        setFilters(checkCodeFilers);
        // The null check matters because setTextColor may already have created the Paint.
        if (paint == null)
        {
            paint = new Paint();
        }
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The text size is copied once here, so a later setTextSize on the view does not change
        // the drawn digits.
        paint.setTextSize(getTextSize());
        paint.setFakeBoldText(true);
        // Because of the override below, this colour goes to the Paint while the view's own text
        // becomes transparent.
        setTextColor(getContext().getResources().getColor(R.color.wepay_txt_main));
        // Scaling the transparent text by 1.9 widens the measured width that onDraw spreads the
        // slots across, while the glyphs themselves are drawn at normal width.
        setTextScaleX(1.9f);
        addTextChangedListener(textWatcher);
    }
    
    /**
     * 视图错误回调接口
     */
    @Override
    public final void showError(String msg)
    {
        // The colour reaches the drawing Paint through the overridden setTextColor. Restoring it
        // afterwards is left to CheckCodeColorListener.
        setTextColor(getResources().getColor(R.color.wepay_txt_amount));
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wepay_shake);
        shakeAnimation.setAnimationListener(new CheckCodeColorListener(this));
        startAnimation(shakeAnimation);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        String text = getText().toString();
        if (!TextUtils.isEmpty(text))
        {
            // 计算文字基线
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            // The text block is centred vertically. For example, height 100, top -30, bottom 8 and
            // descent 7 give 50 - 7 + 19 = 62. getHeight()/2 is integer division, so a height of
            // 101 also yields 50.
            float baseline = getHeight() / 2 - fontMetrics.descent + fontTotalHeight / 2;
            
            float textWidth = measureText(getText().toString(), getTextScaleX());
            float realWidth = measureText(getText().toString(), 1.0f);
            
            // Integer division again applies, so a height of 95 gives a radius of 9.
            float radius = getHeight() / 10;
            int length = text.length();
            // Slot i is centred at textWidth/length*(i+0.5), and each glyph is shifted left by
            // half its average unscaled width. For example, with 6 characters, scaled width 228
            // and real width 120, the slots are 38 wide: character 0 is drawn at 19 - 10 = 9 and
            // character 5 at 209 - 10 = 199.
            for (int i = 0; i < length; i++)
            {
                
                if (passwordMode)
                {
                    canvas.drawCircle((float) (textWidth / length * (i + 0.5)),
                            getHeight() / 2,
                            radius,
                            paint);
                }
                else
                {
                    canvas.drawText(String.valueOf(text.charAt(i)),
                            (float) (textWidth / length * (i + 0.5) - realWidth / length / 2),
                            baseline,
                            paint);
                }
                
            }
        }
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        SavedState savedState = (SavedState) state;
        // The cast assumes the state came from this class's onSaveInstanceState. Password mode is
        // restored before the superclass state.
        passwordMode = savedState.passwordMode;
        super.onRestoreInstanceState(savedState.getSuperState());
    }
    
    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.passwordMode = passwordMode;
        return savedState;
    }
    
    @Override
    public boolean onTextContextMenuItem(int id)
    {
        switch (id)
        {
            case android.R.id.selectAll:
            case android.R.id.cut:
            case android.R.id.copy:
            case android.R.id.paste:
                // Returning true reports these actions as handled without running them, so
                // selecting all, cutting, copying and pasting do nothing.
                return true;
                
            default:
                return super.onTextContextMenuItem(id);
        }
    }
    
    /**
     * 设置是否使用密码模式
     * @param passwordMode 是否使用密码模式
     */
    public void setPassword(boolean passwordMode)
    {
        this.passwordMode = passwordMode;
        // invalidate forces onDraw to switch between digits and dots at once.
        invalidate();
    }
    
    @Override
    public void setTextColor(int color)
    {
        // The view's own text colour is always transparent. The requested colour is kept only in
        // the Paint, which may need creating here if initCheckCode has not run yet.
        super.setTextColor(getContext().getResources().getColor(android.R.color.transparent));
        if (paint == null)
        {
            paint = new Paint();
        }
        paint.setColor(color);
        invalidate();
    }
    
    /** 
     * 序列化存储类 
     */  
    public static class SavedState extends View.BaseSavedState
    {
        /**
         * Parcels are rebuilt by CheckCodeSavedStateCreator, which is outside this class and
         * cannot reach the private Parcel constructor.
         */
        public static final Parcelable.Creator<CPCheckCodeInput.SavedState> CREATOR = new CheckCodeSavedStateCreator();
        
        /** 
         * 存储状态值：密码模式是否开启 
         */
        boolean passwordMode;
        
        /** 
         * 存储状态值：默认调用父类存储 
        */
        SavedState(Parcelable superState)
        {
            super(superState);
        }
        
        /** 
         * 构造函数：创建SavedState实例 
         * @param in 内存输入流 
         */
        private SavedState(Parcel in)
        {
            super(in);
            // Exactly one int follows the superclass state, and a non-zero value means password
            // mode is on.
            this.passwordMode = (in.readInt() != 0);
        }
        
        /** 
         * 供Creator创建SavedState实例 
         */
        SavedState(Parcel in, byte unused)
        {
            // The unused byte only gives this package-visible constructor a signature distinct
            // from the private one, so other classes in the package can build from a Parcel.
            this(in);
        }
        
        /** 
         * 序列化状态内容 
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // Written as 1 or 0, in the same single slot that the Parcel constructor reads.
            dest.writeInt((passwordMode) ? 1 : 0);
        }
    }
    
}
