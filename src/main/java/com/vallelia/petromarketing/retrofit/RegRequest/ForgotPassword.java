/*
 * Request body of mobile number, IMEI and new password; unlike ChangePassword it carries no old or
 * confirmation password.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class ForgotPassword {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("IMEINo")
private  String IMEINo;
@SerializedName("NewPassword")
private  String NewPassword;
/**
 * Leaves all fields null for the setters; null fields are left out of Gson output by default.
 */
public ForgotPassword(){}

/**
 * Order is mobile number, IMEI, new password.
 */
public ForgotPassword(String mobileNumber,String IMEINo, String NewPassword) {
         this.MobileNumber = mobileNumber;
         this.IMEINo=IMEINo;
         this.NewPassword=NewPassword;
        }

public String getMobileNumber() {
        return MobileNumber;
        }

public void setMobileNumber(String mobileNumber) {
        this.MobileNumber = mobileNumber;
        }

public String getIMEINo() {
        return IMEINo;
        }

public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
        }

public String getNewPassword() {
        return NewPassword;
        }

public void setNewPassword(String NewPassword) {
        this.NewPassword = NewPassword;
        }

        }
