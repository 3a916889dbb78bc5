/* Stand-in for the Umeng push SDK (not served on Maven Central): the enable/disable callback. */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
