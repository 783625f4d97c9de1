// Stand-in for the WeChat SDK's SendAuth: the sign-in request and its answer (an auth code).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope, state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
