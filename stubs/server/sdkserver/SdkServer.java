/*
 * Stand-in for the SDK's account and pay server (a sign-in and billing service that can't be had here).
 * A plain HTTP server on 127.0.0.1 answering each op of app.network.api.AccountApi and rtpay/CheckRecharge
 * with {status, msg, data}, on their exact paths (any other path is 404). It keeps users, codes and activations
 * in memory and checks them: status 0 is success, any other status carries a msg. A code goes to the phone, not
 * into the answer: codeSentTo reads that phone's message, and the op that uses it must carry it. Orders stay
 * unpaid until markPaid is called.
 */
package sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class SdkServer {

    static final class User {
        String tel;
        String pwd;
        final String guid;
        String realName;
        String idCardNo;

        User(String tel, String pwd, String guid) {
            this.tel = tel;
            this.pwd = pwd;
            this.guid = guid;
        }
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, User> usersByTel = new HashMap<>();
    private final Map<String, User> usersByGuid = new HashMap<>();
    /** "regCode:tel", "bindCode:tel", "resetPwdCode:tel" → the code sent. */
    private final Map<String, String> codes = new HashMap<>();
    /** tel → the last code sent to that phone. */
    private final Map<String, String> messages = new HashMap<>();
    /** guid → the days it was activated on. */
    private final Map<String, Set<LocalDate>> activations = new HashMap<>();
    private final Map<String, Map<String, Object>> paidOrders = new HashMap<>();
    /** The query of every request, in order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private SdkServer() throws IOException {
        // Port 0 lets the system pick a free port, so url() is the only way to learn it, and the
        // loopback address means only this machine can reach the server.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The pay page's part: the order is paid. */
    public synchronized void markPaid(String orderNo, float money, String productName) {
        Map<String, Object> recharge = new LinkedHashMap<>();
        recharge.put("money", money);
        recharge.put("orderNo", orderNo);
        recharge.put("productName", productName);
        paidOrders.put(orderNo, recharge);
    }

    /** The user center's real-name step: the account's identity. */
    public synchronized void identify(String tel, String realName, String idCardNo) {
        User user = usersByTel.get(tel);
        user.realName = realName;
        user.idCardNo = idCardNo;
    }

    /** The phone's part: the code that the last message to tel held. */
    public synchronized String codeSentTo(String tel) {
        return messages.get(tel);
    }

    public synchronized int activations(String guid) {
        return activations.getOrDefault(guid, Collections.emptySet()).size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        requests.add(query);
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/rtpay/CheckRecharge/") && !path.equals("/rzsp/appaccount/")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, Object> body;
        synchronized (this) {
            body = path.startsWith("/rtpay/") ? checkRecharge(query.get("orderid")) : account(query);
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private Map<String, Object> account(Map<String, String> q) {
        String op = String.valueOf(q.get("op"));
        String tel = q.get("tel");
        String pwd = q.get("pwd");
        User user = tel == null ? null : usersByTel.get(tel);
        User current = usersByGuid.get(q.get("guid"));
        switch (op) {
            case "regCode":
            case "bindCode":
                return user != null ? fail("phone already registered") : sendCode(op, tel);
            case "resetPwdCode":
                return user == null ? fail("unknown phone") : sendCode(op, tel);
            case "user_reg":
            case "bindAccount": {
                if (user != null) return fail("phone already registered");
                String failed = useCode((op.equals("user_reg") ? "regCode:" : "bindCode:") + tel, q.get("code"));
                if (failed != null) return fail(failed);
                if (pwd == null || pwd.length() < 6) return fail("password too short");
                String guid = q.get("guid");
                User created = new User(tel, pwd, guid == null || guid.isEmpty() ? UUID.randomUUID().toString() : guid);
                usersByTel.put(tel, created);
                usersByGuid.put(created.guid, created);
                return op.equals("user_reg") ? ok("registered") : ok(login(created));
            }
            case "resetPwd":
                if (user == null) return fail("unknown phone");
                String failed = useCode("resetPwdCode:" + tel, q.get("code"));
                if (failed != null) return fail(failed);
                user.pwd = pwd;
                return ok("password reset");
            case "login":
                if (user == null || !user.pwd.equals(pwd)) return fail("wrong phone or password");
                return ok(login(user));
            case "active":
                if (current == null) return fail("not logged in");
                activations.computeIfAbsent(current.guid, g -> new HashSet<>()).add(LocalDate.now());
                return ok("activated");
            case "logout":
                return current == null ? fail("not logged in") : ok("logged out");
            default:
                return fail("unknown op " + op);
        }
    }

    private Map<String, Object> sendCode(String op, String tel) {
        if (tel == null || !tel.matches("1\\d{10}")) return fail("bad phone");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(op + ":" + tel, code);
        messages.put(tel, code);
        return ok("code sent");
    }

    /** Null when given is the code sent under key, which is then used up; else why not. */
    private String useCode(String key, String given) {
        String sent = codes.get(key);
        if (sent == null) return "no code sent";
        if (!sent.equals(given)) return "wrong code";
        codes.remove(key);
        return null;
    }

    private static Map<String, Object> login(User user) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("user_guid", user.guid);
        entity.put("real_name", user.realName);
        entity.put("idCardNo", user.idCardNo);
        entity.put("tel", user.tel);
        return entity;
    }

    private Map<String, Object> checkRecharge(String orderId) {
        Map<String, Object> recharge = paidOrders.get(orderId);
        return recharge == null ? fail("order not paid") : ok(recharge);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 0);
        body.put("msg", "");
        body.put("data", data);
        return body;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", msg);
        return body;
    }
}
