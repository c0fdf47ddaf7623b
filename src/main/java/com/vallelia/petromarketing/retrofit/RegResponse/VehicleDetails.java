/*
 * Describes one vehicle record that Gson reads from and writes to JSON, with every mapped value
 * held as a string, plus an isNew marker that stays in memory only.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class VehicleDetails {

    @SerializedName("VehicleNumber")
    private String VehicleNumber;

    @SerializedName("VehicleType")
    private String VehicleType;

    @SerializedName("FuelType")
    private String FuelType;

    @SerializedName("InsurerName")
    private String InsurerName;

    @SerializedName("InsuranceDate")
    private String InsuranceDate;

    @SerializedName("PUCDate")
    private String PUCDate;

    /**
     * The EditFlag accessors sit above the field they read; field order does not affect Gson
     * mapping.
     */
    public String getEditFlag() {
        return EditFlag;
    }

    public void setEditFlag(String editFlag) {
        this.EditFlag = editFlag;
    }

    /**
     * Starts as X, so a record built in code, or parsed from JSON without this key, is written out
     * with X unless setEditFlag changes it.
     */
    @SerializedName("EditFlag")
    private String EditFlag = "X";

    @SerializedName("VehicleId")
    private String VehicleId;

    /**
     * Marked transient, so Gson neither reads nor writes it; after parsing it is false and must be
     * set through setisNew.
     */
    private transient boolean isNew = false;

    public boolean getisNew() {
        return isNew;
    }

    public void setisNew(boolean isNew) {
        this.isNew = isNew;
    }


    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String VehicleNumber) {
        this.VehicleNumber = VehicleNumber;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String VehicleType) {
        this.VehicleType = VehicleType;
    }

    public String getFuelType() {
        return FuelType;
    }

    public void setFuelType(String FuelType) {
        this.FuelType = FuelType;
    }

    public String getInsurerName() {
        return InsurerName;
    }

    public void setInsurerName(String InsurerName) {
        this.InsurerName = InsurerName;
    }

    public String getInsuranceDate() {
        return InsuranceDate;
    }

    public void setInsuranceDate(String InsuranceDate) {
        this.InsuranceDate = InsuranceDate;
    }

    public String getPUCDate() {
        return PUCDate;
    }

    public void setPUCDate(String PUCDate) {
        this.PUCDate = PUCDate;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.VehicleId = vehicleId;
    }
}
