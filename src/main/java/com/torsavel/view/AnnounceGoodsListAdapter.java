/*
 * Binds a list of YgGoodsBean goods to grid cells. Each cell shows one of three states: a
 * countdown to the announce time, a calculating notice, or the announced winner. Goods still
 * waiting for a result are re-requested through a caller-supplied listener until they resolve or
 * run out of attempts. getView and updateItem both render through refreshItemDataByStatus, which
 * picks the cell state from the bean's announce number, remaining count and buy status. For a
 * pending result, isNeedShowErrorItemUi either shows error text and files the bean in errorList,
 * or calls refreshData, which throttles requests with a shared queue counter and Handler delays.
 * Fresh beans come back through updateItemData, which swaps them into the list and redraws the
 * cell if it is visible.
 */
package com.torsavel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.R;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.view.countdownview.CountdownView;
import com.torsavel.view.countdownview.DynamicConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Image loading, detail navigation and network requests are left to three optional listeners; when
 * one is not set, the matching step is skipped.
 */
public class AnnounceGoodsListAdapter extends BaseAdapter {
	
	/**
	 * Posts refreshData's one-second queue retries and its five-second repeat requests.
	 */
	private Handler mHandler;
	private Context context;
	private List<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();
	/**
	 * Goods that reached maxReuestTimes without a result, kept without duplicates so the caller
	 * can re-request them later through getErrorList.
	 */
	private List<YgGoodsBean> errorList = new ArrayList<YgGoodsBean>();
	private GridViewForScrollView announce_goods_gridview;
	/**
	 * Once requestQueueNumber goes above this, refreshData defers the call by one second instead
	 * of requesting.
	 */
	private int maxRequestQueue = 10;							//最大请求队列数
	/**
	 * Compared with each bean's request count; at or above it, the cell shows the error text and
	 * no more requests are sent.
	 */
	private int maxReuestTimes = 5;								//最大尝试请求次数
	/**
	 * Incremented when refreshData reaches its queue step and decremented when the request is
	 * sent, deferred or skipped, so a repeat request holds its slot through the five-second wait.
	 */
	private int requestQueueNumber = 0;							//请求队列位置
	/**
	 * Only the bean at position 0 sets this, on its first repeat. Later repeats of that bean are
	 * dropped until requestTimes × 5 s have passed since this time. It is reset to 0 when that
	 * bean hits the attempt limit.
	 */
	private long requestStartTime = 0;							//请求首次开始时间
	private int mWinwidth;										//屏幕宽度
	
	/**
	 * While false, refreshData returns at once, which also drops the one-second deferred retries
	 * when they come back.
	 */
	private boolean isUIVisible;								//UI是否显示
	
	public AnnounceGoodsListAdapter(Context context,Handler mHandler , List<YgGoodsBean> goods_list ,int mWinwidth) {
		super();
		this.goods_list = goods_list;
		this.mHandler = mHandler;
		this.context = context;
		this.mWinwidth = mWinwidth;
	}
	
	public void setGridView(GridViewForScrollView announce_goods_gridview) {
		this.announce_goods_gridview = announce_goods_gridview;
	}
	
	public final List<YgGoodsBean> getErrorList() {
		return errorList;
	}
	public final boolean isUIVisible() {
		return isUIVisible;
	}
	public final void setUIVisible(boolean isUIVisible) {
		this.isUIVisible = isUIVisible;
	}
	public final void setWinwidth(int mWinwidth) {
		this.mWinwidth = mWinwidth;
	}
	
	public final int getMaxReuestTimes() {
		return maxReuestTimes;
	}
	public final void setMaxRequestQueue(int maxRequestQueue) {
		this.maxRequestQueue = maxRequestQueue;
	}
	public final void setMaxReuestTimes(int maxReuestTimes) {
		this.maxReuestTimes = maxReuestTimes;
	}
	
	/**
	 * When an item passed to updateItemData equals this bean, the larger of the two request counts
	 * is kept.
	 */
	private YgGoodsBean globalBean;
	public final void setGlobalBean(YgGoodsBean globalBean) {
		this.globalBean = globalBean;
	}
	/**
	 * 判断数据是否有更新并刷新
	 */
	public synchronized void updateItemData(YgGoodsBean item){
		// If the incoming item equals globalBean, keep the larger request count so a fresh bean
		// does not restart the attempt count. For example, item 1 and globalBean 3 gives 3.
		if(globalBean != null){
			//如果参数与当前正在请求的实体相同，则更新请求次数
			if(item.equals(globalBean)){
				item.setRequestTimes(item.getRequestTimes() > globalBean.getRequestTimes() ? item.getRequestTimes() : globalBean.getRequestTimes());
			}
		}
		// The list entry equal to item supplies the position used as the index for set, so that
		// field must match the entry's real index in goods_list. An item not in the list is
		// ignored.
		if(goods_list != null && goods_list.size() > 0 && goods_list.contains(item)){
			int position = goods_list.get(goods_list.indexOf(item)).getPosition();
			if(position != item.getPosition()){
				item.setPosition(position);
			}
			goods_list.set(position, item);
			updateItem(position, item);
		}
	}
	/**
	 * Redraws one cell in place without a full data-set refresh. Cells above the first visible one
	 * are skipped, and getChildAt gives null past the last visible one. For example, first visible
	 * 4 and index 7 refreshes child 3.
	 */
	public synchronized void updateItem(int index,YgGoodsBean item) {
		if(announce_goods_gridview == null){
			return;
		}
		if(announce_goods_gridview.getFirstVisiblePosition() > index) {
			return;
		}
		int visiblePosition = announce_goods_gridview.getFirstVisiblePosition();
		View v = announce_goods_gridview.getChildAt(index - visiblePosition);
		if(v != null) {
			ViewHolder holder = (ViewHolder) v.getTag();
			refreshItemDataByStatus(holder,item,item.getPosition(),true);
		}
    } 
	
	/**
	 * Rounds the size down to even, so with 5 goods only 4 cells are shown and the last good is
	 * left out. A null or empty list gives 0.
	 */
	@Override
	public int getCount() {
		int i = 0;
		if (goods_list!=null&&goods_list.size()>0) {
			int k = goods_list.size() % 2;
			if(k != 0){
				i = goods_list.size() - 1;
			}
			else{
				i = goods_list.size();
			}
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		return goods_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<YgGoodsBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<YgGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

	/**
	 * Reuses the ViewHolder stored as the view's tag, inflating a new cell only when there is no
	 * view or it carries no tag.
	 */
	@Override
	@SuppressLint({ "ViewHolder", "SimpleDateFormat" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if(convertView==null || convertView.getTag()==null){
			holder=new ViewHolder();
			
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.announce_goods_listitem2, null);
			holder.announce_goods_lay = (LinearLayout) convertView.findViewById(R.id.announce_goods_lay);
			holder.announce_goods_image = (ImageView) convertView.findViewById(R.id.announce_goods_image);
			holder.announce_goods_area = (ImageView) convertView.findViewById(R.id.announce_goods_area);
			holder.announce_goods_title = (TextView) convertView.findViewById(R.id.announce_goods_title);
			holder.announce_goods_time_lay = (LinearLayout) convertView.findViewById(R.id.announce_goods_time_lay);
			holder.announce_goods_title_time = (TextView) convertView.findViewById(R.id.announce_goods_title_time);
			holder.announce_goods_time = (CountdownView) convertView.findViewById(R.id.announce_goods_time);
			holder.announce_goods_ann_info = (LinearLayout) convertView.findViewById(R.id.announce_goods_ann_info);
			holder.announce_goods_time_jisuan = (TextView) convertView.findViewById(R.id.announce_goods_time_jisuan);
			holder.announce_goods_user = (TextView) convertView.findViewById(R.id.announce_goods_user);
			holder.announce_goods_userBuy = (TextView) convertView.findViewById(R.id.announce_goods_userBuy);
			holder.announce_goods_annNum = (TextView) convertView.findViewById(R.id.announce_goods_annNum);
			holder.announce_goods_annTime = (TextView) convertView.findViewById(R.id.announce_goods_annTime);
			
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Skips binding when the position is not a valid index into the current list.
		if(position < goods_list.size()){
			YgGoodsBean bean=goods_list.get(position);
			refreshItemDataByStatus(holder,bean, position, false);
		}
		return convertView;
	}
	/**
	 * Sets every part of the cell from the bean. getView calls it with isUpdateItem false and
	 * updateItem calls it with true.
	 */
	private void refreshItemDataByStatus(final ViewHolder holder,final YgGoodsBean bean ,final int position, boolean isUpdateItem) {
		//商品是否急速
		String isSpeedString = bean.getIs_speed();
		final boolean isSpeed = (!TextUtils.isEmpty(isSpeedString) && isSpeedString.equals("true")) ? true : false ;
		//跳转详情
		if(mDetailClickListener != null){
			// Called on every render, so the listener is re-bound to the current bean each time a
			// recycled cell shows a different good.
			mDetailClickListener.doOnEnterDetailClick(holder.announce_goods_lay, bean);
		}
		if(mConfigImageListener != null){
			// Needs a non-empty image list whenever an image listener is set. For URLs containing
			// img01 or img02, a square size suffix of half the window width minus 20 is appended;
			// width 1080 gives "_520x520.png".
			String img = bean.getGoods_image().get(0);
			//图片地址包含img01或img02时拼接尺寸
			if(img.contains("img01") || img.contains("img02")){
				int width = mWinwidth / 2 - 20;
				img += "_" + width + "x" + width + ".png";
			}
			mConfigImageListener.fillImageView(holder.announce_goods_image, img);
		}
		//根据商品类型显示专区角标
		if (goods_list.get(position).getIs_speed()!=null && goods_list.get(position).getIs_speed().equals("true")) {
			holder.announce_goods_area.setVisibility(View.VISIBLE);
			holder.announce_goods_area.setImageResource(R.drawable.buy_jisu_area);
		}
		else if(goods_list.get(position).getGoods_class_id()!=null&&goods_list.get(position).getGoods_class_id().equals("99999")){
			holder.announce_goods_area.setVisibility(View.VISIBLE);
			holder.announce_goods_area.setImageResource(R.drawable.buy_new_recruit_area);
		}
		else if(goods_list.get(position).getGoods_limit()>0){
			holder.announce_goods_area.setVisibility(View.VISIBLE);
			holder.announce_goods_area.setImageResource(R.drawable.buy_limit_area);
		}
		else if(goods_list.get(position).getGoods_price_area()==10){
			holder.announce_goods_area.setVisibility(View.VISIBLE);
			holder.announce_goods_area.setImageResource(R.drawable.buy_10_area);
		}
		else if(goods_list.get(position).getGoods_price_area()==100){
			holder.announce_goods_area.setVisibility(View.VISIBLE);
			holder.announce_goods_area.setImageResource(R.drawable.buy_100_area);
		}
		else{
			holder.announce_goods_area.setVisibility(View.GONE);
		}
		// The end listener is cleared before the reset, so the previous row's listener, which
		// holds that row's holder and bean, is no longer attached.
		holder.announce_goods_time.setOnCountdownEndListener(null);
		holder.announce_goods_time.start(0); //复用的视图先停掉上一行的倒计时
		//未公布幸运号码 && 剩余未购买数为0 && 状态为未购买，显示倒计时
		if((bean.getGoods_announce_num() == null || "".equals(bean.getGoods_announce_num())) 
				&& bean.getGoods_remain()==0
				&& bean.getGoods_buy_status() == -1){
			// Countdown state: no lucky number yet, nothing left to buy, and buy status -1.
			holder.announce_goods_title_time.setText(bean.getGoods_title());
			holder.announce_goods_ann_info.setVisibility(View.GONE);
			holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
			holder.announce_goods_time.setVisibility(View.VISIBLE);
			holder.announce_goods_time_jisuan.setVisibility(View.GONE);
			//计算倒计时时间
			long timedifference = bean.getTimeDifference();
			long announceTime = bean.getGoods_announce_time();
			long localTime = System.currentTimeMillis();
			// timedifference offsets the local clock against the announce time. For example,
			// announce 100000, difference 2000 and local 90000 leave 12000 ms.
			long totalCountTime = (announceTime + timedifference - localTime);
			if (totalCountTime > 0) {
				try {
					holder.announce_goods_time.start(totalCountTime);
					DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
					long tt = totalCountTime;
					long ttt ;
					// Whole hours left, by integer division. Above 1 (two hours or more, e.g.
					// 7200000 ms) shows hours, minutes and seconds. Below two hours (e.g. 5400000
					// ms gives 1) shows minutes, seconds and milliseconds.
					ttt = tt/60/60/1000;
					if (ttt > 1) {
						dynamicConfigBuilder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
					}else{
						dynamicConfigBuilder.setShowDay(false).setShowHour(false).setShowMinute(true).setShowSecond(true).setShowMillisecond(true);
					}
					holder.announce_goods_time.dynamicShow(dynamicConfigBuilder.build());
					// On end, the same holder switches to calculating, the bean is marked status
					// 1, and either re-requesting starts or the error shows. The listener captures
					// this holder and bean, which is why reuse clears it.
					holder.announce_goods_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
						@Override
						public void onEnd(CountdownView cv) {
							holder.announce_goods_ann_info.setVisibility(View.GONE);
							holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
							holder.announce_goods_time.setVisibility(View.GONE);
							holder.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
							bean.setGoods_buy_status(1); //1 等待计算结果
							isNeedShowErrorItemUi(holder, bean,isSpeed);
						}
					});
				} catch (Exception e) {
					// Any failure while starting the countdown is handled like an expired one.
					e.printStackTrace();
					holder.announce_goods_ann_info.setVisibility(View.GONE);
					holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
					holder.announce_goods_time.setVisibility(View.GONE);
					holder.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
					bean.setGoods_buy_status(1); //1 等待计算结果
					isNeedShowErrorItemUi(holder, bean,isSpeed);
				}
			}
			else{
				// Announce time already reached: skip the countdown and go straight to
				// calculating.
				holder.announce_goods_ann_info.setVisibility(View.GONE);
				holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
				holder.announce_goods_time.setVisibility(View.GONE);
				holder.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
				bean.setGoods_buy_status(1); //1 等待计算结果
				isNeedShowErrorItemUi(holder, bean,isSpeed);
			}
		}
		//仍有剩余或状态不是未购买时，只在等待计算结果时显示计算中
		else if((bean.getGoods_announce_num() == null && "".equals(bean.getGoods_announce_num()))
				|| bean.getGoods_remain() != 0
				|| bean.getGoods_buy_status() != -1){
			// Only status 1, waiting for the result, changes the cell here: it shows calculating
			// and continues the retry cycle.
			if(bean.getGoods_buy_status() == 1){
				holder.announce_goods_ann_info.setVisibility(View.GONE);
				holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
				holder.announce_goods_time.setVisibility(View.GONE);
				holder.announce_goods_title_time.setText(bean.getGoods_title());
				holder.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
				isNeedShowErrorItemUi(holder, bean,isSpeed);
			}
		}
		//已公布幸运号码，显示揭晓信息
		else{
			// Announced state: winner, purchase count, lucky number in red, and announce time in
			// China locale.
			holder.announce_goods_ann_info.setVisibility(View.VISIBLE);
			holder.announce_goods_time_lay.setVisibility(View.GONE);
			holder.announce_goods_time_jisuan.setVisibility(View.GONE);
			holder.announce_goods_title.setText(bean.getGoods_title());
			holder.announce_goods_user.setText("获奖者：" + bean.getGoods_announce_user_nickname());
			holder.announce_goods_userBuy.setText("参与人次：" + bean.getGoods_announce_user_buy()+"人次");
			holder.announce_goods_annNum.setText(Html.fromHtml("幸运号码：<font color=#dd2726> " + bean.getGoods_announce_num() + " </font>"));
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// The announce time is read as epoch milliseconds, the same unit the countdown
			// subtracts from System.currentTimeMillis.
			holder.announce_goods_annTime.setText("揭晓时间：" + sf.format(new Date(Long.valueOf(bean.getGoods_announce_time())) ));
		}
	}
	/**
	 * 如果超出最大查询数则显示错误UI
	 */
	private void isNeedShowErrorItemUi(final ViewHolder holder,final YgGoodsBean bean, boolean isSpeed){
		// At the limit, the cell shows error text and no request is made. Below it, refreshData
		// sends a request whose result returns through updateItemData and renders again, looping
		// until a result arrives or the limit is reached.
		if(bean.getRequestTimes() >= maxReuestTimes){
			if(isSpeed){
				holder.announce_goods_time_jisuan.setText("正在计算");
			}
			else{
				holder.announce_goods_time_jisuan.setText("福彩中心故障或未开奖");
				// Only the non-speed message shrinks to 11sp.
				holder.announce_goods_time_jisuan.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			}
			//将错误信息添加到错误集合中，便于请求错误后点击刷新按钮刷新
			addToErrorList(bean);
			if(bean.getPosition() == 0){
				// Clearing the start time lets position 0 record a fresh start on its next first
				// repeat.
				requestStartTime = 0;
			}
		}
		else{
			refreshData(true,bean,isSpeed);
		}
	}
	
	public final int getRequestQueueNumber() {
		return requestQueueNumber;
	}
	public final void setRequestQueueNumber(int requestQueueNumber) {
		this.requestQueueNumber = requestQueueNumber;
	}
	
	/**
	 * 请求商品最新信息，超出最大请求次数则加入错误集合
	 */
	public void refreshData(final boolean update ,final YgGoodsBean bean,final boolean isSpeed ) {
		if(isUIVisible){
			int requestTimes = bean.getRequestTimes();
			if(requestTimes < 0){
				// A negative count is treated as a first attempt.
				requestTimes = 0 ;
				bean.setRequestTimes(requestTimes);
			}
			else if(requestTimes >= maxReuestTimes){
				//如果超过最大查询次数
				addToErrorList(bean);
				// updateItemData redraws the cell, which reaches the limit branch of
				// isNeedShowErrorItemUi and ends the cycle.
				updateItemData(bean);//发送查询错误，更新UI
				return;
			}
			
			//请求队列处理,防止短时间内请求数过大
			requestQueueNumber++;
			if(requestQueueNumber > maxRequestQueue){
				//如果请求等待队列大于最大请求队列，则延时一秒执行
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshData(update ,bean,isSpeed);
					}
				}, 1000);
				requestQueueNumber --;//使得在上边等待队列中时的位置减少1
				return;
			}
			//否则, 直接请求
			if(mRequestSingleListener != null){
				//判断是否为初次请求,如果是 无延时
				if(requestTimes == 0){
					// First attempt: the count becomes 1 and the request is sent immediately.
					bean.setRequestTimes(requestTimes + 1);
					mRequestSingleListener.requestSingleGoodsInfo(bean);
					requestQueueNumber --;//使得在上边等待队列中时的位置减少1
				}
				//如果是再次请求  延时5s
				else if(requestTimes >= 1 && requestTimes <= maxReuestTimes){
					// Repeats go out five seconds later. Counts 1 through maxReuestTimes qualify,
					// so a count of 2 sends the third request.
					final int times = requestTimes;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//如果是第一条
							if(bean.getPosition() == 0){
								//并且是初次执行, 而且尚未记录开始时间
								if(times == 1 && requestStartTime == 0 ){
									// Position 0 paces the round: on its first repeat it stores
									// the start time.
									requestStartTime = System.currentTimeMillis();
								}
								else{
								//判断是否落后于请求时间
								 	long newRequestTime = System.currentTimeMillis();
									// Later repeats of position 0 are dropped if fewer than
									// requestTimes × 5 s have passed since the start; a count of 3
									// needs 15000 ms. A dropped request is not posted again here.
									if(newRequestTime - requestStartTime < bean.getRequestTimes() * 5000){
										requestQueueNumber --;//使得在上边等待队列中时的位置减少1
										return;
									}
								}
							}
							// Each sent request raises the count that isNeedShowErrorItemUi and
							// refreshData compare with maxReuestTimes.
							bean.setRequestTimes(bean.getRequestTimes() + 1);
							mRequestSingleListener.requestSingleGoodsInfo(bean);
							requestQueueNumber --;//使得在上边等待队列中时的位置减少1
						}
					}, 5000);
				}	
			}
		}
	}
	
	private void addToErrorList(YgGoodsBean bean){
		if(errorList != null){
			// The equals check keeps each good in the list once, even when it fails on several
			// renders.
			if(!errorList.contains(bean)){
				errorList.add(bean);
			}
		}
	}
	
	/**
	 * Receives one bean per call; its result is shown once it is passed back to updateItemData.
	 */
	public RequestSingleListener mRequestSingleListener;
	/**
	 * 设置请求单个商品信息的回调
	 * 
	 * 该回调每次只请求一个商品信息，请求队列由本类控制
	 * 
	 * 该回调非必需
	 */
	public void setOnRequestSingleGoodsInfoListener(RequestSingleListener mRequestSingleListener) {
		this.mRequestSingleListener = mRequestSingleListener;
	}
	
	/**
	 * 请求单个商品信息的回调接口
	 */
	public interface RequestSingleListener{
		public void requestSingleGoodsInfo(YgGoodsBean goodsBean);
	}
	
	/**
	 * Given the target ImageView and the URL, including any size suffix added in
	 * refreshItemDataByStatus.
	 */
	public ConfigImageListener mConfigImageListener;
	/**
	 * 配置图片
	 */
	public void setOnConfigImageListener(ConfigImageListener mConfigImageListener) {
		this.mConfigImageListener = mConfigImageListener;
	}
	
	/**
	 * 填充图片的回调接口
	 */
	public interface ConfigImageListener {
		public void fillImageView(ImageView imageView,String imageUrl);
	}
	
	/**
	 * Given the cell's root layout on every render, so the click target is rebound to the bean now
	 * in that cell.
	 */
	public DetailClickListener mDetailClickListener;
	/**
	 * 详情回调接口注册
	 * 接口说明请参考：doOnEnterDetailClick
	 */
	public void setOnDetailClickListener(DetailClickListener mDetailClickListener) {
		this.mDetailClickListener = mDetailClickListener;
	}
	
	/**
	 * 跳转详情回调接口
	 */
	public interface DetailClickListener {
		/**
		 * 每次刷新item数据时都会调用该方法
		 */
		public void doOnEnterDetailClick(View lay,YgGoodsBean goodsBean);
	}
	
	/**
	 * Stored as each cell view's tag so recycled views skip the view lookups; updateItem reads it
	 * back the same way.
	 */
	private class ViewHolder{
		private LinearLayout announce_goods_lay;
		private ImageView announce_goods_image;
		private ImageView announce_goods_area;
		private TextView announce_goods_title;
		private LinearLayout announce_goods_time_lay;
		private TextView announce_goods_title_time;
		private CountdownView announce_goods_time;
		private LinearLayout announce_goods_ann_info;
		private TextView announce_goods_time_jisuan;
		private TextView announce_goods_user;
		private TextView announce_goods_userBuy;
		private TextView announce_goods_annNum;
		private TextView announce_goods_annTime;
	}
}
