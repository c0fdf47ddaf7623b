/*
 * A Gson-mapped feedback request body of seven strings, MobileNumber, IMEINo, ProductUsed, State,
 * Message, TokenNumber and FeebackOn, each serialized under its annotated key. It can be built
 * empty and filled by setters, or built in one call with the seven-argument constructor.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class SubmitFeedback {
    public SubmitFeedback() {
    }

    @SerializedName("MobileNumber")
    private String MobileNumber;

    @SerializedName("IMEINo")
    private String IMEINo;

    @SerializedName("ProductUsed")
    private String ProductUsed;

    @SerializedName("State")
    private String State;

    @SerializedName("Message")
    private String Message;

    @SerializedName("TokenNumber")
    private String TokenNumber;


    /**
     * The Java field name and the JSON key are spelled the same here. If the field is renamed, the
     * annotation value must stay as it is to keep the same JSON key.
     */
    @SerializedName("FeebackOn")
    private String FeebackOn;

    /**
     * Parameter order differs from field order: feebackOn is the third argument but is assigned
     * last, so callers must follow this signature, not the field layout. For example, the call (m,
     * i, f, p, s, msg, t) puts f into FeebackOn and p into ProductUsed.
     */
    public SubmitFeedback(String mobileNumber, String IMEINo, String feebackOn, String productUsed, String state, String message, String tokenNumber) {
        MobileNumber = mobileNumber;
        this.IMEINo = IMEINo;
        ProductUsed = productUsed;
        State = state;
        Message = message;
        TokenNumber = tokenNumber;
        FeebackOn = feebackOn;
    }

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

    public String getProductUsed() {
        return ProductUsed;
    }

    public void setProductUsed(String productUsed) {
        ProductUsed = productUsed;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        TokenNumber = tokenNumber;
    }

    public String getFeebackOn() {
        return FeebackOn;
    }

    public void setFeebackOn(String feebackOn) {
        FeebackOn = feebackOn;
    }
}
