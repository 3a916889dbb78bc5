package com.bravirel.app.crawler.domin;

import java.io.Serializable;
import java.util.List;

/**
 * The scan-login rules: the login page, and per rule type "2" the regex that finds the QR URL in
 * its HTML, type "3" the URL regex that means the login went through.
 */
public class LoginSuccessRuleData implements Serializable {
    public String login_url;
    public String protocol_url;
    public List<Additional_rule> additional_rule;

    public static class Additional_rule implements Serializable {
        public String type;
        public String url_regex;
        public String regex_group;
        public String container_url_regex;
    }
}
