/*
 * Wraps a Profile and a Login under the JSON keys Profile and Login. Both start as fresh objects,
 * so the getters return non-null unless a setter or the parsed JSON supplies null.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class CustomerResponse
{
    @SerializedName("Profile")
    private Profile profile = new Profile();


    @SerializedName("Login")
    private Login Login = new Login();

    public Login getLogin() {
        return Login;
    }

    public void setLogin(Login Login) {
        this.Login = Login;
    }

    public CustomerResponse()
    {

    }
    public void setProfile(Profile profile)
    {
        this.profile = profile;
    }


    public Profile getProfile()
    {
        return profile;
    }
    /**
     * Prints only profile; Login does not appear in the output.
     */
    @Override
    public String toString()
    {
        return "CustomerResponse{" +
                "profile = '" + profile + '\'' +
                "}";
    }
}
