/*
 * Runs the e-commerce verification screen. The confirm button opens BusinessVerifyActivity, and
 * when this screen resumes with that class's static verifyFinished flag set, a notice dialog
 * clears the flag and closes the screen. The check-result button shows a progress dialog and posts
 * the stored phone, the cached user id and a fixed prefix. The response is then shown in a dialog.
 * Code "0" stores businessicon as "true" before the screen closes; any other code just closes it.
 * The id-card icon opens MyUserActivity.
 */
package com.dradaria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户电商验证
 */


public class UserBusinessActivity extends SwipeBackActivity {


    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.iv_user_idcard_text_icon)
    private ImageView idCardIcon;
    @ViewInject(R.id.btn_user_business_confirm)
    private Button confirmButton;
    @ViewInject(R.id.btn_user_business_check_result)
    private Button checkResultButton;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            Intent mIntent = new Intent();
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    UserBusinessActivity.this.finish();
                    break;
                case R.id.iv_user_idcard_text_icon:
                    mIntent.setClass(UserBusinessActivity.this, MyUserActivity.class);
                    UserBusinessActivity.this.startActivity(mIntent);
                    break;
                case R.id.btn_user_business_confirm:
                    startActivity(new Intent(UserBusinessActivity.this, BusinessVerifyActivity.class));
                    break;
                case R.id.btn_user_business_check_result:
                    // The progress dialog opens before the request; only handleResponse or
                    // onHttpError dismisses it.
                    ProcessDialogs.showProcessDialog();
                    submitVerification();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_business_activity);
        x.view().inject(this);
        initViews();
        initPlaceholder();
        addClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on the first display, so a flag still set from an earlier
        // verification shows the notice immediately. Only the notice dialog's button clears it.
        if (BusinessVerifyActivity.verifyFinished) {
            showNoticeDialog();
        }
    }

    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        idCardIcon.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        checkResultButton.setOnClickListener(clickListener);
    }

    private void initPlaceholder() {

    }

    private void initViews() {
        centerTitle.setText("电商验证");
        idCardIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 提交电商验证
     */
    protected void submitVerification() {
        // The endpoint is the configured yyApiUrl base with the path appended.
        RequestParams params = new RequestParams(AppConfig.yyApiUrl + "/app/ele/addEleAll");
        PreferenceStore preferenceStore = new PreferenceStore();
        // Reads the entry that MyUserActivity's logout removes, defaulting to "". After a logout
        // the request therefore carries an empty phone and userId "0".
        String phone = preferenceStore.getString2("local_shared_file", "userPhone", "");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        // The same fixed prefix value goes with every submission.
        params.addBodyParameter("majiaPrefix", "zhangdai");

        RequestHelper.post2(params, new RequestHelper.RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {
            }

            @Override
            public void onResponse(JSONObject jsObj) {
                handleResponse(jsObj);
            }

            @Override
            public void onHttpError(HttpException e) {
                ProcessDialogs.dismissProcessDialog();
            }
        });
    }

    /**
     * 处理提交电商验证后的结果
     */
    protected void handleResponse(JSONObject jsObj) {
        // Dismissed before parsing, so the progress dialog closes even when "code" or "msg" is
        // missing. In that case the JSONException is logged, no result dialog appears and the
        // screen stays open.
        ProcessDialogs.dismissProcessDialog();
        try {
            showResultDialog(jsObj.getString("code"), jsObj.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示处理结果对话框
     */
    private void showResultDialog(final String code, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.ErrorInfoThemeDialog));
        // Not cancelable, so the only way out is the button, which always finishes the screen.
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PreferenceStore preferenceStore = new PreferenceStore();
                // Only code "0" records businessicon = "true", in the same store and key that
                // logout removes. For example, code "1" shows its message, stores nothing and
                // still closes the screen.
                if ("0".equals(code)) {
                    preferenceStore.putString("businessicon", "businessicon", "true");
                }
                UserBusinessActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * 显示同意告知对话框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.ErrorInfoThemeDialog));
        builder.setCancelable(false);
        builder.setMessage("为了保证信息的完整性，可能需要几分钟的时间，您可以进行其他项验证，稍后再来查询认证结果~");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared before finishing so that returning to this screen later does not show
                // the notice again.
                BusinessVerifyActivity.verifyFinished = false;
                dialog.dismiss();
                UserBusinessActivity.this.finish();
            }
        });
        builder.show();
    }

}
