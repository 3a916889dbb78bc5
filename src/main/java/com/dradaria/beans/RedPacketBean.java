/*
 * Holds a reply with a text code, a text message and a data block wrapping one list of records,
 * each record describing a red packet or interest-free coupon through string fields only. Data is
 * reached from the outside in: getData() gives the block, getList() gives the records, and each
 * record's getters return its values with no conversion. All fields start null, so a caller
 * walking this chain must handle a null data block, a null list and null values, while an empty
 * list simply means no records.
 */
package com.dradaria.beans;

import java.util.List;

public class RedPacketBean {

    private String code;

    private String msg;

    private dataEntity data;

    public dataEntity getData() {
        return data;
    }

    public void setData(dataEntity data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Both dataEntity and its nested dataList are non-static inner classes, so creating a record
     * by hand needs the chain reply.new dataEntity() and then entity.new dataList().
     */
    public class dataEntity {

        /**
         * setList stores the reference it is given without copying, so changes made through the
         * list returned by getList() show up in this block as well.
         */
        private List<dataList> list;

        public List<dataList> getList() {
            return list;
        }

        public void setList(List<dataList> list) {
            this.list = list;
        }

        public class dataList {

            private String id; //id

            private String user_id; //用户id

            /**
             * need_money and need_day are kept as text; any comparison against a loan amount or
             * term must parse them first, and a null or non-numeric value will not parse.
             */
            private String need_money; //大于...

            private String need_day; //小于等于...

            /**
             * need_first, status and type are codes held as strings, so callers must compare them
             * with equals against "0", "1" or "2", not as numbers.
             */
            private String need_first;//是否首借 0 不限 1是 2否

            /**
             * hongbao_money and hongbao_interest_free are separate text fields, and nothing here
             * ties either one to the type code, so a record can carry both, one or neither.
             */
            private String hongbao_money; // 红包面额

            private String start_time; //活动开始时间

            private String resouce; //活动内容

            private String biaozhi; //活动标志

            private String hongbao_interest_free;//免息

            /**
             * start_time and overdue_time are unparsed strings; status is stored on its own and is
             * not computed from them by this class.
             */
            private String overdue_time;//过期时间

            private String status;     //  1-可用  2-过期  3-已使用

            private String type;    // 0代表红包  1代表免息券

            public String getBiaozhi() {
                return biaozhi;
            }

            public void setBiaozhi(String biaozhi) {
                this.biaozhi = biaozhi;
            }

            public String getResouce() {
                return resouce;
            }

            public void setResouce(String resouce) {
                this.resouce = resouce;
            }

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getNeed_money() {
                return need_money;
            }

            public String getNeed_day() {
                return need_day;
            }

            public String getNeed_first() {
                return need_first;
            }

            public String getHongbao_money() {
                return hongbao_money;
            }

            public String getHongbao_interest_free() {
                return hongbao_interest_free;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getOverdue_time() {
                return overdue_time;
            }

            public String getStatus() {
                return status;
            }

            public String getType() {
                return type;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setNeed_money(String need_money) {
                this.need_money = need_money;
            }

            public void setNeed_day(String need_day) {
                this.need_day = need_day;
            }

            public void setNeed_first(String need_first) {
                this.need_first = need_first;
            }

            public void setHongbao_money(String hongbao_money) {
                this.hongbao_money = hongbao_money;
            }

            public void setHongbao_interest_free(String hongbao_interest_free) {
                this.hongbao_interest_free = hongbao_interest_free;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setOverdue_time(String overdue_time) {
                this.overdue_time = overdue_time;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
