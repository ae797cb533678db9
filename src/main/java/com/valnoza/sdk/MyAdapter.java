/*
 * A list adapter for Card entries. Each row shows the drawable named by the card's id from the
 * resource APK, the card name, a right arrow, and a background that changes when pressed. Rows are
 * inflated from the layout named by name and reused through a ViewHolder kept in the view's tag.
 */
package com.valnoza.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this list with the caller's list by plain assignment, so later
	 * changes the caller makes to it show up when the list redraws.
	 */
	private ArrayList<Card> cardList = new ArrayList<Card>();	//定义好的图文的List集合
	private String name="";
	private ReflectResource reflectResource;
	public MyAdapter(Context ctx,String name, ArrayList<Card> list,ReflectResource reflectResource) {
		this.name=name;
		context = ctx;
		cardList = list;
		mInflater = LayoutInflater.from(context);
		this.reflectResource = reflectResource;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Widget lookups happen only when a row is inflated; a reused row gets its holder back
		// from the tag.
		if (convertView == null) {
			// 实例化类
			convertView = reflectResource.getResApkLayoutView(context,name);
			// 创建一个ViewHolder对象，,并将控件对象存放在ViewHolder中
			mHolder = new ViewHolder();
			mHolder.iv = (ImageView) reflectResource.getResApkWidgetView(convertView, "home_grid_item_iv"); // 控件和类绑定起来
			mHolder.tv = (TextView)reflectResource.getResApkWidgetView(convertView, "home_grid_item_tv");
			mHolder.imgRight = (ImageView) reflectResource.getResApkWidgetView(convertView, "imgRight");
			// 把ViewHolder对象存放在convertView视图中去
			convertView.setTag(mHolder);
		} else {
			// 如果convertView已赋值。直接调用已赋值的对象
			mHolder = (ViewHolder) convertView.getTag();
		}
		// getId() of the card is used as a drawable name in the resource APK.
		mHolder.iv.setImageDrawable(reflectResource.getResApkDrawable(cardList.get(position).getId())); // 设置图片
		mHolder.tv.setText(cardList.get(position).getName());
		mHolder.imgRight.setImageDrawable(reflectResource.getResApkDrawable("listview_item_right"));
		// A new StateListDrawable per call, because one drawable instance carries pressed state
		// and cannot back several rows.
		convertView.setBackgroundDrawable(generateDrawable());
		return convertView;
	}

	private Drawable generateDrawable(){
		StateListDrawable drawable = new StateListDrawable();
		// The negated attribute matches the not-pressed state and the plain one matches pressed,
		// so exactly one entry fits at any time.
		drawable.addState(new int[]{-android.R.attr.state_pressed},reflectResource.getResApkDrawable("valnoza_item_click_normal"));
		drawable.addState(new int[]{android.R.attr.state_pressed},reflectResource.getResApkDrawable("valnoza_item_click_pressed"));
		return drawable;
	}
	public static class ViewHolder {
		ImageView iv;
		TextView tv;
		ImageView imgRight;
	}
	/**
	 * Resolves the name in the host app's own package through context, not in the resource APK.
	 */
	private int getID(String name,String type)
	{
		int id = context.getResources().getIdentifier(name,
				type, context.getPackageName());
		return id;
	}
}
