// Stand-in for the partner game-SDK server and the network time page: an in-process HTTP server
// that the app reaches as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
                reply(exchange, "application/json", toJson(obj("function_res", answer(body))));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(String body) {
        Object function;
        try {
            function = get(new Parser(body).parseWhole(), "function");
        } catch (RuntimeException e) {
            return obj("result", -1, "msg", "bad request");
        }
        Object cmd = get(function, "cmd");
        int code = cmd instanceof BigDecimal ? ((BigDecimal) cmd).intValue() : -1;
        switch (code) {
            case 1001:
                return login(get(function, "3rd_login_req"));
            case 1003:
                return update(get(function, "update_req"));
            case 1004:
                return order(get(function, "partner_order_req"));
            default:
                return obj("result", -1, "msg", "unknown cmd " + cmd);
        }
    }

    private Map<String, Object> login(Object req) {
        String uin = text(get(req, "3rd_uin"));
        if (uin.isEmpty()) {
            return obj("result", 1, "msg", "3rd_uin is empty");
        }
        return obj("result", 0, "3rd_login_res", obj(
                "gp_3rd_uin", "gp" + uin,
                "gp_3rd_username", text(get(req, "3rd_username")),
                "gp_3rd_loginkey", "gp_" + text(get(req, "3rd_loginkey"))));
    }

    private Map<String, Object> order(Object req) {
        mLastOrder = req == null ? null : toJson(req);
        String orderNo = text(get(req, "cp_order_no"));
        if (orderNo.isEmpty() || text(get(req, "game_uin")).isEmpty()) {
            return obj("result", 400, "msg", "cp_order_no or game_uin is empty");
        }
        return obj("result", 200, "partner_order_res", obj(
                "data", "order_" + orderNo,
                "notify_url", NOTIFY_URL + text(get(req, "appid"))));
    }

    private Map<String, Object> update(Object req) {
        String latest = mLatestVersion;
        String url = mLatestUrl;
        if (latest == null || compareVersions(latest, text(get(req, "game_version"))) <= 0) {
            return obj("result", 0);
        }
        String info = toJson(obj(
                "control", CONTROL_OPTIONAL,
                "new_version", latest,
                "update_url", url == null ? "" : url,
                "description", "Version " + latest + " is available."));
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

    // ---- tiny JSON helpers: objects are LinkedHashMaps, arrays Lists, numbers BigDecimals ----

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Object get(Object object, String key) {
        return object instanceof Map ? ((Map<?, ?>) object).get(key) : null;
    }

    /** A string or number value as text; anything else (missing, null, object) is "". */
    private static String text(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : "";
    }

    private static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeString(sb, (String) e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (value instanceof String) {
            writeString(sb, (String) value);
        } else if (value == null) {
            sb.append("null");
        } else {
            sb.append(value); // BigDecimal, Integer, Boolean
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** A strict little JSON reader; any syntax error throws IllegalArgumentException. */
    private static final class Parser {
        private final String s;
        private int pos;

        Parser(String s) {
            this.s = s;
        }

        Object parseWhole() {
            Object value = value();
            skipSpace();
            if (pos != s.length()) {
                throw error();
            }
            return value;
        }

        private Object value() {
            skipSpace();
            if (pos >= s.length()) {
                throw error();
            }
            char c = s.charAt(pos);
            if (c == '{') {
                pos++;
                Map<String, Object> map = new LinkedHashMap<>();
                skipSpace();
                if (peek('}')) {
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                skipSpace();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
                pos++;
            }
            try {
                return new BigDecimal(s.substring(start, pos));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) {
                    throw error();
                }
                char c = s.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (pos >= s.length()) {
                    throw error();
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw error();
                        }
                        try {
                            sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error();
                        }
                        pos += 4;
                        break;
                    default: sb.append(e); // '"', '\\', '/'
                }
            }
        }

        private boolean peek(char c) {
            if (pos < s.length() && s.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw error();
            }
        }

        private void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + pos);
        }
    }
}
