/*
 * Runs the Moxie SDK "alipay" flow for one crawler task and maps the SDK's result codes onto the
 * task's numeric status. launch passes the status object and API key as intent extras. onCreate
 * looks up the registered callback by task id, reports status 6 and starts the SDK. When the SDK
 * calls back with data, the callback sets the status, notifies the task, and finishes both the SDK
 * context and this activity. onDestroy clears the SDK instance.
 */
package com.bravirel.app.crawler.moxie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.moxie.client.manager.MoxieCallBack;
import com.moxie.client.manager.MoxieCallBackData;
import com.moxie.client.manager.MoxieContext;
import com.moxie.client.manager.MoxieSDK;
import com.moxie.client.model.MxParam;
import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerMarker;
import com.bravirel.app.crawler.CrawlerStatus;

public class MoxieManagerActivity extends Activity implements CrawlerMarker {
    private CrawlerStatus crawlerStatus;
    private CrawlerCallback crawlerTask;
    private String apiKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task callback is looked up only when a status extra is present; otherwise
        // crawlerTask stays null and every later notification is skipped.
        crawlerStatus = (CrawlerStatus) getIntent().getSerializableExtra("crawler_status");
        if(crawlerStatus!=null){
            crawlerTask = CrawlerConfig.getInstance().getTask(crawlerStatus.taskid);
        }
        apiKey = getIntent().getStringExtra("apikey");
        // Status 6 is reported before the SDK starts, so the listener sees it before any result
        // status.
        crawlerStatus.status = 6;
        if(crawlerTask!=null){
            crawlerTask.onStatusChanged(crawlerStatus);
        }
        startAlipayAuth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MoxieSDK.getInstance().clear();
    }

    public void startAlipayAuth() {
        MxParam mxParam = new MxParam();
        // The crawler session id is used as the SDK user id, tying the SDK run to this crawler
        // session.
        mxParam.setUserId(crawlerStatus.sessionid);
        mxParam.setApiKey(apiKey);
        mxParam.setFunction("alipay");
        MoxieSDK.getInstance().start(this, mxParam, new MoxieCallBack() {

            @Override
            public boolean callback(MoxieContext moxieContext, MoxieCallBackData data) {
                // When data is null nothing is notified, the activity stays open, and the callback
                // returns false.
                if (null != data) {
                    Log.d(CrawlerConfig.TAG, "MoxieSDK Callback Data : " + data.toString());
                    // Codes -4, -3, -2 and 0 become status 4; -1 and 2 become status 5; 1 becomes
                    // status 3. Any other code leaves the status unchanged but still notifies and
                    // finishes.
                    switch (data.getCode()) {
                        case -4:
                            crawlerStatus.status = 4;
                            break;
                        case -3:
                            crawlerStatus.status = 4;
                            break;
                        case -2:
                            crawlerStatus.status = 4;
                            break;
                        case -1:
                            crawlerStatus.status = 5;
                            Log.d(CrawlerConfig.TAG, "任务未开始");
                            break;
                        case 0:
                            crawlerStatus.status = 4;
                            break;
                        // Code 1 notifies and finishes on its own path and returns true. Every
                        // other non-null case breaks out to the shared notify-and-finish below and
                        // returns false.
                        case 1:
                            crawlerStatus.status = 3;
                            if(crawlerTask!=null){
                                crawlerTask.onStatusChanged(crawlerStatus);
                            }
                            moxieContext.finish();
                            MoxieManagerActivity.this.finish();
                            return true;
                        case 2:
                            if(data.isLoginDone()){
                                crawlerStatus.status = 5;
                            }else {
                                crawlerStatus.status = 5;
                            }
                            break;
                        default:
                            break;
                    }
                    if(crawlerTask!=null){
                        crawlerTask.onStatusChanged(crawlerStatus);
                    }
                    // Both the SDK context and this activity are closed; onDestroy then clears the
                    // SDK instance.
                    moxieContext.finish();
                    MoxieManagerActivity.this.finish();
                }
                return false;
            }
        });
    }


    /**
     * A non-Activity context, such as an application or service, needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity, so the flag is added only in that case.
     */
    public static void launch(Context from, CrawlerStatus status,String module,String apikey) {
        Intent intent = new Intent(from, MoxieManagerActivity.class);
        intent.putExtra("crawler_status", status);
        intent.putExtra("module", module);
        intent.putExtra("apikey", apikey);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

}
