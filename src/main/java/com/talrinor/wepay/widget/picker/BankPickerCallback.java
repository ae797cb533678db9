package com.talrinor.wepay.widget.picker;

/**
 * 滚轮当前项改变的回调
 */
public interface BankPickerCallback {
    void onBankTypeSelected(int index);
}
