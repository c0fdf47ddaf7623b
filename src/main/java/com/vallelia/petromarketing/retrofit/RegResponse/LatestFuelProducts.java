/*
 * One product with its PriceDetails list, read from a station's LatestFuelProducts array. It
 * mirrors HistoryFuelProducts field for field and is Serializable so it goes along with a
 * serialized FuelStations.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LatestFuelProducts implements Serializable
{
    @SerializedName("ProductName")
    private String ProductName;
    @SerializedName("PriceDetails")
    private List<PriceDetails> PriceDetails;


    public LatestFuelProducts(){}
    /**
     * Stores the given list reference directly, so later changes to that list show through
     * getPriceDetails.
     */
    public LatestFuelProducts(String productName, List<PriceDetails> priceDetails)
    {

        this.ProductName = productName;
        this.PriceDetails = priceDetails;

    }
    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public List<com.vallelia.petromarketing.retrofit.RegResponse.PriceDetails> getPriceDetails() {
        return PriceDetails;
    }

    public void setPriceDetails(List<com.vallelia.petromarketing.retrofit.RegResponse.PriceDetails> priceDetails) {
        PriceDetails = priceDetails;
    }



}
