/*
 * Shows the signed-in user's invited friends in a pull-to-refresh list, paged by invite time.
 * refreshData(true) sends a request through the app protocol, and its callback calls
 * refreshData(false), which reads the protocol's cached JSON and hands the parsed beans to
 * setListData. The cursor addTime is shared state between these methods. Pull-down resets it to 0
 * so the next reply replaces the list, and the adapter's getView moves it to the last row's
 * invite_time so a pull-up asks for the rows after it. Tapping a row opens an SMS composer
 * addressed to that friend.
 */
package com.torsavel.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.InviteFriendBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class InviteFriendActivity extends MyActivity {
    PullToRefreshListView listView;
    MyListAdapter listAdapter;
    String uid;
    /**
     * Page size sent with each request. The "no more data" check in setListData compares against
     * the literal 10, which matches this value.
     */
    int size=10;
    /**
     * Image loader shared by the adapter rows. It is built in onCreate with the disk cache off and
     * icon_no_image shown while loading and on failure.
     */
    BitmapUtils bitmapUtils;

    private Context context = this;
    private List<InviteFriendBean> inviteFriendBeanList = new ArrayList<InviteFriendBean>();
    /**
     * Paging cursor in invite_time units. 0 marks the first page, and setListData then replaces
     * the list. Otherwise it holds the invite_time of the last row, set by getView, and is sent as
     * the start point of the next request.
     */
    private long addTime = 0;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_friend_list);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        initBarView();
        initView();
    }

    public void initBarView() {
        ((TextView) findViewById(R.id.actionbar_tv_name)).setText("受邀好友列表");
        Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
        head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
        head_left_but.setVisibility(View.VISIBLE);
        head_left_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFriendActivity.this.finish();
            }
        });
    }

    //初始化界面
    public void initView(){
        listView = (PullToRefreshListView) findViewById(R.id.invite_friend_list);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page. setListData switches both off while the list is empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置无数据时界面的点击事件
        EmptyList_Layout_New emptyView = new EmptyList_Layout_New(this, "record");
        emptyView.setData(R.drawable.nodata_prize_log, new String[]{"赶快邀请好友赚取积分和佣金吧~", "立即邀请"}, null, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Reading the user id throws when nobody is signed in. In that case the catch
                // sends the user to the login screen instead of the invite page.
                try {
                    intent.setClass(context, ExtAct.class);
                    intent.putExtra("act", "ext_invite_friends");
                    intent.putExtra("fromActivity","mainUserFragment");
                    intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
                    startActivity(intent);
                } catch (Exception e) {
                    intent.setClass(context, UserLoginAct.class);
                    intent.putExtra("select", "user");
                    startActivity(intent);
                }
            }
        }, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty view starts hidden and sits beside the list in the same parent. setEmptyView
        // then shows it only while the adapter reports no rows.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clearing and notifying before the request empties the visible rows at once.
                // Because addTime is back at 0, setListData will treat the reply as a fresh first
                // page.
                inviteFriendBeanList.clear();
                listAdapter.notifyDataSetChanged();
                addTime = 0;
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Keeps the current addTime, so the request starts after the last row that getView
                // bound.
                refreshData(true);
            }
        });

        //new一个ListViewAdapter
        listAdapter = new MyListAdapter(context, inviteFriendBeanList);
        listAdapter.setList(inviteFriendBeanList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position includes the pull-to-refresh header row, so the handler subtracts one to
            // index inviteFriendBeanList.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                //发送消息给好友
                InviteFriendBean inviteBean = inviteFriendBeanList.get(position-1);
                if (inviteBean != null) {
                    // ACTION_SENDTO with an smsto: URI opens a messaging app with the friend's
                    // phone number filled in, and sms_body fills in the bean's message text.
                    Uri smsToUri = Uri.parse("smsto:" + inviteBean.getPhone());
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", inviteBean.getMsg());
                    startActivity(intent);
                }
            }
        });
        // Loads the first page as soon as the view is built.
        refreshData(true);
    }

    /**
     * With update true, this shows a progress dialog and fires the network request. With update
     * false, it reads the protocol's cached reply instead. Only the false path touches the list,
     * and the request callback is the only caller that passes false; every other caller passes
     * true.
     */
    public void refreshData(boolean update){
        if(!update && myApp.getProtocol().fetchNoInviteFriend()!=null){
            JSONObject rootJson = myApp.getProtocol().fetchNoInviteFriend();
            // A reply whose res_code is not 1 only shows res_msg as a toast. The else branch runs
            // for res_code 1: it parses result as a JSON array of InviteFriendBean and passes it
            // on.
            if (rootJson != null && 1 != rootJson.optInt("res_code")) {
                myApp.showToastInfo(rootJson.optString("res_msg"));
            }else{
                String result = rootJson.optString("result");
                // This local list shadows the field of the same name. setListData copies its items
                // into the field.
                List<InviteFriendBean> inviteFriendBeanList = JSONArray.parseArray(result, InviteFriendBean.class);
                setListData(inviteFriendBeanList);
            }
        }else{
            showProgressDialog();
            // Reading the user id throws when no user is signed in, and the catch then opens the
            // login screen.
            try {
                uid = myApp.getUseInfoVo().getUserId();
            } catch (Exception e) {
                Intent intent = new Intent(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
            }
            // Sends uid, the addTime cursor and size as the page request. On success the callback
            // re-enters with false to render the cached reply.
            myApp.getProtocol().requestNoInviteFriend(context, update, uid, addTime, size, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    // Runs on both success and failure, so the progress dialog and any pending
                    // pull gesture are closed either way.
                    hideProgressDialog();
                    if(listView.isRefreshing()){
                        listView.onRefreshComplete();
                    }
                    if(isSucc){
                        refreshData(false);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Example: the first page returns 10 beans while addTime is 0, so the list is rebuilt from
     * those 10, and getView then moves addTime to the tenth bean's invite_time. A pull-up that
     * returns 4 beans appends them for 14 rows, and because 4 < 10 it toasts that there is no more
     * data.
     */
    private void setListData(List<InviteFriendBean> inviteList){
        if(addTime == 0){
            inviteFriendBeanList.clear();
            // The field now points at a new list, which is why the adapter is handed it again
            // through setList below. The pull and click handlers read the field, so they also see
            // the new list.
            inviteFriendBeanList = new ArrayList<InviteFriendBean>();
        } else {
            if(inviteList.size()<10){
                Toast.makeText(context, "已无更多数据",Toast.LENGTH_SHORT).show();
            }
        }

        for(int i=0;i<inviteList.size();i++){
            inviteFriendBeanList.add(inviteList.get(i));
        }
        // An empty list disables both pull gestures, leaving the empty view's button as the only
        // action. Any rows switch them back on.
        if(inviteFriendBeanList.size() == 0){
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        listAdapter.setList(inviteFriendBeanList);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the list it receives through its constructor or setList. As a side effect,
     * getView also advances the activity's addTime cursor.
     */
    private class MyListAdapter  extends BaseAdapter {
        private List<InviteFriendBean> inviteList;
        private Context mContext;
        public MyListAdapter(Context mContext,List<InviteFriendBean> inviteList){
            this.mContext = mContext;
            this.inviteList = inviteList;
        }

        //获取列表总数
        public int getCount() {
            return inviteList.size();
        }

        //获取对应位置的对象
        public Object getItem(int position) {
            return inviteList.get(position);
        }

        public void setList(List<InviteFriendBean> inviteList) {
            this.inviteList = inviteList;
        }

        //获取对象的id
        public long getItemId(int position) {
            return position;
        }

        //主要的方法，负责创建和装载子布局
        public View getView(int position, View convertView, ViewGroup parent) {
            //缓存的ViewHolder对象
            ViewHolder holder = null;
            // getView is only called for existing rows, so the list is non-empty at the cursor
            // update below. Whenever any row is bound, the last element's invite_time becomes the
            // next-page cursor.
            InviteFriendBean inviteFriendBean = null;
            //创建（第一次创建）或者获取ViewHolder
            //convertView 会缓存创建好的Item
            //当 convertView ！＝null 且  tag ！＝ null时；表示item从缓存中加载出来
            //当 convertView之前没有创建过item 且 tag == null时；表示item第一次创建
            addTime = inviteList.get(inviteList.size()-1).getInvite_time();
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                //把XML布局文件装入到view中
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.act_invite_friend_listitem, null);
                //创建 ViewHolder ，实例化 view
                holder.invite_friend_image = (ImageView) convertView
                        .findViewById(R.id.invite_friend_image);
                holder.invite_friend_time = (TextView) convertView
                        .findViewById(R.id.invite_friend_time);
                holder.invite_friend_mobile = (TextView) convertView
                        .findViewById(R.id.invite_friend_mobile);
                holder.invite_friend_msg = (TextView) convertView
                        .findViewById(R.id.invite_friend_msg);
                /**
                 * 为convertView 设置 tag 属性
                 */
                convertView.setTag(holder);
            } else {
                /**
                 * 从缓存中 convertView 获取ViewHolder
                 */
                holder = (ViewHolder) convertView.getTag();
            }

            //对holder中的控件进行设置
            inviteFriendBean = inviteList.get(position);
            // Loads the bean's image URL through the shared loader, which shows icon_no_image
            // while loading or on failure.
            bitmapUtils.display(holder.invite_friend_image, inviteFriendBean.getUrl());
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // invite_time is read as epoch milliseconds and formatted with a new formatter for
            // each row.
            holder.invite_friend_time.setText(sf.format(new Date(inviteFriendBean.getInvite_time())));
            holder.invite_friend_mobile.setText(inviteFriendBean.getPhone());
            return convertView;
        }

        private class ViewHolder {
            private ImageView invite_friend_image;
            private TextView invite_friend_time;
            private TextView invite_friend_mobile;
            private TextView invite_friend_msg;
        }
    }


}
