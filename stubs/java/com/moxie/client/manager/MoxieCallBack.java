/* Stand-in for the Moxie data-import SDK (not served on a public registry): the result callback. */
package com.moxie.client.manager;

public abstract class MoxieCallBack {
    /** True when the app handled the result. */
    public abstract boolean callback(MoxieContext context, MoxieCallBackData data);
}
