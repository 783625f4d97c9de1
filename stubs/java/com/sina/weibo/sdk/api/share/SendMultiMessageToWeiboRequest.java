// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest: a share request (both field names the app writes).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction, a;
    public WeiboMultiMessage multiMessage, b;
}
