package com.dradaria.utils.llpay;

import android.content.Context;

import com.dradaria.base.BaseAplication;

/**
 * Keeps the last paid result of the pay SDK in the app's preferences.
 */
public class LlPayResultSaver {

    private final String result;

    public LlPayResultSaver(String result) {
        this.result = result;
    }

    public boolean save() {
        return BaseAplication.getInstance().getSharedPreferences("llpay", Context.MODE_PRIVATE)
                .edit().putString("last_result", result).commit();
    }
}
