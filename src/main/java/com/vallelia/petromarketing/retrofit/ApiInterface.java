/*
 * Retrofit service declarations for the backend. The seven CustomerMobility methods all post to
 * the same relative path, so the server can tell them apart only by the content of the body. Three
 * of them send typed Req objects and expect a Response; the other four send and receive raw
 * strings.
 */
package com.vallelia.petromarketing.retrofit;

import com.vallelia.petromarketing.retrofit.RegRequest.Req;
import com.vallelia.petromarketing.retrofit.RegResponse.Response;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    @POST("CustomerMobility")
    Call<Response> LogIn(@Body Req requestBody);

    @POST("CustomerMobility")
    Call<Response> OTPAuthentication(@Body Req requestBody);

    @POST("CustomerMobility")
    Call<Response> EmailAuthentication(@Body Req requestBody);

    @POST("CustomerMobility")
    Call<String> Registration(@Body String request);

    @POST("CustomerMobility")
    Call<String> FetchVehicles(@Body String request);

    @POST("CustomerMobility")
    Call<String> RegisterVehicles(@Body String request);

    @POST("CustomerMobility")
    Call<String> FindFuelStation(@Body String requestBody);

    /**
     * Form-encoded, so appName and platform go as fields in the body, and the Authorization header
     * is supplied on each call.
     */
    @FormUrlEncoded
    @POST("GetAppVersion")
    Call<String> getVersion(@Header("Authorization") String authorization, @Field("appName") String appName, @Field("platform") String platform);

    @GET
    Call<String> getPinLoc(@Header("appid") String appId,@Header("type") String type,@Url String url);

    @GET
    Call<String> getDistanceMatric(@Header("appid") String appId,@Header("type") String type,@Url String url);
}
