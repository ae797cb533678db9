/*
 * Shows the latest announcements in a list where one entry at a time can be expanded to show its
 * text. requestNotice first fetches from the network, then calls itself with update false to parse
 * the cached JSON into NoticeBean objects. setData loads these into the shared list that
 * NoticeAdapter renders. The click listener and getView share oldPostion to decide which row is
 * expanded.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingNoticeAct extends MyActivity {

	private ListView listView;

	private NoticeAdapter adapter;

	/**
	 * Index of the expanded row, or -1 when none is; it starts at 0, so the first row is expanded
	 * after the first load.
	 */
	private int oldPostion;

	/**
	 * Never changed here, so each setData call replaces the list rather than appending to it.
	 */
	private int page = 1;

	private Context context = this;

	ArrayList<NoticeBean> list = new ArrayList<>();

	private LayoutInflater inflater = null;

	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_setting_notice);
		initBarView();
		initView();
		requestNotice(true);
	}

	public void initBarView() {
		TextView name_view = (TextView) findViewById(R.id.actionbar_tv_name);
		name_view.setText("最新公告");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.notice_list);
		inflater = LayoutInflater.from(this);
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Tapping the expanded row twice collapses it. From oldPostion 0 with expand
				// false, the first tap only sets expand true; the second finds expand true, sets
				// oldPostion to -1 and clears expand.
				if (oldPostion == position) {
					isShow = true;
					if (list.get(position).expand) {
						oldPostion = -1;
					}
					list.get(position).expand = !list.get(position).expand;
				} else {
					oldPostion = position;
					list.get(position).expand = true;
					isShow = false;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param update
	 *            是否一定联网更新数据，如果update=true，则一定要联网请求数据，否则有缓存数据时，取本地缓存数据|false为取到缓存就用
	 */
	private void requestNotice(boolean update) {
		// Two-phase load: update true requests the network, and on success the listener calls back
		// with false to parse what the protocol cached.
		if (!update && myApp.getProtocol().fetchNewNotice() != null) {
			JSONObject rootJson = myApp.getProtocol().fetchNewNotice();
			if (rootJson != null) {
				int resCode = 0;
				resCode = rootJson.optInt("res_code");
				if (1 != resCode) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					try {
						JSONArray notice_array = rootJson
								.getJSONArray("notice_array");
						List<NoticeBean> noticeList = new ArrayList<NoticeBean>();
						for (int i = 0; i < notice_array.length(); i++) {
							JSONObject jsonObject = (JSONObject) notice_array
									.get(i);
							// getInt throws when an entry has no integer id; the catch below then
							// drops the whole response and setData is not called.
							int id = jsonObject.getInt("id");
							String title = jsonObject.optString("title");
							String content = jsonObject.optString("content");
							long publishTime = jsonObject
									.optLong("publishTime");
							NoticeBean noticeBean = new NoticeBean();
							noticeBean.setPublishTime(publishTime);
							noticeBean.setId(id);
							noticeBean.setContent(content);
							noticeBean.setTitle(title);
							noticeList.add(noticeBean);
						}
						setData(noticeList);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestNewNotice(context, true,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSuccess,
								ResultListenerCodeEnum reason) {
							((MyActivity) context).hideProgressDialog();
							if (isSuccess) {
								requestNotice(false);
								return true;
							}
							return false;
						}
					});
		}
	}

	private void setData(List<NoticeBean> noticeVos) {
		// The empty message shows only when both the new data and the current list are empty,
		// checked before the list is cleared.
		if (noticeVos.size() == 0 && list.size() == 0) {
			myApp.showToastInfo(getString(R.string.no_data));
		}
		if (page == 1) {
			list.clear();
		}
		for (NoticeBean vo : noticeVos) {
			list.add(vo);
		}
		adapter.notifyDataSetChanged();
	}

	private class NoticeAdapter extends BaseAdapter {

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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.act_user_setting_notice_listitem, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.notice_tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.notice_tv_time);
				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.notice_tv_desc);
				// 图像
				holder.image = (ImageView) convertView
						.findViewById(R.id.notice_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility follows oldPostion alone, so at most one row shows its text and icon_up,
			// whatever each bean's expand flag holds.
			if (oldPostion == position) {
				holder.tv_desc.setVisibility(View.VISIBLE);
				holder.image.setBackgroundResource(R.drawable.icon_up);
				isShow = false;
			} else {
				holder.tv_desc.setVisibility(View.GONE);
				holder.image.setBackgroundResource(R.drawable.icon_down);

			}

			if (list.size() > 0) {
				long time = list.get(position).getPublishTime();
				// SimpleDateFormat.format accepts the long as epoch milliseconds; a missing
				// publishTime reads as 0 through optLong.
				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.tv_title.setText(list.get(position).getTitle());
				holder.tv_time.setText(sf.format(time));
				// The non-greedy pattern strips each tag separately and &nbsp; is removed without
				// a space, e.g. "<p>Hi&nbsp;there</p>" becomes "Hithere".
				String conte = list.get(position).getContent()
						.replaceAll("<.*?>", "").replaceAll("&nbsp;", "");

				holder.tv_desc.setText((conte));
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			ImageView image;
			TextView tv_desc;
		}
	}

	public class NoticeBean {
		private String title;
		private String content;
		private long publishTime;
		private int id;
		/**
		 * Toggled by the click listener; getView does not read it.
		 */
		boolean expand;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getPublishTime() {
			return publishTime;
		}

		public void setPublishTime(long publishTime) {
			this.publishTime = publishTime;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
