/*
 * Gson target for a gateway reply's data object; every field except next is a string, so values
 * such as status and crawler_status arrive as text and are compared as strings.
 */
package com.bravirel.app.crawler.domin;

import java.io.Serializable;

/** One gateway reply: the next step to show, or the outcome. */
public class OperatorInfo implements Serializable {
    public String session;
    public String crawl_source;
    public String unauthorable_url;
    public String user_protocol_url;
    public String find_password_url;
    /**
     * The spelling with three s has to match the JSON key, since Gson maps keys to field names.
     */
    public String can_find_passsword;
    public String is_operator;
    public String tips;
    public String prompt;
    public String load_msg;
    public String pic_code;
    public String crawler_way;
    public String crawler_status;
    public String msg;
    public String status;
    public String module;
    public String url_scheme;
    private NextEntity next;

    public NextEntity getNext() {
        return next;
    }
}
