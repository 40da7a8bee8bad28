/*
 * Stand-in for the app's real server, which cannot be had: a small HTTP server on 127.0.0.1 that
 * serves the endpoints of MapApi (POST api/..., form fields, one multipart upload) from the seed data
 * in seed.json. It checks the requestCheck signature and the login session, filters and pages the
 * lists, computes the counts from the rows, stores changes and uploads in memory (until stop), and
 * serves the images, uploads, the upgrade package and the agreement pages by GET.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Routes are registered once, in start, before the server is bound. Every request is then handled
 * under this object's lock. Handlers read and change the JSON rows of the seed tables in place, so
 * a change made by one endpoint shows in every later reply until the object is dropped.
 */
public class ApiServer {

    /** Constants.RequestKey of the app: salt of the request signature and of the password md5. */
    static final String REQUEST_KEY = "belrara_qudao_key";
    /**
     * Page n covers rows (n-1)*10 up to n*10-1. For example, 23 rows on page 3 give rows 20 to 22,
     * with count still "23".
     */
    static final int PAGE_SIZE = 10;
    /** Endpoints that need no login session. */
    static final Set<String> PRE_LOGIN = new HashSet<>(Arrays.asList("api/ProjectChannelManagerLogin.aspx",
            "api/GetMsgCode.aspx", "api/CheckMsgCode.aspx", "api/ProjectChannelManagerFindPwd.aspx", "api/Upgrade.aspx"));
    /** The broker/channel counters, one per record state 0..7. */
    static final String[] STAT_KEYS = {"waitConfirmCount", "reportCount", "takeLookCount", "visitCount",
            "subscribeCount", "reachDealCount", "waitCommissionCount", "commissionCount"};

    /**
     * Maps one POST path to its reply. The handler runs with the server lock held, and for paths
     * outside PRE_LOGIN it runs after r.me has been set from the session.
     */
    interface Endpoint {
        JsonObject call(Req r);
    }

    /** One request: its fields (form fields, or the text parts of the upload), its files and the caller. */
    static class Req {
        /**
         * Both the signature and every handler lookup read this map, so a multipart text part is
         * signed exactly like a form field; file parts are not signed.
         */
        final Map<String, String> f;
        /**
         * Keyed by the part's name attribute; a second part with the same name replaces the first.
         */
        final Map<String, Part> files;
        /**
         * Set only by post for paths outside PRE_LOGIN, and null for the pre-login endpoints,
         * which therefore must not read it.
         */
        JsonObject me;

        Req(Map<String, String> f, Map<String, Part> files) {
            this.f = f;
            this.files = files;
        }

        /**
         * Absent and empty fields both read as "", so handlers can use equals and isEmpty with no
         * null checks; code that must tell them apart (uid, channelId, expansionRecordId) uses
         * f.containsKey instead.
         */
        String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }
    }

    /**
     * filename comes from the part header; data is the raw bytes between the header's blank line
     * and the CRLF before the next boundary.
     */
    static class Part {
        String filename;
        byte[] data;
    }

    /**
     * With HTML escaping off, characters such as '=' and '&' in URLs like the news page link are
     * written literally in the JSON text.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Seed seed = new Seed();
    /**
     * An alias of the seed's own lists, so insert and addProperty change the seed rows directly;
     * nothing is copied per request.
     */
    private final Map<String, List<JsonObject>> t = seed.tables;
    /**
     * Filled by routes() before the server starts; a POST to a path missing here gets a 404.
     */
    private final Map<String, Endpoint> api = new HashMap<>();
    /**
     * A new code for the same number and usetype overwrites the old one; codes stay valid until
     * useCodes clears that number.
     */
    private final Map<String, String> codes = new HashMap<>();     // mobile + "|" + usetype -> SMS code
    /**
     * Read only by sentCode; useCodes leaves it unchanged.
     */
    private final Map<String, String> lastCode = new HashMap<>();  // mobile -> last SMS code
    /**
     * Holds both lazily drawn seed images and packages and the uploaded files, all served by GET
     * from get().
     */
    private final Map<String, byte[]> files = new HashMap<>();     // uploads and drawn images by path
    private final Random random = new Random();
    /**
     * Numbers the uploaded file names from 1; it is never reset, so names do not repeat while the
     * server runs.
     */
    private int uploads;
    /**
     * Keeps login timestamps strictly increasing, so two logins in the same millisecond still get
     * different session keys.
     */
    private long lastTimestamp;
    private HttpServer http;

    /**
     * Routes are filled before the socket is created, so no request can see an empty route table.
     */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.routes();
        // Bound to the loopback address only; a backlog of 0 asks for the system default, and port
        // 0 lets the system choose a free port, which url() then reports.
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // One handler for every path; exchange splits GET files from POST endpoints.
        s.http.createContext("/", s::exchange);
        // several requests at once (the app loads pictures beside its calls); the data is guarded in exchange
        s.http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        // From here requests are served on the pool's threads.
        s.http.start();
        return s;
    }

    /**
     * Built from the bound port rather than the requested one, so it is also right when start was
     * given port 0.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * A delay of 0 closes the listener without waiting for open exchanges; the pool is then shut
     * down so its threads can end.
     */
    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdown();
    }

    /** The last SMS code "sent" to this number (null if none). */
    public synchronized String sentCode(String mobile) {
        // Uses the same lock as exchange, so a caller reading the code never races with GetMsgCode
        // writing it.
        return lastCode.get(mobile);
    }

    /**
     * Port 8080 unless the first argument gives one; a non-numeric argument throws
     * NumberFormatException before anything starts.
     */
    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer (stand-in for the app's server) at " + s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        // Status, type and body are decided first and written in one place at the end, so every
        // branch, errors included, sends exactly one response.
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            // The leading slash is dropped so the path matches route keys such as
            // "api/Upgrade.aspx".
            String path = ex.getRequestURI().getPath().substring(1);
            // One lock around all data access: the four pool threads may accept at once, but
            // lookups and changes run one at a time, and only the writing of the response happens
            // outside the lock.
            synchronized (this) {
                // GET serves pages and files; any other method is treated as an endpoint call.
                if ("GET".equals(ex.getRequestMethod())) {
                    Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                    out = get(path, q);
                    // Pages under api/basic/ are generated HTML; other paths take their type from
                    // the file name.
                    type = path.startsWith("api/basic/") ? "text/html; charset=utf-8" : guessType(path);
                } else if (api.containsKey(path)) {
                    // The reply object is serialised here, so handlers only build JsonObjects.
                    out = gson.toJson(post(path, ex)).getBytes(StandardCharsets.UTF_8);
                } else {
                    // A non-GET request to an unknown path ends as the same 404 as a missing file.
                    out = null;
                }
            }
            // null from get (no such page, news or file) and an unknown POST path both end here.
            if (out == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact body length is given, so the response is sent with a fixed length, not
        // chunked.
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The steps run in a fixed order: parse the body, check the signature, then the session for
     * non-pre-login paths, and only then call the handler, so a handler never runs for a badly
     * signed or logged-out request.
     */
    private JsonObject post(String path, HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Req r;
        if (contentType.startsWith("multipart/")) {
            // The boundary is the rest of the header after "boundary=", with quotes removed; for
            // example `multipart/form-data; boundary="abc"` gives abc.
            r = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            // Any other content type is read as an URL-encoded form, with no files.
            r = new Req(form(new String(body, StandardCharsets.UTF_8)), new HashMap<>());
        }
        // A missing header becomes the text "null" through String.valueOf, and is signed like
        // that.
        String timeStamp = String.valueOf(ex.getRequestHeaders().getFirst("timeStamp"));
        // The signature is md5 of the sorted fields, then the timestamp, then the key. Fields
        // {b=2, a=1} with timestamp 100 give md5("a=1&b=2" + "100" + REQUEST_KEY). A missing
        // requestCheck header never equals the digest.
        if (!md5(keyValues(r.f) + timeStamp + REQUEST_KEY).equals(ex.getRequestHeaders().getFirst("requestCheck"))) {
            return fail("签名错误");
        }
        // Code "450" rather than the usual "0" marks a lost session, which happens when a newer
        // login of the same account has replaced its loginTimestamp.
        if (!PRE_LOGIN.contains(path)) {
            r.me = session(r);
            if (r.me == null) return obj("code", "450", "message", "账号在其他设备登录");
        }
        return api.get(path).call(r);
    }

    /**
     * The caller: the account whose current login has this loginTimestamp. A request's uid must be the
     * caller or an account under it (a director's screens ask for the lists of a manager by the
     * manager's id).
     */
    private JsonObject session(Req r) {
        // Each login overwrites the account's loginTimestamp, so only the latest login's value
        // finds the account here.
        String ts = r.get("loginTimestamp");
        JsonObject me = ts.isEmpty() ? null : first("accounts", a -> ts.equals(s(a, "loginTimestamp")));
        // Even an empty uid counts as given and fails the subtree test, so the request is refused
        // as if logged out.
        if (me == null || (r.f.containsKey("uid") && !subtree(me).contains(r.get("uid")))) return null;
        return me;
    }

    /**
     * Returns the body bytes, or null for a 404.
     */
    private byte[] get(String path, Map<String, String> q) throws IOException {
        if (path.equals("api/basic/about.aspx")) {
            // The about page is chosen by the type query parameter among the seed's pages.
            JsonObject page = seed.root.getAsJsonObject("pages").getAsJsonObject(q.get("type"));
            return page == null ? null : html(s(page, "title"), s(page, "body"));
        }
        if (path.equals("api/basic/news.aspx")) {
            // A news id with no row gives null and so a 404.
            JsonObject news = row("news", q.get("id"));
            return news == null ? null : html(s(news, "title"), "<p>" + s(news, "date") + "</p><p>" + s(news, "content") + "</p>");
        }
        // Any img/...png path gets a picture on first request, even one the seed never names; the
        // bytes are cached in files and reused.
        if (path.startsWith("img/") && path.endsWith(".png") && !files.containsKey(path)) files.put(path, drawImage(path));
        // The package is built on the first request for its exact path, files/ plus the seed's
        // upgrade file name.
        if (path.equals("files/" + s(upgrade(), "file")) && !files.containsKey(path)) files.put(path, packageFile());
        // Uploads are stored under files/upload/, so they are found here with no extra case.
        return files.get(path);
    }

    /**
     * Title and body are inserted into the markup as they are, so seed texts may carry their own
     * HTML.
     */
    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A plain picture for a seed image path, its colour taken from the path. */
    private static byte[] drawImage(String path) throws IOException {
        // A fixed 160x120 RGB canvas filled with one colour.
        BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 8 bits of the path's hash, so the same path always gets the
        // same colour, with at most 256 hues; saturation 0.35 and brightness 0.9 keep it a pale
        // colour.
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < im.getWidth(); x++) for (int y = 0; y < im.getHeight(); y++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** The upgrade package: a zip that only says what it is. */
    private byte[] packageFile() throws IOException {
        // The stream is closed by try-with-resources before toByteArray, so the zip's central
        // directory is written into the bytes returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            // The text carries the seed version, the same value Upgrade compares against.
            zip.write(("Stand-in upgrade package, version " + s(upgrade(), "version")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * .apk is mapped here by hand; other names go through the JDK's name table, and unknown ones
     * become application/octet-stream. For example "x.png" gives image/png.
     */
    private static String guessType(String path) {
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Splits on '&' and at the first '='; a pair without '=' gets an empty value, and a repeated
     * key keeps its last value. For example "a=1&b&c=x%20y" gives {a=1, b=, c=x y}. A null or
     * empty string gives an empty map.
     */
    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // URLDecoder also turns '+' into a space.
            if (eq < 0) m.put(URLDecoder.decode(pair, "UTF-8"), "");
            else m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    /** Text parts become fields, parts with a filename become files. */
    private static Req multipart(byte[] body, String boundary) {
        Req r = new Req(new HashMap<>(), new HashMap<>());
        // ISO-8859-1 maps each character to one byte, so the delimiter matches the body byte for
        // byte.
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            // Two dashes right after a delimiter mark the closing boundary, which ends the loop.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            // A part with no following delimiter is dropped.
            if (next < 0) break;
            // The header runs from just after the delimiter (including its CRLF) to the first
            // blank line.
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            // next - 2 drops the CRLF that comes before the next delimiter, so the data holds only
            // the part's content.
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            // A part with no filename attribute becomes a text field, and so takes part in the
            // signature.
            if (filename == null) {
                r.f.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Part p = new Part();
                p.filename = filename;
                p.data = data;
                r.files.put(name, p);
            }
            // The next delimiter becomes this part's start, so each boundary is found only once.
            at = next;
        }
        return r;
    }

    /**
     * Returns null when the attribute is absent. The search text starts with "; ", so looking for
     * name does not match the tail of filename.
     */
    private static String attribute(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        // The 4 skips "; ", '=' and the opening quote; in `form-data; name="fileName1";
        // filename="a.jpg"`, name gives fileName1 and filename gives a.jpg.
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    /**
     * A plain byte-by-byte search; -1 when not found. The upper bound i <= a.length - b.length
     * keeps a[i + j] inside the array.
     */
    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * read gives -1 at the end of the stream; the > 0 test also stops on a zero-length read.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** StringUtil.getKeyValues of the app: sorted by key, key=value joined by &. */
    static String keyValues(Map<String, String> f) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * Lower-case hex, two digits per byte, so always 32 characters.
     */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- data helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object of key/value pairs; values that are not JSON become strings. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** The named fields of a row as strings ("" when absent). */
    static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    /**
     * Code "200" is success and "0" failure; only post uses a third code, "450".
     */
    static JsonObject ok(String message) {
        return obj("code", "200", "message", message);
    }

    static JsonObject fail(String message) {
        return obj("code", "0", "message", message);
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = ok(message);
        o.add("data", data);
        return o;
    }

    /**
     * Scans in table order and returns the live rows, not copies, so a change to a returned row
     * changes the table.
     */
    List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t.get(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /**
     * The earliest matching row in table order, or null.
     */
    JsonObject first(String table, Predicate<JsonObject> p) {
        List<JsonObject> found = rows(table, p);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Ids are compared as text, so a seed id stored as the number 3 still matches "3".
     */
    JsonObject row(String table, String id) {
        return id == null ? null : first(table, o -> id.equals(s(o, "id")));
    }

    /**
     * The new id is the largest existing id plus one, as a string; an empty table gives "1". Every
     * id in the table must parse as a long.
     */
    JsonObject insert(String table, JsonObject o) {
        long max = 0;
        for (JsonObject x : t.get(table)) max = Math.max(max, Long.parseLong(s(x, "id")));
        o.addProperty("id", String.valueOf(max + 1));
        t.get(table).add(o);
        return o;
    }

    /** One page (page field, PAGE_SIZE rows) of the rows, with the total as count. */
    static JsonObject page(List<JsonObject> all, Req r, Function<JsonObject, JsonObject> view) {
        // A missing page means 1, and zero or negative values clamp to 1; non-numeric text throws
        // and ends as a 500.
        int page = r.get("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
        JsonArray data = new JsonArray();
        // A page past the end gives an empty data array, while count still tells the full size.
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) data.add(view.apply(all.get(i)));
        JsonObject o = ok("成功", data);
        o.addProperty("count", String.valueOf(all.size()));
        return o;
    }

    /** Newest first by the given time field, then by id. */
    static List<JsonObject> newest(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, field)).thenComparing(o -> Long.parseLong(s(o, "id"))).reversed());
        return rows;
    }

    /**
     * An empty key matches everything; otherwise it is a case-sensitive substring test against any
     * of the values.
     */
    static boolean matches(String key, String... values) {
        if (key.isEmpty()) return true;
        for (String v : values) if (v.contains(key)) return true;
        return false;
    }

    /** An image path of the seed or an uploaded URL, as a full URL. */
    String img(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    JsonArray imgs(JsonElement paths) {
        JsonArray a = new JsonArray();
        // Anything that is not a JSON array gives an empty array.
        if (paths != null && paths.isJsonArray()) for (JsonElement p : paths.getAsJsonArray()) a.add(img(p.getAsString()));
        return a;
    }

    /**
     * Comma-separated text becomes trimmed entries with blanks left out; "a, ,b" gives ["a","b"]
     * and "" gives [].
     */
    static JsonArray split(String joined) {
        JsonArray a = new JsonArray();
        for (String p : joined.split(",")) if (!p.trim().isEmpty()) a.add(p.trim());
        return a;
    }

    static String now() {
        // The same minute format as the seed, so new times sort and parse like seeded ones.
        return LocalDateTime.now().format(Seed.MINUTE);
    }

    /** The time plus the protection days of the given kind ("" when the time is empty). */
    String protectedUntil(String time, String kind) {
        if (time.isEmpty()) return "";
        int days = seed.root.getAsJsonObject("protectionDays").get(kind).getAsInt();
        return LocalDateTime.parse(time, Seed.MINUTE).plusDays(days).format(Seed.MINUTE);
    }

    JsonObject upgrade() {
        return seed.root.getAsJsonObject("upgrade");
    }

    // ---------------------------------------------------------------- accounts, channels, brokers

    /** The account given by uid, or the caller. */
    JsonObject who(Req r) {
        // Given uid picks that account, and session has already checked that it is the caller or
        // below it; without uid the reply is about the caller.
        return r.f.containsKey("uid") ? row("accounts", r.get("uid")) : r.me;
    }

    /** The ids of the account and of all accounts under it. */
    Set<String> subtree(JsonObject a) {
        Set<String> ids = new HashSet<>();
        List<String> todo = new ArrayList<>(Arrays.asList(s(a, "id")));
        while (!todo.isEmpty()) {
            String id = todo.remove(todo.size() - 1);
            if (ids.add(id)) for (JsonObject c : rows("accounts", x -> id.equals(s(x, "parentId")))) todo.add(s(c, "id"));
        }
        return ids;
    }

    JsonObject findByLogin(String name) {
        // Matches the login name or the mobile number and includes cancelled accounts; login
        // checks cancellation itself so it can give its own message.
        return name.isEmpty() ? null : first("accounts", a -> name.equals(s(a, "name")) || name.equals(s(a, "mobile")));
    }

    JsonObject findByMobile(String mobile) {
        // Cancelled accounts are skipped, so a cancelled account's number can be bound again or is
        // treated as unregistered.
        return mobile.isEmpty() ? null : first("accounts", a -> mobile.equals(s(a, "mobile")) && !a.has("cancelled"));
    }

    String positionName(String positionId) {
        // Looked up in the seed's positions map; an unknown id gives "".
        return s(seed.root.getAsJsonObject("positions"), positionId);
    }

    /**
     * Brokers belong to the channel in channelId, so this covers the brokers of every account in
     * the subtree.
     */
    List<JsonObject> brokersUnder(JsonObject a) {
        Set<String> ids = subtree(a);
        return rows("brokers", b -> ids.contains(s(b, "channelId")));
    }

    List<JsonObject> institutionsUnder(JsonObject a) {
        Set<String> ids = subtree(a);
        return rows("institutions", i -> ids.contains(s(i, "channelId")));
    }

    /**
     * All report records whose brokerId is one of the given brokers.
     */
    List<JsonObject> recordsOf(Collection<JsonObject> brokers) {
        Set<String> ids = new HashSet<>();
        for (JsonObject b : brokers) ids.add(s(b, "id"));
        return rows("records", r -> ids.contains(s(r, "brokerId")));
    }

    /**
     * Nine slots for states 0 to 8; state 8 is set by ConfirmOperate. A state outside that range,
     * or an empty one, throws.
     */
    static int[] stateCounts(List<JsonObject> records) {
        int[] c = new int[9];
        for (JsonObject r : records) c[Integer.parseInt(s(r, "state"))]++;
        return c;
    }

    /**
     * Only the first eight slots are named by STAT_KEYS, so records in state 8 are not counted in
     * these replies.
     */
    static JsonObject withStats(JsonObject o, List<JsonObject> records) {
        int[] c = stateCounts(records);
        for (int k = 0; k < STAT_KEYS.length; k++) o.addProperty(STAT_KEYS[k], String.valueOf(c[k]));
        return o;
    }

    /**
     * Counters are taken over this one broker's own records.
     */
    JsonObject brokerRow(JsonObject b) {
        JsonObject o = obj("id", s(b, "id"), "headImg", img(s(b, "headImg")), "username", s(b, "username"),
                "mobile", s(b, "mobile"), "role", s(b, "role"));
        return withStats(o, recordsOf(Arrays.asList(b)));
    }

    JsonObject channelRow(JsonObject a) {
        return obj("id", s(a, "id"), "headImg", img(s(a, "headImg")), "username", s(a, "username"),
                "mobile", s(a, "mobile"), "positionId", s(a, "positionId"));
    }

    /**
     * storeCount is the number of stores whose institutionId is this institution's.
     */
    JsonObject institutionRow(JsonObject i) {
        return obj("id", s(i, "id"), "headImg", img(s(i, "headImg")), "institutionName", s(i, "institutionName"),
                "storeCount", rows("stores", st -> s(i, "id").equals(s(st, "institutionId"))).size());
    }

    /**
     * Built for the uid account when given, otherwise for the caller; the leadership block appears
     * only when the account has a parent account.
     */
    JsonObject myInfo(Req r) {
        JsonObject a = who(r);
        JsonObject d = obj("id", s(a, "id"), "positionId", s(a, "positionId"), "headImg", img(s(a, "headImg")),
                "username", s(a, "username"), "mobile", s(a, "mobile"), "independentBrokerInviteCode", s(a, "inviteCode"));
        JsonObject boss = row("accounts", s(a, "parentId"));
        if (boss != null) d.add("leadership", obj("positionName", positionName(s(boss, "positionId")),
                "username", s(boss, "username"), "mobile", s(boss, "mobile")));
        return ok("成功", d);
    }

    // ---------------------------------------------------------------- estates and report records

    Set<String> estateIds(JsonObject a) {
        Set<String> ids = new HashSet<>();
        if (a.has("realEstateIds")) for (JsonElement e : a.getAsJsonArray("realEstateIds")) ids.add(e.getAsString());
        else for (JsonObject e : t.get("estates")) ids.add(s(e, "id"));
        return ids;
    }

    /** Directors and managers of a project may act on its report records, assistants only look. */
    static String permission(JsonObject a) {
        return "3".equals(s(a, "positionId")) || "4".equals(s(a, "positionId")) ? "1" : "0";
    }

    List<JsonObject> recordsOfEstate(String estateId) {
        return rows("records", r -> estateId.equals(s(r, "realEstateId")));
    }

    /**
     * Slots 0, 1, 3 and 5 of the state counts give the waiting, reported, visited and dealt
     * counters.
     */
    JsonObject estateRow(JsonObject e) {
        int[] c = stateCounts(recordsOfEstate(s(e, "id")));
        return obj("id", s(e, "id"), "firstImg", img(s(e, "firstImg")), "name", s(e, "name"),
                "districtStreet", s(e, "districtStreet"), "houseTypeCoveredArea", coveredAreas(e),
                "waitConfirmCount", c[0], "reportCount", c[1], "visitCount", c[3], "reachDealCount", c[5]);
    }

    /** "89-126㎡" from the estate's house types. */
    static String coveredAreas(JsonObject e) {
        int min = Integer.MAX_VALUE, max = 0;
        for (JsonElement h : e.getAsJsonArray("houseTypeList")) {
            int area = Integer.parseInt(s(h.getAsJsonObject(), "coveredArea"));
            min = Math.min(min, area);
            max = Math.max(max, area);
        }
        return max == 0 ? "" : (min == max ? min : min + "-" + max) + "㎡";
    }

    /**
     * firstImg repeats the first picture of imgList, or is "" when there is none; url points at
     * this server's news page.
     */
    JsonObject newsRow(JsonObject n) {
        JsonArray imgList = imgs(n.get("imgList"));
        return obj("id", s(n, "id"), "title", s(n, "title"), "date", s(n, "date"), "imgList", imgList,
                "firstImg", imgList.size() > 0 ? imgList.get(0).getAsString() : "", "url", url() + "api/basic/news.aspx?id=" + s(n, "id"));
    }

    /**
     * Counters come from the record's own fields; managePermission reflects the given account, and
     * the protection times are empty where their start time is.
     */
    JsonObject recordRow(JsonObject rec, JsonObject me) {
        JsonObject broker = row("brokers", s(rec, "brokerId"));
        JsonObject store = row("stores", s(broker, "storeId"));
        JsonObject o = copy(rec, "id", "username", "mobile", "customerSourceType", "date", "reportTime", "expectedVisitTime",
                "visitTime", "subscribeTime", "reachDealTime", "commission", "commissionTime", "expireTime");
        o.addProperty("realEstateName", s(row("estates", s(rec, "realEstateId")), "name"));
        o.addProperty("managePermission", permission(me));
        o.addProperty("followCount", String.valueOf(followsOf(rec).size()));
        o.addProperty("reportProtectionTime", protectedUntil(s(rec, "reportTime"), "report"));
        o.addProperty("takeLookProtectionTime", protectedUntil(s(rec, "expectedVisitTime"), "takeLook"));
        o.addProperty("visitProtectionTime", protectedUntil(s(rec, "visitTime"), "visit"));
        // The store name is the institution's name followed by the store's; a broker with no store
        // gives "".
        String storeName = store == null ? "" : s(row("institutions", s(store, "institutionId")), "institutionName") + s(store, "name");
        o.add("reportAccount", obj("headImg", img(s(broker, "headImg")), "username", s(broker, "username"),
                "mobile", s(broker, "mobile"), "storeName", storeName, "role", s(broker, "role")));
        return o;
    }

    /**
     * The follow-up rows whose reportRecordId is this record's id.
     */
    List<JsonObject> followsOf(JsonObject rec) {
        return rows("recordFollows", f -> s(rec, "id").equals(s(f, "reportRecordId")));
    }

    /** A report record of the caller's estates, or null. */
    JsonObject myRecord(Req r) {
        JsonObject rec = row("records", r.get("reportRecordId"));
        return rec != null && estateIds(r.me).contains(s(rec, "realEstateId")) ? rec : null;
    }

    /** Moves a record from the state the screen offers the action in to the next one. */
    JsonObject move(Req r, String from, String to, Consumer<JsonObject> change) {
        JsonObject rec = myRecord(r);
        if (rec == null) return fail("报备记录不存在");
        if (!"1".equals(permission(r.me))) return fail("没有操作权限");
        if (!from.equals(s(rec, "state"))) return fail("该报备记录当前不能进行此操作");
        change.accept(rec);
        rec.addProperty("state", to);
        return ok("操作成功");
    }

    /**
     * Newest first by date, one page of id, remark and date.
     */
    JsonObject follows(List<JsonObject> list, Req r) {
        return page(newest(list, "date"), r, f -> copy(f, "id", "remark", "date"));
    }

    // ---------------------------------------------------------------- SMS codes

    boolean codeMatches(String mobile, String usetype, String code) {
        if (code.isEmpty()) return false;
        if (!usetype.isEmpty()) return code.equals(codes.get(mobile + "|" + usetype));
        for (Map.Entry<String, String> e : codes.entrySet()) if (e.getKey().startsWith(mobile + "|") && code.equals(e.getValue())) return true;
        return false;
    }

    /**
     * Clears every usetype's code for the number; lastCode is left as it is.
     */
    void useCodes(String mobile) {
        codes.keySet().removeIf(k -> k.startsWith(mobile + "|"));
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        accountRoutes();
        channelRoutes();
        projectRoutes();
    }

    /** Login, SMS codes, profile, upload, upgrade, cities. */
    private void accountRoutes() {
        // The password is compared exactly as sent, with no hashing here. Each check runs only if
        // the earlier one passed: credentials, then cancellation, then a disabled state "2".
        api.put("api/ProjectChannelManagerLogin.aspx", r -> {
            JsonObject a = findByLogin(r.get("name"));
            if (a == null || !r.get("pwd").equals(s(a, "pwd"))) return fail("账号或密码错误");
            if (a.has("cancelled")) return fail("该账号已注销");
            if ("2".equals(s(a, "state"))) return fail("该账号已被禁用");
            // The new timestamp replaces the account's previous one, so an older login's requests
            // now get code 450.
            lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
            a.addProperty("loginTimestamp", String.valueOf(lastTimestamp));
            return ok("登录成功", obj("id", s(a, "id"), "terminal", s(a, "terminal"), "loginTimestamp", s(a, "loginTimestamp")));
        });
        // The number must be 11 digits starting with 1, and usetype "2" (the one FindPwd checks)
        // also needs a registered number.
        api.put("api/GetMsgCode.aspx", r -> {
            String mobile = r.get("mobile");
            if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
            if ("2".equals(r.get("usetype")) && findByMobile(mobile) == null) return fail("该手机号未注册");
            // Always six digits, zero-padded; 42 gives "000042".
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile + "|" + r.get("usetype"), code);
            lastCode.put(mobile, code);
            // The code is printed to standard output, as well as kept for sentCode.
            System.out.println("[ApiServer] SMS code to " + mobile + " (usetype " + r.get("usetype") + "): " + code);
            return ok("验证码已发送");
        });
        // Checking does not use up the code, so the same code can still be used by a later FindPwd
        // or ModifyMobile.
        api.put("api/CheckMsgCode.aspx", r ->
                codeMatches(r.get("mobile"), r.get("usetype"), r.get("code")) ? ok("验证成功") : fail("验证码错误"));
        // Needs a code sent with usetype "2"; after a successful reset, all codes of that number
        // are cleared, so the code cannot be used twice.
        api.put("api/ProjectChannelManagerFindPwd.aspx", r -> {
            JsonObject a = findByMobile(r.get("mobile"));
            if (a == null) return fail("该手机号未注册");
            if (!codeMatches(r.get("mobile"), "2", r.get("code"))) return fail("验证码错误");
            a.addProperty("pwd", r.get("pwd"));
            useCodes(r.get("mobile"));
            return ok("密码已重置，请重新登录");
        });
        // Compared exactly as sent, like login; the new value is stored as sent.
        api.put("api/ProjectChannelManagerModifyPwd.aspx", r -> {
            if (!r.get("oldpwd").equals(s(r.me, "pwd"))) return fail("原密码错误");
            r.me.addProperty("pwd", r.get("newpwd"));
            return ok("密码修改成功");
        });
        api.put("api/ProjectChannelManagerModifyMobile.aspx", r -> {
            // type "1" binds a first number, "2" replaces the current one and carries its code too
            String mobile = r.get("newMobile");
            // For type "2", the old number must be the caller's current one and its code must
            // match; a code sent for any usetype is accepted.
            if ("2".equals(r.get("type")) && !(r.get("mobile").equals(s(r.me, "mobile")) && codeMatches(r.get("mobile"), "", r.get("code")))) {
                return fail("原手机号验证码错误");
            }
            // The code sent to the new number is checked for every type.
            if (!codeMatches(mobile, "", r.get("newMobile_code"))) return fail("验证码错误");
            JsonObject other = findByMobile(mobile);
            // The caller may re-bind its own number; a cancelled account holding the number does
            // not block it.
            if (other != null && other != r.me) return fail("该手机号已被其他账号绑定");
            // When the login name was the old number, it follows the new one, so login by name
            // keeps working.
            if (s(r.me, "name").equals(s(r.me, "mobile"))) r.me.addProperty("name", mobile);
            // Codes of both the old and the new number are cleared before and after the switch.
            useCodes(s(r.me, "mobile"));
            r.me.addProperty("mobile", mobile);
            useCodes(mobile);
            return ok("手机号绑定成功");
        });
        api.put("api/ProjectChannelManagerModifyHeadImg.aspx", r -> {
            // The value is stored as sent, usually a URL returned by UploadMultipleImg.
            r.me.addProperty("headImg", r.get("headImg"));
            return ok("头像修改成功");
        });
        // The cancelled flag blocks later logins and makes findByMobile ignore the account;
        // removing loginTimestamp ends the current session at once.
        api.put("api/Logoff.aspx", r -> {
            r.me.addProperty("cancelled", "1");
            r.me.remove("loginTimestamp");
            return ok("账号已注销");
        });
        api.put("api/channelmanager/MyInfo.aspx", this::myInfo);
        api.put("api/projectmanager/MyInfo.aspx", this::myInfo);
        // Reads parts fileName1, fileName2 and so on, stopping at the first missing number; with
        // fileName1 and fileName3, only the first is stored. Each result is an object {fileNameN:
        // url}.
        api.put("api/UploadMultipleImg.aspx", r -> {
            JsonArray data = new JsonArray();
            for (int i = 1; r.files.containsKey("fileName" + i); i++) {
                Part p = r.files.get("fileName" + i);
                int dot = p.filename.lastIndexOf('.');
                // The extension is kept in lower case ("a.JPG" becomes ".jpg"), and a name with no
                // dot gets none.
                String path = "files/upload/" + (++uploads) + (dot < 0 ? "" : p.filename.substring(dot).toLowerCase());
                files.put(path, p.data);
                data.add(obj("fileName" + i, url() + path));
            }
            return data.size() == 0 ? fail("请选择图片") : ok("上传成功", data);
        });
        // isUpgrade is "1" only when the seed version is higher than the client's and the
        // deviceType matches; the other fields are sent either way.
        api.put("api/Upgrade.aspx", r -> {
            JsonObject u = upgrade();
            boolean newer = compareVersions(s(u, "version"), r.get("version")) > 0 && s(u, "deviceType").equals(r.get("deviceType"));
            return ok("成功", obj("isUpgrade", newer ? "1" : "0", "isMust", s(u, "isMust"), "tip", s(u, "tip"),
                    "loadUrl", url() + "files/" + s(u, "file")));
        });
        // Every city's id and name, in table order.
        api.put("api/ChannelCity.aspx", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : t.get("cities")) data.add(copy(c, "id", "name"));
            return ok("成功", data);
        });
    }

    /** The channel side (api/channelmanager/...): channels, brokers, institutions, stores, expansion records. */
    private void channelRoutes() {
        // The counters cover all brokers of the account's subtree together with their records.
        api.put("api/channelmanager/HomeReportStatistics.aspx", r -> {
            List<JsonObject> brokers = brokersUnder(who(r));
            return ok("成功", withStats(obj("brokerCount", brokers.size()), recordsOf(brokers)));
        });
        // The channel must be in the subtree of the caller (or of uid); the counters cover that
        // channel's subtree only.
        api.put("api/channelmanager/HomePage_ReportStatistics.aspx", r -> {
            JsonObject ch = row("accounts", r.get("channelId"));
            if (ch == null || !subtree(who(r)).contains(s(ch, "id"))) return fail("渠道不存在");
            List<JsonObject> brokers = brokersUnder(ch);
            JsonObject d = withStats(new JsonObject(), recordsOf(brokers));
            d.add("channelInfo", obj("headImg", img(s(ch, "headImg")), "username", s(ch, "username"), "mobile", s(ch, "mobile"), "state", s(ch, "state")));
            // Only active specialists (type "2", state "1") below the channel are counted.
            d.addProperty("channelManagerCount", String.valueOf(channels(ch, "2", "1").size()));
            d.addProperty("independentBrokerCount", String.valueOf(byRole(brokers, "1").size()));
            d.addProperty("institutionBrokerCount", String.valueOf(byRole(brokers, "2").size()));
            d.addProperty("institutionCount", String.valueOf(institutionsUnder(ch).size()));
            return ok("成功", d);
        });
        // Filters by type and state, then pages the result.
        api.put("api/channelmanager/ChannelList.aspx", r -> page(channels(who(r), r.get("type"), r.get("state")), r, this::channelRow));
        // The account itself is removed, so only accounts below it with terminal "2" are searched,
        // by username or mobile.
        api.put("api/channelmanager/SearchChannelList.aspx", r -> {
            Set<String> under = subtree(who(r));
            under.remove(s(who(r), "id"));
            return page(rows("accounts", a -> under.contains(s(a, "id")) && "2".equals(s(a, "terminal"))
                    && matches(r.get("key"), s(a, "username"), s(a, "mobile"))), r, this::channelRow);
        });
        // An account may not change its own state; the target must be in the caller's subtree and
        // the state must be "1" or "2".
        api.put("api/channelmanager/ChangeChannelState.aspx", r -> {
            JsonObject ch = row("accounts", r.get("channelId"));
            if (ch == null || ch == r.me || !subtree(r.me).contains(s(ch, "id"))) return fail("没有操作权限");
            if (!r.get("state").matches("[12]")) return fail("状态错误");
            ch.addProperty("state", r.get("state"));
            return ok("2".equals(r.get("state")) ? "已禁用" : "已启用");
        });
        // Without channelId a new account is added as a direct child of the caller; with one, that
        // child is edited.
        api.put("api/channelmanager/ManageChannel.aspx", r -> {
            // a director adds managers (type 1), a manager adds specialists (type 2)
            String position = "1".equals(r.get("type")) ? "7" : "2".equals(r.get("type")) ? "8" : "";
            // The new position must be exactly one above the caller's: a caller at position 6 may
            // add type 1 (position 7), a caller at 7 may add type 2 (position 8). "0" + positionId
            // turns an empty position into 0, which matches nothing.
            if (position.isEmpty() || Integer.parseInt(position) - 1 != Integer.parseInt("0" + s(r.me, "positionId"))) return fail("没有操作权限");
            if (row("cities", r.get("cityId")) == null) return fail("请选择城市");
            // Looked up by name or mobile, cancelled accounts included, so a cancelled account's
            // name still blocks reuse.
            JsonObject other = findByLogin(r.get("name"));
            JsonObject ch;
            if (r.f.containsKey("channelId")) {
                ch = row("accounts", r.get("channelId"));
                // Only direct children of the caller can be edited.
                if (ch == null || !s(r.me, "id").equals(s(ch, "parentId"))) return fail("渠道不存在");
                if (other != null && other != ch) return fail("该账号已存在");
            } else {
                if (other != null) return fail("该账号已存在");
                // New accounts get the seed's default password, active state "1", and the caller
                // as parent.
                ch = insert("accounts", obj("pwd", seed.root.get("defaultPwd").getAsString(), "terminal", "2",
                        "positionId", position, "headImg", "", "parentId", s(r.me, "id"), "state", "1"));
                // Formed from the new id, zero-padded to four digits: id 12 gives "QD0012".
                ch.addProperty("inviteCode", String.format("QD%04d", Integer.parseInt(s(ch, "id"))));
            }
            ch.addProperty("name", r.get("name"));
            // The login name also becomes the mobile when it looks like a mobile number; otherwise
            // the mobile is cleared.
            ch.addProperty("mobile", r.get("name").matches("1\\d{10}") ? r.get("name") : "");
            ch.addProperty("username", r.get("username"));
            ch.addProperty("cityId", r.get("cityId"));
            return ok(r.f.containsKey("channelId") ? "修改成功" : "添加成功");
        });
        api.put("api/channelmanager/ChannelBrokerList.aspx", r -> {
            JsonObject ch = row("accounts", r.get("channelId"));
            if (ch == null || !subtree(who(r)).contains(s(ch, "id"))) return fail("渠道不存在");
            // Role "0" or empty keeps all brokers.
            return page(byRole(brokersUnder(ch), r.get("role")), r, this::brokerRow);
        });
        api.put("api/channelmanager/SearchChannelBrokerList.aspx", r -> {
            List<JsonObject> found = new ArrayList<>();
            // Searches every broker of the subtree by username or mobile.
            for (JsonObject b : brokersUnder(who(r))) if (matches(r.get("key"), s(b, "username"), s(b, "mobile"))) found.add(b);
            return page(found, r, this::brokerRow);
        });
        api.put("api/channelmanager/AffiliatedBrokerList.aspx", r -> {
            List<JsonObject> brokers = brokersUnder(who(r));
            // count1 and count2 are counted over all brokers, whatever role the page is filtered
            // by.
            JsonObject o = page(byRole(brokers, r.get("role")), r, this::brokerRow);
            o.addProperty("count1", String.valueOf(byRole(brokers, "1").size()));
            o.addProperty("count2", String.valueOf(byRole(brokers, "2").size()));
            return o;
        });
        api.put("api/channelmanager/ChannelInstitutionList.aspx", r -> {
            JsonObject ch = row("accounts", r.get("channelId"));
            // Same subtree check as the other channel lookups.
            if (ch == null || !subtree(who(r)).contains(s(ch, "id"))) return fail("渠道不存在");
            return page(institutionsUnder(ch), r, this::institutionRow);
        });
        api.put("api/channelmanager/ManageInstitutionList.aspx", r -> page(institutionsUnder(who(r)), r, this::institutionRow));
        // Stores are matched only by institutionId; brokerCount is the number of brokers whose
        // storeId is this store's.
        api.put("api/channelmanager/InstitutionStore.aspx", r -> page(rows("stores", st -> r.get("institutionId").equals(s(st, "institutionId"))), r,
                st -> obj("id", s(st, "id"), "firstImg", firstImg(st), "name", s(st, "name"), "contactPhone", s(st, "contactPhone"),
                        "brokerCount", rows("brokers", b -> s(st, "id").equals(s(b, "storeId"))).size())));
        api.put("api/channelmanager/StoreDetail.aspx", r -> {
            JsonObject st = row("stores", r.get("storeId"));
            if (st == null) return fail("门店不存在");
            JsonObject d = copy(st, "name", "address", "shopManager", "contactPhone");
            d.add("imgList", imgs(st.get("imgList")));
            d.addProperty("firstImg", firstImg(st));
            // imgCount is the length of the stored list, not of the URLs built from it.
            d.addProperty("imgCount", String.valueOf(st.getAsJsonArray("imgList").size()));
            d.addProperty("followCount", String.valueOf(rows("storeFollows", f -> s(st, "id").equals(s(f, "storeId"))).size()));
            return ok("成功", d);
        });
        // All brokers whose storeId matches, with counters from their own records.
        api.put("api/channelmanager/StoreBrokerList.aspx", r -> page(rows("brokers", b -> r.get("storeId").equals(s(b, "storeId"))), r, this::brokerRow));
        api.put("api/channelmanager/InstitutionStore_FollowRecord.aspx", r ->
                follows(rows("storeFollows", f -> r.get("storeId").equals(s(f, "storeId"))), r));
        // The store must exist and the remark must not be blank; the follow is stamped with the
        // caller and the current minute.
        api.put("api/channelmanager/ManageInstitutionStoreFollow.aspx", r -> {
            if (row("stores", r.get("storeId")) == null) return fail("门店不存在");
            if (r.get("remark").trim().isEmpty()) return fail("请填写门店跟踪记录");
            insert("storeFollows", obj("storeId", r.get("storeId"), "uid", s(r.me, "id"), "remark", r.get("remark"), "date", now()));
            return ok("添加成功");
        });
        // Records written by any account in the subtree, filtered by key over name, contact, phone
        // and address, newest first.
        api.put("api/channelmanager/ExpansionRecord.aspx", r -> {
            Set<String> under = subtree(who(r));
            return page(newest(rows("expansions", e -> under.contains(s(e, "uid")) && matches(r.get("key"), s(e, "institutionName"),
                    s(e, "contactName"), s(e, "contactPhone"), s(e, "address"))), "date"), r, e -> {
                JsonObject o = copy(e, "id", "institutionName", "contactName", "contactPhone", "address", "date");
                o.addProperty("firstImg", firstImg(e));
                return o;
            });
        });
        api.put("api/channelmanager/ExpansionRecordDetail.aspx", r -> {
            JsonObject e = row("expansions", r.get("expansionRecordId"));
            if (e == null) return fail("拓客记录不存在");
            JsonObject d = copy(e, "institutionName", "contactName", "contactPhone", "address", "remark", "date");
            d.add("imgList", imgs(e.get("imgList")));
            return ok("成功", d);
        });
        // An existing record may be edited only by the account that wrote it; a new one is given
        // its writer and date once and keeps them on later edits.
        api.put("api/channelmanager/ManageExpansionRecord.aspx", r -> {
            JsonObject e;
            if (r.f.containsKey("expansionRecordId")) {
                e = row("expansions", r.get("expansionRecordId"));
                if (e == null || !s(e, "uid").equals(s(r.me, "id"))) return fail("拓客记录不存在");
            } else {
                e = insert("expansions", obj("uid", s(r.me, "id"), "date", now()));
            }
            // All five fields are overwritten, so one left out of the request becomes "".
            for (String k : new String[]{"institutionName", "contactName", "contactPhone", "address", "remark"}) e.addProperty(k, r.get(k));
            // imgList arrives as comma-separated paths.
            e.add("imgList", split(r.get("imgList")));
            return ok("提交成功");
        });
    }

    /** The project side (api/projectmanager/...): estates, report records and their steps, ranking, messages. */
    private void projectRoutes() {
        // Only the account's estates, searched over name, district and address.
        api.put("api/projectmanager/ManageRealEstateList.aspx", r -> {
            Set<String> mine = estateIds(who(r));
            return page(rows("estates", e -> mine.contains(s(e, "id")) && matches(r.get("key"), s(e, "name"), s(e, "districtStreet"),
                    s(e, "realEstateAddress"))), r, this::estateRow);
        });
        // The same rows as the list above, but unpaged and unfiltered.
        api.put("api/projectmanager/HomeData.aspx", r -> {
            Set<String> mine = estateIds(who(r));
            JsonArray data = new JsonArray();
            for (JsonObject e : rows("estates", e -> mine.contains(s(e, "id")))) data.add(estateRow(e));
            return ok("成功", data);
        });
        api.put("api/projectmanager/RealEstateDetail.aspx", r -> {
            JsonObject e = row("estates", r.get("realEstateId"));
            if (e == null) return fail("楼盘不存在");
            JsonObject d = copy(e, "id", "name", "saleStateName", "estateTypeName", "averagePrice", "realEstateAddress",
                    "realEstateLatitude", "realEstateLongitude");
            d.addProperty("firstImg", img(s(e, "firstImg")));
            d.addProperty("imgCount", String.valueOf(albumSize(e)));
            List<JsonObject> recs = recordsOfEstate(s(e, "id"));
            d.addProperty("allReportCount", String.valueOf(recs.size()));
            // Counted from the time fields rather than the state, so a record keeps counting as
            // visited after it moves on; a turned-down deal loses reachDealTime and stops
            // counting.
            d.addProperty("allVisitCount", String.valueOf(recs.stream().filter(x -> !s(x, "visitTime").isEmpty()).count()));
            d.addProperty("allReachDealCount", String.valueOf(recs.stream().filter(x -> !s(x, "reachDealTime").isEmpty()).count()));
            JsonArray types = new JsonArray();
            for (JsonElement h : e.getAsJsonArray("houseTypeList")) {
                JsonObject ht = copy(h.getAsJsonObject(), "name", "coveredArea");
                ht.add("imgList", imgs(h.getAsJsonObject().get("imgList")));
                ht.addProperty("firstImg", ht.getAsJsonArray("imgList").size() > 0 ? ht.getAsJsonArray("imgList").get(0).getAsString() : "");
                types.add(ht);
            }
            d.add("houseTypeList", types);
            List<JsonObject> news = newest(rows("news", n -> s(e, "id").equals(s(n, "realEstateId"))), "date");
            JsonArray newsList = new JsonArray();
            // Only the two newest news items are embedded; newscount gives the full number.
            for (JsonObject n : news.subList(0, Math.min(2, news.size()))) newsList.add(newsRow(n));
            d.add("newsList", newsList);
            d.addProperty("newscount", String.valueOf(news.size()));
            d.addProperty("isFollow", "0");
            return ok("成功", d);
        });
        api.put("api/RealEstateDetail_MoreInformation.aspx", r -> {
            JsonObject e = row("estates", r.get("realEstateId"));
            if (e == null) return fail("楼盘不存在");
            // Deep copies keep the added fields out of the seed row.
            JsonObject basic = e.getAsJsonObject("basic").deepCopy();
            for (String k : new String[]{"name", "averagePrice", "districtStreet", "realEstateAddress"}) basic.addProperty(k, s(e, k));
            JsonObject sales = e.getAsJsonObject("sales").deepCopy();
            sales.addProperty("saleStateName", s(e, "saleStateName"));
            return ok("成功", obj("contactPhone", s(e, "contactPhone"), "basic", basic, "sales", sales, "situation", e.getAsJsonObject("situation")));
        });
        api.put("api/RealEstateAlbum.aspx", r -> {
            JsonObject e = row("estates", r.get("realEstateId"));
            if (e == null) return fail("楼盘不存在");
            JsonArray data = new JsonArray();
            // Each album type sums its groups' pictures into imgCount.
            for (JsonElement type : e.getAsJsonArray("album")) {
                JsonArray groups = new JsonArray();
                int count = 0;
                for (JsonElement g : type.getAsJsonObject().getAsJsonArray("imgs")) {
                    JsonArray list = imgs(g.getAsJsonObject().get("imgList"));
                    count += list.size();
                    groups.add(obj("name", s(g.getAsJsonObject(), "name"), "imgList", list));
                }
                data.add(obj("typeName", s(type.getAsJsonObject(), "typeName"), "imgCount", count, "imgs", groups));
            }
            return ok("成功", data);
        });
        // All news of the estate, newest first, one page at a time.
        api.put("api/RealEstateNews.aspx", r ->
                page(newest(rows("news", n -> r.get("realEstateId").equals(s(n, "realEstateId"))), "date"), r, this::newsRow));

        api.put("api/projectmanager/ManageRealEstateReportRecord.aspx", r -> {
            JsonObject me = who(r);
            Set<String> mine = estateIds(me);
            // Sources are comma-separated; the empty entry that split leaves for "" is removed, so
            // no filter means all sources.
            Set<String> sources = new HashSet<>(Arrays.asList(r.get("customerSourceType").split(",")));
            sources.remove("");
            List<JsonObject> found = rows("records", rec -> {
                JsonObject b = row("brokers", s(rec, "brokerId"));
                return mine.contains(s(rec, "realEstateId"))
                        && (r.get("realEstateId").isEmpty() || r.get("realEstateId").equals(s(rec, "realEstateId")))
                        && (r.get("role").isEmpty() || r.get("role").equals(s(b, "role")))
                        && (sources.isEmpty() || sources.contains(s(rec, "customerSourceType")))
                        && matches(r.get("key"), s(rec, "username"), s(rec, "mobile"), s(b, "username"), s(b, "mobile"),
                        s(row("estates", s(rec, "realEstateId")), "name"));
            });
            // The counts are taken before the state filter, so every tab's count0..count8 covers
            // all states of the filtered records.
            int[] c = stateCounts(found);
            List<JsonObject> inState = new ArrayList<>();
            for (JsonObject rec : found) if (r.get("state").isEmpty() || r.get("state").equals(s(rec, "state"))) inState.add(rec);
            JsonObject o = page(newest(inState, "date"), r, rec -> recordRow(rec, me));
            for (int k = 0; k < c.length; k++) o.addProperty("count" + k, String.valueOf(c[k]));
            return o;
        });
        // A record without takeLook gives all its takeLook fields as "".
        api.put("api/projectmanager/BusinessProcessDetail.aspx", r -> {
            JsonObject rec = myRecord(r);
            if (rec == null) return fail("报备记录不存在");
            JsonObject d = copy(rec, "state", "commission", "reportTime", "date", "expectedVisitTime", "visitTime", "subscribeTime",
                    "reachDealTime", "commissionTime", "username", "mobile", "customerType");
            d.addProperty("realEstateName", s(row("estates", s(rec, "realEstateId")), "name"));
            d.addProperty("followCount", String.valueOf(followsOf(rec).size()));
            d.add("takeLook", copy(rec.getAsJsonObject("takeLook"), "propertyTypeName", "houseTypeName", "paymentTypeName", "budget",
                    "contrastRealEstate", "purposeName", "remark"));
            return ok("成功", d);
        });
        // Only a record with visitImg (set by ConfirmVisit or the seed) has visit info.
        api.put("api/projectmanager/BusinessProcessDetail_VisitInfo.aspx", r -> {
            JsonObject rec = myRecord(r);
            return rec == null || !rec.has("visitImg") ? fail("暂无到访信息") : ok("成功", obj("imgList", imgs(rec.get("visitImg"))));
        });
        api.put("api/projectmanager/BusinessProcessDetail_SubscribeInfo.aspx", r -> stepInfo(r, "subscribe", "暂无认购信息",
                "username", "mobile", "relationDescription", "remark"));
        api.put("api/projectmanager/BusinessProcessDetail_ReachDealInfo.aspx", r -> stepInfo(r, "reachDeal", "暂无成交信息",
                "roomNumber", "coveredArea", "finalPrice", "remark"));
        api.put("api/projectmanager/BusinessProcessDetail_FollowRecord.aspx", r -> {
            JsonObject rec = myRecord(r);
            return rec == null ? fail("报备记录不存在") : follows(followsOf(rec), r);
        });
        // The record must be one of the caller's estates and the remark must not be blank.
        api.put("api/projectmanager/ManageReportRecordFollow.aspx", r -> {
            if (myRecord(r) == null) return fail("报备记录不存在");
            if (r.get("remark").trim().isEmpty()) return fail("请填写跟踪记录");
            insert("recordFollows", obj("reportRecordId", r.get("reportRecordId"), "uid", s(r.me, "id"), "remark", r.get("remark"), "date", now()));
            return ok("添加成功");
        });
        // Only a waiting record (state "0") can be confirmed: "1" stamps reportTime, "8" stamps
        // expireTime.
        api.put("api/projectmanager/ConfirmOperate.aspx", r -> {
            String to = r.get("state");
            if (!to.equals("1") && !to.equals("8")) return fail("状态错误");
            return move(r, "0", to, rec -> rec.addProperty(to.equals("1") ? "reportTime" : "expireTime", now()));
        });
        // A reported-and-looked record in state "2" becomes visited ("3"); visitImg is a
        // comma-separated list.
        api.put("api/projectmanager/ConfirmVisit.aspx", r -> move(r, "2", "3", rec -> {
            rec.addProperty("visitTime", now());
            rec.add("visitImg", split(r.get("visitImg")));
        }));
        // Visited ("3") becomes subscribed ("4"), with the buyer details and pictures kept under
        // subscribe.
        api.put("api/projectmanager/ConfirmSubscribe.aspx", r -> move(r, "3", "4", rec -> {
            rec.addProperty("subscribeTime", now());
            JsonObject sub = new JsonObject();
            for (String k : new String[]{"username", "mobile", "relationDescription", "remark"}) sub.addProperty(k, r.get(k));
            sub.add("imgList", split(r.get("imgList")));
            rec.add("subscribe", sub);
        }));
        // Subscribed ("4") becomes dealt ("5"), with the deal details kept under reachDeal.
        api.put("api/projectmanager/ConfirmReachDeal.aspx", r -> move(r, "4", "5", rec -> {
            rec.addProperty("reachDealTime", now());
            JsonObject deal = new JsonObject();
            for (String k : new String[]{"roomNumber", "coveredArea", "finalPrice", "remark"}) deal.addProperty(k, r.get(k));
            deal.add("imgList", split(r.get("imgList")));
            rec.add("reachDeal", deal);
        }));
        // A turned-down deal goes back to 已认购.
        api.put("api/projectmanager/TurnDownReachDeal.aspx", r -> move(r, "5", "4", rec -> {
            rec.remove("reachDealTime");
            rec.remove("reachDeal");
        }));
        api.put("api/projectmanager/Ranking.aspx", r -> ranking(r));
        // The messages a user has been shown count as read.
        api.put("api/projectmanager/SystemMessageList.aspx", r -> page(newest(new ArrayList<>(t.get("messages")), "date"), r, m -> {
            markRead(m, r.me);
            return copy(m, "id", "msg", "date");
        }));
        // The number of unread messages (after marking the one given by id as read).
        api.put("api/projectmanager/UnreadMessage.aspx", r -> {
            if (row("messages", r.get("id")) != null) markRead(row("messages", r.get("id")), r.me);
            JsonObject o = ok("成功");
            o.addProperty("count", String.valueOf(rows("messages", m -> !m.has("readBy")
                    || !m.getAsJsonArray("readBy").contains(new JsonPrimitive(s(r.me, "id")))).size()));
            return o;
        });
    }

    /** Active or disabled (state) managers (type "1") or specialists (type "2") under the account. */
    List<JsonObject> channels(JsonObject a, String type, String state) {
        Set<String> under = subtree(a);
        String position = "1".equals(type) ? "7" : "8";
        return rows("accounts", x -> x != a && under.contains(s(x, "id")) && position.equals(s(x, "positionId"))
                && (state.isEmpty() || state.equals(s(x, "state"))));
    }

    /** Role "1"/"2" keeps those brokers, "0" or none keeps all. */
    static List<JsonObject> byRole(List<JsonObject> brokers, String role) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : brokers) if (role.isEmpty() || "0".equals(role) || role.equals(s(b, "role"))) out.add(b);
        return out;
    }

    /**
     * readBy is created on first use and holds each reader's id at most once.
     */
    static void markRead(JsonObject message, JsonObject reader) {
        if (!message.has("readBy")) message.add("readBy", new JsonArray());
        JsonPrimitive id = new JsonPrimitive(s(reader, "id"));
        if (!message.getAsJsonArray("readBy").contains(id)) message.getAsJsonArray("readBy").add(id);
    }

    /**
     * "" when the row has no imgList or it is empty.
     */
    String firstImg(JsonObject o) {
        JsonArray list = o.getAsJsonArray("imgList");
        return list == null || list.size() == 0 ? "" : img(list.get(0).getAsString());
    }

    /**
     * Counts every picture in every group of every album type.
     */
    static int albumSize(JsonObject estate) {
        int n = 0;
        for (JsonElement type : estate.getAsJsonArray("album"))
            for (JsonElement g : type.getAsJsonObject().getAsJsonArray("imgs")) n += g.getAsJsonObject().getAsJsonArray("imgList").size();
        return n;
    }

    /**
     * Fails with the given message when the record is not the caller's or the step has not been
     * recorded yet.
     */
    JsonObject stepInfo(Req r, String step, String missing, String... keys) {
        JsonObject rec = myRecord(r);
        if (rec == null || !rec.has(step)) return fail(missing);
        JsonObject d = copy(rec.getAsJsonObject(step), keys);
        d.add("imgList", imgs(rec.getAsJsonObject(step).get("imgList")));
        return ok("成功", d);
    }

    /**
     * Reporters of the caller's estates ranked by records reported (type 1), visited (2), subscribed (3)
     * or dealt (4), within the date range; role 1 independent brokers, 2 institutions, 3 客户部.
     */
    JsonObject ranking(Req r) {
        // Type 1 to 4 picks the time field; any other value throws and ends as a 500.
        String field = new String[]{"date", "visitTime", "subscribeTime", "reachDealTime"}[Integer.parseInt(r.get("type")) - 1];
        // "from,to" limits by day; any other form means no date limit.
        String[] range = r.get("dateRange").split(",");
        Set<String> mine = estateIds(who(r));
        Map<String, JsonObject> ranked = new LinkedHashMap<>();
        for (JsonObject rec : t.get("records")) {
            JsonObject b = row("brokers", s(rec, "brokerId"));
            // Only the date part of the time is compared; records without this time are skipped.
            String day = s(rec, field).length() >= 10 ? s(rec, field).substring(0, 10) : "";
            if (!mine.contains(s(rec, "realEstateId")) || !r.get("role").equals(s(b, "role")) || day.isEmpty()) continue;
            // Both ends are inclusive, compared as text.
            if (range.length == 2 && (day.compareTo(range[0]) < 0 || day.compareTo(range[1]) > 0)) continue;
            JsonObject who = "2".equals(s(b, "role")) ? row("institutions", s(b, "institutionId")) : b;
            JsonObject entry = ranked.get(s(who, "id"));
            if (entry == null) {
                entry = obj("id", s(who, "id"), "headImg", img(s(who, "headImg")),
                        "name", "2".equals(s(b, "role")) ? s(who, "institutionName") : s(who, "username"), "count", 0);
                ranked.put(s(who, "id"), entry);
            }
            // The count is kept as a string, like every other value in the replies.
            entry.addProperty("count", String.valueOf(Integer.parseInt(s(entry, "count")) + 1));
        }
        List<JsonObject> list = new ArrayList<>(ranked.values());
        // Count descending, then name: A with 3, B with 3 and C with 5 rank C, A, B.
        list.sort(Comparator.comparing((JsonObject o) -> -Integer.parseInt(s(o, "count"))).thenComparing(o -> s(o, "name")));
        // The entries are paged as they are, with no further mapping.
        return page(list, r, o -> o);
    }

    /**
     * Compares part by part as numbers, with missing parts counted as 0: "1.2.10" beats "1.2.9",
     * and "1.0" equals "1". Each non-digit is replaced by "0", so "2b" reads as 20.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
