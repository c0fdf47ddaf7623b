/*
 * Holds one JSON reply that Gson fills by matching each @SerializedName key to a field, so a
 * single object carries the response flag, message and token together with several nested lookup
 * objects. Gson writes the fields directly, so the setters only matter for code that builds or
 * edits the object by hand, and any key absent from the JSON leaves its field null.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MasterData {

    /**
     * Each field here shares its name with its type; in expression position, such as the
     * assignment in setInsurer, the bare name means the field, while in type position it means the
     * class.
     */
    @SerializedName("ContactNumbers")
    private ContactNumbers ContactNumbers;

    @SerializedName("FuelTypes")
    private FuelTypes FuelTypes;

    @SerializedName("Feedback")
    private Feedback Feedback;

    @SerializedName("FetchROMaster")
    private FetchROMaster FetchROMaster;

    /**
     * Only this entry is declared as a list, so the reply must carry a JSON array under this key;
     * a single object there would make Gson fail to parse the reply.
     */
    @SerializedName("GetROAmenities")
    private List<GetROAmenities> GetROAmenities;

    @SerializedName("Insurer")
    private Insurer Insurer;

    @SerializedName("ResponseFlag")
    private String ResponseFlag;
    @SerializedName("ResponseMsg")
    private String ResponseMsg;
    @SerializedName("TokenNumber")
    private String TokenNumber;
    @SerializedName("Vehicle")
    private Vehicle Vehicle;

    public Insurer getInsurer() {
        return Insurer;
    }

    public void setInsurer(Insurer insurer) {
        Insurer = insurer;
    }

    public String getResponseFlag() {
        return ResponseFlag;
    }

    public void setResponseFlag(String ResponseFlag) {
        this.ResponseFlag = ResponseFlag;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    public void setResponseMsg(String ResponseMsg) {
        this.ResponseMsg = ResponseMsg;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
    }

    public com.vallelia.petromarketing.retrofit.RegResponse.Vehicle getVehicle() {
        return Vehicle;
    }

    public void setVehicle(com.vallelia.petromarketing.retrofit.RegResponse.Vehicle Vehicle) {
        this.Vehicle = Vehicle;
    }

    public FuelTypes getFuelTypes() {
        return FuelTypes;
    }

    public void setFuelTypes(FuelTypes fuelTypes) {
        FuelTypes = fuelTypes;
    }

    public ContactNumbers getContactNumbers() {
        return ContactNumbers;
    }

    public void setContactNumbers(ContactNumbers ContactNumbers) {
        this.ContactNumbers = ContactNumbers;
    }

    public Feedback getFeedback() {
        return Feedback;
    }

    public void setFeedBack(Feedback Feedback) {
        this.Feedback = Feedback;
    }

    public FetchROMaster getFetchROMaster() {
        return FetchROMaster;
    }

    public void setFetchROMaster(FetchROMaster FetchROMaster) {
        this.FetchROMaster = FetchROMaster;
    }

    public List<GetROAmenities> getGetROAmenities() {
        return GetROAmenities;
    }

    public void setGetROAmenities(List<GetROAmenities> GetROAmenities) {
        this.GetROAmenities = GetROAmenities;
    }
}
