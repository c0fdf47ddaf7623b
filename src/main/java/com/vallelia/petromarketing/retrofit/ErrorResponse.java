/*
 * Holds the "error" string of a JSON response body; it stays null when the key is absent.
 */
package com.vallelia.petromarketing.retrofit;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error")
    String error;

    public String getError() {
        return error;
    }
}
