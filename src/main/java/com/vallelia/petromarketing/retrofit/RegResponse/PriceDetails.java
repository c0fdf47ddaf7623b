/*
 * Carries a product price and its date, both as raw strings; implementing Serializable lets Java
 * serialization write it.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceDetails implements Serializable {

    @SerializedName("PriceDate")
    private String PriceDate;

    @SerializedName("ProductPrice")
    private String ProductPrice;

    public PriceDetails() {
    }

    /**
     * Takes the price first and the date second, the reverse of the field declarations; swapping
     * the arguments stores each value in the other field.
     */
    public PriceDetails(String ProductPrice, String PriceDate) {
        this.ProductPrice = ProductPrice;
        this.PriceDate = PriceDate;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String ProductPrice) {
        this.ProductPrice = ProductPrice;
    }

    public String getPriceDate() {
        return PriceDate;
    }

    public void setPriceDate(String PriceDate) {
        this.PriceDate = PriceDate;
    }
}
