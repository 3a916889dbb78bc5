/*
 * Gson fills this from the next object of a gateway reply: the method name, the form rows a screen
 * renders as ParamEntity, and hidden key/value pairs as HiddenEntity.
 */
package com.bravirel.app.crawler.domin;

import java.io.Serializable;
import java.util.List;

/** The next step: the method to call, the form rows and the hidden values to send with it. */
public class NextEntity implements Serializable {
    public String type;
    public String interval;
    public String times;
    private String method;
    /**
     * param and hidden stay null when the reply omits them, and the getters return the fields as
     * they are, so callers check before iterating.
     */
    private List<ParamEntity> param;
    private List<HiddenEntity> hidden;

    public String getMethod() {
        return method;
    }

    public List<ParamEntity> getParam() {
        return param;
    }

    public List<HiddenEntity> getHidden() {
        return hidden;
    }

    /**
     * One form row; value is its only field with a setter, so it is the one meant to change after
     * parsing.
     */
    public static class ParamEntity implements Serializable {
        /**
         * type is an int while the row's other fields are strings, so a non-numeric type in the
         * reply makes Gson throw, and HttpClient2 reports that as code -1.
         */
        private int type;
        private String key;
        private String value;
        private String title;
        private String hint;
        /**
         * A gateway method name, with fixed key/value pairs, attached to this row.
         */
        private String refresh_method;
        private List<RefreshParamEntity> refresh_param;
        public String detail_hint;
        public String button_name;
        public String redirect_url;
        public String to_phone;
        public String msg_content;

        public int getType() {
            return type;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public String getHint() {
            return hint;
        }

        public String getRefresh_method() {
            return refresh_method;
        }

        public List<RefreshParamEntity> getRefresh_param() {
            return refresh_param;
        }

        public static class RefreshParamEntity implements Serializable {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * Hidden pairs have getters only, so they stay as parsed.
     */
    public static class HiddenEntity implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
