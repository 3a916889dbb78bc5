/*
 * Callback for a request's failure or its parsed JSON reply, tagged by id.
 */
package com.dradaria.newmodel.http;

import okhttp3.Call;

import org.json.JSONObject;

public interface RequestListener {

    void onError(Call e, Exception e1, int id);

    void onSuccess(JSONObject obj, int id);
}
