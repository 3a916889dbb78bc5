/*
 * Turns OkHttpUtils string replies into JSON for a RequestListener and handles an expired login in
 * one place. An error hides the loading dialog and is forwarded to the listener. A reply with code
 * 99998 shows a re-login dialog instead of calling the listener, and any other reply goes to
 * onSuccess.
 */
package com.dradaria.newmodel.http;

import android.content.Intent;
import android.view.View;

import com.dradaria.activity.login.LoginActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class RequestCallback extends StringCallback {

    private RequestListener listener;

    public RequestCallback(RequestListener listener) {
        this.listener = listener;
    }


    @Override
    public void onError(Call e, Exception e1, int id) {
        e1.printStackTrace();
        // The dialog is dismissed before the listener runs, so listeners need not hide it on
        // error.
        ProcessDialogs.dismissProcessDialog();
        listener.onError(e, e1, id);
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // A reply that CommonUtils reports empty reaches neither listener method.
            if (!CommonUtils.isEmptyObject(response)) {
                JSONObject obj = new JSONObject(response);
                // getString throws if code is missing; the catch below then handles it, so such a
                // reply never reaches onSuccess.
                if ("99998".equals(obj.getString("code"))) {
                    // 显示对话框
                    ProcessDialogs.showOneButtonDialog("登录失效,请重新登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the dialog marks the user logged out, clears
                            // local_shared_file, opens LoginActivity with reLogin=yes from the
                            // current activity and finishes that activity.
                            PreferenceStore pStore = new PreferenceStore();
                            BaseAplication.getInstance().setLoggedIn(false);
                            pStore.clear2("local_shared_file");
                            Intent intent = new Intent(BaseAplication.getInstance().getCurrentActivity(), LoginActivity.class);
                            intent.putExtra("reLogin", "yes");
                            BaseAplication.getInstance().getCurrentActivity().startActivity(intent);
                            BaseAplication.getInstance().getCurrentActivity().finish();
                        }
                    });
                } else {
                    // 执行请求完成时运行的代码
                    listener.onSuccess(obj, id);
                }
            }
        } catch (Exception e) {
            // JSON parse errors and any exception thrown from onSuccess land here; the loading
            // dialog is dismissed, but the listener is not told.
            e.printStackTrace();
            ProcessDialogs.dismissProcessDialog();
        }

    }
}
