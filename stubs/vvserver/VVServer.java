// Stand-in for the VV account and payment server (the *.do endpoints ServerApi posts to).
// Plain HTTP on 127.0.0.1; the SDK reaches it with VV_ENVIRONMENT=outer_test and the JVM's
// http.proxyHost/http.proxyPort. Billing is not rebuilt: PayOrder.do answers an order never paid.
package vvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class VVServer implements HttpHandler {
    private HttpServer server;
    private String appSign;
    private int nextId = 10000;
    private final Random random = new Random();
    /** account (phone, or user id after a quick register) -> {md5 password, user id, phone} */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    public void start(String appSign) throws IOException {
        this.appSign = appSign;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code SendMsg.do made for this phone. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Params of the last request to this endpoint (e.g. "SDKInit.do"), null when none came. */
    public Map<String, String> last(String endpoint) {
        return last.get(endpoint);
    }

    /** Answers the endpoint with this body from now on; a body of "500" answers HTTP 500. */
    public void answer(String endpoint, String body) {
        answers.put(endpoint, body);
    }

    /** Forgets requests and set answers; accounts stay. */
    public void reset() {
        last.clear();
        answers.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        String body;
        if ("GET".equals(exchange.getRequestMethod())) {
            body = String.valueOf(exchange.getRequestURI().getRawQuery());
        } else {
            Map<String, String> params = parse(read(exchange.getRequestBody()));
            last.put(endpoint, params);
            body = answers.containsKey(endpoint) ? answers.get(endpoint) : answer(endpoint, params);
        }
        int status = body == null ? 404 : "500".equals(body) ? 500 : 200;
        byte[] bytes = (body == null || status != 200 ? "" : body).getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String endpoint, Map<String, String> p) {
        if (!sign(p).equals(p.get("sign"))) {
            return "{\"state\":10001}";
        }
        String phone = p.get("phoneNumber");
        String[] account = phone == null ? null : accounts.get(phone);
        switch (endpoint) {
            case "SDKInit.do":
                return "{\"state\":1,\"scId\":\"s1\",\"mcId\":\"m1\",\"flag\":1}";
            case "SendMsg.do":
                if (phone == null) return "{\"state\":17}";
                codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return ok("");
            case "Register.do":
                if (!codeOk(p)) return "{\"state\":19}";
                if (account != null) return "{\"state\":22}";
                return user(phone, p.get("password"), phone);
            case "FastRegister.do":
                return user(null, p.get("password"), "");
            case "SDKLogin.do":
                if (p.containsKey("recipientId")) {
                    return login(p.get("userId"), "");
                }
                if (account == null) return "{\"state\":24}";
                if (!account[0].equals(p.get("password"))) return "{\"state\":25}";
                return login(account[1], account[2]);
            case "BindMobile.do":
                return codeOk(p) ? ok("") : "{\"state\":19}";
            case "UpdatePwd.do":
                if (!codeOk(p) && !p.containsKey("oldPwd")) return "{\"state\":19}";
                for (String[] a : accounts.values()) {
                    if (a[1].equals(p.get("userId"))) a[0] = p.get("password");
                }
                return ok("");
            case "SDKNotice.do":
                return ok(",\"NoticeList\":[{\"NoticeID\":\"n1\",\"Title\":\"公告\",\"Info\":\"内容\"}]");
            case "GameGiftList.do":
                return ok(",\"packageList\":[{\"packageid\":\"g1\",\"packagename\":\"新手礼包\",\"status\":1,\"sole\":0}]");
            case "AttainGiftKey.do":
                return ok(",\"cdkey\":\"KEY-" + p.get("giftId") + "\"");
            case "GetBlackBeanList.do":
                return ok(",\"data\":[{\"id\":\"p6\",\"price\":6,\"blackBean\":60,\"addBlackBean\":6}]");
            case "GetUserInfo.do":
                return ok(",\"nickName\":\"玩家\",\"idCard\":\"\",\"realName\":\"\",\"logo\":\"\",\"blackBean\":\"0\"");
            case "PayOrder.do":
                return ok(",\"orderId\":" + (nextId++) + ",\"payChannelData\":{\"paid\":false}");
            case "SDKLogout.do":
            case "VerifyOldPass.do":
            case "UpdateInfo.do":
            case "RealNameAuth.do":
            case "SyncData.do":
                return ok("");
            default:
                return null;
        }
    }

    private boolean codeOk(Map<String, String> p) {
        String phone = p.get("phoneNumber");
        return phone != null && codes.containsKey(phone) && codes.get(phone).equals(p.get("msgCode"));
    }

    private String user(String phone, String password, String shownPhone) {
        String userId = String.valueOf(nextId++);
        accounts.put(phone == null ? userId : phone, new String[]{password, userId, shownPhone});
        return login(userId, shownPhone);
    }

    private String login(String userId, String phone) {
        return ok(",\"userId\":\"" + userId + "\",\"token\":\"t" + userId + "\",\"phoneNumber\":\"" + phone + "\"");
    }

    private static String ok(String fields) {
        return "{\"state\":1" + fields + "}";
    }

    /** md5 of the sorted non-empty params but sign, "k=v&k=v", followed by the app sign. */
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((sb + appSign).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
