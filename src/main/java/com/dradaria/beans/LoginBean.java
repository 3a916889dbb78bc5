/*
 * Holds a login reply made of a code, a msg and a dataEntity with a token and a userInfoEntity
 * carrying an id.
 */
package com.dradaria.beans;

public class LoginBean {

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

    public void setData(dataEntity data) {
        this.data = data;
    }

    public class dataEntity {

        private String token;
        private userInfoEntity userInfo;

        /**
         * The accessor names differ from the fields: setAccessToken and getAccessToken use token,
         * setUserInfoData and getUserInfoData use userInfo, and setUserId and getUserId use id, so
         * anything that fills fields by name must use the field names.
         */
        public void setAccessToken(String accessToken) {
            this.token = accessToken;
        }

        public String getAccessToken() {
            return this.token;
        }

        public void setUserInfoData(userInfoEntity userInfo) {
            this.userInfo = userInfo;
        }

        public userInfoEntity getUserInfoData() {
            return this.userInfo;
        }

    }

    public class userInfoEntity {

        private String id;

        public void setUserId(String userId) {
            this.id = userId;
        }

        public String getUserId() {
            return this.id;
        }

    }
}
