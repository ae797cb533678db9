/*
 * A list adapter that shows one string per row: it inflates the layout named by name from the
 * resource APK and puts the string into that layout's item_tv widget. Each getView call inflates a
 * fresh view and ignores convertView.
 */
package com.valnoza.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnoza.sdk.core.ReflectResource;

public class ListItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	String[] netList = null;
	String name;

	ReflectResource reflectResource;

	public ListItemAdapter(Context context, String name, String[] netList,ReflectResource reflectResource) {
		super();
		this.name=name;
		this.context = context;
		this.netList = netList;
		this.mInflater = LayoutInflater.from(context);
		this.reflectResource = reflectResource;
	}

	@Override
	public int getCount() {
		// netList must be non-null, and an empty array gives an empty list.
		return netList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string, so callers index netList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = reflectResource.getResApkLayoutView(context,name);
		TextView tv = (TextView) reflectResource.getResApkWidgetView(view, "item_tv");
		tv.setText(netList[position]);
		return view;
	}

}
