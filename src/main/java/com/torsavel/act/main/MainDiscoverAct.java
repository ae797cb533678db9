/*
 * Shows a pull-to-refresh list of discover entries fetched through the app protocol, and opens
 * each entry's link when it is tapped. onCreate sets up image loading and calls initBarView, which
 * wires the back button, the refresh listener, the adapter and the click handler, then starts the
 * first load. refreshData works in two passes: a network request whose success callback calls
 * refreshData again with update false, and that second call reads the cached response and parses
 * it. setListData either replaces or appends to the shared discoverList, depending on the page
 * field, and hands the result to the adapter.
 */
package com.torsavel.act.main;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.record.RecordAct;
import com.torsavel.bean.DiscoverBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class  MainDiscoverAct extends MyActivity {

	int					goods_pos=-1, goods_stage_pos = -1;
	MyListAdapter 		listAdapter;
	PullToRefreshListView listView;
	BitmapUtils			bitmapUtils;
	String 				userID;
	/**
	 * Page number sent with each request; pull-down resets it to 1, and setListData reads it to
	 * choose between replacing and appending.
	 */
	int page = 1;
	private Context 	context = this;

	/**
	 * Backing list shared with the adapter; setListData may replace this reference, so it calls
	 * setList to keep the adapter on the same list.
	 */
	private List<DiscoverBean> discoverList = new ArrayList<DiscoverBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.bitmapUtils = new BitmapUtils(context);
		// Disk caching is turned off; the same placeholder drawable shows while an image loads and
		// when loading fails.
		this.bitmapUtils.configDiskCacheEnabled(false);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		setContentView(R.layout.act_discover_list);
		initBarView();

	}

	public void initBarView() {
		TextView bar_title = (TextView) findViewById(R.id.actionbar_tv_name);
		bar_title.setText("发现");


		Button head_left_but = (Button) this.findViewById(R.id.actionbar_btn_left);

		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);

		head_left_but.setVisibility(View.VISIBLE);

		head_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainDiscoverAct.this.finish();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.discover_list);
		// In this mode only the pull-down gesture is enabled.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing and notifying before the request makes the old rows disappear while the
				// first page reloads.
				discoverList.clear();
				listAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true,page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page ++;
				refreshData(true,page);
			}
		});

		listAdapter = new MyListAdapter(context,discoverList);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies position 0
				DiscoverBean bean = discoverList.get(position - 1);
				// Links containing this path open the native share-order record screen; any other
				// link is loaded in the web view, with its title and share fields passed as
				// extras.
				if(bean.getLink().contains("yungou://page/sd")) {
					Intent intent = new Intent(context, RecordAct.class);
					intent.putExtra("act", "yg_share_order_record");
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, WebViewVideoAct.class);
					intent.putExtra("url", bean.getLink());
					intent.putExtra("barname", bean.getTitle());
					intent.putExtra("shareLink",bean.getShareLink());
					intent.putExtra("shareContent",bean.getShareContent());
					intent.putExtra("shareTitle",bean.getShareTitle());
					startActivity(intent);
				}
			}
		});

		refreshData(true,page);

	}

	private void refreshData(boolean update,final int page) {
		// With update true this always goes to the network; with update false it uses the cached
		// response from fetchDiscover and sends a request only when nothing is cached yet.
		if(update || myApp.getProtocol().fetchDiscover() == null) {
			showProgressDialog();
			myApp.getProtocol().requestDiscover(context, update, page, new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// The dialog and the refresh indicator are cleared on success and on failure
					// alike, so the list is not left in a loading state.
					hideProgressDialog();
					if(listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					if(isSucc) {

						// On success the fresh response is now cached, so this call with update
						// false takes the else branch and parses it.
						refreshData(false,page);
						return true;
					}
					return false;
				}
			});

		} else {
			JSONObject rootJson = myApp.getProtocol().fetchDiscover();
			List<DiscoverBean> discoverBeanList = new ArrayList<DiscoverBean>();
			if(rootJson != null) {
				// A res_code other than 1 means the server rejected the request; its res_msg is
				// shown as a toast and the list is left unchanged.
				if (1 != (rootJson.optInt("res_code"))) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					try {

						// data holds the array as a string; org.json parses it first, then it is
						// re-serialized so fastjson can map each element onto DiscoverBean. Any
						// parse failure is only logged.
						JSONArray jsonString = new JSONArray(rootJson.optString("data"));
						discoverBeanList = com.alibaba.fastjson.JSONArray.parseArray(jsonString.toString(),DiscoverBean.class);
						setListData(discoverBeanList);

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}

		}


	}

	private void setListData(List<DiscoverBean> discoverBeanList) {
		// An empty page leaves the current rows untouched, so pulling past the last page does not
		// wipe the list.
		if(discoverBeanList.size() == 0) {
			return;
		}
		// Uses the page field, not refreshData's parameter. For example, on page 1 the parsed list
		// becomes discoverList itself; on page 3 its items are appended after the rows already
		// shown.
		if(page == 1) {
			discoverList.clear();
			discoverList = discoverBeanList;
		} else {
			for (int i = 0; i < discoverBeanList.size(); i++) {
				discoverList.add(discoverBeanList.get(i));
			}
		}
		listAdapter.setList(discoverList);
		listAdapter.notifyDataSetChanged();
	}


	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * A separate reference from the activity's field; it must be updated through setList
		 * whenever the activity swaps its list.
		 */
		private List<DiscoverBean> discoverList;
		private class ViewHolder {
			private ImageView discover_item_image;
			private TextView discover_item_title;
			private TextView discover_item_detail;

		}

		public MyListAdapter(Context c,List<DiscoverBean> list) {
			mContext = c;
			discoverList = list;


		}

		@Override
		public int getCount() {
			return discoverList.size();

		}

		@Override
		public Object getItem(int pos) {
			return discoverList.get(pos);

		}

		public void setList(List<DiscoverBean> discoverBeanList ) {
			 this.discoverList = discoverBeanList;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Views inflated here carry a ViewHolder tag; a recycled view without a tag is
			// inflated afresh instead of being cast.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.act_discover_list_item, null);
				holder.discover_item_image = (ImageView) convertView.findViewById(R.id.discover_item_image);
				holder.discover_item_title = (TextView) convertView.findViewById(R.id.discover_item_title);
				holder.discover_item_detail = (TextView) convertView.findViewById(R.id.discover_item_detail);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DiscoverBean discoverBean = discoverList.get(position);
			holder.discover_item_title.setText(discoverBean.getTitle());
			holder.discover_item_detail.setText(discoverBean.getDetail());
			// BitmapUtils loads the image URL into the reused ImageView, showing the configured
			// placeholder until it arrives.
			bitmapUtils.display(holder.discover_item_image,discoverBean.getImg());

			return convertView;

		}
	}

}
