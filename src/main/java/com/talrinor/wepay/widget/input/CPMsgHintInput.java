/*
 * Text field that draws its own content. The TextView text is kept transparent, and onDraw
 * repaints each character with a separate Paint, spacing them across the width the text takes at
 * setTextScaleX(1.9). An optional title, taken from the view's tag, is painted at the left, with
 * the left padding widened to fit it. MsgHintTextWatcher keeps a transparent span over the whole
 * text. setTextColor is redirected: the TextView colour stays transparent and the requested colour
 * goes to the Paint, which draws both title and characters.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import com.talrinor.wepay.R;

public class CPMsgHintInput extends CPEditText {
    private Paint paint = null;
    private String titleText = null;
    ForegroundColorSpan hintSpan = null;
    private TextWatcher hintWatcher = new MsgHintTextWatcher(this);

    public CPMsgHintInput(Context context) {
        super(context);
        this.init();
    }

    public CPMsgHintInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Estimates text width as the first character's width times the length, which holds only when
     * all characters are equally wide, as digits usually are. The scale multiplies the text size,
     * e.g. scale 1.9 with a 10px-wide digit gives 19px per character.
     */
    private float measureScaledWidth(String text, float scale) {
        Paint measurePaint = new Paint();
        measurePaint.setTextSize(this.getTextSize() * scale);
        String firstChar = text.substring(0, 1);
        return measurePaint.measureText(firstChar) * (float)text.length();
    }

    protected void init() {
        this.paint = new Paint();
        // Sized before setTitleText, which measures the title with this paint to compute the
        // padding.
        this.paint.setTextSize(this.getTextSize());
        // The tag, usually set in layout XML, must be a String, or the cast throws
        // ClassCastException.
        this.titleText = (String)this.getTag();
        this.setTitleText(this.titleText);
        // 1 is Paint.ANTI_ALIAS_FLAG; setFlags replaces any flags set earlier.
        this.paint.setFlags(1);
        this.paint.setTextSize(this.getTextSize());
        this.paint.setFakeBoldText(true);
        this.setTextColor(this.getContext().getResources().getColor(R.color.wepay_txt_main));
        // The transparent real text is laid out at 1.9 times normal width, and onDraw spreads its
        // own characters across that stretched width so they sit where the caret moves.
        this.setTextScaleX(1.9F);
        this.addTextChangedListener(this.hintWatcher);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!TextUtils.isEmpty(this.titleText)) {
            Paint.FontMetrics metrics = this.paint.getFontMetrics();
            // Centres the line vertically. For example, height 100, descent 5, top -20 and bottom
            // 6 give 50 - 5 + 13 = 58.
            float baseline = (float)(this.getHeight() / 2) - metrics.descent;
            baseline += (metrics.bottom - metrics.top) / 2.0F;
            canvas.drawText(this.titleText, 20.0F, baseline, this.paint);
        }

        String text = this.getText().toString();
        if(TextUtils.isEmpty(text)) {
            // With no text, only the title and the hint drawn by the superclass remain.
            return;
        }

        Paint.FontMetrics textMetrics = this.paint.getFontMetrics();
        float textBaseline = (float)(this.getHeight() / 2) - textMetrics.descent;
        textBaseline += (textMetrics.bottom - textMetrics.top) / 2.0F;
        float scaledWidth = this.measureScaledWidth(this.getText().toString(), this.getTextScaleX());
        float plainWidth = this.measureScaledWidth(this.getText().toString(), 1.0F);
        int length = text.length();

        // The real text is transparent; each character is drawn centred in its scaled slot
        for(int i = 0; i < length; ++i) {
            String character = String.valueOf(text.charAt(i));
            // Each character is centred in its slot of the stretched width. For "1225" with
            // scaledWidth 76 and plainWidth 40, slot i starts at 19i and the character is drawn at
            // padding + 19i + 9.5 - 5.
            float x = (float)((double)this.getCompoundPaddingLeft() + (double)(scaledWidth / (float)length) * ((double)i + 0.5D) - (double)(plainWidth / (float)length) / 2.0D);
            canvas.drawText(character, x, textBaseline, this.paint);
        }

    }

    public void setHint(String hint, String subHint) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(hint)) {
            builder.append(new SpannableStringBuilder(hint));
            // Undoes the 1.9 horizontal stretch so the hint shows at normal width; 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            ScaleXSpan scaleSpan = new ScaleXSpan(1.0F / this.getTextScaleX());
            builder.setSpan(scaleSpan, 0, builder.length(), 33);
            TypefaceSpan typefaceSpan = new TypefaceSpan("default");
            builder.setSpan(typefaceSpan, 0, builder.length(), 33);
        }

        if(!TextUtils.isEmpty(subHint)) {
            SpannableStringBuilder subBuilder = new SpannableStringBuilder(subHint);
            ScaleXSpan subScaleSpan = new ScaleXSpan(1.0F / this.getTextScaleX());
            subBuilder.setSpan(subScaleSpan, 0, subBuilder.length(), 33);
            // The sub-hint follows the main hint at 80 percent of the text size.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8F);
            subBuilder.setSpan(sizeSpan, 0, subBuilder.length(), 33);
            TypefaceSpan subTypefaceSpan = new TypefaceSpan("default");
            subBuilder.setSpan(subTypefaceSpan, 0, subBuilder.length(), 33);
            builder.append(subBuilder);
        }

        this.setHint(builder);
    }

    public void setTextColor(int color) {
        // 17170445 is android.R.color.transparent, so the TextView never paints the characters
        // itself.
        super.setTextColor(this.getContext().getResources().getColor(17170445));
        if(this.paint == null) {
            // Created here too, because this can run before init has made the paint.
            this.paint = new Paint();
        }

        this.paint.setColor(color);
        this.invalidate();
    }

    /**
     * An empty title is ignored and any earlier title stays.
     */
    public void setTitleText(String title) {
        if(!TextUtils.isEmpty(title)) {
            this.titleText = title;
            // Leaves room for the title drawn at x = 20. For example, a 120px title gives 170px of
            // left padding, so typed text starts 30px after the title.
            int left = (int)this.paint.measureText(title) + 50;
            int top = this.getCompoundPaddingTop();
            int right = this.getCompoundPaddingRight();
            int bottom = this.getCompoundPaddingBottom();
            this.setPadding(left, top, right, bottom);
            this.invalidate();
        }
    }

    public void setTitleTextColor(int color) {
        // The same paint draws the characters, so this recolours them too.
        this.paint.setColor(color);
        this.invalidate();
    }
}
