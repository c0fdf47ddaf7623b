/*
 * Holds the InsurerName list from a JSON reply as strings. The list stays null when the key is
 * missing.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Insurer
{
    @SerializedName("InsurerName")
    private List<String> InsurerName;

    public List<String> getInsurerName() {
        return InsurerName;
    }

    public void setInsurerName(List<String> insurerName) {
        InsurerName = insurerName;
    }

}
