/*
 * Feeds a list view with goods rows taken from a list of YgGoodsBean, binding each row's image,
 * title, totals, progress bar and zone badge through a ViewHolder cached in the row's tag. Tapping
 * a row opens GoodsDetailAct2 with the goods and stage ids. Tapping the cart icon has three
 * outcomes: with no signed-in user it opens the login screen; for class id 99999 it runs the
 * server check in isExperienceRed; otherwise it runs Utils.addCart, updates the buy state and
 * posts message 2455 to SearchGoodsActivity's static handler. The server check reads its reply in
 * a callback and passes the parsed red-packet fields to setData, which either shows a toast or
 * opens the newcomer cart screen.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.activity.SearchGoodsActivity;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;

import java.util.List;

import org.json.JSONObject;

public class SearchAdapter extends BaseAdapter{
	/**
	 * Used by reference, not copied: getCount, getItem and getView all index straight into it, so
	 * it must not be null.
	 */
	private List<YgGoodsBean > goods_list;
	private Context context;
	/**
	 * Application singleton, used for the signed-in user check and for the protocol object that
	 * sends the newcomer request.
	 */
	private  MyApplication myApp = MyApplication.getInstance();
	/**
	 * all_goods_cart and parentLayout are used only by the call to Utils.addCart, together with
	 * the tapped row's image view.
	 */
	private FrameLayout all_goods_cart;
	private RelativeLayout parentLayout;
	BitmapUtils bitmapUtils;
	/**
	 * Each adapter gets its own BitmapUtils with disk caching off; the same no-image drawable is
	 * shown while an image loads and when loading fails.
	 */
	public SearchAdapter(Context context,List<YgGoodsBean > goods_list,RelativeLayout parentLayout,FrameLayout all_goods_cart)
	{
		this.context=context;
		this.goods_list=goods_list;
		this.parentLayout=parentLayout;
		this.all_goods_cart=all_goods_cart;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}
	@Override
	public int getCount() {
		return goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		return goods_list.get(position);
	}

	/**
	 * Ids are just positions, so the same bean gets a different id after the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	public List<YgGoodsBean> getGoods_list() {
		return goods_list;
	}
	/**
	 * Replaces the list without notifying the view; the caller must call notifyDataSetChanged for
	 * rows to refresh.
	 */
	public void setGoods_list(List<YgGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; the holder is stored as the
		// view's tag so later calls skip the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.act_intro_class_goods_item, null);
			holder.goodsImgDefualt=(ImageView)convertView.findViewById(R.id.goods_item_imgDefualt);
			holder.goods_lay = (LinearLayout) convertView.findViewById(R.id.goods_lay);
			holder.home_class_goods_image = (ImageView) convertView.findViewById(R.id.home_class_goods_image);
			holder.home_class_goods_part = (ImageView) convertView.findViewById(R.id.home_class_goods_part);
			holder.home_class_goods_text1 = (TextView) convertView.findViewById(R.id.home_class_goods_text1);
			holder.home_class_goods_text2 = (TextView) convertView.findViewById(R.id.home_class_goods_text2);
			holder.home_class_goods_text3 = (TextView) convertView.findViewById(R.id.home_class_goods_text3);
			holder.home_class_goods_progress = (ProgressBar) convertView.findViewById(R.id.home_class_goods_progress);
			holder.home_class_goods_addCart = (ImageView) convertView.findViewById(R.id.home_class_goods_addCart);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		YgGoodsBean bean=goods_list.get(position);
		// A bean with isClick -1 becomes a placeholder row: the default image shows and the
		// content layout is hidden but still takes space. No texts or listeners are set, so a
		// recycled view keeps its old content under the hidden layout.
		if(bean.getIsClick()==-1)
		{
			holder.goodsImgDefualt.setVisibility(View.VISIBLE);
			holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
			holder.goods_lay.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.goods_lay.setVisibility(View.VISIBLE);
			holder.goodsImgDefualt.setVisibility(View.GONE);
			// Only the first image is used, so the list must hold at least one element, and that
			// element is cast to String.
			String goodsImageUrl = (String)bean.getGoods_image().get(0);
			// URLs containing img01 or img02 get a square size suffix of half the screen width
			// minus 20. For example, a width of 1080 gives 520, and the URL becomes
			// url_520x520.png.
			if(goodsImageUrl.contains("img01")||goodsImageUrl.contains("img02")){
				int imageWH = GlobalConfig.mWinwidth/2-20;
				goodsImageUrl = goodsImageUrl + "_"+imageWH+"x"+imageWH+".png";
			}
			bitmapUtils.display(holder.home_class_goods_image, goodsImageUrl);
			// Listeners are created on every bind so that a recycled row acts on the bean at its
			// current position, not on the bean it was first built for.
			holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));
			holder.home_class_goods_addCart.setOnClickListener(new addCartListener(goods_list.get(position),holder.home_class_goods_image));
			String goods_stage_title = goods_list.get(position).getGoods_title();
			holder.home_class_goods_text1.setText(goods_stage_title);
			// Progress is the sold share in percent, truncated: 30 of a total of 120 gives 0.25 *
			// 100 = 25. A zero total makes the double division yield Infinity or NaN, and the int
			// cast turns these into Integer.MAX_VALUE or 0.
			int progress = (int)((Integer.valueOf(goods_list.get(position).getGoods_have()).doubleValue() / Integer.valueOf(goods_list.get(position).getGoods_total()).doubleValue()) * 100);
			holder.home_class_goods_text2.setText("总需   " + goods_list.get(position).getGoods_total());
			holder.home_class_goods_progress.setProgress(progress);
			holder.home_class_goods_text3.setText("剩余   " + goods_list.get(position).getGoods_remain());
			
			
			//判断商品是否是极速专区，根据goods_bean的Is_speed字段确认,是：true
			if(goods_list.get(position).getIs_speed() != null && goods_list.get(position).getIs_speed().equals("true")){
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_jisu_area);
			}else if(goods_list.get(position).getGoods_class_id() != null && goods_list.get(position).getGoods_class_id().equals("99999")){ //不是极速专区,再判断这个商品是否属于新人专区，goods_class_id为99999为新人专区商品
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_new_recruit_area);
			}else if(goods_list.get(position).getGoods_limit() > 0){ //再判断这个商品是否属于限购专区，根据goods_limit 大于0属于限购商品
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);
			}else if(goods_list.get(position).getGoods_price_area()==10){ //再根据goods_price_area 字段判断，10为10专区
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
			}else if(goods_list.get(position).getGoods_price_area() == 100){ //再根据goods_price_area 字段判断，100为100专区
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
			}else{ //如果以上条件均不是，那么就是普通专区，隐藏标签图片
				// Hiding the badge here matters because rows are recycled; otherwise a plain item
				// would keep the badge of an earlier bean.
				holder.home_class_goods_part.setVisibility(View.GONE);
			}

			
		}
		return convertView;
	}
	
	/**
	 * 点击跳到商品详情页的监听
	 */
	private class GoodsLayoutListener implements android.view.View.OnClickListener{
		/**
		 * Bean captured when the row is bound; its goods id and stage id are sent as
		 * current_goods_id and current_stage_id.
		 */
		private YgGoodsBean goods_bean;
		private GoodsLayoutListener(YgGoodsBean goods_bean){
			this.goods_bean = goods_bean;
		}
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(context, GoodsDetailAct2.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			context.startActivity(intent);
		}
		
	}
	/**
	 * 添加购物车标签监听
	 */
	private class addCartListener implements android.view.View.OnClickListener{
		private YgGoodsBean goods_bean;
		/**
		 * The row's product image view, handed to Utils.addCart along with parentLayout and
		 * all_goods_cart.
		 */
		ImageView img;
		private addCartListener(YgGoodsBean goods_bean,ImageView img){
			this.goods_bean = goods_bean;
			this.img=img;
		}
		@Override
		public void onClick(View v) {                          
			// A null user info means no one is signed in, so the click opens UserLoginAct and
			// nothing is added.
			if(myApp.getUseInfoVo() != null)
			{
				// Class id 99999 items skip the normal cart path and go through the server check
				// in isExperienceRed.
				if(goods_bean.getGoods_class_id()!=null&&goods_bean.getGoods_class_id().equals("99999"))
				{
					isExperienceRed(goods_bean);
				}
				else
				{
					// The order is Utils.addCart, then the buy-state update with true and null,
					// then message 2455. SearchGoodsActivity.myHandler is static and must already
					// be set when this click runs.
					Utils.addCart(context, parentLayout, img,all_goods_cart);
					Utils.getGoodsBuyState(myApp, goods_bean, true, null);
					SearchGoodsActivity.myHandler.sendEmptyMessage(2455);
				}
			
			}
			else
			{
				
				Intent intent = new Intent(context, UserLoginAct.class);
				context.startActivity(intent);
				

			}
		}
		
	}
	
	private class ViewHolder{
		private ImageView goodsImgDefualt;
		private LinearLayout goods_lay;
		private ImageView home_class_goods_image;
		private ImageView home_class_goods_part;
		private TextView home_class_goods_text1;
		private TextView home_class_goods_text2;
		private TextView home_class_goods_text3;
		private ProgressBar home_class_goods_progress;
		private ImageView home_class_goods_addCart;
	}
	/*
	 * 新人专区商品判断
	 */
	public void isExperienceRed(final YgGoodsBean goodsBean)
	{
		
		// Needs a signed-in user because it reads getUseInfoVo().getUserId(); the only caller here
		// checks that first. The reply is read in the callback with fetchExperienceRed, not from
		// the callback's arguments.
		myApp.getProtocol().requestExperienceRed(context, true, myApp
				.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {
					
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if(isSucc)
						{
							JSONObject jsonObject = myApp.getProtocol().fetchExperienceRed();
							if(jsonObject != null)
							{
								// org.json optInt gives 0 when res_code is missing, so a missing
								// code takes the return false branch.
								int resCode = jsonObject.optInt("res_code");
								String hasExperience = "";
								if(1 == resCode)
								{
									// optString gives an empty string when memberRed is absent.
									// That empty value goes to setData, which then shows the
									// no-trial-money toast.
									hasExperience = jsonObject.optString("memberRed");
									if(hasExperience.equals(""))
									{
										
										setData(goodsBean,hasExperience,"", "","");
									}
									else
									{
										// A non-empty memberRed is parsed with fastjson into
										// MemberRed, and its money, id and name are passed on to
										// the cart screen.
										MemberRed memberRed = JSON.parseObject(hasExperience, MemberRed.class);
										setData(goodsBean,hasExperience,memberRed.getRedMoney(), memberRed.getId(),memberRed.getRname());
									}
								}
								else
								{
									// false is returned only for a res_code other than 1; a failed
									// request or a null JSON object falls through to true.
									return false;
								}
							}
						}
						return true;
					}
				});
		
	}
	/*
	 * 新人专区商品跳转界面判断
     */
	public void setData(YgGoodsBean goodsBean,String isHasExperience,String redMoney,String redId,String redName)
	{
		// A null or empty isHasExperience means the user has no trial money, so only a toast is
		// shown and no screen opens.
		if(isHasExperience==null||isHasExperience.equals(""))
		{
			myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
		}
		else
		{
			Intent intent = new Intent(context, CartActivityNewHandler.class);
			// The bean is passed as an extra object, so YgGoodsBean must be Serializable or
			// Parcelable for this call to compile. The good_new_hand_genmai extra is always an
			// empty string here.
			intent.putExtra("good_new_hand", goodsBean);
			intent.putExtra("good_new_hand_genmai", "");
			intent.putExtra("red_money", redMoney);
			intent.putExtra("red_id", redId);
			intent.putExtra("red_name", redName);
			context.startActivity(intent);
		}
	}
}
