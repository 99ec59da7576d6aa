/*
 * Stands in for the app's own server (its reader API under <host>/reader/api/0/ and a few pages on the host
 * root), which can't be had here. It does the real work from stored data: accounts and tokens, subscriptions,
 * folders, tags, articles with read/starred/liked/tag state, counters, preferences, rules, highlighters,
 * annotations, summaries, translations, comments and follows, all in memory, seeded from stubs/server/seed.json.
 * Only the JDK is used (com.sun.net.httpserver); it listens on 127.0.0.1 only.
 *
 * Sign-in and account creation (the app's sign-in task for e-mail accounts is missing from the tree, so this
 * server fixes the calls it is to make):
 *   POST /accounts/ClientLogin   Email=<e-mail or username>&Passwd=<password>
 *   POST /accounts/register      Email=<e-mail>&Passwd=<password, 6+ chars>[&Name=<display name>]
 * Both answer, on success, 200 with text lines "SID=<token>\nLSID=<token>\nAuth=<token>\n" (the token is 40 hex
 * characters, never '='), the same as ClientLogin, so the app keeps the Auth value as its token. Failures answer
 * a body "Error=<message>" without "Auth=" (ClientLogin: 403 "Error=BadAuthentication"; register: 400).
 * Google/Facebook sign-in (Token + Service) answers 403 "Error=... not available": there is no such service here.
 * Params may come as a form, in the query, or as a JSON object body.
 * Calls then send "Authorization: GoogleLogin auth=<token>"; a call that needs a user answers 401 when the token
 * is missing or unknown, except the read-only calls sent with skip_auth=1 (anonymous browsing).
 * Password reset: POST /accounts/ForgotPassword Email=... stores a reset code and prints it to standard output
 * (standing in for the e-mail); POST /accounts/ResetPassword Email, Code, Passwd sets the new password.
 *
 * Start in-process: ReaderServer s = ReaderServer.start(0); point the app's base URL at s.apiBase(); s.stop().
 * From a shell: java -cp <classes> stubs.server.ReaderServer [port] (prints the API base URL).
 * The seed file is found through -Dreader.seed=<path>, the class path (stubs/server/seed.json), or by looking
 * for stubs/server/seed.json from the working folder upwards.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.server.Store.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.Store.*;

public final class ReaderServer {
    static final String API = "/reader/api/0/";
    private static final int PUBLIC = 0, ANON = 1, USER = 2; // ANON: a token, or skip_auth=1 for anonymous reading
    private static final Set<String> NOISE = Set.of("ino", "AppId", "AppKey", "output", "background", "v", "fs", "is", "T", "client");
    private static final Set<String> RTL = Set.of("ar", "he", "fa", "ur");
    private static final String[][] LANGS = {{"en", "English"}, {"de", "German"}, {"fr", "French"}, {"es", "Spanish"},
            {"it", "Italian"}, {"bg", "Bulgarian"}, {"pt", "Portuguese"}, {"ja", "Japanese"}, {"ar", "Arabic"}, {"he", "Hebrew"}};
    private static final List<Object> PROMPTS = List.of(
            Json.obj("id", 1, "name", "Short summary", "description", "The article's first sentences", "icon", "icon-sentence-summary"),
            Json.obj("id", 2, "name", "Key points", "description", "The article's sentences as a list", "icon", "icon-bullets-summary"));

    interface H { Object handle(Req r) throws Exception; }

    record Route(String path, int auth, H h) {}

    record Res(int status, String type, byte[] body, String location) {
        static Res text(int status, String t) { return new Res(status, "text/plain; charset=utf-8", t.getBytes(StandardCharsets.UTF_8), null); }
        static Res html(int status, String h) { return new Res(status, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8), null); }
        static Res json(int status, Object o) { return new Res(status, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8), null); }
    }

    /** One request: path (relative to the API base, or '/...' on the host root), params from query and body. */
    static final class Req {
        String method, path, token = "", body = "";
        User user;
        Object json;
        final Map<String, List<String>> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        String get(String k) { List<String> l = p.get(k); return l == null || l.isEmpty() ? null : l.get(0); }
        String get(String k, String d) { String v = get(k); return v == null ? d : v; }
        List<String> all(String k) { return p.getOrDefault(k, List.of()); }
        long num(String k, long d) { return parseLongOr(get(k, ""), d); }
        boolean flag(String k) { String v = get(k); return v != null && (v.isEmpty() || v.equals("1") || v.equalsIgnoreCase("true")); }
        Map<String, Object> body() { return map(json); }
        void put(String k, String v) { p.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store db;
    private final Map<String, Route> exact = new HashMap<>();
    private final List<Route> prefixes = new ArrayList<>();
    private final boolean log = Boolean.getBoolean("reader.log");

    private ReaderServer(HttpServer http, String seed) {
        this.http = http;
        this.db = new Store("http://127.0.0.1:" + http.getAddress().getPort(), seed);
        routes();
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "reader-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", ex -> { try { serve(ex); } finally { ex.close(); } });
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the seed file's data. */
    public static ReaderServer start(int port) { return start(port, null); }

    /** Starts a server with the given seed JSON text (null = find seed.json). */
    public static ReaderServer start(int port, String seedJson) {
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
            ReaderServer s = new ReaderServer(h, seedJson != null ? seedJson : loadSeed());
            h.start();
            return s;
        } catch (IOException e) { throw new IllegalStateException("cannot start the reader server: " + e, e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public String apiBase() { return "http://127.0.0.1:" + port() + API; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The messages sent through feedback-send, oldest first (user, text, debug_info, date). */
    public List<Map<String, Object>> feedback() { return new ArrayList<>(db.feedback); }

    /** false: requests get no answer at all (the connection closes), as when the network is gone; true: answers again. */
    public void setReachable(boolean on) { reachable = on; }

    private volatile boolean reachable = true;

    /** The push tokens the server holds for the account with this e-mail (empty when none). */
    public Set<String> deviceTokens(String email) {
        synchronized (db) { Store.User u = db.findUser(email); return u == null ? Set.of() : new LinkedHashSet<>(u.deviceTokens); }
    }

    /** Starts a promotion (id, title, subtitle, button_caption, countdown_end, picture): user-info sends it as current_promo. */
    public void setPromo(Map<String, Object> promo) { synchronized (db) { db.promo = new LinkedHashMap<>(promo); } }

    /** Sets a user preference as the server's own plan handling does (plan_end when a plan ended, plan_switch when it changed). */
    public void setUserPref(String email, String key, String value) {
        synchronized (db) { Store.User u = db.findUser(email); if (u != null) u.prefs.put(key, value); }
    }

    /** A user preference as stored (by save-user-pref or setUserPref); null when unset or no such account. */
    public String userPref(String email, String key) {
        synchronized (db) { Store.User u = db.findUser(email); return u == null ? null : u.prefs.get(key); }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).apiBase());
        System.out.flush();
        Thread.currentThread().join();
    }

    static String loadSeed() throws IOException {
        String prop = System.getProperty("reader.seed");
        if (prop != null) return Files.readString(Path.of(prop));
        try (InputStream in = ReaderServer.class.getResourceAsStream("/stubs/server/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.isRegularFile(d.resolve("stubs/server/seed.json"))) return Files.readString(d.resolve("stubs/server/seed.json"));
        throw new IOException("seed.json not found: set -Dreader.seed=<path> or run from the project folder");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        if (!reachable) return;
        Res res;
        try {
            Req r = parse(ex);
            Route rt = find(r.path);
            if (rt == null) res = Res.text(404, "Error=Not found");
            else synchronized (db) {
                r.user = db.tokens.get(r.token);
                String device = ex.getRequestHeaders().getFirst("DeviceToken");
                if (r.user != null && device != null && !device.isBlank()) r.user.deviceTokens.add(device.trim());
                if (r.user == null && (rt.auth == USER || rt.auth == ANON && !r.flag("skip_auth"))) res = Res.text(401, "Error=Unauthorized");
                else res = toRes(rt.h.handle(r));
            }
        } catch (Err e) { res = Res.text(e.status, "Error=" + e.getMessage()); }
        catch (Exception e) { res = Res.text(500, "Error=" + e); e.printStackTrace(); }
        if (log) System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(res.body); }
    }

    private static Res toRes(Object o) {
        return o instanceof Res r ? r : o instanceof String s ? Res.text(200, s) : o == null ? Res.text(200, "OK") : Res.json(200, o);
    }

    private Route find(String path) {
        Route r = exact.getOrDefault(path, exact.get(path.replaceFirst("(.)/$", "$1")));
        return r != null ? r : prefixes.stream().filter(x -> path.startsWith(x.path)).findFirst().orElse(null);
    }

    private void on(String path, int auth, H h) {
        if (!path.endsWith("*")) { exact.put(path, new Route(path, auth, h)); return; }
        prefixes.add(new Route(path.substring(0, path.length() - 1), auth, h));
        prefixes.sort((a, b) -> b.path.length() - a.path.length());
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath(), q = ex.getRequestURI().getRawQuery();
        int amp = raw.indexOf('&'); // e.g. comments/get&AppId=...: params glued to the path
        if (amp >= 0) { form(r, raw.substring(amp + 1)); raw = raw.substring(0, amp); }
        if (q != null) form(r, q);
        r.path = raw.startsWith(API) ? raw.substring(API.length()).replaceFirst("^/+", "") : raw;
        String auth = Optional.ofNullable(ex.getRequestHeaders().getFirst("Authorization")).orElse("");
        int ai = auth.indexOf("auth=");
        r.token = ai >= 0 ? auth.substring(ai + 5).trim() : auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) { multipart(r, body, b.group(1)); return r; }
        r.body = new String(body, StandardCharsets.UTF_8);
        String t = r.body.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            try { // a raw JSON body (sent with a form content type): its top-level values also count as params
                r.json = Json.parse(t);
                map(r.json).forEach((k, v) -> { if (!(v instanceof Map || v instanceof List) && v != null) r.put(k, str(map(r.json), k)); });
                return r;
            } catch (IllegalArgumentException e) { /* not JSON after all: read as a form */ }
        }
        if (!t.isEmpty()) form(r, t);
        return r;
    }

    private static void form(Req r, String s) {
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) r.put(pct(e < 0 ? kv : kv.substring(0, e), true), e < 0 ? "" : pct(kv.substring(e + 1), true));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            byte[] bytes = part.substring(h + 4).replaceFirst("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) r.files.put(n.group(1), bytes);
            else r.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** Percent-decoding that leaves malformed escapes as they are ('+' is a space only in forms). */
    static String pct(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) { out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
            else if (c == '+' && plusIsSpace) out.write(' ');
            else out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(String s, int i) { return i < s.length() && Character.digit(s.charAt(i), 16) >= 0; }

    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    private static boolean pro(User u) { return !"Free".equals(u.accountType); }

    private static long nowUsec() { return System.currentTimeMillis() * 1000; }

    private static <T> List<T> page(List<T> l, int off, int n) { return l.subList(Math.min(off, l.size()), Math.min(off + n, l.size())); }

    private static String html(String body) { return "<html><body>" + body + "</body></html>"; }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // accounts and pages on the host root
        on("/accounts/ClientLogin", PUBLIC, this::clientLogin);
        on("/accounts/register", PUBLIC, r -> authReply(db.register(r.get("Email"), r.get("Passwd"), r.get("Name"))));
        on("/accounts/ForgotPassword", PUBLIC, this::forgotPassword);
        on("/accounts/ResetPassword", PUBLIC, this::resetPassword);
        on("/accounts/confirm", PUBLIC, this::confirmEmail);
        on("/api/init_mobile_account_deletion", PUBLIC, this::accountDeletion);
        on("/api/user_upload_profile_picture", PUBLIC, this::uploadPicture);
        on("/api/profile_picture/*", PUBLIC, this::picture);
        on("/reader/subscriptions/import", USER, this::importOpml);
        on("/imgvault/fetch/*", PUBLIC, this::imgvault);
        on("/site/*", PUBLIC, this::sitePage);
        on("/push-notification-ping", PUBLIC, r -> "OK");
        // bootstrap, user, preferences
        on("bootstrap", USER, r -> bootstrap(r.user));
        on("user-info", USER, r -> userInfo(r.user));
        on("preference/stream/list", USER, r -> streamPrefs(r.user));
        on("preference/stream/set", USER, this::setStreamPref);
        on("save-user-pref", USER, this::saveUserPref);
        on("save-user-info", USER, this::saveUserInfo);
        on("send-confirmation-email", USER, this::sendConfirmation);
        on("user-limits", USER, r -> userLimits(r.user));
        on("get-translate-languages", PUBLIC, r -> Json.obj("languages", languages("label")));
        // subscriptions, folders, tags
        on("subscription/list", USER, r -> subscriptionList(r.user));
        on("subscription/quickadd", USER, this::quickadd);
        on("subscription/edit", USER, this::editSubscription);
        on("subscription/info", USER, r -> info(r.user, r.get("s", "")));
        on("subscription/boost", USER, this::boost);
        on("deduplicator/set", USER, this::deduplicator);
        on("rename-tag", USER, this::renameTag);
        on("disable-tag", USER, this::disableTag);
        on("tag/list", USER, r -> tagList(r.user));
        on("tag/info", USER, r -> { Map<String, Object> m = info(r.user, r.get("s", "")); m.put("tag", Json.obj("article_last_date", m.get("last_post"))); return m; });
        on("tag/pin", USER, this::pinTag);
        on("tag/save_keep_unread_days", USER, this::keepUnreadDays);
        on("edit-tag", USER, this::editTag);
        // streams, counters, marking
        on("stream/contents", ANON, this::streamContents);
        on("stream/contents/*", ANON, this::streamContents);
        on("stream/items/ids", USER, this::itemIds);
        on("mobilize", ANON, r -> mobilize(r, true));
        on("undo-mobilize", USER, r -> mobilize(r, false));
        on("unread-count", USER, r -> unreadCount(r.user));
        on("mark-all-as-read", USER, this::markAllAsRead);
        on("mark-all-as-read-undo", USER, this::markAllUndo);
        // directory, newsletters
        on("directory/*", PUBLIC, this::directory);
        on("intro/steps", PUBLIC, r -> Json.obj("steps", db.introSteps));
        on("newsletter/suggest-slug", USER, r -> Json.obj("slug", freeSlug(slug(r.get("name", "newsletter")))));
        on("newsletter/create", USER, this::createNewsletter);
        // rules and filters
        on("rules/get", USER, this::rulesGet);
        on("rules/set", USER, this::rulesSet);
        for (String a : List.of("activate", "deactivate", "delete", "run")) on("rules/" + a, USER, r -> ruleAction(r, a));
        on("rules/log", USER, r -> Json.obj("items", r.user.ruleLog.getOrDefault(r.num("ruleId", r.num("id", 0)), List.of())));
        on("rules/supported-languages", PUBLIC, r -> Json.obj("languages", languages("name")));
        // article tools
        on("highlighter/edit", USER, this::highlighterEdit);
        on("highlighter/delete", USER, this::highlighterDelete);
        on("annotation/edit", USER, this::annotationEdit);
        on("annotation/delete", USER, this::annotationDelete);
        on("summary/add", USER, this::summaryAdd);
        on("summary/delete", USER, this::summaryDelete);
        on("translate", USER, this::translate);
        on("undo-translate", USER, this::undoTranslate);
        // comments (add/like/flag/delete: the app's URLs are missing, these are this server's), channels, teams
        on("comments/get", ANON, r -> Json.obj("comments", commentsJson(r.user, requireItem(r.get("i")).id)));
        on("comments/add", USER, this::commentAdd);
        for (String a : List.of("like", "flag", "delete")) on("comments/" + a, USER, r -> commentAction(r, a));
        on("channel/list-subscribers", USER, this::channelSubscribers);
        on("channel/subscribe", USER, r -> follow(r, true));
        on("channel/unsubscribe", USER, r -> follow(r, false));
        on("team/membership-settings", USER, this::teamSetting);
        // payments, integrations, feedback, push
        on("payment-process", USER, r -> Res.text(402, "Error=Purchases can't be verified by this server: the account stays on the free plan"));
        on("service_connect", USER, r -> Res.text(503, "Error=" + r.get("service_name", "This service") + " can't be reached from this server"));
        on("feedback-precheck", PUBLIC, r -> Json.obj("send_button_enabled", true, "banner_text", "", "banner_color", "",
                "banner_bgcolor", "", "banner_link", "", "redirect_uri", ""));
        on("feedback-send", PUBLIC, this::feedbackSend);
        on("push-notification-ping", PUBLIC, r -> "OK");
        on("delete-gcm-token", USER, r -> { // token = the CRC32 of the token to drop
            r.user.deviceTokens.removeIf(t -> { java.util.zip.CRC32 c = new java.util.zip.CRC32(); c.update(t.getBytes(StandardCharsets.UTF_8)); return String.valueOf(c.getValue()).equals(r.get("token", "")); });
            return "OK"; });
    }

    // ---------------------------------------------------------------- accounts

    private String authReply(User u) { String t = db.newToken(u); return "SID=" + t + "\nLSID=" + t + "\nAuth=" + t + "\n"; }

    private Object clientLogin(Req r) {
        if (r.get("Token") != null || r.get("Service") != null)
            return Res.text(403, "Error=" + r.get("Service", "Token") + " sign-in is not available on this server\n");
        User u = db.login(r.get("Email"), r.get("Passwd"));
        return u == null ? Res.text(403, "Error=BadAuthentication\n") : authReply(u);
    }

    private Object forgotPassword(Req r) {
        User u = db.findUser(r.get("Email"));
        if (u == null) throw new Err(400, "No account uses this e-mail address");
        u.resetCode = db.token().substring(0, 8);
        System.out.println("[reader-server] password reset code for " + u.email + ": " + u.resetCode);
        return "OK";
    }

    private Object resetPassword(Req r) {
        User u = db.findUser(r.get("Email"));
        if (u == null || u.resetCode == null || !u.resetCode.equals(r.get("Code"))) throw new Err(400, "Invalid or expired reset code");
        if (r.get("Passwd", "").length() < 6) throw new Err(400, "The password must have at least 6 characters");
        db.setPassword(u, r.get("Passwd"));
        u.resetCode = null;
        db.tokens.values().removeIf(x -> x == u); // signed out everywhere
        return "OK";
    }

    private Object confirmEmail(Req r) {
        for (User u : db.users.values())
            if (u.confirmCode != null && u.confirmCode.equals(r.get("code"))) {
                u.confirmedOn = nowSec(); u.confirmCode = null;
                return Res.html(200, html("<p>Your e-mail address is confirmed.</p>"));
            }
        return Res.html(404, html("<p>This confirmation link is not valid.</p>"));
    }

    private Object sendConfirmation(Req r) {
        User u = r.user;
        if (u.confirmedOn > 0) throw new Err(400, "Your e-mail address is already confirmed");
        if (u.confirmCode == null) u.confirmCode = db.token().substring(0, 16);
        System.out.println("[reader-server] confirmation link for " + u.email + ": " + db.base + "/accounts/confirm?code=" + u.confirmCode);
        return "OK";
    }

    private Object accountDeletion(Req r) {
        User u = r.user != null ? r.user : db.tokens.get(r.get("token", ""));
        if (u == null) return Res.html(401, html("<p>Please sign in again.</p>"));
        if ("POST".equals(r.method) && "yes".equals(r.get("confirm"))) {
            db.deleteUser(u);
            return Res.html(200, html("<p>Your account and all its data have been deleted.</p>"));
        }
        return Res.html(200, html("<h3>Delete account " + esc(u.email) + "</h3><p>This removes your subscriptions, tags and saved articles for good.</p>"
                + "<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + esc(r.get("token", r.token)) + "\">"
                + "<input type=\"hidden\" name=\"confirm\" value=\"yes\"><button type=\"submit\">Delete my account</button></form>"));
    }

    /** The app sends no token here, only profile_picture_user_id. */
    private Object uploadPicture(Req r) {
        User u = r.user != null ? r.user : db.users.get(r.num("profile_picture_user_id", -1));
        byte[] img = r.files.get("profile_picture");
        if (u == null || img == null || img.length == 0) throw new Err(400, u == null ? "Unknown user" : "No picture was sent");
        u.picture = img;
        return "OK";
    }

    private Object picture(Req r) {
        User u = db.users.get(parseLongOr(r.path.substring("/api/profile_picture/".length()), -1));
        if (u == null || u.picture == null) return Res.text(404, "Error=No picture");
        return new Res(200, u.picture.length > 3 && u.picture[1] == 'P' && u.picture[2] == 'N' ? "image/png" : "image/jpeg", u.picture, null);
    }

    /** The image proxy sends the client to the image's own address. */
    private Object imgvault(Req r) {
        String url = pct(r.path.substring("/imgvault/fetch/".length()), false);
        return url.matches("https?://.+") ? new Res(302, "text/plain", new byte[0], url) : Res.text(404, "Error=Not an image address");
    }

    /** Pages of the seed sites whose links point at this server: /site/<slug>/ and /site/<slug>/<n>. */
    private Object sitePage(Req r) {
        String url = db.base + r.path;
        for (Feed f : db.feeds.values()) {
            if (f.htmlUrl.equals(url)) {
                StringBuilder sb = new StringBuilder("<h1>" + esc(f.title) + "</h1><ul>");
                for (Item it : f.items) sb.append("<li><a href=\"").append(esc(it.link)).append("\">").append(esc(it.title)).append("</a></li>");
                return Res.html(200, html(sb + "</ul>"));
            }
            for (Item it : f.items) if (it.link.equals(url)) return Res.html(200, html(fullText(it)));
        }
        return Res.html(404, html("Not found"));
    }

    // ---------------------------------------------------------------- bootstrap, user, preferences

    private Map<String, Object> bootstrap(User u) {
        String k = API.substring(1);
        return Json.obj(k + "user-info", userInfo(u), k + "tag/list", tagList(u), k + "subscription/list", subscriptionList(u),
                k + "preference/stream/list", streamPrefs(u), k + "directory/categories", categories());
    }

    private Map<String, Object> userInfo(User u) {
        String id = String.valueOf(u.id);
        List<Object> connected = new ArrayList<>();
        Set<Long> related = new LinkedHashSet<>(u.following);
        for (User o : db.users.values()) if (o.following.contains(u.id)) related.add(o.id);
        for (long o : related)
            connected.add(Json.obj("userId", o, "isSubscriber", db.users.get(o).following.contains(u.id), "isSubscribedTo", u.following.contains(o)));
        return Json.obj("userId", id, "userName", u.username, "userProfileId", id, "userEmail", u.email, "isBloggerUser", false,
                "signupTimeSec", u.registered, "isMultiLoginEnabled", false, "confirmed", u.confirmedOn > 0 ? "1" : "0",
                "registeredOn", String.valueOf(u.registered), "confirmedOn", String.valueOf(u.confirmedOn),
                "accountType", u.accountType, "accountTypeDisplay", u.accountType, "accountTypeValidUntil", "0", "current_promo", db.promo,
                "timezone", pref(u, "timezone", "UTC"), "locale", pref(u, "locale", "en"), "dateFormat", pref(u, "dateFormat", ""),
                "disableSocial", pref(u, "disableSocial", "0"), "imageProxyEnabled", "0", "imageProxyMethod", "0",
                "separateTags", pref(u, "separateTags", "0"), "adsEnabled", "0", "unreadCountLimit", "1000",
                "subscriptionsLimit", String.valueOf(subLimit(u)), "subscriptionsCount", String.valueOf(u.subs.size()), "subscriptionsLimitPro", "2500",
                "mobile_notifications_offers", pref(u, "mobile_notifications_offers", "1"),
                "mobile_notifications_rec_content", pref(u, "mobile_notifications_rec_content", "1"),
                "mobile_notifications_tips", pref(u, "mobile_notifications_tips", "1"),
                "bluesky_integration_enabled", "0", "twitter_integration_enabled", "0", "tts_daily_limit", "0", "tts_daily_usage", "0",
                "translate_daily_limit", String.valueOf(TRANSLATE_LIMIT), "translate_daily_usage", String.valueOf(u.used("translate")),
                "max_tagged_articles", String.valueOf(TAGGED_LIMIT), "profilePicture", pictureUrl(u),
                "connectedAccounts", List.of(), "connectedUsers", connected,
                "teams", db.teams(u).stream().map(t -> Json.obj("id", t.id, "name", t.name)).toList(), "promoText", "", "promoColor", "", "promoBgColor", "",
                "articleTranslations", (int) parseLongOr(pref(u, "articleTranslations", "0"), 0),
                "articleTranslateTo", pref(u, "articleTranslateTo", ""), "articleTranslateFrom", pref(u, "articleTranslateFrom", ""),
                "name", u.name, "summary", u.summary, "plan_end", pref(u, "plan_end", ""), "plan_switch", pref(u, "plan_switch", ""),
                "highlighters", u.highlighters, "intelligence_prompts", PROMPTS);
    }

    private static String pref(User u, String k, String d) { return u.prefs.getOrDefault(k, d); }

    private String pictureUrl(User u) { return u.picture == null ? "" : db.base + "/api/profile_picture/" + u.id; }

    private static int subLimit(User u) { return pro(u) ? 2500 : SUB_LIMIT; }

    private Map<String, Object> streamPrefs(User u) {
        Map<String, Object> sp = new LinkedHashMap<>();
        sp.put(u.uid() + "state/com.google/root", prefList(u, ST + "root"));
        for (Label l : u.labels.values()) sp.put(u.uid() + "label/" + l.name, prefList(u, LABEL + l.name));
        for (String k : u.streamPrefs.keySet()) sp.putIfAbsent(k.replaceFirst("^user/-/", u.uid()), prefList(u, k));
        return Json.obj("streamprefs", sp);
    }

    /** A stream's preferences; subscription-ordering defaults to the sortids in list order. */
    private List<Object> prefList(User u, String key) {
        Map<String, String> m = new LinkedHashMap<>(u.streamPrefs.getOrDefault(key, Map.of()));
        if (!m.containsKey("subscription-ordering")) {
            StringBuilder sb = new StringBuilder();
            if (key.equals(ST + "root")) u.labels.values().forEach(l -> sb.append(l.sortid));
            for (Sub s : u.subs.values())
                if (key.equals(ST + "root") ? s.folders.isEmpty() : key.startsWith(LABEL) && s.folders.contains(key.substring(LABEL.length())))
                    sb.append(s.feed.sortid);
            m.put("subscription-ordering", sb.toString());
        }
        List<Object> l = new ArrayList<>();
        m.forEach((k, v) -> l.add(Json.obj("id", k, "value", v)));
        return l;
    }

    private Object setStreamPref(Req r) {
        String s = norm(r.get("s")), k = r.get("k", "");
        if (s.isEmpty() || k.isEmpty()) throw new Err(400, "Missing stream or key");
        r.user.streamPrefs.computeIfAbsent(s, x -> new LinkedHashMap<>()).put(k, r.get("v", ""));
        return "OK";
    }

    private Object saveUserPref(Req r) {
        int n = 0;
        for (Map.Entry<String, List<String>> e : r.p.entrySet())
            if (!NOISE.contains(e.getKey()) && !e.getValue().isEmpty()) { r.user.prefs.put(e.getKey(), e.getValue().get(e.getValue().size() - 1)); n++; }
        if (n == 0) throw new Err(400, "Nothing to save");
        return "OK";
    }

    private Object saveUserInfo(Req r) {
        User u = r.user;
        String username = r.get("username"), email = r.get("email"), pw = r.get("password");
        if (username != null && !username.equals(u.username)) {
            if (!username.matches("[A-Za-z0-9_.]{2,40}")) throw new Err(400, "The username may use letters, digits, '_' and '.'");
            if (db.findUser(username) != null && db.findUser(username) != u) throw new Err(400, "This username is taken");
        }
        boolean newEmail = email != null && !email.equalsIgnoreCase(u.email);
        if (newEmail && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(400, "Please enter a valid e-mail address");
        if (newEmail && db.findUser(email) != null) throw new Err(400, "An account with this e-mail already exists");
        if (pw != null && !pw.isEmpty()) {
            if (db.login(u.email, r.get("currentPassword", "")) != u) throw new Err(400, "The current password is wrong");
            if (pw.length() < 6) throw new Err(400, "The password must have at least 6 characters");
            db.setPassword(u, pw);
        }
        if (username != null) u.username = username;
        if (newEmail) { u.email = email.toLowerCase(Locale.ROOT); u.confirmedOn = 0; u.confirmCode = db.token().substring(0, 16); }
        if (r.get("name") != null) u.name = r.get("name");
        if (r.get("summary") != null) u.summary = r.get("summary");
        if (r.flag("deleteTokens")) db.tokens.entrySet().removeIf(e -> e.getValue() == u && !e.getKey().equals(r.token));
        return "OK";
    }

    private Map<String, Object> userLimits(User u) {
        long tags = u.labels.values().stream().filter(l -> l.type.equals("tag")).count(), pinned = u.labels.values().stream().filter(l -> l.pinned > 0).count();
        return Json.obj("features", List.of(feature("subscriptions", "Subscriptions", "", u.subs.size(), subLimit(u)),
                feature("tags", "Tags", "", tags, TAG_LIMIT), feature("pinned_tags", "Pinned tags", "", pinned, pro(u) ? 50 : PIN_LIMIT),
                feature("rules", "Rules", "", u.rules.size(), pro(u) ? 100 : RULE_LIMIT),
                feature("translations", "Article translations", "per day", u.used("translate"), TRANSLATE_LIMIT),
                feature("summaries", "Article summaries", "per day", u.used("summary"), SUMMARY_LIMIT)));
    }

    private static Map<String, Object> feature(String id, String name, String sub, long usage, long limit) {
        return Json.obj("id", id, "name", name, "sub_name", sub, "usage", usage, "limit", limit);
    }

    private static List<Object> languages(String nameKey) {
        List<Object> l = new ArrayList<>();
        for (String[] x : LANGS) l.add(Json.obj("code", x[0], nameKey, x[1]));
        return l;
    }

    // ---------------------------------------------------------------- subscriptions, folders, tags

    private Map<String, Object> subscriptionList(User u) {
        Map<String, long[]> c = db.counts(u);
        List<Object> subs = new ArrayList<>();
        for (Sub s : u.subs.values()) {
            Feed f = s.feed;
            List<Object> cats = new ArrayList<>();
            for (String fo : s.folders) cats.add(Json.obj("id", u.uid() + "label/" + fo, "label", fo));
            Map<String, Object> filter = filterFor(u, f.id);
            long first = f.items.isEmpty() ? s.added * 1000 : f.items.get(f.items.size() - 1).published * 1000;
            subs.add(Json.obj("id", f.id, "feedType", f.feedType, "title", esc(s.title != null ? s.title : f.title), "categories", cats,
                    "sortid", f.sortid, "firstitemmsec", String.valueOf(first), "url", f.url, "htmlUrl", f.htmlUrl, "iconUrl", f.iconUrl,
                    "unread_count", c.get(f.id)[0], "unseen_count", c.get(f.id)[1], "filter_rule_id", filter == null ? 0 : filter.get("id"),
                    "filter_rule_state", filter == null ? 0 : (int) parseLongOr(str(filter, "rule_state"), 0),
                    "last_status", 200, "last_status_timestamp", db.started));
        }
        for (Team t : db.teams(u)) { // a team's stream is listed among the subscriptions, of feed type "team"
            List<Item> its = db.stream(u, "user/-/team/" + t.id);
            subs.add(Json.obj("id", "user/-/team/" + t.id, "feedType", "team", "title", esc(t.name), "categories", List.of(), "sortid", t.sortid,
                    "firstitemmsec", String.valueOf(t.createdOn * 1000), "url", "", "htmlUrl", "", "iconUrl", "",
                    "unread_count", its.stream().filter(it -> db.unread(u, it)).count(), "unseen_count", its.stream().filter(it -> db.unseen(u, it)).count()));
        }
        return Json.obj("subscriptions", subs, "counts", List.of(Json.obj("count", u.subs.size())), "disabled_feeds_notification", u.subs.size() > subLimit(u),
                "show_overusage_feeds_popup", u.subs.size() > subLimit(u), "overusage_data", Json.obj("count", u.subs.size(), "limit", subLimit(u)));
    }

    private static boolean overLimit(User u, Feed f) { return !u.subs.containsKey(f.id) && u.subs.size() >= subLimit(u); }

    private static List<String> labelNames(List<String> ids) { return ids.stream().map(Store::labelName).filter(s -> !s.isBlank()).toList(); }

    private Object quickadd(Req r) {
        String q = r.get("quickadd", r.get("url", ""));
        Feed f = db.findFeed(q);
        if (f == null) return Json.obj("query", q, "numResults", 0);
        if (overLimit(r.user, f)) return "overSubscriptionLimit";
        db.subscribe(r.user, f, null, labelNames(r.all("a")));
        return Json.obj("query", q, "numResults", 1, "streamId", f.id, "streamName", f.title);
    }

    private Object editSubscription(Req r) {
        User u = r.user;
        String ac = r.get("ac", "edit");
        if (r.all("s").isEmpty()) throw new Err(400, "Missing s");
        for (String s0 : r.all("s")) {
            String sid = norm(s0).startsWith("feed/") ? norm(s0) : "feed/" + s0.trim();
            Feed f = db.feeds.containsKey(sid) ? db.feeds.get(sid) : db.findFeed(sid);
            if (ac.equals("unsubscribe")) { if (f != null) u.subs.remove(f.id); continue; }
            if (ac.equals("subscribe") && f == null) {
                if (!sid.matches("feed/https?://\\S+")) throw new Err(400, "Feed not found");
                f = db.addFeed(sid.substring(5), r.get("t"), null); // an address with no stored articles yet
            }
            if (ac.equals("subscribe") && overLimit(u, f)) return "overSubscriptionLimit";
            if (!ac.equals("subscribe") && !ac.equals("edit")) throw new Err(400, "Unknown action " + ac);
            if (ac.equals("edit") && (f == null || !u.subs.containsKey(f.id))) throw new Err(400, "Not subscribed to " + s0);
            db.subscribe(u, f, r.get("t"), labelNames(r.all("a"))).folders.removeAll(labelNames(r.all("r")));
        }
        u.labels.values().removeIf(l -> l.type.equals("folder") && u.subs.values().stream().noneMatch(s -> s.folders.contains(l.name))
                && u.state.values().stream().noneMatch(st -> st.tags.contains(l.name))); // drop emptied folders
        return "OK";
    }

    /** subscription/info and tag/info: facts about a feed, folder, tag or the root. */
    private Map<String, Object> info(User u, String s0) {
        String s = norm(s0);
        List<Item> its = db.stream(u, s);
        long now = nowSec(), week = its.stream().filter(i -> i.published > now - 7 * 86400).count();
        long readMonth = its.stream().filter(i -> u.state.containsKey(i.id) && u.state.get(i.id).readAt / 1_000_000 > now - 30 * 86400).count();
        Map<String, Object> m = Json.obj("week_posts", week, "last_post", its.isEmpty() ? 0 : its.get(0).published, "read_last_month", readMonth);
        Feed f = s.startsWith("feed/") ? db.findFeed(s) : null;
        if (f != null) {
            Sub sub = u.subs.get(f.id);
            int n = f.items.size();
            m.putAll(Json.obj("title", f.title, "custom_title", sub == null || sub.title == null ? "" : sub.title, "type", "feed",
                    "subscribed_on", sub == null ? 0 : sub.added, "rss_url", f.url, "html_url", f.htmlUrl,
                    "subscribers", db.users.values().stream().filter(x -> x.subs.containsKey(f.id)).count(),
                    "update_interval", n > 1 ? (f.items.get(0).published - f.items.get(n - 1).published) / (n - 1) : 0,
                    "is_realtime", 0, "last_update", db.started, "last_status", 200, "last_error_message", "",
                    "is_boosted", sub != null && sub.boost > 0 ? 1 : 0, "deduplicator_type", sub == null ? "url" : sub.dedup));
        } else {
            String name = labelName(s);
            Label l = u.labels.get(name);
            boolean root = s.isEmpty() || s.startsWith(ST);
            m.putAll(Json.obj("title", root ? "All articles" : name, "custom_title", "", "type", l != null ? l.type : root ? "folder" : "tag",
                    "num_subscriptions", root ? u.subs.size() : u.subs.values().stream().filter(x -> x.folders.contains(name)).count(),
                    "num_folders", u.labels.values().stream().filter(x -> x.type.equals("folder")).count(),
                    "deduplicator_type", "url", "search_term", "", "search_added_on", 0, "search_in", "", "search_fields", "",
                    "keep_unread_days", l == null || l.keepDays == 0 ? null : l.keepDays));
        }
        return m;
    }

    private Object boost(Req r) {
        Sub s = subOf(r);
        if (!pro(r.user)) return Res.text(403, "Error=Boosting a feed is part of the paid plans");
        s.boost = (int) r.num("boost", 1);
        return "OK";
    }

    private Object deduplicator(Req r) {
        Sub s = subOf(r);
        if (!pro(r.user)) return Res.text(401, "User is not pro");
        String t = r.get("deduplication_type", "url");
        if (!Set.of("url", "title_exact", "title_fuzzy").contains(t)) return Json.obj("error_msg", "Unknown deduplication type");
        s.dedup = t;
        return Json.obj("status", "Success");
    }

    private Sub subOf(Req r) {
        Feed f = db.findFeed(r.get("s", ""));
        Sub s = f == null ? null : r.user.subs.get(f.id);
        if (s == null) throw new Err(400, "Not subscribed to " + r.get("s", ""));
        return s;
    }

    private Label labelOf(User u, String id) {
        Label l = u.labels.get(labelName(id));
        if (l == null) throw new Err(400, "No such folder or tag: " + labelName(id));
        return l;
    }

    private Object renameTag(Req r) {
        User u = r.user;
        Label l = labelOf(u, r.get("s", ""));
        String from = l.name, to = labelName(r.get("dest", ""));
        if (to.isBlank() || to.contains("/")) throw new Err(400, "Invalid new name");
        if (u.labels.containsKey(to)) throw new Err(400, "A folder or tag with this name exists");
        Map<String, Label> copy = new LinkedHashMap<>();
        u.labels.forEach((k, v) -> copy.put(k.equals(from) ? to : k, v));
        u.labels.clear();
        u.labels.putAll(copy);
        l.name = to;
        for (Sub s : u.subs.values()) if (s.folders.remove(from)) s.folders.add(to);
        for (St st : u.state.values()) if (st.tags.remove(from)) st.tags.add(to);
        Map<String, String> prefs = u.streamPrefs.remove(LABEL + from);
        if (prefs != null) u.streamPrefs.put(LABEL + to, prefs);
        return "OK";
    }

    /** Deletes folders or tags: their feeds stay subscribed (at the root), their articles lose the tag. */
    private Object disableTag(Req r) {
        User u = r.user;
        if (r.all("s").isEmpty()) throw new Err(400, "Missing s");
        for (String s : r.all("s")) {
            String n = labelOf(u, s).name;
            u.labels.remove(n);
            u.subs.values().forEach(sub -> sub.folders.remove(n));
            u.state.values().forEach(st -> st.tags.remove(n));
            u.streamPrefs.remove(LABEL + n);
        }
        return "OK";
    }

    private Map<String, Object> tagList(User u) {
        Map<String, long[]> c = db.counts(u);
        List<Object> tags = new ArrayList<>(List.of(Json.obj("id", u.uid() + "state/com.google/starred", "sortid", "00000001"),
                Json.obj("id", u.uid() + "state/com.google/broadcast", "sortid", "00000002")));
        long dayAgo = nowSec() - 86400;
        for (Label l : u.labels.values()) {
            long[] k = c.getOrDefault(u.uid() + "label/" + l.name, new long[3]);
            List<Item> its = db.stream(u, LABEL + l.name);
            tags.add(Json.obj("id", u.uid() + "label/" + l.name, "sortid", l.sortid, "type", l.type, "unread_count", k[0], "unseen_count", k[1],
                    "feedType", "", "filter_rule_id", 0, "filter_rule_state", 0, "pinned", String.valueOf(l.pinned), "article_count",
                    String.valueOf(its.size()), "article_count_today", String.valueOf(its.stream().filter(i -> i.published > dayAgo).count())));
        }
        return Json.obj("tags", tags);
    }

    private Object pinTag(Req r) {
        Label l = labelOf(r.user, r.get("label", r.get("s", "")));
        boolean pin = r.flag("pinned");
        if (pin && l.pinned == 0 && !pro(r.user) && r.user.labels.values().stream().filter(x -> x.pinned > 0).count() >= PIN_LIMIT)
            return Res.text(429, "Error=You can pin up to " + PIN_LIMIT + " tags on the free plan");
        l.pinned = pin ? 1 : 0;
        return "OK";
    }

    private Object keepUnreadDays(Req r) {
        Label l = labelOf(r.user, r.get("s", ""));
        if (!pro(r.user)) return Res.text(401, "UserNotPro");
        l.keepDays = (int) r.num("days", 0);
        return "OK";
    }

    /** a=/r= states (read, starred, like, broadcast, saved-web-page...) or tags on the articles i= (i=0: only create the tag). */
    private Object editTag(Req r) {
        User u = r.user;
        if (r.all("a").isEmpty() && r.all("r").isEmpty()) throw new Err(400, "Nothing to change");
        List<Item> its = new ArrayList<>();
        for (String i : r.all("i")) {
            Item it = db.item(i);
            if (it != null) its.add(it);
            else if (!"0".equals(i.trim())) throw new Err(400, "Unknown article " + i);
        }
        for (String a : r.all("a")) {
            String t = norm(a);
            if (t.startsWith(LABEL)) {
                Label l = db.label(u, t.substring(LABEL.length()), "tag");
                long tagged = u.state.values().stream().filter(st -> !st.tags.isEmpty()).count();
                for (Item it : its) {
                    if (!pro(u) && u.st(it.id).tags.isEmpty() && tagged++ >= TAGGED_LIMIT) return Res.text(429, "Error=TagOverUpgrade");
                    u.st(it.id).tags.add(l.name);
                }
            } else if (t.startsWith(ST)) {
                String k = t.substring(ST.length()).replace("saved-web-pages", "saved-web-page");
                if (k.isEmpty() || k.contains("/") || k.equals("reading-list")) throw new Err(400, "Invalid state " + a);
                for (Item it : its) {
                    db.setState(u, it, k, true);
                    if (k.equals("broadcast") && !r.get("comment", "").isBlank()) addComment(u, it, r.get("comment"), 0, 0, true, "");
                }
            } else throw new Err(400, "Invalid tag " + a);
        }
        for (String x : r.all("r")) {
            String t = norm(x);
            for (Item it : its) {
                if (t.startsWith(LABEL)) u.st(it.id).tags.remove(t.substring(LABEL.length()));
                else if (t.startsWith(ST)) db.setState(u, it, t.substring(ST.length()).replace("saved-web-pages", "saved-web-page"), false);
            }
        }
        return "OK";
    }

    // ---------------------------------------------------------------- streams

    private Map<String, Object> itemJson(User u, Item it) {
        St st = u == null ? null : u.state.get(it.id);
        String uid = u == null ? "user/-/" : u.uid(), tr = null, html = it.html, title = it.title;
        List<Object> cats = new ArrayList<>();
        if (u != null && u.subs.containsKey(it.feed.id)) cats.add(uid + "state/com.google/reading-list");
        if (st != null) {
            for (String s : st.states) cats.add(uid + "state/com.google/" + s);
            for (String t : st.tags) cats.add(uid + "label/" + t);
            if (st.mobilized) html = fullText(it);
            if ((tr = st.translatedTo) != null) { title = trTitle(title, tr); html = trHtml(html, tr); }
        }
        List<Object> likers = new ArrayList<>();
        for (User o : db.users.values()) if (o.has(it, "like")) likers.add(Json.obj("userId", String.valueOf(o.id)));
        return Json.obj("crawlTimeMsec", String.valueOf(it.usec() / 1000), "timestampUsec", String.valueOf(it.usec()), "id", it.longId(),
                "categories", cats, "title", esc(title), "published", it.published, "updated", it.published,
                "canonical", List.of(Json.obj("href", it.link)), "alternate", List.of(Json.obj("href", it.link, "type", "text/html")),
                "summary", Json.obj("direction", tr != null && RTL.contains(tr) ? "rtl" : "ltr", "content", html), "author", esc(it.author),
                "likingUsers", likers, "comments", commentsJson(u, it.id),
                "annotations", u == null ? List.of() : u.annotations.getOrDefault(it.id, List.of()),
                "summaries", u == null ? List.of() : u.summaries.getOrDefault(it.id, List.of()),
                "origin", Json.obj("streamId", it.feed.id, "title", esc(it.feed.title), "htmlUrl", it.feed.htmlUrl),
                "enhancedLayout", "false", "mobilizable", "true", "mobilized", st != null && st.mobilized ? 1 : 0,
                "translated", tr != null ? 1 : 0, "translated_from", tr != null ? "en" : "", "version", 1, "detected_languages", List.of("en"));
    }

    /** The "full text" of an article: its stored HTML with title, byline and link. */
    private static String fullText(Item it) {
        return "<article><h1>" + esc(it.title) + "</h1><p><i>" + esc(it.author) + " &middot; " + esc(it.feed.title) + "</i></p>" + it.html
                + "<p><a href=\"" + esc(it.link) + "\">Original article</a></p></article>";
    }

    /** The filter of a stream (rules/set?rule_type=filter with filter_id.id = the stream), if any. */
    private Map<String, Object> filterFor(User u, String sid) {
        return u.rules.values().stream().filter(x -> "filter".equals(x.get("kind")) && norm(str(map(x.get("filter_id")), "id")).equals(norm(sid)))
                .findFirst().orElse(null);
    }

    /** A stream after its active filter (filter_mode show/include keeps matches, else hides them) and xt, it, ot, nt, sq; r=o oldest first. */
    private List<Item> select(Req r, String sid) {
        User u = r.user;
        List<Item> its = db.stream(u, sid);
        Map<String, Object> filter = u == null ? null : filterFor(u, sid);
        if (filter != null && "1".equals(str(filter, "rule_state"))) {
            boolean keep = Set.of("show", "include").contains(str(filter, "filter_mode"));
            its.removeIf(it -> Store.matches(filter, it) != keep);
        }
        long ot = r.num("ot", 0), nt0 = r.num("nt", 0), nt = nt0 > 100_000_000_000L ? nt0 / 1_000_000 : nt0;
        String sq = r.get("sq", "").toLowerCase(Locale.ROOT);
        its.removeIf(it -> r.all("xt").stream().anyMatch(t -> db.hasTag(u, it, t)) || !r.all("it").stream().allMatch(t -> db.hasTag(u, it, t))
                || ot > 0 && it.published < ot || nt > 0 && it.published >= nt
                || !sq.isEmpty() && !(it.title + " " + it.html.replaceAll("<[^>]*>", " ") + " " + it.author).toLowerCase(Locale.ROOT).contains(sq));
        if ("o".equals(r.get("r"))) its.sort(Comparator.comparingLong(Item::usec));
        return its;
    }

    private Object streamContents(Req r) {
        User u = r.user;
        String sid = r.path.startsWith("stream/contents/") ? pct(r.path.substring(16), false) : r.get("s", ""), s = norm(sid);
        long now = nowUsec();
        Map<String, Object> m = Json.obj("direction", "ltr", "id", sid, "title", streamTitle(s), "description", "",
                "self", List.of(Json.obj("href", r.path)), "updated", now / 1_000_000, "updatedUsec", String.valueOf(now));
        if (sid.startsWith("article/")) {
            Item it = requireItem(sid.substring(8).replaceFirst("/.*", ""));
            if (u != null) u.st(it.id).seen = true;
            m.put("items", List.of(itemJson(u, it)));
            return m;
        }
        if (u == null && !s.startsWith("feed/") && !s.equals(ST + "trending")) return Res.text(401, "Error=Unauthorized");
        List<Item> its = select(r, sid);
        int n = (int) Math.max(1, Math.min(1000, r.num("n", 20))), off = (int) Math.max(0, r.num("c", 0));
        List<Object> out = new ArrayList<>();
        for (Item it : page(its, off, n)) {
            out.add(itemJson(u, it));
            if (u != null) u.st(it.id).seen = true;
        }
        if (!r.get("sq", "").isEmpty()) { m.put("found", its.size()); m.put("found_exact", its.size()); }
        User o = s.startsWith("user/-/channel/") ? db.users.get(parseLongOr(s.substring(15), -1)) : s.endsWith("/state/com.google/broadcast") ? u : null;
        if (o != null) m.put("profileInfo", profile(o));
        Team team = u != null && s.startsWith("user/-/team/") ? db.team(u, s.substring(12)) : null;
        if (team != null) m.put("teamInfo", teamInfo(team));
        m.put("items", out);
        if (off + n < its.size()) m.put("continuation", String.valueOf(off + n));
        return m;
    }

    private String streamTitle(String s) {
        if (s.startsWith("feed/")) { Feed f = db.findFeed(s); return f == null ? s : f.title; }
        if (s.startsWith(LABEL)) return s.substring(LABEL.length());
        return s.isEmpty() || s.endsWith("/reading-list") || s.endsWith("/root") ? "All articles" : s.substring(s.lastIndexOf('/') + 1);
    }

    private Object itemIds(Req r) {
        List<Item> its = select(r, r.get("s", ST + "reading-list"));
        int n = (int) Math.max(1, Math.min(20000, r.num("n", 1000))), off = (int) Math.max(0, r.num("c", 0));
        List<Object> refs = new ArrayList<>();
        for (Item it : page(its, off, n))
            refs.add(Json.obj("id", String.valueOf(it.id), "directStreamIds", List.of(), "timestampUsec", String.valueOf(it.usec())));
        Map<String, Object> m = Json.obj("items", List.of(), "itemRefs", refs);
        if (off + n < its.size()) m.put("continuation", String.valueOf(off + n));
        return m;
    }

    private Item requireItem(String id) {
        Item it = db.item(id);
        if (it == null) throw new Err(404, "No such article");
        return it;
    }

    private Object mobilize(Req r, boolean on) {
        Item it = requireItem(r.get("i", r.get("article_id")));
        if (r.user != null) r.user.st(it.id).mobilized = on;
        return on ? Json.obj("content", fullText(it), "direction", "ltr") : Json.obj("items", List.of(itemJson(r.user, it)));
    }

    private Map<String, Object> unreadCount(User u) {
        List<Object> l = new ArrayList<>();
        db.counts(u).forEach((id, c) -> l.add(Json.obj("id", id, "count", Math.min(c[0], 1000), "newestItemTimestampUsec", String.valueOf(c[2]))));
        return Json.obj("max", 1000, "unreadcounts", l);
    }

    /** Marks read the stream's articles published up to ts (seconds; ms and µs also read), remembered for the undo. */
    private Object markAllAsRead(Req r) {
        User u = r.user;
        String s = r.get("s");
        if (s == null) throw new Err(400, "Missing s");
        long ts0 = r.num("ts", 0), ts = ts0 <= 0 ? nowSec() : ts0 > 100_000_000_000_000L ? ts0 / 1_000_000 : ts0 > 100_000_000_000L ? ts0 / 1000 : ts0;
        List<Long> marked = new ArrayList<>();
        for (Item it : db.stream(u, s))
            if (it.published <= ts && db.unread(u, it)) { db.setState(u, it, "read", true); marked.add(it.id); }
        u.lastMarked.put(norm(s), marked);
        return "OK";
    }

    private Object markAllUndo(Req r) {
        List<Long> ids = r.user.lastMarked.remove(norm(r.get("s", "")));
        if (ids == null) throw new Err(400, "Nothing to undo");
        for (long id : ids) db.setState(r.user, db.items.get(id), "read", false);
        return "OK";
    }

    // ---------------------------------------------------------------- directory, newsletters

    static String slug(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""); }

    private Map<String, Object> feedJson(Feed f) {
        long week = nowSec() - 7 * 86400;
        return Json.obj("title", f.title, "description", f.description, "xmlUrl", f.url, "streamId", f.id, "htmlUrl", f.htmlUrl,
                "iconUrl", f.iconUrl, "imageUrl", "", "bigImageUrl", "", "category", f.category,
                "subscribers", db.users.values().stream().filter(u -> u.subs.containsKey(f.id)).count(),
                "articlesPerWeek", f.items.stream().filter(i -> i.published > week).count());
    }

    private Map<String, List<Feed>> byCategory() {
        Map<String, List<Feed>> m = new LinkedHashMap<>();
        for (Feed f : db.feeds.values()) if (!f.category.isEmpty()) m.computeIfAbsent(f.category, k -> new ArrayList<>()).add(f);
        return m;
    }

    private Map<String, Object> categories() {
        List<Object> cats = new ArrayList<>();
        byCategory().forEach((c, fs) -> cats.add(Json.obj("title", c, "iconUrl", "", "slug", slug(c), "url_slug", slug(c),
                "text", fs.size() + " feeds about " + c, "note", "", "mobile_image_3x", "", "image", "", "add_feeds_image", "",
                "link", db.base + API + "directory/" + slug(c), "feeds", fs.stream().limit(3).map(this::feedJson).toList(), "sub_catalogs", List.of())));
        return Json.obj("categories", cats);
    }

    /** The catalog is the stored feeds grouped by category: categories, collections, <category slug>, category/<x>,
     *  search/<words> (form-encoded by the app, "+" a space; feeds; with section=<other than websites>: matching articles), search?q=#<category>, get-article-pictures. */
    private Object directory(Req r) {
        String rest = pct(r.path.substring("directory/".length()), true);
        int n = (int) Math.max(1, r.num("n", 20)), off = (int) Math.max(0, r.num("offset", 0));
        if (rest.equals("categories")) return categories();
        if (rest.equals("collections")) {
            List<Object> l = new ArrayList<>();
            // the two largest categories are the featured "explore" topics, the rest the "more topics" grid
            List<String> top = byCategory().entrySet().stream().sorted((x, y) -> y.getValue().size() - x.getValue().size()).limit(2).map(Map.Entry::getKey).toList();
            byCategory().forEach((c, fs) -> l.add(Json.obj("category_key", slug(c), "section", top.contains(c) ? "explore" : "topics", "title", c, "title_short", c,
                    "feed_cnt", fs.size(), "feeds", fs.stream().map(this::feedJson).toList())));
            return Json.obj("collections", l);
        }
        if (rest.equals("get-article-pictures")) {
            Map<String, Object> pics = new LinkedHashMap<>();
            for (Object id : list(r.json)) {
                Feed f = db.findFeed(String.valueOf(id));
                List<String> urls = new ArrayList<>();
                for (Item it : f == null ? List.<Item>of() : f.items)
                    for (Matcher m = Pattern.compile("<img[^>]+src=\"([^\"]+)\"").matcher(it.html); m.find() && urls.size() < r.num("n", 4); ) urls.add(m.group(1));
                pics.put(String.valueOf(id), urls);
            }
            return Json.obj("pictures", pics);
        }
        String q = rest.startsWith("search") ? rest.replaceFirst("^search/?", "") : null;
        if (q != null && q.isEmpty()) q = r.get("q", "");
        String key = q != null && q.startsWith("#") ? q.substring(1) : q == null ? rest.replaceFirst("^category/", "") : null;
        List<Feed> feeds = new ArrayList<>();
        if (key != null) {
            for (Feed f : db.feeds.values()) if (slug(f.category).equals(slug(key))) feeds.add(f);
            if (feeds.isEmpty() && q == null) return Json.obj("items", null);
        } else {
            String lq = q.toLowerCase(Locale.ROOT), section = r.get("section", "");
            if (!section.isEmpty() && !section.equals("websites")) {
                List<Object> items = new ArrayList<>();
                for (Item it : db.items.values())
                    if ((it.title + " " + it.html).toLowerCase(Locale.ROOT).contains(lq)) {
                        Map<String, Object> m = feedJson(it.feed);
                        m.putAll(Json.obj("title", it.title, "link", it.link, "published", it.published));
                        items.add(m);
                    }
                return Json.obj("items", page(items, off, n), "found", items.size());
            }
            for (Feed f : db.feeds.values())
                if ((f.title + " " + f.description + " " + f.url + " " + f.category).toLowerCase(Locale.ROOT).contains(lq)) feeds.add(f);
        }
        return Json.obj("feeds", page(feeds, off, n).stream().map(this::feedJson).toList(), "found", feeds.size());
    }

    private String freeSlug(String s) {
        String b = s.isEmpty() ? "newsletter" : s, c = b;
        for (int i = 2; db.feeds.containsKey("feed/" + db.base + "/newsletter/" + c); i++) c = b + "-" + i;
        return c;
    }

    /** A newsletter is a feed of its own (feedType user_newsletter) the user is subscribed to; no mail reaches it here. */
    private Object createNewsletter(Req r) {
        String name = r.get("newsletter_name", "").trim(), mail = r.get("newsletter_email", "").trim();
        String sl = slug(mail.replaceFirst("@.*", "")), url = db.base + "/newsletter/" + sl;
        if (name.isEmpty() || sl.isEmpty()) return Res.text(400, "Error=Please give the newsletter a name and an address");
        if (db.feeds.containsKey("feed/" + url)) return Res.text(400, "Error=This address is taken");
        if (r.user.subs.size() >= subLimit(r.user)) return "overSubscriptionLimit";
        Feed f = db.addFeed(url, name, url);
        f.feedType = "user_newsletter";
        f.description = "Newsletter received at " + sl + "@newsletters.127.0.0.1";
        db.subscribe(r.user, f, null, List.of());
        return "OK";
    }

    // ---------------------------------------------------------------- rules and filters

    private Object rulesGet(Req r) {
        boolean filters = "filters".equals(r.get("type")) || "filter".equals(r.get("rule_type"));
        long dayAgo = nowSec() - 86400;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rule : r.user.rules.values()) {
            if (filters != "filter".equals(rule.get("kind"))) continue;
            Map<String, Object> m = new LinkedHashMap<>(rule);
            m.put("rule_today_matches", r.user.ruleLog.getOrDefault((Long) rule.get("id"), List.of()).stream().filter(e -> num(e.get("date")) > dayAgo).count());
            out.add(m);
        }
        return Json.obj("max_limits", Json.obj("rules", pro(r.user) ? 100 : RULE_LIMIT, "conditions", CONDITION_LIMIT, "actions", ACTION_LIMIT),
                "rules", out, "supported-languages", languages("name"), "supported-languages-translate", languages("name"));
    }

    /** Creates (id 0) or updates a rule; conditions and actions carry operation insert/update/delete. */
    private Map<String, Object> rulesSet(Req r) {
        User u = r.user;
        Map<String, Object> in = r.body();
        if (in.isEmpty()) return Json.obj("error", "The rule is missing");
        String kind = "filter".equals(r.get("rule_type")) ? "filter" : "rule";
        long id = (long) num(in.get("id"));
        Map<String, Object> rule = id > 0 ? u.rules.get(id) : null;
        if (id > 0 && rule == null) return Json.obj("error", "No such rule");
        if (rule == null) {
            if (!pro(u) && u.rules.values().stream().filter(x -> kind.equals(x.get("kind"))).count() >= RULE_LIMIT)
                return Json.obj("error", "You have reached the limit of " + RULE_LIMIT + " rules");
            rule = Json.obj("id", id = db.nextId(), "kind", kind, "name", "", "rule_state", "1", "filter_type", "", "filter_mode", "", "filter_id", Json.obj(),
                    "match_scope", "", "match_strict", "0", "conditions", new ArrayList<>(), "actions", new ArrayList<>());
        }
        for (String k : List.of("name", "rule_state", "filter_type", "filter_mode", "match_scope", "match_strict")) if (in.containsKey(k)) rule.put(k, str(in, k));
        if (in.containsKey("filter_id")) rule.put("filter_id", in.get("filter_id") instanceof Map ? in.get("filter_id") : Json.obj("id", str(in, "filter_id")));
        for (String[] part : new String[][]{{"conditions", "condition_id"}, {"actions", "action_id"}}) {
            List<Object> cur = list(rule.get(part[0]));
            for (Object o : list(in.get(part[0]))) {
                Map<String, Object> c = new LinkedHashMap<>(map(o));
                String op = str(c, "operation"), cid = str(c, part[1]);
                c.remove("operation");
                if (op.isEmpty()) op = cid.isEmpty() || cid.equals("0") ? "insert" : "update";
                if (op.equals("insert")) { c.put(part[1], db.nextId()); cur.add(c); continue; }
                for (Iterator<Object> it = cur.iterator(); it.hasNext(); ) {
                    Map<String, Object> x = map(it.next());
                    if (!str(x, part[1]).equals(cid)) continue;
                    if (op.equals("delete")) it.remove();
                    else { c.put(part[1], x.get(part[1])); x.putAll(c); }
                }
            }
            if (!pro(u) && cur.size() > (part[0].equals("conditions") ? CONDITION_LIMIT : ACTION_LIMIT)) return Json.obj("error", "Too many " + part[0]);
        }
        u.rules.put(id, rule);
        return Json.obj("rule_id", id);
    }

    /** activate, deactivate, delete, run. A run applies the rule to its stream (filter_id.id, else all articles): matched
     *  articles get its actions (assign_tag, mark_as_read, star, broadcast, translate_article; others are only logged). */
    private Object ruleAction(Req r, String action) {
        User u = r.user;
        Map<String, Object> rule = u.rules.get(r.num("id", r.num("ruleId", -1)));
        if (rule == null) return Json.obj("status", "Error", "error_msg", "No such rule");
        Long id = (Long) rule.get("id");
        switch (action) {
            case "activate", "deactivate" -> rule.put("rule_state", action.equals("activate") ? "1" : "0");
            case "delete" -> { u.rules.remove(id); u.ruleLog.remove(id); }
            default -> {
                long t0 = System.nanoTime();
                String scope = str(map(rule.get("filter_id")), "id");
                List<Item> its = db.stream(u, scope.isEmpty() ? ST + "reading-list" : scope);
                List<Map<String, Object>> log = u.ruleLog.computeIfAbsent(id, k -> new ArrayList<>());
                int matches = 0;
                for (Item it : its) {
                    if (!Store.matches(rule, it)) continue;
                    matches++;
                    for (Object ao : list(rule.get("actions"))) {
                        Object p = map(ao).get("params");
                        String param = String.valueOf(p instanceof Map<?, ?> pm ? Optional.ofNullable(pm.get("tag")).or(() -> Optional.ofNullable(pm.get("label")))
                                .or(() -> Optional.ofNullable(pm.get("lang"))).orElse("") : p == null ? "" : p);
                        switch (str(map(ao), "type")) {
                            case "assign_tag" -> { if (!labelName(param).isBlank()) u.st(it.id).tags.add(db.label(u, labelName(param), "tag").name); }
                            case "mark_as_read", "mark_read" -> db.setState(u, it, "read", true);
                            case "star", "add_star" -> db.setState(u, it, "starred", true);
                            case "broadcast" -> db.setState(u, it, "broadcast", true);
                            case "translate_article" -> { if (!param.isBlank()) u.st(it.id).translatedTo = param; }
                            default -> { }
                        }
                    }
                    log.add(Json.obj("date", nowSec(), "title", it.title, "matched_percent", 100, "article_id", it.id,
                            "parent_id", it.feed.id, "cover_image", "", "feed_title", it.feed.title));
                }
                return Json.obj("status", "Success", "total", its.size(), "matches", matches,
                        "time", String.format(Locale.ROOT, "%.3f", (System.nanoTime() - t0) / 1e9));
            }
        }
        return Json.obj("status", "Success");
    }

    // ---------------------------------------------------------------- highlighters, annotations, summaries, translation

    private Object highlighterEdit(Req r) {
        Map<String, Object> in = r.body();
        if (str(in, "name").isBlank() && list(in.get("terms")).isEmpty()) return Res.text(400, "Error=A highlighter needs a name or terms");
        long id = (long) num(in.get("id"));
        Map<String, Object> h = r.user.highlighters.stream().filter(x -> id > 0 && num(x.get("id")) == id).findFirst().orElse(null);
        if (h == null) r.user.highlighters.add(h = Json.obj("id", db.nextId(), "name", "", "description", "", "enabled", 1, "color_id", 1,
                "created_on", nowSec(), "terms", List.of()));
        for (String k : List.of("name", "description", "enabled", "color_id", "terms")) if (in.containsKey(k)) h.put(k, in.get(k));
        return Json.obj("highlighters", r.user.highlighters);
    }

    private Object highlighterDelete(Req r) {
        long id = r.body().isEmpty() ? r.num("id", -1) : (long) num(r.body().get("id"));
        if (!r.user.highlighters.removeIf(x -> num(x.get("id")) == id)) return Res.text(404, "Error=No such highlighter");
        return Json.obj("highlighters", r.user.highlighters);
    }

    private Object annotationEdit(Req r) {
        Item it = requireItem(r.get("article_id"));
        Map<String, Object> in = r.body();
        List<Map<String, Object>> l = r.user.annotations.computeIfAbsent(it.id, k -> new ArrayList<>());
        long id = (long) num(in.get("id"));
        if (id > 0) l.stream().filter(x -> num(x.get("id")) == id).findFirst().orElseThrow(() -> new Err(404, "No such annotation")).put("note", str(in, "note"));
        else if (str(in, "text").isEmpty() && str(in, "note").isBlank()) throw new Err(400, "Select some text or write a note");
        else l.add(Json.obj("id", db.nextId(), "start", (long) num(in.get("start")), "end", (long) num(in.get("end")), "text", str(in, "text"),
                "note", str(in, "note"), "added_on", nowSec()));
        return Json.obj("annotations", l);
    }

    private Object annotationDelete(Req r) {
        long id = r.num("id", -1);
        for (List<Map<String, Object>> l : r.user.annotations.values()) if (l.removeIf(x -> num(x.get("id")) == id)) return "OK";
        throw new Err(404, "No such annotation");
    }

    /** Summaries are extracts made here (no language model): prompt 1 = the first two sentences, 2 = up to five sentences
     *  as a list, a custom prompt = the prompt followed by the first three sentences. */
    private Object summaryAdd(Req r) {
        User u = r.user;
        Item it = requireItem(r.get("article_id"));
        int pid = (int) r.num("prompt_id", 1);
        String custom = r.get("custom_prompt", "");
        List<Map<String, Object>> l = u.summaries.computeIfAbsent(it.id, k -> new ArrayList<>());
        if (l.stream().anyMatch(x -> num(x.get("prompt_id")) == pid && custom.equals(x.get("custom_prompt")))) return Res.text(400, "Error=duplicate");
        if (!pro(u) && !u.use("summary", SUMMARY_LIMIT)) return Res.text(429, "Error=You have used today's summaries");
        String text = r.get("article_content", it.html).replaceAll("<[^>]*>", " ").replaceAll("&[a-z]+;", " ").replaceAll("\\s+", " ").trim();
        List<String> sent = Arrays.stream(text.split("(?<=[.!?])\\s+")).filter(x -> !x.isBlank()).toList();
        String sum = !custom.isBlank() ? "<p><i>" + esc(custom) + "</i></p><p>" + esc(String.join(" ", page(sent, 0, 3))) + "</p>"
                : pid == 2 ? "<ul>" + sent.stream().limit(5).map(x -> "<li>" + esc(x) + "</li>").reduce("", String::concat) + "</ul>"
                : "<p>" + esc(String.join(" ", page(sent, 0, 2))) + "</p>";
        String pname = PROMPTS.stream().map(Store::map).filter(p -> num(p.get("id")) == pid).map(p -> str(p, "name")).findFirst().orElse("Custom prompt");
        l.add(Json.obj("id", db.nextId(), "prompt_id", pid, "prompt_name", pname, "summary", sum, "custom_prompt", custom));
        return Json.obj("summaries", l);
    }

    private Object summaryDelete(Req r) {
        long id = r.num("summary_id", -1);
        for (List<Map<String, Object>> l : r.user.summaries.values()) if (l.removeIf(x -> num(x.get("id")) == id)) return Json.obj("summaries", l);
        return Res.text(400, "Error=No such summary");
    }

    /** The translation here is a marking, not a translation: the title gets "[<lang>] " in front and the content is
     *  wrapped in a div with lang=<lang>, dir and class "translated". The seed articles are in English (from_lang en). */
    private static String trTitle(String t, String lang) { return "[" + lang + "] " + t; }

    private static String trHtml(String h, String lang) {
        return "<div lang=\"" + esc(lang) + "\" dir=\"" + (RTL.contains(lang) ? "rtl" : "ltr") + "\" class=\"translated\" data-from=\"en\">" + h + "</div>";
    }

    private Object translate(Req r) {
        Map<String, Object> in = r.body();
        String to = str(in, "to_lang").isEmpty() ? r.get("to_lang", r.get("to", "")) : str(in, "to_lang");
        if (!to.matches("[a-zA-Z-]{2,8}")) throw new Err(400, "Choose a language to translate to");
        Item it = r.get("article_id") == null ? null : requireItem(r.get("article_id"));
        if (!pro(r.user) && !r.user.use("translate", TRANSLATE_LIMIT)) return Res.text(429, "Error=You have used today's translations");
        if (it != null) r.user.st(it.id).translatedTo = to;
        String title = in.containsKey("title") ? str(in, "title") : it == null ? "" : it.title;
        String content = in.containsKey("content") ? str(in, "content") : it == null ? "" : it.html;
        return Json.obj("title", trTitle(title, to), "content", trHtml(content, to), "to_lang_direction", RTL.contains(to) ? "rtl" : "ltr", "from_lang", "en");
    }

    private Object undoTranslate(Req r) {
        Item it = requireItem(r.get("article_id"));
        r.user.st(it.id).translatedTo = null;
        return Json.obj("items", List.of(itemJson(r.user, it)));
    }

    // ---------------------------------------------------------------- comments, channels, feedback

    private Comment addComment(User u, Item it, String body, int replyTo, int privacy, boolean broadcast, String teams) {
        List<Comment> l = db.comments.computeIfAbsent(it.id, k -> new ArrayList<>());
        Comment c = new Comment(), parent = l.stream().filter(x -> x.id == replyTo).findFirst().orElse(null);
        if (replyTo != 0 && parent == null) throw new Err(400, "The comment you reply to is gone");
        c.id = (int) db.nextId(); c.parentId = replyTo; c.rootId = parent == null ? 0 : parent.rootId == 0 ? parent.id : parent.rootId;
        c.itemId = it.id; c.userId = u.id; c.date = nowSec(); c.body = body; c.privacy = privacy; c.broadcast = broadcast; c.teams = teams;
        l.add(c);
        return c;
    }

    /** Privacy: 0 everyone, 1 the author's followers, 2 only the author. */
    private List<Object> commentsJson(User viewer, long itemId) {
        List<Object> out = new ArrayList<>();
        for (Comment c : db.comments.getOrDefault(itemId, List.of())) {
            User a = db.users.get(c.userId);
            boolean mine = viewer != null && viewer.id == c.userId;
            if (a == null || c.privacy == 2 && !mine || c.privacy == 1 && !mine && (viewer == null || !viewer.following.contains(a.id))) continue;
            out.add(Json.obj("id", String.valueOf(c.id), "parentId", String.valueOf(c.parentId), "rootId", String.valueOf(c.rootId),
                    "commentBody", c.deleted ? "" : esc(c.body), "commentDate", String.valueOf(c.date), "likesCount", String.valueOf(c.likes.size()),
                    "userId", String.valueOf(a.id), "userUserName", a.username, "userRealName", a.name, "userProfilePicture", pictureUrl(a),
                    "privacy", String.valueOf(c.privacy), "isFlaggedByUser", viewer != null && c.flags.contains(viewer.id) ? "1" : "0",
                    "flagsCount", String.valueOf(c.flags.size()), "isDeleted", c.deleted ? "1" : "0", "isBroadcast", c.broadcast ? "1" : "0",
                    "isLikedByUser", viewer != null && c.likes.contains(viewer.id) ? "1" : "0",
                    "broadcastTeams", c.teams.isEmpty() ? List.of() : List.of(c.teams.split(","))));
        }
        return out;
    }

    private Object commentAdd(Req r) {
        Item it = requireItem(r.get("i"));
        String text = r.get("comment", "").trim();
        if (text.isEmpty()) throw new Err(400, "The comment is empty");
        return Json.obj("commentId", addComment(r.user, it, text, (int) r.num("replyTo", 0), (int) Math.max(0, Math.min(2, r.num("privacy", 0))),
                r.flag("broadcast"), r.get("broadcast_teams", "")).id);
    }

    /** like (action=like|unlike), flag, delete (own comments) by id. */
    private Object commentAction(Req r, String action) {
        long id = r.num("id", -1);
        Comment c = db.comments.values().stream().flatMap(List::stream).filter(x -> x.id == id).findFirst().orElseThrow(() -> new Err(404, "No such comment"));
        if (action.equals("like") && !"unlike".equals(r.get("action"))) c.likes.add(r.user.id);
        else if (action.equals("like")) c.likes.remove(r.user.id);
        else if (action.equals("flag")) c.flags.add(r.user.id);
        else if (c.userId != r.user.id) throw new Err(403, "You can delete only your own comments");
        else c.deleted = true;
        return "OK";
    }

    /** Channels are users: following one shows its broadcast articles (stream user/-/channel/<user id>). */
    private Map<String, Object> profile(User o) {
        return Json.obj("id", String.valueOf(o.id), "name", o.name, "username", o.username, "summary", o.summary, "profileURL", "",
                "profilePicture", pictureUrl(o), "registeredOn", String.valueOf(o.registered),
                "subscribers", String.valueOf(db.users.values().stream().filter(x -> x.following.contains(o.id)).count()),
                "broadcasts", String.valueOf(o.state.values().stream().filter(st -> st.states.contains("broadcast")).count()));
    }

    private Map<String, Object> teamInfo(Team t) {
        List<Object> members = new ArrayList<>();
        t.members.forEach((email, mb) -> {
            User o = db.findUser(email);
            if (o == null) return; // invited, no account yet
            Map<String, Object> p = profile(o);
            p.putAll(Json.obj("access", mb.access, "addedOn", String.valueOf(mb.addedOn),
                    "broadcastNotification", mb.broadcastNotification, "commentNotification", mb.commentNotification));
            members.add(p);
        });
        String admin = t.members.keySet().stream().findFirst().map(db::findUser).map(o -> String.valueOf(o.id)).orElse("");
        return Json.obj("id", t.id, "createdBy", admin, "createdOn", t.createdOn, "name", t.name, "description", t.description,
                "image", "", "exportEnabled", false, "members", members);
    }

    /** team_id, setting=broadcast_notification|comment_notification, state=true|false: the member's own notification settings. */
    private Object teamSetting(Req r) {
        Team t = db.team(r.user, r.get("team_id", ""));
        if (t == null) throw new Err(404, "No such team");
        Member me = t.members.get(r.user.email);
        boolean on = "true".equals(r.get("state"));
        switch (r.get("setting", "")) {
            case "broadcast_notification" -> me.broadcastNotification = on;
            case "comment_notification" -> me.commentNotification = on;
            default -> throw new Err(400, "Unknown setting");
        }
        return "OK";
    }

    private long channelId(Req r) {
        long id = parseLongOr(r.get("id", "").replaceFirst("^user/[^/]+/channel/", ""), -1);
        if (!db.users.containsKey(id)) throw new Err(404, "No such channel");
        return id;
    }

    private Object channelSubscribers(Req r) {
        long id = channelId(r);
        return Json.obj("subscribers", db.users.values().stream().filter(x -> x.following.contains(id)).map(this::profile).toList());
    }

    private Object follow(Req r, boolean on) {
        long id = channelId(r);
        if (id == r.user.id) throw new Err(400, "You can't follow yourself");
        if (on) r.user.following.add(id);
        else r.user.following.remove(id);
        return "OK";
    }

    private Object feedbackSend(Req r) {
        String text = r.get("text", "").trim(), who = r.user == null ? "anonymous" : r.user.email;
        if (text.isEmpty()) throw new Err(400, "Please write a message");
        db.feedback.add(Json.obj("user", who, "text", text, "debug_info", r.get("debug_info", ""), "date", nowSec()));
        System.out.println("[reader-server] feedback from " + who + ": " + text);
        return "OK";
    }

    // ---------------------------------------------------------------- OPML import

    private Object importOpml(Req r) {
        byte[] file = r.files.getOrDefault("import_file", r.files.values().stream().findFirst().orElse(null));
        String xml = file == null ? "" : new String(file, StandardCharsets.UTF_8);
        if (!xml.contains("<outline")) return Json.obj("status", 0, "imported", 0, "error_msg", file == null ? "No file was sent" : "This is not an OPML file");
        Deque<String> folders = new ArrayDeque<>();
        int n = 0;
        for (Matcher m = Pattern.compile("<outline\\b([^>]*?)(/?)>|</outline>").matcher(xml); m.find(); ) {
            if (m.group().startsWith("</")) { if (!folders.isEmpty()) folders.pop(); continue; }
            String attrs = m.group(1), xmlUrl = attr(attrs, "xmlUrl"), title = Optional.ofNullable(attr(attrs, "title")).orElse(attr(attrs, "text"));
            boolean open = m.group(2).isEmpty();
            if (xmlUrl == null) { if (open) folders.push(title == null ? "" : title); continue; }
            if (open) folders.push("");
            Feed f = db.findFeed(xmlUrl);
            if (f == null) f = db.addFeed(xmlUrl, title, attr(attrs, "htmlUrl"));
            if (overLimit(r.user, f)) return Json.obj("status", 0, "imported", n, "error_msg", "overSubscriptionLimit");
            db.subscribe(r.user, f, null, folders.stream().filter(x -> !x.isBlank()).limit(1).toList());
            n++;
        }
        return Json.obj("status", 1, "imported", n);
    }

    private static String attr(String attrs, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(attrs);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&") : null;
    }
}
