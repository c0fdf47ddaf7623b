/*
 * One product with its list of PriceDetails, read from a station's HistoryFuelProducts array.
 * LatestFuelProducts has the same keys and layout, so only the list an entry sits in tells the two
 * apart.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HistoryFuelProducts implements Serializable
{

    @SerializedName("ProductName")
    private String ProductName;
    @SerializedName("PriceDetails")
    private List<PriceDetails> PriceDetails;

    /**
     * Gson needs only this no-argument constructor; the two-argument one builds entries in code.
     */
    public HistoryFuelProducts(){}
    public HistoryFuelProducts(String productName, List<PriceDetails> priceDetails)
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
