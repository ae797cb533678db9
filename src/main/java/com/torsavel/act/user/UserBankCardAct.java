/*
 * Shows the signed-in user's bank cards in a swipeable list, where a card can be made the default,
 * deleted, opened for editing, or a new one added. refreshData either asks the server for the list
 * (when forced, or when fetchUserBankcard() returns null) or parses the cached JSON, and hands the
 * cards to setData, which refills banklist and shows or hides the add button. The swipe menu
 * stores the chosen row's position and id in bankcardpos and bankcardid before calling
 * refreshDefault or refresh, whose callbacks read those fields once the server answers. onResume
 * forces a fresh server load every time the screen comes back.
 */
package com.torsavel.act.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBankCardAct extends MyActivity {
	private Context context = this;
	private MyBankAdapter adapter;
	/**
	 * Backing list for the adapter. setData refills it, the delete callback removes from it, and
	 * getView reads it by position.
	 */
	private List<UserBankBean> banklist = new ArrayList<UserBankBean>();
	private SwipeMenuListView mybank_lv;
	private Button button;
	/**
	 * Written by the swipe menu and read later inside the request callbacks, so they hold
	 * whichever row was swiped last when the response arrives.
	 */
	private int bankcardpos  = 0;
	protected String bankcardid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_bankcard);
		initBarView();
		initView();
	}

	private void initView() {
		mybank_lv = (SwipeMenuListView) findViewById(R.id.mybank_lv);
		adapter = new MyBankAdapter();
		mybank_lv.setAdapter(adapter);
		mybank_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes banklist directly, which matches the adapter because
				// getItem and getCount also use banklist.
				UserBankBean userBankBean = banklist.get(position);
				Intent intent = new Intent(UserBankCardAct.this,
						UserBankCardBindAct.class);
				// "no" sends the bind screen into edit mode with the card. Request code 10000 is
				// the one onActivityResult checks.
				intent.putExtra("isAdd", "no");
				intent.putExtra("userBankBean", userBankBean);
				startActivityForResult(intent, 10000);
			}
		});
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Items are added in this order, and that order gives the index seen in
			// onMenuItemClick: 0 is "set default", 1 is delete.
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(217,
						217, 217)));
				// set item width
				openItem.setWidth(130);
				// set item title
				openItem.setTitle("设为默认");
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// set item title fontsize
				openItem.setTitleSize(15);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDD,
						0x27, 0x26)));
				// set item width
				deleteItem.setWidth(130);
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mybank_lv.setMenuCreator(creator);

		// step 2. listener item click event
		mybank_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					bankcardpos = position;
					// The numeric card id is turned into a String because the request methods take
					// the id as text.
					bankcardid = new Integer(banklist.get(position).getId()).toString();
					refreshDefault();
					break;
				case 1:
					bankcardpos = position;
					bankcardid = new Integer(banklist.get(position).getId()).toString();				
					refresh();
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		// The add screen is started without a result, so the list is reloaded there only by
		// onResume.
		button = (Button) findViewById(R.id.mybank_ib_addbank);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserBankCardAct.this,UserBankCardBindAct.class);
				intent.putExtra("isAdd", "yes");
				startActivity(intent); 
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an edit that returns RESULT_OK forces a reload here. Any other result still reloads
		// through onResume.
		if(requestCode == 10000 && resultCode == RESULT_OK){
			refreshData(true);
		}
	}
	
	/**
	 * 网络交互
	 * 2次读取本地缓存
	 */
	public void refreshData(boolean update) {
		String user_id = "";
		try {
			// If the user info cannot be read, the login screen is opened, but the method carries
			// on with user_id left as "".
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
		// With update false, the server is asked only when fetchUserBankcard() returns null. The
		// success callback calls back with false so that the freshly cached data is parsed.
		if (update || myApp.getProtocol().fetchUserBankcard() == 
				null) {
			myApp.getProtocol().requestBankList(context, true, user_id,
					new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								// 读取本地缓存
								refreshData(false);
								return true;
							}
							return false;
						}

					});
		} else {
			JSONObject jsonObject = myApp.getProtocol().fetchBankList();
			if (jsonObject != null) {
				try {
					Gson gson = new Gson();
					// The cards are expected under "List". Any parse error is caught before
					// setData runs, so the shown list stays as it was.
					JSONArray bank_list = jsonObject.getJSONArray("List");
					List<UserBankBean> list = new ArrayList<UserBankBean>();
					for (int i = 0; i < bank_list.length(); i++) {
						UserBankBean userBankBean = gson.fromJson(
								bank_list.get(i).toString(), UserBankBean.class);
						list.add(userBankBean);
					}
					setData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置界面数据
	 */
	public void setData(List<UserBankBean> lists) {
		int size = lists.size();
		// The add button is hidden from three cards on. For example, 3 cards hide it and 2 show
		// it.
		if(lists.size() >= 3){
			button.setVisibility(View.GONE);
		}else{
			button.setVisibility(View.VISIBLE);
		}
		// The list is refilled in place and the adapter notified, so the ListView redraws from the
		// new contents.
		banklist.clear();
		for (UserBankBean vo : lists) {
			banklist.add(vo);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, the first one after onCreate included, drops the current rows and requests
		// the list from the server again.
		int size = banklist.size();
		if(size != 0){
			banklist.clear();
		}
		refreshData(true);
	}

	/**
	 * 初始化导航栏
	 */
	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_title.setText("银行卡");
	}

	/**
	 * Holds the row's two TextViews, stored as the view's tag so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_cardNO;
	}

	class MyBankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return banklist.size();
		}

		@Override
		public Object getItem(int position) {
			return banklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_user_bankcard_listitem, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.mybank_item_tv_name);
				holder.tv_cardNO = (TextView) convertView
						.findViewById(R.id.mybank_item_tv_bankNO);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An isDefault value of "1" marks the default card, drawn in red. Every other card is
			// drawn in dark grey.
			if (banklist.get(position).getIsDefault().equals("1")) {
				holder.tv_cardNO.setTextColor(0xFFDD2726);
				holder.tv_name.setTextColor(0xFFDD2726);
			} else {
				holder.tv_cardNO.setTextColor(0xFF333333);
				holder.tv_name.setTextColor(0xFF333333);
			}
			holder.tv_name.setText(banklist.get(position).getBankName());
			// A non-null number is formatted by AppTools.bankStyle. A null one is concatenated
			// with "", which displays the text "null".
			if (banklist.get(position).getCardNo() != null) {
				String bank = AppTools.bankStyle(banklist.get(position)
						.getCardNo());
				holder.tv_cardNO.setText(bank);
			} else {
				holder.tv_cardNO.setText(banklist.get(position).getCardNo()
						+ "");
			}
			return convertView;
		}
	}
	
	
	/**
	 * 网络请求--设为默认银行卡
	 * 
	 */
	public void refreshDefault() {
		// Sends bankcardid as the new default. Only after that call succeeds and the follow-up
		// "refresh" request also succeeds is the list cleared and reloaded, so the red highlight
		// moves to the new default.
		myApp.getProtocol().requestBankDefault(context, true,bankcardid,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							myApp.getProtocol().requestUserInfoLogout(context, false, "refresh", null, null, new MyHttpCache.ResultListener() {
								
								@Override
								public boolean OnResult(boolean isSucc,
										ResultListenerCodeEnum code) {
									if(isSucc){
										banklist.clear();
										refreshData(true);
										return true;
									}
									return false;
								}
							});
							return true;
						}
						return false;
					}

				});
	}

	/**
	 * 网络请求--删除
	 * 
	 */
	public void refresh() {
		myApp.getProtocol().requestBankDelete(context, true,bankcardid,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							// After a successful delete the row is removed locally at the stored
							// position instead of reloading, and the three-card rule for the add
							// button is applied again.
							banklist.remove(bankcardpos);
							adapter.notifyDataSetChanged();
							mybank_lv.refreshDrawableState();
							if(banklist.size() >= 3){
								button.setVisibility(View.GONE);
							}else{
								button.setVisibility(View.VISIBLE);
							}
							// The result of this follow-up request is only returned. It does not
							// change the screen.
							myApp.getProtocol().requestUserInfoLogout(context, false, "refresh", null, null, new MyHttpCache.ResultListener() {
								
								@Override
								public boolean OnResult(boolean isSucc,
										ResultListenerCodeEnum code) {
									return isSucc;
								}
							});
							return true;
						}
						return false;
					}

				});
	}
}
