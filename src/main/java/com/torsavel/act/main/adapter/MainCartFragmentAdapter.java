/*
 * Backs a list of goods rows: each row shows the goods image, title, a draw-progress bar, counts
 * and one promotional badge, or only a placeholder image when the bean's isClick is -1. The goods
 * list is supplied later through setGoods_list, and the constructor's from value switches row text
 * and post-purchase behaviour. Tapping a row opens the goods detail screen. Tapping the add-cart
 * icon sends a logged-out user to login. A logged-in user on a new-recruit item (class id "99999")
 * goes through a server check for an experience red packet; any other item is ordered via
 * Utils.getGoodsBuyState, then handler messages go to whichever cart screen has one registered.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.MainCartFragment4;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.main.activity.SecondTabAllGoodsAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;

import java.util.List;

import org.json.JSONObject;

public class MainCartFragmentAdapter extends BaseAdapter {
	private MyApplication myApp=MyApplication.getInstance();
	private Context context;
	/**
	 * Null until setGoods_list is called; getCount and getView read it unchecked, so it must be
	 * set before the adapter is attached to a list.
	 */
	private List<YgGoodsBean> goods_list;
	/**
	 * "cart" shows draw progress instead of the total and hides the remaining count; "record"
	 * skips the handler messages after an ordinary purchase; any other value, including null, uses
	 * the default text and sends them.
	 */
	private String from;
	BitmapUtils bitmapUtils;

	public MainCartFragmentAdapter(Context context, String from) {
		this.context = context;
		this.from = from;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		// 加载失败的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		// 加载的过程中的图片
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<YgGoodsBean> getGoods_list() {
		return goods_list;
	}

	/**
	 * Only stores the reference and does not notify, so the caller must call notifyDataSetChanged
	 * to redraw.
	 */
	public void setGoods_list(List<YgGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once when a row is inflated and kept in the tag, so recycled
		// rows skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.act_intro_class_goods_item, null);
			viewHolder.goodsImgDefualt = (ImageView) view
					.findViewById(R.id.goods_item_imgDefualt);
			viewHolder.goods_lay = (LinearLayout) view
					.findViewById(R.id.goods_lay);
			viewHolder.home_class_goods_image = (ImageView) view
					.findViewById(R.id.home_class_goods_image);
			viewHolder.home_class_goods_part = (ImageView) view
					.findViewById(R.id.home_class_goods_part);
			viewHolder.home_class_goods_text1 = (TextView) view
					.findViewById(R.id.home_class_goods_text1);
			viewHolder.home_class_goods_text2 = (TextView) view
					.findViewById(R.id.home_class_goods_text2);
			viewHolder.home_class_goods_text3 = (TextView) view
					.findViewById(R.id.home_class_goods_text3);
			viewHolder.home_class_goods_progress = (ProgressBar) view
					.findViewById(R.id.home_class_goods_progress);
			viewHolder.home_class_goods_addCart = (ImageView) view
					.findViewById(R.id.home_class_goods_addCart);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		YgGoodsBean bean = (YgGoodsBean) goods_list.get(position);
		// An isClick of -1 marks a placeholder entry: only the default image is visible and the
		// content layout is hidden, though it still takes up space.
		if (bean.getIsClick() == -1) {
			viewHolder.goodsImgDefualt.setVisibility(View.VISIBLE);
			viewHolder.goodsImgDefualt
					.setImageResource(R.drawable.goods_item_default);
			viewHolder.goods_lay.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.goods_lay.setVisibility(View.VISIBLE);
			viewHolder.goodsImgDefualt.setVisibility(View.GONE);

			// Only the first image is used, so every non-placeholder bean needs a non-empty image
			// list.
			String img = (String) bean.getGoods_image().get(0);
			// For these hosts a square size suffix is appended; with mWinwidth 1080 the width is
			// 1080/2-20 = 520 and the URL gains "_520x520.png".
			if (img.contains("img01") || img.contains("img02")) {
				int width = (GlobalConfig.mWinwidth / 2) - 20;
				img = img + "_" + width + "x" + width + ".png";
			}

			bitmapUtils.display(viewHolder.home_class_goods_image, img);

			viewHolder.goods_lay.setOnClickListener(new GoodsLayoutListener(
					goods_list.get(position)));
			viewHolder.home_class_goods_addCart
					.setOnClickListener(new addCartListener(goods_list
							.get(position), viewHolder.home_class_goods_image));
			String goods_stage_title = goods_list.get(position).getGoods_title();
			viewHolder.home_class_goods_text1.setText(goods_stage_title);
			// Both counts are converted to double before dividing, so the ratio is not cut to zero
			// by integer division; have 30 of total 120 gives 0.25*100 = 25.
			int progress = (int) (Integer.valueOf(goods_list.get(position)
					.getGoods_have()).doubleValue()
					/ Integer.valueOf(goods_list.get(position).getGoods_total())
							.doubleValue() * 100);
			// from is fixed for the adapter's lifetime, so every row of one adapter takes the same
			// branch and recycled rows never need text3 made visible again.
			if (from != null && !"".equals(from) && from.equals("cart")) {
				viewHolder.home_class_goods_text2.setText("开奖进度      "
						+ progress + "%");
				viewHolder.home_class_goods_text3.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.home_class_goods_text2.setText("总需   "
						+ goods_list.get(position).getGoods_total());
			}
			viewHolder.home_class_goods_progress.setProgress(progress);
			// Set in both modes, but it stays hidden in cart mode.
			viewHolder.home_class_goods_text3.setText("剩余   "
					+ goods_list.get(position).getGoods_remain());
			// 该商品是否为极速专区
			if (goods_list.get(position).getIs_speed() != null
					&& goods_list.get(position).getIs_speed().equals("true")) {
				// Badges follow a fixed priority: speed, new recruit, purchase limit, 10 area,
				// then 100 area. A speed item that is also in the 10 area shows only the speed
				// badge.
				viewHolder.home_class_goods_part.setVisibility(View.VISIBLE);
				viewHolder.home_class_goods_part
						.setImageResource(R.drawable.buy_jisu_area);
			}
			// 该商品是否为新人专区
			else if (goods_list.get(position).getGoods_class_id() != null
					&& goods_list.get(position).getGoods_class_id()
							.equals("99999")) {
				viewHolder.home_class_goods_part.setVisibility(View.VISIBLE);
				viewHolder.home_class_goods_part
						.setImageResource(R.drawable.buy_new_recruit_area);
			}
			// 该商品是否为限购专区
			else if (goods_list.get(position).getGoods_limit() > 0) {
				viewHolder.home_class_goods_part.setVisibility(View.VISIBLE);
				viewHolder.home_class_goods_part
						.setImageResource(R.drawable.buy_limit_area);
			}
			// 该商品是否为10元专区
			else if (goods_list.get(position).getGoods_price_area() == 10) {
				viewHolder.home_class_goods_part.setVisibility(View.VISIBLE);
				viewHolder.home_class_goods_part
						.setImageResource(R.drawable.buy_10_area);
			}
			// 该商品是否为100元专区
			else if (goods_list.get(position).getGoods_price_area() == 100) {
				viewHolder.home_class_goods_part.setVisibility(View.VISIBLE);
				viewHolder.home_class_goods_part
						.setImageResource(R.drawable.buy_100_area);
			} else {
				// Hiding the badge here clears one left on a recycled row by an earlier bean.
				viewHolder.home_class_goods_part.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Holds the bean bound at getView time, so a recycled row's new listener always opens the
	 * goods now shown.
	 */
	private class GoodsLayoutListener implements View.OnClickListener {
		private YgGoodsBean goods_bean;

		private GoodsLayoutListener(YgGoodsBean bean) {
			this.goods_bean = bean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GoodsDetailAct2.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			context.startActivity(intent);
		}
	}

	private class ViewHolder {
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

	/**
	 * img is the row's goods image; its window position is read at tap time as the start point
	 * passed to the add-to-cart animation.
	 */
	private class addCartListener implements View.OnClickListener {
		private YgGoodsBean goods_bean;
		ImageView img;

		private addCartListener(YgGoodsBean bean, ImageView img) {
			this.goods_bean = bean;
			this.img = img;
		}

		@Override
		public void onClick(View v) {
			// A null user info means no login; the user is sent to the login screen and nothing is
			// ordered.
			if (myApp.getUseInfoVo() != null) {
				// 新人专区商品需先查询体验金
				if (goods_bean.getGoods_class_id() != null
						&& goods_bean.getGoods_class_id().equals("99999")) {
					isExperienceRed(goods_bean);
				} else {// 如果不是新人专区，执行普通下单
					Utils.getGoodsBuyState(myApp, goods_bean,true, null);
					int[] start_location = new int[2];// 一个整型数组，用来存储商品图片的X、Y坐标
					img.getLocationInWindow(start_location);// 取图片在窗口中的位置，作为动画起点
					// Skipped for "record" rows; otherwise at most one target is notified, with
					// MainCartActivity's handler taking precedence.
					if (from == null || !from.equals("record")) {
						if (MainCartActivity.recharge_handler != null) {
							MainCartActivity.recharge_handler
									.sendEmptyMessage(2423);
						}
						else if (SecondTabAllGoodsAct.myHandler != null
								&& MainCartFragment4.recharge_handler != null) {
							// Message 777 carries the image coordinates in its bundle under
							// "start_location". It is sent before 2455 to the same handler, then
							// 2423 goes to MainCartFragment4's handler.
							Message msg = SecondTabAllGoodsAct.myHandler
									.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putSerializable("start_location",
									start_location);
							msg.setData(bundle);
							msg.what = 777;
							SecondTabAllGoodsAct.myHandler.sendMessage(msg);
							SecondTabAllGoodsAct.myHandler
									.sendEmptyMessage(2455);
							if (MainCartFragment4.recharge_handler != null) {
								MainCartFragment4.recharge_handler
										.sendEmptyMessage(2423);
							}
						}
					}
				}
			} else {// 用户没登陆
				Intent intent = new Intent(context, UserLoginAct.class);
				context.startActivity(intent);
			}
		}
	}

	 /**
	  * Asynchronous: the result arrives in OnResult, which reads the cached response through
	  * fetchExperienceRed and hands it to setData. Nothing further happens when the request fails
	  * or the response is null.
	  */
	 public void isExperienceRed(final YgGoodsBean goodsBean){
		    myApp.getProtocol().requestExperienceRed(context, true,myApp.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {
				
				@Override
				public boolean OnResult(boolean issucc, ResultListenerCodeEnum codeEnum) {
					if (issucc) {
						JSONObject jsonObject = myApp.getProtocol().fetchExperienceRed(); 
						if (jsonObject != null) {
							int res_code = jsonObject.optInt("res_code");
							// Any res_code other than 1 stops here, with no toast and no purchase
							// screen.
							if(1 != res_code) {
								return false;
							}
							String hasExperience=jsonObject.optString("memberRed");
							// An empty memberRed string means no red packet; setData then only
							// shows a toast. A non-empty one is parsed as MemberRed JSON, and its
							// money, id and name are passed on.
							if(hasExperience.equals("")){//未领取
								setData(goodsBean, hasExperience,"","","");
							}else{//领取
								MemberRed memberRed=JSON.parseObject(hasExperience, MemberRed.class);
								setData(goodsBean, hasExperience,memberRed.getRedMoney(),memberRed.getId(),memberRed.getRname());
							}
							return true;
						}
					}
					return true;
				}
			}); 
		}
	 
	  /**
	   * Opens the new-hand cart screen with the goods and red packet details only when
	   * isHasExperience is non-empty; a null or empty value only shows a toast.
	   */
	  public void setData(YgGoodsBean goodsBean,String isHasExperience,String redMoney,String redId,String redName){
		  if(isHasExperience != null && !isHasExperience.equals("")){
			  Intent intent=new Intent(context,CartActivityNewHandler.class);
			  intent.putExtra("good_new_hand", goodsBean);
			  intent.putExtra("good_new_hand_genmai", "");
			  intent.putExtra("red_money", redMoney);
			  intent.putExtra("red_id", redId);
			  intent.putExtra("red_name", redName);
			  context.startActivity(intent);
		  }else{
			  myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
		  }
	  }
}
