/*
 * Holds a reply made of a code, a msg and a nested dataEntity of strings named for a signature,
 * its sign type, a partner id, an account name, an id number, a card number and a user id. The
 * accessors only copy values in and out, with no checks or conversion.
 */
package com.dradaria.beans;

public class AddCardBean {
    private String code;
    private String msg;
    /**
     * Null until set, and stays null when a reply carries no data object, so callers must check it
     * before reading fields.
     */
    private dataEntity data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }


    public dataEntity getData() {
        return data;
    }

    public void setData(dataEntity data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an AddCardBean. All seven fields are
     * plain strings, including number-like ones such as card_no and id_no, so leading zeros are
     * kept as given. The snake_case field names are kept as they are, so anything that fills
     * fields by name must use keys such as oid_partner.
     */
    public class dataEntity {
        private String sign;
        private String oid_partner;
        private String sign_type;
        private String acct_name;
        private String id_no;
        private String card_no;
        private String user_id;

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setOid_partner(String oid_partner) {
            this.oid_partner = oid_partner;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public void setAcct_name(String acct_name) {
            this.acct_name = acct_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public void setId_no(String id_no) {
            this.id_no = id_no;
        }

        public String getSign() {
            return this.sign;
        }

        public String getOid_partner() {
            return this.oid_partner;
        }

        public String getSign_type() {
            return this.sign_type;
        }

        public String getAcct_name() {
            return this.acct_name;
        }

        public String getUser_id() {
            return this.user_id;
        }

        public String getCard_no() {
            return this.card_no;
        }

        public String getId_no() {
            return this.id_no;
        }
    }

}
