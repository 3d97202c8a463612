/*
 * Stand-in for the app's own backend, the maker's server at hotspot.example (the paths of
 * network/ApiRequests under /panel/services/api/), which cannot be had here. It also stands in for
 * three outside services the app reaches: the e-mail verification service (GET /v1/verify), the
 * speed-test file host (GET .../filedownload/1|2|3) and the address of the app's internet check
 * (GET /), and for a Wi-Fi captive portal (GET /generate_204, the walled-garden probe, and its
 * login forms under /portal/). Everything is kept in memory and every answer is worked out from
 * that state, so the app can be run and tested against 127.0.0.1. The JSON shapes come from the app's request/response models and from how their callers read them.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Auth: a request may carry the auth token in the "Authorization" header. A token the server
 * doesn't know, or one older than the TTL in the system property backend.tokenTtlSeconds
 * (default 3600), gets HTTP 401 - except on the calls that come before or
 * hand out tokens (install, launch, renewtoken, otp, register, appversion), which ignore a bad
 * header; the nearby search answers a token it never issued with 9999. Calls that need to know
 * the user and whose body doesn't say it (adding a hotspot, ratings, claims, redemptions, ...) get
 * 401 without a valid token; the rest are served anonymously.
 */
public class BackendServer {

    static final String API = "/panel/services/api/";

    static final String OK = "1111", EXISTS = "0025", OTP_OK = "0019", OTP_WRONG = "0020",
            RATED = "0040", NOT_RATED = "0063", BLOCKED = "8888", UNKNOWN = "9999",
            OTHER_DEVICE = "0048", NOT_FOUND = "0009", INVALID = "0075", LOW_BALANCE = "0070";

    /** Calls that come before sign-in or hand out tokens: a stale header must not lock them out. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "device/install", "user/launchApplication", "token/renewtoken", "otp/sendRequest",
            "otp/verify", "user/register", "device/appversion"));

    /** Sizes of the speed-test files; the app's HTTP test expects exactly these byte counts. */
    private static final int[] FILE_SIZES = {512 * 1024, 2306867, 1048576};

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final long OTP_VALID_MS = 10 * 60 * 1000L;

    // Operator data table: operators, circles, and plans (operator, circle, generation, amount, MB, validity, description).
    private static final String[][] OPERATORS = {{"AT", "AIRTEL"}, {"VF", "Vodafone"}, {"ID", "Idea"}, {"BS", "BSNL"}};
    private static final String[][] CIRCLES = {{"DL", "Delhi"}, {"MB", "Mumbai"}, {"KA", "Karnataka"}, {"KL", "Kerala"}};
    private static final String[][] PLANS = {
            {"AT", "DL", "2G", "23", "100", "3 days", "100 MB 2G data"},
            {"AT", "DL", "3G", "49", "250", "7 days", "250 MB 3G data"},
            {"AT", "DL", "4G", "98", "1024", "14 days", "1 GB 4G data"},
            {"AT", "KA", "4G", "149", "2048", "28 days", "2 GB 4G data"},
            {"VF", "MB", "3G", "46", "200", "7 days", "200 MB 3G data"},
            {"VF", "MB", "4G", "92", "1024", "10 days", "1 GB 4G data"},
            {"ID", "KL", "2G", "19", "75", "2 days", "75 MB 2G data"},
            {"ID", "KL", "3G", "55", "300", "7 days", "300 MB 3G data"},
            {"BS", "KA", "2G", "17", "150", "5 days", "150 MB 2G data"},
            {"BS", "KL", "3G", "68", "500", "15 days", "500 MB 3G data"},
    };

    static class Device { String id, androidId, referralCode; Integer userId; }

    static class User {
        int id; String mobile, email, name, gcmToken, referralCode, deviceId;
        int gender, ageGroup, balance; boolean abuser;
    }

    static class Token { int userId; String deviceId, authToken, renewToken; long expiresAt; }

    static class Hotspot {
        int id; Integer ownerUserId; String ownerDeviceId;
        String ssid, bssid, password, type, latitude, longitude, accuracy, placeId, placeName, address, category, verifiedBy;
        boolean verified; long addedOn, lastUsed, verifiedOn, totalDurationSec; int connections, authErrors;
        double dataEarned; Map<Integer, Double> ratings = new HashMap<>();
    }

    static class Session { int id, hotspotId; Integer userId; boolean closed; }

    static class Reward { int id, userId, hotspotId, mb; String eventName, description, ssid, placeName, referredUser; long date; boolean claimed; }

    static class Redemption { String status, operator, data, mobileNo; long date; }

    static class Reply {
        final int status; final JsonObject body;
        Reply(int status, JsonObject body) { this.status = status; this.body = body; }
    }

    /** Thrown by a handler to answer at once with an HTTP status other than 200. */
    static class Refusal extends RuntimeException {
        final int status;
        Refusal(int status, String message) { super(message); this.status = status; }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    // State, guarded by this.
    private final Map<String, Device> devicesByAndroidId = new HashMap<>();
    private final Map<String, Device> devicesById = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, Token> tokensByAuth = new HashMap<>();
    private final Map<String, Token> tokensByRenew = new HashMap<>();
    private final Map<String, String> otpByMobile = new HashMap<>();
    private final Map<String, Long> otpSentAt = new HashMap<>();
    private final Set<String> verifiedMobiles = new HashSet<>();
    private final Set<String> blockedMobiles = new HashSet<>();
    private final Map<Integer, Hotspot> hotspots = new LinkedHashMap<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<String, Integer> unknownSightings = new HashMap<>();
    private final List<Reward> rewards = new ArrayList<>();
    private final Map<Integer, List<Redemption>> redemptions = new HashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private int appVersion = 58, forcedUpdate = 0;
    private final Map<String, String> portalOtps = new HashMap<>();
    // Past the portal by default, as on an open network; a test puts the device behind it.
    private boolean portalLoggedIn = true;
    private int nextUserId = 1, nextHotspotId = 1, nextSessionId = 1, nextRewardId = 1;

    // ---------------------------------------------------------------- life cycle

    /** Binds 127.0.0.1 on the given port (0 picks a free one) and starts serving. */
    public static BackendServer start(int port) {
        BackendServer b = new BackendServer();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        b.executor = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app's base URL on this server; the outside services sit at the root of the same port. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + API;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + b.baseUrl());
    }

    // ---------------------------------------------------------------- state for tests

    /** How many calls an API endpoint (e.g. "device/appversion") has had. */
    public synchronized int requestCount(String endpoint) {
        return requestCounts.getOrDefault(endpoint, 0);
    }

    /** The OTP last sent to this number (what its SMS carries), or null. */
    public synchronized String lastOtp(String mobile) {
        return otpByMobile.get(mobile);
    }

    /** Registration and launch for this number are answered with 8888 from now on. */
    public synchronized void blockNumber(String mobile) {
        blockedMobiles.add(mobile);
    }

    public synchronized void setAppVersion(int version, boolean forced) {
        appVersion = version;
        forcedUpdate = forced ? 1 : 0;
    }

    public synchronized void addNotification(String title, String body) {
        notifications.add(0, obj("tittle", title, "body", body, "requestTime", System.currentTimeMillis()));
    }

    /** Adds a hotspot owned by this device (and the user bound to it, if any); password null = open. */
    public synchronized int seedHotspot(String ownerDeviceId, String ssid, String bssid, String password, double latitude, double longitude) {
        Device d = devicesById.get(ownerDeviceId);
        Hotspot h = newHotspot(d != null ? d.userId : null, ownerDeviceId, ssid, bssid);
        h.type = password == null ? "open" : "WPA";
        h.password = password == null ? "NA" : password;
        h.latitude = String.valueOf(latitude);
        h.longitude = String.valueOf(longitude);
        return h.id;
    }

    /** Gives a user an unclaimed reward of this many MB; returns its rewardEventId. */
    public synchronized int addReward(String userId, String eventName, int megabytes) {
        User u = usersById.get(Integer.valueOf(userId));
        if (u == null) throw new IllegalArgumentException("unknown user " + userId);
        return newReward(u.id, eventName, eventName, megabytes).id;
    }

    public synchronized List<String> feedbackTexts() {
        return new ArrayList<>(feedback);
    }

    /** The OTP the captive portal last sent by SMS to this number, or null. */
    public synchronized String portalOtp(String mobile) {
        return portalOtps.get(mobile);
    }

    /** Whether the device is past the captive portal (the probe answers 204) or held by it. */
    public synchronized void setPortalLoggedIn(boolean loggedIn) {
        portalLoggedIn = loggedIn;
    }

    public synchronized int authErrorCount(int hotspotId) {
        Hotspot h = hotspots.get(hotspotId);
        return h == null ? 0 : h.authErrors;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("/(admin/resources|FileAdmin/resources)/images/filedownload/[123]")) {
                sendFile(ex, FILE_SIZES[path.charAt(path.length() - 1) - '1']);
                return;
            }
            if (path.equals("/generate_204") || path.startsWith("/portal/")) {
                portal(ex, path);
                return;
            }
            Reply r;
            if (path.equals("/")) {
                // Stands in for the address NetworkChangeReceiver probes for internet access.
                r = new Reply(200, describe(null, "Online"));
            } else if (path.equals("/v1/verify")) {
                r = emailVerify(ex.getRequestMethod(), query(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith(API)) {
                String endpoint = path.substring(API.length());
                String method = ex.getRequestMethod();
                if (!method.equals(endpoint.equals("device/appversion") ? "GET" : "POST")) {
                    r = new Reply(405, describe(null, "Method not allowed"));
                } else {
                    String text = readAll(ex.getRequestBody());
                    synchronized (this) {
                        requestCounts.merge(endpoint, 1, Integer::sum);
                        r = api(endpoint, ex.getRequestHeaders().getFirst("Authorization"), text);
                    }
                }
            } else {
                r = new Reply(404, describe(null, "No such path"));
            }
            byte[] out = gson.toJson(r.body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(r.status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            byte[] out = gson.toJson(describe(null, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private Reply api(String endpoint, String authHeader, String text) {
        Token auth = null;
        if (authHeader != null && !authHeader.trim().isEmpty()) {
            String key = authHeader.trim();
            auth = token(key);
            // A token this server never issued names no user it knows: the nearby search says so
            // with 9999 (the app then wipes its data and starts again); an expired one gets 401.
            if (auth == null && endpoint.equals("hotspot/nearbyHotspot") && !tokensByAuth.containsKey(key)) {
                return new Reply(200, obj("responseCode", Integer.parseInt(UNKNOWN), "responseDescription", "Unknown user"));
            }
            if (auth == null && !OPEN.contains(endpoint)) {
                return new Reply(401, describe(null, "Token unknown or expired"));
            }
        }
        try {
            JsonObject b = parse(text), r;
            switch (endpoint) {
                case "device/install": r = install(b); break;
                case "user/launchApplication": r = launch(b); break;
                case "token/renewtoken": r = renew(b); break;
                case "otp/sendRequest": r = sendOtp(b); break;
                case "otp/verify": r = verifyOtp(b, auth); break;
                case "user/register": r = register(b, auth); break;
                case "user/updateGcm": r = updateGcm(b, user(auth)); break;
                case "device/appversion": r = version(); break;
                case "hotspot/add": r = addHotspot(b, user(auth), auth); break;
                case "hotspot/updateHotspot": r = updateHotspot(b); break;
                case "hotspot/verifyHotSpot": r = verifyHotspot(b, auth); break;
                case "hotspot/removeHotspot": r = removeHotspot(b, user(auth), auth); break;
                case "hotspot/myHotspots": r = myHotspots(b, auth); break;
                case "hotspot/nearbyHotspot": r = nearby(b); break;
                case "hotspot/findDetail": r = findDetail(b); break;
                case "rateHotspot/rating": r = rate(b, user(auth)); break;
                case "rateHotspot/checkRateHotspotStatus": r = rateStatus(b, user(auth)); break;
                case "connect/createHotSpotSession": r = createSession(b, auth); break;
                case "connect/updateHotSpotSession": r = updateSession(b); break;
                case "unknownconnect/unknownHotSpotSession": r = unknownSession(b); break;
                case "AuthenticationError/authError": r = authError(b); break;
                case "wallet/getWalletDetails": r = wallet(b, auth); break;
                case "reward/claimReward": r = claim(b, user(auth)); break;
                case "redeem/data": r = redeem(b, user(auth)); break;
                case "redeem/list": r = redeemList(user(auth)); break;
                case "operator/list": r = operatorList(); break;
                case "operator/voucher": r = vouchers(b); break;
                case "pushNotification/pushNotificationsList": r = notificationList(); break;
                case "userFeedback/feedback": r = saveFeedback(b, auth); break;
                default: return new Reply(404, describe(null, "No such endpoint"));
            }
            return new Reply(200, r);
        } catch (Refusal e) {
            return new Reply(e.status, describe(null, e.getMessage()));
        }
    }

    // ---------------------------------------------------------------- devices, users, tokens

    private JsonObject install(JsonObject b) {
        String androidId = str(b, "androidId");
        if (androidId == null) return describe(INVALID, "androidId missing");
        Device d = devicesByAndroidId.get(androidId);
        boolean isNew = d == null;
        if (isNew) {
            d = new Device();
            // Not all digits: the app skips the launch call for an all-digit device id.
            d.id = "dev-" + hex(6);
            d.androidId = androidId;
            d.referralCode = str(b, "referralCode");
            devicesByAndroidId.put(androidId, d);
            devicesById.put(d.id, d);
        }
        return describe(OK, isNew ? "Device installed" : "Device known", "deviceId", d.id, "isNewDevice", isNew);
    }

    /** Binds the number's user to this device on first launch; a user bound elsewhere gets 0048. */
    private JsonObject launch(JsonObject b) {
        Device d = devicesByAndroidId.get(String.valueOf(str(b, "androidId")));
        if (d == null) return describe(UNKNOWN, "Unknown device");
        String mobile = str(b, "mobileNum");
        User u;
        if (mobile == null) {
            u = d.userId == null ? null : usersById.get(d.userId);
        } else {
            u = usersByMobile.get(mobile);
            if (u == null) return describe(UNKNOWN, "Unknown user");
            if (blockedMobiles.contains(mobile)) return describe(BLOCKED, "User blocked");
            if (u.deviceId != null && !u.deviceId.equals(d.id)) return describe(OTHER_DEVICE, "User signed up on another device");
            bind(u, d);
        }
        JsonObject r = describe(OK, "Launched", "deviceId", d.id);
        if (u != null) putTokens(r, issue(u.id, d.id)).addProperty("userId", String.valueOf(u.id));
        return r;
    }

    private JsonObject renew(JsonObject b) {
        Token old = tokensByRenew.remove(String.valueOf(str(b, "renewToken")));
        if (old == null) return describe(UNKNOWN, "Unknown renew token");
        // Kept as issued, but no longer valid.
        old.expiresAt = 0;
        return putTokens(describe(OK, "Tokens renewed"), issue(old.userId, old.deviceId));
    }

    private JsonObject sendOtp(JsonObject b) {
        String mobile = str(b, "mobileNumber");
        if (mobile == null || !mobile.matches("\\+?[0-9]{6,15}")) return describe(INVALID, "Invalid mobile number");
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        otpByMobile.put(mobile, otp);
        otpSentAt.put(mobile, System.currentTimeMillis());
        // The app's OTPReceiver takes the first 4-digit run of a message whose sender holds "WiFive".
        System.out.println("SMS to " + mobile + " from AD-WiFive: " + otp + " is your WiFive verification code.");
        return describe(OK, "OTP sent");
    }

    private JsonObject verifyOtp(JsonObject b, Token auth) {
        String mobile = str(b, "mobileNumber"), otp = str(b, "otp");
        String sent = mobile == null ? null : otpByMobile.get(mobile);
        if (sent == null || otp == null || !sent.equals(otp.trim())
                || System.currentTimeMillis() - otpSentAt.get(mobile) > OTP_VALID_MS) {
            return describe(OTP_WRONG, "Wrong or expired OTP");
        }
        otpByMobile.remove(mobile);
        verifiedMobiles.add(mobile);
        // The body doesn't name the device; only a token from a launch does.
        return describe(OTP_OK, "OTP verified", "deviceId", auth != null ? auth.deviceId : null);
    }

    /**
     * Needs a number verified by OTP. A known number answers 0025 with fresh tokens. The body
     * doesn't name the device, so the user is bound to the token's device if there is one, else
     * left unbound until the next launch binds it.
     */
    private JsonObject register(JsonObject b, Token auth) {
        String mobile = str(b, "priMobile");
        if (mobile == null) return describe(INVALID, "priMobile missing");
        if (blockedMobiles.contains(mobile)) return describe(BLOCKED, "User blocked");
        if (!verifiedMobiles.contains(mobile)) return describe(INVALID, "Mobile number not verified");
        User u = usersByMobile.get(mobile);
        boolean isNew = u == null;
        if (isNew) {
            u = new User();
            u.id = nextUserId++;
            u.mobile = mobile;
            u.referralCode = "WF" + u.id + hex(2).toUpperCase(Locale.US);
            usersById.put(u.id, u);
            usersByMobile.put(mobile, u);
        }
        u.email = str(b, "priEmail");
        u.name = str(b, "firstName");
        u.gcmToken = str(b, "gcmToken");
        u.gender = num(b, "gender").intValue();
        u.ageGroup = num(b, "ageGroup").intValue();
        u.abuser = bool(b, "isSuspicious");
        boolean referred = isNew && applyReferral(u, str(b, "referralCode"));
        Device d = auth != null && auth.deviceId != null ? devicesById.get(auth.deviceId) : null;
        if (d != null) {
            bind(u, d);
        } else if (u.deviceId != null) {
            Device old = devicesById.get(u.deviceId);
            if (old != null && Integer.valueOf(u.id).equals(old.userId)) old.userId = null;
            u.deviceId = null;
        }
        return putTokens(describe(isNew ? OK : EXISTS, isNew ? "User registered" : "User already exists",
                "userId", String.valueOf(u.id), "deviceId", u.deviceId, "newUser", isNew, "referred", referred,
                "referrerUrl", "https://hotspot.example/invite/" + u.referralCode, "abuser", u.abuser), issue(u.id, u.deviceId));
    }

    private JsonObject updateGcm(JsonObject b, User u) {
        u.gcmToken = str(b, "gcmToken");
        return describe(OK, "GCM token updated");
    }

    /** When code is another user's referral code, that user gets a 10 MB reward to claim for u. */
    private boolean applyReferral(User u, String code) {
        if (code == null) return false;
        for (User referrer : usersById.values()) {
            if (referrer != u && code.equalsIgnoreCase(referrer.referralCode)) {
                Reward w = newReward(referrer.id, "Referral", u.name + " joined with your code", 10);
                w.referredUser = u.name != null ? u.name : u.mobile;
                return true;
            }
        }
        return false;
    }

    private void bind(User u, Device d) {
        if (d.userId != null && d.userId != u.id) {
            User other = usersById.get(d.userId);
            if (other != null && d.id.equals(other.deviceId)) other.deviceId = null;
        }
        u.deviceId = d.id;
        d.userId = u.id;
    }

    private Token issue(int userId, String deviceId) {
        Token t = new Token();
        t.userId = userId;
        t.deviceId = deviceId;
        t.authToken = hex(16);
        t.renewToken = hex(16);
        t.expiresAt = System.currentTimeMillis() + Long.getLong("backend.tokenTtlSeconds", 3600L) * 1000L;
        tokensByAuth.put(t.authToken, t);
        tokensByRenew.put(t.renewToken, t);
        return t;
    }

    private Token token(String authToken) {
        Token t = tokensByAuth.get(authToken);
        return t != null && System.currentTimeMillis() < t.expiresAt ? t : null;
    }

    /** The caller's user for calls that need one; none known is answered with 401. */
    private User user(Token auth) {
        User u = auth == null ? null : usersById.get(auth.userId);
        if (u == null) throw new Refusal(401, "Sign-in needed");
        return u;
    }

    private static JsonObject putTokens(JsonObject r, Token t) {
        r.addProperty("token", t.authToken);
        r.addProperty("renewToken", t.renewToken);
        return r;
    }

    private JsonObject version() {
        return obj("version", appVersion, "forcedUpdate", forcedUpdate);
    }

    // ---------------------------------------------------------------- hotspots

    private Hotspot newHotspot(Integer ownerUserId, String ownerDeviceId, String ssid, String bssid) {
        Hotspot h = new Hotspot();
        h.id = nextHotspotId++;
        h.ownerUserId = ownerUserId;
        h.ownerDeviceId = ownerDeviceId;
        h.ssid = ssid;
        h.bssid = bssid;
        h.addedOn = System.currentTimeMillis();
        hotspots.put(h.id, h);
        return h;
    }

    private Hotspot byBssid(String bssid) {
        for (Hotspot h : hotspots.values()) if (bssid != null && bssid.equalsIgnoreCase(h.bssid)) return h;
        return null;
    }

    private Hotspot byIdOrBssid(String id, String bssid) {
        Hotspot h = id != null && id.matches("\\d+") ? hotspots.get(Integer.valueOf(id)) : null;
        return h != null ? h : byBssid(bssid);
    }

    private JsonObject addHotspot(JsonObject b, User u, Token auth) {
        String ssid = str(b, "ssid"), bssid = str(b, "bssid");
        if (ssid == null || bssid == null) return describe(INVALID, "ssid and bssid are needed");
        Hotspot h = byBssid(bssid);
        if (h != null) {
            return describe(EXISTS, ssid + " is already on WiFive", "id", String.valueOf(h.id), "status", "exists");
        }
        h = newHotspot(u.id, auth.deviceId != null ? auth.deviceId : u.deviceId, ssid, bssid);
        // The app sends 3 for an open network and 2 for a protected one.
        boolean open = num(b, "type").intValue() == 3;
        h.type = open ? "open" : "WPA";
        h.password = open || str(b, "password") == null ? "NA" : str(b, "password");
        h.latitude = str(b, "latitude");
        h.longitude = str(b, "longitude");
        h.accuracy = str(b, "locationAccuracy");
        h.verified = bool(b, "verified");
        return describe(OK, "Hotspot added", "id", String.valueOf(h.id), "status", "added");
    }

    private JsonObject updateHotspot(JsonObject b) {
        Hotspot h = byIdOrBssid(str(b, "id"), null);
        if (h == null) return describe(NOT_FOUND, "Unknown hotspot");
        if (str(b, "ssid") != null) h.ssid = str(b, "ssid");
        if (str(b, "bssid") != null) h.bssid = str(b, "bssid");
        if (str(b, "type") != null) h.type = str(b, "type");
        h.password = "open".equalsIgnoreCase(h.type) || str(b, "password") == null ? "NA" : str(b, "password");
        if (str(b, "latitude") != null) h.latitude = str(b, "latitude");
        if (str(b, "longitude") != null) h.longitude = str(b, "longitude");
        if (str(b, "locationAccuracy") != null) h.accuracy = str(b, "locationAccuracy");
        return describe(OK, "Hotspot updated");
    }

    private JsonObject verifyHotspot(JsonObject b, Token auth) {
        Hotspot h = byIdOrBssid(str(b, "id"), str(b, "bssid"));
        if (h == null) throw new Refusal(404, "Unknown hotspot");
        h.category = String.valueOf(num(b, "category").intValue());
        h.placeName = str(b, "placeName");
        h.address = str(b, "address");
        h.placeId = str(b, "placeId");
        h.verified = true;
        h.verifiedOn = System.currentTimeMillis();
        h.verifiedBy = auth != null ? String.valueOf(auth.userId) : "anonymous";
        return describe(OK, "Hotspot verified");
    }

    private JsonObject removeHotspot(JsonObject b, User u, Token auth) {
        Hotspot h = hotspots.get(num(b, "hotspotId").intValue());
        if (h == null) throw new Refusal(404, "Unknown hotspot");
        boolean owner = Integer.valueOf(u.id).equals(h.ownerUserId)
                || (auth.deviceId != null && auth.deviceId.equals(h.ownerDeviceId));
        if (!owner) throw new Refusal(403, "Not the owner");
        hotspots.remove(h.id);
        return describe(OK, "Hotspot removed");
    }

    /** Hotspots owned by the body's device, by the user bound to it, or by the token's user. */
    private JsonObject myHotspots(JsonObject b, Token auth) {
        String deviceId = str(b, "deviceId");
        Device d = deviceId == null ? null : devicesById.get(deviceId);
        JsonArray list = new JsonArray();
        int connections = 0;
        double earned = 0;
        for (Hotspot h : hotspots.values()) {
            boolean mine = (deviceId != null && deviceId.equals(h.ownerDeviceId))
                    || (h.ownerUserId != null && d != null && h.ownerUserId.equals(d.userId))
                    || (h.ownerUserId != null && auth != null && h.ownerUserId == auth.userId);
            if (!mine) continue;
            list.add(obj("hotspotId", h.id, "ssid", h.ssid, "latitude", h.latitude, "longitude", h.longitude,
                    "dataEarned", (float) h.dataEarned, "addedOn", String.valueOf(h.addedOn), "lastUsed", millis(h.lastUsed),
                    "placeName", h.placeName != null ? h.placeName : "NA"));
            connections += h.connections;
            earned += h.dataEarned;
        }
        return describe(OK, "My hotspots", "totalConnectedUsers", String.valueOf(connections),
                "totalDataEarned", (int) earned, "myhotspotList", list);
    }

    /** Hotspots within distance km of latitude/longitude, nearest first; responseCode is a number here. */
    private JsonObject nearby(JsonObject b) {
        double lat, lon, km;
        try {
            lat = Double.parseDouble(String.valueOf(str(b, "latitude")));
            lon = Double.parseDouble(String.valueOf(str(b, "longitude")));
            km = Double.parseDouble(String.valueOf(str(b, "distance")));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "latitude, longitude and distance must be numbers");
        }
        List<Object[]> found = new ArrayList<>();
        for (Hotspot h : hotspots.values()) {
            try {
                double dist = haversineKm(lat, lon, Double.parseDouble(h.latitude), Double.parseDouble(h.longitude));
                if (dist <= km) found.add(new Object[]{dist, h});
            } catch (RuntimeException noPosition) {
                // A hotspot added without a location is not on the map.
            }
        }
        Collections.sort(found, (x, y) -> Double.compare((Double) x[0], (Double) y[0]));
        JsonArray list = new JsonArray();
        for (Object[] f : found) list.add(hotspotJson((Hotspot) f[1], (Double) f[0]));
        return obj("responseCode", Integer.parseInt(OK), "responseDescription", found.size() + " hotspots",
                "hotspotCount", found.size(), "hotspotList", list);
    }

    /**
     * lastActiveDate is sent as epoch milliseconds in a string: the app's list, map and sort order
     * parse it with Long.valueOf.
     */
    private JsonObject hotspotJson(Hotspot h, double distanceKm) {
        User owner = h.ownerUserId == null ? null : usersById.get(h.ownerUserId);
        return obj("id", String.valueOf(h.id), "placeId", h.placeId, "ssid", h.ssid, "bssid", h.bssid,
                "password", h.password, "type", h.type, "latitude", h.latitude, "longitude", h.longitude,
                "userPhone", owner != null ? owner.mobile : null, "userName", owner != null ? owner.name : null,
                "placeName", h.placeName, "address", h.address, "distance", String.format(Locale.US, "%.3f", distanceKm),
                "avgRating", avgRating(h), "total_connections", h.connections, "lastActiveDate", millis(h.lastUsed),
                "category", h.category, "verified", h.verified);
    }

    private JsonObject findDetail(JsonObject b) {
        String bssid = str(b, "bssid"), ssid = str(b, "ssid");
        Hotspot h = byBssid(bssid);
        if (h == null && bssid == null && ssid != null) {
            for (Hotspot x : hotspots.values()) if (ssid.equals(x.ssid)) { h = x; break; }
        }
        if (h == null) return describe(OK, "Unknown hotspot", "id", 0);
        User owner = h.ownerUserId == null ? null : usersById.get(h.ownerUserId);
        return describe(OK, "Known hotspot", "id", h.id, "ssid", h.ssid, "bssid", h.bssid, "password", h.password,
                "type", h.type, "latitude", h.latitude, "longitude", h.longitude, "address", h.address,
                "placeId", h.placeId, "placeName", h.placeName, "categoryId", h.category == null ? 0 : Integer.parseInt(h.category),
                "isVerified", h.verified, "status", true, "userName", owner != null ? owner.name : null,
                "createdDate", String.valueOf(h.addedOn), "updateDate", millis(h.lastUsed),
                "verifiedBy", h.verifiedBy, "dov", millis(h.verifiedOn));
    }

    // ---------------------------------------------------------------- ratings

    private JsonObject rate(JsonObject b, User u) {
        Hotspot h = byIdOrBssid(str(b, "hotspotId"), null);
        if (h == null) throw new Refusal(404, "Unknown hotspot");
        double rating = num(b, "rating").doubleValue();
        if (rating < 0 || rating > 5) throw new Refusal(400, "Rating must be 0 to 5");
        h.ratings.put(u.id, rating);
        return describe(OK, "Rated", "avgRating", avgRating(h));
    }

    private JsonObject rateStatus(JsonObject b, User u) {
        Hotspot h = byIdOrBssid(str(b, "hotspotId"), null);
        if (h == null) return describe(NOT_FOUND, "Unknown hotspot");
        return h.ratings.containsKey(u.id) ? describe(RATED, "Already rated") : describe(NOT_RATED, "Not rated");
    }

    private static double avgRating(Hotspot h) {
        double sum = 0;
        for (double v : h.ratings.values()) sum += v;
        return h.ratings.isEmpty() ? 0 : Math.round(sum / h.ratings.size() * 100) / 100.0;
    }

    // ---------------------------------------------------------------- connection sessions

    private JsonObject createSession(JsonObject b, Token auth) {
        Hotspot h = byIdOrBssid(str(b, "hotspotId"), null);
        if (h == null) return describe(NOT_FOUND, "Unknown hotspot");
        Session s = new Session();
        s.id = nextSessionId++;
        s.hotspotId = h.id;
        s.userId = auth != null ? auth.userId : null;
        sessions.put(s.id, s);
        return describe(OK, "Session opened", "chId", s.id);
    }

    /**
     * Closes the session once: counts the connection, adds the duration and data (MB) to the
     * hotspot, and gives its owner the data as a reward to claim (not for the owner's own use).
     */
    private JsonObject updateSession(JsonObject b) {
        Session s = sessions.get(num(b, "id").intValue());
        if (s == null) return describe(NOT_FOUND, "Unknown session");
        if (s.closed) return describe(EXISTS, "Session already closed");
        Hotspot h = hotspots.get(s.hotspotId);
        if (h == null) return describe(NOT_FOUND, "Hotspot removed");
        double mb = Math.max(0, num(b, "totalDataConsumed").doubleValue());
        s.closed = true;
        h.connections++;
        h.totalDurationSec += Math.max(0, num(b, "totalDuration").longValue());
        h.lastUsed = System.currentTimeMillis();
        boolean ownUse = s.userId != null && s.userId.equals(h.ownerUserId);
        if (!ownUse) {
            h.dataEarned += mb;
            int whole = (int) Math.round(mb);
            if (h.ownerUserId != null && whole > 0) {
                Reward w = newReward(h.ownerUserId, "Hotspot usage", "Data used on " + h.ssid, whole);
                w.hotspotId = h.id;
                w.ssid = h.ssid;
                w.placeName = h.placeName;
            }
        }
        return describe(OK, "Session updated");
    }

    private JsonObject unknownSession(JsonObject b) {
        String bssid = String.valueOf(str(b, "bssid")).toLowerCase(Locale.US);
        Integer n = unknownSightings.get(bssid);
        unknownSightings.put(bssid, n == null ? 1 : n + 1);
        return describe(OK, "Unknown hotspot " + str(b, "ssid") + " seen " + unknownSightings.get(bssid) + " times");
    }

    private JsonObject authError(JsonObject b) {
        Hotspot h = byIdOrBssid(str(b, "hotspotId"), null);
        if (h == null) throw new Refusal(404, "Unknown hotspot");
        h.authErrors++;
        return describe(OK, "Authentication error recorded");
    }

    // ---------------------------------------------------------------- wallet

    private Reward newReward(int userId, String eventName, String description, int mb) {
        Reward w = new Reward();
        w.id = nextRewardId++;
        w.userId = userId;
        w.eventName = eventName;
        w.description = description;
        w.mb = mb;
        w.date = System.currentTimeMillis();
        rewards.add(w);
        return w;
    }

    private JsonObject wallet(JsonObject b, Token auth) {
        User u = usersById.get(num(b, "userId").intValue());
        if (u == null) return describe(UNKNOWN, "Unknown user");
        if (auth != null && auth.userId != u.id) throw new Refusal(403, "Another user's wallet");
        JsonArray list = new JsonArray();
        for (int i = rewards.size() - 1; i >= 0; i--) {
            Reward w = rewards.get(i);
            // The app's wallet claims every reward listed, so only those still to claim are listed.
            if (w.userId != u.id || w.claimed) continue;
            list.add(obj("rewardEventId", w.id, "eventName", w.eventName, "description", w.description, "ssid", w.ssid,
                    "hotspotId", w.hotspotId, "rewardEarned", w.mb, "rewardDate", w.date,
                    "referredUser", w.referredUser, "placeName", w.placeName));
        }
        return describe(OK, "Wallet", "walletBalance", u.balance, "rewardHistoryList", list);
    }

    private JsonObject claim(JsonObject b, User u) {
        int id = num(b, "rewardEventId").intValue();
        for (Reward w : rewards) {
            if (w.id != id || w.userId != u.id) continue;
            if (w.claimed) return describe(EXISTS, "Reward already claimed");
            w.claimed = true;
            u.balance += w.mb;
            return describe(OK, w.mb + " MB added to your wallet");
        }
        return describe(NOT_FOUND, "Unknown reward");
    }

    /** Takes the plan's data (MB) from the balance; the plan must be in the table for that operator. */
    private JsonObject redeem(JsonObject b, User u) {
        String mobile = str(b, "mobileno"), op = operatorCode(str(b, "operator"));
        double amount = num(b, "amount").doubleValue(), data = num(b, "data").doubleValue();
        if (mobile == null || op == null) return describe(INVALID, "Mobile number and operator are needed");
        String[] plan = null;
        for (String[] p : PLANS) {
            if (p[0].equals(op) && Double.parseDouble(p[3]) == amount && Double.parseDouble(p[4]) == data) plan = p;
        }
        if (plan == null) return describe(NOT_FOUND, "No such plan");
        int cost = (int) Math.ceil(data);
        if (u.balance < cost) return describe(LOW_BALANCE, "Wallet balance too low");
        u.balance -= cost;
        Redemption redemption = new Redemption();
        redemption.status = "requested";
        redemption.operator = operatorName(op);
        redemption.data = plan[4];
        redemption.mobileNo = mobile;
        redemption.date = System.currentTimeMillis();
        List<Redemption> list = redemptions.get(u.id);
        if (list == null) redemptions.put(u.id, list = new ArrayList<>());
        list.add(0, redemption);
        return describe(OK, "Recharge requested");
    }

    private JsonObject redeemList(User u) {
        JsonArray list = new JsonArray();
        List<Redemption> mine = redemptions.get(u.id);
        if (mine != null) {
            for (Redemption redemption : mine) {
                list.add(obj("status", redemption.status, "operator", redemption.operator, "data", redemption.data,
                        "mobileNo", redemption.mobileNo, "rechargeDate", redemption.date));
            }
        }
        return describe(OK, "Redemptions", "redeemptionList", list);
    }

    private JsonObject operatorList() {
        JsonArray circles = new JsonArray(), operators = new JsonArray();
        for (String[] c : CIRCLES) circles.add(obj("circleValue", c[0], "circleName", c[1]));
        for (String[] p : OPERATORS) operators.add(obj("operatorValue", p[0], "operator", p[1]));
        return describe(OK, "Operators and circles", "circleList", circles, "operatorList", operators);
    }

    /** operator and circle may be given as value or name; a pair with no plans gets empty lists. */
    private JsonObject vouchers(JsonObject b) {
        String op = operatorCode(str(b, "operator")), circle = null, circleName = str(b, "circle");
        for (String[] c : CIRCLES) {
            if (c[0].equalsIgnoreCase(circleName) || c[1].equalsIgnoreCase(circleName)) {
                circle = c[0];
                circleName = c[1];
            }
        }
        Map<String, JsonArray> lists = new LinkedHashMap<>();
        lists.put("2G", new JsonArray());
        lists.put("3G", new JsonArray());
        lists.put("4G", new JsonArray());
        for (String[] p : PLANS) {
            if (!p[0].equals(op) || !p[1].equals(circle)) continue;
            lists.get(p[2]).add(obj("amount", Double.parseDouble(p[3]), "data", Double.parseDouble(p[4]),
                    "validity", p[5], "description", p[6]));
        }
        // Names, as the app shows them and sends the operator back in redeem/data.
        return describe(OK, "Plans", "operator", op != null ? operatorName(op) : str(b, "operator"), "circle", circleName,
                "twoGList", lists.get("2G"), "threeGList", lists.get("3G"), "fourGList", lists.get("4G"));
    }

    private static String operatorCode(String valueOrName) {
        for (String[] p : OPERATORS) if (p[0].equalsIgnoreCase(valueOrName) || p[1].equalsIgnoreCase(valueOrName)) return p[0];
        return null;
    }

    private static String operatorName(String code) {
        for (String[] p : OPERATORS) if (p[0].equals(code)) return p[1];
        return code;
    }

    // ---------------------------------------------------------------- notifications, feedback

    private JsonObject notificationList() {
        JsonArray list = new JsonArray();
        for (JsonObject n : notifications) list.add(n.deepCopy());
        return describe(OK, "Notifications", "pushNotificationList", list);
    }

    private JsonObject saveFeedback(JsonObject b, Token auth) {
        String text = str(b, "feedback");
        if (text == null) return describe(INVALID, "Feedback is empty");
        feedback.add((auth != null ? "user " + auth.userId + ": " : "") + text);
        return describe(OK, "Thank you");
    }

    // ---------------------------------------------------------------- outside services

    /** The e-mail verification service: judges the address by its form; an API key is required. */
    private Reply emailVerify(String method, Map<String, String> q) {
        if (!"GET".equals(method)) return new Reply(405, describe(null, "Method not allowed"));
        if (q.get("apikey") == null || q.get("apikey").isEmpty()) return new Reply(401, describe(null, "apikey missing"));
        String email = q.get("email");
        return new Reply(200, obj("result", email != null && EMAIL.matcher(email).matches() ? "valid" : "invalid", "email", email));
    }

    /** The captive portal's login page, served at the probe address until the device logs in. */
    private static final String PORTAL_PAGE = "<!DOCTYPE html><html><head><title>Free Wi-Fi login</title></head><body>"
            + "<form id=\"request\" method=\"post\" action=\"/portal/otp\">Mobile number "
            + "<input id=\"phone\" name=\"phone\" type=\"tel\"> <input type=\"submit\" value=\"Get OTP\"></form>"
            + "<form id=\"login\" method=\"post\" action=\"/portal/login\"><input id=\"login_phone\" name=\"phone\" type=\"hidden\">"
            + "OTP <input id=\"otp\" name=\"otp\"> <input type=\"submit\" value=\"Log in\"></form></body></html>";

    /**
     * The captive portal: the probe answers 204 once the device has logged in, and the login page
     * before. The page's first form sends an OTP by SMS (printed here) to a mobile number, the
     * second logs in with that number and OTP.
     */
    private void portal(HttpExchange ex, String path) throws IOException {
        Map<String, String> form = query(readAll(ex.getRequestBody()));
        String phone = form.get("phone"), text;
        int status = 200;
        synchronized (this) {
            // A connectivity probe at /generate_204 on the open internet answers 204 with an empty
            // body. Here it does that only while portalLoggedIn is set. Otherwise it answers 200
            // with the portal's login page, as a captive portal that intercepts the probe would.
            if (path.equals("/generate_204") && portalLoggedIn) {
                ex.sendResponseHeaders(204, -1);
                return;
            } else if (path.equals("/generate_204")) {
                text = PORTAL_PAGE;
            } else if (path.equals("/portal/otp") && phone != null && phone.matches("\\+?[0-9]{6,15}")) {
                String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
                portalOtps.put(phone, otp);
                System.out.println("SMS to " + phone + " from PORTAL: Your Wi-Fi login OTP is " + otp);
                text = "OTP sent";
            } else if (path.equals("/portal/login") && phone != null && form.get("otp") != null
                    && form.get("otp").equals(portalOtps.get(phone))) {
                portalOtps.remove(phone);
                portalLoggedIn = true;
                text = "Logged in";
            } else {
                status = 403;
                text = "Wrong mobile number or OTP";
            }
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 && path.equals("/generate_204")
                ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
    }

    /** Streams size bytes of generated data with a Content-Length, for the speed test. */
    private void sendFile(HttpExchange ex, int size) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, size);
        byte[] chunk = new byte[64 * 1024];
        for (int i = 0; i < chunk.length; i++) chunk[i] = (byte) (i * 31 + 7);
        OutputStream out = ex.getResponseBody();
        for (int sent = 0; sent < size; ) {
            int n = Math.min(chunk.length, size - sent);
            out.write(chunk, 0, n);
            sent += n;
        }
    }

    // ---------------------------------------------------------------- helpers

    static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** responseCode (left out when null) and responseDescription, then the given key/value pairs. */
    private static JsonObject describe(String code, String description, Object... more) {
        JsonObject r = obj("responseCode", code, "responseDescription", description);
        for (Map.Entry<String, JsonElement> e : obj(more).entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    /** A JSON object from key/value pairs: numbers and booleans as such, the rest as text; nulls left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    /** Epoch milliseconds as the app reads them (a numeric string), or null for never. */
    private static String millis(long t) {
        return t > 0 ? String.valueOf(t) : null;
    }

    /** A string member, with numbers turned to text; null when absent, JSON null or blank. */
    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    /** A numeric member, also from a numeric string; 0 when absent or not a number. */
    private static Number num(JsonObject b, String key) {
        String s = str(b, key);
        try {
            return s == null ? 0 : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e != null && e.isJsonPrimitive() && ("true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }

    private static JsonObject parse(String text) {
        if (text.trim().isEmpty()) return new JsonObject();
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException bad) {
            throw new Refusal(400, "Body is not JSON");
        }
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
