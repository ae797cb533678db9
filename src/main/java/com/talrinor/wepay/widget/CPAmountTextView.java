/*
 * Shows an amount split over three text views: the prefix plus a digit-grouped integer part, a
 * separately sized decimal part, and a suffix. Styling and an optional initial amount come from
 * XML attributes, read only when attrs is non-null. setAmount(String) hides every part, splits the
 * string on the dot and shows the pieces it finds; the BigDecimal overload formats first and then
 * takes the same path.
 */
package com.talrinor.wepay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.util.AmountFormatter;

import java.math.BigDecimal;

/**
 * 带有数字格式化货币的文本框
 */
public class CPAmountTextView extends LinearLayout
{
    private TextView integerView = null;
    private TextView decimalView = null;
    private TextView suffixView = null;

    // 货币前缀
    private String prefix = null;
    // 货币后缀
    private String suffix = null;

    public CPAmountTextView(Context context)
    {
        super(context);
        initView(context, null);
    }

    public CPAmountTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 初始化货币文本框的布局，字体大小，颜色，货币标识的前后缀
     */
    private void initView(Context context, AttributeSet attrs)
    {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.wepay_rich_amount_text, this, true);
        integerView = (TextView) view.findViewById(R.id.txt_integer);
        decimalView = (TextView) view.findViewById(R.id.txt_decimal);
        suffixView = (TextView) view.findViewById(R.id.txt_suffix);
        // Without attrs, as from the code-only constructor, sizes and colors stay as the layout
        // defines them and no amount is shown.
        if (attrs != null)
        {
            // Default color set here
            //字体颜色（wepay_input 第5项）
            TypedArray inputStyle = context.obtainStyledAttributes(attrs, R.styleable.wepay_input);
            // Falls back to opaque black when the attribute is absent; the same color is applied
            // to all three parts.
            int defaultColor = inputStyle.getColor(5,
                    0xff000000);
            inputStyle.recycle();

            // The fallback sizes are in pixels: 20 for the integer part, 12 for the decimal part
            // and 16 for the suffix.
            TypedArray richStyle = context.obtainStyledAttributes(attrs, R.styleable.wepay_rich_textview);
            // Integer text
            //整数部分
            integerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    richStyle.getDimensionPixelSize(3, 20));
            integerView.setTextColor(defaultColor);
            // Decimal text
            //小数点后文字
            decimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    richStyle.getDimensionPixelSize(4, 12));
            decimalView.setTextColor(defaultColor);
            //前缀字符
            prefix = richStyle.getString(0);
            //后缀字符
            suffix = richStyle.getString(1);
            // Suffix at last
            //后缀
            suffixView.setTextColor(defaultColor);
            suffixView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    richStyle.getDimensionPixelSize(2, 16));
            //距离顶部
            // Decimal text padding
            int decimalPadding = richStyle.getDimensionPixelSize(6, 0);
            // Top padding on the decimal view shifts it down against the integer part; it defaults
            // to 0.
            decimalView.setPadding(0, decimalPadding, 0, 0);

            // prefix and suffix are already read at this point, so the initial amount renders with
            // them.
            String initAmount = richStyle.getString(5);
            setAmount(initAmount);
            richStyle.recycle();
        }
    }

    /**
     * 设置人民币金额
     */
    public void setAmount(String amount)
    {
        // All hide
        integerView.setVisibility(View.GONE);
        // Everything is hidden first, so null or empty input leaves the view blank.
        decimalView.setVisibility(View.GONE);
        suffixView.setVisibility(View.GONE);
        
        // Show integer
        if (!TextUtils.isEmpty(amount))
        {
            // Splits on a literal dot: "1234.56" gives ["1234", "56"] and "1234" gives a single
            // element.
            String[] amountChars = amount.split("\\.");
            if (amountChars != null && amountChars.length > 0)
            {
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(prefix))
                {
                    builder.append(this.prefix);
                }

                // If the integer part fails to parse, for example letters or a value beyond
                // Integer range, the text shows "0" after the prefix.
                String numValue = "0"; // Default value
                try
                {
                    // %,d groups digits with the default locale's separator, so 1234 becomes
                    // "1,234"; the line separator added by %n is stripped by trim below.
                    numValue = "-0".equals(amountChars[0]) ? String.format("-%,d%n", Integer.valueOf(amountChars[0])) : String.format("%,d%n", Integer.valueOf(amountChars[0]));
                }
                catch (Exception e)
                {
                    // 解析失败时保留默认值
                }
                builder.append(numValue);
                CharSequence integerText = builder.toString().trim();

                integerView.setText(integerText);
                integerView.setVisibility(View.VISIBLE);
                
                //后缀
                suffixView.setText(this.suffix);
                // The suffix view is shown whenever the integer part is, even when suffix is null.
                suffixView.setVisibility(View.VISIBLE);

                // The decimal part is shown as given, without rounding or padding, so "5.1" shows
                // ".1".
                if (amountChars.length > 1)
                {
                    decimalView.setText("." + amountChars[1]);
                    decimalView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 设置人民币的格式化金额
     */
    public void setAmount(BigDecimal amount)
    {
        // A null BigDecimal is passed on as null, which clears the view.
        setAmount(amount != null ? AmountFormatter.format(amount) : null);
    }

    /**
     * 设置小数点距离顶部顶面
     */
    public void setDotTopPadding(int padding)
    {
        decimalView.setPadding(0, padding, 0, 0);
    }

    /**
     * 设置人民币金额的文本颜色
     */
    public void setTextColor(int color)
    {
        // Each of the three views is checked, so none is colored unless the layout supplied all of
        // them.
        if (integerView != null && decimalView != null && suffixView != null)
        {
            integerView.setTextColor(color);
            decimalView.setTextColor(color);
            suffixView.setTextColor(color);
        }
    }

    /**
     * 设置文本的显示大小
     */
    public void setTextSize(int integerSize, int decimalSize)
    {
        integerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, integerSize);
        decimalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, decimalSize);
        // The suffix takes the integer size here, not the separate suffix size used in initView.
        suffixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, integerSize);
    }

}
