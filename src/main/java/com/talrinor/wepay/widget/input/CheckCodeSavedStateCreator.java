/*
 * Acts as the Parcelable creator that rebuilds the check code input's saved state from a parcel
 * and allocates typed arrays of that state.
 */
package com.talrinor.wepay.widget.input;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckCodeSavedStateCreator implements Parcelable.Creator {
	CheckCodeSavedStateCreator() {
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CPCheckCodeInput.SavedState(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CPCheckCodeInput.SavedState[size];
	}
}
