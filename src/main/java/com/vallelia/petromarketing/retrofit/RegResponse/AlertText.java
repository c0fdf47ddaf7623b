/*
 * Carries one alert entry nested in AlertDetails, with every value, price and date included, kept
 * as the raw JSON string. Gson sets the fields by their @SerializedName keys, so renaming a Java
 * field leaves parsing intact while changing a key string breaks it. A key missing from the reply
 * leaves its field null.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class AlertText
{
    @SerializedName("Text")
    private String Text;

    @SerializedName("CreatedDate")
    private String CreatedDate;
    @SerializedName("ProductName")
    private String ProductName;

    @SerializedName("Price")
    private String Price;

    @SerializedName("ROName")
    private String ROName;

    @SerializedName("NotificationRule")
    private String NotificationRule;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getROName() {
        return ROName;
    }

    /**
     * The parameter shares the field's name, so this. is needed; a bare ROName = ROName would
     * assign the parameter to itself.
     */
    public void setROName(String ROName) {
        this.ROName = ROName;
    }

    public String getNotificationRule() {
        return NotificationRule;
    }

    public void setNotificationRule(String notificationRule) {
        NotificationRule = notificationRule;
    }

}
