/*
 * Supplies tab titles to a vertical tab layout from a list of AllGoodsBean. Each tab uses a bean's
 * title, colored app_color and text_dark, with a size taken from a dimension passed through
 * Tools.px2sp. No tab has an icon, a background or a badge.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.bean.AllGoodsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q.rorbin.verticaltablayout.TabAdapter;
import q.rorbin.verticaltablayout.widget.QTabView;

public class VerticalTabAdapter implements TabAdapter {
	Context       context;
	LayoutInflater inflate;
	private List<AllGoodsBean> listInfo;
	List<String> titles;
	public VerticalTabAdapter(Context context,List<AllGoodsBean> listInfo) 
	{
		this.context = context;
		inflate = LayoutInflater.from(context);
		this.listInfo = listInfo;
		// Built once here from each bean's title in list order, with 全部商品 appended at the end;
		// setListInfo does not rebuild it.
		titles =new ArrayList<String>();
		for (AllGoodsBean allGoodsBean : listInfo) 
		{
			String  title=allGoodsBean.getTitle();
			titles.add(title);
		}
		Collections.addAll(titles, new String[]{"全部商品"});
	}
	
	public List<AllGoodsBean> getListInfo() {
		return listInfo;
	}
	public void setListInfo(List<AllGoodsBean> listInfo) {
		this.listInfo = listInfo;
	}
	
	
	@Override
	public int getCount() {
		
		// The count is the bean list size, so titles holds one entry more: 3 beans give a count of
		// 3 and 4 titles, the last being the appended entry.
		return listInfo.size();
	}
	
	
	@Override
	public int getBackground(int position) {
		
		return 0;
	}
	
	
	@Override
	public QTabView.TabTitle getTitle(int position) {
		// The dimension's pixel value goes through Tools.px2sp and is truncated to int before
		// being set as the text size.
		QTabView.TabTitle tab= new QTabView.TabTitle.Builder(context).setContent(titles.get(position))
				.setTextColor(context.getResources().getColor(R.color.app_color),
						context.getResources().getColor(R.color.text_dark))
				.setTextSize ((int)Tools.px2sp(context,context.getResources().getDimension(R.dimen.text_size5)))
				.build();
	return tab;
	}
	
	
	@Override
	public QTabView.TabIcon getIcon(int position) {	
		return null;
	}
	
	
	@Override
	public int getBadge(int position) {
		
		return 0;
	}
	
}
