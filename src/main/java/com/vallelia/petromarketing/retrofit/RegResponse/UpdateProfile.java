/*
 * Receives the update-profile reply, mapping five JSON keys to String fields; Profile nests this
 * object under its UpdateProfile key.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class UpdateProfile {

	@SerializedName("ResponseFlag")
	private String responseFlag;

	@SerializedName("RegistrationFlag")
	private String registrationFlag;

	/**
	 * The only field whose name starts with a capital; the annotation still fixes the key, so the
	 * naming difference changes nothing in parsing.
	 */
	@SerializedName("TokenNumber")
	private String TokenNumber;

	@SerializedName("VerificationStatus")
	private String verificationStatus;

	@SerializedName("ResponseMsg")
	private String responseMsg;

	public String getTokenNumber() {
		return TokenNumber;
	}

	public void setTokenNumber(String TokenNumber) {
		this.TokenNumber = TokenNumber;
	}

	public void setResponseFlag(String responseFlag){
		this.responseFlag = responseFlag;
	}

	public String getResponseFlag(){
		return responseFlag;
	}

	public void setRegistrationFlag(String registrationFlag){
		this.registrationFlag = registrationFlag;
	}

	public String getRegistrationFlag(){
		return registrationFlag;
	}

	public void setVerificationStatus(String verificationStatus){
		this.verificationStatus = verificationStatus;
	}

	public String getVerificationStatus(){
		return verificationStatus;
	}

	public void setResponseMsg(String responseMsg){
		this.responseMsg = responseMsg;
	}

	public String getResponseMsg(){
		return responseMsg;
	}

	/**
	 * Lists four of the five fields and leaves out TokenNumber, so logging this object never shows
	 * the token value.
	 */
	@Override
 	public String toString(){
		return 
			"UpdateProfile{" + 
			"responseFlag = '" + responseFlag + '\'' + 
			",registrationFlag = '" + registrationFlag + '\'' + 
			",verificationStatus = '" + verificationStatus + '\'' + 
			",responseMsg = '" + responseMsg + '\'' + 
			"}";
		}
}
