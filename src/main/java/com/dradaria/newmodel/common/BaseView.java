/*
 * Callbacks a screen offers to shared code: loading indicator, toast, message and loaded data.
 */
package com.dradaria.newmodel.common;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void showToast(String text);

    void showMessage(String message);

    void onDataLoaded(DataHolder dataHolder);

}
