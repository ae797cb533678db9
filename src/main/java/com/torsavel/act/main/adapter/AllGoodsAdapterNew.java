/*
 * Binds goods into grid cells showing image, title, total, remaining count, progress and one zone
 * badge, and handles two taps per cell: one opens the detail screen and one adds to the cart.
 * Adding needs a logged-in user. Goods in class "99999" go through a server check for experience
 * money in isExperienceRed and setData, which opens the new-hand cart screen or shows a toast.
 * Other goods run the cart animation between parentLayout, the cell image and all_goods_cart, then
 * message AllGoodsActivity's static handler. Cells are recycled, so visibilities are reset on
 * every bind.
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
import com.torsavel.act.main.activity.AllGoodsActivity;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.MemberRed;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;

import java.util.List;

import org.json.JSONObject;

public class AllGoodsAdapterNew extends BaseAdapter {
    private Context context;
    private List<YgGoodsBean> goods_list;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * parentLayout and all_goods_cart are only handed to Utils.addCart, together with the tapped
     * cell's image, for the cart animation.
     */
    private RelativeLayout parentLayout;
    private FrameLayout all_goods_cart;
    BitmapUtils bitmapUtils;

    public AllGoodsAdapterNew(Context context, List<YgGoodsBean> goods_list,
            RelativeLayout parentLayout, FrameLayout all_goods_cart) {
        this.context = context;
        this.goods_list = goods_list;
        this.parentLayout = parentLayout;
        this.all_goods_cart = all_goods_cart;
        // One loader serves every cell, with its disk cache off and icon_no_image shown while
        // loading and on failure.
        this.bitmapUtils = new BitmapUtils(context);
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
        return position;
    }

    public List<YgGoodsBean> getGoods_list() {
        return goods_list;
    }

    /**
     * Swaps the list without notifying, so the view redraws only after notifyDataSetChanged.
     */
    public void setGoods_list(List<YgGoodsBean> goods_list) {
        this.goods_list = goods_list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when no recycled view is offered. Its child views are looked up
        // once and kept in the tag, so reused cells skip findViewById.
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
        YgGoodsBean goodsBean = goods_list.get(position);
        // 未点击的占位数据先显示默认图标
        if (goodsBean.getIsClick() == -1) {
            // An isClick of -1 marks a placeholder, so only the default picture shows. goods_lay
            // is made INVISIBLE rather than GONE, so it still keeps its space.
            holder.goodsImgDefualt.setVisibility(View.VISIBLE);
            holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
            holder.goods_lay.setVisibility(View.INVISIBLE);
        } else {
            // Both visibilities are set again because a recycled cell may have shown a
            // placeholder.
            holder.goods_lay.setVisibility(View.VISIBLE);
            holder.goodsImgDefualt.setVisibility(View.GONE);
            /* 设置商品图片 */
            String uri = (String) goodsBean.getGoods_image().get(0);
            // Only the first image is used, so getGoods_image must not be empty. URLs containing
            // img01 or img02 get a square size suffix: with mWinwidth 1080, w = 520 and
            // "_520x520.png" is appended. Other URLs load unchanged.
            if (uri.contains("img01") || uri.contains("img02")) {
                int w = GlobalConfig.mWinwidth / 2 - 20;
                uri += "_" + w + "x" + w + ".png";
            }
            bitmapUtils.display(holder.home_class_goods_image, uri);

            /* 设置商品标签按钮监听 */
            holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));

            /* 设置商品加入购物车 */
            holder.home_class_goods_addCart.setOnClickListener(new addCartListener(goods_list.get(position),
                    holder.home_class_goods_image));// 添加图片动画view

            /* 设置商品文字信息 */
            String goods_stage_title = goods_list.get(position).getGoods_title();
            holder.home_class_goods_text1.setText(goods_stage_title);
            // The percentage is truncated: have 30 of total 120 gives 25.0, then 25. Both strings
            // pass through Integer.valueOf, so non-numeric text throws NumberFormatException. A
            // total of 0 yields NaN or Infinity, which intValue turns into 0 or Integer.MAX_VALUE.
            double progress_d = Integer.valueOf(goods_list.get(position).getGoods_have())
                    / (double) Integer.valueOf(goods_list.get(position).getGoods_total()) * 100;
            int progress = Double.valueOf(progress_d).intValue();
            holder.home_class_goods_text2.setText("总需   " + goods_list.get(position).getGoods_total());
            holder.home_class_goods_progress.setProgress(progress);
            holder.home_class_goods_text3.setText("剩余   " + goods_list.get(position).getGoods_remain());

            /* 设置商品区域 */
            if (goods_list.get(position).getIs_speed() != null
                    && goods_list.get(position).getIs_speed().equals("true")) {// 极速专区
                // Only the first matching badge shows, in this order: speed, class "99999",
                // goods_limit above 0, price area 10, then price area 100. So a speed item that
                // also has a limit shows only the speed badge.
                holder.home_class_goods_part.setVisibility(View.VISIBLE);
                holder.home_class_goods_part.setImageResource(R.drawable.buy_jisu_area);
            } else if (goods_list.get(position).getGoods_class_id() != null
                    && goods_list.get(position).getGoods_class_id().equals("99999")) {// 新手专区
                holder.home_class_goods_part.setVisibility(View.VISIBLE);
                holder.home_class_goods_part.setImageResource(R.drawable.buy_new_recruit_area);
            } else if (goods_list.get(position).getGoods_limit() > 0) {// 限量专区
                holder.home_class_goods_part.setVisibility(View.VISIBLE);
                holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);
            } else if (goods_list.get(position).getGoods_price_area() == 10) {// 十元专区
                holder.home_class_goods_part.setVisibility(View.VISIBLE);
                holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
            } else if (goods_list.get(position).getGoods_price_area() == 100) {// 百元专区
                holder.home_class_goods_part.setVisibility(View.VISIBLE);
                holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
            } else {
                // The badge is hidden explicitly because a recycled cell may still show another
                // item's badge.
                holder.home_class_goods_part.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /*
     * 商品标签按钮监听
     */
    private class GoodsLayoutListener implements View.OnClickListener {
        /**
         * Each listener holds the bean its row had at bind time.
         */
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

    /*
     * 商品加入购物车监听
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
            // A null getUseInfoVo means no one is logged in, so the tap opens the login screen
            // instead.
            if (myApp.getUseInfoVo() != null) {
                // Class "99999" goods skip the direct add and wait for the server's
                // experience-money answer.
                if ((goods_bean.getGoods_class_id() != null) && goods_bean.getGoods_class_id().equals("99999")) {
                    isExperienceRed(goods_bean);
                } else {
                    // Starts the animation from the cell image toward all_goods_cart, updates the
                    // buy state through Utils, then sends 2455 to AllGoodsActivity.myHandler. That
                    // static handler must be set by then.
                    Utils.addCart(context, parentLayout, img, all_goods_cart);
                    Utils.getGoodsBuyState(myApp, goods_bean, true, null);
                    AllGoodsActivity.myHandler.sendEmptyMessage(2455);
                }
            } else {
                Intent intent = new Intent(context, UserLoginAct.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 体验红包
     */
    public void isExperienceRed(final YgGoodsBean goodsBean) {
        // getUseInfoVo is dereferenced here, so a user must be logged in. The add-cart listener
        // calls this only after that check, and the reply is read through fetchExperienceRed once
        // the callback reports success.
        myApp.getProtocol().requestExperienceRed(context, true, myApp.getUseInfoVo().getUserId(),
                new MyHttpCache.ResultListener() {
                    @Override
                    public boolean OnResult(boolean flag, ResultListenerCodeEnum code) {
                        if (flag) {
                            JSONObject json = myApp.getProtocol().fetchExperienceRed();
                            if (json != null) {
                                // Only res_code 1 goes on. Any other code returns false from the
                                // callback, while a failed request or null JSON returns true with
                                // nothing shown.
                                if (1 == json.optInt("res_code")) {
                                    String memberRedStr = json.optString("memberRed");
                                    // An empty memberRed makes setData show the toast. Otherwise
                                    // fastjson parses it into MemberRed, and its money, id and
                                    // name are passed on.
                                    if (memberRedStr.equals("")) {
                                        setData(goodsBean, memberRedStr, "", "", "");
                                    } else {
                                        MemberRed memberRed = JSON.parseObject(memberRedStr, MemberRed.class);
                                        setData(goodsBean, memberRedStr, memberRed.getRedMoney(), memberRed.getId(),
                                                memberRed.getRname());
                                    }
                                } else {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * 处理体验红包中体验金
     */
    public void setData(YgGoodsBean goodsBean, String isHasExperience, String redMoney, String redId, String redName) {
        // isHasExperience carries the raw memberRed text, so any non-empty value opens the cart
        // screen. good_new_hand_genmai is always sent empty.
        if (isHasExperience != null && !isHasExperience.equals("")) {
            Intent intent = new Intent(context, CartActivityNewHandler.class);
            intent.putExtra("good_new_hand", goodsBean);
            intent.putExtra("good_new_hand_genmai", "");
            intent.putExtra("red_money", redMoney);
            intent.putExtra("red_id", redId);
            intent.putExtra("red_name", redName);
            context.startActivity(intent);
        } else {
            myApp.showToastInfo("您没有体验金，不能参与该专区的商品");
        }
    }

    /**
     * Holds the child views found once per inflated cell and stored in its tag.
     */
    private class ViewHolder {
        private ImageView goodsImgDefualt;
        private ImageView home_class_goods_image;
        private TextView home_class_goods_text1;
        private TextView home_class_goods_text2;
        private TextView home_class_goods_text3;
        private ProgressBar home_class_goods_progress;
        private ImageView home_class_goods_addCart;
        private LinearLayout goods_lay;
        private ImageView home_class_goods_part;
    }
}
