/*
 * A Gson-mapped sign-in request body of eight strings, MobileNumber, IMEINo, Password, SocialType,
 * EmailID, OauthToken, DeviceID and DeviceType, each serialized under the key in its annotation.
 * It can be built empty and filled through setters, or built in one call with the eight-argument
 * constructor.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class SignIn {
    public SignIn() {
    }

    /**
     * Fields left unset stay null. Under Gson's default settings they are omitted from the JSON
     * rather than sent as null.
     */
    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("IMEINo")
    private String IMEINo;
    @SerializedName("Password")
    private String Password;
    @SerializedName("SocialType")
    private String SocialType;
    @SerializedName("EmailID")
    private String EmailID;
    @SerializedName("OauthToken")
    private String OauthToken;
    @SerializedName("DeviceID")
    private String DeviceID;
    @SerializedName("DeviceType")
    private String DeviceType;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }


    /**
     * Arguments are assigned in parameter order. All eight are Strings, so swapping two of them,
     * such as emailId and oauthToken, still compiles and puts each value under the wrong key.
     */
    public SignIn(String mobileNumber, String IMEINo, String password, String socialType, String emailId, String oauthToken, String deviceID, String deviceType) {
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        Password = password;
        SocialType = socialType;
        EmailID = emailId;
        OauthToken = oauthToken;
        DeviceID = deviceID;
        DeviceType = deviceType;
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

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getSocialType() {
        return SocialType;
    }

    public void setSocialType(String socialType) {
        SocialType = socialType;
    }

    public String getEmailID() {
        return EmailID;
    }

    public void setEmailID(String emailId) {
        EmailID = emailId;
    }

    public String getOauthToken() {
        return OauthToken;
    }

    public void setOauthToken(String oauthToken) {
        OauthToken = oauthToken;
    }
}
