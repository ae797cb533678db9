/*
 * Shows one shared-order post: goods summary, the poster's text and up to five images, the
 * existing comments, and a box for adding a comment. onCreate takes the YgRecordBean from the
 * intent, and initView fills every view from it once. Sending a comment goes through refreshData,
 * which calls the protocol layer asynchronously. On success the callback appends a row with
 * AddLayout and increments added_discuss_cnt, so the header count stays in step. Taps on the
 * poster or the goods are routed by view id through the OnClick class.
 */
package com.torsavel.act.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserParticipateAct;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 晒单详情
 */
@SuppressLint("ShowToast") 
public class RecordDetailShareAct extends MyActivity {
	
	/**
	 * Reassigned in onCreate; it is also cast to MyActivity in refreshData to show and hide the
	 * progress dialog.
	 */
	private Context context = this;
	
	private int page = 1;

	private LinearLayout share_discuss_area;
	private TextView share_discuss_cnt;
	private EditText discuss_input;
	private Button discuss_send;
	private ScrollView scrollView;
	
	private YgRecordBean recordBean = null;
	private String share_order_id;
	/**
	 * Text of the last comment sent. AddLayout reads it after the request succeeds, because the
	 * input box is cleared right after sending.
	 */
	private String comment_content;
	// 本页新发表的评论数
	private int added_discuss_cnt = 0;
	
	BitmapUtils bitmapUtils;//网络图片
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_record_detail_share);
		context = this;
		
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image); //加载失败的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image); //加载中的图片
		
		// The bean extra is required. Its id becomes share_order_id, the target of every comment
		// posted from this screen.
		recordBean = (YgRecordBean) this.getIntent().getExtras().get("current_share_record");
    	share_order_id = recordBean.getId();
		
		initBarView();
		initView();
	}
	
	private void initBarView() {
		Button btn_left = (Button) this.findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) this.findViewById(R.id.actionbar_tv_name);
		tv_title.setText("晒单详情");
	}
	
	private void initView() {
		// 头像
		ImageView share_detail_icon = (ImageView) this.findViewById(R.id.share_detail_icon);
		bitmapUtils.display(share_detail_icon, recordBean.getUser_icon());
		// The avatar is requested and later given a click handler, but the view is hidden with
		// GONE here.
		share_detail_icon.setVisibility(View.GONE);
		
		// 用户
		TextView share_detail_user = (TextView) this.findViewById(R.id.share_detail_user);
		share_detail_user.setText(recordBean.getUser_name());
		share_detail_user.setOnClickListener(new OnClick());
		// Both the avatar and the name are GONE, so their OnClick cases fire only if that
		// visibility changes.
		share_detail_user.setVisibility(View.GONE);
		
		//商品
		TextView share_goods = (TextView) this.findViewById(R.id.share_goods); 
		share_goods.setText((recordBean.getGoods_title()));
		
		//商品区域
		TextView share_goods_area_flag = (TextView) this.findViewById(R.id.share_goods_area_flag); 
		// Badge checks run in a fixed order and the first match wins. For example, is_speed "true"
		// with goods_limit 5 gets the speed label, not the limit label. Later checks test
		// goods_price_area for 10 and 100, then the class id string "99999". With no match the
		// badge is removed with GONE.
		if(recordBean.getIs_speed()!=null && recordBean.getIs_speed().equals("true")){
			share_goods_area_flag.setVisibility(View.VISIBLE);
			share_goods_area_flag.setText("极速专区");
			share_goods_area_flag.setBackgroundResource(R.color.jisu_back_color);
		}else if(recordBean.getGoods_limit()>0){//限购专区
			share_goods_area_flag.setVisibility(View.VISIBLE);
			share_goods_area_flag.setText("限购专区");
			share_goods_area_flag.setBackgroundResource(R.color.xiangou_back_color);
		}else if(recordBean.getGoods_price_area()==10){//十元专区
			share_goods_area_flag.setVisibility(View.VISIBLE);
			share_goods_area_flag.setText("十元专区");
			share_goods_area_flag.setBackgroundResource(R.color.shiyuan_back_color);
		}else if(recordBean.getGoods_price_area()==100){//百元专区
			share_goods_area_flag.setVisibility(View.VISIBLE);
			share_goods_area_flag.setText("百元专区");
			share_goods_area_flag.setBackgroundResource(R.color.baiyuan_back_color);
		}else if(recordBean.getGoods_class_id()!=null&& recordBean.getGoods_class_id().equals("99999")){
			share_goods_area_flag.setVisibility(View.VISIBLE);
			share_goods_area_flag.setText("新手专区");
			share_goods_area_flag.setBackgroundResource(R.color.xinshou_back_color);
		}else{
			share_goods_area_flag.setVisibility(View.GONE);
		}
		
		//幸运号码
		TextView share_info1 = (TextView) this.findViewById(R.id.share_info1);
		share_info1.setText(Html.fromHtml("幸运号码 :" + "<font color=\"#dd2726\">" + recordBean.getGoods_announce_num() +"</font>"));
		
		//本期参与
		TextView share_info2 = (TextView) this.findViewById(R.id.share_info2);
		String buy = "<font color=\"#dd2726\">"+ recordBean.getUser_buy() +"</font>" + "人次" ;
		share_info2.setText(Html.fromHtml("本期参与 :" + buy));
		
		//揭晓时间
		TextView share_info3 = (TextView) this.findViewById(R.id.share_info3);
		// One formatter serves the announce time, the post time and each comment time. Every one
		// of these must be an epoch-millisecond decimal string, or Long.valueOf throws.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		share_info3.setText("揭晓时间 : "+ sf.format(new Date(Long.valueOf(recordBean.getGoods_announce_time()))));
		
		//title
		TextView share_title = (TextView) this.findViewById(R.id.share_title); 
		share_title.setText(recordBean.getShare_title());
		//time
		TextView share_time = (TextView) this.findViewById(R.id.share_time); 
		share_time.setText(""+ sf.format(new Date(Long.valueOf(recordBean.getShare_time()))));
		//subtitle
		TextView share_sub_title = (TextView) this.findViewById(R.id.share_sub_title); 
		share_sub_title.setText(recordBean.getShare_subtitle());
		//content
		TextView share_content = (TextView) this.findViewById(R.id.share_content);
		share_content.setText(recordBean.getShare_content());
		//img
		
		ImageView share_image1 = (ImageView) this.findViewById(R.id.share_image1);
		ImageView share_image2 = (ImageView) this.findViewById(R.id.share_image2);
		ImageView share_image3 = (ImageView) this.findViewById(R.id.share_image3);
		ImageView share_image4 = (ImageView) this.findViewById(R.id.share_image4);
		ImageView share_image5 = (ImageView) this.findViewById(R.id.share_image5);
		
		ImageView[] images = new ImageView[]{share_image1,share_image2,share_image3,share_image4,share_image5};
		// Images fill the five slots in order. With two URLs, slots one and two show and slots
		// three to five are hidden; URLs beyond the fifth are never shown.
		for(int i =0; i < images.length; i++){
			if(i< recordBean.getShare_image().size()){
				bitmapUtils.display(images[i], (String) recordBean.getShare_image().get(i));
				images[i].setVisibility(View.VISIBLE);
			}else{
				images[i].setVisibility(View.GONE);
			}
		}

		//评论
		share_discuss_cnt = (TextView) this.findViewById(R.id.share_discuss_cnt);
		// The header counts only the comments delivered in the bean; AddLayout later adds
		// added_discuss_cnt to this base.
		share_discuss_cnt.setText(Html.fromHtml("共 " + "<font color=\"#dd2726\">" + recordBean.getShare_discuss_array().size() +"</font>" + " 条评论"));
		
		share_discuss_area = (LinearLayout) this.findViewById(R.id.share_discuss_area);
		// Each entry is read as a string map with user icon, user name, time and content keys. One
		// row view is inflated per comment and appended in array order.
		for(int i =0; i < recordBean.getShare_discuss_array().size(); i++){
			Map<String,String> disc = (Map) recordBean.getShare_discuss_array().get(i);
			View discView =LayoutInflater.from(context).inflate(R.layout.act_record_detail_share_listitem, null);
			ImageView discuss_icon = (ImageView) discView.findViewById(R.id.discuss_icon);
			bitmapUtils.display(discuss_icon, disc.get("share_discuss_user_icon"));
			TextView discuss_user = (TextView) discView.findViewById(R.id.discuss_user);
			discuss_user.setText(disc.get("share_discuss_user_name"));
			TextView discuss_time = (TextView) discView.findViewById(R.id.discuss_time);
			discuss_time.setText(sf.format(new Date(Long.valueOf(disc.get("share_discuss_time")))));
			TextView discuss_content = (TextView) discView.findViewById(R.id.discuss_content);
			discuss_content.setText(disc.get("share_discuss_content"));
			share_discuss_area .addView(discView);
		}
		
		// A new OnClick instance is made per view; the handler tells the views apart by id.
		share_detail_icon.setOnClickListener(new OnClick());

		LinearLayout share_goods_layout = (LinearLayout) this.findViewById(R.id.share_record_goods); 
		share_goods_layout.setOnClickListener(new OnClick());
		
		discuss_input = (EditText) this.findViewById(R.id.discuss_input); 
		discuss_send = (Button) this.findViewById(R.id.discuss_send); 
		discuss_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null user info object counts as logged in. Without one, the login screen
				// opens and nothing is sent.
				if (myApp.getUseInfoVo()!=null) {// 已经登录
					comment_content = discuss_input.getEditableText().toString();
					String current_user_id = "";
					// If reading the user id throws, the login screen is started, but the method
					// carries on with an empty id.
					try {
						current_user_id = myApp.getUseInfoVo().getUserId();
					} catch (Exception e) {
						Intent intent = new Intent(context,UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					// The text must pass AppTools.checkStringNoNull, be non-empty, and then pass
					// AppTools.checkStringWithHtmlTag. Any failed check shows a message and
					// returns before a request is made.
					if(!AppTools.checkStringNoNull(comment_content) || comment_content == null || comment_content.equals("")){
						Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!AppTools.checkStringWithHtmlTag(comment_content)) {
						myApp.showToastInfo("评论内容中包含非法字符");
						return;
					}
					
					// update true forces a network request. The box is cleared at once, before the
					// asynchronous reply; AddLayout takes the text from comment_content, not from
					// the box.
					refreshData(true, current_user_id, share_order_id, comment_content);
					discuss_input.setText("");
				}else{// 没登录
					Intent intent = new Intent(context,UserLoginAct.class);
					startActivity(intent);
				}
			}
		});
		
	}
	
	
	// 跳转到会员器
	public void user_onClick(){
		// When the logged-in user id equals the record's user id, the user tab of MainAct2 opens.
		// Anyone else, and a guest, gets UserParticipateAct with the poster's id, icon, name,
		// degree and mobile as extras.
		UserBean userBean = myApp.getUseInfoVo();
		if(userBean!=null){
			if(userBean.getUserId().equals(recordBean.getUser_id())){
				//如果是该晒单的会员
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "user");
				// SINGLE_TOP with CLEAR_TOP brings an existing MainAct2 to the front and finishes
				// the activities above it, rather than stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				//如果不是该晒单的会员
				Intent intent = new Intent(this,UserParticipateAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	//将用户信息传递进去
		    	intent.putExtra("userId", recordBean.getUser_id());
		    	intent.putExtra("userImage", recordBean.getUser_icon());
		    	intent.putExtra("userNickName", recordBean.getUser_name());
		    	intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
		    	intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
		    	startActivity(intent);
			}
		}else{
			//没登录
			Intent intent = new Intent(this,UserParticipateAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	//将用户信息传递进去
	    	intent.putExtra("userId", recordBean.getUser_id());
	    	intent.putExtra("userImage", recordBean.getUser_icon());
	    	intent.putExtra("userNickName", recordBean.getUser_name());
	    	intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
	    	intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
	    	startActivity(intent);
		}
	}
	
	/**
	 * Builds the new comment row from the logged-in user's icon and nickname, the current device
	 * time and comment_content. It therefore depends on a logged-in user and is called only after
	 * a successful post.
	 */
	public void AddLayout(){
		//添加一条评论记录
		View discView_add =LayoutInflater.from(context).inflate(R.layout.act_record_detail_share_listitem, null);
		ImageView discuss_icon = (ImageView) discView_add.findViewById(R.id.discuss_icon);
		bitmapUtils.display(discuss_icon,myApp.getUseInfoVo().getUser_icon());
		TextView discuss_user = (TextView) discView_add.findViewById(R.id.discuss_user);
		discuss_user.setText(myApp.getUseInfoVo().getNickName());
		TextView discuss_time = (TextView) discView_add.findViewById(R.id.discuss_time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		discuss_time.setText(sf.format(new Date()));
		TextView discuss_content = (TextView) discView_add.findViewById(R.id.discuss_content);
		discuss_content.setText(comment_content);
		share_discuss_area .addView(discView_add);
		//更新评论数量
		added_discuss_cnt++;
		// Example: with 4 comments in the bean, the second added row sets added_discuss_cnt to 2
		// and the header to 6.
		int discuss_size = recordBean.getShare_discuss_array().size()+added_discuss_cnt;
		share_discuss_cnt.setText(Html.fromHtml("共 " + "<font color=\"#dd2726\">" +String.valueOf(discuss_size)+"</font>" + " 条评论"));
	}
	
	/**
	 * With update true, or when fetchUserAdvice() returns null, this shows the progress dialog and
	 * posts the comment. Otherwise it reads the cached share-comment response and toasts its
	 * res_msg.
	 */
	public void refreshData(boolean update,String user_id ,String share_order_id,String share_comment_content) {
		
		if (update || myApp.getProtocol().fetchUserAdvice() == null) {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestShareComment(context,
					true,
					"share_comment",// 接口标识
					user_id,// 用户ID
					share_order_id,//订单id
					share_comment_content,// 内容
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							// A failed request returns false and adds no row. Success runs a
							// second refreshData pass and then appends the row.
							if (isSucc) {
								// With update false, this pass shows the message from
								// fetchShareComment, unless fetchUserAdvice() returns null, in
								// which case the request branch runs again.
								refreshData(false,user_id,share_order_id,share_comment_content);
								AddLayout();
								return true;
							}
							return false;
						}
					});
		} else {
			JSONObject jsonObject = myApp.getProtocol()
					.fetchShareComment();
			if (jsonObject != null) {
				// res_code 1 and any other code both end in a toast of res_msg; a null response
				// shows nothing.
				if (1 != jsonObject.optInt("res_code")) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
					return;
				} else {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
        			return;
				}

			}
		}
	}
	
	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the avatar, user name and goods layout are handled; any other id falls through
			// to default and does nothing.
			switch (v.getId()) {
			
			case R.id.share_detail_icon:
				user_onClick();
				break;
				
			case R.id.share_detail_user:
				user_onClick();
				break;
			
			case R.id.share_record_goods:
				Intent intent = new Intent(context, GoodsDetailAct2.class);
				intent.putExtra("current_goods_id", recordBean.getGoods_id());
				// Here the goods screen gets goods_show_id under the stage-id key, not
				// goods_stage.
				intent.putExtra("current_stage_id", recordBean.getGoods_show_id());
				startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	}
}
