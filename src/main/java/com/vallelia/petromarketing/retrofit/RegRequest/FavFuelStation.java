/*
 * Request body carrying mobile number, IMEI and token plus a list of FuelStationSpecific entries,
 * each with its own save-or-remove value.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavFuelStation {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("IMEINo")
private  String IMEINo;
@SerializedName("TokenNumber")
private  String TokenNumber;
/**
 * Serialized as a JSON array under "FuelStationSpecific"; because the field shares its element
 * type's name, a bare FuelStationSpecific in an expression here means the field.
 */
@SerializedName("FuelStationSpecific")
private  List<FuelStationSpecific> FuelStationSpecific;
/**
 * The list reference is stored as given, not copied, so entries added to it afterwards still go
 * into the serialized body.
 */
public FavFuelStation(String mobileNumber,String IMEINo, String TokenNumber ,List<FuelStationSpecific> fuelStationSpecificList) {
         this.MobileNumber = mobileNumber;
         this.IMEINo=IMEINo;
         this.TokenNumber=TokenNumber;
         this.FuelStationSpecific=fuelStationSpecificList;
        }

public String getMobileNumber() {
        return MobileNumber;
        }

public void setMobileNumber(String mobileNumber) {
        this.MobileNumber = mobileNumber;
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

public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
        }

public List<FuelStationSpecific> getFuelStationSpecific() {
        return FuelStationSpecific;
        }

public void setFuelStationSpecific(List<FuelStationSpecific> FuelStationSpecific) {
        this.FuelStationSpecific = FuelStationSpecific;
        }

        }
