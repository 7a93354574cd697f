/*
 * Stand-in for the speaker vendor's backend: the API gateway that the app reaches through
 * Url.baseurl (HttpUtils), OkGo's absolute URLs (/pi/ota-info, /pi/device/upload-image) and the
 * agreement pages. The real service cannot be reached here. This one does the same work on state
 * held in memory: SMS sign-in (the console is the SMS gateway), sessions carried by a cookie, the
 * user's bound speakers, the voice catalogue (stubs/backend/data/voices.json), firmware upgrades
 * (stubs/backend/data/ota.json), feedback, account cancellation and image uploads. It also offers
 * the speaker side of provisioning: a speaker that received Wi-Fi credentials and a user id
 * registers itself here and is then bound to that user and online.
 *
 * Run:   mvn -q test-compile exec:java -Dexec.mainClass=backend.BackendServer
 *            -Dexec.classpathScope=test -Dexec.args=8080
 * Tests: BackendServer server = BackendServer.start(0); ... server.stop();
 * Files are read relative to the working directory, which must be the project root.
 *
 * API calls answer HTTP 200 with {"errNo", "errMsg", "data"}: errNo 0 success, 1 refused (bad or
 * missing input, wrong code, device offline), 3 no valid session, 4 unknown user or device.
 * errMsg is Chinese when the request's "language" header is "zh", English otherwise.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** Name of the session cookie set by /user/login; its value is also answered as elnozo_session. */
    public static final String SESSION_COOKIE = "elnozo_session";
    /** The data files, relative to the project root. */
    static final Path HOME = Paths.get("stubs", "backend");

    static final int OK = 0;
    static final int REFUSED = 1;
    static final int NO_SESSION = 3;
    static final int NOT_FOUND = 4;

    private static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final int MAX_BODY = 8 * 1024 * 1024;
    private static final int MAX_IMAGE = 5 * 1024 * 1024;
    private static final int DEFAULT_VOLUME = 50;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private final boolean verbose;
    private final List<Voice> voices;
    private final String otaVersion;
    private final Map<String, Route> routes = new HashMap<>();

    // State; every access holds the monitor of this object.
    private final Map<String, SmsCode> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private long nextUserId = 10001;
    private int nextDeviceId = 1;
    private int nextUploadId = 1;

    // ---------------------------------------------------------------- start, stop, test API

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = new BackendServer(port, true);
        System.out.println("Backend stand-in listening on " + s.url()
                + " (start the app with -Datompi.server=" + s.url() + ")");
    }

    /** Starts a server on port (0 picks a free one) without request logging; SMS codes are still printed. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, false);
    }

    private BackendServer(int port, boolean verbose) throws IOException {
        this.verbose = verbose;
        this.voices = loadVoices();
        this.otaVersion = JsonParser.parseString(read(HOME.resolve("data/ota.json")))
                .getAsJsonObject().get("version").getAsString();
        defineRoutes();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value for the atompi.server setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code issued for phone (used or not), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The id of the user with this phone, or null when there is none (never signed in, or cancelled). */
    public synchronized Long userId(String phone) {
        User u = userByPhone(phone);
        return u == null ? null : u.id;
    }

    /** The user's bound speakers, each as the map /pi/device/detail answers, in binding order. */
    public synchronized List<Map<String, Object>> devices(long userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.ownerId == userId) {
                list.add(deviceMap(d));
            }
        }
        return list;
    }

    /** The feedback texts the user sent, oldest first; they are kept after the account goes. */
    public synchronized List<String> feedback(long userId) {
        List<String> list = new ArrayList<>();
        for (Feedback f : feedback) {
            if (f.userId == userId) {
                list.add(f.content);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- routes

    private void defineRoutes() {
        route("POST", "/user/send-smscode", false, this::sendSmsCode);
        route("POST", "/user/login", false, this::login);
        route("GET", "/pi/device/list", true, this::deviceList);
        route("GET", "/pi/device/detail", true, this::deviceDetail);
        route("POST", "/pi/device/voice-list", true, this::voiceList);
        route("GET", "/pi/device/register-query", true, this::registerQuery);
        route("POST", "/pi/device/update", true, this::deviceUpdate);
        route("POST", "/pi/device/upload-image", true, this::uploadImage);
        route("POST", "/pi/setting/unbind", true, this::unbind);
        route("POST", "/pi/setting/set-volume", true, this::setVolume);
        route("POST", "/pi/setting/ota-upgrade", true, this::otaUpgrade);
        route("GET", "/pi/setting/cancel-account", true, this::cancelAccount);
        route("POST", "/pi/setting/feedback", true, this::sendFeedback);
        // speaker side
        route("POST", "/pi/device/register", false, this::speakerRegister);
        route("POST", "/pi/device/report", false, this::speakerReport);
    }

    private void route(String method, String path, boolean needsSession, Api api) {
        routes.put(path, new Route(method, needsSession, api));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex);
            Route route = routes.get(req.path);
            int errNo;
            if (route != null) {
                if (!route.method.equals(req.method)) {
                    ex.getResponseHeaders().set("Allow", route.method);
                    send(ex, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
                    errNo = -405;
                } else {
                    errNo = answerApi(ex, req, route);
                }
            } else if (req.method.equals("GET") || req.method.equals("HEAD")) {
                errNo = serveFile(ex, req);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
                errNo = -404;
            }
            if (verbose) {
                System.out.println(req.method + " " + ex.getRequestURI() + " -> "
                        + (errNo < 0 ? "HTTP " + (-errNo) : "errNo " + errNo));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the response may already have started
            }
        } finally {
            ex.close();
        }
    }

    private int answerApi(HttpExchange ex, Request req, Route route) throws IOException {
        JsonObject envelope = new JsonObject();
        int errNo = OK;
        String errMsg = "success";
        JsonObject data = new JsonObject();
        try {
            synchronized (this) {
                if (route.needsSession) {
                    req.user = sessionUser(req);
                    if (req.user == null) {
                        throw new Refusal(NO_SESSION, "Not signed in or the session has expired", "未登录或登录已失效");
                    }
                }
                JsonObject answer = route.api.call(req);
                if (answer != null) {
                    data = answer;
                }
            }
        } catch (Refusal r) {
            errNo = r.errNo;
            errMsg = req.zh() ? r.zh : r.en;
        }
        envelope.addProperty("errNo", errNo);
        envelope.addProperty("errMsg", errMsg);
        envelope.add("data", data);
        for (String cookie : req.setCookies) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        return errNo;
    }

    // ---------------------------------------------------------------- sign-in

    /** {phone, sendType}: issues a 6-digit code for the phone and prints it (the SMS gateway). */
    private JsonObject sendSmsCode(Request req) throws Refusal {
        JsonObject body = req.json();
        String phone = phone(body);
        int sendType = intField(body, "sendType", 0);
        if (sendType != 0) {
            throw new Refusal(REFUSED, "Unsupported sendType " + sendType, "不支持的验证码类型 " + sendType);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(phone, new SmsCode(code, System.currentTimeMillis() + SMS_CODE_LIFETIME_MS));
        lastCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return new JsonObject();
    }

    /** {phone, appCode, smsCode}: checks and uses up the code, creates the user on first sign-in, opens a session. */
    private JsonObject login(Request req) throws Refusal {
        JsonObject body = req.json();
        String phone = phone(body);
        String appCode = str(body, "appCode");
        if (!"AtomPi".equals(appCode)) {
            throw new Refusal(REFUSED, "Unknown app", "未知的应用");
        }
        String smsCode = str(body, "smsCode");
        if (smsCode == null || smsCode.trim().isEmpty()) {
            throw new Refusal(REFUSED, "Enter the SMS code", "请输入验证码");
        }
        SmsCode pending = pendingCodes.get(phone);
        if (pending == null) {
            throw new Refusal(REFUSED, "Request an SMS code first", "请先获取验证码");
        }
        if (System.currentTimeMillis() > pending.expires) {
            pendingCodes.remove(phone);
            throw new Refusal(REFUSED, "The SMS code has expired", "验证码已过期");
        }
        if (!pending.code.equals(smsCode.trim())) {
            throw new Refusal(REFUSED, "Wrong SMS code", "验证码错误");
        }
        pendingCodes.remove(phone);
        User user = userByPhone(phone);
        if (user == null) {
            user = new User(nextUserId++, phone, "用户" + phone.substring(phone.length() - 4));
            users.put(user.id, user);
        }
        String token = token();
        sessions.put(token, user.id);
        req.setCookies.add(SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.id);
        data.addProperty("userName", user.name);
        data.addProperty("elnozo_session", token);
        data.addProperty("loginAppAuth", true);
        return data;
    }

    /** GET, no parameters: the signed-in user's account goes with their speakers and sessions. */
    private JsonObject cancelAccount(Request req) {
        User user = req.user;
        devices.values().removeIf(d -> d.ownerId == user.id);
        sessions.values().removeIf(id -> id == user.id);
        users.remove(user.id);
        pendingCodes.remove(user.phone);
        req.setCookies.add(SESSION_COOKIE + "=; Path=/; Max-Age=0");
        return new JsonObject();
    }

    // ---------------------------------------------------------------- speakers

    /** GET [pageNo, pageSize]: {list, total} of the user's speakers, in binding order. */
    private JsonObject deviceList(Request req) throws Refusal {
        List<Device> mine = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.ownerId == req.user.id) {
                mine.add(d);
            }
        }
        int pageNo = queryInt(req, "pageNo", 1);
        int pageSize = queryInt(req, "pageSize", 100);
        JsonObject data = new JsonObject();
        data.add("list", gson.toJsonTree(page(mine, pageNo, pageSize).stream().map(this::deviceMap).toArray()));
        data.addProperty("total", mine.size());
        return data;
    }

    /** GET deviceId: the speaker's detail. */
    private JsonObject deviceDetail(Request req) throws Refusal {
        Device d = ownDevice(req, parseInt(req.query.get("deviceId"), "deviceId"));
        return gson.toJsonTree(deviceMap(d)).getAsJsonObject();
    }

    /** GET deviceName: {status: 1} once a speaker of that name has registered for this user, else 0. */
    private JsonObject registerQuery(Request req) throws Refusal {
        String name = req.query.get("deviceName");
        if (name == null || name.trim().isEmpty()) {
            throw new Refusal(REFUSED, "deviceName is missing", "缺少设备名称");
        }
        Device d = deviceByRegisteredName(name.trim());
        JsonObject data = new JsonObject();
        boolean registered = d != null && d.ownerId == req.user.id;
        data.addProperty("status", registered ? 1 : 0);
        if (registered) {
            data.addProperty("deviceId", d.id);
        }
        return data;
    }

    /** {deviceId}: the speaker is no longer bound to anyone. */
    private JsonObject unbind(Request req) throws Refusal {
        Device d = ownDevice(req, intField(req.json(), "deviceId", null));
        devices.remove(d.id);
        return new JsonObject();
    }

    /**
     * {deviceId, deviceName, deviceImage, systemPrefix, voiceCode, language, timeZone}: a null (or
     * absent) field keeps its value; the voice name follows the code.
     */
    private JsonObject deviceUpdate(Request req) throws Refusal {
        JsonObject body = req.json();
        Device d = ownDevice(req, intField(body, "deviceId", null));
        String name = str(body, "deviceName");
        String image = str(body, "deviceImage");
        String prefix = str(body, "systemPrefix");
        String voiceCode = str(body, "voiceCode");
        String language = str(body, "language");
        String timeZone = str(body, "timeZone");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty()) {
                throw new Refusal(REFUSED, "The speaker's name cannot be empty", "音箱名称不能为空");
            }
            if (name.length() > 32) {
                throw new Refusal(REFUSED, "The speaker's name is longer than 32 characters", "音箱名称不能超过32个字符");
            }
        }
        if (prefix != null && prefix.length() > 1000) {
            throw new Refusal(REFUSED, "The description is longer than 1000 characters", "描述不能超过1000个字符");
        }
        if (voiceCode != null && voice(voiceCode) == null) {
            throw new Refusal(NOT_FOUND, "Unknown voice " + voiceCode, "未知的音色 " + voiceCode);
        }
        if (timeZone != null) {
            try {
                ZoneId.of(timeZone);
            } catch (DateTimeException e) {
                throw new Refusal(REFUSED, "Unknown time zone " + timeZone, "未知的时区 " + timeZone);
            }
        }
        if (name != null) d.name = name;
        if (image != null) d.image = image;
        if (prefix != null) d.systemPrefix = prefix;
        if (voiceCode != null) d.voiceCode = voiceCode;
        if (language != null) d.language = language;
        if (timeZone != null) d.timeZone = timeZone;
        return gson.toJsonTree(deviceMap(d)).getAsJsonObject();
    }

    /** {userId, deviceId, volume}: volume 0 to 100. */
    private JsonObject setVolume(Request req) throws Refusal {
        JsonObject body = req.json();
        Long userId = longField(body, "userId", null);
        if (userId != req.user.id) {
            throw new Refusal(REFUSED, "userId does not match the signed-in user", "用户与登录用户不一致");
        }
        Device d = ownDevice(req, intField(body, "deviceId", null));
        int volume = intField(body, "volume", null);
        if (volume < 0 || volume > 100) {
            throw new Refusal(REFUSED, "Volume must be 0 to 100", "音量须在0到100之间");
        }
        d.volume = volume;
        JsonObject data = new JsonObject();
        data.addProperty("volume", volume);
        return data;
    }

    /** {deviceId}: an online speaker installs the latest firmware (ota.json); an offline one is refused. */
    private JsonObject otaUpgrade(Request req) throws Refusal {
        Device d = ownDevice(req, intField(req.json(), "deviceId", null));
        if (d.status != 1) {
            throw new Refusal(REFUSED, "The speaker is offline", "音箱不在线");
        }
        d.version = otaVersion;
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", d.id);
        data.addProperty("version", d.version);
        return data;
    }

    // ---------------------------------------------------------------- speaker side

    /**
     * POST /pi/device/register {deviceName, userId, power, version}, sent by a speaker that received
     * Wi-Fi credentials and a user id: binds the speaker of that name to the user, online. A speaker
     * that registers again for the same user keeps its settings; for another user it starts afresh.
     */
    private JsonObject speakerRegister(Request req) throws Refusal {
        JsonObject body = req.json();
        String name = str(body, "deviceName");
        if (name == null || name.trim().isEmpty()) {
            throw new Refusal(REFUSED, "deviceName is missing", "缺少设备名称");
        }
        name = name.trim();
        long userId = longField(body, "userId", null);
        if (!users.containsKey(userId)) {
            throw new Refusal(NOT_FOUND, "Unknown user " + userId, "未知的用户 " + userId);
        }
        int power = intField(body, "power", 100);
        if (power < 0 || power > 100) {
            throw new Refusal(REFUSED, "Power must be 0 to 100", "电量须在0到100之间");
        }
        String version = str(body, "version");
        Device d = deviceByRegisteredName(name);
        if (d != null && d.ownerId != userId) {
            devices.remove(d.id);
            d = null;
        }
        if (d == null) {
            d = new Device(nextDeviceId++, name, userId, voices.get(0).code);
            devices.put(d.id, d);
        }
        d.status = 1;
        d.power = power;
        if (version != null && !version.trim().isEmpty()) {
            d.version = version.trim();
        }
        return gson.toJsonTree(deviceMap(d)).getAsJsonObject();
    }

    /**
     * POST /pi/device/report {deviceName, status, power, version}, sent by a registered speaker: its
     * state now (status 0 offline, 1 online); absent fields keep their values.
     */
    private JsonObject speakerReport(Request req) throws Refusal {
        JsonObject body = req.json();
        String name = str(body, "deviceName");
        Device d = name == null ? null : deviceByRegisteredName(name.trim());
        if (d == null) {
            throw new Refusal(NOT_FOUND, "Unknown speaker " + name, "未知的设备 " + name);
        }
        Integer status = intField(body, "status", d.status);
        Integer power = intField(body, "power", d.power);
        if (status != 0 && status != 1) {
            throw new Refusal(REFUSED, "Status must be 0 or 1", "状态须为0或1");
        }
        if (power < 0 || power > 100) {
            throw new Refusal(REFUSED, "Power must be 0 to 100", "电量须在0到100之间");
        }
        String version = str(body, "version");
        d.status = status;
        d.power = power;
        if (version != null && !version.trim().isEmpty()) {
            d.version = version.trim();
        }
        return gson.toJsonTree(deviceMap(d)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- voices, feedback, uploads

    /** {gender, language, age, pageNo, pageSize}: a page of the catalogue; an empty filter matches all. */
    private JsonObject voiceList(Request req) throws Refusal {
        JsonObject body = req.json();
        String gender = str(body, "gender");
        String language = str(body, "language");
        String age = str(body, "age");
        int pageNo = intField(body, "pageNo", 1);
        int pageSize = intField(body, "pageSize", 10);
        List<Voice> matching = new ArrayList<>();
        for (Voice v : voices) {
            if (matches(gender, v.gender) && matches(language, v.language) && matches(age, v.age)) {
                matching.add(v);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Voice v : page(matching, pageNo, pageSize)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("voiceCode", v.code);
            m.put("voiceName", v.name);
            m.put("previewUrl", v.preview.isEmpty() ? "" : req.base() + "/media/" + v.preview);
            m.put("icon", v.icon.isEmpty() ? "" : req.base() + "/media/" + v.icon);
            m.put("gender", v.gender);
            m.put("language", v.language);
            m.put("age", v.age);
            list.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("list", gson.toJsonTree(list));
        data.addProperty("total", matching.size());
        return data;
    }

    /** {content}: kept with the user's id. */
    private JsonObject sendFeedback(Request req) throws Refusal {
        String content = str(req.json(), "content");
        if (content == null || content.trim().isEmpty()) {
            throw new Refusal(REFUSED, "The feedback is empty", "反馈内容不能为空");
        }
        if (content.length() > 2000) {
            throw new Refusal(REFUSED, "The feedback is longer than 2000 characters", "反馈内容不能超过2000个字符");
        }
        feedback.add(new Feedback(req.user.id, content.trim()));
        return new JsonObject();
    }

    /** Multipart, field "file": stores the image; data.url is where this server serves it. */
    private JsonObject uploadImage(Request req) throws Refusal {
        String boundary = Multipart.boundary(req.contentType);
        if (boundary == null) {
            throw new Refusal(REFUSED, "Expected a multipart/form-data body", "请以multipart/form-data上传");
        }
        List<Multipart.Part> parts;
        try {
            parts = Multipart.parse(req.body, boundary);
        } catch (IllegalArgumentException e) {
            throw new Refusal(REFUSED, "Malformed multipart body: " + e.getMessage(), "上传内容格式错误");
        }
        Multipart.Part file = null;
        for (Multipart.Part p : parts) {
            if ("file".equals(p.name)) {
                file = p;
            }
        }
        if (file == null || file.data.length == 0) {
            throw new Refusal(REFUSED, "No file in field \"file\"", "没有上传文件");
        }
        if (file.data.length > MAX_IMAGE) {
            throw new Refusal(REFUSED, "The image is larger than 5 MB", "图片不能超过5MB");
        }
        String[] kind = imageKind(file.data, file.contentType);
        if (kind == null) {
            throw new Refusal(REFUSED, "The file is not an image", "上传的文件不是图片");
        }
        String name = "img" + (nextUploadId++) + "-" + token().substring(0, 8) + kind[1];
        uploads.put(name, new Upload(kind[0], file.data));
        JsonObject data = new JsonObject();
        data.addProperty("url", req.base() + "/uploads/" + name);
        return data;
    }

    /** {content type, extension} from the magic bytes, else from the declared image/* type; null if neither. */
    private static String[] imageKind(byte[] d, String declared) {
        if (d.length >= 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 && (d[2] & 0xff) == 0xff) {
            return new String[]{"image/jpeg", ".jpg"};
        }
        if (d.length >= 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return new String[]{"image/png", ".png"};
        }
        if (d.length >= 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') {
            return new String[]{"image/gif", ".gif"};
        }
        if (d.length >= 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') {
            return new String[]{"image/webp", ".webp"};
        }
        if (d.length >= 2 && d[0] == 'B' && d[1] == 'M') {
            return new String[]{"image/bmp", ".bmp"};
        }
        if (declared != null) {
            String t = declared.split(";")[0].trim().toLowerCase(Locale.ROOT);
            if (t.startsWith("image/") && t.length() > 6) {
                String sub = t.substring(6).replaceAll("[^a-z0-9]", "");
                return new String[]{t, "." + (sub.equals("jpeg") ? "jpg" : sub)};
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    /** /pi/ota-info (bare JSON), /uploads/*, /media/* and the HTML pages under stubs/backend/pages; answers minus the HTTP status. */
    private int serveFile(HttpExchange ex, Request req) throws IOException {
        String path = req.path;
        if (path.equals("/pi/ota-info")) {
            JsonObject o = new JsonObject();
            o.addProperty("version", otaVersion);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
            return -200;
        }
        if (path.startsWith("/uploads/")) {
            Upload u;
            synchronized (this) {
                u = uploads.get(path.substring("/uploads/".length()));
            }
            if (u != null) {
                send(ex, 200, u.contentType, u.data);
                return -200;
            }
        } else if (path.startsWith("/media/")) {
            Path f = inside(HOME.resolve("media"), path.substring("/media/".length()));
            if (f != null) {
                send(ex, 200, contentType(f), Files.readAllBytes(f));
                return -200;
            }
        } else if (path.endsWith(".html")) {
            Path f = inside(HOME.resolve("pages"), path.substring(1));
            if (f != null) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(f));
                return -200;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
        return -404;
    }

    /** The regular file root/relative, or null when it does not exist or lies outside root. */
    private static Path inside(Path root, String relative) {
        Path base = root.toAbsolutePath().normalize();
        Path f = base.resolve(relative).normalize();
        return f.startsWith(base) && Files.isRegularFile(f) ? f : null;
    }

    private static String contentType(Path f) {
        String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> deviceMap(Device d) {
        Voice v = voice(d.voiceCode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deviceId", d.id);
        m.put("deviceName", d.name);
        m.put("deviceImage", d.image);
        m.put("systemPrefix", d.systemPrefix);
        m.put("voiceCode", d.voiceCode);
        m.put("voiceName", v == null ? "" : v.name);
        m.put("volume", d.volume);
        m.put("status", d.status);
        m.put("power", d.power);
        m.put("version", d.version);
        m.put("language", d.language);
        m.put("timeZone", d.timeZone);
        m.put("userId", d.ownerId);
        return m;
    }

    private Device ownDevice(Request req, int deviceId) throws Refusal {
        Device d = devices.get(deviceId);
        if (d == null || d.ownerId != req.user.id) {
            throw new Refusal(NOT_FOUND, "Unknown speaker " + deviceId, "未知的设备 " + deviceId);
        }
        return d;
    }

    private Device deviceByRegisteredName(String name) {
        for (Device d : devices.values()) {
            if (d.registeredName.equals(name)) {
                return d;
            }
        }
        return null;
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User sessionUser(Request req) {
        String token = req.cookie(SESSION_COOKIE);
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    private Voice voice(String code) {
        for (Voice v : voices) {
            if (v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.trim().isEmpty() || filter.trim().equalsIgnoreCase(value);
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) throws Refusal {
        if (pageNo < 1 || pageSize < 1 || pageSize > 100) {
            throw new Refusal(REFUSED, "pageNo must be 1 or more and pageSize 1 to 100", "页码须不小于1，每页条数须在1到100之间");
        }
        long from = (long) (pageNo - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String phone(JsonObject body) throws Refusal {
        String phone = str(body, "phone");
        if (phone == null || phone.trim().isEmpty()) {
            throw new Refusal(REFUSED, "Enter the phone number", "请输入手机号");
        }
        phone = phone.trim();
        if (!phone.matches("\\+?[0-9]{5,20}")) {
            throw new Refusal(REFUSED, "Invalid phone number", "手机号格式不正确");
        }
        return phone;
    }

    /** A string field; numbers and booleans are given as text; null when absent or JSON null. */
    private static String str(JsonObject o, String key) throws Refusal {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new Refusal(REFUSED, key + " must be a string", key + " 须为字符串");
        }
        return e.getAsString();
    }

    /** An integer field given as a number or as digits; def when absent (null def: required). */
    private static Integer intField(JsonObject o, String key, Integer def) throws Refusal {
        Long v = longField(o, key, def == null ? null : (long) def);
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
            throw new Refusal(REFUSED, key + " is out of range", key + " 超出范围");
        }
        return v.intValue();
    }

    private static Long longField(JsonObject o, String key, Long def) throws Refusal {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) {
            if (def == null) {
                throw new Refusal(REFUSED, key + " is missing", "缺少 " + key);
            }
            return def;
        }
        try {
            return new BigDecimal(s.trim()).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new Refusal(REFUSED, key + " must be an integer", key + " 须为整数");
        }
    }

    private static int queryInt(Request req, String key, int def) throws Refusal {
        String s = req.query.get(key);
        return s == null || s.isEmpty() ? def : parseInt(s, key);
    }

    private static int parseInt(String s, String key) throws Refusal {
        if (s == null || s.trim().isEmpty()) {
            throw new Refusal(REFUSED, key + " is missing", "缺少 " + key);
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(REFUSED, key + " must be an integer", key + " 须为整数");
        }
    }

    private static List<Voice> loadVoices() throws IOException {
        JsonObject root = JsonParser.parseString(read(HOME.resolve("data/voices.json"))).getAsJsonObject();
        List<Voice> list = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("voices")) {
            JsonObject o = e.getAsJsonObject();
            list.add(new Voice(o.get("voiceCode").getAsString(), o.get("voiceName").getAsString(),
                    o.get("gender").getAsString(), o.get("language").getAsString(), o.get("age").getAsString(),
                    o.get("preview").getAsString(), o.get("icon").getAsString()));
        }
        if (list.isEmpty()) {
            throw new IOException("the voice catalogue is empty");
        }
        return list;
    }

    private static String read(Path p) throws IOException {
        if (!Files.isRegularFile(p)) {
            throw new IOException(p.toAbsolutePath() + " not found: run from the project root");
        }
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- types

    private interface Api {
        JsonObject call(Request req) throws Refusal;
    }

    private static final class Route {
        final String method;
        final boolean needsSession;
        final Api api;

        Route(String method, boolean needsSession, Api api) {
            this.method = method;
            this.needsSession = needsSession;
            this.api = api;
        }
    }

    /** An answer with a non-zero errNo. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int errNo;
        final String en;
        final String zh;

        Refusal(int errNo, String en, String zh) {
            super(en, null, false, false);
            this.errNo = errNo;
            this.en = en;
            this.zh = zh;
        }
    }

    private static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange ex;
        final String contentType;
        final byte[] body;
        final List<String> setCookies = new ArrayList<>();
        User user;
        private JsonObject json;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    query.putIfAbsent(k, v);
                }
            }
            this.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            this.body = readBody(ex.getRequestBody());
        }

        private static byte[] readBody(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                if (out.size() > MAX_BODY) {
                    throw new IOException("request body larger than " + MAX_BODY + " bytes");
                }
            }
            return out.toByteArray();
        }

        /** The body as a JSON object; an empty body is an empty object. */
        JsonObject json() throws Refusal {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                try {
                    JsonElement e = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                    if (!e.isJsonObject()) {
                        throw new IllegalStateException("not an object");
                    }
                    json = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Refusal(REFUSED, "The body must be a JSON object", "请求体须为JSON对象");
                }
            }
            return json;
        }

        String cookie(String name) {
            List<String> headers = ex.getRequestHeaders().get("Cookie");
            if (headers == null) return null;
            for (String h : headers) {
                for (String c : h.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
                        return c.substring(eq + 1).trim();
                    }
                }
            }
            return null;
        }

        boolean zh() {
            String lang = ex.getRequestHeaders().getFirst("language");
            return lang != null && lang.trim().toLowerCase(Locale.ROOT).startsWith("zh");
        }

        /** http://host:port as the client addressed this server, for the URLs it hands out. */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.trim().isEmpty()) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            return "http://" + host.trim();
        }
    }

    private static final class SmsCode {
        final String code;
        final long expires;

        SmsCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static final class User {
        final long id;
        final String phone;
        final String name;

        User(long id, String phone, String name) {
            this.id = id;
            this.phone = phone;
            this.name = name;
        }
    }

    private static final class Device {
        final int id;
        /** The name the speaker registered under; register-query looks it up. */
        final String registeredName;
        final long ownerId;
        String name;
        String image = "";
        String systemPrefix = "";
        String voiceCode;
        int volume = DEFAULT_VOLUME;
        int status = 1;
        int power = 100;
        String version = "1.0.0";
        String language = "zh";
        String timeZone = "Asia/Shanghai";

        Device(int id, String registeredName, long ownerId, String voiceCode) {
            this.id = id;
            this.registeredName = registeredName;
            this.ownerId = ownerId;
            this.name = registeredName;
            this.voiceCode = voiceCode;
        }
    }

    private static final class Voice {
        final String code, name, gender, language, age, preview, icon;

        Voice(String code, String name, String gender, String language, String age, String preview, String icon) {
            this.code = code;
            this.name = name;
            this.gender = gender;
            this.language = language;
            this.age = age;
            this.preview = preview;
            this.icon = icon;
        }
    }

    private static final class Feedback {
        final long userId;
        final String content;

        Feedback(long userId, String content) {
            this.userId = userId;
            this.content = content;
        }
    }

    private static final class Upload {
        final String contentType;
        final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }
}
