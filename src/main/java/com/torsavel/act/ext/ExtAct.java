/*
 * Hosts a two-tab pager whose pages, tab titles and action bar title are all chosen from the "act"
 * extra, which has three recognized values. The Executor adapter builds the fragment list and the
 * title array once, in matching order, and also serves as style provider for the sliding tab
 * strip. A public static handler, replaced by each new instance in onCreate, lets code without a
 * reference to the activity send integer codes. These codes finish the activity, switch to the
 * first tab, or show and hide a share dialog. getAct and getCurrentUserId expose the launch extras
 * through ExtActInterface.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.user.ShareAct;

import java.util.ArrayList;

public class ExtAct extends MyActivity implements ExtActInterface{

    private String act=null;
    private String current_user_id=null;

    private ViewPager pager;
    private SlidingTabLayoutColor slidingTabsLayout;
    private String fromActivity;
    private ShareAct shareActDialog;
    public static Handler myHandler;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ext);

        // Codes not listed below are ignored. Code 2436 goes through onTabSelected, so it relies
        // on pager, which initView sets before onCreate returns.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 125:
                        ExtAct.this.finish();
                        break;
                    case 2436:
                        ExtAct.this.onTabSelected(0);
                        break;
                    case 123:
                        // The dialog is still null if the eager creation in onCreate threw, so it
                        // is built here on demand before being shown.
                        if (shareActDialog == null) {
                            shareActDialog = new ShareAct(ExtAct.this, myApp.getUseInfoVo().getShare_title(),
                                    myApp.getUseInfoVo().getShare_content(),
                                    myApp.getUseInfoVo().getInvite_link(),
                                    "http://wx.shop.example/static/img/icon/shareIcon.jpg");
                        }
                        shareActDialog.show();
                        break;
                    case 124:
                        if (shareActDialog != null) {
                            shareActDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Exceptions from reading the current user's share data are swallowed and leave
        // shareActDialog null until code 123 builds it.
        try {
            shareActDialog = new ShareAct(this, myApp.getUseInfoVo().getShare_title(),
                    myApp.getUseInfoVo().getShare_content(),
                    myApp.getUseInfoVo().getInvite_link(),
                    "http://wx.shop.example/static/img/icon/shareIcon.jpg");
        } catch (Exception e) {
        }

        // Requires extras, because getExtras returns null when the intent has none. act must also
        // be non-null, since initView and Executor call equals on it.
        Bundle bundle = this.getIntent().getExtras();
        act = bundle.getString("act");
        current_user_id = bundle.getString("current_user_id");
        fromActivity = getIntent().getStringExtra("fromActivity");
        initView();
    }

    // 定义ViewPager适配器
    class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider {
        private String[] titles = null;
        private ArrayList<Fragment> fragments;
        private ViewPager pagerExecutor;

        public Executor(FragmentManager fm, ViewPager pager,String act) {
            super(fm);
            pagerExecutor = pager;
            fragments = new ArrayList<Fragment>();
            // Index i in titles matches index i in fragments. An unrecognized act leaves titles
            // null and the list empty, so getCount returns 0.
            if(act.equals("ext_user_gift")) {
                titles = new String[]{"可使用", "已使用/过期"};
                fragments.add(new ExtFragment(ExtAct.this, act, "ready"));
                fragments.add(new ExtFragment(ExtAct.this, act, "over"));
            }else if(act.equals("ext_invite_friends")){
                titles = new String[]{"邀请好友", "好友邀请记录"};
                fragments.add(new ExtInviteFriendsFragment(ExtAct.this, fromActivity));
                fragments.add(new ExtInviteFragment(ExtAct.this, act, "invite_result"));
            }else if(act.equals("ext_user_score")) {
                titles = new String[]{"积分来源", "积分兑换"};
                fragments.add(new ExtScoreInFragment(ExtAct.this, act, "score_in"));
                fragments.add(new ExtScoreOutFragment(ExtAct.this, act, "score_out"));
            }
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public View getTabView(int pos) {
            return null;
        }

        @Override
        public int getTabImage(int arg0) {
            return 0;
        }

        @Override
        public CharSequence getTabText(int pos) {
            return titles[pos];
        }

        @Override
        public ViewPager getViewPager() {
            return pagerExecutor;
        }

        @Override
        public int getTabIndicatorColor(int i) {
            // Every tab gets the same indicator color, whatever its position.
            return Color.parseColor("#dd2726");
        }
    }

    private void initView() {
        // 设置左按钮
        Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
        head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
        head_left_but.setVisibility(View.VISIBLE);
        // 标题
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        pager = (ViewPager) findViewById(R.id.pager);
        // Clears any child views the pager already holds before the adapter is attached.
        pager.removeAllViews();
        Executor executor = new Executor(getSupportFragmentManager(), pager, act);
        pager.setAdapter(executor);
        slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
        // The same adapter instance drives both the pages and the tab strip, so tab text and page
        // order come from one source.
        slidingTabsLayout.setTabStyleProvider(executor);
        if (act.equals("ext_user_gift")) {
            // A limit of 1 keeps the neighbouring page alive, so with two tabs both fragments stay
            // created while the user switches.
            pager.setOffscreenPageLimit(1);
            tv_barname.setText("我的红包");
        } else if (act.equals("ext_invite_friends")) {
            pager.setOffscreenPageLimit(1);
            tv_barname.setText("邀请好友");
        } else if (act.equals("ext_user_score")) {
            pager.setOffscreenPageLimit(1);
            tv_barname.setText("我的积分");
        }
    }

    @Override
    public String getAct() {
        return act;
    }

    @Override
    public String getCurrentUserId() {
        return current_user_id;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued on the handler that the static field holds at this
        // point.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTabSelected(int tab) {
        // Code 2436 calls this with 0, which selects the first fragment added by Executor. It can
        // also be called by anything that holds this activity as an ExtActInterface.
        pager.setCurrentItem(tab);
    }
}
