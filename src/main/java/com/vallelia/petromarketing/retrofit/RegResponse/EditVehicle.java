/*
 * Status-only reply from a vehicle edit call, holding ResponseFlag, ResponseMsg and TokenNumber
 * strings that Gson fills from matching JSON keys. It has the same three fields as FavFuelStation
 * but only the default constructor, so instances come from Gson or from the setters.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class EditVehicle
{
    @SerializedName("ResponseFlag")
    private String ResponseFlag;
    @SerializedName("ResponseMsg")
    private String ResponseMsg;
    @SerializedName("TokenNumber")
    private String TokenNumber;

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


}
