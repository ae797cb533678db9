/*
 * Shows a paged, pull-to-refresh list of brokerage records and runs a withdraw flow from a button.
 * Each record request goes through the app's protocol object, and on success refreshData calls
 * itself with update false to read the cached response, which setData merges into data_list. The
 * adapter reads that same list object, so clearing it or adding to it followed by
 * notifyDataSetChanged redraws the rows. The page counter is shared by the refresh listener,
 * refreshData and setData. The withdraw button chains three requests (bank cards, remaining
 * withdrawal count, usable balance) before opening ExtWithdrawAct.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.BrokerageBean;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * act and datatype are read back from the arguments bundle in onCreateView, so the fragment must
 * be built with the three-argument constructor, or given arguments some other way, before its view
 * is created.
 */
public class ExtTuiGuanFromFragment extends MyFragment {

    /**
     * Pull-to-refresh list whose parent also receives the empty-state layout in onCreateView.
     */
    private PullToRefreshListView ext_list;

    private LinearLayout ext_list_area;
    private LinearLayout ext_title_area;
    private LinearLayout ext_invite_area;
    private LinearLayout ext_column_area;
    private TextView ext_list_column1;
    private TextView ext_list_column2;
    private TextView ext_list_column3;
    private TextView ext_list_column4;
    private TextView ext_title_btn;
    private LinearLayout operation_btn;
    private TextView duobao_btn;
    private TextView withdraw_btn;


    // 获取列表数据
    private List<BrokerageBean> data_list = new ArrayList<BrokerageBean>();

    private String act = null;            //最外层的act
    private String datatype = null;        //告诉fragment需要展示的数据类型
    /**
     * One-based page sent with every record request. It is reset to 1 on resume and on pull-down,
     * incremented on pull-up and decremented when a request for a later page fails. setData clears
     * the list only while it is 1.
     */
    private int page = 1;
    /**
     * Recreated by every initView call, each time wrapping the same data_list object.
     */
    private ExtListAdapter extListAdapter;

    Dialog dialog = null;

    /**
     * Root inflated in onCreateView; initView and initData look up their widgets in it, so neither
     * may run before onCreateView.
     */
    private View mainView;
    /**
     * Cast to MyActivity for the progress dialog, so the host activity must be a MyActivity.
     */
    private Context context;

    public ExtTuiGuanFromFragment() {
    }

    /**
     * Values go both into fields and into the arguments bundle; only the bundle copies are read
     * when the view is built.
     */
    public ExtTuiGuanFromFragment(Context context2, String act2, String datatype2) {
        context = context2;
        act = act2;
        datatype = datatype2;
        Bundle args = new Bundle();
        args.putString("act", act2);
        args.putString("datatype", datatype2);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces the context with the attaching activity, so a fragment made with the
        // no-argument constructor still has one.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() is dereferenced directly, so a fragment with no arguments fails here.
        act = getArguments().getString("act");
        datatype = getArguments().getString("datatype");
        mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);
        ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);

        // Empty-state layout added as a sibling of the list and registered as its empty view. It
        // starts GONE, and the list shows it whenever the adapter has no rows.
        EmptyList_Layout_New emptyList_Layout = new EmptyList_Layout_New(context, "record");
        emptyList_Layout.setData(R.drawable.nodata_commission, new String[]{"赶快邀请好友赚取佣金吧~", "立即赚取"}, myApp.getLike_goods_list(), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens ExtAct for inviting friends; SINGLE_TOP with CLEAR_TOP reuses an existing
                // ExtAct instance and drops anything above it.
                Intent toWhere = new Intent(context, ExtAct.class);
                toWhere.putExtra("act", "ext_invite_friends");
                toWhere.putExtra("fromActivity", "tuiguan");
                toWhere.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                toWhere.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(toWhere);
            }
        }, null);
        emptyList_Layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyList_Layout.setVisibility(View.GONE);
        ((ViewGroup) ext_list.getParent()).addView(emptyList_Layout);
        ext_list.setEmptyView(emptyList_Layout);
        // initView must come first, because initData sets text and visibility on views that
        // initView looks up.
        initView();
        initData();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because onResume follows onCreateView, the first showing runs initView twice, so two
        // page-1 record requests are sent.
        page = 1;
        initView();
    }

    /**
     * 初始化工作
     */
    public void initView() {

        ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area);
        ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area);
        ext_invite_area = (LinearLayout) mainView.findViewById(R.id.ext_invite_area);
        ext_column_area = (LinearLayout) mainView.findViewById(R.id.ext_column_area);
        ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1);
        ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2);
        ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3);
        ext_list_column4 = (TextView) mainView.findViewById(R.id.ext_list_column4);
        ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn);
        // The title button is hidden on every initView call.
        ext_title_btn.setVisibility(View.GONE);
        // BOTH allows pull-down and pull-up. setData switches this to DISABLED when the list ends
        // up empty, and the next initView turns it back on.
        ext_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter keeps a reference to data_list itself, so later changes made by setData
        // appear after notifyDataSetChanged.
        extListAdapter = new ExtListAdapter(data_list, act);
        ext_list.setAdapter(extListAdapter);
        // 获取佣金记录
        refreshData(true, datatype);

        ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                // Rows are cleared and the adapter is notified before the request is sent, so old
                // rows disappear at once rather than when the reply arrives.
                data_list.clear();
                extListAdapter.notifyDataSetChanged();
                page = 1;
                refreshData(true, datatype);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                // The page is raised before the request. If the request fails, the callback in
                // refreshData lowers it again, so the next pull-up asks for the same page.
                page++;
                refreshData(true, datatype);
            }
        });

        // Kept hidden until setData finds a positive commission amount.
        operation_btn = (LinearLayout) mainView.findViewById(R.id.operation_btn);
        operation_btn.setVisibility(View.GONE);
        duobao_btn = (TextView) mainView.findViewById(R.id.duobao_btn);
        duobao_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MainAct2 with the "goods" fragment, reusing an existing instance through
                // the same SINGLE_TOP and CLEAR_TOP pair.
                Intent intent = new Intent(context, MainAct2.class);
                intent.putExtra("fragment", "goods");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

        });
        withdraw_btn = (TextView) mainView.findViewById(R.id.withdraw_btn);
        withdraw_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshBankList();

            }

        });
    }

    /**
     * 刷新银行卡列表
     */
    public void refreshBankList() {

        // If reading the user id throws, the login screen is started, but execution carries on and
        // the request below still goes out with an empty user id.
        String user_id = "";
        try {
            user_id = myApp.getUseInfoVo().getUserId();
        } catch (Exception e) {
            Intent intent = new Intent(context, UserLoginAct.class);
            intent.putExtra("select", "user");
            startActivity(intent);
        }
        // The callback reads the parsed reply from the protocol object with fetchBankList rather
        // than from a parameter.
        myApp.getProtocol().requestBankList(context, true, user_id, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean result, ResultListenerCodeEnum cancel) {
                if (result) {
                    JSONObject jsonObject = myApp.getProtocol().fetchBankList();
                    if (jsonObject != null) {
                        // Any res_code other than 1, including a missing one that optInt reads as
                        // 0, shows the server message and stops.
                        if (1 != jsonObject.optInt("res_code")) {
                            myApp.showToastInfo(jsonObject.optString("res_msg"));
                            return false;
                        }
                        // Each element of "List" is converted to a UserBankBean by Gson; a missing
                        // "List" key throws JSONException and is caught below.
                        Gson gson = new Gson();
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("List");
                            List<UserBankBean> bankList = new ArrayList<UserBankBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserBankBean bankVO = gson.fromJson(jsonArray.get(i).toString(), UserBankBean.class);
                                bankList.add(bankVO);
                            }

                            // With no cards, an empty message with what 2432 goes to
                            // ExtCommissionAct's static handler, so that handler must already be
                            // set when this runs.
                            if (bankList.size() == 0) {
                                // 去添加银行卡
                                ExtCommissionAct.myHandler.sendEmptyMessage(2432);
                            } else {
                                // 显示列表
                                ext_list_area.setVisibility(View.VISIBLE);
                                // The list area, column header and invite area are shown before
                                // the withdrawal count is checked.
                                ext_title_area.setVisibility(View.GONE);
                                ext_column_area.setVisibility(View.VISIBLE);
                                ext_invite_area.setVisibility(View.VISIBLE);
                                refreshWithdrawTimes();

                            }


                        } catch (JSONException e) {
                            // The error is only printed; nothing is shown to the user and the
                            // withdraw chain stops.
                            e.printStackTrace();
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 更新可提现次数
     */
    public void refreshWithdrawTimes() {
        // Same user id fallback as refreshBankList. The nested balance request below repeats it.
        String user_id = "";
        try {
            user_id = myApp.getUseInfoVo().getUserId();
        } catch (Exception e) {
            Intent intent = new Intent(context, UserLoginAct.class);
            intent.putExtra("select", "user");
            startActivity(intent);
        }
        myApp.getProtocol().requestBrokerageWithdrawTimes(context, true, user_id, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean result, ResultListenerCodeEnum cancel) {
                if (result) {
                    JSONObject jsonObject = myApp.getProtocol().fetchBrokerageWithdrawTimes();
                    if (jsonObject != null) {
                        if (1 != jsonObject.optInt("res_code")) {
                            myApp.showToastInfo(jsonObject.optString("res_msg"));
                            return false;
                        }
                        // optInt returns 0 for a missing key, so a reply without remTimes is
                        // handled as having no withdrawals left.
                        int remTimes = jsonObject.optInt("remTimes");
                        // Kept as a string and final so the nested callback can pass it unchanged
                        // to the withdraw screen.
                        final String maxTimes = jsonObject.optString("maxTimes");
                        if (remTimes == 0) {
                            myApp.showToastInfo("您本月提现次数已达上限");
                        } else {
                            // 检测是否有当前佣金
                            String user_id = "";
                            try {
                                user_id = myApp.getUseInfoVo().getUserId();
                            } catch (Exception e) {
                                Intent intent = new Intent(context, UserLoginAct.class);
                                intent.putExtra("select", "user");
                                startActivity(intent);
                            }
                            // Second request, sent only when at least one withdrawal remains. It
                            // fetches the free and usable brokerage amounts.
                            myApp.getProtocol().requestBrokerageUseable(context, true, user_id, new MyHttpCache.ResultListener() {
                                @Override
                                public boolean OnResult(boolean result, ResultListenerCodeEnum cancel) {
                                    if (result) {
                                        JSONObject jsonObject = myApp.getProtocol().fetchBrokerageUseable();
                                        if (jsonObject != null) {
                                            if (1 != jsonObject.optInt("res_code")) {
                                                myApp.showToastInfo(jsonObject.optString("res_msg"));
                                                return false;
                                            }
                                            // optDouble gives NaN for a missing key. NaN is never
                                            // equal to 0, so a reply lacking brokerage_usable
                                            // still opens the withdraw screen.
                                            double brokerage_free = jsonObject.optDouble("brokerage_free");
                                            double brokerage_usable = jsonObject.optDouble("brokerage_usable");
                                            if (brokerage_usable == 0) {
                                                myApp.showToastInfo("您没有可提现的佣金");
                                            } else {
                                                // 转入提现界面
                                                Intent intent = new Intent(context, ExtWithdrawAct.class);
                                                // All three values travel as extras: maxTimes as a
                                                // string and both amounts as doubles.
                                                intent.putExtra("maxTimes", maxTimes);
                                                intent.putExtra("brokerage_free", brokerage_free);
                                                intent.putExtra("brokerage_usable", brokerage_usable);
                                                startActivity(intent);
                                            }


                                        }
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * 初始化工作
     */
    public void initData() {
        // All four areas are hidden first. Only the "tuiguan" act with datatype "commision_in"
        // turns the list and column header back on and labels three columns. The fourth column's
        // text is left unchanged.
        ext_list_area.setVisibility(View.GONE);
        ext_title_area.setVisibility(View.GONE);
        ext_column_area.setVisibility(View.GONE);
        ext_invite_area.setVisibility(View.GONE);


        if (act.equals("tuiguan")) {
            // Keeps this fragment instance across configuration changes for the "tuiguan" act.
            setRetainInstance(true);
            if (datatype.equals("commision_in")) {
                //佣金流水 根据标题栏对应的列
                ext_list_area.setVisibility(View.VISIBLE);
                ext_column_area.setVisibility(View.VISIBLE);
                ext_list_column1.setText("获得时间");
                ext_list_column2.setText("流水号");
                ext_list_column3.setText("获得收益");
            }
        }
    }

    /**
     * 刷新数据
     *
     * @param update  是否从服务器获取
     * @param datatype commision_in=获得佣金，其他按类型2查询
     */
    public void refreshData(boolean update, String datatype) {
        // "commision_in" maps to record type "1" and any other datatype maps to "2". For example,
        // "commision_out" would request type "2".
        String type = "";    //佣金记录类型
        if (datatype.equals("commision_in")) {
            type = "1";
        } else {
            type = "2";
        }

        // The update false path is reached from the request callback after a success. It parses
        // the reply cached by the protocol object instead of sending another request.
        if (!update && myApp.getProtocol().fetchBrokerageRecord() != null) {
            try {
                JSONObject jsonObject = myApp.getProtocol().fetchBrokerageRecord();
                if (jsonObject != null) {
                    if (1 != jsonObject.optInt("res_code")) {
                        myApp.showToastInfo(jsonObject.optString("res_msg"));
                    } else {
                        // fastjson turns the "List" string into beans. A missing key, a parse
                        // error or a failure inside setData is caught below and its message is
                        // shown as a toast.
                        List<BrokerageBean> listBrokerageBean = JSON.parseArray(jsonObject.getString("List"), BrokerageBean.class);
                        setData(listBrokerageBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                myApp.showToastInfo(e.getMessage());

            }
        } else {
            ((MyActivity) context).showProgressDialog();
            String user_id = "";
            try {
                user_id = myApp.getUseInfoVo().getUserId();
            } catch (Exception e) {
                Intent intent = new Intent(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
            }
            // The page sent is read when the request is made, so the listener must change page
            // before calling refreshData.
            myApp.getProtocol().requestBrokerageRecord(context, true, user_id, type, "1", page, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean result, ResultListenerCodeEnum cancel) {
                    ((MyActivity) context).hideProgressDialog();
                    if (ext_list.isRefreshing()) {
                        // Ends the pull animation for both pull directions, whether the request
                        // succeeded or not.
                        ext_list.onRefreshComplete();
                    }
                    if (result) {
                        // On success this re-enters with update false to parse the cached reply.
                        // On failure only pages above 1 roll back. For example, if a pull-up for
                        // page 3 fails, page goes back to 2 and the next pull-up asks for 3 again.
                        refreshData(false, datatype);
                    } else if (page > 1) {
                        page--;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 设置数据
     *
     * @param lists
     */
    public void setData(List<BrokerageBean> lists) {

        lists.size();
        // Page 1 replaces the rows and later pages append. For example, 10 rows from page 1
        // followed by 10 from page 2 leave 20 rows.
        if (page == 1) {
            data_list.clear();
        }
        for (BrokerageBean vo : lists) {
            data_list.add(vo);
        }

        // An empty result hides the column header and disables pulling, so only the empty view
        // remains.
        if (data_list.size() == 0) {
            ext_column_area.setVisibility(View.GONE);
            ext_list.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            ext_list.setMode(PullToRefreshBase.Mode.BOTH);
            ext_column_area.setVisibility(View.VISIBLE);
        }

        // A null or empty amount leaves the button as it was. A positive number shows it, and zero
        // or a negative number hides it. A non-numeric string makes parseDouble throw, which
        // refreshData's catch turns into a toast.
        if (myApp.getUseInfoVo().getCommision_amount() != null && !"".equals(myApp.getUseInfoVo().getCommision_amount())) {

            if (Double.parseDouble(myApp.getUseInfoVo().getCommision_amount()) > 0) {

                operation_btn.setVisibility(View.VISIBLE);
            } else {
                operation_btn.setVisibility(View.GONE);
            }
        }
        extListAdapter.notifyDataSetChanged();

    }

    /**
     * Holds the same list object as data_list and never copies it, so the fragment controls its
     * contents.
     */
    private class ExtListAdapter extends BaseAdapter {

        public class ViewHolder {
            public LinearLayout common_area;
            public LinearLayout common_partner_area;
            public TextView common_item_1;
            public TextView common_item_2;
            public TextView common_item_3;
            public TextView common_partner_item_1;
            public TextView common_partner_item_2;
            public TextView common_partner_item_3;
            public TextView common_partner_item_4;
            public LinearLayout gift_area;

        }

        /**
         * Reassigned on each getView call and used only within that call.
         */
        private ViewHolder holder;
        private List<BrokerageBean> datalist;
        private String act;

        public ExtListAdapter(List<BrokerageBean> datalist2, String act2) {
            datalist = datalist2;
            act = act2;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across reloads.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows already carry a ViewHolder as their tag, so lookups by id happen only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with no parent, so the root layout params of the item layout are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.act_ext_listitem, null);
                holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area);
                holder.common_partner_area = (LinearLayout) convertView.findViewById(R.id.common_partner_area);
                holder.common_item_1 = (TextView) convertView.findViewById(R.id.common_item_1);
                holder.common_item_2 = (TextView) convertView.findViewById(R.id.common_item_2);
                holder.common_item_3 = (TextView) convertView.findViewById(R.id.common_item_3);
                holder.common_partner_item_1 = (TextView) convertView.findViewById(R.id.common_partner_item_1);
                holder.common_partner_item_2 = (TextView) convertView.findViewById(R.id.common_partner_item_2);
                holder.common_partner_item_3 = (TextView) convertView.findViewById(R.id.common_partner_item_3);
                holder.common_partner_item_4 = (TextView) convertView.findViewById(R.id.common_partner_item_4);
                holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All three areas are reset to hidden because a recycled row may still show the
            // previous record's area.
            holder.common_area.setVisibility(View.GONE);
            holder.common_partner_area.setVisibility(View.GONE);
            holder.gift_area.setVisibility(View.GONE);

            // 正式数据部分
            BrokerageBean brokerageBean = datalist.get(position);

            // Only "tuiguan" rows with change type "1" become visible. Any other record is left as
            // a row with every area hidden.
            if (act.equals("tuiguan")) {
                holder.common_area.setVisibility(View.GONE);
                holder.common_partner_area.setVisibility(View.GONE);
                // Always two decimals: 1234.5 becomes "1234.50" and 0.126 becomes "0.13".
                DecimalFormat df = new DecimalFormat("#0.00");
                if (brokerageBean.getChange_type().equals("1")) {  //1 获得收益
                    // 佣金流水数据
                    holder.common_area.setVisibility(View.VISIBLE);
                    // add_time is used as epoch milliseconds and formatted in the device's default
                    // time zone. For example, 0 prints as 1970-01-01 00:00:00 on a UTC device.
                    long time = brokerageBean.getAdd_time();
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    holder.common_item_1.setText(sf.format(new Date(time)));
                    holder.common_item_2.setText(brokerageBean.getSn());
                    holder.common_item_3.setText(df.format(brokerageBean.getMoney()) + "");
                }
            }
            return convertView;
        }


    }

}
