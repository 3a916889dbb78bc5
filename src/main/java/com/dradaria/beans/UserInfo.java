/*
 * Keeps one process-wide holder of the user's session and app state: identity and contact strings,
 * verification-step codes, loan amount and term, device details, screen refresh flags and a few
 * counters. Callers reach it through getInstance(), which creates the object on first use and then
 * returns the same one, so every caller reading or writing a field sees the others' changes. Each
 * accessor is a plain read or overwrite with no validation, so a field keeps whatever was last set
 * until something sets it again. Start values differ by field: some are null, some "", and a few
 * have fixed defaults.
 */
package com.dradaria.beans;

public class UserInfo {
    /**
     * Static, so the one instance lasts as long as the class stays loaded; there is no reset
     * method, so clearing user state means calling the setters back to their start values.
     */
    private static UserInfo userInfo = null;

    /**
     * Apart from verifyList, the fields from idCard through zhimaCredit have no default, so each
     * getter returns null until its setter runs and callers must null-check before calling equals
     * on them.
     */
    private String idCard;

    /**
     * verifyList and userId start as "0". Their getters return that string, not null, before
     * anything is set.
     */
    private String verifyList = "0";

    private String contactsNew;

    private String bindCard;

    private String carrierOperator;

    private String personalInfo;

    private String taobao;

    private String advanceVefiry;

    private String personalInfoNew;

    /** "1" once the carried-type reply (1054) succeeds; unset before, which picks the virtual carrier screen. */
    private String carriedType;

    private String zhimaCredit;

    /**
     * userPhone and channel start as "" rather than null, so calling equals or length on them
     * before any setter runs does not throw.
     */
    private String userPhone = "";

    private String channel = "";

    /**
     * amount and time are text, and nothing here parses or range-checks them.
     */
    private String amount;//借款额度

    private String time; //借款天数

    /**
     * Because userId defaults to "0", a test for whether a user id was set must compare against
     * "0"; a null test never fires before setUserId.
     */
    private String userId = "0";

    /**
     * accessToken, email, jd and bank have no default and stay null until set.
     */
    private String accessToken;

    private String email;

    private String jd;

    private String bank;

    private String userImage = "";

    private String inviteCode = "";

    private String manufacturersType = ""; //厂商类型

    private String imei = ""; //手机imei

    /**
     * isSalesman defaults to false; its setter is named setIsSalesman while its getter is
     * isSalesman, so both names must change together if the field is renamed.
     */
    private boolean isSalesman = false;//是否是业务员

    private String appVersion = "";

    /**
     * phoneType is the only device field with a non-empty default, "android"; manufacturersType,
     * imei and appVersion start as "".
     */
    private String phoneType = "android";

    private String investBackMoney = "";

    private String userImageAdrees = "";

    private String inviteBackMoney = "";

    /**
     * city starts as a fixed city name, so getCity() returns null only if null is set explicitly.
     */
    private String city = "北京";

    /**
     * The refresh flags start false and change only through their setters; nothing here clears a
     * flag after it is read, so a reader that acts on true must set it back to false or it will
     * act again next time.
     */
    private boolean refreshAllBill = false;
    private boolean refreshLoaning = false;
    private boolean refreshNotRepay = false;
    private boolean refreshRepayment = false;
    private boolean refreshMine = false;

    /**
     * currentFragment starts at -1, not 0, so a check for 0 or any other non-negative value will
     * not match until setCurrentFragment runs.
     */
    private int currentFragment = -1;

    /**
     * These counters have only get and set, so counting an event means reading, adding one and
     * writing back; for example, a login count of 2 is read, and setBqsLoginCount(3) is called.
     */
    private int bqsLoginCount = 0;
    private int bqsRegisterCount = 0;
    private int bqsAddCard = 0;
    private int bqsConfirmLoan = 0;
    /**
     * isClickConfirmLoan starts false; its accessors are isClickConfirmLoan and
     * setClickConfirmLoan, and the setter takes a parameter named without the "is" prefix.
     */
    private boolean isClickConfirmLoan = false;

    private String newPersonalDetail;

    /**
     * The first call finds the static field null, builds an instance and stores it; every later
     * call returns that stored object, so field values carry over between callers.
     */
    public static UserInfo getInstance() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public String getVerifyList() {
        return verifyList;
    }

    public void setVerifyList(String verifyList) {
        this.verifyList = verifyList;
    }


    public String getCarriedType() {
        return carriedType;
    }

    public void setCarriedType(String carriedType) {
        this.carriedType = carriedType;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTaobao() {
        return taobao;
    }

    public void setTaobao(String taobao) {
        this.taobao = taobao;
    }

    public String getAdvanceVefiry() {
        return advanceVefiry;
    }

    public void setAdvanceVefiry(String advanceVefiry) {
        this.advanceVefiry = advanceVefiry;
    }

    public String getCarrierOperator() {
        return carrierOperator;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public String getBindCard() {
        return bindCard;
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setBindCard(String bindCard) {
        this.bindCard = bindCard;
    }

    public String getPersonalInfoNew() {
        return personalInfoNew;
    }

    public String getContactsNew() {
        return contactsNew;
    }

    public String getZhimaCredit() {
        return zhimaCredit;
    }

    public void setPersonalInfoNew(String personalInfoNew) {
        this.personalInfoNew = personalInfoNew;
    }

    public void setContactsNew(String contactsNew) {
        this.contactsNew = contactsNew;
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

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setManufacturersType(String manufacturersType) {
        this.manufacturersType = manufacturersType;
    }

    public String getManufacturersType() {
        return manufacturersType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public String getUserImageAdrees() {
        return userImageAdrees;
    }

    public void setUserImageAdrees(String userImageAdrees) {
        this.userImageAdrees = userImageAdrees;
    }

    public boolean isSalesman() {
        return isSalesman;
    }

    public void setIsSalesman(boolean isSalesman) {
        this.isSalesman = isSalesman;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getInvestBackMoney() {
        return investBackMoney;
    }

    public void setInvestBackMoney(String investBackMoney) {
        this.investBackMoney = investBackMoney;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteBackMoney() {
        return inviteBackMoney;
    }

    public void setInviteBackMoney(String inviteBackMoney) {
        this.inviteBackMoney = inviteBackMoney;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public boolean isRefreshAllBill() {
        return refreshAllBill;
    }

    public void setRefreshAllBill(boolean refreshAllBill) {
        this.refreshAllBill = refreshAllBill;
    }

    public boolean isRefreshLoaning() {
        return refreshLoaning;
    }

    public void setRefreshLoaning(boolean refreshLoaning) {
        this.refreshLoaning = refreshLoaning;
    }

    public boolean isRefreshNotRepay() {
        return refreshNotRepay;
    }

    public void setRefreshNotRepay(boolean refreshNotRepay) {
        this.refreshNotRepay = refreshNotRepay;
    }

    public boolean isRefreshRepayment() {
        return refreshRepayment;
    }

    public void setRefreshRepayment(boolean refreshRepayment) {
        this.refreshRepayment = refreshRepayment;
    }

    public boolean isRefreshMine() {
        return refreshMine;
    }

    public void setRefreshMine(boolean refreshMine) {
        this.refreshMine = refreshMine;
    }

    public int getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(int currentFragment) {
        this.currentFragment = currentFragment;
    }

    public int getBqsLoginCount() {
        return bqsLoginCount;
    }

    public void setBqsLoginCount(int bqsLoginCount) {
        this.bqsLoginCount = bqsLoginCount;
    }

    public int getBqsRegisterCount() {
        return bqsRegisterCount;
    }

    public void setBqsRegisterCount(int bqsRegisterCount) {
        this.bqsRegisterCount = bqsRegisterCount;
    }

    public int getBqsAddCard() {
        return bqsAddCard;
    }

    public void setBqsAddCard(int bqsAddCard) {
        this.bqsAddCard = bqsAddCard;
    }

    public int getBqsConfirmLoan() {
        return bqsConfirmLoan;
    }

    public void setBqsConfirmLoan(int bqsConfirmLoan) {
        this.bqsConfirmLoan = bqsConfirmLoan;
    }

    public boolean isClickConfirmLoan() {
        return isClickConfirmLoan;
    }

    public void setClickConfirmLoan(boolean clickConfirmLoan) {
        isClickConfirmLoan = clickConfirmLoan;
    }

    public String getNewPersonalDetail() {
        return newPersonalDetail;
    }

    public void setNewPersonalDetail(String newPersonalDetail) {
        this.newPersonalDetail = newPersonalDetail;
    }
}
