/*
 * A Gson-mapped request body carrying three strings: a mobile number, the IMEINo value and a token
 * number. Each is written under the JSON key named in its @SerializedName annotation.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class MasterData {
    public MasterData() {
    }

    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("IMEINo")
    private String IMEINo;
    @SerializedName("TokenNumber")
    private String TokenNumber;

    /**
     * Stores the three values as given, with no checks. Under Gson's default settings, any value
     * left null is omitted from the serialized JSON.
     */
    public MasterData(String mobileNumber, String IMEINo, String tokenNumber) {
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        TokenNumber = tokenNumber;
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

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        TokenNumber = tokenNumber;
    }
}
