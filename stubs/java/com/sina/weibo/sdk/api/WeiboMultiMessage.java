// Stand-in for the Weibo SDK's WeiboMultiMessage: the parts of one Weibo share (both field names the app writes).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject, a;
    public ImageObject imageObject, b;
    public WebpageObject mediaObject, c;
}
