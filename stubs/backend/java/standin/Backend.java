/*
 * A stand-in for the app's own backend, which can't be had. It serves, on loopback only, just
 * the endpoints the app calls through RBRestClient, from a plain data file (standin/data.json)
 * and an in-memory member store. Billing answers unpaid: a signup, renewal or purchase request is
 * recorded but never marked paid (test code may set "plan_paid" etc. in members itself). Key
 * checks (verifyMemberKey, checksilverkey) always refuse.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** Member store keyed by memberid; each member is a mutable map of strings. */
    public static final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();

    /** Uploaded images keyed "memberid/photo" or "memberid/logo". */
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Gson gson = new Gson();
    private static final Data data = loadData();

    private static HttpServer server;
    private static String baseUrl;

    /** Shape of data.json. */
    static class Data {
        String advance_measurement_amount;
        String gold_rate;
        String silver_rate;
        List<Map<String, String>> plans;
        List<Map<String, String>> balls;
        List<String> banners;
    }

    private static Data loadData() {
        try (InputStream in = Backend.class.getResourceAsStream("/standin/data.json")) {
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /standin/data.json", e);
        }
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns its base URL. */
    public static synchronized String start(int port) {
        if (server != null) {
            return baseUrl;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-backend");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", Backend::handle);
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            // The dispatcher thread inherits daemon status from the thread that starts the
            // server, so start it from a daemon thread to let the JVM exit.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            return baseUrl;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start stand-in backend", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        System.out.println(start(port));
        new CountDownLatch(1).await();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("banner/")) {
                serveBanner(ex, path.substring("banner/".length()));
            } else if ("GET".equals(method) && path.startsWith("image/")) {
                byte[] img = images.get(path.substring("image/".length()));
                if (img == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/jpeg", img);
                }
            } else if ("POST".equals(method)) {
                Map<String, Object> answer = api(ex, path);
                if (answer == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "application/json; charset=utf-8",
                            gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(answer("F", "Bad request")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveBanner(HttpExchange ex, String name) throws IOException {
        if (!data.banners.contains(name)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        try (InputStream in = Backend.class.getResourceAsStream("/standin/" + name)) {
            send(ex, 200, "image/png", in.readAllBytes());
        }
    }

    /** Answers one POST endpoint; null for an unknown path. */
    private static Map<String, Object> api(HttpExchange ex, String path) throws Exception {
        if (path.equals("updateprofile")) {
            return updateProfile(ex);
        }
        Map<String, String> f = form(ex);
        switch (path) {
            case "getsettings": {
                Map<String, Object> a = answer("S", "Settings");
                a.put("plan_data", planData());
                a.put("advance_measurement_amount", data.advance_measurement_amount);
                a.put("gold_rate", data.gold_rate);
                a.put("silver_rate", data.silver_rate);
                return a;
            }
            case "getball": {
                Map<String, Object> a = answer("S", "Ball list");
                a.put("ballData", data.balls);
                return a;
            }
            case "signup_with_plan":
                return signup(f);
            case "verifyMemberKey":
            case "checksilverkey":
                return answer("F", "Invalid key");
            case "gethome":
            case "renew_plan":
            case "purchase_advance_measurement":
            case "getprofile":
                break;
            default:
                return null;
        }
        String memberid = f.getOrDefault("memberid", "");
        Map<String, String> m = members.get(memberid);
        if (m == null) {
            return answer("F", "Member not found");
        }
        switch (path) {
            case "gethome": {
                Map<String, Object> a = answer("S", "Home");
                List<Map<String, String>> banners = new ArrayList<>();
                for (String name : data.banners) {
                    banners.add(Map.of("image", baseUrl + "banner/" + name));
                }
                a.put("bannerImageData", banners);
                a.put("planData", planData());
                a.put("plan_paid", get(m, "plan_paid"));
                String expires = get(m, "plan_expires");
                boolean expired = !expires.isEmpty() && LocalDate.parse(expires).isBefore(LocalDate.now());
                a.put("plan_expired", expired ? "Y" : "N");
                a.put("advance_measurement", get(m, "advance_measurement"));
                a.put("advance_measurement_paid", get(m, "advance_measurement_paid"));
                a.put("is_bank", get(m, "is_bank"));
                return a;
            }
            case "renew_plan": {
                Map<String, String> plan = plan(f.get("plan_id"));
                if (plan == null) {
                    return answer("F", "Please select a valid plan");
                }
                m.put("plan_id", plan.get("id"));
                m.put("payment_mode", f.getOrDefault("payment_mode", ""));
                m.put("plan_expires", expiry(plan));
                m.put("plan_paid", "N");
                return answer("S", "Renewal request received");
            }
            case "purchase_advance_measurement":
                m.put("advance_measurement", "Y");
                m.put("payment_mode", f.getOrDefault("payment_mode", ""));
                return answer("S", "Purchase request received");
            default: { // getprofile
                Map<String, Object> a = answer("S", "Profile");
                a.put("logindata", List.of(profile(memberid, m)));
                return a;
            }
        }
    }

    private static Map<String, Object> signup(Map<String, String> f) {
        String fullname = f.getOrDefault("fullname", "").trim();
        String mobile = f.getOrDefault("mobile", "").trim();
        if (fullname.isEmpty()) {
            return answer("F", "Please enter full name");
        }
        if (mobile.isEmpty()) {
            return answer("F", "Please enter mobile number");
        }
        Map<String, String> plan = plan(f.get("plan_id"));
        if (plan == null) {
            return answer("F", "Please select a valid plan");
        }
        String memberid = String.valueOf(nextId.getAndIncrement());
        Map<String, String> m = new ConcurrentHashMap<>();
        m.put("memberid", memberid);
        m.put("fullname", fullname);
        m.put("mobile", mobile);
        m.put("unique_key", UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
        m.put("plan_id", plan.get("id"));
        m.put("payment_mode", f.getOrDefault("payment_mode", ""));
        m.put("is_bank", f.getOrDefault("is_bank", "N"));
        m.put("branch", f.getOrDefault("branch", ""));
        m.put("state", f.getOrDefault("state", ""));
        m.put("branchcode", f.getOrDefault("branchcode", ""));
        m.put("advance_measurement", f.getOrDefault("advance_measurement", "N"));
        m.put("plan_paid", "N");
        m.put("advance_measurement_paid", "N");
        m.put("plan_expires", expiry(plan));
        for (String k : new String[] {"firm_name", "email", "address", "city", "jurisdiction", "profileimage", "logo"}) {
            m.put(k, "");
        }
        members.put(memberid, m);

        Map<String, String> login = new LinkedHashMap<>();
        for (String k : new String[] {"memberid", "fullname", "mobile", "unique_key"}) {
            login.put(k, m.get(k));
        }
        Map<String, Object> a = answer("S", "Registered successfully");
        a.put("logindata", List.of(login));
        return a;
    }

    private static Map<String, Object> updateProfile(HttpExchange ex) throws Exception {
        Map<String, String> text = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        // parseParameterMap, as FileUpload's parseRequest is overloaded with a servlet type.
        FileUpload upload = new FileUpload(new DiskFileItemFactory());
        for (List<FileItem> items : upload.parseParameterMap(new ExchangeContext(ex)).values()) {
            for (FileItem item : items) {
                if (item.isFormField()) {
                    text.put(item.getFieldName(), item.getString("UTF-8"));
                } else if (item.getSize() > 0) {
                    files.put(item.getFieldName(), item.get());
                }
            }
        }
        String memberid = text.getOrDefault("memberid", "");
        Map<String, String> m = members.get(memberid);
        if (m == null) {
            return answer("F", "Member not found");
        }
        for (String k : new String[] {"fullname", "firm_name", "email", "address", "city", "jurisdiction"}) {
            if (text.containsKey(k)) {
                m.put(k, text.get(k));
            }
        }
        if (files.containsKey("photo")) {
            images.put(memberid + "/photo", files.get("photo"));
            m.put("profileimage", baseUrl + "image/" + memberid + "/photo");
        }
        if (files.containsKey("logo")) {
            images.put(memberid + "/logo", files.get("logo"));
            m.put("logo", baseUrl + "image/" + memberid + "/logo");
        }
        Map<String, Object> a = answer("S", "Profile updated successfully");
        a.put("logindata", List.of(profile(memberid, m)));
        return a;
    }

    private static Map<String, String> profile(String memberid, Map<String, String> m) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("memberid", memberid);
        for (String k : new String[] {"fullname", "firm_name", "email", "mobile", "address", "city",
                "jurisdiction", "profileimage", "logo"}) {
            p.put(k, get(m, k));
        }
        return p;
    }

    private static List<Map<String, String>> planData() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : data.plans) {
            Map<String, String> q = new LinkedHashMap<>();
            q.put("id", p.get("id"));
            q.put("name", p.get("name"));
            q.put("amount", p.get("amount"));
            out.add(q);
        }
        return out;
    }

    private static Map<String, String> plan(String id) {
        for (Map<String, String> p : data.plans) {
            if (p.get("id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static String expiry(Map<String, String> plan) {
        return LocalDate.now().plusDays(Long.parseLong(plan.get("days"))).toString();
    }

    private static String get(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null ? "" : v;
    }

    private static Map<String, Object> answer(String status, String message) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", status);
        a.put("message", message);
        return a;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** commons-fileupload's view of the request carried by an HttpExchange. */
    static class ExchangeContext implements UploadContext {
        private final HttpExchange ex;

        ExchangeContext(HttpExchange ex) {
            this.ex = ex;
        }

        @Override
        public String getCharacterEncoding() {
            return "UTF-8";
        }

        @Override
        public String getContentType() {
            return ex.getRequestHeaders().getFirst("Content-Type");
        }

        @Override
        public long contentLength() {
            String len = ex.getRequestHeaders().getFirst("Content-Length");
            return len == null ? -1 : Long.parseLong(len);
        }

        @Override
        @Deprecated
        public int getContentLength() {
            return (int) contentLength();
        }

        @Override
        public InputStream getInputStream() {
            return ex.getRequestBody();
        }
    }
}
