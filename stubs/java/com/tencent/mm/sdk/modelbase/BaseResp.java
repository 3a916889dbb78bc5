/* Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk, not served on Maven Central): WeChat's answer. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String transaction;
}
