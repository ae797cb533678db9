/*
 * Hosts the payment flow's fragments and holds the WePayUiData they share. onCreate sets up
 * analytics and the logo and splash views. On a fresh start only, it also reads tradeInfo from the
 * intent extras and runs LaunchStepTask. finish always reports a cancelled result carrying the
 * trade result info. Back either closes directly, is ignored or asks for confirmation, depending
 * on the top fragment.
 */
package com.talrinor.wepay.kuang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talrinor.maframe.UIData;
import com.talrinor.wepay.R;
import com.talrinor.wepay.TradeInfo;
import com.talrinor.wepay.TradeResultInfo;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.fragment.BaseActivity;
import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;
import com.talrinor.wepay.widget.dialog.ConfirmDialog;

public class WePayActivity extends BaseActivity{
    private ImageView logoView = null;
    ImageView splashView = null;
    WePayUiData uiData = null;
    private View.OnClickListener logoClickListener = new LogoClickListener(this);

    /**
     * Makes the view visible before the fade-in starts, and passes the activity and view to
     * LogoFadeOutListener to handle the animation's callbacks.
     */
    static void showWithFadeIn(WePayActivity activity, ImageView view) {
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.wepay_fade_in);
        animation.setAnimationListener(new LogoFadeOutListener(activity, view));
        view.startAnimation(animation);
    }

    @Override
    protected final UIData createUIData() {
        return new WePayUiData();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Creates an empty TradeResultInfo when none was set, so the caller always receives a
        // payResult extra.
        if(uiData.tradeResultInfo == null){
            uiData.tradeResultInfo = new TradeResultInfo();
        }
        data.putExtra("payResult", uiData.tradeResultInfo);
        // Every exit reports RESULT_CANCELED; the outcome travels in the payResult extra.
        setResult(Activity.RESULT_CANCELED, data);
        super.finish();
    }

    /**
     * @Description: 重写onBackPressed方法，添加退出确认框
     */
    @Override
    public void onBackPressed() {
        if (isTopFragment(ResultFragment.class.getName())) {
            // On the result page, back closes only after a payment success or a set-password
            // success; for any other result code back is ignored.
            if(ProcessCodeChecks.isPaySuccess(uiData.certResult.processResDto.processCode)
                    || ProcessCodeChecks.isSetPwdSuccess(uiData.certResult.processResDto.processCode)){
                finish();
            }
        }else if(isTopFragment(SetPayPwdFragment2.class.getName()) || isTopFragment(SetPayPwdFragment.class.getName())){
            finish();
        }else{
            // Any other top fragment gets a quit confirmation whose OK goes to
            // FinishClickListener.
            ConfirmDialog dialog = new ConfirmDialog(this).setOnOkClickListener(new FinishClickListener(this)).setOnCancelClickListener(new EmptyClickListener2(this));
            dialog.setMessage(getString(R.string.wepay_dialog_quite));
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(this.getApplication());
        uiData = (WePayUiData)mUIData;
        setContentView(R.layout.wepay_activity_wepay);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Analytics.screenHeight = metrics.heightPixels;
        logoView = (ImageView) findViewById(R.id.img_wepay_logo);
        logoView.setOnClickListener(logoClickListener);
        splashView = (ImageView) findViewById(R.id.img_splash);
        Analytics.trackScreen(getString(R.string.wepay_bury_start));
        // Skipped when the activity is recreated from saved state, so the launch task is not run
        // again.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                uiData.tradeInfo = (TradeInfo) extras.getSerializable("tradeInfo");
            }
            LaunchStepTask task = new LaunchStepTask(this);
            task.execute();
        }
    }
}
