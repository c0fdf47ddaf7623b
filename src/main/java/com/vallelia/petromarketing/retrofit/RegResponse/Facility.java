/*
 * Holds a FacilityCode and FacilityName pair read by Gson. GetROAmenities has the same two keys
 * but, unlike this class, implements Serializable.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class Facility
{
    @SerializedName("FacilityCode")
    private String FacilityCode;
    @SerializedName("FacilityName")
    private String FacilityName;

    public String getFacilityCode ()
    {
        return FacilityCode;
    }

    /**
     * Uses this. because the parameter hides the field of the same name.
     */
    public void setFacilityCode (String FacilityCode)
    {
        this.FacilityCode = FacilityCode;
    }

    public String getFacilityName ()
    {
        return FacilityName;
    }

    public void setFacilityName (String FacilityName)
    {
        this.FacilityName = FacilityName;
    }


}
