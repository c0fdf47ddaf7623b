/*
 * Wraps the CustomerResponse JSON object; the field starts as a new CustomerResponse, so a reply
 * missing that key does not leave it null.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

import com.google.gson.annotations.SerializedName;

public class Response {

	@SerializedName("CustomerResponse")
	private CustomerResponse customerResponse = new CustomerResponse();

	public void setCustomerResponse(CustomerResponse customerResponse){
		this.customerResponse = customerResponse;
	}

	public CustomerResponse getCustomerResponse(){
		return customerResponse;
	}

	@Override
 	public String toString(){
		return 
			"Response{" + 
			"customerResponse = '" + customerResponse + '\'' + 
			"}";
		}
}
