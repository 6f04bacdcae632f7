// Stand-in for the app's account server (the real one can't be had here): keeps accounts, tokens,
// children and device links in memory.
// Start: java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/server/AccountServer.java
// (port from -Dstub.port, default 8080; listens on 127.0.0.1 only).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers JSON requests on the loopback address: handle reads the body into a Body, treating an
 * empty body as a blank one and answering 400 to malformed JSON, then route picks the handler by
 * method and path under the server's lock, and the handler's Reply is sent back as JSON with its
 * status. A token comes only from login and maps to an account id; listing or adding children
 * needs that token as the whole Authorization header, while linking a device and the owner check
 * ask for none. A device can be linked only once a child exists, and the owner check is true only
 * when the account matching the email field and password owns the child linked to that device.
 */
public class AccountServer {

    private static final Pattern CHILDREN_PATH = Pattern.compile("/api/users/([^/]+)/children");

    /** Every field any request body may carry; absent ones stay null (gender 0). */
    static class Body {
        String name, email, phone, password, data;
        int gender;
        @SerializedName("child_uid") String childUid;
        @SerializedName("device_id") String deviceId;
    }

    static class Account {
        String id, name, email, phone, password;
    }

    static class Child {
        String uid, name;
        int gender;
        transient String ownerId;
    }

    /** A reply: HTTP status and the object sent as JSON. */
    record Reply(int status, Object body) { }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();          // by account id
    private final Map<String, String> tokens = new HashMap<>();             // token -> account id
    private final Map<String, List<Child>> children = new HashMap<>();      // account id -> children
    private final Map<String, Child> childrenByUid = new HashMap<>();
    private final Map<String, String> deviceLinks = new HashMap<>();        // device id -> child uid

    private AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static AccountServer start(int port) throws IOException {
        return new AccountServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = start(Integer.getInteger("stub.port", 8080));
        System.out.println("AccountServer listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Body body = gson.fromJson(text, Body.class);
            if (body == null) body = new Body();
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestHeaders().getFirst("Authorization"), body);
        } catch (JsonParseException e) {
            reply = error(400, "malformed JSON");
        }
        byte[] out = gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Picks the route by method and path; all state changes happen under this lock. */
    private synchronized Reply route(String method, String path, String token, Body body) {
        Matcher m = CHILDREN_PATH.matcher(path);
        if (method.equals("GET") && m.matches()) return listChildren(m.group(1), token);
        if (!method.equals("POST")) return error(404, "not found");
        switch (path) {
            case "/api/signup": return signup(body);
            case "/api/login": return login(body);
            case "/api/children": return addChild(token, body);
            case "/api/devices": return linkDevice(body);
            case "/api/owner-check": return ownerCheck(body);
            default: return error(404, "not found");
        }
    }

    private Reply signup(Body b) {
        String phone = normalisePhone(b.phone);
        for (Account a : accounts.values()) {
            if (Objects.equals(a.email, b.email)) return error(409, "email already used");
            if (Objects.equals(a.phone, phone)) return error(409, "phone already used");
        }
        Account a = new Account();
        a.id = UUID.randomUUID().toString();
        a.name = b.name;
        a.email = b.email;
        a.phone = phone;
        a.password = b.password;
        accounts.put(a.id, a);
        children.put(a.id, new ArrayList<>());
        return new Reply(201, map("id", a.id, "name", a.name, "email", a.email, "phone", a.phone));
    }

    private Reply login(Body b) {
        Account a = findAccount(b.data, b.password);
        if (a == null) return error(401, "wrong login or password");
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        return new Reply(200, map("id", a.id, "token", token));
    }

    private Reply listChildren(String accountId, String token) {
        if (token == null || !accountId.equals(tokens.get(token))) return error(401, "unauthorized");
        return new Reply(200, map("objects", children.get(accountId)));
    }

    private Reply addChild(String token, Body b) {
        String accountId = token == null ? null : tokens.get(token);
        if (accountId == null) return error(401, "unauthorized");
        Child c = new Child();
        c.uid = UUID.randomUUID().toString();
        c.name = b.name;
        c.gender = b.gender;
        c.ownerId = accountId;
        children.get(accountId).add(c);
        childrenByUid.put(c.uid, c);
        return new Reply(201, c);
    }

    private Reply linkDevice(Body b) {
        if (b.childUid == null || !childrenByUid.containsKey(b.childUid)) return error(404, "unknown child");
        Object link = map("child_uid", b.childUid, "device_id", b.deviceId);
        String linked = deviceLinks.get(b.deviceId);
        if (linked == null) {
            deviceLinks.put(b.deviceId, b.childUid);
            return new Reply(201, link);
        }
        return linked.equals(b.childUid) ? new Reply(200, link) : error(409, "device linked to another child");
    }

    private Reply ownerCheck(Body b) {
        Account a = findAccount(b.email, b.password);
        Child c = childrenByUid.get(deviceLinks.get(b.deviceId));
        boolean owner = a != null && c != null && c.ownerId.equals(a.id);
        return new Reply(200, map("is_owner", owner));
    }

    /** The account whose email or phone is {@code login} and whose password matches, or null. */
    private Account findAccount(String login, String password) {
        for (Account a : accounts.values()) {
            boolean sameLogin = Objects.equals(a.email, login) || Objects.equals(a.phone, login);
            if (sameLogin && Objects.equals(a.password, password)) return a;
        }
        return null;
    }

    /** A digits-only phone starting with 0 becomes 84 + the rest, as the app's login sends it. */
    private static String normalisePhone(String phone) {
        if (phone != null && phone.matches("\\d+") && phone.startsWith("0")) return "84" + phone.substring(1);
        return phone;
    }

    private static Reply error(int status, String message) {
        return new Reply(status, map("message", message));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
