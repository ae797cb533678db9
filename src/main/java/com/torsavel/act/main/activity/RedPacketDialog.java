/*
 * Shows a popup image taken from the "giftUrl" intent extra with a scale animation, in one of two
 * modes chosen by the "isShowExperienceDig" extra. In "yes" mode a button leads to NewRecruitAct
 * and the close button stays hidden. In any other mode the close button shows and tapping the
 * image opens ExtAct with the gift action for "current_user_id". Each way out of the dialog calls
 * finish().
 */
package com.torsavel.act.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.R;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.main.NewRecruitAct;

public class RedPacketDialog extends Activity {
	private Context context;
	BitmapUtils bitmapUtils;
	String current_user_id;
	String giftUrl;
	private String isShowExperienceDig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		setContentView(R.layout.redpacket_dialog);
		bitmapUtils = new BitmapUtils(context);
		// With the disk cache off, the gift image is not kept on disk between openings of the
		// dialog.
		bitmapUtils.configDiskCacheEnabled(false);
		
		Intent intent = getIntent();
		current_user_id = intent.getStringExtra("current_user_id");
		giftUrl = intent.getStringExtra("giftUrl");
		isShowExperienceDig = intent.getStringExtra("isShowExperienceDig");
		
		ImageView img = (ImageView) findViewById(R.id.activityRedPacket_img);
		Button btn = (Button) findViewById(R.id.activityRedPacket_btn);
		ImageButton imageButton = (ImageButton) findViewById(R.id.activityRedPacket_close);
		imageButton.setVisibility(View.GONE); // 先隐藏关闭按钮和新手按钮
		btn.setVisibility(View.GONE);
		
		// equals is called on the extra itself, so callers have to supply "isShowExperienceDig";
		// any value other than "yes" selects the close-button mode.
		if (isShowExperienceDig.equals("yes")) {
			btn.setVisibility(View.VISIBLE);
			imageButton.setVisibility(View.GONE);
			// The fallback drawable is configured before display, so a failed load of giftUrl
			// shows the image that belongs to this mode.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.newrecruit);
			bitmapUtils.display(img, giftUrl);
		}else {
			btn.setVisibility(View.GONE);
			imageButton.setVisibility(View.VISIBLE);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.redpacket);
			bitmapUtils.display(img, giftUrl);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RedPacketDialog.this,
							ExtAct.class);
					// SINGLE_TOP together with CLEAR_TOP reuses an ExtAct already in the task and
					// drops the activities above it, instead of stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					intent.putExtra("act", "ext_user_gift");
					intent.putExtra("fromActivity", "redpacket");
					intent.putExtra("current_user_id", current_user_id);
					startActivity(intent);
					finish();
				}
			});
		}
		
		// The listener is attached in both modes, but the button is visible only in "yes" mode.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RedPacketDialog.this,
						NewRecruitAct.class);
				intent.putExtra("operation", "class");
				intent.putExtra("classId", "99999");
				intent.putExtra("barName", "新手专区");
				intent.putExtra("keywords_list", "");
				startActivity(intent);
				finish();
			}
		});
		
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The animation runs on the image in both modes, after the views and listeners are set up.
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.scale_anim_redpacket); // 红包弹出动画
		img.startAnimation(anim);
	}
}
