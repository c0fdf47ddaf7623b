/*
 * Wraps one UpdateProfile so that it serializes as a nested object under the UpdateProfile key.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class Profile {
    @SerializedName("UpdateProfile")
    private UpdateProfile UpdateProfile;

    /**
     * Starts with an empty UpdateProfile, so getUpdateProfile returns non-null unless
     * setUpdateProfile is given null.
     */
    public Profile() {
        UpdateProfile = new UpdateProfile();
    }


    public UpdateProfile getUpdateProfile() {
        return UpdateProfile;
    }

    public void setUpdateProfile(UpdateProfile updateProfile) {
        this.UpdateProfile = updateProfile;
    }

    @Override
    public String toString() {
        return "ClassPojo [UpdateProfile = " + UpdateProfile + "]";
    }

}
