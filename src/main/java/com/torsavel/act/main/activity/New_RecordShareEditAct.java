/*
 * Lets the user write a share title and text, attach two to five photos, and submit them with the
 * user, goods and stage ids taken from the launching Intent. Photos are picked in
 * UserPhotoSelsect_Activity, and each chosen path comes back as message 2437 to the static
 * myHandler. The handler shrinks the photo, saves it and inserts it into mPhotoList ahead of the
 * add-image placeholder, which is kept as the last entry. onClick validates the input and
 * comma-joins the GetImageStr result of each photo. refreshData then sends the request and, on
 * success, calls itself again to read the server reply and close the screen.
 */
package com.torsavel.act.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.AppTools;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.activity.photoUtils.AbFileUtil;
import com.torsavel.act.main.activity.photoUtils.CropFileUtil;
import com.torsavel.act.main.activity.photoUtils.ListViewUtility;
import com.torsavel.act.main.activity.photoUtils.VolleyImageUtils;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class New_RecordShareEditAct extends MyActivity implements View.OnClickListener {
	private Context context = this;
	private Bitmap mBitmap;// 需要进行处理的图片
	private ImageAdapter imageAdapter;
	private float item_H;
	private float item_W; 
	private BitmapUtils bitmapUtils;
	private int screenWidth;
	private EditText order_name;
	private EditText order_dec;
	private String current_user_id;
	private String current_goods_id;
	private String current_stage_id;
	/**
	 * Local paths of the chosen photos, followed by the add-image placeholder as the final entry.
	 * The photo count is therefore size() - 1, and the handler inserts at size() - 1 so the
	 * placeholder stays last.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();  
	private ArrayList<String> mPhotoList_upload = new ArrayList<String>();  
	private GridView mGridView;
	private Button order_publish;
	/**
	 * Grid position that was tapped to open the picker. The handler compares it with the adapter's
	 * last position to choose between appending and replacing.
	 */
	private int selectIndex = 0;
	private File PHOTO_DIR = null;
	private static final int CAMERA_WITH_DATA = 3023;
    private String CropperPhotoPath; 
	private File mCurrentPhotoFile;
	private String share_title;
	private String share_content;
	private String current_id;
	private Dialog infoImageDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_share_edit_new);
		screenWidth = GlobalConfig.mWinwidth;
		Intent intent = getIntent();
		current_user_id =intent.getStringExtra("current_user_id");
		current_goods_id =intent.getStringExtra("current_goods_id");
		current_stage_id =intent.getStringExtra("current_stage_id");
		// The picker hands back a photo path through this handler under what 2437. The Bitmap is
		// scaled to fit within 500 by 500 before CropFileUtil writes it out. The path CropFileUtil
		// returns is the one shown in the grid and later uploaded.
		myHandler = new Handler() {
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
							// Drops any cached BitmapUtils entry for this path. Without this, the
							// grid could show an earlier image stored under the same
							// share<position> name when a slot is picked again.
							bitmapUtils.clearCache(photoRoute_str);
							// A tap on the placeholder (the adapter's last position) adds the
							// photo before it and moves the placeholder one slot right; any other
							// selectIndex overwrites that slot. Example: with two photos the
							// adapter holds 3 items, selectIndex 2 equals 3 - 1, so the new item
							// goes in at index 2.
							if (selectIndex < 6 && selectIndex == (imageAdapter.getCount() - 1)) {
								// 添加一个新的项
								imageAdapter.addItem(imageAdapter.getCount() - 1, photoRoute_str);
							} else {
								// 直接更新当前选择的项
								imageAdapter.getDatas().set(selectIndex, photoRoute_str);
								imageAdapter.notifyDataSetChanged();
							}
							// Recomputes the grid height from item_H, because an insert can add a
							// row.
							ListViewUtility.setGridViewHeightBasedOnChildren(mGridView, item_H);
							break;
						} else {
							Toast.makeText(New_RecordShareEditAct.this, "没有找到图片", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						Toast.makeText(New_RecordShareEditAct.this, "没有找到图片", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
		
		initBarView();
		initView();
		bitmapUtils = new BitmapUtils(this);
		// The placeholder is added before the adapter is built, so the grid opens with only the
		// add tile.
		mPhotoList.add("assets/yg_order_add_image.png");
		mGridView = (GridView) findViewById(R.id.imageGroup);
		// screenWidth - 50 is divided as an int before it is stored, so the four columns get
		// whole-pixel widths. On a 1080-pixel screen item_W is 1030 / 4 = 257 and item_H is 257 *
		// 96 / 142 ≈ 173.75, which keeps a 142:96 tile shape.
		item_W = (screenWidth - 50) / 4;
		item_H = (item_W * 96.0f / 142.0f);
		imageAdapter = new ImageAdapter(this, mPhotoList, bitmapUtils, item_W, item_H);
		mGridView.setAdapter(imageAdapter);
		ListViewUtility.setGridViewHeightBasedOnChildren(mGridView, item_H);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 5 is the sixth tile, which only exists when five photos plus the
				// placeholder fill the grid. Tapping it reports the five-photo limit instead of
				// opening the picker.
				if (position == 5) {
					myApp.showToastInfo("最多可上传5张");
				} else {
					// Only a tap on the last tile (the placeholder), with at most five tiles
					// present, opens the picker; taps on existing photos do nothing. The position
					// goes into the photo name, so the third slot asks for share2.jpg.
					if (mGridView.getCount() <= 5 && position == mGridView.getCount() - 1) {
						selectIndex = position;
						doTakePhoto("share"+position);
					}
				}
			}
		});

} 

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_publish:
			share_title = order_name.getText().toString();
			share_content = order_dec.getText().toString();
			// Checks run in this order: title, content length, content characters, photo count.
			// Each failure shows a message and returns before any request is sent.
			// checkStringWithHtmlTag returning true means the text is accepted.
			if (AppTools.checkStringNoNull(share_title) && share_title != null && !share_title.equals("")) {
				if (AppTools.checkStringWithHtmlTag(share_title)){
					if (AppTools.checkStringNoNull(share_content) && share_content != null && !share_content.equals("")) {
						// Lengths count Java chars and 15 to 200 inclusive pass, so 14 chars are
						// rejected and 200 are accepted.
						if(share_content.length()<15){
							myApp.showToastInfo("晒单内容最少为15个字符");
							return;
						}
						if(share_content.length()>200){
							myApp.showToastInfo("晒单内容最多为200个字符");
							return;
						}
						if (!AppTools.checkStringWithHtmlTag(share_content)){
							myApp.showToastInfo("晒单内容中包含非法字符");
							return;
						}
						// size() includes the placeholder, so a value below 3 means fewer than two
						// photos.
						if (mPhotoList.size() < 3) {
							myApp.showToastInfo("最少上传两张图片");
						} else {
							StringBuilder sb = new StringBuilder();
							// 最后一项是添加图片的占位图，不上传
							for (int i = 0; i < mPhotoList.size()-1; i++) {
								sb.append(AppTools.GetImageStr(mPhotoList.get(i)));
								sb.append(",");
							}
							String share_image_list;
							// Every photo is followed by a comma, so with at least one photo the
							// last comma is trimmed; three photos give a,b,c.
							if (sb.toString().endsWith(",")) {
								share_image_list = sb.deleteCharAt(sb.length() - 1).toString();
							}else {
								share_image_list=sb.toString();
							}
							
							refreshData(true, current_user_id, share_image_list, current_goods_id, current_stage_id,share_content,share_title);
							
						}
					} else {
						Toast.makeText(context, "晒单内容不能为空", Toast.LENGTH_SHORT).show();
					}

				} else{
					myApp.showToastInfo("晒单标题中包含非法字符");
				}							
			} else {
				myApp.showToastInfo("晒单标题不能为空");
			}
			break;
		 default:
			break;
		}
	}
	public void initBarView(){
    	TextView actionbar_tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setText("我要晒单");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			} 
		});
    }
    public void initView(){
    	order_name = (EditText)findViewById(R.id.order_name);
    	order_dec = (EditText)findViewById(R.id.order_dec);
    	order_publish = (Button) findViewById(R.id.order_publish);
    	order_publish.setOnClickListener(this);
    }
    /**
     * Runs in two passes. With update true it shows the progress dialog and sends the share
     * request. The success callback then calls this method with update false, which reads the
     * stored reply from fetchUserShare. If res_code is 1 it finishes with result 10011; otherwise
     * it only shows res_msg. The update-false pass reads the reply only when fetchUserAdvice() is
     * not null; otherwise it falls into the sending branch. The remaining arguments are used only
     * when sending.
     */
    public void refreshData(boolean update, String user_id, String share_image_list, String share_goods_id, String share_goods_stage,String share_content,String share_title) {
    	if (!update && myApp.getProtocol().fetchUserAdvice() != null) {
    		JSONObject jsonObject = myApp.getProtocol().fetchUserShare();
    		if(jsonObject != null) {
        		if(1 == jsonObject.optInt("res_code")) {
        			myApp.showToastInfo(jsonObject.optString("res_msg"));
            		setResult(10011);
            		finish(); 
        		}else{
        			myApp.showToastInfo(jsonObject.optString("res_msg"));
        		}
    		}
    	} else { 
    		((MyActivity)context).showProgressDialog();
    		myApp.getProtocol().requestUserShare(this.context, true,"share_order", user_id, share_image_list, share_goods_id, share_goods_stage,share_content,share_title, new MyHttpCache.ResultListener(){
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// Hides the progress dialog in every case and returns true only when the
					// request succeeded.
					boolean result = false;
					((MyActivity)context).hideProgressDialog();
					if (isSucc) {
						result = true;
						refreshData(false, user_id, share_image_list, share_goods_stage, share_goods_stage,share_content,share_title);
					}
					return result;
				}
    		});
    	}
    }
    /**
     * Points PHOTO_DIR at AbFileUtil's image directory. If that path is null or blank, PHOTO_DIR
     * stays null and a no-storage-card message is shown.
     */
    private void setPhotoDir() {
		String photo_dir = AbFileUtil.getImageDownFullDir();
		if (photo_dir != null && photo_dir.trim().length() != 0) {
			PHOTO_DIR = new File(photo_dir);
		} else {
			Toast.makeText(this, "存储卡不存在", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Starts the picker with startActivity and passes fromActivity "0". This screen has no
	 * onActivityResult, so the chosen path arrives as a message to myHandler.
	 */
	protected void doTakePhoto(String mFileName) {
			Intent in = new Intent(this, UserPhotoSelsect_Activity.class);
			in.putExtra("photoname", mFileName + ".jpg");
			in.putExtra("fromActivity", "0");
			startActivity(in);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last decoded Bitmap is held in mBitmap and recycled here. Pending messages are
		// removed because myHandler is static and its anonymous handler still refers to this
		// finished activity.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		bitmapUtils.clearCache();
		// 系统回收
		System.gc();
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}
	}
	public static Handler myHandler;
}
