/*
 * Request body for a station search: mobile number, state, search flag, token, IMEI and a list of
 * FuelStations codes.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindFuelStation {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("State")
private  String State;
@SerializedName("SearchFlag")
private  String SearchFlag;
@SerializedName("TokenNumber")
private  String TokenNumber;
@SerializedName("IMEINo")
private  String IMEINo;

/**
 * Leaves every field null, the list included, so getFuelStations returns null until a list is set.
 */
public FindFuelStation(){}

    /**
     * IMEI comes after token here, unlike Alerts or DeviceIDReg. The order is mobile number,
     * state, search flag, token, IMEI, station list, and the list reference is kept as given.
     */
    public FindFuelStation(String mobileNumber, String state, String searchFlag, String tokenNumber, String IMEINo, List<FuelStations> fuelStations) {
        MobileNumber = mobileNumber;
        State = state;
        SearchFlag = searchFlag;
        TokenNumber = tokenNumber;
        this.IMEINo = IMEINo;
        FuelStations = fuelStations;
    }

    public List<FuelStations> getFuelStations() {
        return FuelStations;
    }

    public void setFuelStations(List<FuelStations> fuelStations) {
        FuelStations = fuelStations;
    }

    /**
     * The field shares the FuelStations type name, so a bare FuelStations in the constructor and
     * accessors refers to this field.
     */
    @SerializedName("FuelStations")
private  List<FuelStations> FuelStations;





public String getIMEINo() {
        return IMEINo;
        }

public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
        }

public String getMobileNumber() {
        return MobileNumber;
        }

public void setMobileNumber(String mobileNumber) {
        this.MobileNumber = mobileNumber;
        }

public String getState() {
        return State;
        }

public void setState(String State) {
        this.State = State;
        }

public String getSearchFlag() {
        return SearchFlag;
        }

public void setSearchFlag(String SearchFlag) {
        this.SearchFlag = SearchFlag;
        }

public String getTokenNumber() {
        return TokenNumber;
        }

public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
        }

        }
