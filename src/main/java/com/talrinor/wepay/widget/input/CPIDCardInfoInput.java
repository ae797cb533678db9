/*
 * Compound view that inflates the ID card layout into itself and keeps references to its name row,
 * ID number field and name field. Each constructor runs initViews, so the child references are set
 * once construction finishes.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrinor.wepay.R;

public class CPIDCardInfoInput extends LinearLayout {

    /**
     * Left null by this class; protected so subclasses can assign it.
     */
    protected CPInput cpInput = null;
    private EditText idCardNumEdit = null;
    private EditText nameEdit = null;

    private LinearLayout nameLayout = null;

    public CPIDCardInfoInput(Context context) {
        super(context);
        this.initViews(context);
    }

    public CPIDCardInfoInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public CPIDCardInfoInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the returned view is this layout itself, and the lookups below
        // search the children just inflated.
        View view = LayoutInflater.from(context).inflate(R.layout.wepay_cp_idcard_info_input, this, true);
        this.nameLayout = (LinearLayout) view.findViewById(R.id.layout_name);
        this.idCardNumEdit = (EditText) view.findViewById(R.id.input_idcardnum);
        this.nameEdit = (EditText) view.findViewById(R.id.input_name);
    }


}
