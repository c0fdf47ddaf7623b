// Replacement for the app's back end, version service and geo service (stand-in; see README).
// This class is the back end's store and its CustomerMobility operations; ReplacementServer serves it over HTTP.
package petroserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Users, OTPs, sessions, favourites, vehicles, alert settings and feedback, all in memory. */
class Backend {

    /** Reply group of every operation; operations not listed answer directly under CustomerResponse. */
    static final Map<String, String> GROUPS = new LinkedHashMap<>();
    static {
        for (String op : new String[]{"SignIN", "EmailAuthentication", "OTPGeneration", "OTPAuthentication",
                "ForgotPasswordOTP", "ForgotPassword", "DeviceIDReg", "UpdateNotificationStatus", "ChangePassword"})
            GROUPS.put(op, "Login");
        GROUPS.put("UpdateProfile", "Profile");
        GROUPS.put("FetchProfile", "Profile");
        GROUPS.put("FindFuelStation", "FuelStation");
        GROUPS.put("FavFuelStation", "FuelStation");
        GROUPS.put("FetchVehicles", "MyVehicles");
        GROUPS.put("EditVehicle", "MyVehicles");
        for (String op : new String[]{"Alerts", "GetPriceNotification", "Notification", "SaveUserNotification"})
            GROUPS.put(op, "Pricing");
        GROUPS.put("MasterData", null);
        GROUPS.put("SubmitFeedback", null);
    }

    /** Operations whose request model carries the TokenNumber of the current session (UpdateProfile only for "U"). */
    static final Set<String> SESSION_OPS = new HashSet<>(Arrays.asList("FetchProfile", "FindFuelStation",
            "FavFuelStation", "FetchVehicles", "EditVehicle", "Alerts", "GetPriceNotification", "Notification",
            "SaveUserNotification", "MasterData", "SubmitFeedback", "DeviceIDReg", "UpdateNotificationStatus"));

    static final String[] PROFILE_KEYS = {"FirstName", "LastName", "EmailID", "DOB", "City", "State", "Address1", "District", "Pincode"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final long OTP_LIFETIME_MS = 10 * 60 * 1000;
    static final int ALERT_DAYS_AHEAD = 30;

    static class User {
        String mobile, password = "", socialType = "", imei = "", firebaseId = "", token;
        boolean registered;            // false: a guest who only verified the number
        String status = "A";           // "P" while a verification is pending
        String pendingEmail;           // e-mail verification asked for, not yet done
        boolean resetAllowed;          // forgotten-password OTP verified
        String notificationFlag = "Y";
        String priceProduct = "Petrol";
        Set<String> priceEvents = new LinkedHashSet<>();
        final Map<String, String> profile = new LinkedHashMap<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final List<JsonObject> vehicles = new ArrayList<>();
        final Set<String> seenAlerts = new HashSet<>();
    }

    static class Otp {
        String code, purpose;
        long expires;
    }

    static class Alert {
        String type, key;
        JsonObject text;
    }

    final JsonObject seed;
    final Map<String, JsonObject> stations = new LinkedHashMap<>();
    final Map<String, String> facilityCodes = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextVehicleId = 1;

    Backend(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("stations"))
            stations.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("amenities"))
            facilityCodes.put(str(e.getAsJsonObject(), "FacilityName"), str(e.getAsJsonObject(), "FacilityCode"));
        if (seed.has("users"))
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                addUser(str(u, "mobile"), str(u, "password"), str(u, "firstName"), str(u, "lastName"), str(u, "email"), str(u, "socialType"));
            }
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseFlag", "F");
        o.addProperty("ResponseMsg", msg);
        return o;
    }

    static JsonObject fail(User u, String msg) {
        JsonObject o = fail(msg);
        if (u.token != null) o.addProperty("TokenNumber", u.token);
        return o;
    }

    static JsonObject ok(User u, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseFlag", "S");
        o.addProperty("ResponseMsg", msg);
        if (u != null && u.token != null) o.addProperty("TokenNumber", u.token);
        return o;
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        u.token = sb.toString();
        return u.token;
    }

    private User userByToken(String token) {
        if (token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    private User registeredByEmail(String email) {
        for (User u : users.values())
            if (u.registered && email.equalsIgnoreCase(u.profile.get("EmailID"))) return u;
        return null;
    }

    User addUser(String mobile, String password, String first, String last, String email, String socialType) {
        User u = users.get(mobile);
        if (u == null) { u = new User(); u.mobile = mobile; users.put(mobile, u); }
        u.registered = true;
        u.status = "A";
        u.password = password == null ? "" : password;
        u.socialType = socialType == null ? "" : socialType;
        u.profile.put("FirstName", first == null ? "" : first);
        u.profile.put("LastName", last == null ? "" : last);
        u.profile.put("EmailID", email == null ? "" : email);
        u.priceEvents.addAll(eventIds());
        return u;
    }

    private List<String> eventIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("priceEvents")) ids.add(str(e.getAsJsonObject(), "EventID"));
        return ids;
    }

    String makeOtp(String mobile, String purpose) {
        Otp otp = new Otp();
        otp.code = String.format("%06d", random.nextInt(1000000));
        otp.purpose = purpose;
        otp.expires = System.currentTimeMillis() + OTP_LIFETIME_MS;
        otps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp.code);
        return otp.code;
    }

    boolean verifyEmail(String email) {
        for (User u : users.values())
            if (u.pendingEmail != null && u.pendingEmail.equalsIgnoreCase(email)) {
                u.pendingEmail = null;
                u.status = "A";
                return true;
            }
        return false;
    }

    static LocalDate parseDate(String s) {
        for (String p : new String[]{"dd/MM/yyyy", "d/M/yyyy", "dd-MM-yyyy", "d-M-yyyy", "yyyy-MM-dd", "dd MMM yyyy", "dd-MMM-yyyy", "dd/MM/yy"})
            try {
                return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(p, Locale.ENGLISH));
            } catch (DateTimeParseException ignored) {
            }
        return null;
    }

    static String price(double p) {
        return String.format(Locale.ROOT, "%.2f", p);
    }

    // ---------------------------------------------------------------- dispatch

    /** Runs one operation on its request object; the caller wraps the reply in the envelope. */
    JsonObject call(String op, JsonObject req) {
        User session = null;
        if (SESSION_OPS.contains(op) || (op.equals("UpdateProfile") && !str(req, "OperationFlag").equalsIgnoreCase("I"))) {
            session = userByToken(str(req, "TokenNumber"));
            if (session == null) return fail("Your session has expired. Please login again.");
            String mobile = str(req, "MobileNumber");
            if (!mobile.isEmpty() && !mobile.equals(session.mobile))
                return fail("The session does not belong to mobile number " + mobile + ".");
        }
        switch (op) {
            case "SignIN": return signIn(req);
            case "EmailAuthentication": return emailAuthentication(req);
            case "OTPGeneration": return otpGeneration(req);
            case "OTPAuthentication": return otpAuthentication(req);
            case "ForgotPasswordOTP": return forgotPasswordOtp(req);
            case "ForgotPassword": return forgotPassword(req);
            case "ChangePassword": return changePassword(req);
            case "UpdateProfile": return session == null ? register(req) : updateProfile(session, req);
            case "DeviceIDReg": return deviceIdReg(session, req);
            case "UpdateNotificationStatus": return updateNotificationStatus(session, req);
            case "FetchProfile": return fetchProfile(session);
            case "FindFuelStation": return findFuelStation(session, req);
            case "FavFuelStation": return favFuelStation(session, req);
            case "FetchVehicles": return fetchVehicles(session);
            case "EditVehicle": return editVehicle(session, req);
            case "Alerts": return alerts(session, req);
            case "GetPriceNotification": return getPriceNotification(session);
            case "Notification": return notification(session, req);
            case "SaveUserNotification": return saveUserNotification(session, req);
            case "MasterData": return masterData(session);
            case "SubmitFeedback": return submitFeedback(session, req);
            default: return fail("Unknown operation " + op + ".");
        }
    }

    // ---------------------------------------------------------------- Login

    private JsonObject signIn(JsonObject req) {
        String social = str(req, "SocialType");
        User u;
        if (!social.isEmpty()) {
            String email = str(req, "EmailID");
            u = email.isEmpty() ? null : registeredByEmail(email);
            if (u == null) {
                JsonObject o = fail("You are not registered yet. Please complete the registration.");
                o.addProperty("LoginStatus", "NR");
                return o;
            }
        } else {
            u = users.get(str(req, "MobileNumber"));
            if (u == null || !u.registered || u.password.isEmpty() || !u.password.equals(str(req, "Password")))
                return fail("Invalid mobile number or password.");
        }
        if (!str(req, "IMEINo").isEmpty()) u.imei = str(req, "IMEINo");
        if (!str(req, "DeviceID").isEmpty()) u.firebaseId = str(req, "DeviceID");
        newToken(u);
        JsonObject o = ok(u, u.status.equals("P") ? "Verification pending." : "Login successful.");
        o.addProperty("LoginStatus", u.status);
        o.addProperty("RegistrationFlag", "Y");
        o.addProperty("MobileNumber", u.mobile);
        o.addProperty("NotificationFlag", u.notificationFlag);
        addCounts(o, u);
        return o;
    }

    private JsonObject emailAuthentication(JsonObject req) {
        User u = users.get(str(req, "MobileNumber"));
        if (u == null || !u.registered) return fail("Mobile number is not registered.");
        String registered = u.profile.get("EmailID");
        String email = str(req, "EmailID");
        if (!email.isEmpty() && !email.equalsIgnoreCase(registered))
            return fail("The e-mail does not match the registered e-mail.");
        if (u.status.equals("A")) return ok(null, "Your account is already verified.");
        u.pendingEmail = registered;
        System.out.println("Verification e-mail for " + u.mobile + " sent to " + registered);
        return ok(null, "Verification link sent to " + registered + ".");
    }

    private JsonObject otpGeneration(JsonObject req) {
        String mobile = str(req, "MobileNumber");
        if (!mobile.matches("\\d{10}")) return fail("Please enter a valid mobile number.");
        String type = str(req, "UserType");
        User u = users.get(mobile);
        if (type.equalsIgnoreCase("G")) {
            if (u != null && u.registered) return fail("This mobile number is already registered. Please login.");
            makeOtp(mobile, "G");
        } else {
            if (u == null || !u.registered) return fail("Mobile number is not registered.");
            makeOtp(mobile, "R");
        }
        return ok(null, "OTP sent to " + mobile + ".");
    }

    private JsonObject forgotPasswordOtp(JsonObject req) {
        String mobile = str(req, "MobileNumber");
        User u = users.get(mobile);
        if (u == null || !u.registered) return fail("Mobile number is not registered.");
        makeOtp(mobile, "F");
        return ok(null, "OTP sent to " + mobile + ".");
    }

    private JsonObject otpAuthentication(JsonObject req) {
        String mobile = str(req, "MobileNumber");
        String flag = str(req, "UserFlag").toUpperCase(Locale.ROOT);
        String purpose = flag.equals("G") || flag.equals("R") ? flag : "F";
        Otp otp = otps.get(mobile);
        if (otp == null || !otp.purpose.equals(purpose) || !otp.code.equals(str(req, "OTP")))
            return fail("Invalid OTP. Please try again.");
        if (System.currentTimeMillis() > otp.expires) return fail("The OTP has expired. Please resend it.");
        otps.remove(mobile);
        User u = users.get(mobile);
        if (purpose.equals("G")) {
            if (u == null) { u = new User(); u.mobile = mobile; u.priceEvents.addAll(eventIds()); users.put(mobile, u); }
            if (!str(req, "IMEINo").isEmpty()) u.imei = str(req, "IMEINo");
        } else if (u == null) {
            return fail("Mobile number is not registered.");
        } else if (purpose.equals("R")) {
            u.status = "A";
            u.pendingEmail = null;
        } else {
            u.resetAllowed = true;
        }
        newToken(u);
        return ok(u, "OTP verified successfully.");
    }

    private JsonObject forgotPassword(JsonObject req) {
        User u = users.get(str(req, "MobileNumber"));
        if (u == null || !u.registered) return fail("Mobile number is not registered.");
        if (!u.resetAllowed) return fail("Please verify the OTP first.");
        String pw = str(req, "NewPassword");
        if (pw.isEmpty()) return fail("Please enter a new password.");
        u.password = pw;
        u.resetAllowed = false;
        u.token = null;
        return ok(null, "Password reset successfully. Please login with the new password.");
    }

    private JsonObject changePassword(JsonObject req) {
        User u = users.get(str(req, "MobileNumber"));
        if (u == null || !u.registered) return fail("Mobile number is not registered.");
        if (u.password.isEmpty() || !u.password.equals(str(req, "OldPassword")))
            return fail(u, "The old password is incorrect.");
        String pw = str(req, "NewPassword");
        if (pw.isEmpty() || !pw.equals(str(req, "ConfirmPassword")))
            return fail(u, "The new password and its confirmation do not match.");
        u.password = pw;
        return ok(u, "Password changed successfully.");
    }

    private JsonObject deviceIdReg(User u, JsonObject req) {
        String flag = str(req, "OperationFlag");
        if (flag.equalsIgnoreCase("I")) {
            if (str(req, "DeviceID").isEmpty()) return fail(u, "Device id missing.");
            u.firebaseId = str(req, "DeviceID");
            return ok(u, "Device registered successfully.");
        }
        if (flag.equalsIgnoreCase("D")) {
            u.firebaseId = "";
            u.token = null;                      // logout ends the session
            return ok(null, "Device removed successfully.");
        }
        return fail(u, "Invalid operation flag.");
    }

    private JsonObject updateNotificationStatus(User u, JsonObject req) {
        String type = str(req, "NotificationType").toUpperCase(Locale.ROOT);
        if (!Arrays.asList("PRICE", "PUC", "INSURANCE", "ALL").contains(type)) return fail(u, "Invalid notification type.");
        for (Alert a : alertsFor(u))
            if (type.equals("ALL") || a.type.equals(type)) u.seenAlerts.add(a.key);
        JsonObject o = ok(u, "Notification status updated.");
        addCounts(o, u);
        return o;
    }

    private void addCounts(JsonObject o, User u) {
        int price = 0, puc = 0, ins = 0;
        for (Alert a : alertsFor(u)) {
            if (u.seenAlerts.contains(a.key)) continue;
            if (a.type.equals("PRICE")) price++;
            else if (a.type.equals("PUC")) puc++;
            else ins++;
        }
        o.addProperty("TotalNotificationCount", String.valueOf(price + puc + ins));
        o.addProperty("PUCNotificationCount", String.valueOf(puc));
        o.addProperty("InsuranceNotificationCount", String.valueOf(ins));
        o.addProperty("PriceNotificationCount", String.valueOf(price));
    }

    // ---------------------------------------------------------------- Profile

    private JsonObject register(JsonObject req) {
        String mobile = str(req, "MobileNumber");
        String social = str(req, "RegTypeFlag");
        String email = str(req, "EmailID");
        if (!mobile.matches("\\d{10}")) return fail("Please enter a valid mobile number.");
        if (str(req, "FirstName").trim().isEmpty() || email.isEmpty()) return fail("Name and e-mail are required.");
        if (social.isEmpty() && str(req, "Password").isEmpty()) return fail("Please enter a password.");
        User existing = users.get(mobile);
        if (existing != null && existing.registered) return fail("This mobile number is already registered.");
        if (registeredByEmail(email) != null) return fail("This e-mail is already registered.");
        User u = existing != null ? existing : new User();
        u.mobile = mobile;
        users.put(mobile, u);
        u.registered = true;
        u.socialType = social;
        u.password = str(req, "Password");
        u.imei = str(req, "IMEINo");
        u.priceEvents.clear();
        u.priceEvents.addAll(eventIds());
        for (String k : PROFILE_KEYS) u.profile.put(k, str(req, k).trim());
        // A social provider has vouched for the e-mail; a mobile registration waits for OTP or e-mail verification.
        u.status = social.isEmpty() ? "P" : "A";
        JsonObject o;
        if (u.status.equals("A")) {
            newToken(u);
            o = ok(u, "Registration successful.");
            o.addProperty("VerificationStatus", "C");
        } else {
            u.token = null;
            o = ok(null, "Registration successful. Please verify your account.");
            o.addProperty("VerificationStatus", "P");
        }
        o.addProperty("RegistrationFlag", "Y");
        return o;
    }

    private JsonObject updateProfile(User u, JsonObject req) {
        if (!u.registered) return fail(u, "Please register to keep a profile.");
        String email = str(req, "EmailID");
        User other = email.isEmpty() ? null : registeredByEmail(email);
        if (other != null && other != u) return fail(u, "This e-mail is already registered.");
        for (String k : PROFILE_KEYS)
            if (!str(req, k).trim().isEmpty()) u.profile.put(k, str(req, k).trim());
        if (!str(req, "Password").isEmpty()) u.password = str(req, "Password");
        JsonObject o = ok(u, "Profile updated successfully.");
        o.addProperty("VerificationStatus", "C");
        o.addProperty("RegistrationFlag", "Y");
        return o;
    }

    private JsonObject fetchProfile(User u) {
        if (!u.registered) return fail(u, "Please register to keep a profile.");
        JsonObject o = ok(u, "Profile fetched successfully.");
        for (String k : PROFILE_KEYS) o.addProperty(k, u.profile.containsKey(k) ? u.profile.get(k) : "");
        o.addProperty("Address2", "");
        o.addProperty("Address3", "");
        o.addProperty("Location", u.profile.containsKey("City") ? u.profile.get("City") : "");
        o.addProperty("MobileNumber", u.mobile);
        o.addProperty("RegistrationFlag", "Y");
        return o;
    }

    // ---------------------------------------------------------------- FuelStation

    private JsonObject findFuelStation(User u, JsonObject req) {
        String flag = str(req, "SearchFlag").toUpperCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (flag.equals("S")) {
            String state = str(req, "State");
            for (JsonObject st : stations.values()) if (str(st, "state").equalsIgnoreCase(state)) found.add(st);
        } else if (flag.equals("R")) {
            JsonElement list = req.get("FuelStations");
            if (list != null && list.isJsonArray())
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject st = e.isJsonObject() ? stations.get(str(e.getAsJsonObject(), "FuelStationCode")) : null;
                    if (st != null && !found.contains(st)) found.add(st);
                }
        } else if (flag.equals("F")) {
            for (String code : u.favourites) if (stations.containsKey(code)) found.add(stations.get(code));
        } else {
            return fail(u, "Invalid search.");
        }
        JsonObject o = ok(u, found.isEmpty() ? "No fuel stations found." : found.size() + " fuel stations found.");
        if (!found.isEmpty()) {
            JsonArray a = new JsonArray();
            for (JsonObject st : found) a.add(stationJson(st, u));
            o.add("FuelStations", a);
        }
        return o;
    }

    private JsonObject stationJson(JsonObject st, User u) {
        String code = str(st, "code");
        JsonObject o = new JsonObject();
        o.addProperty("FuelStationCode", code);
        o.addProperty("FuelStationName", str(st, "name"));
        o.addProperty("FavouriteFlag", u.favourites.contains(code) ? "Y" : "N");
        o.addProperty("ContactNumber", str(st, "contact"));
        o.addProperty("Address", str(st, "address"));
        o.addProperty("Lattitude", st.get("lat").getAsDouble());
        o.addProperty("Longitude", st.get("lng").getAsDouble());
        JsonArray latest = new JsonArray(), history = new JsonArray();
        LocalDate today = LocalDate.now();
        for (Map.Entry<String, JsonElement> p : st.getAsJsonObject("prices").entrySet()) {
            JsonArray prices = p.getValue().getAsJsonArray();
            int n = prices.size();
            JsonArray details = new JsonArray();
            for (int i = 0; i < n; i++) details.add(priceDetail(today.minusDays(n - 1 - i), prices.get(i).getAsDouble()));
            JsonObject h = new JsonObject();
            h.addProperty("ProductName", p.getKey());
            h.add("PriceDetails", details);
            history.add(h);
            JsonArray last = new JsonArray();
            last.add(priceDetail(today, prices.get(n - 1).getAsDouble()));
            JsonObject l = new JsonObject();
            l.addProperty("ProductName", p.getKey());
            l.add("PriceDetails", last);
            latest.add(l);
        }
        o.add("LatestFuelProducts", latest);
        o.add("HistoryFuelProducts", history);
        JsonArray amenities = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("amenities")) {
            JsonObject f = new JsonObject();
            f.addProperty("FacilityCode", facilityCodes.containsKey(e.getAsString()) ? facilityCodes.get(e.getAsString()) : "");
            f.addProperty("FacilityName", e.getAsString());
            amenities.add(f);
        }
        o.add("GetROAmenities", amenities);
        return o;
    }

    private static JsonObject priceDetail(LocalDate day, double p) {
        JsonObject d = new JsonObject();
        d.addProperty("PriceDate", day.format(DAY) + " 06:00:00");
        d.addProperty("ProductPrice", price(p));
        return d;
    }

    private JsonObject favFuelStation(User u, JsonObject req) {
        if (!u.registered) return fail(u, "Please register to save favourite fuel stations.");
        JsonElement list = req.get("FuelStationSpecific");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) return fail(u, "No fuel station selected.");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (!stations.containsKey(str(s, "FuelStationCode"))) return fail(u, "Unknown fuel station " + str(s, "FuelStationCode") + ".");
            if (!str(s, "SaveOrRemove").matches("(?i)[YN]")) return fail(u, "Invalid favourite choice.");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "SaveOrRemove").equalsIgnoreCase("Y")) u.favourites.add(str(s, "FuelStationCode"));
            else u.favourites.remove(str(s, "FuelStationCode"));
        }
        return ok(u, "Favourite fuel stations updated.");
    }

    // ---------------------------------------------------------------- MyVehicles

    private JsonObject fetchVehicles(User u) {
        if (!u.registered) return fail(u, "Please register to add vehicles.");
        JsonObject o = ok(u, u.vehicles.isEmpty() ? "No vehicles registered." : "Vehicles fetched successfully.");
        JsonArray a = new JsonArray();
        for (JsonObject v : u.vehicles) a.add(v.deepCopy());
        o.add("VehicleDetails", a);
        return o;
    }

    private JsonObject vehicle(User u, String id) {
        for (JsonObject v : u.vehicles) if (str(v, "VehicleId").equals(id)) return v;
        return null;
    }

    JsonObject editVehicle(User u, JsonObject req) {
        if (!u.registered) return fail(u, "Please register to add vehicles.");
        JsonElement list = req.get("VehicleDetails");
        if (list == null || !list.isJsonArray()) return fail(u, "No vehicle details sent.");
        Set<String> numbers = new HashSet<>();
        for (JsonObject v : u.vehicles) numbers.add(str(v, "VehicleNumber").toUpperCase(Locale.ROOT));
        for (JsonElement e : list.getAsJsonArray()) {            // check everything before changing anything
            JsonObject v = e.getAsJsonObject();
            String flag = str(v, "EditFlag").toUpperCase(Locale.ROOT);
            String number = str(v, "VehicleNumber").toUpperCase(Locale.ROOT);
            if (flag.equals("I")) {
                if (number.trim().isEmpty()) return fail(u, "Please enter the vehicle number.");
                if (!numbers.add(number)) return fail(u, "Vehicle " + str(v, "VehicleNumber") + " is already registered.");
            } else if (flag.equals("U") || flag.equals("D")) {
                JsonObject old = vehicle(u, str(v, "VehicleId"));
                if (old == null) return fail(u, "Vehicle not found.");
                if (flag.equals("U") && !number.equalsIgnoreCase(str(old, "VehicleNumber")) && numbers.contains(number))
                    return fail(u, "Vehicle " + str(v, "VehicleNumber") + " is already registered.");
            }
        }
        String msg = "No changes.";
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            String flag = str(v, "EditFlag").toUpperCase(Locale.ROOT);
            if (flag.equals("I")) {
                u.vehicles.add(vehicleRecord(v, String.valueOf(nextVehicleId++)));
                msg = "Vehicle added successfully.";
            } else if (flag.equals("U")) {
                JsonObject old = vehicle(u, str(v, "VehicleId"));
                u.vehicles.set(u.vehicles.indexOf(old), vehicleRecord(v, str(v, "VehicleId")));
                msg = "Vehicle updated successfully.";
            } else if (flag.equals("D")) {
                u.vehicles.remove(vehicle(u, str(v, "VehicleId")));
                msg = "Vehicle deleted successfully.";
            }
        }
        return ok(u, msg);
    }

    private static JsonObject vehicleRecord(JsonObject v, String id) {
        JsonObject n = new JsonObject();
        for (String k : new String[]{"VehicleNumber", "VehicleType", "FuelType", "InsurerName", "InsuranceDate", "PUCDate"})
            n.addProperty(k, str(v, k));
        n.addProperty("VehicleId", id);
        return n;
    }

    // ---------------------------------------------------------------- Pricing

    /** Alerts of a user: price alerts from the favourite stations' prices, PUC and insurance alerts from the vehicles' dates. */
    List<Alert> alertsFor(User u) {
        List<Alert> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        String product = u.priceProduct;
        boolean all = u.priceEvents.contains("3");
        List<JsonObject> favs = new ArrayList<>();
        for (String code : u.favourites) {
            JsonObject st = stations.get(code);
            if (st != null && st.getAsJsonObject("prices").has(product)) favs.add(st);
        }
        if ((all || u.priceEvents.contains("1")) && !favs.isEmpty()) {
            JsonObject best = null;
            double bestPrice = Double.MAX_VALUE;
            for (JsonObject st : favs) {
                JsonArray p = st.getAsJsonObject("prices").getAsJsonArray(product);
                double now = p.get(p.size() - 1).getAsDouble();
                if (now < bestPrice) { bestPrice = now; best = st; }
            }
            out.add(alert("PRICE", "PRICE|LOW|" + product + "|" + today + "|" + str(best, "code") + "|" + price(bestPrice),
                    "Lowest " + product + " price among your favourite fuel stations today is Rs. " + price(bestPrice)
                            + " at " + str(best, "name") + ".", today, product, price(bestPrice), str(best, "name"), "Lowest Price"));
        }
        if (all || u.priceEvents.contains("2")) {
            for (JsonObject st : favs) {
                JsonArray p = st.getAsJsonObject("prices").getAsJsonArray(product);
                int n = p.size();
                for (int i = n - 1; i >= Math.max(1, n - 7); i--) {
                    double before = p.get(i - 1).getAsDouble(), after = p.get(i).getAsDouble();
                    if (before == after) continue;
                    LocalDate day = today.minusDays(n - 1 - i);
                    boolean up = after > before;
                    out.add(alert("PRICE", "PRICE|CHG|" + str(st, "code") + "|" + product + "|" + day,
                            product + " price at " + str(st, "name") + (up ? " increased" : " decreased") + " from Rs. "
                                    + price(before) + " to Rs. " + price(after) + ".", day, product, price(after), str(st, "name"),
                            up ? "Price Increase" : "Price Decrease"));
                }
            }
        }
        for (JsonObject v : u.vehicles) {
            dueAlert(out, "PUC", "PUC", v, str(v, "PUCDate"), today);
            dueAlert(out, "INSURANCE", "Insurance" + (str(v, "InsurerName").isEmpty() ? "" : " (" + str(v, "InsurerName") + ")"),
                    v, str(v, "InsuranceDate"), today);
        }
        return out;
    }

    private void dueAlert(List<Alert> out, String type, String what, JsonObject v, String date, LocalDate today) {
        LocalDate due = parseDate(date);
        if (due == null || today.isBefore(due.minusDays(ALERT_DAYS_AHEAD))) return;
        String text = what + " of vehicle " + str(v, "VehicleNumber") + (due.isBefore(today) ? " expired on " : " expires on ")
                + due.format(DAY) + ". Please renew it.";
        out.add(alert(type, type + "|" + str(v, "VehicleId") + "|" + due, text, due.minusDays(ALERT_DAYS_AHEAD),
                str(v, "FuelType"), null, str(v, "VehicleNumber"), type));
    }

    private static Alert alert(String type, String key, String text, LocalDate created, String product, String price, String ro, String rule) {
        Alert a = new Alert();
        a.type = type;
        a.key = key;
        a.text = new JsonObject();
        a.text.addProperty("Text", text);
        a.text.addProperty("CreatedDate", created.format(DAY));
        a.text.addProperty("ProductName", product);
        if (price != null) a.text.addProperty("Price", price);
        a.text.addProperty("ROName", ro);
        a.text.addProperty("NotificationRule", rule);
        return a;
    }

    private JsonObject alerts(User u, JsonObject req) {
        String flag = str(req, "AlertFlag").toUpperCase(Locale.ROOT);
        if (flag.isEmpty()) flag = "ALL";
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (String t : new String[]{"PRICE", "PUC", "INSURANCE"})
            if (flag.equals("ALL") || flag.equals(t)) byType.put(t, new JsonArray());
        if (byType.isEmpty()) return fail(u, "Invalid alert type.");
        for (Alert a : alertsFor(u)) if (byType.containsKey(a.type)) byType.get(a.type).add(a.text);
        JsonObject o = ok(u, "Alerts fetched successfully.");
        o.addProperty("ProductName", u.priceProduct);
        JsonArray details = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
            if (e.getValue().size() == 0) continue;      // a type without alerts is left out, so the app shows its empty message
            JsonObject d = new JsonObject();
            d.addProperty("AlertType", e.getKey());
            d.add("AlertText", e.getValue());
            details.add(d);
        }
        o.add("AlertDetails", details);
        return o;
    }

    private JsonObject getPriceNotification(User u) {
        JsonObject o = ok(u, "Notification settings fetched successfully.");
        JsonArray events = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("priceEvents")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            String id = str(ev, "EventID");
            ev.addProperty("IsSelected", u.priceEvents.contains("3") || u.priceEvents.contains(id) ? "Y" : "N");
            ev.addProperty("ProductName", u.priceProduct);
            events.add(ev);
        }
        o.add("Events", events);
        return o;
    }

    private JsonObject notification(User u, JsonObject req) {
        JsonElement list = req.get("NotificationEvent");
        if (list == null || !list.isJsonArray()) return fail(u, "No notification events sent.");
        List<String> known = eventIds();
        Set<String> selected = new LinkedHashSet<>();
        String product = "";
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject ev = e.getAsJsonObject();
            if (!known.contains(str(ev, "EventID"))) return fail(u, "Unknown event " + str(ev, "EventID") + ".");
            if (str(ev, "IsSelected").equalsIgnoreCase("Y")) selected.add(str(ev, "EventID"));
            if (product.isEmpty()) product = str(ev, "ProductName");
        }
        boolean knownProduct = false;
        for (JsonElement f : seed.getAsJsonArray("fuelTypes")) knownProduct |= f.getAsString().equalsIgnoreCase(product);
        if (!knownProduct) return fail(u, "Please select a product.");
        if (selected.contains("3")) selected.addAll(known);
        u.priceEvents = selected;
        u.priceProduct = product;
        return ok(u, "Notification preferences saved successfully.");
    }

    private JsonObject saveUserNotification(User u, JsonObject req) {
        String on = str(req, "IsNotificationOn").toUpperCase(Locale.ROOT);
        if (!on.equals("Y") && !on.equals("N")) return fail(u, "Invalid notification choice.");
        u.notificationFlag = on;
        return ok(u, on.equals("Y") ? "Notifications turned on." : "Notifications turned off.");
    }

    // ---------------------------------------------------------------- no group

    private JsonObject masterData(User u) {
        JsonObject o = ok(u, "Master data fetched successfully.");
        JsonObject vehicle = new JsonObject();
        vehicle.add("VehicleType", seed.getAsJsonArray("vehicleTypes").deepCopy());
        o.add("Vehicle", vehicle);
        JsonObject fuel = new JsonObject();
        fuel.add("ProductName", seed.getAsJsonArray("fuelTypes").deepCopy());
        o.add("FuelTypes", fuel);
        o.add("ContactNumbers", seed.getAsJsonObject("contact").deepCopy());
        JsonObject fb = new JsonObject();
        fb.add("FeedbackOn", seed.getAsJsonArray("feedbackOn").deepCopy());
        fb.add("ProductUsed", seed.getAsJsonArray("productsUsed").deepCopy());
        o.add("Feedback", fb);
        JsonArray ro = new JsonArray();
        for (JsonObject st : stations.values()) {
            JsonObject r = new JsonObject();
            r.addProperty("State", str(st, "state"));
            r.addProperty("Lattitude", str(st, "lat"));
            r.addProperty("Longitude", str(st, "lng"));
            r.addProperty("FuelStationCode", str(st, "code"));
            ro.add(r);
        }
        JsonObject master = new JsonObject();
        master.add("ROMasterData", ro);
        o.add("FetchROMaster", master);
        o.add("GetROAmenities", seed.getAsJsonArray("amenities").deepCopy());
        JsonObject ins = new JsonObject();
        ins.add("InsurerName", seed.getAsJsonArray("insurers").deepCopy());
        o.add("Insurer", ins);
        return o;
    }

    private JsonObject submitFeedback(User u, JsonObject req) {
        if (str(req, "Message").trim().isEmpty()) return fail(u, "Please enter your feedback.");
        JsonObject f = new JsonObject();
        f.addProperty("MobileNumber", u.mobile);
        for (String k : new String[]{"FeebackOn", "ProductUsed", "State", "Message"}) f.addProperty(k, str(req, k));
        f.addProperty("Date", LocalDate.now().format(DAY));
        feedback.add(f);
        return ok(u, "Thank you for your feedback.");
    }
}
