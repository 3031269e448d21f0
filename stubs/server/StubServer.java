// Stand-in for the servers the app talks to, none of which can be reached from here:
// the API host api.angler.example (every endpoint of request/ApiService, HttpResult envelope),
// the picture host cdn.media.example, and the Qiniu hosts the Qiniu SDK calls (zone query on
// uc.qbox.me, form upload on the up hosts, upload log on uplog.qbox.me).
// One in-memory server seeded from seed.json; https on 127.0.0.1:443, http on 127.0.0.1:80.
// Usage: java -cp <gson + this> StubServer [stubs/server/seed.json]   (POST /__reset reloads the seed)

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class StubServer {
    /** The loopback address to listen on (setting stub.ip; the hosts file must name the same). */
    static final String IP = System.getProperty("stub.ip", "127.0.0.1");


    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String PASS = "stubpass";
    static final String CDN = "cdn.media.example";
    static final String AK = "stubak", BUCKET = "angler";
    /**
     * Upload tokens are signed and checked with this fixed key, so upload accepts only tokens made
     * by /uploader/uptoken here; Qiniu signs with the account's own secret key.
     */
    static final byte[] SECRET = "stub-upload-secret".getBytes(StandardCharsets.UTF_8);
    /** Info's single-value fields and list fields (request/bean/fishingstream/Info). */
    static final String[] STR_KEYS = {"desc", "fishing_time", "location", "lat", "lng", "bait_hand", "bobber",
            "bait_attractor", "fishing_reel", "fishing_line_group", "fishing_line", "bait", "bait_type"};
    static final String[] LIST_KEYS = {"fishing_type", "rod_type", "rod_length", "fish_species", "tonality",
            "main_line_size", "sub_line_size", "hook_type", "hook_size", "float_scale_without_bait", "float_scale_with_bait"};

    static class User { int uid, sex, districtId; String phone, password, nickname, avatar, desc = "", openType, openid; boolean defaultNickname; }
    static class Stream { long id; int uid; String at, updateAt; JsonObject info; List<Map<String, Object>> pics = new ArrayList<>(); boolean recommended; }
    /** a follows user b, or a likes stream b. */
    static class Rel { int a; long b; String at; Rel(int a, long b, String at) { this.a = a; this.b = b; this.at = at; } }
    static class Cmt { int id, uid, reply; long stream; String content, at; }
    static class Msg { int id, to, from, type, read; long stream; String content, at; }
    static class Fail extends RuntimeException { int code; Fail(int code, String msg) { super(msg); this.code = code; } }
    static class Pic { byte[] data; String hash; Pic(byte[] data) throws Exception { this.data = data; hash = etag(data); } }

    static String seedPath;
    static JsonObject seed;
    static Map<Integer, User> users;
    static Map<Long, Stream> streams;
    static List<Rel> follows, likes;
    static List<Cmt> comments;
    static List<Msg> messages;
    static Map<String, Integer> tokens;
    static Map<String, String> smsCodes;
    static Map<String, Pic> files;
    static int nextUid, nextCmt, nextMsg;
    static long nextStream, lastSecond;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        seedPath = args.length > 0 ? args[0] : "stubs/server/seed.json";
        reset();
        File dir = new File(seedPath).getAbsoluteFile().getParentFile();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(IP, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                // TLS 1.2 with the ECDHE_ECDSA suites the app's ConnectionSpec allows (EC key), 1.3 for others
                SSLParameters p = getSSLContext().getDefaultSSLParameters();
                p.setProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
                params.setSSLParameters(p);
            }
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(IP, 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("StubServer ready on " + IP + ":443 (https) and :80 (http), seed " + seedPath);
    }

    // ---------------------------------------------------------------- state

    static synchronized void reset() throws Exception {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, JsonObject.class);
        }
        users = new LinkedHashMap<>(); streams = new LinkedHashMap<>(); follows = new ArrayList<>(); likes = new ArrayList<>();
        comments = new ArrayList<>(); messages = new ArrayList<>(); tokens = new HashMap<>(); smsCodes = new HashMap<>();
        files = new HashMap<>();
        nextUid = 1; nextStream = 1; nextCmt = 1; nextMsg = 1; lastSecond = 0;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            BufferedImage img = new BufferedImage(a.get(0).getAsInt(), a.get(1).getAsInt(), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(a.get(2).getAsString()));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            files.put(e.getKey(), new Pic(out.toByteArray()));
        }
        for (JsonElement el : seed.getAsJsonArray("users")) {
            JsonObject o = el.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsInt(); u.phone = str(o, "phone"); u.password = str(o, "password");
            u.nickname = str(o, "nickname"); u.avatar = str(o, "avatar"); u.desc = str(o, "desc");
            u.sex = o.get("sex").getAsInt(); u.districtId = o.get("district_id").getAsInt();
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid + 1);
        }
        for (JsonElement el : seed.getAsJsonArray("follows")) {
            JsonObject o = el.getAsJsonObject();
            follows.add(new Rel(o.get("from").getAsInt(), o.get("to").getAsInt(), str(o, "create_at")));
        }
        for (JsonElement el : seed.getAsJsonArray("streams")) {
            JsonObject o = el.getAsJsonObject();
            Stream s = new Stream();
            s.id = o.get("id").getAsLong(); s.uid = o.get("uid").getAsInt(); s.at = s.updateAt = str(o, "create_at");
            s.recommended = o.get("recommended").getAsBoolean();
            s.info = infoFrom(o.getAsJsonObject("info"), new JsonObject());
            for (JsonElement k : o.getAsJsonArray("pics")) {
                JsonArray size = seed.getAsJsonObject("images").getAsJsonArray(k.getAsString());
                s.pics.add(obj("url", k.getAsString(), "width", size.get(0).getAsInt(), "height", size.get(1).getAsInt()));
            }
            streams.put(s.id, s);
            nextStream = Math.max(nextStream, s.id + 1);
        }
        for (JsonElement el : seed.getAsJsonArray("likes")) {
            JsonObject o = el.getAsJsonObject();
            likes.add(new Rel(o.get("uid").getAsInt(), o.get("stream").getAsLong(), str(o, "create_at")));
        }
        for (JsonElement el : seed.getAsJsonArray("comments")) {
            JsonObject o = el.getAsJsonObject();
            Cmt c = new Cmt();
            c.id = o.get("id").getAsInt(); c.stream = o.get("stream").getAsLong(); c.uid = o.get("uid").getAsInt();
            c.content = str(o, "content"); c.reply = o.get("reply").getAsInt(); c.at = str(o, "create_at");
            comments.add(c);
            nextCmt = Math.max(nextCmt, c.id + 1);
        }
        for (JsonElement el : seed.getAsJsonArray("messages")) {
            JsonObject o = el.getAsJsonObject();
            addMessage(o.get("to").getAsInt(), o.get("from").getAsInt(), o.get("type").getAsInt(),
                    o.get("stream").getAsLong(), str(o, "content"), str(o, "create_at"));
        }
    }

    /** Each call gives a later second than the one before, so create_at cursors stay unique. */
    static String now() {
        // Two calls within one clock second give t and t + 1, so stamps can run ahead of the clock
        // but never repeat; the time_start cursors in page rely on that.
        lastSecond = Math.max(System.currentTimeMillis() / 1000, lastSecond + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastSecond * 1000));
    }

    static void addMessage(int to, int from, int type, long stream, String content, String at) {
        // Acting on one's own stream, or replying to oneself, makes no message.
        if (to == from) return;
        Msg m = new Msg();
        m.id = nextMsg++; m.to = to; m.from = from; m.type = type; m.stream = stream; m.content = content; m.at = at;
        messages.add(m);
    }

    static boolean follows(int a, int b) {
        for (Rel r : follows) if (r.a == a && r.b == b) return true;
        return false;
    }

    static Rel like(int uid, long stream) {
        for (Rel r : likes) if (r.a == uid && r.b == stream) return r;
        return null;
    }

    static User user(int uid) {
        User u = users.get(uid);
        if (u == null) throw new Fail(1003, "用户不存在");
        return u;
    }

    static Stream stream(long id) {
        Stream s = streams.get(id);
        if (s == null) throw new Fail(1003, "渔讯不存在");
        return s;
    }

    static Stream own(Req r, int me) {
        Stream s = stream(lng(r.p("fishing_stream_id"), 0));
        if (s.uid != me) throw new Fail(1004, "只能操作自己的渔讯");
        return s;
    }

    /** Copies the Info fields of src into dst: single values as strings, lists as string lists. */
    static JsonObject infoFrom(JsonObject src, JsonObject dst) {
        for (String k : STR_KEYS) {
            JsonElement e = src.get(k);
            // A single field keeps only the first element of an array. A key present with null or
            // an empty array removes the field, which is how an update clears it.
            if (e != null && e.isJsonArray()) e = e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0) : null;
            if (e != null && e.isJsonPrimitive()) dst.addProperty(k, e.getAsString());
            else if (src.has(k)) dst.remove(k);
        }
        for (String k : LIST_KEYS) {
            JsonElement e = src.get(k);
            if (e == null || e.isJsonNull()) { if (src.has(k)) dst.remove(k); continue; }
            JsonArray out = new JsonArray();
            for (JsonElement v : e.isJsonArray() ? e.getAsJsonArray() : single(e)) out.add(v.getAsString());
            dst.add(k, out);
        }
        return dst;
    }

    static JsonArray single(JsonElement e) { JsonArray a = new JsonArray(); a.add(e); return a; }

    static String districtName(JsonArray tree, int id) {
        if (tree == null) return null;
        for (JsonElement e : tree) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("district_id").getAsInt() == id) return str(d, "name");
            String n = districtName(d.getAsJsonArray("sons"), id);
            if (n != null) return n;
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON shapes of the app's beans

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** UserInfo */
    static Map<String, Object> userInfo(User u) {
        String dn = districtName(seed.getAsJsonArray("districts"), u.districtId);
        return obj("uid", u.uid, "avatar", u.avatar, "desc", u.desc, "sex", u.sex, "nickname", u.nickname,
                "default_nickname", u.defaultNickname,
                "district", dn == null ? null : obj("district_id", String.valueOf(u.districtId), "name", dn));
    }

    /** LoginResult (also UserResult.user, with no token). relation: 1 viewer follows, 2 follows viewer, 3 both. */
    static Map<String, Object> loginResult(User u, String token, int viewer) {
        List<Rel> liked = sorted(filter(likes, l -> l.a == u.uid && streams.containsKey(l.b)), l -> l.at);
        List<Object> pics = new ArrayList<>();
        for (Rel l : liked.subList(0, Math.min(3, liked.size()))) {
            Stream s = streams.get(l.b);
            pics.add(obj("pic", s.pics.isEmpty() ? null : s.pics.get(0).get("url"), "fishing_stream_id", s.id));
        }
        return obj("fan_count", filter(follows, f -> f.b == u.uid).size(),
                "fishing_stream_count", filter(new ArrayList<>(streams.values()), s -> s.uid == u.uid).size(),
                "follow_count", filter(follows, f -> f.a == u.uid).size(),
                "relation", (follows(viewer, u.uid) ? 1 : 0) + (follows(u.uid, viewer) ? 2 : 0),
                "token", token, "user_info", userInfo(u), "like", obj("count", liked.size(), "pics", pics),
                "isSendNotification", false, "blacked", false);
    }

    /** Comment.DataBean */
    static Map<String, Object> comment(Cmt c) {
        User u = users.get(c.uid);
        Cmt to = null;
        for (Cmt x : comments) if (x.id == c.reply) to = x;
        return obj("user", obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar), "comment_id", c.id,
                "content", c.content, "comment_time", c.at,
                "reply", obj("is_reply", to != null, "reply_id", to == null ? null : String.valueOf(to.id),
                        "reply_nickname", to == null ? null : users.get(to.uid).nickname));
    }

    /** FishingStream, as seen by viewer */
    static Map<String, Object> stream(Stream s, int viewer) {
        User a = users.get(s.uid);
        JsonObject info = s.info.deepCopy();
        info.add("pics", GSON.toJsonTree(s.pics));
        List<Rel> ls = sorted(filter(likes, l -> l.b == s.id), l -> l.at);
        List<Object> likers = new ArrayList<>();
        for (Rel l : ls.subList(0, Math.min(10, ls.size()))) {
            User u = users.get(l.a);
            likers.add(obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "create_at", l.at));
        }
        List<Cmt> cs = sorted(filter(comments, c -> c.stream == s.id), c -> c.at);
        List<Object> cj = new ArrayList<>();
        for (Cmt c : cs.subList(0, Math.min(3, cs.size()))) cj.add(comment(c));
        return obj("fishing_stream_id", s.id, "create_at", s.at, "update_at", s.updateAt,
                "author", obj("uid", a.uid, "nickname", a.nickname, "avatar", a.avatar, "followed", follows(viewer, a.uid),
                        "cert", 0, "cert_info", ""),
                "info", info, "likes", obj("total", ls.size(), "liked", like(viewer, s.id) != null, "data", likers),
                "comments", obj("total", cs.size(), "data", cj));
    }

    /** FollowFanUser; mutual: the other side of the relation holds too. */
    static Map<String, Object> followUser(User u, boolean mutual, String at) {
        return obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "mutual", mutual, "create_at", at);
    }

    static <T> List<T> filter(List<T> in, java.util.function.Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : in) if (p.test(t)) out.add(t);
        return out;
    }

    /** Newest first. */
    static <T> List<T> sorted(List<T> in, Function<T, String> at) {
        in.sort(Comparator.comparing(at).reversed());
        return in;
    }

    /** One page of items older than time_start, newest first; total_count counts all of them. */
    static <T> Map<String, Object> page(Req r, List<T> items, Function<T, String> at, String key, Function<T, Object> json) {
        String cursor = r.p("time_start");
        // The stamps compare as yyyy-MM-dd HH:mm:ss text, which sorts like time. total_count
        // counts what is left after the cursor: with 30 items and no page_size, 25 come back and
        // total_count is 30.
        if (cursor != null && !cursor.isEmpty()) items = filter(items, t -> at.apply(t).compareTo(cursor) < 0);
        sorted(items, at);
        int size = (int) lng(r.p("page_size"), 25);
        List<Object> out = new ArrayList<>();
        for (T t : items.subList(0, Math.min(Math.max(size, 0), items.size()))) out.add(json.apply(t));
        return obj("total_count", items.size(), key, out);
    }

    // ---------------------------------------------------------------- API

    static int viewer(Req r) {
        Integer uid = r.token == null ? null : tokens.get(r.token);
        return uid == null ? 0 : uid;
    }

    static int me(Req r) {
        Integer uid = r.token == null ? null : tokens.get(r.token);
        if (uid == null || !users.containsKey(uid)) throw new Fail(1009, "登录已失效，请重新登录");
        return uid;
    }

    static Map<String, Object> loggedIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.uid);
        return loginResult(u, token, u.uid);
    }

    /**
     * One lock covers all API calls, uploads and reset, so handlers on the pool's threads never
     * see the shared maps half changed.
     */
    static synchronized Object api(Req r) throws Exception {
        JsonObject b;
        switch (r.method + " " + r.path) {
            case "POST /user/login": {
                b = r.json();
                String phone = first(b, "phone", "mobile");
                for (User u : users.values()) {
                    if (u.phone != null && u.phone.equals(phone)) {
                        if (!u.password.equals(first(b, "password", "pwd"))) throw new Fail(1002, "密码错误");
                        return loggedIn(u);
                    }
                }
                throw new Fail(1002, "该手机号未注册");
            }
            case "POST /sms/send": {
                b = r.json();
                String phone = str(b, "phone");
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(1001, "手机号格式不正确");
                // Gives a four-digit code from 1000 to 9999; a new request for the same phone
                // replaces the earlier code.
                String code = String.valueOf(1000 + new Random().nextInt(9000));
                smsCodes.put(phone, code);
                System.out.println("SMS " + phone + " (" + str(b, "sms_type") + "): " + code);
                // no phone to receive it here, so the code travels back in the answer
                return obj("code", Integer.parseInt(code), "time_last", 60);
            }
            case "POST /user/sms": {
                b = r.json();
                String phone = first(b, "phone", "mobile");
                String code = first(b, "sms", "code");
                if (phone == null || code == null || !code.equals(smsCodes.get(phone))) throw new Fail(1005, "验证码错误");
                smsCodes.remove(phone);
                for (User u : users.values()) if (phone.equals(u.phone)) return loggedIn(u);
                User u = newUser("渔友" + phone.substring(phone.length() - 4), null, 0);
                u.phone = phone;
                return loggedIn(u);
            }
            case "POST /auth": {
                b = r.json();
                String type = str(b, "open_type"), openid = str(b, "openid");
                if (type == null || openid == null || openid.isEmpty()) throw new Fail(1001, "授权信息不完整");
                for (User u : users.values()) if (type.equals(u.openType) && openid.equals(u.openid)) return loggedIn(u);
                String nick = str(b, "nickname");
                User u = newUser(nick == null || nick.isEmpty() ? "渔友" + nextUid : nick, str(b, "avatar"), (int) lng(str(b, "sex"), 0));
                u.defaultNickname = nick == null || nick.isEmpty();
                u.openType = type; u.openid = openid;
                return loggedIn(u);
            }
            case "GET /user": {
                int v = viewer(r);
                int uid = (int) lng(r.p("uid"), 0);
                return obj("user", loginResult(user(uid > 0 ? uid : me(r)), null, v));
            }
            case "PUT /user/profile": {
                User u = user(me(r));
                b = r.json();
                if (b.has("nickname")) {
                    String n = str(b, "nickname");
                    if (n == null || n.trim().isEmpty()) throw new Fail(1001, "昵称不能为空");
                    u.nickname = n.trim(); u.defaultNickname = false;
                }
                if (b.has("desc")) u.desc = str(b, "desc");
                if (b.has("sex")) {
                    int sex = (int) lng(str(b, "sex"), -1);
                    if (sex < 0 || sex > 2) throw new Fail(1001, "性别不正确");
                    u.sex = sex;
                }
                if (b.has("district_id")) {
                    int id = (int) lng(str(b, "district_id"), 0);
                    if (districtName(seed.getAsJsonArray("districts"), id) == null) throw new Fail(1001, "地区不存在");
                    u.districtId = id;
                }
                return userInfo(u);
            }
            case "POST /user/avatar": {
                User u = user(me(r));
                JsonObject av = r.json().getAsJsonObject("avatar");
                String key = av == null ? null : str(av, "key");
                if (key == null || !files.containsKey(key)) throw new Fail(1001, "头像图片未上传");
                u.avatar = key;
                return obj("avatar", key);
            }
            case "POST /uploader/uptoken": {
                int me = me(r);
                String type = r.p("uptype"), name = r.p("filename");
                if (type == null || type.isEmpty()) throw new Fail(1001, "缺少上传类型");
                // The extension is taken after the last dot only when that dot follows the last
                // slash. So a.png gives .png, while dir.v/img, or a name with no dot, gives .jpg.
                String ext = name != null && name.lastIndexOf('.') > name.lastIndexOf('/') ? name.substring(name.lastIndexOf('.')) : ".jpg";
                String key = type + "/" + me + "/" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ext;
                long deadline = System.currentTimeMillis() / 1000 + 3600;
                String policy = b64(GSON.toJson(obj("scope", BUCKET + ":" + key, "deadline", deadline)).getBytes(StandardCharsets.UTF_8));
                return obj("uptoken", AK + ":" + b64(hmac(policy)) + ":" + policy, "key", key, "expired", 3600);
            }
            case "POST /fishingstream/publish": {
                int me = me(r);
                b = r.json();
                Stream s = new Stream();
                JsonArray pics = b.getAsJsonArray("pics");
                if (pics != null) for (JsonElement e : pics) {
                    JsonObject p = e.getAsJsonObject();
                    String key = str(p, "key");
                    if (key == null || !files.containsKey(key)) throw new Fail(1001, "图片未上传：" + key);
                    s.pics.add(obj("url", key, "width", (int) lng(str(p, "width"), 0), "height", (int) lng(str(p, "height"), 0)));
                }
                s.id = nextStream++; s.uid = me; s.at = s.updateAt = now();
                s.info = infoFrom(b, new JsonObject());
                streams.put(s.id, s);
                return obj("fishing_stream", stream(s, me));
            }
            case "PUT /fishingstream/update": {
                int me = me(r);
                Stream s = own(r, me);
                infoFrom(r.json(), s.info);
                s.updateAt = now();
                return obj("fishing_stream", stream(s, me));
            }
            case "DELETE /fishingstream/del": {
                Stream s = own(r, me(r));
                streams.remove(s.id);
                likes.removeIf(l -> l.b == s.id);
                comments.removeIf(c -> c.stream == s.id);
                // its messages stay, and are answered with no fishing_stream from now on
                return String.valueOf(s.id);
            }
            case "GET /fishingstream/list": {
                int v = viewer(r), option = (int) lng(r.p("option"), 0), uid = (int) lng(r.p("uid"), 0);
                // 0 all, 1 streams of the users uid follows, 2 recommended, 3 streams of uid
                int who = option == 1 || option == 3 ? (uid > 0 ? uid : me(r)) : 0;
                List<Stream> list = filter(new ArrayList<>(streams.values()), s -> option == 1 ? follows(who, s.uid)
                        : option == 2 ? s.recommended : option != 3 || s.uid == who);
                return page(r, list, s -> s.at, "fishing_streams", s -> stream(s, v));
            }
            case "GET /fishingstream/detail": {
                return obj("detail", stream(stream(lng(r.p("fishing_stream_id"), 0)), viewer(r)));
            }
            case "POST /fishingstream/query": {
                int v = viewer(r);
                List<Object> out = new ArrayList<>();
                Matcher m = Pattern.compile("\\d+").matcher(r.p("ids") == null ? "" : r.p("ids"));
                while (m.find()) {
                    Stream s = streams.get(Long.parseLong(m.group()));
                    if (s != null) out.add(stream(s, v));
                }
                return obj("total_count", out.size(), "fishing_streams", out);
            }
            case "POST /fishingstream/nearby": {
                double lat = Double.parseDouble(r.p("lat")), lng = Double.parseDouble(r.p("lng"));
                double km = lng(r.p("distance"), 100);
                List<Object> out = new ArrayList<>();
                for (Stream s : streams.values()) {
                    try {
                        double slat = Double.parseDouble(str(s.info, "lat")), slng = Double.parseDouble(str(s.info, "lng"));
                        if (distanceKm(lat, lng, slat, slng) <= km)
                            out.add(obj("id", s.id, "lat", slat, "lng", slng, "pic", s.pics.isEmpty() ? null : s.pics.get(0).get("url")));
                    } catch (RuntimeException noLocation) {
                        // streams published without a location are not on the map
                    }
                }
                return obj("fishing_streams", out);
            }
            case "POST /like": {
                int me = me(r);
                Stream s = stream(lng(r.p("fishing_stream_id"), 0));
                Rel l = like(me, s.id);
                if (l != null) likes.remove(l);
                else {
                    String at = now();
                    likes.add(new Rel(me, s.id, at));
                    addMessage(s.uid, me, 2, s.id, "赞了你的渔讯", at);
                }
                return obj("liked", l == null, "total", filter(likes, x -> x.b == s.id).size());
            }
            case "GET /like/list": {
                int v = viewer(r), uid = (int) lng(r.p("uid"), 0), who = uid > 0 ? uid : me(r);
                List<Stream> list = filter(new ArrayList<>(streams.values()), s -> like(who, s.id) != null);
                return page(r, list, s -> s.at, "fishing_streams", s -> stream(s, v));
            }
            case "GET /fishingstream/likes": {
                int v = viewer(r);
                Stream s = stream(lng(r.p("fishing_stream_id"), 0));
                return page(r, filter(likes, l -> l.b == s.id), l -> l.at, "likes", l -> {
                    User u = users.get(l.a);
                    return obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "followed", follows(v, u.uid),
                            "cert", 0, "cert_info", "", "create_at", l.at);
                });
            }
            case "GET /comment": {
                Stream s = stream(lng(r.p("fishing_stream_id"), 0));
                return page(r, filter(comments, c -> c.stream == s.id), c -> c.at, "comments", StubServer::comment);
            }
            case "POST /comment/add": {
                int me = me(r);
                b = r.json();
                Stream s = stream(lng(str(b, "fishing_stream_id"), 0));
                String text = str(b, "content");
                if (text == null || text.trim().isEmpty()) throw new Fail(1001, "评论内容不能为空");
                Cmt c = new Cmt();
                c.id = nextCmt++; c.stream = s.id; c.uid = me; c.content = text; c.at = now();
                long reply = lng(str(b, "comment_id"), 0);
                Cmt to = null;
                for (Cmt x : comments) if (x.id == reply && x.stream == s.id) to = x;
                c.reply = to == null ? 0 : to.id;
                comments.add(c);
                String safe = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                addMessage(s.uid, me, 3, s.id, "评论了你的渔讯：" + safe, c.at);
                if (to != null && to.uid != s.uid) addMessage(to.uid, me, 3, s.id, "回复了你：" + safe, c.at);
                return obj("comment", comment(c), "comment_id", c.id);
            }
            case "POST /follow/add": {
                int me = me(r);
                User u = user((int) lng(str(r.json(), "uid"), 0));
                if (u.uid == me) throw new Fail(1001, "不能关注自己");
                if (!follows(me, u.uid)) {
                    String at = now();
                    follows.add(new Rel(me, u.uid, at));
                    addMessage(u.uid, me, 1, 0, "关注了你", at);
                }
                return String.valueOf(u.uid);
            }
            case "DELETE /follow/del": {
                int me = me(r);
                User u = user((int) lng(r.p("uid"), 0));
                follows.removeIf(f -> f.a == me && f.b == u.uid);
                return String.valueOf(u.uid);
            }
            case "GET /follow": {
                int who = r.p("uid") != null ? user((int) lng(r.p("uid"), 0)).uid : me(r);
                return page(r, filter(follows, f -> f.a == who), f -> f.at, "follows",
                        f -> followUser(users.get((int) f.b), follows((int) f.b, who), f.at));
            }
            case "GET /fan": {
                int who = r.p("uid") != null ? user((int) lng(r.p("uid"), 0)).uid : me(r);
                return page(r, filter(follows, f -> f.b == who), f -> f.at, "fans",
                        f -> followUser(users.get(f.a), follows(who, f.a), f.at));
            }
            case "GET /messages": {
                int me = me(r);
                List<Msg> read = new ArrayList<>();
                Object list = page(r, filter(messages, m -> m.to == me), m -> m.at, "messages", m -> {
                    User u = users.get(m.from);
                    Stream s = streams.get(m.stream);
                    read.add(m);
                    return obj("message_id", m.id, "type", m.type, "content", m.content, "create_at", m.at, "read", m.read,
                            "user", obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "mutual", follows(me, u.uid)),
                            "fishing_stream", s == null ? null : obj("fishing_stream_id", s.id, "pic", s.pics.isEmpty() ? "" : s.pics.get(0).get("url")));
                }).get("messages");
                // Messages are marked read only after the page is built, so this answer still
                // shows their earlier read state and the next one shows 1.
                for (Msg m : read) m.read = 1;
                return list;
            }
            case "GET /recommend/ads":
                return obj("ads", seed.get("ads"));
            case "GET /districts":
                return obj("districts", seed.get("districts"));
            case "GET /version": {
                JsonObject ver = seed.getAsJsonObject("version").deepCopy();
                ver.addProperty("update", ver.get("build").getAsInt() > lng(r.p("build"), 0));
                return ver;
            }
            default:
                throw new Fail(404, "no such endpoint: " + r.method + " " + r.path);
        }
    }

    static User newUser(String nickname, String avatar, int sex) {
        User u = new User();
        u.uid = nextUid++; u.nickname = nickname; u.avatar = avatar == null ? "" : avatar; u.sex = sex; u.defaultNickname = true;
        users.put(u.uid, u);
        return u;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- Qiniu

    /** Answer of uc.qbox.me /v2/query: the up hosts of the bucket's zone. */
    static Object zone(Req r) {
        // Any other ak or bucket gives null, which handle turns into a 400. The hosts are one
        // fixed list, unlike Qiniu, whose answer depends on the bucket's region.
        if (!AK.equals(r.p("ak")) || !BUCKET.equals(r.p("bucket"))) return null;
        Map<String, Object> up = new LinkedHashMap<>();
        up.put("acc", obj("main", Arrays.asList("upload.qiniup.com"), "backup", Arrays.asList("upload.qbox.me")));
        up.put("src", obj("main", Arrays.asList("up.qiniup.com"), "backup", Arrays.asList("up.qbox.me")));
        up.put("old_acc", obj("main", Arrays.asList("upload.qbox.me")));
        up.put("old_src", obj("main", Arrays.asList("up.qbox.me")));
        return obj("ttl", 86400, "up", up);
    }

    /** Form upload (multipart: token, key, file, crc32): stores the file under key, answers key and hash. */
    static synchronized Object[] upload(Req r) throws Exception {
        Map<String, byte[]> parts = r.multipart();
        String token = part(parts, "token"), key = part(parts, "key");
        byte[] data = parts.get("file");
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !AK.equals(t[0]) || !t[1].equals(b64(hmac(t[2])))) return new Object[]{401, obj("error", "bad token")};
        JsonObject policy = GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), JsonObject.class);
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) return new Object[]{401, obj("error", "expired token")};
        if (data == null) return new Object[]{400, obj("error", "file is empty")};
        String scope = str(policy, "scope");
        if (key == null || !scope.equals(BUCKET + ":" + key)) return new Object[]{403, obj("error", "key doesn't match with scope")};
        String crc = part(parts, "crc32");
        CRC32 c = new CRC32();
        c.update(data);
        if (crc != null && !crc.isEmpty() && Long.parseLong(crc) != c.getValue()) return new Object[]{406, obj("error", "crc32 not match")};
        Pic p = new Pic(data);
        files.put(key, p);
        return new Object[]{200, obj("key", key, "hash", p.hash)};
    }

    /** Qiniu etag: url-safe base64 of 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of the block SHA-1s. */
    static String etag(byte[] d) throws Exception {
        // A 10 MB file is hashed as three blocks of 4, 4 and 2 MB, and the SHA-1 of their joined
        // digests gets prefix 0x96. A file of at most 4 MB is one SHA-1 with prefix 0x16.
        int block = 4 << 20;
        byte[] h;
        byte prefix = 0x16;
        if (d.length <= block) h = MessageDigest.getInstance("SHA-1").digest(d);
        else {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; i < d.length; i += block)
                all.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(d, i, Math.min(d.length, i + block))));
            h = MessageDigest.getInstance("SHA-1").digest(all.toByteArray());
            prefix = (byte) 0x96;
        }
        byte[] out = new byte[h.length + 1];
        out[0] = prefix;
        System.arraycopy(h, 0, out, 1, h.length);
        return b64(out);
    }

    static byte[] hmac(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
        return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
    }

    static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    static String part(Map<String, byte[]> parts, String name) {
        byte[] b = parts.get(name);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- HTTP

    static class Req {
        String method, path, host, token, type;
        Map<String, String> q = new HashMap<>();
        byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            token = ex.getRequestHeaders().getFirst("token");
            type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
            decode(ex.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) decode(new String(body, StandardCharsets.UTF_8));
        }

        void decode(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        /** query parameter or form field */
        String p(String k) { return q.get(k); }

        JsonObject json() {
            JsonObject o = body.length == 0 ? null : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (o == null) throw new Fail(1001, "请求内容为空");
            return o;
        }

        Map<String, byte[]> multipart() {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            Map<String, byte[]> parts = new HashMap<>();
            if (!bm.find()) return parts;
            byte[] bnd = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, bnd, 0);
            // A boundary followed by '-' is the closing one and ends the loop; pos + bnd.length +
            // 2 skips the line break after the boundary.
            while (pos >= 0 && pos + bnd.length + 2 <= body.length && body[pos + bnd.length] != '-') {
                int start = pos + bnd.length + 2, next = indexOf(body, bnd, start);
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || head < 0) break;
                Matcher nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
                // The two bytes before the next boundary are the line break that precedes it, so
                // they are cut; head + 4 skips the blank line after the part headers.
                if (nm.find()) parts.put(nm.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
                pos = next;
            }
            return parts;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String ctype = "application/json;charset=UTF-8";
        Object answer;
        byte[] raw = null;
        try {
            Req r = new Req(ex);
            if (r.path.equals("/__reset") && r.method.equals("POST")) {
                reset();
                answer = obj("code", 1000, "message", "reset");
            } else if (r.host.equals(CDN)) {
                Pic p;
                synchronized (StubServer.class) { p = files.get(r.path.substring(1)); }
                if (p == null) { status = 404; answer = obj("error", "no such file"); }
                else { raw = p.data; ctype = r.path.endsWith(".png") ? "image/png" : "image/jpeg"; answer = null; }
            } else if (r.path.equals("/v2/query")) {
                answer = zone(r);
                if (answer == null) { status = 400; answer = obj("error", "unknown ak or bucket"); }
            } else if (r.path.equals("/") && r.method.equals("POST") && r.type.startsWith("multipart/form-data")) {
                Object[] res = upload(r);
                status = (Integer) res[0];
                answer = res[1];
            } else if (r.path.startsWith("/log/")) {
                answer = obj(); // the SDK's upload log, accepted and dropped
            } else {
                try {
                    answer = obj("code", 1000, "message", "ok", "data", api(r));
                } catch (Fail f) {
                    // API failures still answer with HTTP 200 and carry the code in the body; only
                    // an unknown endpoint also sets status 404.
                    if (f.code == 404) status = 404;
                    answer = obj("code", f.code, "message", f.getMessage(), "data", null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            status = 500;
            answer = obj("code", 1500, "message", "server error: " + e);
        }
        if (raw == null) raw = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", ctype);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        // HttpServer takes -1 as no body, while 0 would mean chunked encoding.
        ex.sendResponseHeaders(status, raw.length == 0 ? -1 : raw.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw); }
    }

    // ---------------------------------------------------------------- small helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String first(JsonObject o, String... keys) {
        for (String k : keys) if (str(o, k) != null) return str(o, k);
        return null;
    }

    static long lng(String s, long dflt) {
        try {
            // Parses through double, so "2.9" gives 2 and "1e3" gives 1000; null or unparsable
            // text gives dflt.
            return s == null ? dflt : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
