/*
 * Wraps a single CustomerRequest under the CustomerRequest JSON key. The field stays null until
 * setCustomerRequest is called.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class Req {
    @SerializedName("CustomerRequest")
    private CustomerRequest CustomerRequest;

    public CustomerRequest getCustomerRequest() {
        return CustomerRequest;
    }

    public void setCustomerRequest(CustomerRequest CustomerRequest) {
        this.CustomerRequest = CustomerRequest;
    }
}
