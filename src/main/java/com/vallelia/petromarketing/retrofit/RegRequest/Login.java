/*
 * Groups an EmailAuthentication object and an OTPAuthentication object as nested JSON objects
 * under those class names.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class Login {
    public EmailAuthentication getEmailAuthentication() {
        return EmailAuthentication;
    }

    public void setEmailAuthentication(EmailAuthentication emailAuthentication) {
        EmailAuthentication = emailAuthentication;
    }

    public OTPAuthentication getOTPAuthentication() {
        return OTPAuthentication;
    }

    public void setOTPAuthentication(OTPAuthentication OTPAuthentication) {
        this.OTPAuthentication = OTPAuthentication;
    }

    /**
     * Both fields start as empty instances, so the getters return null only if a setter was given
     * null; the nested objects then serialize with only their non-null fields.
     */
    @SerializedName("EmailAuthentication")
    private EmailAuthentication EmailAuthentication =new EmailAuthentication();
    @SerializedName("OTPAuthentication")
    private OTPAuthentication OTPAuthentication=new OTPAuthentication();

}
