/*
 * Base URLs for the services, each fixed once when the class loads, taken from either the
 * petro.server property or its own built-in host.
 */
package com.vallelia.petromarketing.retrofit;

public class NetworkURL {
   public static final String BASE_URL = url("/", "https://netmanager.example:4005/");
    public static final String BASE_URL_DIST=url("/externalapi/api/v1/", "https://mobility.example/externalapi/api/v1/");
    public static final String BASE_URL_PIN=url("/externalapi/api/v1/", "https://mobility.example/externalapi/api/v1/");
   public static final String BASE_URL_VERSION = url("/AppFeedbackService.asmx/", "https://mobilityservices.example/AppFeedbackService.asmx/");

   /** The system property petro.server (e.g. http://127.0.0.1:8080/) points every base URL at that server. */
   private static String url(String path, String own) {
       String server = System.getProperty("petro.server");
       return server == null ? own : server.replaceAll("/+$", "") + path;
   }
}
