/*
 * Holds a reply made of a code, a msg and a nested dataEntity of fourteen string fields, one per
 * item such as idCard, bindCard, carrierOperator, taobao, jd, email and zhimaCredit. Every
 * accessor only reads or writes one field, so what each string value means, such as a status, is
 * decided by the code that reads it.
 */
package com.dradaria.beans;

/**借款ui类型*/
public class BorrowBean {

    private String code;
    private String msg;
    /**
     * Left null when a reply carries no data object, so callers must check it before reading any
     * item.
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
     * A non-static inner class, so instances belong to an enclosing BorrowBean. Each field
     * defaults to null and stays null if never set, which readers must treat differently from an
     * empty string.
     */
    public class dataEntity {
        private String idCard;
        private String bindCard;
        /**
         * The spelling advanceVefiry is used in the field and both accessors, so anything that
         * matches by field name must use that exact key.
         */
        private String advanceVefiry;
        private String carrierOperator;
        /**
         * personalInfo and personalInfoNew are separate fields with their own accessors; setting
         * one leaves the other unchanged.
         */
        private String personalInfo;
        private String personalDetail;
        private String bank;
        private String taobao;
        private String jd;
        private String pushCode;
        private String email;
        private String personalInfoNew;
        /**
         * contactsNew is independent of every other field here and has its own getter and setter.
         */
        private String contactsNew;
        private String zhimaCredit;

        public void setJd(String jd) {
            this.jd = jd;
        }

        public void setPushCode(String pushCode) {
            this.pushCode = pushCode;
        }

        public void setTaobao(String taobao) {
            this.taobao = taobao;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }


        public void setCarrierOperator(String carrierOperator) {
            this.carrierOperator = carrierOperator;
        }

        public void setPersonalInfo(String personalInfo) {
            this.personalInfo = personalInfo;
        }


        public void setAdvanceVefiry(String advanceVefiry) {
            this.advanceVefiry = advanceVefiry;
        }

        public void setBindCard(String bindCard) {
            this.bindCard = bindCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getJd() {
            return this.jd;
        }

        public String getPushCode() {
            return this.pushCode;
        }

        public String getTaobao() {
            return this.taobao;
        }

        public String getBank() {
            return this.bank;
        }


        public String getCarrierOperator() {
            return this.carrierOperator;
        }

        public String getPersonalInfo() {
            return this.personalInfo;
        }


        public String getAdvanceVefiry() {
            return this.advanceVefiry;
        }

        public String getBindCard() {
            return this.bindCard;
        }

        public String getIdCard() {
            return this.idCard;
        }

        public String getPersonalDetail() {
            return personalDetail;
        }

        public void setPersonalDetail(String personalDetail) {
            this.personalDetail = personalDetail;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPersonalInfoNew() {
            return personalInfoNew;
        }

        public String getContactsNew() {
            return contactsNew;
        }

        public void setPersonalInfoNew(String personalInfoNew) {
            this.personalInfoNew = personalInfoNew;
        }

        public void setContactsNew(String contactsNew) {
            this.contactsNew = contactsNew;
        }

        public String getZhimaCredit() {
            return zhimaCredit;
        }

        public void setZhimaCredit(String zhimaCredit) {
            this.zhimaCredit = zhimaCredit;
        }
    }

}
