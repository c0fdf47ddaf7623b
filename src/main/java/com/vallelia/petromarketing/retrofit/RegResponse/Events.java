/*
 * Describes one entry in a GetPriceNotification Events list, with an ID, details text, a product
 * name and an IsSelected value kept as a string rather than a boolean. Some fields are declared
 * between the methods, but Gson binds them by @SerializedName wherever they appear in the class.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class Events
{

    @SerializedName("IsSelected")
    private String IsSelected;

    @SerializedName("EventID")
    private String EventID;

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public String getEventDetails() {
        return EventDetails;
    }

    public void setEventDetails(String eventDetails) {
        EventDetails = eventDetails;
    }

    @SerializedName("EventDetails")
    private String EventDetails;

    public String getIsSelected ()
    {
        return IsSelected;
    }

    public void setIsSelected (String IsSelected)
    {
        this.IsSelected = IsSelected;
    }

    @SerializedName("ProductName")
    private String ProductName;

    public String getProductName ()
    {
        return ProductName;
    }

    public void setProductName (String ProductName)
    {
        this.ProductName = ProductName;
    }

}
