/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi, libammsdk.jar) and the WeChat client behind
 * it. WeChat counts as installed when the phone has its package (com.tencent.mm). A sign-in request (SendAuth.Req) is
 * answered as when the user agrees: WeChat's sign-in side (server.wechat.WeChatServer, SERVER_URL) issues a code for
 * the WeChat account signed in on this phone (ACCOUNT), and the answer goes to the app's <package>.wxapi.WXEntryActivity.
 * A pay request (PayReq) is billing: it is answered unpaid (-1) to the app's <package>.wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class WXAPIFactory {

    /** WeChat's sign-in side, on this machine */
    public static String SERVER_URL = "http://localhost:8097/wechat";
    /** the WeChat account signed in on this phone */
    public static String ACCOUNT = "wxid_phone_owner";

    private static final String TYPE = "wx_type", ERR_CODE = "wx_err_code", CODE = "wx_code", STATE = "wx_state";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registered = appId;

            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return installed();
            }

            @Override
            public int getWXAppSupportAPI() {
                return installed() ? 0x25000001 : 0;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(TYPE, 0) == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(CODE);
                    auth.state = intent.getStringExtra(STATE);
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return 5;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed()) {
                    return false;
                }
                if (req instanceof PayReq) {
                    answer("WXPayEntryActivity", new Intent().putExtra(TYPE, 5).putExtra(ERR_CODE, -1));
                    return true;
                }
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                final String state = ((SendAuth.Req) req).state;
                new Thread() {
                    @Override
                    public void run() {
                        Intent answer = new Intent().putExtra(TYPE, 1).putExtra(STATE, state);
                        try (InputStream in = new URL(SERVER_URL + "/connect/authorize?appid=" + URLEncoder.encode(registered, "UTF-8")
                                + "&account=" + URLEncoder.encode(ACCOUNT, "UTF-8")).openStream()) {
                            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            answer.putExtra(ERR_CODE, json.has("code") ? 0 : -1).putExtra(CODE, json.optString("code"));
                        } catch (Exception e) {
                            answer.putExtra(ERR_CODE, -1);
                        }
                        answer("WXEntryActivity", answer);
                    }
                }.start();
                return true;
            }

            /** WeChat opens the app's entry screen for this kind of answer */
            private void answer(final String entry, final Intent intent) {
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + entry);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent);
                    }
                });
            }
        };
    }
}
