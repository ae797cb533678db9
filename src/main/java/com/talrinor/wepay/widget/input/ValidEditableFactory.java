/*
 * Editable factory that makes every buffer a TextView asks it for a ValidEditable, which gives the
 * fields that install it the automatic MM/YY slash.
 */
package com.talrinor.wepay.widget.input;

import android.text.Editable;

public final class ValidEditableFactory extends Editable.Factory {
    private static ValidEditableFactory instance = new ValidEditableFactory();

    public final Editable newEditable(CharSequence charSequence) {
        return new ValidEditable(charSequence);
    }
}
