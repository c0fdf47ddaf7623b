package unnamed;

/**
 * Builds the body posted to CustomerMobility: {"CustomerRequest":{"<Group>":{"<Op>": request}}},
 * named like the reply path the caller reads.
 */
public class RequestEncoder {

    /**
     * Decides the operation from the request's own keys: SearchFlag is FindFuelStation,
     * FuelStationSpecific is FavFuelStation, VehicleDetails is EditVehicle, OperationFlag is
     * UpdateProfile, anything else is SignIN.
     */
    public static String encode(String json) {
        if (json.contains("\"SearchFlag\":")) return encodeNearbyStationsRequest(json);
        if (json.contains("\"FuelStationSpecific\":")) return wrap("FuelStation", "FavFuelStation", json);
        if (json.contains("\"VehicleDetails\":")) return encodeEditVehicleRequest(json);
        if (json.contains("\"OperationFlag\":")) return encodeUpdateRequest(json);
        return encodeSignIn(json);
    }

    public static String encodeSignIn(String json) { return wrap("Login", "SignIN", json); }

    public static String encodeEmailAuthentication(String json) { return wrap("Login", "EmailAuthentication", json); }

    public static String encodeOtpGeneration(String json) { return wrap("Login", "OTPGeneration", json); }

    public static String encodeOtpAuthentication(String json) { return wrap("Login", "OTPAuthentication", json); }

    public static String forgotPasswordOtpRequest(String json) { return wrap("Login", "ForgotPasswordOTP", json); }

    public static String encodeForgotPasswordOtp(String json) { return forgotPasswordOtpRequest(json); }

    public static String forgotPasswordRequest(String json) { return wrap("Login", "ForgotPassword", json); }

    public static String buildDeviceIdRegRequest(String json) { return wrap("Login", "DeviceIDReg", json); }

    public static String encodeUpdateNotificationStatus(String json) { return wrap("Login", "UpdateNotificationStatus", json); }

    public static String encodeUpdateNotificationStatusRequest(String json) { return encodeUpdateNotificationStatus(json); }

    public static String encodeNotificationStatusRequest(String json) { return encodeUpdateNotificationStatus(json); }

    public static String encodeChangePassword(String json) { return wrap("Login", "ChangePassword", json); }

    public static String encodeUpdateRequest(String json) { return wrap("Profile", "UpdateProfile", json); }

    public static String buildFetchProfileRequest(String json) { return wrap("Profile", "FetchProfile", json); }

    public static String encodeFetchRequest(String json) { return buildFetchProfileRequest(json); }

    public static String encodeNearbyStationsRequest(String json) { return wrap("FuelStation", "FindFuelStation", json); }

    public static String encodeFavouriteStationsRequest(String json) { return encodeNearbyStationsRequest(json); }

    public static String encodeFetchVehiclesRequest(String json) { return wrap("MyVehicles", "FetchVehicles", json); }

    public static String encodeEditVehicleRequest(String json) { return wrap("MyVehicles", "EditVehicle", json); }

    public static String encodeAlertsRequest(String json) { return wrap("Pricing", "Alerts", json); }

    public static String encodeGetPriceNotification(String json) { return wrap("Pricing", "GetPriceNotification", json); }

    public static String encodeNotification(String json) { return wrap("Pricing", "Notification", json); }

    public static String buildSaveUserNotificationRequest(String json) { return wrap("Pricing", "SaveUserNotification", json); }

    public static String buildMasterDataRequest(String json) { return wrap(null, "MasterData", json); }

    public static String encodeSubmitFeedback(String json) { return wrap(null, "SubmitFeedback", json); }

    private static String wrap(String group, String op, String json) {
        String body = "{\"" + op + "\":" + json + "}";
        return "{\"CustomerRequest\":" + (group == null ? body : "{\"" + group + "\":" + body + "}") + "}";
    }
}
