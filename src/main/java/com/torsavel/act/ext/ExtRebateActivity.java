/*
 * Shows a paged, pull-to-refresh list of rebate records for the logged-in user. onCreate builds
 * the action bar, header views and list, attaches an empty-state view, then calls
 * refreshData(true), which asks the protocol object for the current page from the server. When
 * that request succeeds, the listener calls refreshData(false). That call reads the cached rebate
 * response, turns each record into a map of string values and hands the batch to setData. setData
 * replaces or extends data_list depending on page, and the inner adapter draws each map as a row.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserRechargeAct2;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtRebateActivity extends MyActivity {

	/**
	 * Kept so the anonymous listeners and the adapter can reach the activity; refreshData also
	 * casts it to MyActivity to show and hide the progress dialog.
	 */
	private Context context = this;
	private PullToRefreshListView listview;

	private ExtListAdapter extListAdapter;
	/**
	 * One-based page number sent with each request. While it is 1, the next setData replaces
	 * data_list; any larger value makes setData append. Pull-up increments it and a failed request
	 * steps it back.
	 */
	private int page = 1;
	/**
	 * Backing list shared with the adapter; setData and the pull-down handler change it in place,
	 * and the adapter sees the change after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

	private LinearLayout ext_list_area;

	private LinearLayout ext_column_area;
	private TextView ext_list_column1;
	private TextView ext_list_column2;
	private TextView ext_list_column3;

	private LinearLayout ext_title_area;
	private TextView ext_title_tip;

	private TextView ext_title_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext_fragment);
		initBarView();

		initView();

		// Empty-state view offering a recharge button. It starts GONE and is added to the list's
		// own parent, because setEmptyView only switches its visibility and the view must already
		// sit in the hierarchy to appear when the adapter count is zero.
		EmptyList_Layout_New nodataView = new EmptyList_Layout_New(context,
				"record");
		nodataView.setData(R.drawable.nodata_rechange_log, new String[] { "光是心动怎么行,充值行动走起来", "立即充值" },
				myApp.getLike_goods_list(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(ExtRebateActivity.this,
								UserRechargeAct2.class);
						startActivity(i);
					}
				}, null);
		// -1 is MATCH_PARENT in both directions, so the empty view fills the list's container.
		nodataView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		nodataView.setVisibility(View.GONE);
		((ViewGroup) listview.getParent()).addView(nodataView);
		listview.setEmptyView(nodataView);

		// Loads page 1 from the server when the screen first opens.
		refreshData(true);
	}

	private void initBarView() {
		LinearLayout common_actionbar = (LinearLayout) findViewById(R.id.common_actionbar);
		common_actionbar.setVisibility(View.VISIBLE);

		TextView actionbar_tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setText("返利记录");

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initView() {

		listview = (PullToRefreshListView) findViewById(R.id.ext_list);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page); setData later
		// switches this to DISABLED while the list is empty.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		ext_list_area = (LinearLayout) findViewById(R.id.ext_list_area);
		ext_list_area.setVisibility(View.VISIBLE);

		ext_column_area = (LinearLayout) findViewById(R.id.ext_column_area);
		// Column headers and the recharge button stay hidden until setData receives at least one
		// record.
		ext_column_area.setVisibility(View.GONE);

		ext_list_column1 = (TextView) findViewById(R.id.ext_list_column1);
		ext_list_column1.setText("时间");

		ext_list_column2 = (TextView) findViewById(R.id.ext_list_column2);
		ext_list_column2.setText("订单号");

		ext_list_column3 = (TextView) findViewById(R.id.ext_list_column3);
		ext_list_column3.setText("充值/返利(金额)");
		ext_list_column3.setTextSize(13.0f);

		ext_title_area = (LinearLayout) findViewById(R.id.ext_title_area);
		ext_title_area.setVisibility(View.GONE);

		ext_title_tip = (TextView) findViewById(R.id.ext_title_tip);
		ext_title_tip.setVisibility(View.GONE);

		listview = (PullToRefreshListView) findViewById(R.id.ext_list);
		extListAdapter = new ExtListAdapter(data_list);

		extListAdapter.setList(data_list);
		listview.setAdapter(extListAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Clearing and notifying before the request removes stale rows at once, and
				// resetting page to 1 makes setData replace rather than append when the response
				// comes back.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Moves to the next page before requesting it. If the request fails, the listener
				// undoes this, so the same page is asked for again: page 2 fails, page goes back
				// to 1, and the next pull-up requests 2 again.
				page++;
				refreshData(true);
			}
		});

		ext_title_btn = (TextView) findViewById(R.id.ext_title_btn);
		ext_title_btn.setText("立即充值");
		ext_title_btn.setVisibility(View.GONE);

		ext_title_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ExtRebateActivity.this, UserRechargeAct2.class);
				startActivity(i);
			}
		});
	}

	/**
	 * update 为 true 时请求服务器端的数据，为 false 时读取本地缓存的数据（缓存为空时仍请求服务器）
	 * **/
	public void refreshData(boolean update) {
	    // Reads from the cache only when the caller asked for it and a cached response exists;
	    // otherwise it falls through to a network request.
	    if(!update && myApp.getProtocol().fetchRebate() != null){
	        try {
                JSONObject ret = myApp.getProtocol().fetchRebate();
                if (ret == null){
                    return;
                }
                // res_code 1 marks success; any other value shows res_msg as a toast and leaves
                // the list unchanged.
                int ret_code = ret.optInt("res_code");
                if (ret_code == 1) {
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    JSONArray jsonArray = ret.getJSONArray("rebateList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Every field of a record is stored in its toString form, so all map
                        // values are Strings and the adapter's String casts hold.
                        Iterator<?> iter = obj.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            String val = obj.get(key).toString();
                            map.put(key, val);
                        }

                        list.add(map);
                    }
                    setData(list);
                } else {
                    String errStr = ret.optString("res_msg");
                    myApp.showToastInfo(errStr);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                myApp.showToastInfo(ex.getMessage());
            }
	    } else {
            String user_id = "";
            try {
                // Reading the user id throws when no user info is loaded; the login screen is then
                // opened, and the request below still runs with the empty id.
                user_id = myApp.getUseInfoVo().getUserId();
            } catch (Exception ex) {
                Intent intent = new Intent();
                intent.setClass(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
                ex.printStackTrace();
            }
            ((MyActivity) context).showProgressDialog();
            // Sends update and the current page as a string; the outcome is reported to OnResult
            // on the listener.
            myApp.getProtocol().requestRebate(context, update, user_id, String.valueOf(page), new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean res, ResultListenerCodeEnum res_code) {
                    ((MyActivity) context).hideProgressDialog();
                    // On success the refresh spinner is stopped and refreshData(false) builds the
                    // rows from the cached rebate response.
                    if (res) {// 网络请求的结果
                        if (listview.isRefreshing()) {
                            listview.onRefreshComplete();
                        }
                        refreshData(false);
                        return true;
                    } else {
                        if (listview.isRefreshing()) {
                            listview.onRefreshComplete();
                        }
                        // A failed page beyond the first rolls page back so the next pull-up
                        // retries it; page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        return false;
                    }
                }
            });
        }
	}

	/**
	 * Merges one page of records: page 1 replaces data_list and later pages append. With 20 rows
	 * shown and page 2 returning 15, data_list grows to 35.
	 */
	public void setData(List<Map<String, Object>> lists) {

		if (page == 1) {
			data_list.clear();
		}
		for (Map<String, Object> vo : lists) {
			data_list.add(vo);
		}

		// An empty result turns off pulling and hides the headers and button, leaving the
		// empty-state view on screen; any rows turn both pull directions back on.
		if (data_list.size() == 0) {
			listview.setMode(PullToRefreshBase.Mode.DISABLED);
			ext_column_area.setVisibility(View.GONE);
			ext_title_btn.setVisibility(View.GONE);
		} else {
			ext_column_area.setVisibility(View.VISIBLE);
			ext_title_btn.setVisibility(View.VISIBLE);
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		}

		extListAdapter.setList(data_list);
		extListAdapter.notifyDataSetChanged();
	}

	/**
	 * /自定义适配器
	 */
	private class ExtListAdapter extends BaseAdapter {
		/**
		 * Points at the activity's data_list, so changes there are seen by getCount and getView.
		 */
		private List<Map<String, Object>> datalist;
		private ViewHolder holder;

		public ExtListAdapter(List<Map<String, Object>> datalist) {
			this.datalist = datalist;
		}

		public void setList(List<Map<String, Object>> datalist) {
			this.datalist = datalist;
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row only when no recycled view is given, caching its child views in a
			// ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_ext_listitem, null);

				holder.common_area = (LinearLayout) convertView
						.findViewById(R.id.common_area);
				holder.common_recharge = (LinearLayout) convertView
						.findViewById(R.id.common_recharge);
				holder.common_rebate_area = (LinearLayout) convertView
						.findViewById(R.id.common_rebate_area);

				holder.common_rebate_item_1 = (TextView) convertView
						.findViewById(R.id.common_rebate_item_1);
				holder.common_rebate_item_2 = (TextView) convertView
						.findViewById(R.id.common_rebate_item_2);
				holder.common_rebate_item_3 = (TextView) convertView
						.findViewById(R.id.common_rebate_item_3);

				holder.gift_area = (LinearLayout) convertView
						.findViewById(R.id.gift_area);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row layout has several sections and only the rebate section is shown. Visibility
			// is reset on every call because a recycled row keeps its earlier settings.
			holder.gift_area.setVisibility(View.GONE);
			holder.common_area.setVisibility(View.GONE);
			holder.common_recharge.setVisibility(View.GONE);
			holder.common_rebate_area.setVisibility(View.VISIBLE);

			if (datalist.size() > 0) {

				// addTime is parsed as epoch milliseconds and formatted as date and time; a
				// non-numeric value throws NumberFormatException.
				long time = Long.valueOf((String) datalist.get(position).get(
						"addTime"));
				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.common_rebate_item_1.setText(sf.format(new Date(time)));

				holder.common_rebate_item_2.setText((String) datalist.get(
						position).get("rechargeSn"));

				// Shows money and rebate as one blue string: money 100 and rebate 5 render as
				// 100/5.
				holder.common_rebate_item_3.setText(Html
						.fromHtml("<font color=\"#0084ff\">"
								+ (String) datalist.get(position).get("money")
								+ "/"
								+ (String) datalist.get(position).get("rebate")
								+ "</font>"));
			}

			return convertView;
		}

		public class ViewHolder {
			public LinearLayout common_rebate_area;
			public LinearLayout common_area;
			public LinearLayout common_recharge;

			public TextView common_rebate_item_1;
			public TextView common_rebate_item_2;
			public TextView common_rebate_item_3;

			public LinearLayout gift_area;
		}

	}

}
