package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the merchant's HTTP server, which cannot be had here. It answers the app's API
 * on 127.0.0.1 with state kept in memory, seeded afresh from /stubserver/seed.json at each
 * start. An SMS carrying a one-time code is stood in for by a line on stdout and lastCode.
 */
public class MerchantServer {
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject seed;
    private final JsonArray merchants, invoices, transactions;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> pending = new HashMap<>(), sent = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextFile = 1;

    private MerchantServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (Reader r = new InputStreamReader(
                MerchantServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, JsonObject.class);
        }
        merchants = seed.getAsJsonArray("merchants");
        invoices = seed.getAsJsonArray("invoices");
        transactions = seed.getAsJsonArray("transactions");
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
        toUrls(invoices, "FilesPath");
        toUrls(transactions, "FilePath");
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static MerchantServer start(int port) {
        try {
            return new MerchantServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        MerchantServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Merchant server at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastCode(String dialCode, String mobile) {
        return sent.get(dialCode + " " + mobile);
    }

    private void toUrls(JsonArray list, String key) {
        for (JsonElement e : list) {
            JsonArray urls = new JsonArray();
            for (JsonElement n : e.getAsJsonObject().getAsJsonArray(key)) {
                urls.add(url() + "/files/" + n.getAsString());
            }
            e.getAsJsonObject().add(key, urls);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), route = ex.getRequestMethod() + " " + path;
            byte[] file = route.startsWith("GET /files/") ? files.get(path.substring(7)) : null;
            if (file != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                if (type == null) {
                    type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
                }
                send(ex, 200, type == null ? "application/octet-stream" : type, file);
                return;
            }
            Map<String, String> p = new HashMap<>();
            fields(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            List<Object[]> parts = new ArrayList<>();
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type, p, parts);
            } else if (ex.getRequestMethod().equals("POST")) {
                fields(new String(body, StandardCharsets.UTF_8), p);
            }
            JsonObject r;
            switch (route) {
                case "GET /api/country/getlist":
                    r = common(seed.getAsJsonArray("countries"));
                    break;
                case "GET /api/category/getlist":
                    r = common(seed.getAsJsonArray("categories"));
                    break;
                case "POST /api/merchant/login":
                    r = login(p);
                    break;
                case "GET /api/merchant/requestotpforgetpassword":
                    r = requestOtp(p.get("mobileDialCode"), p.get("mobileNo"));
                    break;
                case "POST /api/merchant/updatepassword":
                    r = updatePassword(p);
                    break;
                case "GET /api/merchant/get":
                    JsonObject m = find(merchants, "Id", p.get("merchantId"));
                    r = m == null ? result(false, "Merchant not found") : out(m);
                    break;
                case "POST /api/merchant/updateprofile":
                    r = updateProfile(p);
                    break;
                case "POST /api/merchant/logout":
                    r = find(merchants, "Id", p.get("Id")) == null ? result(false, "Merchant not found") : result(true, null);
                    break;
                case "POST /api/invoice/create":
                    r = createInvoice(p);
                    break;
                case "POST /api/invoice/uploadfiles":
                    r = upload(p.get("InvoiceId"), parts);
                    break;
                case "GET /api/invoice/getlist":
                    r = common(list(invoices, "CreatedOn", p));
                    break;
                case "GET /api/invoice/get":
                    JsonObject inv = find(invoices, "Guid", p.get("guid"));
                    r = inv == null ? result(false, "Invoice not found") : data(null, out(inv));
                    break;
                case "GET /api/merchanttransaction/getlist":
                    r = common(list(transactions, "InvoiceCreatedOn", p));
                    break;
                case "GET /api/merchanttransaction/get":
                    JsonObject t = find(transactions, "MerchantTransactionGuid", p.get("guid"));
                    r = t == null ? result(false, "Transaction not found") : out(t);
                    break;
                default:
                    send(ex, 404, JSON, result(false, "Not found").toString().getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, JSON, r.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, result(false, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject m = find(merchants, "MobileDialCode", p.get("MobileDialCode"), "MobileNo", p.get("MobileNo"));
        if (m == null || !str(m, "Password").equals(p.get("Password"))) {
            return result(false, "Invalid mobile number or password");
        }
        return data(true, out(m));
    }

    private JsonObject requestOtp(String dialCode, String mobile) {
        JsonObject m = find(merchants, "MobileDialCode", dialCode, "MobileNo", mobile);
        if (m == null) {
            return result(false, "Mobile number is not registered");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pending.put(str(m, "Id"), code);
        sent.put(dialCode + " " + mobile, code);
        System.out.println("SMS to +" + dialCode + " " + mobile + ": code " + code);
        JsonObject d = new JsonObject();
        d.addProperty("Id", str(m, "Id"));
        return data(true, d);
    }

    private JsonObject updatePassword(Map<String, String> p) {
        String id = p.get("Id"), code = pending.get(id), pwd = p.get("Password");
        JsonObject m = find(merchants, "Id", id);
        if (m == null || code == null || !code.equals(p.get("VerificationCode"))) {
            return result(false, "Invalid verification code");
        }
        if (pwd == null || pwd.isEmpty()) {
            return result(false, "Password is required");
        }
        pending.remove(id);
        m.addProperty("Password", pwd);
        return result(true, null);
    }

    private JsonObject updateProfile(Map<String, String> p) {
        JsonObject m = find(merchants, "Id", p.get("Id"));
        JsonObject c = find(seed.getAsJsonArray("categories"), "Id", p.get("CategoryId"));
        if (m == null || c == null) {
            return result(false, m == null ? "Merchant not found" : "Please select a category");
        }
        m.addProperty("Name", p.get("Name"));
        m.addProperty("Email", p.get("Email"));
        m.addProperty("Address", p.get("Address"));
        m.addProperty("CategoryId", str(c, "Id"));
        m.addProperty("CategoryName", str(c, "Name"));
        return result(true, null);
    }

    private JsonObject createInvoice(Map<String, String> p) {
        double point;
        try {
            point = Double.parseDouble(p.get("Point"));
        } catch (RuntimeException e) {
            point = 0;
        }
        if (find(merchants, "Id", p.get("MerchantId")) == null) {
            return result(false, "Merchant not found");
        }
        if (!(point > 0) || Double.isInfinite(point)) {
            return result(false, "Invalid point");
        }
        int n = invoices.size() + 1;
        JsonObject inv = new JsonObject();
        inv.addProperty("MerchantId", p.get("MerchantId"));
        inv.addProperty("Id", String.valueOf(n));
        inv.addProperty("Guid", UUID.randomUUID().toString());
        inv.addProperty("ReferenceNo", String.format("INV%06d", n));
        inv.addProperty("Point", point);
        inv.addProperty("CreatedOn", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
        inv.addProperty("Remark", p.get("Remark"));
        inv.addProperty("SecondRemark", p.get("SecondRemark"));
        inv.add("FilesPath", new JsonArray());
        invoices.add(inv);
        return data(true, out(inv));
    }

    private JsonObject upload(String invoiceId, List<Object[]> parts) {
        JsonObject inv = find(invoices, "Id", invoiceId);
        if (inv == null) {
            return result(false, "Invoice not found");
        }
        List<String> urls = new ArrayList<>();
        for (Object[] part : parts) {
            String name = (nextFile++) + "-" + ((String) part[0]).replaceAll("[^\\w.-]", "_");
            files.put(name, (byte[]) part[1]);
            urls.add(url() + "/files/" + name);
            inv.getAsJsonArray("FilesPath").add(url() + "/files/" + name);
        }
        JsonObject r = new JsonObject();
        r.addProperty("imagepath", String.join(",", urls));
        return r;
    }

    private JsonArray list(JsonArray src, String dateKey, Map<String, String> p) {
        LocalDate from = day(p.get("dateStart")), to = day(p.get("dateEnd"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : src) {
            JsonObject o = e.getAsJsonObject();
            LocalDate d = LocalDate.parse(str(o, dateKey).substring(0, 10));
            if (str(o, "MerchantId").equals(p.get("merchantId"))
                    && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
                found.add(o);
            }
        }
        found.sort((a, b) -> str(b, dateKey).compareTo(str(a, dateKey)));
        JsonArray a = new JsonArray();
        for (JsonObject o : found) {
            a.add(out(o));
        }
        return a;
    }

    private static LocalDate day(String s) {
        try {
            String[] d = s.trim().split("\\D+");
            return LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject find(JsonArray list, String... keyValues) {
        outer:
        for (JsonElement e : list) {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!str(e.getAsJsonObject(), keyValues[i]).equals(keyValues[i + 1])) {
                    continue outer;
                }
            }
            return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A copy without the server's own keys (owner and password). */
    private static JsonObject out(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("MerchantId");
        c.remove("Password");
        return c;
    }

    private static JsonObject common(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("common", list);
        return r;
    }

    private static JsonObject data(Boolean ok, JsonObject data) {
        JsonObject r = new JsonObject();
        if (ok != null) {
            r.addProperty("Result", ok);
        }
        r.add("Data", data);
        return r;
    }

    private static JsonObject result(boolean ok, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Result", ok);
        if (message != null) {
            r.addProperty("Message", message);
        }
        return r;
    }

    private static void fields(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Form fields go into fields; each file part into files as {filename, bytes}. */
    private static void multipart(byte[] body, String type, Map<String, String> fields, List<Object[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return;
        }
        byte[] dash = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int s = indexOf(body, dash, 0);
        while (s >= 0 && s + dash.length < body.length && body[s + dash.length] != '-') {
            int h = indexOf(body, blank, s);
            int e = h < 0 ? -1 : indexOf(body, delim, h + 4);
            if (e < 0) {
                return;
            }
            String head = new String(body, s, h - s, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[ ;]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] content = Arrays.copyOfRange(body, h + 4, e);
            if (file.find()) {
                files.add(new Object[]{file.group(1), content});
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            s = e + 2;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
