/*
 * Holds one row of the screens table while getScreenNames builds its result; only the screen name
 * is read back, since id and mobile number have setters but no getters.
 */
package unnamed;

public class ScreenEntry {

    private int id;
    private String mobileNo;
    private String screenName;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

}
