package com.torsavel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.R;
import com.torsavel.bean.HomeMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页菜单的适配器：每格一个图标和标题
 */
public class HomeHorizontalListViewAdapter extends BaseAdapter {
	// 上下文
	private Context mContext;
	private BitmapUtils bitmapUtils;
	// 数据
	private List<HomeMenuBean> menu_list = new ArrayList<HomeMenuBean>();

	public HomeHorizontalListViewAdapter(Context mContext) {
		this.mContext = mContext;
		this.bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	public void setData(List<HomeMenuBean> menu_list) {
		this.menu_list = menu_list;
	}

	@Override
	public int getCount() {
		return menu_list.size();
	}

	@Override
	public Object getItem(int position) {
		return menu_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.itemImage);
			holder.mTitle = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomeMenuBean bean = menu_list.get(position);
		holder.mTitle.setText(bean.getMenu_title());
		bitmapUtils.display(holder.mImage, bean.getMenu_icon());
		return convertView;
	}

	private static class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
	}
}
