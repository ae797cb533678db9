/*
 * Shows the current user's winning records in two tabs, physical prizes and virtual cards, and the
 * virtual tab has two sub-lists: cards waiting for activation and cards already used. Every load
 * goes through refreshData, which asks the application protocol for the record info and then reads
 * that cached JSON back. setListData merges each page into recordBean, and MyListAdapter draws the
 * rows from it. Several fields are shared between the click handlers, the request callbacks and
 * the adapter: page, listType, isEntity, recordBean and bottonLayout. A handler that switches
 * lists must reset page to 1 and replace recordBean before it starts a new request.
 */
package com.torsavel.act.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.record.RecordFragment;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.MyPullUpListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for the two virtual-card sub-list buttons
 * registered at the end of initBarView.
 */
public class WinRecordActivity extends Activity implements View.OnClickListener {

	String totalCount = null;
	double totalMoney = 0.0;
	double totalIncome_value = 0.0;
	double totalInvest_value = 0.0;
	double totalPrize_value = 0.0;
	private String user_id = null;
	private String stage_id = null;
	private String goods_id = null;
	private TextView actionbar_tv_right;

	public MyApplication myApp;
	MyPullUpListView listView = null;
	PullToRefreshScrollView scrollView;
	LinearLayout emptyLayout;
	/**
	 * True while the physical-prize tab is selected; the pull-to-refresh handlers use it to choose
	 * the request action.
	 */
	private boolean isEntity = true;
	/**
	 * Current page number. Pull-up increments it, and any list switch resets it to 1; setListData
	 * reads this field, not the page argument of refreshData.
	 */
	private int page = 1;
	/**
	 * Datatype of the last request: "" for physical prizes, "jsdai_card_ready" or
	 * "jsdai_card_finish" for cards. getView picks its row layout from this value.
	 */
	private String listType = "";
	/**
	 * Backing list shared with the adapter; handlers replace it with a new list and hand that list
	 * to the adapter again.
	 */
	ArrayList<YgRecordBean> recordBean = new ArrayList<YgRecordBean>();
	BitmapUtils bitmapUtils;
	Dialog timeSelectDlg;

	private Dialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		myApp = (MyApplication) getApplication();
		setContentView(R.layout.activity_win_record);

		bitmapUtils = new BitmapUtils(this);
		// Id of the user whose records are requested; it is sent with every request made by
		// refreshData.
		user_id = getIntent().getExtras().getString("current_user_id");

		// Views, the adapter and the listeners must exist before the first load, because
		// setListData uses emptyLayout and adapter.
		initBarView();

		// The first load shows the physical-prize tab, with an empty datatype and page 1, matching
		// the initial isEntity = true.
		refreshData("yg_win_record", true, "", 1);
	}

	public void initBarView() {

		TextView barTextView = (TextView) this
				.findViewById(R.id.actionbar_tv_name);
		barTextView.setText("中奖记录");

		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WinRecordActivity.this.finish();
			}
		});

		actionbar_tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		// Sizes and the 10 px right margin are in pixels; this view is the search icon used by the
		// virtual-card tab.
		actionbar_tv_right.setWidth(25);
		actionbar_tv_right.setHeight(25);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionbar_tv_right
				.getLayoutParams();
		layoutParams.setMargins(0, 0, 10, 0);
		actionbar_tv_right.setLayoutParams(layoutParams);
		actionbar_tv_right
				.setBackgroundResource(R.drawable.jsd_card_seek);
		actionbar_tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The time-select dialog returns true on success, which tells it the selection was
				// accepted.
				timeSelectDlg = myApp.getDialogGetter().getTimeSelectDialog(
						WinRecordActivity.this, new RecordAct.ClickResultListener() {

							@Override
							public boolean clickResult(boolean isSucc,
									String selectedTime, long startTime,
									long endTime) {
								boolean isSuccResult = false;
								if (isSucc) {

									SimpleDateFormat sf = new SimpleDateFormat(
											"yyyy-MM-dd", Locale.CHINA);
									sf.format(new Date(
											Long.valueOf(startTime)));
									sf.format(new Date(
											Long.valueOf(endTime)));

									// A confirmed search restarts paging and reloads the card list
									// of the current sub-type.
									page = 1;
									refreshData("yg_win_card_record", true,
											listType, page);

									isSuccResult = true;
									// The dialog is cancelled only on success; on failure it stays
									// open and false is returned.
									timeSelectDlg.cancel();
								} else {
									isSuccResult = false;
								}

								return isSuccResult;
							}
						});

				timeSelectDlg.show();
			}
		});

		emptyLayout = (LinearLayout) findViewById(R.id.emptyList);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.winRecord_scrollView);
		// BOTH enables pull-down to reload the first page and pull-up to load the next page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Ends the library's own refresh animation at once; progress is shown
						// through the progress dialog in refreshData instead.
						if (scrollView.isRefreshing()) {
							scrollView.onRefreshComplete();
						}
						page = 1;
						if (isEntity) {
							refreshData("yg_win_record", true, listType, page);
						} else {
							refreshData("yg_win_card_record", true, listType, page);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (scrollView.isRefreshing()) {
							scrollView.onRefreshComplete();
						}
						// For example, after page 2 has loaded, a pull-up requests page 3 and
						// setListData appends its rows.
						page++;
						if (isEntity) {
							refreshData("yg_win_record", true, listType, page);
						} else {
							refreshData("yg_win_card_record", true, listType, page);
						}
					}
				});

		listView = (MyPullUpListView) findViewById(R.id.winRecord_scrollView_listview);
		// The adapter starts with the same list object as recordBean.
		adapter = new MyListAdapter(this);
		adapter.setList(recordBean);
		listView.setAdapter(adapter);

		virtualTypeLayout = (LinearLayout) findViewById(R.id.winRecord_tab_virtual_type);
		bottonLayout = (RelativeLayout) findViewById(R.id.winRecord_botton);
		activateCheckBox = (CheckBox) findViewById(R.id.winRecord_botton_activateCheck);
		// Only checking the master box has an effect here. It sets the all-check flag and redraws
		// the list, and each redrawn card row then checks its own box, which adds its id to the
		// adapter's map. Unchecking the master box does nothing here.
		activateCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							adapter.setAllCheck(isChecked);
							adapter.notifyDataSetChanged();
						}
					}
				});
		findViewById(R.id.winRecord_botton_activateBut).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Opens the code-request dialog with the selected ids as text.
						// Set.toString gives a form such as "[12, 15]" for ids 12 and 15.
						Dialog activateDialog = myApp
								.getDialogGetter()
								.getHintDialogRequestCode(
										WinRecordActivity.this,
										"获取验证码",
										true,
										"",
										adapter.getIsCheckMap().toString(),
										myApp,
										new RecordFragment.CodeResultListener() {
											@Override
											public boolean codeResult(
													boolean isSucc) {
												// The result is ignored: the callback always returns
												// false and the list is not reloaded.
												return false;
											}
										});
						activateDialog.show();
					}
				});

		entityTab = (TextView) findViewById(R.id.winRecord_tab_entity);
		virtualTab = (TextView) findViewById(R.id.winRecord_tab_virtual);
		entityImg = (ImageView) findViewById(R.id.winRecord_tab_entity_img);
		virtualImg = (ImageView) findViewById(R.id.winRecord_tab_virtual_img);
		entityTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the physical tab always closes the virtual sub-type menu.
				if (virtualTypeLayout.getVisibility() == View.VISIBLE) {
					virtualTypeLayout.setVisibility(View.GONE);
				}
				// A reload happens only when switching from the virtual tab; tapping the tab that
				// is already selected changes nothing.
				if (!isEntity) {
					actionbar_tv_right.setVisibility(View.GONE);
					// The old list is cleared first, because the adapter may still hold it, and
					// then a fresh list is handed to the adapter.
					recordBean.clear();
					recordBean = new ArrayList<YgRecordBean>();
					adapter.setList(recordBean);
					adapter.notifyDataSetChanged();
					entityImg.setBackgroundColor(getResources().getColor(
							R.color.orange));
					virtualImg.setBackgroundColor(getResources().getColor(
							R.color.white));
					page = 1;
					refreshData("yg_win_record", true, "", page);
				}
				// The flag is set after the check above, so that the check sees the previous tab.
				isEntity = true;
			}
		});
		virtualTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap on the virtual tab loads cards waiting for activation. Later taps
				// while it is selected only toggle the sub-type menu.
				if (isEntity) {
					actionbar_tv_right.setVisibility(View.VISIBLE);
					recordBean.clear();
					recordBean = new ArrayList<YgRecordBean>();
					adapter.setList(recordBean);
					adapter.notifyDataSetChanged();
					entityImg.setBackgroundColor(getResources().getColor(
							R.color.white));
					virtualImg.setBackgroundColor(getResources().getColor(
							R.color.orange));
					page = 1;
					refreshData("yg_win_card_record", true, "jsdai_card_ready", page);
				} else {
					if (virtualTypeLayout.getVisibility() == View.VISIBLE) {
						virtualTypeLayout.setVisibility(View.GONE);
					} else {
						virtualTypeLayout.setVisibility(View.VISIBLE);

					}
				}
				// Set last for the same reason as in the physical tab handler.
				isEntity = false;
			}
		});
		findViewById(R.id.winRecord_tab_virtual_inactive).setOnClickListener(
				this);
		findViewById(R.id.winRecord_tab_virtual_active).setOnClickListener(
				this);
	}

	// == 顶部功能
	LinearLayout virtualTypeLayout;
	TextView entityTab, virtualTab;
	ImageView entityImg, virtualImg;
	RelativeLayout bottonLayout;
	CheckBox activateCheckBox;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Waiting-activation cards: shows the bottom bar with the select-all box and the activate
		// button, then reloads from page 1.
		case R.id.winRecord_tab_virtual_inactive:
			listView.scrollTo(0, 0);
			page = 1;
			bottonLayout.setVisibility(View.VISIBLE);
			virtualTypeLayout.setVisibility(View.GONE);
			recordBean.clear();
			recordBean = new ArrayList<YgRecordBean>();
			adapter.setList(recordBean);
			adapter.notifyDataSetChanged();
			refreshData("yg_win_card_record", true, "jsdai_card_ready", page);
			break;
		// Used cards: hides the bottom bar, since nothing can be activated, and reloads from page
		// 1.
		case R.id.winRecord_tab_virtual_active:
			listView.scrollTo(0, 0);
			page = 1;
			bottonLayout.setVisibility(View.GONE);
			virtualTypeLayout.setVisibility(View.GONE);
			recordBean.clear();
			recordBean = new ArrayList<YgRecordBean>();
			adapter.setList(recordBean);
			adapter.notifyDataSetChanged();
			refreshData("yg_win_card_record", true, "jsdai_card_finish", page);
			break;

		default:
			break;
		}

	}

	// ====== 向服务器请求数据
	private void refreshData(final String act, boolean update, final String datatype,
			final int page) {
		// Stored before any request, so that getView draws the new rows with the layout matching
		// this datatype.
		this.listType = datatype;
		// 需要更新或无缓存时请求服务器
		if (update || myApp.getProtocol().fetchYgRecordInfo() == null) {
			// A request is made when update is true, or when there is no cached info yet. On
			// success the callback calls this method again with update false, which falls through
			// to parse the cache. On failure it only closes the progress dialog.
			showProgressDialog();
			myApp.getProtocol().requestYgRecordInfo(this, true, stage_id,
					goods_id, user_id, act, datatype, page, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							hideProgressDialog();
							if (isSucc) {
								refreshData(act, false, datatype, page);
							}
							return isSucc;
						}
					});
			// Returns here, because the parsing below runs only in the callback's second call.
			return;
		}

		// 解析缓存数据
		JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
		// Stays empty if the array lookup finds nothing. For example, a card action with a
		// datatype other than ready or finish leaves yg_win_record null, so an empty list goes to
		// setListData.
		ArrayList<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
		if (rootJson != null) {
			// Only res_code 1 is treated as success; any other value shows the server's res_msg as
			// a toast.
			if (1 == rootJson.optInt("res_code")) {
				try {
					Gson gson = new Gson();
					if (act.equals("yg_win_record")) {
						JSONArray yg_win_record = rootJson.getJSONArray("yg_win_record_");
						for (int i = 0; i < yg_win_record.length(); i++) {
							YgRecordBean ygRecordBean = gson.fromJson(yg_win_record.get(i).toString(), YgRecordBean.class);
							ygRecordList.add(ygRecordBean);
						}
					} else if (act.equals("yg_win_card_record")) {
						JSONArray yg_win_record = null;
						// Each card sub-type is read from its own array key, built by appending
						// the datatype to the action name.
						if ("jsdai_card_ready".equals(datatype)) {
							yg_win_record = rootJson.getJSONArray("yg_win_card_record_jsdai_card_ready");
						} else if ("jsdai_card_finish".equals(datatype)) {
							yg_win_record = rootJson.getJSONArray("yg_win_card_record_jsdai_card_finish");
						}
						if (yg_win_record != null) {
							for (int i = 0; i < yg_win_record.length(); i++) {
								YgRecordBean ygWinRecordBean = gson.fromJson(yg_win_record.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygWinRecordBean);
							}
						}
					} 
					// A missing key or a malformed element throws inside this try, so setListData
					// is skipped and the current list stays as it is.
					setListData(ygRecordList);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 响应失败提示
				myApp.showToastInfo(rootJson.optString("res_msg"));
			}

		}
	}

	private void setListData(ArrayList<YgRecordBean> ygRecordList) {
		// An empty first page shows the empty view and leaves recordBean untouched. An empty later
		// page goes on and only triggers the toast below.
		if (ygRecordList == null || ygRecordList.size() <= 0) {
			if (page == 1) {
				emptyLayout.setVisibility(View.VISIBLE);
				return;
			}
		}
		emptyLayout.setVisibility(View.GONE);
		// Page 1 replaces the contents, and later pages append to them.
		if (page == 1) {
			recordBean.clear();
		} else {
			// Page size is taken as 10. For example, page 3 returning 4 rows appends those 4 and
			// shows the "no more data" toast.
			if(ygRecordList.size() < 10){
				Toast.makeText(this, "已无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
		for (int i = 0; i < ygRecordList.size(); i++) {
			recordBean.add(ygRecordList.get(i));
		}
		adapter.setList(recordBean);
		adapter.notifyDataSetChanged();

	}

	public void showProgressDialog() {
		// Any earlier dialog is closed first, so at most one progress dialog is referenced at a
		// time.
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = myApp.getDialogGetter().getLoginDialog(this,
				getString(R.string.dialog_msg));
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// Safe to call repeatedly; after the first call the field is null and nothing happens.
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	MyListAdapter adapter;

	/**
	 * Binds YgRecordBean rows for all list types using one item layout, showing or hiding parts
	 * according to listType. It also keeps track of which waiting cards are selected for
	 * activation.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<YgRecordBean> list;
		private boolean isAllCheck = false;
		/**
		 * Holds the parsed ids of the checked card rows. Only the keys are used, so an unchecked
		 * row is removed rather than stored as false.
		 */
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public MyListAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Returns the key view of the map, not a copy, so it reflects later changes to the checks.
		 */
		public Set<Integer> getIsCheckMap() {
			return isCheckMap.keySet();
		}

		/**
		 * Read during getView; when true, every bound waiting-card row with a checkbox is set to
		 * checked.
		 */
		public void setAllCheck(boolean isAllCheck) {
			this.isAllCheck = isAllCheck;
		}

		public void setList(ArrayList<YgRecordBean> list) {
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
			// Ids are list positions, so they change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A view without a holder tag is inflated fresh; otherwise the tagged holder is
			// reused, and every branch below resets the views it uses.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_win_record_entitylist_item, null);
				holder.rightLayout = (RelativeLayout) convertView
						.findViewById(R.id.winRecord_virtualItem_rightLayout);
				holder.logInfoLayout = (RelativeLayout) convertView
						.findViewById(R.id.winRecord_entityItem_logisticsInfo);
				holder.img = (ImageView) convertView
						.findViewById(R.id.winRecord_entityItem_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.winRecord_entityItem_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.winRecord_entityItem_num);
				holder.allPerson = (TextView) convertView
						.findViewById(R.id.winRecord_entityItem_allPerson);
				holder.logistics = (TextView) convertView
						.findViewById(R.id.winRecord_entityItem_logistics);
				holder.person = (TextView) convertView
						.findViewById(R.id.winRecord_entityItem_person);
				holder.time = (TextView) convertView
						.findViewById(R.id.winRecord_entityItem_time);
				holder.verify = (TextView) convertView
						.findViewById(R.id.winRecord_entityItem_verify);
				holder.stateText = (TextView) convertView
						.findViewById(R.id.winRecord_entityItem_stateText);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.winRecord_entityItem_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The bean is captured as final so that the image and checkbox listeners act on this
			// row's record.
			final YgRecordBean bean = list.get(position);
			// The first image is shown only when the list has at least one entry.
			if (1 <= bean.getGoods_image().size()) {
				bitmapUtils.display(holder.img, bean.getGoods_image().get(0));
			}
			// Opens the goods detail screen with this record's goods id and stage.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					mContext.startActivity(intent);
				}
			});
			// For example, stage 12 with title T gives "(第12期) T".
			holder.name.setText("(第" + bean.getGoods_stage() + "期) "
					+ bean.getGoods_title());
			// An empty listType means the physical-prize list. This also hides the activity's
			// bottom bar each time such a row is bound.
			if (listType.equals("")) {// 实物
				holder.logInfoLayout.setVisibility(View.VISIBLE);
				bottonLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.GONE);
				holder.allPerson.setText("总需：" + bean.getGoods_total() + "人次");
				holder.num.setText("幸运号码：" + bean.getGoods_announce_num());
				holder.person.setText("总共参与：" + bean.getUser_buy() + "人次");
				holder.time.setText("揭晓时间："
						+ getDateToString(bean.getGoods_announce_time()));
				holder.stateText.setVisibility(View.GONE);
				holder.logistics.setText("物流信息：" + bean.getGoods_post_company_no()
						+ bean.getGoods_post_order_no());
				// A null or blank order number shows the placeholder and the "not shipped" badge
				// with orange text on white. Otherwise the post status is shown with the colours
				// inverted.
				if (bean.getGoods_post_order_no() == null
						|| bean.getGoods_post_order_no().trim().equals("")) {
					holder.logistics.setText("物流信息：暂无");
					holder.verify.setText("未发货");
					holder.verify.setBackgroundColor(getResources().getColor(
							R.color.white));
					holder.verify.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					holder.verify.setText(bean.getGoods_post_status());
					holder.verify.setTextColor(getResources().getColor(
							R.color.white));
					holder.verify.setBackgroundColor(getResources().getColor(
							R.color.orange));
				}
			} else if (listType.equals("jsdai_card_ready")) {// 待激活虚拟卡
				holder.logInfoLayout.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.GONE);
				// goods_attr5 "1" marks a card row. It shows the card number, password and expiry
				// from the total, announce number and announce-time fields, and has no checkbox.
				// Any other value is drawn like a prize row with a checkbox.
				if (bean.getGoods_attr5().equals("1")) {
					holder.rightLayout.setVisibility(View.INVISIBLE);
					holder.checkBox.setVisibility(View.GONE);
					holder.person.setVisibility(View.GONE);
					holder.allPerson.setText("卡号：" + bean.getGoods_total());
					holder.num.setText("密码：" + bean.getGoods_announce_num());
					holder.time.setText("使用期限："
							+ getDateToString(bean.getGoods_announce_time()));
				} else {
					// The bottom activation bar appears once a selectable row is bound.
					bottonLayout.setVisibility(View.VISIBLE);
					holder.rightLayout.setVisibility(View.VISIBLE);
					holder.allPerson.setText("总需：" + bean.getGoods_total() + "人次");
					holder.num.setText(Html.fromHtml("幸运号码: <font color=#dd2726>"
							+ bean.getGoods_announce_num() + "</font>"));
					holder.person.setText(Html.fromHtml("总共参与: <font color=#dd2726>"
							+ bean.getUser_buy() + "</font>人次"));
					holder.time.setText("揭晓时间："
							+ getDateToString(bean.getGoods_announce_time()));
					holder.checkBox.setVisibility(View.VISIBLE);
					// The listener is set before setChecked below, so that call notifies this
					// bean's listener. CompoundButton fires it only when the checked state
					// actually changes.
					holder.checkBox
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView, boolean isChecked) {
									// The record id is parsed as an int to serve as the map key.
									// Unchecking removes the id and also clears the master box and
									// the all-check flag.
									int radiaoId = Integer.parseInt(bean
											.getId());
									if (isChecked) {
										isCheckMap.put(radiaoId, isChecked);
									} else {
										isCheckMap.remove(radiaoId);
										activateCheckBox.setChecked(false);
										isAllCheck = false;
									}
								}
							});
					// Reapplies the all-check state every time the row is bound, so recycled rows
					// follow the master box.
					if (isAllCheck) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
				}
			} else if ("jsdai_card_finish".equals(listType)) {//已使用
				// Used cards: card number, password and expiry, plus a grey "used" label. There is
				// no checkbox and no bottom bar.
				holder.logInfoLayout.setVisibility(View.GONE);
				bottonLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.allPerson.setText("卡号：" + bean.getGoods_total());
				holder.num.setText("密码：" + bean.getGoods_announce_num());
				holder.time.setText("使用期限："
						+ getDateToString(bean.getGoods_announce_time()));
				holder.person.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.VISIBLE);
				holder.stateText.setText(Html
						.fromHtml("<font color=#D9D9D9>已使用</font>"));
			} else if ("jsdai_card_over".equals(listType)) {//过期
				// Expired cards use the same fields, with the announce number labelled as a
				// status.
				holder.logInfoLayout.setVisibility(View.GONE);
				bottonLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.allPerson.setText("卡号：" + bean.getGoods_total());
				holder.num.setText("状态：" + bean.getGoods_announce_num());
				holder.person.setVisibility(View.GONE);
				holder.time.setText("使用期限："
						+ getDateToString(bean.getGoods_announce_time()));
				holder.checkBox.setVisibility(View.GONE);
				holder.stateText.setText("已过期");
			}
			return convertView;
		}

		private class ViewHolder {
			RelativeLayout rightLayout, logInfoLayout;
			public ImageView img;
			public TextView name, num, allPerson, logistics, person, time,
					verify;
			public TextView stateText;
			public CheckBox checkBox;
		}
	}
	
	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
	 */
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(d);
	}

	/**
	 * Parses "yyyy-MM-dd" as midnight in the default time zone and returns epoch milliseconds.
	 */
	public static long getStringToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Starts as the current time, so unparsable input returns the time of the call instead of
		// throwing.
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
}
