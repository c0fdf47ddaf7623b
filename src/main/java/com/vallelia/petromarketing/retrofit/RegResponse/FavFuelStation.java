/*
 * Status reply for a favourite fuel station call, holding ResponseFlag, ResponseMsg and
 * TokenNumber strings.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class FavFuelStation
{
    @SerializedName("ResponseFlag")
    private String ResponseFlag;
    @SerializedName("ResponseMsg")
    private String ResponseMsg;
    @SerializedName("TokenNumber")
    private String TokenNumber;


    /**
     * Gson creates instances through this no-argument constructor, then sets only the fields whose
     * keys appear in the JSON.
     */
    public FavFuelStation(){}
    /**
     * Sets all three fields at once, which lets a reply be built without parsing JSON.
     */
    public FavFuelStation(String responseFlag,String responseMsg, String tokenNumber)
    {

        this.ResponseFlag = responseFlag;
        this.ResponseMsg = responseMsg;
        this.TokenNumber = tokenNumber;

    }
    public String getResponseFlag() {
        return ResponseFlag;
    }

    public void setResponseFlag(String responseFlag) {
        ResponseFlag = responseFlag;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        ResponseMsg = responseMsg;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        TokenNumber = tokenNumber;
    }



}
