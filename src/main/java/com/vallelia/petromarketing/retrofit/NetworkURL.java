package com.vallelia.petromarketing.retrofit;

public class NetworkURL {
   /**
    * Retrofit requires base URLs to end in "/" so that relative paths append after them.
    */
   public static final String BASE_URL = "https://netmanager.example:4005/";
    public static final String BASE_URL_DIST="https://mobility.example/externalapi/api/v1/";
    /**
     * Same value as BASE_URL_DIST.
     */
    public static final String BASE_URL_PIN="https://mobility.example/externalapi/api/v1/";
   public static final String BASE_URL_VERSION = "https://mobilityservices.example/AppFeedbackService.asmx/";
}
