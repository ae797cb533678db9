package com.valnoza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.util.DataManager;

public class Activity3 extends Activity {

    private ReflectResource resR;
    private ImageView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 1.去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 2.透明主题
        setTheme(android.R.style.Theme_Translucent);

        // 3.获取布局
        Resources res = GetOtherApkRes.getResources(this, DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(this, "activity1");

        super.onCreate(savedInstanceState);

        setContentView(view);
        init(view);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Activity3.this.getApplicationContext(), Activity4.class);
                Activity3.this.startActivity(intent);
            }
        });

    }

    private void init(View view) {
        nextButton = (ImageView)resR.getResApkWidgetView(view, "al1");
        nextButton.setBackgroundDrawable(resR.getResApkDrawable("wx1"));
    }

}
