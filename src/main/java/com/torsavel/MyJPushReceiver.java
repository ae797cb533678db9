/*
 * Handles JPush broadcasts for an opened notification and a custom "showNotifyAction" action, then
 * picks which screen to open. Each broadcast first resets and recomputes the static actIsTop flag.
 * That flag comes from checking whether the top activity of the most recent task belongs to
 * package com.torsavel. Opened notifications are reported back to JPush and passed to
 * sendActivity. sendActivity stores the bundle in Code.jpushData. If the app is in the background
 * it hands the bundle to LoginingAct; otherwise it routes on the first key of the extra JSON.
 */
package com.torsavel;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.LoginingAct;
import com.torsavel.act.main.WebViewAct;
import com.torsavel.act.main.activity.New_PrizeActivity;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserSettingNoticeAct;
import com.torsavel.act.user.UserSettingsAct;
import com.torsavel.act.user.UserSignInAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.UserBean;
import com.torsavel.util.UpdateManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    /**
     * Static state shared by onReceive and sendActivity. upActIsTop only ever sets it to true, so
     * it is reset before each check in onReceive.
     */
    private static boolean actIsTop = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The reset must come before upActIsTop, or a true from an earlier broadcast would
        // survive.
        actIsTop = false;
        upActIsTop(context);
        MyApplication myApplication = (MyApplication) (context.getApplicationContext());
        // The user is read once here and used only by the showNotifyAction branch. sendActivity
        // reads it again itself.
        UserBean user = myApplication.getUseInfoVo();

        if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
            Log.d(TAG, "[MyJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // Reports the open to JPush using the message id before navigating.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            sendActivity(context, bundle);
        }else if ("showNotifyAction".equals(intent.getAction())) {
            // In the foreground, a user with a non-blank id goes to settings and everyone else
            // goes to login. In the background, LoginingAct opens instead.
            if(actIsTop) {
                Intent i = new Intent();
                if (user != null && !user.getUserId().trim().equals("")) {
                    i.setClass(context, UserSettingsAct.class);
                } else {
                    i.setClass(context, UserLoginAct.class);
                }
                // NEW_TASK is needed because a receiver's context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }else{
                Intent i = new Intent(context, LoginingAct.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    private static void upActIsTop(Context context){
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE)) ;
        // Looks only at the single most recent task. An empty list leaves actIsTop unchanged.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo.size() > 0) {
            if("com.torsavel".equals(tasksInfo.get(0).topActivity.getPackageName())) {
                actIsTop = true;
            }
        }
    }

    // 打印 intent 中推送附加数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Logs only the JPush extra entry and skips every other key. It returns an empty string
        // when that key is absent.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 根据推送消息的附加数据打开对应的activity
     * */
    public static void sendActivity(Context context, Bundle bundle) {
        // Unlike onReceive, this path does not reset actIsTop first, so a true left by an earlier
        // call stays true.
        upActIsTop(context);

        //将本条消息数据存储到Code.jpushData中
        Code.jpushData = bundle;
        //应用不在前台时先打开LoginingAct
        if(!actIsTop) {
            Intent i = new Intent(context, LoginingAct.class);
            // The full bundle is forwarded so LoginingAct can resume the routing once the app is
            // up.
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }else {

            // Notifications without extra data are only logged and open nothing.
            if (bundle.getString(JPushInterface.EXTRA_EXTRA) == null || bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                Log.i(TAG, "********This message has no Extra data **********");
            } else {
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    MyApplication myApplication = (MyApplication) (context.getApplicationContext());
                    UserBean user = myApplication.getUseInfoVo();
                    //从JSON解析数据
                    if (json.keys().hasNext()) {
                        // Only the first key the iterator yields is used. keys() is called twice,
                        // but each call starts a new iterator, so both calls see the same first
                        // key.
                        String key = json.keys().next().toString();
                        String value = json.optString(key);

                        //跳转到指定activity
                        Intent i = new Intent();
                        if (key.equals("webPage")) {
                            //打开内部webview活动
                            i.setClass(context, WebViewAct.class);
                            //将网址带过去
                            i.putExtra("url", "" + value);
                            // The title extra is a fixed escaped string passed to WebViewAct as it
                            // stands.
                            i.putExtra("barname", "\u4e91\u8d2d\u5168\u7403");
                        } else if (key.equals("versionUpdat")) {
                            //检查版本更新
                            UpdateManager updateManager = new UpdateManager(context);
                            // Update checks run in place of navigation, so the method returns
                            // before any activity is started.
                            updateManager.checkUpdateInfo("abot");
                            return;//不继续执行
                        } else if (key.equals("LocalInterface")) {
                            if (value.equals("notice")) {//通知设置
                                i.setClass(context, UserSettingNoticeAct.class);
                            } else if (value.contains("goodsDetail")) {//商品详情
                                // A goodsDetail value without "?" is ignored.
                                if (!value.contains("?")) return;//非法网址
                                // Adding 9 skips the length of "goods_id=". For example,
                                // "goodsDetail?goods_id=12&stage_id=3" gives start 21 and end 23
                                // (the "&"), so goodsId is "12". stage_id has no following "&", so
                                // its end is -1 and it runs to the string's length, giving "3".
                                int goodsStart = value.indexOf("goods_id=") + 9;
                                int goodsEnd = value.indexOf("&", goodsStart);
                                String goodsId = value.substring(goodsStart, goodsEnd < 0 ? value.length() : goodsEnd);
                                int stageStart = value.indexOf("stage_id=") + 9;
                                int stageEnd = value.indexOf("&", stageStart);
                                String stageId = value.substring(stageStart, stageEnd < 0 ? value.length() : stageEnd);
                                i.setClass(context, GoodsDetailAct2.class);
                                //将剥离的参数传递到活动中
                                i.putExtra("current_goods_id", goodsId);
                                i.putExtra("current_stage_id", stageId);
                            } else if (value.equals("signIn")) {//签到送积分
                                i.setClass(context, UserSignInAct.class);
                                if (user != null && !user.getUserId().trim().equals("")) {
                                    // The act extra here is the class object itself, while the
                                    // other branches pass strings.
                                    i.putExtra("act", UserSignInAct.class);
                                    i.putExtra("current_user_id", user.getUserId());
                                } else {
                                    i.setClass(context, UserLoginAct.class);
                                    // Logged-out users go to login with select "jPush" plus the
                                    // original bundle, so login can lead back to this destination.
                                    // The share, gift and prize branches follow the same pattern.
                                    i.putExtra("select", "jPush");
                                    i.putExtras(bundle);
                                }
                            } else if (value.equals("share")) {//晒单有礼
                                if (user != null && !user.getUserId().trim().equals("")) {
                                    i.setClass(context, RecordAct.class);
                                    i.putExtra("act", "yg_share_order_record");
                                    i.putExtra("current_user_id", user.getUserId());
                                } else {
                                    i.setClass(context, UserLoginAct.class);
                                    i.putExtra("select", "jPush");
                                    i.putExtras(bundle);
                                }
                            } else if (value.equals("gift")) {//赠送礼包
                                if (user != null && !user.getUserId().trim().equals("")) {
                                    i.setClass(context, ExtAct.class);
                                    i.putExtra("act", "ext_user_gift");
                                    i.putExtra("fromActivity", "jpushReceiver");
                                    i.putExtra("current_user_id", user.getUserId());
                                } else {
                                    i.setClass(context, UserLoginAct.class);
                                    i.putExtra("select","jPush");
                                    i.putExtras(bundle);
                                }
                            } else if (value.equals("prize")) {
                                if (user != null && !user.getUserId().trim().equals("")) {
                                    i.setClass(context, New_PrizeActivity.class);
                                    i.putExtra("current_user_id", user.getUserId());
                                } else {
                                    i.setClass(context, UserLoginAct.class);
                                    i.putExtra("select","jPush");
                                    i.putExtras(bundle);
                                }
                            }
                        } else if (key.equals("message")) {
                            // Plain messages open nothing.
                            return;
                        }
                        // Any key or LocalInterface value that no branch matched leaves the intent
                        // without a target, so nothing is started.
                        if (i.getComponent() == null) return;
                        //从非Activity上下文启动activity需要NEW_TASK标志
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON is only logged, and no activity is opened.
                    Log.e(TAG, "******Get message extra JSON error!******");
                }
            }
        }
    }
}
