// Stand-in for the app's servers: its API (NetAPIs), the account server, the analytics collection server, the
// offline web bundle and the uploads. JDK HttpServer (and HttpsServer on 443 for the pictures and media it hands
// out), in-memory state seeded from stubs/data/seed.json.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    private static final String JSON_TYPE = "application/json;charset=UTF-8";
    /** Suffix of the analytics SDK's request key (NetService.addCheckSum): key = upper(sha1(ts + suffix)). */
    private static final String KEY_SUFFIX = "YOUR_CHECKSUM_SALT";
    private static final String[] GROUPS = {"NOW_COMMENT", "评论", "NOW_LIKE", "赞", "NOW_FANS", "粉丝", "NOW_NOTIFICATION", "通知"};
    private static final Map<Integer, String> MSG_TYPES = Map.of(0, "NOW_COMMENT_ARTICLE", 1, "NOW_COMMENT_REPLY",
            2, "NOW_LIKE_ARTICLE", 3, "NOW_LIKE_COMMENT", 4, "NOW_LIKE_REPLY", 5, "NOW_FANS", 6, "NOW_COMMENT_REJECT", 13, "NOW_SYS_NOTIFY_MSG");

    static final class User { long id, joined; int gender; String name, signature = "", selfDesc = "", birthday = "", country = "", phone, nation = "86", wechat, avatar; }
    static final class Group { int id, kind; String title, summary; }
    static final class Article { String id, type, title; List<Long> authors = new ArrayList<>(); List<Integer> groups = new ArrayList<>(); int channel, heat, media, likes, shares, views; long time; }
    static final class Comment { String id, art, parent, root, content; long user, time; int level, likes; }
    static final class Msg { long id, to, time; String group; int type; JSONObject body; boolean read; }

    static final class Fail extends RuntimeException {
        final int status, code; final Object data;
        Fail(int status, int code, String msg, Object data) { super(msg); this.status = status; this.code = code; this.data = data; }
    }

    static Fail fail(int code, String msg) { return new Fail(200, code, msg, null); }

    interface Handler { Object run(Req r) throws Exception; }

    record Route(String method, String[] parts, Handler h) { }

    static final class Req {
        HttpExchange ex; String method, path, base; byte[] raw; Long v;
        final Map<String, String> q = new HashMap<>();
        final List<String> params = new ArrayList<>();
        JSONObject body = new JSONObject();

        String q(String k) { return q.get(k); }
        int qi(String k, int d) { try { return Integer.parseInt(q.get(k)); } catch (Exception e) { return d; } }
        String p(int i) { return params.get(i); }
        String b(String... keys) { for (String k : keys) if (body.get(k) != null) return body.getString(k); return null; }
        int bi(int d, String... keys) { try { return Integer.parseInt(b(keys)); } catch (Exception e) { return d; } }
    }

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final long started = System.currentTimeMillis();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final JSONObject seed;
    private final List<Route> routes = new ArrayList<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final Map<Long, Set<Long>> following = new HashMap<>();
    private final Map<Long, Set<Integer>> subs = new HashMap<>();
    private final Map<String, Set<Long>> likes = new HashMap<>();
    private final Map<Long, LinkedHashMap<String, Long>> favs = new HashMap<>(), browse = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>(), tickets = new HashMap<>(), lastFeed = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<Long> unionChecked = new HashSet<>();
    private final Map<String, JSONObject> pushTokens = new LinkedHashMap<>();
    private final List<Object> events = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> web = new TreeMap<>();
    private final byte[] bundle;
    private final String bundleVersion;
    private final Random random = new Random();
    private long nextId = 3001;

    private StandInServer(int port) throws Exception {
        seed = JSON.parseObject(new String(readSeed(), UTF_8));
        load();
        bundle = tarGz(web);
        bundleVersion = hex(MessageDigest.getInstance("SHA-1").digest(web.toString().getBytes(UTF_8))).substring(0, 12);
        routes();
        // Both listeners bind the loopback address only, so unlike the app's real servers this one
        // answers only clients on the same machine.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        // The same routes over TLS on 443, the port the app's picture URLs keep (https://127.0.0.1/media/…); its key is
        // the default SSL context's, stubs/standin.p12 through -Djavax.net.ssl.keyStore.
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        https.setExecutor(pool);
        https.createContext("/", this::handle);
        https.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); https.stop(0); pool.shutdownNow(); }

    /** The code the SMS gateway sent to nation code + phone number, as printed to the log. */
    public synchronized String smsCode(String nationCode, String phone) { return smsCodes.get(nationCode + phone); }

    /** The analytics events the collection server has received. */
    public synchronized List<Object> analyticsEvents() { return new ArrayList<>(events); }

    /** The push registrations the server keeps, by device token. */
    public synchronized Map<String, JSONObject> pushTokens() { return new LinkedHashMap<>(pushTokens); }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("stand-in server on " + s.baseUrl());
        Thread.currentThread().join();
    }

    private static byte[] readSeed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            return in != null ? in.readAllBytes() : Files.readAllBytes(Path.of("stubs/data/seed.json"));
        }
    }

    // ---------------------------------------------------------------- seed

    private void load() {
        for (Object o : seed.getJSONArray("users")) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.id = j.getLongValue("id");
            u.name = j.getString("username");
            u.signature = j.getString("signature");
            u.gender = j.getIntValue("gender");
            u.birthday = j.getString("birthday");
            u.phone = j.getString("phone");
            u.wechat = j.getString("wechat");
            u.country = "中国";
            // Seed times are offsets back from server start, not stored dates as on a real server.
            // A user's join date is derived from the id: id 1003 gives 1003 % 97 + 100 = 133 days
            // before start. An article or comment seeded 5 hours old reads 5 hours old at every
            // start.
            u.joined = started - (u.id % 97 + 100) * DAY;
            users.put(u.id, u);
        }
        for (String key : new String[]{"columns", "topics"}) {
            for (Object o : seed.getJSONArray(key)) {
                Group g = new Group();
                g.id = ((JSONObject) o).getIntValue("id");
                g.title = ((JSONObject) o).getString("title");
                g.summary = ((JSONObject) o).getString("summary");
                g.kind = key.equals("columns") ? 0 : 1;
                groups.put(g.id, g);
            }
        }
        for (Object o : seed.getJSONArray("articles")) {
            JSONArray row = (JSONArray) o;
            Article a = new Article();
            a.id = row.getString(0);
            a.type = row.getString(1);
            a.title = row.getString(2);
            a.authors.addAll(row.getJSONArray(3).toJavaList(Long.class));
            a.channel = row.getIntValue(4);
            a.groups.addAll(row.getJSONArray(5).toJavaList(Integer.class));
            a.groups.addAll(row.getJSONArray(6).toJavaList(Integer.class));
            a.heat = row.getIntValue(7);
            a.time = started - row.getLongValue(8) * HOUR;
            a.media = row.getIntValue(9);
            a.likes = row.getIntValue(10);
            a.shares = row.getIntValue(11);
            articles.put(a.id, a);
        }
        for (Object o : seed.getJSONArray("comments")) {
            JSONArray row = (JSONArray) o;
            Comment c = new Comment();
            c.id = row.getString(0);
            c.art = row.getString(1);
            c.user = row.getLongValue(2);
            c.content = row.getString(3);
            c.parent = row.getString(4);
            c.time = started - row.getLongValue(5) * HOUR;
            c.likes = row.getIntValue(6);
            Comment p = c.parent == null ? null : comments.get(c.parent);
            c.level = p == null ? 1 : p.level == 1 ? 2 : 3;
            c.root = p == null ? c.id : p.root;
            comments.put(c.id, c);
        }
        for (Object o : seed.getJSONArray("follows")) {
            JSONArray row = (JSONArray) o;
            following.computeIfAbsent(row.getLong(0), k -> new LinkedHashSet<>()).add(row.getLong(1));
        }
        for (Object o : seed.getJSONArray("subscriptions")) {
            JSONArray row = (JSONArray) o;
            subs.computeIfAbsent(row.getLong(0), k -> new LinkedHashSet<>()).add(row.getIntValue(2));
        }
        int i = 0;
        for (String key : new String[]{"favourites", "browse"}) {
            for (Object o : seed.getJSONArray(key)) {
                JSONArray row = (JSONArray) o;
                (key.equals("browse") ? browse : favs).computeIfAbsent(row.getLong(0), k -> new LinkedHashMap<>())
                        .put(row.getString(1), started - (++i) * HOUR);
            }
        }
        for (Object o : seed.getJSONArray("notices")) {
            JSONObject j = (JSONObject) o;
            long t = started - j.getLongValue("ageHours") * HOUR;
            message(j.getLongValue("to"), "NOW_NOTIFICATION", Optional.ofNullable(j.getInteger("type")).orElse(13), o("title", j.getString("title"), "desc", j.getString("desc"),
                    "publishTime", fmt(t), "articleId", "", "commentId", "", "commentContent", Objects.toString(j.getString("commentContent"), ""))).time = t;
        }
        JSONObject w = seed.getJSONObject("web");
        for (String k : w.keySet()) web.put(k, w.getString(k));
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = rawPath(ex).replaceAll("/{2,}", "/");
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            r.raw = ex.getRequestBody().readAllBytes();
            // what it hands out (pictures, media, downloads) points at the TLS listener on 443
            r.base = "https://" + Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1").replaceFirst(":\\d+$", "") + "/";
            parseQuery(ex.getRequestURI().getRawQuery(), r.q);
            String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
            if (ct.contains("json") && r.raw.length > 0 && r.raw[0] == '{') r.body = JSON.parseObject(new String(r.raw, UTF_8));
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new HashMap<>();
                parseQuery(new String(r.raw, UTF_8), form);
                r.body.putAll(form);
            }
            synchronized (this) {
                r.v = sessions.get(cookie(ex, "token"));
                route(r, ct);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { envelope(ex, 500, 500, String.valueOf(e), null); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void route(Req r, String ct) throws Exception {
        String p = r.path;
        if (p.startsWith("/upload/") || p.equals("/getconfig") || p.equals("/rc")) {
            send(r.ex, 200, JSON_TYPE, json(analytics(r)));
        } else if (p.equals("/api/pass/mobileQuickLogin")) {
            send(r.ex, 200, JSON_TYPE, json(quickLogin(r)));
        } else if (p.equals("/login") || p.equals("/")) {
            send(r.ex, 200, "text/html;charset=UTF-8", ACCOUNT_PAGE.getBytes(UTF_8));
        } else if (p.equals("/login/oauth2/code/wechat")) {
            send(r.ex, 200, "text/html;charset=UTF-8", wechatLogin(r).getBytes(UTF_8));
        } else if (p.equals("/resources/version.json")) {
            send(r.ex, 200, JSON_TYPE, json(o("version", bundleVersion)));
        } else if (p.equals("/resources/resource.tar.gz")) {
            send(r.ex, 200, "application/gzip", bundle);
        } else if (r.method.equals("POST") && (p.endsWith("/upload/v1") || p.equals("/api/image/upload"))) {
            envelope(r.ex, 200, 200, "success", upload(r, ct));
        } else if (p.startsWith("/uploads/") && files.containsKey(p)) {
            send(r.ex, 200, p.endsWith(".mp4") ? "video/mp4" : "image/jpeg", files.get(p));
        } else if (p.startsWith("/media/") && (p.endsWith(".png") || p.endsWith(".jpg"))) {
            send(r.ex, 200, "image/png", files.computeIfAbsent(p, StandInServer::png));
        } else if (p.startsWith("/api/")) {
            api(r, ct);
        } else {
            String file = Stream.of(p, p + ".html", p + "/index.html").map(s -> "public" + s).filter(web::containsKey).findFirst().orElse(null);
            if (file == null) send(r.ex, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(r.ex, 200, file.endsWith(".js") ? "application/javascript" : file.endsWith(".css") ? "text/css" : "text/html;charset=UTF-8", web.get(file).getBytes(UTF_8));
        }
    }

    private void api(Req r, String ct) throws IOException {
        if (!axOk(r, ct)) {
            envelope(r.ex, 403, 403, "签名校验失败", null);
            return;
        }
        String[] seg = r.path.split("/");
        for (Route rt : routes) {
            if (!rt.method.equals(r.method) || rt.parts.length != seg.length) continue;
            r.params.clear();
            boolean match = true;
            for (int i = 0; i < seg.length && match; i++) {
                if (rt.parts[i].startsWith("{")) r.params.add(URLDecoder.decode(seg[i], UTF_8));
                else match = rt.parts[i].equals(seg[i]);
            }
            if (!match) continue;
            if (r.path.contains("/y/") && r.v == null) {
                envelope(r.ex, 401, 401, "请先登录", null);
                return;
            }
            try {
                envelope(r.ex, 200, 200, "success", rt.h.run(r));
            } catch (Fail f) {
                envelope(r.ex, f.status, f.code, f.getMessage(), f.data);
            } catch (Exception e) {
                e.printStackTrace();
                envelope(r.ex, 500, 500, String.valueOf(e), null);
            }
            return;
        }
        envelope(r.ex, 404, 404, "接口不存在", null);
    }

    /**
     * The app's AHInterceptor signs each request in the "ax" header with Verify.verify: the full URL for a GET or an
     * empty POST, the URL followed by the body for a JSON POST. Verify's stand-in (stubs/native/verify.c) is FNV-1a
     * 64 over the UTF-16 units of that text, as 16 lower-case hex digits.
     */
    private static boolean axOk(Req r, String ct) {
        String url = "http://" + r.ex.getRequestHeaders().getFirst("Host") + rawPath(r.ex)
                + (r.ex.getRequestURI().getRawQuery() == null ? "" : "?" + r.ex.getRequestURI().getRawQuery());
        String signed;
        if (r.method.equals("GET") || r.raw.length == 0) signed = url;
        else if (ct.split(";")[0].trim().endsWith("/json")) signed = url + new String(r.raw, UTF_8);
        else return true;
        long h = 0xcbf29ce484222325L;
        for (char c : signed.toCharArray()) {
            h ^= c;
            h *= 0x100000001b3L;
        }
        return String.format("%016x", h).equals(r.ex.getRequestHeaders().getFirst("ax"));
    }

    /** The request target's path as sent; a target such as "//api/x" is parsed by URI as an authority. */
    private static String rawPath(HttpExchange ex) {
        URI u = ex.getRequestURI();
        return (u.getScheme() == null && u.getRawAuthority() != null ? "//" + u.getRawAuthority() : "") + u.getRawPath();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            } catch (IllegalArgumentException ignored) {
                // not form data
            }
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String line : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : line.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private static byte[] json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
    }

    private static void envelope(HttpExchange ex, int status, int code, String message, Object data) throws IOException {
        send(ex, status, JSON_TYPE, json(o("code", code, "message", message, "data", data)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- routes

    private void on(String route, Handler h) {
        String[] mp = route.split(" ");
        routes.add(new Route(mp[0], mp[1].split("/"), h));
    }

    private void routes() {
        String n = "/api/m/now/v1/n/", rec = "/api/m/now/home/recommend/v1/n/", user = "/api/now/user/v1/";
        // home and channels
        on("GET " + n + "home/feed/list", this::homeFeed);
        on("GET " + n + "article/new/notification", r -> o("hasNewArticle",
                articles.values().stream().anyMatch(a -> a.time > r.qi("timestamp", 0) && a.time <= now()), "nextTimestamp", now()));
        on("GET " + rec + "channels", r -> arr(seed.getJSONArray("channels").stream()));
        on("GET " + rec + "feed/channel", this::channelFeed);
        on("GET " + rec + "dailyMotto", r -> { JSONArray m = seed.getJSONArray("dailyMottos"); return m.get((int) (now() / DAY % m.size())); });
        on("GET " + rec + "explodePoint/simple", this::explodePoint);
        on("GET " + rec + "top", r -> arr(byHeat(articles.values().stream()).limit(3).map(a -> art(r, a).fluentPut("type", "ghn_recommendA"))));
        on("GET " + n + "recommendToYou/article/list", r -> {
            List<Article> unread = byHeat(articles.values().stream().filter(a -> !seen(r.v, a.id))).toList();
            return page(unread, r, a -> art(r, a).fluentPut("type", "ghn_article_001")).fluentPut("channel", "all");
        });
        // articles
        on("GET /api/m/now/v1/n/article/detail", r -> detail(r, article(r.q("articleId"))));
        on("GET /api/now/article/v1/n/stat", this::stat);
        on("GET /api/m/now/search/article/guessulike", r -> guess(r, article(r.q("articleId")), false));
        on("GET " + n + "media/recommend/list", r -> guess(r, article(r.q("articleId")), true));
        on("GET /api/m/now/search/article", this::search);
        on("GET /api/m/now/home/discover/v1/n/hot/more", r -> page(byHeat(articles.values().stream()).toList(), r, a -> art(r, a)));
        on("POST /api/now/share/incr", r -> ++article(r.b("id", "socialId")).shares);
        on("GET " + n + "column/topic/detail", this::groupDetail);
        on("GET " + n + "column/topic/author/list", r -> {
            Group g = group(r);
            return page(users.values().stream().filter(u -> articles.values().stream().anyMatch(a -> a.groups.contains(g.id) && a.authors.contains(u.id))).toList(), r, u -> person(r, u));
        });
        on("GET " + n + "column/topic/subscribe/user/list", r -> {
            Group g = group(r);
            return page(users.values().stream().filter(u -> subs.getOrDefault(u.id, Set.of()).contains(g.id)).toList(), r, u -> person(r, u));
        });
        // comments and likes
        on("GET /api/m/now/article/comment/v1/n/list", this::commentList);
        on("GET /api/m/now/article/comment/v1/n/detail", this::commentDetail);
        on("POST /api/m/now/article/comment/v1/y/send", this::doComment);
        on("POST /api/m/now/like/v1/y/send", this::like);
        on("GET /api/m/now/article/comment/user/v1/n/list", r -> {
            boolean roots = Boolean.parseBoolean(r.q("onlyRootComment"));
            long uid = Long.parseLong(r.q("userId"));
            return page(comments.values().stream().filter(c -> c.user == uid && (c.level == 1) == roots)
                    .sorted(Comparator.comparingLong((Comment c) -> c.time).reversed()).toList(), r, c -> comment(r, c));
        });
        // favourites
        on("POST /api/now/collection/v1/y/save", r -> favourite(r, r.b("socialId", "artId", "id"), !"false".equals(r.b("operation", "stole"))));
        on("POST /api/now/collection/v1/y/cancel", r -> {
            for (Object o : Optional.ofNullable(r.body.getJSONArray("ids")).orElse(new JSONArray()))
                favourite(r, o instanceof JSONObject j ? Optional.ofNullable(j.getString("socialId")).orElse(j.getString("artId")) : String.valueOf(o), false);
            return true;
        });
        on("POST /api/m/now/user/v1/y/collection/{id}", r -> favourite(r, r.p(0), false));
        on("POST /api/now/collection/v1/y/list", r -> page(favourites(r), r.bi(1, "page", "pageNumber"), r.bi(10, "size", "pageSize"), a -> collected(r, a)));
        on("GET /api/m/now/user/v1/y/collection", r -> page(favourites(r), r, a -> o("id", a.id)));
        // people, follows, subscriptions
        on("GET " + user + "n/detail/{id}", r -> userDetail(r, person(Long.parseLong(r.p(0)))));
        on("GET " + user + "y/detail", r -> userDetail(r, users.get(r.v)));
        on("POST " + user + "y/profile/save", this::saveProfile);
        on("GET " + user + "n/following/{id}", r -> page(followingOf(Long.parseLong(r.p(0))).stream().map(users::get).toList(), r, u -> person(r, u)));
        on("GET " + user + "n/follow/{id}", r -> page(fansOf(Long.parseLong(r.p(0))), r, u -> person(r, u)));
        on("GET /api/m/now/article/v1/n/user/list", r -> {
            long uid = Long.parseLong(r.q("userId"));
            return page(byTime(articles.values().stream().filter(a -> a.authors.contains(uid))).toList(), r, a -> art(r, a));
        });
        on("POST " + user + "y/follow/{id}", r -> follow(r, Long.parseLong(r.p(0)), true));
        on("POST " + user + "y/unfollow/{id}", r -> follow(r, Long.parseLong(r.p(0)), false));
        on("POST " + user + "y/subscribe/{type}/{id}", r -> subscribe(r, true));
        on("POST " + user + "y/unsubscribe/{type}/{id}", r -> subscribe(r, false));
        on("GET " + user + "y/subscribe/update/check", r -> o("hasSubscribe",
                updates(r).stream().anyMatch(a -> a.time > r.qi("timestamp", 0) && !seen(r.v, a.id))));
        on("GET " + user + "y/subscribe/{type}", this::mySubscriptions);
        on("POST /api/m/now/home/sub/v1/y/update", r -> {
            List<Article> list = updates(r).stream().filter(a -> r.bi(0, "updateType") != 1 || !seen(r.v, a.id)).toList();
            return page(list, r.bi(1, "page"), r.bi(10, "size"), a -> update(r, a));
        });
        on("POST /api/now/user/browse/v1/y/log/{type}", r -> {
            for (Object o : Optional.ofNullable(r.body.getJSONArray("articles")).orElse(new JSONArray())) {
                Article a = articles.get(((JSONObject) o).getString("browseId"));
                if (a == null) continue;
                a.views++;
                browse.computeIfAbsent(r.v, k -> new LinkedHashMap<>()).put(a.id, now());
            }
            return true;
        });
        // discover and subscribe centre
        on("GET /api/m/now/subscribe/v1/n/module/list", r -> arr(seed.getJSONArray("modules").stream()
                .map(o -> new JSONObject((JSONObject) o).fluentPut("moduleKey", ((JSONObject) o).get("key")).fluentPut("name", ((JSONObject) o).get("title")))));
        on("GET /api/m/now/home/discover/v1/n/hot/less", r -> arr(byHeat(articles.values().stream()).limit(5).map(a -> art(r, a))));
        on("GET /api/m/now/home/discover/v1/n/topicAndAuthor", r -> o("topicList", arr(groupsOf(1).map(g -> group(r, g))),
                "authorList", arr(topAuthors().limit(6).map(u -> person(r, u)))));
        on("GET /api/m/now/home/discover/v1/n/columnMuseum", r -> arr(groupsOf(0).map(g -> group(r, g))));
        // messages
        on("GET /api/now/user/msg/v2/y/all", this::messages);
        on("GET /api/now/user/msg/v2/y/unread/num", r -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < GROUPS.length; i += 2) {
                String g = GROUPS[i];
                out.add(o("msgGroupType", g, "msgGroupTypeDesc", GROUPS[i + 1], "count", msgs.stream().filter(m -> m.to == r.v && m.group.equals(g) && !m.read).count()));
            }
            return out;
        });
        // push
        on("POST /api/now/push/v1/n/user/bind", r -> pushToken(r, r.b("deviceId")));
        on("POST /api/m/now/push/v1/n/register", r -> pushToken(r, r.b("deviceToken")));
        // sign-in
        on("POST /api/m/auth/v1/n/sms/send", this::sendSms);
        on("POST /api/m/auth/v1/n/sms/check", this::checkSms);
        on("POST /api/m/auth/v1/n/weixin", r -> {
            String code = r.b("code");
            if (code == null || code.isEmpty()) throw fail(100103, "微信授权失败");
            // A real WeChat sign-in exchanges the one-time code with WeChat for the user's
            // identity. Here the code itself is matched against users' wechat ids, and an
            // unmatched code creates a new user. Sending the same code again therefore signs in
            // the same user instead of failing.
            User u = users.values().stream().filter(x -> code.equals(x.wechat)).findFirst().orElseGet(() -> newUser("微信用户", null, code));
            return authResult(r, u);
        });
        on("GET /api/m/now/login/v1/n/logout", r -> {
            sessions.remove(cookie(r.ex, "token"));
            r.ex.getResponseHeaders().add("Set-Cookie", "token=; Path=/; Max-Age=0");
            return true;
        });
        on("GET /api/m/now/login/v1/n/accountManager", r -> {
            if (r.v == null) throw fail(100401, "请先登录");
            return o("webTicket", ticket(r.v));
        });
        on("POST /api/m/now/login/v1/n/userLoginType", r -> {
            Long uid = tickets.remove(String.valueOf(r.b("ticket")));
            if (uid == null) throw fail(100104, "登录凭证无效或已过期");
            unionChecked.add(uid);
            return o("unionId", uid, "oldUser", users.get(uid).joined < started);
        });
        on("POST /api/m/now/login/v1/n/userLogin", r -> {
            long uid = r.body.getLongValue("unionId");
            if (!unionChecked.remove(uid)) throw fail(100104, "登录凭证无效或已过期");
            login(r, uid);
            return userDetail(r, users.get(uid));
        });
        // app config
        on("GET /api/m/now/appConfig/v1/n/now/config", r -> {
            JSONObject c = seed.getJSONObject("appConfig");
            return o("guessYouLike", c.get("guessYouLike"), "isGuessYouLike", c.get("guessYouLike"), "subscribe", c.get("subscribe"), "isSubscribe", c.get("subscribe"));
        });
        on("GET /api/notification/m/v1/n/appUpgrade/check", this::upgrade);
    }

    // ---------------------------------------------------------------- builders

    private static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private static <T> JSONArray arr(Stream<T> s) {
        JSONArray a = new JSONArray();
        s.forEach(a::add);
        return a;
    }

    private long now() { return System.currentTimeMillis(); }

    private String fmt(long t) { return timeFormat.format(new Date(t)); }

    private static JSONObject thumbs(String url) { return o("S", url + "?w=200", "M", url + "?w=600", "L", url + "?w=800"); }

    private <T> JSONObject page(List<T> all, Req r, Function<T, Object> f) { return page(all, r.qi("page", 1), r.qi("size", 10), f); }

    private static <T> JSONObject page(List<T> all, int page, int size, Function<T, Object> f) {
        page = Math.max(page, 1);
        size = Math.max(size, 1);
        return o("list", arr(all.stream().skip((long) (page - 1) * size).limit(size).map(f)), "page", page, "size", size,
                "totalPages", (all.size() + size - 1) / size, "totalElements", all.size());
    }

    /** A page that starts after the item whose id is lastId; lastCommentId names the last item of this page. */
    private JSONObject cursorPage(List<Comment> all, String lastId, int size, Function<Comment, Object> f) {
        int from = 0;
        for (int i = 0; lastId != null && i < all.size(); i++) if (all.get(i).id.equals(lastId)) from = i + 1;
        List<Comment> part = all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
        return page(all, from / Math.max(size, 1) + 1, size, c -> c).fluentPut("list", arr(part.stream().map(f)))
                .fluentPut("lastCommentId", part.isEmpty() ? "" : part.get(part.size() - 1).id);
    }

    private Stream<Article> byTime(Stream<Article> s) { return s.filter(a -> a.time <= now()).sorted(Comparator.comparingLong((Article a) -> a.time).reversed()); }

    private Stream<Article> byHeat(Stream<Article> s) { return s.filter(a -> a.time <= now()).sorted(Comparator.comparingLong(this::heat).reversed()); }

    private long likeNum(Article a) { return a.likes + likes.getOrDefault(a.id, Set.of()).size(); }

    private long commentNum(Article a) { return comments.values().stream().filter(c -> c.art.equals(a.id)).count(); }

    private long heat(Article a) { return a.heat + 10 * likeNum(a) + 20 * commentNum(a) + 5L * a.shares + 2L * a.views; }

    private boolean seen(Long v, String id) { return v != null && browse.getOrDefault(v, new LinkedHashMap<>()).containsKey(id); }

    private boolean follows(Long v, long uid) { return v != null && following.getOrDefault(v, Set.of()).contains(uid); }

    private Set<Long> followingOf(long uid) { return following.getOrDefault(uid, Set.of()); }

    private List<User> fansOf(long uid) { return users.values().stream().filter(u -> followingOf(u.id).contains(uid)).toList(); }

    private Stream<Group> groupsOf(int kind) { return groups.values().stream().filter(g -> g.kind == kind); }

    private Stream<User> topAuthors() {
        return users.values().stream().filter(u -> articles.values().stream().anyMatch(a -> a.authors.contains(u.id)))
                .sorted(Comparator.comparingInt((User u) -> fansOf(u.id).size()).reversed());
    }

    private Article article(String id) {
        Article a = id == null ? null : articles.get(id);
        if (a == null) throw fail(100404, "文章不存在");
        return a;
    }

    private User person(long id) {
        User u = users.get(id);
        if (u == null) throw fail(100404, "用户不存在");
        return u;
    }

    private Group group(Req r) {
        Group g = groups.get(r.qi("id", -1));
        if (g == null || g.kind != ("TOPIC".equalsIgnoreCase(r.q("type")) ? 1 : 0)) throw fail(100404, "专栏或话题不存在");
        return g;
    }

    private String avatar(Req r, User u) { return u.avatar != null ? u.avatar : r.base + "media/u" + u.id + ".png"; }

    private JSONObject person(Req r, User u) {
        String av = avatar(r, u);
        boolean f = follows(r.v, u.id);
        int fans = fansOf(u.id).size();
        return o("id", u.id, "userId", u.id, "authorId", u.id, "username", u.name, "authorName", u.name, "name", u.name,
                "avatar", av, "coverImage", av, "thumbnails", thumbs(av), "signature", u.signature, "hasSubscribe", f, "hasFollow", f,
                "isFollowed", f, "fansNum", fans, "subscribeNum", fans, "articleNum", articles.values().stream().filter(a -> a.authors.contains(u.id)).count());
    }

    private JSONObject profile(Req r, User u) {
        String av = avatar(r, u);
        long days = (now() - u.joined) / DAY + 1;
        boolean self = r.v != null && r.v == u.id;
        return o("id", u.id, "userId", u.id, "username", u.name, "name", u.name, "avatar", av, "thumbnails", thumbs(av),
                "signature", u.signature, "gender", u.gender, "birthday", u.birthday, "selfDesc", u.selfDesc, "desc", u.selfDesc,
                "country", u.country, "address", u.country.isEmpty() ? List.of() : List.of(u.country), "joinDayNum", days,
                "joinDayDesc", "加入第" + days + "天", "status", 0, "phoneNum", self ? u.phone : null, "nationCode", self ? u.nation : null);
    }

    private JSONObject userDetail(Req r, User u) {
        boolean f = follows(r.v, u.id);
        long liked = articles.values().stream().filter(a -> a.authors.contains(u.id)).mapToLong(this::likeNum).sum()
                + comments.values().stream().filter(c -> c.user == u.id).mapToLong(c -> c.likes + likes.getOrDefault(c.id, Set.of()).size()).sum();
        return o("isFollowed", f, "followed", f, "socialStatDTO", o("followerNum", fansOf(u.id).size(),
                "attentionNum", followingOf(u.id).size(), "followingNum", followingOf(u.id).size(), "likeNum", liked), "userInfo", profile(r, u));
    }

    private JSONObject group(Req r, Group g) {
        String cover = r.base + "media/g" + g.id + ".png";
        boolean s = r.v != null && subs.getOrDefault(r.v, Set.of()).contains(g.id);
        long n = subs.values().stream().filter(x -> x.contains(g.id)).count();
        return o("id", g.id, "columnId", g.id, "topicId", g.id, "title", g.title, "columnName", g.title, "topicTitle", g.title,
                "name", g.title, "summary", g.summary, "coverImg", cover, "coverImage", cover, "coverUrl", cover, "icon", cover,
                "thumbnails", thumbs(cover), "coverThumbnails", thumbs(cover), "hasSubscribe", s, "subscribeNum", n, "subscribeType", g.kind);
    }

    private String summary(Article a) {
        String kind = switch (a.type) { case "audio" -> "音频"; case "video" -> "视频"; case "special" -> "图集"; default -> "文章"; };
        return a.title + "——" + a.authors.stream().map(id -> users.get(id).name).collect(Collectors.joining("、"))
                + "为「" + seed.getJSONArray("channels").getJSONObject(a.channel - 1).getString("title") + "」频道带来的" + kind + "。";
    }

    private JSONObject mediaInfo(String id, String url, String type, int duration) {
        return o("id", id, "url", url, "title", "", "mediaType", type, "duration", duration, "width", 800, "height", 600,
                "fileSize", 0, "mediaDesc", "", "thumbnails", type.equals("image") ? thumbs(url) : null);
    }

    /** One article in the superset of the field names its beans read (ArticleVO, ResponseGuessULike, ...). */
    private JSONObject art(Req r, Article a) {
        String cover = r.base + "media/" + a.id + ".png", t = fmt(a.time);
        boolean video = a.type.equals("video"), audio = a.type.equals("audio"), pics = a.type.equals("special");
        JSONArray authors = arr(a.authors.stream().map(id -> person(r, users.get(id))));
        JSONArray cols = arr(a.groups.stream().map(groups::get).filter(g -> g.kind == 0).map(g -> group(r, g)));
        JSONArray images = new JSONArray();
        for (int i = 0; i < (pics ? a.media : 1); i++) images.add(mediaInfo(a.id + "-" + i, i == 0 ? cover : r.base + "media/" + a.id + "-" + i + ".png", "image", 0));
        long heat = heat(a);
        return o("id", a.id, "articleId", a.id, "title", a.title, "articleTitle", a.title, "summary", summary(a),
                "coverImg", cover, "coverUrl", cover, "thumbnails", thumbs(cover), "coverThumbnails", thumbs(cover),
                "articleMediaType", a.type, "mediaType", video ? "VIDEO" : audio ? "AUDIO" : pics ? "SPECIAL" : "COMMON", "imageType", pics ? 2 : 1,
                "publishTime", t, "ptime", t, "standardPublishTime", t,
                "authorName", authors.isEmpty() ? "" : authors.getJSONObject(0).getString("username"), "authorIds", a.authors,
                "authorList", authors, "authors", authors, "columnList", cols, "columnInfos", cols,
                "columnIds", cols.stream().map(c -> ((JSONObject) c).get("id")).map(String::valueOf).collect(Collectors.joining(",")),
                "columnNames", cols.stream().map(c -> ((JSONObject) c).getString("title")).collect(Collectors.joining(",")),
                "tagInfos", arr(a.groups.stream().map(groups::get).filter(g -> g.kind == 1).map(g -> o("id", g.id, "title", g.title))),
                "channels", List.of(seed.getJSONArray("channels").get(a.channel - 1)), "imageCollection", images,
                "videoCollection", video ? List.of(mediaInfo(a.id + "-v", r.base + "media/" + a.id + ".mp4", "video", a.media)) : List.of(),
                "audioCollection", audio ? List.of(mediaInfo(a.id + "-a", r.base + "media/" + a.id + ".mp3", "audio", a.media)) : List.of(),
                "mediaSize", images.size(), "mediaDuration", video || audio ? a.media : 0, "likeNum", likeNum(a), "commentNum", commentNum(a),
                "shareNum", a.shares, "hasLike", r.v != null && likes.getOrDefault(a.id, Set.of()).contains(r.v),
                "hasCollect", r.v != null && favs.getOrDefault(r.v, new LinkedHashMap<>()).containsKey(a.id),
                "articleStatus", 1, "heat", heat, "recommendTagType", heat >= 1500 ? "推荐" : "");
    }

    private JSONObject detail(Req r, Article a) {
        a.views++;
        JSONObject j = art(r, a);
        StringBuilder html = new StringBuilder("<h1>" + a.title + "</h1><p>" + summary(a) + "</p>");
        for (Object img : j.getJSONArray("imageCollection")) html.append("<p><img src=\"").append(((JSONObject) img).getString("url")).append("\"></p>");
        return j.fluentPut("detail", html.toString()).fluentPut("coverImg", mediaInfo(a.id + "-c", j.getString("coverUrl"), "image", 0)).fluentPut("reprintUrl", "").fluentPut("originalType", 1).fluentPut("editors", List.of())
                .fluentPut("moduleInfo", o("id", a.channel, "title", seed.getJSONArray("channels").getJSONObject(a.channel - 1).get("title")))
                .fluentPut("traceReqId", UUID.randomUUID().toString()).fluentPut("message", "");
    }

    private Object stat(Req r) {
        Article a = article(r.q("id"));
        String type = String.valueOf(r.q("type"));
        long count = switch (type) {
            case "like" -> likeNum(a);
            case "share" -> a.shares;
            case "comment" -> commentNum(a);
            case "collect" -> favs.values().stream().filter(m -> m.containsKey(a.id)).count();
            default -> a.views;
        };
        return page(List.of(o("count", count, "type", type)), 1, 10, x -> x);
    }

    private Object guess(Req r, Article a, boolean media) {
        String type = media ? String.valueOf(r.q("mediaType")).toLowerCase() : null;
        return arr(byHeat(articles.values().stream().filter(b -> b != a && (type == null || b.type.equals(type))))
                .sorted(Comparator.comparingLong((Article b) -> b.channel == a.channel ? 0 : 1)
                        .thenComparingLong(b -> -b.groups.stream().filter(a.groups::contains).count()))
                .limit(6).map(b -> art(r, b)));
    }

    private Object search(Req r) {
        String q = Optional.ofNullable(r.q("query")).orElse("").trim();
        List<Article> hits = q.isEmpty() ? List.of() : byHeat(articles.values().stream()
                .filter(a -> a.title.toLowerCase().contains(q.toLowerCase()))).toList();
        Pattern p = Pattern.compile(Pattern.quote(q), Pattern.CASE_INSENSITIVE);
        return page(hits, r, a -> art(r, a).fluentPut("title", p.matcher(a.title).replaceAll("<em>$0</em>"))
                .fluentPut("summary", p.matcher(summary(a)).replaceAll("<em>$0</em>")));
    }

    private Object homeFeed(Req r) {
        String who = String.valueOf(r.v);
        long since = lastFeed.getOrDefault(who, 0L);
        int page = Math.max(r.qi("page", 1), 1), size = Math.max(r.qi("size", 20), 1);
        List<Article> top = byHeat(articles.values().stream()).limit(3).toList();
        List<Article> rest = byTime(articles.values().stream().filter(a -> !top.contains(a))).toList();
        JSONArray list = arr(rest.stream().skip((long) (page - 1) * size).limit(size).map(a -> art(r, a).fluentPut("type", "ghn_article_001")));
        List<Group> cols = groupsOf(0).toList(), topics = groupsOf(1).toList();
        if (list.size() > 5) list.add(5, groupCard(r, cols.get((page - 1) % cols.size()), "ghn_column_001"));
        if (list.size() > 10) list.add(10, groupCard(r, topics.get((page - 1) % topics.size()), "ghn_topic_001"));
        if (page == 1 && list.size() > 2) list.add(2, banner(r, 0));
        if (page == 1 && list.size() > 14) list.add(14, o("type", "ghn_author_001", "id", "authors", "authorList", arr(topAuthors().limit(6).map(u -> person(r, u)))));
        JSONArray recommend = new JSONArray();
        if (page == 1) for (Article a : top) recommend.add(art(r, a).fluentPut("type", recommend.isEmpty() ? "ghn_recommendA" : "ghn_recommendB"));
        if (page == 1) lastFeed.put(who, now());
        return o("recommendList", recommend, "articleList", list, "timestamp", now(), "page", page, "size", size,
                "totalPages", (rest.size() + size - 1) / size, "totalElements", rest.size(),
                "refreshNum", page == 1 && since > 0 ? rest.stream().filter(a -> a.time > since).count() : 0);
    }

    private Object channelFeed(Req r) {
        int channel = r.qi("channel", 1), page = Math.max(r.qi("page", 1), 1), size = Math.max(r.qi("size", 20), 1);
        List<Article> all = byTime(articles.values().stream().filter(a -> a.channel == channel)).toList();
        JSONArray list = arr(all.stream().skip((long) (page - 1) * size).limit(size)
                .map(a -> art(r, a).fluentPut("type", a.type.equals("video") ? "ghn_article_002" : "ghn_article_003")));
        if (page == 1 && list.size() > 3) {
            Group col = all.stream().flatMap(a -> a.groups.stream()).map(groups::get).filter(g -> g.kind == 0).findFirst().orElse(groupsOf(0).findFirst().get());
            list.add(3, groupCard(r, col, "ghn_column_001"));
            list.add(1, banner(r, 1));
            if (list.size() > 7) list.add(7, o("type", "ghn_topic_002", "id", "topics", "recommendTopics", arr(groupsOf(1).map(g -> groupCard(r, g, "ghn_topic_002")))));
            if (list.size() > 11) list.add(11, o("type", "ghn_author_001", "id", "authors", "authorList",
                    arr(all.stream().flatMap(a -> a.authors.stream()).distinct().limit(6).map(id -> person(r, users.get(id))))));
        }
        return o("articleList", list);
    }

    private JSONObject groupCard(Req r, Group g, String type) {
        List<Article> list = byTime(articles.values().stream().filter(a -> a.groups.contains(g.id))).limit(5).toList();
        return group(r, g).fluentPut("type", type).fluentPut("articleList", arr(list.stream().map(a -> art(r, a))))
                .fluentPut("userList", arr(users.values().stream().filter(u -> subs.getOrDefault(u.id, Set.of()).contains(g.id)).limit(5).map(u -> person(r, u))));
    }

    private JSONObject banner(Req r, int i) {
        JSONObject b = seed.getJSONArray("banners").getJSONObject(i % seed.getJSONArray("banners").size());
        String cover = r.base + "media/banner" + b.get("id") + ".png";
        return o("type", "ghn_banner_001", "id", "banner" + b.get("id"), "title", b.get("title"), "coverImg", cover, "thumbnails", thumbs(cover),
                "linkUrl", b.get("link"), "recommendTagType", b.get("tag"));
    }

    private Object explodePoint(Req r) {
        Group hot = groupsOf(1).max(Comparator.comparingLong(g -> articles.values().stream().filter(a -> a.groups.contains(g.id)).mapToLong(this::heat).sum())).get();
        return arr(byHeat(articles.values().stream().filter(a -> a.groups.contains(hot.id))).limit(5)
                .map(a -> art(r, a).fluentPut("explodePointTitle", hot.title).fluentPut("topicId", hot.id).fluentPut("topicTitle", hot.title)));
    }

    private Object groupDetail(Req r) {
        Group g = group(r);
        List<Article> list = byTime(articles.values().stream().filter(a -> a.groups.contains(g.id))).toList();
        JSONObject page = page(list, r, a -> art(r, a));
        return group(r, g).fluentPut("userList", arr(users.values().stream().filter(u -> subs.getOrDefault(u.id, Set.of()).contains(g.id)).limit(5)
                .map(u -> person(r, u)))).fluentPutAll(page);
    }

    private JSONObject collected(Req r, Article a) {
        JSONObject j = art(r, a);
        return o("socialId", a.id, "title", a.title, "coverUrl", j.get("coverUrl"), "thumbnails", j.get("thumbnails"), "publishTime", j.get("publishTime"),
                "authors", a.authors.stream().map(id -> users.get(id).name).toList(), "articleMediaType", a.type,
                "audioCollection", j.get("audioCollection"), "videoCollection", j.get("videoCollection"), "imageCollection", j.get("imageCollection"),
                "mediaDuration", j.get("mediaDuration"), "mediaSize", j.get("mediaSize"));
    }

    private List<Article> favourites(Req r) {
        List<Map.Entry<String, Long>> e = new ArrayList<>(favs.getOrDefault(r.v, new LinkedHashMap<>()).entrySet());
        e.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        return e.stream().map(x -> articles.get(x.getKey())).filter(Objects::nonNull).toList();
    }

    private Object favourite(Req r, String id, boolean on) {
        Article a = article(id);
        LinkedHashMap<String, Long> mine = favs.computeIfAbsent(r.v, k -> new LinkedHashMap<>());
        if (on) mine.putIfAbsent(a.id, now());
        else mine.remove(a.id);
        return true;
    }

    // ---------------------------------------------------------------- comments, likes, messages

    private List<String> audit(String text, String kind) {
        return seed.getJSONObject("blockedWords").getJSONArray(kind).toJavaList(String.class).stream().filter(w -> text != null && text.contains(w)).toList();
    }

    private void auditOrFail(String text) {
        List<String> reject = audit(text, "reject"), review = audit(text, "review");
        if (!reject.isEmpty()) throw new Fail(200, 5501, "内容含有违规词", o("words", reject));
        if (!review.isEmpty()) throw new Fail(200, 5503, "内容含有敏感词，请修改后再发布", o("words", review));
    }

    private List<Comment> replies(String root) {
        return comments.values().stream().filter(c -> c.level > 1 && c.root.equals(root)).sorted(Comparator.comparingLong(c -> c.time)).toList();
    }

    private JSONObject comment(Req r, Comment c) {
        User u = users.get(c.user);
        Article a = articles.get(c.art);
        Comment parent = c.parent == null ? null : comments.get(c.parent);
        User to = parent == null ? null : users.get(parent.user);
        String av = avatar(r, u), cover = r.base + "media/" + a.id + ".png";
        return o("commentId", c.id, "socialId", c.art, "socialTitle", a.title, "coverImage", cover, "articleMediaType", a.type,
                "mediaDuration", a.type.equals("audio") || a.type.equals("video") ? a.media : 0, "userId", c.user, "username", u.name,
                "avatar", av, "thumbnails", thumbs(av), "content", c.content, "time", fmt(c.time),
                "numLike", c.likes + likes.getOrDefault(c.id, Set.of()).size(), "like", r.v != null && likes.getOrDefault(c.id, Set.of()).contains(r.v),
                "level", c.level, "type", "article", "delete", false, "grade", 0, "niceFlag", c.likes >= 20,
                "isAuthorComment", a.authors.contains(c.user), "toUserId", to == null ? 0 : to.id, "toUserName", to == null ? "" : to.name,
                "replyNum", c.level == 1 ? replies(c.id).size() : 0, "imageList", List.of(), "innerLinks", List.of(),
                "refComment", parent == null ? null : o("commentId", parent.id, "socialId", parent.art, "content", parent.content, "userId", parent.user,
                        "username", to.name, "avatar", avatar(r, to), "time", fmt(parent.time), "numLike", parent.likes, "like", false, "delete", false));
    }

    private Object commentList(Req r) {
        Article a = article(r.q("socialId"));
        boolean hot = !"USER_AND_REPLY_TIME_COMMENT".equalsIgnoreCase(r.q("listType"));
        Comparator<Comment> order = Comparator.comparingInt((Comment c) -> r.v != null && c.user == r.v ? 0 : 1)
                .thenComparing(hot ? Comparator.comparingLong((Comment c) -> -(c.likes + likes.getOrDefault(c.id, Set.of()).size())) : Comparator.comparingLong((Comment c) -> -c.time));
        List<Comment> roots = new ArrayList<>(comments.values().stream().filter(c -> c.art.equals(a.id) && c.level == 1).sorted(order).toList());
        Comment first = comments.get(String.valueOf(r.q("firstCommentId")));
        if (first != null && roots.remove(first)) roots.add(0, first);
        String firstReply = r.q("firstReplyId");
        return cursorPage(roots, r.q("lastCommentId"), r.qi("size", 10), c -> {
            List<Comment> rs = new ArrayList<>(replies(c.id));
            Comment fr = comments.get(String.valueOf(firstReply));
            if (fr != null && rs.remove(fr)) rs.add(0, fr);
            return comment(r, c).fluentPut("reply", arr(rs.stream().limit(3).map(x -> comment(r, x))));
        });
    }

    private Object commentDetail(Req r) {
        Comment root = comments.get(String.valueOf(r.q("commentId")));
        if (root == null) throw fail(100404, "评论不存在");
        return cursorPage(replies(root.id), r.q("lastCommentId"), r.qi("size", 10), c -> comment(r, c));
    }

    private Object doComment(Req r) {
        String content = Optional.ofNullable(r.b("content")).orElse("").trim();
        if (content.isEmpty()) throw fail(100400, "评论内容不能为空");
        auditOrFail(content);
        Article a = article(r.b("socialId"));
        Comment parent = comments.get(String.valueOf(r.b("parentId")));
        Comment c = new Comment();
        c.id = "c" + (nextId++);
        c.art = a.id;
        c.user = r.v;
        c.content = content;
        c.time = now();
        c.parent = parent == null ? null : parent.id;
        c.level = parent == null ? 1 : parent.level == 1 ? 2 : 3;
        c.root = parent == null ? c.id : parent.root;
        comments.put(c.id, c);
        if (parent != null) message(parent.user, r.v, "NOW_COMMENT", 1, a, c, parent);
        else for (long au : a.authors) message(au, r.v, "NOW_COMMENT", 0, a, c, null);
        return comment(r, c);
    }

    private Object like(Req r) {
        String type = Optional.ofNullable(r.b("type", "socialType")).orElse("article").toLowerCase(), id = r.b("socialId", "id", "artId");
        boolean on = !"false".equals(r.b("operation", "stole", "like"));
        Comment c = type.equals("comment") ? comments.get(String.valueOf(id)) : null;
        Article a = c == null ? article(id) : articles.get(c.art);
        if (type.equals("comment") && c == null) throw fail(100404, "评论不存在");
        Set<Long> set = likes.computeIfAbsent(c == null ? a.id : c.id, k -> new LinkedHashSet<>());
        if (on && set.add(r.v)) {
            if (c != null) message(c.user, r.v, "NOW_LIKE", c.level == 1 ? 3 : 4, a, c, null);
            else for (long au : a.authors) message(au, r.v, "NOW_LIKE", 2, a, null, null);
        } else if (!on) set.remove(r.v);
        return o("socialId", id, "numLike", c == null ? likeNum(a) : c.likes + set.size(), "like", on, "type", type, "itemId", id);
    }

    private Msg message(long to, String group, int type, JSONObject body) {
        Msg m = new Msg();
        m.id = nextId++;
        m.to = to;
        m.time = now();
        m.group = group;
        m.type = type;
        m.body = body;
        msgs.add(m);
        return m;
    }

    private void message(long to, long from, String group, int type, Article a, Comment c, Comment parent) {
        if (to == from) return;
        User u = users.get(from);
        String av = "media/u" + u.id + ".png", cover = "media/" + a.id + ".png";
        JSONObject b = o("userId", u.id, "username", u.name, "userAvatar", u.avatar != null ? u.avatar : av, "avatarThumbnails", null,
                "articleId", a.id, "articleTitle", a.title, "articleCoverImg", cover, "articleMediaType", a.type,
                "desc", type == 2 ? "赞了你的文章" : type >= 3 ? "赞了你的评论" : "", "followDate", fmt(now()), "isFollowed", follows(to, from));
        if (c != null) b.fluentPut("commentId", c.id).fluentPut("commentContent", c.content);
        if (type == 3 || type == 4) b.remove("articleCoverImg");
        if (parent != null) b.fluentPut("parentCommentId", parent.id).fluentPut("parentCommentContent", parent.content)
                .fluentPut("parentUserId", parent.user).fluentPut("parentUsername", users.get(parent.user).name);
        message(to, group, type, b);
    }

    private Object messages(Req r) {
        String group = String.valueOf(r.q("msgGroupType"));
        List<Msg> mine = msgs.stream().filter(m -> m.to == r.v && m.group.equals(group)).sorted(Comparator.comparingLong((Msg m) -> -m.time)).toList();
        JSONObject page = page(mine, r, m -> {
            JSONObject body = new JSONObject(m.body);
            for (String k : List.of("userAvatar", "articleCoverImg")) {
                if (body.getString(k) != null && body.getString(k).startsWith("media/")) body.put(k, r.base + body.getString(k));
            }
            if (body.containsKey("userAvatar")) body.put("avatarThumbnails", thumbs(body.getString("userAvatar")));
            if (body.containsKey("articleCoverImg")) body.put("coverThumbnails", thumbs(body.getString("articleCoverImg")));
            return o("id", String.valueOf(m.id), "msgGroupType", m.group, "msgGroupTypeDesc", GROUPS[Arrays.asList(GROUPS).indexOf(m.group) + 1],
                    "msgType", m.type, "msgTypeEnum", MSG_TYPES.get(m.type), "msgTypeDesc", MSG_TYPES.get(m.type), "createTime", fmt(m.time),
                    "msgBody", body, "msgStatus", m.read ? 1 : 0);
        });
        int p = r.qi("page", 1), size = r.qi("size", 10);
        mine.stream().skip((long) (Math.max(p, 1) - 1) * Math.max(size, 1)).limit(Math.max(size, 1)).forEach(m -> m.read = true);
        return page;
    }

    // ---------------------------------------------------------------- follows, subscriptions, profile

    private Object follow(Req r, long uid, boolean on) {
        person(uid);
        if (uid == r.v) throw fail(100400, "不能关注自己");
        Set<Long> mine = following.computeIfAbsent(r.v, k -> new LinkedHashSet<>());
        if (on && mine.add(uid)) {
            User me = users.get(r.v);
            message(uid, "NOW_FANS", 5, o("userId", me.id, "username", me.name, "userAvatar", "media/u" + me.id + ".png",
                    "followDate", fmt(now()), "isFollowed", follows(uid, me.id)));
        } else if (!on) mine.remove(uid);
        return true;
    }

    private Object subscribe(Req r, boolean on) {
        int type = Integer.parseInt(r.p(0));
        if (type == 2) return follow(r, Long.parseLong(r.p(1)), on);
        Group g = groups.get(Integer.parseInt(r.p(1)));
        if (g == null || g.kind != type) throw fail(100404, "专栏或话题不存在");
        Set<Integer> mine = subs.computeIfAbsent(r.v, k -> new LinkedHashSet<>());
        if (on) mine.add(g.id);
        else mine.remove(g.id);
        return true;
    }

    private Object mySubscriptions(Req r) {
        int type = Integer.parseInt(r.p(0));
        List<JSONObject> all = new ArrayList<>();
        if (type != 2) for (int id : subs.getOrDefault(r.v, Set.of())) if (type < 0 || groups.get(id).kind == type) all.add(group(r, groups.get(id)));
        if (type == 2 || type < 0) for (long id : followingOf(r.v)) {
            JSONObject p = person(r, users.get(id));
            all.add(p.fluentPut("title", p.get("username")).fluentPut("summary", p.get("signature")).fluentPut("coverUrl", p.get("avatar")).fluentPut("subscribeType", 2));
        }
        return page(all, r, x -> x);
    }

    /** Articles from the viewer's subscribed columns and topics and followed authors, newest first. */
    private List<Article> updates(Req r) {
        Set<Integer> mine = subs.getOrDefault(r.v, Set.of());
        return byTime(articles.values().stream().filter(a -> a.groups.stream().anyMatch(mine::contains) || a.authors.stream().anyMatch(id -> follows(r.v, id)))).toList();
    }

    private JSONObject update(Req r, Article a) {
        Set<Integer> mine = subs.getOrDefault(r.v, Set.of());
        JSONArray sources = arr(a.groups.stream().filter(mine::contains).map(id -> group(r, groups.get(id))));
        a.authors.stream().filter(id -> follows(r.v, id)).map(id -> person(r, users.get(id)))
                .forEach(p -> sources.add(p.fluentPut("title", p.get("username")).fluentPut("coverUrl", p.get("avatar")).fluentPut("coverThumbnails", p.get("thumbnails"))));
        long d = now() - a.time;
        String show = d < HOUR ? Math.max(1, d / 60000) + "分钟前" : d < DAY ? d / HOUR + "小时前" : d < 30 * DAY ? d / DAY + "天前" : fmt(a.time).substring(0, 10);
        return art(r, a).fluentPut("subscriptionSource", sources).fluentPut("read", seen(r.v, a.id) ? 1 : 0).fluentPut("ptimeShow", show);
    }

    private Object saveProfile(Req r) {
        User u = users.get(r.v);
        String name = r.b("username");
        if (name != null && name.isBlank()) throw fail(100400, "昵称不能为空");
        auditOrFail(String.join(" ", Stream.of(name, r.b("signature"), r.b("selfDesc")).filter(Objects::nonNull).toList()));
        if (name != null) u.name = name;
        if (r.b("signature") != null) u.signature = r.b("signature");
        if (r.b("selfDesc") != null) u.selfDesc = r.b("selfDesc");
        if (r.b("birthday") != null) u.birthday = r.b("birthday");
        if (r.b("country") != null && !r.b("country").isEmpty()) u.country = r.b("country");
        if (r.b("avatar") != null && !r.b("avatar").isEmpty()) u.avatar = r.b("avatar");
        if (r.b("gender") != null) u.gender = r.bi(u.gender, "gender");
        return true;
    }

    private Object pushToken(Req r, String token) {
        if (token == null || token.isEmpty()) throw fail(100400, "缺少设备标识");
        pushTokens.put(token, new JSONObject(r.body).fluentPut("uid", r.ex.getRequestHeaders().getFirst("cms-uid-from-token")).fluentPut("time", now()));
        return true;
    }

    // ---------------------------------------------------------------- sign-in

    private User newUser(String prefix, String phone, String wechat) {
        User u = new User();
        u.id = nextId++;
        u.name = prefix + (u.id % 10000);
        u.phone = phone;
        u.wechat = wechat;
        u.joined = now();
        users.put(u.id, u);
        return u;
    }

    private String login(Req r, long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        r.ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        r.v = uid;
        return token;
    }

    private JSONObject authResult(Req r, User u) {
        String token = login(r, u.id);
        return o("token", token, "userProfile", profile(r, u));
    }

    private String ticket(long uid) {
        String t = UUID.randomUUID().toString();
        tickets.put(t, uid);
        return t;
    }

    private Object sendSms(Req r) {
        String phone = r.b("phoneNum", "phone"), nation = Optional.ofNullable(r.b("nationCode")).orElse("86").replace("+", "");
        if (phone == null || !phone.matches("\\d{5,15}")) throw fail(100101, "手机号格式不正确");
        // Unlike a real SMS gateway, nothing reaches the phone. The code is padded to six digits,
        // so 42 becomes "000042". It is kept under nation code plus number, such as "86" +
        // "13800000000", and printed to stdout, where smsCode() or the log lets a test read it.
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(nation + phone, code);
        System.out.println("[sms gateway] +" + nation + " " + phone + " code " + code + " (" + r.b("bizCode", "module") + ")");
        return true;
    }

    private Object checkSms(Req r) {
        String phone = r.b("phoneNum", "phone"), nation = Optional.ofNullable(r.b("nationCode")).orElse("86").replace("+", "");
        String code = r.b("code", "message"), biz = Optional.ofNullable(r.b("bizCode", "module")).orElse("LOGIN");
        if (code == null || !code.equals(smsCodes.get(nation + phone))) throw fail(100102, "验证码错误");
        smsCodes.remove(nation + phone);
        if (biz.equalsIgnoreCase("BIND")) {
            if (r.v == null) throw fail(100401, "请先登录");
            users.get(r.v).phone = phone;
            users.get(r.v).nation = nation;
            return o("token", cookie(r.ex, "token"), "userProfile", profile(r, users.get(r.v)));
        }
        if (biz.equalsIgnoreCase("VERIFY")) return o("token", "", "userProfile", r.v == null ? null : profile(r, users.get(r.v)));
        User u = users.values().stream().filter(x -> phone.equals(x.phone) && nation.equals(x.nation)).findFirst().orElseGet(() -> newUser("用户", phone, null));
        u.nation = nation;
        return authResult(r, u);
    }

    /** The account SDK's web login and account page: a phone number logs in as one-tap does; both talk through its yy:// bridge. */
    private static final String ACCOUNT_PAGE = "<!DOCTYPE html><meta charset=\"utf-8\"><title>账号</title><input id=\"phone\" type=\"tel\">"
            + "<button id=\"go\">登录</button><button id=\"x\">关闭</button><script>"
            + "function call(f,d){WebViewJavascriptBridge.callHandler('callWmAcNative',{funcname:f,data:d})}"
            + "go.onclick=function(){fetch('/api/pass/mobileQuickLogin',{method:'POST',headers:{'Content-Type':'application/x-www-form-urlencoded'},"
            + "body:'token='+encodeURIComponent(phone.value)}).then(function(r){return r.json()}).then(function(j){if(j.result)call('login_result',{ticket:j.result})})};"
            + "x.onclick=function(){call('close')};</script>";

    /** The account SDK's WeChat return: the code is the WeChat id of a user (a new one when none has it); the login page hands that user's ticket back as login_result, or, for no code, nothing, as for no number. */
    private String wechatLogin(Req r) {
        String code = r.q("code");
        if (code == null || code.isEmpty()) return ACCOUNT_PAGE;
        User u = users.values().stream().filter(x -> code.equals(x.wechat)).findFirst().orElseGet(() -> newUser("微信用户", null, code));
        return ACCOUNT_PAGE + "<script>function done(){call('login_result',{ticket:'" + ticket(u.id) + "'})}"
                + "window.WebViewJavascriptBridge?done():document.addEventListener('WebViewJavascriptBridgeReady',done)</script>";
    }

    /** The account server's one-tap login: the carrier token names the phone; the answer is a ticket for userLoginType. */
    private synchronized Object quickLogin(Req r) {
        String token = r.b("token");
        if (token == null || token.isEmpty()) return o("result", null);
        // A real one-tap login exchanges the carrier token with the carrier for the phone number.
        // Here the token is taken as the number itself and matched against users' phone fields. An
        // unknown token creates a user with that number, so any non-empty token yields a ticket.
        User u = users.values().stream().filter(x -> token.equals(x.phone)).findFirst().orElseGet(() -> newUser("用户", token, null));
        return o("result", ticket(u.id));
    }

    private Object upgrade(Req r) {
        JSONObject up = seed.getJSONObject("upgrade");
        String ua = Optional.ofNullable(r.ex.getRequestHeaders().getFirst("All-History")).orElse("");
        String current = ua.substring(ua.lastIndexOf(';') + 1);
        if (compareVersions(current, up.getString("targetVersion")) >= 0) return null;
        return o("targetVersion", up.get("targetVersion"), "desc", up.get("desc"), "url", r.base + "download/app-" + up.get("targetVersion") + ".apk",
                "force", up.get("force"), "isForce", up.get("force"), "window", up.get("window"), "isWindow", up.get("window"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? x[i].replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(x[i].replaceAll("\\D", "")) : 0;
            int q = i < y.length ? y[i].replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(y[i].replaceAll("\\D", "")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- analytics, uploads, files

    /** The analytics collection server: requests carry "ts" and "key" (upper-case SHA-1 of ts + suffix), bodies are gzipped JSON. */
    private synchronized Object analytics(Req r) throws Exception {
        String ts = r.ex.getRequestHeaders().getFirst("ts"), key = r.ex.getRequestHeaders().getFirst("key");
        boolean keyed = r.path.startsWith("/upload/");
        if (keyed && (ts == null || !hex(MessageDigest.getInstance("SHA-1").digest((ts + KEY_SUFFIX).getBytes(UTF_8))).toUpperCase().equals(key))) {
            return o("result", 1, "message", "key mismatch");
        }
        if (r.path.equals("/upload/getConfig") || r.path.equals("/getconfig")) {
            return o("result", 0, "message", "ok", "data", o("tid", r.qi("tid", 0), "aid", Objects.toString(r.q("aid"), ""), "interval", 30, "pieceSize", 10, "serverTime", now()));
        }
        byte[] raw = r.raw;
        if ("gzip".equalsIgnoreCase(r.ex.getRequestHeaders().getFirst("Content-Encoding")) && raw.length > 0) {
            raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        }
        Object body;
        try {
            body = JSON.parse(new String(raw, UTF_8));
        } catch (Exception e) {
            return o("result", 1, "message", "bad body");
        }
        if (body instanceof JSONObject j && j.containsKey("events")) events.addAll(j.getJSONArray("events"));
        else if (body instanceof JSONArray a) events.addAll(a);
        else return o("result", 1, "message", "no events");
        return o("result", 0, "message", "ok");
    }

    /**
     * Unlike a real upload server, the file lives only in this run's memory and is served again
     * from /uploads/ on the TLS host. The body is read as ISO-8859-1 so each byte maps to one char
     * and survives the substring and getBytes round trip. Only the first part named userfile that
     * has a filename is kept.
     */
    private synchronized Object upload(Req r, String ct) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) throw fail(100400, "缺少文件");
        String b = "--" + bm.group(1), s = new String(r.raw, ISO_8859_1);
        for (int i = s.indexOf(b); i >= 0; ) {
            int he = s.indexOf("\r\n\r\n", i), next = he < 0 ? -1 : s.indexOf("\r\n" + b, he);
            if (next < 0) break;
            String head = s.substring(i, he);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find() && name.group(1).equals("userfile") && file.find()) {
                String ext = file.group(1).contains(".") ? file.group(1).substring(file.group(1).lastIndexOf('.')) : "";
                String path = "/uploads/" + (nextId++) + ext;
                files.put(path, s.substring(he + 4, next).getBytes(ISO_8859_1));
                return o(r.path.contains("video") ? "videoUrl" : "imageUrl", r.base + path.substring(1), "url", r.base + path.substring(1));
            }
            i = next + 2;
        }
        throw fail(100400, "缺少文件 userfile");
    }

    /**
     * Real media hosts return stored pictures. Here every /media/ path gets a generated 64×64
     * single-colour PNG, its hue taken from the low byte of the path's hashCode. It is cached in
     * files and typed image/png even when the path ends in .jpg.
     */
    private static byte[] png(String name) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The offline web bundle: a ustar archive of the seed's web files, gzipped. */
    private byte[] tarGz(Map<String, String> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                byte[] data = e.getValue().getBytes(UTF_8), h = new byte[512];
                put(h, 0, e.getKey());
                put(h, 100, "0000644");
                put(h, 108, "0000000");
                put(h, 116, "0000000");
                put(h, 124, String.format("%011o", data.length));
                put(h, 136, String.format("%011o", started / 1000));
                Arrays.fill(h, 148, 156, (byte) ' ');
                h[156] = '0';
                put(h, 257, "ustar");
                put(h, 263, "00");
                int sum = 0;
                for (byte x : h) sum += x & 0xff;
                put(h, 148, String.format("%06o", sum));
                h[154] = 0;
                gz.write(h);
                gz.write(data);
                gz.write(new byte[(512 - data.length % 512) % 512]);
            }
            gz.write(new byte[1024]);
        }
        return out.toByteArray();
    }

    private static void put(byte[] h, int at, String s) {
        byte[] b = s.getBytes(UTF_8);
        System.arraycopy(b, 0, h, at, b.length);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
