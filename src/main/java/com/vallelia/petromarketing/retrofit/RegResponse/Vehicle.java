/*
 * Maps the VehicleType JSON array to a list of strings; a missing key leaves the getter returning
 * null.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Vehicle{

	@SerializedName("VehicleType")
	private List<String> VehicleType;

	public List<String> getVehicleType(){
		return VehicleType;
	}

	public void setVehicleType(List<String> VehicleType){

		this.VehicleType = VehicleType;
	}
}
