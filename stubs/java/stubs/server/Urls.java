package stubs.server;

/**
 * Image, page and danmaku URLs are stored as server-relative paths ("/files/x.png") and turned into
 * absolute URLs per request, against the Host the client used (so an emulator reaching the server as
 * 10.0.2.2 gets fetchable URLs), falling back to the server's own base URL.
 */
final class Urls {
    private static final ThreadLocal<String> BASE = new ThreadLocal<>();

    static void setBase(String base) { BASE.set(base); }

    static String base() { return BASE.get(); }

    /** "/files/a.png" -> "http://host:port/files/a.png"; absolute URLs and "" stay as they are. */
    static String pub(String stored) {
        if (stored == null || stored.isEmpty() || !stored.startsWith("/")) return stored == null ? "" : stored;
        return base() + stored.substring(1);
    }

    /** A URL sent by the client: if it points at this server's files, keep only the path. */
    static String toStored(String url) {
        if (url == null) return "";
        int i = url.indexOf("/files/");
        if (url.startsWith("http") && i > 0) return url.substring(i);
        return url;
    }
}
