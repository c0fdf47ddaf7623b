/*
 * Wraps an already-serialised JSON request in the envelope the server expects. Each encode method
 * fixes a group name and an operation name and calls wrap. encode picks an operation from the keys
 * it finds in the text.
 */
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
        // The checks run in this order and the first match wins, so a request holding both
        // SearchFlag and OperationFlag goes out as FindFuelStation. Keys are found by plain
        // substring search, so a key nested deeper in the JSON also matches.
        if (json.contains("\"SearchFlag\":")) return encodeFindFuelStation(json);
        if (json.contains("\"FuelStationSpecific\":")) return wrap("FuelStation", "FavFuelStation", json);
        if (json.contains("\"VehicleDetails\":")) return encodeEditVehicle(json);
        if (json.contains("\"OperationFlag\":")) return encodeUpdateProfile(json);
        // SignIN is the fallback for any request that matches none of the four keys.
        return encodeSignIn(json);
    }

    public static String encodeSignIn(String json) { return wrap("Login", "SignIN", json); }

    public static String encodeEmailAuthentication(String json) { return wrap("Login", "EmailAuthentication", json); }

    public static String encodeOtpGeneration(String json) { return wrap("Login", "OTPGeneration", json); }

    public static String encodeOtpAuthentication(String json) { return wrap("Login", "OTPAuthentication", json); }

    public static String encodeForgotPasswordOtp(String json) { return wrap("Login", "ForgotPasswordOTP", json); }

    public static String encodeForgotPassword(String json) { return wrap("Login", "ForgotPassword", json); }

    public static String encodeDeviceIdReg(String json) { return wrap("Login", "DeviceIDReg", json); }

    public static String encodeUpdateNotificationStatus(String json) { return wrap("Login", "UpdateNotificationStatus", json); }

    public static String encodeChangePassword(String json) { return wrap("Login", "ChangePassword", json); }

    public static String encodeUpdateProfile(String json) { return wrap("Profile", "UpdateProfile", json); }

    public static String encodeFetchProfile(String json) { return wrap("Profile", "FetchProfile", json); }

    public static String encodeFindFuelStation(String json) { return wrap("FuelStation", "FindFuelStation", json); }

    public static String encodeFetchVehicles(String json) { return wrap("MyVehicles", "FetchVehicles", json); }

    public static String encodeEditVehicle(String json) { return wrap("MyVehicles", "EditVehicle", json); }

    public static String encodeAlerts(String json) { return wrap("Pricing", "Alerts", json); }

    public static String encodeGetPriceNotification(String json) { return wrap("Pricing", "GetPriceNotification", json); }

    public static String encodeNotification(String json) { return wrap("Pricing", "Notification", json); }

    public static String encodeSaveUserNotification(String json) { return wrap("Pricing", "SaveUserNotification", json); }

    /**
     * MasterData and SubmitFeedback pass a null group, so their operation sits directly under
     * CustomerRequest.
     */
    public static String encodeMasterData(String json) { return wrap(null, "MasterData", json); }

    public static String encodeSubmitFeedback(String json) { return wrap(null, "SubmitFeedback", json); }

    private static String wrap(String group, String op, String json) {
        // json is inserted as given without parsing, so it must already be one valid JSON value.
        // wrap("Login", "SignIN", "{\"a\":1}") gives
        // {"CustomerRequest":{"Login":{"SignIN":{"a":1}}}}; with a null group the result is
        // {"CustomerRequest":{"SignIN":{"a":1}}}.
        String body = "{\"" + op + "\":" + json + "}";
        return "{\"CustomerRequest\":" + (group == null ? body : "{\"" + group + "\":" + body + "}") + "}";
    }
}
