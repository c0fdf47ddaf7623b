/*
 * Wraps the UpdateProfile JSON object; the field starts as an empty UpdateProfile, so replies
 * without that key still return non-null.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class Profile {

	@SerializedName("UpdateProfile")
	private UpdateProfile updateProfile = new UpdateProfile();

	public void setUpdateProfile(UpdateProfile updateProfile){
		this.updateProfile = updateProfile;
	}

	public UpdateProfile getUpdateProfile(){
		return updateProfile;
	}

	/**
	 * Prints the nested object through UpdateProfile.toString, which leaves out TokenNumber.
	 */
	@Override
 	public String toString(){
		return 
			"Profile{" + 
			"updateProfile = '" + updateProfile + '\'' + 
			"}";
		}
}
