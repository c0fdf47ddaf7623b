/*
 * Request body for a password change, carrying mobile number, IMEI and the old, new and
 * confirmation passwords under separate JSON keys.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class ChangePassword {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("IMEINo")
private  String IMEINo;
@SerializedName("OldPassword")
private  String OldPassword;
@SerializedName("NewPassword")
private  String NewPassword;
@SerializedName("ConfirmPassword")
private  String ConfirmPassword;
/**
 * Leaves every field null; Gson omits null fields by default, so a body built this way sends only
 * what the setters fill in.
 */
public ChangePassword(){}

/**
 * Five string arguments in the order mobile number, IMEI, old, new, confirm password; nothing here
 * checks that the new and confirm values match.
 */
public ChangePassword(String mobileNumber,String IMEINo,String OldPassword, String NewPassword, String ConfirmPassword) {
         this.MobileNumber = mobileNumber;
         this.IMEINo=IMEINo;
         this.OldPassword=OldPassword;
         this.NewPassword=NewPassword;
         this.ConfirmPassword=ConfirmPassword;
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

public String getOldPassword() {
        return OldPassword;
        }

public void setOldPassword(String OldPassword) {
        this.OldPassword = OldPassword;
        }

public String getNewPassword() {
        return NewPassword;
        }

public void setNewPassword(String NewPassword) {
        this.NewPassword = NewPassword;
        }

public String getConfirmPassword() {
        return ConfirmPassword;
        }

public void setConfirmPassword(String ConfirmPassword) {
        this.ConfirmPassword = ConfirmPassword;
        }

        }
