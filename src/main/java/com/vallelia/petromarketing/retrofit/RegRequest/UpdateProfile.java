/*
 * A Gson-mapped profile request body of eighteen strings covering name, email, mobile number,
 * IMEINo, address parts, date of birth, password, several flags, token number and OauthToken, each
 * serialized under the key in its @SerializedName annotation. Profile nests one instance under its
 * UpdateProfile key, starting from the empty form that the no-arg constructor gives. Fields may be
 * filled one at a time through the setters or all at once through the eighteen-argument
 * constructor.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class UpdateProfile {
    /**
     * Leaves every field null. Under Gson's default settings null fields are omitted, so a partly
     * filled profile sends only the keys that were set.
     */
    public UpdateProfile() {
    }

    @SerializedName("FirstName")
    private String FirstName;

    @SerializedName("LastName")
    private String LastName;

    @SerializedName("EmailID")
    private String EmailID;

    @SerializedName("MobileNumber")
    private String MobileNumber;

    @SerializedName("IMEINo")
    private String IMEINo;

    @SerializedName("City")
    private String City;

    /**
     * DOB is a plain String, so its format is whatever the caller supplies; nothing here parses or
     * checks it.
     */
    @SerializedName("DOB")
    private String DOB;

    @SerializedName("State")
    private String State;

    @SerializedName("Password")
    private String Password;

    @SerializedName("Address1")
    private String Address1;

    @SerializedName("District")
    private String District;

    /**
     * Pincode is also held as a String, so any leading zeros in the given text are kept as
     * written.
     */
    @SerializedName("Pincode")
    private String Pincode;

    /**
     * OperationFlag, UserType, VerificationMode and RegTypeFlag are free-form strings, and this
     * class enforces no allowed set of values for them.
     */
    @SerializedName("OperationFlag")
    private String OperationFlag;

    @SerializedName("UserType")
    private String UserType;

    @SerializedName("TokenNumber")
    private String TokenNumber;

    @SerializedName("VerificationMode")
    private String VerificationMode;

    @SerializedName("RegTypeFlag")
    private String RegTypeFlag;

    @SerializedName("OauthToken")
    private String OauthToken;

    /**
     * Assigns each argument to the field in the matching position. All eighteen parameters are
     * Strings, so the compiler cannot catch a misordered call. For example, swapping the fourth
     * and sixth arguments would send the city under MobileNumber and the mobile number under City.
     */
    public UpdateProfile(String firstName, String lastName, String emailId, String mobileNumber, String IMEINo, String city, String DOB, String state, String password, String address1, String district, String pincode, String operationFlag, String userType, String tokenNumber, String verificationMode, String regTypeFlag, String oauthToken) {
        FirstName = firstName;
        LastName = lastName;
        EmailID = emailId;
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        City = city;
        this.DOB = DOB;
        State = state;
        Password = password;
        Address1 = address1;
        District = district;
        Pincode = pincode;
        OperationFlag = operationFlag;
        UserType = userType;
        TokenNumber = tokenNumber;
        VerificationMode = verificationMode;
        RegTypeFlag = regTypeFlag;
        OauthToken = oauthToken;
    }

    /**
     * The accessors are not in field order. Each one simply reads or writes its own field, and
     * Gson ignores them because it reads the fields directly.
     */
    public String getVerificationMode() {
        return VerificationMode;
    }

    public void setVerificationMode(String verificationMode) {
        VerificationMode = verificationMode;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }



    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getOperationFlag() {
        return OperationFlag;
    }

    public void setOperationFlag(String operationFlag) {
        OperationFlag = operationFlag;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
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

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        TokenNumber = tokenNumber;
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


    public String getRegTypeFlag() {
        return RegTypeFlag;
    }

    public void setRegTypeFlag(String regTypeFlag) {
        RegTypeFlag = regTypeFlag;
    }


    public String getOauthToken() {
        return OauthToken;
    }

    public void setOauthToken(String oauthToken) {
        OauthToken = oauthToken;
    }
}
