// Stand-in for the maker's server: a small working replacement of its HTTP API on this machine's loopback (the JDK's
// HTTP server), answering the paths of CHOkHttpHelper's URL constants from the plain data files in stubs/data.
package com.robot.td.minirobot.stub.server;

import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Replies {success, msg, entity} with entity as JSON text. Each Robolectric sandbox has its own copy of this class,
 * so the one server of the JVM and what it recorded live in a map of JDK types kept in the system properties.
 * Routes: one handler per path, added in {@link #routes}.
 */
public final class StubServer {

    private static final String STATE = "minirobot.stub.server.state";

    /** One endpoint: the request path and its parameters (query and form) in, the reply body out. */
    interface Endpoint {
        String reply(String path, Map<String, String> params) throws Exception;
    }

    private StubServer() {
    }

    /** The address the app is pointed at (the same setting CHOkHttpHelper reads). */
    public static String baseUrl() {
        return System.getProperty("minirobot.server", "http://127.0.0.1:18080");
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get(STATE) != null) return;
            try {
                URI base = URI.create(baseUrl());
                HttpServer server;
                try {
                    server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
                } catch (BindException busy) {
                    if (System.getProperty("minirobot.server") != null) throw busy;
                    // The default port is taken (another run on this machine): take a free one and point the app at it.
                    server = HttpServer.create(new InetSocketAddress(base.getHost(), 0), 0);
                    System.setProperty("minirobot.server", "http://" + base.getHost() + ":" + server.getAddress().getPort());
                }
                Map<String, Object> state = new ConcurrentHashMap<>();
                state.put("server", server);
                state.put("clients", new ConcurrentHashMap<String, String>());
                state.put("playLogs", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
                state.put("firstSplash", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
                state.put("purchases", new ConcurrentHashMap<String, Set<String>>());
                routes(server, state, loadCatalogue());
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                props.put(STATE, state);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start on " + baseUrl(), e);
            }
        }
    }

    public static void stop() {
        Properties props = System.getProperties();
        synchronized (props) {
            Map<String, Object> state = state();
            if (state == null) return;
            ((HttpServer) state.get("server")).stop(0);
            props.remove(STATE);
        }
    }

    /** DeviceId -> ClientId of every install registered through CLIENT_URL. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> clients() {
        return (Map<String, String>) state().get("clients");
    }

    /** The forms sent to WRITE_PLAY_LOG_URL, in order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> playLogs() {
        return (List<Map<String, String>>) state().get("playLogs");
    }

    /** The forms (Gender, Age, KitName) sent to FIRST_SPLASH_URL, in order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> firstSplashes() {
        return (List<Map<String, String>>) state().get("firstSplash");
    }

    /** AccountId -> the InvCodes of the teaching videos that account has bought; nothing here is ever paid: a test adds
     * to it, or has an exchange code redeemed that it registered (TutorialEndpoints). */
    @SuppressWarnings("unchecked")
    public static Map<String, Set<String>> purchases() {
        return (Map<String, Set<String>>) state().get("purchases");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state() {
        return (Map<String, Object>) System.getProperties().get(STATE);
    }

    private static void routes(HttpServer server, final Map<String, Object> state, final JSONObject catalogue) {
        route(server, CHOkHttpHelper.PRODUCT_GROUP_URL, (path, params) -> {
            JSONArray branches = new JSONArray();
            JSONArray all = catalogue.getJSONArray("Branches");
            for (int i = 0; i < all.length(); i++) {
                JSONObject branch = new JSONObject(all.getJSONObject(i).toString());
                branch.remove("Specifications");
                branches.put(branch);
            }
            return ok(branches);
        });
        route(server, CHOkHttpHelper.PRODUCT_BRANCH_URL, (path, params) -> {
            String id = path.substring(path.lastIndexOf('/') + 1);
            JSONArray all = catalogue.getJSONArray("Branches");
            for (int i = 0; i < all.length(); i++) {
                JSONObject branch = all.getJSONObject(i);
                if (branch.getString("ProductBranchId").equals(id)) {
                    return ok(new JSONObject().put("ProductBranchId", id)
                            .put("Specifications", branch.getJSONArray("Specifications")));
                }
            }
            return fail("no such branch: " + id);
        });
        Endpoint client = (path, params) -> {
            String deviceId = params.get("DeviceId");
            if (deviceId == null || deviceId.isEmpty()) return fail("DeviceId is missing");
            Map<String, String> clients = clients();
            clients.putIfAbsent(deviceId, UUID.randomUUID().toString());
            return ok(new JSONObject().put("ClientId", clients.get(deviceId)));
        };
        route(server, CHOkHttpHelper.CLIENT_URL, client);
        route(server, CHOkHttpHelper.CLIENT_URL_BACKUP, client);
        route(server, CHOkHttpHelper.WRITE_PLAY_LOG_URL, (path, params) -> {
            playLogs().add(params);
            return ok(null);
        });
        route(server, CHOkHttpHelper.FIRST_SPLASH_URL, (path, params) -> {
            if (!CHOkHttpHelper.ACCESS_TOKEN.equals(params.get("accesstoken"))) return fail("invalid access token");
            firstSplashes().add(params);
            return ok(null);
        });
        Endpoint appManager = (path, params) -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray versions = catalogue.getJSONArray("AppVersions");
            for (int i = 0; i < versions.length(); i++) {
                if (versions.getJSONObject(i).getString("AppName").equals(params.get("appname")))
                    rows.add(versions.getJSONObject(i));
            }
            rows.sort((a, b) -> compareVersions(b.optString("Version"), a.optString("Version")));
            return new JSONObject(ok(new JSONArray(rows))).put("rows", new JSONArray(rows)).toString();
        };
        route(server, CHOkHttpHelper.TEACHING_VIDEO_URL, (path, params) -> {
            if (!CHOkHttpHelper.ACCESS_TOKEN.equals(params.get("accesstoken"))) return fail("invalid access token");
            JSONArray all = catalogue.getJSONObject("TeachingVideos").optJSONArray(String.valueOf(params.get("tariffid")));
            if (all == null) return fail("no such tariff: " + params.get("tariffid"));
            Set<String> bought = purchases().get(String.valueOf(params.get("AccountId")));
            JSONArray videos = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject video = new JSONObject(all.getJSONObject(i).toString());
                videos.put(video.put("Bought", bought != null && bought.contains(video.getString("InvCode"))));
            }
            return ok(videos);
        });
        AccountEndpoints.routes(state, (url, endpoint) -> route(server, url, endpoint));
        TutorialEndpoints.routes(state, catalogue, (url, endpoint) -> route(server, url, endpoint));
        ScratchEndpoints.routes(server);
        route(server, CHOkHttpHelper.APP_MANAGER_URL, appManager);
        route(server, CHOkHttpHelper.APP_MANAGER_URL_BACKUP, appManager);
        server.createContext("/controls/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A catalogue model's control file (its ControlUrl): the handles of the control pad.
                File file = new File(dataDir(), "controls/" + new File(exchange.getRequestURI().getPath()).getName());
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dataDir(), "images/" + new File(exchange.getRequestURI().getPath()).getName());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, file.isFile() ? 200 : 404, body);
            }
        });
    }

    /** Registers the endpoint at the path of a CHOkHttpHelper URL constant (a backup URL on the same path is skipped). */
    private static void route(HttpServer server, String url, final Endpoint endpoint) {
        try {
            server.createContext(URI.create(url).getPath(), new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String body;
                    try {
                        body = endpoint.reply(exchange.getRequestURI().getPath(), params(exchange));
                    } catch (Exception e) {
                        body = fail(String.valueOf(e));
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
                }
            });
        } catch (IllegalArgumentException samePath) {
            // already served
        }
    }

    static String ok(Object entity) {
        return envelope(true, "", entity == null ? "" : entity.toString());
    }

    static String fail(String msg) {
        return envelope(false, msg, "");
    }

    private static String envelope(boolean success, String msg, String entity) {
        try {
            return new JSONObject().put("success", success).put("msg", msg).put("entity", entity).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        Map<String, String> params = new ConcurrentHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && body.trim().startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key).toString());
            }
        } else {
            decodeForm(body, params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static JSONObject loadCatalogue() throws Exception {
        String text = new String(Files.readAllBytes(new File(dataDir(), "catalogue.json").toPath()), StandardCharsets.UTF_8);
        String base = baseUrl().endsWith("/") ? baseUrl().substring(0, baseUrl().length() - 1) : baseUrl();
        return new JSONObject(text.replace("${server}", base));
    }

    private static File dataDir() {
        return new File(System.getProperty("minirobot.stub.data", "stubs/data"));
    }

    /** Compares dotted version numbers part by part (1.10.0 is newer than 1.9.0). */
    static int compareVersions(String a, String b) {
        String[] aParts = a.split("\\."), bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            int aPart = i < aParts.length ? Integer.parseInt(aParts[i]) : 0, bPart = i < bParts.length ? Integer.parseInt(bParts[i]) : 0;
            if (aPart != bPart) return Integer.compare(aPart, bPart);
        }
        return 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
