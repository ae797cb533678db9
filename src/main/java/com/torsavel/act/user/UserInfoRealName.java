/*
 * Runs real-name verification for the signed-in user. When no user info exists, the screen closes
 * right away. Otherwise it shows the phone number and the remaining-attempts count passed in by
 * the caller. The submit click checks the name and ID card fields in order. It then asks the
 * server for the member level. Only a level above zero leads to the ID card verification request.
 * A result code of "1" from that request closes the screen.
 */
package com.torsavel.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

public class UserInfoRealName extends MyActivity{

	/**
	 * Assigned in onCreate once user info is known to exist. It is used as the Context for
	 * requests and cast to MyActivity for the progress dialog.
	 */
	private Context context;
	
	private Button real_name_button;
	private TextView real_name_count, real_name_telephone, real_name_tv, real_name_idcard;
	/**
	 * Taken from the launching intent's "maxTimes" extra. It appears in the red counter and in the
	 * out-of-attempts message.
	 */
	private String maxTimes;
	/**
	 * The parsed levelNumber from the member-level response; above zero allows verification.
	 */
	int levelNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the check. Without user info the screen finishes and returns
		// before any views or listeners are set up.
		setContentView(R.layout.act_user_info_real_name);
		
		if (myApp.getUseInfoVo() == null) {
			finish();
			return;
		}
		
		context = this;
		
		maxTimes = getIntent().getStringExtra("maxTimes");

		initBarView();
		initView();
		setData();
	}

	public void initBarView() {
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("实名认证");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoRealName.this.finish();
			}
		});
	}

	private void initView() {
		real_name_telephone = (TextView) findViewById(R.id.real_name_telephone);
		real_name_tv = (TextView) findViewById(R.id.real_name_tv);
		real_name_idcard = (TextView) findViewById(R.id.real_name_idcard);
		real_name_button = (Button) findViewById(R.id.real_name_button);
		real_name_count = (TextView) findViewById(R.id.real_name_count);
	
		// Html.fromHtml renders the count in red, followed by a suffix character.
		real_name_count.setText(Html.fromHtml("<font color=\"#FF0000\">" + maxTimes + "</font>次"));
	}

	private void setData() {
		// Prefixing an empty string turns the phone value into text whatever its type.
		real_name_telephone.setText(""	+ myApp.getUseInfoVo().getMobilePhone());
		real_name_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String real_name = real_name_tv.getText().toString();
				String id_card = real_name_idcard.getText().toString();

				// Each check shows its own message and stops at the first failure. Name content
				// and Chinese text are checked before the ID card's content and format.
				if (!AppTools.checkStringNoNull(real_name)) {
					myApp.showToastInfo("请输入"
							+ getResources().getString(R.string.real_name));
				} else if (!AppTools.isChinese(real_name)) {
					myApp.showToastInfo(getResources().getString(
							R.string.real_name_ischinese));
				} else if (!AppTools.checkStringNoNull(id_card)) {
					myApp.showToastInfo("请输入"
							+ getResources().getString(R.string.real_name_idcard));
				} else if (!AppTools.isCard(id_card)) {
					myApp.showToastInfo(getResources().getString(
							R.string.real_name_idcard_geshi));
				} else {
					// Without a user id the login screen opens instead of the request, and this
					// screen stays open.
					if (myApp.getUseInfoVo() != null&& myApp.getUseInfoVo().getUserId() != null){
						String uid = myApp.getUseInfoVo().getUserId();
						refreshLevelMember(uid, id_card, real_name); //请求是否会员
					}else {
						Intent intent = new Intent(context, UserLoginAct.class);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	//请求会员
	private void refreshLevelMember(final String uid, final String id_card, final String real_name) {
		// The member-level request takes no user arguments. The ID card and name are held in final
		// parameters so the callback can use them when the response arrives.
		myApp.getProtocol().requestLevelMember(context, true, new MyHttpCache.ResultListener() {

		                     @Override
		                     public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
		                             if (isSucc) {
		                                     JSONObject json = myApp.getProtocol().fetchLevelMember();
		                                     if (null != json) {
		                                             String levelNumber = json.optString("levelNumber");
		                                             // Integer.valueOf throws NumberFormatException
		                                             // unless levelNumber is a plain decimal integer. For
		                                             // example, "2" gives 2 and proceeds to verification,
		                                             // while "0" shows the out-of-attempts message with
		                                             // maxTimes.
		                                             levelNum = Integer.valueOf(levelNumber);
		                                             if(levelNum > 0){
		                             					refreshIdCardAuth(id_card, real_name);
		                                            }else {
		                                            	myApp.showToastInfo("您已超过" + UserInfoRealName.this.maxTimes + "次认证机会");
													}
		                                    }
		                             }
		                             // Returns true whether or not the request succeeded.
		                             return true;
		                     }
		             });
	}
	
	private void refreshIdCardAuth(String idCard, String realName) {
		
		((MyActivity)context).showProgressDialog();
		myApp.getProtocol().requestIdCardAuth(context, true, idCard, realName, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity)context).hideProgressDialog();
				
				JSONObject json = myApp.getProtocol().fetchIdCardAuth();
                if (json != null) {
                // optString returns the string form, so a numeric res_code of 1 also matches "1".
                // Only that code closes the screen, while res_msg is shown for every non-null
                // response.
                if (json.optString("res_code").equals("1")) {
                UserInfoRealName.this.finish();
                }
                myApp.showToastInfo(""+ json.optString("res_msg"));
                }
				return true;
			}
		});
	}

}
