package com.torsavel.act.user;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torsavel.R;

/**
 * 分享对话框: 微信好友、微信朋友圈、复制链接
 */
public class ShareAct extends Dialog {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private Context context;
	private String title;
	private String content;
	private String link;

	/**
	 * @param title 分享标题
	 * @param content 分享内容
	 * @param link 分享链接
	 * @param imgUrl 分享图标 (微信网页卡片的缩略图; 以文字分享时不用)
	 */
	public ShareAct(Context context, String title, String content, String link, String imgUrl) {
		super(context, R.style.shareDialogTheme);
		this.context = context;
		this.title = title;
		this.content = content;
		this.link = link;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_share);
		// 底部弹出, 与屏幕同宽
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);

		findViewById(R.id.share_wx_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeChat(false);
			}
		});
		findViewById(R.id.share_wx_circle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeChat(true);
			}
		});
		findViewById(R.id.share_copy_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(link);
				Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 分享到微信
	 * @param timeline true: 朋友圈; false: 微信好友
	 */
	private void shareToWeChat(boolean timeline) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WX_APP_ID);
		if (api.getWXAppSupportAPI() == 0) {
			Toast.makeText(context, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (timeline) {
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		} else {
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
		}
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + link);
		try {
			context.startActivity(intent);
			dismiss();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
