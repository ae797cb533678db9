/*
 * A fragment that lists a user's score records in a pull-to-refresh list and shows the user's
 * available score in a title bar. Once the fragment becomes visible, initView wires the list and
 * adapter and starts a fetch, and initData sets up the header for the chosen act and datatype.
 * refreshData works in two phases: with update true it requests the score detail over the network,
 * and its callback re-enters refreshData with update false to parse the cached JSON into maps.
 * setData merges those maps into data_list, which the adapter reads directly. A static handler
 * lets other code ask for the score label to be refreshed.
 */
package com.torsavel.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.user.UserLoginAct;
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

public class ExtScoreOutFragment extends MyFragment{
	private ExtListAdapter extListAdapter;
	private LinearLayout ext_list_area,ext_title_area,ext_column_area;
	private PullToRefreshListView ext_list;
	private TextView ext_list_column1,ext_list_column2,ext_list_column3,ext_title_tip,ext_title_btn;
	/**
	 * Shared by reference with ExtListAdapter, so clearing or appending here changes what the list
	 * shows after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	/**
	 * 1-based page sent with each request; pull-down resets it to 1 and pull-up increments it.
	 */
	private int page = 1;
	/**
	 * Static and replaced on every onAttach, so a sender always reaches the most recently attached
	 * instance.
	 */
	public static Handler extOutHandler;
	private Context context;
	private String act = null;
	private String datatype = null;
	private View mainView;
	/**
	 * Set once onCreateView has inflated the views, so setUserVisibleHint does not touch views
	 * that do not exist yet.
	 */
	private boolean score_out_status = false;
	Dialog dialog = null;
	public ExtScoreOutFragment(){
		
	}
	public ExtScoreOutFragment(Context context, String act, String datatype){
		this.context = context;
		this.act = act;
		this.datatype = datatype;
		// The values are stored in the arguments Bundle so a fragment re-created through the
		// no-argument constructor can still read them in onCreateView.
		Bundle args = new Bundle();
		args.putString("act", act);
		args.putString("datatype", datatype);
		setArguments(args);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued messages so setScoreValue does not run against a view that has been torn
		// down.
		if (extOutHandler != null) {
			extOutHandler.removeCallbacksAndMessages(null);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Message code 2420 triggers setScoreValue; any other code is ignored.
		extOutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				   case 2420:
					   setScoreValue();
					   break;
				}
			}
        };
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reads from the arguments rather than the fields, which stay null when the system
		// re-creates the fragment.
		act = getArguments().getString("act");
		datatype = getArguments().getString("datatype");
		mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);
		ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);
		// The empty view is added to the list's parent so the pull-to-refresh list can switch to
		// it when data_list has no rows.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context, "record");
		emptyView.setData(R.drawable.nodata_gift_log,
				new String[]{"\u4e3a\u81ea\u5df1\u7684\u68a6\u60f3\u6dfb\u53cc\u811a\u5370\u5427!", "\u7acb\u5373\u593a\u5b9d"},
				myApp.getLike_goods_list(), null, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup)ext_list.getParent()).addView(emptyView);
		ext_list.setEmptyView(emptyView);
		score_out_status = true;
		return mainView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible after its view exists, the list is reset to page 1
		// and rebuilt, so stale rows from an earlier visit are discarded.
		if (isVisibleToUser&&score_out_status) {
			data_list.clear();
			page = 1;
			initView();
			initData();
		}
	}
	
	public void setScoreValue() {
		// A failure while reading the user id is treated as "not logged in", so the login screen
		// is opened and the label is left unchanged.
		try {
			myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
			return;
		}
		initView();
		String scoreBalance = myApp.getUseInfoVo().getScore_cnt();
		ext_title_tip.setText("可用积分: "+ scoreBalance);
	}
	/**
	 * Looks up the views again and replaces the adapter on every call, then starts a fresh fetch,
	 * so calling it repeatedly restarts loading from the current page.
	 */
	public void initView() {
		ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area);
		ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area);
		ext_title_tip = (TextView) mainView.findViewById(R.id.ext_title_tip);
		ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn);
		ext_column_area = (LinearLayout) mainView.findViewById(R.id.ext_column_area);
		ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1);
		ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2);
		ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3);
		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		ext_list.setMode(Mode.BOTH);
		extListAdapter = new ExtListAdapter(data_list, act, datatype);
		ext_list.setAdapter(extListAdapter);
		refreshData(true,datatype);
		ext_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true,datatype);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				refreshData(true,datatype);
			}
		});
	}
	/**
	 * Resets every header area to hidden and then reveals them again depending on act and
	 * datatype; only act "ext_user_score" shows the list area.
	 */
	public void initData() {
		ext_list_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.VISIBLE);
		ext_title_btn.setText("\u7acb\u5373\u5151\u6362");
		ext_title_btn.setVisibility(View.VISIBLE);
		ext_title_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewVideoAct.class);
				intent.putExtra("url", GlobalConfig.URL_API_SCORE_EXCHENGE);
				startActivity(intent);
			}
		});
		if (act.equals("ext_user_score")) {
			setRetainInstance(true);
			if (datatype.equals("score_in")) {
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("\u83b7\u5f97\u65f6\u95f4");
				ext_list_column2.setText("\u6e20\u9053\u6765\u6e90");
				ext_list_column3.setText("\u83b7\u5f97\u79ef\u5206");
			} else {
				ext_list_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("\u6d88\u8d39\u65f6\u95f4");
				ext_list_column2.setText("\u6d88\u8d39\u7c7b\u578b");
				ext_list_column3.setText("\u6d88\u8d39\u79ef\u5206");
			}
		}
	}
	/**
	 * With update true, or when no detail is cached, a request is sent; otherwise the cached JSON
	 * is parsed and handed to setData.
	 */
	public void refreshData(boolean update, String type) {
		if (update || myApp.getProtocol().fetchUserDetail() == null) {
			((MyActivity)context).showProgressDialog();
			String user_id = "";
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			// The request always uses "score_out" and "all" whatever the type argument is; user_id
			// stays empty when the lookup above failed.
			myApp.getProtocol().requestUserDetail(context, true,"score_out", user_id, "all", page, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean result, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					// Ends the pull animation whether the request succeeded or failed.
					if(ext_list.isRefreshing()) {//如果正在刷新
						ext_list.onRefreshComplete();//设置刷新完成
					}
	                // On success, the second pass reads the cached result that the request just
	                // stored.
	                if (result) {
                        refreshData(false, datatype);
	                } else if (page > 1) {
	                	page--;
	                }
	                return result;
				}
			});
		} else {
			try {
				JSONObject jsonObject = myApp.getProtocol().fetchUserDetail();
				if (jsonObject != null) {
					if (1 == jsonObject.optInt("res_code")) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// For datatype "score_in" the list stays empty; for any other datatype,
						// entries of "score_in_array" are copied in.
						if (!datatype.equals("score_in")) {
							JSONArray array = jsonObject.getJSONArray("score_in_array");
							for(int i=0;i<array.length();i++){
								JSONObject json = (JSONObject)array.getJSONObject(i);
								Map<String,Object> map=new HashMap<String, Object>();
								Iterator<?> iter=json.keys();
								while (iter.hasNext()) {    
								   String key=(String) iter.next();
						           // Every value is turned into a String, which is why the adapter
						           // can cast "time", "type" and "score" to String.
						           String value=json.get(key).toString();
						           map.put(key, value);
						        }
								list.add(map);
							}  
						}
						setData(list);
					} else {
						myApp.showToastInfo(jsonObject.optString("res_msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
		
	}
	/**
	 * On page 1 the incoming rows replace the existing ones; on later pages they are appended.
	 */
	public void setData(List<Map<String, Object>> lists) {
		if (page == 1) {
			data_list.clear();
		}
		for (Map<String,Object> vo : lists) {
			data_list.add(vo);
		}
		ext_column_area.setVisibility(View.VISIBLE);
		ext_title_tip.setText("可用积分: "+ myApp.getUseInfoVo().getScore_cnt());
		ext_title_btn.setText("\u7acb\u5373\u5151\u6362");
		// With no rows, the title and column header are hidden, which leaves the empty view on its
		// own.
		if (data_list.size() == 0) {
			ext_title_area.setVisibility(View.GONE);
			ext_column_area.setVisibility(View.GONE);
		} else {
			ext_title_area.setVisibility(View.VISIBLE);
			ext_column_area.setVisibility(View.VISIBLE);
		}
		extListAdapter.notifyDataSetChanged();
	}
	/**
	 * Renders each map as one row with three text cells; both datatype branches currently bind the
	 * same keys.
	 */
	private class ExtListAdapter extends BaseAdapter {
		private List<Map<String, Object>> datalist;
		private String act, type;
		private ViewHolder holder;

		public ExtListAdapter(List<Map<String, Object>> datalist, String act,String type) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and caches the cell views on first use; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.act_ext_listitem, null);
				holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area);
				holder.common_item_1 = (TextView) convertView.findViewById(R.id.common_item_1);
				holder.common_item_2 = (TextView) convertView.findViewById(R.id.common_item_2);
				holder.common_item_3 = (TextView) convertView.findViewById(R.id.common_item_3);
				holder.common_item_4 = (TextView) convertView.findViewById(R.id.common_item_4);
				holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Because rows are recycled, visibility is reset on each bind so that a row cannot
			// keep the state of a previous item.
			holder.common_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);
			holder.common_area.setVisibility(View.VISIBLE);
			holder.common_item_4.setVisibility(View.GONE);
			if (type.equals("score_in")) {
				// "time" is parsed as epoch milliseconds, so "0" formats as the start of 1970 in
				// the device's time zone, and a non-numeric value throws NumberFormatException.
				long time = Long.valueOf((String) datalist.get(position).get("time"));
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.common_item_1.setText(sf.format(new Date(time)));
				holder.common_item_2.setText((String) datalist.get(position).get("type"));
				holder.common_item_3.setText((String) datalist.get(position).get("score"));
			} else {
				long time = Long.valueOf((String) datalist.get(position).get("time"));
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.common_item_1.setText(sf.format(new Date(time)));
				holder.common_item_2.setText((String) datalist.get(position).get("type"));
				holder.common_item_3.setText((String) datalist.get(position).get("score"));
			}
			return convertView;
		}
		public class ViewHolder {
			public LinearLayout common_area,gift_area;
			public TextView common_item_1,common_item_2,common_item_3,common_item_4;
		}
	}
}
