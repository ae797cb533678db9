/*
 * Shows goods in a two-column pull-to-refresh list with add-to-cart, detail navigation and live
 * countdowns, plus popup menus for category and sort choice. loadGoods(true) sends a list request
 * whose callback calls loadGoods(false), which parses the cached result, deals items alternately
 * into goodsLeft and goodsRight, and calls startCountdown. GoodsAdapter binds those two lists row
 * by row and registers a MyAnnounceTimerInfo for each countdown it shows. The ValueAnimator in
 * startCountdown repaints those timers on every frame and reloads the list once any timer runs
 * out. The launch intent's act extra, read in onCreateView, decides the title, which menus appear
 * and the first query fields that every later loadGoods call sends.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct;
import com.torsavel.bean.CategoryBean;
import com.torsavel.bean.YgGoodsBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IntentProvider;

/**
 * The fields below are shared by the adapters, menu handlers, countdown animator and network
 * callbacks, all of which run on the UI thread. Most of them are query parameters that a handler
 * edits before it calls loadGoods.
 */
public class MainGoodsFragment extends MyFragment {
    
    private View rootView;
    private Context activityContext;
    private PullToRefreshListView goodsListView;
    private TextView titleText;
    private TextView leftMenuText;
    private TextView rightMenuText;
    private LayoutInflater menuInflater = null;
    /**
     * Inflated once in initList and reused by every opening of the category popup, so its three
     * ListViews keep their scroll state between openings and must exist before the left menu is
     * tapped.
     */
    private View leftMenuView = null;
    
    private ListView category1ListView;
    private List<CategoryBean> category1Items = new ArrayList<CategoryBean>();
    private MyAdapter category1Adapter;
    private ListView category2ListView;
    private List<CategoryBean> category2Items = new ArrayList<CategoryBean>();
    private MyAdapter category2Adapter;
    private ListView category3ListView;
    private List<CategoryBean> category3Items = new ArrayList<CategoryBean>();
    private MyAdapter category3Adapter;
    /**
     * Ids of the chosen first-, second- and third-level categories, with 0 meaning none. A change
     * at a higher level resets the lower ids to 0, and the three ids are sent as plateId, classId
     * and category3Key when a categorised query runs.
     */
    private int selectedCategory1Id = 0;
    private int selectedCategory2Id = 0;
    private int selectedCategory3Id = 0;
    private String category1Name = "";
    private String category2Name = "";
    private String category3Name = "";
    /**
     * Highlighted row of each category list, with -1 highlighting nothing. They outlive a popup
     * because each opening builds new adapters and copies these values into them.
     */
    private int selectedPosition1 = -1;
    private int selectedPosition2 = -1;
    private int selectedPosition3 = -1;
    /**
     * Level that loadCategories fetches and fills: 0 for the top list, 1 for the second list under
     * selectedCategory1Id, and 2 for the third list under selectedCategory2Id.
     */
    private int queryLevel = 0;
    /**
     * Icons for the top-level category rows. MyAdapter picks one by position modulo the array
     * length, so with these nine icons the tenth row reuses the first.
     */
    private int[] category1Icons = new int[] {
        R.drawable.category_top1,
        R.drawable.category_top2,
        R.drawable.category_top3,
        R.drawable.category_top4,
        R.drawable.category_top5,
        R.drawable.category_top6,
        R.drawable.category_top7,
        R.drawable.category_top8,
        R.drawable.category_top9,
    };
    
    /**
     * Views of the five sort options in the right popup, indexed the same way as orderIndex 0 to
     * 4. They are refilled from a freshly inflated layout each time that popup opens.
     */
    private LinearLayout [] orderLayouts = new LinearLayout[5];
    private TextView [] orderTexts = new TextView[5];
    private ImageView [] orderImages = new ImageView[5];
    
    /**
     * One running countdown: six single-digit TextViews for minutes, seconds and hundredths, plus
     * the milliseconds that were left when the item was bound. GoodsAdapter.getView creates
     * instances and startCountdown's update listener reads them on every frame.
     */
    public class MyAnnounceTimerInfo {
        public TextView minute_1;
        public TextView minute_2;
        public TextView second_1;
        public TextView second_2;
        public TextView msecond_1;
        public TextView msecond_2;
        public long totalms;
    }
    
    // 适配器
    public class GoodsAdapter extends BaseAdapter {
        // 数据定义
        private List<YgGoodsBean> leftGoods;
        private List<YgGoodsBean> rightGoods;
        
        /**
         * The adapter holds the fragment's own goodsLeft and goodsRight list objects, so loadGoods
         * and the menu handlers change its data by editing those lists and then calling
         * notifyDataSetChanged.
         */
        private GoodsAdapter(List<YgGoodsBean> leftGoodsList, List<YgGoodsBean> rightGoodsList) {
            this.leftGoods = leftGoodsList;
            this.rightGoods = rightGoodsList;
        }
        
        @Override
        public int getCount() {
            // One row per pair of items. loadGoods puts even result indexes on the left and odd
            // ones on the right, so five items give three left and two right: three rows, with the
            // last right cell hidden.
            return leftGoods.size() > rightGoods.size() ? leftGoods.size() : rightGoods.size();
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binds row position to leftGoods[position] and rightGoods[position]. Each cell first
            // hides its flag and all four state areas, then shows one of them: the buy area when
            // items remain, the result area when there is a winning number, the wait area, or the
            // countdown area, depending on the remaining count and the announce number.
            LayoutInflater mInflater;
            GoodsViewHolder holder;
            if (convertView == null) {
                holder = new GoodsViewHolder();
                mInflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.act_main_goods_listitem, null);
                // 左侧商品
                holder.leftContainer = (LinearLayout) convertView.findViewById(R.id.goods_left);
                holder.leftFlag = (ImageView) convertView.findViewById(R.id.goods_left_image_flag);
                holder.leftImage = (ImageView) convertView.findViewById(R.id.goods_left_image);
                holder.leftArea = (LinearLayout) convertView.findViewById(R.id.goods_left_area);
                holder.leftName = (TextView) convertView.findViewById(R.id.goods_left_name);
                holder.leftNeed = (TextView) convertView.findViewById(R.id.goods_left_need);
                holder.leftProgress = (ProgressBar) convertView.findViewById(R.id.goods_left_progress);
                holder.leftHave = (TextView) convertView.findViewById(R.id.goods_left_have);
                holder.leftTotal = (TextView) convertView.findViewById(R.id.goods_left_total);
                holder.leftRemain = (TextView) convertView.findViewById(R.id.goods_left_remain);
                holder.leftAddCart = (ImageView) convertView.findViewById(R.id.goods_left_add_cart);
                // 左侧动画
                holder.leftAnnounceArea = (LinearLayout) convertView.findViewById(R.id.goods_left_announce_goods_area);
                holder.leftAnnounceTitle = (TextView) convertView.findViewById(R.id.goods_left_announce_goods_title);
                holder.leftAnnounceWorth = (TextView) convertView.findViewById(R.id.goods_left_announce_goods_worth);
                holder.leftTimeArea = (LinearLayout) convertView.findViewById(R.id.goods_left_announce_time_area);
                holder.leftMinute1 = (TextView) convertView.findViewById(R.id.goods_left_announce_minute_1);
                holder.leftMinute2 = (TextView) convertView.findViewById(R.id.goods_left_announce_minute_2);
                holder.leftSecond1 = (TextView) convertView.findViewById(R.id.goods_left_announce_second_1);
                holder.leftSecond2 = (TextView) convertView.findViewById(R.id.goods_left_announce_second_2);
                holder.leftMsecond1 = (TextView) convertView.findViewById(R.id.goods_left_announce_msecond_1);
                holder.leftMsecond2 = (TextView) convertView.findViewById(R.id.goods_left_announce_msecond_2);
                holder.leftWaitArea = (LinearLayout) convertView.findViewById(R.id.goods_left_announce_wait_area);
                holder.leftWaitTitle = (TextView) convertView.findViewById(R.id.goods_left_announce_wait_title);
                holder.leftWaitWorth = (TextView) convertView.findViewById(R.id.goods_left_announce_wait_worth);
                holder.leftResultArea = (LinearLayout) convertView.findViewById(R.id.goods_left_announce_result_area);
                holder.leftResultUser = (TextView) convertView.findViewById(R.id.goods_left_announce_result_user);
                holder.leftResultTitle = (TextView) convertView.findViewById(R.id.goods_left_announce_result_title);
                holder.leftResultNumber = (TextView) convertView.findViewById(R.id.goods_left_announce_result_number);
                
                // 右侧商品
                holder.rightContainer = (LinearLayout) convertView.findViewById(R.id.goods_right);
                holder.rightFlag = (ImageView) convertView.findViewById(R.id.goods_right_image_flag);
                holder.rightImage = (ImageView) convertView.findViewById(R.id.goods_right_image);
                holder.rightArea = (LinearLayout) convertView.findViewById(R.id.goods_right_area);
                holder.rightName = (TextView) convertView.findViewById(R.id.goods_right_name);
                holder.rightNeed = (TextView) convertView.findViewById(R.id.goods_right_need);
                holder.rightProgress = (ProgressBar) convertView.findViewById(R.id.goods_right_progress);
                holder.rightHave = (TextView) convertView.findViewById(R.id.goods_right_have);
                holder.rightTotal = (TextView) convertView.findViewById(R.id.goods_right_total);
                holder.rightRemain = (TextView) convertView.findViewById(R.id.goods_right_remain);
                holder.rightAddCart = (ImageView) convertView.findViewById(R.id.goods_right_add_cart);
                // 右侧动画
                holder.rightAnnounceArea = (LinearLayout) convertView.findViewById(R.id.goods_right_announce_goods_area);
                holder.rightAnnounceTitle = (TextView) convertView.findViewById(R.id.goods_right_announce_goods_title);
                holder.rightAnnounceWorth = (TextView) convertView
                    .findViewById(R.id.goods_right_announce_goods_worth);
                holder.rightTimeArea = (LinearLayout) convertView.findViewById(R.id.goods_right_announce_time_area);
                holder.rightMinute1 = (TextView) convertView.findViewById(R.id.goods_right_announce_minute_1);
                holder.rightMinute2 = (TextView) convertView.findViewById(R.id.goods_right_announce_minute_2);
                holder.rightSecond1 = (TextView) convertView.findViewById(R.id.goods_right_announce_second_1);
                holder.rightSecond2 = (TextView) convertView.findViewById(R.id.goods_right_announce_second_2);
                holder.rightMsecond1 = (TextView) convertView.findViewById(R.id.goods_right_announce_msecond_1);
                holder.rightMsecond2 = (TextView) convertView.findViewById(R.id.goods_right_announce_msecond_2);
                holder.rightWaitArea = (LinearLayout) convertView.findViewById(R.id.goods_right_announce_wait_area);
                holder.rightWaitTitle = (TextView) convertView.findViewById(R.id.goods_right_announce_wait_title);
                holder.rightWaitWorth = (TextView) convertView.findViewById(R.id.goods_right_announce_wait_worth);
                holder.rightResultArea = (LinearLayout) convertView
                    .findViewById(R.id.goods_right_announce_result_area);
                holder.rightResultUser = (TextView) convertView.findViewById(R.id.goods_right_announce_result_user);
                holder.rightResultTitle = (TextView) convertView.findViewById(R.id.goods_right_announce_result_title);
                holder.rightResultNumber = (TextView) convertView
                    .findViewById(R.id.goods_right_announce_result_number);
                // The holder is stored on the row, so a recycled convertView skips the long
                // findViewById sequence above.
                convertView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }
            
            // A recycled row may have been a hidden short-side cell or a countdown. Visibility is
            // restored, and any timer still tied to this cell's minute digit is dropped before
            // rebinding; otherwise the animator would keep writing another item's time into these
            // views.
            holder.leftContainer.setVisibility(View.VISIBLE);
            removeAnnounceTimer(holder.leftMinute1);
            // 初始化中
            holder.leftFlag.setVisibility(View.GONE);
            // The flag and every state area are hidden first, so nothing from the item previously
            // bound to this recycled row stays visible.
            holder.leftFlag.setImageResource(R.drawable.icon_no_image);
            holder.leftArea.setVisibility(View.GONE);
            holder.leftAnnounceArea.setVisibility(View.GONE);
            holder.leftWaitArea.setVisibility(View.GONE);
            holder.leftResultArea.setVisibility(View.GONE);
            
            if (position < leftGoods.size()) {
                final YgGoodsBean goods = leftGoods.get(position);
                holder.leftContainer.setOnClickListener(new GoodsClickListener(goods));
                // 显示
                // 图片
                holder.leftImage.setImageResource(R.drawable.icon_no_image);
                // The placeholder is set before the asynchronous load, so a recycled row does not
                // keep showing the previous item's picture while the request runs. Only element 0
                // of getGoods_image() is used, so that list must hold at least one entry or get(0)
                // throws.
                final GoodsViewHolder imageHolder = holder;
                ImageLoader.getInstance().loadImage((String) goods.getGoods_image().get(0),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            imageHolder.leftImage.setImageBitmap(loadedImage);
                        }
                    });
                // 标志
                if (goods.getGoods_limit() > 0) {
                    // A positive purchase limit takes priority over the 10 or 100 price-area
                    // flags. An item with neither a limit nor one of those two areas keeps the
                    // flag hidden from the reset above.
                    holder.leftFlag.setVisibility(View.VISIBLE);
                    holder.leftFlag.setImageResource(R.drawable.buy_limit_area);
                } else {
                    if (goods.getGoods_price_area() == 10) {
                        holder.leftFlag.setVisibility(View.VISIBLE);
                        holder.leftFlag.setImageResource(R.drawable.buy_10_area);
                    } else if (goods.getGoods_price_area() == 100) {
                        holder.leftFlag.setVisibility(View.VISIBLE);
                        holder.leftFlag.setImageResource(R.drawable.buy_100_area);
                    }
                }
                // A remaining count above zero means the item can still be bought, so the progress
                // figures and the add-to-cart button are shown.
                if (goods.getGoods_remain() > 0) {
                    // 商品名称
                    holder.leftArea.setVisibility(View.VISIBLE);
                    // The stage number is put in front of the title, and the combined string goes
                    // through Html.fromHtml, so markup in the title is rendered rather than shown
                    // literally.
                    holder.leftName.setText(Html.fromHtml("(第" + goods.getGoods_stage() + "期)"
                        + goods.getGoods_title()));
                    // 参与人次
                    int needPercent = Double.valueOf(
                        Integer.valueOf(goods.getGoods_have()).doubleValue()
                            / Integer.valueOf(goods.getGoods_total()).doubleValue() * 100).intValue();
                    // needPercent is truncated toward zero: 37 taken of 120 gives 30.83, shown as
                    // 30%. With a total of 0 the double division gives NaN or Infinity, which
                    // intValue turns into 0 or Integer.MAX_VALUE.
                    holder.leftNeed.setText("开奖进度" + needPercent + "%");
                    holder.leftProgress.setProgress(needPercent);
                    holder.leftHave.setText(goods.getGoods_have() + "");
                    holder.leftTotal.setText(goods.getGoods_total() + "");
                    holder.leftRemain.setText(goods.getGoods_remain() + "");
                    // +
                    holder.leftAddCart.setOnClickListener(new View.OnClickListener() {
                        // Adds this item to the cart, which is kept as a JSON array string under
                        // cart_json in the app preferences. It merges with an existing entry that
                        // has the same cart type, goods id and stage.
                        @Override
                        public void onClick(View view) {
                            try {
                                // 判断有无存在同一商品期数的商品
                                String cartJson = myApp.getPreferences().getString("cart_json", "[]");
                                // The stored array is rebuilt without the matching entry, which is
                                // kept aside in jsonObject and appended again at the end. An item
                                // that is added again therefore moves to the last position in the
                                // cart.
                                JSONArray newJsonArray = new JSONArray("[]");
                                JSONArray oldJsonArray = new JSONArray(cartJson);
                                JSONObject jsonObject = new JSONObject();
                                // If several stored entries match, each one is left out of the new
                                // array and only the last of them survives as jsonObject, so
                                // duplicates collapse into one entry.
                                for (int i = 0; i < oldJsonArray.length(); i++) {
                                    JSONObject obj = oldJsonArray.getJSONObject(i);
                                    if (obj.optString("cart_type").equals("云购")
                                        && obj.optString("goods_id").equals(goods.getGoods_id())
                                        && obj.optString("goods_stage").equals(goods.getGoods_stage())) {
                                        jsonObject = obj;
                                        continue;
                                    }
                                    newJsonArray.put(obj);
                                }
                                
                                // Every item field is rewritten from the current bean, so a merged
                                // entry takes the fresh totals and remaining count while keeping
                                // its old cart_buy_cnt for the sum below.
                                jsonObject.put("goods_id", goods.getGoods_id());
                                jsonObject.put("goods_stage", goods.getGoods_stage());
                                jsonObject.put("goods_title", goods.getGoods_title());
                                jsonObject.put("goods_image", goods.getGoods_image().get(0));
                                jsonObject.put("goods_total", goods.getGoods_total());
                                jsonObject.put("goods_remain", goods.getGoods_remain());
                                jsonObject.put("goods_money", goods.getGoods_money());
                                jsonObject.put("goods_limit", goods.getGoods_limit());
                                jsonObject.put("goods_price_area", goods.getGoods_price_area());
                                jsonObject.put("cart_type", "云购");
                                jsonObject.put("check_status", "true");
                                jsonObject.put("period_max", goods.getGoods_period_max());
                                
                                // The success toast appears before the quantity is limited, so any
                                // limit message that follows is shown after it.
                                myApp.showToastInfo("商品放入购物袋成功");
                                // Each click starts from the item's price area as its step, for
                                // example 10 for an item in the 10 area. A price area of 0 gives a
                                // step of 0.
                                int curBuyCount = goods.getGoods_price_area();
                                // First check, ignoring what is already in the cart: a step above
                                // a positive limit is rounded down to a multiple of the price
                                // area, or set to the limit itself when the price area is 0.
                                if ((curBuyCount > goods.getGoods_limit()) && (goods.getGoods_limit() > 0)) {
                                    myApp.showToastInfo("商品数量已达到最大限购数量!");
                                    if (goods.getGoods_price_area() > 0) {
                                        curBuyCount = goods.getGoods_limit() - goods.getGoods_limit()
                                            % goods.getGoods_price_area();
                                    } else {
                                        curBuyCount = goods.getGoods_limit();
                                    }
                                }
                                // The same rounding against the remaining count. With a price area
                                // of 0 the step becomes the remaining count.
                                if (curBuyCount > goods.getGoods_remain()) {
                                    myApp.showToastInfo("商品数量不能超过商品剩余数量!");
                                    if (goods.getGoods_price_area() > 0) {
                                        curBuyCount = goods.getGoods_remain() - goods.getGoods_remain()
                                            % goods.getGoods_price_area();
                                    } else {
                                        curBuyCount = goods.getGoods_remain();
                                    }
                                }
                                
                                // Second pass: add the amount already in the cart (optInt gives 0
                                // for a new entry), then trim the total to the limit and then to
                                // the remaining count. Example: price area 10, no limit, remaining
                                // 500 and 495 in the cart gives 505, which is trimmed to 500 with
                                // a toast reporting that 5 were added.
                                curBuyCount += jsonObject.optInt("cart_buy_cnt");
                                // Example for the limit: price area 10, limit 30, 25 in the cart
                                // and plenty remaining gives 10 + 25 = 35, which exceeds 30. The
                                // toast reports 5 added and the stored total becomes 30.
                                if ((curBuyCount > goods.getGoods_limit()) && (goods.getGoods_limit() > 0)) {
                                    int goodsLimit = goods.getGoods_limit() - jsonObject.optInt("cart_buy_cnt");
                                    myApp.showToastInfo("受限于商品限购数量,实际放入购物袋" + goodsLimit + "件");
                                    curBuyCount = goodsLimit + jsonObject.optInt("cart_buy_cnt");
                                }
                                if (curBuyCount > goods.getGoods_remain()) {
                                    int goodsRemain = goods.getGoods_remain() - jsonObject.optInt("cart_buy_cnt");
                                    myApp.showToastInfo("受限于商品剩余数量,实际放入购物袋" + goodsRemain + "件");
                                    curBuyCount = goodsRemain + jsonObject.optInt("cart_buy_cnt");
                                }
                                jsonObject.put("cart_buy_cnt", curBuyCount);
                                // cart_stage_cnt is set to 1 on every add, including for a merged
                                // entry.
                                jsonObject.put("cart_stage_cnt", 1);
                                newJsonArray.put(jsonObject);
                                // commit writes synchronously. It is reached only when nothing
                                // above threw, so a failed parse leaves the stored cart as it was.
                                SharedPreferences.Editor sharedata = myApp.getPreferences().edit();
                                sharedata.putString("cart_json", newJsonArray.toString());
                                sharedata.commit();
                            } catch (Exception e) {
                                // Any failure, such as a malformed cart_json string, becomes a
                                // toast with the exception message instead of ending the click
                                // handler with an exception.
                                myApp.showToastInfo("更新购物袋信息失败 " + e.getMessage());
                            }
                        }
                    });
                } else if (((goods.getGoods_announce_num() != null) && !"".equals(goods.getGoods_announce_num()))
                    || (goods.getGoods_remain() != 0)) {
                    // Reached only with a remaining count of zero or less. A non-null announce
                    // number with zero remaining shows the winner, and a negative remaining count
                    // shows the wait area. An empty announce number with zero remaining fails the
                    // outer test and gets the countdown branch instead.
                    if ((goods.getGoods_announce_num() != null) && (goods.getGoods_remain() == 0)) {
                        holder.leftResultArea.setVisibility(View.VISIBLE);
                        holder.leftResultUser.setText(Html.fromHtml("恭喜<font color=\"#FF0000\">"
                            + goods.getGoods_announce_user_nickname() + "</font>获得"));
                        holder.leftResultTitle.setText(Html.fromHtml("(第" + goods.getGoods_stage() + "期)"
                            + goods.getGoods_title()));
                        holder.leftResultNumber.setText("幸运号码 : " + goods.getGoods_announce_num());
                    } else {
                        holder.leftWaitArea.setVisibility(View.VISIBLE);
                        holder.leftWaitTitle.setText(Html.fromHtml("(第" + goods.getGoods_stage() + "期)"
                            + goods.getGoods_title()));
                        // The wait area shows the total number of participations as the item's
                        // value, the same figure the countdown area uses.
                        holder.leftWaitWorth.setText("价值 : " + goods.getGoods_total() + "人次");
                    }
                } else {// 倒计时
                    // Countdown state: nothing remains and there is no announce number yet. The
                    // gap is taken from the announce_time and system_time carried in the bean, not
                    // from the device clock.
                    holder.leftAnnounceArea.setVisibility(View.VISIBLE);
                    holder.leftAnnounceTitle
                        .setText(Html.fromHtml("(第" + goods.getGoods_stage() + "期)" + goods.getGoods_title()));
                    holder.leftAnnounceWorth.setText("价值 : " + goods.getGoods_total() + "人次");
                    long dur = goods.getGoods_announce_time() - goods.getSystem_time();
                    // Only a positive gap registers a timer. A zero or negative gap shows the
                    // countdown area with its digit views unchanged.
                    if (dur > 0) {
                        // 更新数据
                        MyAnnounceTimerInfo info = new MyAnnounceTimerInfo();
                        // totalms is the gap at bind time. startCountdown subtracts the time
                        // elapsed since countdownStartMillis from it, not the time since this
                        // bind.
                        info.minute_1 = holder.leftMinute1;
                        info.minute_2 = holder.leftMinute2;
                        info.second_1 = holder.leftSecond1;
                        info.second_2 = holder.leftSecond2;
                        info.msecond_1 = holder.leftMsecond1;
                        info.msecond_2 = holder.leftMsecond2;
                        info.totalms = dur;
                        // The timer list is shared with the animator in startCountdown, which
                        // walks all of it on every frame.
                        announceTimers.add(info);
                    }
                }
                holder.leftContainer.invalidate();
            } else {
                holder.leftContainer.setVisibility(View.INVISIBLE);
            }
            
            // The right cell repeats the left cell's binding using the holder's right-hand views.
            holder.rightContainer.setVisibility(View.VISIBLE);
            removeAnnounceTimer(holder.rightMinute1);
            // 初始化中
            holder.rightFlag.setVisibility(View.GONE);
            holder.rightFlag.setImageResource(R.drawable.icon_no_image);
            holder.rightArea.setVisibility(View.GONE);
            holder.rightAnnounceArea.setVisibility(View.GONE);
            holder.rightWaitArea.setVisibility(View.GONE);
            holder.rightResultArea.setVisibility(View.GONE);
            if (position < rightGoods.size()) {
                final YgGoodsBean goods = rightGoods.get(position);
                holder.rightContainer.setOnClickListener(new GoodsClickListener(goods));
                // 显示
                // 图片
                holder.rightImage.setImageResource(R.drawable.icon_no_image);
                final GoodsViewHolder imageHolder = holder;
                ImageLoader.getInstance().loadImage((String) goods.getGoods_image().get(0),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            imageHolder.rightImage.setImageBitmap(loadedImage);
                        }
                    });
                // 标志
                if (goods.getGoods_limit() > 0) {
                    holder.rightFlag.setVisibility(View.VISIBLE);
                    holder.rightFlag.setImageResource(R.drawable.buy_limit_area);
                } else {
                    if (goods.getGoods_price_area() == 10) {
                        holder.rightFlag.setVisibility(View.VISIBLE);
                        holder.rightFlag.setImageResource(R.drawable.buy_10_area);
                    } else if (goods.getGoods_price_area() == 100) {
                        holder.rightFlag.setVisibility(View.VISIBLE);
                        holder.rightFlag.setImageResource(R.drawable.buy_100_area);
                    }
                }
                if (goods.getGoods_remain() > 0) {
                    // 商品名称
                    holder.rightArea.setVisibility(View.VISIBLE);
                    // The right name and some right titles are set as plain strings without
                    // Html.fromHtml, so those titles show any markup literally.
                    holder.rightName.setText("(第" + goods.getGoods_stage() + "期)" + goods.getGoods_title());
                    // 参与人次
                    int needPercent = Double.valueOf(
                        Integer.valueOf(goods.getGoods_have()).doubleValue()
                            / Integer.valueOf(goods.getGoods_total()).doubleValue() * 100).intValue();
                    holder.rightNeed.setText("开奖进度" + needPercent + "%");
                    holder.rightProgress.setProgress(needPercent);
                    holder.rightHave.setText(goods.getGoods_have() + "");
                    holder.rightTotal.setText(goods.getGoods_total() + "");
                    holder.rightRemain.setText(goods.getGoods_remain() + "");
                    // +
                    holder.rightAddCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // 判断有无存在同一商品期数的商品
                                String cartJson = myApp.getPreferences().getString("cart_json", "[]");
                                JSONArray newJsonArray = new JSONArray("[]");
                                JSONArray oldJsonArray = new JSONArray(cartJson);
                                JSONObject jsonObject = new JSONObject();
                                for (int i = 0; i < oldJsonArray.length(); i++) {
                                    JSONObject obj = oldJsonArray.getJSONObject(i);
                                    if (obj.optString("cart_type").equals("云购")
                                        && obj.optString("goods_id").equals(goods.getGoods_id())
                                        && obj.optString("goods_stage").equals(goods.getGoods_stage())) {
                                        jsonObject = obj;
                                        continue;
                                    }
                                    newJsonArray.put(obj);
                                }
                                
                                jsonObject.put("goods_id", goods.getGoods_id());
                                jsonObject.put("goods_stage", goods.getGoods_stage());
                                jsonObject.put("goods_title", goods.getGoods_title());
                                // The cart entry stores only the first image URL of the item.
                                jsonObject.put("goods_image", goods.getGoods_image().get(0));
                                jsonObject.put("goods_total", goods.getGoods_total());
                                jsonObject.put("goods_remain", goods.getGoods_remain());
                                jsonObject.put("goods_money", goods.getGoods_money());
                                jsonObject.put("goods_limit", goods.getGoods_limit());
                                jsonObject.put("goods_price_area", goods.getGoods_price_area());
                                jsonObject.put("cart_type", "云购");
                                jsonObject.put("check_status", "true");
                                jsonObject.put("period_max", goods.getGoods_period_max());
                                
                                myApp.showToastInfo("商品放入购物袋成功");
                                int curBuyCount = goods.getGoods_price_area();
                                if ((curBuyCount > goods.getGoods_limit()) && (goods.getGoods_limit() > 0)) {
                                    myApp.showToastInfo("商品数量已达到最大限购数量!");
                                    if (goods.getGoods_price_area() > 0) {
                                        curBuyCount = goods.getGoods_limit() - goods.getGoods_limit()
                                            % goods.getGoods_price_area();
                                    } else {
                                        curBuyCount = goods.getGoods_limit();
                                    }
                                }
                                if (curBuyCount > goods.getGoods_remain()) {
                                    myApp.showToastInfo("商品数量不能超过商品剩余数量!");
                                    if (goods.getGoods_price_area() > 0) {
                                        curBuyCount = goods.getGoods_remain() - goods.getGoods_remain()
                                            % goods.getGoods_price_area();
                                    } else {
                                        curBuyCount = goods.getGoods_remain();
                                    }
                                }
                                
                                curBuyCount += jsonObject.optInt("cart_buy_cnt");
                                if ((curBuyCount > goods.getGoods_limit()) && (goods.getGoods_limit() > 0)) {
                                    int goodsLimit = goods.getGoods_limit() - jsonObject.optInt("cart_buy_cnt");
                                    myApp.showToastInfo("受限于商品限购数量,实际放入购物袋" + goodsLimit + "件");
                                    curBuyCount = goodsLimit + jsonObject.optInt("cart_buy_cnt");
                                }
                                if (curBuyCount > goods.getGoods_remain()) {
                                    int goodsRemain = goods.getGoods_remain() - jsonObject.optInt("cart_buy_cnt");
                                    myApp.showToastInfo("受限于商品剩余数量,实际放入购物袋" + goodsRemain + "件");
                                    curBuyCount = goodsRemain + jsonObject.optInt("cart_buy_cnt");
                                }
                                jsonObject.put("cart_buy_cnt", curBuyCount);
                                jsonObject.put("cart_stage_cnt", 1);
                                newJsonArray.put(jsonObject);
                                SharedPreferences.Editor sharedata = myApp.getPreferences().edit();
                                sharedata.putString("cart_json", newJsonArray.toString());
                                sharedata.commit();
                            } catch (Exception e) {
                                myApp.showToastInfo("更新购物袋信息失败 " + e.getMessage());
                            }
                        }
                    });
                } else if (((goods.getGoods_announce_num() != null) && !"".equals(goods.getGoods_announce_num()))
                    || (goods.getGoods_remain() != 0)) {
                    // Same state test as the left cell: a winner with zero remaining goes to the
                    // result area, and a negative remaining count goes to the wait area.
                    if ((goods.getGoods_announce_num() != null) && (goods.getGoods_remain() == 0)) {
                        holder.rightResultArea.setVisibility(View.VISIBLE);
                        holder.rightResultUser.setText(Html.fromHtml("恭喜<font color=\"#FF0000\">"
                            + goods.getGoods_announce_user_nickname() + "</font>获得"));
                        holder.rightResultTitle.setText("(第" + goods.getGoods_stage() + "期)" + goods.getGoods_title());
                        holder.rightResultNumber.setText("幸运号码 : " + goods.getGoods_announce_num());
                    } else {
                        holder.rightWaitArea.setVisibility(View.VISIBLE);
                        holder.rightWaitTitle.setText(Html.fromHtml("(第" + goods.getGoods_stage() + "期)"
                            + goods.getGoods_title()));
                        holder.rightWaitWorth.setText("价值 : " + goods.getGoods_total() + "人次");
                    }
                } else {// 倒计时
                    holder.rightAnnounceArea.setVisibility(View.VISIBLE);
                    holder.rightAnnounceTitle.setText("(第" + goods.getGoods_stage() + "期)" + goods.getGoods_title());
                    holder.rightAnnounceWorth.setText("价值 : " + goods.getGoods_total() + "人次");
                    // The same server-relative gap as on the left, measured from the bean's
                    // system_time.
                    long dur = goods.getGoods_announce_time() - goods.getSystem_time();
                    if (dur > 0) {
                        // A right-side countdown also raises maxAnnounceMillis, the value
                        // startCountdown uses as its animator's duration.
                        if (dur > maxAnnounceMillis) {
                            maxAnnounceMillis = dur;
                        }
                        // 更新数据
                        MyAnnounceTimerInfo info = new MyAnnounceTimerInfo();
                        info.minute_1 = holder.rightMinute1;
                        info.minute_2 = holder.rightMinute2;
                        info.second_1 = holder.rightSecond1;
                        info.second_2 = holder.rightSecond2;
                        info.msecond_1 = holder.rightMsecond1;
                        info.msecond_2 = holder.rightMsecond2;
                        info.totalms = dur;
                        announceTimers.add(info);
                    }
                }
                holder.rightContainer.invalidate();
            } else {
                // INVISIBLE rather than GONE keeps the cell's width, so the lone left item of an
                // odd-length list stays half-width.
                holder.rightContainer.setVisibility(View.INVISIBLE);
            }
            
            return convertView;
        }
        
        /**
         * Opens GoodsDetailAct for one item, passing its id and stage plus an orderby key and a
         * curStatus flag taken from the item's state and the fragment's announceFlag.
         */
        class GoodsClickListener implements View.OnClickListener {
            private YgGoodsBean goods;
            public GoodsClickListener(YgGoodsBean clickedGoods) {
                goods = clickedGoods;
            }
            @Override
            public void onClick(View view) {
                // Outcomes: remaining above 0 sends null and 0. Remaining 0 with any non-null
                // announce number, empty included, sends announce_time and 1. Remaining 0 with a
                // null number sends announce_time, with status 1 only when announceFlag is already
                // true. The last two branches run only for a negative remaining count.
                int curStatus = 0;
                String orderBy = null;
                if (goods.getGoods_remain() > 0) {
                    orderBy = null;
                } else if ((goods.getGoods_announce_num() != null)
                    && (goods.getGoods_remain() == 0)) {
                    orderBy = "announce_time";
                    curStatus = 1;
                } else if ((goods.getGoods_remain() == 0)
                    && ((goods.getGoods_announce_num() == null) || "".equals(goods.getGoods_announce_num()))) {
                    if (announceFlag == false) {
                        orderBy = "announce_time";
                    } else {
                        announceFlag = true;
                        orderBy = "announce_time";
                        curStatus = 1;
                    }
                } else if (announceFlag == false) {
                    // For a negative remaining count, the first click while announceFlag is false
                    // sets the flag and sends status 1; later clicks fall to the final branch and
                    // send status 0.
                    announceFlag = true;
                    orderBy = "announce_time";
                    curStatus = 1;
                } else {
                    orderBy = "announce_time";
                }
                Intent intent = new Intent(activityContext, GoodsDetailAct.class);
                intent.putExtra("current_goods_id", goods.getGoods_id());
                intent.putExtra("current_stage_id", goods.getGoods_stage());
                // orderBy is null for items still on sale, so the extra is stored with a null
                // value.
                intent.putExtra("orderby", orderBy);
                intent.putExtra("curStatus", curStatus);
                startActivity(intent);
            }
        }
        
        // 构造关键信息
        class GoodsViewHolder {
            // 商品层
            public LinearLayout leftContainer;
            // 标志
            public ImageView leftFlag;
            // 商品
            public ImageView leftImage;
            /**
             * The left and right groups mirror each other field for field, and getView fills both
             * once per inflated row.
             */
            public LinearLayout leftArea;
            public TextView leftName;
            public TextView leftNeed; // 开奖进度
            public ProgressBar leftProgress;
            public TextView leftHave; // 已参与人次
            public TextView leftTotal; // 总需人次
            public TextView leftRemain; // 剩余人次
            public ImageView leftAddCart; // +
            // 倒计时
            public LinearLayout leftAnnounceArea;
            public TextView leftAnnounceTitle;
            public TextView leftAnnounceWorth;
            public LinearLayout leftTimeArea;
            public TextView leftMinute1;
            public TextView leftMinute2;
            public TextView leftSecond1;
            public TextView leftSecond2;
            public TextView leftMsecond1;
            public TextView leftMsecond2;
            // 等待
            public LinearLayout leftWaitArea;
            public TextView leftWaitTitle;
            public TextView leftWaitWorth;
            // 结果
            public LinearLayout leftResultArea;
            public TextView leftResultUser;
            public TextView leftResultTitle;
            public TextView leftResultNumber;
            
            // 商品层
            public LinearLayout rightContainer;
            // 标志
            public ImageView rightFlag;
            // 商品
            public ImageView rightImage;
            public LinearLayout rightArea;
            public TextView rightName;
            public TextView rightNeed; // 开奖进度
            public ProgressBar rightProgress;
            public TextView rightHave; // 已参与人次
            public TextView rightTotal; // 总需人次
            public TextView rightRemain; // 剩余人次
            public ImageView rightAddCart; // +
            // 倒计时
            public LinearLayout rightAnnounceArea;
            public TextView rightAnnounceTitle;
            public TextView rightAnnounceWorth;
            public LinearLayout rightTimeArea;
            public TextView rightMinute1;
            public TextView rightMinute2;
            public TextView rightSecond1;
            public TextView rightSecond2;
            public TextView rightMsecond1;
            public TextView rightMsecond2;
            // 等待
            public LinearLayout rightWaitArea;
            public TextView rightWaitTitle;
            public TextView rightWaitWorth;
            // 结果
            public LinearLayout rightResultArea;
            public TextView rightResultUser;
            public TextView rightResultTitle;
            public TextView rightResultNumber;
            
            /**
             * Only GoodsAdapter.getView creates holders.
             */
            private GoodsViewHolder() {}
        }
    }
    
    /**
     * Items dealt alternately by loadGoods: even result indexes go to goodsLeft and odd ones to
     * goodsRight. Both lists are shared with goodsAdapter and cleared by every handler that starts
     * a fresh query.
     */
    private List<YgGoodsBean> goodsLeft = new ArrayList<YgGoodsBean>();
    private List<YgGoodsBean> goodsRight = new ArrayList<YgGoodsBean>();
    private GoodsAdapter goodsAdapter;
    /**
     * 1-based page number sent with each list request. Pull-up increments it, and every fresh
     * query resets it to 1.
     */
    private int pageNumber = 1;
    /**
     * Countdowns for the rows that are currently bound. GoodsAdapter.getView fills it,
     * removeAnnounceTimer prunes it per cell, and startCountdown clears it.
     */
    private List<MyAnnounceTimerInfo> announceTimers = new ArrayList<MyAnnounceTimerInfo>();
    /**
     * Longest positive announce gap seen since the last pull-down reset, in milliseconds. It is
     * used as the countdown animator's duration and end value.
     */
    private long maxAnnounceMillis = 0;
    /**
     * Clock time at which the current animator started. Each frame measures the elapsed time from
     * this value.
     */
    private long countdownStartMillis = 0L;
    private ValueAnimator countdownAnimator = null;
    /**
     * queryType is class or keywords. orderIndex 0 to 4 selects a sort key in loadGoods; any other
     * value, such as the initial 10, sends announce_time.
     */
    private String queryType = "class";
    private int orderIndex = 10;
    /**
     * plateId, classId and category3Key are sent as strings. plateId also produces the numeric
     * limit argument in loadGoods.
     */
    private String plateId = null;
    private String classId = null;
    private String category3Key = null;
    private String keywords = null;
    /**
     * goodsKind is 0 or 1, chosen by the two announce-mode menu buttons and sent with every list
     * request.
     */
    private int goodsKind = 0;
    /**
     * Set to true when a countdown runs out or by certain detail clicks. GoodsClickListener reads
     * it to choose curStatus.
     */
    private boolean announceFlag = false;
    /**
     * pageSize, offset and extraPageLoaded together work as follows: after the first result with
     * fewer than ten undrawn items, loadGoods switches later requests to page size 4 starting at
     * an offset equal to that count. This happens once until extraPageLoaded is reset.
     */
    private int pageSize = 3;
    private int offset = 0;
    private boolean extraPageLoaded = false;
    /**
     * The act extra from the launch intent. It stays empty when no intent is supplied, which gives
     * the default title and the announce-style menus.
     */
    private String actionType = "";
    private Intent intent = null;
    
    /**
     * Adapter for one column of the category popup. mode 0 shows the left layout with icon and
     * text, 1 the centre text, and 2 the right text. The mode is fixed for each adapter, so a
     * recycled row is already laid out for it.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CategoryBean> categories;
        private int selectedPosition = -1;
        private int mode = 0;
        private int[] icons;
        
        public class ViewHolder {
            public ImageView imageView;
            public TextView textView;
        }
        
        /**
         * iconIds may be null for modes 1 and 2, because getView reads icons only when an
         * ImageView was bound, and that happens only in mode 0.
         */
        public MyAdapter(Context context, List<CategoryBean> categoryList, int[] iconIds, int modeValue) {
            categories = categoryList;
            icons = iconIds;
            mode = modeValue;
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            // Reads the shared category list live, so loadCategories and the click handlers must
            // call notifyDataSetChanged after changing it.
            return categories.size();
        }
        
        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.act_main_goods_menu_left_item, null);
                // 初始化三个菜单ID
                LinearLayout leftLayout = (LinearLayout) convertView.findViewById(R.id.category_left);
                LinearLayout centerLayout = (LinearLayout) convertView.findViewById(R.id.category_center);
                LinearLayout rightLayout = (LinearLayout) convertView.findViewById(R.id.category_right);
                
                // 只初始化一种
                holder = new ViewHolder();
                // Only the chosen layout is made visible, and only its views go into the holder. A
                // mode other than 0, 1 or 2 leaves textView null.
                if (mode == 0) {
                    leftLayout.setVisibility(View.VISIBLE);
                    centerLayout.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.GONE);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.category_left_image);
                    holder.textView = (TextView) convertView.findViewById(R.id.category_left_text);
                } else if (1 == mode) {
                    leftLayout.setVisibility(View.GONE);
                    centerLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.GONE);
                    holder.imageView = null;
                    holder.textView = (TextView) convertView.findViewById(R.id.category_center_text);
                } else if (2 == mode) {
                    leftLayout.setVisibility(View.GONE);
                    centerLayout.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.VISIBLE);
                    holder.imageView = null;
                    holder.textView = (TextView) convertView.findViewById(R.id.category_right_text);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The selected row's text is orange 0xFFFF4A00 and the others are black. Selection is
            // checked on every bind against the last value passed to setSelectedPosition.
            if (selectedPosition == position) {
                holder.textView.setTextColor(0xFFFF4A00);
            } else {
                holder.textView.setTextColor(0xFF000000);
            }
            holder.textView.setText(categories.get(position).getName());
            if (holder.imageView != null) {
                int iconOffset = position;
                // Icons wrap around: position 10 with nine icons uses index 1.
                if (iconOffset >= icons.length) {
                    iconOffset = iconOffset % icons.length;
                }
                holder.imageView.setImageResource(icons[iconOffset]);
            }
            
            return convertView;
        }
        
        /**
         * Only stores the index. The caller must call notifyDataSetChanged for the colours to
         * change.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }
    
    /**
     * The host activity becomes activityContext. It is later cast to MyActivity for progress
     * dialogs and checked for IntentProvider to get the launch intent.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityContext = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        rootView = inflater.inflate(R.layout.act_main_goods_fragment, container, false);
        // With a retained instance, the same fragment object, with its lists and query fields, is
        // reattached after a configuration change, while onCreateView runs again for the new view.
        this.setRetainInstance(true);
        
        // 基本数据初始化
        if (activityContext instanceof IntentProvider) {
            // Only a host that implements IntentProvider supplies a launch intent; otherwise
            // actionType stays empty.
            intent = ((IntentProvider) activityContext).getLaunchIntent();
            if (intent != null) {
                actionType = (String) intent.getExtras().get("act");
            }
        }
        
        goodsListView = (PullToRefreshListView) rootView.findViewById(R.id.goods_scrollview);
        // The empty view is added to the list's parent and registered with the list, which shows
        // it instead of the list while the adapter has no rows.
        View emptyView = inflater.inflate(R.layout.common_emptylist, container, false);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) goodsListView.getParent()).addView(emptyView);
        goodsListView.setEmptyView(emptyView);
        
        // Order matters. initTitle and initMenu read actionType and set the query fields, initList
        // creates the adapter that the menu handlers use, and only then does loadGoods send the
        // first request with those fields.
        initTitle();
        initMenu();
        initList();
        loadGoods(true);
        
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the animator stops update callbacks from writing into the old view's
        // TextViews and from starting reloads after the view is gone.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
    }
    
    /**
     * The title and the left action-bar button depend on actionType. class_intro can replace its
     * title with the actionbar extra when that extra is non-empty.
     */
    public void initTitle() {
        titleText = (TextView) rootView.findViewById(R.id.actionbar_tv_name);
        titleText.setText("最新揭晓");
        if (!actionType.equals("")) {
            final Button bottomLeftBtn = (Button) rootView.findViewById(R.id.actionbar_btn_left);
            bottomLeftBtn.setVisibility(View.VISIBLE);
            bottomLeftBtn.setBackgroundResource(R.drawable.actionbar_btn_left);
            if (actionType.equals("announce")) {
                titleText.setText("最新揭晓");
            }
            if (actionType.equals("favorite")) {
                titleText.setText("人气商品");
            }
            if (actionType.equals("class_intro")) {
                titleText.setText("商品列表");
                String ab = (String) intent.getExtras().get("actionbar");
                if (ab != null && !"".equals(ab)) {
                    titleText.setText(ab);
                }
            }
            if (actionType.equals("keywords")) {
                titleText.setText("搜索结果");
            }
        }
    }
    
    /**
     * Two setups. For a non-empty act other than announce, the left button opens a three-level
     * category popup and the right one opens a sort popup. For announce or an empty act, the two
     * buttons switch goodsKind between 0 and 1. Afterwards the act value presets the query fields.
     */
    public void initMenu() {
        LinearLayout menuArea = (LinearLayout) rootView.findViewById(R.id.goods_menu_area);
        leftMenuText = (TextView) rootView.findViewById(R.id.goods_menu_left_text);
        rightMenuText = (TextView) rootView.findViewById(R.id.goods_menu_right_text);
        final LinearLayout leftMenu = (LinearLayout) rootView.findViewById(R.id.goods_menu_left);
        final LinearLayout rightMenu = (LinearLayout) rootView.findViewById(R.id.goods_menu_right);
        if (!actionType.equals("announce") && (actionType != null) && !"".equals(actionType)) {
            // 左右两边的菜单处理
            leftMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup height is the list's measured height with unspecified measure
                    // specs. A result of zero or less falls back to MATCH_PARENT.
                    int width = LinearLayout.LayoutParams.MATCH_PARENT;
                    int height = LinearLayout.LayoutParams.MATCH_PARENT;
                    goodsListView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // 获取控件高度
                    height = goodsListView.getMeasuredHeight();
                    if (height <= 0) {
                        height = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    // Each click creates a new PopupWindow around the shared leftMenuView and
                    // rebinds its lists and listeners.
                    final PopupWindow popup = new PopupWindow(leftMenuView, width, height);
                    category1ListView = (ListView) leftMenuView.findViewById(R.id.goods_list_category_1);
                    category2ListView = (ListView) leftMenuView.findViewById(R.id.goods_list_category_2);
                    category3ListView = (ListView) leftMenuView.findViewById(R.id.goods_list_category_3);
                    
                    // A top-level click resets levels two and three. A negative category id
                    // queries goods directly with that id as plateId and closes the popup; any
                    // other id fetches the second level.
                    category1ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedPosition1 = position;
                            category1Adapter.setSelectedPosition(position);
                            category1Adapter.notifyDataSetChanged();
                            category2Items.clear();
                            selectedPosition2 = -1;
                            category2Adapter.setSelectedPosition(selectedPosition2);
                            category2Adapter.notifyDataSetChanged();
                            category3Items.clear();
                            selectedPosition3 = -1;
                            category3Adapter.setSelectedPosition(selectedPosition3);
                            category3Adapter.notifyDataSetChanged();
                            
                            selectedCategory1Id = category1Items.get(position).getId();
                            category1Name = category1Items.get(position).getName();
                            selectedCategory2Id = 0;
                            selectedCategory3Id = 0;
                            if (selectedCategory1Id < 0) {
                                titleText.setText(category1Name);
                                pageNumber = 1;
                                goodsLeft.clear();
                                goodsRight.clear();
                                goodsAdapter.notifyDataSetChanged();
                                goodsListView.invalidate();
                                
                                queryType = "class";
                                // plateId carries the negative id, which loadGoods turns into a
                                // positive limit argument: -5 gives 5, while -1 is sent as -1.
                                // classId and category3Key are sent as 0.
                                plateId = Long.valueOf(selectedCategory1Id).toString();
                                classId = Long.valueOf(selectedCategory2Id).toString();
                                category3Key = Long.valueOf(selectedCategory3Id).toString();
                                loadGoods(true);
                                popup.dismiss();
                            } else {
                                queryLevel = 1;
                                loadCategories();
                            }
                        }
                    });
                    
                    // A second-level click clears the third level and fetches it. It never queries
                    // goods.
                    category2ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedPosition2 = position;
                            category2Adapter.setSelectedPosition(position);
                            category2Adapter.notifyDataSetChanged();
                            category3Items.clear();
                            selectedPosition3 = -1;
                            category3Adapter.setSelectedPosition(selectedPosition3);
                            category3Adapter.notifyDataSetChanged();
                            
                            selectedCategory2Id = category2Items.get(position).getId();
                            category2Name = category2Items.get(position).getName();
                            selectedCategory3Id = 0;
                            queryLevel = 2;
                            loadCategories();
                        }
                    });
                    
                    // Only a third-level click runs a categorised query. Its title joins all three
                    // names with hyphens, for example A-B-C.
                    category3ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedPosition3 = position;
                            category3Adapter.setSelectedPosition(position);
                            category3Adapter.notifyDataSetChanged();
                            
                            selectedCategory3Id = category3Items.get(position).getId();
                            category3Name = category3Items.get(position).getName();
                            
                            titleText.setText(category1Name + "-" + category2Name + "-" + category3Name);
                            pageNumber = 1;
                            goodsLeft.clear();
                            goodsRight.clear();
                            goodsAdapter.notifyDataSetChanged();
                            goodsListView.invalidate();
                            
                            queryType = "class";
                            plateId = Long.valueOf(selectedCategory1Id).toString();
                            classId = Long.valueOf(selectedCategory2Id).toString();
                            category3Key = Long.valueOf(selectedCategory3Id).toString();
                            loadGoods(true);
                            popup.dismiss();
                        }
                    });
                    
                    // Adapters are rebuilt on each opening over the same item lists and given the
                    // remembered selections, so reopening shows the previous choice.
                    category1Adapter = new MyAdapter(activityContext, category1Items, category1Icons, 0);
                    category1Adapter.setSelectedPosition(selectedPosition1);
                    category2Adapter = new MyAdapter(activityContext, category2Items, null, 1);
                    category2Adapter.setSelectedPosition(selectedPosition2);
                    category3Adapter = new MyAdapter(activityContext, category3Items, null, 2);
                    category3Adapter.setSelectedPosition(selectedPosition3);
                    category1ListView.setAdapter(category1Adapter);
                    category2ListView.setAdapter(category2Adapter);
                    category3ListView.setAdapter(category3Adapter);
                    
                    // Top-level categories are fetched only while their list is empty, which on a
                    // successful fetch means the first opening.
                    if (category1Items.size() == 0) {
                        selectedCategory1Id = 0;
                        selectedPosition1 = -1;
                        category1Adapter.setSelectedPosition(selectedPosition1);
                        queryLevel = 0;
                        loadCategories();
                    }
                    
                    // Setting focusable with a non-null background lets a touch outside the popup
                    // or the back key dismiss it.
                    popup.setFocusable(true);
                    popup.setTouchable(true);
                    popup.setOutsideTouchable(true);
                    popup.setBackgroundDrawable(new ColorDrawable(0));
                    popup.showAsDropDown(leftMenu);
                }
            });
            
            // Builds the sort popup from a new layout each time and highlights the option at
            // orderIndex. With the initial value 10, no option is highlighted.
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取LayoutInflater实例
                    LayoutInflater rightMenuInflater = (LayoutInflater) activityContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // 把这个布局转换成一个view
                    View rightMenuView = rightMenuInflater.inflate(R.layout.act_main_goods_menu_right, null);
                    // 把转换后的view放在popupwindow中
                    // 设置宽度
                    int width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // 设置高度
                    int height = LinearLayout.LayoutParams.MATCH_PARENT;
                    
                    goodsListView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // 获取控件高度
                    height = goodsListView.getMeasuredHeight();
                    if (height <= 0) {
                        height = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    
                    final PopupWindow popup = new PopupWindow(rightMenuView, width, height);
                    orderLayouts[0] = (LinearLayout) rightMenuView.findViewById(R.id.goods_order_favorate);
                    orderLayouts[1] = (LinearLayout) rightMenuView.findViewById(R.id.goods_order_announce_time);
                    orderLayouts[2] = (LinearLayout) rightMenuView.findViewById(R.id.goods_order_sale_time);
                    orderLayouts[3] = (LinearLayout) rightMenuView.findViewById(R.id.goods_order_value_high2low);
                    orderLayouts[4] = (LinearLayout) rightMenuView.findViewById(R.id.goods_order_value_low2high);
                    
                    orderTexts[0] = (TextView) rightMenuView.findViewById(R.id.goods_order_favorate_text);
                    orderImages[0] = (ImageView) rightMenuView.findViewById(R.id.goods_order_favorate_image);
                    orderTexts[1] = (TextView) rightMenuView.findViewById(R.id.goods_order_announce_time_text);
                    orderImages[1] = (ImageView) rightMenuView.findViewById(R.id.goods_order_announce_time_image);
                    orderTexts[2] = (TextView) rightMenuView.findViewById(R.id.goods_order_sale_time_text);
                    orderImages[2] = (ImageView) rightMenuView.findViewById(R.id.goods_order_sale_time_image);
                    orderTexts[3] = (TextView) rightMenuView.findViewById(R.id.goods_order_value_high2low_text);
                    orderImages[3] = (ImageView) rightMenuView.findViewById(R.id.goods_order_value_high2low_image);
                    orderTexts[4] = (TextView) rightMenuView.findViewById(R.id.goods_order_value_low2high_text);
                    orderImages[4] = (ImageView) rightMenuView.findViewById(R.id.goods_order_value_low2high_image);
                    
                    // Clears the lists, highlights the tapped option, copies its label to the menu
                    // text, stores its index as orderIndex and reloads from page 1. Only the
                    // matching option runs loadGoods, so one tap sends one request.
                    View.OnClickListener orderClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goodsLeft.clear();
                            goodsRight.clear();
                            goodsAdapter.notifyDataSetChanged();
                            goodsListView.invalidate();
                            
                            for (int i = 0; i < 5; i++) {
                                if (view.equals(orderLayouts[i])) {
                                    orderTexts[i].setTextColor(0xFFFF4A00);
                                    orderImages[i].setVisibility(View.VISIBLE);
                                    rightMenuText.setText(orderTexts[i].getText());
                                    orderIndex = i;
                                    pageNumber = 1;
                                    loadGoods(true);
                                } else {
                                    orderTexts[i].setTextColor(0xFF333333);
                                    orderImages[i].setVisibility(View.INVISIBLE);
                                }
                            }
                            popup.dismiss();
                        }
                    };
                    
                    for (int i = 0; i < 5; i++) {
                        orderLayouts[i].setOnClickListener(orderClickListener);
                        if (i == orderIndex) {
                            orderTexts[i].setTextColor(0xFFFF4A00);
                            orderImages[i].setVisibility(View.VISIBLE);
                        } else {
                            orderTexts[i].setTextColor(0xFF333333);
                            orderImages[i].setVisibility(View.INVISIBLE);
                        }
                    }
                    
                    popup.setFocusable(true);
                    popup.setTouchable(true);
                    popup.setOutsideTouchable(true);
                    popup.setBackgroundDrawable(new ColorDrawable(0));
                    popup.showAsDropDown(rightMenu);
                }
            });
        } else {
            // Announce-style menus have fixed labels and no popups.
            leftMenuText.setText("实物商品");
            leftMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodsLeft.clear();
                    goodsRight.clear();
                    goodsAdapter.notifyDataSetChanged();
                    goodsListView.invalidate();
                    // Each button resets paging, including the once-only extra page, so the new
                    // kind starts at page 1 with page size 3. offset keeps its last value.
                    extraPageLoaded = false;
                    goodsKind = 0;
                    pageSize = 3;
                    pageNumber = 1;
                    loadGoods(true);
                }
            });
            
            rightMenuText.setText("卡类商品");
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodsLeft.clear();
                    goodsRight.clear();
                    goodsAdapter.notifyDataSetChanged();
                    goodsListView.invalidate();
                    
                    extraPageLoaded = false;
                    goodsKind = 1;
                    pageSize = 3;
                    pageNumber = 1;
                    loadGoods(true);
                }
            });
        }
        
        // Query presets by act. announce sorts by announce_time with no category. favorite sorts
        // by favorate. class_intro uses the intent's plate_id and class_id with a third key of 0.
        // keywords switches queryType, hides the menu area and sends keywords_list.
        if (!actionType.equals("")) {
            if (actionType.equals("announce")) {
                queryType = "class";
                plateId = null;
                classId = null;
                category3Key = null;
                orderIndex = 10;
            }
            if (actionType.equals("favorite")) {
                queryType = "class";
                plateId = null;
                classId = null;
                category3Key = null;
                orderIndex = 0;
            }
            if (actionType.equals("class_intro")) {
                queryType = "class";
                plateId = (String) intent.getExtras().get("plate_id");
                classId = (String) intent.getExtras().get("class_id");
                category3Key = Long.valueOf(0).toString();
                orderIndex = 0;
            }
            if (actionType.equals("keywords")) {
                menuArea.setVisibility(View.GONE);
                queryType = "keywords";
                String key = (String) intent.getExtras().get("keywords_list");
                plateId = null;
                classId = null;
                category3Key = null;
                orderIndex = 0;
                keywords = key;
            }
        }
    }
    
    /**
     * Pull-down restarts from page 1. Pull-up loads the next page and appends it, because
     * loadGoods never clears the lists itself.
     */
    public void initList() {
        goodsListView = (PullToRefreshListView) rootView.findViewById(R.id.goods_scrollview);
        goodsListView.setMode(PullToRefreshBase.Mode.BOTH);
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                goodsLeft.clear();
                goodsRight.clear();
                // Runs after the lists are cleared, so the adapter rebinds empty, old timers are
                // dropped and an animator starts with the previous maximum before it is reset to
                // 0. The new result's startCountdown then restarts it with the fresh maximum.
                startCountdown();
                maxAnnounceMillis = 0;
                pageSize = 3;
                pageNumber = 1;
                loadGoods(true);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNumber grows on every pull-up, whether or not the previous page arrived.
                pageNumber++;
                loadGoods(true);
            }
        });
        // The adapter is created here, after initMenu has attached handlers that use it; those
        // handlers only run on later clicks.
        goodsAdapter = new GoodsAdapter(goodsLeft, goodsRight);
        goodsListView.setAdapter(goodsAdapter);
        
        menuInflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once here; the category popup depends on this view being non-null.
        leftMenuView = menuInflater.inflate(R.layout.act_main_goods_menu_left, null);
    }
    
    /**
     * 倒计时
     */
    public void startCountdown() {
        if ((goodsLeft == null) || (goodsRight == null)) {
            return;
        }
        
        // notifyDataSetChanged only schedules a rebind. ListView calls getView on its next layout
        // pass, after this method returns, so the timers the rows register land in the list
        // cleared below and are driven by the new animator.
        goodsAdapter.notifyDataSetChanged();
        
        // Only one animator runs at a time. The old one is cancelled before its timers are
        // dropped.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
        announceTimers.clear();
        
        countdownStartMillis = Calendar.getInstance().getTimeInMillis();
        // The animator acts as a frame clock: its animated value is never read, and
        // maxAnnounceMillis as the duration bounds how long updates keep coming. The end value is
        // the long truncated to an int.
        countdownAnimator = ValueAnimator.ofInt(0, Long.valueOf(maxAnnounceMillis).intValue());
        countdownAnimator.setDuration(maxAnnounceMillis);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 超过指定时间后，重新加载商品列表
                long currentmillis = Calendar.getInstance().getTimeInMillis();
                long timerInterval = currentmillis - countdownStartMillis;
                // No digit is touched during the first 40 ms after the animator starts.
                if (timerInterval < 40) {
                    return;
                }
                
                for (int i = 0; i < announceTimers.size(); i++) {
                    MyAnnounceTimerInfo info = announceTimers.get(i);
                    // The first timer whose gap has passed cancels the animator, sets announceFlag
                    // and reloads page 1. The loop stops there, so later timers are not repainted
                    // on that frame.
                    if (timerInterval >= info.totalms) {
                        animation.cancel();
                        announceFlag = true;
                        goodsLeft.clear();
                        goodsRight.clear();
                        goodsAdapter.notifyDataSetChanged();
                        pageNumber = 1;
                        loadGoods(true);
                        break;
                    } else {
                        // Digits for the time left: 125430 ms gives 2 minutes, 5 seconds and 430
                        // ms, shown as 02 05 43. Only the last two minute digits are shown, so 125
                        // minutes reads 25.
                        long minutes = (info.totalms - timerInterval) / 1000 / 60;
                        long seconds = (info.totalms - timerInterval) / 1000 % 60;
                        long msecond = (info.totalms - timerInterval) % 1000;
                        info.minute_1.setText((minutes / 10 % 10) + "");
                        info.minute_2.setText((minutes % 10) + "");
                        info.second_1.setText((seconds / 10 % 10) + "");
                        info.second_2.setText((seconds % 10) + "");
                        // The second millisecond digit is the tens of milliseconds; for example
                        // 430 gives 4 and 3.
                        info.msecond_1.setText((msecond / 100 % 10) + "");
                        info.msecond_2.setText((msecond % 100 / 10) + "");
                    }
                }
            }
        });
        countdownAnimator.start();
    }
    
    /**
     * Removes every timer tied to one cell, identified by that cell's first minute TextView, which
     * differs for each cell. Iterating from the end keeps the indexes valid while removing.
     */
    private void removeAnnounceTimer(TextView minute1) {
        for (int i = announceTimers.size() - 1; i >= 0; i--) {
            if (announceTimers.get(i).minute_1 == minute1) {
                announceTimers.remove(i);
            }
        }
    }
    
    /**
     * Fetches the children for the current queryLevel. Level 0 asks with id 0, level 1 with the
     * chosen top id, and level 2 with the chosen second id. The callback reads queryLevel again
     * when the response arrives, so a level change in between sends the result to the newer
     * level's list.
     */
    public void loadCategories() {
        // 服务器取得三级菜单
        int id = 0;
        if (queryLevel == 1) {
            id = selectedCategory1Id;
        } else if (queryLevel == 2) {
            id = selectedCategory2Id;
        }
        
        myApp.getProtocol().requestGoodsClass(activityContext, true, id, queryLevel, new MyHttpCache.ResponseCallback() {
            @Override
            public boolean onResponse(boolean success) {
                boolean key = false;
                
                // 获取数据成功！
                if (success) {
                    // The callback returns true for any successful response, even one whose JSON
                    // fails to parse, in which case the error is shown as a toast. A failed
                    // response returns false.
                    key = true;
                    JSONObject jsonValue = myApp.getProtocol().getGoodsClassResult();
                    try {
                        Gson gson = new Gson();
                        
                        // Each level replaces its list from all_class_array. Level 1 also empties
                        // level 3, because third-level entries belong to the previous second-level
                        // choice.
                        if (queryLevel == 0) {
                            JSONArray arrary = jsonValue.getJSONArray("all_class_array");
                            category1Items.clear();
                            for (int i = 0; i < arrary.length(); i++) {
                                CategoryBean bean = gson.fromJson(arrary.getString(i), CategoryBean.class);
                                category1Items.add(bean);
                            }
                            category1Adapter.notifyDataSetChanged();
                        } else if (queryLevel == 1) {
                            JSONArray arrary = jsonValue.getJSONArray("all_class_array");
                            category2Items.clear();
                            category3Items.clear();
                            for (int i = 0; i < arrary.length(); i++) {
                                CategoryBean bean = gson.fromJson(arrary.getString(i), CategoryBean.class);
                                category2Items.add(bean);
                            }
                            category2Adapter.notifyDataSetChanged();
                            category3Adapter.notifyDataSetChanged();
                        } else if (queryLevel == 2) {
                            JSONArray arrary = jsonValue.getJSONArray("all_class_array");
                            category3Items.clear();
                            for (int i = 0; i < arrary.length(); i++) {
                                CategoryBean bean = gson.fromJson(arrary.getString(i), CategoryBean.class);
                                category3Items.add(bean);
                            }
                            category3Adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        myApp.showToastInfo("消息异常" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                
                return key;
            }
        });
    }
    
    /**
     * 装载商品数据
     * @param startRequest
     *            是否启动后台服务，否则直接从缓存中加载
     */
    public void loadGoods(boolean startRequest) {
        // startRequest true always sends a request. false reads the protocol's cached result, or
        // sends a request when there is none. The request callback calls loadGoods(false), which
        // is how every successful response reaches the lists.
        if (startRequest || (myApp.getProtocol().getGoodsListResult() == null)) {
            // 异步启动请求
            String orderKey = "announce_time";
            // orderIndex 0 to 4 maps to favorate, will_announce, sale_time, money_high_low and
            // money_low_high. Any other value sends announce_time.
            if (orderIndex == 0) {
                orderKey = "favorate";
            } else if (orderIndex == 1) {
                orderKey = "will_announce";
            } else if (orderIndex == 2) {
                orderKey = "sale_time";
            } else if (orderIndex == 3) {
                orderKey = "money_high_low";
            } else if (orderIndex == 4) {
                orderKey = "money_low_high";
            } else {
                orderKey = "announce_time";
            }
            
            // limit comes from plateId: null or a non-negative value gives 0, -5 gives 5, and -1
            // stays -1. A non-numeric plateId makes Integer.valueOf throw NumberFormatException
            // before any request is sent.
            int limit = Integer.valueOf(plateId == null ? "0" : plateId);
            if (limit < 0) {
                if (-1 != limit) {
                    limit = -limit;
                }
            } else {
                limit = 0;
            }
            
            ((MyActivity) activityContext).showProgressDialog();
            // The progress dialog is shown before the request and hidden in its callback. Both
            // casts require the host to be a MyActivity.
            myApp.getProtocol().requestGoodsList(activityContext, true, queryType, orderKey, plateId, classId, category3Key, limit, null, null, keywords,
                goodsKind, pageSize, offset, pageNumber, new MyHttpCache.ResponseCallback() {
                    @Override
                    public boolean onResponse(boolean success) {
                        // 加载层
                        ((MyActivity) activityContext).hideProgressDialog();
                        // 视图无论有没有数据都必须刷新
                        if (goodsListView.isRefreshing()) {
                            // The pull-to-refresh spinner is stopped whether or not the request
                            // succeeded.
                            goodsListView.onRefreshComplete();
                        }
                        if (success) {
                            loadGoods(false);
                        }
                        // Always reports the response as handled to the cache layer.
                        return true;
                    }
                });
        } else {
            // 从缓存中取得
            try {
                JSONObject jsonValue = myApp.getProtocol().getGoodsListResult();
                // A missing result or a res_code of 0 does nothing. Only res_code 1 loads items;
                // other non-zero codes are ignored.
                if ((jsonValue != null) && (jsonValue.optInt("res_code") != 0)) {// 正常情况
                    if (1 == (jsonValue.optInt("res_code"))) {// 加载列表
                        Gson gson = new Gson();
                        JSONArray arrary = jsonValue.getJSONArray("yg_goods_array");
                        int itemCount = 0;
                        for (int i = 0; i < arrary.length(); i++) {
                            // Items are appended, never replaced. Callers that start a fresh query
                            // clear the lists first.
                            YgGoodsBean bean = gson.fromJson(arrary.get(i).toString(), YgGoodsBean.class);
                            // 计算最大时间差
                            if ((bean.getSystem_time() != null)
                                && ((bean.getGoods_announce_num() == null) || "".equals(bean.getGoods_announce_num()))
                                && ((bean.getGoods_announce_time() - bean.getSystem_time()) > 0)) {
                                // maxAnnounceMillis only grows here. A bean with no announce
                                // number and a positive gap between its announce time and system
                                // time raises it.
                                long dur = bean.getGoods_announce_time() - bean.getSystem_time();
                                if ((dur > 0) && (dur > maxAnnounceMillis)) {
                                    maxAnnounceMillis = dur;
                                }
                            }
                            // 加入数据
                            if (i % 2 == 0) {
                                // Even indexes go left and odd ones right, so results 0 and 1
                                // share row 0, and results 2 and 3 share row 1.
                                goodsLeft.add(bean);
                            } else {
                                goodsRight.add(bean);
                            }
                            
                            // itemCount counts the items without an announce number, which are the
                            // ones not yet drawn.
                            if ((bean.getGoods_announce_num() == null) || "".equals(bean.getGoods_announce_num())) {
                                itemCount++;
                            }
                        }
                        
                        // Once per reset, a class query that returns fewer than ten undrawn items
                        // switches later requests to page size 4, with an offset equal to that
                        // count. For example, six undrawn items give offset 6. It sends no request
                        // itself.
                        if (!queryType.equals("keywords") && (itemCount < 10) && (extraPageLoaded == false)) {
                            extraPageLoaded = true;
                            pageSize = 4;
                            offset = itemCount;
                            pageNumber = 1;
                        }
                        
                        // Restarts the countdown with the updated maximum after the new rows are
                        // added.
                        startCountdown();
                    }
                }
            } catch (Exception e) {
                // A parse failure or a bad bean is reported as a toast with the exception message.
                // Items added before the failure stay in the lists.
                e.printStackTrace();
                myApp.showToastInfo(e.getMessage());
            }
        }
    }
    
}
