/*
 * Maps four JSON keys, State, Lattitude, Longitude and FuelStationCode, onto String fields, so
 * coordinates arrive as text and callers must parse them before any numeric use.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class ROMasterData {

    @SerializedName("State")
    private String State;
    /**
     * The key keeps the spelling Lattitude; Gson matches keys exactly, so the annotation must stay
     * as written for the value to be read.
     */
    @SerializedName("Lattitude")
    private String Lattitude;
    @SerializedName("Longitude")
    private String Longitude;
    @SerializedName("FuelStationCode")
    private String FuelStationCode;

    public String getFuelStationCode() {
        return FuelStationCode;
    }

    public void setFuelStationCode(String FuelStationCode) {
        this.FuelStationCode = FuelStationCode;
    }

    public String getLattitude() {
        return Lattitude;
    }

    public void setLattitude(String Lattitude) {
        this.Lattitude = Lattitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }
}
