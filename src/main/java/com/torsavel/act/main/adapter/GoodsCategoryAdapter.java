/*
 * Feeds the left category column, drawing each entry's name. An entry is greyed when its price
 * area, class id and brand id all equal the three stored selections. The list must be set through
 * setCategoryData before the adapter is shown, because getCount reads it directly. The selection
 * setters only store values, so the column redraws only after notifyDataSetChanged.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsavel.R;
import com.torsavel.bean.GoodsCategoryBean;

import java.util.List;

/**
 * 获取左边分类栏中的数据
 * 
 */
public class GoodsCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GoodsCategoryBean> bean_list;

	/**
	 * All three start at "0", so at first only an entry whose price area, class id and brand id
	 * are all "0" is greyed.
	 */
	private String selectedPrice = "0";// 被点击价格区间
	private String selectedClass = "0";// 被点击一级类别id
	private String selectedBrand = "0";// 被点击二级类别id
	
	public GoodsCategoryAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setCategoryData(List<GoodsCategoryBean> beans) {
		this.bean_list = beans;
	}
	
	public List<GoodsCategoryBean> getCategoryData() {
		return this.bean_list;
	}

	@Override
	public int getCount() {
		return bean_list.size();
	}

	@Override
	public Object getItem(int position) {
		return bean_list.get(position);
	}

	/**
	 * 记录被选中的价格区间
	 */
	public void setSelectedPosPrice(String price) {
		this.selectedPrice = price;
	}
	
	/**
	 * 记录被选中的一级类别id
	 */
	public void setSelectedPosClass(String class_id){
		this.selectedClass = class_id;
	}
	public void setSelectedPosBrand(String brand_id){
		this.selectedBrand = brand_id;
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

		GoodsCategoryBean categoryBean = bean_list.get(position);

		/* 判断一级分类是否被选中 */
		if (selectedPrice != null && selectedClass != null && selectedBrand != null) {

			/* 被选中： 价格和分类都被选中了才能确定是选中状态，否则非选中 */
			if (selectedPrice.equals(categoryBean.getPrice_area()) 
					&& selectedClass.equals(categoryBean.getClass_id())
					&& selectedBrand.equals(categoryBean.getBrand_id())) {
				// Any mismatch, including a null bean field, turns the row white. If any selection
				// is null, neither color is set and a recycled row keeps its old background.
				holder.textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			/* 未被选中 */
			} else {
				holder.textView.setBackgroundColor(Color.WHITE);
			}
		}

		holder.textView.setText(categoryBean.getName());

		return convertView;
	}

	public class ViewHolder {
		public TextView textView;
	}

}
