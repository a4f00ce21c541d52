// Stand-in for the shop app's API gateway server, which can't be had here.
// Run on loopback by the start command and the tests.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in for the gateway at {@code /gateway/route.json?method=...}, plus
 * {@code /sms/outbox?tel=...}, which plays the phone that receives the SMS codes, and
 * {@code /img/<name>}, the ad images.
 * All state lives in this object; handlers run under its lock.
 */
public class ApiServer {

    /** One API method: turns a call into the reply object. */
    /** API method answering the tab container's config (the page names it in its "method" extra). */
    public static final String TAB_CONFIG_METHOD = "minebex.tab.config.get";
    /** API method answering a product's share sheet rows (a share target names it). */
    public static final String SHARE_BOARD_METHOD = "beidian.share.board.get";
    /** API method answering a share poster: a stored template filled with a stored product (a poster target names it). */
    public static final String POSTER_METHOD = "beidian.share.poster.get";

    public interface Handler {
        Map<String, Object> handle(Call call);
    }

    /** One gateway request: merged params, the caller's address and its logged-in session, if any. */
    public static final class Call {
        public final Map<String, String> params;
        public final String remoteAddress;
        /** Value of {@code X-Session}, or null. */
        public final String session;
        /** User the session belongs to, or null when not logged in. */
        public final Integer uid;

        Call(Map<String, String> params, String remoteAddress, String session, Integer uid) {
            this.params = params;
            this.remoteAddress = remoteAddress;
            this.session = session;
            this.uid = uid;
        }
    }

    /** One ad: its fields as sent, shown between gmt_begin and gmt_end (seconds, inclusive). */
    private static final class Ad {
        final Map<String, Object> fields;
        final long begin, end;

        Ad(Map<String, Object> fields, long begin, long end) {
            this.fields = fields;
            this.begin = begin;
            this.end = end;
        }
    }

    private static final class User {
        final int uid;
        final String tel;
        final String nick;
        final String avatar = "";
        final int userTag = 0;

        User(int uid, String tel) {
            this.uid = uid;
            this.tel = tel;
            this.nick = "用户" + tel.substring(tel.length() - 4);
        }
    }

    private final byte[] desKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Integer> activations = new HashMap<>();
    private int activationCount;
    private final Map<String, String> codes = new HashMap<>();   // tel -> unused code
    private final Map<String, String> outbox = new HashMap<>();  // tel -> last code sent
    private final Map<String, User> usersByTel = new HashMap<>();
    private final Map<Integer, User> usersByUid = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>(); // token -> uid
    private final Map<Integer, List<String>> unread = new HashMap<>(); // uid -> unread messages
    private final List<byte[]> uploads = new ArrayList<>(); // accepted hybrid image uploads
    private final Map<Integer, Map<String, String>> pushTokens = new HashMap<>(); // uid (0: logged out) -> push_src -> token
    private final Map<Integer, Map<String, Boolean>> pushEnabled = new HashMap<>(); // uid -> push_src -> enable
    private int pushTokenUpdates;
    private final Map<Integer, Integer> unpaidOrders = new HashMap<>(); // uid -> orders waiting for payment
    private final Map<Integer, String> imTokens = new HashMap<>(); // uid -> XMPP account password
    private final String imHost = System.getProperty("stub.im.host", "localhost");
    private final List<Map<String, String>> beacons = new ArrayList<>(); // stats beacons: path + params
    private final Set<String> riskMethods = new HashSet<>();     // methods that need a verified caller
    private final Set<String> verifiedCallers = new HashSet<>(); // session (or address) that passed the check
    private final Map<String, String> voiceCodes = new HashMap<>(); // caller -> unused voice code
    private String lastVoiceCode = "";
    private final String upyunSecret = String.format("%032x", new BigInteger(128, random)); // form API secret
    private final Map<String, byte[]> files = new HashMap<>(); // "/bucket/name" -> stored image
    private final Map<String, String[]> ossKeys = new HashMap<>(); // access key id -> {secret, token, "/bucket/key"}
    private int nextUid = 10001;
    private Map<String, Object> tabConfig; // {tab_bg, configs[]} of the tab container
    private String systemConfig = "{}";               // the app_system_config document
    private String systemConfigEtag = etagOf("{}");
    private int configFetches, configNotModified;
    private final Map<Integer, List<Ad>> ads = new HashMap<>(); // ad id -> ads, in order
    private int adsRequests;
    private final Map<String, byte[]> images = new HashMap<>();  // name -> PNG
    private final Map<Integer, Set<Integer>> shelves = new HashMap<>(); // uid -> iids on the user's shop shelf
    private final Map<String, Object> posterTemplates = new HashMap<>(); // template id -> poster with "{{field}}" slots
    private final Map<String, Map<String, Object>> products = new HashMap<>(); // iid -> fields
    private final Map<String, Integer> trialShares = new HashMap<>(); // free-trial activity id -> shares recorded
    private volatile long clockOffset = Long.getLong("stub.clock.offset", 0L); // seconds this server's clock is ahead of the device's
    private HttpServer server;
    private ExecutorService executor;

    /** Uses the DES key from system property {@code stub.des.key}, else "minebex8". */
    public ApiServer() {
        this(System.getProperty("stub.des.key", "minebex8").getBytes(StandardCharsets.UTF_8));
    }

    /** @param desKey the 8-byte DES key that passports are encrypted with */
    public ApiServer(byte[] desKey) {
        if (desKey == null || desKey.length != 8) throw new IllegalArgumentException("DES key must be 8 bytes");
        this.desKey = desKey.clone();
        handlers.put("minebex.app.active.add", this::activeAdd);
        handlers.put("beidian.user.code.send", this::codeSend);
        handlers.put("beidian.weixiang.quick.login", this::quickLogin);
        handlers.put("beidian.user.info.get", this::userInfo);
        handlers.put("beidian.weixiang.logout", this::logout);
        handlers.put("beidian.weixiang.message.badge.get", this::badgeGet);
        handlers.put("beidian.weixiang.message.badge.clear", this::badgeClear);
        handlers.put(TAB_CONFIG_METHOD, this::tabConfigGet);
        handlers.put("beidian.push.token.update", this::pushTokenUpdate);
        handlers.put("minebex.push.token.update", this::pushTokenUpdate);
        handlers.put("beidian.order.badge.get", this::orderBadgeGet);
        handlers.put("beidian.app.ads.get", this::adsGet);
        handlers.put("minebex.im.ip.token.get", this::imToken);
        // the XMPP server's accounts, "uid:token,..." (the first user's account by default)
        for (String account : System.getProperty("stub.im.accounts", "10001:imtoken10001").split(",")) {
            String[] parts = account.split(":");
            imTokens.put(Integer.parseInt(parts[0].trim()), parts[1].trim());
        }
        handlers.put("beidian.weixiang.message.list.get", this::messageList);
        handlers.put("minebex.user.voice.code.get", this::voiceCodeGet);
        handlers.put("minebex.upyun.upsign.get", this::upyunSign);
        handlers.put("minebex.aliyun.upsign.get", this::aliyunSign);
        handlers.put("minebex.user.request.check", this::requestCheck);
        handlers.put(SHARE_BOARD_METHOD, this::shareBoard);
        handlers.put("beidian.shop.product.add", this::shopProductAdd);
        handlers.put(POSTER_METHOD, this::posterGet);
        handlers.put("community.free.trial.share.add", this::trialShareAdd);
    }

    // ---- API methods ----

    private Map<String, Object> activeAdd(Call c) {
        String key = c.params.getOrDefault("udid", c.remoteAddress);
        activations.merge(key, 1, Integer::sum);
        activationCount++;
        return reply(true, "", "count", activationCount);
    }

    private Map<String, Object> codeSend(Call c) {
        String tel = c.params.getOrDefault("tel", "");
        if (!tel.matches("1\\d{10}")) return reply(false, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tel, code);
        outbox.put(tel, code);
        return reply(true, "验证码已发送");
    }

    private Map<String, Object> quickLogin(Call c) {
        String text = decryptPassport(c.params.getOrDefault("passport", ""));
        int sep = text == null ? -1 : text.indexOf("   ");
        if (sep < 0) return reply(false, "参数错误");
        String tel = text.substring(0, sep);
        String code = text.substring(sep + 3);
        if (!code.equals(codes.get(tel))) return reply(false, "验证码错误");
        codes.remove(tel);
        User user = usersByTel.get(tel);
        if (user == null) {
            user = new User(nextUid++, tel);
            usersByTel.put(tel, user);
            usersByUid.put(user.uid, user);
        }
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        String token = String.format("%032x", new BigInteger(1, raw));
        sessions.put(token, user.uid);
        return reply(true, "登录成功", "user_login_type", 1, "data", map("session", token, "tel", tel));
    }

    private Map<String, Object> userInfo(Call c) {
        if (c.uid == null) return notLoggedIn();
        User u = usersByUid.get(c.uid);
        return reply(true, "", "uid", u.uid, "nick", u.nick, "avatar", u.avatar,
                "tel", u.tel, "user_tag", u.userTag);
    }

    private Map<String, Object> logout(Call c) {
        if (c.uid == null) return notLoggedIn();
        sessions.remove(c.session);
        return reply(true, "已退出登录");
    }

    private Map<String, Object> badgeGet(Call c) {
        if (c.uid == null) return notLoggedIn();
        List<String> list = unread.get(c.uid);
        return reply(true, "", "unread_count", list == null ? 0 : list.size());
    }

    private Map<String, Object> badgeClear(Call c) {
        if (c.uid == null) return notLoggedIn();
        unread.remove(c.uid);
        return reply(true, "");
    }

    private Map<String, Object> tabConfigGet(Call c) {
        if (tabConfig == null) return reply(false, "暂无页面配置");
        return reply(true, "", "data", tabConfig);
    }

    /** Keeps the device's token of one push channel for the caller (uid 0 when logged out). */
    private Map<String, Object> pushTokenUpdate(Call c) {
        String src = c.params.getOrDefault("push_src", "");
        String token = c.params.getOrDefault("token", "");
        if (src.isEmpty() || token.isEmpty()) return reply(false, "参数错误");
        int uid = c.uid == null ? 0 : c.uid;
        pushTokens.computeIfAbsent(uid, k -> new HashMap<>()).put(src, token);
        pushEnabled.computeIfAbsent(uid, k -> new HashMap<>()).put(src, !"0".equals(c.params.get("enable")));
        pushTokenUpdates++;
        return reply(true, "");
    }

    private Map<String, Object> orderBadgeGet(Call c) {
        if (c.uid == null) return notLoggedIn();
        return reply(true, "", "wait_pay_count", unpaidOrders.getOrDefault(c.uid, 0));
    }

    /**
     * Ads of each id in "3_17" that are live now (or at {@code preview}, seconds), as
     * {@code {"beidian_3s":[..],"beidian_17s":[..]}}.
     */
    private Map<String, Object> adsGet(Call c) {
        adsRequests++;
        long now = c.params.containsKey("preview") ? Long.parseLong(c.params.get("preview"))
                : now() / 1000;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String id : c.params.getOrDefault("ad_id", "").split("_")) {
            if (!id.matches("\\d+")) continue;
            List<Object> live = new ArrayList<>();
            for (Ad ad : ads.getOrDefault(Integer.parseInt(id), Collections.<Ad>emptyList())) {
                if (now >= ad.begin && now <= ad.end) live.add(ad.fields);
            }
            out.put("beidian_" + id + "s", live);
        }
        return out;
    }

    /**
     * The share sheet of product {@code iid} for the caller: title and earnings, the "分享即上架" tick
     * while the product is not on the caller's shelf, the platforms with the product's link, a spacer.
     */
    private Map<String, Object> shareBoard(Call c) {
        if (c.uid == null) return notLoggedIn();
        String iid = c.params.getOrDefault("iid", "");
        Map<String, Object> p = products.get(iid);
        if (p == null) return reply(false, "商品不存在");
        String link = baseUrl() + "/p/" + iid + "?shop=" + c.uid;
        List<Object> rows = new ArrayList<>();
        rows.add(map("template", "text_border_2", "text_border_2", map(
                "title", map("text", p.get("title"), "gravity", "left"),
                "desc", map("text", String.format("分享预计赚<font color='#ff4965'>¥%.2f</font>", (Integer) p.get("commission") / 100.0)))));
        if (!shelves.getOrDefault(c.uid, Collections.<Integer>emptySet()).contains(Integer.parseInt(iid))) {
            rows.add(map("template", "shop_product_add", "shop_product_add", map("text", "分享即上架", "iid", Integer.parseInt(iid), "status", 0)));
        }
        List<Object> platforms = new ArrayList<>();
        String[][] names = {{"weixin", "微信好友"}, {"timeline", "朋友圈"}, {"copy", "复制链接"}};
        for (String[] n : names) {
            platforms.add(map("platform", n[0], "btn_title", n[1], "title", p.get("title"), "link", link,
                    "desc", String.format("¥%.2f", (Integer) p.get("price") / 100.0)));
        }
        rows.add(map("template", "platform", "platform", map("platforms", platforms)));
        rows.add(map("template", "blank", "blank", map("height", 20, "bg_color", "#f5f5f5")));
        return reply(true, "", "share_board", map("view_contents", rows));
    }

    /** Puts product {@code iid} on the caller's shop shelf. */
    private Map<String, Object> shopProductAdd(Call c) {
        if (c.uid == null) return notLoggedIn();
        String iid = c.params.getOrDefault("iid", "");
        if (!products.containsKey(iid)) return reply(false, "商品不存在");
        if (!shelves.computeIfAbsent(c.uid, k -> new LinkedHashSet<>()).add(Integer.parseInt(iid))) {
            return reply(false, "商品已在店铺中");
        }
        return reply(true, "上架成功");
    }

    /** The system config; 304 without a body when {@code beibeietag} is its current ETag. */
    private void serveConfig(HttpExchange ex, Map<String, String> params) throws IOException {
        String doc, etag;
        synchronized (this) {
            doc = systemConfig;
            etag = systemConfigEtag;
            if (etag.equals(params.get("beibeietag"))) {
                configNotModified++;
            } else {
                configFetches++;
            }
        }
        ex.getResponseHeaders().set("Minebex-Etag", etag);
        if (etag.equals(params.get("beibeietag"))) {
            ex.sendResponseHeaders(304, -1);
            ex.close();
            return;
        }
        String module = params.getOrDefault("module", "app_system_config");
        sendRaw(ex, 200, "{" + Json.write(module).trim() + ":" + doc + "}");
    }

    private static String etagOf(String doc) {
        try {
            return String.format("%032x", new BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(doc.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's IM token (their XMPP password) and the XMPP server's address. */
    private Map<String, Object> imToken(Call c) {
        if (c.uid == null) return notLoggedIn();
        String token = imTokens.get(c.uid);
        if (token == null) return reply(false, "没有IM账号");
        return reply(true, "", "token", map("token", token), "im_ips", Collections.singletonList(imHost));
    }

    /** One page (1-based "page", "page_size" rows, default 10) of the user's messages, oldest first. */
    private Map<String, Object> messageList(Call c) {
        if (c.uid == null) return notLoggedIn();
        int page = Integer.parseInt(c.params.getOrDefault("page", "1"));
        int size = Integer.parseInt(c.params.getOrDefault("page_size", "10"));
        if (page < 1 || size < 1) return reply(false, "参数错误");
        List<String> all = unread.getOrDefault(c.uid, Collections.emptyList());
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(map("content", all.get(i)));
        return reply(true, "", "has_more", page * size < all.size(), "list", rows);
    }

    /** Upyun form-upload sign: a policy naming the bucket and save key, signed with the form API secret. */
    private Map<String, Object> upyunSign(Call c) {
        String bucket = c.params.getOrDefault("bucket", "");
        if (!bucket.matches("[a-z0-9-]+")) return reply(false, "参数错误");
        String suffix = c.params.getOrDefault("suffix", "");
        String saveKey = "/" + bucket + "/" + String.format("%016x", random.nextLong()) + (suffix.matches("\\.[a-z]+") ? suffix : "");
        String policy = Base64.getEncoder().encodeToString(Json.write(map("bucket", bucket, "save-key", saveKey,
                "expiration", now() / 1000 + 1800)).getBytes(StandardCharsets.UTF_8));
        return reply(true, "", "bucket", bucket, "policy", policy, "sign", md5(policy + "&" + upyunSecret),
                "file", saveKey, "uri", baseUrl() + "/files" + saveKey);
    }

    /** Aliyun OSS sign: a temporary key id, secret and security token good for one PUT of the issued save key. */
    private Map<String, Object> aliyunSign(Call c) {
        String bucket = c.params.getOrDefault("bucket", "");
        if (!bucket.matches("[a-z0-9-]+")) return reply(false, "参数错误");
        String suffix = c.params.getOrDefault("suffix", "");
        String saveKey = String.format("%016x", random.nextLong()) + (suffix.matches("\\.[a-z]+") ? suffix : "");
        String id = "STS." + String.format("%016x", random.nextLong());
        String secret = String.format("%032x", new BigInteger(128, random));
        String token = String.format("%032x", new BigInteger(128, random));
        ossKeys.put(id, new String[]{secret, token, "/" + bucket + "/" + saveKey});
        return reply(true, "", "bucket", bucket, "access_key_id", id, "access_key_secret", secret, "security_token", token,
                "expiration", now() / 1000 + 1800, "save_key", saveKey,
                "file", "/" + bucket + "/" + saveKey, "uri", baseUrl() + "/oss/" + bucket + "/" + saveKey);
    }

    private static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The poster of template {@code template_id} with each "{{field}}" slot filled from product {@code iid}. */
    private Map<String, Object> posterGet(Call c) {
        String id = c.params.getOrDefault("template_id", ""), iid = c.params.getOrDefault("iid", "");
        if (id.isEmpty() || iid.isEmpty()) return reply(false, "参数错误");
        if (!posterTemplates.containsKey(id)) return reply(false, "海报模板不存在");
        if (!products.containsKey(iid)) return reply(false, "商品不存在");
        Map<String, Object> out = reply(true, "");
        try {
            out.putAll((Map<String, Object>) fill(posterTemplates.get(id), products.get(iid)));
        } catch (NoSuchElementException e) {
            return reply(false, "商品缺少" + e.getMessage());
        }
        return out;
    }

    /** A copy of the template; a string that is one slot takes the field's value, slots inside a string take its text. */
    private static Object fill(Object t, Map<String, Object> product) {
        if (t instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) t).entrySet()) m.put((String) e.getKey(), fill(e.getValue(), product));
            return m;
        }
        if (t instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) t) l.add(fill(o, product));
            return l;
        }
        if (!(t instanceof String)) return t;
        java.util.regex.Matcher slot = java.util.regex.Pattern.compile("\\{\\{(\\w+)}}").matcher((String) t);
        StringBuffer text = new StringBuffer();
        while (slot.find()) {
            if (!product.containsKey(slot.group(1))) throw new NoSuchElementException(slot.group(1));
            if (slot.start() == 0 && slot.end() == ((String) t).length()) return product.get(slot.group(1));
            slot.appendReplacement(text, java.util.regex.Matcher.quoteReplacement(String.valueOf(product.get(slot.group(1)))));
        }
        return slot.appendTail(text).toString();
    }

    /** Stores a poster template (SharePosterInfo JSON: scene_id, poster_data, extra_data) whose strings may hold "{{field}}" slots. */
    public synchronized void putPosterTemplate(String id, String json) {
        posterTemplates.put(id, new com.google.gson.GsonBuilder().setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE)
                .create().fromJson(json, Map.class));
    }

    /** Stores product {@code iid} with its fields as key/value pairs. */
    public synchronized void putProduct(String iid, Object... fields) {
        products.put(iid, map(fields));
    }

    /** Records one share of free-trial activity {@code activity_id}; answers the activity's share count. */
    private Map<String, Object> trialShareAdd(Call c) {
        String id = c.params.getOrDefault("activity_id", "");
        if (!id.matches("\\d+")) return reply(false, "参数错误");
        return reply(true, "", "share_count", trialShares.merge(id, 1, Integer::sum));
    }

    /** Shares recorded for free-trial activity {@code activityId}. */
    public synchronized int trialShares(String activityId) {
        return trialShares.getOrDefault(activityId, 0);
    }

    /** Issues a voice code for the risk check of this caller ("called" to the caller's phone). */
    private Map<String, Object> voiceCodeGet(Call c) {
        if (c.params.getOrDefault("exception_type", "").isEmpty()) return reply(false, "参数错误");
        lastVoiceCode = String.format("%06d", random.nextInt(1000000));
        voiceCodes.put(caller(c), lastVoiceCode);
        return reply(true, "语音验证码已发送");
    }

    /** Checks the voice code; a right one clears this caller for the risky methods. */
    private Map<String, Object> requestCheck(Call c) {
        String code = c.params.getOrDefault("code", "");
        if (code.isEmpty() || !code.equals(voiceCodes.get(caller(c)))) return reply(false, "验证码错误");
        voiceCodes.remove(caller(c));
        verifiedCallers.add(caller(c));
        return reply(true, "验证成功");
    }

    private static String caller(Call c) {
        return c.session != null ? c.session : c.remoteAddress;
    }

    /** A caller not yet verified gets a risk check instead of the answer of {@code method}. */
    public synchronized void requireRiskCheck(String method) {
        riskMethods.add(method);
    }

    /** The last voice code issued, or "" if none. */
    public synchronized String lastVoiceCode() {
        return lastVoiceCode;
    }

    private static Map<String, Object> notLoggedIn() {
        return reply(false, "请先登录", "err_code", 401);
    }

    /** Builds {@code {"success":..,"message":..}} followed by the given key/value pairs. */
    private static Map<String, Object> reply(boolean success, String message, Object... kv) {
        Map<String, Object> m = map("success", success, "message", message);
        m.putAll(map(kv));
        return m;
    }

    /** Insertion-ordered map from alternating keys and values. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Base64 + DES/ECB/PKCS5Padding to UTF-8 text, or null when that fails. */
    private String decryptPassport(String passport) {
        try {
            // a '+' sent unencoded in a URL arrives as a space
            byte[] enc = Base64.getDecoder().decode(passport.replace(' ', '+'));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DES"));
            return new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- HTTP ----

    /** Binds 127.0.0.1:{@code port} (0 = any free port) and returns the actual port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/gateway/route.json", this::serveGateway);
        server.createContext("/sms/outbox", this::serveOutbox);
        server.createContext("/api/hybrid/uploadImage", this::serveUpload);
        server.createContext("/img/", this::serveImage);
        server.createContext("/stats/", this::serveBeacon);
        server.createContext("/files/", this::serveFile);
        server.createContext("/oss/", this::serveOss);
        server.createContext("/", this::serveUpyun);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops the server; in-memory state is kept. */
    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** Sets this server's clock the given seconds ahead of the device's (behind if negative); also setting {@code stub.clock.offset}. */
    public void setClockOffset(long seconds) {
        clockOffset = seconds;
    }

    /** This server's clock, in milliseconds; gateway replies carry it in their Date header. */
    private long now() {
        return System.currentTimeMillis() + clockOffset * 1000;
    }

    /**
     * Makes the reply's Date this server's clock: the JDK's server stamps the machine's clock when it
     * sends the headers, so the headers' map keeps this Date instead (that needs
     * {@code --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED}; without it the machine's clock stays).
     */
    private void stampDate(HttpExchange ex) {
        String date = java.time.format.DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                .format(java.time.Instant.ofEpochMilli(now()).atZone(java.time.ZoneOffset.UTC));
        try {
            java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            map.set(ex.getResponseHeaders(), new HashMap<String, List<String>>() {
                @Override
                public List<String> put(String key, List<String> value) {
                    return super.put(key, key.equals("Date") ? Collections.singletonList(date) : value);
                }
            });
        } catch (ReflectiveOperationException | RuntimeException e) {
            // not opened: the JDK's Date (the machine's clock) stays
        }
    }

    /** e.g. {@code http://127.0.0.1:18087} */
    public synchronized String baseUrl() {
        if (server == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Activations recorded so far. */
    public synchronized int activationCount() {
        return activationCount;
    }

    /** Leaves an unread message for the user of {@code tel} (who must have logged in once). */
    public synchronized void postMessage(String tel, String text) {
        User user = usersByTel.get(tel);
        if (user == null) throw new IllegalArgumentException("no user " + tel);
        unread.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(text);
    }

    /** Sets the tab container's config answered by {@link #TAB_CONFIG_METHOD}: {tab_bg, configs[{url, title, is_weex, ...}]}. */
    public synchronized void setTabConfig(Map<String, Object> config) {
        tabConfig = config;
    }

    /** The push tokens kept for user {@code uid} (0: uploaded while logged out), by push_src. */
    public synchronized Map<String, String> pushTokens(int uid) {
        Map<String, String> tokens = pushTokens.get(uid);
        return tokens == null ? new HashMap<>() : new HashMap<>(tokens);
    }

    /** Whether push was on for that user and channel at its last token upload; null if none. */
    public synchronized Boolean pushEnabled(int uid, String pushSrc) {
        Map<String, Boolean> flags = pushEnabled.get(uid);
        return flags == null ? null : flags.get(pushSrc);
    }

    /** Token uploads accepted so far. */
    public synchronized int pushTokenUpdates() {
        return pushTokenUpdates;
    }

    /** Places an order waiting for payment for the user of {@code tel} (who must have logged in once). */
    public synchronized void addUnpaidOrder(String tel) {
        User user = usersByTel.get(tel);
        if (user == null) throw new IllegalArgumentException("no user " + tel);
        unpaidOrders.merge(user.uid, 1, Integer::sum);
    }

    /** Replaces the system config document (JSON object text); its ETag changes with it. */
    public synchronized void setSystemConfig(String json) {
        systemConfig = json;
        systemConfigEtag = etagOf(json);
    }

    public synchronized String systemConfigEtag() {
        return systemConfigEtag;
    }

    /** Config requests answered with the document. */
    public synchronized int configFetches() {
        return configFetches;
    }

    /** Config requests answered 304 (the caller's ETag was current). */
    public synchronized int configNotModified() {
        return configNotModified;
    }

    /** Adds an ad to {@code adId}, live from gmtBegin to gmtEnd (seconds); fields as key/value pairs. */
    public synchronized void addAd(int adId, long gmtBegin, long gmtEnd, Object... fields) {
        ads.computeIfAbsent(adId, k -> new ArrayList<>()).add(new Ad(map(fields), gmtBegin, gmtEnd));
    }

    /** beidian.app.ads.get calls so far. */
    public synchronized int adsRequests() {
        return adsRequests;
    }

    /** Serves a w x h PNG of one colour (0xRRGGBB) at the returned URL. */
    public synchronized String putImage(String name, int w, int h, int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return putImage(name, out.toByteArray());
    }

    /** Serves the image bytes at the returned URL. */
    public synchronized String putImage(String name, byte[] image) {
        images.put(name, image);
        return baseUrl() + "/img/" + name;
    }

    /** Adds a product the share sheet and the shop shelf know: title, price and commission in fen. */
    public synchronized void putProduct(int iid, String title, int price, int commission) {
        putProduct(String.valueOf(iid), "title", title, "price", price, "commission", commission);
    }

    /** The iids on the shop shelf of the user of {@code tel}, in the order added. */
    public synchronized List<Integer> shopProducts(String tel) {
        User user = usersByTel.get(tel);
        return user == null ? new ArrayList<>() : new ArrayList<>(shelves.getOrDefault(user.uid, Collections.<Integer>emptySet()));
    }

    /** Last code sent by SMS to {@code tel}, or "" if none. */
    public synchronized String lastCode(String tel) {
        String code = outbox.get(tel);
        return code == null ? "" : code;
    }

    private void serveGateway(HttpExchange ex) throws IOException {
        try {
            String verb = ex.getRequestMethod();
            if (!ex.getRequestURI().getPath().equals("/gateway/route.json")) {
                send(ex, 404, reply(false, "not found"));
            } else if (!verb.equals("GET") && !verb.equals("POST")) {
                send(ex, 405, reply(false, "method not allowed"));
            } else {
                dispatch(ex, verb);
            }
        } catch (RuntimeException e) {
            send(ex, 500, reply(false, "server error: " + e));
        }
    }

    private void dispatch(HttpExchange ex, String verb) throws IOException {
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        stampDate(ex);
        if (verb.equals("POST")) {
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String method = params.getOrDefault("method", "");
        String session = ex.getRequestHeaders().getFirst("X-Session");
        String remote = ex.getRemoteAddress().getAddress().getHostAddress();
        if (method.equals("minebex.app.config.get")) {
            serveConfig(ex, params);
            return;
        }
        Handler h = handlers.get(method);
        if (h == null) {
            send(ex, 404, reply(false, "unknown method " + method));
            return;
        }
        Map<String, Object> result;
        synchronized (this) {
            Integer uid = session == null ? null : sessions.get(session);
            Call call = new Call(params, remote, session, uid);
            if (riskMethods.contains(method) && !verifiedCallers.contains(caller(call))) {
                User user = uid == null ? null : usersByUid.get(uid);
                result = reply(false, "请先完成安全验证", "err_data", map("message", "当前操作存在风险，请获取语音验证码完成验证",
                        "tel", user == null ? "" : user.tel, "exception_type", "request_risk"));
            } else {
                result = h.handle(call);
            }
        }
        send(ex, 200, result);
    }

    private void serveOutbox(HttpExchange ex) throws IOException {
        String tel = parseForm(ex.getRequestURI().getRawQuery()).get("tel");
        send(ex, 200, map("tel", tel == null ? "" : tel, "code", tel == null ? "" : lastCode(tel)));
    }

    /** Hybrid screenshot upload: a multipart POST with "file" and "hybrid_id" parts is stored. */
    private void serveUpload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        boolean ok = ex.getRequestMethod().equals("POST") && text.contains("name=\"file\"")
                && text.contains("name=\"hybrid_id\"");
        if (ok) {
            synchronized (this) {
                uploads.add(body);
            }
        }
        send(ex, 200, reply(ok, ok ? "上传成功" : "缺少文件"));
    }

    /** Stats beacon (GET /stats/<log path>?params): recorded with its path under "path". */
    private void serveBeacon(HttpExchange ex) throws IOException {
        Map<String, String> beacon = new LinkedHashMap<>(parseForm(ex.getRequestURI().getRawQuery()));
        beacon.put("path", ex.getRequestURI().getPath().substring("/stats".length()));
        synchronized (this) {
            beacons.add(beacon);
        }
        ex.sendResponseHeaders(204, -1);
        ex.close();
    }

    /** The stats beacons received, oldest first: their params and "path". */
    public synchronized List<Map<String, String>> beacons() {
        return new ArrayList<>(beacons);
    }

    /** Upyun form upload to /bucket/: multipart "policy", "signature", "file"; stored under the policy's save key. */
    private void serveUpyun(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = multipart(ex);
        byte[] policy = parts.get("policy");
        byte[] signature = parts.get("signature");
        byte[] file = parts.get("file");
        if (!ex.getRequestMethod().equals("POST") || policy == null || signature == null || file == null) {
            send(ex, 400, reply(false, "bad request"));
            return;
        }
        String policyText = new String(policy, StandardCharsets.UTF_8);
        if (!md5(policyText + "&" + upyunSecret).equals(new String(signature, StandardCharsets.UTF_8))) {
            send(ex, 401, reply(false, "signature error"));
            return;
        }
        String json = new String(Base64.getDecoder().decode(policyText), StandardCharsets.UTF_8);
        java.util.regex.Matcher bucket = java.util.regex.Pattern.compile("\"bucket\":\"([^\"]*)\"").matcher(json);
        java.util.regex.Matcher key = java.util.regex.Pattern.compile("\"save-key\":\"([^\"]*)\"").matcher(json);
        if (!bucket.find() || !key.find() || !ex.getRequestURI().getPath().equals("/" + bucket.group(1) + "/")) {
            send(ex, 403, reply(false, "policy does not match"));
            return;
        }
        synchronized (this) {
            files.put(key.group(1), file);
        }
        send(ex, 200, map("code", 200, "url", key.group(1)));
    }

    /**
     * OSS object at /oss/bucket/key. PUT stores the body when its "OSS id:signature" Authorization is the HMAC-SHA1,
     * under the secret issued with that id, of the verb, Content-MD5, Content-Type, Date, the sorted x-oss-* headers
     * and /bucket/key, the token is the one issued, and the key is the one issued; GET serves it.
     */
    private void serveOss(HttpExchange ex) throws IOException {
        String resource = ex.getRequestURI().getPath().substring("/oss".length());
        if (ex.getRequestMethod().equals("GET")) {
            serveStored(ex, resource);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        com.sun.net.httpserver.Headers h = ex.getRequestHeaders();
        String auth = String.valueOf(h.getFirst("Authorization"));
        int colon = auth.lastIndexOf(':');
        String[] issued;
        synchronized (this) {
            issued = auth.startsWith("OSS ") && colon > 4 ? ossKeys.get(auth.substring(4, colon)) : null;
        }
        if (!ex.getRequestMethod().equals("PUT") || issued == null || !issued[2].equals(resource)
                || !issued[1].equals(h.getFirst("x-oss-security-token"))) {
            send(ex, 403, reply(false, "AccessDenied"));
            return;
        }
        StringBuilder toSign = new StringBuilder("PUT\n");
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            toSign.append(h.getFirst(name) == null ? "" : h.getFirst(name)).append('\n');
        }
        for (String name : new TreeSet<>(h.keySet())) {
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.startsWith("x-oss-")) toSign.append(lower).append(':').append(h.getFirst(name)).append('\n');
        }
        toSign.append(resource);
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(issued[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
            if (!expected.equals(auth.substring(colon + 1))) {
                send(ex, 403, reply(false, "SignatureDoesNotMatch"));
                return;
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        synchronized (this) {
            ossKeys.remove(auth.substring(4, colon));
            files.put(resource, body);
        }
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    /** GET /files/bucket/name: a stored upload. */
    private void serveFile(HttpExchange ex) throws IOException {
        serveStored(ex, ex.getRequestURI().getPath().substring("/files".length()));
    }

    /** A stored upload by its "/bucket/name", or 404. */
    private void serveStored(HttpExchange ex, String name) throws IOException {
        byte[] body;
        synchronized (this) {
            body = files.get(name);
        }
        if (body == null) {
            send(ex, 404, reply(false, "not found"));
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return parts;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + type.substring(b + 9))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** Bodies (multipart) of the stored hybrid image uploads, oldest first. */
    public synchronized List<byte[]> uploads() {
        return new ArrayList<>(uploads);
    }

    private void serveImage(HttpExchange ex) throws IOException {
        byte[] png;
        synchronized (this) {
            png = images.get(ex.getRequestURI().getPath().substring("/img/".length()));
        }
        if (png == null) {
            send(ex, 404, reply(false, "no image"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    private static void send(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        sendRaw(ex, status, Json.write(body));
    }

    private static void sendRaw(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server on port args[0] (default 8087) until killed. */
    public static void main(String[] args) throws Exception {
        ApiServer s = new ApiServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
        System.out.println("ApiServer listening on " + s.baseUrl());
        Thread.currentThread().join();
    }
}
