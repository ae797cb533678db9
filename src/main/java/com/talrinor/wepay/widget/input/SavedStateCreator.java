/*
 * Acts as the Parcelable creator for the card info input's saved state: it rebuilds one state from
 * a parcel and allocates arrays of that state.
 */
package com.talrinor.wepay.widget.input;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	SavedStateCreator() {
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CPCardInfoInput.SavedState(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CPCardInfoInput.SavedState[size];
	}
}
