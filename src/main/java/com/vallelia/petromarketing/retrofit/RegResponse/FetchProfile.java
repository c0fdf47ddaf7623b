/*
 * Holds a user profile reply that mixes name, contact and address fields with the status strings
 * ResponseMsg, ResponseFlag, RegistrationFlag and TokenNumber. Gson fills each field from its
 * @SerializedName key, so the Java field names, whose capitalisation is mixed, never affect
 * parsing. Every value, including DOB and Pincode, is a string with no format check, and any key
 * absent from the reply leaves its field at its default.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class FetchProfile
{
    @SerializedName("Address1")
    private String Address1;
    /**
     * Defaults to an empty string, so getFirstName returns "" rather than null when the reply
     * omits FirstName, and string concatenation with it never inserts the text null.
     */
    @SerializedName("FirstName")
    private String FirstName = "";
    @SerializedName("Address2")
    private String Address2;
    @SerializedName("Address3")
    private String Address3;
    /**
     * Has the same empty-string default as FirstName. The other fields have no default and stay
     * null when their key is missing.
     */
    @SerializedName("LastName")
    private String LastName = "";
    @SerializedName("DOB")
    private String DOB;
    @SerializedName("City")
    private String City;
    @SerializedName("Location")
    private String Location;
    @SerializedName("EmailID")
    private String EmailID;
    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("ResponseMsg")
    private String responseMsg;
    @SerializedName("ResponseFlag")
    private String responseFlag;
    /**
     * Stored as a string like the other flags, and nothing limits its values.
     */
    @SerializedName("RegistrationFlag")
    private String registrationFlag;
    @SerializedName("TokenNumber")
    private String TokenNumber;

    /**
     * Kept as a string, so no numeric parsing or range check applies.
     */
    @SerializedName("Pincode")
    private String Pincode;
    @SerializedName("District")
    private String District;
    @SerializedName("State")
    private String State;

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getAddress3() {
        return Address3;
    }

    public void setAddress3(String address3) {
        Address3 = address3;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getDOB() {
        return DOB;
    }

    /**
     * this. is required here and in setTokenNumber because the parameter hides the field. The
     * other setters use parameter names with different case and assign directly.
     */
    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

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

    public String getResponseFlag() {
        return responseFlag;
    }

    public void setResponseFlag(String responseFlag) {
        this.responseFlag = responseFlag;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }
    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
    }


    public String getRegistrationFlag() {
        return registrationFlag;
    }

    public void setRegistrationFlag(String registrationFlag) {
        this.registrationFlag = registrationFlag;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }
}
