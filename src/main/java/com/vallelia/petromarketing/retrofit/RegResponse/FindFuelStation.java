/*
 * Reply for a fuel station search, holding status strings plus a list of FuelStations that Gson
 * builds from the FuelStations array. It implements Serializable, and so does FuelStations, so a
 * parsed result can be stored or passed with Java serialization when everything nested inside it
 * is serializable too.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FindFuelStation implements Serializable
{
    @SerializedName("TokenNumber")
    private String TokenNumber;
    @SerializedName("ResponseFlag")
    private String ResponseFlag;
    @SerializedName("ResponseMsg")
    private String ResponseMsg;
    @SerializedName("FuelStations")
    private List<FuelStations> FuelStations;


    /**
     * Gson uses this constructor and then sets fields from whichever JSON keys are present.
     */
    public FindFuelStation(){}
    /**
     * Leaves TokenNumber null, because this constructor takes no token.
     */
    public FindFuelStation(String responseFlag,String responseMsg, List<FuelStations> fuelStations)
    {

        this.ResponseFlag = responseFlag;
        this.ResponseMsg = responseMsg;
        this.FuelStations = fuelStations;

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

    public List<FuelStations> getFuelStations() {
        return FuelStations;
    }

    public void setFuelStations(List<FuelStations> fuelStations) {
        FuelStations = fuelStations;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        TokenNumber = tokenNumber;
    }


}
