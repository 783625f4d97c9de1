// Stand-in for the WeChat SDK's WXWebpageObject: the link of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
