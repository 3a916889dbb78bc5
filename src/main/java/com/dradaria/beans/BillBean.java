/*
 * Holds one findBill reply as the server sent it: code and msg at the top, and under data a list
 * of bill rows whose amounts, dates and states all arrive as strings, left to the screen to parse
 * or show. Values are read only through getters, and nothing here sets or checks them, so data,
 * list or any single field is null when the reply leaves it out.
 */
package com.dradaria.beans;

import java.util.List;

/**
 * Bill list reply (findBill): code, msg and data.list, one page of bills.
 */
public class BillBean {

    /**
     * The values this field takes are listed in ResultCodes, where success is "10000"; it is
     * compared as text.
     */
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

    /**
     * A non-static inner class, so each instance keeps a reference to its BillBean; building one
     * by hand needs an outer instance, as in bill.new dataEntity().
     */
    public class dataEntity {

        private List<listItem> list;

        public List<listItem> getList() {
            return list;
        }

        /**
         * Also an inner class, tied to the dataEntity that holds it; one instance per bill row.
         */
        public class listItem {
            private String orderId;
            private String type; // "0": nothing left to repay, the repay row is hidden
            private String creatTime;
            private String billState;
            private String repayAmount;
            private String alreadyAmount;
            private String overdueAmount;
            private String lendAmount;
            private String lendTime;
            private String interest;
            private String loanAmount;
            private String repayDate;
            private String payCard;
            private String red;
            /**
             * Both flags stay false unless the reply sets them.
             */
            private boolean isShowCost;
            private boolean isShowLoanMoney;

            public String getOrderId() {
                return orderId;
            }

            public String getType() {
                return type;
            }

            public String getCreatTime() {
                return creatTime;
            }

            public String getBillState() {
                return billState;
            }

            public String getRepayAmount() {
                return repayAmount;
            }

            public String getAlreadyAmount() {
                return alreadyAmount;
            }

            public String getOverdueAmount() {
                return overdueAmount;
            }

            public String getLendAmount() {
                return lendAmount;
            }

            public String getLendTime() {
                return lendTime;
            }

            public String getInterest() {
                return interest;
            }

            public String getLoanAmount() {
                return loanAmount;
            }

            public String getRepayDate() {
                return repayDate;
            }

            public String getPayCard() {
                return payCard;
            }

            public String getRed() {
                return red;
            }

            public boolean isShowCost() {
                return isShowCost;
            }

            public boolean isShowLoanMoney() {
                return isShowLoanMoney;
            }
        }
    }
}
