package backend;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a plain HTTP server on 127.0.0.1 that
 * answers every url tag the app sends, computed from the data it keeps (see Store), in the app's
 * envelope {"code":200,"data":{...},"balance":"...","remindId":0}; errors are
 * {"code":&lt;non-200&gt;,"data":"&lt;message&gt;","msg":"&lt;message&gt;"}.
 * <ul>
 * <li>POST &lt;tag&gt; with form field {@code json}: the API (AccountApi, OrderApi, WalletApi).</li>
 * <li>POST &lt;tag&gt; multipart (parts {@code mobileNoList} = the JSON, {@code file}): the two upload tags.</li>
 * <li>POST {@code qiniu/}: Qiniu-style form upload (fields token, key, file), answers {"hash","key"}.</li>
 * <li>GET {@code captcha/<mark>}: captcha PNG; GET {@code files/<key>}: a stored upload;
 * GET {@code download/<name>} or {@code <name>}: a file named in the seed (apk, .so), with Range support.</li>
 * </ul>
 * SMS codes and captcha texts are sent nowhere; tests read them with {@link #lastSmsCode} and
 * {@link #captchaText}. Payments stay unpaid until a test calls {@link #confirmPayment}.
 */
public class BackendServer {

    interface Api {
        JsonObject handle(Request r);
    }

    /** An answer with a non-200 code; the message is what the app shows. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its parameters, the caller (null if not logged in), an uploaded file. */
    static class Request {
        JsonObject params;
        Store.User user;
        byte[] file;
        int remindId;

        String str(String key) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                double d = e.getAsDouble();
                return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
            }
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        int num(String key, int def) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Store.User user() {
            if (user == null) {
                throw new ApiError(401, "登录已过期,请重新登录");
            }
            return user;
        }
    }

    final Store store;
    final Map<String, Api> apis = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port, String seedResource) throws IOException {
        store = new Store(seedResource);
        new AccountApi(this).register();
        new OrderApi(this).register();
        new WalletApi(this).register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(int port) {
        return start(port, "backend/seed.json");
    }

    public static BackendServer start(int port, String seedResource) {
        try {
            return new BackendServer(port, seedResource);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------- test hooks ----------------

    /**
     * Runs the steps while the server holds its answers back (requests wait for the store), as a
     * device draws a screen's first frame before the network answers.
     */
    public <T> T holding(java.util.concurrent.Callable<T> steps) throws Exception {
        synchronized (store) {
            return steps.call();
        }
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The text of the captcha image for this mark (made now if the image was never fetched). */
    public String captchaText(String mark) {
        synchronized (store) {
            return captcha(mark);
        }
    }

    /** The id of the last charge this phone's user created with pay, or null. */
    public String lastChargeId(String phone) {
        synchronized (store) {
            String last = null;
            Store.User u = store.usersByPhone.get(phone);
            for (Store.Charge c : store.charges.values()) {
                if (u != null && c.userId == u.id) {
                    last = c.id;
                }
            }
            return last;
        }
    }

    /** A confirmed payment of the charge: applies it. False if unknown or already paid. */
    public boolean confirmPayment(String chargeId) {
        synchronized (store) {
            Store.Charge c = store.charges.get(chargeId);
            if (c == null || c.paid) {
                return false;
            }
            store.applyCharge(c);
            return true;
        }
    }

    /** The back office's review of a user's verification: status 2 (passed) or 3 (refused). */
    public boolean reviewUser(String phone, boolean pass, String refuseCause) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(phone);
            if (u == null) {
                return false;
            }
            u.status = pass ? 2 : 3;
            u.refuseCause = pass ? "" : refuseCause;
            if (pass) {
                store.addPoints(u, "实名认证", store.taskReward("实名认证"));
                store.addMessage(u, "站内", "认证审核通过", "认证审核通过", "您的认证已审核通过,可以开始抢单了");
            } else {
                store.addMessage(u, "站内", "认证审核未通过", "认证审核未通过", refuseCause);
            }
            return true;
        }
    }

    /** The device records (user/addMachine) stored for this phone's user, oldest first. */
    public java.util.List<JsonObject> devices(String phone) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(phone);
            return u == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(u.devices);
        }
    }

    /** The back office's release of an app version, as amaldar/androidUpdate then offers it (isPops 1 = forced). */
    public void releaseVersion(int versionCode, String url, String title, int isPops) {
        synchronized (store) {
            JsonObject v = new JsonObject();
            v.addProperty("versionCode", versionCode);
            v.addProperty("url", url);
            v.addProperty("title", title);
            v.addProperty("isPops", isPops);
            store.seed.add("version", v);
        }
    }

    // ---------------- HTTP ----------------

    String captcha(String mark) {
        String text = store.captchas.get(mark);
        if (text == null) {
            text = store.randomDigits(4);
            store.captchas.put(mark, text);
        }
        return text;
    }

    /** Relative URLs of the seed (and of stored files) are made absolute on this server. */
    String url(String pathOrUrl) {
        return pathOrUrl.isEmpty() || pathOrUrl.contains("://") ? pathOrUrl : baseUrl() + pathOrUrl;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (ex.getRequestMethod().equals("GET")) {
                serveGet(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (path.equals("qiniu") || path.startsWith("qiniu/")) {
                Map<String, Part> parts = Multipart.parse(body, type);
                JsonObject answer;
                synchronized (store) {
                    answer = AccountApi.qiniuUpload(this, parts);
                }
                ex.getResponseHeaders().set("X-Reqid", store.randomHex(8));
                send(ex, answer.has("error") ? 401 : 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = new Request();
            String json;
            if (type.startsWith("multipart/")) {
                Map<String, Part> parts = Multipart.parse(body, type);
                Part p = parts.get("mobileNoList");
                json = p == null ? "" : new String(p.data, StandardCharsets.UTF_8);
                Part f = parts.get("file");
                if (f != null) {
                    r.file = f.data;
                }
            } else {
                json = formField(new String(body, StandardCharsets.UTF_8), "json");
            }
            sendJson(ex, call(path, json, r));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, error(500, "服务器错误"));
        }
    }

    private JsonObject call(String tag, String json, Request r) {
        Api api = apis.get(tag);
        if (api == null) {
            return error(404, "未知接口 " + tag);
        }
        synchronized (store) {
            try {
                JsonElement params = json.isEmpty() ? new JsonObject() : JsonParser.parseString(json);
                r.params = params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
                r.user = store.usersByToken.get(r.str("token"));
                JsonObject data = api.handle(r);
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", 200);
                envelope.add("data", data == null ? new JsonObject() : data);
                envelope.addProperty("balance", r.user == null ? "" : String.valueOf(r.user.balance));
                envelope.addProperty("remindId", r.remindId);
                return envelope;
            } catch (ApiError e) {
                return error(e.code, e.getMessage());
            } catch (com.google.gson.JsonParseException | IllegalStateException e) {
                return error(400, "参数错误");
            }
        }
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("data", message);
        o.addProperty("msg", message);
        return o;
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("captcha/")) {
            String text;
            synchronized (store) {
                text = captcha(path.substring("captcha/".length()));
            }
            send(ex, 200, "image/png", Png.captcha(text, store.random));
            return;
        }
        if (path.startsWith("files/")) {
            byte[] data;
            synchronized (store) {
                data = store.files.get(path.substring("files/".length()));
            }
            if (data != null) {
                send(ex, 200, "application/octet-stream", data);
                return;
            }
        }
        if (path.startsWith("download/") || !path.contains("/")) { // the face libraries come from the top level
            String name = path.substring(path.indexOf('/') + 1);
            JsonObject downloads = store.seed.has("downloads") ? store.seed.getAsJsonObject("downloads") : new JsonObject();
            if (downloads.has(name)) {
                byte[] data = new byte[downloads.get(name).getAsInt()];
                new Random(name.hashCode()).nextBytes(data);
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = 0;
                if (range != null && range.startsWith("bytes=")) {
                    from = Math.min(data.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
                }
                byte[] part = java.util.Arrays.copyOfRange(data, from, data.length);
                if (from > 0) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                }
                send(ex, from > 0 ? 206 : 200, "application/octet-stream", part);
                return;
            }
        }
        if (path.endsWith(".html")) {
            send(ex, 200, "text/html; charset=utf-8", webPage(path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The H5 pages the app opens in its web views (their host is pointed here by the host setting):
     * a page named by its path that keeps the token the app hands to getToken; the invite page
     * offers to invite friends with the sum a new user's coupons make, through the app's bridge
     * (MYOBJECT.cill).
     */
    private String webPage(String path) {
        int amount = 0;
        synchronized (store) {
            for (JsonElement e : store.arr("couponTemplates")) {
                amount += e.getAsJsonObject().get("num").getAsInt();
            }
        }
        String invite = path.endsWith("/inva.html")
                ? "<button onclick=\"window.MYOBJECT.cill('" + amount + "')\">邀请好友 注册认证即获" + amount + "元</button>" : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title>"
                + "<script>var token='';function getToken(t){token=t;}</script></head><body><h3>" + path
                + "</h3>" + invite + "</body></html>";
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String formField(String body, String name) {
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return "";
    }

    static class Part {
        byte[] data;
    }

    /** multipart/form-data, as Retrofit and the Qiniu SDK send it. */
    static class Multipart {
        static Map<String, Part> parse(byte[] body, String contentType) {
            Map<String, Part> parts = new HashMap<>();
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                return parts;
            }
            String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd > 0 && headerEnd < next) {
                    String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                    String name = attribute(headers, "name");
                    if (name != null) {
                        Part p = new Part();
                        p.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                        parts.put(name, p);
                    }
                }
                pos = next;
            }
            return parts;
        }

        private static String attribute(String headers, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
