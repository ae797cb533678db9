/*
 * Shows a member's virtual equity records: a header with the membership level, discount and equity
 * and lottery totals, above a paged pull-to-refresh list of the membership purchases that granted
 * them. requestShareBillData(true, page) fetches a page of 10 through the app protocol. On success
 * its callback calls it again with false, which reads the cached JSON, clears the list for page 1
 * and passes the parsed beans to setData to append. The page field holds the paging state:
 * pull-down resets it to 1, and pull-up increments it before requesting. The lottery panel opens a
 * web page at the configured lottery URL.
 */
package com.torsavel.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.bean.MemberShareBillBean;
import com.torsavel.bean.MemberShareTotalBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberShareBillActivity extends MyActivity {
    private Context context;
    private PullToRefreshListView guquan_list;
    /**
     * Page number of the latest request, starting at 1.
     */
    private int page = 1;
    private LinearLayout guquan_lottery;
    private TextView guquan_sum, guquan_level;
    /**
     * Raw strings from the last successful reply, kept in fields so setData can build the header
     * text from them.
     */
    private String levelName, levelSales, lotteryNumber;
    private ShareBillAdapter shareBillAdapter;
    /**
     * Row image loader, set up in onCreate with the disk cache off and icon_no_image as the
     * loading and failure placeholder.
     */
    BitmapUtils bitmapUtils;
    private List<MemberShareBillBean> shareBilllist = new ArrayList<MemberShareBillBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        setContentView(R.layout.act_guquan_list);
        initBarView();
        initView();
    }

    private void initBarView() {
        Button actionbar_btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        actionbar_btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        actionbar_btn_left.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.actionbar_tv_name)).setText("虚拟股权");
    }

    private void initView() {
        guquan_level = (TextView) findViewById(R.id.guquan_level);
        guquan_sum = (TextView) findViewById(R.id.guquan_sum);
        guquan_list = (PullToRefreshListView) findViewById(R.id.guquan_list);
        guquan_lottery = (LinearLayout) findViewById(R.id.guquan_lottery);
        guquan_lottery.setOnClickListener(new View.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {
                                                  Intent intent = new Intent(MemberShareBillActivity.this.context, WebViewVideoAct.class);
                                                  intent.putExtra("url", GlobalConfig.URL_MEMBER_LOTTERY);//url:抽奖链接
                                                  MemberShareBillActivity.this.startActivity(intent);

                                              }
                                          }

        );
        //new一个ListViewAdapter
        shareBillAdapter = new ShareBillAdapter();
        // BOTH lets pull-down reload page 1 and pull-up load the next page.
        guquan_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter shares the activity's list object, so setData's appends and the page-1 clear
        // appear once notifyDataSetChanged is called.
        shareBillAdapter.setShareBilllist(shareBilllist);
        guquan_list.setAdapter(shareBillAdapter);
        guquan_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                requestShareBillData(true, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page counter goes up before the request is sent, whatever the reply turns
                // out to hold.
                page++;
                requestShareBillData(true, page);
            }
        });
        // Loads page 1 on start.
        requestShareBillData(true, page);
    }

    /**
     * update true starts the request, and update false reads the protocol's cached reply; only the
     * request callback passes false. The final page parameter lets the callback re-read with the
     * same page number, so a reply for page 1 is known to replace the list.
     */
    private void requestShareBillData(boolean update, final int page) {
        if (!update
                && myApp.getProtocol().fetchMemberShareBillList() != null) {
            JSONObject json = myApp.getProtocol().fetchMemberShareBillList();
            if (json != null) {
                // A res_code other than 1 only shows res_msg as a toast and leaves the list and
                // header unchanged.
                if (1 != json.optInt("res_code")) {
                    myApp.showToastInfo(json.optString("res_msg"));
                } else {

                    try {
                        // optString does not throw for missing keys, unlike the getString call
                        // below.
                        levelName = json.optString("levelName");
                        levelSales = json.optString("levelSales");
                        lotteryNumber = json.optString("lotteryNumber");

                        String shareTotal = json.optString("shareTotal");
                        MemberShareTotalBean totalBean = JSON.parseObject(shareTotal, MemberShareTotalBean.class);

                        // getString throws JSONException if memberShareBill is absent. The catch
                        // then prints the stack trace, and nothing new is shown.
                        String memberShareBill = json.getString("memberShareBill");
                        List<MemberShareBillBean> shareBill = JSON.parseArray(memberShareBill, MemberShareBillBean.class);

                        // Page 1 replaces the list. Clearing and notifying here empties the rows
                        // even when the new page is empty, because setData only notifies when it
                        // adds rows.
                        if (page == 1) {
                            shareBilllist.clear();
                            shareBillAdapter.notifyDataSetChanged();
                        }
                        //对数据进行分页处理
                        setData(shareBill, totalBean);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            showProgressDialog();
            // Asks for the given page with 10 rows. On success the callback re-enters with false
            // to render the cached reply for that same page.
            myApp.getProtocol().requestMemberShareBillList(
                    context, true, page, 10,

                    new MyHttpCache.ResultListener() {

                        @Override
                        public boolean OnResult(boolean isSucc,
                                                ResultListenerCodeEnum code) {
                            // Runs on both success and failure, closing the dialog and any pending
                            // pull gesture.
                            hideProgressDialog();
                            if (guquan_list.isRefreshing()) {
                                guquan_list.onRefreshComplete();
                            }
                            if (isSucc) {
                                // 返回成功重新去获取缓存里面数据
                                requestShareBillData(false, page);
                                return true;
                            }
                            return false;
                        }
                    });
        }
    }

    //处理listview的数据
    private void setData(List<MemberShareBillBean> shareBill, MemberShareTotalBean totalBean) {

        // An empty page changes nothing: the rows, the level text and the totals keep their
        // previous values.
        if (shareBill.size() != 0) {
            for (int i = 0; i < shareBill.size(); i++) {
                shareBilllist.add(shareBill.get(i));
            }
            // levelSales is multiplied by 10 to give the discount figure; for example, 0.9 shows
            // as 9.0折.
            guquan_level.setText("您当前会员：" + levelName + "   享受折扣：" + Double.parseDouble(levelSales) * 10 + "折");
            // Both totals come from the shareTotal object, while the remaining lottery count comes
            // from the reply's top-level lotteryNumber.
            guquan_sum.setText("累计获得虚拟股权：" + totalBean.getShareTotal() + "股\n累计获得抽奖次数：" + totalBean.getLotteryNumber() + "次\n剩余可用抽奖次数：" + lotteryNumber + "次");

            shareBillAdapter.setShareBilllist(shareBilllist);
            shareBillAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the list set through setShareBilllist. getCount needs that list set first, and
     * initView sets it before attaching the adapter.
     */
    private class ShareBillAdapter extends BaseAdapter {
        private List<MemberShareBillBean> shareBilllist;

        public ShareBillAdapter() {
            super();
        }

        public void setShareBilllist(
                List<MemberShareBillBean> shareBilllist) {
            this.shareBilllist = shareBilllist;
        }

        @Override
        public int getCount() {
            return shareBilllist.size();
        }

        @Override
        public Object getItem(int position) {
            return shareBilllist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates its layout once and stores its holder as the tag. Recycled rows
            // reuse the holder's views.
            if (convertView == null) {
                convertView = LayoutInflater.from(MemberShareBillActivity.this.context)
                        .inflate(R.layout.act_guquan_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.guquan_item_time = (TextView) convertView
                        .findViewById(R.id.guquan_item_time);
                viewHolder.guquan_item_title = (TextView) convertView
                        .findViewById(R.id.guquan_item_title);
                viewHolder.guquan_item_image = (ImageView) convertView
                        .findViewById(R.id.guquan_item_image);
                viewHolder.guquan_item_price = (TextView) convertView
                        .findViewById(R.id.guquan_item_price);
                viewHolder.guquan_item_num = (TextView) convertView
                        .findViewById(R.id.guquan_item_num);
                viewHolder.guquan_item_rechargeNo = (TextView) convertView
                        .findViewById(R.id.guquan_item_rechargeNo);
                viewHolder.guquan_item_money = (TextView) convertView.findViewById(R.id.guquan_item_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MemberShareBillBean shareBillBean = shareBilllist.get(position);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Long.valueOf turns addTime into a Long, which DateFormat.format(Object) formats as
            // epoch milliseconds.
            viewHolder.guquan_item_time.setText("时间：" + sf.format(Long.valueOf(shareBillBean.getAddTime())));
            // Loads the row image from the bean's image URL, with the placeholder set in onCreate.
            bitmapUtils.display(viewHolder.guquan_item_image, shareBillBean.getImage());
            viewHolder.guquan_item_title.setText("购买会员：" + shareBillBean.getName());
            viewHolder.guquan_item_price.setText("赠予虚拟股权：" + shareBillBean.getShareNumber() + "股");
            viewHolder.guquan_item_num.setText("赠予抽奖次数：" + shareBillBean.getLotteryNumber() + "次");
            viewHolder.guquan_item_rechargeNo.setText("订单号：" + shareBillBean.getRechargeNo());
            viewHolder.guquan_item_money.setText("金额：" + shareBillBean.getMoney() + "元");
            return convertView;
        }

        private class ViewHolder {
            private TextView guquan_item_time;
            private TextView guquan_item_title;
            private TextView guquan_item_price;
            private TextView guquan_item_num;
            private ImageView guquan_item_image;
            private TextView guquan_item_rechargeNo;
            private TextView guquan_item_money;
        }
    }
}
