// Stand-in for the partner game-SDK server and the network time page: an in-process HTTP server
// that the app reaches as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the SDK's JSON requests by the "function.cmd" in the posted body, whatever the path:
 * <ul>
 * <li>1001 login: {@code {"function_res":{"result":0,"3rd_login_res":{"gp_3rd_uin":"gp"+uin,
 * "gp_3rd_username":username,"gp_3rd_loginkey":"gp_"+loginkey}}}}, or result 1 with a "msg" when
 * 3rd_uin is empty or missing.</li>
 * <li>1004 order: {@code {"function_res":{"result":200,"partner_order_res":{"data":"order_"+cp_order_no,
 * "notify_url":"http://partner.sdk.example/notify/"+appid}}}}, or result 400 with a "msg" when
 * cp_order_no or game_uin is empty or missing. The order request is kept for {@link #lastOrder()}.</li>
 * <li>1003 update: result 200 with "update_res" holding a JSON string of {control, new_version,
 * update_url, description} when the version set by {@link #setLatestVersion} is newer than
 * game_version; otherwise result 0 without update_res.</li>
 * <li>any other cmd, or a body that is not JSON: result -1 with a "msg".</li>
 * </ul>
 * The path "/time.php" answers the current epoch seconds, plus the offset set by
 * {@link #setTimeOffset}, as plain text. Every answer is HTTP 200.
 */
public final class PartnerServer {

    private static final String NOTIFY_URL = "http://partner.sdk.example/notify/";
    /** UpdateDialog type of a normal update the player may skip. */
    private static final int CONTROL_OPTIONAL = 2;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private volatile String mLatestVersion;
    private volatile String mLatestUrl;
    private volatile String mLastOrder;
    private volatile long mTimeOffset;

    private PartnerServer(HttpServer server, ExecutorService executor) {
        mServer = server;
        mExecutor = executor;
    }

    /** Starts a server on 127.0.0.1 at a free port; its threads are daemons. */
    public static PartnerServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "partner-server");
                t.setDaemon(true);
                return t;
            });
            PartnerServer partner = new PartnerServer(server, executor);
            server.createContext("/", partner::handle);
            server.setExecutor(executor);
            server.start();
            return partner;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the partner server", e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The version offered to the update check; null means no update is offered. */
    public void setLatestVersion(String version, String url) {
        mLatestUrl = url;
        mLatestVersion = version;
    }

    /** Seconds added to the time that "/time.php" answers, to tell it from the device clock. */
    public void setTimeOffset(long seconds) {
        mTimeOffset = seconds;
    }

    /**
     * The "partner_order_req" object of the last cmd 1004 request as JSON text (keys in the order
     * sent), or null if none came yet.
     */
    public String lastOrder() {
        return mLastOrder;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if ("/time.php".equals(path)) {
                reply(exchange, "text/plain", String.valueOf(System.currentTimeMillis() / 1000 + mTimeOffset));
            } else {
                reply(exchange, "application/json", obj("function_res", answer(body)).toString());
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String body) {
        JSONObject function;
        try {
            function = new JSONObject(body).optJSONObject("function");
        } catch (JSONException e) {
            return obj("result", -1, "msg", "bad request");
        }
        Object cmd = function == null ? null : function.opt("cmd");
        int code = cmd instanceof Number ? ((Number) cmd).intValue() : -1;
        switch (code) {
            case 1001:
                return login(function.optJSONObject("3rd_login_req"));
            case 1003:
                return update(function.optJSONObject("update_req"));
            case 1004:
                return order(function.optJSONObject("partner_order_req"));
            default:
                return obj("result", -1, "msg", "unknown cmd " + cmd);
        }
    }

    private JSONObject login(JSONObject req) {
        String uin = text(req, "3rd_uin");
        if (uin.isEmpty()) {
            return obj("result", 1, "msg", "3rd_uin is empty");
        }
        return obj("result", 0, "3rd_login_res", obj(
                "gp_3rd_uin", "gp" + uin,
                "gp_3rd_username", text(req, "3rd_username"),
                "gp_3rd_loginkey", "gp_" + text(req, "3rd_loginkey")));
    }

    private JSONObject order(JSONObject req) {
        mLastOrder = req == null ? null : req.toString();
        String orderNo = text(req, "cp_order_no");
        if (orderNo.isEmpty() || text(req, "game_uin").isEmpty()) {
            return obj("result", 400, "msg", "cp_order_no or game_uin is empty");
        }
        return obj("result", 200, "partner_order_res", obj(
                "data", "order_" + orderNo,
                "notify_url", NOTIFY_URL + text(req, "appid")));
    }

    private JSONObject update(JSONObject req) {
        String latest = mLatestVersion;
        String url = mLatestUrl;
        if (latest == null || compareVersions(latest, text(req, "game_version")) <= 0) {
            return obj("result", 0);
        }
        String info = obj(
                "control", CONTROL_OPTIONAL,
                "new_version", latest,
                "update_url", url == null ? "" : url,
                "description", "Version " + latest + " is available.").toString();
        return obj("result", 200, "update_res", info);
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part is 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(versionPart(pa, i), versionPart(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].trim().replaceAll("^(\\d*).*$", "$1");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- JSON with org.json, as the app itself uses ----

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** A string or number value of the object as text; anything else (missing, null, object) is "". */
    private static String text(JSONObject object, String key) {
        Object value = object == null ? null : object.opt(key);
        return value instanceof String || value instanceof Number ? String.valueOf(value) : "";
    }
}
