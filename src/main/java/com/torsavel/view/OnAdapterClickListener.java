/*
 * Callback that hands a click's view and its bound data item to a listener.
 */
package com.torsavel.view;

import android.view.View;

public interface OnAdapterClickListener<T> {
	void onAdapterClick(View view, T object);
}
