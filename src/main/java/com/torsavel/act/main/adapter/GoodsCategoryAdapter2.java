/*
 * Shows AllGoodsBean titles in the left category column. The entry whose id equals fid gets the
 * light background and app_color text, and every other entry gets white and text_dark. fid starts
 * null, so nothing is marked until setFid is called, and the column redraws only after
 * notifyDataSetChanged.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsavel.R;
import com.torsavel.bean.AllGoodsBean;

import java.util.List;

/**
 * 获取左边分类栏中的数据
 * 
 */
public class GoodsCategoryAdapter2 extends BaseAdapter {

	private List<AllGoodsBean> bean_list;
	private Context context;
	private String fid;
	private LayoutInflater inflater;

	public GoodsCategoryAdapter2(Context context, List<AllGoodsBean> bean_list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.bean_list = bean_list;
	}

	public void setCategoryData(List<AllGoodsBean> beans) {
		this.bean_list = beans;
	}
	
	public List<AllGoodsBean> getCategoryData() {
		return this.bean_list;
	}

	@Override
	public int getCount() {
		return bean_list.size();
	}

	@Override
	public AllGoodsBean getItem(int position) {
		return bean_list.get(position);
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_main_goods_menu_left_item_class, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.category_left_text_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AllGoodsBean categoryBean = bean_list.get(position);

		// Both inner branches set the same colors, so an fid of "-1" matching an entry looks like
		// any other match. An empty or null fid marks nothing.
		if (fid != null && !fid.equals("") && fid.equals(categoryBean.getId())) {
			if (fid != null && !fid.equals("") && fid.equals("-1")) {
				holder.textView.setBackgroundColor(context.getResources().getColor(R.color.light));
				holder.textView.setTextColor(context.getResources().getColor(R.color.app_color));
			}else{
				holder.textView.setBackgroundColor(context.getResources().getColor(R.color.light));
				holder.textView.setTextColor(context.getResources().getColor(R.color.app_color));
			}
		}else{
			// Both colors are set on every pass because a recycled row may still carry the marked
			// style.
			holder.textView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.textView.setTextColor(context.getResources().getColor(R.color.text_dark));
		}

		// The concatenation makes the title a String, so a null title displays as "null".
		holder.textView.setText("" + categoryBean.getTitle());

		return convertView;
	}

	public class ViewHolder {
		public TextView textView;
	}

}
