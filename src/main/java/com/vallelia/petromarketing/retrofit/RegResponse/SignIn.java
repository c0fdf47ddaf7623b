/*
 * Receives the sign-in reply: Gson copies each listed JSON key into a String field, and callers
 * read the status flags, token, mobile number and notification counts through the getters. Every
 * value, counts included, stays a string exactly as sent, so any arithmetic or comparison needs
 * parsing first, and a key the server leaves out yields null from its getter.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class SignIn {

    /**
     * Java field names here differ in case from some JSON keys (responseFlag against
     * ResponseFlag); only the annotation string decides the mapping, so fields can be renamed
     * freely but the annotation text cannot.
     */
    @SerializedName("ResponseFlag")
    private String responseFlag;
    @SerializedName("ResponseMsg")
    private String responseMsg;
    @SerializedName("LoginStatus")
    private String LoginStatus;
    @SerializedName("RegistrationFlag")
    private String RegistrationFlag;
    @SerializedName("TokenNumber")
    private String TokenNumber;
    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("NotificationFlag")
    private String NotificationFlag;
    /**
     * The four counts are kept as separate strings; nothing here checks that the total equals the
     * sum of the PUC, insurance and price counts, and parsing non-digit text with Integer.parseInt
     * would throw NumberFormatException.
     */
    @SerializedName("TotalNotificationCount")
    private String TotalNotificationCount;
    @SerializedName("PUCNotificationCount")
    private String PUCNotificationCount;
    @SerializedName("InsuranceNotificationCount")
    private String InsuranceNotificationCount;
    @SerializedName("PriceNotificationCount")
    private String PriceNotificationCount;

    /**
     * Getters and setters only read and write the fields; Gson bypasses them while parsing.
     */
    public String getResponseFlag() {
        return responseFlag;
    }

    public void setResponseFlag(String responseFlag) {
        this.responseFlag = responseFlag;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getLoginStatus() {
        return LoginStatus;
    }

    public void setLoginStatus(String LoginStatus) {
        this.LoginStatus = LoginStatus;
    }
    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
    }

    public String getNotificationFlag() {
        return NotificationFlag;
    }

    public void setNotificationFlag(String NotificationFlag) {
        this.NotificationFlag = NotificationFlag;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String MobileNumber) {
        this.MobileNumber = MobileNumber;
    }
    public String getTotalNotificationCount() {
        return TotalNotificationCount;
    }

    public void setTotalNotificationCount(String TotalNotificationCount) {
        this.TotalNotificationCount = TotalNotificationCount;
    }

    public String getPUCNotificationCount() {
        return PUCNotificationCount;
    }

    public void setPUCNotificationCount(String PUCNotificationCount) {
        this.PUCNotificationCount = PUCNotificationCount;
    }
    public String getInsuranceNotificationCount() {
        return InsuranceNotificationCount;
    }

    public void setInsuranceNotificationCount(String InsuranceNotificationCount) {
        this.InsuranceNotificationCount = InsuranceNotificationCount;
    }
    public String getPriceNotificationCount() {
        return PriceNotificationCount;
    }

    public void setPriceNotificationCount(String PriceNotificationCount) {
        this.PriceNotificationCount = PriceNotificationCount;
    }

    public String getRegistrationFlag() {
        return RegistrationFlag;
    }

    public void setRegistrationFlag(String RegistrationFlag) {
        this.RegistrationFlag = RegistrationFlag;
    }
}
