/*
 * Text field with a clear icon at its right edge, shown while the field is focused, enabled and
 * holding text; tapping that area empties the field. init loads the icon and registers
 * InputFocusDrawableListener for focus changes and InputTextWatcher for edits. Those helpers read
 * and set the package-private clearIcon, iconShown and observer fields. setEnabled shows or
 * removes the icon to match the enabled state.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrinor.wepay.R;

import java.util.Observer;

public class CPInput extends CPEditText {
    Drawable clearIcon = null;
    private Rect iconBounds = null;
    Observer observer = null;
    boolean iconShown = false;
    private OnFocusChangeListener focusListener2 = new InputFocusDrawableListener(this);

    public CPInput(Context context) {
        super(context);
        this.init();
    }

    public CPInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public CPInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * Runs after CPEditText's own private init and after this class's field initialisers, so
     * focusListener2 already exists when it is added to the list.
     */
    private void init() {
        Resources resources = this.getResources();
        this.clearIcon = resources.getDrawable(R.drawable.wepay_ic_btnclose);
        this.iconBounds = this.clearIcon.getBounds();
        this.addFocusChangeListener(this.focusListener2);
        this.addTextChangedListener(new InputTextWatcher(this));
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so the hit test runs only when the finger lifts.
        if(this.isFocused() && this.isEnabled() && this.clearIcon != null && event.getAction() == 1) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            int paddingRight = this.getPaddingRight();
            // The hit box spans from the view width minus icon width, right padding and 10px of
            // slack to the right edge, with 10px of vertical slack. For example, width 600, icon
            // 40 and padding 20 accept x from 530 to 600.
            if(x >= this.getRight() - this.getLeft() - this.iconBounds.width() - paddingRight - 10 && x <= this.getRight() - this.getLeft() && y >= this.getPaddingBottom() - 10 && y <= this.getHeight() - this.getPaddingTop() + 10) {
                this.setText("");
                this.requestFocus();
                this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                // 3 is ACTION_CANCEL, so the superclass handles the gesture as cancelled instead
                // of as an ordinary tap.
                event.setAction(3);
            }
        }

        return super.onTouchEvent(event);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled) {
            Editable text = this.getText();
            // An enabled field gets the icon back only when it has text.
            if(!TextUtils.isEmpty(text) && this.clearIcon != null) {
                this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.clearIcon, (Drawable)null);
            }
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
        }

    }
}
