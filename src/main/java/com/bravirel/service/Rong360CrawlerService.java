package com.bravirel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.CrawlerUrls;
import com.bravirel.app.crawler.domin.OperatorInfo;
import com.bravirel.app.crawler.http.HttpCallback;
import com.bravirel.app.crawler.http.HttpClient2;
import com.bravirel.app.crawler.http.HttpRequest;
import com.bravirel.app.crawler.http.Rong360AppException;
import com.bravirel.app.crawler.util.CrawlerUtil;

/**
 * The background part of a crawl the login screens hand over (extra "status", a Bundle holding the
 * CrawlerStatus under "status"): asks the gateway for the crawl's state every few seconds and
 * reports the outcome to the task's callback (crawler_status "2" success, "3"/"4" failure).
 */
public class Rong360CrawlerService extends Service {
    static final String METHOD = "crawler.api.sdk.queryCrawlStatus";
    static final int INTERVAL_MS = 3000;
    static final int TIMES = 60;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("status");
        CrawlerStatus status = bundle == null ? null : (CrawlerStatus) bundle.getSerializable("status");
        if (status != null) {
            query(status, TIMES);
        }
        return START_NOT_STICKY;
    }

    private void query(final CrawlerStatus status, final int left) {
        HttpRequest request = new HttpRequest(CrawlerUrls.getGatewayUrl(), CrawlerUtil.requestParams(status), true,
                false, false, CrawlerUtil.statParams(status, METHOD));
        HttpClient2.request(request, new HttpCallback<OperatorInfo>() {
            @Override
            protected void onFailure(Rong360AppException e) {
                again(status, left);
            }

            @Override
            public void onSuccess(OperatorInfo info) {
                String s = info == null ? null : info.crawler_status;
                if ("2".equals(s) || "3".equals(s) || "4".equals(s)) {
                    status.status = "2".equals(s) ? 3 : 4;
                    CrawlerCallback task = CrawlerConfig.getInstance().getTask(status.taskid);
                    if (task != null) {
                        task.onStatusChanged(status);
                    }
                    stopSelf();
                } else {
                    again(status, left);
                }
            }
        });
    }

    private void again(final CrawlerStatus status, final int left) {
        if (left <= 1) {
            stopSelf();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                query(status, left - 1);
            }
        }, INTERVAL_MS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
