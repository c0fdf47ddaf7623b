/*
 * One amenity of a fuel station, nested in FuelStations under the key GetROAmenities. It holds the
 * same two keys as Facility and implements Serializable, so it goes along when a FuelStations
 * object is serialized.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetROAmenities implements Serializable
{
    @SerializedName("FacilityCode")
    private String FacilityCode;

    @SerializedName("FacilityName")
    private String FacilityName;

    public String getFacilityCode() {
        return FacilityCode;
    }

    public void setFacilityCode(String facilityCode) {
        FacilityCode = facilityCode;
    }

    public String getFacilityName() {
        return FacilityName;
    }

    public void setFacilityName(String facilityName) {
        FacilityName = facilityName;
    }
}
