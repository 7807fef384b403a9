// Stand-in for the servers that the project talks to (push, IP look-up and CD key), on 127.0.0.1, for tests and the
// start example. It keeps everything in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves JSON over HTTP on a loopback port that the system picks: start binds each path to its
 * handler through serve, which turns a JSON or runtime error into a 400 answer, url gives the
 * address, and stop shuts it down. Push requests are read from the query string on GET or from the
 * JSON body otherwise, must carry svcID, and are kept in the public lists; the policy page stores
 * or returns push and kind for each svcID and npToken pair. The IP look-up paths answer with the
 * caller's address and the country from setCountry. CD-key requests are decrypted with the secret
 * from setCdKeys, and each key redeems once per serverId and roleId.
 */
public class StandInServer {
    /** Push: the errorCode of a request without svcID. */
    public static final int MISSING_SERVICE_ID = 40001;
    public static final int CDKEY_UNKNOWN = 1;
    public static final int CDKEY_USED = 2;

    /** Push registrations, reception acks and clicks, as the requests sent them. */
    public final List<JSONObject> tokens = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> acks = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> clicks = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, JSONObject> policies = new ConcurrentHashMap<>();

    private volatile String countryName;
    private volatile String countryCode;
    private volatile String cdKeySecret;
    private final Set<String> cdKeys = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> redeemed = Collections.synchronizedSet(new HashSet<String>());

    private final HttpServer server;

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException, JSONException;
    }

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/sdk/push/", this::push);
        serve("/ipcountry/", exchange -> send(exchange, 200, countryCode == null ? new JSONObject().put("error", 100)
                : new JSONObject().put("error", 0).put("ip", caller(exchange)).put("country", countryName)
                .put("code", countryCode)));
        serve("/ip", exchange -> send(exchange, 200, new JSONObject().put("IP", caller(exchange))
                .put("Country", countryCode == null ? "" : countryCode)));
        serve("/service/getIpInfo.php", exchange -> send(exchange, 200, new JSONObject().put("code", 0).put("data",
                new JSONObject().put("ip", caller(exchange)).put("country", countryName == null ? "" : countryName)
                        .put("country_id", countryCode == null ? "" : countryCode))));
        serve("/cdkey", this::redeem);
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The country that the IP look-up answers; without one, ipcountry answers error 100. */
    public void setCountry(String name, String code) {
        countryName = name;
        countryCode = code;
    }

    /** The CD keys that can be redeemed, and the key that their requests are encrypted with. */
    public void setCdKeys(String secret, String... keys) {
        cdKeySecret = secret;
        Collections.addAll(cdKeys, keys);
    }

    private void serve(String path, final Handler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (JSONException | RuntimeException e) {
                send(exchange, 400, error(-1, "bad request", e.toString()));
            }
        });
    }

    private void push(HttpExchange exchange) throws IOException, JSONException {
        String page = exchange.getRequestURI().getPath().substring("/sdk/push/".length());
        JSONObject request = "GET".equals(exchange.getRequestMethod())
                ? query(exchange.getRequestURI().getRawQuery()) : new JSONObject(body(exchange));
        String serviceId = request.optString("svcID");
        if (serviceId.isEmpty()) {
            send(exchange, 400, error(MISSING_SERVICE_ID, "invalid request", "svcID is missing"));
            return;
        }
        JSONObject answer = new JSONObject().put("errorCode", 0);
        String policyKey = serviceId + "/" + request.optString("npToken");
        switch (page) {
            case "token":
                tokens.add(request);
                break;
            case "policy":
                JSONObject policy = policies.computeIfAbsent(policyKey, key -> new JSONObject());
                for (String part : new String[]{"push", "kind"}) {
                    if ("GET".equals(exchange.getRequestMethod())) {
                        answer.putOpt(part, policy.opt(part));
                    } else if (request.has(part)) {
                        policy.put(part, request.get(part));
                    }
                }
                break;
            case "ack":
                acks.add(request);
                break;
            case "click":
                clicks.add(request);
                break;
            default:
                send(exchange, 404, error(-1, "not found", page));
                return;
        }
        send(exchange, 200, answer);
    }

    private void redeem(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(decrypt(body(exchange), cdKeySecret));
        String cdkey = request.getString("cdkey");
        JSONObject answer;
        if (!cdKeys.contains(cdkey)) {
            answer = new JSONObject().put("code", CDKEY_UNKNOWN).put("message", "unknown CD key");
        } else if (!redeemed.add(cdkey + "/" + request.getString("serverId") + "/" + request.getString("roleId"))) {
            answer = new JSONObject().put("code", CDKEY_USED).put("message", "CD key already used");
        } else {
            answer = new JSONObject().put("code", 0).put("message", "success");
        }
        send(exchange, 200, answer);
    }

    // The inverse of ElteLioCDKEnDeCrypt.encrypt: subtracts the cycled MD5 hex digest of the key from each byte
    static String decrypt(String body, String key) throws IOException {
        byte[] data = Base64.getDecoder().decode(body.trim());
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 255));
            }
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] - hex.charAt(i % hex.length()));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static JSONObject error(int code, String error, String description) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("errorCode", code);
        fields.put("error", error);
        fields.put("errorDescription", description);
        return new JSONObject(fields);
    }

    private static JSONObject query(String rawQuery) throws IOException, JSONException {
        JSONObject parameters = new JSONObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                parameters.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return parameters;
    }

    private static String caller(HttpExchange exchange) {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] data = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
