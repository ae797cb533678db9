/*
 * Stand-in for SwiftPass's pay screen (the SDK's own activity, merged into the app's manifest): billing, so it hands
 * the order back unpaid at once ("resultCode" fail).
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", "fail"));
        finish();
    }
}
