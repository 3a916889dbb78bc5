/* Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, not served on Maven Central): a request to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
