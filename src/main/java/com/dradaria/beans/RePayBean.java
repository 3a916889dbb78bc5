/*
 * Holds a reply made of a text code, a text message and one nested data record whose fields are
 * all plain strings. Each field is read and written through a getter and setter with no checks or
 * conversion. The outer object owns the data record: a caller reads code and msg first, then takes
 * the record with getData() and reads the order, signature and identity strings it needs. Every
 * field starts as null, so a reply with no data block leaves getData() returning null.
 */
package com.dradaria.beans;

public class RePayBean {
    private String msg;

    /**
     * code is a String, so a value such as "200" stays text and must be compared with equals
     * rather than parsed or compared with ==.
     */
    private String code;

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

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(dataEntity data) {
        this.data = data;
    }


    /**
     * dataEntity is a non-static inner class, so building one by hand needs an enclosing reply, as
     * in reply.new dataEntity(); none of its methods use that enclosing reply.
     */
    public class dataEntity {

        private String no_order;

        private String oid_partner;

        private String busi_partner;

        private String sign_type;

        private String notify_url;

        private String acct_name;

        /**
         * money_order keeps the amount as text, so no rounding or number format is applied and
         * whatever string is set comes back unchanged, including null or "".
         */
        private String money_order;

        /**
         * sign and sign_type are stored beside the other fields with no check that they match each
         * other or the data they sit with; this class verifies nothing.
         */
        private String sign;

        private String risk_item;

        private String id_type;

        private String user_id;

        private String dt_order;

        /**
         * id_no, name_goods and card_no are declared without blank lines but behave like the rest:
         * null until their setter runs.
         */
        private String id_no;
        private String name_goods;
        private String card_no;

        public String getNo_order() {
            return no_order;
        }

        public String getOid_partner() {
            return oid_partner;
        }

        public String getBusi_partner() {
            return busi_partner;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getAcct_name() {
            return acct_name;
        }

        public String getMoney_order() {
            return money_order;
        }

        public String getSign() {
            return sign;
        }

        public String getRisk_item() {
            return risk_item;
        }

        public String getId_type() {
            return id_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getDt_order() {
            return dt_order;
        }

        public String getId_no() {
            return id_no;
        }

        public String getName_goods() {
            return name_goods;
        }

        /**
         * name_goods and card_no have their setters placed next to their getters, unlike the
         * others; the order has no effect, and each of the fifteen fields still has exactly one
         * getter and one setter.
         */
        public void setName_goods(String name_goods) {
            this.name_goods = name_goods;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public void setNo_order(String no_order) {
            this.no_order = no_order;
        }

        public void setOid_partner(String oid_partner) {
            this.oid_partner = oid_partner;
        }

        public void setBusi_partner(String busi_partner) {
            this.busi_partner = busi_partner;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public void setAcct_name(String acct_name) {
            this.acct_name = acct_name;
        }

        public void setMoney_order(String money_order) {
            this.money_order = money_order;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setRisk_item(String risk_item) {
            this.risk_item = risk_item;
        }

        public void setId_type(String id_type) {
            this.id_type = id_type;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setDt_order(String dt_order) {
            this.dt_order = dt_order;
        }

        public void setId_no(String id_no) {
            this.id_no = id_no;
        }
    }

}
