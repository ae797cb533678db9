package com.torsavel.act.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torsavel.R;
import com.torsavel.act.user.ShareAct;

/**
 * 中奖分享对话框: 只分享到微信 (好友、朋友圈)
 */
public class ShareWXAct extends ShareAct {

	public ShareWXAct(Context context, String title, String content, String url, String imgUrl) {
		super(context, title, content, url, imgUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.share_copy_link).setVisibility(View.GONE);
	}
}
