/*
 * Request body of mobile number, IMEI and token, which Gson writes under keys matching the field
 * names.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class FetchProfile {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("IMEINo")
private  String IMEINo;
@SerializedName("TokenNumber")
private  String TokenNumber;
/**
 * The empty constructor leaves all three fields null for the setters to fill; Gson omits null
 * fields by default.
 */
public FetchProfile(){}

/**
 * Order is mobile number, IMEI, token.
 */
public FetchProfile(String mobileNumber,String IMEINo, String TokenNumber) {
         this.MobileNumber = mobileNumber;
         this.IMEINo=IMEINo;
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

public String getTokenNumber() {
        return TokenNumber;
        }

public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
        }

        }
