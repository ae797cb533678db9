/*
 * Lets the signed-in user change their nickname. Creating the screen sets up the action bar, finds
 * the views and attaches the confirm click. The click reads the text into userName and runs it
 * through a chain of checks. The first check that fails shows a toast. Input that passes every
 * check goes to refreshData, which sends the update. On success it opens the completion screen and
 * closes this one. Each time the activity stops, onStop asks the server for fresh user data and
 * stores it app-wide.
 */
package com.torsavel.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 用户信息昵称
 *
 */
public class UserInfoNickNameAct extends MyActivity implements View.OnClickListener {
    /**
     * Set from the input box on each confirm click and read by refreshData as the value to send,
     * so onClick must assign it before refreshData runs.
     */
    private String userName;

    private EditText user_update_name;
    private TextView tv_right;
    private Button user_update_name_next;
    /**
     * This activity, passed as the Context to every protocol request made from this screen.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_nickname);
        initBarView();
        // initView must come before initData, because initData sets the hint and click listener on
        // the views that initView looks up.
        initView();
        initData();
    }

    private void initData() {

        user_update_name.setHint(getString(R.string.user_nickname));
        user_update_name_next.setOnClickListener(this);
    }

    public void initBarView() {

        TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_name.setText("修改昵称");
        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoNickNameAct.this.finish();
            }
        });

    }


    public void initView() {
        user_update_name = (EditText) findViewById(R.id.user_update_name);
        user_update_name_next = (Button) findViewById(R.id.user_update_name_next);
    }

    public void refreshData(boolean update) {
        // Only ever called here with true, so the request is always sent. With false, the request
        // is sent only when there is no cached response; otherwise the else branch checks the
        // cached JSON.
        if (update || myApp.getProtocol().fetchUserInfoName() == null) {
            // Sends the field name "nickname", the new value and the current user's id in one
            // request.
            myApp.getProtocol().requestUserInfoName(context, true, "nickname", userName, myApp.getUseInfoVo()
                    .getUserId(), new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    boolean finish = false;
                    // On success, opens the completion screen with this page's title and closes
                    // this one. The listener returns true only in this case.
                    if (isSucc) {
                        Intent intents = new Intent(UserInfoNickNameAct.this, UserOperationFinishAct.class);
                        intents.putExtra("title", "修改昵称");
                        startActivity(intents);
                        UserInfoNickNameAct.this.finish();
                        finish = true;
                    }
                    return finish;
                }
            });
        } else {
            JSONObject jsonObject = myApp.getProtocol().fetchUserInfoName();
            if (jsonObject != null) {
                // A res_code of 1 needs no message; any other code shows the server's res_msg as a
                // toast.
                if (1 == jsonObject.optInt("res_code")) {
                } else {
                    myApp.showToastInfo(jsonObject.optString("res_msg"));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the screen stops, including after it closes on success, so the app's
        // stored user object is reloaded from the server after a nickname change.
        myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null, null,
                new MyHttpCache.ResultListener() {
                    @Override
                    public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                        boolean finish = false;
                        if (isSucc) {
                            JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
                            if (null != json) {
                                Gson gson = new Gson();
                                // Gson maps the whole response JSON onto UserBean; the app-wide
                                // user object is replaced only when a response body was returned.
                                UserBean tmpUserVo = gson.fromJson(json.toString(), UserBean.class);
                                myApp.setUseInfoVo(tmpUserVo);
                            }
                            finish = true;
                        }
                        return finish;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_update_name_next:
                userName = user_update_name.getText().toString();
                // Empty input skips every check below and shows the nickname hint text as the
                // prompt instead.
                if (!userName.equals("") && userName != null) {
                    if (userName.length() < 1) {
                        myApp.showToastInfo("昵称太短了！");
                    } else if (userName.length() > 15) {
                        myApp.showToastInfo("昵称太长了！");
                    } else if (!AppTools.checkStringWithHtmlTag(userName)) {
                        myApp.showToastInfo("昵称中不能包含非法字符");
                    } else if (!AppTools.checkStringNoNull(userName)) {
                        myApp.showToastInfo(getString(R.string.user_nickname));
                    } else {
                        refreshData(true);
                    }
                } else {
                    myApp.showToastInfo(getString(R.string.user_nickname));
                }
                break;
        }
    }
}
