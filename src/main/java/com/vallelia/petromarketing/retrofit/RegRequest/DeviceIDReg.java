/*
 * Request body registering a device: mobile number, IMEI, token, device ID, device type and an
 * operation flag, each under the JSON key in its SerializedName. There is no no-argument
 * constructor, so code that builds one must supply all six values.
 */
package com.vallelia.petromarketing.retrofit.RegRequest;

import com.google.gson.annotations.SerializedName;

public class DeviceIDReg {
@SerializedName("MobileNumber")
private  String MobileNumber;
@SerializedName("IMEINo")
private  String IMEINo;
@SerializedName("TokenNumber")
private  String TokenNumber;
@SerializedName("DeviceID")
private  String DeviceID;
@SerializedName("DeviceType")
private  String DeviceType;
@SerializedName("OperationFlag")
private  String OperationFlag;

/**
 * Six strings in the order mobile number, IMEI, token, device ID, device type, operation flag; the
 * compiler cannot catch a swapped pair.
 */
public DeviceIDReg(String mobileNumber,String IMEINo, String TokenNumber ,String DeviceID,String DeviceType,String OperationFlag) {
         this.MobileNumber = mobileNumber;
         this.IMEINo=IMEINo;
         this.TokenNumber=TokenNumber;
         this.DeviceID=DeviceID;
         this.DeviceType=DeviceType;
         this.OperationFlag=OperationFlag;
        }

public String getMobileNumber() {
        return MobileNumber;
        }

public void setMobileNumber(String mobileNumber) {
        this.MobileNumber = mobileNumber;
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

public void setTokenNumber(String TokenNumber) {
        this.TokenNumber = TokenNumber;
        }

public String getDeviceID() {
        return DeviceID;
        }

public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
        }

public String getDeviceType() {
        return DeviceType;
        }

public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
        }

public String getOperationFlag() {
        return OperationFlag;
        }

public void setOperationFlag(String OperationFlag) {
        this.OperationFlag = OperationFlag;
        }

        }
