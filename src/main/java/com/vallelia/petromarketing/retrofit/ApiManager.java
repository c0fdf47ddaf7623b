/*
 * Builds the Retrofit service for ApiInterface on the first call and returns that same instance
 * afterwards; the String converter is added before Gson so String bodies skip JSON conversion.
 */
package com.vallelia.petromarketing.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client for the back end at NetworkURL.BASE_URL.
 */
public class ApiManager {

    private static ApiInterface apiInterface;

    public static ApiInterface getApiInterface() {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(NetworkURL.BASE_URL)
                    .addConverterFactory(new ToStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
