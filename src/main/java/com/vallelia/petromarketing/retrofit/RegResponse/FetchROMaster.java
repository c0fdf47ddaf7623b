/*
 * Wraps the ROMasterData list that Gson reads from the JSON key of the same name. The list is null
 * if that key is absent.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchROMaster
{
    @SerializedName("ROMasterData")
    private List<ROMasterData> ROMasterData;

    public List<ROMasterData> getROMasterData() {
        return ROMasterData;
    }

    public void setROMasterData(List<ROMasterData> ROMasterData) {
        this.ROMasterData = ROMasterData;
    }


}
