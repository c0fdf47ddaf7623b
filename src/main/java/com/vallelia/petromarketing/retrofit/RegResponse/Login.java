/*
 * Groups EmailAuthentication and OTPAuthentication objects under the Login key of
 * CustomerResponse. Both start as new instances, so the getters return non-null until a setter or
 * the parsed JSON replaces them.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class Login
{
    @SerializedName("EmailAuthentication")
    private EmailAuthentication EmailAuthentication = new EmailAuthentication();

    @SerializedName("OTPAuthentication")
    private OTPAuthentication OTPAuthentication = new OTPAuthentication();

    public EmailAuthentication getEmailAuthentication() {
        return EmailAuthentication;
    }

    public void setEmailAuthentication(EmailAuthentication emailAuthentication) {
        EmailAuthentication = emailAuthentication;
    }

    public OTPAuthentication getOTPAuthentication() {
        return OTPAuthentication;
    }

    /**
     * this. is needed because the parameter has the same name as the field.
     */
    public void setOTPAuthentication(OTPAuthentication OTPAuthentication) {
        this.OTPAuthentication = OTPAuthentication;
    }


}
