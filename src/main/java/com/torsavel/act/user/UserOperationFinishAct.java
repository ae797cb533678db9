/*
 * Shows "<title>成功" under a bar titled with the same title, then closes itself after 3 seconds
 * from a background thread. The back button closes it sooner.
 */
package com.torsavel.act.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsavel.MyActivity;
import com.torsavel.R;

/**
 * 描述：操作成功界面,3秒后自动关闭
 */
public class UserOperationFinishAct extends MyActivity {
	/**
	 * Initialized with this when the instance is constructed.
	 */
	private Context context = this;
	private String title,state;
	private TextView finish_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_operation_finish);
		title = getIntent().getStringExtra("title");
		initBarView();
		initView();
		initData();

	}

    private void initData() {
    	// With an empty or missing title, the layout's default text stays and the bar title is
    	// left empty or null.
    	if (!TextUtils.isEmpty(title)) {
    		finish_tv.setText(title+"成功");
		}
		// Sleeps 3000 ms, then calls finish; any exception, including an interrupt, is swallowed,
		// so finish is skipped in that case.
		new Thread(){
			@Override
			public void run() {
			   try {
				sleep(3000);
				finish();
			} catch (Exception e) {
			}
			}
		}.start();
	}

	private void initView() {
		finish_tv=(TextView) findViewById(R.id.finish_tv);
	}

	private void initBarView() {
		TextView tv_barname=(TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(title);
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

}
