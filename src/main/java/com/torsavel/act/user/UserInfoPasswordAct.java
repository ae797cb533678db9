/*
 * Lets the signed-in user change their password. The confirm click validates the three fields,
 * stores the checked old and new passwords in fields, and then calls refreshData. refreshData
 * shows a progress dialog and sends an "update_password" request. If that succeeds, it sends a
 * follow-up "refresh" request. The completion screen opens, and this screen closes, only when both
 * requests succeed.
 */
package com.torsavel.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

/**
 * 修改密码
 */

public class UserInfoPasswordAct extends MyActivity {

    private Context context = this;
    private EditText password_et_old, password_et_new, password_et_new2;
    private Button password_btn_confirm, btn_left;
    /**
     * Filled by the confirm click and read by refreshData, so these fields carry the last
     * validated pair into the request.
     */
    private String old_pwd;
    String new_pwd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_password);
        initBarView();
        initView();
    }

    public void initBarView() {
        btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(View.VISIBLE);

        TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_name.setText("修改密码");

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoPasswordAct.this.finish();
            }
        });
    }

    public void initView() {
        password_et_old = (EditText) findViewById(R.id.password_et_old);
        password_et_new = (EditText) findViewById(R.id.password_et_new);
        password_et_new2 = (EditText) findViewById(R.id.password_et_new2);
        password_btn_confirm = (Button) findViewById(R.id.password_btn_confirm);
        password_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                old_pwd = password_et_old.getText().toString();
                String new_pwd1 = password_et_new.getText().toString();
                String new_pwd2 = password_et_new2.getText().toString();
                // All three fields are checked for content first, so an empty field shows the
                // general password error before any format rule is applied.
                if (!AppTools.checkStringNoNull(old_pwd)) {
                    myApp.showToastInfo(getString(R.string.register_et_err_pwd));
                } else if (!AppTools.checkStringNoNull(new_pwd1)) {
                    myApp.showToastInfo(getString(R.string.register_et_err_pwd));
                } else if (!AppTools.checkStringNoNull(new_pwd2)) {
                    myApp.showToastInfo(getString(R.string.register_et_err_pwd));
                } else if (!AppTools.checkName8_20(new_pwd1)) {
                    myApp.showToastInfo(getString(R.string.register_pwd));
                } else if (!AppTools.checkName8_20(new_pwd2)) {
                    myApp.showToastInfo(getString(R.string.register_pwd));
                } else if (!new_pwd1.equals(new_pwd2)) {
                    myApp.showToastInfo(UserInfoPasswordAct.this.getString(R.string.register_et_err_pwd_again));
                } else {
                    // Only a fully validated pair is copied into new_pwd and sent.
                    new_pwd = new_pwd1;
                    refreshData();
                }
            }
        });
    }

    public void refreshData() {
        ((MyActivity)context).showProgressDialog();
        myApp.getProtocol().requestUserInfoPassword(context, true, "update_password", old_pwd,
                new_pwd, new MyHttpCache.ResultListener() {
                    @Override
                    public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                        ((MyActivity)context).hideProgressDialog();
                        boolean finish = false;
                        // A successful update is followed by a "refresh" request. The completion
                        // screen opens only if that second call also succeeds, and its response
                        // body is not read here.
                        if (isSucc) {
                            myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null, null,
                                    new MyHttpCache.ResultListener() {
                                        @Override
                                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                                            boolean finish = false;
                                            if (isSucc) {
                                                Intent intents = new Intent(UserInfoPasswordAct.this, UserOperationFinishAct.class);
                                                intents.putExtra("title", "修改密码");
                                                startActivity(intents);
                                                UserInfoPasswordAct.this.finish();
                                                finish = true;
                                            }
                                            return finish;
                                        }
                                    });
                        }
                        // This outer finish is never set, so this listener returns false in every
                        // case. The true set inside the inner listener belongs to that listener's
                        // own local variable.
                        return finish;
                    }
                });
    }
}
