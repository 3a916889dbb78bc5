package com.bravirel.app.crawler.operator;

import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.CrawlerPages;
import com.bravirel.app.crawler.http.HttpClient2;
import com.bravirel.app.crawler.util.CrawlerUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one page the crawl server asks for, from this device, and sends its content back over
 * the socket under the page's sendid. A page that cannot be fetched is reported as a failure.
 */
public class PageTask implements Runnable {
    private final CrawlerPages.Crawlerpage page;
    private final CrawlerStatus status;
    private final CrawlerCallback task;

    public PageTask(CrawlerPages.Crawlerpage page, CrawlerStatus status, CrawlerCallback task) {
        this.page = page;
        this.status = status;
        this.task = task;
    }

    @Override
    public void run() {
        JSONObject out = new JSONObject();
        try {
            out.put("sendid", page.sendid);
            out.put("session", status == null ? null : status.sessionid);
            try (Response response = HttpClient2.CLIENT.newCall(new Request.Builder().url(page.url).build()).execute()) {
                out.put("code", response.code());
                out.put("content", response.body().string());
            } catch (Exception e) {
                out.put("code", -1);
                if (status != null && task != null) {
                    status.status = 4;
                    status.errormsg = String.valueOf(e);
                    task.onStatusChanged(status);
                }
            }
        } catch (JSONException e) {
            return;
        }
        websocket.SocketManager.getInstance(CrawlerUtil.appContext).send(20003, out.toString());
    }
}
