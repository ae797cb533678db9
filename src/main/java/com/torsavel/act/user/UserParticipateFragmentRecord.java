/*
 * Shows one user's participation records in a pull-to-refresh list. onCreateView reads the user id
 * from the arguments, sets up the image loader and an empty-list placeholder, then initView
 * attaches the adapter and starts the first load. refreshData works in two stages: with isFirst
 * true it shows a progress dialog and requests page `page` through the protocol, and on success
 * the listener calls it again with false. That second call reads the fetched JSON, turns each
 * entry of "result" into a RecordBean_new with Gson and hands the batch to setData. setData fills
 * the list the inner adapter shares, and getView lays out each row one of two ways depending on
 * whether its status equals "已揭晓".
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.bean.RecordBean_new;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParticipateFragmentRecord extends MyFragment {

	/**
	 * Sent with every request and reset to 1 by pull-down refresh; setData replaces the list only
	 * when this is 1 and otherwise appends.
	 */
	public int page = 1;
	private PullToRefreshListView par_listView;
	private ParticipateListAdapter listAdapter;
	/**
	 * The same instance is handed to the adapter, so clearing or filling it here changes what the
	 * list shows once notifyDataSetChanged runs.
	 */
	private List<RecordBean_new> list = new ArrayList<RecordBean_new>();
	BitmapUtils bitmapUtils;
	private View mainView;
	/**
	 * Passed into refreshData and read by the row image click handler, which adds announce-time
	 * extras only when it equals "over".
	 */
	String status = "process";
	private Context context;
	private String current_user_id;

	public UserParticipateFragmentRecord() {
	}

	/**
	 * The user id also goes into the arguments bundle because onCreateView reads it from there; a
	 * fragment the framework re-creates through the no-arg constructor keeps its arguments but not
	 * these fields.
	 */
	public UserParticipateFragmentRecord(Context context, String type, String current_user_id) {
		this.context = context;
		this.current_user_id = current_user_id;
		Bundle args = new Bundle();
		args.putString("current_user_id", current_user_id);
		setArguments(args);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Replaces any constructor-supplied context with the host activity; refreshData casts
		// context to MyActivity for the progress dialog, so the host must be a MyActivity.
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Requires arguments to be set; the no-arg constructor sets none, so getArguments() would
		// return null here unless the creator supplied them.
		current_user_id = getArguments().getString("current_user_id");
		setRetainInstance(true);
		bitmapUtils = new BitmapUtils(context);
		// Images are kept only in memory, and the same placeholder drawable shows both while
		// loading and when loading fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		mainView = inflater.inflate(R.layout.act_user_participate_fragment, container, false);
		par_listView = (PullToRefreshListView) mainView.findViewById(R.id.par_list);

		// The placeholder is added to the list's parent and registered as its empty view, so it
		// starts GONE and the list shows it whenever the adapter has no rows.
		EmptyList_Layout_New emptyListLayout_new = new EmptyList_Layout_New(context, "record");
		emptyListLayout_new.setData(R.drawable.nodata_singal_buy, new String[] { "为自己梦想添双脚印吧", "立即夺宝" }, null, null, null);// 设置显示的图片和文字
		emptyListLayout_new.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		emptyListLayout_new.setVisibility(View.GONE);
		((ViewGroup) par_listView.getParent()).addView(emptyListLayout_new);
		par_listView.setEmptyView(emptyListLayout_new);// 设置空列表视图
		initView();

		return mainView;
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	private void initView() {
		// Both pull directions are allowed until data arrives; setData then narrows this to
		// pull-down only.
		par_listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new ParticipateListAdapter(context, list);
		par_listView.setAdapter(listAdapter);
		par_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request empties the screen at once, and page 1 makes setData
				// replace rather than append.
				list.clear();
				listAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, status);
			}
		});

		// 加载数据
		refreshData(true, status);
	}

	public void refreshData(boolean isFirst, final String status) {
		JSONObject msgJson = null;
		// Second stage: parse the response the protocol holds. If isFirst is false but nothing is
		// fetched, control falls into the else branch and sends a new request instead.
		if (!isFirst && myApp.getProtocol().fetchRecordPersonBuy() != null) {
			msgJson = myApp.getProtocol().fetchRecordPersonBuy();

			List<RecordBean_new> ygRecordList = new ArrayList<RecordBean_new>();

			if (msgJson == null)
				return;
			// Any res_code other than 1 shows res_msg as a toast and leaves the list unchanged.
			if (1 != msgJson.optInt("res_code"))// 失败
			{
				myApp.showToastInfo(msgJson.optString("res_msg"));
			} else {
				try {
					Gson gson = new Gson();

					// A missing or non-array "result" throws JSONException, which is only printed,
					// so the list keeps its previous rows.
					JSONArray yg_record_array = msgJson.getJSONArray("result");
					for (int i = 0; i < yg_record_array.length(); i++) {
						// Each element is turned back into JSON text and parsed again by Gson into
						// a RecordBean_new.
						RecordBean_new recordBean = gson.fromJson(yg_record_array.get(i).toString(),
								RecordBean_new.class);
						ygRecordList.add(recordBean);
					}
					setData(ygRecordList);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			((MyActivity) context).showProgressDialog();
			// Fetches the current page for current_user_id; the listener below receives the
			// outcome.
			myApp.getProtocol().requestRecordPersonBuy(context, true, current_user_id, page, new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean succ, ResultListenerCodeEnum desc) {
					((MyActivity) context).hideProgressDialog();
					if (par_listView.isRefreshing()) {
						par_listView.onRefreshComplete();
					}
					boolean bSuccess = false;
					if (succ) {
						refreshData(false, status);
						bSuccess = true;
					}
					return bSuccess;

				}

			});
		}

	}

	/**
	 * An empty batch returns before anything changes, so after a pull-down refresh (which already
	 * cleared the list) the empty view stays visible.
	 */
	private void setData(List<RecordBean_new> ygRecordList) {
		if (ygRecordList.size() == 0)
			return;
		// Page 1 replaces the rows. On later pages a batch under 10 triggers the no-more-data
		// toast and is still appended; for example, 7 records on page 2 show the toast and add 7
		// rows.
		if (page == 1) {
			list.clear();
		} else if (ygRecordList.size() < 10) {
			myApp.showToastInfo("已无更多数据");
		}

		for (RecordBean_new yg : ygRecordList)// 遍历当前记录
		{
			list.add(yg);
		}
		// Once records are shown only pull-down refresh stays enabled, so pulling up no longer
		// triggers loading.
		if (list.size() == 0) {
			par_listView.setMode(PullToRefreshBase.Mode.DISABLED);// 没有dat时，禁用刷新功能
		} else {
			par_listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		// The list passed in is the adapter's own instance, so this keeps the reference and the
		// following notify redraws the rows.
		listAdapter.setList(list);
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * Renders RecordBean_new rows from a list reference shared with the fragment; item ids are
	 * simply positions.
	 */
	private class ParticipateListAdapter extends BaseAdapter {
		private Context context;
		private List<RecordBean_new> list;

		public ParticipateListAdapter(Context context, List<RecordBean_new> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<RecordBean_new> getList() {
			return list;
		}

		public void setList(List<RecordBean_new> list) {
			this.list = list;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the row's views once, caches them in a ViewHolder stored as
			// the view tag, and reuses them when a row is recycled.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.act_record_item, null);
				holder.record_all_layout = (LinearLayout) convertView.findViewById(R.id.record_all_layout);
				holder.record_total_new = (TextView) convertView.findViewById(R.id.record_total_new);
				holder.record_info6_new = (TextView) convertView.findViewById(R.id.record_info6_new);
				holder.record_button_buy_new = (TextView) convertView.findViewById(R.id.record_button_buy_new);
				holder.record_remain_new = (TextView) convertView.findViewById(R.id.record_remain_new);
				holder.express_area = (LinearLayout) convertView.findViewById(R.id.express_area);
				holder.record_express_info = (TextView) convertView.findViewById(R.id.record_express_info);
				holder.record_express_info_status = (TextView) convertView
						.findViewById(R.id.record_express_info_status);
				holder.record_area = (LinearLayout) convertView.findViewById(R.id.record_area);
				holder.record_image = (ImageView) convertView.findViewById(R.id.record_image);
				holder.record_image_area = (ImageView) convertView.findViewById(R.id.record_image_area);
				holder.record_status = (TextView) convertView.findViewById(R.id.record_status);
				holder.record_title = (TextView) convertView.findViewById(R.id.record_title);
				holder.record_stage = (TextView) convertView.findViewById(R.id.record_stage);
				holder.record_info1 = (TextView) convertView.findViewById(R.id.record_info1);
				holder.record_info2 = (TextView) convertView.findViewById(R.id.record_info2);
				holder.record_info3 = (TextView) convertView.findViewById(R.id.record_info3);
				holder.record_info4 = (TextView) convertView.findViewById(R.id.record_info4);
				holder.record_info5 = (TextView) convertView.findViewById(R.id.record_info5);
				holder.record_info6 = (TextView) convertView.findViewById(R.id.record_info6);
				holder.record_progress = (ProgressBar) convertView.findViewById(R.id.record_progress);

				holder.record_sub_area_1 = (LinearLayout) convertView.findViewById(R.id.record_sub_area_1);
				holder.record_kuaidi = (LinearLayout) convertView.findViewById(R.id.record_kuaidi);
				holder.record_have = (TextView) convertView.findViewById(R.id.record_have);
				holder.record_total = (TextView) convertView.findViewById(R.id.record_total);
				holder.record_remain = (TextView) convertView.findViewById(R.id.record_remain);
				holder.record_sub_area_2 = (LinearLayout) convertView.findViewById(R.id.record_sub_area_2);
				holder.share_area = (LinearLayout) convertView.findViewById(R.id.share_area);
				holder.share_area_info = (LinearLayout) convertView.findViewById(R.id.share_area_info);
				holder.share_icon = (ImageView) convertView.findViewById(R.id.share_icon);
				holder.share_user = (TextView) convertView.findViewById(R.id.share_user);
				holder.share_title = (TextView) convertView.findViewById(R.id.share_title);
				holder.share_sub_title = (TextView) convertView.findViewById(R.id.share_sub_title);
				holder.share_image1 = (ImageView) convertView.findViewById(R.id.share_image1);
				holder.share_image2 = (ImageView) convertView.findViewById(R.id.share_image2);
				holder.share_image3 = (ImageView) convertView.findViewById(R.id.share_image3);
				holder.share_time = (TextView) convertView.findViewById(R.id.share_time);
				holder.share_discuss_cnt = (TextView) convertView.findViewById(R.id.share_discuss_cnt);
				holder.itemTopLayout = (RelativeLayout) convertView.findViewById(R.id.record_item_top_layout);
				holder.title2 = (TextView) convertView.findViewById(R.id.record_title2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every view is reset to a default visibility first because a recycled row still
			// carries the previous record's state; the branches below then hide what this record
			// doesn't use.
			holder.record_total_new.setVisibility(View.VISIBLE);
			holder.record_info6_new.setVisibility(View.VISIBLE);
			holder.record_button_buy_new.setVisibility(View.GONE);
			holder.record_remain_new.setVisibility(View.VISIBLE);
			holder.express_area.setVisibility(View.VISIBLE);
			holder.record_express_info.setVisibility(View.GONE);
			holder.record_express_info_status.setVisibility(View.GONE);
			holder.record_area.setVisibility(View.VISIBLE);
			holder.record_image.setVisibility(View.VISIBLE);
			holder.record_status.setVisibility(View.VISIBLE);
			holder.record_title.setVisibility(View.VISIBLE);
			holder.record_info1.setVisibility(View.VISIBLE);
			holder.record_info2.setVisibility(View.VISIBLE);
			holder.record_info3.setVisibility(View.VISIBLE);
			holder.record_info4.setVisibility(View.VISIBLE);
			holder.record_info5.setVisibility(View.VISIBLE);
			holder.record_info6.setVisibility(View.VISIBLE);
			holder.record_progress.setVisibility(View.VISIBLE);

			holder.record_sub_area_1.setVisibility(View.VISIBLE);
			holder.record_kuaidi.setVisibility(View.GONE);
			holder.record_have.setVisibility(View.VISIBLE);
			holder.record_total.setVisibility(View.VISIBLE);
			holder.record_remain.setVisibility(View.VISIBLE);
			holder.record_sub_area_2.setVisibility(View.GONE);
			holder.share_area_info.setVisibility(View.VISIBLE);
			holder.share_area.setVisibility(View.VISIBLE);
			holder.share_icon.setVisibility(View.VISIBLE);
			holder.share_user.setVisibility(View.VISIBLE);
			holder.share_title.setVisibility(View.VISIBLE);
			holder.share_sub_title.setVisibility(View.VISIBLE);
			holder.share_image1.setVisibility(View.VISIBLE);
			holder.share_image2.setVisibility(View.VISIBLE);
			holder.share_image3.setVisibility(View.VISIBLE);
			holder.share_time.setVisibility(View.VISIBLE);
			holder.share_discuss_cnt.setVisibility(View.VISIBLE);

			final RecordBean_new recordBean = list.get(position);

			// Express and share sections are always hidden on this screen, overriding the resets
			// above.
			holder.express_area.setVisibility(View.GONE);
			holder.record_status.setVisibility(View.VISIBLE);
			holder.share_area.setVisibility(View.GONE);

			// 商品图片
			bitmapUtils.display(holder.record_image, recordBean.getImage());
			// Opens the goods detail for this record's gid and period and then finishes the host
			// activity; when status is "over" it also passes announce_time ordering and curStatus
			// 1.
			holder.record_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, GoodsDetailAct2.class);
					i.putExtra("current_goods_id", recordBean.getGid());
					i.putExtra("current_stage_id", recordBean.getPeriod());
					if (status.equals("over")) {// 进入已揭晓

						i.putExtra("orderby", "announce_time");// 排序
						i.putExtra("curStatus", 1);// 状态
					}
					startActivity(i);
					getActivity().finish();
				}
			});

			// 是否显示极速购
			if (recordBean.getIs_speed() != null && recordBean.getIs_speed().equals("true")) {
				// The badge shows only when is_speed is exactly "true"; null or any other value
				// hides it, so a recycled row doesn't keep it.
				holder.record_image_area.setVisibility(View.VISIBLE);
				holder.record_image_area.setImageResource(R.drawable.buy_jisu_area);
			} else {
				holder.record_image_area.setVisibility(View.GONE);
			}

			// 标题
			holder.record_title.setText(recordBean.getTitle());
			// 期号
			holder.record_stage.setText("期号：" + recordBean.getPeriod());
			holder.record_stage.setVisibility(View.VISIBLE);
			// 状态
			holder.record_status.setText(recordBean.getStatus());
			// Every status other than "已揭晓" gets the progress layout; a null status would throw
			// here.
			if (!(recordBean.getStatus().equals("已揭晓"))) {
				holder.record_info1.setVisibility(View.GONE);
				holder.record_info2.setVisibility(View.GONE);
				holder.record_info3.setVisibility(View.GONE);
				holder.record_info4.setVisibility(View.GONE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_info6.setVisibility(View.VISIBLE);

				holder.record_info6.setText(Html.fromHtml("本期夺宝：<font color=\"#dd2726\">"
						+ recordBean.getUserYgCount() + "</font>人次"));

				// 抢购进度
				int buyTime = Integer.valueOf(recordBean.getBuyTimes());
				// Progress is buy/total×100 truncated, e.g. 30 of 120 gives 25. A total of 0 makes
				// the division infinite or NaN, which intValue turns into Integer.MAX_VALUE or 0.
				int totalTime = Integer.valueOf(recordBean.getTotalTimes());
				int progress = Double.valueOf(((Double.valueOf(buyTime) / Double.valueOf(totalTime)) * 100))
						.intValue();
				holder.record_progress.setProgress(progress);
				// 购买次数
				holder.record_have.setText(recordBean.getBuyTimes() + "");
				// 总数
				holder.record_total.setText(recordBean.getTotalTimes() + "");
				// 剩余
				holder.record_remain.setText((recordBean.getTotalTimes() - recordBean.getBuyTimes()) + "");
				// 处于进行中，隐藏物流
				holder.record_kuaidi.setVisibility(View.GONE);

				holder.record_info6_new.setVisibility(View.GONE);

				// "揭晓中" shows a red label instead of the buy button; every other in-progress
				// status shows the buy-again button.
				if (recordBean.getStatus().equals("揭晓中")) {
					// 正在揭晓
					holder.record_info6_new.setText(Html.fromHtml("<font color=\"#dd2726\">正在揭晓</font>"));
					holder.record_info6_new.setVisibility(View.VISIBLE);
				} else {
					// 进行中，可再次参与
					holder.record_button_buy_new.setVisibility(View.VISIBLE);
					// Unlike the image click, this opens the detail page without finishing the
					// host activity and passes no ordering extras.
					holder.record_button_buy_new.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							Intent intent = new Intent(context, GoodsDetailAct2.class);

							intent.putExtra("current_goods_id", recordBean.getGid());
							intent.putExtra("current_stage_id", recordBean.getPeriod());

							startActivity(intent);
						}
					});
				}

				holder.record_kuaidi.setVisibility(View.GONE);
				// The older count area is hidden, so the totals and remaining count reach the user
				// through record_total_new and record_remain_new, e.g. total 120 with 30 bought
				// shows "剩余  90".
				holder.record_sub_area_1.setVisibility(View.GONE);

				holder.record_total_new.setText("总需  " + recordBean.getTotalTimes());

				holder.record_remain_new.setText("剩余  "
						+ (recordBean.getTotalTimes() - recordBean.getBuyTimes()));

			} else {
				// Announced records show totals, the user's count, winner, lucky code and announce
				// time, and hide progress and all count labels.
				holder.record_info1.setText("总需: " + recordBean.getTotalTimes() + "人次");
				holder.record_info2.setText(Html.fromHtml("本期夺宝：<font color=\"#dd2726\">"
						+ recordBean.getUserYgCount() + "</font>人次"));
				// If reading the winner's count throws, or it is null, only the nickname is shown.
				try {
					String winner_pre_count = recordBean.getWinYgCount();
					if (winner_pre_count != null) {
						holder.record_info3.setText("获得者 : " + recordBean.getUserNickName() + "(本期共参与"
								+ winner_pre_count + "人次)");
					} else {
						holder.record_info3.setText("获得者 : " + recordBean.getUserNickName());
					}
				} catch (Exception e) {
					holder.record_info3.setText("获得者 : " + recordBean.getUserNickName());
				}
				holder.record_info4.setText(Html.fromHtml("幸运号码 :<font color=\"#dd2726\">"
						+ recordBean.getUserWinCode() + "</font>"));
				// A new formatter is built for each row; the announce time is handed to
				// Date(long), which treats it as milliseconds since the epoch.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

				holder.record_info6.setText("揭晓时间 : " + sf.format(new Date(recordBean.getAnnounceTime())));
				holder.record_info6.setVisibility(View.VISIBLE);
				holder.record_info5.setVisibility(View.GONE);

				holder.record_progress.setVisibility(View.GONE);

				holder.record_sub_area_1.setVisibility(View.GONE);
				holder.record_sub_area_2.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				holder.record_total_new.setVisibility(View.GONE);
				holder.record_remain_new.setVisibility(View.GONE);
				holder.record_info6_new.setVisibility(View.GONE);

			}

			return convertView;
		}

		/**
		 * Holds the row's views, found once per inflated row, so binding a recycled row needs no
		 * further findViewById calls.
		 */
		public class ViewHolder {
			public LinearLayout record_all_layout;
			public LinearLayout record_area;
			public ImageView record_image;
			public ProgressBar record_progress;
			public LinearLayout record_sub_area_1;
			public LinearLayout record_sub_area_2;
			public LinearLayout share_area;
			public LinearLayout share_area_info;
			public ImageView share_icon;
			public TextView share_title, share_sub_title, share_user, share_time, share_discuss_cnt;
			public ImageView share_image1, share_image2, share_image3;
			public LinearLayout record_kuaidi;
			public ImageView record_image_area;
			public TextView record_title;
			public TextView record_stage;
			public TextView record_info1;
			public TextView record_info2;
			public TextView record_info3;
			public TextView record_info4;
			public TextView record_info5;
			public TextView record_info6;
			public TextView record_status;
			public TextView record_have;
			public TextView record_total;
			public TextView record_remain;
			private TextView record_total_new;
			private TextView record_info6_new;
			private TextView record_button_buy_new;
			private TextView record_remain_new;
			private LinearLayout express_area;
			private TextView record_express_info;
			private TextView record_express_info_status;
			public TextView title2;
			public RelativeLayout itemTopLayout;

		}
	}

}
