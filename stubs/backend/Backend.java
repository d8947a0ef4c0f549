/*
 * Backend stand-in (not the real server): a small working replacement for the app's *.php backend,
 * on the JDK's HTTP server. State lives in memory, seeded from stubs/seed.json; every answer is
 * computed from that state and the request, in the formats shared/PROTOCOL.md describes.
 * A mobile-money payment can't be verified here: an add-money request is only recorded, and only
 * deposits the seed data marks paid are credited. Mails are written to log(). A sign-in answers a session
 * token in the "password" field, which later requests send back; the password itself never leaves.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class Backend {

    static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    static final String[] TYPES = {"Battle Royale", "Clash Squad", "Lone Wolf", "CS 2 VS 2", "BR Survival", "Free"};

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> codes = new HashMap<>();
    private final HttpServer server;

    private Map<String, Object> settings;
    private List<Map<String, Object>> users;
    private List<Map<String, Object>> matches;
    private List<Map<String, Object>> deposits;
    private List<Map<String, Object>> withdraws = new ArrayList<>();
    private List<Map<String, Object>> sliders;

    public static Backend start(int port) throws IOException {
        return new Backend(Paths.get("stubs", "seed.json"), port);
    }

    Backend(Path seed, int port) throws IOException {
        Map<String, Object> data = gson.fromJson(Files.readString(seed), new TypeToken<Map<String, Object>>() {}.getType());
        settings = (Map<String, Object>) data.get("settings");
        users = (List<Map<String, Object>>) data.get("users");
        matches = (List<Map<String, Object>>) data.get("matches");
        deposits = (List<Map<String, Object>>) data.get("deposits");
        sliders = (List<Map<String, Object>>) data.get("sliders");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the stand-in wrote out, such as the mails with password-reset codes. */
    public List<String> log() {
        return log;
    }

    /** Changes one of the settings the app reads, such as app_version. */
    public synchronized void setting(String key, Object value) {
        settings.put(key, value);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/files/slider-")) {
            body = sliderImage(path.substring("/files/slider-".length()).replace(".png", ""));
            type = "image/png";
        } else if (path.equals("/files/update.apk")) {
            body = ("Update package " + settings.get("app_version")).getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else {
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            Object answer;
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), form, base);
            }
            body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String endpoint, Map<String, String> f, String base) {
        if (!ACCESS_KEY.equals(f.get("access_key"))) {
            return fail("Invalid access key");
        }
        String type = f.getOrDefault("type", "");
        switch (endpoint) {
            case "splash.php":
                return splash(f, base);
            case "auth.php":
                return type.equals("sign_up") ? signUp(f) : type.equals("sign_in") ? signIn(f) : fail("Unknown request");
            case "forgot.php":
                return forgot(type, f);
            case "sliders.php":
                return sliders(base);
            case "notice.php":
                return Map.of("2nd_notice", settings.get("notice"));
        }
        Map<String, Object> user = session(f);
        if (user == null) {
            return fail("Session expired, please sign in again");
        }
        switch (endpoint + " " + (endpoint.equals("join.php") ? f.get("action") : type)) {
            case "users.php me":
                return me(user);
            case "users.php password":
                return changePassword(user, f);
            case "match.php count":
                return counts();
            case "match.php match":
                return orZero(matchList(user, f.get("match_type"), false));
            case "match.php result":
                return orZero(matchList(user, f.get("match_type"), true));
            case "joiners.php my_matches":
                return orZero(myMatches(user));
            case "joiners.php match_details":
                return matchDetails(f.get("id"));
            case "joiners.php result":
                return result(f.get("id"));
            case "join.php join_match_details":
                return joinDetails(f.get("id"));
            case "join.php join":
                return join(user, f);
            case "addmoney.php addmoney":
                return addMoney(user, f);
            case "addmoney.php my_addmoney":
                return orZero(myDeposits(user));
            case "withdraw.php request":
                return withdraw(user, f);
            case "withdraw.php my_withdraw":
                return orZero(myWithdraws(user));
            case "leaderboard.php ":
                return leaderboard();
        }
        return fail("Unknown request");
    }

    private Object splash(Map<String, String> f, String base) {
        if (((List<?>) settings.get("banned_devices")).contains(f.get("device_id"))) {
            return Map.of("status", "Ban", "message", "This device is banned. Contact support.");
        }
        return Map.of("status", "ok", "app_version", settings.get("app_version"), "updated_on", settings.get("updated_on"),
                "whats_new", settings.get("whats_new"), "app_url", base + "files/update.apk");
    }

    private Object signIn(Map<String, String> f) {
        Map<String, Object> user = user(f.get("username"));
        if (user == null || !user.get("password").equals(f.get("password"))) {
            return fail("Wrong username or password");
        }
        return signedIn(user, f, "Signed in successfully");
    }

    private Object signUp(Map<String, String> f) {
        for (String key : new String[]{"username", "email", "number", "password"}) {
            if (f.getOrDefault(key, "").isEmpty()) {
                return fail("Please fill in all fields");
            }
        }
        for (Map<String, Object> u : users) {
            if (u.get("username").equals(f.get("username"))) {
                return fail("This username is already taken");
            }
            if (u.get("email").equals(f.get("email"))) {
                return fail("This email is already registered");
            }
        }
        Map<String, Object> user = new HashMap<>();
        for (String key : new String[]{"username", "email", "number", "password"}) {
            user.put(key, f.get(key));
        }
        for (String key : new String[]{"deposit_balance", "winning_balance", "total_play", "total_win"}) {
            user.put(key, 0.0);
        }
        user.put("notice", "Welcome to Khelo Lalsobuj!");
        users.add(user);
        return signedIn(user, f, "Account created successfully");
    }

    private Object signedIn(Map<String, Object> user, Map<String, String> f, String message) {
        byte[] token = new byte[16];
        random.nextBytes(token);
        user.put("session", String.format("%032x", new java.math.BigInteger(1, token)));
        user.put("device_id", f.getOrDefault("device_id", ""));
        user.put("fcm_id", f.getOrDefault("fcm_id", ""));
        return ok(message, "username", user.get("username"), "password", user.get("session"), "device_id", user.get("device_id"));
    }

    private Object forgot(String type, Map<String, String> f) {
        Map<String, Object> user = null;
        for (Map<String, Object> u : users) {
            if (u.get("email").equals(f.get("email"))) {
                user = u;
            }
        }
        if (user == null) {
            return Map.of("status", "false", "message", "No account uses this email");
        }
        String email = f.get("email");
        if (type.equals("send_otp")) {
            String code = String.format(Locale.US, "%04d", random.nextInt(10000));
            codes.put(email, code);
            log.add("mail to " + email + ": your password reset code is " + code);
            return Map.of("status", "true", "message", "A code was sent to your email");
        }
        if (codes.get(email) == null || !codes.get(email).equals(f.get("otp"))) {
            return Map.of("status", "false", "message", "Wrong code");
        }
        if (type.equals("verify_otp")) {
            return Map.of("status", "true", "message", "Code verified", "username", user.get("username"));
        }
        if (type.equals("new_password") && !f.getOrDefault("new_password", "").isEmpty()) {
            user.put("password", f.get("new_password"));
            codes.remove(email);
            return Map.of("status", "true", "message", "Your password has been changed");
        }
        return Map.of("status", "false", "message", "Unknown request");
    }

    private Map<String, Object> session(Map<String, String> f) {
        Map<String, Object> user = user(f.get("username"));
        if (user == null || !user.containsKey("session") || !user.get("session").equals(f.get("password"))
                || !user.getOrDefault("device_id", "").equals(f.getOrDefault("device_id", ""))) {
            return null;
        }
        return user;
    }

    private Object me(Map<String, Object> user) {
        Map<String, Object> me = new LinkedHashMap<>();
        for (String key : new String[]{"username", "email", "number", "notice"}) {
            me.put(key, user.get(key));
        }
        for (String key : new String[]{"total_play", "total_win", "deposit_balance", "winning_balance"}) {
            me.put(key, text(num(user, key)));
        }
        for (String key : new String[]{"group", "support", "wallet_h1", "wallet_h2", "wallet_h3", "bkash_number",
                "rocket_number", "nagad_number", "minimum_withdraw"}) {
            me.put(key, settings.get(key));
        }
        return me;
    }

    private Object changePassword(Map<String, Object> user, Map<String, String> f) {
        String next = f.getOrDefault("new_password", "");
        if (!user.get("password").equals(f.get("old_password"))) {
            return fail("Your current password is wrong");
        }
        if (next.isEmpty() || !next.equals(f.get("confirm_password"))) {
            return fail("The new passwords do not match");
        }
        user.put("password", next);
        user.remove("session");
        return ok("Password changed, please sign in again");
    }

    private Object counts() {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String type : TYPES) {
            int n = 0;
            for (Map<String, Object> m : matches) {
                if (m.get("type").equals(type) && !finished(m)) {
                    n++;
                }
            }
            counts.put(type, String.valueOf(n));
        }
        return counts;
    }

    private List<Object> matchList(Map<String, Object> user, String type, boolean finished) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : matches) {
            if (!m.get("type").equals(type) || finished(m) != finished) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "title", "time", "entry_type", "map", "version", "registration",
                    "prize_details", "room_id", "room_password"}) {
                row.put(key, m.get(key));
            }
            for (String key : new String[]{"total_prize", "entry_fee", "per_kill", "total_player"}) {
                row.put(key, text(num(m, key)));
            }
            row.put("match_type", m.get("type"));
            row.put("total_joiner", String.valueOf(joiners(m)));
            row.put("join_status", String.valueOf(entry(m, (String) user.get("username")) != null));
            if (m.containsKey("timer")) {
                row.put("timer", m.get("timer"));
            }
            rows.add(row);
        }
        return rows;
    }

    private List<Object> myMatches(Map<String, Object> user) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : matches) {
            Map<String, Object> e = entry(m, (String) user.get("username"));
            if (e != null) {
                rows.add(Map.of("match_id", m.get("id"), "title", m.get("title"), "joined_at", e.get("joined_at"),
                        "paid", text(num(e, "paid")), "winnings", text(num(e, "winning")), "status", "debited"));
            }
        }
        return rows;
    }

    private Object matchDetails(String id) {
        Map<String, Object> m = match(id);
        if (m == null) {
            return fail("No such match");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (String key : new String[]{"rules", "title", "entry_type", "version", "map", "time"}) {
            d.put(key, m.get(key));
        }
        for (String key : new String[]{"entry_fee", "total_prize", "per_kill"}) {
            d.put(key, text(num(m, key)));
        }
        List<Object> players = new ArrayList<>();
        for (Map<String, Object> e : entries(m)) {
            for (Object name : (List<?>) e.get("names")) {
                players.add(Map.of("name", name));
            }
        }
        d.put("players", players.isEmpty() ? "0" : gson.toJson(players));
        return d;
    }

    private Object result(String id) {
        Map<String, Object> m = match(id);
        if (m == null || !finished(m) || entries(m).isEmpty()) {
            return "0";
        }
        List<Map<String, Object>> ranked = new ArrayList<>(entries(m));
        ranked.sort(Comparator.comparingDouble((Map<String, Object> e) -> num(e, "winning"))
                .thenComparingDouble(e -> num(e, "kills")).reversed());
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> e : ranked) {
            all.add(Map.of("name", String.join(", ", (List<String>) e.get("names")),
                    "total_kill", text(num(e, "kills")), "winning", text(num(e, "winning"))));
        }
        return Map.of("booyah", gson.toJson(all.subList(0, 1)), "all", gson.toJson(all));
    }

    private Object joinDetails(String id) {
        Map<String, Object> m = match(id);
        if (m == null) {
            return fail("No such match");
        }
        return Map.of("title", m.get("title"), "time", m.get("time"), "total_prize", text(num(m, "total_prize")),
                "entry_fee", text(num(m, "entry_fee")), "entry_type", m.get("entry_type"));
    }

    private Object join(Map<String, Object> user, Map<String, String> f) {
        Map<String, Object> m = match(f.get("match_id"));
        List<String> kinds = List.of("solo", "duo", "squad");
        int kind = kinds.indexOf(f.get("type"));
        if (m == null || finished(m) || kind < 0) {
            return fail("This match can't be joined");
        }
        int players = new int[]{1, 2, 4}[kind];
        if (kind > List.of("Solo", "Duo", "Squad").indexOf(m.get("entry_type"))) {
            return fail("This match doesn't allow " + f.get("type") + " entries");
        }
        if ("Closed".equals(m.get("registration"))) {
            return fail("Registration for this match is closed");
        }
        if (entry(m, (String) user.get("username")) != null) {
            return fail("You have already joined this match");
        }
        if (joiners(m) + players > num(m, "total_player")) {
            return fail("Not enough spots are left in this match");
        }
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= players; i++) {
            String name = f.getOrDefault(i == 1 ? "name" : "name" + i, "");
            if (name.isEmpty()) {
                return fail("Please enter the name of every player");
            }
            names.add(name);
        }
        double fee = num(m, "entry_fee") * players;
        double deposit = num(user, "deposit_balance");
        double winning = num(user, "winning_balance");
        if (deposit + winning < fee) {
            return fail("Insufficient balance: you need " + text(fee) + " TK to join");
        }
        user.put("deposit_balance", Math.max(0, deposit - fee));
        user.put("winning_balance", winning - Math.max(0, fee - deposit));
        user.put("total_play", num(user, "total_play") + 1);
        Map<String, Object> entry = new HashMap<>();
        entry.put("username", user.get("username"));
        entry.put("names", names);
        entry.put("paid", fee);
        entry.put("joined_at", now());
        entries(m).add(entry);
        Map<String, Object> answer = (Map<String, Object>) ok("You joined the match successfully", "title", m.get("title"),
                "time", m.get("time"), "total_prize", text(num(m, "total_prize")), "paid", text(fee),
                "entry_type", List.of("Solo", "Duo", "Squad").get(kind));
        for (int i = 0; i < players; i++) {
            answer.put("name" + (i + 1), names.get(i));
        }
        return answer;
    }

    private Object addMoney(Map<String, Object> user, Map<String, String> f) {
        String trxid = f.getOrDefault("trxid", "");
        if (trxid.isEmpty() || !List.of("Bkash", "Rocket", "Nagad").contains(f.get("method"))) {
            return fail("Please choose a method and enter the TrxID");
        }
        for (Map<String, Object> d : deposits) {
            if (d.get("trxid").equals(trxid)) {
                return fail("This TrxID was already submitted");
            }
        }
        Map<String, Object> d = new HashMap<>();
        d.put("username", user.get("username"));
        d.put("method", f.get("method"));
        d.put("trxid", trxid);
        d.put("amount", 0.0);
        d.put("paid", false);
        d.put("request_at", now());
        deposits.add(d);
        return ok("Your request was received. The money is added once the payment is verified.");
    }

    private List<Object> myDeposits(Map<String, Object> user) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> d : deposits) {
            if (d.get("username").equals(user.get("username")) && Boolean.TRUE.equals(d.get("paid"))) {
                rows.add(Map.of("method", d.get("method"), "amount", text(num(d, "amount")),
                        "request_at", d.get("request_at"), "trxid", d.get("trxid")));
            }
        }
        return rows;
    }

    private Object withdraw(Map<String, Object> user, Map<String, String> f) {
        double amount;
        try {
            amount = Double.parseDouble(f.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return fail("Please enter a valid amount");
        }
        if (!List.of("Bkash", "Rocket", "Nagad").contains(f.get("method")) || f.getOrDefault("number", "").isEmpty()) {
            return fail("Please choose a method and enter your number");
        }
        if (amount < Double.parseDouble((String) settings.get("minimum_withdraw"))) {
            return fail("The minimum withdrawal is " + settings.get("minimum_withdraw") + " TK");
        }
        if (amount > num(user, "winning_balance")) {
            return fail("Your winning balance is too low for this withdrawal");
        }
        user.put("winning_balance", num(user, "winning_balance") - amount);
        Map<String, Object> w = new HashMap<>();
        w.put("username", user.get("username"));
        w.put("method", f.get("method"));
        w.put("number", f.get("number"));
        w.put("amount", text(amount));
        w.put("request_at", now());
        w.put("status", "pending");
        withdraws.add(w);
        return ok("Your withdrawal request is pending");
    }

    private List<Object> myWithdraws(Map<String, Object> user) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> w : withdraws) {
            if (w.get("username").equals(user.get("username"))) {
                rows.add(w);
            }
        }
        return rows;
    }

    private Object leaderboard() {
        List<Map<String, Object>> ranked = new ArrayList<>(users);
        ranked.sort(Comparator.comparingDouble((Map<String, Object> u) -> num(u, "total_win")).reversed());
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> u : ranked) {
            rows.add(Map.of("username", u.get("username"), "total_win", text(num(u, "total_win"))));
        }
        return rows;
    }

    private Object sliders(String base) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < sliders.size(); i++) {
            rows.add(Map.of("image_url", base + "files/slider-" + i + ".png", "url", sliders.get(i).get("url")));
        }
        return rows;
    }

    private byte[] sliderImage(String index) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode((String) sliders.get(Integer.parseInt(index)).get("color")));
        g.fillRect(0, 0, 320, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Map<String, Object> user(String username) {
        for (Map<String, Object> u : users) {
            if (u.get("username").equals(username)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> match(String id) {
        for (Map<String, Object> m : matches) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> entries(Map<String, Object> m) {
        return (List<Map<String, Object>>) m.get("entries");
    }

    private static Map<String, Object> entry(Map<String, Object> m, String username) {
        for (Map<String, Object> e : entries(m)) {
            if (e.get("username").equals(username)) {
                return e;
            }
        }
        return null;
    }

    private static int joiners(Map<String, Object> m) {
        int n = 0;
        for (Map<String, Object> e : entries(m)) {
            n += ((List<?>) e.get("names")).size();
        }
        return n;
    }

    private static boolean finished(Map<String, Object> m) {
        return Boolean.TRUE.equals(m.get("finished"));
    }

    private static double num(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? 0 : Double.parseDouble(value.toString());
    }

    /** Whole amounts as text, so that the app shows "20" and not "20.0". */
    private static String text(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static Object orZero(List<Object> rows) {
        return rows.isEmpty() ? "0" : rows;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static Object ok(String message, Object... pairs) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "success");
        answer.put("message", message);
        for (int i = 0; i < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return answer;
    }

    private static Object fail(String message) {
        return Map.of("status", "error", "message", message);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
