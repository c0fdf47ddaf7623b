/*
 * A Gson-mapped request body of four strings, MobileNumber, IMEINo, TokenNumber and
 * IsNotificationOn, each written under its annotated key.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class SaveUserNotification {
    /**
     * This is the only constructor and it requires all four values. IsNotificationOn is held as a
     * String, so whatever text the caller passes is sent unchanged as a quoted JSON string, not as
     * a JSON boolean.
     */
    public SaveUserNotification(String mobileNumber, String IMEINo, String tokenNumber, String isNotificationOn) {
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        TokenNumber = tokenNumber;
        IsNotificationOn = isNotificationOn;
    }

    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("IMEINo")
    private String IMEINo;
    @SerializedName("TokenNumber")
    private String TokenNumber;
    @SerializedName("IsNotificationOn")
    private String IsNotificationOn;

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        TokenNumber = tokenNumber;
    }

    public String getIsNotificationOn() {
        return IsNotificationOn;
    }

    public void setIsNotificationOn(String isNotificationOn) {
        IsNotificationOn = isNotificationOn;
    }
}
