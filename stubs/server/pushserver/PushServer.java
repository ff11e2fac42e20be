/*
 * Stand-in for the push server behind GCMConstants' URLs (WEB_Domain + "/rest/v2/*.jsp"), which
 * cannot be had. It answers every call of kr.co.belnovex.android.NetworkUtility from state kept in
 * memory (devices, reception flag, tags, identity, open/close statistics, opened flags) and takes
 * its push messages from a tab-separated file (see messages.txt). Binds to 127.0.0.1 only.
 *
 *   java stubs/server/pushserver/PushServer.java <port> <message file>
 *
 * Requests are form posts; replies are {"code", "message", payload}. Codes: 200 done, 201 same
 * reception state, 504 token already registered (with its idx), 904/903 wrong app key/secret,
 * 901 unknown device token, 404 unknown idx or message, 900 close without a recorded open.
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class PushServer {

    /** The key and secret of src/main/assets/BelnoVex.properties. */
    static final String APP_KEY = "floatcopypaste";
    static final String APP_SECRET = "floatcopypaste-secret";

    /** Columns of a message line; a message with mode 1 has an attached image. */
    static final String[] COLS = {"msgTag", "date", "type", "mode", "title", "content", "link",
            "k1", "k2", "k3", "lngt_message"};

    static class Device {
        String idx;
        String token;
        String bepush = "Y";
        String identity = "";
        String openDate;
        Map<String, String> tags = new LinkedHashMap<String, String>();
        Set<String> opened = new HashSet<String>();
    }

    private static HttpServer server;
    private static List<String[]> messages;
    private static Map<String, Device> devices;
    private static int lastIdx;
    private static int opens;
    private static int closes;

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("push server on http://127.0.0.1:" + port + "/rest/v2/ with "
                + messages.size() + " messages");
    }

    /** Loads the messages, clears all state and serves; returns the bound port (port 0 picks one). */
    public static synchronized int start(int port, String file) throws IOException {
        messages = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                messages.add(Arrays.copyOf(line.split("\t", -1), COLS.length));
            }
        }
        devices = new HashMap<String, Device>();
        lastIdx = 0;
        opens = 0;
        closes = 0;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/rest/v2/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String name = exchange.getRequestURI().getPath().substring("/rest/v2/".length());
        String json;
        if (name.equals("getPushImg.jsp")) {
            String[] m = message(p.get("img_tag"));
            if (m != null && "1".equals(m[3])) {
                send(exchange, "image/png", png(m[0]));
                return;
            }
            json = result("404", "no such image", "");
        } else {
            json = reply(name, p, "http://" + exchange.getRequestHeaders().getFirst("Host"));
        }
        if (json == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String reply(String name, Map<String, String> p, String host) {
        if (!APP_KEY.equals(p.get("appid"))) {
            return result("904", "wrong app key", "");
        }
        if (!APP_SECRET.equals(p.get("app_secret"))) {
            return result("903", "wrong app secret", "");
        }
        String token = p.getOrDefault("device_token", "");
        Device d = devices.get(token);
        switch (name) {
            case "setDevice.jsp":
                if (d != null) {
                    return result("504", "already registered", ",\"idx\":" + q(d.idx));
                }
                d = new Device();
                d.idx = "" + (++lastIdx);
                d.token = token;
                devices.put(token, d);
                return result("200", "registered", ",\"idx\":" + q(d.idx));
            case "chgDeviceToken.jsp":
                for (Device old : devices.values()) {
                    if (old.idx.equals(p.get("idx"))) {
                        devices.remove(old.token);
                        old.token = token;
                        devices.put(token, old);
                        return result("200", "token changed", ",\"idx\":" + q(old.idx));
                    }
                }
                return result("404", "no such idx", "");
            case "getAppInfo.jsp":
                return result("200", "ok", ",\"info\":{" + appInfo() + "}");
            case "getAppReport.jsp":
                return result("200", "ok", ",\"info\":{" + appInfo() + ",\"devices\":" + q("" + devices.size())
                        + ",\"open_count\":" + q("" + opens) + ",\"close_count\":" + q("" + closes) + "}");
        }
        if (d == null) {
            return result("901", "unknown device token", "");
        }
        String[] m = message(p.get("msg_tag"));
        switch (name) {
            case "setBePush.jsp":
                if (d.bepush.equals(p.get("bepush"))) {
                    return result("201", "same state", "");
                }
                d.bepush = p.get("bepush");
                return result("200", "ok", "");
            case "getDeviceInfo.jsp":
            case "setIdentity.jsp":
            case "removeIdentity.jsp":
                if (name.equals("setIdentity.jsp")) {
                    d.identity = p.get("identity");
                } else if (name.equals("removeIdentity.jsp")) {
                    d.identity = "";
                }
                return result("200", "ok", ",\"info\":{\"idx\":" + q(d.idx) + ",\"appid\":" + q(APP_KEY)
                        + ",\"device_type\":\"A\",\"identity\":" + q(d.identity) + ",\"bepush\":" + q(d.bepush) + "}");
            case "setTag.jsp":
                if (!d.tags.containsKey(p.get("tag"))) {
                    d.tags.put(p.get("tag"), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                }
                return tagList(d.tags);
            case "removeTag.jsp":
                d.tags.remove(p.get("tag"));
                return tagList(d.tags);
            case "getTagList.jsp":
                if (!"app".equals(p.get("tag_type"))) {
                    return tagList(d.tags);
                }
                Map<String, String> all = new LinkedHashMap<String, String>();
                for (Device each : devices.values()) {
                    for (Map.Entry<String, String> tag : each.tags.entrySet()) {
                        if (!all.containsKey(tag.getKey())) {
                            all.put(tag.getKey(), tag.getValue());
                        }
                    }
                }
                return tagList(all);
            case "openApp.jsp":
                d.openDate = p.get("date");
                opens++;
                return result("200", "ok", "");
            case "closeApp.jsp":
                if (d.openDate == null) {
                    return result("900", "no open recorded", "");
                }
                d.openDate = null;
                closes++;
                return result("200", "ok", "");
            case "getPushList.jsp":
            case "getPushListPage.jsp":
                // offset is the page number from 1 (0 also means the first page)
                int page = 1;
                int limit = messages.size();
                if (name.equals("getPushListPage.jsp")) {
                    page = Math.max(1, Integer.parseInt(p.get("offset")));
                    limit = Integer.parseInt(p.get("limit"));
                }
                StringBuilder list = new StringBuilder();
                for (int i = (page - 1) * limit; i < Math.min(page * limit, messages.size()); i++) {
                    String[] msg = messages.get(i);
                    list.append(list.length() == 0 ? "" : ",").append("{\"opened\":")
                            .append(q(d.opened.contains(msg[0]) ? "Y" : "N"));
                    for (int c = 0; c < 7; c++) {
                        list.append(",").append(q(COLS[c])).append(":").append(q(msg[c]));
                    }
                    list.append("}");
                }
                return result("200", "ok", ",\"pushList\":[" + list + "],\"page\":" + page
                        + ",\"total\":" + messages.size());
            case "getPushContent.jsp":
                if (m == null) {
                    return result("404", "no such message", "");
                }
                StringBuilder content = new StringBuilder("{\"opened\":")
                        .append(q(d.opened.contains(m[0]) ? "Y" : "N")).append(",\"imgUrl\":")
                        .append(q("1".equals(m[3]) ? host + "/rest/v2/getPushImg.jsp?img_tag=" + m[0] : ""));
                for (int c = 0; c < COLS.length; c++) {
                    content.append(",").append(q(COLS[c])).append(":").append(q(m[c]));
                }
                return result("200", "ok", ",\"pushContent\":" + content + "}");
            case "checkPush.jsp":
                if (m == null) {
                    return result("404", "no such message", "");
                }
                d.opened.add(m[0]);
                return result("200", "opened", "");
        }
        return null;
    }

    private static String[] message(String msgTag) {
        for (String[] m : messages) {
            if (m[0].equals(msgTag)) {
                return m;
            }
        }
        return null;
    }

    private static String appInfo() {
        return "\"appid\":" + q(APP_KEY) + ",\"app_name\":\"Float Copy Paste\",\"user_id\":\"local\""
                + ",\"icon\":\"\",\"category\":\"Tools\",\"environments\":\"local\",\"beandroid\":\"Y\""
                + ",\"android_version\":\"1.0\",\"android_upd_link\":\"\",\"beupdalert_a\":\"N\""
                + ",\"ver_update_date_a\":\"20170101000000\"";
    }

    private static String tagList(Map<String, String> tags) {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            list.append(list.length() == 0 ? "" : ",").append("{\"tag\":").append(q(tag.getKey()))
                    .append(",\"date\":").append(q(tag.getValue())).append("}");
        }
        return result("200", "ok", ",\"tagList\":[" + list + "]");
    }

    private static String result(String code, String message, String payload) {
        return "{\"code\":" + q(code) + ",\"message\":" + q(message) + payload + "}";
    }

    /** A JSON string literal; null becomes "". */
    private static String q(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    /** A 64x64 PNG in a colour taken from the message tag. */
    private static byte[] png(String msgTag) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, msgTag.hashCode() | 0x404040);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
