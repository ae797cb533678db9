/*
 * Screen for two balance operations, chosen by the "datatype" intent extra: "virtual_money_in"
 * exchanges points for money and "commision_out_transfer" transfers available commission. onCreate
 * reads the extras, then initActionBar and initViews set the title, labels, colors and submit
 * button for the chosen mode. The submit listener checks the entered amount and passes it to
 * submit, which calls the matching protocol method and closes the screen when the callback reports
 * a change. onStop asks the protocol to refresh user info and stores the parsed UserBean in the
 * app.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.UserBean;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class ExtScoreExchangeAct extends MyActivity implements View.OnClickListener {

	private TextView scoreLabel;
	private LinearLayout scoreBgLayout;
	private TextView scoreHave;
	private TextView scoreDesc;
	private EditText scoreEdit;
	private Button submitButton;
	private LinearLayout scoreLayout;
	private String dataType,availableAmount,frozenAmount;
	private TextView withdrawFreeze;
	private Context context=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext_score_exchange);
		// All later branching depends on dataType; any other value leaves the title and labels at
		// their layout defaults, and submit then sends nothing.
		dataType=getIntent().getStringExtra("datatype");
		availableAmount=getIntent().getStringExtra("ext");  //可用金额
		frozenAmount=getIntent().getStringExtra("commision_in_freeze");  //冻结金额
		initActionBar();
		initViews();
	}

	public void initActionBar() {
		TextView titleView = (TextView) findViewById(R.id.actionbar_tv_name);				
		if(dataType.equals("virtual_money_in")){
			titleView.setText("积分兑换");
		}else if(dataType.equals("commision_out_transfer")){
			titleView.setText("转账金额");
		}
		
		Button leftButton = (Button) findViewById(R.id.actionbar_btn_left);
		leftButton.setBackgroundResource(R.drawable.actionbar_btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}

	public void initViews() {
		scoreBgLayout=(LinearLayout) findViewById(R.id.ext_score_bg);
		withdrawFreeze=(TextView) findViewById(R.id.withdraw_freeze);
		withdrawFreeze.setVisibility(View.GONE);
		
		scoreLabel=(TextView) findViewById(R.id.score_Exchange_text);
		scoreHave=(TextView) findViewById(R.id.score_exchange_have);
		scoreDesc=(TextView) findViewById(R.id.score_desc);
		scoreEdit=(EditText) findViewById(R.id.score_exchange_edit);
		submitButton=(Button) findViewById(R.id.score_button);
		scoreLayout=(LinearLayout) findViewById(R.id.score_linear);
		
		
		if(dataType.equals("virtual_money_in")){
			scoreBgLayout.setBackgroundResource(R.drawable.actionbar_bg);
			scoreLabel.setText("可兑换积分");
			scoreHave.setText(myApp.getUseInfoVo().getScore_cnt());
			scoreEdit.setHint("请输入兑换积分");
			scoreLayout.setVisibility(View.VISIBLE);
			scoreDesc.setText("1000积分可兑换1元");
			scoreDesc.setTextColor(0xffff4a00);
			submitButton.setText("确认兑换");
			submitButton.setBackgroundResource(R.drawable.actionbar_bg);
		}else if(dataType.equals("commision_out_transfer")){
			scoreBgLayout.setBackgroundResource(R.drawable.ext_commision_bg);
			scoreLabel.setText("可转佣金（元）");
			// Pattern #0.00 always shows two decimals and at least one integer digit, e.g. "12.5"
			// is shown as 12.50 and "0.3" as 0.30.
			DecimalFormat df = new DecimalFormat("#0.00");
			scoreHave.setText("￥"+df.format(Double.parseDouble(availableAmount)));
			scoreEdit.setHint("请输入转账金额");
			scoreLayout.setVisibility(View.VISIBLE);
			scoreDesc.setText("转账金额必须为整数");
			scoreDesc.setTextColor(0xffed9121);
			submitButton.setText("确认转账");
			withdrawFreeze.setText("冻结金额（元）："+df.format(Double.parseDouble(frozenAmount)));
			withdrawFreeze.setVisibility(View.VISIBLE);
			submitButton.setBackgroundResource(R.drawable.ext_commision_bg);
		}
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("UseValueOf")
			@Override
			public void onClick(View v) {
				final String amount=scoreEdit.getText().toString();
				
				if(amount.equals("")||amount==null){
					myApp.showToastInfo(getString(R.string.user_exchange));
				}else{
					// The available amount is truncated toward zero, so with 12.99 available the
					// largest accepted transfer is 12.
					Double myhave=new Double(availableAmount);
					int tixian_max=myhave.intValue();
				
					// The input is parsed as an int, so only whole numbers are accepted; zero or
					// negative values stop here before any mode check.
					if(Integer.parseInt(amount)<=0){
						Toast.makeText(context, "请输入大于零的值", Toast.LENGTH_LONG).show();
					}else if(dataType.equals("virtual_money_in")){
						// Points must be a multiple of 1000 and no more than the user's score
						// count, and the submitted value is money units, e.g. 3000 points is sent
						// as 3.
						if((Integer.parseInt(amount)%1000)==0){									
							if(Integer.parseInt(myApp.getUseInfoVo().getScore_cnt())>=Integer.parseInt(amount)){
								int score=Integer.parseInt(amount)/1000;
								submit(String.valueOf(score));
							}else{
		    					Toast.makeText(context, "积分不足", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(context, "兑换积分为1000的倍数！", Toast.LENGTH_LONG).show();
						}
					}else if(tixian_max>=Integer.parseInt(amount)){
						submit(amount);
					}else{
						Toast.makeText(context, "转账金额不能大于佣金可用金额", Toast.LENGTH_LONG).show();
					}
					
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This runs each time the screen stops, so the user info held by the app is refreshed
		// after an exchange or transfer.
		myApp.getProtocol().refreshUserInfo(context, true, "refresh", null,null, new MyHttpCache.ResponseCallback() {
			
			@Override
			public boolean onResponse(boolean change) {
				// Only a changed response is parsed; a null JSON object leaves the stored user
				// info as it was but still returns true.
				if(change){
					JSONObject json = myApp.getProtocol().getUserInfoJson();
					if(json != null) {
						Gson gson = new Gson();
						UserBean userVo = gson.fromJson(json.toString(), UserBean.class);
						myApp.setUseInfoVo(userVo);
						return true;
					}
					return true;
				}
				return false;

			}
		});
	}

	/**
	 * amount arrives already converted: money units for the points exchange, the entered whole
	 * number for transfers. The screen closes only when the callback reports a change, and both
	 * callbacks return false.
	 */
	public void submit(String amount){

		if(dataType.equals("virtual_money_in")){  //判断是兑换积分还是转账金额　
			String type="exchange";				  //切换为兑换或转账接口的类型
			myApp.getProtocol().exchangeScore(context, true, type, amount, new MyHttpCache.ResponseCallback() {
				
				@Override
				public boolean onResponse(boolean change) {
					if(change){
						finish();
					}
					return false;
				}
			});
		}else if(dataType.equals("commision_out_transfer")){
			String type="transfer";
			myApp.getProtocol().transferCommission(context, true, type, amount, new MyHttpCache.ResponseCallback() {
				
				@Override
				public boolean onResponse(boolean change) {
					if(change){
						finish();
					}
					return false;
				}
			});
		}
	}
}
