/*
 * Shows one goods item a user joined across several periods, with a list of that user's per-period
 * purchases below it. onCreate reads the summary bean and the purchase list from the launching
 * intent's extras. setData fills the header views, and UserBuyMultiAdapter then binds the list,
 * holding the same list reference. Apart from images, nothing is loaded here, and the list is
 * neither paged nor refreshed.
 */
package com.torsavel.act.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.bean.YgRecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ShowToast") 
public class RecordDetailMultiAct extends MyActivity {
	
	private Context context = this;
	
	private int page = 1;

	//用户参与多期的所有信息
	private List<Map<String,Object>> user_buy_multi = null;
	private PullToRefreshListView listView;
	private UserBuyMultiAdapter adapter;
	
	private ImageView record_multi_image;
	private ImageView record_multi_image_area;
	private TextView record_multi_title;
	private TextView record_multi_goods_stage;
	private TextView record_multi_total;
	private TextView record_multi_have;
	private TextView record_multi_stage;
	private TextView record_multi_exitStage;
	private TextView record_multi_userTime;
	
	//多期信息
	private YgRecordBean recordBean;
	
	/**
	 * Shared image loader for the header picture. It is configured once in onCreate, before any
	 * display call.
	 */
	BitmapUtils bitmapUtils;//网络图片
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_record_detail_multi);
		context = this;
		
		bitmapUtils = new BitmapUtils(context);
		// Disk caching is off for this loader. The same no-image drawable shows while a picture
		// loads and when loading fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image); //加载失败的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image); //加载中的图片
		
		// Both extras must be present because getExtras() is dereferenced directly. The list cast
		// is unchecked, so a wrong element type surfaces only when a row is read.
		user_buy_multi = (List<Map<String, Object>>) this.getIntent().getExtras().get("user_buy_multi");
		recordBean = (YgRecordBean) this.getIntent().getExtras().get("multi_goods");
		
		// initView calls setData, which needs recordBean, so both extras must be read before this
		// point.
		initBarView();
		initView();
	}
	
	
	private void initBarView() {
		Button btn_left = (Button) this.findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) this.findViewById(R.id.actionbar_tv_name);
		tv_title.setText("多期参与");
	}
	
	private void initView() {
		record_multi_image = (ImageView) findViewById(R.id.record_multi_image);
		record_multi_image_area = (ImageView) findViewById(R.id.record_multi_image_area);
		record_multi_title = (TextView) findViewById(R.id.record_multi_title);
		record_multi_goods_stage = (TextView) findViewById(R.id.record_multi_goods_stage);
		record_multi_total = (TextView) findViewById(R.id.record_multi_total);
		record_multi_have = (TextView) findViewById(R.id.record_multi_have);
		record_multi_stage = (TextView) findViewById(R.id.record_multi_stage);
		record_multi_exitStage = (TextView) findViewById(R.id.record_multi_exitStage);
		record_multi_userTime = (TextView) findViewById(R.id.record_multi_userTime);
		
		// The header is filled from recordBean first; the list below depends only on
		// user_buy_multi.
		setData();
		
		listView = (PullToRefreshListView) findViewById(R.id.buy_multi_list);
		
		// Pull gestures are disabled because every row arrives in the intent, so there is nothing
		// to refresh or load.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		adapter = new UserBuyMultiAdapter(user_buy_multi);
		listView.setAdapter(adapter);
	}
	
	
	private void setData() {
		
		// Only the first image URL is shown. With an empty image list the view keeps its layout
		// default, but the click handler below is still attached.
		if(this.recordBean.getGoods_image().size()>0){
			//image
			bitmapUtils.display(record_multi_image, (String) this.recordBean.getGoods_image().get(0));
		}
		
		//跳去详情
		record_multi_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,GoodsDetailAct2.class);
				intent.putExtra("current_goods_id", recordBean.getGoods_id());
				// The bean's goods_stage is sent under the stage-id key, together with the goods
				// id.
				intent.putExtra("current_stage_id", recordBean.getGoods_stage());
				startActivity(intent);
			}
		});
		
		// The badge shows only when is_speed is exactly the string "true". Null or any other value
		// hides it with GONE, so it takes no space.
		if(this.recordBean.getIs_speed()!=null && this.recordBean.getIs_speed().equals("true")){
			record_multi_image_area.setImageResource(R.drawable.buy_jisu_area);
			record_multi_image_area.setVisibility(View.VISIBLE);
		}else{
			record_multi_image_area.setVisibility(View.GONE);
		}
		
		//期号
		record_multi_goods_stage.setVisibility(View.GONE);
		// Text is set even though the view was just hidden, so showing it again needs only a
		// visibility change.
		record_multi_goods_stage.setText("期数："+recordBean.getGoods_stage()+"期");
		
		//title
		record_multi_title.setText(recordBean.getGoods_title());
		
		//总需
		record_multi_total.setText(String.valueOf("总需："+recordBean.getGoods_total()+" 人次"));
		
		//参与人次
		String userBuy = "<font color=\"#dd2726\">"+recordBean.getUser_buy() + "</font>";
		// Html.fromHtml renders the font tag, so only the count appears in the highlight colour.
		record_multi_have.setText(Html.fromHtml("参与人次："+userBuy+" 人次"));
		
		//参与期次/共参与（期次）
		String userStage = "<font color=\"#dd2726\">"+recordBean.getGoods_period_yet() + "/"+recordBean.getUser_stage_multi()+" </font>";
		// Joined periods over the multi-period total: goods_period_yet 3 and user_stage_multi 5
		// show as 3/5.
		record_multi_stage.setText(Html.fromHtml("参与期数："+userStage+"期"));
		//退款期次
		record_multi_exitStage.setText("退款期数："+recordBean.getGoods_back_period());
		
		//参与时间
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		// user_time must be a decimal string of epoch milliseconds, or Long.valueOf throws
		// NumberFormatException. The date is formatted in the device time zone.
		record_multi_userTime.setText("购买时间："+ sf.format(new Date(Long.valueOf(recordBean.getUser_time()))));
	}
	
	/************************  列表区域  ************************/
	public class UserBuyMultiAdapter extends BaseAdapter{
		
		/**
		 * This is the same list instance the activity passed in; the adapter keeps the reference
		 * rather than copying it.
		 */
		private List<Map<String,Object>> user_buy_multi = null;
		
		public UserBuyMultiAdapter(List<Map<String,Object>> array){
			this.user_buy_multi = array;
		}
		
		@Override
		public int getCount() {
			return user_buy_multi.size();
		}
		
		@Override
		public Object getItem(int position) {
			return user_buy_multi.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they do not stay stable if the list changes.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// Rows are recycled. A new view and holder are built only when no convertView is
			// given; otherwise the holder stored in the view's tag is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_record_detail_multi_listitem, null);
				
				holder.tv_time = (TextView) convertView.findViewById(R.id.content_tv_time);
				holder.tv_buy = (TextView) convertView.findViewById(R.id.content_tv_buy);
				holder.tv_stage = (TextView) convertView.findViewById(R.id.content_tv_stage);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Each map needs stage, time and buy keys. time must be a numeric millisecond string
			// and buy a String, or the parse or cast throws; a missing stage prints as null
			// through string concatenation.
			if(user_buy_multi.size()>0){
				Map<String,Object> vo = user_buy_multi.get(position);
				
				holder.tv_stage.setText(""+(vo).get("stage"));
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
				holder.tv_time.setText(sf.format(new Date(Long.valueOf((String)vo.get("time")))));
				holder.tv_buy.setText((String)vo.get("buy"));
			}
			return convertView;
		}
		
		protected class ViewHolder {
			TextView tv_stage;
			// 揭晓时间
			TextView tv_time;
			// 次数
			TextView tv_buy;
		}
	}

}
