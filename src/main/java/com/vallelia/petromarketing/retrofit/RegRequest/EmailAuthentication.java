/*
 * Request body for email-based authentication, with mobile number, IMEI and email ID.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class EmailAuthentication {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("IMEINo")
private  String IMEINo;
@SerializedName("EmailID")
private  String EmailID;
/**
 * Used by Login's field initializer, which creates an empty instance whose fields stay null until
 * they are set.
 */
public EmailAuthentication(){}

/**
 * Order is mobile number, IMEI, email ID.
 */
public EmailAuthentication(String mobileNumber,String IMEINo, String EmailID) {
         MobileNumber = mobileNumber;
         this.IMEINo=IMEINo;
         this.EmailID=EmailID;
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

public String getEmailID() {
        return EmailID;
        }

public void setEmailID(String EmailID) {
        this.EmailID = EmailID;
        }

        }
