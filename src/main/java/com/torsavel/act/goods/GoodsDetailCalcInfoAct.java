/*
 * Shows how a goods stage's result number was calculated, from the ids passed in the launching
 * intent. refreshData(true) shows a progress dialog and asks the app protocol for the calculation
 * info. When that request succeeds, the callback calls refreshData(false), which reads the cached
 * JSON, fills the step labels and appends the last-record rows to calc_list_data. CalcListAdapter
 * holds that same list, so notifyDataSetChanged redraws it. The step labels only display values
 * the server sends (sum, divider, remainder, lucky_num, base); no arithmetic is done here.
 */
package com.torsavel.act.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailCalcInfoAct extends MyActivity {

    /**
     * Set to the activity itself; used by the home button intent, the protocol request and the
     * adapter's inflater.
     */
    private Context context;

    private TextView calc_title;

    private ListView calc_list;
    private CalcListAdapter calc_list_adapter;
    /**
     * The adapter receives this same list instance, so rows appended here are what it draws. Each
     * row is a map with "time", "nickname" and "buy" strings, and rows are only ever added.
     */
    private List<Map<String, Object>> calc_list_data = new ArrayList<Map<String, Object>>();

    private TextView calc_result;

    private TextView calc_result_5;
    private TextView calc_result_4;
    private TextView calc_result_3;
    private TextView calc_result_2;
    private TextView calc_result_1;

    /**
     * Never changes from 1; it is passed as-is to the request.
     */
    private int page = 1;

    private String stage_id;
    private String goods_id;
    private String goods_publishState;
    /**
     * Compared against "true" only; any other value, including null, selects the four-step display
     * that includes the base value.
     */
    private String is_speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_goods_detail_calc_info);

        context = this;

        Intent intent = getIntent();
        // Read as strings and passed unchanged either to the request or to the branch choice in
        // refreshData.
        this.goods_id = intent.getExtras().getString("goods_id");
        this.stage_id = intent.getExtras().getString("stage_id");
        this.goods_publishState = intent.getExtras().getString("goods_publishState");
        this.is_speed = intent.getExtras().getString("is_speed");

        initBarView();
        // Must run before refreshData, because the success path writes into the views found here.
        initView();
        // 刷新数据
        refreshData(true);
    }

    public void initBarView(){
        Button head_left_but = (Button)findViewById(R.id.actionbar_btn_left);
        head_left_but.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        head_left_but.setVisibility(View.VISIBLE);

        TextView head_title_it = (TextView)findViewById(R.id.actionbar_tv_name);
        head_title_it.setText("计算详情");

        Button head_right_but = (Button)findViewById(R.id.actionbar_btn_right);
        head_right_but.setBackgroundResource(R.drawable.home_icon);
        head_right_but.setVisibility(View.VISIBLE);
        head_right_but.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context,MainAct2.class);
                intent.putExtra("fragment", "home");
                // With CLEAR_TOP and SINGLE_TOP, an existing MainAct2 is brought forward and the
                // activities above it are removed, instead of a new instance being stacked; finish
                // then closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    public void initView(){
        //标题
        calc_title = (TextView)findViewById(R.id.calc_title);

        //列表 最后100条记录
        calc_list = (ListView)findViewById(R.id.calc_list);
        calc_list_adapter = new CalcListAdapter(calc_list_data);
        calc_list.setAdapter(calc_list_adapter);

        calc_result_1 = (TextView)findViewById(R.id.calc_result_1);
        calc_result_2 = (TextView)findViewById(R.id.calc_result_2);
        calc_result_3 = (TextView)findViewById(R.id.calc_result_3);
        calc_result_4 = (TextView)findViewById(R.id.calc_result_4);
        calc_result_5 = (TextView)findViewById(R.id.calc_result_5);
        calc_result = (TextView)findViewById(R.id.calc_result);
    }

    /**
     *
     * 摘 要 : 刷新页面数据<br>　
     * @param init
     */
    private void refreshData(boolean init){
        // A forced refresh or an empty cache triggers a network request; otherwise the cached JSON
        // is rendered directly.
        if(init || myApp.getProtocol().fetchYgGoodsCalcInfo() == null){
            this.showProgressDialog();

            //获取参与项目数据, isQueryTotal用以判断是否更新总数
            boolean isQueryTotal = true;
            // Hides the dialog on every outcome. Only on success does it re-render from the cache
            // and return true.
            MyHttpCache.ResultListener listener = new MyHttpCache.ResultListener() {
                public boolean OnResult(boolean reqFlag, ResultListenerCodeEnum reqCode) {
                    boolean rtnFlag = false;
                    GoodsDetailCalcInfoAct.this.hideProgressDialog();

                    if(reqFlag){
                        refreshData(false);
                        rtnFlag = true;
                    }

                    return rtnFlag;
                }
            };

            // Results arrive through the listener, not as a return value, so nothing is drawn
            // until OnResult runs.
            myApp.getProtocol().requestYgGoodsCalcInfo(context, isQueryTotal, goods_publishState, stage_id, goods_id, page, listener);
        }else{
            JSONObject rootJson = null;
            rootJson = myApp.getProtocol().fetchYgGoodsCalcInfo();

            // A null cache draws nothing. A res_code other than 1 only shows res_msg as a toast,
            // and only res_code 1 fills the screen.
            if(rootJson != null){
                //返回结果
                if(1 != rootJson.optInt("res_code")){
                    // 失败提示
                    String res_msg = rootJson.optString("res_msg");
                    myApp.showToastInfo(res_msg);

                } else {// 成功

                    try {
                        // The "time" fields are treated as epoch milliseconds. sf is the shown
                        // format; sf2 puts the time digits after a single space so they can be
                        // split out for the "buy" column.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.CHINA);
                        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HHmmssSSS", Locale.CHINA);
                        calc_title.setText("揭晓时间 : " + sf.format(new Date(rootJson.getLong("time"))) + ", 最后100条夺宝记录");

                        calc_result_1.setText("计算结果: ");

                        // Speed mode shows three steps (sum, sum % divider, remainder + 10000001)
                        // and hides the third label.
                        if(this.is_speed != null && this.is_speed.equals("true")){
                            try {
                                calc_result_2.setText("1.求和: " + rootJson.getString("sum") + ", 上面100条记录时间相加之和");
                                calc_result_3.setVisibility(View.GONE);
                                calc_result_4.setText("2.求余: " + rootJson.getString("sum") + "%" + rootJson.getString("divider") + "(奖品需要人次) = " + rootJson.getString("remainder") + "(余数)");
                                calc_result_5.setText("3.结果: " + rootJson.getString("remainder") + " + 10000001 = " + rootJson.getString("lucky_num"));
                                calc_result.setText("最终结果: " + rootJson.getString("lucky_num"));
                            } catch (Exception e) {
                                // Any missing field in the try block swaps the later steps for
                                // "???" placeholders, so the earlier labels keep whatever was
                                // already set.
                                calc_result_4.setText("2.求余: " + rootJson.getString("sum") + "%???(奖品需要人次) = ???(余数)");
                                calc_result_5.setText("3.结果: ??? + 10000001 = ???");
                                calc_result.setText("最终结果: ???");
                            }
                        } else {
                            try {
                                calc_result_2.setText("1.求和: " + rootJson.getString("sum") + ", 上面100条记录时间相加之和");
                                // The normal mode adds a base value with its period; the remainder
                                // step then shows (sum + base) % divider.
                                calc_result_3.setText("2.最近一期(" +rootJson.getString("base_period") + "期)\"老时时彩\"开奖号码"  + rootJson.getString("base"));
                                calc_result_4.setText("3.取余: ( " + rootJson.getString("sum") + " + " + rootJson.getString("base") + " ) % " + rootJson.getString("divider") + " = " + rootJson.getString("remainder"));
                                calc_result_5.setText("4.结果: " + rootJson.getString("remainder") + " + 10000001 = " + rootJson.getString("lucky_num"));
                                calc_result.setText("最终结果: " + rootJson.getString("lucky_num"));
                            } catch (Exception e) {
                                calc_result_4.setText("3.???");
                                calc_result_5.setText("4.???");
                                calc_result.setText("???");
                            }
                        }

                        // Each array element adds one row. A missing array or field throws
                        // JSONException, which the outer catch only logs, leaving the rows added
                        // so far.
                        JSONArray calc_record_array = rootJson.getJSONArray("calc_record_array");
                        for (int i = 0; i < calc_record_array.length(); i++) {
                            Map<String, Object> calc_record = new HashMap<String, Object>();
                            calc_record.put("time", sf.format(new Date(calc_record_array.getJSONObject(i).getLong("time"))));

                            // For a time of 09:30:12.345, sf2 yields "... 093012345", and element
                            // 1 of the split is "093012345".
                            String time_factor = sf2.format(new Date(calc_record_array.getJSONObject(i).getLong("time")));
                            String[] time_facor0 = time_factor.split(" ");

                            // 用户昵称
                            calc_record.put("nickname", calc_record_array.getJSONObject(i).isNull("nickname") ? "" : calc_record_array.getJSONObject(i).getString("nickname"));

                            calc_record.put("buy", time_facor0[1]);

                            calc_list_data.add(calc_record);
                        }
                        // Needed after appending, because the adapter reads the list directly and
                        // would not otherwise redraw.
                        calc_list_adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Row count is the size of the shared list; each row shows that row's three map values.
     */
    public class CalcListAdapter extends BaseAdapter {

        private List<Map<String, Object>> calc_list_data;

        public CalcListAdapter(List<Map<String, Object>> calc_list_data){
            this.calc_list_data = calc_list_data;
        }

        @Override
        public int getCount() {
            int ret = 0;
            ret =calc_list_data.size();
            return ret;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled; the ViewHolder tag saves
            // repeated findViewById calls on reuse.
            if(convertView == null){
                convertView = LayoutInflater.from(GoodsDetailCalcInfoAct.this.context).inflate(R.layout.act_goods_detail_calc_info_item, null);

                holder = new ViewHolder();

                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.nickname = (TextView)convertView.findViewById(R.id.nickname);
                holder.buy = (TextView)convertView.findViewById(R.id.buy);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.time.setText((String) calc_list_data.get(position).get("time"));
            holder.nickname.setText((String) calc_list_data.get(position).get("nickname"));
            holder.buy.setText((String) calc_list_data.get(position).get("buy"));
            return convertView;
        }

        public class ViewHolder {
            public TextView time;
            public TextView nickname;
            public TextView buy;
        }
    }
}
