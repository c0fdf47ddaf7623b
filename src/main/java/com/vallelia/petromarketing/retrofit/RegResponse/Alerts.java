/*
 * Top-level reply for alerts. The status fields ResponseFlag, ResponseMsg and TokenNumber sit
 * beside a list of AlertDetails, and each of those holds its own AlertText list, so Gson builds
 * the whole tree in one parse. All values stay strings, and nothing here checks or converts them.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Alerts
{
    @SerializedName("ResponseFlag")
    private String ResponseFlag;
    @SerializedName("ResponseMsg")
    private String ResponseMsg;
    @SerializedName("TokenNumber")
    private String TokenNumber;
    @SerializedName("ProductName")
    private String ProductName;
    /**
     * Null, not empty, when the reply has no AlertDetails key, so callers that iterate it must
     * check for null first.
     */
    @SerializedName("AlertDetails")
    private List<AlertDetails> AlertDetails;

    public String getResponseFlag ()
    {
        return ResponseFlag;
    }

    public void setResponseFlag (String ResponseFlag)
    {
        this.ResponseFlag = ResponseFlag;
    }

    public String getResponseMsg ()
    {
        return ResponseMsg;
    }

    public void setResponseMsg (String ResponseMsg)
    {
        this.ResponseMsg = ResponseMsg;
    }

    public String getTokenNumber ()
    {
        return TokenNumber;
    }

    public void setTokenNumber (String TokenNumber)
    {
        this.TokenNumber = TokenNumber;
    }

    public String getProductName ()
    {
        return ProductName;
    }

    public void setProductName (String ProductName)
    {
        this.ProductName = ProductName;
    }

    public List<AlertDetails> getAlertDetails() {
        return AlertDetails;
    }

    public void setAlertDetails(List<AlertDetails> alertDetails) {
        AlertDetails = alertDetails;
    }
}
