/*
 * Holds a reply made of a code, a msg and a nested dataEntity of seven invite strings: code,
 * title, content, image URL, page URL, QR code URL and number. The accessors only copy values, so
 * none of the URLs is checked or parsed here.
 */
package com.dradaria.beans;

public class InviteBean {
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
        // Replaces the whole data object at once; null is accepted and later reads through
        // getData() then return null.
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an InviteBean; each of the seven
     * fields has one matching getter and setter.
     */
    public class dataEntity {
        private String inviteCode;
        private String inviteTitle;
        private String inviteContent;
        private String inviteImageUrl;
        private String inviteUrl;
        private String qrCodeUrl;
        /**
         * Kept as a string, so a count such as "12" must be parsed by the reader, and a missing
         * value arrives as null rather than 0.
         */
        private String inviteNumber;

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setInviteTitle(String inviteTitle) {
            this.inviteTitle = inviteTitle;
        }

        public void setInviteContent(String inviteContent) {
            this.inviteContent = inviteContent;
        }

        public void setInviteImageUrl(String inviteImageUrl) {
            this.inviteImageUrl = inviteImageUrl;
        }

        public void setInviteUrl(String inviteUrl) {
            this.inviteUrl = inviteUrl;
        }

        public void setQrCodeUrl(String qrCodeUrl) {
            this.qrCodeUrl = qrCodeUrl;
        }

        public void setInviteNumber(String inviteNumber) {
            this.inviteNumber = inviteNumber;
        }

        public String getInviteCode() {
            return this.inviteCode;
        }

        public String getInviteTitle() {
            return this.inviteTitle;
        }

        public String getInviteContent() {
            return this.inviteContent;
        }

        public String getInviteImageUrl() {
            return this.inviteImageUrl;
        }

        public String getInviteUrl() {
            return this.inviteUrl;
        }

        public String getQrCodeUrl() {
            return this.qrCodeUrl;
        }

        public String getInviteNumber() {
            return this.inviteNumber;
        }
    }
}
