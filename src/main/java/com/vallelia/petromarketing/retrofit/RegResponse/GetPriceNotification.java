/*
 * Reply listing notification Events together with the ResponseFlag, ResponseMsg and TokenNumber
 * status strings. Gson builds one Events object for each element of the Events array.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPriceNotification
{
    @SerializedName("ResponseFlag")
    private String ResponseFlag;
    @SerializedName("ResponseMsg")
    private String ResponseMsg;
    @SerializedName("TokenNumber")
    private String TokenNumber;
    /**
     * Null, not empty, when the reply has no Events key. Each entry's IsSelected is a string, so
     * callers compare text rather than booleans.
     */
    @SerializedName("Events")
    private List<Events> Events;

    public String getResponseFlag ()
    {
        return ResponseFlag;
    }

    public void setResponseFlag (String ResponseFlag)
    {
        this.ResponseFlag = ResponseFlag;
    }

    public String getResponseMsg ()
    {
        return ResponseMsg;
    }

    public void setResponseMsg (String ResponseMsg)
    {
        this.ResponseMsg = ResponseMsg;
    }

    public String getTokenNumber ()
    {
        return TokenNumber;
    }

    public void setTokenNumber (String TokenNumber)
    {
        this.TokenNumber = TokenNumber;
    }



    public List<Events> getEvents() {
        return Events;
    }

    public void setEvents(List<Events> events) {
        Events = events;
    }
}
