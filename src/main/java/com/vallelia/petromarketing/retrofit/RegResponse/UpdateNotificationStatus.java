/*
 * Receives a reply carrying a response flag and message, a token and four notification counts, all
 * as strings mapped by Gson from the same JSON keys SignIn uses, so renaming one of these keys
 * means editing both classes.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class UpdateNotificationStatus {

    @SerializedName("ResponseFlag")
    private String responseFlag;
    @SerializedName("ResponseMsg")
    private String responseMsg;

    public String getResponseFlag() {
        return responseFlag;
    }

    public void setResponseFlag(String responseFlag) {
        this.responseFlag = responseFlag;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    /**
     * These fields are declared after the accessors above; declaration order has no effect on how
     * Gson matches keys, so they can be moved without changing parsing.
     */
    @SerializedName("TokenNumber")
    private String TokenNumber;
    /**
     * Counts arrive as strings and are not parsed here; a missing key leaves the getter returning
     * null, so callers must check for null before parsing.
     */
    @SerializedName("TotalNotificationCount")
    private String TotalNotificationCount;
    @SerializedName("PUCNotificationCount")
    private String PUCNotificationCount;
    @SerializedName("InsuranceNotificationCount")
    private String InsuranceNotificationCount;
    @SerializedName("PriceNotificationCount")
    private String PriceNotificationCount;

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
    }

    public String getTotalNotificationCount() {
        return TotalNotificationCount;
    }

    public void setTotalNotificationCount(String TotalNotificationCount) {
        this.TotalNotificationCount = TotalNotificationCount;
    }

    public String getPUCNotificationCount() {
        return PUCNotificationCount;
    }

    public void setPUCNotificationCount(String PUCNotificationCount) {
        this.PUCNotificationCount = PUCNotificationCount;
    }
    public String getInsuranceNotificationCount() {
        return InsuranceNotificationCount;
    }

    public void setInsuranceNotificationCount(String InsuranceNotificationCount) {
        this.InsuranceNotificationCount = InsuranceNotificationCount;
    }
    public String getPriceNotificationCount() {
        return PriceNotificationCount;
    }

    public void setPriceNotificationCount(String PriceNotificationCount) {
        this.PriceNotificationCount = PriceNotificationCount;
    }
}
