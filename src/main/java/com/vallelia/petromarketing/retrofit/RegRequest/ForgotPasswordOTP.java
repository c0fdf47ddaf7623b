/*
 * Request body with just mobile number and IMEI.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordOTP {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("IMEINo")
private  String IMEINo;
/**
 * Both fields stay null until set; Gson skips null fields by default, so an unset instance
 * serializes as an empty object.
 */
public ForgotPasswordOTP(){}

/**
 * Order is mobile number, then IMEI.
 */
public ForgotPasswordOTP(String mobileNumber,String IMEINo) {
         MobileNumber = mobileNumber;
         this.IMEINo=IMEINo;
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

        }
