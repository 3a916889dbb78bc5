/*
 * Holds a reply made of a text code, a text message and a data block of five strings: an order id,
 * two keys, a signature and its time. Each string is read and written unchanged through a getter
 * and setter. All fields start null, so a reply with no data block leaves getData() returning
 * null.
 */
package com.dradaria.beans;

public class YunHuiYanBean {

    private String msg;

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
     * in reply.new dataEntity(); sign_time is kept as text and never parsed here.
     */
    public class dataEntity{

        private String partner_order_id;

        private String security_key;


        private String pub_key;

        private String sign;

        private String sign_time;

        public String getPartner_order_id() {
            return partner_order_id;
        }

        public String getSecurity_key() {
            return security_key;
        }

        public String getSign() {
            return sign;
        }

        public String getSign_time() {
            return sign_time;
        }

        public String getPub_key() {
            return pub_key;
        }

        public void setPartner_order_id(String partner_order_id) {
            this.partner_order_id = partner_order_id;
        }

        public void setSecurity_key(String security_key) {
            this.security_key = security_key;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSign_time(String sign_time) {
            this.sign_time = sign_time;
        }

        public void setPub_key(String pub_key) {
            this.pub_key = pub_key;
        }
    }
}
