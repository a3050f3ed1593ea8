/*
 * Stand-in for the game's servers, which cannot be had here: one small HTTP server on 127.0.0.1:80,
 * and the same over HTTPS on 127.0.0.1:443 with the certificate of stubs/server.p12 (save.example,
 * pay.example). The JVM settings (http.proxyHost, the hosts file stubs/hosts and that file as the
 * trust store) send every URL of the code to it,
 * and it serves by path, computing each answer from the request and from what it has kept: order
 * logs checked with the private key stubs/order-log-key.pem, the blacklist, the cheat-tool list of
 * stubs/cheat-packages.txt, cloud saves per device, order checks, and WeChat and Alipay orders.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class GameServer {
    private static GameServer instance;

    private final PrivateKey orderLogKey;
    private final List<String> cheatPackages;
    /** order id -> the logged request */
    public final Map<String, Map<String, String>> orderLogs = Collections.synchronizedMap(new HashMap<>());
    public final Set<String> blacklist = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, String[]> saves = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> checkedPayIds = Collections.synchronizedSet(new HashSet<>());
    /** paths that came over HTTPS */
    public final Set<String> servedOverTls = Collections.synchronizedSet(new HashSet<>());

    /** Starts the server once per JVM and returns it. */
    public static synchronized GameServer start() throws Exception {
        if (instance == null) {
            instance = new GameServer();
        }
        return instance;
    }

    private GameServer() throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get("stubs/order-log-key.pem")), StandardCharsets.US_ASCII);
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        orderLogKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        cheatPackages = Files.readAllLines(Paths.get("stubs/cheat-packages.txt"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), secure}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "game-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> request = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            request.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            String path = exchange.getRequestURI().getPath();
            if (exchange instanceof HttpsExchange) {
                servedOverTls.add(path);
            }
            Object answer = answer(path, request);
            byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private Object answer(String path, Map<String, String> request) throws Exception {
        String did = request.get("did");
        switch (path) {
            case "/heroportedbe/vip/addorderlog":
                if (!signedBy(request, "did", "order", "money")) {
                    return error(1, "bad rsa");
                }
                orderLogs.put(request.get("order"), request);
                return error(0, null);
            case "/heroportedbe/blacklist/addset":
                if (empty(did)) {
                    return error(1, "no did");
                }
                blacklist.add(did);
                return error(0, null);
            case "/heroportedbe/verifyuser/verpacket":
                return error(0, null).put("data", String.join(";", cheatPackages));
            case "/vercheck/version/check":
                if (!blacklist.contains(did)) {
                    return error(0, null);
                }
                boolean zh = "zh".equals(request.get("lang"));
                return error(1103, null).put("data", new JSONObject()
                        .put("authTitle", zh ? "警告" : "Warning")
                        .put("authDesc", zh ? "检测到您的设备使用了作弊工具。" : "A cheat tool was found on this device.")
                        .put("authApkUrl", JSONObject.NULL));
            case "/heroportedbe/tool/postuserdata":
                if (empty(did)) {
                    return error(1, "no did");
                }
                saves.put(did, new String[] {request.get("setting"), request.get("upload")});
                return error(0, null);
            case "/heroportedbe/tool/getUserData":
                String[] save = empty(did) ? null : saves.get(did);
                if (save == null) {
                    return error(3001, "no data");
                }
                if ("1".equals(request.get("type"))) {
                    return save[1];
                }
                return error(0, null).put("data", new JSONObject().put("setting", save[0]));
            case "/receive/payment/iteminfo":
                String payId = request.get("payID");
                if (empty(payId) || !checkedPayIds.add(payId)) {
                    return error(1, "订单无效或已处理");
                }
                return error(0, null);
            case "/dld_weixin/Order/create":
                return weixinOrder(request);
            case "/dld_alipay/Order/create":
                return alipayOrder(request);
            default:
                return null;
        }
    }

    /** The rsa field must decrypt to key=value pairs equal to the request's own for these keys. */
    private boolean signedBy(Map<String, String> request, String... keys) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, orderLogKey);
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(request.get("rsa"))), StandardCharsets.UTF_8);
            Map<String, String> signed = new HashMap<>();
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                signed.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            for (String key : keys) {
                if (request.get(key) == null || !request.get(key).equals(signed.get(key))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject weixinOrder(Map<String, String> request) throws Exception {
        if (empty(request.get("appid")) || empty(request.get("mch_id")) || empty(request.get("out_trade_no"))) {
            return error(1, "missing appid, mch_id or out_trade_no");
        }
        TreeMap<String, String> pay = new TreeMap<>();
        pay.put("appid", request.get("appid"));
        pay.put("partnerid", request.get("mch_id"));
        // WeChat Pay gives the prepayid from its own order service. Here it is "wx" plus the first
        // 24 hex digits of the MD5 of out_trade_no followed by total_fee, so the same order number
        // and amount always get the same id.
        pay.put("prepayid", "wx" + md5(request.get("out_trade_no") + request.get("total_fee")).substring(0, 24));
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
        pay.put("package", "Sign=WXPay");
        // The sign is the upper-case MD5 of the sorted pairs alone. WeChat Pay's signing appends
        // &key= and the merchant's API key to that string before hashing, so a WeChat check would
        // not accept this sign.
        pay.put("sign", md5(join(pay)).toUpperCase());
        return error(0, null).put("data", new JSONObject(pay));
    }

    private JSONObject alipayOrder(Map<String, String> request) throws Exception {
        if (empty(request.get("app_id")) || empty(request.get("biz_content"))) {
            return error(1, "missing app_id or biz_content");
        }
        TreeMap<String, String> order = new TreeMap<>();
        order.put("app_id", request.get("app_id"));
        order.put("biz_content", request.get("biz_content"));
        order.put("charset", "utf-8");
        order.put("method", "alipay.trade.app.pay");
        // Alipay's timestamp field takes the form yyyy-MM-dd HH:mm:ss. This stub gives epoch
        // seconds instead.
        order.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
        order.put("version", "1.0");
        String signed = join(order);
        TreeMap<String, String> encoded = new TreeMap<>();
        for (Map.Entry<String, String> entry : order.entrySet()) {
            encoded.put(entry.getKey(), URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        // The sign is a plain MD5 over the unencoded sorted pairs, and no sign_type pair is added.
        // Alipay's app payment order strings carry sign_type RSA2 or RSA with an RSA signature, so
        // Alipay itself would refuse this order string.
        encoded.put("sign", md5(signed));
        return error(0, null).put("data", join(encoded));
    }

    private static JSONObject error(int code, String message) throws Exception {
        JSONObject object = new JSONObject().put("error", code);
        return message == null ? object : object.put("errmsg", message);
    }

    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }

    /** key=value pairs joined by &; a value that is not URL-encoded is taken as it is. */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // sent without encoding
            }
            params.put(pair.substring(0, eq), value);
        }
        return params;
    }
}
