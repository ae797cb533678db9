package com.torsavel.act.main.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单图片网格的适配器: 已选的图片, 最后一项为"添加图片"
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas;
	private BitmapUtils bitmapUtils;
	private float item_W;
	private float item_H;

	/**
	 * @param photoList 图片路径 (复制一份, 之后用 addItem / getDatas 改)
	 * @param item_W 每一项的宽
	 * @param item_H 每一项的高
	 */
	public ImageAdapter(Context context, ArrayList<String> photoList, BitmapUtils bitmapUtils, float item_W, float item_H) {
		this.context = context;
		this.datas = new ArrayList<String>(photoList);
		this.bitmapUtils = bitmapUtils;
		this.item_W = item_W;
		this.item_H = item_H;
	}

	/**
	 * 在 position 处加一张图片并刷新
	 */
	public void addItem(int position, String path) {
		datas.add(position, path);
		notifyDataSetChanged();
	}

	public List<String> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams((int) item_W, (int) item_H));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		bitmapUtils.display(imageView, datas.get(position));
		return imageView;
	}
}
