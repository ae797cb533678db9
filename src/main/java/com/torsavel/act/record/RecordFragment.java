/*
 * Shows one kind of the user's participation records in a pull-to-refresh list: single-period
 * purchases filtered by state, multi-period purchases, past announced results, or shared orders.
 * Loading takes two steps. refreshData with update true asks the protocol layer to fetch a page,
 * and its callback re-enters with update false to parse the cached JSON into YgRecordBean rows.
 * setData merges each page into the row list and the announcing-stage list, which the inner
 * adapter shares by reference, and then notifies the adapter. The adapter draws each row according
 * to the record kind and routes taps to detail, profile and checkout screens.
 */
package com.torsavel.act.record;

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

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserParticipateAct;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;
import com.torsavel.view.CircleImageView;
import com.torsavel.view.EmptyList_Layout_New;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement RecordActInterface and be a MyActivity, because the context is
 * cast to both.
 */
public class RecordFragment extends MyFragment {

	private View mainView;
	private PullToRefreshListView listView;
	private BaseAdapter listAdapter;// 数据适配器
	/**
	 * Rows shown by the adapter. The adapter holds this same list instance, so setData changes it
	 * in place instead of replacing it.
	 */
	private List<YgRecordBean> list = new ArrayList<YgRecordBean>();
	private List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
	/**
	 * One-based number of the page most recently requested. Pull-down resets it to 1, and pull-up
	 * increments it before requesting.
	 */
	private int page = 1;
	/**
	 * Host activity cast from the context. Its getAct() value is sent with the request, picks
	 * which JSON array is parsed, and picks the adapter's rendering branch.
	 */
	private RecordActInterface listener;
	/**
	 * Record kind read from the arguments. It chooses the empty-view image and text, and decides
	 * whether onResume reloads.
	 */
	private String act;
	boolean start_end = false;
	/**
	 * Stage numbers of periods still being announced, filled only for old announce records. The
	 * list is shared with the adapter, which draws them as the first rows.
	 */
	private List<String> announcing_list = new ArrayList<String>();
	/**
	 * Sub-filter for single-period records (announce, process or over). The argument constructor
	 * stores an empty string instead of null.
	 */
	private String datatype = null;
	private String user_id = null;
	private String stage_id = null;
	private String goods_id = null;
	/**
	 * Goods id of the last announced record parsed, copied into the placeholder rows for
	 * announcing stages. It keeps its previous value when a page has no records.
	 */
	String goodsID = "";
	/**
	 * Created in onCreateView with disk caching off and the no-image drawable used for both
	 * loading and failure.
	 */
	BitmapUtils bitmapUtils;
	/**
	 * Last online_period value read from an old announce response.
	 */
	private long onLinePeriod;
	/**
	 * Largest goods_stage seen while parsing old announce pages; a refresh does not reset it.
	 */
	long period = 0;
	/**
	 * Set by the argument constructor and again in onAttach. Used for inflating views, for the
	 * MyActivity casts and for starting screens.
	 */
	private Context context;

	// 检查用户是否有新手体验金
	public void isExperienceRed(final YgRecordBean recordBean) {
		// Requests the experience-money data for the logged-in user. The callback then reads the
		// refreshed cache rather than a response argument. getUseInfoVo() must be non-null here,
		// which the caller in the adapter checks first.
		myApp.getProtocol().requestExperienceRed(getActivity(), true, myApp.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) // 已获取到数据，缓存已刷新，这里直接获取即可
				{
					JSONObject jsonObject = myApp.getProtocol().fetchExperienceRed();
					if (jsonObject != null) {
						// A res_code other than 1 ends without a toast or navigation. This is the
						// only path where the listener returns false.
						if (1 != jsonObject.optInt("res_code")) {
							return false;
						} else {
							String hasExperience = jsonObject.optString("memberRed");
							// An empty memberRed string means no experience money; setData then
							// shows the refusal toast.
							if (hasExperience.equals("")) {
								setData(recordBean, hasExperience, "", "", "");
							} else {
								// fastjson maps the memberRed JSON to MemberRed, so its amount, id
								// and name can travel as extras to the checkout screen.
								MemberRed memberRed = JSON.parseObject(hasExperience, MemberRed.class);
								setData(recordBean, hasExperience, memberRed.getRedMoney(), memberRed.getId(), memberRed.getRname());
							}
							return true;
						}
					}
				}
				// Reached when the request failed or the cache returned null; nothing is shown.
				return true;
			}
		});
	}

	/**
	 * @param recordBean
	 * @param isHasExperience
	 *            是否有新手体验金
	 * @param redMoney
	 *            红包金额
	 * @param redId
	 *            红包ID
	 * @param redName
	 *            红包名称
	 */
	public void setData(YgRecordBean recordBean, String isHasExperience, String redMoney, String redId, String redName) {
		// A null or empty flag blocks the purchase with a toast. The flag is the raw memberRed
		// JSON passed by isExperienceRed.
		if (isHasExperience == null || isHasExperience.equals("")) {
			myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
		} else {
			// The record itself goes along as a Serializable extra, so the cast requires
			// YgRecordBean to implement Serializable. The empty good_new_hand extra is passed as
			// given.
			Intent intent = new Intent(getActivity(), CartActivityNewHandler.class);
			intent.putExtra("good_new_hand", "");
			intent.putExtra("good_new_hand_genmai", (Serializable) recordBean);
			intent.putExtra("red_money", redMoney);
			intent.putExtra("red_id", redId);
			intent.putExtra("red_name", redName);
			startActivity(intent);
		}
	}

	/**
	 * No-argument constructor for the framework, which recreates fragments through it and restores
	 * their values from the arguments bundle.
	 */
	public RecordFragment() {
		super();
	}

	/**
	 * Casts context to RecordActInterface at once, so a host without that interface fails here
	 * with ClassCastException. Every value is also put in the arguments, and onCreateView reads
	 * them from there, so they survive recreation through the no-argument constructor. A null
	 * datatype becomes an empty string in both places.
	 */
	public RecordFragment(Context context, String act, String datatype, String user_id, String goods_id, String stage_id) {
		this.context = context;
		this.listener = (RecordActInterface) context;
		this.act = act;
		this.datatype = (datatype == null) ? "" : datatype;
		this.user_id = user_id;
		this.goods_id = goods_id;
		this.stage_id = stage_id;
		Bundle args = new Bundle();
		args.putString("act", act);
		args.putString("datatype", this.datatype);
		args.putString("user_id", user_id);
		args.putString("goods_id", goods_id);
		args.putString("stage_id", stage_id);
		setArguments(args);
	}

	/*
	 * 获取当前Fragment所在Activity的环境
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set again on every attach because a fragment recreated with the no-argument constructor
		// has no context or listener until this point.
		this.context = activity;
		listener = (RecordActInterface) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The fields are reloaded from the arguments, so a recreated fragment gets the values the
		// argument constructor stored.
		act = getArguments().getString("act");
		datatype = getArguments().getString("datatype");
		user_id = getArguments().getString("user_id");
		goods_id = getArguments().getString("goods_id");
		stage_id = getArguments().getString("stage_id");
		mainView = inflater.inflate(R.layout.act_record_fragment, container, false);
		// Retain-instance keeps this object, including its list and page fields, across
		// configuration changes of the host.
		setRetainInstance(true);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		listView = (PullToRefreshListView) mainView.findViewById(R.id.record_list);
		// Image and text depend on act. Kinds not matched below get the view without any setData
		// call.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context, "record");
		if (act != null && act.equals("yg_buy_single_record")) {
			emptyView.setData(R.drawable.nodata_singal_buy, new String[] { "为自己梦想添双脚印吧", "立即夺宝" },
					myApp.getLike_goods_list(), null, null);
		} else if (act != null && act.equals("yg_buy_multi_record")) {
			emptyView.setData(R.drawable.nodata_mutil_buy, new String[] { "多期参与，多个机会", "立即夺宝" }, myApp.getLike_goods_list(), null, null);
		} else if (act != null && act.equals("yg_share_order_record")) {
			emptyView.setData(R.drawable.no_record_share_image, new String[] { "亲，您还没有晒单记录哦", "立即夺宝" }, myApp.getLike_goods_list(), null, null);
		} else if (act != null && act.equals("yg_old_announce_record")) {
			emptyView.setData(R.drawable.no_record_share_image, new String[] { "亲，暂无记录哦", "立即夺宝" }, myApp.getLike_goods_list(), null, null);
		}
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		// initView must run before the first load, because setData uses the adapter it creates and
		// the request callback checks the list's refresh state.
		initView();
		// The first load always asks the server, using the current page field (1 on a new
		// fragment).
		refreshData(true, datatype, page);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shared-order records reload from page 1 on every resume. On first display this runs
		// after the load that onCreateView has already started. The list is not cleared here;
		// setData clears it when the page-1 data arrives.
		if (act != null && act.equals("yg_share_order_record")) {
			page = 1;
			refreshData(true, datatype, page);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {
		// BOTH enables pull-down (reload) and pull-up (next page). setData switches the mode to
		// DISABLED while the list is empty.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter receives the fragment's own list and announcing_list instances, so later
		// in-place changes reach it. Its record kind comes from the host's getAct(), not from act.
		listAdapter = new RecordListAdapter(context, list, listener.getAct(), datatype, announcing_list);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request empties the data immediately. setData would also
				// clear both lists on page 1 once the response arrives.
				list.clear();
				map_list.clear();
				announcing_list.clear();
				page = 1;
				refreshData(true, datatype, page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The field moves forward before the request, and it is not moved back if the load
				// fails.
				page += 1;
				refreshData(true, datatype, page);
			}
		});
	}

	/**
	 * Merges one parsed page. On page 1 both lists are emptied first, so a reload replaces the
	 * data; later pages append. It reads the page field, which callers set to the page just
	 * requested. ygRecordList must be non-null, and every caller here passes a list.
	 */
	private void setData(List<String> announcingList, List<YgRecordBean> ygRecordList) {
		if (page == 1) {
			announcing_list.clear();
		}
		// Null for every kind except old announce records. In that case announcing_list is only
		// cleared, and only on page 1.
		if (announcingList != null && announcingList.size() > 0) {
			for (int i = 0; i < announcingList.size(); i++) {
				announcing_list.add(announcingList.get(i));
			}
		}
		if (page == 1) {
			list.clear();
			map_list.clear();
		}
		for (YgRecordBean yg : ygRecordList) {
			list.add(yg);
		}

		// An empty list turns off both pull gestures while the empty view is showing.
		if (list.size() == 0) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// Called once both lists are updated, so the adapter sees them together.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * With update true, this always starts a network request. With update false, it parses the
	 * cached response when fetchYgRecordInfo returns one, and otherwise falls through to a new
	 * request. The datatype and page parameters shadow the fields, and the request callback
	 * captures these parameter values.
	 */
	private void refreshData(boolean update, final String datatype, final int page) {
		String type = datatype;
		// The three single-record states are requested as type all. The state only decides which
		// array of the cached response is read; for example, process reads
		// yg_buy_single_record_process.
		if ("announce".equals(datatype) || "process".equals(datatype) || "over".equals(datatype)) {
			type = "all";
		}
		// Sent to the server as the status, while the branches below call listener.getAct() again
		// to choose the array.
		final String status = listener.getAct();
		if (!update && myApp.getProtocol().fetchYgRecordInfo() != null) {
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			List<String> announ_list = new ArrayList<String>();
			List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
			if (rootJson != null) {
				// A res_code other than 1 shows the server's res_msg and leaves the list
				// unchanged.
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
					return;
				} else {
					try {
						// Single, multi and shared records map each array element to YgRecordBean
						// through Gson by field name. Old announce records are built field by
						// field instead.
						Gson gson = new Gson();
						// For single records, a datatype matching none of the three states reads
						// no array, so setData receives an empty page.
						if (listener.getAct().equals("yg_buy_single_record")) {
							if ("announce".equals(datatype)) {
								JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_announce");
								for (int i = 0; i < yg_record_array.length(); i++) {
									YgRecordBean ygRecordBean = gson.fromJson((yg_record_array.get(i)).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							} else if ("process".equals(datatype)) {
								JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
								for (int i = 0; i < yg_record_array.length(); i++) {
									YgRecordBean ygRecordBean = gson.fromJson((yg_record_array.get(i)).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							} else if ("over".equals(datatype)) {
								JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_over");
								for (int i = 0; i < yg_record_array.length(); i++) {
									YgRecordBean ygRecordBean = gson.fromJson((yg_record_array.get(i)).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}
						} else if (listener.getAct().equals("yg_buy_multi_record")) {
							JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_multi_record");
							for (int i = 0; i < yg_record_array.length(); i++) {
								YgRecordBean ygRecordBean = gson.fromJson((yg_record_array.get(i)).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						} else if (listener.getAct().equals("yg_old_announce_record")) {
							// getLong, getString and the other getX calls throw JSONException when
							// a key is missing. The catch below then drops the whole page.
							onLinePeriod = rootJson.getLong("online_period");
							// Announcing stage numbers are read only on the first page, so they
							// appear once at the head of the list and are not repeated on later
							// pages.
							if (page == 1) {
								JSONArray pno_list = rootJson.getJSONArray("pno_list");
								if (pno_list != null && !"".equals(pno_list)) {
									for (int i = 0; i < pno_list.length(); i++) {
										announ_list.add(String.valueOf(pno_list.get(i)));
									}
								}
							}
							JSONArray yg_record_array = rootJson.getJSONArray("yg_old_announce_record");
							for (int i = 0; i < yg_record_array.length(); i++) {
								JSONObject o = (JSONObject) yg_record_array.get(i);
								String goods_announce_num = o.getString("goods_announce_num");
								Long goods_announce_time = o.getLong("goods_announce_time");
								String goods_announce_user_id = o.getString("goods_announce_user_id");
								String goods_announce_user_name = o.getString("goods_announce_user_name");
								String goods_announce_user_ip = o.getString("goods_announce_user_IP");
								String goods_id = o.getString("goods_id");
								String goods_stage = o.getString("goods_stage");
								// Long.valueOf throws NumberFormatException on a non-numeric
								// goods_stage, which also drops the page through the catch.
								if (period < Long.valueOf(goods_stage))
									period = Long.valueOf(goods_stage);
								String goods_title = o.getString("goods_title");
								int user_buy = o.getInt("user_buy");
								String user_icon = o.getString("user_icon");
								YgRecordBean ygRecordBean = new YgRecordBean();
								ygRecordBean.setGoods_announce_num(goods_announce_num);
								ygRecordBean.setGoods_announce_time(goods_announce_time);
								ygRecordBean.setGoods_announce_user_id(goods_announce_user_id);
								ygRecordBean.setGoods_announce_user_name(goods_announce_user_name);
								// Mobile is blank and user_name repeats the winner's name, because
								// the avatar tap passes these two values to the profile screen.
								ygRecordBean.setGoods_announce_user_mobile("");
								ygRecordBean.setUser_name(goods_announce_user_name);
								ygRecordBean.setGoods_id(goods_id);
								ygRecordBean.setGoods_stage(goods_stage);
								// Overwritten on each record, so after the loop it holds the last
								// record's goods id.
								goodsID = goods_id;
								ygRecordBean.setGoods_title(goods_title);
								ygRecordBean.setUser_buy(user_buy);
								ygRecordBean.setUser_icon(user_icon);
								ygRecordBean.setGoods_announce_user_IP(goods_announce_user_ip);
								ygRecordList.add(ygRecordBean);
							}
							// Each announcing stage becomes a placeholder bean holding only a
							// stage and goodsID, inserted at index 0. Inserting them one by one
							// reverses their order: pno_list [7, 8] gives rows [8, 7, …]. The
							// adapter takes the stage text for these rows from announcingList by
							// position, so what it shows follows pno_list order.
							if (page == 1) {
								if (announ_list != null && announ_list.size() > 0) {
									for (int i = 0; i < announ_list.size(); i++) {
										YgRecordBean ygRecordBean = new YgRecordBean();
										ygRecordBean.setGoods_stage("" + announ_list.get(i));
										ygRecordBean.setGoods_id("" + goodsID);
										ygRecordList.add(0, ygRecordBean);
									}
								}
							}

						} else if (listener.getAct().equals("yg_share_order_record")) {
							JSONArray yg_record_array = rootJson.getJSONArray("yg_share_order_record");
							for (int i = 0; i < yg_record_array.length(); i++) {
								YgRecordBean ygRecordBean = gson.fromJson((yg_record_array.get(i)).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						}
						// Only old announce records pass their announcing stages into setData.
						if (listener.getAct().equals("yg_old_announce_record")) {
							setData(announ_list, ygRecordList);
						} else {
							setData(null, ygRecordList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			((MyActivity) context).showProgressDialog();
			// On success the callback re-enters refreshData with update false, to parse the cached
			// response for this same datatype and page.
			myApp.getProtocol().requestYgRecordInfo(context, true, stage_id, goods_id, user_id, status, type, page, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					// Ends the pull animation started by either gesture.
					if (listView.isRefreshing())
						listView.onRefreshComplete();
					if (isSucc) {
						refreshData(false, datatype, page);
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}

	/**
	 * getView picks one rendering branch from the record kind the adapter was built with, so every
	 * row of one list takes the same branch. The adapter's fields shadow the fragment's context,
	 * list, act and datatype. goods_id, bitmapUtils and myApp still refer to the enclosing
	 * fragment.
	 */
	public class RecordListAdapter extends BaseAdapter {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row looks its views up once and stores them in the tag; a reused row reads
			// them back from the tag.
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
				holder.record_title_rightImg = (ImageView) convertView.findViewById(R.id.record_title_rightImg);
				holder.cnnounce_circleImage = (CircleImageView) convertView.findViewById(R.id.announce_circle_image);
				holder.record_status = (TextView) convertView.findViewById(R.id.record_status);
				holder.record_title = (TextView) convertView.findViewById(R.id.record_title);
				holder.record_stage = (TextView) convertView.findViewById(R.id.record_stage);
				holder.record_addTime = (TextView) convertView.findViewById(R.id.record_addTime);
				holder.record_info1 = (TextView) convertView.findViewById(R.id.record_info1);
				holder.record_info2 = (TextView) convertView.findViewById(R.id.record_info2);
				holder.record_info3 = (TextView) convertView.findViewById(R.id.record_info3);
				holder.record_info4 = (TextView) convertView.findViewById(R.id.record_info4);
				holder.record_info5 = (TextView) convertView.findViewById(R.id.record_info5);
				holder.record_info6 = (TextView) convertView.findViewById(R.id.record_info6);
				holder.record_info8 = (TextView) convertView.findViewById(R.id.record_info8);
				holder.record_ip_address = (TextView) convertView.findViewById(R.id.record_ip_address);
				holder.record_progress = (ProgressBar) convertView.findViewById(R.id.record_progress);
				holder.record_sub_area_1 = (LinearLayout) convertView.findViewById(R.id.record_sub_area_1);
				holder.record_kuaidi = (LinearLayout) convertView.findViewById(R.id.record_kuaidi);
				holder.record_order_number = (TextView) convertView.findViewById(R.id.record_order_number);
				holder.record_company = (TextView) convertView.findViewById(R.id.record_company);
				holder.record_have = (TextView) convertView.findViewById(R.id.record_have);
				holder.record_total = (TextView) convertView.findViewById(R.id.record_total);
				holder.record_remain = (TextView) convertView.findViewById(R.id.record_remain);
				holder.record_sub_area_2 = (LinearLayout) convertView.findViewById(R.id.record_sub_area_2);
				holder.record_button_detail = (TextView) convertView.findViewById(R.id.record_button_detail);
				holder.record_button_buy = (TextView) convertView.findViewById(R.id.record_button_buy);
				holder.record_button_recv_ack = (TextView) convertView.findViewById(R.id.record_button_recv_ack);
				holder.record_button_transport = (TextView) convertView.findViewById(R.id.record_button_transport);
				holder.record_button_activate = (TextView) convertView.findViewById(R.id.record_button_activate);
				// The activate button's background is set only at inflation and stays on reused
				// rows.
				holder.record_button_activate.setBackgroundColor(getResources().getColor(R.color.app_color));
				holder.record_button_share = (TextView) convertView.findViewById(R.id.record_button_share);
				holder.share_area = (LinearLayout) convertView.findViewById(R.id.share_area);
				holder.share_area_info = (LinearLayout) convertView.findViewById(R.id.share_area_info);
				holder.share_icon = (CircleImageView) convertView.findViewById(R.id.share_icon);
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
			// A reused row keeps whatever visibility an earlier position left, so these views are
			// made visible again before the branches below hide what their kind does not use.
			// Views left out of this reset keep their state from inflation or from an earlier row
			// of the same kind.
			holder.record_total_new.setVisibility(View.VISIBLE);
			holder.record_info6_new.setVisibility(View.VISIBLE);
			holder.record_button_buy_new.setVisibility(View.VISIBLE);
			holder.record_remain_new.setVisibility(View.VISIBLE);
			holder.express_area.setVisibility(View.VISIBLE);
			holder.record_express_info.setVisibility(View.VISIBLE);
			holder.record_express_info_status.setVisibility(View.VISIBLE);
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
			holder.record_kuaidi.setVisibility(View.VISIBLE);
			holder.record_have.setVisibility(View.VISIBLE);
			holder.record_total.setVisibility(View.VISIBLE);
			holder.record_remain.setVisibility(View.VISIBLE);
			holder.record_sub_area_2.setVisibility(View.VISIBLE);
			holder.record_button_detail.setVisibility(View.VISIBLE);
			holder.record_button_buy.setVisibility(View.VISIBLE);
			holder.record_button_recv_ack.setVisibility(View.VISIBLE);
			holder.record_button_transport.setVisibility(View.VISIBLE);
			holder.record_button_activate.setVisibility(View.VISIBLE);
			holder.record_button_share.setVisibility(View.VISIBLE);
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
			// position indexes the shared list, which for old announce records also contains the
			// placeholder rows.
			final YgRecordBean recordBean = list.get(position);
			// Single-period records always show the image and stage. They then show either a
			// progress layout (process or announce) or the announced result (over or any other
			// datatype).
			if (act.equals("yg_buy_single_record")) {
				holder.express_area.setVisibility(View.GONE);
				holder.record_status.setVisibility(View.VISIBLE);
				holder.share_area.setVisibility(View.GONE);
				// Only the first goods image is shown, and nothing is loaded when the image list
				// is empty.
				if (recordBean.getGoods_image().size() > 0) {
					bitmapUtils.display(holder.record_image, (String) recordBean.getGoods_image().get(0));
				}
				holder.record_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GoodsDetailAct2.class);
						// A record without a goods_id falls back to the fragment's goods_id
						// argument.
						if (recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals("")) {
							intent.putExtra("current_goods_id", recordBean.getGoods_id());
						} else {
							intent.putExtra("current_goods_id", goods_id);
						}
						intent.putExtra("current_stage_id", recordBean.getGoods_stage());
						// Announced records open the detail screen with announce-time ordering and
						// curStatus 1.
						if (datatype.equals("over")) {
							intent.putExtra("orderby", "announce_time");
							intent.putExtra("curStatus", 1);
						}
						startActivity(intent);
					}
				});
				// is_speed is a string flag; only the exact text true shows the speed-zone badge.
				if (recordBean.getIs_speed() != null && recordBean.getIs_speed().equals("true")) {
					holder.record_image_area.setVisibility(View.VISIBLE);
					holder.record_image_area.setImageResource(R.drawable.buy_jisu_area);
				} else {
					holder.record_image_area.setVisibility(View.GONE);
				}
				holder.record_stage.setText("期号：" + recordBean.getGoods_stage());
				holder.record_stage.setVisibility(View.VISIBLE);
				// process and announce share one layout. announce differs only in its status text
				// and, further down, in swapping the buy buttons for the announcing notice.
				if (datatype.equals("process") || datatype.equals("announce")) {
					if (datatype.equals("process"))
						holder.record_status.setText("进行中");
					else if (datatype.equals("announce"))
						holder.record_status.setText("揭晓中");
					holder.record_title.setText((recordBean.getGoods_title()));
					holder.record_info1.setVisibility(View.GONE);
					holder.record_info2.setVisibility(View.GONE);
					holder.record_info3.setVisibility(View.GONE);
					holder.record_info4.setVisibility(View.GONE);
					holder.record_info5.setVisibility(View.GONE);
					holder.record_info6.setText(Html.fromHtml("本期夺宝：" + "<font color=\"#dd2726\">" + recordBean.getUser_buy() + "</font>人次"));
					holder.record_info6.setVisibility(View.VISIBLE);
					// Percent sold, truncated. For example, have 30 of total 120 gives 0.25 × 100
					// = 25. A total of 0 makes the double division Infinity, or NaN when have is
					// also 0; intValue turns these into Integer.MAX_VALUE or 0.
					int progress = Double.valueOf((Double.valueOf((Integer.valueOf(recordBean.getGoods_have())).doubleValue())) / (Double.valueOf((Integer.valueOf(recordBean.getGoods_total())).doubleValue())) * 100).intValue();
					holder.record_progress.setProgress(progress);
					holder.record_have.setText(String.valueOf(recordBean.getGoods_have()));
					holder.record_total.setText(String.valueOf(recordBean.getGoods_total()));
					holder.record_remain.setText(String.valueOf(recordBean.getGoods_remain()));
					holder.record_button_detail.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_info6_new.setVisibility(View.GONE);
					// record_button_buy ends hidden on every path here. record_button_buy_new gets
					// its click handler only when the logged-in user owns the record and
					// btn_genmai_showing is 1. It is hidden when the owner's flag is not 1, and
					// otherwise keeps the visibility set by the reset.
					if (myApp.getUseInfoVo() != null) {

						if (myApp.getUseInfoVo().getUserId().equals(recordBean.getUser_id())) {
							// 1为立即购买
							if (recordBean.getBtn_genmai_showing() == 1) {
								holder.record_button_buy.setVisibility(View.GONE);
								holder.record_button_buy_new.setVisibility(View.VISIBLE);
								holder.record_button_buy_new.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Login is checked again when the button is tapped. Goods
										// class 99999 goes through the experience-money check.
										// Other goods are passed to Utils.getGoodsBuyState, then
										// the cart opens and the host activity finishes.
										if (myApp.getUseInfoVo() != null) {
											if (recordBean.getGoods_class_id() != null && recordBean.getGoods_class_id().equals("99999")) {
												isExperienceRed(recordBean);
											} else {
												Utils.getGoodsBuyState(myApp, null, true, recordBean);
												Intent intent = new Intent(getActivity(), MainCartActivity.class);
												startActivity(intent);
												getActivity().finish();
											}
										} else {
											Intent intent = new Intent(getActivity(), UserLoginAct.class);
											startActivity(intent);
										}
									}
								});
							} else {
								holder.record_button_buy_new.setVisibility(View.GONE);
								holder.record_button_buy.setVisibility(View.GONE);
							}
						} else {
							holder.record_button_buy.setVisibility(View.GONE);
						}
					} else {
						holder.record_button_buy.setVisibility(View.GONE);
					}
					// Announcing rows replace both buy buttons with the red announcing notice.
					if (datatype.equals("announce")) {
						holder.record_button_buy.setVisibility(View.GONE);
						holder.record_info6_new.setText(Html.fromHtml("<font color=\"#dd2726\">正在揭晓</font>"));
						holder.record_info6_new.setVisibility(View.VISIBLE);
						holder.record_button_buy_new.setVisibility(View.GONE);
					}
					holder.record_button_recv_ack.setVisibility(View.GONE);
					holder.record_button_transport.setVisibility(View.GONE);
					holder.record_button_activate.setVisibility(View.GONE);
					holder.record_button_share.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_sub_area_1.setVisibility(View.GONE);
					holder.record_total_new.setText("总需  " + recordBean.getGoods_total());
					holder.record_remain_new.setText("剩余  " + recordBean.getGoods_remain());
				} else {
					// Every datatype other than process and announce, including over and an empty
					// string, shows the announced result.
					holder.record_status.setText("已揭晓");
					holder.record_title.setText((recordBean.getGoods_title()));
					holder.record_info1.setText(Html.fromHtml("我本期夺宝 :" + "<font color=\"#dd2726\">" + recordBean.getUser_buy() + "</font>人次"));
					holder.record_info2.setText("获得者 : " + recordBean.getGoods_announce_user_name() + "(本期参与" + recordBean.getGoods_announce_user_buy() + "人次)");
					holder.record_info3.setText(Html.fromHtml("幸运号码 :" + "<font color=\"#dd2726\">" + recordBean.getGoods_announce_num() + "</font>"));
					// The announce time is read as milliseconds since the epoch and printed as
					// yyyy-MM-dd HH:mm:ss.
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.record_info4.setText("揭晓时间 : " + sf.format(new Date((long) recordBean.getGoods_announce_time())));
					holder.record_info5.setVisibility(View.GONE);
					holder.record_info6.setVisibility(View.GONE);
					holder.record_progress.setVisibility(View.GONE);
					holder.record_sub_area_1.setVisibility(View.GONE);
					holder.record_sub_area_2.setVisibility(View.GONE);
					holder.record_button_share.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_button_buy_new.setVisibility(View.GONE);
					holder.record_total_new.setVisibility(View.GONE);
					holder.record_remain_new.setVisibility(View.GONE);
					holder.record_info6_new.setVisibility(View.GONE);
				}
			} else if (act.equals("yg_buy_multi_record")) {

				// Multi-period records show summary lines: total, own buys, periods as a ratio,
				// refund periods and buy time. A detail button opens the per-period view.
				holder.express_area.setVisibility(View.GONE);
				holder.record_button_buy_new.setVisibility(View.GONE);
				holder.record_total_new.setVisibility(View.GONE);
				holder.record_remain_new.setVisibility(View.GONE);
				holder.record_info6_new.setVisibility(View.GONE);
				holder.share_area.setVisibility(View.GONE);
				holder.record_addTime.setVisibility(View.GONE);
				if (recordBean.getGoods_image().size() > 0) {
					bitmapUtils.display(holder.record_image, (String) recordBean.getGoods_image().get(0));
				}
				holder.record_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GoodsDetailAct2.class);
						if (recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals("")) {
							intent.putExtra("current_goods_id", recordBean.getGoods_id());
						} else {
							intent.putExtra("current_goods_id", goods_id);
						}
						intent.putExtra("current_stage_id", recordBean.getGoods_stage());
						startActivity(intent);
					}
				});
				if (recordBean.getIs_speed() != null && recordBean.getIs_speed().equals("true")) {
					holder.record_image_area.setVisibility(View.VISIBLE);
					holder.record_image_area.setImageResource(R.drawable.buy_jisu_area);
				} else {
					holder.record_image_area.setVisibility(View.GONE);
				}
				holder.record_status.setVisibility(View.GONE);
				holder.record_title.setText((Html.fromHtml(recordBean.getGoods_title())));
				holder.record_info1.setText("总需 : " + recordBean.getGoods_total() + "人次");
				holder.record_info2.setText(Html.fromHtml("参与人次 : " + "<font color=\"#dd2726\">" + recordBean.getUser_buy() + "</font>" + "人次"));
				// Shows goods_period_yet over user_stage_multi, for example 3/10.
				holder.record_info3.setText(Html.fromHtml("参与期数 : " + "<font color=\"#dd2726\">" + recordBean.getGoods_period_yet() + "/" + recordBean.getUser_stage_multi() + "</font>" + "期"));
				holder.record_info4.setVisibility(View.GONE);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.record_info6.setText("退款期数: " + recordBean.getGoods_back_period());
				holder.record_info6.setVisibility(View.VISIBLE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_info8.setVisibility(View.VISIBLE);
				holder.record_info8.setText("夺宝时间 : " + sf.format(new Date((long) recordBean.getUser_time())));
				holder.record_progress.setVisibility(View.GONE);
				holder.record_sub_area_1.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				holder.record_button_detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// The detail screen receives the per-period list and the whole record as
						// extras.
						Intent intent = new Intent(context, RecordDetailMultiAct.class);
						intent.putExtra("user_buy_multi", (Serializable) recordBean.getUser_buy_multi());
						intent.putExtra("multi_goods", recordBean);
						startActivity(intent);
					}
				});
				holder.record_button_buy.setVisibility(View.GONE);
				holder.record_button_recv_ack.setVisibility(View.GONE);
				holder.record_button_transport.setVisibility(View.GONE);
				holder.record_button_activate.setVisibility(View.GONE);
				holder.record_button_share.setVisibility(View.GONE);
			} else if (act.equals("yg_old_announce_record")) {

				// Old announce records come in two row types. Rows whose position is below
				// announcingList's size are announcing placeholders; the rest show the winner.
				holder.express_area.setVisibility(View.GONE);
				holder.record_remain_new.setVisibility(View.GONE);
				holder.record_total_new.setVisibility(View.GONE);
				holder.record_button_buy_new.setVisibility(View.GONE);
				holder.record_info6_new.setVisibility(View.GONE);
				holder.record_image.setVisibility(View.GONE);
				holder.cnnounce_circleImage.setVisibility(View.VISIBLE);
				holder.record_ip_address.setVisibility(View.VISIBLE);
				holder.record_title_rightImg.setVisibility(View.VISIBLE);
				holder.itemTopLayout.setVisibility(View.VISIBLE);
				holder.record_title.setVisibility(View.GONE);
				holder.share_area.setVisibility(View.GONE);
				// The placeholders sit at the head of the list and both lists are rebuilt together
				// on page 1, so position < size selects exactly those rows. With two announcing
				// stages, positions 0 and 1 are placeholders.
				if (announcingList != null && announcingList.size() > 0 && announcingList.size() > position) {
					holder.cnnounce_circleImage.setVisibility(View.GONE);
					holder.record_title_rightImg.setVisibility(View.GONE);
					holder.record_area.setVisibility(View.GONE);
					holder.record_info1.setVisibility(View.GONE);
					holder.record_ip_address.setVisibility(View.GONE);
					holder.record_info3.setVisibility(View.GONE);
					holder.record_info4.setVisibility(View.GONE);
					try {
						holder.title2.setText(Html.fromHtml("期号：" + announcingList.get(position) + "     " + "<font color=#dd2726>" + "请稍后，正在揭晓中..." + "</font>"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.title2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, GoodsDetailAct2.class);
							if (recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals("")) {
								intent.putExtra("current_goods_id", recordBean.getGoods_id());
							} else {
								intent.putExtra("current_goods_id", goods_id);
							}
							// The stage for this tap comes from announcingList. The goods id comes
							// from the placeholder bean, which parsing filled from goodsID.
							intent.putExtra("current_stage_id", announcingList.get(position));
							startActivity(intent);
						}
					});
				} else {
					// Tapping the header opens that period's goods detail.
					holder.itemTopLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, GoodsDetailAct2.class);
							if (recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals("")) {
								intent.putExtra("current_goods_id", recordBean.getGoods_id());
							} else {
								intent.putExtra("current_goods_id", goods_id);
							}
							intent.putExtra("current_stage_id", recordBean.getGoods_stage());
							startActivity(intent);
						}
					});
					bitmapUtils.display(holder.cnnounce_circleImage, recordBean.getUser_icon());
					holder.cnnounce_circleImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A logged-in user whose id matches the record's user_id goes back to
							// the main screen's user tab. Anyone else, guests included, opens the
							// participation page of goods_announce_user_id.
							UserBean userBean = myApp.getUseInfoVo();
							if (userBean != null) {
								if (userBean.getUserId().equals(recordBean.getUser_id())) {
									Intent intent = new Intent(context, MainAct2.class);
									intent.putExtra("fragment", "user");
									// CLEAR_TOP finishes the screens above an existing MainAct2,
									// and SINGLE_TOP delivers this intent to that instance instead
									// of recreating it.
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context, UserParticipateAct.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("userId", recordBean.getGoods_announce_user_id());
									intent.putExtra("userImage", recordBean.getUser_icon());
									intent.putExtra("userNickName", recordBean.getUser_name());
									intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
									intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
									startActivity(intent);
								}
							} else {
								Intent intent = new Intent(context, UserParticipateAct.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("userId", recordBean.getGoods_announce_user_id());
								intent.putExtra("userImage", recordBean.getUser_icon());
								intent.putExtra("userNickName", recordBean.getUser_name());
								intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
								intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
								startActivity(intent);
							}
						}
					});
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.title2.setText("期号：" + recordBean.getGoods_stage());
					// goods_announce_time came from a JSON long and is read here as epoch
					// milliseconds.
					holder.record_addTime.setText("揭晓时间：" + sf.format(new Date(Long.valueOf(recordBean.getGoods_announce_time()))));
					holder.record_addTime.setVisibility(View.VISIBLE);
					holder.record_info1.setText(Html.fromHtml("获 奖 者：" + "<font color=#dd2726>" + recordBean.getUser_name() + "</font>"));
					holder.record_ip_address.setText("IP 地 址：" + recordBean.getGoods_announce_user_IP());
					holder.record_info3.setText(Html.fromHtml("幸运号码：" + "<font color=#dd2726>" + recordBean.getGoods_announce_num() + "</font>"));
					holder.record_info4.setText(Html.fromHtml("本期参与：" + "<font color=#dd2726>" + recordBean.getUser_buy() + "</font>" + "人次"));
				}
				// Lines that no old announce row uses are hidden for both row types.
				holder.record_status.setVisibility(View.GONE);
				holder.record_info2.setVisibility(View.GONE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_info6.setVisibility(View.GONE);
				holder.record_progress.setVisibility(View.GONE);
				holder.record_sub_area_1.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				holder.record_sub_area_2.setVisibility(View.GONE);
				holder.record_button_share.setVisibility(View.GONE);
			} else if (act.equals("yg_share_order_record")) {
				// Shared orders show the sharer header, the content, one zone badge, up to three
				// images, the time and the comment count.
				holder.express_area.setVisibility(View.GONE);
				holder.record_area.setVisibility(View.GONE);
				holder.record_button_share.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_title.setVisibility(View.GONE);
				holder.record_addTime.setVisibility(View.GONE);
				// The sharer's icon and name are hidden on the viewer's own shares and shown
				// otherwise, including for guests. getUser_id() must be non-null here because
				// equals is called on it.
				if (myApp.getUseInfoVo() != null) {
					if (recordBean.getUser_id().equals(myApp.getUseInfoVo().getUserId())) {
						holder.share_user.setText(recordBean.getUser_name());
						holder.share_user.setVisibility(View.GONE);
						holder.share_icon.setVisibility(View.GONE);
					} else {
						bitmapUtils.display(holder.share_icon, recordBean.getUser_icon());
						holder.share_user.setText(recordBean.getUser_name());
						holder.share_icon.setVisibility(View.VISIBLE);
						holder.share_user.setVisibility(View.VISIBLE);
					}
				} else {
					bitmapUtils.display(holder.share_icon, recordBean.getUser_icon());
					holder.share_user.setText(recordBean.getUser_name());
					holder.share_icon.setVisibility(View.VISIBLE);
					holder.share_user.setVisibility(View.VISIBLE);
				}
				holder.share_sub_title.setText(recordBean.getShare_content());
				// Only one badge shows, checked in this order: speed zone, limit above 0, price
				// area 10, price area 100, goods class 99999, otherwise none. For example, a
				// limited item in the 10 price area shows the limit badge.
				if (recordBean.getIs_speed() != null && recordBean.getIs_speed().equals("true")) // 极速专区
				{
					holder.share_goods_area.setVisibility(View.VISIBLE);
					holder.share_goods_area.setText("极速专区");
					holder.share_goods_area.setBackgroundResource(R.color.jisu_back_color);
				} else {
					if (recordBean.getGoods_limit() > 0) {
						holder.share_goods_area.setVisibility(View.VISIBLE);
						holder.share_goods_area.setText("限购专区");
						holder.share_goods_area.setBackgroundResource(R.color.xiangou_back_color);
					} else {
						if (recordBean.getGoods_price_area() == 10) {
							holder.share_goods_area.setVisibility(View.VISIBLE);
							holder.share_goods_area.setText("十元专区");
							holder.share_goods_area.setBackgroundResource(R.color.shiyuan_back_color);
						} else {
							if (recordBean.getGoods_price_area() == 100) {
								holder.share_goods_area.setVisibility(View.VISIBLE);
								holder.share_goods_area.setText("百元专区");
								holder.share_goods_area.setBackgroundResource(R.color.baiyuan_back_color);
							} else {
								if (recordBean.getGoods_class_id() != null && recordBean.getGoods_class_id().equals("99999")) {
									holder.share_goods_area.setVisibility(View.VISIBLE);
									holder.share_goods_area.setText("新手专区");
									holder.share_goods_area.setBackgroundResource(R.color.xinshou_back_color);
								} else
									holder.share_goods_area.setVisibility(View.GONE);
							}
						}
					}
				}

				holder.share_title.setText(recordBean.getGoods_title());
				// Image slots beyond the share's image count are hidden, and the reset at the top
				// shows them again on reuse. For example, two images fill slots 1 and 2 and hide
				// slot 3; images past the third are not shown.
				ImageView[] images = { holder.share_image1, holder.share_image2, holder.share_image3 };
				for (int i = 0; i < images.length; i++) {
					if (i < recordBean.getShare_image().size()) {
						bitmapUtils.display(images[i], (String) recordBean.getShare_image().get(i));
					} else {
						images[i].setVisibility(View.GONE);
					}
				}
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				// share_time holds epoch milliseconds and is converted through Long.valueOf.
				holder.share_time.setText(sf.format(new Date(Long.valueOf(recordBean.getShare_time()))) + "");// 发布于
				// The comment count is the size of the discussion array, so that array must be
				// non-null.
				holder.share_discuss_cnt.setText(recordBean.getShare_discuss_array().size() + "");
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
					}
				});
				holder.share_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GoodsDetailAct2.class);
						if (recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals("")) {
							intent.putExtra("current_goods_id", recordBean.getGoods_id());
						} else {
							intent.putExtra("current_goods_id", goods_id);
						}
						// The goods detail opens with goods_show_id as its stage.
						intent.putExtra("current_stage_id", recordBean.getGoods_show_id());
						startActivity(intent);
					}
				});
				holder.share_area_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The whole record goes to the share detail as a Serializable extra.
						Intent intent = new Intent(context, RecordDetailShareAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("current_share_record", (Serializable) recordBean);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		/**
		 * Holds the views of one row after a single lookup, so reuse skips findViewById.
		 */
		private class ViewHolder {
			public TextView title2;
			public LinearLayout record_all_layout;
			public TextView record_total_new;
			public TextView record_info6_new;
			public TextView record_button_buy_new;
			public TextView record_remain_new;
			private LinearLayout express_area;
			private TextView record_express_info;
			private TextView record_express_info_status;
			public LinearLayout share_area;
			public LinearLayout share_area_info;
			public CircleImageView share_icon;
			public TextView share_user;
			public TextView share_title;
			public TextView share_goods_area;
			public TextView share_sub_title;
			public ImageView share_image1;
			public ImageView share_image2;
			public ImageView share_image3;
			public TextView share_time;
			public TextView share_discuss_cnt;
			public LinearLayout record_area;
			public ImageView record_image;
			public ImageView record_image_area;
			public TextView record_status;
			public TextView record_title;
			public TextView record_stage;
			public TextView record_addTime;
			public TextView record_info1;
			public TextView record_info2;
			public TextView record_info3;
			public TextView record_info4;
			public TextView record_info5;
			public TextView record_info6;
			public TextView record_info8;
			public TextView record_ip_address;
			public ProgressBar record_progress;
			public LinearLayout record_sub_area_1;
			public LinearLayout record_kuaidi;
			public TextView record_order_number;
			public TextView record_company;
			public TextView record_have;
			public TextView record_total;
			public TextView record_remain;
			public LinearLayout record_sub_area_2;
			public TextView record_button_detail;
			public TextView record_button_buy;
			public TextView record_button_recv_ack;
			public TextView record_button_transport;
			public TextView record_button_activate;
			public TextView record_button_share;
			public CircleImageView cnnounce_circleImage;
			public ImageView record_title_rightImg;
			public RelativeLayout itemTopLayout;
		}

		private Context context = null;
		private List<YgRecordBean> list = null;
		private String act = null;
		private String datatype = null;
		private List<String> announcingList = null;

		/**
		 * Keeps references to the lists, not copies, so the fragment's in-place edits followed by
		 * notifyDataSetChanged refresh the rows.
		 */
		public RecordListAdapter(Context context, List<YgRecordBean> list, String act, String datatype, List<String> announcingList) {
			this.context = context;
			this.list = list;
			this.act = act;
			this.datatype = datatype;
			this.announcingList = announcingList;
		}

		@Override
		public int getCount() {
			// For old announce records the count includes the placeholder rows.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift when rows are inserted at the front.
			return position;
		}
	}

	/**
	 * Callback that receives a success flag and returns a boolean.
	 */
	public interface CodeResultListener {
		public boolean codeResult(boolean isSucc);
	}
}
