/*
 * Stand-in for the game vendor's platform server (accounts, characters, orders, news, download
 * log and the companion app file), which can't be had here. It keeps everything in memory, never
 * marks an order paid, and answers in the forms the SDK's loaders parse.
 *
 * By hand:  java stubs/server/PlatformServer.java 8001
 * then start the game with -Dbnsdk.base_url=http://127.0.0.1:8001 -Dbnsdk.pay_url_base=http://127.0.0.1:8001/
 * -Dbnsdk.down_url_base=http://127.0.0.1:8001 (the tests start it in-process on a free port).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    /** Size of the generated companion app file: over the 50 KiB the SDK asks for. */
    public static final int APP_FILE_SIZE = 80 * 1024;

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sids = new LinkedHashMap<>();
    public final List<Map<String, String>> characters = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> downloadLog = Collections.synchronizedList(new ArrayList<>());
    public final List<String> shares = Collections.synchronizedList(new ArrayList<>());
    public String news = "新服开启，登录即送礼包";
    private int nextAccountId = 10001;

    public static class Account {
        public final int id;
        public final String password;

        Account(int id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start(int port) throws IOException {
        return new PlatformServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Creates an account, as the register request does. @return its id, or 0 when refused */
    public synchronized int register(String name, String password) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty() || accounts.containsKey(name)) {
            return 0;
        }
        Account a = new Account(nextAccountId++, password);
        accounts.put(name, a);
        return a.id;
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    public synchronized String sidOf(String name) {
        return sids.get(name);
    }

    private synchronized boolean knownId(String aid) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.id).equals(aid)) {
                return true;
            }
        }
        return false;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            if (path.equals("/index.php/login/index")) {
                Map<String, String> req = lines(body);
                answer(ex, 200, req.containsKey("un") ? login(req) : share(req, host));
            } else if (path.equals("/index.php/register/index")) {
                answer(ex, 200, registerRequest(lines(body)));
            } else if (path.equals("/index.php/character/index")) {
                answer(ex, 200, character(lines(body)));
            } else if (path.matches("/index\\.php/(alipay|chinabankpay|pay19|upacp)/request/index")) {
                answer(ex, 200, order(path.split("/")[2], lines(body), host));
            } else if (path.equalsIgnoreCase("/GetSdkNews.ashx")) {
                answer(ex, 200, "{\"Advertisement\":\"" + news + "\",\"AdvertisementURL\":\"" + host + "/news\"}");
            } else if (path.equalsIgnoreCase("/services/public/GameDownLoadV2.ashx")) {
                downloadLog.add(form(body));
                answer(ex, 200, "ok");
            } else if (path.equalsIgnoreCase("/Services/Public/GetGameDownLoad.ashx")) {
                appFile(ex);
            } else {
                answer(ex, 404, "ret_code=9\nerror_msg=未知接口\n");
            }
        } finally {
            ex.close();
        }
    }

    private synchronized String login(Map<String, String> req) {
        Account a = accounts.get(req.get("un"));
        if (a == null || !a.password.equals(req.get("up"))) {
            return error(2, "账号或密码错误");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sids.put(req.get("un"), sid);
        return "ret_code=0\naccount_id=" + a.id + "\nsid=" + sid + "\nts=" + System.currentTimeMillis() + "\n";
    }

    private String share(Map<String, String> req, String host) {
        String from = req.get("ComeFrom");
        if (from == null) {
            return error(1, "请求参数错误");
        }
        shares.add(from);
        return "ResultCode=0\nResultMsg=ok\nURL=" + host + "/share/" + from + "/" + shares.size() + "\n";
    }

    private String registerRequest(Map<String, String> req) {
        String name = req.get("un");
        if (name == null || req.get("up") == null) {
            return error(1, "账号或密码不能为空");
        }
        int id = register(name, req.get("up"));
        if (id == 0) {
            return error(3, "账号已存在");
        }
        return "ret_code=0\naccount_id=" + id + "\nts=" + System.currentTimeMillis() + "\n";
    }

    private String character(Map<String, String> req) {
        if (!knownId(req.get("aid"))) {
            return error(4, "账号不存在");
        }
        if (req.get("charname") == null) {
            return error(1, "角色名不能为空");
        }
        characters.add(req);
        return "ret_code=0\nts=" + System.currentTimeMillis() + "\n";
    }

    private String order(String channel, Map<String, String> req, String host) {
        if (!knownId(req.get("aid"))) {
            return error(4, "账号不存在");
        }
        int money;
        try {
            money = Integer.parseInt(req.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            return error(5, "金额错误");
        }
        if (channel.equals("pay19") && (!isSet(req.get("card_no")) || !isSet(req.get("card_pwd")))) {
            return error(6, "卡号或密码错误");
        }
        String orderNo;
        synchronized (orders) {
            orderNo = "BN" + (100000 + orders.size());
            req.put("channel", channel);
            req.put("order_no", orderNo);
            req.put("paid", "false");
            orders.add(req);
        }
        StringBuilder sb = new StringBuilder("ret_code=0\norder_no=").append(orderNo).append('\n');
        if (channel.equals("upacp")) {
            sb.append("tn=").append(System.nanoTime()).append('\n');
        }
        if (channel.equals("alipay")) {
            // '=' would break the key=value line, so the platform writes it as '|'
            sb.append("redirect_url=").append(host).append("/alipay/wap?order_no|").append(orderNo).append('\n');
        }
        return sb.toString();
    }

    private void appFile(HttpExchange ex) throws IOException {
        // The app file sent here is filler built fresh on each request, not an installable app,
        // yet it is still labelled as an Android package archive.
        byte[] file = new byte[APP_FILE_SIZE];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i % 251);
        }
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of a Range header is read. Any end offset is ignored, so a partial
            // request always gets everything from that start to the end of the file.
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        OutputStream out = ex.getResponseBody();
        out.write(file, from, file.length - from);
        out.close();
    }

    private static boolean isSet(String s) {
        return s != null && !s.isEmpty() && !s.equals("null");
    }

    private static String error(int code, String msg) {
        return "ret_code=" + code + "\nerror_msg=" + msg + "\n";
    }

    /** The loaders' "key=value" lines; a line without a value is left out. */
    private static Map<String, String> lines(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : body.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && eq < line.length() - 1) {
                map.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return map;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8001;
        PlatformServer s = start(port);
        System.out.println("platform stand-in on " + s.baseUrl());
    }
}
