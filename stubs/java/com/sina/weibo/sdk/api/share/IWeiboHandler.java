// Stand-in for the Weibo SDK's IWeiboHandler: the share answer handler the response activity implements.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
