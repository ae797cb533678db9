/*
 * Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg, libammsdk.jar): the sign-in request an app
 * hands to WeChat, and WeChat's answer with the authorization code (type 1).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** the authorization code, which the app exchanges for the user's openid */
        public String code;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
