/*
 * Collects one to five screenshots for the prize identified by goodsId and goodsStage and uploads
 * them through requestUploadScreenShot. When opened with fromActivity "1", it also shows the
 * review date and reason of an earlier refusal, taken from the check_time and remark extras. The
 * picker is started with fromActivity "1", and the chosen path returns as message 2437 to the
 * static selectPhotoHandler. The handler scales and saves the photo and inserts it ahead of the
 * add placeholder kept last in mPhotoList. initView creates bitmapUtils, the placeholder and
 * imageAdapter, all of which the handler uses, so it must run before any photo message is handled.
 */
package com.torsavel.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.AppTools;
import com.torsavel.DialogGetter;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.activity.photoUtils.CropFileUtil;
import com.torsavel.act.main.activity.photoUtils.ListViewUtility;
import com.torsavel.act.main.activity.photoUtils.VolleyImageUtils;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PrizeSharePicActivity extends MyActivity {
	private Context context = this;

	private Bitmap mBitmap;// 需要进行处理的图片
	/**
	 * Static so the picker can reach this screen. Each onCreate replaces it, and onDestroy only
	 * clears its queued messages.
	 */
	public static Handler selectPhotoHandler;
	private BitmapUtils bitmapUtils;

	private int screenWidth;
	/**
	 * Photo paths with the add placeholder as the last entry, so size() - 1 is the photo count.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	private ArrayList<String> mPhotoList_upload = new ArrayList<String>();
	private int selectIndex = 0;
	private File PHOTO_DIR = null;
	private String goodsId;
	private String goodsStage;
	private String fromActivity;
	private LinearLayout share_edit_refuse_lay;
	private TextView share_edit_refuse_time;
	/**
	 * Refusal review time in epoch milliseconds. It stays 0 unless fromActivity is "1".
	 */
	private long check_time;
	private String remark;
	private TextView share_edit_refuse_reason;
	private ImageAdapter imageAdapter;
	private float item_H;
	private float item_W;
	private GridView share_edit_image;
	private TextView share_edit_reference;
	private Button share_edit_commit;
	private static final int CAMERA_WITH_DATA = 3023;
	private File mCurrentPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_prize_share_edit);
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		goodsStage = intent.getStringExtra("goodsStage");
		fromActivity = intent.getStringExtra("fromActivity");
		// Prints the default 0, since check_time is only read after this line.
		System.out.println("默认long值===" + check_time);
		if (fromActivity != null && fromActivity.equals("1")) {
			// When fromActivity is "1", the check_time extra must be a decimal string.
			// Long.valueOf throws NumberFormatException on null or non-numeric text, which would
			// abort onCreate.
			check_time = Long.valueOf(intent.getStringExtra("check_time"));
			remark = intent.getStringExtra("remark");
		}

		// Under what 2437 the handler receives a path, scales it to fit within 500 by 500 and
		// writes it through CropFileUtil. It then inserts the result before the placeholder and
		// drops any cached BitmapUtils entry for it, so a reused share<position> name shows the
		// new file.
		selectPhotoHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2437:
					String imgPath = (String) msg.obj;
					try {
						mBitmap = VolleyImageUtils.getScaledBitmap(imgPath, 500, 500);
						if (null != mBitmap) {
							String photoRoute_str = CropFileUtil.writeImage(mBitmap, imgPath, 80);
							mPhotoList.add(mPhotoList.size() - 1, photoRoute_str);
							bitmapUtils.clearCache(photoRoute_str);
							// Example: with one photo the adapter has 2 items. A tap on position 1
							// gives selectIndex 1 == 2 - 1, so the photo is added at index 1 and
							// the placeholder moves to index 2; any other selectIndex overwrites
							// that slot.
							if (selectIndex < 6 && selectIndex == (imageAdapter.getCount() - 1)) {
								// 添加一个新的项
								imageAdapter.addItem(imageAdapter.getCount() - 1, photoRoute_str);
							} else {
								// 直接更新当前选择的项
								imageAdapter.getDatas().set(selectIndex, photoRoute_str);
								imageAdapter.notifyDataSetChanged();
							}
							ListViewUtility.setGridViewHeightBasedOnChildren(share_edit_image, item_H);
							break;
						} else {
							Toast.makeText(PrizeSharePicActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						Toast.makeText(PrizeSharePicActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};

		initBarView();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last decoded Bitmap is recycled. Queued messages are dropped because the static
		// handler outlives the activity it captures.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		bitmapUtils.clearCache();
		// 系统回收
		System.gc();
		if (selectPhotoHandler != null) {
			selectPhotoHandler.removeCallbacksAndMessages(null);
		}
	}

	public void initBarView() {
		TextView id_tv = (TextView) findViewById(R.id.actionbar_tv_name);
		id_tv.setText("上传截图");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);

		head_left_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		share_edit_refuse_lay = (LinearLayout) findViewById(R.id.share_edit_refuse_lay);
		share_edit_refuse_time = (TextView) findViewById(R.id.share_edit_refuse_time);
		share_edit_refuse_reason = (TextView) findViewById(R.id.share_edit_refuse_reason);
		if ("1".equals(fromActivity)) {
			share_edit_refuse_lay.setVisibility(View.VISIBLE);
			// The refusal date is formatted as year, month and day in Chinese form. For any other
			// fromActivity value, including null, the panel stays hidden.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
			share_edit_refuse_time.setText("审核时间：" + sf.format(new Date(check_time)));
			share_edit_refuse_reason.setText("拒绝理由：" + remark);
		} else {
			share_edit_refuse_lay.setVisibility(View.GONE);
		}

		share_edit_image = (GridView) findViewById(R.id.share_edit_image);
		share_edit_reference = (TextView) findViewById(R.id.share_edit_reference);
		share_edit_reference.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Shows a reference dialog whose click callback does nothing.
				myApp.getDialogGetter().getPrizePicShareDialog(context, new DialogGetter.ShareOnClickListener(){
					@Override
					public void setOnClick() {
					}}).show();
			}
		});
		share_edit_commit = (Button) findViewById(R.id.share_edit_commit);
		share_edit_commit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// size() includes the placeholder, so a value below 2 means no photo was chosen.
				// Each photo is passed through GetImageStr and comma-joined, and the trailing
				// comma is trimmed, giving a,b for two photos.
				if (mPhotoList.size() < 2) {
					myApp.showToastInfo("最少上传1张图片");
				} else {
					StringBuilder sb = new StringBuilder();
					// 最后一项是添加图片的占位图，不上传
					for (int i = 0; i < mPhotoList.size() - 1; i++) {
						sb.append(AppTools.GetImageStr(mPhotoList.get(i)));
						sb.append(",");
					}
					String share_image_list;
					if (sb.toString().endsWith(",")) {
						share_image_list = sb.deleteCharAt(sb.length() - 1).toString();
					} else {
						share_image_list = sb.toString();
					}
					requestScreenShot(share_image_list, goodsId, goodsStage);
				}
			}
		});
		bitmapUtils = new BitmapUtils(this);
		// 需要添加一个表示加号的图标
		mPhotoList.add("assets/yg_order_add_image.png");
		screenWidth = GlobalConfig.mWinwidth;
		// Integer division of screenWidth - 50 gives whole-pixel columns. On a 720-pixel screen
		// item_W is 670 / 4 = 167 and item_H is 167 * 96 / 142 ≈ 112.9.
		item_W = (screenWidth - 50) / 4;
		item_H = (item_W * 96.0f / 142.0f);
		imageAdapter = new ImageAdapter(this, mPhotoList, bitmapUtils, item_W, item_H);
		share_edit_image.setAdapter(imageAdapter);
		ListViewUtility.setGridViewHeightBasedOnChildren(share_edit_image, item_H);
		share_edit_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 5 exists only when five photos and the placeholder fill six tiles, so
				// tapping it reports the limit. Otherwise only the last tile, with at most five
				// tiles present, opens the picker, and existing photos ignore taps.
				if (position == 5) {
					myApp.showToastInfo("最多可上传5张");
				} else {
					if (share_edit_image.getCount() <= 5 && position == share_edit_image.getCount() - 1) {
						selectIndex = position;
						doTakePhoto("share" + position);
					}
				}
			}
		});
	}

	/**
	 * Sends fromActivity "1" to the picker. There is no onActivityResult here, so the path returns
	 * through selectPhotoHandler.
	 */
	protected void doTakePhoto(String mFileName) {
		Intent in = new Intent(this, UserPhotoSelsect_Activity.class);
		in.putExtra("photoname", mFileName + ".jpg");
		in.putExtra("fromActivity", "1");
		startActivity(in);
	}
	/**
	 * On success it reads the stored reply. Whenever a reply exists, it shows res_msg, sets result
	 * 10013 and closes, without checking res_code. It returns true only in that case, and this
	 * callback shows nothing when the request fails.
	 */
	private void requestScreenShot(String sharelist, String goodsId, String goodsStage){
		myApp.getProtocol().requestUploadScreenShot(context, true, sharelist, goodsId, goodsStage, new MyHttpCache.ResultListener(){
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				boolean retValue = false;
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchUploadScreenShot();
					if (json != null) {
						myApp.showToastInfo(json.optString("res_msg"));
						setResult(10013);
				        finish();
				        retValue = true;
					}
				}
				return retValue;
			}
		});
	}
}
