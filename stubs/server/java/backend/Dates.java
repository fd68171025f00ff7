// Part of the replacement backend: dates (posting, hosting, applying, choosing, cancelling, refunds, reviews, follows) and venues.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.Applicant;
import backend.Store.DateItem;
import backend.Store.Merchant;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.m;
import static backend.BackendServer.page;
import static backend.People.uv2;

class Dates {
    static final long H12 = 12 * 3600000L;

    static void register(BackendServer s) {
        Store st = s.store;
        // ---- new date ----
        s.on("v2", "GET", "date_types", r -> People.rows(st, "date_types", "date_type_id", null));
        s.on("v2", "GET", "new_date/step2", r -> m("relationship_types", named(st, "relationship_types", "num_date_tix"),
                "date_payers", named(st, "date_payers", null), "date_gender", named(st, "date_genders", null)));
        s.on("v2", "GET", "new_date/step3", r -> {
            int people = People.candidates(st, r.user, false).size();
            List<Object> l = new ArrayList<>();
            for (JsonElement e : st.list("date_packages")) {
                JsonArray a = e.getAsJsonArray();
                l.add(m("date_package_id", a.get(0).getAsInt(), "name", a.get(1).getAsString(), "profile_matches_count", Math.min(a.get(2).getAsInt(), people),
                        "use_tickets", a.get(3).getAsInt()));
            }
            return l;
        });
        s.on("api3", "POST", "areas/dists", r -> {
            double lat = r.d("latitude"), lng = r.d("longitude");
            List<JsonArray> l = new ArrayList<>();
            for (JsonElement e : st.list("districts")) l.add(e.getAsJsonArray());
            l.sort((a, b) -> Double.compare(Store.far(lat, lng, a.get(2).getAsDouble(), a.get(3).getAsDouble()), Store.far(lat, lng, b.get(2).getAsDouble(), b.get(3).getAsDouble())));
            List<Object> out = new ArrayList<>();
            for (JsonArray a : l) out.add(m("id", a.get(0).getAsInt(), "name", a.get(1).getAsString()));
            return out;
        });
        s.on("api3", "POST", "datepost/check_date_time", r -> { when(st, r); return null; });
        s.on("api3", "POST", "datepost/save", r -> {
            User u = r.user;
            DateItem d = new DateItem();
            d.time = when(st, r);
            d.type = pickId(st, "date_types", r.s("date_type_id"));
            d.rel = pickId(st, "relationship_types", r.s("date_relationship_id"));
            d.payer = pickId(st, "date_payers", r.s("date_payer_id"));
            d.pkg = pickId(st, "date_packages", r.s("date_package_id"));
            d.dist = Store.id(r.s("date_dist_id")) == null ? 0 : st.item("districts", Store.id(r.s("date_dist_id"))).get(0).getAsInt();
            d.merchant = Store.id(r.s("date_merchant_id")) == null ? 0 : st.merchant(Store.id(r.s("date_merchant_id"))).id;
            if (d.dist == 0 && d.merchant > 0) d.dist = st.merchants.get(d.merchant).dist;
            int g = Store.num(r.s("date_gender_id"), 0);
            d.genders = "" + (g >= 1 && g <= 3 ? g : u.gender == 1 ? 2 : u.gender == 2 ? 1 : 3);
            int relTix = st.item("relationship_types", d.rel).get(2).getAsInt(), pkgTix = st.item("date_packages", d.pkg).get(3).getAsInt();
            d.cost = relTix + pkgTix;
            Accounts.spend(r, d.cost);
            d.id = st.next();
            d.host = u.id;
            st.dates.put(d.id, d);
            Merchant mc = st.merchants.get(d.merchant);
            return m("date", m("date_id", d.id, "requested_user_id", u.id, "date_time", Store.fmt(d.time), "merchant_id", d.merchant, "date_type_id", d.type,
                            "date_relationship_type_id", d.rel, "date_payer_id", d.payer, "date_gender_ids", d.genders, "date_package_id", d.pkg,
                            "neighborhood_id", d.dist, "status", d.status, "post_time", Store.fmt(d.posted), "num_date_tickets", d.cost),
                    "date_confirmation", m("merchant_photo_url", mc == null || mc.photos.isEmpty() ? "" : mc.photos.get(0), "merchant_name", mc == null ? "" : mc.name,
                            "date_type", st.desc("date_types", d.type), "date_time", Store.fmt(d.time), "relationship_type", st.desc("relationship_types", d.rel),
                            "relationship_type_tickets", relTix, "date_payer_id", d.payer, "date_payer", st.desc("date_payers", d.payer), "gender_ids", d.genders,
                            "date_gender", genderText(st, d), "date_package", st.desc("date_packages", d.pkg), "date_package_tickets", pkgTix, "total_cost", d.cost));
        });

        // ---- my hosted dates ----
        s.on("api3", "GET", "mydate/host_upcoming", r -> hostRows(st, r, true));
        s.on("api3", "GET", "mydate/host_past", r -> hostRows(st, r, false));
        s.on("v2", "GET", "my_dates/upcoming_dates/my_hosts", r -> {
            List<Object> l = new ArrayList<>();
            for (DateItem d : page(hosted(st, r.user, true), r))
                l.add(m("date_id", d.id, "status", d.status, "is_refunded", d.refund == 3 ? 1 : 0, "date_time", Store.fmt(d.time), "date_type", st.desc("date_types", d.type),
                        "merchant", merchantName(st, d), "views_count", d.viewers.size(), "applied_count", st.applicantsOf(d.id).size(),
                        "requested_user", m("user_id", r.user.id, "photo", r.user.photo())));
            return l;
        });
        s.on("v2", "GET", "my_dates", r -> {
            DateItem d = st.date(r.i("date_id", 0));
            if (d.host != r.user.id && (d.status != 1 || st.blocked(d.host, r.user.id)) && st.application(d.id, r.user.id) == null)
                throw new ApiError(404, "This date is no longer available.");
            if (d.host != r.user.id) d.viewers.add(r.user.id);
            return dateV2(st, d, r.user);
        });
        s.on("av2", "GET", "my_dates/*", r -> {
            DateItem d = st.date(r.ids.get(0));
            if (d.host != r.user.id && st.application(d.id, r.user.id) == null && d.status != 1) throw new ApiError(404, "This date is no longer available.");
            return m("data", dateRes(st, d, r.user));
        });
        s.on("v2", "PUT", "my_dates", r -> {
            DateItem d = own(st, r, r.i("date_id", 0));
            if (d.status != 1 || d.time - System.currentTimeMillis() < H12) throw new ApiError(400, "A date cannot be edited within 12 hours of its start.");
            int g = r.i("gender_ids", 0);
            if (g >= 1 && g <= 3) d.genders = "" + g;
            Integer rel = Store.id(r.s("relationship_type_id"));
            if (rel != null) d.rel = st.item("relationship_types", rel).get(0).getAsInt();
            return null;
        });
        s.on("v2", "POST", "my_dates/cancel_my_date", r -> { cancel(st, r.user, own(st, r, r.i("date_id", 0))); return null; });
        s.on("av2", "POST", "my_dates/*/refund", r -> {
            DateItem d = own(st, r, r.ids.get(0));
            if (d.status != 1 || d.time > System.currentTimeMillis()) throw new ApiError(400, "Only past dates can be refunded.");
            if (d.refund != 1) throw new ApiError(400, "A refund was already requested for this date.");
            if (r.s("refund_reason", "").isEmpty()) throw new ApiError(400, "Please choose a reason.");
            d.refund = 2;
            d.refundReason = r.s("refund_reason");
            return m("data", dateRes(st, d, r.user));
        });
        s.on("v2", "GET", "my_dates/applicants", r -> {
            DateItem d = own(st, r, r.i("date_id", 0));
            List<Object> l = new ArrayList<>();
            for (Applicant a : page(st.applicantsOf(d.id), r)) {
                User u = st.users.get(a.user);
                Map<String, Object> row = uv2(st, u, r.user);
                row.putAll(m("date_applicant_id", a.id, "date_id", d.id, "applicant_user_id", u.id, "applied_time", Store.fmt(a.time), "is_chosen", a.chosen,
                        "status", 1, "num_date_tickets", a.tickets, "mutual_friends", 0));
                l.add(row);
            }
            return l;
        });
        s.on("v2", "POST", "my_dates/applicants_select", r -> {
            DateItem d = own(st, r, r.i("date_id", 0));
            Applicant a = applicant(st, d, r.i("date_applicant_id", 0));
            if (d.status != 1 || d.time < System.currentTimeMillis()) throw new ApiError(400, "Applicants can only be chosen before the date starts.");
            for (Applicant o : st.applicantsOf(d.id)) o.chosen = o == a ? 1 : 0;
            return null;
        });
        s.on("v2", "GET", "my_dates/match_result", r -> {
            int x = r.i("date_id", 0), y = r.i("date_applicant_id", 0);
            DateItem d = st.dates.containsKey(x) ? st.dates.get(x) : st.date(y);
            Applicant a = applicant(st, d, d.id == x ? y : x);
            if (d.host != r.user.id && a.user != r.user.id) throw new ApiError(403, "This is not your date.");
            User h = st.users.get(d.host), ap = st.users.get(a.user);
            Merchant mc = st.merchants.get(d.merchant);
            return m("date", m("date_id", d.id, "requested_user_id", d.host, "date_time", Store.fmt(d.time), "merchant_id", d.merchant, "date_type_id", d.type,
                            "date_relationship_type_id", d.rel, "date_payer_id", d.payer, "date_type", st.desc("date_types", d.type),
                            "relationship_type", st.desc("relationship_types", d.rel),
                            "merchant", mc == null ? null : m("merchant_id", mc.id, "name", mc.name, "address", mc.address, "phone_number", mc.phone)),
                    "host_user", contact(st, h, a.chosen == 1), "applicant_user", contact(st, ap, a.chosen == 1));
        });
        s.on("v2", "POST", "my_dates/feedbacks", r -> {
            DateItem d = st.date(r.i("date_id", 0));
            if (d.host != r.user.id && st.application(d.id, r.user.id) == null) throw new ApiError(403, "You can only rate your own dates.");
            if (d.time > System.currentTimeMillis()) throw new ApiError(400, "You can rate a date after it took place.");
            int rating = r.i("rating", 0);
            if (rating < 1 || rating > 5 || r.s("comment", "").isEmpty()) throw new ApiError(400, "Please give 1 to 5 stars and a comment.");
            Store.Review v = st.review(d.id, r.user.id);
            if (v == null) { st.reviews.add(v = new Store.Review()); v.id = st.next(); v.date = d.id; v.by = r.user.id; }
            v.rating = rating;
            v.text = r.s("comment");
            v.time = System.currentTimeMillis();
            return null;
        });
        s.on("av2", "GET", "my_dates/*/feedbacks", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Review v : st.reviews)
                if (v.date == r.ids.get(0)) l.add(m("date_review_id", v.id, "date_id", v.date, "review_by_user_id", v.by, "review_time", Store.fmt(v.time), "rating", v.rating, "review", v.text));
            return m("data", l);
        });

        // ---- applying ----
        s.on("v2", "GET", "dates/find", r -> {
            List<Object> l = new ArrayList<>();
            List<DateItem> all = findable(st, r.user, r.i("filter", 0) == 1 ? r.s("want_gender_ids", "") : "");
            for (DateItem d : all.subList(0, Math.min(all.size(), Math.max(1, r.i("limit", 15))))) l.add(dateV2(st, d, r.user));
            return l;
        });
        s.on("v2", "POST", "dates/apply", r -> {
            DateItem d = apply(st, r, st.date(r.i("date_id", 0)));
            return m("pn", "" + st.users.get(d.host).pn[1], "pn_msg", r.user.first + " applied to your date.");
        });
        // legacy list (FindDatesFragment): open dates for me, applied ones included with my application
        s.on("av2", "GET", "dates/find", r -> {
            long now = System.currentTimeMillis();
            List<Object> l = new ArrayList<>();
            for (DateItem d : st.dates.values()) {
                if (d.host != r.user.id && d.status == 1 && d.time > now && !st.blocked(d.host, r.user.id) && (d.genders.equals("3") || d.genders.equals("" + r.user.gender))) {
                    Map<String, Object> v = dateRes(st, d, r.user);
                    Applicant a = st.application(d.id, r.user.id);
                    List<Object> mine = new ArrayList<>();
                    if (a != null) mine.add(m("attributes", m("date_applicant_id", a.id, "date_id", d.id, "applicant_user_id", a.user, "num_date_tickets", a.tickets)));
                    @SuppressWarnings("unchecked") Map<String, Object> rel = (Map<String, Object>) v.get("relationships");
                    rel.put("date_applicants", mine);
                    l.add(v);
                }
            }
            int from = Math.max(0, r.i("offset", 0));
            return m("data", l.subList(Math.min(from, l.size()), Math.min(l.size(), from + Math.max(1, r.i("limit", 20)))));
        });
        s.on("av2", "POST", "dates/*/apply", r -> m("data", dateRes(st, apply(st, r, st.date(r.ids.get(0))), r.user), "included", m("user", People.userRes(st, r.user, true))));
        s.on("v2", "POST", "my_dates/cancel_my_applicant", r -> {
            DateItem d = st.date(r.i("date_id", 0));
            Applicant a = st.application(d.id, r.user.id);
            if (a == null) throw new ApiError(400, "You have not applied to this date.");
            if (d.time < System.currentTimeMillis()) throw new ApiError(400, "This date has already taken place.");
            st.applicants.remove(a);
            return null;
        });
        s.on("v2", "GET", "my_dates/upcoming_dates/my_applies", r -> applyRows(st, r, true));
        s.on("v2", "GET", "my_dates/past_dates/my_applies", r -> applyRows(st, r, false));
        s.on("v2", "POST", "dates/dislike", r -> {
            DateItem d = st.date(r.i("date_id", 0));
            st.decisions.removeIf(x -> x.from == r.user.id && x.to == d.id && x.kind == 4);
            st.decisions.add(new Store.Decision(r.user.id, d.id, 4));
            return null;
        });
        s.on("v2", "POST", "dates/revert_last_dislike", r -> {
            for (int i = st.decisions.size() - 1; i >= 0; i--)
                if (st.decisions.get(i).from == r.user.id && st.decisions.get(i).kind == 4) { st.decisions.remove(i); return null; }
            throw new ApiError(400, "There is nothing to undo.");
        });
        s.on("v2", "POST", "dates/follow", r -> { People.follow(st, "d:" + r.user.id + ":" + st.date(r.i("date_id", 0)).id, r.s("act")); return null; });
        s.on("av2", "POST", "dates/*/unfollow", r -> { People.follow(st, "d:" + r.user.id + ":" + st.date(r.ids.get(0)).id, "unfollow"); return m(); });
        s.on("v2", "GET", "my_follows/dates", r -> {
            List<Object> l = new ArrayList<>();
            for (String k : People.sortedKeys(st.follows, "d:" + r.user.id + ":")) {
                DateItem d = st.dates.get(Integer.parseInt(k.split(":")[2]));
                if (d == null || d.status != 1) continue;
                User h = st.users.get(d.host);
                l.add(m("date_id", d.id, "requested_user_id", d.host, "date_time", Store.fmt(d.time), "status", d.status, "date_type_id", d.type,
                        "date_type", st.desc("date_types", d.type), "merchant_id", d.merchant, "merchant", merchantName(st, d), "views_count", d.viewers.size(),
                        "appli_count", st.applicantsOf(d.id).size(), "requested_user", m("user_id", h.id, "gender_id", h.gender, "first_name", h.first,
                                "birth_date", h.birth, "age", h.age(), "is_premium_member", h.premium() ? 1 : 0, "photo", h.photo(),
                                "is_applied", st.application(d.id, r.user.id) == null ? 0 : 1)));
            }
            return page(l, r);
        });

        // ---- venues ----
        s.on("v2", "GET", "merchants/filter_data", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : st.list("budgets")) l.add(m("id", "" + e.getAsJsonArray().get(0).getAsInt(), "name", e.getAsJsonArray().get(1).getAsString()));
            return m("city_name", st.cfgs("city_name"), "budgets", l);
        });
        s.on("v2", "GET", "merchants", r -> {
            List<Integer> cuisines = People.ids(r.all("cuisine_ids")), districts = People.ids(r.all("neighborhood_ids"));
            Integer budget = Store.id(r.s("budget_id")), type = Store.id(r.s("date_type_id"));
            boolean typed = false;
            for (Merchant mc : st.merchants.values()) typed |= mc.dateTypes.contains(type);
            List<Merchant> l = new ArrayList<>();
            for (Merchant mc : st.merchants.values())
                if ((cuisines.isEmpty() || cuisines.contains(mc.cuisine)) && (districts.isEmpty() || districts.contains(mc.dist))
                        && (budget == null || budget == mc.budget) && (!typed || mc.dateTypes.contains(type))) l.add(mc);
            String sort = r.s("sort_by", "Featured");
            User u = r.user;
            l.sort("Name".equalsIgnoreCase(sort) ? (a, b) -> a.name.compareToIgnoreCase(b.name)
                    : "Distance".equalsIgnoreCase(sort) ? (a, b) -> Double.compare(Store.far(u.lat, u.lng, a.lat, a.lng), Store.far(u.lat, u.lng, b.lat, b.lng))
                    : (a, b) -> a.featured == b.featured ? a.id - b.id : a.featured ? -1 : 1);
            List<Object> out = new ArrayList<>();
            for (Merchant mc : page(l, r)) out.add(merchant(st, mc, u));
            return out;
        });
        s.on("v2", "GET", "merchant", r -> {
            Merchant mc = st.merchant(r.i("merchant_id", 0));
            Map<String, Object> v = merchant(st, mc, r.user);
            long now = System.currentTimeMillis();
            int up = 0, past = 0;
            for (DateItem d : st.dates.values()) if (d.merchant == mc.id && d.status == 1) { if (d.time > now) up++; else past++; }
            List<Object> photos = new ArrayList<>();
            for (int i = 0; i < mc.photos.size(); i++) photos.add(m("merchant_photo_id", "" + (mc.id * 100 + i + 1), "photo_url", mc.photos.get(i)));
            Long ft = st.follows.get("m:" + r.user.id + ":" + mc.id);
            v.putAll(m("away_in_km", "" + Store.km(r.user.lat, r.user.lng, mc.lat, mc.lng), "upcoming_dates_count", up, "past_dates_count", past,
                    "is_follow", ft == null ? 0 : 1, "follow_time", ft == null ? "" : Store.fmt(ft), "photos", photos));
            return v;
        });
        s.on("v2", "POST", "merchants/follow", r -> { People.follow(st, "m:" + r.user.id + ":" + st.merchant(r.i("merchant_id", 0)).id, r.s("act")); return null; });
        s.on("v2", "GET", "my_follows/merchants", r -> {
            List<Object> l = new ArrayList<>();
            for (String k : People.sortedKeys(st.follows, "m:" + r.user.id + ":")) {
                Merchant mc = st.merchants.get(Integer.parseInt(k.split(":")[2]));
                Map<String, Object> v = merchant(st, mc, r.user);
                v.putAll(m("away_in", v.get("away_in_km"), "follow_time", Store.fmt(st.follows.get(k))));
                l.add(v);
            }
            return page(l, r);
        });
    }

    /** The date-time a new date asks for: a calendar day (yyyy-MM-dd) or the next weekday 1 (Monday) .. 7 (Sunday), at date_hour. */
    static long when(Store st, Req r) {
        Matcher h = Pattern.compile("(\\d{1,2})(?:\\D(\\d{2}))?\\s*([aApP][mM])?").matcher(r.s("date_hour", ""));
        if (!h.find()) throw new ApiError(400, "Please choose a time.");
        int hour = Integer.parseInt(h.group(1)) % 24, min = h.group(2) == null ? 0 : Integer.parseInt(h.group(2));
        if (h.group(3) != null) hour = hour % 12 + (h.group(3).equalsIgnoreCase("pm") ? 12 : 0);
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        Matcher day = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(r.s("date_time", ""));
        int week = Store.num(r.s("date_week"), 0);
        boolean byDay = day.find();
        if (byDay) c.set(Integer.parseInt(day.group(1)), Integer.parseInt(day.group(2)) - 1, Integer.parseInt(day.group(3)));
        else if (week < 1 || week > 7) throw new ApiError(400, "Please choose a day.");
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (!byDay) while (c.get(Calendar.DAY_OF_WEEK) != week % 7 + 1 || c.getTimeInMillis() <= now) c.add(Calendar.DAY_OF_MONTH, 1);
        long t = c.getTimeInMillis();
        if (t <= now) throw new ApiError(400, "The date must be in the future.");
        for (DateItem d : hosted(st, r.user, true))
            if (Math.abs(d.time - t) < 3 * 3600000L) throw new ApiError(400, "You already host a date at " + Store.fmt(d.time) + ".");
        return t;
    }

    /** My active dates, upcoming (soonest first) or past (latest first). */
    static List<DateItem> hosted(Store st, User u, boolean upcoming) {
        long now = System.currentTimeMillis();
        List<DateItem> l = new ArrayList<>();
        for (DateItem d : st.dates.values()) if (d.host == u.id && d.status == 1 && d.time > now == upcoming) l.add(d);
        l.sort((a, b) -> upcoming ? Long.compare(a.time, b.time) : Long.compare(b.time, a.time));
        return l;
    }

    /**
     * The date deck: others' upcoming dates for my gender that I neither applied to nor passed on, host not blocked; wanted host
     * gender 1/2 (3 or "" = any). Decided dates drop out, so every page starts at the first undecided date.
     */
    static List<DateItem> findable(Store st, User u, String hostGender) {
        long now = System.currentTimeMillis();
        int hg = Store.num(hostGender, 3);
        List<DateItem> l = new ArrayList<>();
        for (DateItem d : st.dates.values()) {
            User h = st.users.get(d.host);
            boolean disliked = st.decisions.stream().anyMatch(x -> x.from == u.id && x.to == d.id && x.kind == 4);
            if (d.host != u.id && d.status == 1 && d.time > now && !disliked && st.application(d.id, u.id) == null && !st.blocked(d.host, u.id) && (d.genders.equals("3") || d.genders.equals("" + u.gender))
                    && (hg < 1 || hg > 2 || h.gender == hg)) l.add(d);
        }
        l.sort((a, b) -> Long.compare(a.time, b.time));
        return l;
    }

    /** Applies r.user to the date with num_date_tickets (at least the fixed price). */
    static DateItem apply(Store st, Req r, DateItem d) {
        User u = r.user;
        if (d.host == u.id) throw new ApiError(400, "You cannot apply to your own date.");
        if (d.status != 1 || d.time < System.currentTimeMillis() || st.blocked(d.host, u.id)) throw new ApiError(400, "This date is no longer available.");
        if (st.application(d.id, u.id) != null) throw new ApiError(400, "You have already applied to this date.");
        if (!d.genders.equals("3") && !d.genders.equals("" + u.gender)) throw new ApiError(400, "This date is looking for " + genderText(st, d).toLowerCase() + ".");
        int n = Math.max(r.i("num_date_tickets", 0), st.cfg("apply_tickets"));
        Accounts.spend(r, n);
        Applicant a = new Applicant();
        a.id = st.next();
        a.date = d.id;
        a.user = u.id;
        a.tickets = n;
        st.applicants.add(a);
        return d;
    }

    static void cancel(Store st, User u, DateItem d) {
        if (d.host != u.id) throw new ApiError(403, "This is not your date.");
        if (d.status != 1) throw new ApiError(400, "This date was already cancelled.");
        if (d.time - System.currentTimeMillis() < H12) throw new ApiError(400, "A date cannot be cancelled within 12 hours of its start.");
        d.status = 2;
        u.tickets += d.cost;
        for (Applicant a : st.applicantsOf(d.id)) st.users.get(a.user).tickets += a.tickets;
    }

    static DateItem own(Store st, Req r, int id) {
        DateItem d = st.date(id);
        if (d.host != r.user.id) throw new ApiError(403, "This is not your date.");
        return d;
    }

    static Applicant applicant(Store st, DateItem d, int id) {
        for (Applicant a : st.applicantsOf(d.id)) if (a.id == id) return a;
        throw new ApiError(404, "This applicant does not exist.");
    }

    static Integer pickId(Store st, String list, String sent) {
        Integer id = Store.id(sent);
        return id == null ? st.list(list).get(0).getAsJsonArray().get(0).getAsInt() : st.item(list, id).get(0).getAsInt();
    }

    static List<Object> named(Store st, String list, String extra) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list(list)) {
            JsonArray a = e.getAsJsonArray();
            Map<String, Object> row = m("id", a.get(0).getAsInt(), "name", a.get(1).getAsString());
            if (extra != null) row.put(extra, a.get(2).getAsInt());
            l.add(row);
        }
        return l;
    }

    static String genderText(Store st, DateItem d) { return st.desc("date_genders", Store.num(d.genders, 3)); }

    static String merchantName(Store st, DateItem d) { return st.merchants.containsKey(d.merchant) ? st.merchants.get(d.merchant).name : ""; }

    /** "Meal @ Harbour Grill" (no venue: just the type). */
    static String info(Store st, DateItem d) { return st.desc("date_types", d.type) + (d.merchant > 0 ? " @ " + merchantName(st, d) : ""); }

    static String title(Store st, DateItem d) { return info(st, d) + ", " + new SimpleDateFormat("EEE d MMM HH:mm", Locale.US).format(new Date(d.time)); }

    static List<Object> hostRows(Store st, Req r, boolean upcoming) {
        long now = System.currentTimeMillis();
        List<Object> l = new ArrayList<>();
        for (DateItem d : page(hosted(st, r.user, upcoming), r)) {
            int editable = d.time - now > H12 ? 1 : 0;
            l.add(m("date_id", d.id, "date_time", d.time / 1000, "date_time_str", new SimpleDateFormat("MMM d @ hh:mma", Locale.US).format(new Date(d.time)),
                    "date_info", info(st, d), "date_relationship_type", st.desc("relationship_types", d.rel), "views_count", d.viewers.size(),
                    "applied_count", st.applicantsOf(d.id).size(), "is_review", st.review(d.id, r.user.id) == null ? 0 : 1,
                    "can_cancel", editable, "can_edit", editable, "date_status", d.refund));
        }
        return l;
    }

    static List<Object> applyRows(Store st, Req r, boolean upcoming) {
        long now = System.currentTimeMillis();
        List<DateItem> ds = new ArrayList<>();
        for (Applicant a : st.applicants) {
            DateItem d = st.dates.get(a.date);
            if (a.user == r.user.id && d != null && d.status == 1 && d.time > now == upcoming) ds.add(d);
        }
        ds.sort((a, b) -> upcoming ? Long.compare(a.time, b.time) : Long.compare(b.time, a.time));
        List<Object> l = new ArrayList<>();
        for (DateItem d : page(ds, r)) {
            Map<String, Object> v = dateV2(st, d, r.user);
            v.put("merchant", merchantName(st, d));
            Long ft = st.follows.get("d:" + r.user.id + ":" + d.id);
            if (ft != null) v.put("follow_time", Store.fmt(ft));
            l.add(v);
        }
        return l;
    }

    /** v2 date (unique.DateModel) as the viewer sees it. */
    static Map<String, Object> dateV2(Store st, DateItem d, User me) {
        Applicant a = st.application(d.id, me.id);
        Merchant mc = st.merchants.get(d.merchant);
        return m("date_id", d.id, "requested_user_id", d.host, "requested_user", uv2(st, st.users.get(d.host), me), "date_time", Store.fmt(d.time),
                "date_type_id", d.type, "date_type", st.desc("date_types", d.type), "date_relationship_type_id", d.rel, "relationship_type", st.desc("relationship_types", d.rel),
                "date_payer_id", d.payer, "date_payer", st.desc("date_payers", d.payer), "date_gender_ids", d.genders, "date_gender", genderText(st, d),
                "date_package_id", d.pkg, "merchant_id", d.merchant, "merchant", mc == null ? null : merchant(st, mc, me), "status", d.status,
                "is_refunded", d.refund == 3 ? "1" : "0", "date_status", d.refund, "views_count", d.viewers.size(), "applied_count", st.applicantsOf(d.id).size(),
                "is_applied", a == null ? 0 : 1, "is_chosen", a == null ? 0 : a.chosen, "is_followed", st.follows.containsKey("d:" + me.id + ":" + d.id) ? 1 : 0,
                "is_reviewed", st.review(d.id, me.id) == null ? 0 : 1, "num_date_tickets", st.cfg("apply_tickets"), "post_time", Store.fmt(d.posted));
    }

    /** Short date (DateSimpleModel) for chats. */
    static Map<String, Object> simple(Store st, DateItem d) {
        return m("date_id", d.id, "requested_user_id", d.host, "date_time", Store.fmt(d.time), "merchant_id", d.merchant, "date_type_id", d.type,
                "is_refunded", d.refund == 3 ? "1" : "0", "date_type", st.desc("date_types", d.type), "merchant", merchantName(st, d));
    }

    /** A side of a date match; the phone number only once the applicant is chosen. */
    static Map<String, Object> contact(Store st, User u, boolean chosen) {
        return m("user_id", u.id, "first_name", u.first, "photo", u.photo(), "mobile_international_code", chosen ? u.code : "", "mobile_phone_number", chosen ? u.phone : "");
    }

    /** Venue (unique.Merchant). */
    static Map<String, Object> merchant(Store st, Merchant mc, User me) {
        return m("merchant_id", mc.id, "name", mc.name, "budget_id", mc.budget, "neighborhood_id", mc.dist, "address", mc.address, "phone_number", mc.phone,
                "price_range", mc.priceRange, "tags", mc.tags, "is_active", "1", "is_featured", mc.featured ? "1" : "0", "gps_lat", "" + mc.lat, "gps_long", "" + mc.lng,
                "photo_url", mc.photos.isEmpty() ? "" : mc.photos.get(0), "away_in_km", Store.km(me.lat, me.lng, mc.lat, mc.lng));
    }

    /** Legacy (av2) date resource {attributes, relationships, meta}. */
    static Map<String, Object> dateRes(Store st, DateItem d, User me) {
        Merchant mc = st.merchants.get(d.merchant);
        Long ft = st.follows.get("d:" + me.id + ":" + d.id);
        return m("attributes", m("date_id", d.id, "post_time", Store.fmt(d.posted), "requested_user_id", d.host, "num_date_tickets", st.cfg("apply_tickets"),
                        "date_payer_id", d.payer, "merchant_id", d.merchant, "date_time", Store.fmt(d.time), "date_type_id", d.type, "date_relationship_type_id", d.rel,
                        "date_package_id", d.pkg, "date_gender_ids", d.genders, "is_refunded", d.refund == 3, "refund_reason", d.refundReason, "status", d.status,
                        "views_count", d.viewers.size()),
                "relationships", m("date_type", m("date_type_id", d.type, "description", st.desc("date_types", d.type)),
                        "relationship_type", m("relationship_type_id", d.rel, "description", st.desc("relationship_types", d.rel)),
                        "date_payer", m("date_payer_id", d.payer, "description", st.desc("date_payers", d.payer)),
                        "merchant", mc == null ? null : m("merchant_id", mc.id, "name", mc.name, "address", mc.address, "phone_number", mc.phone,
                                "photo_url", mc.photos.isEmpty() ? "" : mc.photos.get(0), "gps_lat", mc.lat, "gps_long", mc.lng),
                        "requested_user", People.userRes(st, st.users.get(d.host), false)),
                "meta", m("follow_time", ft == null ? null : Store.fmt(ft)));
    }
}
