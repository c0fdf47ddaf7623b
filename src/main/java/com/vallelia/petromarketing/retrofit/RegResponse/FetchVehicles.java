/*
 * Reply carrying a list of VehicleDetails along with the ResponseFlag, ResponseMsg and TokenNumber
 * status strings. Fields sit between the accessors, which does not change how Gson binds them.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FetchVehicles {
    /**
     * Starts as an empty ArrayList, so a reply with no VehicleDetails key gives callers an empty
     * list instead of null.
     */
    @SerializedName("VehicleDetails")
    private List<VehicleDetails> VehicleDetails = new ArrayList<VehicleDetails>();

    public String getResponseFlag() {
        return ResponseFlag;
    }

    public void setResponseFlag(String responseFlag) {
        ResponseFlag = responseFlag;
    }

    @SerializedName("ResponseFlag")
    private String ResponseFlag;

    public String getResponseMsg() {
        return ResponseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        ResponseMsg = responseMsg;
    }

    @SerializedName("ResponseMsg")
    private String ResponseMsg;
    @SerializedName("TokenNumber")
    private String TokenNumber;

    /**
     * The fully qualified type names the same VehicleDetails class as the field's element type.
     */
    public List<com.vallelia.petromarketing.retrofit.RegResponse.VehicleDetails> getVehicleDetails() {
        return VehicleDetails;
    }

    public void setVehicleDetails(List<com.vallelia.petromarketing.retrofit.RegResponse.VehicleDetails> vehicleDetails) {
        VehicleDetails = vehicleDetails;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
    }


}
