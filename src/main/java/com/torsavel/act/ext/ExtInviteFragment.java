/*
 * Shows either a paged list of invite results or an invite panel with a QR image and a share
 * button, depending on the act and datatype given at construction. onCreateView sets up the image
 * loader and the empty view, then calls initView and initData; onResume runs initView again and
 * reloads page 1. Loading has two phases: refreshData(true, …) asks the app protocol to fetch the
 * user detail for the current page. On success the callback calls refreshData(false, …), which
 * reads the cached JSON, turns each invite entry into a string map and passes the list to setData.
 * The page counter and data_list are shared by the pull listeners, the request callback and the
 * adapter.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.user.ShareAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ExtInviteFragment extends MyFragment {
	/**
	 * With this constructor act and datatype stay null, so initData shows no area and refreshData
	 * returns without a request.
	 */
	public ExtInviteFragment() {
	}

	/**
	 * act and datatype choose the visible areas in initData and the request in refreshData;
	 * context is replaced again in onAttach.
	 */
	public ExtInviteFragment(Context context, String act, String datatype) {
		this.context = context;
		this.act = act;
		this.datatype = datatype;
	}

	private Context context;
	private View mainView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching activity replaces any context passed in; refreshData later casts it to
		// MyActivity for the progress dialog.
		context = activity;
	}

	private PullToRefreshListView ext_list;
	/**
	 * The adapter holds this same list object, so rows are cleared and appended in place and only
	 * need notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private ExtListAdapter extListAdapter;
	/**
	 * One-based page number: raised on pull-up, reset to 1 on pull-down and resume, and lowered
	 * again after a failed request when above 1.
	 */
	private int page = 1;
	private String act = null;
	private String datatype = null;
	private TextView ext_title_btn;
	private LinearLayout ext_list_area;
	private LinearLayout ext_title_area;
	private LinearLayout ext_invite_area;
	private LinearLayout ext_column_area;
	Dialog dialog = null;
	private TextView ext_list_column1, ext_list_column2, ext_list_column3;
	BitmapUtils bitmapUtils;
	private ImageView inviteImage;
	private TextView inviteTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		bitmapUtils = new BitmapUtils(context);
		// Disk caching is off, and both the loading image and the failure image are icon_no_image.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);
		ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);
		// The empty layout is added next to the list in its parent and set as the list's empty
		// view, so it appears only while the adapter has no rows; its button posts message 2436 to
		// ExtAct.myHandler.
		EmptyList_Layout_New mEmptyLayout = new EmptyList_Layout_New(context,
				"record");
		mEmptyLayout.setData(R.drawable.nodata_invite_log, new String[] {
				"亲，您还没有邀请结果呢", "立即邀请" }, myApp.getLike_goods_list(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ExtAct.myHandler.sendEmptyMessage(2436);
					}
				}, null);

		mEmptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mEmptyLayout.setVisibility(View.GONE);
		((ViewGroup) ext_list.getParent()).addView(mEmptyLayout);
		ext_list.setEmptyView(mEmptyLayout);
		// initView must run before initData, because initData uses the views that initView looks
		// up.
		initView();
		initData();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume builds a new adapter over the same data_list and re-attaches the listeners,
		// then reloads from page 1 with the dialog shown.
		initView();
		page = 1;
		refreshData(true, datatype);
	}

	public void initView() {

		// BOTH turns on pull-down and pull-up; setData switches to DISABLED while the list is
		// empty.
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area);
		ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area);
		ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn);
		ext_invite_area = (LinearLayout) mainView
				.findViewById(R.id.ext_invite_area);
		ext_column_area = (LinearLayout) mainView
				.findViewById(R.id.ext_column_area);
		ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1);
		ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2);
		ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3);

		inviteImage = (ImageView) mainView.findViewById(R.id.inviteImage);
		bitmapUtils.display(inviteImage, myApp.getUseInfoVo().getInvite_qrcode());

		inviteTv = (TextView) mainView.findViewById(R.id.inviteTv);
		inviteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareAct his = new ShareAct(context, myApp.getUseInfoVo()
						.getShare_title(), myApp.getUseInfoVo().getShare_content(),
						myApp.getUseInfoVo().getInvite_link(), myApp.getUseInfoVo()
								.getApp_qrcode());
				his.show();
			}
		});
		// The adapter's datatype is fixed here, and getView uses it to decide whether rows are
		// filled.
		extListAdapter = new ExtListAdapter(data_list, act, datatype);
		ext_list.setAdapter(extListAdapter);
		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The list is cleared at once, so the empty view can show until the new page 1
				// arrives.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, datatype);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// If this request fails, the callback rolls page back, so the next pull-up asks
				// for the same page again.
				page++;
				refreshData(true, datatype);
			}
		});
	}

	public void initData() {

		// Every area is hidden first, and only the ones that match act and datatype are shown; any
		// act other than ext_invite_friends leaves them all hidden.
		ext_list_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		ext_invite_area.setVisibility(View.GONE);
		ext_title_btn.setVisibility(View.GONE);

		if (act != null && act.equals("ext_invite_friends")) {
			setRetainInstance(true);
			// invite_result shows the list and sets the three column headers; any other datatype
			// shows the invite panel instead.
			if (datatype.equals("invite_result")) {
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("被邀请好友");
				ext_list_column2.setText("邀请时间");
				ext_list_column3.setText("我的积分");
			} else {
				ext_invite_area.setVisibility(View.VISIBLE);
			}
		}
	}

	public void refreshData(boolean isShowDialog, final String datatype) {
		// invite_friends has no list to load, so no request is made.
		if (datatype == null || datatype.equals("invite_friends")) {
			return;
		}
		// the request type differs from the list type for invite results
		String type = datatype;
		if (datatype.equals("invite_result")) {
			type = "invite_friend";
		}
		// The network branch also runs when refreshData(false) finds no cached detail, so the
		// success path can request again until a detail is cached.
		if (isShowDialog || myApp.getProtocol().fetchUserDetail() == null) {
			// If reading the user info throws, the login screen opens, user_id stays empty and the
			// request below is still sent.
			String user_id = "";
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserDetail(context, true, type, user_id,
					"all", page, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum errorCode) {
							((MyActivity) context).hideProgressDialog();
							// The pull animation is ended on both success and failure.
							if (ext_list.isRefreshing()) {
								ext_list.onRefreshComplete();
							}
							if (isSucc) {
								// On success, re-entering with false takes the else branch and
								// parses the detail just cached.
								refreshData(false, datatype);
								return true;
							}
							// Example: a pull-up from page 2 to page 3 fails, page goes back to 2,
							// and the next pull-up requests 3 again.
							if (page > 1) {
								page--;
							}
							return false;
						}
					});
		} else {
			try {
				JSONObject json = myApp.getProtocol().fetchUserDetail();
				if (json != null) {
					// Any res_code other than 1 shows res_msg as a toast and leaves the list as it
					// is.
					if (1 != json.optInt("res_code")) {
						myApp.showToastInfo(json.optString("res_msg"));
						return;
					}
					List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
					// Only invite_result is parsed; for other datatypes ret stays empty, and on
					// page 1 setData then empties the list.
					if (datatype.equals("invite_result")) {
						JSONArray array = json.getJSONArray("invite_friend_array");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jb = array.getJSONObject(i);
							Map<String, Object> datas = new HashMap<String, Object>();
							@SuppressWarnings("rawtypes")
							Iterator iter = jb.keys();
							while (iter.hasNext()) {
								String key = (String) iter.next();
								String val = jb.get(key).toString();
								datas.put(key, val);
							}
							ret.add(datas);
						}
					}
					setData(ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void setData(List<Map<String, Object>> ret) {
		ret.size();
		if (page == 1) {// 最新
			data_list.clear();
		}
		for (Map<String, Object> vo : ret) {
			data_list.add(vo);
		}
		if (data_list.size() == 0) {
			ext_column_area.setVisibility(View.GONE);
			ext_list.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			ext_column_area.setVisibility(View.VISIBLE);
			ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		}
		extListAdapter.notifyDataSetChanged();
	}

	/**
	 * Row adapter over the shared list; only the invite_result type fills rows, and other types
	 * give blank rows.
	 */
	private class ExtListAdapter extends BaseAdapter {
		private List<Map<String, Object>> datalist;
		private String act = null;
		private String type = null;

		public ExtListAdapter(List<Map<String, Object>> datalist, String act,
				String type) {
			this.datalist = datalist;
			this.act = act;
			this.type = type;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single holder field is reused by every getView call and is set again on each call
		 * before use.
		 */
		private ViewHolder holder;

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their holder in the view tag, so their child views are looked up
			// only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_ext_listitem, null);
				holder.common_area = (LinearLayout) convertView
						.findViewById(R.id.common_area);
				holder.common_item_1 = (TextView) convertView
						.findViewById(R.id.common_item_1);
				holder.common_item_2 = (TextView) convertView
						.findViewById(R.id.common_item_2);
				holder.common_item_3 = (TextView) convertView
						.findViewById(R.id.common_item_3);
				holder.gift_area = (LinearLayout) convertView
						.findViewById(R.id.gift_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both areas are reset to hidden because rows are recycled; the gift area is never
			// made visible here.
			holder.common_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);
			if (type.equals("invite_result")) {
				holder.common_area.setVisibility(View.VISIBLE);
				holder.common_item_1
						.setText((String) datalist.get(position).get("name"));
				// Only the part before the first dot is kept, for example "10:15:30.0" becomes
				// "10:15:30"; a value with no dot is shown whole.
				String time = ((String) datalist.get(position).get("time"))
						.split("\\.")[0];
				holder.common_item_2.setText(time);
				holder.common_item_3.setText((String) datalist.get(position).get(
						"score"));
			}
			return convertView;
		}

		public class ViewHolder {
			public LinearLayout common_area;
			public TextView common_item_1;
			public TextView common_item_2;
			public TextView common_item_3;

			public LinearLayout gift_area;
		}
	}
}
