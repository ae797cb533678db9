/*
 * Shows the commission screen. For the act value "available_commision", it builds a two-tab pager
 * with an incoming and an outgoing ExtAvailableCommissionFragment, wired to the sliding tab strip
 * by the Executor adapter. A public static handler, recreated on every onResume, accepts code 2432
 * to lay a bank-card prompt over the pager and code 2436 to jump to the first tab. The prompt
 * either opens UserBankCardBindAct or is dismissed by a tap on itself, and both paths hide it.
 * Launch extras are exposed through ExtActInterface.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.user.UserBankCardBindAct;

import java.util.ArrayList;

public class ExtAvailableCommissionAct extends MyActivity implements ExtActInterface{

    private String act=null;
    private String current_user_id=null;

    private ViewPager pager;
    private SlidingTabLayoutColor slidingTabsLayout;

    private RelativeLayout main_account_rl_translucent;
    private TextView translucent_bt1;
    public static Handler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ext);

        // Requires intent extras with a non-null act, since Executor and initView call equals on
        // it. Any other act value leaves the pager empty and the title unset.
        Bundle bundle=this.getIntent().getExtras();
        act = bundle.getString("act");
        current_user_id = bundle.getString("current_user_id");
        initView();
    }

    // 定义ViewPager适配器
    class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider{
        private String[] titles=null;
        private ArrayList<Fragment> fragments;
        private ViewPager pager;

        public Executor(FragmentManager fm, ViewPager pager, String act) {
            super(fm);
            this.pager=pager;
            fragments = new ArrayList<Fragment>();
            // Both pages use the same fragment class and differ only in the third argument. titles
            // and fragments share index order.
            if(act.equals("available_commision")){
                titles = new String[]{"佣金来源", "佣金消费"};
                fragments.add(new ExtAvailableCommissionFragment(ExtAvailableCommissionAct.this, act, "commision_in"));
                fragments.add(new ExtAvailableCommissionFragment(ExtAvailableCommissionAct.this, act, "commision_out"));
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
            return pager;
        }

        @Override
        public int getTabIndicatorColor(int i) {
            return Color.parseColor("#dd2726");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages from whatever handler the static field holds at this point.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    // 显示添加银行卡的提示层
    private void initTranslucentView() {
        main_account_rl_translucent = (RelativeLayout) findViewById(R.id.translucent);
        translucent_bt1 = (TextView) findViewById(R.id.translucent_bt1);
        main_account_rl_translucent.setVisibility(View.VISIBLE);
        // Raises the overlay above its siblings so it covers the pager and tab strip instead of
        // sitting under them.
        main_account_rl_translucent.bringToFront();
        translucent_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExtAvailableCommissionAct.this, UserBankCardBindAct.class);
                intent.putExtra("isAdd", "yes");
                startActivity(intent);
                // Hidden right after the bind screen starts, so returning here shows the pager
                // without the prompt.
                main_account_rl_translucent.setVisibility(View.GONE);
            }
        });
        // A tap on the overlay outside the button dismisses it without opening the bind screen.
        main_account_rl_translucent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_account_rl_translucent.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        // 设置左按钮
        Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
        head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
        head_left_but.setVisibility(View.VISIBLE);
        // 标题
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        pager = (ViewPager) findViewById(R.id.pager);
        Executor executor = new Executor(getSupportFragmentManager(), pager, act);
        pager.setAdapter(executor);
        slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
        slidingTabsLayout.setTabStyleProvider(executor);
        if(act.equals("available_commision")){
            // With two tabs, an offscreen limit of 1 keeps both fragments alive.
            pager.setOffscreenPageLimit(1);
            tv_barname.setText("可用佣金");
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
        // Created here rather than in onCreate, so the static field holds no handler from this
        // instance until it first resumes. Each resume replaces the previous handler; messages
        // already queued on the old one still run.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2432:
                        initTranslucentView();
                        break;
                    case 2436:
                        ExtAvailableCommissionAct.this.onTabSelected(0);
                        break;
                }
            }
        };
    }

    @Override
    public void onTabSelected(int tab) {
        // Code 2436 calls this with index 0. It can also be called by anything that holds this
        // activity as an ExtActInterface.
        pager.setCurrentItem(tab);
    }

}
