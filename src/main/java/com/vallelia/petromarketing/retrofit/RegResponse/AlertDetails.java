/*
 * Holds one group of alerts parsed from a JSON reply: Gson fills AlertType and the AlertText list
 * through their @SerializedName keys, and callers read both back through the getters.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlertDetails
{
    @SerializedName("AlertText")
    private List<AlertText> AlertText;
    @SerializedName("AlertType")
    private String AlertType;

    public String getAlertType ()
    {
        return AlertType;
    }

    public void setAlertType (String AlertType)
    {
        this.AlertType = AlertType;
    }

    public List<AlertText> getAlertText() {
        return AlertText;
    }

    public void setAlertText(List<AlertText> alertText) {
        AlertText = alertText;
    }


}
