// Part of the replacement backend: the in-memory state (entities, relations, lookups) and the loading of the seed data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Everything the server holds. Tests may read (and, while the server idles, change) these collections. */
public class Store {
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, DateItem> dates = new LinkedHashMap<>();
    public final Map<Integer, Merchant> merchants = new LinkedHashMap<>();
    public final List<Applicant> applicants = new ArrayList<>();
    /** People decisions (kind 1 like, 2 date invitation, 3 dislike) and date dislikes (kind 4, to = date id), oldest first. */
    public final List<Decision> decisions = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    /** Follow time by "p:user:target", "d:user:date" or "m:user:merchant". */
    public final Map<String, Long> follows = new HashMap<>();
    /** Last visit time by "viewer:viewed". */
    public final Map<String, Long> visits = new HashMap<>();
    /** "blocker:blocked". */
    public final Set<String> blocks = new HashSet<>();
    /** Reports, orders, friend invitations, date invitations of people and super dates, as plain records. */
    public final List<Map<String, Object>> reports = new ArrayList<>(), orders = new ArrayList<>(), invitations = new ArrayList<>(), superDates = new ArrayList<>();
    /** Pending verification code by "code number" (international code without "+"), e.g. "852 91234567". */
    public final Map<String, String> codes = new HashMap<>();
    /** Used promotion codes by "user:code". */
    public final Set<String> usedPromos = new HashSet<>();
    /** Served files (seed photos and uploads) by file name. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final JsonObject lookups;
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    public static class User {
        public int id, gender, verified = 1, lang = 1, tickets, accountStatus = 1;
        public String code = "", phone = "", password, fbId, email = "", first = "", last = "", birth = "", apiKey, device, mediaSource = "", intro = "", height = "";
        public double lat, lng;
        public long lastActive, premiumUntil;
        public Integer ethnicity, religion, relStatus, bodyType, education, income, smoking, drinking, exercise;
        public List<Integer> words = new ArrayList<>(), interests = new ArrayList<>();
        public List<Photo> photos = new ArrayList<>();
        public List<Job> jobs = new ArrayList<>();
        public List<School> schools = new ArrayList<>();
        /** api3 date filter: gender 1/2/3 (both), age range, distance in km; push flags date invite, new applicant, chat message, date cancellation. */
        public int fGender, fAgeLo = 18, fAgeHi = 99, fDist = 100;
        public int[] pn = {1, 1, 1, 1};
        /** Legacy (av2) people filter, which the profile's preferences also set with the rest of what they want. */
        public List<Integer> wantGenders = new ArrayList<>(), wantEthnicities = new ArrayList<>();
        public int wantAgeLo = 18, wantAgeHi = 99, wantHeightLo = 150, wantHeightHi = 250;
        public List<Integer> wantReligions = new ArrayList<>(), wantRelStatuses = new ArrayList<>(), wantBodyTypes = new ArrayList<>(),
                wantEducations = new ArrayList<>(), wantWords = new ArrayList<>();

        public boolean premium() { return premiumUntil > System.currentTimeMillis(); }

        /** The first photo is the primary one. */
        public String photo() { return photos.isEmpty() ? "" : photos.get(0).url; }

        public int age() {
            Matcher m = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})").matcher(birth);
            if (!m.find()) return 0;
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - Integer.parseInt(m.group(1));
            int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            return md < Integer.parseInt(m.group(2)) * 100 + Integer.parseInt(m.group(3)) ? age - 1 : age;
        }
    }

    public static class Photo {
        public int id; public String url; public long time;
        Photo(int id, String url) { this.id = id; this.url = url; time = System.currentTimeMillis(); }
    }

    public static class Job { public int id; public String company, title, city, start, end; }

    public static class School { public int id; public String name, degree, start, end; }

    /** A hosted date. status 1 active, 2 cancelled; refund 1 refundable, 2 requested, 3 refunded, 4 rejected; genders "1", "2" or "3" (both). */
    public static class DateItem {
        public int id, host, type, rel, payer, pkg, merchant, dist, cost, status = 1, refund = 1;
        public String genders = "3", refundReason = "";
        public long time, posted = System.currentTimeMillis();
        public Set<Integer> viewers = new HashSet<>();
    }

    public static class Applicant { public int id, date, user, tickets, chosen; public long time = System.currentTimeMillis(); }

    public static class Decision {
        public int from, to, kind; public long time = System.currentTimeMillis();
        Decision() { }
        Decision(int from, int to, int kind) { this.from = from; this.to = to; this.kind = kind; }
    }

    public static class Message { public int id, from, to; public String text; public long time = System.currentTimeMillis(); public boolean read; }

    public static class Review { public int id, date, by, rating; public String text; public long time = System.currentTimeMillis(); }

    public static class Merchant {
        public int id, budget, dist, cuisine;
        public String name, address, phone = "", priceRange = "", tags = "";
        public double lat, lng;
        public boolean featured;
        public List<String> photos = new ArrayList<>();
        public List<Integer> dateTypes = new ArrayList<>();
    }

    Store(File dir) throws IOException {
        lookups = json(new File(dir, "lookups.json"));
        File[] pics = new File(dir, "photos").listFiles();
        if (pics != null) for (File p : pics) files.put(p.getName(), Files.readAllBytes(p.toPath()));
        JsonObject seed = json(new File(dir, "seed.json"));
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = BackendServer.GSON.fromJson(o, User.class);
            if (o.has("premiumDays")) u.premiumUntil = now + o.get("premiumDays").getAsLong() * 86400000L;
            for (JsonElement p : o.getAsJsonArray("pics")) u.photos.add(new Photo(next(), "http://" + BackendServer.WWW + "/uploads/" + p.getAsString()));
            for (Job j : u.jobs) j.id = next();
            for (School s : u.schools) s.id = next();
            u.fGender = u.gender == 1 ? 2 : u.gender == 2 ? 1 : 3;
            u.lastActive = now;
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("merchants")) {
            Merchant m = BackendServer.GSON.fromJson(e, Merchant.class);
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("pics")) m.photos.add("http://" + BackendServer.WWW + "/uploads/" + p.getAsString());
            merchants.put(m.id, m);
        }
        for (JsonElement e : seed.getAsJsonArray("dates")) {
            JsonObject o = e.getAsJsonObject();
            DateItem d = BackendServer.GSON.fromJson(o, DateItem.class);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, o.get("days").getAsInt());
            String[] at = o.get("at").getAsString().split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            d.time = c.getTimeInMillis();
            d.cost = item("relationship_types", d.rel).get(2).getAsInt() + item("date_packages", d.pkg).get(3).getAsInt();
            d.posted = now - 86400000L;
            dates.put(d.id, d);
        }
        for (JsonElement e : seed.getAsJsonArray("applicants")) {
            Applicant a = BackendServer.GSON.fromJson(e, Applicant.class);
            a.tickets = cfg("apply_tickets");
            a.time = now - 3600000L;
            applicants.add(a);
        }
        for (JsonElement e : seed.getAsJsonArray("decisions")) decisions.add(BackendServer.GSON.fromJson(e, Decision.class));
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            Message m = BackendServer.GSON.fromJson(e, Message.class);
            m.id = next();
            m.time = now - e.getAsJsonObject().get("min").getAsLong() * 60000L;
            messages.add(m);
        }
        for (JsonElement e : seed.getAsJsonArray("visits")) {
            JsonObject o = e.getAsJsonObject();
            visits.put(o.get("from").getAsInt() + ":" + o.get("to").getAsInt(), now - o.get("min").getAsLong() * 60000L);
        }
    }

    private static JsonObject json(File f) throws IOException {
        return BackendServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Next id for anything created at run time (seed ids stay below 1000). */
    int next() { return seq++; }

    String newKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    String newCode() { return String.format("%04d", random.nextInt(10000)); }

    // ---- finders ----

    /** The user whose current api key is given, else null. */
    public User auth(String userId, String key) {
        User u = users.get(num(userId, -1));
        return u != null && key != null && key.equals(u.apiKey) ? u : null;
    }

    /** Phone account by international code (with or without "+") and number. */
    public User byPhone(String code, String phone) {
        String c = code == null ? "" : code.replace("+", "").trim(), p = phone == null ? "" : phone.replaceAll("[\\s-]", "");
        if (p.isEmpty()) return null;
        for (User u : users.values()) if (u.phone.equals(p) && u.code.equals(c)) return u;
        return null;
    }

    public User byFacebook(String fbId) {
        if (fbId == null || fbId.isEmpty()) return null;
        for (User u : users.values()) if (fbId.equals(u.fbId)) return u;
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new BackendServer.ApiError(404, "This user does not exist.");
        return u;
    }

    DateItem date(int id) {
        DateItem d = dates.get(id);
        if (d == null) throw new BackendServer.ApiError(404, "This date does not exist.");
        return d;
    }

    Merchant merchant(int id) {
        Merchant m = merchants.get(id);
        if (m == null) throw new BackendServer.ApiError(404, "This venue does not exist.");
        return m;
    }

    boolean blocked(int a, int b) { return blocks.contains(a + ":" + b) || blocks.contains(b + ":" + a); }

    /** My latest people decision about another user (0 if none). */
    int decision(int from, int to) {
        for (int i = decisions.size() - 1; i >= 0; i--) {
            Decision d = decisions.get(i);
            if (d.from == from && d.to == to && d.kind < 4) return d.kind;
        }
        return 0;
    }

    /** Both sides liked or date-invited each other. */
    boolean matched(int a, int b) {
        int x = decision(a, b), y = decision(b, a);
        return (x == 1 || x == 2) && (y == 1 || y == 2);
    }

    List<Applicant> applicantsOf(int date) {
        List<Applicant> l = new ArrayList<>();
        for (Applicant a : applicants) if (a.date == date) l.add(a);
        return l;
    }

    Applicant application(int date, int user) {
        for (Applicant a : applicants) if (a.date == date && a.user == user) return a;
        return null;
    }

    /** Active dates that link two users (one hosts, the other applied), oldest first; chosenOnly keeps those where the applicant was chosen. */
    List<DateItem> shared(int a, int b, boolean chosenOnly) {
        List<DateItem> l = new ArrayList<>();
        for (Applicant ap : applicants) {
            DateItem d = dates.get(ap.date);
            if (d != null && d.status == 1 && (!chosenOnly || ap.chosen == 1) && (d.host == a && ap.user == b || d.host == b && ap.user == a)) l.add(d);
        }
        l.sort((x, y) -> Long.compare(x.time, y.time));
        return l;
    }

    /** Chat rule: a premium side, or a shared date that has not passed, or (without shared dates) a match or a message from the other side. */
    boolean canChat(User a, User b) {
        if (blocked(a.id, b.id)) return false;
        if (a.premium() || b.premium()) return true;
        List<DateItem> s = shared(a.id, b.id, false);
        if (!s.isEmpty()) return s.get(s.size() - 1).time > System.currentTimeMillis();
        if (matched(a.id, b.id)) return true;
        for (Message m : messages) if (m.from == b.id && m.to == a.id) return true;
        return false;
    }

    boolean canCall(User a, User b) { return !blocked(a.id, b.id) && !shared(a.id, b.id, true).isEmpty(); }

    Review review(int date, int by) {
        for (Review r : reviews) if (r.date == date && r.by == by) return r;
        return null;
    }

    int unread(int user) {
        int n = 0;
        for (Message m : messages) if (m.to == user && !m.read && !blocked(m.from, user)) n++;
        return n;
    }

    int commonInterests(User a, User b) {
        int n = 0;
        for (Integer i : a.interests) if (b.interests.contains(i)) n++;
        return n;
    }

    int count(String prefix, Map<String, Long> map) {
        int n = 0;
        for (String k : map.keySet()) if (k.startsWith(prefix)) n++;
        return n;
    }

    /** Upcoming dates I host or applied to. */
    int upcomingCount(int user) {
        long now = System.currentTimeMillis();
        int n = 0;
        for (DateItem d : dates.values()) if (d.status == 1 && d.time > now && (d.host == user || application(d.id, user) != null)) n++;
        return n;
    }

    /** Great-circle distance in km, 0 when a position is unknown. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        if (lat1 == 0 && lng1 == 0 || lat2 == 0 && lng2 == 0) return 0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    /** Distance for sorting: unknown positions sort last. */
    static double far(double lat1, double lng1, double lat2, double lng2) {
        return lat1 == 0 && lng1 == 0 || lat2 == 0 && lng2 == 0 ? Double.MAX_VALUE : km(lat1, lng1, lat2, lng2);
    }

    // ---- lookups ----

    JsonArray list(String name) { return lookups.getAsJsonArray(name); }

    /** The lookup row [id, description, ...] with that id, or null. */
    JsonArray find(String name, Integer id) {
        if (id != null) for (JsonElement e : list(name)) if (e.getAsJsonArray().get(0).getAsInt() == id) return e.getAsJsonArray();
        return null;
    }

    JsonArray item(String name, int id) {
        JsonArray a = find(name, id);
        if (a == null) throw new BackendServer.ApiError(400, "Unknown " + name.replace('_', ' ') + " " + id + ".");
        return a;
    }

    /** Description of a lookup row, "" when unknown or null. */
    String desc(String name, Integer id) {
        JsonArray a = find(name, id);
        return a == null ? "" : a.get(1).getAsString();
    }

    int cfg(String key) { return lookups.getAsJsonObject("config").get(key).getAsInt(); }

    String cfgs(String key) { return lookups.getAsJsonObject("config").get(key).getAsString(); }

    // ---- formatting ----

    static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    /** An id sent by the app: a number, or null for "", "null", "0" and other text. */
    static Integer id(String s) {
        int n = num(s, 0);
        return n > 0 ? n : null;
    }
}
