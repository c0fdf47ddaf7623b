/*
 * Wraps a single station code and serializes to an object with one "FuelStationCode" key; it is
 * the element type of FindFuelStation's list and of the OnLoadDataFromApi callback.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class FuelStations {
@SerializedName("FuelStationCode")
private  String FuelStationCode;

public FuelStations(String FuelStationCode) {
         this.FuelStationCode = FuelStationCode;
        }

public String getFuelStationCode() {
        return FuelStationCode;
        }

public void setFuelStationCode(String FuelStationCode) {
        this.FuelStationCode = FuelStationCode;
        }

        }
