/*
 * Asks the user to confirm exchanging a goods entry for the number of coins passed in, and submits
 * that exchange for the given goods and stage. onCreateView restores the three values from the
 * arguments bundle, then inflates and wires the view once. The confirm button sends the same
 * request the card fragment uses, with an agreeRecharge payload in place of a card id. On success
 * it finishes the host activity with RESULT_OK.
 */
package com.torsavel.act.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择夺宝币fragment
 * 
 */
public class ChooseDuoBaoFragment extends MyFragment {
	private View mainView;
	/**
	 * Replaced by the host activity in onAttach, so it is set even after re-creation through the
	 * no-argument constructor.
	 */
	private Context context;
	private TextView choose_dbb_num_tv;
	private Button choose_dbb_confirm_btn;
	private String goodsId;
	private String goodsStage;//商品期数
	private String goodsValue;//商品所需的夺宝币


	/**
	 * Used when the framework re-creates the fragment; the values then come from the arguments
	 * bundle.
	 */
	public ChooseDuoBaoFragment(){
		
	}

	public ChooseDuoBaoFragment(Context context, String goodsId, String goodsStage,String goodsValue) {
		this.context = context;
		this.goodsId = goodsId;
		this.goodsStage = goodsStage;
		this.goodsValue = goodsValue;
		// Stored as arguments because onCreateView reads them back from there.
		Bundle args = new Bundle();
		args.putString("goodsId", goodsId);
		args.putString("goodsStage", goodsStage);
		args.putString("goodsValue", goodsValue);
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
		goodsValue = getArguments().getString("goodsValue");
		// Inflated only once; a kept view is detached from any earlier parent below before it is
		// returned, since a view can have only one parent.
		if (this.mainView == null) {
			mainView = inflater.inflate(R.layout.act_choose_dbb,
					container, false);
			initView();
		}
		final ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}
		return mainView;
	}
	
	private void initView() {
		choose_dbb_num_tv = (TextView)mainView.findViewById(R.id.choose_dbb_num);
		// goodsValue is placed inside an HTML font tag so it is drawn in red between the
		// surrounding text; e.g. "5" shows as 我要兑换 5 个夺宝币 with the 5 highlighted.
		choose_dbb_num_tv.setText(Html.fromHtml("我要兑换<font color=\"#dd2726\"> "+this.goodsValue+"</font> 个夺宝币"));
		choose_dbb_confirm_btn = (Button)mainView.findViewById(R.id.choose_dbb_confirm);
		
		choose_dbb_confirm_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				String user_id = "";
				// If the user id cannot be read, the user is sent to login and nothing is
				// submitted.
				try {
					user_id = ChooseDuoBaoFragment.this.myApp.getUseInfoVo().getUserId();
				} catch (Exception e) {
					Intent intent = new Intent(ChooseDuoBaoFragment.this.context, UserLoginAct.class);
					intent.putExtra("select", "user");
					startActivity(intent);
					return;
				}
				JSONObject object = null;
				try {
					// The extra payload is a JSON object holding agreeRecharge "2", sent in its
					// string form.
					object = new JSONObject();
					object.put("agreeRecharge", "2");
					System.out.println("object---"+object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON payload goes in the fifth argument and the card id is left empty, the
				// reverse of the card fragment's call.
				ChooseDuoBaoFragment.this.myApp.getProtocol()
						.requestPrizeConfirmAddressInfo(
								ChooseDuoBaoFragment.this.context,
								true,
								user_id,
								ChooseDuoBaoFragment.this.goodsId,
								object.toString(),
								ChooseDuoBaoFragment.this.goodsStage,
								"",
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
										return result;
									}
								});
				// Disabled once the request is sent to stop repeat submissions; the callback only
				// handles success, so nothing here turns it back on after a failure.
				ChooseDuoBaoFragment.this.choose_dbb_confirm_btn.setClickable(false);
			}
			
		});
	}
}
