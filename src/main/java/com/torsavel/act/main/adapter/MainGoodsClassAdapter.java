/*
 * Shows goods categories as rows, each with an icon loaded through BitmapUtils and a title. The
 * list passed to the constructor is kept as given, so the caller must notify the adapter after
 * changing it.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.R;
import com.torsavel.bean.AllGoodsBean;

import java.util.List;

public class MainGoodsClassAdapter extends BaseAdapter {
	private Context context;
	List<AllGoodsBean> goodsList;
	BitmapUtils bitmapUtils;

	public MainGoodsClassAdapter(Context context, List<AllGoodsBean> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		// 加载失败的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		// 加载的过程中的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		ViewHolder viewHolder = null;
		// Inflates and caches the image and text views only for new rows; recycled rows reuse the
		// holder from their tag.
		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.act_main_goods_class_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.main_goods_class_item_image);
			viewHolder.textView = (TextView) view
					.findViewById(R.id.main_goods_class_item_text);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AllGoodsBean goodsBean = goodsList.get(position);
		bitmapUtils.display(viewHolder.imageView, goodsBean.getIcon());
		// The concatenation turns the title into a String, so a null title shows as the text
		// "null".
		viewHolder.textView.setText(goodsBean.getTitle() + "");
		return view;
	}

	private class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}

}
