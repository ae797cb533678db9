/*
 * Shows the signed-in user's invited-friend records as a pageable pull-to-refresh list, one row
 * per record with an image, a formatted invite time and a phone number. Loading runs in two phases
 * through refreshData. With true, it asks the app protocol to request a page after the time
 * cursor, 10 rows at a time. The success callback then calls refreshData(false), which reads the
 * protocol's stored JSON and hands the parsed rows to setListData. The addTime field is shared
 * state: getView sets it to the last row's invite time, pull-up sends it as the next-page cursor,
 * and pull-down resets it to zero to reload from the start.
 */
package com.torsavel.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.InviteFriendBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class EarnMoneyActivity extends MyActivity {

	PullToRefreshListView listView;
	BitmapUtils bitmapUtils;
	MyListAdapter listAdapter;
	String uid;
	/**
	 * Page size sent with every request; setListData's "no more data" check uses a literal 10 that
	 * matches this default.
	 */
	int size = 10;

	private Context context = this;
	/**
	 * Backing list for the adapter; setListData swaps in a new instance on a first-page load and
	 * re-points the adapter at it through setList.
	 */
	private List<InviteFriendBean> earnMoneyBeanList = new ArrayList<InviteFriendBean>();
	/**
	 * Paging cursor: 0 means load from the start, otherwise it holds the invite time of the last
	 * row drawn.
	 */
	private long addTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_friend_list);
		bitmapUtils = new BitmapUtils(context);
		// 关闭硬盘缓存
		bitmapUtils.configDiskCacheEnabled(false);
		// 图片加载失败时显示
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		// 图片加载时的显示
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		initBarView();
		initView();
		
	}

	public void initBarView() {
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("任务列表");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.invite_friend_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The empty view is attached to the list's parent and starts hidden, so setEmptyView can
		// show it when the adapter reports zero rows.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(this, "record");
		emptyView.setData(R.drawable.nodata_prize_log,new String[] { "幸运女神暂未光顾，继续加油哦！","立即夺宝" }, myApp.getLike_goods_list(), null,null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down clears the rows and resets the cursor before requesting, so
				// setListData treats the reply as a first page.
				earnMoneyBeanList.clear();
				listAdapter.notifyDataSetChanged();
				addTime = 0;
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up keeps addTime, which getView last set to the final row's time, so the
				// request asks for records after it.
				refreshData(true);
			}
		});
		// listAdapter must exist before refreshData runs, since setListData and the pull-down
		// listener both use it.
		listAdapter = new MyListAdapter(context, earnMoneyBeanList);
		listAdapter.setList(earnMoneyBeanList);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		refreshData(true);
	}

	public void refreshData(boolean update) {
		if (update) {
			showProgressDialog();
			// If reading the user id throws, the login screen is opened, but the request below is
			// still sent with uid left at its previous value.
			try {
				uid = myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			// On success the callback re-enters with update false to read the stored response; the
			// refresh indicator is closed whether or not the request succeeded.
			myApp.getProtocol().requestNoInviteFriend(context,update,uid,addTime, size, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							hideProgressDialog();
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if (isSucc) {
								refreshData(false);
							}
							return isSucc;
						}
					});
		} else {
			// The stored response counts as successful when res_code is 1, and its "result" field
			// then holds the JSON array of rows; any other code shows res_msg as a toast.
			if (myApp.getProtocol().fetchNoInviteFriend() != null) {
				JSONObject rootJson = myApp.getProtocol().fetchNoInviteFriend();
				if (rootJson == null || 1 == rootJson.optInt("res_code")) {
					String result = rootJson.optString("result");
					List<InviteFriendBean> earnMoneyBeanList = JSONArray.parseArray(result, InviteFriendBean.class);
					setListData(earnMoneyBeanList);
				} else {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				}
			} else {
				// Nothing is stored yet, so the request is sent again; on this path the refresh
				// indicator is closed only on success.
				showProgressDialog();
				try {
					uid = myApp.getUseInfoVo().getUserId();
				} catch (Exception e) {
					Intent intent = new Intent(context, UserLoginAct.class);
					intent.putExtra("select", "user");
					startActivity(intent);
				}
				myApp.getProtocol().requestNoInviteFriend(context,update,uid,addTime, size, new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc,
									ResultListenerCodeEnum code) {
								hideProgressDialog();
								if (isSucc) {
									if (listView.isRefreshing()) {
										listView.onRefreshComplete();
									}
									refreshData(false);
								}
								return isSucc;
							}
						});
			}
		}
	}


	private void setListData(List<InviteFriendBean> inviteList) {
		// An addTime of 0 marks a first page, so earlier rows are discarded; for a later page, a
		// reply shorter than 10 rows (say 4) shows a "no more data" toast and the rows are still
		// appended.
		if (addTime == 0) {
			earnMoneyBeanList.clear();
			earnMoneyBeanList = new ArrayList<InviteFriendBean>();
		} else {
			if (inviteList.size() < 10) {
				Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
		for (int i = 0; i < inviteList.size(); i++) {
			earnMoneyBeanList.add((inviteList.get(i)));
		}
		// With no rows at all, both pull directions are turned off and only the empty view
		// remains; any rows restore both directions.
		if (earnMoneyBeanList.size() == 0) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		listAdapter.setList(earnMoneyBeanList);
		listAdapter.notifyDataSetChanged();
	}

	private class MyListAdapter extends BaseAdapter {

		private Context mContext;

		private List<InviteFriendBean> moneyList;

		public MyListAdapter(Context mContext, List<InviteFriendBean> inviteList) {
			this.mContext = mContext;
			moneyList = inviteList;
		}

		public int getCount() {
			return moneyList.size();
		}

		public Object getItem(int position) {
			return moneyList.get(position);
		}

		public void setList(List<InviteFriendBean> inviteList) {
			moneyList = inviteList;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// getView runs only while getCount is above zero, so the last-element read below has a
			// row; the cursor is refreshed on every row draw, whatever the position.
			ViewHolder holder;
			// remember the last item's time as the paging cursor
			addTime = moneyList.get(moneyList.size() - 1).getInvite_time();
			// Reuses a recycled row's holder; a view without a tag is inflated fresh and its child
			// views are cached in a new holder.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.act_earn_money_listitem, null);
				
				holder.earn_money_image = (ImageView) convertView.findViewById(R.id.earn_money_image);
				holder.earn_money_title = (TextView) convertView.findViewById(R.id.earn_money_title);
				holder.earn_money_desc = (TextView) convertView.findViewById(R.id.earn_money_desc);
				holder.earn_money_class = (TextView) convertView.findViewById(R.id.earn_money_class);
				holder.earn_money = (TextView) convertView.findViewById(R.id.earn_money);
				convertView.setTag(holder);
			}
			InviteFriendBean inviteFriendBean = moneyList.get(position);
			bitmapUtils.display(holder.earn_money_image, inviteFriendBean.getUrl());
			// Date reads invite_time as epoch milliseconds; a new formatter is built for each row
			// drawn.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			holder.earn_money_title.setText(sf.format(new Date(inviteFriendBean.getInvite_time())));
			// Both text fields show the phone number, and the amount label is fixed text, not
			// taken from the bean.
			holder.earn_money_desc.setText(inviteFriendBean.getPhone());
			holder.earn_money_class.setText(inviteFriendBean.getPhone());
			holder.earn_money.setText("赚100");
			return convertView;
		}

		/**
		 * Caches a row's five child views so findViewById runs only when a row is first inflated.
		 */
		private class ViewHolder {
			private ImageView earn_money_image;
			private TextView earn_money_title;
			private TextView earn_money_desc;
			private TextView earn_money_class;
			private TextView earn_money;
		}

	}

}
