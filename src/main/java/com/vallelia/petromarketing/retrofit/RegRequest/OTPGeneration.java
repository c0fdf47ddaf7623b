/*
 * A Gson-mapped request body of three strings, MobileNumber, IMEINo and UserType, serialized under
 * the keys in their annotations.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class OTPGeneration {
    public OTPGeneration() {
    }

    @SerializedName("MobileNumber")
    private String MobileNumber;

    @SerializedName("IMEINo")
    private String IMEINo;

    /**
     * The JSON key comes from the annotation, not the field name, so renaming this field in Java
     * leaves the wire format unchanged.
     */
    @SerializedName("UserType")
    private String UserType;

    public OTPGeneration(String mobileNumber, String IMEINo, String userType) {
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        UserType = userType;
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

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }
}
