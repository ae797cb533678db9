/*
 * Shows a paged list of a user's prize records or card records, fetched through the app protocol
 * and drawn by an inner adapter. refreshData sets listType and sends a request, and on success
 * calls itself with flag false to parse the cached JSON into YgRecordBean objects. setListData
 * then replaces or appends them, depending on the page field. The adapter's getView picks one of
 * several row layouts from listType, and for unactivated cards it keeps the checked record ids,
 * which the activate button joins into a string for a verification-code dialog. The host must be a
 * RecordPrizeAct and a MyActivity, because onAttach and the activate and receipt calls cast the
 * context to them.
 */
package com.torsavel.act.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.record.RecordFragment;
import com.torsavel.act.record.RecordPrizeAct;
import com.torsavel.act.record.RecordShareEditAct;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment listens for clicks itself, and onClick handles the unactivated and activated card
 * tabs.
 */
public class PrizeFragment extends MyFragment implements OnClickListener {
	private View mainView;

	RelativeLayout bottonLayout;
	// 全选按钮
	CheckBox activateCheckBox;

	MyListAdapter adapter;
	LinearLayout emptyLayout;
	// 时间筛选
	private TextView actionbar_tv_right;
	String totalCount = null;
	double totalMoney = 0;
	double totalIncome_value = 0;
	double totalInvest_value = 0;// 投资支出
	double totalPrize_value = 0;// 中奖收益
	private String user_id = null;
	private String stage_id = null;
	private String goods_id = null;
	/**
	 * Selects the server act, and with it the JSON key that refreshData reads records from.
	 */
	private String actType = "";// 中奖记录(yg_win_record), 虚拟卡记录(yg_win_card_record)

	PullToRefreshListView listView = null;
	/**
	 * 1-based page number, shared by every refresh path; setListData reads it to decide between
	 * replacing and appending.
	 */
	private int page = 1;// 分页
	/**
	 * Row layout selector used by getView: "" for prize records, or a card state such as
	 * "jsdai_card_ready" or "jsdai_card_finish"; refreshData overwrites it before each request.
	 */
	private String listType = "";// 卡的类型
	/**
	 * Backing list handed to the adapter; when code replaces it, it must call adapter.setList
	 * again, or the adapter keeps drawing the old list.
	 */
	ArrayList<YgRecordBean> recordBean = new ArrayList<YgRecordBean>();

	Dialog dialog;// 验证码弹窗
	Dialog timeSelectDlg;// 时间筛选弹窗
	private Dialog progressDialog = null;

	LinearLayout virtualTypeLayout;
	TextView virtualTab;
	TextView entityTab;
	ImageView virtualImg;
	ImageView entityImg;
	private Context context;
	BitmapUtils bitmapUtils;

	public PrizeFragment() {

	}

	/**
	 * The values are also saved into the arguments Bundle so onCreateView can read them back after
	 * the framework recreates the fragment through the no-argument constructor.
	 */
	public PrizeFragment(Context context, String user_id, String actType) {
		this.context = context;
		this.user_id = user_id;
		this.actType = actType;
		Bundle args = new Bundle();
		args.putString("user_id", user_id);
		args.putString("actType", actType);
		setArguments(args);
	}

	/**
	 * Binds the host activity's time-filter button; the dialog callback reloads card records from
	 * page 1 with the current listType, and returns true only when the user confirms.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		actionbar_tv_right = ((RecordPrizeAct) context).actionbar_tv_right;
		actionbar_tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timeSelectDlg = myApp.getDialogGetter().getTimeSelectDialog(context, new RecordAct.ClickResultListener() {
					@Override
					public boolean clickResult(boolean succ, String operateTime, long startTime, long endTime) {
						boolean flag = false;
						if (succ) {// 点击确定
							flag = true;
							page = 1;
							refreshData("yg_win_card_record", true, listType, page);
							timeSelectDlg.cancel();
						}
						return flag;
					}
				});
				timeSelectDlg.show();
			}
		});
	}

	/**
	 * Static, so one reference is shared by all instances, and each onCreateView replaces it with
	 * a handler bound to the newest view.
	 */
	public static Handler myHandler;

	/**
	 * Dropping pending messages keeps queued 2456/2457 messages from reaching this fragment's
	 * layout after its view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != myHandler) {
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Prize records hide the time filter and load with listType ""; card records show it and start
	 * on the unactivated tab, "jsdai_card_ready".
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		user_id = getArguments().getString("user_id");
		actType = getArguments().getString("actType");
		mainView = inflater.inflate(R.layout.activity_win_record_new, container, false);
		initBarView();
		if (actType.equals("yg_win_record")) {
			actionbar_tv_right.setVisibility(View.GONE);
			refreshData(actType, true, listType, page);
		} else {
			actionbar_tv_right.setVisibility(View.VISIBLE);
			refreshData(actType, true, "jsdai_card_ready", page);
		}

		// Message 2456 hides the card-type tab layout and 2457 toggles it; any other what value is
		// ignored.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2456:
					if (virtualTypeLayout != null)
						virtualTypeLayout.setVisibility(View.GONE);
					break;
				case 2457:
					if (virtualTypeLayout != null) {
						if (virtualTypeLayout.getVisibility() == View.VISIBLE) {
							virtualTypeLayout.setVisibility(View.GONE);
						} else {
							virtualTypeLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
			}
		};
		return mainView;
	}

	/**
	 * The empty view is added to the list's parent so PullToRefreshListView can show it in place
	 * of the rows whenever the adapter has no items.
	 */
	public void initBarView() {
		View emptyView = LayoutInflater.from(context).inflate(R.layout.common_emptylist, null, false);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		ImageView imageView = ((ImageView) emptyView.findViewById(R.id.no_data_img));
		imageView.setImageResource(R.drawable.cart_nogoods_icon_new);

		listView = (PullToRefreshListView) mainView.findViewById(R.id.winRecord_scrollView_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				virtualTypeLayout.setVisibility(View.GONE);
			}
		});

		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		listView.setMode(Mode.BOTH);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉
				virtualTypeLayout.setVisibility(View.GONE);
				page = 1;
				if (actType.equals("yg_win_record")) {
					refreshData(actType, true, listType, page);
				} else {
					refreshData(actType, true, listType, page);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉

				virtualTypeLayout.setVisibility(View.GONE);
				// The page is bumped before the request; refreshData sets it back by one if the
				// request fails, so the next pull-up asks for the same page again.
				page++;
				if (actType.equals("yg_win_record")) {
					refreshData("yg_win_record", true, listType, page);
				} else {
					refreshData("yg_win_card_record", true, listType, page);
				}
			}
		});
		// The adapter keeps a reference to recordBean itself, so setListData's changes show up
		// after notifyDataSetChanged.
		adapter = new MyListAdapter(context);
		adapter.setList(recordBean);
		listView.setAdapter(adapter);

		virtualTypeLayout = (LinearLayout) mainView.findViewById(R.id.winRecord_tab_virtual_type);
		bottonLayout = (RelativeLayout) mainView.findViewById(R.id.winRecord_botton);

		// 全选按钮
		activateCheckBox = (CheckBox) mainView.findViewById(R.id.winRecord_botton_activateCheck);
		// Only checking this box does anything: it makes every bound row draw checked. Each row's
		// setChecked(true) fires its own listener, which puts the row's id into isCheckMap, so ids
		// are added as rows are bound.
		activateCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
				if (ischeck) {
					virtualTypeLayout.setVisibility(View.GONE);
					adapter.setAllCheck(ischeck);
					adapter.notifyDataSetChanged();
				}

			}
		});

		// 激活
		mainView.findViewById(R.id.winRecord_botton_activateBut).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				virtualTypeLayout.setVisibility(View.GONE);
				// An empty selection only shows a toast and never opens the code dialog.
				if (adapter.getIsCheckMap().size() < 1) {
					myApp.showToastInfo("请选中查看");
					return;
				} else {
					// Set.toString wraps the ids in brackets, and the substring strips them: ids
					// {12, 7} give "[12, 7]" and then "12, 7", in HashSet iteration order.
					final String ids = adapter.getIsCheckMap().toString().substring(1, adapter.getIsCheckMap().toString().length() - 1);
					// After a successful code check, the callback activates the cards and then
					// closes the dialog; it returns false in both cases.
					dialog = myApp.getDialogGetter().getHintDialogRequestCode(context, "获取验证码", true, myApp.getUseInfoVo().getMobilePhone(), ids, myApp, new RecordFragment.CodeResultListener() {
						@Override
						public boolean codeResult(boolean succ) {
							if (succ) {
								refreshDataActivate(true, user_id, ids);
								dialog.dismiss();
							}
							return false;
						}
					});
					dialog.show();
				}
			}
		});

		// 未激活
		mainView.findViewById(R.id.winRecord_tab_virtual_inactive).setOnClickListener(this);

		// 已激活
		mainView.findViewById(R.id.winRecord_tab_virtual_active).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Redraws the rows from the current list when the fragment comes back into view.
		super.onResume();
		// 手动通知数据更新
		if (null != adapter)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Draws each record according to the fragment's listType and keeps the selection for card
	 * activation.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<YgRecordBean> list;
		private boolean isAllCheck = false;
		/** 记录是否被checkBox选中 */
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public MyListAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Returns the live key-set view, so clear() on the result also empties isCheckMap, which
		 * is what the tab and activation resets rely on.
		 */
		public Set<Integer> getIsCheckMap() {
			return isCheckMap.keySet();
		}

		public void setAllCheck(boolean isCheck) {
			isAllCheck = isCheck;
		}

		public void setList(ArrayList<YgRecordBean> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view is reused only when it carries a ViewHolder tag; otherwise a new row
			// is inflated and its child views are looked up once.
			if (convertView == null || (holder = (ViewHolder) convertView.getTag()) == null) {
				holder = new ViewHolder();
				convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.activity_win_record_entitylist_item, null);
				holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.winRecord_virtualItem_rightLayout);
				holder.logInfoLayout = (RelativeLayout) convertView.findViewById(R.id.winRecord_entityItem_logisticsInfo);
				holder.img = (ImageView) convertView.findViewById(R.id.winRecord_entityItem_img);// 商品图片
				holder.name = (TextView) convertView.findViewById(R.id.winRecord_entityItem_name);// 商品名称
				holder.num = (TextView) convertView.findViewById(R.id.winRecord_entityItem_num);// 幸运号码
				holder.allPerson = (TextView) convertView.findViewById(R.id.winRecord_entityItem_allPerson);// 总需
				holder.logistics = (TextView) convertView.findViewById(R.id.winRecord_entityItem_logistics);// 物流单号
				holder.person = (TextView) convertView.findViewById(R.id.winRecord_entityItem_person);// 总共参与
				holder.time = (TextView) convertView.findViewById(R.id.winRecord_entityItem_time);// 揭晓时间
				holder.verify = (TextView) convertView.findViewById(R.id.winRecord_entityItem_verify);// 操作按钮
				holder.stateText = (TextView) convertView.findViewById(R.id.winRecord_entityItem_stateText);// 状态
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.winRecord_entityItem_checkbox);
				convertView.setTag(holder);
			}

			final YgRecordBean bean = list.get(position);
			// Only the first image URL is shown, and a record with an empty image list keeps
			// whatever image the recycled row had.
			if (1 <= bean.getGoods_image().size()) {
				bitmapUtils.display(holder.img, (String) bean.getGoods_image().get(0));
			}

			// Returning false hides the card-type tabs without consuming the touch, so scrolling
			// and clicks still work.
			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (virtualTypeLayout != null)
						virtualTypeLayout.setVisibility(View.GONE);
					return false;
				}
			});

			holder.img.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					mContext.startActivity(intent);
				}
			});

			// A stage of "12" and a title of "Phone" produce "(第12期) Phone".
			holder.name.setText("(第" + bean.getGoods_stage() + "期) " + bean.getGoods_title());

			// Prize-record rows; this branch also hides the fragment-level activation bar at the
			// bottom.
			if (listType.equals("")) {// 中奖记录、夺宝记录
				holder.logInfoLayout.setVisibility(View.VISIBLE);
				bottonLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.GONE);
				holder.allPerson.setText("总需：" + bean.getGoods_total() + "人次");
				holder.num.setText("幸运号码：" + bean.getGoods_announce_num());
				holder.person.setText("总共参与：" + bean.getUser_buy() + "人次");
				holder.time.setText("揭晓时间：" + getDateToString(bean.getGoods_announce_time()));
				holder.stateText.setVisibility(View.GONE);

				// The flag value 1 means logistics data is present, shown as company number
				// followed by order number.
				if (1 == bean.getBtn_chakanwuliu_showing()) {
					holder.logistics.setText("物流信息：" + bean.getGoods_post_company_no() + bean.getGoods_post_order_no());
					holder.verify.setText(bean.getGoods_post_status());
					holder.verify.setTextColor(getResources().getColor(R.color.white));
					holder.verify.setBackgroundColor(getResources().getColor(R.color.orange));
				} else {
					holder.logistics.setVisibility(View.GONE);
				}

				// Sharing takes priority over receipt confirmation; when neither flag is 1, the
				// whole logistics block is hidden.
				if (1 == bean.getUser_order_can_show()) {// 晒单
					holder.verify.setTextColor(getResources().getColor(R.color.white));
					holder.verify.setBackgroundResource(R.drawable.corner_view);
					holder.verify.setText("晒单");
					holder.verify.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, RecordShareEditAct.class);
							intent.putExtra("current_user_id", bean.getUser_id());
							intent.putExtra("current_goods_id", bean.getGoods_id());
							intent.putExtra("current_stage_id", bean.getGoods_stage());
							// Opens the share editor and then closes the host activity, if the
							// fragment is still attached.
							startActivity(intent);
							if (null != getActivity())
								getActivity().finish();
						}
					});
				} else if (1 == bean.getBtn_querenshouhuo_showing()) {// 确认收货
					holder.verify.setText("确认收货");
					holder.verify.setTextColor(getResources().getColor(R.color.white));
					holder.verify.setBackgroundResource(R.drawable.corner_view);
					holder.verify.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String receipt_id = bean.getId();
							String receipt_goods_id = bean.getGoods_id();
							String receipt_goods_stage = bean.getGoods_stage();
							// Sends a receipt confirmation of type "yg" for this record's id,
							// goods id and stage.
							refreshDataReceipt(true, user_id, "yg", receipt_id, receipt_goods_id, receipt_goods_stage);
						}
					});
				} else {
					holder.logInfoLayout.setVisibility(View.GONE);
				}
			} else if (listType.equals("jsdai_card_ready")) { // 未激活卡
				holder.logInfoLayout.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.GONE);

				// Cards whose goods_attr5 is "1" show card number, password and expiry, with no
				// checkbox, so they can't be selected for activation.
				if (bean.getGoods_attr5().equals("1")) {// goods_attr5 为 1 时不显示激活
					holder.rightLayout.setVisibility(View.INVISIBLE);
					holder.checkBox.setVisibility(View.GONE);
					holder.person.setVisibility(View.GONE);
					holder.allPerson.setText("卡号：" + bean.getGoods_total());
					holder.num.setText("密码：" + bean.getGoods_announce_num());
					holder.time.setText("使用期限：" + getDateToString(bean.getGoods_announce_time()));
				} else {
					bottonLayout.setVisibility(View.VISIBLE); // 显示底部激活栏
					holder.rightLayout.setVisibility(View.VISIBLE);
					holder.allPerson.setText("总需：" + bean.getGoods_total() + "人次");
					holder.num.setText(Html.fromHtml("幸运号码: <font color=#dd2726>" + bean.getGoods_announce_num() + "</font>"));
					holder.person.setText(Html.fromHtml("总共参与: <font color=#dd2726>" + bean.getUser_buy() + "</font>" + "人次"));
					holder.time.setText("揭晓时间：" + getDateToString(bean.getGoods_announce_time()));

					holder.checkBox.setVisibility(View.VISIBLE);
					// The listener is attached before the setChecked calls below, so restoring a
					// row's checked state also runs it and updates isCheckMap.
					holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
							// The id must parse as an int, or parseInt throws
							// NumberFormatException while the user taps or while the row is bound.
							int radiaoId = Integer.parseInt(bean.getId());
							if (ischeck) {
								isCheckMap.put(radiaoId, ischeck);
								// Once every row in the list is selected, the select-all box is
								// checked; unselecting any row clears both that box and
								// isAllCheck.
								if (isCheckMap.size() == list.size()) {
									activateCheckBox.setChecked(true);
								}
							} else {
								isCheckMap.remove(radiaoId);
								activateCheckBox.setChecked(false);
								isAllCheck = false;
							}
						}
					});

					// A row draws checked when select-all is on or its id was selected before, for
					// example when a recycled view shows it again.
					if (isAllCheck || isCheckMap.containsKey(Integer.parseInt(bean.getId()))) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
				}
			} else if ("jsdai_card_finish".equals(listType)) {// 已使用卡
				holder.logInfoLayout.setVisibility(View.GONE);
				bottonLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.allPerson.setText("卡号：" + bean.getGoods_total());
				holder.num.setText("密码：" + bean.getGoods_announce_num());
				holder.time.setText("使用期限：" + getDateToString(bean.getGoods_announce_time()));
				holder.person.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.VISIBLE);
				holder.stateText.setText(Html.fromHtml("<font color=#D9D9D9>已使用</font>"));
			} else if ("jsdai_card_over".equals(listType)) {// 已过期卡
				holder.logInfoLayout.setVisibility(View.GONE);
				bottonLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.allPerson.setText("卡号：" + bean.getGoods_total());
				holder.num.setText("状态：" + bean.getGoods_announce_num());
				holder.person.setVisibility(View.GONE);
				holder.time.setText("使用期限：" + getDateToString(bean.getGoods_announce_time()));
				holder.checkBox.setVisibility(View.GONE);
				holder.stateText.setText("已过期");
			}
			return convertView;
		}

		/**
		 * Holds the child views looked up once per inflated row, so a recycled row skips repeated
		 * findViewById calls.
		 */
		private class ViewHolder {
			/* 激活时右 */
			public CheckBox checkBox;
			public ImageView img;// 商品图片

			public TextView allPerson;// 总需
			public TextView time;

			/* 实物时左 */
			RelativeLayout logInfoLayout;
			public TextView num;// 幸运号码
			public TextView person;// 总共参与
			public TextView logistics;// 物流单号
			public RelativeLayout rightLayout;
			public TextView name;// 商品名称
			public TextView verify;// 操作按钮
			public TextView stateText;
		}
	}

	// 处理点击事件
	@Override
	public void onClick(View v) {
		// Both tabs reset the same way: scroll to top, page 1, a fresh empty list with the
		// selection cleared, then a reload. They differ only in the card state requested and in
		// whether the activation bar shows.
		switch (v.getId()) {
		case R.id.winRecord_tab_virtual_inactive:// 未激活
			listView.scrollTo(0, 0);
			page = 1;
			bottonLayout.setVisibility(View.VISIBLE);
			virtualTypeLayout.setVisibility(View.GONE);
			recordBean.clear();
			// A new list is created, so the adapter must be pointed at it with setList on the next
			// lines.
			recordBean = new ArrayList<YgRecordBean>();
			adapter.getIsCheckMap().clear();
			adapter.setList(recordBean);
			adapter.notifyDataSetChanged();
			refreshData("yg_win_card_record", true, "jsdai_card_ready", page);
			break;
		case R.id.winRecord_tab_virtual_active:// 已激活
			listView.scrollTo(0, 0);
			page = 1;
			bottonLayout.setVisibility(View.GONE);
			virtualTypeLayout.setVisibility(View.GONE);
			recordBean.clear();
			recordBean = new ArrayList<YgRecordBean>();
			adapter.getIsCheckMap().clear();
			adapter.setList(recordBean);
			adapter.notifyDataSetChanged();
			refreshData("yg_win_card_record", true, "jsdai_card_finish", page);
			break;
		}
	}

	/**
	 * Runs in two phases: when flag is true, or no response is cached yet, it sends a request
	 * whose callback calls back with flag false, and that second call parses the cached JSON.
	 * listType is set first so rows drawn afterwards use the new layout.
	 */
	private void refreshData(final String act, boolean flag, final String datatype, final int page) {
		listType = datatype;
		if (flag || myApp.getProtocol().fetchYgRecordInfo() == null) {
			showProgressDialog();
			myApp.getProtocol().requestYgRecordInfo(context, true, stage_id, goods_id, user_id, act, datatype, page, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean succ, ResultListenerCodeEnum code) {
					hideProgressDialog();
					boolean flag = false;
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					if (succ) {
						flag = true;
						// The captured page is passed through so the parse phase matches the
						// request that just finished.
						refreshData(act, false, datatype, page);
					} else if (page > 1) {
						// Rolls the shared page back after a failed load, for example a failed
						// page 3 leaves page at 2; a failed page 1 is left as it is.
						PrizeFragment.this.page = page - 1;
					}
					return flag;
				}
			});
		} else {
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			ArrayList<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
			if (rootJson != null) {
				// A res_code of 1 means success; any other value shows the server's res_msg and
				// leaves the list unchanged.
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					try {
						Gson gson = new Gson();
						if (act.equals("yg_win_record")) {
							// Prize records come from the "yg_win_record_" array; if the key is
							// missing, getJSONArray throws JSONException, which is caught below,
							// and setListData isn't reached.
							JSONArray yg_record_array = rootJson.getJSONArray("yg_win_record_");
							YgRecordBean ygRecordBean = null;
							for (int i = 0; i < yg_record_array.length(); i++) {
								ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						} else if (act.equals("yg_win_card_record")) {
							JSONArray yg_record_array = null;
							// For card records, only the ready and finish states have an array
							// key; any other datatype leaves the array null and hands an empty
							// list to setListData.
							if ("jsdai_card_ready".equals(datatype)) {
								yg_record_array = rootJson.getJSONArray("yg_win_card_record_jsdai_card_ready");
							} else if ("jsdai_card_finish".equals(datatype)) {
								yg_record_array = rootJson.getJSONArray("yg_win_card_record_jsdai_card_finish");
							}
							if (null != yg_record_array) {
								YgRecordBean ygRecordBean = null;
								for (int i = 0; i < yg_record_array.length(); i++) {
									ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}
						}
						setListData(ygRecordList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 设置列表数据
	private void setListData(ArrayList<YgRecordBean> ygRecordList) {
		// Uses the page field, not the requested page: page 1 replaces the rows, later pages
		// append. A later page with fewer than 10 items shows "no more data", so a page-2 reply of
		// 4 records shows the toast and still appends the 4.
		if (this.page == 1) {
			recordBean.clear();
		} else {
			if (ygRecordList.size() < 10) {
				Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
		for (int i = 0; i < ygRecordList.size(); i++) {
			recordBean.add(ygRecordList.get(i));
		}
		adapter.setList(recordBean);
		adapter.notifyDataSetChanged();
	}

	// 激活
	public void refreshDataActivate(boolean flag, final String user_id, final String jsdai_card) {
		// Uses the same two-phase request-then-parse pattern as refreshData; jsdai_card is the id
		// string built from the selection. This path uses the host activity's progress dialog, not
		// the fragment's.
		if (flag || myApp.getProtocol().fetchUserReceipt() == null) {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestActivateCard(context, true, "jsdai_card_activate", user_id, jsdai_card, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean succ, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					boolean flag = false;
					if (succ) {
						flag = true;
						refreshDataActivate(false, user_id, jsdai_card);
					}
					return flag;
				}
			});
		} else {
			JSONObject jsonObject = myApp.getProtocol().fetchActivateCard();
			if (jsonObject != null) {
				if (1 != jsonObject.optInt("res_code")) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				} else {
					// On success the server message is shown, and the unactivated tab reloads from
					// page 1 with the selection cleared, so the activated cards drop out of it.
					myApp.showToastInfo(jsonObject.optString("res_msg"));
					page = 1;
					bottonLayout.setVisibility(View.VISIBLE);
					virtualTypeLayout.setVisibility(View.GONE);
					recordBean.clear();
					recordBean = new ArrayList<YgRecordBean>();
					adapter.getIsCheckMap().clear();
					adapter.setList(recordBean);
					adapter.notifyDataSetChanged();
					refreshData("yg_win_card_record", true, "jsdai_card_ready", page);
				}
			}
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so the fragment holds at most one progress dialog.
	 */
	public void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = myApp.getDialogGetter().getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// Does nothing when no dialog is shown, so a repeated or late callback can call it without
		// harm.
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 确认收货
	public void refreshDataReceipt(boolean flag, final String user_id, final String receipt_type, final String receipt_id,
			final String receipt_goods_id, final String receipt_goods_stage) {
		// Uses the same two-phase request-then-parse pattern; the server's res_msg is shown as a
		// toast both on success and on failure.
		if (flag || myApp.getProtocol().fetchUserReceipt() == null) {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserReceipt(context, true, "receipt_goods", user_id, receipt_type, receipt_id, receipt_goods_id, receipt_goods_stage, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean succ, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					boolean flag = false;
					if (succ) {
						flag = true;
						refreshDataReceipt(false, user_id, receipt_type, receipt_id, receipt_goods_id, receipt_goods_stage);
					}
					return flag;
				}
			});
		} else {
			JSONObject jsonObject = myApp.getProtocol().fetchUserShare();
			if (jsonObject != null) {
				if (1 != jsonObject.optInt("res_code")) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				} else {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				}
			}
		}
	}

	/**
	 * 时间格式转换成String
	 * 
	 * @param time
	 *            long
	 * @return String
	 */
	public static String getDateToString(long time) {
		// Formats epoch milliseconds in the device's default time zone, so 0 gives "1970-01-01
		// 00:00:00" on a UTC device.
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(d);
	}

	/***
	 * 将时间转成Long类型
	 * 
	 * @param time
	 *            格式如 2009-04-19
	 * @return 格式：Long
	 */
	public static long getStringToDate(String time) {
		// Parses a "yyyy-MM-dd" date to midnight local time in milliseconds; if parsing fails, the
		// current time is returned, because date starts as new Date().
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
}
