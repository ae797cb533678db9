/*
 * Shows one user's records in a pull-to-refresh list, in one of two modes picked by a type string:
 * win records or share-order records. onCreateView reads the type and user id from the fragment
 * arguments, builds an empty-state view for that mode, and initView wires the adapter and starts
 * the first load. refreshData sends a request through the app's protocol object and, on success,
 * calls itself with update false to read the stored JSON reply, parse the mode's array with Gson
 * and pass it to setData. setData merges rows into a list that the adapter holds by reference. The
 * adapter resets every recycled row's visibility before applying the mode's layout.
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
import com.torsavel.act.record.RecordDetailShareAct;
import com.torsavel.bean.YgRecordBean;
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

public class UserParticipateFragment extends MyFragment {
	
    /**
     * Fragments are re-created through a public no-argument constructor, so type and user id are
     * read back from the arguments bundle rather than relied on from these fields.
     */
    public UserParticipateFragment() { }
    
	/**
	 * Default mode; onCreateView overwrites it from the arguments.
	 */
	private String type = "yg_win_record";
	
	/**
	 * Writes the values to both the fields and the arguments bundle, so they come back after the
	 * framework rebuilds the fragment through the empty constructor.
	 */
	public UserParticipateFragment(Context context, String type, String current_user_id) {
		this.context = context;
		this.type = type;
		this.current_user_id = current_user_id;
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("current_user_id", current_user_id);
		setArguments(args);
	}
	
	/**
	 * Replaced by the host activity in onAttach; later cast to MyActivity for the progress dialog,
	 * so the host must be a MyActivity.
	 */
	private Context context;
	private View mainView;
	private PullToRefreshListView par_listView;
	private ParticipateListAdapter listAdapter;
	private String current_user_id;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
	
	/**
	 * setRetainInstance keeps this instance, and with it the list and page, across configuration
	 * changes. The BitmapUtils built here uses no disk cache and shows icon_no_image both while
	 * loading and on failure.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	type = getArguments().getString("type");
    	current_user_id = getArguments().getString("current_user_id");
    	setRetainInstance(true);
    	bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        mainView = inflater.inflate(R.layout.act_user_participate_fragment, container, false);
        par_listView = (PullToRefreshListView) mainView.findViewById(R.id.par_list);
		
        // Only the two known types get an image and text; any other type keeps whatever
        // EmptyList_Layout_New shows by default.
        EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context, "record");
		if (type.equals("yg_win_record")) {
			emptyView.setData(R.drawable.nodata_prize_log, new String[]{"幸运女神暂未光顾，继续加油哦！", "立即夺宝"}, null, null, null);
		}else if (type.equals("yg_share_order_record")) {
			emptyView.setData(R.drawable.no_record_share_image, new String[]{"亲，暂无晒单记录哦", "立即夺宝"}, null, null, null);
		}
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) par_listView.getParent()).addView(emptyView);
		par_listView.setEmptyView(emptyView);

        initView();
		return mainView;
	}
	
	@Override public void onResume() {
		super.onResume();
	}
	
	/**
	 * Page number sent with each request; pull-down refresh resets it to 1, and setData treats
	 * page 1 as replacing the list rather than appending to it.
	 */
	public int page = 1;
	/**
	 * Shared with the adapter by reference, so clearing or adding here changes what the adapter
	 * shows after notifyDataSetChanged.
	 */
	private List<YgRecordBean> list = new ArrayList<YgRecordBean>();
	private void initView() {
		// Starts with both pull directions; setData narrows this once rows arrive.
		par_listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new ParticipateListAdapter(context, list, type);
		par_listView.setAdapter(listAdapter);
		
		// Set a listener to be invoked when the list should be refreshed.
		par_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The old rows are cleared and the list redrawn before the reload, and page is
				// reset so setData replaces instead of appending.
				list.clear();
				listAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, type);
			}
		});
		
		// First load passes update true, so it always goes to the network instead of reading a
		// stored reply.
		refreshData(true, type);
	}

	/**
	 * Two phases. With update true, or when no reply is stored, it shows the progress dialog and
	 * requests page `page`. The success callback calls back with update false, which parses
	 * fetchParticipate. Example: refreshData(true, "yg_win_record") sends the request; on success
	 * refreshData(false, "yg_win_record") reads the array under "yg_win_record_all".
	 */
	public void refreshData(boolean update, final String type) {
		if (update || myApp.getProtocol().fetchParticipate() == null) {
			((MyActivity)context).showProgressDialog(); 
			myApp.getProtocol().requestParticipate(context, true, current_user_id, type, "all", page, new MyHttpCache.ResultListener() {
				
				@Override public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					if (par_listView.isRefreshing()) {
						par_listView.onRefreshComplete();
					}
					
					if (isSucc) {
						refreshData(false, type);
						return true;
					}
					return false;
				}
			});
		} else {
			JSONObject jsonObject = myApp.getProtocol().fetchParticipate();
			List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
			if (jsonObject != null) {
				// Any res_code other than 1 shows res_msg as a toast and leaves the list as it
				// was.
				if (1 != jsonObject.optInt("res_code")) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				} else {
					try {
						 // Each array element is turned back into a JSON string and parsed by Gson
						 // into a YgRecordBean. If the expected key is missing, getJSONArray
						 // throws JSONException, which is only printed, so the list is not
						 // changed.
						 Gson gson = new Gson();
						if (type.equals("yg_win_record")) {
							// Win records come under "yg_win_record_all", while share records use
							// a key equal to the type name.
							JSONArray yg_recordEntity_array = jsonObject.getJSONArray("yg_win_record_all");
							for (int i = 0; i < yg_recordEntity_array.length(); i++) {
								YgRecordBean ygRecordBean = gson.fromJson(yg_recordEntity_array.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						}else if (type.equals("yg_share_order_record")) {
							JSONArray yg_record_array = jsonObject.getJSONArray("yg_share_order_record");
							for (int i = 0; i < yg_record_array.length(); i++) {
								YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						}
						// For a type other than the two handled, ygRecordList stays empty, so
						// setData returns at once.
						setData(ygRecordList, type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Created in onCreateView and used by the adapter for goods, user and share images.
	 */
	BitmapUtils bitmapUtils;
	/**
	 * An empty result returns early, so the list and pull mode stay as they were. After a
	 * pull-down refresh, which has already cleared the list, this leaves the empty view showing.
	 * Page 1 replaces the rows; later pages append them. Example: page 2 with 7 rows shows the "no
	 * more data" toast and still appends all 7.
	 */
	private void setData(List<YgRecordBean> ygRecordList, String type) {
		if (ygRecordList.size() == 0) {
			return;
		}
		if (page == 1) {
			list.clear();
		} else {
			if (ygRecordList.size() < 10) {
				myApp.showToastInfo("已无更多数据");
			}
		}
		for(YgRecordBean yg : ygRecordList) {
			list.add(yg);
		}
		// Once rows are present, the mode drops to pull-down only, removing the pull-up gesture
		// enabled in initView.
		if (list.size() == 0) {
			par_listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			par_listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		// Passes the same list object the adapter already holds, plus the current type.
		listAdapter.setList(list, type);
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Binds YgRecordBean rows into one shared row layout, showing either the win-record block or
	 * the share block depending on type.
	 */
	private class ParticipateListAdapter extends BaseAdapter {
		
		private Context context;
		private List<YgRecordBean> list;
		private String type;
		
		/**
		 * Keeps the caller's list reference, so changes made by the fragment show up after
		 * notifyDataSetChanged.
		 */
		public ParticipateListAdapter(Context context, List<YgRecordBean> list, String type) {
			this.context = context;
			this.list = list;
			this.type = type;
		}

		@Override public int getCount() {
			return list.size();
		}

		@Override public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Row ids are positions, so they are not stable across reloads.
		 */
		@Override public long getItemId(int position) {
			return position;
		}
		
		public List<YgRecordBean> getList() {
			return list;
		}

		public void setList(List<YgRecordBean> list, String type) {
			this.list = list;
			this.type = type;
		}

		/**
		 * Inflates with a null parent, hence the lint suppression. The ViewHolder stored in the
		 * tag saves repeated findViewById calls for recycled rows.
		 */
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
				holder.record_express_info_status = (TextView) convertView.findViewById(R.id.record_express_info_status);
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
				holder.share_goods_area = (TextView) convertView.findViewById(R.id.share_goods_area);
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
			// A recycled row keeps the visibility set for whatever record it showed last. This
			// block returns each view to a default state before the branch below hides what its
			// mode does not use; without it, a view hidden for one row would stay hidden for the
			// next.
			holder.record_total_new.setVisibility(View.VISIBLE);
			holder.record_info6_new.setVisibility(View.VISIBLE);
			holder.record_button_buy_new.setVisibility(View.GONE);
			holder.record_remain_new.setVisibility(View.VISIBLE);
			
			//物流信息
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
			
			// The adapter's type, set by its constructor and setList, selects the branch; any
			// other type leaves the reset defaults in place.
			final YgRecordBean recordBean = list.get(position);
			if (type.equals("yg_win_record")) {
				
				//物流信息
				holder.express_area.setVisibility(View.VISIBLE);
				holder.record_remain_new.setVisibility(View.GONE);
				holder.record_total_new.setVisibility(View.GONE);
				holder.record_info6_new.setVisibility(View.GONE);
				
				holder.share_area.setVisibility(View.GONE);
				
				// Expects at least one goods image, because get(0) on an empty list throws.
				bitmapUtils.display(holder.record_image, recordBean.getGoods_image().get(0));
				holder.record_image.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// Opens goods detail for this goods and stage, passing announce_time
						// ordering and status 1, then finishes the host activity.
						Intent intent = new Intent(context, GoodsDetailAct2.class);
						intent.putExtra("current_goods_id", recordBean.getGoods_id());
						intent.putExtra("current_stage_id", recordBean.getGoods_stage());
  		        		intent.putExtra("orderby", "announce_time");
  		        		intent.putExtra("curStatus", 1);
						startActivity(intent);
		        		getActivity().finish();
					}
				});
				// is_speed is a string compared to "true" after a null check; a null value hides
				// the badge.
				if (recordBean.getIs_speed() != null && recordBean.getIs_speed().equals("true")) {
					holder.record_image_area.setVisibility(View.VISIBLE);
					holder.record_image_area.setImageResource(R.drawable.buy_jisu_area);
				} else {
					holder.record_image_area.setVisibility(View.GONE);
				}
				holder.record_status.setVisibility(View.GONE);
				holder.record_title.setText(recordBean.getGoods_title());
				holder.record_stage.setText("期号：" + recordBean.getGoods_stage());
				holder.record_stage.setVisibility(View.VISIBLE);
				holder.record_info1.setText("总需 : " + recordBean.getGoods_total() + "人次");
				// Html font tags color the lucky number and the bought count red inside the plain
				// label text.
				holder.record_info2.setText(Html.fromHtml("幸运号码：" + "<font color=\"#dd2726\">" + recordBean.getGoods_announce_num() + "</font>"));
				holder.record_info3.setText(Html.fromHtml("本次夺宝：" + "<font color=\"#dd2726\">" + recordBean.getUser_buy() + "</font>人次"));
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				// Announce time must be a numeric string of epoch milliseconds, because
				// Long.valueOf throws NumberFormatException on anything else.
				holder.record_info4.setText("揭晓时间 : " + sf.format(new Date(Long.valueOf(recordBean.getGoods_announce_time()))));
				holder.record_info5.setVisibility(View.GONE);
				recordBean.getGoods_post_status();
				holder.record_info6.setVisibility(View.GONE);
				holder.record_progress.setVisibility(View.GONE);
				holder.record_sub_area_1.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
			}else if (type.equals("yg_share_order_record")) {

				// The share branch hides the whole record block and uses only the share block.
				holder.express_area.setVisibility(View.GONE);
				holder.record_area.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_title.setVisibility(View.GONE);

				// Icon and name are filled in but then hidden; for share_icon the second
				// setVisibility call wins, so it ends up GONE.
				bitmapUtils.display(holder.share_icon, recordBean.getUser_icon());
				holder.share_user.setText(recordBean.getUser_name());
				holder.share_user.setVisibility(View.GONE);
				holder.share_icon.setVisibility(View.VISIBLE);
				holder.share_icon.setVisibility(View.GONE);
				holder.share_sub_title.setText(recordBean.getShare_title());
				// Example: goods_show_id 12 and title "T" give "(第12期) T".
				holder.share_title.setText("(第" + recordBean.getGoods_show_id() + "期) " + recordBean.getGoods_title());
				
				// Only one badge is shown, and the first matching test wins in this order: speed,
				// limit above 0, price area 10, price area 100, class id "99999". Example: a speed
				// item with limit 5 shows only the speed badge.
				if (recordBean.getIs_speed() != null && recordBean.getIs_speed().equals("true")) {
					holder.share_goods_area.setVisibility(View.VISIBLE);
					holder.share_goods_area.setText("极速专区");
					holder.share_goods_area.setBackgroundResource(R.color.jisu_back_color);
				} else if (recordBean.getGoods_limit() > 0) {
					holder.share_goods_area.setVisibility(View.VISIBLE);
					holder.share_goods_area.setText("限购专区");
					holder.share_goods_area.setBackgroundResource(R.color.xiangou_back_color);
				} else if (recordBean.getGoods_price_area() == 10) {
					holder.share_goods_area.setVisibility(View.VISIBLE);
					holder.share_goods_area.setText("十元专区");
					holder.share_goods_area.setBackgroundResource(R.color.shiyuan_back_color);
				} else if (recordBean.getGoods_price_area() == 100) {
					holder.share_goods_area.setVisibility(View.VISIBLE);
					holder.share_goods_area.setText("百元专区");
					holder.share_goods_area.setBackgroundResource(R.color.baiyuan_back_color);
				} else if (recordBean.getGoods_class_id() != null && recordBean.getGoods_class_id().equals("99999")) {
					holder.share_goods_area.setVisibility(View.VISIBLE);
					holder.share_goods_area.setText("新手专区");
					holder.share_goods_area.setBackgroundResource(R.color.xinshou_back_color);
				} else {
					holder.share_goods_area.setVisibility(View.GONE);
				}

				// At most three share images are shown; slots past the image count are hidden, and
				// the reset block shows them again when the row is recycled. Example: 2 images
				// load into slots 1 and 2, and slot 3 is set to GONE.
				ImageView[] images = {holder.share_image1, holder.share_image2, holder.share_image3};
				for (int i=0; i<images.length; i++) {
					if (i < recordBean.getShare_image().size()) {
						bitmapUtils.display(images[i], recordBean.getShare_image().get(i));
					} else {
						images[i].setVisibility(View.GONE);
					}
				}
				
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				// Share time is also epoch milliseconds but is shown as a date only.
				holder.share_time.setText(sf.format(new Date(Long.valueOf(recordBean.getShare_time()))));
				// The comment count is the size of the discussion array, so the array must not be
				// null.
				holder.share_discuss_cnt.setText(recordBean.getShare_discuss_array().size() + "");
				// Opens this user's participation screen with SINGLE_TOP and CLEAR_TOP, passing
				// the profile fields as extras, and finishes the host activity.
				holder.share_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserParticipateAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userId", recordBean.getUser_id());
						intent.putExtra("userImage", recordBean.getUser_icon());
						intent.putExtra("userNickName", recordBean.getUser_name());
						intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
						intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
						startActivity(intent);
		        		getActivity().finish();
					}
				});
				holder.share_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GoodsDetailAct2.class);
						intent.putExtra("current_goods_id", recordBean.getGoods_id());
						// Sends goods_show_id as the stage id, where the win branch sends
						// goods_stage.
						intent.putExtra("current_stage_id", recordBean.getGoods_show_id());
						startActivity(intent);
		        		getActivity().finish();
					}
				});
				holder.share_area_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the bean itself as an extra, so YgRecordBean must be Serializable
						// or Parcelable. Unlike the other two listeners, this one leaves the host
						// activity open.
						Intent intent = new Intent(context, RecordDetailShareAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("current_share_record", recordBean);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		/**
		 * View references looked up once per inflated row and reused through the row's tag.
		 */
		public class ViewHolder {
			public LinearLayout record_all_layout;
			private TextView record_total_new;
			private TextView record_info6_new;
			private TextView record_button_buy_new;
			private TextView record_remain_new;
			private LinearLayout express_area;
			private TextView record_express_info;
			private TextView record_express_info_status;
			public LinearLayout record_area;
			public ImageView record_image;
			public ImageView record_image_area;
			public TextView record_status;
			public TextView record_title;
			public TextView record_stage;
			public TextView record_info1;
			public TextView record_info2;
			public TextView record_info3;
			public TextView record_info4;
			public TextView record_info5;
			public TextView record_info6;
			public ProgressBar record_progress;
			public LinearLayout record_sub_area_1;
			public LinearLayout record_kuaidi;
			public TextView record_have;
			public TextView record_total;
			public TextView record_remain;
			public LinearLayout record_sub_area_2;
			public LinearLayout share_area;
			public LinearLayout share_area_info;
			public ImageView share_icon;
			public TextView share_user;
			public TextView share_title;
			public TextView share_goods_area;
			public TextView share_sub_title;
			public ImageView share_image1;
			public ImageView share_image2;
			public ImageView share_image3;
			public TextView share_time;
			public TextView share_discuss_cnt;
			public RelativeLayout itemTopLayout;
			public TextView title2;
		}

	}

}
