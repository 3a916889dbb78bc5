/* Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, not served on Maven Central): a shared web page. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
