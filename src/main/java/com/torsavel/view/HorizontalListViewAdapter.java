/*
 * Adapter that binds a list of goods beans to rows showing an image, a stage-and-title line and a
 * fill progress bar. The caller sets the list with setLike_goods_list and marks one position with
 * setSelectIndex, and getView reads both on each bind. Rows are recycled through a ViewHolder kept
 * in each row's tag.
 */
package com.torsavel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.R;
import com.torsavel.bean.YgGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	// 上下文
	private Context mContext;
    Bitmap iconBitmap;
    private BitmapUtils bitmapUtils;
    // 当前选择litem
    private int selectIndex = -1;
    // 数据
    List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();

    public HorizontalListViewAdapter(Context mContext){
    	this.mContext = mContext;
    	// Disk caching is turned off, so loaded images are not written to disk. The same
    	// placeholder shows while an image loads and when it fails.
    	this.bitmapUtils = new BitmapUtils(mContext);
    	bitmapUtils.configDiskCacheEnabled(false);
    	bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
    	bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
    }
    
    /**
     * Only replaces the reference, without notifying anything; the list refreshes only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setLike_goods_list(List<YgGoodsBean> like_goods_list) {
		this.like_goods_list = like_goods_list;
	}

	@Override
	public int getCount() {
		return like_goods_list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return like_goods_list.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.horizontal_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.mTitle = (TextView) convertView.findViewById(R.id.text_list_item);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches are needed because a recycled row may still carry the selected state from
		// another position.
		if(position == selectIndex){
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
		}
		
		YgGoodsBean bean = like_goods_list.get(position);
		holder.mTitle.setText("(第" + bean.getGoods_stage() + "期)" +bean.getGoods_title());
		holder.mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Only the first image is shown, so each bean needs at least one entry in its image list.
		bitmapUtils.display (holder.mImage, (String) bean.getGoods_image().get(0));
		// 进度条
		int have_num = (int) Double.valueOf(Integer.valueOf(bean.getGoods_have()) / Integer.valueOf(bean.getGoods_total()).doubleValue() * 100).intValue();
		holder.mProgressBar.setProgress(have_num);
		
		return convertView;
	}

	public void setSelectIndex(int i){
		selectIndex = i;
	}
	private static class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
		private ProgressBar mProgressBar;
	}

}
