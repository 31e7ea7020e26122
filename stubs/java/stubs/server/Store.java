package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * The stand-in server's whole state, kept in memory: the back-office content read from
 * server-data.json at start, plus everything the app creates (users, tokens, posts, comments,
 * likes, follows, uploads, orders...). All access happens under the server's single lock.
 * Images and pages are stored as server-relative paths ("/files/..") and made absolute on output.
 */
final class Store {

    // ---- model ---------------------------------------------------------------------------

    static final class User {
        String id, nickname, avatar = "/files/placeholder-7-96x96.png", phone = "", gender = "0", birthday = "", personalSign = "";
        String province = "", city = "", country = "", inviteCode, wroteCode = "", wroteDay = "";
        Map<String, String> cover = img("/files/placeholder-8-720x245.png", "720", "245");
        final Set<String> socialKeys = new HashSet<>();
        final Map<String, Integer> dots = new LinkedHashMap<>();
    }

    static final class Topic {
        String id, nodeId, title, author = "", cover = "", body = "";
        List<Map<String, String>> tags = new ArrayList<>();
        boolean pinned;
        long time;
        int views, baseLikes;
        final Set<String> likedBy = new HashSet<>();
        final Map<String, Long> bookmarkedBy = new HashMap<>();
    }

    /** A community node: section (parent "0"), community, or a community's sub-node. */
    static final class Node {
        String id, parentId = "0", title, description = "", icon = "", contentType = "", meta = "";
        int popularity, baseSubscribers;
        final Set<String> subscribers = new HashSet<>();
        final List<String> children = new ArrayList<>();
    }

    static final class Post {
        String id, nodeId, userId, title = "", words = "", contentType = "1";
        List<Map<String, String>> images = new ArrayList<>();
        List<Map<String, String>> videos = new ArrayList<>();
        long time;
        int views;
        final Set<String> upBy = new HashSet<>();
        final Map<String, Long> bookmarkedBy = new HashMap<>();
    }

    static final class Comment {
        String id, kind, targetId, userId, parentId = "0", rootId, replyUserId = "", text;
        List<Map<String, String>> images = new ArrayList<>();
        long time;
        final Set<String> upBy = new HashSet<>();
    }

    /** Something a user did that shows in "likes & comments" (receiver) and "my comments" (sender). */
    static final class Event {
        String id, type, senderId, receiverId, topicId = "", threadId = "", commentId = "", content = "";
        long time;
    }

    static final class Upload {
        byte[] bytes;
        String mime, name;
    }

    static final class Order {
        String outTradeNo, userId, channel;
        int state; // 0 pending, 1 paid, -1 failed
    }

    // ---- state -----------------------------------------------------------------------------

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();                 // token -> user id
    final Map<String, Map<String, Long>> follows = new HashMap<>();     // follower -> (followee -> time)
    final Map<String, Map<String, Long>> visits = new HashMap<>();      // viewer -> (viewed -> time)
    final List<Map<String, String>> newsNodes = new ArrayList<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Node> nodes = new LinkedHashMap<>();
    final List<String> sections = new ArrayList<>();
    String recommendTitle = "Today's picks";
    final List<String> recommendIds = new ArrayList<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final List<Map<String, String>> emoticons = new ArrayList<>();
    final List<Map<String, String>> notices = new ArrayList<>();
    final Map<String, Integer> hotWords = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();                // "/files/..." -> bytes
    final Map<String, Order> orders = new LinkedHashMap<>();
    JsonObject settings = new JsonObject();
    private long nextId = 1000;

    String newId() { return String.valueOf(++nextId); }

    // ---- seed loading ----------------------------------------------------------------------

    /** Finds server-data.json: system property stubs.data, classpath /server-data.json, or stubs/data/ under the cwd or a parent. */
    static JsonObject loadSeed() throws Exception {
        String prop = System.getProperty("stubs.data");
        if (prop != null) return parse(Files.newBufferedReader(Paths.get(prop), StandardCharsets.UTF_8));
        InputStream in = Store.class.getResourceAsStream("/server-data.json");
        if (in != null) return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/data/server-data.json");
            if (Files.exists(p)) return parse(Files.newBufferedReader(p, StandardCharsets.UTF_8));
        }
        throw new IllegalStateException("stubs/data/server-data.json not found (set -Dstubs.data=<file>)");
    }

    private static JsonObject parse(Reader r) throws Exception {
        try (Reader rr = r) { return JsonParser.parseReader(rr).getAsJsonObject(); }
    }

    void seed(JsonObject d) {
        long now = System.currentTimeMillis();
        settings = d.getAsJsonObject("settings");
        for (JsonElement e : arr(d, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(s(o, "id"), s(o, "nickname"));
            u.avatar = or(s(o, "avatar"), u.avatar); u.phone = s(o, "phone"); u.gender = or(s(o, "gender"), "0");
            u.birthday = s(o, "birthday"); u.personalSign = s(o, "personal_sign");
            u.province = s(o, "province"); u.city = s(o, "city"); u.country = s(o, "country");
            if (o.has("main_cover")) u.cover = image(o.getAsJsonObject("main_cover"));
        }
        for (JsonElement e : arr(d, "news_nodes")) newsNodes.add(strMap(e.getAsJsonObject()));
        for (JsonElement e : arr(d, "topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = s(o, "id"); t.nodeId = s(o, "node_id"); t.title = s(o, "title"); t.author = s(o, "author");
            t.cover = s(o, "cover_pic"); t.body = s(o, "body"); t.pinned = o.has("pinned") && o.get("pinned").getAsBoolean();
            t.views = i(o, "views_count"); t.baseLikes = i(o, "likes_count");
            t.time = now - i(o, "hours_ago") * 3600_000L;
            for (JsonElement tag : arr(o, "tags")) t.tags.add(strMap(tag.getAsJsonObject()));
            topics.put(t.id, t);
        }
        JsonObject community = d.getAsJsonObject("community");
        for (JsonElement e : arr(community, "sections")) sections.add(seedNode(e.getAsJsonObject(), "0", ""));
        JsonObject rec = community.getAsJsonObject("recommend");
        recommendTitle = s(rec, "title");
        for (JsonElement e : arr(rec, "node_ids")) recommendIds.add(e.getAsString());
        for (JsonElement e : arr(d, "threads")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = s(o, "id"); p.nodeId = s(o, "node_id"); p.userId = s(o, "user_id");
            p.title = s(o, "title"); p.words = s(o, "words"); p.views = i(o, "views_count");
            p.contentType = contentTypeOf(nodes.get(p.nodeId));
            p.time = now - i(o, "hours_ago") * 3600_000L;
            for (JsonElement im : arr(o, "images")) p.images.add(image(im.getAsJsonObject()));
            for (JsonElement v : arr(o, "videos")) p.videos.add(strMap(v.getAsJsonObject()));
            posts.put(p.id, p);
        }
        for (JsonElement e : arr(d, "comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = s(o, "id"); c.kind = s(o, "kind"); c.targetId = s(o, "target_id"); c.userId = s(o, "user_id");
            c.text = s(o, "comment"); c.parentId = or(s(o, "parent_id"), "0");
            c.time = now - i(o, "hours_ago") * 3600_000L;
            Comment parent = comments.get(c.parentId);
            c.rootId = parent == null ? c.id : parent.rootId;
            c.replyUserId = parent == null ? "" : parent.userId;
            comments.put(c.id, c);
        }
        for (JsonElement e : arr(d, "emoticons")) emoticons.add(strMap(e.getAsJsonObject()));
        for (JsonElement e : arr(d, "system_notices")) notices.add(strMap(e.getAsJsonObject()));
        for (JsonElement e : arr(d, "hot_words")) hotWords.put(e.getAsString(), 0);
        for (User u : users.values()) u.dots.put("system_notice", notices.size());
    }

    private String seedNode(JsonObject o, String parentId, String inheritedType) {
        Node n = new Node();
        n.id = s(o, "id"); n.parentId = parentId; n.title = s(o, "title"); n.description = s(o, "description");
        n.icon = s(o, "icon_pic"); n.contentType = o.has("content_type") ? s(o, "content_type") : inheritedType;
        n.meta = s(o, "meta"); n.popularity = i(o, "popularity"); n.baseSubscribers = i(o, "subscribers_count");
        nodes.put(n.id, n);
        for (JsonElement c : arr(o, "children")) n.children.add(seedNode(c.getAsJsonObject(), n.id, n.contentType));
        return n.id;
    }

    User newUser(String id, String nickname) {
        User u = new User();
        u.id = id == null ? newId() : id;
        u.nickname = nickname == null || nickname.isEmpty() ? "User" + u.id : nickname;
        String code;
        do { code = randomCode(6); } while (userByInviteCode(code) != null);
        u.inviteCode = code;
        for (String k : DOT_KEYS) u.dots.put(k, 0);
        u.dots.put("system_notice", notices.size());
        users.put(u.id, u);
        return u;
    }

    static final String[] DOT_KEYS = {"browse_me", "browse_other", "publish_answer", "publish_comment",
            "publish_question", "publish_thread", "system_notice", "voted_commented"};

    // ---- lookups & derived values -----------------------------------------------------------

    User userByInviteCode(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.inviteCode)) return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    String contentTypeOf(Node n) {
        while (n != null && n.contentType.isEmpty() && !"0".equals(n.parentId)) n = nodes.get(n.parentId);
        return n == null || n.contentType.isEmpty() ? "1" : n.contentType;
    }

    /** A node plus all its descendants (posts of sub-nodes show under their community). */
    Set<String> subtree(String nodeId) {
        Set<String> out = new HashSet<>();
        Deque<String> todo = new ArrayDeque<>(Collections.singleton(nodeId));
        while (!todo.isEmpty()) {
            String id = todo.pop();
            if (out.add(id) && nodes.containsKey(id)) todo.addAll(nodes.get(id).children);
        }
        return out;
    }

    int commentCount(String kind, String targetId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.kind.equals(kind) && c.targetId.equals(targetId)) n++;
        return n;
    }

    int replyCount(String rootId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.rootId.equals(rootId) && !c.id.equals(rootId)) n++;
        return n;
    }

    boolean follows(String a, String b) {
        return a != null && follows.getOrDefault(a, Collections.<String, Long>emptyMap()).containsKey(b);
    }

    List<String> fansOf(String userId) {
        final Map<String, Long> when = new HashMap<>();
        for (Map.Entry<String, Map<String, Long>> e : follows.entrySet())
            if (e.getValue().containsKey(userId)) when.put(e.getKey(), e.getValue().get(userId));
        return newestFirst(when);
    }

    static List<String> newestFirst(final Map<String, Long> when) {
        List<String> ids = new ArrayList<>(when.keySet());
        ids.sort((x, y) -> Long.compare(when.get(y), when.get(x)));
        return ids;
    }

    int praisedCount(String userId) {
        int n = 0;
        for (Post p : posts.values()) if (p.userId.equals(userId)) n += p.upBy.size();
        for (Comment c : comments.values()) if (c.userId.equals(userId)) n += c.upBy.size();
        return n;
    }

    void event(String type, String sender, String receiver, String topicId, String threadId, String commentId, String content) {
        Event e = new Event();
        e.id = newId(); e.type = type; e.senderId = sender; e.receiverId = receiver == null ? "" : receiver;
        e.topicId = topicId == null ? "" : topicId; e.threadId = threadId == null ? "" : threadId;
        e.commentId = commentId == null ? "" : commentId; e.content = content; e.time = System.currentTimeMillis();
        events.add(e);
        User r = users.get(e.receiverId);
        if (r != null && !r.id.equals(sender)) bump(r, "voted_commented");
    }

    /** Undoes a like: its event disappears from both users' lists. */
    void removeEvent(String type, String sender, String commentOrThreadId) {
        events.removeIf(e -> e.type.equals(type) && e.senderId.equals(sender)
                && (e.commentId.equals(commentOrThreadId) || (e.commentId.isEmpty() && e.threadId.equals(commentOrThreadId))));
    }

    static void bump(User u, String dot) { u.dots.put(dot, u.dots.getOrDefault(dot, 0) + 1); }

    // ---- small helpers ------------------------------------------------------------------------

    static Map<String, String> img(String url, String w, String h) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("height", h); m.put("url", url); m.put("width", w);
        return m;
    }

    /** An ImageEntity from {url|uri, width, height}. */
    static Map<String, String> image(JsonObject o) {
        return img(Urls.toStored(or(s(o, "url"), s(o, "uri"))), or(s(o, "width"), "0"), or(s(o, "height"), "0"));
    }

    static Map<String, String> strMap(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            m.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        return m;
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) { String v = s(o, k); return v.isEmpty() ? 0 : Integer.parseInt(v); }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String or(String v, String def) { return v == null || v.isEmpty() ? def : v; }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms)); }

    static String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

    private static final Random RND = new Random();

    static String randomCode(int len) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < len; k++) b.append(abc.charAt(RND.nextInt(abc.length())));
        return b.toString();
    }

    static String randomHex(int len) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < len; k++) b.append(Integer.toHexString(RND.nextInt(16)));
        return b.toString();
    }
}
