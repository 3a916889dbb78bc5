package com.dradaria.beans;

import java.util.List;

/**
 * Reply of the bank list (BankCardInfoActivity): code, msg and one entry per bank.
 */
public class BankInfoBean {
    private String code;
    private String msg;
    private List<dataEntity> data;

    public List<dataEntity> getData() {
        return data;
    }

    public static class dataEntity {
        private String bankName;
        private String bankCode;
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
