/*
 * Opens a reset-password page for a phone number. onCreate sends the phone to a fixed init method,
 * and ForgetPwdResultHandler turns the reply's next step into rows through the inherited
 * buildItemView. Shared state used here, namely crawlerStatus, task, crawlerCallback, nextEntity,
 * taskId and values, belongs to OperatorInputFormBase. The handler copies any returned session
 * onto crawlerStatus and keeps the next method in taskId. Without a phone the screen shows an
 * error toast and closes.
 */
package com.bravirel.app.crawler.operator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.domin.OperatorInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import crawler.res.AppResources;

public class CrawlerOperatorForgetPwdActivity extends OperatorInputFormBase {

    private String phone;
    private LinearLayout paramContainer;
    private ForgetPwdResultHandler resultHandler =new ForgetPwdResultHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.aar_activity_operato_forget_pwd);
        setTitleText("重置密码");
        paramContainer = (LinearLayout) findViewById(AppResources.ViewIds.listview);
        crawlerStatus = (CrawlerStatus) getIntent().getSerializableExtra("crawler_status");
        // The task is looked up only when a status was passed; otherwise task keeps its inherited
        // value.
        if(crawlerStatus != null){
            task = CrawlerConfig.getInstance().getTask(crawlerStatus.taskid);
        }
        phone = getIntent().getStringExtra("phone");
        crawlerCallback = new CrawlerOperatorRequester();
        crawlerCallback.setHandler(resultHandler);

        // Whether the init request is sent depends on phone: an empty phone leads to the error
        // toast and finish instead.
        if(!TextUtils.isEmpty("crawler.api.mobile.sdkInitResetPassPage") && !TextUtils.isEmpty(phone)){
            // The loading dialog is closed at the end of handleMessage, on success and on error
            // alike.
            showLoadingWithMessage("");
            Map<String,String> paramsMap = new HashMap<String, String>();
            paramsMap.put("cellphone",phone);
            crawlerCallback.request(crawlerStatus, "crawler.api.mobile.sdkInitResetPassPage",paramsMap);

        }else{
            Toast.makeText(CrawlerOperatorForgetPwdActivity.this, "参数错误", Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check lets the release run only once, since resultHandler is cleared right
        // after it.
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
            crawlerCallback.release();
            resultHandler = null;
        }
    }
    private class ForgetPwdResultHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                final Serializable dataSerializable = msg.getData().getSerializable("data");
                OperatorInfo rsp = (OperatorInfo) dataSerializable;
                if(rsp != null) {
                    if(rsp != null){
                        // The session is replaced only when the reply carries a non-empty one, so
                        // crawlerStatus keeps the newest session seen.
                        if(!TextUtils.isEmpty(rsp.session)){
                            crawlerStatus.sessionid = rsp.session;
                        }
                        if(rsp.getNext() != null){
                            nextEntity = rsp.getNext();
                            List<NextEntity.ParamEntity> paramEntities = rsp.getNext().getParam();
                            // The method for the next step is stored in taskId.
                            taskId = rsp.getNext().getMethod();
                            for (NextEntity.ParamEntity param : paramEntities) {
                                // Each type 22 parameter calls fillHiddenEntries on values before
                                // its own row is built. Rows are appended without clearing the
                                // container, so a second successful reply adds rows below the
                                // existing ones.
                                if(param.getType()==22){
                                    fillHiddenEntries(values);
                                }
                                View itemView = buildItemView(param);
                                paramContainer.addView(itemView);
                            }
                        }
                    }
                }
            } else {
                // Errors are shown as a toast rather than a dialog, with a generic busy text when
                // no message is given.
                String msgString = (String) msg.getData().get("msg");
               if(TextUtils.isEmpty(msgString)){
                   msgString = "系统繁忙，请稍候再试";
               }
                Toast.makeText(CrawlerOperatorForgetPwdActivity.this, msgString, Toast.LENGTH_LONG)
                        .show();
            }
            hideLoadingDialog();
        }

    }

    public static void start(final Context context,CrawlerStatus status, String phone, String method){
        Intent intent = new Intent(context, CrawlerOperatorForgetPwdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("method", method);
        intent.putExtra("crawler_status", status);
        // FLAG_ACTIVITY_NEW_TASK is required when the caller is not an Activity.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
