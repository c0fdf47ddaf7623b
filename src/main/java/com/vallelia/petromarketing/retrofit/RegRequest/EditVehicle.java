/*
 * Request body pairing a mobile number, IMEI and token with a list of VehicleDetails objects taken
 * from the response package.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;
import com.vallelia.petromarketing.retrofit.RegResponse.VehicleDetails;

import java.util.List;

public class EditVehicle {
    @SerializedName("MobileNumber")
    private String MobileNumber;

    public List<VehicleDetails> getVehicleDetails() {
        return VehicleDetails;
    }

    public void setVehicleDetails(List<VehicleDetails> vehicleDetails) {
        VehicleDetails = vehicleDetails;
    }

    /**
     * The field shares its type's name, so inside this class a bare VehicleDetails in an
     * expression means the field, while in generic arguments it still means the type.
     */
    @SerializedName("VehicleDetails")
    private List<VehicleDetails> VehicleDetails;

    @SerializedName("IMEINo")
    private String IMEINo;

    /**
     * The argument order differs from the field layout: mobile number, vehicle list, IMEI, token.
     * The list reference is stored as given.
     */
    public EditVehicle(String mobileNumber, List<VehicleDetails> vehicleDetails, String IMEINo, String tokenNumber) {
        MobileNumber = mobileNumber;
        VehicleDetails = vehicleDetails;
        this.IMEINo = IMEINo;
        this.TokenNumber = tokenNumber;
    }

    @SerializedName("TokenNumber")
    private String TokenNumber;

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
