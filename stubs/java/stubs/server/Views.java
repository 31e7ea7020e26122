package stubs.server;

import java.util.*;

/**
 * Turns the in-memory model into the JSON shapes the app's entity classes parse (keys = Kotlin
 * property names), personalised for the viewer (null when not logged in).
 */
final class Views {
    private final Store st;

    Views(Store st) { this.st = st; }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** {data, meta:{pagination}}; an empty page past the end. Topics add meta.cursor, user search a String per_page. */
    static Map<String, Object> page(List<?> all, int page, int limit, String kind) {
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        List<?> items = new ArrayList<>(all.subList(from, to));
        Map<String, Object> pag = obj("count", items.size(), "current_page", page,
                "per_page", "users".equals(kind) ? String.valueOf(limit) : limit,
                "total", all.size(), "total_pages", (all.size() + limit - 1) / limit);
        Map<String, Object> meta = "topics".equals(kind)
                ? obj("cursor", to < all.size() ? String.valueOf(page + 1) : "", "pagination", pag)
                : obj("pagination", pag);
        return obj("data", items, "meta", meta);
    }

    // ---- users ----------------------------------------------------------------------------------

    Map<String, Object> basic(String userId) {
        Store.User u = st.users.get(userId);
        if (u == null) return obj("avatar", Urls.pub("/files/placeholder-7.png"), "id", userId == null ? "" : userId, "nickname", "Deleted user");
        return obj("avatar", Urls.pub(u.avatar), "id", u.id, "nickname", u.nickname);
    }

    Map<String, Object> basicV(String userId) {
        Map<String, Object> m = basic(userId);
        m.put("virtual", false);
        return m;
    }

    Map<String, Object> profile(Store.User u, String token) {
        return obj("avatar", Urls.pub(u.avatar), "id", u.id, "nickname", u.nickname, "token", token, "verify_phone", !u.phone.isEmpty());
    }

    Map<String, Object> userInfo(Store.User u) {
        int words = 0;
        for (Store.Post p : st.posts.values()) if (p.userId.equals(u.id)) words++;
        Map<String, String> cover = new LinkedHashMap<>(u.cover);
        cover.put("url", Urls.pub(cover.get("url")));
        return obj("avatar", Urls.pub(u.avatar), "birthday", u.birthday, "city", u.city, "country", u.country,
                "fans_count", String.valueOf(st.fansOf(u.id).size()), "gender", u.gender, "id", u.id, "main_cover", cover,
                "nickname", u.nickname, "personal_sign", u.personalSign, "praised_count", String.valueOf(st.praisedCount(u.id)),
                "province", u.province, "words_count", String.valueOf(words),
                "follow_count", String.valueOf(st.follows.getOrDefault(u.id, Collections.<String, Long>emptyMap()).size()));
    }

    Map<String, Object> record(String userId, String viewer, Long viewedAt) {
        return obj("followed", st.follows(viewer, userId), "user", basicV(userId), "view_at", viewedAt == null ? null : Store.time(viewedAt));
    }

    Map<String, Object> otherUser(Store.User u, String viewer) {
        Map<String, Object> m = basicV(u.id);
        m.put("followed", st.follows(viewer, u.id));
        return m;
    }

    Map<String, Object> invite(Store.User u) {
        int today = 0, total = 0;
        String now = Store.day(System.currentTimeMillis());
        for (Store.User x : st.users.values())
            if (x.wroteCode.equalsIgnoreCase(u.inviteCode)) { total++; if (now.equals(x.wroteDay)) today++; }
        return obj("invitation_code", u.inviteCode, "today_invitation_cnt", today, "total_invitation_cnt", total,
                "user_id", u.id, "wrote_code", u.wroteCode);
    }

    Map<String, Object> reddot(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : Store.DOT_KEYS) m.put(k + "_cnt", u.dots.getOrDefault(k, 0));
        return m;
    }

    // ---- news ------------------------------------------------------------------------------------

    Map<String, Object> topic(Store.Topic t, String viewer) {
        String body = Urls.pub("/pages/topic/" + t.id + ".html");
        String text = t.body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        return obj("body_url", body, "cover_pic", Urls.pub(t.cover), "danmaku_url", Urls.pub("/api/v1/danmaku/topic/" + t.id),
                "id", t.id, "is_liked", viewer != null && t.likedBy.contains(viewer),
                "likes_count", String.valueOf(t.baseLikes + t.likedBy.size()), "published_at", Store.time(t.time),
                "tags", t.tags, "title", t.title, "views_count", String.valueOf(t.views),
                "comments_count", String.valueOf(st.commentCount("topic", t.id)), "author", t.author, "pinned", t.pinned,
                "is_bookmarked", viewer != null && t.bookmarkedBy.containsKey(viewer),
                "sharing", obj("abstract", text.length() > 50 ? text.substring(0, 50) : text, "cover_pic", Urls.pub(t.cover),
                        "title", t.title, "url", body));
    }

    // ---- community -------------------------------------------------------------------------------

    Map<String, Object> node(Store.Node n, String viewer) {
        int threads = 0;
        Set<String> ids = st.subtree(n.id);
        for (Store.Post p : st.posts.values()) if (ids.contains(p.nodeId)) threads++;
        List<Object> children = new ArrayList<>();
        for (String c : n.children) children.add(node(st.nodes.get(c), viewer));
        return obj("content_type", n.contentType, "description", n.description, "icon_pic", Urls.pub(n.icon), "id", n.id,
                "parent_id", n.parentId, "subscribers_count", String.valueOf(n.baseSubscribers + n.subscribers.size()),
                "threads_count", String.valueOf(threads), "title", n.title, "popularity", String.valueOf(n.popularity + threads),
                "has_subscribed", viewer != null && n.subscribers.contains(viewer), "meta", n.meta, "children", children);
    }

    Map<String, Object> post(Store.Post p, String viewer) {
        List<Object> images = new ArrayList<>();
        for (Map<String, String> im : p.images) images.add(pubImage(im));
        List<Object> videos = new ArrayList<>();
        for (Map<String, String> v : p.videos) {
            Map<String, String> m = new LinkedHashMap<>(v);
            m.put("cover_pic", Urls.pub(v.get("cover_pic")));
            videos.add(m);
        }
        String cover = !p.images.isEmpty() ? Urls.pub(p.images.get(0).get("url"))
                : !p.videos.isEmpty() ? Urls.pub(p.videos.get(0).get("cover_pic")) : "";
        String title = p.title.isEmpty() ? cut(p.words, 30) : p.title;
        return obj("comments_count", String.valueOf(st.commentCount("thread", p.id)), "id", p.id, "images", images,
                "publish_at", Store.time(p.time), "title", p.title, "up_count", String.valueOf(p.upBy.size()),
                "user", basic(p.userId), "videos", videos, "words", p.words, "has_up", viewer != null && p.upBy.contains(viewer),
                "views_count", String.valueOf(p.views), "node_id", p.nodeId,
                "is_bookmarked", viewer != null && p.bookmarkedBy.containsKey(viewer),
                "danmaku_url", Urls.pub("/api/v1/danmaku/thread/" + p.id), "content_type", p.contentType,
                "sharing", obj("abstract", cut(p.words, 50), "cover_pic", cover, "title", title,
                        "url", Urls.pub("/pages/thread/" + p.id + ".html")));
    }

    // ---- comments --------------------------------------------------------------------------------

    /** A CommentEntity; top-level comments carry their first three replies as children. */
    Map<String, Object> comment(Store.Comment c, String viewer, boolean withChildren) {
        List<Object> children = new ArrayList<>();
        if (withChildren) {
            List<Store.Comment> replies = replies(c.id, "latest");
            for (Store.Comment r : replies.subList(0, Math.min(3, replies.size()))) children.add(comment(r, viewer, false));
        }
        List<Object> images = new ArrayList<>();
        for (Map<String, String> im : c.images) images.add(pubImage(im));
        return obj("children", children, "comment", c.text, "comments_count", st.replyCount(c.id), "down_count", 0,
                "has_down", false, "has_up", viewer != null && c.upBy.contains(viewer), "id", c.id, "parent_id", c.parentId,
                "reply_user", c.replyUserId.isEmpty() ? obj("avatar", "", "id", "", "nickname", "") : basic(c.replyUserId),
                "up_count", c.upBy.size(), "user", basic(c.userId), "user_id", c.userId,
                "published_at", Store.time(c.time), "images", images);
    }

    List<Store.Comment> replies(String rootId, String order) {
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Comment c : st.comments.values()) if (c.rootId.equals(rootId) && !c.id.equals(rootId)) out.add(c);
        sort(out, order);
        return out;
    }

    static void sort(List<Store.Comment> list, String order) {
        Comparator<Store.Comment> latest = (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(Long.parseLong(num(b.id)), Long.parseLong(num(a.id)));
        if ("hot".equals(order)) list.sort(Comparator.<Store.Comment>comparingInt(c -> -c.upBy.size()).thenComparing(latest));
        else list.sort(latest);
    }

    // ---- messages --------------------------------------------------------------------------------

    /** LikeAndCommentEntity / MyCommentEntity (the latter adds answer fields). */
    Map<String, Object> event(Store.Event e, boolean mine) {
        Store.Comment c = st.comments.get(e.commentId);
        Map<String, Object> commentRef = obj("comment", c == null ? "" : c.text, "id", e.commentId);
        Map<String, Object> empty = obj("comment", "", "id", "");
        Store.Post p = st.posts.get(e.threadId);
        Store.Topic t = st.topics.get(e.topicId);
        Map<String, Object> thread = obj("cover_pic", p == null || p.images.isEmpty() ? null : pubImage(p.images.get(0)),
                "id", p == null ? "" : p.id, "title", p == null ? "" : p.title, "words", p == null ? "" : p.words);
        Map<String, Object> topic = obj("content", t == null ? "" : cut(t.body.replaceAll("<[^>]*>", " ").trim(), 80),
                "cover_pic", t == null ? "" : Urls.pub(t.cover), "id", t == null ? "" : t.id, "title", t == null ? "" : t.title);
        Map<String, Object> m = obj("extra", obj("content", e.content), "id", e.id, "sender", basicV(e.senderId),
                "thread_comment", e.type.startsWith("thread.comment") ? commentRef : empty, "thread", thread,
                "topic_comment", e.type.startsWith("topic.comment") ? commentRef : empty, "type", e.type,
                "created_at", Store.time(e.time), "topic", topic);
        if (mine) { m.put("answer", obj()); m.put("answer_comment", obj()); }
        return m;
    }

    // ---- helpers ---------------------------------------------------------------------------------

    static Map<String, String> pubImage(Map<String, String> im) {
        Map<String, String> m = new LinkedHashMap<>(im);
        m.put("url", Urls.pub(im.get("url")));
        return m;
    }

    static String cut(String s, int n) { return s.length() > n ? s.substring(0, n) : s; }

    private static String num(String id) { return id.matches("\\d+") ? id : "0"; }
}
