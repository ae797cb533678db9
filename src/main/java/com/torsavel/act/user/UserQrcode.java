/*
 * Shows the official-account QR code: onCreate configures an image loader that shows the no-image
 * drawable while loading or on failure, sets up the action bar, then loads the QR address from the
 * app's user info into the image view.
 */
package com.torsavel.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.R;

public class UserQrcode extends MyActivity {

	BitmapUtils bitmapUtils;
	String qrcode = null;
	private ImageView imageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_app_qrcode);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		initBarView();
		initView();
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("关注公众号");
		// The left action bar button just closes this screen.
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initView() {
		// The address is read from myApp's user info each time the view is set up.
		qrcode = myApp.getUseInfoVo().getApp_qrcode();
		imageView = (ImageView) findViewById(R.id.qrcode_image);
		bitmapUtils.display(imageView, qrcode);
	}

}
