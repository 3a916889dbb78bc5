/*
 * Billing stand-in for the LianLian secure-pay SDK (not served by any registry). It runs no pay
 * UI and charges nothing: it answers every order "unpaid" (ret_code 9999). Only a test's own call
 * to answerPaid(true) makes it answer "paid" (ret_code 0000).
 */
package com.dradaria.utils.llpay;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class LlPayRequester {

    private static volatile boolean paid;

    /** For tests only. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Posts the result to the handler as Message{what, obj = result JSON string}, as the SDK does.
     */
    public boolean pay(String order, Handler handler, int what, Activity activity, boolean isTestServer) {
        JSONObject result = new JSONObject();
        try {
            JSONObject in = LlPaySigner.parseJson(order);
            result.put("ret_code", paid ? "0000" : "9999");
            result.put("ret_msg", paid ? "交易成功" : "未支付");
            result.put("no_order", in.optString("no_order"));
            result.put("money_order", in.optString("money_order"));
        } catch (JSONException e) {
            return false;
        }
        return handler.sendMessage(handler.obtainMessage(what, result.toString()));
    }
}
