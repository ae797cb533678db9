/*
 * Lets a signed-in user pick one of their bank cards and submit it for a goods entry, finishing
 * the host activity with RESULT_OK when the server accepts. The view is inflated once and kept.
 * initView runs on first creation and again on every resume: it seeds the list from the logged-in
 * user's card array, then refreshCardData asks the server for the cards. On success
 * refreshCardData calls itself with false to parse the cached reply, and hands the cards to
 * setData. setData refills the same list object that CardAdapter holds, switches between the
 * empty-state and list controls, and redraws; the confirm button reads the adapter's one checked
 * row.
 */
package com.torsavel.act.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.torsavel.AppTools;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.user.UserBankCardBindAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择银行卡fragment
 * 
 */
public class ChooseCardFragment extends MyFragment {
	/**
	 * Set from the constructor and again from onAttach, so a fragment re-created through the
	 * no-argument constructor still gets the host activity as its context.
	 */
	private Context context;
	private ImageView choose_card_add_iv;
	private TextView user_card_intro;
	private TextView choose_card_list_intro;
	private View user_card_view1;
	private View mainView;
	private Button user_card_list_button;
	private SwipeMenuListView user_card_listView;
	
	/**
	 * Rebuilt on each initView; the confirm button and setData both use whichever adapter is
	 * current.
	 */
	private CardAdapter cardAdapter;
	
	/**
	 * Shared by reference with the adapter's bankList, so setData changes it in place rather than
	 * reassigning it, and the adapter sees the new rows.
	 */
	private List<UserBankBean> cardList = new ArrayList<UserBankBean>();
	
	private String goodsId;
	private String goodsStage;// 商品期次
	private String goodsType = "0";

	/**
	 * Used when the framework re-creates the fragment; the fields are then restored from the
	 * arguments bundle in onCreateView.
	 */
	public ChooseCardFragment(){
		
	}

	public ChooseCardFragment(Context context, String goodsId, String goodsStage,String goodsType) {
		this.context = context;
		this.goodsId = goodsId;
		this.goodsStage = goodsStage;
		this.goodsType = goodsType;
		// The values also go into the arguments bundle because onCreateView reads them back from
		// there, overwriting the fields set above.
		Bundle args = new Bundle();
		args.putString("goodsId", goodsId);
		args.putString("goodsStage", goodsStage);
		args.putString("goodsType", goodsType);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		goodsId = getArguments().getString("goodsId");
		goodsStage = getArguments().getString("goodsStage");
		goodsType = getArguments().getString("goodsType");
		// Inflate only once and keep the view across onCreateView calls, so the list and its
		// listeners survive the fragment's view being recreated.
		if (this.mainView == null) {
			mainView = inflater.inflate(R.layout.act_choose_card_list,
					container, false);
			initView();
		}
		// A view can only have one parent, so a kept view still attached to an earlier container
		// is detached before it is returned.
		final ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}
		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs again on every resume, so cards added or edited in the bind screen show up when the
		// user comes back.
		initView();
	}
	
	private void initView() {
		// Without a logged-in user there is no card array to show; the user is sent to login and
		// nothing is wired up.
		if(myApp.getUseInfoVo()==null){
			Toast.makeText(context, "您尚示登录，请登录后重试", 1).show();
			Intent intent = new Intent(context,UserLoginAct.class);
			startActivity(intent);
			return;
		}
		choose_card_add_iv = (ImageView) mainView.findViewById(R.id.choose_card_add_iv);
		user_card_view1 = (View)mainView.findViewById(R.id.user_card_view1);
		cardList=myApp.getUseInfoVo().getDeliver_bank_array();
		
		// The adapter builds its selection map from the list's size at this moment; rows added
		// later by setData have no map entry until the next initView.
		cardAdapter = new CardAdapter(cardList);
		user_card_listView = (SwipeMenuListView) mainView
				.findViewById(R.id.choose_card_listView);
		user_card_listView.setAdapter(cardAdapter);
		user_card_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		user_card_list_button = (Button) mainView.findViewById(R.id.choose_card_list_button);
		// The confirm button starts grey and turns to the app colour once a row's checkbox
		// changes.
		user_card_list_button.setBackgroundColor(getResources().getColor(R.color.choose_address_gray));
		user_card_intro=(TextView)mainView.findViewById(R.id.choose_card_add_tv);
		choose_card_list_intro=(TextView)mainView.findViewById(R.id.choose_card_list_intro);
		
		// Always asks the server; the list seeded above is what shows until the reply arrives.
		refreshCardData(true);
		
		choose_card_add_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, UserBankCardBindAct.class);
				intent.putExtra("isAdd", "yes");
				startActivity(intent);
			}
		});
		
		user_card_intro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserBankCardBindAct.class);
				intent.putExtra("isAdd", "yes");
				startActivity(intent);
			}
		});
		
		user_card_list_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// -1 means no row is checked, and nothing is submitted in that case.
				if (cardAdapter.getIsSelect() == -1) {
					myApp.showToastInfo("请勾选要选择的收货地址");
				} else {
					String user_id = "";
					try {
						user_id = myApp.getUseInfoVo().getUserId();
					} catch (Exception e) {
						Intent intent = new Intent(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					// The checked position indexes cardList, which is the same list the adapter
					// draws, so it maps to the row the user ticked.
					int cardId = cardList.get(
							cardAdapter.getIsSelect()).getId();
					// Disabled while the request runs to stop duplicate submissions; the callback
					// re-enables it only on failure, since on success the activity finishes.
					user_card_list_button.setClickable(false);
					myApp.getProtocol()
							.requestPrizeConfirmAddressInfo(
									context,
									true,
									user_id,
									goodsId,
									"",
									goodsStage,
									cardId+"",
									new MyHttpCache.ResultListener() {
										@Override
										public boolean OnResult(boolean isSucc,
												ResultListenerCodeEnum code) {
											boolean result = false;
											if (isSucc) {// 提交成功
												Intent intents = new Intent();
												getActivity().setResult(
														FragmentActivity.RESULT_OK, intents);
												getActivity().finish();
												result = true;
											}
											if (!isSucc) {
												user_card_list_button.setClickable(true);
											}
											return result;
										}
									});
				}
			}
			
		});
	}
	
	/**
	 * 刷新数据，获取银行卡
	 * @param update 为true时重新请求银行卡列表，否则读取已获取的数据
	 */
	public void refreshCardData(boolean update) {
		// If reading the user id throws, login is opened, but the method goes on with an empty
		// user id.
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
		// With update false and a cached reply present, the cached bank list is parsed locally;
		// otherwise a request is made, and its success handler calls this method again with false
		// to read the fresh data.
		if (!update && myApp.getProtocol().fetchUserBankcard() != null) {
			JSONObject jsonObject = myApp.getProtocol().fetchBankList();
			if (jsonObject != null) {
				try {
					Gson gson = new Gson();
					// The cards sit under the "List" key; each element is turned back into a
					// string and mapped by Gson onto UserBankBean.
					JSONArray bank_list = jsonObject
							.getJSONArray("List");
					List<UserBankBean> list = new ArrayList<UserBankBean>();
					for (int i = 0; i < bank_list.length(); i++) {
						UserBankBean userBankBean = gson.fromJson(bank_list
								.get(i).toString(), UserBankBean.class);
						list.add(userBankBean);
					}
					setData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			myApp.getProtocol().requestBankList(context, true,
					user_id, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							boolean result = false;
							if (isSucc) {// 请求成功
								refreshCardData(false);
								result = true;
							}
							return result;
						}
					});
		}
	}
	
	public void setData(List<UserBankBean> list) {
		// Refills cardList in place so the adapter, which holds the same list, draws the new rows.
		int size = list.size();
		this.cardList.clear();
		for (UserBankBean vo : list) {
			this.cardList.add(vo);
		}
		// With no cards only the add icon is shown; otherwise the list divider, confirm button,
		// intro text and add-text link appear and the icon is hidden.
		if (this.cardList.size() == 0) {
			choose_card_add_iv.setVisibility(View.VISIBLE);
			user_card_view1.setVisibility(View.GONE);
			user_card_intro.setVisibility(View.GONE);
			user_card_list_button.setVisibility(View.GONE);
			choose_card_list_intro.setVisibility(View.GONE);
		} else {
			choose_card_add_iv.setVisibility(View.GONE);
			user_card_view1.setVisibility(View.VISIBLE);
			user_card_intro.setVisibility(View.VISIBLE);
			user_card_list_button.setVisibility(View.VISIBLE);
			choose_card_list_intro.setVisibility(View.VISIBLE);
		}
		// From three cards up the add-text link is hidden as well: two cards keep it visible,
		// three hide it.
		if (this.cardList.size() >= 3) {
			user_card_intro.setVisibility(View.GONE);
		}
		cardAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * 银行卡列表适配器
	 *
	 */
	@SuppressLint("InflateParams")
	public class CardAdapter extends BaseAdapter {
		private int checkItem = -1; // 选择的银行卡项
		/**
		 * Keyed by row position and filled with false for every row present when the adapter is
		 * built.
		 */
		private Map<Integer, Boolean> isSelect;// 银行卡选中状态map

		List<UserBankBean> bankList;

		public CardAdapter(List<UserBankBean> list) {
			bankList = list;
			isSelect = new HashMap<Integer, Boolean>();
			for (int i = 0; i < bankList.size(); i++) {
				isSelect.put(i, false);
			}
		}

		/**
		 * Returns the first position found with a true entry, or -1 when none is checked; e.g.
		 * after ticking row 2 of three cards the map is {0:false, 1:false, 2:true} and this
		 * returns 2.
		 */
		public int getIsSelect() {
			int i = -1;
			for (Integer integer : isSelect.keySet()) {
				if (isSelect.get(integer)) {
					i = integer;
					break;
				}
			}
			return i;
		}

		@Override
		public int getCount() {
			return bankList.size();
		}

		@Override
		public Object getItem(int position) {
			return bankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// Rows are inflated once and then recycled; the ViewHolder kept in the tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_choose_card_list_item, null);
				viewHolder.choose_card_item_check = (CheckBox) convertView
						.findViewById(R.id.choose_card_item_check);
				viewHolder.choose_card_item_name = (TextView) convertView
						.findViewById(R.id.choose_card_item_name);
				viewHolder.choose_card_item_default = (TextView) convertView
						.findViewById(R.id.choose_card_item_default);
				viewHolder.choose_card_item_bank = (TextView) convertView
						.findViewById(R.id.choose_card_item_bank);
				viewHolder.choose_card_item_num = (TextView) convertView
						.findViewById(R.id.choose_card_item_num);
				viewHolder.choose_card_item_edit = (LinearLayout) convertView
						.findViewById(R.id.choose_card_item_edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			UserBankBean bank = this.bankList.get(position);
			if (this.bankList.size() > 0) {
				String realName = bank.getRealName();
				String bankName = bank.getBankName();
				String bankNo = AppTools.bankStyle(bank.getCardNo());				
				viewHolder.choose_card_item_name.setText("持卡人："+realName);
				viewHolder.choose_card_item_bank.setText("开户行："+bankName);
				viewHolder.choose_card_item_num.setText("卡    号："+bankNo);
				// The default tag shows only when isDefault is the string "1".
				if(bank.getIsDefault().equals("1")){
					viewHolder.choose_card_item_default.setVisibility(View.VISIBLE);
				}else{
					viewHolder.choose_card_item_default.setVisibility(View.GONE);
				}
				// The listener is replaced on every bind, so a recycled row edits the card at its
				// current position.
				viewHolder.choose_card_item_edit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserBankBean bean = CardAdapter.this.bankList.get(position);
						// Opens the bind screen in edit mode, passing the card and its default
						// flag as "1" or "0".
						Intent intent = new Intent(context, UserBankCardBindAct.class);
						intent.putExtra("userBankBean", bean);
						intent.putExtra("isAdd", "no");
						if(bean.getIsDefault().equals("1")){
							intent.putExtra("new_address_is_default", "1");
						}else{
							intent.putExtra("new_address_is_default", "0");
						}
						startActivity(intent);
					}
				});
				
				viewHolder.choose_card_item_check
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								checkItem = position;
								// Only a check updates the map: the other rows are cleared and
								// this one set true. An uncheck leaves the map as it is, so the
								// redraw below sets that box checked again.
								if (isChecked) {
									for (int i = 0; i < bankList.size(); i++) {
										if (i != position) {
											isSelect.put(i, false);
										}
									}
									isSelect.put(position, isChecked);
								}
								// Any checkbox change turns the confirm button to the app colour.
								user_card_list_button.setBackgroundColor(getResources().getColor(R.color.app_color));
								// Redraw so the other rows' boxes follow the cleared map entries.
								notifyDataSetChanged();
							}
						});
				// Set after the listener is attached, so a state change here runs it for this
				// position; Boolean.TRUE.equals treats a row with no map entry as unchecked.
				viewHolder.choose_card_item_check.setChecked(Boolean.TRUE.equals(isSelect.get(position)));
			}
			return convertView;
		}

		public class ViewHolder {
			private CheckBox choose_card_item_check; // 选择按钮
			private TextView choose_card_item_name; // 持卡人
			private TextView choose_card_item_default; // 默认银行卡
			private TextView choose_card_item_bank; // 银行名称
			private TextView choose_card_item_num; // 银行卡号
			private LinearLayout choose_card_item_edit; // 编辑按钮
		}
	}

}
