/*
 * Shows a splash screen for five seconds, with an optional stored start-page image that can open a
 * web page, then moves on to the guide screen on first launch or the main screen otherwise. Before
 * reading the image URL it clears it when the ygImg folder is missing or empty. A skip tap, the
 * timer ending and the web page returning all lead to toNextActivity, which finishes this
 * activity.
 */
package com.torsavel.act.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;

import java.io.File;

public class LoginingAct extends MyActivity {

	private final Context context = this;
	/**
	 * Set false once the start-page link is opened, so the timer's onFinish does not navigate away
	 * while the web page is showing; onActivityResult navigates instead.
	 */
	private boolean isMianActivty = true;
	private MyCountDownTimer countDownTimer;
	private LinearLayout mydk_lay;
	private Button mydk_lay_close;
	
	Bundle jPushBundle;
	BitmapUtils bitmapUtils;
	static String phonePicsPath;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		jPushBundle = getIntent().getExtras();
		bitmapUtils = new BitmapUtils(context);
		// Disk cache is off, and the same drawable is shown both while loading and when loading
		// fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_lancher_top);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_lancher_top);
		setContentView(R.layout.act_main_logining);
		
		if (Tools.getExternalSdCardPath() != null){
			phonePicsPath = Tools.getExternalSdCardPath();
		}else{
			phonePicsPath = context.getFilesDir().getAbsolutePath();
		}
		// The folder sits under the external card path when one exists, otherwise under the app's
		// internal files directory.
		File file=new File(phonePicsPath+"/ygImg");
		if(!file.exists()){
			//不存在
			SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", "", context);
		}else{
		    
		    if(file.exists()){
		        // An existing but empty directory also clears the URL; a path that exists but is
		        // not a directory keeps the stored URL.
		        if (file.isDirectory()) {
					String[] list = file.list();
					if (list.length==0) {
						SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", "", context);
					}
		        }
		    }
		}
		TalkingDataAppCpa.onCustEvent1();
		
		mydk_lay_close = (Button) findViewById(R.id.mydk_lay_close);
		mydk_lay = (LinearLayout) findViewById(R.id.mydk_lay);
		ImageView mydk_lay_top = (ImageView) findViewById(R.id.mydk_lay_top);
		String imgUrl = SharedPreferencesUtil.getString(GlobalConfig.APP, "startpage", "", context);
		// With no stored URL the image area just turns white and gets no click handler; the
		// handler is only attached when a link is also stored.
		if (imgUrl != null && !imgUrl.equals("")) {
			bitmapUtils.display(mydk_lay_top, imgUrl);
			final String startpageLink = SharedPreferencesUtil.getString(GlobalConfig.APP, "startpageLink", "", context);
			if (startpageLink != null && !startpageLink.equals("")) {
				mydk_lay_top.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isMianActivty = false;
						Intent i = new Intent(LoginingAct.this, WebViewVideoAct.class);
						i.putExtra("url", startpageLink);
						// Request code 1010 is matched in onActivityResult, which proceeds
						// whatever the result code.
						startActivityForResult(i, 1010);
					}
				});
			}
			
		} else {
			mydk_lay_top.setBackgroundColor(getResources().getColor(R.color.white));
		}
		mydk_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer is cancelled first so onFinish cannot call toNextActivity a second
				// time.
				countDownTimer.cancel();
				toNextActivity();
			}
		});
		mydk_lay_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countDownTimer.cancel();
				toNextActivity();
			}
		});
		
		// Runs 5000 ms with a tick every 1000 ms; each tick only resets the skip label.
		countDownTimer = new MyCountDownTimer(5000, 1000);
		countDownTimer.start();
	}

	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (isMianActivty) {
				toNextActivity();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mydk_lay_close.setText("跳过");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1010) {
			toNextActivity();
		}
	}

	private void toNextActivity() {
		// The counter is 0 on a fresh install, so PilotAct opens and 1 is stored; the next launch
		// reads 1 and opens MainAct2.
		if (myApp.getPreferences().getInt("yg_first_install", 0) < 1) {
			// 引导层
			Intent jumpIntent = new Intent(LoginingAct.this, PilotAct.class);
			startActivity(jumpIntent);
			finish();
			SharedPreferences.Editor editor = myApp.getPreferences().edit();
			editor.putInt("yg_first_install", myApp.getPreferences().getInt("yg_first_install", 0) + 1);
			editor.commit();
		} else {
			Intent intent2 = new Intent(this, MainAct2.class);
			intent2.putExtra("mainAct", "system_main");
			startActivity(intent2);
			finish();
		}
		
	}
}
