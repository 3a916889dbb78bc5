/*
 * Holds one fund-details reply: code and msg, and under data a list of entries, each with a type,
 * amount, title and time, all kept as the strings the server sent. Nothing is checked, so data,
 * list or any field is null when it is absent.
 */
package com.dradaria.beans;

import java.util.List;

/**
 * Fund details reply: code, msg and data.list, one page of entries.
 */
public class MoneyDetailsBean {

    private String code;
    private String msg;
    private dataEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public dataEntity getData() {
        return data;
    }

    public class dataEntity {

        private List<listEntity> list;

        public List<listEntity> getList() {
            return list;
        }

        /**
         * Inner class, so each entry is tied to the dataEntity instance that holds it.
         */
        public class listEntity {
            private String type; // "0" and "2" paid out, "1" paid in
            private String amount;
            private String title;
            private String time;

            public String getType() {
                return type;
            }

            public String getAmount() {
                return amount;
            }

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
