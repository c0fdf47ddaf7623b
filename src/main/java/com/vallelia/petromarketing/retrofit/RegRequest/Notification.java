/*
 * A Gson-mapped request body that pairs the mobile number, IMEINo and token number with a list of
 * Events objects, sent as a JSON array under NotificationEvent. Its only constructor takes all
 * four values, so callers build it complete rather than through setters.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;
import com.vallelia.petromarketing.retrofit.RegResponse.Events;

import java.util.List;

public class Notification {
    /**
     * The list reference is stored, not copied, so changes the caller makes to that list before
     * serialization appear in the JSON.
     */
    public Notification(String mobileNumber, String IMEINo, String tokenNumber, List<Events> notificationEvent) {
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        TokenNumber = tokenNumber;
        NotificationEvent = notificationEvent;
    }

    @SerializedName("MobileNumber")
    private String MobileNumber;
    @SerializedName("IMEINo")
    private String IMEINo;
    @SerializedName("TokenNumber")
    private String TokenNumber;
    @SerializedName("NotificationEvent")
    private List<Events> NotificationEvent;

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        TokenNumber = tokenNumber;
    }

    public List<Events> getNotificationEvent() {
        return NotificationEvent;
    }

    public void setNotificationEvent(List<Events> notificationEvent) {
        NotificationEvent = notificationEvent;
    }
}
