/*
 * One entry of the FavFuelStation list: station name, station code and a SaveOrRemove value, all
 * strings.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class FuelStationSpecific {
@SerializedName("FuelStationName")
private  String FuelStationName;
@SerializedName("FuelStationCode")
private  String FuelStationCode;
@SerializedName("SaveOrRemove")
private  String SaveOrRemove;
/**
 * The empty constructor leaves all three fields null for the setters.
 */
public FuelStationSpecific(){}

/**
 * Order is name, code, save-or-remove; name and code are both strings, so swapping them compiles.
 */
public FuelStationSpecific(String FuelStationName,String FuelStationCode, String SaveOrRemove) {
         this.FuelStationName = FuelStationName;
         this.FuelStationCode=FuelStationCode;
         this.SaveOrRemove=SaveOrRemove;
        }

public String getFuelStationName() {
        return FuelStationName;
        }

public void setFuelStationName(String FuelStationName) {
        this.FuelStationName = FuelStationName;
        }

public String getFuelStationCode() {
        return FuelStationCode;
        }

public void setFuelStationCode(String FuelStationCode) {
        this.FuelStationCode = FuelStationCode;
        }

public String getSaveOrRemove() {
        return SaveOrRemove;
        }

public void setSaveOrRemove(String SaveOrRemove) {
        this.SaveOrRemove = SaveOrRemove;
        }

        }
