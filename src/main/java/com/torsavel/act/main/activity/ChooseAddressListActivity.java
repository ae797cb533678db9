/*
 * Lets a signed-in user pick one of their saved delivery addresses and confirm it for the goods
 * item named by the goodsId and goodsStage intent extras. onCreate builds the action bar, then
 * initView loads the user's address list from the app object, hands that same list object to
 * AddressAdapter and wires the add, edit and submit actions. The adapter records the single
 * checked row in its isSelect map; the submit button reads it, sends the address as JSON with the
 * confirm request and, on success, returns the chosen AddressBean with RESULT_OK. onResume
 * re-fetches user info and rebuilds the view while activityResultFlag is -1, and onActivityResult
 * can drop an address from the shared list.
 */
package com.torsavel.act.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.umeng.socialize.utils.Log;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.user.UserInfoAddressAddAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressListActivity extends MyActivity{
	private SwipeMenuListView user_address_listView;
	private View user_address_view1;
	private Button user_address_list_button;
	private ImageView choose_address_add_iv;
	private TextView user_address_intro,choose_address_list_intro;

	/**
	 * Replaced in initView by the logged-in user's list; the adapter holds the same object, so
	 * removals here show up in the list view after notifyDataSetChanged.
	 */
	private List<AddressBean> addressList = new ArrayList<AddressBean>();
	private AddressAdapter addressAdapter;
	private Context context;
	private LinearLayout choose_address;
	/**
	 * goodsId and goodsStage come from the launching intent and are passed to the address
	 * confirmation request.
	 */
	private String goodsStage;
	private String goodsId;
	private String goodsType;
	private String goodsValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_address_list);
		context=this;
		goodsId=getIntent().getStringExtra("goodsId");
		goodsStage=getIntent().getStringExtra("goodsStage");
		goodsType=getIntent().getStringExtra("goodsType");
		goodsValue=getIntent().getStringExtra("goodsValue");

		if(goodsStage == null && "".equals(goodsStage) && goodsId == null && "".equals(goodsId)){
			finish();
		}else{
			initBarView();
			initView();//初始化view
		}
	}
	public void initBarView(){
		choose_address = (LinearLayout)findViewById(R.id.choose_address);
		choose_address.setVisibility(View.VISIBLE);
		TextView tvactivityName = (TextView) findViewById(R.id.actionbar_tv_name);
		tvactivityName.setText("选择收货地址");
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
		// Without a logged-in user it shows a toast, opens the login screen and returns before any
		// view is bound, so the listeners below are not set on this pass; onResume can rebuild the
		// screen once user info exists.
		if(myApp.getUseInfoVo()==null){
			Toast.makeText(context, "您尚示登录，请登录后重试", Toast.LENGTH_LONG).show();
        	Intent intent = new Intent(context, UserLoginAct.class);
            startActivity(intent);
            return;
		}
		addressList=myApp.getUseInfoVo().getDeliver_address_array();
		//初始化view
		choose_address_add_iv = (ImageView) findViewById(R.id.choose_address_add_iv);
		user_address_view1 = (View) findViewById(R.id.user_address_view1);
		addressAdapter = new AddressAdapter(addressList);
		user_address_listView = (SwipeMenuListView) findViewById(R.id.choose_address_listView);
		user_address_listView.setAdapter(addressAdapter);
		// Submission reads the selection from the adapter's isSelect map, not from the list view's
		// checked position.
		user_address_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		user_address_list_button = (Button) findViewById(R.id.choose_address_list_button);
		// The submit button starts gray and switches to the app colour once any row's checkbox
		// changes state.
		user_address_list_button.setBackgroundColor(getResources().getColor(R.color.choose_address_gray));
		user_address_intro = (TextView) findViewById(R.id.choose_address_add_tv);
		choose_address_list_intro = (TextView) findViewById(R.id.choose_address_list_intro);
		
		//隐藏或显示添加 
		if(addressList.size()==0){
			choose_address_add_iv.setVisibility(View.VISIBLE);
			user_address_view1.setVisibility(View.GONE);
			user_address_intro.setVisibility(View.GONE);
			user_address_list_button.setVisibility(View.GONE);
			choose_address_list_intro.setVisibility(View.GONE);
		}else{
			choose_address_add_iv.setVisibility(View.GONE);
			user_address_view1.setVisibility(View.VISIBLE);
			user_address_intro.setVisibility(View.VISIBLE);
			user_address_list_button.setVisibility(View.VISIBLE);
			choose_address_list_intro.setVisibility(View.VISIBLE);
		}
		// With 3 or more addresses the add-address text is hidden, so a user with 2 still sees it
		// and one with 3 does not.
		if(addressList.size()>=3){
			user_address_intro.setVisibility(View.GONE);
		}
		
		choose_address_add_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoAddressAddAct.class);
				// Empty id and default flag open the add screen for a new address, unlike the edit
				// action, which passes the row's id.
				intent.putExtra("new_address_id", "");
				intent.putExtra("new_address_is_default", "");
				startActivity(intent);	
			}
		});
		user_address_intro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoAddressAddAct.class);
				intent.putExtra("new_address_id", "");
				intent.putExtra("new_address_is_default", "");
				startActivity(intent);	
			}
		});
		
		//提交按钮的点击事件
		user_address_list_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 means no row is checked, so nothing is sent.
				if(addressAdapter.getIsSelect()==-1){
					myApp.showToastInfo("请勾选要选择的收货地址");
				}else{
					String user_id = "";
					try {
						user_id = myApp.getUseInfoVo().getUserId();//获取用户ID
					} catch (Exception e) {
						Intent intent = new Intent(context, UserLoginAct.class);
						intent.putExtra("select", "user");//传递判断标示
						startActivity(intent);
					}
					JSONObject object = null;
					 try {
						 object = new JSONObject();
						 // The selected index comes from the adapter, whose list is this same
						 // addressList, so the index lines up with it.
						 AddressBean address = addressList.get(addressAdapter.getIsSelect());
						 object.put("province", address.getProvince());
						 object.put("city", address.getCity());
						 object.put("area", address.getArea());
						 object.put("street", address.getDetail());
						 object.put("postcode", "");
						 object.put("consignee", address.getName());
						 object.put("mobile", address.getPhone());
						 // Missing Alipay fields are sent as empty strings rather than JSON null;
						 // postcode is always empty and agreeRecharge always "0".
						 object.put("zfbAccount", address.getAlipay()==null?"":address.getAlipay());
						 object.put("zfbName", address.getZfbName()==null?"":address.getZfbName());
						 object.put("agreeRecharge", "0");
						 System.out.println("object---"+object.toString());
					 } catch (JSONException e1) {
						 e1.printStackTrace();
					 }									
					// Disabled while the request is pending so repeated taps cannot send duplicate
					// confirmations; the failure branch re-enables it.
					user_address_list_button.setClickable(false);
					 myApp.getProtocol().requestPrizeConfirmAddressInfo(context, true, user_id, goodsId, object.toString(), goodsStage, "" , new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum returnCode) {
							boolean returnResult = false;
							if (isSucc) {
								Intent intentResult=new Intent();
								// The selection is read again when the response arrives, and that
								// AddressBean is returned to the caller under "addressBean".
								intentResult.putExtra("addressBean", addressList.get(addressAdapter.getIsSelect()));
								setResult(Activity.RESULT_OK, intentResult);
								finish();
								returnResult = true;
							}					
							if (!isSucc) {
								user_address_list_button.setClickable(true);
							}
							return returnResult;
						}
					});
				}
			}
		});
	}
	
	
	/**修改地址后返回重新刷新界面
	 *
	 */
	@Override
	public void onResume() {
	  super.onResume();
	  // activityResultFlag starts at -1 and is overwritten by each onActivityResult, so the
	  // refresh runs on first resume and after any result equal to -1 (Activity.RESULT_OK), but
	  // not after other result codes.
	  if(activityResultFlag== -1 && myApp.getUseInfoVo() != null){
	   myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null , new MyHttpCache.ResultListener() {  
	    @Override  
	    public boolean OnResult(boolean isSucc,ResultListenerCodeEnum returnCode) {  
	     if (isSucc) {
	      // initView re-reads the refreshed address list and builds a new adapter, which drops any
	      // checked row.
	      initView();  
	      addressAdapter.notifyDataSetChanged();    
	     }  
	     return true;        
	    }  
	   });  
	  }  
	}
	int activityResultFlag = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityResultFlag = resultCode;
		// A result of 10099 carrying an addressId removes the entries with that id from the shared
		// list and redraws the rows.
		if (resultCode == 10099) {
			if (data != null) {
				String addressId = data.getStringExtra("addressId");
				Log.e("addressId:", addressId);
				for (int i = 0; i < addressList.size(); i++) {
					if (addressList.get(i).getId().equals(addressId)) {
						addressList.remove(i);
					}
				}
				addressAdapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressLint("InflateParams")
	public class AddressAdapter extends BaseAdapter{
		List<AddressBean> myList;
		private int checkItem = -1;

		public AddressAdapter(List<AddressBean> list) {
			this.myList = list;
			// Every position from 0 to size-1 starts unchecked, so a list of 3 gives {0:false,
			// 1:false, 2:false}.
			isSelect = new HashMap<Integer, Boolean>();
			// 初始化数据
			for (int i = 0; i < myList.size(); i++) {
				isSelect.put(i, false);// 记录下选中的是那一项
			}
		}

		private Map<Integer, Boolean> isSelect;

		/**
		 * Returns the first key whose flag is true, or -1 if none is true; because checking a row
		 * clears every other row, at most one key is true after a check.
		 */
		public int getIsSelect() {
			for (Integer i : isSelect.keySet()) {
				if (isSelect.get(i)) {
					return i;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_choose_address_list_item, null);
				viewHolder.user_address_item_name = (TextView) convertView.findViewById(R.id.choose_address_item_name);
				viewHolder.user_address_item_check = (CheckBox) convertView.findViewById(R.id.choose_address_item_check);
				viewHolder.user_address_item_telephone = (TextView) convertView.findViewById(R.id.choose_address_item_telephone);
				viewHolder.user_address_item_address = (TextView) convertView.findViewById(R.id.choose_address_item_address);
				viewHolder.user_address_item_alipay= (TextView) convertView.findViewById(R.id.choose_address_item_alipay);
				viewHolder.user_address_item_alipay_name= (TextView) convertView.findViewById(R.id.choose_address_item_alipay_name);
				viewHolder.user_address_item_default= (TextView) convertView.findViewById(R.id.choose_address_item_default);
				viewHolder.user_address_item_edit =(LinearLayout) convertView.findViewById(R.id.choose_address_item_edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AddressBean address = myList.get(position);
			// Shows the default label when this row's id equals the user's default delivery
			// address id.
			if (myList.size() > 0) {
				String username = address.getName();
				String userphone = address.getPhone();
				viewHolder.user_address_item_name.setText("收货人：" + username);
				viewHolder.user_address_item_telephone.setText("手机号："+ userphone);
				if(myApp.getUseInfoVo().getDeliver_address_default().equals(myList.get(position).getId())){
					 viewHolder.user_address_item_default.setVisibility(View.VISIBLE);
				}else{
					 viewHolder.user_address_item_default.setVisibility(View.GONE);
				}
				// Alipay account and name fall back to a placeholder text when empty or null, then
				// both views are hidden just below.
				if("".equals(myList.get(position).getAlipay()) || myList.get(position).getAlipay() == null){
					viewHolder.user_address_item_alipay.setText("支付宝账号：" + "暂未添加");
				}else{
					viewHolder.user_address_item_alipay.setText("支付宝账号：" + myList.get(position).getAlipay());
				}
				if("".equals(myList.get(position).getZfbName()) || myList.get(position).getZfbName() == null){
					viewHolder.user_address_item_alipay_name.setText("支付宝真实姓名：" + "暂未添加");
				}else{
					viewHolder.user_address_item_alipay_name.setText("支付宝真实姓名：" + myList.get(position).getZfbName());
				}
				viewHolder.user_address_item_alipay.setVisibility(View.GONE);//不显示支付宝信息
				viewHolder.user_address_item_alipay_name.setVisibility(View.GONE);//不显示支付宝信息
				viewHolder.user_address_item_address.setText("收货地址：" + myList.get(position).getProvince()+ myList.get(position).getCity()+ myList.get(position).getArea()+ myList.get(position).getDetail());
				viewHolder.user_address_item_check.setVisibility(View.VISIBLE);
				
				// The edit intent carries the bean, its id and "1" or "0" depending on whether it
				// is the user's default address.
				viewHolder.user_address_item_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AddressBean bean = myList.get(position);
						Intent intent = new Intent(context, UserInfoAddressAddAct.class);
						intent.putExtra("addressBean", bean);
						intent.putExtra("new_address_id", String.valueOf(bean.getId()));
						if(bean.getId().equals(myApp.getUseInfoVo().getDeliver_address_default())){
							intent.putExtra("new_address_is_default", "1");
						}else{
							intent.putExtra("new_address_is_default", "0");
						}
						startActivity(intent);
					
					}
				});
				
				// Checking row p sets every other position to false and p to true, so checking
				// index 1 of 3 gives {0:false, 1:true, 2:false} and getIsSelect returns 1.
				// notifyDataSetChanged then redraws the rows so the other boxes show unchecked.
				viewHolder.user_address_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						checkItem = position;
						if (isChecked) {
							// 取消其他项的选中状态
							for (int i = 0; i < myList.size(); i++) {
								if (i != position) {
									isSelect.put(i, false);
								}
							}
							// 记录当前项的选中状态
							isSelect.put(position, isChecked);
						}
						user_address_list_button.setBackgroundColor(getResources().getColor(R.color.app_color));
						notifyDataSetChanged();
					}
				});

				// Restores the box from isSelect so a recycled row shows this position's state
				// rather than the previous row's. The listener for this position is already
				// attached, so a state change here runs it for this position.
				viewHolder.user_address_item_check.setChecked(isSelect.get(  position));
			}
			return convertView;
		}

		/**
		 * Caches the row's views in the convertView tag so recycled rows skip the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			private TextView  user_address_item_name,user_address_item_telephone,user_address_item_alipay, user_address_item_address, user_address_item_alipay_name, user_address_item_default;
			private CheckBox user_address_item_check;
			private LinearLayout user_address_item_edit;
		}
	}
}
