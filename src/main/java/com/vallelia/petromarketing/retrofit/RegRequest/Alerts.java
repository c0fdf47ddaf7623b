/*
 * Request body with mobile number, IMEI, alert flag and token; Gson writes each under the key in
 * its SerializedName and leaves out null fields by default.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class Alerts {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("IMEINo")
private  String IMEINo;
@SerializedName("AlertFlag")
private  String AlertFlag;
@SerializedName("TokenNumber")
private  String TokenNumber;

/**
 * All four arguments are strings, in the order mobile number, IMEI, alert flag, token; a swapped
 * pair still compiles and sends the wrong values.
 */
public Alerts(String mobileNumber,String IMEINo, String AlertFlag ,String TokenNumber) {
         this.MobileNumber = mobileNumber;
         this.IMEINo=IMEINo;
         this.AlertFlag=AlertFlag;
         this.TokenNumber=TokenNumber;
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

public String getAlertFlag() {
        return AlertFlag;
        }

public void setAlertFlag(String AlertFlag) {
        this.AlertFlag = AlertFlag;
        }

public String getTokenNumber() {
        return TokenNumber;
        }

public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
        }

        }
