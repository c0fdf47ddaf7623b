/*
 * A Gson-mapped request body of four strings, MobileNumber, IMEINo, TokenNumber and
 * NotificationType, each written under its annotated key.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class UpdateNotificationStatus {
    /**
     * This is the only constructor and it needs all four values, given in the same order as the
     * fields. Because all four are Strings, passing them out of order still compiles and sends
     * each value under the wrong key.
     */
    public UpdateNotificationStatus(String mobileNumber, String IMEINo, String tokenNumber, String notificationType) {
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        TokenNumber = tokenNumber;
        NotificationType = notificationType;
    }

    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("IMEINo")
    private String IMEINo;
    @SerializedName("TokenNumber")
    private String TokenNumber;
    /**
     * Held as plain text; nothing in this class limits which values it may take.
     */
    @SerializedName("NotificationType")
    private String NotificationType;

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

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }
}
