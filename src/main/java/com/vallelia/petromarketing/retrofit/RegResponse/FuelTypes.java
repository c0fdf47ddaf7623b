/*
 * Holds the ProductName list from a JSON reply as plain strings. The list stays null if the key is
 * absent.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FuelTypes
{
    @SerializedName("ProductName")
    private List<String> ProductName;

    public List<String> getProductName() {
        return ProductName;
    }

    public void setProductName(List<String> productName) {
        ProductName = productName;
    }

}
