/*
 * Pairs an EmailID with a MobileNumber as Gson reads them from JSON. Both stay plain strings with
 * no format check, and an absent key leaves its field null.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class ContactNumbers
{
    @SerializedName("EmailID")
    private String EmailID;
    @SerializedName("MobileNumber")
    private String MobileNumber;

    public String getEmailID() {
        return EmailID;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }


}
