/*
 * Shows the signed-in user's saved delivery addresses, each with its Alipay account and real name,
 * lets the user tick one, and sends it through requestPrizeConfirmAddressInfo. The view is
 * inflated once and cached; initView reads the address list from the user info held by myApp,
 * binds it to AddressAdapter, and wires the add, edit and confirm actions. Once the view has been
 * built, onResume re-requests the user info and, on success, runs initView again so addresses
 * added or edited in another screen appear. A successful confirm hands the chosen bean back to the
 * host activity and finishes it.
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
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.user.UserInfoAddressAddAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps its inflated view in mainView across onCreateView calls, so the same widgets
 * and adapter are reused when the fragment is shown again.
 */
public class ChooseAlipayFragment extends MyFragment{
	private 	Context    context;
	private 	View 		mainView;
	private 	Button 		user_address_list_button;
	private 	SwipeMenuListView user_address_listView;
	private		AddressAdapter addressAdapter;
	/**
	 * Replaced in initView by the list held in the user info, so the adapter and the confirm
	 * handler index the same list.
	 */
	private 	List<AddressBean> addressList = new ArrayList<AddressBean>();
	private 	ImageView 		 choose_address_add_iv;
	private 	TextView 		user_address_intro;
	private 	TextView 		choose_address_list_intro;
	private 	View  			user_address_view1;
	// 商品id
	private String goodsId;
	private String goodsStage;
	/**
	 * Selects the confirm rules: values "4" to "7" require the Alipay fields before the request is
	 * sent.
	 */
	private String goodsType = "0";
	/**
	 * Set once the view is first built; onResume only refreshes after that point.
	 */
	private boolean isRefresh = false;

	
	/**
	 * Used by the framework when it recreates the fragment; the values below then come back from
	 * the saved arguments.
	 */
	public ChooseAlipayFragment(){
		
	}
	/**
	 * The values are also copied into the arguments Bundle because onCreateView reads them from
	 * there, so they survive recreation.
	 */
	public ChooseAlipayFragment(Context context,String goodsId,String goodsStage,String goodsType){
		this.context = context;
		this.goodsId = goodsId;
		this.goodsStage = goodsStage;
		this.goodsType = goodsType;
		Bundle args = new Bundle();
		args.putString("goodsId", goodsId);
		args.putString("goodsStage", goodsStage);
		args.putString("goodsType", goodsType);
		setArguments(args);
	}
	/**
	 * Replaces any context passed to the constructor with the attached activity, so context is set
	 * even when the no-argument constructor was used.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		goodsId = getArguments().getString("goodsId");
		goodsStage = getArguments().getString("goodsStage");
		goodsType = getArguments().getString("goodsType");
		// Inflation and initView happen only the first time; later calls return the cached view.
		if (mainView == null) {
			isRefresh = true;
			mainView = inflater.inflate(R.layout.act_choose_address_list, container, false);
			initView();
		}
		// 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}
		return mainView;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs only after the view exists and while a user is signed in; the "refresh" request
		// updates the user info that initView reads.
		if(isRefresh && myApp.getUseInfoVo()!=null) {
			myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean responseOK, ResultListenerCodeEnum code) {
					if (responseOK) {
						// initView reassigns addressList and builds a fresh adapter, so any
						// earlier selection is dropped.
						addressList.clear();
						initView();
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * With no signed-in user it shows a toast, opens the login screen and returns before any view
	 * lookup or listener setup.
	 */
	private void initView() {
		if(myApp.getUseInfoVo()==null){
			Toast.makeText(context, "您尚示登录，请登录后重试", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(context,UserLoginAct.class);
			startActivity(intent);
			return;
		}
		addressList = myApp.getUseInfoVo().getDeliver_address_array();
		choose_address_add_iv = (ImageView) mainView.findViewById(R.id.choose_address_add_iv);
		user_address_view1 = mainView.findViewById(R.id.user_address_view1);
		addressAdapter = new AddressAdapter(addressList);
		user_address_listView = (SwipeMenuListView) mainView.findViewById(R.id.choose_address_listView);
		user_address_listView.setAdapter(addressAdapter);
		user_address_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		user_address_list_button = (Button) mainView.findViewById(R.id.choose_address_list_button);
		// The button starts gray and switches to the app color once a row's check box changes.
		user_address_list_button.setBackgroundColor(getResources().getColor(R.color.choose_address_gray));
		user_address_intro = (TextView) mainView.findViewById(R.id.choose_address_add_tv);
		choose_address_list_intro = (TextView) mainView.findViewById(R.id.choose_address_list_intro);
		// With no addresses only the add icon is visible; otherwise the list, its text, the add
		// link and the confirm button are shown.
		if(addressList.size() == 0){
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
		// For example, with 3 saved addresses the add-address link is hidden; with 2 it stays
		// visible.
		if(addressList.size() >= 3){
			user_address_intro.setVisibility(View.GONE);
		}
		choose_address_add_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent intent=new Intent(context,UserInfoAddressAddAct.class);
				intent.putExtra("new_address_id", "");
				intent.putExtra("new_address_is_default", "");
				startActivity(intent);
			}
		});
		user_address_intro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UserInfoAddressAddAct.class);
				intent.putExtra("new_address_id", "");
				intent.putExtra("new_address_is_default", "");
				startActivity(intent);
			}
		});
		// 下单
		user_address_list_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getIsSelect returns -1 when no row is ticked, so the user is asked to pick an
				// address.
				if(addressAdapter.getIsSelect() == -1){
					myApp.showToastInfo("请勾选要选择的收货地址");
				}else{
					String user_id = "";
					// If reading the user id throws, the login screen is opened and user_id stays
					// empty.
					try{
						user_id = myApp.getUseInfoVo().getUserId();
					}catch(Exception e){
						Intent intent = new Intent(context,UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					JSONObject object = null;
					AddressBean addressBean = addressList.get(addressAdapter.getIsSelect());
					// For goodsType "4", "5", "6" or "7", an address whose Alipay account or real
					// name is null or empty stops here with a toast.
					if(goodsType.equals("4") || goodsType.equals("5") || goodsType.equals("6") || goodsType.equals("7")){
						if(addressBean.getAlipay() == null || "".equals(addressBean.getAlipay())){
							myApp.showToastInfo("请填写支付宝账号");
							return;
						}
						if(addressBean.getZfbName() == null || "".equals(addressBean.getZfbName())){
							myApp.showToastInfo("请填写支付宝真实姓名");
							return;
						}
					}
					try {
						// Builds the address payload; postcode is always empty, null Alipay fields
						// become empty strings, and agreeRecharge is always "1".
						object = new JSONObject();
						object.put("province", addressBean.getProvince());
						object.put("city", addressBean.getCity());
						object.put("area", addressBean.getArea());
						object.put("street", addressBean.getDetail());
						object.put("postcode", "");
						object.put("consignee", addressBean.getName());
						object.put("mobile", addressBean.getPhone());
						object.put("zfbAccount", addressBean.getAlipay() == null ? "" : addressBean.getAlipay());
						object.put("zfbName", addressBean.getZfbName()== null ? "" : addressBean.getZfbName());
						object.put("agreeRecharge", "1");
						System.out.println("object---"+object.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Disabled to block repeat submissions while the request is in flight; only a
					// failed response enables it again.
					user_address_list_button.setClickable(false);
					myApp.getProtocol().requestPrizeConfirmAddressInfo(context, true, user_id, goodsId, object.toString(),goodsStage ,"", new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean responseOK, ResultListenerCodeEnum code) {
							// On success the selected bean is returned as a Serializable extra
							// with RESULT_OK and the host activity is finished.
							if(responseOK){
								Intent intents=new Intent();  
								intents.putExtra("addressBean", (Serializable)addressList.get(addressAdapter.getIsSelect()));   
								getActivity().setResult(Activity.RESULT_OK, intents);  
								getActivity().finish();
								return true;
							}
							if (!responseOK) {
								user_address_list_button.setClickable(true);
							}
							return false;
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * Binds the address list to rows with a check box and tracks which row is ticked.
	 */
	@SuppressLint("InflateParams")
	public class AddressAdapter extends BaseAdapter{
		List<AddressBean> myList;
		/**
		 * Maps row position to ticked state; the constructor fills one false entry per address.
		 */
		private Map<Integer,Boolean> isSelect;
		/**
		 * Holds the position of the last check box that changed.
		 */
		private int checkItem = -1;

		public AddressAdapter(List<AddressBean> list){
			myList = list;
			isSelect = new HashMap<Integer, Boolean>();
			for(int i=0;i<myList.size();i++){
				isSelect.put(i, false);
			}
		}
		/**
		 * Scans the map and returns the first position found ticked, for example 1 for {0:false,
		 * 1:true, 2:false}, or -1 if none is.
		 */
		public int getIsSelect(){ // 获得选中的item值
			int isSelectValue = -1;
			for(Integer i:isSelect.keySet()){
				if(isSelect.get(i) == true) {
					isSelectValue = i;
					break;
				}
			}
			return isSelectValue;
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
			// Row views are reused through the ViewHolder tag, so the view lookups run once per
			// inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_choose_address_list_item, null);
				viewHolder.user_address_item_name = (TextView) convertView.findViewById(R.id.choose_address_item_name);
				viewHolder.user_address_item_check = (CheckBox) convertView.findViewById(R.id.choose_address_item_check);
				viewHolder.user_address_item_telephone = (TextView) convertView.findViewById(R.id.choose_address_item_telephone);
				viewHolder.user_address_item_address = (TextView) convertView.findViewById(R.id.choose_address_item_address);
				viewHolder.user_address_item_alipay = (TextView) convertView.findViewById(R.id.choose_address_item_alipay);
				viewHolder.user_address_item_alipay_name = (TextView) convertView.findViewById(R.id.choose_address_item_alipay_name);
				viewHolder.user_address_item_default = (TextView) convertView.findViewById(R.id.choose_address_item_default);
				viewHolder.user_address_item_edit = (LinearLayout) convertView.findViewById(R.id.choose_address_item_edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AddressBean address = myList.get(position);
			if (myList.size() > 0) {
				//设置值
				String username = address.getName();
				String userphone = address.getPhone();
				viewHolder.user_address_item_name.setText("收货人："+username);
				viewHolder.user_address_item_telephone.setText("手机号："+userphone);
				// The default label appears only when this address id equals the user's default
				// address id.
				if(myApp.getUseInfoVo().getDeliver_address_default().equals(myList.get(position).getId())){
					viewHolder.user_address_item_default.setVisibility(View.VISIBLE);
				}else{
					viewHolder.user_address_item_default.setVisibility(View.GONE);
				}
				// A null or empty Alipay account or real name shows placeholder text instead.
				if(!("".equals(myList.get(position).getAlipay())) && myList.get(position).getAlipay()!=null ){
					viewHolder.user_address_item_alipay.setText("支付宝账号："+myList.get(position).getAlipay());
				}else{
					viewHolder.user_address_item_alipay.setText("支付宝账号："+"暂未添加");
				}
				if(!("".equals(myList.get(position).getZfbName())) && myList.get(position).getZfbName()!=null ){
					viewHolder.user_address_item_alipay_name.setText("支付宝真实姓名："+myList.get(position).getZfbName());
				}else{
					viewHolder.user_address_item_alipay_name.setText("支付宝真实姓名："+"暂未添加");
				}
				viewHolder.user_address_item_address.setVisibility(View.GONE);
				viewHolder.user_address_item_check.setVisibility(View.VISIBLE);
				//编辑功能
				viewHolder.user_address_item_edit.setOnClickListener(new View.OnClickListener() {

					// Opens the address editor with this bean, its id, and "1" or "0" telling
					// whether it is the default address.
					@Override
					public void onClick(View v) {
						AddressBean bean = myList.get(position);
						Intent intent=new Intent(context,UserInfoAddressAddAct.class);
						intent.putExtra("addressBean", bean);
						intent.putExtra("new_address_id", bean.getId()+"");
						if((bean.getId()).equals(myApp.getUseInfoVo().getDeliver_address_default())){
							intent.putExtra("new_address_is_default", "1");
						}else{
							intent.putExtra("new_address_is_default", "0");
						}
						startActivity(intent);
					}
				});
				//复选框
				viewHolder.user_address_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Ticking a row clears every other position and marks this one, so at most
						// one entry is true after a tick; notifyDataSetChanged then redraws the
						// rows so their boxes follow the map.
						checkItem = position;
						if(isChecked){
							for(int i=0;i<myList.size();i++){
								if(i != position){
									isSelect.put(i, false);
								}
							}
							isSelect.put(position, isChecked);
						}
						user_address_list_button.setBackgroundColor(getResources().getColor(R.color.app_color));
						notifyDataSetChanged();
					}
				});
				// Restores the box from the map; because the listener is already attached, a
				// change of state here also runs it for this position.
				viewHolder.user_address_item_check.setChecked(isSelect.get(position));
			}

			return convertView;
		}

		/**
		 * Caches the row's widgets; every bound row hides the address text and shows the check
		 * box.
		 */
		public class ViewHolder {
			private TextView user_address_item_name;
			private CheckBox user_address_item_check;
			private TextView user_address_item_telephone;
			private TextView user_address_item_address;
			private TextView user_address_item_alipay;
			private TextView user_address_item_alipay_name;
			private TextView user_address_item_default;
			private LinearLayout user_address_item_edit;
		}
	}

}
