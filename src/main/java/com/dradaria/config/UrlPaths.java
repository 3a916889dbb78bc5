/*
 * Collects the relative request paths the app joins to a base address from AppConfig; each starts
 * with "/" and carries no host, so AppConfig.homeUrlAlias + login gives standInUrl +
 * "/api/user/login". The constants are grouped by feature, and the aliases near the end repeat
 * earlier values under other names.
 */
package com.dradaria.config;

/**
 * Request paths, appended to a base of AppConfig. The stand-in server routes the same constants.
 */
public class UrlPaths {

    // user and session
    public static final String login = "/user/login";
    public static final String register = "/user/register";
    public static final String sendCode = "/user/sendCode";
    public static final String forgetPwd = "/user/forgetPwd";
    public static final String checkCode = "/user/checkCode";
    public static final String resetPwd = "/user/resetPwd";
    public static final String logout = "/user/logout";
    public static final String personalCenter = "/user/personalCenter";
    public static final String fundDetails = "/user/fundDetails";
    public static final String notifyAdvise = "/user/notifyAdvise";
    public static final String indexAgreement = "/index/agreement";

    // loans, bills, repayment
    public static final String findBill = "/bill/findBill";
    public static final String findLendResult = "/loan/findLendResult";
    public static final String confirmationLoan = "/loan/confirmationLoan";
    public static final String repayInformation = "/repay/repayInformation";
    public static final String repay = "/repay/repay";
    public static final String paymentNotifySdk = "/repay/paymentNotifySdk";

    // bank cards
    public static final String bankCardInfo = "/bank/bankCardInfo";
    public static final String bankFindBankAll = "/bank/findBankAll";
    /**
     * BANK_INFO is a path of its own, distinct from bankCardInfo and bankFindBankAll; its
     * upper-case name does not make it an alias.
     */
    public static final String BANK_INFO = "/bank/bankInfo";
    /**
     * The baofu requests sit under their own /baofu prefix, apart from /bank, though they are
     * grouped here with the bank-card paths.
     */
    public static final String baofuGetBankClass = "/baofu/getBankClass";
    public static final String baofuGetReimbursement = "/baofu/getReimbursement";
    public static final String baofuQueryCardTypeByBankNo = "/baofu/queryCardTypeByBankNo";
    public static final String baofuSendMsg = "/baofu/sendMsg";
    public static final String baofuVerify = "/baofu/verify";

    // verification
    public static final String userBaseInfo = "/verify/userBaseInfo";
    public static final String urgentContactInfo = "/verify/urgentContactInfo";
    public static final String qqWechatInfo = "/verify/qqWechatInfo";
    /** Carrier service-password step (TelPasswordVerifyActivity). */
    public static final String carrierByLogin = "/verify/carrierByLogin";
    public static final String carrierByLoginSms = "/verify/carrierByLoginSms";
    public static final String carrierByResend = "/verify/carrierByResend";
    public static final String zhimaCredit = "/verify/zhimaCredit";
    public static final String taobaoFindByList = "/verify/taobaoFindByList";
    /**
     * virtualCertCarrier is reused below as CARRIED_TYPE, and the three idCard paths as the
     * FACE_AUTH names.
     */
    public static final String virtualCertCarrier = "/verify/virtualCertCarrier";
    public static final String idCardSign = "/verify/idCardSign";
    public static final String idCardIdentity = "/verify/idCardIdentity";
    public static final String idCardLiving = "/verify/idCardLiving";
    /** JD login (loginName, password, checkCode). */
    public static final String T = "/verify/jdLogin";
    /** JD check-code request (loginName). */
    public static final String U = "/verify/jdCheckCode";
    // the same requests under the names AllNewVerifyActivity uses
    public static final String VERIFY_STATUS = personalCenter;
    /**
     * VERIFY_STATUS above and these four are compile-time constants equal to the paths they name,
     * so both names send the same request. The compiler copies such strings into the classes that
     * use them, so those classes must be rebuilt when a value here changes.
     */
    public static final String CARRIED_TYPE = virtualCertCarrier;
    public static final String FACE_AUTH_SIGN = idCardSign;
    public static final String FACE_AUTH_RESULT = idCardIdentity;
    public static final String FACE_AUTH_STATUS = idCardLiving;

    // home, sharing, ads, red packets
    public static final String homeBackBottomInfo = "/home/backBottomInfo";
    public static final String homeUserServicePhone = "/home/userServicePhone";
    public static final String homeUserInfoFriend = "/home/userInfoFriend";
    public static final String mobileShareCode = "/mobile/shareCode";
    public static final String appAd = "/app/ad";
    /**
     * The constant named voucher is the list request, /voucher/list, not the bare /voucher prefix.
     */
    public static final String voucher = "/voucher/list";
    public static final String validVoucher = "/voucher/valid";
}
