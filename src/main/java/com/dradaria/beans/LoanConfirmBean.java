/*
 * Holds a reply made of a code, a msg and a nested dataEntity describing a loan: lend and loan
 * amounts, a lend time, a repay amount and date, a pay card and interest as strings, plus two
 * boolean display flags. The accessors do no arithmetic or formatting, so an amount such as
 * "1000.00" comes back exactly as stored.
 */
package com.dradaria.beans;

public class LoanConfirmBean {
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
        return data;
    }

    public void setData(dataEntity data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so instances belong to a LoanConfirmBean; every string field stays
     * null until set.
     */
    public class dataEntity {
        /**
         * lendAmount and loanAmount are separate fields; setting one never changes the other, and
         * neither is derived from repayAmount or interest.
         */
        private String lendAmount;
        private String lendTime;
        private String repayAmount;
        private String payCard;
        private String repayDate;
        private String loanAmount;
        private String interest;
        /**
         * Primitive booleans, so both flags are false when never set, and a reader cannot tell an
         * absent value from an explicit false.
         */
        private boolean isShowCost;
        private boolean isShowLoanMoney;

        public void setIsShowCost(boolean isShowCost) {
            this.isShowCost = isShowCost;
        }

        /**
         * The getter is isShowCost() and the setter setIsShowCost, and the same pattern holds for
         * isShowLoanMoney.
         */
        public boolean isShowCost() {
            return this.isShowCost;
        }

        public void setIsShowLoanMoney(boolean isShowLoanMoney) {
            this.isShowLoanMoney = isShowLoanMoney;
        }

        public boolean isShowLoanMoney() {
            return this.isShowLoanMoney;
        }


        public void setLendAmount(String lendAmount) {
            this.lendAmount = lendAmount;
        }

        public String getLendAmount() {
            return this.lendAmount;
        }

        public void setLendTime(String lendTime) {
            this.lendTime = lendTime;
        }

        public String getLendTime() {
            return this.lendTime;
        }

        public void setRepayAmount(String repayAmount) {
            this.repayAmount = repayAmount;
        }

        public void setPayCard(String payCard) {
            this.payCard = payCard;
        }

        public void setRepayDate(String repayDate) {
            this.repayDate = repayDate;
        }

        public void setLoanAmount(String loanAmount) {
            this.loanAmount = loanAmount;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getRepayAmount() {
            return this.repayAmount;
        }

        public String getPayCard() {
            return this.payCard;
        }

        public String getRepayDate() {
            return this.repayDate;
        }

        public String getLoanAmount() {
            return this.loanAmount;
        }

        public String getInterest() {
            return this.interest;
        }

    }
}
