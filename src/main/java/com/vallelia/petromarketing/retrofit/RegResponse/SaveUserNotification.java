/*
 * Gson fills this from a SaveUserNotification reply, mapping ResponseFlag, ResponseMsg and
 * TokenNumber to same-named fields; a key missing from the reply leaves its field null.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class SaveUserNotification {

    @SerializedName("ResponseFlag")
    private String ResponseFlag;
    @SerializedName("ResponseMsg")
    private String ResponseMsg;
    @SerializedName("TokenNumber")
    private String TokenNumber;

    public String getResponseFlag() {
        return ResponseFlag;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }
}
