// Replacement for the app's back end, version service and geo service (stand-in; see README).
// One HTTP server on 127.0.0.1: POST .../CustomerMobility (the back end, see Backend),
// POST .../AppFeedbackService.asmx/GetAppVersion (version service) and
// GET .../externalapi/api/v1/get with header "type" GeoCode or Distance_Matrix (geo service).
// It reads HTTP/1.1 itself: the app's distance query carries a raw "|" (OkHttp leaves it unescaped),
// which the JDK's com.sun.net.httpserver refuses with 400 before any handler runs.
package petroserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a scripted imitation of the app's back end, version service and geo service on one
 * loopback socket, answering one request per connection and then closing it. An accept loop hands
 * each socket to a daemon cached pool; serve parses the request line, headers and a Content-Length
 * or chunked body, and handle first returns any reply queued by answerNext whose operation matches
 * the path suffix, the type header or a quoted name in the body, then dispatches by path suffix.
 * Back-end calls unwrap the CustomerRequest envelope, run through the Backend built from the seed
 * file, and are wrapped again by the operation's group. Test helpers and handlers share that state
 * under this object's lock. Geo answers take the JSON shapes of Google's Geocoding and Distance
 * Matrix results but are computed locally from the seed pins and the given coordinates.
 */
public class ReplacementServer {

    static final String SEED = "petroserver-seed.json";
    static final double EARTH_RADIUS_KM = 6371.0088;

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Backend backend;
    private String latestVersion = "1.0";
    private String minimumVersion = "1.0";
    private LocalDate versionDate = LocalDate.now();
    private final Map<String, Reply> nextReplies = new HashMap<>();

    private ReplacementServer(int port) throws IOException {
        backend = new Backend(loadSeed());
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "petroserver");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::acceptLoop);
    }

    /** Starts on a free port of 127.0.0.1. */
    public static ReplacementServer start() {
        return start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0: any free port). */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the replacement server on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Replacement server running at " + server.url());
        try {
            Thread.currentThread().join();             // serve until the process is stopped
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- settings and helpers for tests

    /** Latest and minimum app version that GetAppVersion reports; minimum "" means none. */
    public synchronized void setVersions(String latest, String minimum) {
        latestVersion = latest;
        minimumVersion = minimum == null ? "" : minimum;
        versionDate = LocalDate.now();
    }

    /**
     * The next request for this operation ("SignIN", "GetAppVersion", "GeoCode", "Distance_Matrix", ...)
     * gets this status and text in place of its answer, as a failing server would give.
     */
    public synchronized void answerNext(String operation, int status, String text) {
        nextReplies.put(operation.toLowerCase(Locale.ROOT), new Reply(status, "application/json; charset=utf-8", text));
    }

    /** The OTP last sent to this mobile number and not yet used, or null. */
    public synchronized String lastOtp(String mobile) {
        Backend.Otp otp = backend.otps.get(mobile);
        return otp == null ? null : otp.code;
    }

    /** Marks a requested e-mail verification done (the user followed the link); false if none was pending. */
    public synchronized boolean verifyEmail(String email) {
        return backend.verifyEmail(email);
    }

    /** Adds a registered, verified mobile user. */
    public synchronized void addUser(String mobile, String password, String firstName, String lastName, String email) {
        backend.addUser(mobile, password, firstName, lastName, email, "");
    }

    /** Adds a registered user who signs in through a social provider ("Facebook", "GOOGLE") with this e-mail. */
    public synchronized void addSocialUser(String socialType, String email, String mobile, String firstName, String lastName) {
        backend.addUser(mobile, "", firstName, lastName, email, socialType);
    }

    /** Adds a vehicle to a registered user (dates as dd/MM/yyyy); returns its VehicleId. */
    public synchronized String addVehicle(String mobile, String number, String type, String fuel, String insurer,
                                          String insuranceDate, String pucDate) {
        JsonObject v = new JsonObject();
        v.addProperty("VehicleNumber", number);
        v.addProperty("VehicleType", type);
        v.addProperty("FuelType", fuel);
        v.addProperty("InsurerName", insurer);
        v.addProperty("InsuranceDate", insuranceDate);
        v.addProperty("PUCDate", pucDate);
        v.addProperty("EditFlag", "I");
        JsonArray list = new JsonArray();
        list.add(v);
        JsonObject req = new JsonObject();
        req.add("VehicleDetails", list);
        Backend.User u = backend.users.get(mobile);
        JsonObject result = backend.editVehicle(u, req);
        if (!Backend.str(result, "ResponseFlag").equals("S")) throw new IllegalArgumentException(Backend.str(result, "ResponseMsg"));
        return Backend.str(u.vehicles.get(u.vehicles.size() - 1), "VehicleId");
    }

    /** Marks a station as a favourite of a registered user. */
    public synchronized void addFavourite(String mobile, String stationCode) {
        backend.users.get(mobile).favourites.add(stationCode);
    }

    /** The user's current session token, or null. */
    public synchronized String token(String mobile) {
        Backend.User u = backend.users.get(mobile);
        return u == null ? null : u.token;
    }

    /** The Firebase id registered for the user ("" when none). */
    public synchronized String firebaseId(String mobile) {
        Backend.User u = backend.users.get(mobile);
        return u == null ? null : u.firebaseId;
    }

    /** Copies of the feedback received (MobileNumber, FeebackOn, ProductUsed, State, Message, Date). */
    public synchronized List<JsonObject> feedback() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : backend.feedback) out.add(f.deepCopy());
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private static JsonObject loadSeed() throws IOException {
        InputStream in = ReplacementServer.class.getClassLoader().getResourceAsStream(SEED);
        if (in == null) {
            Path file = Paths.get("stubs", "server", "data", SEED);
            if (!Files.exists(file)) throw new IOException(SEED + " is neither on the class path nor at " + file);
            in = Files.newInputStream(file);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    /** One parsed HTTP request. */
    static class Request {
        String method, path, rawQuery;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String body = "";
    }

    /** One HTTP reply. */
    static class Reply {
        final int status;
        final String type, text;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Reply(int status, String type, String text) {
            this.status = status;
            this.type = type;
            this.text = text;
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Reads one request from the connection, answers it and closes the connection. */
    private void serve(Socket s) {
        try (Socket conn = s) {
            conn.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = conn.getOutputStream();
            Request req = new Request();
            String[] line = readLine(in).split(" ");
            if (line.length < 3) return;
            req.method = line[0];
            int q = line[1].indexOf('?');
            req.path = q < 0 ? line[1] : line[1].substring(0, q);
            req.rawQuery = q < 0 ? null : line[1].substring(q + 1);
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) req.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(req.headers.get("Expect")))
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            req.body = new String(readBody(in, req.headers), StandardCharsets.UTF_8);
            Reply r;
            try {
                r = handle(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = new Reply(500, "text/plain; charset=utf-8", "Server error: " + e);
            }
            byte[] bytes = r.text.getBytes(StandardCharsets.UTF_8);
            StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + " " + reason(r.status) + "\r\n");
            r.headers.put("Content-Type", r.type);
            r.headers.put("Content-Length", String.valueOf(bytes.length));
            r.headers.put("Connection", "close");
            for (Map.Entry<String, String> h : r.headers.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            // the client went away; nothing to answer
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Error";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                out.write(readFully(in, size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) { /* trailers */ }
        } else if (headers.containsKey("Content-Length")) {
            out.write(readFully(in, Integer.parseInt(headers.get("Content-Length").trim())));
        }
        return out.toByteArray();
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, r; off < n; off += r)
            if ((r = in.read(b, off, n - off)) < 0) throw new IOException("body cut short");
        return b;
    }

    private Reply handle(Request req) {
        synchronized (this) {
            for (String op : new ArrayList<>(nextReplies.keySet()))
                if (req.path.toLowerCase(Locale.ROOT).endsWith("/" + op) || op.equalsIgnoreCase(req.headers.get("type"))
                        || req.body.toLowerCase(Locale.ROOT).contains("\"" + op + "\""))
                    return nextReplies.remove(op);
        }
        if (req.path.endsWith("/CustomerMobility")) {
            if (!req.method.equals("POST")) return new Reply(405, "text/plain; charset=utf-8", "POST only");
            return new Reply(200, "application/json; charset=utf-8", customerMobility(req.body));
        }
        if (req.path.endsWith("/GetAppVersion")) return appVersion(req);
        if (req.path.endsWith("/get")) return geo(req);
        return new Reply(404, "text/plain; charset=utf-8", "Not found: " + req.path);
    }

    // ---------------------------------------------------------------- back end

    /**
     * Body {"CustomerRequest":{"Group":{"Op":{...}}}} or {"CustomerRequest":{"Op":{...}}};
     * reply {"CustomerResponse":{"Group":{"Op":{...}}}} or {"CustomerResponse":{"Op":{...}}} by the operation's group.
     */
    synchronized String customerMobility(String body) {
        JsonElement root;
        try {
            root = new JsonParser().parse(body);
            if (root.isJsonPrimitive()) root = new JsonParser().parse(root.getAsString());  // a body sent as a JSON string
        } catch (RuntimeException e) {
            return envelope(null, "Request", Backend.fail("The request is not valid JSON."));
        }
        JsonObject request = root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        JsonObject outer = request.has("CustomerRequest") && request.get("CustomerRequest").isJsonObject()
                ? request.getAsJsonObject("CustomerRequest") : request;
        String op = null;
        JsonObject args = null;
        for (Map.Entry<String, JsonElement> e : outer.entrySet()) {
            op = operation(e.getKey());
            if (op != null && e.getValue().isJsonObject()) { args = e.getValue().getAsJsonObject(); break; }
            if (e.getValue().isJsonObject())
                for (Map.Entry<String, JsonElement> inner : e.getValue().getAsJsonObject().entrySet()) {
                    op = operation(inner.getKey());
                    if (op != null && inner.getValue().isJsonObject()) { args = inner.getValue().getAsJsonObject(); break; }
                }
            if (args != null) break;
        }
        if (args == null) return envelope(null, "Request", Backend.fail("Unknown operation."));
        JsonObject result = backend.call(op, args);
        System.out.println("petroserver: " + op + " -> " + Backend.str(result, "ResponseFlag") + " " + Backend.str(result, "ResponseMsg"));
        return envelope(Backend.GROUPS.get(op), op, result);
    }

    private static String operation(String key) {
        for (String op : Backend.GROUPS.keySet()) if (op.equalsIgnoreCase(key)) return op;
        return null;
    }

    private static String envelope(String group, String op, JsonObject result) {
        JsonObject inner = new JsonObject();
        inner.add(op, result);
        JsonObject response = inner;
        if (group != null) {
            response = new JsonObject();
            response.add(group, inner);
        }
        JsonObject root = new JsonObject();
        root.add("CustomerResponse", response);
        return root.toString();
    }

    // ---------------------------------------------------------------- version service

    private Reply appVersion(Request req) {
        String auth = req.headers.get("Authorization");
        String user = null;
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                if (pair.indexOf(':') > 0) user = pair.substring(0, pair.indexOf(':'));
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (user == null) {
            Reply r = new Reply(401, "text/plain; charset=utf-8", "Unauthorized");
            r.headers.put("WWW-Authenticate", "Basic realm=\"AppFeedbackService\"");
            return r;
        }
        Map<String, String> form = query(req.body);
        form.putAll(query(req.rawQuery));
        String app = form.get("appName"), platform = form.get("platform");
        String text;
        synchronized (this) {
            if (app == null || app.isEmpty() || platform == null || platform.isEmpty()) {
                text = "Failure|appName and platform are required";
            } else {
                // The last field keeps an empty minimum from being dropped by a split on "|".
                text = "Success|" + app + "|" + platform + "|" + latestVersion + "|" + versionDate.format(Backend.DAY)
                        + "|" + minimumVersion + "|" + (minimumVersion.isEmpty() ? "New features available" : "Update available");
            }
        }
        return new Reply(200, "text/plain; charset=utf-8", text);
    }

    // ---------------------------------------------------------------- geo service

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    private Reply geo(Request req) {
        String type = req.headers.get("type");
        Map<String, String> q = query(req.rawQuery);
        JsonObject data;
        if ("GeoCode".equalsIgnoreCase(type)) {
            data = geoCode(q.get("components"));
        } else if ("Distance_Matrix".equalsIgnoreCase(type)) {
            data = distanceMatrix(q.get("origins"), q.get("destinations"));
        } else {
            data = new JsonObject();
            data.addProperty("status", "INVALID_REQUEST");
            data.addProperty("error_message", "header type must be GeoCode or Distance_Matrix");
        }
        JsonObject root = new JsonObject();
        root.addProperty("status", Backend.str(data, "status"));
        root.add("data", data);
        return new Reply(200, "application/json; charset=utf-8", root.toString());
    }

    private synchronized JsonObject geoCode(String components) {
        JsonObject data = new JsonObject();
        JsonArray results = new JsonArray();
        // Only a six-digit postal_code in components is looked up, and only among the seed pins.
        // Google's Geocoding API also resolves other components and free addresses, but here a
        // request without a postal code gets INVALID_REQUEST and a code missing from the seed gets
        // ZERO_RESULTS.
        Matcher m = Pattern.compile("postal_code:\\s*(\\d{6})").matcher(components == null ? "" : components);
        boolean hasPin = m.find();
        if (hasPin) {
            for (JsonElement e : backend.seed.getAsJsonArray("pins")) {
                JsonObject p = e.getAsJsonObject();
                if (!Backend.str(p, "pin").equals(m.group(1))) continue;
                JsonArray parts = new JsonArray();
                parts.add(component(Backend.str(p, "pin"), Backend.str(p, "pin"), "postal_code"));
                parts.add(component(Backend.str(p, "locality"), Backend.str(p, "locality"), "locality"));
                parts.add(component(Backend.str(p, "district"), Backend.str(p, "district"), "administrative_area_level_2"));
                parts.add(component(Backend.str(p, "state"), Backend.str(p, "state"), "administrative_area_level_1"));
                parts.add(component("India", "IN", "country"));
                JsonObject location = new JsonObject();
                location.addProperty("lat", p.get("lat").getAsDouble());
                location.addProperty("lng", p.get("lng").getAsDouble());
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject r = new JsonObject();
                r.add("address_components", parts);
                r.addProperty("formatted_address", Backend.str(p, "locality") + ", " + Backend.str(p, "district") + ", "
                        + Backend.str(p, "state") + " " + Backend.str(p, "pin") + ", India");
                r.add("geometry", geometry);
                results.add(r);
            }
        }
        data.add("results", results);
        data.addProperty("status", results.size() > 0 ? "OK" : hasPin ? "ZERO_RESULTS" : "INVALID_REQUEST");
        return data;
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        if (!type.equals("postal_code")) types.add("political");
        c.add("types", types);
        return c;
    }

    private static double[] point(String s) {
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance in km. */
    static double distanceKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static JsonObject distanceMatrix(String origins, String destinations) {
        JsonObject data = new JsonObject();
        if (origins == null || origins.isEmpty() || destinations == null || destinations.isEmpty()) {
            data.addProperty("status", "INVALID_REQUEST");
            return data;
        }
        // Each origin and destination must be a "lat,lng" pair. A place name or address, which
        // Google's Distance Matrix would geocode, makes point return null here, so that element
        // gets status NOT_FOUND instead.
        String[] from = origins.split("\\|"), to = destinations.split("\\|");
        data.add("origin_addresses", strings(from));
        data.add("destination_addresses", strings(to));
        JsonArray rows = new JsonArray();
        for (String o : from) {
            double[] a = point(o);
            JsonArray elements = new JsonArray();
            for (String d : to) {
                double[] b = point(d);
                JsonObject el = new JsonObject();
                if (a == null || b == null) {
                    el.addProperty("status", "NOT_FOUND");
                } else {
                    // Distance is the straight-line haversine value rather than the road route
                    // Google's Distance Matrix measures. For example, two points 3 km apart as the
                    // crow flies always report value 3000 and text "3.0 km", however long the
                    // roads between them are.
                    double km = distanceKm(a, b);
                    JsonObject dist = new JsonObject();
                    dist.addProperty("text", String.format(Locale.ROOT, "%.1f km", km));
                    dist.addProperty("value", Math.round(km * 1000));
                    // Duration is derived from distance, not from routing. For example, 15 km
                    // gives round(15 / 30 * 3600) = 1800 seconds, shown as "30 mins". The text
                    // always says "mins", even for one minute, where Google writes "1 min".
                    long seconds = Math.round(km / 30.0 * 3600);   // at 30 km/h in town
                    JsonObject dur = new JsonObject();
                    dur.addProperty("text", Math.max(1, Math.round(seconds / 60.0)) + " mins");
                    dur.addProperty("value", seconds);
                    el.add("distance", dist);
                    el.add("duration", dur);
                    el.addProperty("status", "OK");
                }
                elements.add(el);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        data.add("rows", rows);
        data.addProperty("status", "OK");
        return data;
    }

    private static JsonArray strings(String[] values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }
}
