package com.bravirel.app.crawler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One crawl task as the app hands it to the module and as the module reports it back. status: 1
 * session started, 2 submitted / crawling on the server, 3 success, 4 failure, 5 closed by the user,
 * 6 Moxie flow started.
 */
public class CrawlerStatus implements Serializable {
    public String taskid;
    public String type;
    public String appname;
    public String privatekey;
    public String merchant_id;
    public String phonenum;
    public String name;
    public String idCard;
    public String sessionid;
    public int status;
    public int errorcode;
    public String errormsg;
    public boolean bPhoneSupportChange;
    private HashMap<String, String> extraParams;

    /** Extra values sent with every gateway request (e.g. userId, crawl_source). */
    public Map<String, String> obtainExtraParams() {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        return extraParams;
    }
}
