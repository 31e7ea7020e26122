/*
 * Stand-in for the app's REST server, which cannot be had here. It serves every api/v1 route the
 * app calls (declared in src/main/java/com/zaltevex/core/http/service/*Service.kt) with real
 * behaviour, keeping all state in memory: the back-office content (settings, news channels and
 * topics, community nodes, emoticons, a few users' posts and comments) is read at start from
 * stubs/data/server-data.json, and everything the app does (logins, posts, comments, likes, follows,
 * uploads, payment orders...) changes that state and shows in later calls. It also serves the
 * placeholder images, topic body pages and danmaku files that its URLs point at, and takes the video
 * covers that the VOD upload client's stand-in sends (vod/upload, the VOD service's part). Built on
 * the JDK's com.sun.net.httpserver plus Gson; listens on 127.0.0.1 only.
 *
 * Start alone:  java -cp <classes>:gson-2.8.6.jar stubs.server.StubServer [port]   (default 8080)
 * In tests:     StubServer s = StubServer.start(0); ... s.baseUrl() ... s.stop();
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** NONE: login routes; OPTIONAL: personalised when a valid token is sent; REQUIRED: code 401 without one. */
    private enum Auth { NONE, OPTIONAL, REQUIRED }

    private static final class Route {
        final Auth auth;
        final Function<Req, Object> handler;

        Route(Auth auth, Function<Req, Object> handler) { this.auth = auth; this.handler = handler; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern UPLOAD = Pattern.compile("api/v1/([^/]+)/upload");
    private static final Pattern DANMAKU = Pattern.compile("api/v1/danmaku/(topic|thread)/([^/]+)");
    private static final Pattern PLACEHOLDER = Pattern.compile("/files/placeholder-(\\d+)(?:-(\\d+)x(\\d+))?\\.png");
    private static final Pattern PAGE = Pattern.compile("pages/(topic|thread)/([^/]+)\\.html");

    private final Store store = new Store();
    private final Api api = new Api(store);
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Object> answers = new HashMap<>();
    /** Runs on the serving thread before each request is handled, given its User-Agent; tests use it to time answers. */
    public volatile Consumer<String> beforeAnswer = userAgent -> { };
    private final HttpServer http;
    private final ExecutorService pool;

    // ---- lifecycle --------------------------------------------------------------------------------

    /** Starts on 127.0.0.1:port (0 = any free port) with the default data file. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Store.loadSeed());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start stub server: " + e.getMessage(), e);
        }
    }

    /** Starts with a given server-data.json. */
    public static StubServer start(int port, Path dataFile) {
        System.setProperty("stubs.data", dataFile.toString());
        return start(port);
    }

    private StubServer(int port, com.google.gson.JsonObject seed) throws IOException {
        store.seed(seed);
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening on " + s.baseUrl());
    }

    // ---- hooks for tests (the server never changes an order's state by itself) --------------------

    /** Marks a payment order paid; false if there is no such order. */
    public boolean markOrderPaid(String outTradeNo) { return setOrderState(outTradeNo, 1); }

    /** Marks a payment order failed; false if there is no such order. */
    public boolean markOrderFailed(String outTradeNo) { return setOrderState(outTradeNo, -1); }

    /** All payment order numbers, oldest first. */
    public synchronized List<String> orderNumbers() { return new ArrayList<>(store.orders.keySet()); }

    /** Logs in (creating the user if new) by phone, as auth/login would, and returns a fresh token. */
    public synchronized String loginByPhone(String phone) {
        Store.User u = store.userByPhone(phone);
        if (u == null) { u = store.newUser(null, null); u.phone = phone; }
        String token = "tk_" + Store.randomHex(32);
        store.tokens.put(token, u.id);
        return token;
    }

    /** The user id a token belongs to, or null if the token is unknown or revoked. */
    public synchronized String userIdOfToken(String token) { return store.tokens.get(token); }

    /** Answer for answer(route, FAIL): the route fails with code 500. */
    public static final Object FAIL = new Object();

    /** Makes route "METHOD path" answer with data (or fail, for FAIL) instead of its own, until cleared with null. */
    public synchronized void answer(String route, Object data) {
        if (data == null) answers.remove(route); else answers.put(route, data);
    }

    private synchronized boolean setOrderState(String outTradeNo, int state) {
        Store.Order o = store.orders.get(outTradeNo);
        if (o == null) return false;
        o.state = state;
        return true;
    }

    // ---- route table ------------------------------------------------------------------------------

    private void registerRoutes() {
        Auth N = Auth.NONE, O = Auth.OPTIONAL, R = Auth.REQUIRED;
        // users & auth
        add("GET", "api/v1/user", O, api::getUser);
        add("POST", "api/v1/user", R, api::updateUser);
        add("POST", "api/v1/auth/login", N, api::login);
        add("POST", "api/v1/socialite/login", N, api::socialLogin);
        add("POST", "api/v1/auth/effective", R, api::effective);
        add("POST", "api/v1/auth/logout", R, api::logout);
        add("POST", "api/v1/auth/remove", R, api::removeAccount);
        add("GET", "api/v1/user/invitation", R, api::inviteInfo);
        add("POST", "api/v1/user/invitation/code", R, api::submitInvite);
        add("GET", "api/v1/user/browsers", O, api::browsers);
        add("GET", "api/v1/user/browseables", O, api::browseables);
        add("POST", "api/v1/user/browse", R, api::browseUser);
        add("GET", "api/v1/user/votedcommented", O, api::votedCommented);
        add("GET", "api/v1/me/comments", R, api::myComments);
        add("GET", "api/v1/user/fans", O, api::fans);
        add("GET", "api/v1/user/follows", O, api::followsList);
        add("POST", "api/v1/user/relations/follow", R, api::follow);
        add("POST", "api/v1/user/relations/unfollow", R, api::unfollow);
        add("POST", "api/v1/user/status/follow", O, api::followStatus);
        // news
        add("GET", "api/v1/nodes", O, api::newsNodes);
        add("GET", "api/v1/topics", O, api::topics);
        add("GET", "api/v1/topics/related", O, api::related);
        add("GET", "api/v1/topic", O, api::topic);
        add("POST", "api/v1/topic/view", O, api::viewTopic);
        add("POST", "api/v1/user/topic/like", R, api::likeTopic);
        add("POST", "api/v1/user/topic/unlike", R, api::unlikeTopic);
        add("POST", "api/v1/user/topic/bookmark", R, api::bookmarkTopic);
        add("POST", "api/v1/user/topic/unbookmark", R, api::unbookmarkTopic);
        add("GET", "api/v1/topic/comments", O, r -> api.comments(r, "topic"));
        add("GET", "api/v1/topic/comment/children", O, r -> api.commentChildren(r, "topic"));
        add("POST", "api/v1/user/topic/comment", R, r -> api.addComment(r, "topic"));
        add("POST", "api/v1/user/topic/comment/reply", R, r -> api.reply(r, "topic"));
        add("POST", "api/v1/user/topic/comment/support", R, r -> api.supportComment(r, "topic"));
        add("POST", "api/v1/user/topic/comment/noncommittal", R, r -> api.unsupportComment(r, "topic"));
        // community
        add("GET", "api/v1/thread/nodes", O, api::sections);
        add("GET", "api/v1/thread/recommend/node", O, api::recommendSection);
        add("GET", "api/v1/thread/node", O, api::node);
        add("GET", "api/v1/thread/node/children", O, api::nodeChildren);
        add("POST", "api/v1/user/thread/node/subscribe", R, api::subscribe);
        add("POST", "api/v1/user/thread/node/unsubscribe", R, api::unsubscribe);
        add("GET", "api/v1/threads", O, api::threads);
        add("GET", "api/v1/me/threads", R, api::myThreads);
        add("GET", "api/v1/thread", O, api::thread);
        add("POST", "api/v1/thread/browse", O, api::browseThread);
        add("POST", "api/v1/thread/support", R, api::supportThread);
        add("POST", "api/v1/thread/noncommittal", R, api::unsupportThread);
        add("POST", "api/v1/user/thread/bookmark", R, api::bookmarkThread);     // thread_id in the query string
        add("POST", "api/v1/user/thread/unbookmark", R, api::unbookmarkThread); // thread_id in the query string
        add("POST", "api/v1/user/thread", R, api::publish);
        add("GET", "api/v1/thread/comments", O, r -> api.comments(r, "thread"));
        add("GET", "api/v1/thread/comment/children", O, r -> api.commentChildren(r, "thread"));
        add("POST", "api/v1/user/thread/comment", R, r -> api.addComment(r, "thread"));
        add("POST", "api/v1/user/thread/comment/reply", R, r -> api.reply(r, "thread"));
        add("POST", "api/v1/user/thread/comment/support", R, r -> api.supportComment(r, "thread"));
        add("POST", "api/v1/user/thread/comment/noncommittal", R, r -> api.unsupportComment(r, "thread"));
        add("GET", "api/v1/aliyun/sts/vod/play", O, api::sts);
        add("GET", "api/v1/aliyun/sts/vod/upload", R, api::sts);
        add("POST", "vod/upload", N, api::vodUpload);
        // search, uploads, messages, settings, pay
        add("GET", "api/v1/search/hotwords", O, api::hotWords);
        add("GET", "api/v1/search/topics", O, api::searchTopics);
        add("GET", "api/v1/search/threads", O, api::searchThreads);
        add("GET", "api/v1/search/users", O, api::searchUsers);
        add("POST", "api/v1/*/upload", R, api::upload);
        add("GET", "api/v1/me/bookmarks", R, api::bookmarks);
        add("GET", "api/v1/user/notifications", R, api::notices);
        add("GET", "api/v1/emoticons", O, api::emoticons);
        add("GET", "api/v1/app/notifications", R, api::reddot);
        add("POST", "api/v1/app/notification/flush", R, api::flush);
        add("GET", "api/v1/app/settings", O, api::settings);
        add("POST", "api/v1/wenfu/signup/alipay", R, api::alipay);
        add("POST", "api/v1/wenfu/signup/wechatpay", R, api::wechatpay);
        add("GET", "api/v1/wenfu/order/state", R, api::orderState);
    }

    private void add(String method, String path, Auth auth, Function<Req, Object> handler) {
        routes.put(method + " " + path, new Route(auth, handler));
    }

    // ---- dispatch -----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            beforeAnswer.accept(ex.getRequestHeaders().getFirst("User-Agent"));
            String host = ex.getRequestHeaders().getFirst("Host");
            Urls.setBase(host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/");
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (ex.getRequestMethod().equals("GET") && !path.startsWith("api/")) {
                serveStatic(ex, path);
                return;
            }
            Req req;
            try {
                req = new Req(ex);
            } catch (ApiError e) {
                envelope(ex, e.code, e.getMessage(), null);
                return;
            }
            Matcher dm = DANMAKU.matcher(req.path);
            if (req.method.equals("GET") && dm.matches()) {
                Object list;
                synchronized (this) { list = api.danmaku(dm.group(1), dm.group(2)); }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(list).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Matcher um = UPLOAD.matcher(req.path);
            String key = req.method + " " + req.path;
            if (!routes.containsKey(key) && req.method.equals("POST") && um.matches()) {
                key = "POST api/v1/*/upload";
                req.pathArg = um.group(1);
            }
            Route route = routes.get(key);
            if (route == null) throw new ApiError(404, "No route for " + req.method + " /" + req.path);
            Object data;
            synchronized (this) {
                String uid = req.token == null || route.auth == Auth.NONE ? null : store.tokens.get(req.token);
                req.user = uid == null ? null : store.users.get(uid);
                if (route.auth == Auth.REQUIRED && req.user == null) throw ApiError.unauthorized();
                if (answers.get(key) == FAIL) throw new ApiError(500, "Failing for a test");
                data = answers.containsKey(key) ? answers.get(key) : route.handler.apply(req);
            }
            envelope(ex, 200, "ok", data);
        } catch (ApiError e) {
            envelope(ex, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope(ex, 500, "Server error: " + e, null);
        } finally {
            ex.close();
        }
    }

    private void envelope(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> body = Views.obj("status", code == 200 ? "success" : "error", "code", code, "message", message,
                "data", code == 200 ? (data == null ? Views.obj() : data) : null,
                "error", code == 200 ? null : Views.obj("code", code, "message", message));
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---- files and pages ------------------------------------------------------------------------------

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        Matcher ph = PLACEHOLDER.matcher("/" + path);
        if (ph.matches()) {
            int w = ph.group(2) == null ? 320 : Math.min(2000, Integer.parseInt(ph.group(2)));
            int h = ph.group(3) == null ? 240 : Math.min(2000, Integer.parseInt(ph.group(3)));
            send(ex, 200, "image/png", Png.placeholder(Integer.parseInt(ph.group(1)), w, h));
            return;
        }
        Store.Upload up;
        String html;
        synchronized (this) {
            up = store.uploads.get("/" + path);
            html = up == null ? page(path) : null;
        }
        if (up != null) send(ex, 200, up.mime, up.bytes);
        else if (html != null) send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        else send(ex, 404, "text/plain; charset=utf-8", ("Not found: /" + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Small HTML pages: topic bodies, thread share pages, the fund page, policy and report pages. */
    private String page(String path) {
        Matcher m = PAGE.matcher(path);
        if (m.matches() && m.group(1).equals("topic") && store.topics.containsKey(m.group(2))) {
            Store.Topic t = store.topics.get(m.group(2));
            return html(t.title, "<p><small>" + esc(t.author) + " &middot; " + Store.time(t.time) + "</small></p>" + t.body);
        }
        if (m.matches() && m.group(1).equals("thread") && store.posts.containsKey(m.group(2))) {
            Store.Post p = store.posts.get(m.group(2));
            StringBuilder b = new StringBuilder("<p>" + esc(p.words) + "</p>");
            for (Map<String, String> im : p.images) b.append("<img style=\"max-width:100%\" src=\"").append(Urls.pub(im.get("url"))).append("\">");
            return html(p.title.isEmpty() ? "Post" : p.title, b.toString());
        }
        switch (path) {
            case "pages/wenfu.html":
                com.google.gson.JsonObject w = store.settings.getAsJsonObject("wenfu");
                return html("Education fund", "<p>Stage " + esc(Store.s(w, "number")) + ", starts " + esc(Store.s(w, "begin_time"))
                        + " at " + esc(Store.s(w, "address")) + ".</p><p>Price: <s>" + esc(Store.s(w, "original_price"))
                        + "</s> " + esc(Store.s(w, "pay_price")) + "</p>");
            case "pages/privacy.html":
                return html("Privacy policy", "<p>This test server keeps everything in memory and shares nothing.</p>");
            case "pages/agreement.html":
                return html("Service agreement", "<p>Test service agreement for the local stand-in server.</p>");
            case "pages/report.html":
                return html("Report", "<form><textarea name=\"reason\"></textarea><button type=\"button\" "
                        + "onclick=\"window.sl&&sl.onFinish()\">Submit</button></form>");
            case "":
                return html("Stub server", "<p>Stand-in REST server. API under /api/v1/.</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
