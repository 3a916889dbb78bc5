package com.dradaria.utils.llpay;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an order into the JSON string the pay SDK takes, and its result string back into JSON.
 * The sign itself comes from the server.
 */
public class LlPaySigner {

    public static String toOrderString(PayOrder order) {
        return new Gson().toJson(order);
    }

    /**
     * Never throws: a result that is not JSON gives an empty object.
     */
    public static JSONObject parseJson(String result) {
        try {
            return new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
