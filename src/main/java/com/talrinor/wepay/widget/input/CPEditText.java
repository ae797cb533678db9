/*
 * Base text field for the payment inputs. It adds toast-and-clear error reporting, a warning
 * colour, an edit-click callback and a list of extra focus listeners. Each constructor runs init,
 * which creates focusListeners, puts an EditTextFocusListener in it and installs the
 * EditTextFocusDispatcher instance as the view's own focus listener. setWarning switches to the
 * warning colour and attaches EditTextWatcher, and clearWarning restores the main colour.
 * Disabling or enabling hides all custom keyboards, and detaching from the window hides the soft
 * keyboard.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.CPToast;
import com.talrinor.wepay.widget.CustomKeyboardManager;

import java.util.ArrayList;
import java.util.List;

public class CPEditText extends EditText {
    public interface DetachListener {
    }

    private DetachListener detachListener = null;
    public interface EditCallback {
    }
    public interface EditClickListener {
        void onEditClick();
    }

    /**
     * Package-private so helper classes in this package can reach it; null until init creates it.
     */
    List<OnFocusChangeListener> focusListeners = null;
    /**
     * Set only through setIsUseCustomKeyBoard within this class.
     */
    boolean useCustomKeyboard = false;

    private boolean warning = false;
    private EditClickListener editClickListener = null;
    /**
     * Field initialisers run before the constructor body, so both helpers exist when init installs
     * focusListener.
     */
    private OnFocusChangeListener focusListener = new EditTextFocusDispatcher(this);
    private TextWatcher warnWatcher = new EditTextWatcher(this);

    public CPEditText(Context context) {
        super(context);
        this.init();
    }

    public CPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public CPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * Runs in every constructor after the EditText constructor returns; subclasses' field
     * initialisers have not run yet at that point.
     */
    private void init() {
        this.focusListeners = new ArrayList();
        this.addFocusChangeListener(new EditTextFocusListener(this));
        this.setOnFocusChangeListener(this.focusListener);
    }

    /**
     * The null check skips listeners added before init has created the list.
     */
    public final void addFocusChangeListener(OnFocusChangeListener listener) {
        if (this.focusListeners != null) {
            this.focusListeners.add(listener);
        }

    }

    /**
     * Not final, so subclasses may report errors differently; the default shows a toast and
     * empties the field.
     */
    public void showError(String message) {
        this.showToastAndClear(message);
    }

    public final void showToastAndClear(String message) {
        CPToast.create(message).show();
        this.setText("");
    }

    public final void clearInput() {
        this.setText("");
    }

    public final void notifyEditClick() {
        if (this.editClickListener != null) {
            this.editClickListener.onEditClick();
        }

    }

    /**
     * Uses the wepay_verify string resource as the toast text.
     */
    public final void showVerifyError() {
        String message = this.getContext().getString(R.string.wepay_verify);
        this.showToastAndClear(message);
    }

    public final void setWarning() {
        this.setTextColor(this.getResources().getColor(R.color.wepay_txt_warn));
        this.addTextChangedListener(this.warnWatcher);
        this.warning = true;
    }

    public final void clearWarning() {
        this.setTextColor(this.getResources().getColor(R.color.wepay_txt_main));
        this.warning = false;
    }

    public final boolean isWarning() {
        return this.warning;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.detachListener != null) {
            DetachListener listener = this.detachListener;
        }

        // "input_method" is Context.INPUT_METHOD_SERVICE; flag 0 hides the keyboard
        // unconditionally.
        InputMethodManager inputMethodManager = (InputMethodManager)this.getContext().getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    public void setBoldText(boolean bold) {
        Editable editable = this.getEditableText();
        // 1 is Typeface.BOLD and 18 is SPAN_INCLUSIVE_INCLUSIVE, so the bold span covers the
        // current text and grows over characters typed at either end.
        StyleSpan span = new StyleSpan(1);
        editable.setSpan(span, 0, editable.length(), 18);
    }

    public void setDetacheListener(CPEditText.DetachListener listener) {
        this.detachListener = listener;
    }

    public void setEditClickListener(CPEditText.EditClickListener listener) {
        this.editClickListener = listener;
    }

    /**
     * Any enable or disable also closes every custom keyboard through CustomKeyboardManager.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        CustomKeyboardManager.hideAllKeyboards();
    }

    public void setIsUseCustomKeyBoard(boolean useCustomKeyboard) {
        this.useCustomKeyboard = useCustomKeyboard;
    }

    /**
     * Final and deprecated: calling it replaces the dispatcher that init installed, so extra focus
     * handling belongs in addFocusChangeListener.
     */
    @Deprecated
    public final void setOnFocusChangeListener(OnFocusChangeListener listener) {
        super.setOnFocusChangeListener(listener);
    }
}
