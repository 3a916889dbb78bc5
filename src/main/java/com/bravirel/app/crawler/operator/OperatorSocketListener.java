/*
 * Handles the socket messages for one crawl task. When a message's JSON has a page object, it
 * becomes a PageTask run by CrawlerTaskManager. A message of type 20002 carries the crawl result,
 * which updates crawlerStatus and is passed to the task's onStatusChanged. The task is looked up
 * once, in the constructor. Socket close is only reported as an event.
 */
package com.bravirel.app.crawler.operator;

import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.CrawlerPages;
import com.bravirel.app.crawler.domin.CrawlerResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import websocket.RongMessage;

public class OperatorSocketListener implements websocket.SocketListener {
    private CrawlerStatus crawlerStatus;
    private CrawlerCallback task;

    /**
     * The task is fetched from CrawlerConfig by the status's task id; with a null status it stays
     * null.
     */
    public OperatorSocketListener(CrawlerStatus status) {
        crawlerStatus = status;
        if (crawlerStatus != null)
            task = com.bravirel.app.crawler.CrawlerConfig.getInstance().getTask(crawlerStatus.taskid);
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void onClose(int errorCode, String reason, boolean isUserClose) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("error_code", errorCode + "");
        // Joins isUserClose and the reason. For example, false and timeout give the text remote
        // isfalse,timeout.
        params.put("error_msg", "remote is" + isUserClose + "," + reason);
        com.bravirel.app.crawler.Log.EventTracker.onEvent("socket", "socket_close", params);

    }

    @Override
    public void onMessage(RongMessage message) {
        if (message!=null&&message.mdata != null)
            try {
                // The bytes are decoded with the platform default charset and must hold one JSON
                // object; otherwise JSONException is caught and the rest of the message is
                // skipped.
                JSONObject obj = new JSONObject(new String(message.mdata));
                JSONObject page = obj.optJSONObject("page");
                if (page!=null) {
                    CrawlerPages.Crawlerpage crawlerpage = com.bravirel.app.crawler.util.CrawlerUtil.fromJson(page.toString(), CrawlerPages.Crawlerpage.class);
                    // Only type 20001 messages pass their sendid on to the page.
                    if (message.msgtype == 20001)
                        crawlerpage.sendid = message.sendid;
                    if (crawlerpage != null) {
                        com.bravirel.app.crawler.CrawlerTaskManager.getInstance().execute(new PageTask(crawlerpage, crawlerStatus, task));
                    }
                }
                // 20002 消息携带爬取结果
                if (message.msgtype == 20002) {
                    // The whole message object is parsed as the result, not only a nested part of
                    // it.
                    CrawlerResult crawlerResult = com.bravirel.app.crawler.util.CrawlerUtil.fromJson(obj.toString(), CrawlerResult.class);
                    crawlerStatus.sessionid = crawlerResult.session;
                    // Result code 2 maps to status 3 and code 3 maps to status 4. Any other code
                    // leaves the status as it is, but the session id is still copied and the
                    // change is still reported.
                    if (crawlerResult.crawler_status.equals("2")){
                        crawlerStatus.status=3;
                    }else if (crawlerResult.crawler_status.equals("3")) {
                    crawlerStatus.status=4;
                }
                task.onStatusChanged(crawlerStatus);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

}
