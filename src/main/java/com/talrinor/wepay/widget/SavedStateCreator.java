package com.talrinor.wepay.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建CPActionBar保存的状态
 */
final class SavedStateCreator implements Parcelable.Creator<CPActionBar.SavedState> {

    @Override
    public final CPActionBar.SavedState createFromParcel(Parcel in) {
        return new CPActionBar.SavedState(in, (byte) 0);
    }

    @Override
    public final CPActionBar.SavedState[] newArray(int size) {
        return new CPActionBar.SavedState[size];
    }
}
