/*
 * Shows one chosen share photo full-screen. RecordShareEditAct opens it with the extras "id"
 * (thumbnail index) and "path". The right button returns RESULT_OK with the same id, so the caller
 * removes that photo. The left button finishes without a result, which the caller treats as a
 * cancel.
 */
package com.torsavel.act.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.util.FileSizeUtil;

public class RecordShareImage extends MyActivity implements View.OnClickListener {
	
	private ImageView new_image;
	private ImageView actionbar_btn_left;
	private ImageView actionbar_btn_right;
	private String path;
	/**
	 * Defaults to -1 when the extra is missing; the caller treats -1 as nothing to remove.
	 */
	private int id;
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(this);
		// Disk caching is turned off for this loader, and one placeholder is used both while
		// loading and on failure.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		setContentView(R.layout.act_record_share_image);
		// initView must run first, because initData uses the views it finds.
		initView();
		initData();

	}

	private void initData() {
		Intent intent = getIntent();
		this.id = intent.getIntExtra("id", -1);
		this.path = intent.getStringExtra("path");
		// The path is passed through FileSizeUtil.getFormatFilePath before loading.
		bitmapUtils.display(new_image, FileSizeUtil.getFormatFilePath(path));
		actionbar_btn_left.setOnClickListener(this);
		actionbar_btn_right.setOnClickListener(this);
	}

	private void initView() {
		actionbar_btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		actionbar_btn_right = (ImageView) findViewById(R.id.actionbar_btn_right);
		new_image = (ImageView) findViewById(R.id.new_image);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_btn_left:
			this.finish();
			break;
		case R.id.actionbar_btn_right:
			// The id is sent back unchanged, so it refers to the thumbnail that was tapped.
			Intent intent = new Intent();
			intent.putExtra("id", this.id);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
