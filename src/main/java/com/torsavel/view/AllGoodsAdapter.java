/*
 * Binds a list of goods beans into list rows that show an image, a title, a progress bar and a
 * zone badge, and gives each row two click handlers. One handler opens the goods detail screen.
 * The other adds the goods to the cart, or, for class id "99999", first asks the server for the
 * member's experience red packet and then either opens a dedicated cart screen or shows a toast.
 * The list must be supplied through setGoods_list before the adapter is attached, because getCount
 * and getView read it directly. Rows reuse inflated views through a ViewHolder kept in the view
 * tag.
 */
package com.torsavel.view;

import android.content.Context;
import android.content.Intent;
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
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;

import java.util.List;

import org.json.JSONObject;

public class AllGoodsAdapter extends BaseAdapter {

	/**
	 * Null until setGoods_list is called; the adapter keeps the caller's list reference as it is.
	 */
	private List<YgGoodsBean> goods_list;
	private Context context;
	/**
	 * Only the exact value "cart" switches rows to the draw-progress layout; any other value,
	 * including null, shows the total-needed text.
	 */
	private String from;
	private  MyApplication myApp = MyApplication.getInstance();

	BitmapUtils bitmapUtils;

	public AllGoodsAdapter(Context context,String from) {
		this.context = context;
		this.from=from;
		// 创建BitmapUtils
		bitmapUtils = new BitmapUtils(context);
		// With disk caching off, decoded images live only in memory, and the same placeholder icon
		// is used both while loading and on failure.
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

	@Override
	public long getItemId(int position) {
		// IDs follow the row position, so an ID names a slot rather than a particular goods bean.
		return position;
	}

	public List<YgGoodsBean> getGoods_list() {
		return goods_list;
	}

	/**
	 * Storing the list does not redraw anything; rows change only once the adapter is told its
	 * data changed.
	 */
	public void setGoods_list(List<YgGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row, so child views are looked up once and cached in
		// the tag; recycled rows take their holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.act_intro_class_goods_item, null);

			holder.goodsImgDefualt = (ImageView) convertView.findViewById(R.id.goods_item_imgDefualt);
			holder.goods_lay = (LinearLayout) convertView.findViewById(R.id.goods_lay);
			holder.home_class_goods_image = (ImageView) convertView.findViewById(R.id.home_class_goods_image);
			holder.home_class_goods_part = (ImageView) convertView.findViewById(R.id.home_class_goods_part);
			holder.home_class_goods_text1 = (TextView) convertView.findViewById(R.id.home_class_goods_text1);
			holder.home_class_goods_text2 = (TextView) convertView.findViewById(R.id.home_class_goods_text2);
			holder.home_class_goods_text3 = (TextView) convertView.findViewById(R.id.home_class_goods_text3);
			holder.home_class_goods_progress = (ProgressBar) convertView.findViewById(R.id.home_class_goods_progress);
			holder.home_class_goods_addCart = (ImageView) convertView.findViewById(R.id.home_class_goods_addCart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 从获取的list集合中获取对应索引的数据
		final YgGoodsBean bean = goods_list.get(position);

		// An isClick of -1 shows only a placeholder image, and INVISIBLE keeps the content's space
		// so the row height does not jump.
		if (bean.getIsClick() == -1) {
			holder.goodsImgDefualt.setVisibility(View.VISIBLE);
			holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
			holder.goods_lay.setVisibility(View.INVISIBLE);

		} else {
			holder.goods_lay.setVisibility(View.VISIBLE);
			holder.goodsImgDefualt.setVisibility(View.GONE);

			// Only the first image is shown, so the bean must have at least one image path.
			String img_path_s = (String) bean.getGoods_image().get(0);
			if (img_path_s.contains("img01") || img_path_s.contains("img02")) {
				// For example, a window width of 1080 gives 1080 / 2 - 20 = 520, so the path
				// becomes "<path>_520x520.png".
				int morePaySmallImgHideHeigth = GlobalConfig.mWinwidth / 2 - 20;
				img_path_s = img_path_s + "_" + morePaySmallImgHideHeigth + "x" + morePaySmallImgHideHeigth + ".png";
			}
			bitmapUtils.display(holder.home_class_goods_image, img_path_s);

			// Listeners are rebuilt on every bind so that a recycled row acts on its current bean
			// and not on the one it showed before.
			holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));

			holder.home_class_goods_addCart.setOnClickListener(new addCartListener(goods_list.get(position), holder.home_class_goods_image));

			String goods_stage_title = goods_list.get(position).getGoods_title();
			holder.home_class_goods_text1.setText(goods_stage_title);

			// Both counts are turned into doubles before dividing so the ratio is not cut to 0.
			// For example, 37 of 120 gives 30.83%, shown as 30. A total of 0 gives Infinity or
			// NaN, which intValue turns into Integer.MAX_VALUE or 0.
			int progress = Double.valueOf((Integer.valueOf(goods_list.get(position).getGoods_have()).doubleValue() / Integer.valueOf(goods_list.get(position).getGoods_total()).doubleValue()) * 100.0).intValue();//百分比

			if (from != null && !"".equals(from) && from.equals("cart")) {
				holder.home_class_goods_text2.setText("开奖进度      " + progress + "%");
				holder.home_class_goods_text3.setVisibility(View.INVISIBLE);
			} else {
				holder.home_class_goods_text2.setText("总需   " + goods_list.get(position).getGoods_total());
			}

			holder.home_class_goods_progress.setProgress(progress);

			// The remaining count is set even when the cart layout has hidden this view.
			holder.home_class_goods_text3.setText("剩余   " + goods_list.get(position).getGoods_remain());

			// The first matching test picks the badge, in this order: speed, class "99999", limit
			// above 0, price area 10, price area 100. For example, a limited good in price area 10
			// shows the limit badge.
			if (goods_list.get(position).getIs_speed() != null && goods_list.get(position).getIs_speed().equals("true")) {
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_jisu_area);
			} else if (goods_list.get(position).getGoods_class_id() != null && goods_list.get(position).getGoods_class_id().equals("99999")) {
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_new_recruit_area);
			} else if (goods_list.get(position).getGoods_limit() > 0) {
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);
			} else if (goods_list.get(position).getGoods_price_area() == 10) {
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
			} else if (goods_list.get(position).getGoods_price_area() == 100) {
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
			} else {
				holder.home_class_goods_part.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * The result is read inside the callback. Nothing happens for the user when the request fails,
	 * when no JSON is cached, or when res_code is not 1.
	 */
	public void isExperienceRed(final YgGoodsBean goodsBean){
		myApp.getProtocol().requestExperienceRed(context, true, myApp.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCode) {
				if (isSucc) {
					JSONObject jsonObject=myApp.getProtocol().fetchExperienceRed();
					if (jsonObject!=null) {
						if(1!=jsonObject.optInt("res_code")){return false;}
						// optString gives "" when memberRed is absent, so a missing key takes the
						// same no-experience path, which ends in a toast.
						String hasExperience = jsonObject.optString("memberRed");
						if(hasExperience.equals("")){
							setData(goodsBean, hasExperience, "", "", "");
						}else{
							MemberRed memberRed=JSON.parseObject(hasExperience,MemberRed.class);
							setData(goodsBean, hasExperience, memberRed.getRedMoney(), memberRed.getId(),memberRed.getRname());
						}
						return true;
					}
				}
				return true;
			}
		});
	}

	/**
	 * A non-empty isHasExperience opens the dedicated cart screen with the goods and red-packet
	 * details, and an empty or null one shows a refusal toast instead.
	 */
	public void setData(YgGoodsBean goodsBean,String isHasExperience,String redMoney,String redId, String redName){
		if(isHasExperience!=null&& !isHasExperience.equals("")){
			Intent intent = new Intent(context, CartActivityNewHandler.class);
			intent.putExtra("good_new_hand", goodsBean);
			// This extra is always sent as an empty string from here.
			intent.putExtra("good_new_hand_genmai", "");
			intent.putExtra("red_money", redMoney);
			intent.putExtra("red_id", redId);
			intent.putExtra("red_name", redName);
			context.startActivity(intent);
		}else{
			myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
		}
	}

	/**
	 * Item上的子控件点击监听：点击后跳转到商品详情页
	 */
	private class GoodsLayoutListener implements View.OnClickListener {
		private YgGoodsBean goods_bean;

		private GoodsLayoutListener(YgGoodsBean bean) {
			goods_bean = bean;
		}

		@Override
		// 跳转到详情界面
		public void onClick(View v) {
			// The detail screen is keyed by both goods id and stage id.
			Intent intent = new Intent(context, GoodsDetailAct2.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			context.startActivity(intent);
		}
	}

	/**
	 * Item上的子控件点击监听：点击后购物车
	 */
	private class addCartListener implements View.OnClickListener {
		private YgGoodsBean goods_bean;
		ImageView img;

		private addCartListener(YgGoodsBean bean, ImageView img) {
			goods_bean = bean;
			this.img = img;
		}

		// 点击加入购物车
		@Override
		public void onClick(View v) {
			// 如果用户未登录，则提示登录
			if (myApp.getUseInfoVo() != null) {
				// A non-null user info counts as logged in. Class "99999" goods go through the
				// experience red-packet check, and all other goods update their buy state and send
				// message 2423 to the cart activity's static handler.
				if (goods_bean.getGoods_class_id() != null && goods_bean.getGoods_class_id().equals("99999")) {
					isExperienceRed(goods_bean);
				} else {
					Utils.getGoodsBuyState(myApp, goods_bean, true, null);
					MainCartActivity.recharge_handler.sendEmptyMessage(2423);
				}
			} else {
				Intent intent = new Intent(context, UserLoginAct.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Holds child-view references per inflated row so that getView avoids repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
		private ImageView goodsImgDefualt,home_class_goods_image;
		private LinearLayout goods_lay;
		private ImageView home_class_goods_part,home_class_goods_addCart;
		private TextView home_class_goods_text1,home_class_goods_text2,home_class_goods_text3;
		private ProgressBar home_class_goods_progress;
	}
}
