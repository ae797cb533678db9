/*
 * Collects a title, a body text and two to five cropped photos, then submits them as a share post.
 * Photos come from CropperActivity (album with request 10001, camera with 10002). Each returned
 * path is turned into a string by AppTools.GetImageStr and stored in image_list, and a thumbnail
 * is added to imageGroup at the same index. Tapping a thumbnail opens RecordShareImage with that
 * index; if it returns the index under request 10000, the thumbnail and the list entry at that
 * index are removed and the indices are rebound. Publishing validates the input, joins the images
 * with commas and calls refreshData, which sends the request and closes the screen on success.
 */
package com.torsavel.act.record;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.photo.CropperActivity;
import com.torsavel.util.DisplayUtil;
import com.torsavel.util.ImageUtil;
import com.torsavel.view.AutoLineFeedLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我要晒单Activity
 */
public class RecordShareEditAct extends MyActivity implements android.view.View.OnClickListener {

	/** 上下文 */
	private Context context = this;
	/** 用户id */
	private String current_user_id;
	/**
	 * Add-photo button. It is made unclickable when the fifth photo is being added and clickable
	 * again after any removal.
	 */
	private ImageView order_add_image;
	/**
	 * Its children run parallel to image_list; bindClick sets child i's id to i.
	 */
	private AutoLineFeedLayout imageGroup;
	private ImageView imgLayout;
	/**
	 * Created in order_add_image_click. onActivityResult dismisses it for every request code, so
	 * it must have been shown at least once before any result arrives.
	 */
	private Dialog infoImageDlg;
	/**
	 * Path of the last cropped photo; it is also stored as the thumbnail's tag for the preview
	 * screen.
	 */
	private String CropperPhotoPath;
	private String image;
	/**
	 * Encoded image strings in the order they were added; the same index identifies the matching
	 * thumbnail.
	 */
	private List<String> image_list = new ArrayList<String>();
	private Button order_publish;
	private EditText order_name;
	private EditText order_dec;
	private String share_title;
	private String share_content;
	/**
	 * Comma-joined image strings, built only at publish time.
	 */
	private String share_image;
	private String current_goods_id;
	private String current_stage_id;
	private String current_id;

	/**
	 * 重写onCreate
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_share_edit);
		Intent intent = getIntent();
		// Missing extras give null; the values are forwarded unchanged to the request.
		current_user_id = intent.getStringExtra("current_user_id");
		current_goods_id = intent.getStringExtra("current_goods_id");
		current_stage_id = intent.getStringExtra("current_stage_id");
		initBarView();
		// initView must run before initData, because initData attaches a listener to
		// order_add_image, which initView looks up.
		initView();
		initData();

	}

	private void initData() {
		Intent intent = getIntent();
		image = intent.getStringExtra("image");
		order_add_image.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_add_image:
			// With 0 to 3 photos this just opens the picker. With exactly 4 it also disables the
			// button and warns about the five-photo limit, then still opens the picker so the
			// fifth can be added. By the time there are 5, the button is no longer clickable.
			if (image_list.size() <= 5) {
				if (image_list.size() == 4) {
					order_add_image.setClickable(false);
					myApp.showToastInfo("最多可上传5张图片");
				}
				order_add_image_click();
			}
			break;
		case R.id.order_publish:
			// The checks run in order: title not empty, title free of HTML tags, content not
			// empty, content length, content free of HTML tags. The first failure shows a message
			// and returns before any request is made.
			share_title = order_name.getText().toString();
			share_content = order_dec.getText().toString();
			if (!AppTools.checkStringNoNull(share_title) || share_title == null || share_title.equals("")) {
				myApp.showToastInfo("晒单标题不能为空");
				return;
			}
			if (!AppTools.checkStringWithHtmlTag(share_title)) {
				myApp.showToastInfo("晒单标题中包含非法字符");
				return;
			}
			if (!AppTools.checkStringNoNull(share_content) || share_content == null || share_content.equals("")) {
				Toast.makeText(context, "晒单内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// length() counts UTF-16 chars: 14 is rejected, 15 and 200 are accepted, and 201 is
			// rejected.
			if (share_content.length() < 15) {
				myApp.showToastInfo("晒单内容最少为15个字符");
				return;
			} else if (share_content.length() > 200) {
				myApp.showToastInfo("晒单内容最多为200个字符");
				return;
			} else if (!AppTools.checkStringWithHtmlTag(share_content)) {
				myApp.showToastInfo("晒单内容中包含非法字符");
				return;
			}
			// With no photos the picker opens without a message. With one photo, a "at least two"
			// message is shown and the picker opens. With 2 to 5 photos they are joined in list
			// order, so a, b, c gives "a,b,c". The last branch takes only the first five.
			if (image_list.size() == 0) {
				order_add_image_click();
			} else if (image_list.size() <= 1) {
				myApp.showToastInfo("最少上传两张图片");
				order_add_image_click();
			} else if (image_list.size() == 2) {
				share_image = image_list.get(0) + "," + image_list.get(1);
				// update is true, so refreshData always takes the network branch from here.
				refreshData(true, current_user_id, share_image, current_goods_id, current_stage_id, share_content, share_title);
			} else if (image_list.size() == 3) {
				share_image = image_list.get(0) + "," + image_list.get(1) + "," + image_list.get(2);
				refreshData(true, current_user_id, share_image, current_goods_id, current_stage_id, share_content, share_title);
			} else if (image_list.size() == 4) {
				share_image = image_list.get(0) + "," + image_list.get(1) + "," + image_list.get(2) + "," + image_list.get(3);
				refreshData(true, current_user_id, share_image, current_goods_id, current_stage_id, share_content, share_title);
			} else if (image_list.size() >= 5) {
				share_image = image_list.get(0) + "," + image_list.get(1) + "," + image_list.get(2) + "," + image_list.get(3) + "," + image_list.get(4);
				refreshData(true, current_user_id, share_image, current_goods_id, current_stage_id, share_content, share_title);
			}
			break;
		}

	}

	private void order_add_image_click() {

		// 创建信息图对话框
		String[] picMethod = new String[] { "相册", "拍照" };
		infoImageDlg = myApp.getDialogGetter().getUserInfoImgDialog(
 context, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(context, CropperActivity.class);
				switch (position) {
				case 0:
					intent.putExtra("PickWay", "PICK");
					startActivityForResult(intent, 10001);
					break;
				case 1:
					intent.putExtra("PickWay", "TAKE");
					startActivityForResult(intent, 10002);
					break;
				default:
					break;
				}

			}
		}, "发布晒单", picMethod);
		infoImageDlg.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dismissed before the result code is checked, so the dialog also closes on cancel.
		infoImageDlg.dismiss();

		// A cancelled result changes nothing. This includes the preview's back button, which
		// finishes without calling setResult.
		if (resultCode == RESULT_CANCELED) {
			return;
		} else {

			switch (requestCode) {
			case 10000:
				// The preview returns the thumbnail index. The view is removed first, the list
				// entry is removed only if the index is in range, and the add button becomes
				// clickable again.
				int num = data.getIntExtra("id", -1);
				if (num != -1) {
					imageGroup.removeViewAt(num);
					if (num < image_list.size()) {
						image_list.remove(num);
					}
					order_add_image.setClickable(true);
				} else {
					// -1 means no index came back, so nothing is removed or rebound.
					return;
				}
				// Renumbers the remaining children. With three thumbnails, removing index 1 makes
				// the old index 2 become 1.
				bindClick();
				break;
			case 10001:// 从相册中选取
				// Album and camera results are handled the same way; a result other than cancel is
				// assumed to carry data.
				initBitmap(data);
				break;
			case 10002:// 拍照
				initBitmap(data);
				break;
			}
		}
	}

	/**
	 * A null or empty path is ignored. Otherwise the encoded string is appended to image_list and
	 * an 80 dp square thumbnail with a 10 dp left margin is appended to imageGroup, which keeps
	 * the two in step.
	 */
	private void initBitmap(Intent data) {
		CropperPhotoPath = data.getStringExtra("CropperPhotoPath");

		if (CropperPhotoPath != null && CropperPhotoPath.length() > 0) {
			String file = AppTools.GetImageStr(CropperPhotoPath);
			image_list.add(file);
			Bitmap bmp = ImageUtil.readBitMap(CropperPhotoPath);
			View imgLayout = LayoutInflater.from(context).inflate(R.layout.act_record_share_edit_image, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 80.0F),
					DisplayUtil.dip2px(context, 80.0F));
			lp.setMargins(DisplayUtil.dip2px(context, 10.0F), 0, 0, 0);
			imgLayout.setLayoutParams(lp);
			ImageView new_add_image = (ImageView) imgLayout.findViewById(R.id.new_add_image);
			new_add_image.setImageBitmap(bmp);
			imgLayout.setTag(CropperPhotoPath);
			imageGroup.addView(imgLayout);
			bindClick();
		}
	}

	// 为已选择的图片绑定事件
	private void bindClick() {
		// Reassigns ids 0 to n-1 and a fresh listener on every child. This relies on imageGroup
		// holding only thumbnails, in the same order as image_list.
		for (int i = 0; i < imageGroup.getChildCount(); i++) {
			View child = imageGroup.getChildAt(i);
			child.setId(i);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The preview receives the index and the path; its answer comes back under
					// request 10000.
					Intent intent = new Intent(context, RecordShareImage.class);
					intent.putExtra("id", v.getId());
					intent.putExtra("path", (String) v.getTag());
					startActivityForResult(intent, 10000);
				}
			});
		}
	}

	/**
	 * 初始化标题栏
	 */
	public void initBarView() {
		// Sets up the title bar; the left button closes the screen.
		TextView head_text = (TextView) findViewById(R.id.actionbar_tv_name);
		head_text.setText("我要晒单");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		// Publish clicks go through the shared onClick, switched on the view id.
		order_name = (EditText) findViewById(R.id.order_name);
		order_dec = (EditText) findViewById(R.id.order_dec);
		order_add_image = (ImageView) findViewById(R.id.order_add_image);
		imageGroup = (AutoLineFeedLayout) findViewById(R.id.imageGroup);
		order_publish = (Button) findViewById(R.id.order_publish);
		order_publish.setOnClickListener(this);
	}

	/**
	 * 提交晒单数据并解析返回json
	 * 
	 * @param update
	 *            是否重新请求
	 * @param user_id
	 *            用户ID
	 * @param share_image_list
	 *            晒单图片列表
	 * @param share_goods_id
	 *            晒单商品的ID
	 * @param share_goods_stage
	 *            晒单商品的期号
	 * @param share_content
	 *            晒单内容
	 * @param share_title
	 *            晒单标题
	 */
	public void refreshData(boolean update, final String user_id, final String share_image_list, final String share_goods_id,
			final String share_goods_stage, final String share_content, final String share_title) {

		// With update true, or when fetchUserAdvice returns null, this shows a progress dialog and
		// sends the "share_order" request. Otherwise it reads the cached share response.
		if (update || myApp.getProtocol().fetchUserAdvice() == null) {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserShare(context, true, "share_order", user_id, share_image_list, share_goods_id, share_goods_stage, share_content, share_title,
					new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum errorCode) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								// On success it calls itself again with update false to show the
								// server message, then closes the screen. The second call reaches
								// the else branch only when fetchUserAdvice is non-null.
								refreshData(false, user_id, share_image_list, share_goods_stage, share_goods_stage, share_content, share_title);
								finish();
								return true;
							}
							return false;
						}
					});
		} else {
			JSONObject joRet = myApp.getProtocol().fetchUserShare();

			// A missing cached response returns without any message.
			if (joRet == null) {
				return;
			}
			// res_msg is shown whatever res_code is.
			if (1 == joRet.optInt("res_code")) {
				myApp.showToastInfo(joRet.optString("res_msg"));
			} else {
				myApp.showToastInfo(joRet.optString("res_msg"));
			}
		}
	}
}
