package com.dradaria.beans;

import java.util.List;

/**
 * Bank list reply: code, msg and data, an array of banks.
 */
public class BankInfoBean {

    private String code;
    private String msg;
    private List<dataEntity> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<dataEntity> getData() {
        return data;
    }

    public class dataEntity {
        private String bankName;
        private String bankCode; // names the bank's icon drawable
        private String bankFlag;

        public String getBankName() {
            return bankName;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getBankFlag() {
            return bankFlag;
        }
    }
}
