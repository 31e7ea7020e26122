/*
 * Answers the app's API routes from the in-memory Store, with no real backend behind it. Each
 * handler reads its arguments from Req and changes Store's maps directly. It returns plain maps
 * and lists, built by Views and passed to page() with the request's page and limit. A missing
 * record or a bad argument ends the call with an ApiError. The login, payment and STS handlers
 * build answers shaped like those services' replies and make no outside call here.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

import static stubs.server.Views.obj;
import static stubs.server.Views.page;

/**
 * The route handlers. Each takes the parsed request and returns the envelope's data (or throws
 * ApiError). They run one at a time under the server lock, so they read and change the Store freely.
 */
final class Api {
    private final Store st;
    private final Views v;

    Api(Store st) {
        this.st = st;
        this.v = new Views(st);
    }

    // ==== auth ====================================================================================

    Object login(Req r) {
        if (!"umeng".equals(r.param("platform"))) throw ApiError.invalid("Unsupported login platform");
        String profileId = r.param("profile_id", "0"), phone = r.param("phone", "").trim(), token = r.param("token", "").trim();
        if (token.isEmpty()) throw ApiError.invalid("Verification token is missing");
        if (!phone.isEmpty()) {
            if (!phone.matches("\\d{11}")) throw ApiError.invalid("Phone number must have 11 digits");
            // SMS login: the SMS service's token stands for the phone it verified
            if (!token.equals(phone)) throw ApiError.invalid("Invalid verification code");
        } else {
            // one-key login: the carrier token stands for the device's phone number
            if (!token.matches("1\\d{10}")) throw ApiError.invalid("Invalid one-key login token");
            phone = token;
        }
        Store.User owner = st.userByPhone(phone), u;
        if (!"0".equals(profileId)) {
            u = st.users.get(profileId);
            if (u == null) throw ApiError.notFound("User " + profileId);
            if (owner != null && owner != u) throw ApiError.invalid("This phone number is already bound to another account");
            u.phone = phone;
        } else {
            u = owner != null ? owner : st.newUser(null, null);
            u.phone = phone;
        }
        return v.profile(u, issueToken(u));
    }

    Object socialLogin(Req r) {
        String platform = r.param("platform", "");
        if (!platform.equals("qq") && !platform.equals("wechat")) throw ApiError.invalid("Unsupported platform: " + platform);
        JsonObject info = r.json.has("user_info") && r.json.get("user_info").isJsonObject() ? r.json.getAsJsonObject("user_info") : new JsonObject();
        String unionid = Store.s(info, "unionid"), openid = Store.s(info, "openid");
        if (unionid.isEmpty() && openid.isEmpty()) throw ApiError.invalid("openid or unionid is required");
        String key = platform + ":" + (unionid.isEmpty() ? openid : unionid);
        Store.User u = null;
        for (Store.User x : st.users.values()) if (x.socialKeys.contains(key)) u = x;
        if (u == null) {
            u = st.newUser(null, Store.s(info, "nickname"));
            u.avatar = Store.or(Urls.toStored(Store.s(info, "avatar")), u.avatar);
            u.socialKeys.add(key);
        }
        return v.profile(u, issueToken(u));
    }

    Object effective(Req r) { return v.profile(r.me(), r.token); }

    Object logout(Req r) {
        r.me();
        st.tokens.remove(r.token);
        return obj();
    }

    Object removeAccount(Req r) {
        String id = r.me().id;
        st.users.remove(id);
        st.tokens.values().removeIf(id::equals);
        st.follows.remove(id);
        st.visits.remove(id);
        for (Map<String, Long> m : st.follows.values()) m.remove(id);
        for (Map<String, Long> m : st.visits.values()) m.remove(id);
        st.posts.values().removeIf(p -> p.userId.equals(id));
        st.comments.values().removeIf(c -> c.kind.equals("thread") && !st.posts.containsKey(c.targetId));
        st.events.removeIf(e -> e.senderId.equals(id) || e.receiverId.equals(id));
        for (Store.Topic t : st.topics.values()) { t.likedBy.remove(id); t.bookmarkedBy.remove(id); }
        for (Store.Node n : st.nodes.values()) n.subscribers.remove(id);
        for (Store.Post p : st.posts.values()) { p.upBy.remove(id); p.bookmarkedBy.remove(id); }
        for (Store.Comment c : st.comments.values()) c.upBy.remove(id);
        return obj();
    }

    private String issueToken(Store.User u) {
        String token = "tk_" + Store.randomHex(32);
        st.tokens.put(token, u.id);
        return token;
    }

    // ==== users ===================================================================================

    Object getUser(Req r) { return v.userInfo(user(r.required("user_id"))); }

    Object updateUser(Req r) {
        Store.User u = r.me();
        JsonObject b = r.json;
        String nickname = Store.s(b, "nickname").trim();
        if (b.has("nickname") && !nickname.equals(u.nickname)) {
            if (nickname.length() < 3 || nickname.length() > 10) throw ApiError.invalid("Nickname must be 3-10 characters");
            u.nickname = nickname;
        }
        if (b.has("gender")) {
            String g = Store.or(Store.s(b, "gender"), "0");
            if (!g.matches("[012]")) throw ApiError.invalid("gender must be 0, 1 or 2");
            u.gender = g;
        }
        if (b.has("birthday")) u.birthday = birthday(Store.s(b, "birthday"));
        if (b.has("personal_sign")) u.personalSign = Store.s(b, "personal_sign");
        if (b.has("province")) u.province = Store.s(b, "province");
        if (b.has("city")) u.city = Store.s(b, "city");
        if (b.has("country")) u.country = Store.s(b, "country");
        if (b.has("avatar")) u.avatar = Urls.toStored(Store.s(b, "avatar"));
        if (b.has("image") && b.get("image").isJsonObject()) u.cover = Store.image(b.getAsJsonObject("image"));
        else if (b.has("main_cover") && b.get("main_cover").isJsonObject()) u.cover = Store.image(b.getAsJsonObject("main_cover"));
        return v.userInfo(u);
    }

    /** "yyyy-MM-dd", or Unix seconds (what the app sends) turned into that date. */
    private static String birthday(String s) {
        if (s.isEmpty() || s.matches("\\d{4}-\\d{2}-\\d{2}")) return s;
        if (s.matches("-?\\d+")) return LocalDate.from(Instant.ofEpochSecond(Long.parseLong(s)).atZone(ZoneId.systemDefault())).toString();
        throw ApiError.invalid("birthday must be yyyy-MM-dd or Unix seconds");
    }

    Object browseUser(Req r) {
        Store.User me = r.me(), other = user(r.required("user_id"));
        if (other == me) return obj();
        st.visits.computeIfAbsent(me.id, k -> new HashMap<>()).put(other.id, System.currentTimeMillis());
        Store.bump(other, "browse_me");
        Store.bump(me, "browse_other");
        return obj();
    }

    Object browseables(Req r) {
        Store.User u = user(r.required("user_id"));
        Map<String, Long> seen = st.visits.getOrDefault(u.id, Collections.<String, Long>emptyMap());
        return records(r, Store.newestFirst(seen), seen);
    }

    Object browsers(Req r) {
        Store.User u = user(r.required("user_id"));
        Map<String, Long> when = new HashMap<>();
        for (Map.Entry<String, Map<String, Long>> e : st.visits.entrySet())
            if (e.getValue().containsKey(u.id)) when.put(e.getKey(), e.getValue().get(u.id));
        return records(r, Store.newestFirst(when), when);
    }

    Object fans(Req r) { return records(r, st.fansOf(user(r.required("user_id")).id), null); }

    Object followsList(Req r) {
        Map<String, Long> m = st.follows.getOrDefault(user(r.required("user_id")).id, Collections.<String, Long>emptyMap());
        return records(r, Store.newestFirst(m), null);
    }

    private Object records(Req r, List<String> ids, Map<String, Long> viewAt) {
        List<Object> rows = new ArrayList<>();
        for (String id : ids) if (st.users.containsKey(id)) rows.add(v.record(id, r.viewerId(), viewAt == null ? null : viewAt.get(id)));
        return page(rows, r.page(), r.limit(20), "list");
    }

    Object follow(Req r) {
        Store.User me = r.me(), other = user(r.required("user_id"));
        if (other == me) throw ApiError.invalid("You cannot follow yourself");
        st.follows.computeIfAbsent(me.id, k -> new HashMap<>()).putIfAbsent(other.id, System.currentTimeMillis());
        return obj("has_followed", true);
    }

    Object unfollow(Req r) {
        Store.User me = r.me(), other = user(r.required("user_id"));
        st.follows.getOrDefault(me.id, new HashMap<>()).remove(other.id);
        return obj("has_followed", false);
    }

    Object followStatus(Req r) { return obj("has_followed", st.follows(r.viewerId(), user(r.required("user_id")).id)); }

    Object inviteInfo(Req r) { return v.invite(r.me()); }

    Object submitInvite(Req r) {
        Store.User me = r.me();
        String code = r.required("code");
        if (!me.wroteCode.isEmpty()) throw ApiError.invalid("You have already entered an invitation code");
        Store.User owner = st.userByInviteCode(code);
        if (owner == null) throw ApiError.notFound("Invitation code");
        if (owner == me) throw ApiError.invalid("You cannot use your own invitation code");
        me.wroteCode = owner.inviteCode;
        me.wroteDay = Store.day(System.currentTimeMillis());
        return v.invite(me);
    }

    Object votedCommented(Req r) {
        String uid = user(r.required("user_id")).id;
        List<Object> rows = new ArrayList<>();
        for (Store.Event e : newest(st.events)) if (e.receiverId.equals(uid) && !e.senderId.equals(uid)) rows.add(v.event(e, false));
        return page(rows, r.page(), r.limit(20), "list");
    }

    Object myComments(Req r) {
        String uid = r.me().id;
        List<Object> rows = new ArrayList<>();
        for (Store.Event e : newest(st.events)) if (e.senderId.equals(uid)) rows.add(v.event(e, true));
        return page(rows, r.page(), r.limit(20), "list");
    }

    // ==== news ====================================================================================

    Object newsNodes(Req r) { return st.newsNodes; }

    Object topics(Req r) {
        String node = r.required("node_id");
        boolean all = node.equals("-1");
        if (!all && st.newsNodes.stream().noneMatch(n -> node.equals(n.get("node_id")))) throw ApiError.notFound("Node " + node);
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : st.topics.values()) if (all || t.nodeId.equals(node)) list.add(t);
        list.sort(Comparator.<Store.Topic, Boolean>comparing(t -> !(all && t.pinned)).thenComparing(t -> -t.time));
        return topicPage(r, list, 20);
    }

    private Object topicPage(Req r, List<Store.Topic> list, int defLimit) {
        List<Object> rows = new ArrayList<>();
        for (Store.Topic t : list) rows.add(v.topic(t, r.viewerId()));
        return page(rows, r.page(), r.limit(defLimit), "topics");
    }

    Object topic(Req r) { return v.topic(topic(r.required("topic_id")), r.viewerId()); }

    Object related(Req r) {
        Store.Topic t = topic(r.required("topic_id"));
        List<Store.Topic> others = new ArrayList<>(st.topics.values());
        others.remove(t);
        others.sort(Comparator.<Store.Topic, Boolean>comparing(x -> !x.nodeId.equals(t.nodeId)).thenComparing(x -> -x.time));
        List<Object> out = new ArrayList<>();
        for (Store.Topic x : others.subList(0, Math.min(4, others.size()))) out.add(v.topic(x, r.viewerId()));
        return out;
    }

    Object viewTopic(Req r) {
        Store.Topic t = topic(r.required("topic_id"));
        t.views++;
        return obj("views_count", String.valueOf(t.views));
    }

    Object likeTopic(Req r) { Store.Topic t = topic(r.required("topic_id")); t.likedBy.add(r.me().id); return v.topic(t, r.viewerId()); }

    Object unlikeTopic(Req r) { Store.Topic t = topic(r.required("topic_id")); t.likedBy.remove(r.me().id); return v.topic(t, r.viewerId()); }

    Object bookmarkTopic(Req r) {
        Store.Topic t = topic(r.required("topic_id"));
        t.bookmarkedBy.putIfAbsent(r.me().id, System.currentTimeMillis());
        return v.topic(t, r.viewerId());
    }

    Object unbookmarkTopic(Req r) { Store.Topic t = topic(r.required("topic_id")); t.bookmarkedBy.remove(r.me().id); return v.topic(t, r.viewerId()); }

    // ==== comments (topic and thread share the code; kind = "topic" | "thread") =====================

    Object comments(Req r, String kind) {
        String target = kind.equals("topic") ? topic(r.required("topic_id")).id : post(r.required("thread_id")).id;
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : st.comments.values())
            if (c.kind.equals(kind) && c.targetId.equals(target) && c.parentId.equals("0")) list.add(c);
        Views.sort(list, r.param("order", "hot"));
        List<Object> rows = new ArrayList<>();
        for (Store.Comment c : list) rows.add(v.comment(c, r.viewerId(), true));
        return page(rows, r.page(), r.limit(20), "list");
    }

    Object commentChildren(Req r, String kind) {
        Store.Comment root = comment(r.required("comment_id"), kind);
        List<Object> rows = new ArrayList<>();
        for (Store.Comment c : v.replies(root.rootId, r.param("order", "latest"))) rows.add(v.comment(c, r.viewerId(), false));
        return page(rows, r.page(), r.limit(20), "list");
    }

    Object addComment(Req r, String kind) {
        Store.User me = r.me();
        String target = kind.equals("topic") ? topic(r.required("topic_id")).id : post(r.required("thread_id")).id;
        Store.Comment c = newComment(r, kind, target, me, null);
        if (kind.equals("thread")) st.event("thread.comment", me.id, st.posts.get(target).userId, null, target, c.id, c.text);
        else st.event("topic.comment", me.id, null, target, null, c.id, c.text);
        return v.comment(c, me.id, false);
    }

    Object reply(Req r, String kind) {
        Store.User me = r.me();
        Store.Comment parent = comment(r.required("parent_comment_id"), kind);
        Store.Comment c = newComment(r, kind, parent.targetId, me, parent);
        st.event(kind + ".comment.comment", me.id, parent.userId, kind.equals("topic") ? c.targetId : null,
                kind.equals("thread") ? c.targetId : null, parent.id, c.text);
        return v.comment(c, me.id, false);
    }

    private Store.Comment newComment(Req r, String kind, String target, Store.User me, Store.Comment parent) {
        String text = r.param("comment", "").trim();
        if (text.isEmpty()) throw ApiError.invalid("Comment text is required");
        Store.Comment c = new Store.Comment();
        c.id = st.newId(); c.kind = kind; c.targetId = target; c.userId = me.id; c.text = text;
        c.time = System.currentTimeMillis(); c.images = images(r.json);
        c.parentId = parent == null ? "0" : parent.id;
        c.rootId = parent == null ? c.id : parent.rootId;
        c.replyUserId = parent == null ? "" : parent.userId;
        st.comments.put(c.id, c);
        Store.bump(me, "publish_comment");
        return c;
    }

    Object supportComment(Req r, String kind) {
        Store.Comment c = comment(r.required("comment_id"), kind);
        String me = r.me().id;
        if (c.upBy.add(me)) st.event(kind + ".comment.vote", me, c.userId, kind.equals("topic") ? c.targetId : null,
                kind.equals("thread") ? c.targetId : null, c.id, c.text);
        return v.comment(c, me, false);
    }

    Object unsupportComment(Req r, String kind) {
        Store.Comment c = comment(r.required("comment_id"), kind);
        String me = r.me().id;
        if (c.upBy.remove(me)) st.removeEvent(kind + ".comment.vote", me, c.id);
        return v.comment(c, me, false);
    }

    /** Raw danmaku array (no envelope): the newest top-level comments of a topic or thread. */
    Object danmaku(String kind, String id) {
        if (kind.equals("topic") ? !st.topics.containsKey(id) : !st.posts.containsKey(id)) throw ApiError.notFound("Danmaku source");
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : st.comments.values()) if (c.kind.equals(kind) && c.targetId.equals(id) && c.parentId.equals("0")) list.add(c);
        Views.sort(list, "latest");
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : list.subList(0, Math.min(50, list.size())))
            out.add(obj("comment", c.text, "id", c.id, "user", v.basic(c.userId), "user_id", c.userId));
        return out;
    }

    // ==== community ===============================================================================

    Object sections(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : st.sections) out.add(v.node(st.nodes.get(id), r.viewerId()));
        return out;
    }

    Object recommendSection(Req r) {
        List<Object> children = new ArrayList<>();
        for (String id : st.recommendIds) if (st.nodes.containsKey(id)) children.add(v.node(st.nodes.get(id), r.viewerId()));
        return obj("content_type", "", "description", "", "icon_pic", "", "id", "recommend", "parent_id", "0",
                "subscribers_count", "0", "threads_count", "0", "title", st.recommendTitle, "popularity", "0",
                "has_subscribed", false, "meta", "", "children", children);
    }

    Object node(Req r) { return v.node(node(r.required("node_id")), r.viewerId()); }

    Object nodeChildren(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : node(r.required("node_id")).children) out.add(v.node(st.nodes.get(id), r.viewerId()));
        return out;
    }

    Object subscribe(Req r) { Store.Node n = node(r.required("node_id")); n.subscribers.add(r.me().id); return v.node(n, r.viewerId()); }

    Object unsubscribe(Req r) { Store.Node n = node(r.required("node_id")); n.subscribers.remove(r.me().id); return v.node(n, r.viewerId()); }

    Object threads(Req r) {
        String nodeId = r.param("node_id"), userId = r.param("user_id");
        Set<String> nodeIds = nodeId == null || nodeId.isEmpty() ? null : st.subtree(node(nodeId).id);
        if (userId != null && !userId.isEmpty()) user(userId);
        else if (nodeIds == null) throw ApiError.invalid("node_id or user_id is required");
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : st.posts.values())
            if ((nodeIds == null || nodeIds.contains(p.nodeId)) && (userId == null || userId.isEmpty() || p.userId.equals(userId))) list.add(p);
        return postPage(r, list, r.param("order", "latest"));
    }

    Object myThreads(Req r) {
        String me = r.me().id;
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : st.posts.values()) if (p.userId.equals(me)) list.add(p);
        return postPage(r, list, "latest");
    }

    private Object postPage(Req r, List<Store.Post> list, String order) {
        if ("hot".equals(order))
            list.sort(Comparator.<Store.Post>comparingInt(p -> -(p.upBy.size() * 3 + st.commentCount("thread", p.id) * 2 + p.views)).thenComparing(p -> -p.time));
        else list.sort(Comparator.comparingLong(p -> -p.time));
        List<Object> rows = new ArrayList<>();
        for (Store.Post p : list) rows.add(v.post(p, r.viewerId()));
        return page(rows, r.page(), r.limit(20), "list");
    }

    Object thread(Req r) { return v.post(post(r.required("thread_id")), r.viewerId()); }

    Object browseThread(Req r) {
        Store.Post p = post(r.required("thread_id"));
        p.views++;
        return obj("views_count", String.valueOf(p.views));
    }

    Object supportThread(Req r) {
        Store.Post p = post(r.required("thread_id"));
        String me = r.me().id;
        if (p.upBy.add(me)) st.event("thread.vote", me, p.userId, null, p.id, null, "");
        return v.post(p, me);
    }

    Object unsupportThread(Req r) {
        Store.Post p = post(r.required("thread_id"));
        String me = r.me().id;
        if (p.upBy.remove(me)) st.removeEvent("thread.vote", me, p.id);
        return v.post(p, me);
    }

    Object bookmarkThread(Req r) {
        Store.Post p = post(r.required("thread_id"));
        p.bookmarkedBy.putIfAbsent(r.me().id, System.currentTimeMillis());
        return v.post(p, r.viewerId());
    }

    Object unbookmarkThread(Req r) { Store.Post p = post(r.required("thread_id")); p.bookmarkedBy.remove(r.me().id); return v.post(p, r.viewerId()); }

    Object publish(Req r) {
        Store.User me = r.me();
        Store.Node n = node(r.required("node_id"));
        if (n.parentId.equals("0")) throw ApiError.invalid("Posts go into a community, not a section");
        String words = r.param("words", "").trim();
        if (words.isEmpty()) throw ApiError.invalid("Post text is required");
        Store.Post p = new Store.Post();
        p.id = st.newId(); p.nodeId = n.id; p.userId = me.id; p.title = r.param("title", "").trim(); p.words = words;
        p.contentType = st.contentTypeOf(n); p.time = System.currentTimeMillis(); p.images = images(r.json);
        for (JsonElement e : Store.arr(r.json, "videos")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> vid = new LinkedHashMap<>();
            vid.put("video_id", Store.s(o, "video_id")); vid.put("type", Store.or(Store.s(o, "type"), "aliyun"));
            vid.put("cover_pic", Urls.toStored(Store.s(o, "cover"))); vid.put("cover_width", Store.or(Store.s(o, "cover_width"), "0"));
            vid.put("cover_height", Store.or(Store.s(o, "cover_height"), "0")); vid.put("duration", Store.s(o, "duration"));
            if (vid.get("video_id").isEmpty()) throw ApiError.invalid("video_id is required for each video");
            p.videos.add(vid);
        }
        if ((p.contentType.equals("3") || p.contentType.equals("4")) && p.images.isEmpty()) throw ApiError.invalid("This community needs at least one image");
        if (p.contentType.equals("2") && p.videos.isEmpty()) throw ApiError.invalid("This community needs a video");
        st.posts.put(p.id, p);
        Store.bump(me, "publish_thread");
        return v.post(p, me.id);
    }

    /**
     * Aliyun STS issues such temporary credentials itself, and the services that accept them check
     * them. Here all three are fresh random hex in the same shape. The expiration is one hour
     * ahead in ISO-8601 UTC, with any fraction of a second stripped, so the value ends in whole
     * seconds and Z.
     */
    Object sts(Req r) {
        return obj("access_key_id", "STS.stub" + Store.randomHex(12), "access_key_secret", Store.randomHex(30),
                "expiration", Instant.now().plusSeconds(3600).toString().replaceAll("\\.\\d+Z$", "Z"),
                "security_token", "stub-" + Store.randomHex(48));
    }

    // ==== search ==================================================================================

    Object hotWords(Req r) {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(st.hotWords.entrySet());
        words.sort((a, b) -> b.getValue() - a.getValue()); // stable: seeded order breaks ties
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> w : words.subList(0, Math.min(r.limit(10), words.size()))) out.add(obj("word", w.getKey()));
        return out;
    }

    Object searchTopics(Req r) {
        String q = query(r);
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : st.topics.values()) if (has(t.title, q) || has(t.body.replaceAll("<[^>]*>", " "), q)) list.add(t);
        list.sort(Comparator.comparingLong(t -> -t.time));
        return topicPage(r, list, 20);
    }

    Object searchThreads(Req r) {
        String q = query(r);
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : st.posts.values()) if (has(p.title, q) || has(p.words, q)) list.add(p);
        return postPage(r, list, "latest");
    }

    Object searchUsers(Req r) {
        String q = query(r);
        List<Object> rows = new ArrayList<>();
        for (Store.User u : st.users.values()) if (has(u.nickname, q)) rows.add(v.otherUser(u, r.viewerId()));
        return page(rows, r.page(), r.limit(20), "users");
    }

    /** The search text; a first-page search counts towards the hot words. */
    private String query(Req r) {
        String q = r.param("q", "").trim();
        if (!q.isEmpty() && r.page() == 1 && r.path.endsWith("topics")) st.hotWords.merge(q, 1, Integer::sum);
        return q.toLowerCase();
    }

    private static boolean has(String text, String q) { return !q.isEmpty() && text.toLowerCase().contains(q); }

    // ==== uploads, bookmarks, messages, settings, pay ================================================

    Object upload(Req r) {
        r.me();
        String type = r.pathArg;
        if (!Arrays.asList("avatar", "background", "thread", "comment").contains(type)) throw ApiError.notFound("Upload type " + type);
        Req.Part f = r.parts.get("file");
        if (f == null || f.data.length == 0) throw ApiError.invalid("Multipart part 'file' is required");
        String mime = Store.or(f.contentType, "application/octet-stream");
        if (!mime.startsWith("image/")) throw ApiError.invalid("Only images can be uploaded");
        if (f.data.length > 3 * 1024 * 1024) throw ApiError.invalid("Image is larger than 3 MB");
        String path = keep(type, f, mime);
        int[] size = Png.size(f.data);
        return obj("mime", mime, "original", st.uploads.get(path).name, "preview", Urls.pub(path), "size", f.data.length, "uri", Urls.pub(path),
                "width", String.valueOf(size[0]), "height", String.valueOf(size[1]), "localPath", "");
    }

    /** The VOD service's part, for its upload client's stand-in: keeps an uploaded video's cover and answers its address. */
    Object vodUpload(Req r) {
        Req.Part f = r.parts.get("cover");
        if (f == null || f.data.length == 0) throw ApiError.invalid("Multipart part 'cover' is required");
        return obj("cover_url", Urls.pub(keep("vod", f, Store.or(f.contentType, "image/png"))));
    }

    /** Stores an uploaded file under /files/DIR/ and returns its path. */
    private String keep(String dir, Req.Part f, String mime) {
        String name = Store.or(f.filename, "upload");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "." + mime.substring(6);
        String path = "/files/" + dir + "/" + st.newId() + ext;
        Store.Upload u = new Store.Upload();
        u.bytes = f.data; u.mime = mime; u.name = name;
        st.uploads.put(path, u);
        return path;
    }

    Object bookmarks(Req r) {
        String me = r.me().id, type = r.param("type", "all");
        if (!Arrays.asList("all", "topic", "thread", "answer").contains(type)) throw ApiError.invalid("type must be all, topic or thread");
        final Map<Object, Long> when = new HashMap<>();
        if (type.equals("all") || type.equals("topic"))
            for (Store.Topic t : st.topics.values()) if (t.bookmarkedBy.containsKey(me)) when.put(t, t.bookmarkedBy.get(me));
        if (type.equals("all") || type.equals("thread"))
            for (Store.Post p : st.posts.values()) if (p.bookmarkedBy.containsKey(me)) when.put(p, p.bookmarkedBy.get(me));
        List<Object> items = new ArrayList<>(when.keySet());
        items.sort((a, b) -> Long.compare(when.get(b), when.get(a)));
        List<Object> rows = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof Store.Topic) {
                Store.Topic t = (Store.Topic) o;
                rows.add(obj("cover", obj("height", "0", "url", Urls.pub(t.cover), "width", "0"), "id", t.id, "title", t.title, "type", "topic"));
            } else {
                Store.Post p = (Store.Post) o;
                Object cover = p.images.isEmpty() ? obj("height", "0", "url", null, "width", "0") : Views.pubImage(p.images.get(0));
                rows.add(obj("cover", cover, "id", p.id, "title", p.title.isEmpty() ? Views.cut(p.words, 30) : p.title, "type", "thread"));
            }
        }
        return page(rows, r.page(), r.limit(20), "list");
    }

    Object notices(Req r) {
        Store.User me = r.me();
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> n : st.notices)
            rows.add(obj("app_notice", obj("content", n.get("content"), "title", n.get("title")), "id", n.get("id"),
                    "receiver", v.basicV(me.id), "type", "app_notice", "publish_at", n.get("publish_at")));
        return page(rows, r.page(), r.limit(20), "list");
    }

    Object emoticons(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> e : st.emoticons) rows.add(Views.pubImage(e));
        return page(rows, r.page(), r.limit(50), "list");
    }

    Object reddot(Req r) { return v.reddot(r.me()); }

    Object flush(Req r) {
        Store.User me = r.me();
        JsonElement types = r.json.get("type");
        if (types == null || !types.isJsonArray()) throw ApiError.invalid("type must be a list of counter names");
        for (JsonElement t : (JsonArray) types) {
            if (t.isJsonNull()) continue;
            String k = t.getAsString().replaceAll("_cnt$", "");
            if (!me.dots.containsKey(k)) throw ApiError.invalid("Unknown counter: " + t.getAsString());
            me.dots.put(k, 0);
        }
        return v.reddot(me);
    }

    Object settings(Req r) {
        JsonObject s = st.settings.deepCopy();
        s.addProperty("wenfu_show_link", Urls.pub(Store.s(s, "wenfu_show_link")));
        return s;
    }

    /**
     * A real Alipay app-pay order string is built by the merchant server with a biz_content field
     * and an RSA signature over its fields. This one carries only a fixed app_id, the method, the
     * order number, the configured pay_price and random hex as sign. The order is kept in
     * st.orders under its out_trade_no, so orderState can find it later.
     */
    Object alipay(Req r) {
        Store.Order o = newOrder(r.me(), "alipay");
        return obj("payload", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + o.outTradeNo
                + "&total_amount=" + Store.s(st.settings.getAsJsonObject("wenfu"), "pay_price") + "&sign=" + Store.randomHex(32),
                "out_trade_no", o.outTradeNo);
    }

    /**
     * WeChat Pay's app payment needs a prepayid from its unified order API and a sign computed
     * over these fields with the merchant key. Here appid and partnerid are fixed, prepayid is wx
     * plus the order number, and sign is random uppercase hex. timestamp is the current time in
     * Unix seconds.
     */
    Object wechatpay(Req r) {
        Store.Order o = newOrder(r.me(), "wechat");
        return obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + o.outTradeNo,
                "noncestr", Store.randomHex(32), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", Store.randomHex(32).toUpperCase(), "out_trade_no", o.outTradeNo);
    }

    private Store.Order newOrder(Store.User u, String channel) {
        Store.Order o = new Store.Order();
        o.outTradeNo = "WF" + System.currentTimeMillis() + st.newId();
        o.userId = u.id; o.channel = channel;
        st.orders.put(o.outTradeNo, o);
        return o;
    }

    Object orderState(Req r) {
        Store.Order o = st.orders.get(r.required("out_trade_no"));
        if (o == null || !o.userId.equals(r.me().id)) throw ApiError.notFound("Order");
        return obj("code", o.state, "trade_status", o.state == 1 ? "TRADE_SUCCESS" : o.state == 0 ? "WAIT_BUYER_PAY" : "TRADE_CLOSED");
    }

    // ==== lookups =================================================================================

    private Store.User user(String id) {
        Store.User u = st.users.get(id);
        if (u == null) throw ApiError.notFound("User " + id);
        return u;
    }

    private Store.Topic topic(String id) {
        Store.Topic t = st.topics.get(id);
        if (t == null) throw ApiError.notFound("Topic " + id);
        return t;
    }

    private Store.Post post(String id) {
        Store.Post p = st.posts.get(id);
        if (p == null) throw ApiError.notFound("Thread " + id);
        return p;
    }

    private Store.Node node(String id) {
        Store.Node n = st.nodes.get(id);
        if (n == null) throw ApiError.notFound("Node " + id);
        return n;
    }

    private Store.Comment comment(String id, String kind) {
        Store.Comment c = st.comments.get(id);
        if (c == null || !c.kind.equals(kind)) throw ApiError.notFound("Comment " + id);
        return c;
    }

    private static List<Map<String, String>> images(JsonObject body) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : Store.arr(body, "images")) {
            Map<String, String> im = Store.image(e.getAsJsonObject());
            if (im.get("url").isEmpty()) throw ApiError.invalid("Each image needs a uri");
            out.add(im);
        }
        return out;
    }

    private static List<Store.Event> newest(List<Store.Event> events) {
        List<Store.Event> out = new ArrayList<>(events);
        Collections.reverse(out);
        return out;
    }
}
