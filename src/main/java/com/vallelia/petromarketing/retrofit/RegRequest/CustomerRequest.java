/*
 * Generic wrapper holding a single value of any type T, alongside two package-visible type label
 * constants.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class CustomerRequest<T> {
    static final String profileType = "Profile";
    static final String loginType = "Login";

    @SerializedName("")
    private T name;

    public CustomerRequest(T name) {
        try {
            this.name = name;
        } catch (Exception e) {

        }
    }
}
