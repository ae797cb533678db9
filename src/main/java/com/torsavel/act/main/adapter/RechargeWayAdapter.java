/*
 * Lists recharge methods with an icon, name and checkbox, keeping at most one method checked in an
 * index-to-boolean map. The first row bound is checked by default. Checking a row clears the
 * others and redraws the list. When from is "recharge", it also tells UserRechargeAct2's handler
 * whether a "YG_CARD" method (113) or any other method (114) was chosen. getIsSelect reports the
 * checked index.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.R;
import com.torsavel.act.user.UserRechargeAct2;
import com.torsavel.bean.RechargeTypeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeWayAdapter extends BaseAdapter {

	private Context context;
	private List<RechargeTypeBean> rechargeTypeList;

	/**
	 * One entry per list index, filled with false at construction; the checkbox state is always
	 * taken from here, never kept on the recycled view.
	 */
	private Map<Integer, Boolean> isSelect;
	/**
	 * Stays -1 until the first getView call, which marks that position checked and sets this, so
	 * the default is applied only once.
	 */
	private int checkItem = -1;
	private String from;
	BitmapUtils bitmapUtils;

	public RechargeWayAdapter(Context context, String from,
			List<RechargeTypeBean> rechargeTypeList) {
		this.context = context;
		this.from = from;
		this.rechargeTypeList = rechargeTypeList;

		isSelect = new HashMap<Integer, Boolean>();
		for (int i = 0; i < rechargeTypeList.size(); i++) {
			isSelect.put(i, false);
		}
		bitmapUtils = new BitmapUtils(context);//创建实例，传入上下文  
		bitmapUtils.configDiskCacheEnabled(false);  
		//设置加载失败和加载中的默认图片 
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.hot_detail_tuwen);
		bitmapUtils.configDefaultLoadingImage(R.drawable.hot_detail_tuwen);
	}

	/**
	 * Returns the first key mapped to true, or -1 when none is. The one-checked rule keeps the
	 * result unambiguous.
	 */
	public int getIsSelect() {
		int select = -1;
		for (Integer key : isSelect.keySet()) {
			if (isSelect.get(key)) {
				select = key;
				break;
			}
		}
		return select;
	}

	@Override
	public int getCount() {
		return rechargeTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return rechargeTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.act_user_rechrage2_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.recharegeImage = (ImageView) view
					.findViewById(R.id.recharge_image);
			viewHolder.rechargeTitle = (TextView) view
					.findViewById(R.id.recharge_title);
			viewHolder.rechargeCheck = (CheckBox) view
					.findViewById(R.id.recharge_check);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final RechargeTypeBean rechargeTypeBean = rechargeTypeList
				.get(position);
		bitmapUtils.display(viewHolder.recharegeImage, rechargeTypeBean.getIcon());
		viewHolder.rechargeTitle.setText(rechargeTypeBean.getName());

		if (checkItem < 0) {
			checkItem = position;
			isSelect.put(checkItem, true);
		}

		// The new listener is set before setChecked, so the checked state applied below runs this
		// row's listener, not one left from the view's previous position. When that call changes
		// the state, the same side effects run, including the handler message.
		viewHolder.rechargeCheck
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Unchecking changes nothing in the map; the redraw below re-checks the row,
					// so a checked method cannot be cleared by tapping it.
					if (isChecked) {
						for (int i = 0; i < rechargeTypeList.size(); i++) {
							if (i != position) {
								isSelect.put(i, false);
							}
						}
						isSelect.put(position, isChecked);
						if (from != null && !from.equals("")
								&& from.equals("recharge")) {
							if (rechargeTypeBean.getType().equals("YG_CARD")) {
								UserRechargeAct2.myHandler
										.sendEmptyMessage(113);
							} else {
								UserRechargeAct2.myHandler
										.sendEmptyMessage(114);
							}
						}
					}
					RechargeWayAdapter.this.notifyDataSetChanged();
				}
			});
		// A missing entry counts as unchecked.
		viewHolder.rechargeCheck.setChecked(Boolean.TRUE.equals(isSelect.get(position)));
		return view;
	}

	public class ViewHolder {
		ImageView recharegeImage;
		TextView rechargeTitle;
		CheckBox rechargeCheck;
	}
}
