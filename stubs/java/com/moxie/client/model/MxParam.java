/* Stand-in for the Moxie data-import SDK (not served on a public registry): the import request. */
package com.moxie.client.model;

public class MxParam {
    public static final String PARAM_FUNCTION_ALIPAY = "alipay";
    private String userId;
    private String apiKey;
    private String function;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getUserId() {
        return userId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getFunction() {
        return function;
    }
}
