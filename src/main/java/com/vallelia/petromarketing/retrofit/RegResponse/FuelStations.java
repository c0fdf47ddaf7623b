/*
 * Describes one fuel station in a FindFuelStation reply: its code, name, favourite flag, contact,
 * address and coordinates, plus three nested lists of historical prices, latest prices and
 * amenities. Gson fills the annotated fields from JSON. isFav and dist carry no annotation and
 * keep their defaults unless set in code, or unless the JSON uses those exact key names, since
 * Gson also binds unannotated fields by their own names. HistoryFuelProducts, LatestFuelProducts
 * and GetROAmenities also implement Serializable, so a station can go through Java serialization
 * along with its lists.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FuelStations implements Serializable {
    /**
     * Empty string by default rather than null. It is separate from FavouriteFlag, and setIsFav
     * never changes that parsed value.
     */
    private String isFav = "";
    /**
     * Holds a distance as text and defaults to "NA" until setDist stores a value. Nothing in this
     * class computes it from Lattitude and Longitude.
     */
    private String dist = "NA";
    @SerializedName("FuelStationCode")
    private String FuelStationCode;
    @SerializedName("FuelStationName")
    private String FuelStationName;
    @SerializedName("FavouriteFlag")
    private String FavouriteFlag;
    @SerializedName("ContactNumber")
    private String ContactNumber;
    @SerializedName("Address")
    private String Address;
    /**
     * A primitive double, so a missing key leaves 0.0 rather than null. The key string is spelled
     * Lattitude and must match the server's key exactly.
     */
    @SerializedName("Lattitude")
    private double Lattitude;
    @SerializedName("Longitude")
    private double Longitude;
    @SerializedName("HistoryFuelProducts")
    private List<HistoryFuelProducts> HistoryFuelProducts;
    @SerializedName("LatestFuelProducts")
    private List<LatestFuelProducts> LatestFuelProducts;
    @SerializedName("GetROAmenities")
    private List<GetROAmenities> GetROAmenities;

    /**
     * Gson uses this constructor, so the isFav and dist defaults are in place before the parsed
     * values are set.
     */
    public FuelStations() {
    }

    /**
     * Sets all ten JSON-backed fields. isFav and dist keep their defaults.
     */
    public FuelStations(String fuelStationCode, String fuelStationName, String favouriteFlag, String contactNumber, String address, double lattitude, double longitude, List<HistoryFuelProducts> historyFuelProducts, List<LatestFuelProducts> latestFuelProducts, List<GetROAmenities> getROAmenities) {

        this.FuelStationCode = fuelStationCode;
        this.FuelStationName = fuelStationName;
        this.FavouriteFlag = favouriteFlag;
        this.ContactNumber = contactNumber;
        this.Address = address;
        this.Lattitude = lattitude;
        this.Longitude = longitude;
        this.HistoryFuelProducts = historyFuelProducts;
        this.LatestFuelProducts = latestFuelProducts;
        this.GetROAmenities = getROAmenities;

    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getFuelStationCode() {
        return FuelStationCode;
    }

    public void setFuelStationCode(String fuelStationCode) {
        FuelStationCode = fuelStationCode;
    }

    public String getFuelStationName() {
        return FuelStationName;
    }

    public void setFuelStationName(String fuelStationName) {
        FuelStationName = fuelStationName;
    }

    public String getFavouriteFlag() {
        return FavouriteFlag;
    }

    public void setFavouriteFlag(String favouriteFlag) {
        FavouriteFlag = favouriteFlag;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getLattitude() {
        return Lattitude;
    }

    public void setLattitude(double lattitude) {
        Lattitude = lattitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public List<com.vallelia.petromarketing.retrofit.RegResponse.HistoryFuelProducts> getHistoryFuelProducts() {
        return HistoryFuelProducts;
    }

    public void setHistoryFuelProducts(List<com.vallelia.petromarketing.retrofit.RegResponse.HistoryFuelProducts> historyFuelProducts) {
        HistoryFuelProducts = historyFuelProducts;
    }

    public List<com.vallelia.petromarketing.retrofit.RegResponse.LatestFuelProducts> getLatestFuelProducts() {
        return LatestFuelProducts;
    }

    public void setLatestFuelProducts(List<com.vallelia.petromarketing.retrofit.RegResponse.LatestFuelProducts> latestFuelProducts) {
        LatestFuelProducts = latestFuelProducts;
    }

    /**
     * The getter is named getGetROAmenities because the field itself starts with Get.
     */
    public List<com.vallelia.petromarketing.retrofit.RegResponse.GetROAmenities> getGetROAmenities() {
        return GetROAmenities;
    }

    public void setGetROAmenities(List<com.vallelia.petromarketing.retrofit.RegResponse.GetROAmenities> getROAmenities) {
        GetROAmenities = getROAmenities;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }
}
