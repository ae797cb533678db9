/*
 * Shows the signed-in user's saved delivery addresses, taken from the app's user info, in a
 * swipeable list. The "fromActivity" extra picks the mode: "userInfo" gives a management view
 * where addresses can be added, and any other value gives a picking view where one checked row is
 * confirmed to the server and returned to the caller. Row selection lives in the adapter's
 * position-to-boolean map, which is read both by the confirm button and by the delete path.
 * Editing and adding go to UserInfoAddressAddAct, and deleting goes through a server request
 * before the local list is trimmed.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAddressAct extends MyActivity{
	
	/**
	 * Swipe list whose rows carry one delete menu item; its adapter is rebuilt on each call to
	 * initView.
	 */
	private SwipeMenuListView user_address_listView;
	private MyAdapter myAdapter;
	private View user_address_view, user_address_view1;
	private TextView user_address_intro;
	private Button user_address_list_button;
	private LinearLayout user_address_ll;
	private ImageView user_address_agree;
	private String username,userphone;
	/**
	 * Shares its contents with the adapter, which keeps the same reference, so removals here show
	 * up in the adapter's count.
	 */
	private List<AddressBean> list = new ArrayList<>();
	private Context context = this;
	private String fromActivity;//判断进入页面的入口
	int page = 1;
	private TextView btn_right;
	/**
	 * Row index captured when the delete item is tapped, read later in refresh() once the server
	 * answers.
	 */
	private int addressposition = 0;
	private String goodsId,goodsStage;
	/**
	 * Toggled by the agree icon in picking mode; it only decides the "agreeRecharge" extra sent
	 * back to the caller.
	 */
	private boolean isAgree = false;
	private String goodsType = "0";
	/**
	 * Id of the address chosen for deletion, kept as a string so it can be compared with the
	 * default address id and sent to the server.
	 */
	private String old_address_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_address);
		fromActivity = getIntent().getStringExtra("fromActivity");
		goodsType = getIntent().getStringExtra("goodsType");
		goodsId =getIntent().getStringExtra("goodsId");
		goodsStage=getIntent().getStringExtra("goodsStage");
		if (fromActivity !=null && !"".equals(fromActivity) && fromActivity.equals("fromPrize") && goodsStage == null && "".equals(goodsStage) && goodsId == null && "".equals(goodsId)) {
			finish();
		} else if (myApp.getUseInfoVo() == null) {
			initView();
		} else {
			list = myApp.getUseInfoVo().getDeliver_address_array();
			initBarView();
			initView();
		}
	}
	
	/**
	 * Sets the title, shows the back button and labels the right-hand "add" action, which initView
	 * later hides or shows by mode and address count.
	 */
	public void initBarView() {
		/**标题*/
		TextView titleView= (TextView) findViewById(R.id.actionbar_tv_name);
		titleView.setText("地址清单");
		
		/**后退*/
		Button backButton = (Button) findViewById(R.id.actionbar_btn_left);
		backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		backButton.setVisibility(View.VISIBLE);
		/**右侧按钮文字*/
		btn_right = (TextView) findViewById(R.id.actionbar_tv_right);
		btn_right.setText("新增");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (myApp.getUseInfoVo() == null) {
			initView();
			return;
		}
		list = myApp.getUseInfoVo().getDeliver_address_array();
		initView();
		// The intro reports the saved count and the room left out of 3; with 2 addresses it reads
		// saved 2 and 1 more allowed.
		if (list.size() > 0) {
			btn_right.setVisibility(View.GONE);
			user_address_view.setVisibility(View.VISIBLE);
			user_address_view1.setVisibility(View.VISIBLE);
			user_address_intro.setVisibility(View.VISIBLE);
			user_address_intro.setText("已保存"+list.size()+"条地址，还能保存"+(3-list.size())+"条地址");
		} else {
			user_address_view.setVisibility(View.GONE);
			user_address_view1.setVisibility(View.GONE);
			user_address_intro.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Because onResume calls this again, a new adapter with an all-false selection map is made on
	 * every pass, which clears any checked row.
	 */
	public void initView() {
		if (myApp.getUseInfoVo()==null) {
			Toast.makeText(context, "您尚示登录，请登录后重试", Toast.LENGTH_LONG).show();
			Intent intent=new Intent(this,UserLoginAct.class);
			startActivity(intent);
			finish();
			return;
		}
		user_address_list_button = (Button) findViewById(R.id.user_address_list_button);
		myAdapter = new MyAdapter(list);
		user_address_listView = (SwipeMenuListView) findViewById(R.id.user_address_listView);
		user_address_listView.setAdapter(myAdapter);
		user_address_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		user_address_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the edit screen with request code 10099, which onActivityResult uses to
				// spot a returned address id to drop from the list.
				AddressBean b=list.get(position);
				Intent intent=new Intent(UserInfoAddressAct.this, UserInfoAddressAddAct.class);
				intent.putExtra("addressBean", b);
				intent.putExtra("new_address_id",String.valueOf(b.getId()));
				// The edit screen gets "1" as its default flag only when this row's id matches the
				// account's default address id.
				if (b.getId().equals(myApp.getUseInfoVo().getDeliver_address_default())) {
					intent.putExtra("new_address_is_default", "1");
				} else {
					intent.putExtra("new_address_is_default", "0");
				}
				startActivityForResult(intent, 10099);
			}
		});
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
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
		user_address_listView.setMenuCreator(creator);
		// step 2. listener item click event
		user_address_listView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the only menu item, the delete button added by the creator
						// above.
						switch (index) {
						case 0:
							// delete
							addressposition = position;
							old_address_id = String.valueOf(list.get(position).getId());
							// The default address is refused here, so only non-default addresses
							// ever reach the server delete.
							if (old_address_id.equals(myApp.getUseInfoVo().getDeliver_address_default())) {
								myApp.showToastInfo("默认地址不可以删除");
							} else {
								refresh();
							}
							break;
						default:
							break;
						}
						return false;
					}
				});
		user_address_view = (View) findViewById(R.id.user_address_view);
		user_address_view1 = (View) findViewById(R.id.user_address_view1);
		user_address_intro = (TextView) findViewById(R.id.user_address_intro);
		user_address_ll = (LinearLayout) findViewById(R.id.user_address_ll);
		user_address_agree = (ImageView) findViewById(R.id.user_address_agree);
		user_address_ll.setVisibility(View.GONE);
		// Management mode: a bottom button adds addresses and disappears once 3 are saved, and the
		// right-hand action is hidden.
		if (fromActivity.equals("userInfo")) {
			user_address_list_button.setText("添加收货地址");
			btn_right.setVisibility(View.GONE);
			user_address_list_button
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 新增
							Intent intent = new Intent(UserInfoAddressAct.this,
									UserInfoAddressAddAct.class);
							intent.putExtra("new_address_id", "");
							intent.putExtra("new_address_is_default", "");
							startActivity(intent);
						}
					});
			if (list.size() >= 3) {
				user_address_list_button.setVisibility(View.GONE);
			} else {
				user_address_list_button.setVisibility(View.VISIBLE);
			}
		} else {
			// Picking mode: the bottom button confirms the checked row; it starts grey and turns
			// to the app colour once a checkbox changes.
			user_address_list_button.setText("确定地址");
			user_address_intro.setVisibility(View.VISIBLE);
			user_address_list_button.setBackgroundColor(getResources().getColor(
					R.color.choose_address_gray));
			btn_right.setVisibility(View.VISIBLE);
			// With no addresses there is nothing to confirm, so the button is hidden and only the
			// add action remains.
			if (list.size() == 0) {
				user_address_list_button.setVisibility(View.GONE);
			} else {
				user_address_list_button.setVisibility(View.VISIBLE);
			}
			user_address_ll.setVisibility(View.GONE);
			// The add action is offered only while fewer than 3 addresses are saved.
			if (list.size()>=3) {
				btn_right.setVisibility(View.GONE);
			} else {
				btn_right.setVisibility(View.VISIBLE);
			}
			user_address_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isAgree) {
						user_address_agree.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
						isAgree = false;
					} else {
						user_address_agree.setBackgroundResource(R.drawable.cart_pay_balance_checked);
						isAgree = true;
					}
				}
			});
			user_address_list_button
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// getIsSelect returns -1 when no row is checked, so the user is asked
							// to pick one first.
							if (myAdapter.getIsSelect() == -1) {
								myApp.showToastInfo("请勾选要选择的收货地址");
							} else {
								String user_id = "";
								try {
									// If reading the id throws, the login screen is opened and the
									// request below still goes out with an empty user id.
									user_id = myApp.getUseInfoVo().getUserId();
								} catch (Exception e) {
									Intent intent = new Intent(context,
											UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}

								JSONObject object = null;
								try {
									// The object is created before any put, so even if a later put
									// throws, the toString call below has an object to work on.
									object = new JSONObject();
									AddressBean bean = list.get(myAdapter
											.getIsSelect());
									object.put("province", bean.getProvince());
									object.put("city", bean.getCity());
									object.put("area", bean.getArea());
									object.put("street", bean.getDetail());
									object.put("postcode", "");
									object.put("consignee", bean.getName());
									object.put("mobile", bean.getPhone());
									// Missing Alipay account or name values are sent as empty
									// strings rather than left out of the JSON.
									object.put("zfbAccount",bean.getAlipay()==null ? "" : bean.getAlipay());
									object.put("zfbName",bean.getZfbName()==null? "" :bean.getZfbName());
									// The server request always carries "0" here, while the agree
									// toggle only affects the result extra sent to the caller.
									object.put("agreeRecharge", "0");
									System.out.println("object---" + object.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								myApp.getProtocol().requestPrizeConfirmAddressInfo(context,true,
												user_id, goodsId, object.toString(),goodsStage, "", new MyHttpCache.ResultListener() {
													
													@Override
													public boolean OnResult(boolean isSucc,
															ResultListenerCodeEnum code) {
														// Only on success is the chosen bean and the agree
														// flag handed back with RESULT_OK and the screen
														// closed; on failure the user stays on the list.
														if (isSucc) {
															Intent intents = new Intent();
														    intents.putExtra("addressBean", (Serializable)list.get(myAdapter.getIsSelect()));
														    if (isAgree) {
														    	intents.putExtra("agreeRecharge", "1");
															} else {
																intents.putExtra("agreeRecharge", "0");
															}
															setResult(RESULT_OK,intents);
															finish();
														}
														return isSucc;
													}
												});
							}
						}
					});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 新增
					Intent intent = new Intent(UserInfoAddressAct.this,
							UserInfoAddressAddAct.class);
					intent.putExtra("new_address_id", "");
					intent.putExtra("new_address_is_default", "");
					startActivity(intent);
				}
			});
		}
	}

	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == 10099 && arg2 != null) 
		{
			String addressId = arg2.getStringExtra("addressId");
			for (int i = 0; i < list.size(); i++) 
			{
				if (list.get(i).getId().equals(addressId)) 
				{
					list.remove(i);
				}
			}
			myAdapter.notifyDataSetChanged();
			
		}
	}
	
	/**
	 * Asks the server to delete the address in old_address_id, and only on success removes the row
	 * at addressposition and updates the local state.
	 */
	public void refresh(){
		myApp.getProtocol().requestUserInfoAddress(context, true, "del_address", null, null,null, null, null, null, null, old_address_id, null, null, null, null, null, new MyHttpCache.ResultListener() {	
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					int selected = myAdapter.getIsSelect();
					// Shifts the checked index to match the shortened list: with row 1 deleted, a
					// check on 2 moves to 1, a check on 1 becomes -1, and a check on 0 stays 0.
					int newSelected = selected > addressposition ? selected - 1 : (selected == addressposition ? -1 : selected);
					list.remove(addressposition);
					myAdapter.isSelect.clear();
					// The map is rebuilt under the new indices so getIsSelect finds at most the
					// shifted row after the removal.
					for (int i = 0; i < list.size(); i++) {
						myAdapter.isSelect.put(i, i == newSelected);
					}
					myAdapter.notifyDataSetChanged();
					user_address_listView.refreshDrawableState();
					// Uses the same 3-address limit as onResume; deleting down to 1 leaves room
					// for 2 more.
					user_address_intro.setText("已保存"+list.size()+"条地址，还能保存"+(3-list.size())+"条地址");
					if (list.size() >= 3) {
						user_address_list_button.setVisibility(View.GONE);
					}else{
						user_address_list_button.setVisibility(View.VISIBLE);
					}
					myApp.showToastInfo("地址删除成功");
					// A follow-up request with the "refresh" action goes out without a progress
					// view, and its result is simply passed through.
					myApp.getProtocol().requestUserInfoLogout(context, false, "refresh", null, null, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							return isSucc;
						}
					});
					return true;
				}else {
					myApp.showToastInfo("地址删除失败");
				}
				return false;
			}
		});
		
	}
	
	@SuppressLint("InflateParams") 
	public class MyAdapter extends BaseAdapter{
		
		/**
		 * Filled with false for each position at construction; a check event sets the tapped row
		 * true and the others false.
		 */
		private Map<Integer, Boolean> isSelect;
		List<AddressBean> myList;
		
		public MyAdapter(List<AddressBean> list) {
			myList = list;
			isSelect = new HashMap<>();
			for (int i = 0; i < myList.size(); i++) {
				isSelect.put(i, false);
			}
		}
		
		/**
		 * Returns the first key mapped to true in the map's iteration order, or -1 when none is
		 * true.
		 */
		public int getIsSelect() {
			for (int index : isSelect.keySet()) {
				if (isSelect.get(index)) {
					return index;
				}
			}
			return -1;
		}
		
		@Override
		public int getCount() {
			return myList.size();
		}
		
		
		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids shift when rows are removed.
			return position;
		}
		
		private int checkItem = -1;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_user_info_address_item, null);
				viewHolder.user_address_item_name = (TextView) convertView.findViewById(R.id.user_address_item_name);
				viewHolder.user_address_item_check = (CheckBox) convertView.findViewById(R.id.user_address_item_check);
				viewHolder.user_address_item_telephone = (TextView) convertView.findViewById(R.id.user_address_item_telephone);
				viewHolder.user_address_item_address = (TextView) convertView.findViewById(R.id.user_address_item_address);
				viewHolder.user_address_item_alipay= (TextView) convertView.findViewById(R.id.user_address_item_alipay);
				viewHolder.user_address_item_alipay_name= (TextView) convertView.findViewById(R.id.user_address_item_alipay_name);
				viewHolder.user_address_item_default = (TextView) convertView.findViewById(R.id.user_address_item_default);
				viewHolder.user_address_item_edit = (LinearLayout) convertView.findViewById(R.id.user_address_item_edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 用户信息姓名、电话、地址-------
			if (myList.size() > 0) {
				username = myList.get(position).getName();
				userphone = myList.get(position).getPhone();
				viewHolder.user_address_item_name.setText("收货人："+username);
				viewHolder.user_address_item_telephone.setText("手机号："+userphone);
				// Shows the default badge only on the row whose id equals the account's default
				// address id.
				if (myApp.getUseInfoVo().getDeliver_address_default().equals(myList.get(position).getId())) {
					viewHolder.user_address_item_default.setVisibility(View.VISIBLE);
				} else {
					viewHolder.user_address_item_default.setVisibility(View.GONE);
				}
				// Both null and empty Alipay values show the "not added yet" text.
				if ("".equals(myList.get(position).getAlipay()) || myList.get(position).getAlipay()==null) {
					viewHolder.user_address_item_alipay.setText("支付宝账号："+"暂未添加");
				} else {
					viewHolder.user_address_item_alipay.setText("支付宝账号："+myList.get(position).getAlipay());
				}
				if ("".equals(myList.get(position).getZfbName()) || myList.get(position).getZfbName()==null) {
					viewHolder.user_address_item_alipay_name.setText("支付宝真实姓名："+"暂未添加");
				} else {
					viewHolder.user_address_item_alipay_name.setText("支付宝真实姓名："+myList.get(position).getZfbName());
				}
				viewHolder.user_address_item_address.setText("收货地址："+myList.get(position).getProvince()+myList.get(position).getCity()+myList.get(position).getArea()+myList.get(position).getDetail());
				// Checkboxes appear only in picking mode, and only there does the edit area open
				// the edit screen without a request code.
				if (fromActivity.equals("userInfo")) {
					viewHolder.user_address_item_check.setVisibility(View.GONE);
				}else{
					viewHolder.user_address_item_check.setVisibility(View.VISIBLE);
					viewHolder.user_address_item_edit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AddressBean b=list.get(position);
							Intent intent=new Intent(UserInfoAddressAct.this, UserInfoAddressAddAct.class);
							intent.putExtra("addressBean", b);
							intent.putExtra("new_address_id",String.valueOf(b.getId()));
							if (b.getId().equals(myApp.getUseInfoVo().getDeliver_address_default())) {
								intent.putExtra("new_address_is_default", "1");
							} else {
								intent.putExtra("new_address_is_default", "0");
							}
							startActivity(intent);
						}
					});
				}
				// The listener is attached before setChecked below, so when a recycled row's box
				// changes here, it is this position's listener that runs, not the previous row's.
				viewHolder.user_address_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						checkItem = position;
						// Only a check event changes the map, and then it clears every other
						// position so one row stays selected; the redraw sets each box back from
						// the map.
						if (isChecked) {
							for (int i = 0; i < myList.size(); i++) {
								if ((position) != i) {
									isSelect.put(i, false);
								}
							}
							isSelect.put(position, isChecked);
						}
						user_address_list_button.setBackgroundColor(getResources().getColor(R.color.app_color));
						notifyDataSetChanged();
					}
				});
				// Reads the map for this position, so the map must hold a key for every row shown.
				viewHolder.user_address_item_check.setChecked(isSelect.get(position));
			}
			return convertView;
		}
		
		/**
		 * Caches one row's views so that a recycled convertView skips the findViewById lookups.
		 */
		public class ViewHolder{
			private TextView user_address_item_name, user_address_item_telephone, user_address_item_default, user_address_item_address,user_address_item_alipay, user_address_item_alipay_name;
			private CheckBox user_address_item_check;
			private LinearLayout user_address_item_edit;
		}
	}
}
