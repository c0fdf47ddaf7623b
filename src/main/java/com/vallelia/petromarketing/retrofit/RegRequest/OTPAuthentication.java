/*
 * A Gson-mapped request body holding a mobile number, the IMEINo value, an OTP string and a
 * UserFlag string, each serialized under its annotated key.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class OTPAuthentication {
    /**
     * The no-arg constructor lets the object be filled field by field through the setters. Gson
     * reads the fields directly, so the getters and setters play no part in the JSON.
     */
    public OTPAuthentication() {
    }

    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("IMEINo")
    private String IMEINo;
    @SerializedName("OTP")
    private String OTP;
    @SerializedName("UserFlag")
    private String UserFlag;

    public OTPAuthentication(String mobileNumber, String IMEINo, String OTP, String userFlag) {
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        this.OTP = OTP;
        UserFlag = userFlag;
    }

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

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public String getUserFlag() {
        return UserFlag;
    }

    public void setUserFlag(String userFlag) {
        UserFlag = userFlag;
    }
}
