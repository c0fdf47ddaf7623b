/*
 * Holds the petrol, diesel and LPG prices of one marker as strings, each set on its own and null
 * until set.
 */
package unnamed;

/**
 * The latest petrol, diesel and LPG prices of one station marker.
 */
public class MarkerPriceHolder {

    private String petrolPrice;
    private String dieselPrice;
    private String lpgPrice;

    public void setPetrolPrice(String petrolPrice) {
        this.petrolPrice = petrolPrice;
    }

    public void setDieselPrice(String dieselPrice) {
        this.dieselPrice = dieselPrice;
    }

    public void setLpgPrice(String lpgPrice) {
        this.lpgPrice = lpgPrice;
    }
}
