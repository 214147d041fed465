/*
 * Stand-in for the shop's server, which can't be had here: a small working replacement of every
 * .aspx endpoint that the app calls, in plain Java with the JDK alone.
 *
 * Start:  java stubs/Server.java 8080
 * The app's URLs stay as they are; the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=8080, and the same for https) send every host of theirs here. The https ones
 * (pay.aspx and add.aspx, which it answers over TLS alone) meet a self-signed certificate that the
 * JVM trusts through -Djavax.net.ssl.trustStore; main prints the settings. The tests start it
 * in-process.
 *
 * It holds its state in memory. The seed: eight phones of the five brands (colours, storage
 * prices, a picture served here as a plain one-colour PNG), three help questions, and two users
 * with a coupon or two each: zhangsan / 123456 and lisi / 654321. Addresses, cards, messages,
 * questions and orders come only from the app's calls; times are this machine's clock.
 *
 * pay.aspx: the SMS code and the card are checked for real; the payment itself is a billing
 * service, so it answers unpaid ("0364") unless code among the tests sets {@link #paid}.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    /** The billing stand-in: false answers every payment unpaid. Only tests set it. */
    public static volatile boolean paid = false;

    /** The password of the store that {@link #keys()} makes. */
    public static final char[] PASSWORD = "changeit".toCharArray();

    /** Endpoints that take a card payment or an address: the shop answers them over TLS alone. */
    private static final List<String> SECURE = List.of("pay.aspx", "add.aspx");

    private static File keys;

    private static final String[] STATUS = {"等待支付", "等待发货", "已发货", "", "已取消", "", "", "", "已完成"};
    private static final String HOST = "http://m.phonerent.example/";

    private final List<Map<String, Object>> phones = new ArrayList<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> coupons = new ArrayList<>();
    private final List<Map<String, Object>> helps = new ArrayList<>();
    private final List<Map<String, Object>> addresses = new ArrayList<>();
    private final List<Map<String, Object>> cards = new ArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> consults = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int next = 100;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("shop stand-in on 127.0.0.1:" + port + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port + " -Djavax.net.ssl.trustStore=" + keys()
                + " -Djavax.net.ssl.trustStorePassword=" + new String(PASSWORD) + ")");
    }

    /**
     * Starts a stand-in with a fresh seed on this machine's loopback; port 0 takes a free one.
     * The port is a proxy for both schemes: a plain request goes on to the shop as it is, and a
     * CONNECT is tunnelled to the shop's TLS side, whose key and certificate {@link #keys()} holds.
     * Closing the returned socket stops the stand-in.
     */
    public static ServerSocket start(int port) throws IOException {
        Server shop = new Server();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", shop::handle);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", shop::handle);
        https.start();
        ServerSocket proxy = new ServerSocket(port, 50, loopback);
        new Thread(() -> {
            try {
                while (true) {
                    forward(proxy.accept(), http.getAddress().getPort(), https.getAddress().getPort());
                }
            } catch (IOException closed) {
                http.stop(0);
                https.stop(0);
            }
        }).start();
        return proxy;
    }

    /** Hands one connection to the proxy on: a CONNECT to the TLS side, anything else to the plain side. */
    private static void forward(Socket client, int plain, int secure) {
        new Thread(() -> {
            try {
                InputStream in = client.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) {
                        client.close();
                        return;
                    }
                    head.write(b);
                }
                boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
                Socket shop = new Socket(InetAddress.getLoopbackAddress(), connect ? secure : plain);
                if (connect) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    shop.getOutputStream().write(head.toByteArray());
                }
                new Thread(() -> pipe(shop, client)).start();
                pipe(client, shop);
            } catch (IOException e) {
                close(client);
            }
        }).start();
    }

    /** Copies what one socket reads to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ended) {
            // the other side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * The TLS side's key and self-signed certificate for the shop's two hosts, made once by the
     * JDK's keytool into a temporary PKCS12 store. A JVM that talks to the stand-in takes it as its
     * trust store (javax.net.ssl.trustStore, with the password in {@link #PASSWORD}).
     */
    public static synchronized File keys() throws IOException {
        if (keys == null) {
            File dir = Files.createTempDirectory("shop").toFile();
            File file = new File(dir, "keys.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process made = new ProcessBuilder(keytool, "-genkeypair", "-alias", "shop", "-keyalg", "EC", "-validity", "30",
                    "-dname", "CN=m.shop.example", "-ext", "SAN=dns:m.shop.example,dns:m.phonerent.example",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            made.getInputStream().readAllBytes();
            try {
                if (made.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            file.deleteOnExit();
            dir.deleteOnExit();
            keys = file;
        }
        return keys;
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(keys())) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASSWORD);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(store, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private Server() {
        phone("Apple", "iPhone XS", 8699, "黑色,银色,金色", "0", "8699", "0", "10099");
        phone("Apple", "iPhone XR", 6499, "黑色,白色,红色", "0", "6499", "6899", "0");
        phone("SAMSUNG", "Galaxy S9", 5799, "黑色,蓝色", "0", "5799", "6299", "0");
        phone("HUAWEI", "Mate 20", 3999, "黑色,亮黑色,宝石蓝", "0", "3999", "4499", "0");
        phone("HUAWEI", "P20", 3388, "黑色,极光色", "0", "3388", "3788", "0");
        phone("VIVO", "X23", 3498, "黑色,蓝色", "0", "0", "3498", "0");
        phone("OPPO", "R17", 3199, "流光蓝,雾光渐变", "0", "0", "3199", "0");
        phone("OPPO", "A5", 1399, "黑色,红色", "1399", "1599", "0", "0");
        row(users, "user_id", "1", "user_name", "zhangsan", "user_pass", "123456");
        row(users, "user_id", "2", "user_name", "lisi", "user_pass", "654321");
        row(coupons, "coupon_id", "1", "user_id", "1", "coupon_title", "新用户立减", "coupon_price", "50", "coupon_status", "未使用", "coupon_date", "2027-12-31");
        row(coupons, "coupon_id", "2", "user_id", "1", "coupon_title", "月供抵扣券", "coupon_price", "20", "coupon_status", "已使用", "coupon_date", "2027-06-30");
        row(coupons, "coupon_id", "3", "user_id", "2", "coupon_title", "新用户立减", "coupon_price", "50", "coupon_status", "未使用", "coupon_date", "2027-12-31");
        row(helps, "help_id", "1", "help_ask", "如何租机？", "help_answer", "选择手机的颜色和内存，填写收货地址和支付方式后提交订单。");
        row(helps, "help_id", "2", "help_ask", "月供怎么算？", "help_answer", "月供按所选内存的价格和支付方式计算，信用卡最低。");
        row(helps, "help_id", "3", "help_ask", "如何取消订单？", "help_answer", "在我的订单中打开订单，点击取消订单。");
    }

    private void phone(String brand, String model, int price, String colors, String p32, String p64, String p128, String p256) {
        String id = String.valueOf(phones.size() + 1);
        row(phones, "mobile_id", Integer.valueOf(id), "mobile_brand", brand, "mobile_price", price,
                "mobile_rent", String.valueOf(price * 11 / 180), "mobile_model", model, "mobile_pic", HOST + "pic/" + id + ".png",
                "mobile_color", colors, "mobile_price32", p32, "mobile_price64", p64, "mobile_price128", p128, "mobile_price256", p256);
    }

    private static Map<String, Object> row(List<Map<String, Object>> table, Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        table.add(row);
        return row;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        if (path.startsWith("/pic/")) {
            body = picture(path);
            type = "image/png";
        } else {
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            String answer = null;
            if (exchange instanceof HttpsExchange || !SECURE.contains(endpoint)) {
                synchronized (this) {
                    answer = answer(endpoint, q);
                }
            }
            if (answer == null) {
                status = 404;
                answer = "";
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private String answer(String endpoint, Map<String, String> q) {
        String uid = q.getOrDefault("user_id", "");
        switch (endpoint) {
            case "mobile.aspx":
                return json(select(phones, p -> true), "mobile_id", "mobile_price", "mobile_rent", "mobile_model", "mobile_pic");
            case "brands.aspx":
                return json(select(phones, p -> p.get("mobile_brand").equals(q.get("mobile_brand"))),
                        "mobile_id", "mobile_price", "mobile_rent", "mobile_model", "mobile_pic");
            case "phone.aspx": {
                Map<String, Object> p = find(phones, "mobile_id", q.get("mobile_id"));
                return p == null ? "" : object(p, "mobile_color", "mobile_price32", "mobile_price64", "mobile_price128", "mobile_price256");
            }
            case "login.aspx": {
                Map<String, Object> u = find(users, "user_name", q.get("user_name"));
                return u != null && u.get("user_pass").equals(q.get("user_pass")) ? (String) u.get("user_id") : "no";
            }
            case "addres.aspx":
                return json(select(addresses, a -> a.get("user_id").equals(uid)),
                        "address_id", "address_name", "address_phone", "address_province", "address_city", "address_road");
            case "add.aspx":
                row(addresses, "address_id", id(), "user_id", uid, "address_name", q.get("name"), "address_phone", q.get("phone"),
                        "address_province", q.get("province"), "address_city", q.get("city"), "address_road", q.get("road"));
                return "ok";
            case "addedit.aspx": {
                Map<String, Object> a = find(addresses, "address_id", q.get("id"));
                if (a == null) {
                    return "no";
                }
                a.put("address_name", q.get("name"));
                a.put("address_phone", q.get("phone"));
                a.put("address_province", q.get("province"));
                a.put("address_city", q.get("city"));
                a.put("address_road", q.get("road"));
                return "ok";
            }
            case "addelete.aspx":
                return addresses.remove(find(addresses, "address_id", q.get("address_id"))) ? "ok" : "no";
            case "asking.aspx": {
                Map<String, Object> p = find(phones, "mobile_id", q.get("mobile_id"));
                if (p == null) {
                    return "no";
                }
                row(consults, "consult_id", id(), "user_id", uid, "mobile_model", p.get("mobile_model"),
                        "consult_question", q.get("consult_question"), "consult_answer", "", "consult_status", "等待回复", "consult_time", now());
                return "ok";
            }
            case "sms.aspx":
                send(uid, q.get("mobile"), "添加银行卡");
                return "0";
            case "paysms.aspx":
                send(uid, q.get("mobile"), "支付");
                return "0000";
            case "bankadd.aspx": {
                String phone = q.get("bank_phone");
                if (phone == null || !q.getOrDefault("code", "").equals(codes.get(phone))) {
                    return "no";
                }
                codes.remove(phone);
                row(cards, "bank_id", id(), "user_id", uid, "bank_bank", q.get("bank_bank"), "bank_number", q.get("bank_number"),
                        "bank_cvn", q.get("bank_cvn"), "bank_valid", q.get("bank_valid"), "bank_name", q.get("bank_name"),
                        "bank_idcard", q.get("bank_idcard"), "bank_phone", phone, "bank_type", "信用卡", "bank_time", now());
                return "ok";
            }
            case "paybank.aspx": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> c : select(cards, c -> c.get("user_id").equals(uid))) {
                    Map<String, Object> shown = new LinkedHashMap<>(c);
                    String number = String.valueOf(c.get("bank_number"));
                    shown.put("bank_number", number.substring(Math.max(0, number.length() - 4)));
                    mine.add(shown);
                }
                return json(mine, "bank_id", "bank_bank", "bank_number", "bank_type", "bank_time");
            }
            case "bankdel.aspx":
                return cards.remove(find(cards, "bank_id", q.get("bank_id"))) ? "ok" : "no";
            case "cartok.aspx": {
                Map<String, Object> p = find(phones, "mobile_id", q.get("order_mobile"));
                if (p == null) {
                    return "no";
                }
                int price = Integer.parseInt(q.getOrDefault("mobile_price", "0"));
                int months = "支付宝".equals(q.get("order_pay")) ? 150 : "银行卡".equals(q.get("order_pay")) ? 160 : 180;
                row(orders, "order_id", id(), "user_id", uid, "mobile_model", q.get("mobile_model"), "cart_color", q.get("cart_color"),
                        "cart_store", q.get("cart_store"), "cart_rent", String.valueOf(price * 11 / months), "mobile_pic", p.get("mobile_pic"),
                        "order_pay", q.get("order_pay"), "order_address", q.get("order_address"), "status", 0, "order_time", now());
                return "ok";
            }
            case "order.aspx":
                return orders(o -> o.get("user_id").equals(uid));
            case "orders.aspx":
            case "bills.aspx":
                return orders(o -> o.get("user_id").equals(uid) && o.get("status").toString().equals(q.get("order_status")));
            case "bill.aspx":
                return orders(o -> o.get("user_id").equals(uid) && !o.get("status").equals(0));
            case "detail.aspx": {
                Map<String, Object> o = find(orders, "order_id", q.get("order_id"));
                if (o == null) {
                    return "0";
                }
                o.put("status", 4);
                return "1";
            }
            case "pay.aspx": {
                String phone = q.getOrDefault("bank_phone", "");
                if (!q.getOrDefault("code", "").equals(codes.get(phone))) {
                    return "0148";
                }
                Map<String, Object> card = find(cards, "bank_id", q.get("order_bank"));
                Map<String, Object> order = find(orders, "order_id", q.get("order_id"));
                if (card == null || !card.get("user_id").equals(uid) || !card.get("bank_phone").equals(phone)
                        || order == null || !order.get("user_id").equals(uid)) {
                    return "0366";
                }
                if (!paid) {
                    return "0364";
                }
                codes.remove(phone);
                order.put("status", 1);
                return "0000";
            }
            case "coupon.aspx":
                return json(select(coupons, c -> c.get("user_id").equals(uid)),
                        "coupon_id", "coupon_title", "coupon_price", "coupon_status", "coupon_date");
            case "consult.aspx":
                return json(select(consults, c -> c.get("user_id").equals(uid)),
                        "consult_id", "mobile_model", "consult_question", "consult_answer", "consult_status", "consult_time");
            case "msg.aspx": {
                List<Map<String, Object>> mine = select(messages, m -> m.get("user_id").equals(uid));
                Collections.reverse(mine);
                return json(mine, "msg_id", "msg_mobile", "msg_content", "msg_code", "msg_time");
            }
            case "help.aspx":
                return json(helps, "help_id", "help_ask", "help_answer");
            default:
                return null;
        }
    }

    /** A new 6-digit code for that mobile, kept as its last one and as a message of the user's. */
    private void send(String uid, String mobile, String what) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        row(messages, "msg_id", id(), "user_id", uid, "msg_mobile", mobile,
                "msg_content", "您正在" + what + "，验证码为" + code + "，请勿告诉他人。", "msg_code", code, "msg_time", now());
    }

    private String orders(Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> o : select(orders, which)) {
            Map<String, Object> row = new LinkedHashMap<>(o);
            row.put("order_status", STATUS[(Integer) o.get("status")]);
            shown.add(0, row);
        }
        return json(shown, "order_id", "mobile_model", "cart_color", "cart_store", "cart_rent", "mobile_pic", "order_pay", "order_status", "order_time");
    }

    private String id() {
        return String.valueOf(next++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static List<Map<String, Object>> select(List<Map<String, Object>> table, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table) {
            if (which.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, Object> find(List<Map<String, Object>> table, String key, String value) {
        for (Map<String, Object> row : table) {
            if (String.valueOf(row.get(key)).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** A JSON array of the rows with those keys, or "" when there are none. */
    private static String json(List<Map<String, Object>> rows, String... keys) {
        if (rows.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder("[");
        for (Map<String, Object> row : rows) {
            out.append(out.length() > 1 ? "," : "").append(object(row, keys));
        }
        return out.append("]").toString();
    }

    private static String object(Map<String, Object> row, String... keys) {
        StringBuilder out = new StringBuilder("{");
        for (String key : keys) {
            Object value = row.get(key);
            out.append(out.length() > 1 ? "," : "").append('"').append(key).append("\":");
            if (value instanceof Integer) {
                out.append(value);
            } else {
                out.append('"');
                for (char c : String.valueOf(value == null ? "" : value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            }
        }
        return out.append("}").toString();
    }

    /** A plain one-colour picture for the phone in /pic/ID.png. */
    private static byte[] picture(String path) throws IOException {
        int id = Integer.parseInt("0" + path.replaceAll("\\D", ""));
        BufferedImage image = new BufferedImage(60, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.5f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
