/*
 * Shows a full-window image from the URL in the "activityImg" extra. Tapping the image passes the
 * "activityUrl" extra to Utils.urlIntentJudge, and the close button finishes the activity.
 */
package com.torsavel.act.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.util.BaseUtils;
import com.torsavel.util.Utils;

public class EventDialog extends MyActivity implements View.OnClickListener{
	
	private ImageView imageView;
	private ImageButton imageViewClose;
	private String activityImg;
	private String activityUrl;
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_event_dialog);
		bitmapUtils = new BitmapUtils(this);
		// With disk caching off, the image is not read from a disk cache on later openings of this
		// screen.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		activityImg = this.getIntent().getStringExtra("activityImg");
		activityUrl = this.getIntent().getStringExtra("activityUrl");
		imageView = (ImageView) findViewById(R.id.activity_home_event_img);
		imageViewClose = (ImageButton)findViewById(R.id.activity_home_event_close);
		// The image view is sized to the full window width and height, replacing its layout
		// parameters from the XML.
		int windowWidth = BaseUtils.getWindowWidth(EventDialog.this);
		int windowHeight = BaseUtils.getWindowHeight(EventDialog.this);
		//动态计算的imageview的宽高布局重设
		imageView.setLayoutParams(new FrameLayout.LayoutParams(windowWidth, windowHeight));
		bitmapUtils.display(imageView, activityImg);
		imageView.setOnClickListener(this);
		imageViewClose.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first, before the id-specific handling below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_home_event_img:
			Utils.urlIntentJudge(myApp, EventDialog.this, activityUrl, "");
			break;
			
		case R.id.activity_home_event_close:
			this.finish();
			break;
		default:
			break;
		}
	}
}
