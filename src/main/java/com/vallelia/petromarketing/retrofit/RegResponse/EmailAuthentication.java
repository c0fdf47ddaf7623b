/*
 * Gson fills this from an EmailAuthentication reply; the ResponseFlag and ResponseMsg keys map to
 * same-named fields, read through getters only.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class EmailAuthentication {

    @SerializedName("ResponseFlag")
    private String ResponseFlag;
    @SerializedName("ResponseMsg")
    private String ResponseMsg;

    public String getResponseFlag() {
        return ResponseFlag;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }
}
