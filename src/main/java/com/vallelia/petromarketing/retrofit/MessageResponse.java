/*
 * Holds the "message" string of a JSON response body; it stays null when the key is absent.
 */
package com.vallelia.petromarketing.retrofit;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {
    @SerializedName("message")
    String message;

    public String getMessage() {
        return message;
    }
}
