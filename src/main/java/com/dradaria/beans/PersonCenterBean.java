/*
 * Holds a reply made of a code, a msg and a nested dataEntity of string fields named for items
 * such as carry, amount, phone, bank card, carrier operator, email and bindCard. Every accessor
 * copies one field in or out with no checks. Field declarations are spread through the inner
 * class, some after the accessors that use them, which Java allows because declaration order does
 * not affect member access.
 */
package com.dradaria.beans;

public class PersonCenterBean {
    private String code;
    private String msg;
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
        return this.data;
    }

    /**
     * Replaces the whole data object at once; null is accepted and getData() then returns null.
     */
    public void setData(dataEntity data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so instances belong to a PersonCenterBean. All twenty fields are
     * strings that stay null until set, so readers must handle null separately from an empty
     * value.
     */
    public class dataEntity {

        /**
         * carry and carrierOperator are separate fields; setCarry never changes what
         * getCarrierOperator returns.
         */
        private String carry;
        private String amount;
        private String jd;
        /**
         * baseInformation, personalMsg and personalDetail are three independent fields, each with
         * its own getter and setter.
         */
        private String baseInformation;
        private String desc;
        private String taobao;
        private String bank;
        private String type;
        private String idCard;
        private String phone;
        /**
         * bankCard, bankCardState and bindCard are three independent fields; setting one leaves
         * the other two unchanged.
         */
        private String bankCard;
        private String personalMsg;
        private String personalDetail;
        private String bankCardState;

        /**
         * Reads a field declared further down; Java resolves it regardless of where the
         * declaration sits.
         */
        public String getCarrierOperator() {
            return carrierOperator;
        }

        public String getPersonalInfoNew() {
            return personalInfoNew;
        }

        public String getZhimaCredit() {
            return zhimaCredit;
        }

        /**
         * contactsNew, carrierOperator, personalInfoNew and zhimaCredit are declared after the
         * getters above that read them; the setters for all four follow further down.
         */
        private String contactsNew;
        private String carrierOperator;
        private String personalInfoNew;
        private String zhimaCredit;

        public void setCarry(String carry) {
            this.carry = carry;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }


        public void setJd(String jd) {
            this.jd = jd;
        }

        public void setBaseInformation(String baseInformation) {
            this.baseInformation = baseInformation;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTaobao(String taobao) {
            this.taobao = taobao;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }


        public String getCarry() {
            return this.carry;
        }

        public String getAmount() {
            return this.amount;
        }


        public String getJd() {
            return this.jd;
        }

        public String getBaseInformation() {
            return this.baseInformation;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getTaobao() {
            return this.taobao;
        }

        public String getBank() {
            return this.bank;
        }

        public String getType() {
            return this.type;
        }

        public String getIdCard() {
            return this.idCard;
        }

        public String getPhone() {
            return this.phone;
        }

        public String getBankCard() {
            return this.bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public String getPersonalMsg() {
            return personalMsg;
        }

        public void setPersonalMsg(String personalMsg) {
            this.personalMsg = personalMsg;
        }

        public String getPersonalDetail() {
            return personalDetail;
        }

        public void setPersonalDetail(String personalDetail) {
            this.personalDetail = personalDetail;
        }

        public String getBankCardState() {
            return bankCardState;
        }

        public void setBankCardState(String bankCardState) {
            this.bankCardState = bankCardState;
        }

        public String getContactsNew() {
            return contactsNew;
        }

        public void setContactsNew(String contactsNew) {
            this.contactsNew = contactsNew;
        }

        public void setCarrierOperator(String carrierOperator) {
            this.carrierOperator = carrierOperator;
        }

        public void setPersonalInfoNew(String personalInfoNew) {
            this.personalInfoNew = personalInfoNew;
        }

        public void setZhimaCredit(String zhimaCredit) {
            this.zhimaCredit = zhimaCredit;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Declared after its accessors, which has no effect on behaviour; email is not tied to any
         * other field.
         */
        private String email;

        public String getBindCard() {
            return bindCard;
        }

        public void setBindCard(String bindCard) {
            this.bindCard = bindCard;
        }

        /**
         * bindCard stays null until set, independent of bankCard and bankCardState.
         */
        private String bindCard;
    }
}
