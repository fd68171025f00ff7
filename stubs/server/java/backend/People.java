// Part of the replacement backend: people (discovery, decisions, profiles, follows, visitors, blocks, chats) and the user JSON views.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.Decision;
import backend.Store.Message;
import backend.Store.User;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.m;
import static backend.BackendServer.page;

class People {

    static void register(BackendServer s) {
        Store st = s.store;
        // Decided people drop out of the deck and the app asks again only once its deck is swiped empty,
        // so every page starts at the first undecided person.
        s.on("api3", "GET", "people/find", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : deck(candidates(st, r.user, false), r)) {
                Map<String, Object> v = uv2(st, u, r.user);
                v.put("decision", st.decision(r.user.id, u.id));
                out.add(v);
            }
            return out;
        });
        s.on("v2", "GET", "people/find", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            // the legacy deck asks for the next page while cards remain
            for (User u : page(candidates(st, r.user, true), r)) out.add(uv2(st, u, r.user));
            return out;
        });
        s.on("api3", "POST", "people/like", r -> decide(st, r.user, r.i("user_id", 0), 1));
        s.on("api3", "POST", "people/date_invitation", r -> decide(st, r.user, r.i("target_user_id", 0), 2));
        s.on("api3", "POST", "people/dislike", r -> { decide(st, r.user, r.i("user_id", 0), 3); return null; });
        s.on("av2", "POST", "people/*/dislike", r -> {
            decide(st, r.user, r.ids.get(0), 3);
            return m("data", m("user_id", r.user.id, "target_user_id", r.ids.get(0), "decision", "3", "decision_time", Store.fmt(System.currentTimeMillis())));
        });
        s.on("api3", "POST", "people/revert_last_dislike", r -> {
            for (int i = st.decisions.size() - 1; i >= 0; i--) {
                Decision d = st.decisions.get(i);
                if (d.from == r.user.id && d.kind < 4) { st.decisions.remove(i); return null; }
            }
            throw new ApiError(400, "There is nothing to undo.");
        });
        s.on("v2", "GET", "people/profile", r -> profile(st, r.user, st.user(r.i("user_id", 0))));
        s.on("av2", "GET", "people/*/common_interests", r -> {
            User u = st.user(r.ids.get(0));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Integer i : u.interests) if (r.user.interests.contains(i)) l.add(m("interest_id", i, "description", st.desc("interests", i)));
            return m("data", l);
        });
        s.on("v2", "POST", "people/follow", r -> {
            User u = st.user(r.i("user_id", 0));
            follow(st, "p:" + r.user.id + ":" + u.id, r.s("act"));
            return null;
        });
        s.on("v2", "GET", "my_follows/people", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String k : sortedKeys(st.follows, "p:" + r.user.id + ":")) {
                User u = st.users.get(Integer.parseInt(k.split(":")[2]));
                Map<String, Object> v = uv2(st, u, r.user);
                v.put("follow_time", Store.fmt(st.follows.get(k)));
                l.add(v);
            }
            return page(l, r);
        });
        s.on("v2", "GET", "my_visitors", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String k : sortedKeys(st.visits, "")) {
                String[] p = k.split(":");
                if (Integer.parseInt(p[1]) != r.user.id || st.blocked(r.user.id, Integer.parseInt(p[0]))) continue;
                Map<String, Object> v = uv2(st, st.users.get(Integer.parseInt(p[0])), r.user);
                v.put("visit_time", Store.fmt(st.visits.get(k)));
                l.add(v);
            }
            return page(l, r);
        });
        s.on("v2", "POST", "user/report_user", r -> {
            User u = st.user(r.i("user_id", 0));
            st.reports.add(m("user_id", r.user.id, "target_user_id", u.id, "reason", r.s("reason", ""), "time", Store.fmt(System.currentTimeMillis())));
            return null;
        });
        s.on("v2", "POST", "user/shield_user", r -> {
            User u = st.user(r.i("user_id", 0));
            if (u == r.user) throw new ApiError(400, "You cannot block yourself.");
            st.blocks.add(r.user.id + ":" + u.id);
            return null;
        });
        s.on("v2", "POST", "people/super_date", r -> {
            User u = st.user(r.i("user_id", 0));
            int n = Math.max(r.i("num_date_tickets", 0), st.cfg("super_date_tickets"));
            if (u == r.user || st.blocked(u.id, r.user.id)) throw new ApiError(400, "You cannot send a super date to this user.");
            Accounts.spend(r, n);
            st.superDates.add(m("user_id", r.user.id, "target_user_id", u.id, "num_date_tickets", n, "time", Store.fmt(System.currentTimeMillis())));
            return null;
        });
        s.on("v2", "POST", "people/invite", r -> { invite(st, r.user, r.i("user_id", 0), r.i("date_id", 0)); return null; });
        s.on("av2", "POST", "people/*/invite", r -> m("data", Dates.dateRes(st, invite(st, r.user, r.ids.get(0), r.i("date_id", 0)), r.user)));
        s.on("av2", "GET", "people/filter_params", r -> {
            List<Object> g = new ArrayList<>(), e = new ArrayList<>();
            for (Integer i : r.user.wantGenders) g.add(m("gender_id", i, "description", st.desc("genders", i)));
            for (Integer i : r.user.wantEthnicities) e.add(m("ethnicity_id", i, "description", st.desc("ethnicities", i)));
            Map<String, Object> res = userRes(st, r.user, true);
            res.put("relationships", m("user_want_genders", g, "user_want_ethnicities", e));
            return m("data", res);
        });
        s.on("av2", "POST", "people/filter_params", r -> {
            filter(r);
            return m("data", userRes(st, r.user, true));
        });
        s.on("av2", "POST", "my_profile/preferences", r -> {
            filter(r);
            r.user.wantHeightLo = r.i("want_height_range_lower", 150);
            r.user.wantHeightHi = Math.max(r.user.wantHeightLo, r.i("want_height_range_upper", 250));
            r.user.wantReligions = ids(r.all("want_religious_belief_ids[]"));
            r.user.wantRelStatuses = ids(r.all("want_relationship_status_ids[]"));
            r.user.wantBodyTypes = ids(r.all("want_body_type_ids[]"));
            r.user.wantEducations = ids(r.all("want_education_level_ids[]"));
            r.user.wantWords = ids(r.all("want_descriptive_word_ids[]"));
            return m("data", userRes(st, r.user, true));
        });
        s.on("v2", "GET", "chats", r -> {
            List<Integer> friends = new ArrayList<>();
            List<Message> ms = new ArrayList<>(st.messages);
            Collections.reverse(ms);
            for (Message msg : ms) {
                int f = msg.from == r.user.id ? msg.to : msg.to == r.user.id ? msg.from : 0;
                if (f != 0 && !friends.contains(f) && !st.blocked(f, r.user.id) && st.users.containsKey(f)) friends.add(f);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int f : page(friends, r)) {
                Message last = null;
                int unread = 0;
                for (Message msg : st.messages) {
                    if (msg.from == f && msg.to == r.user.id || msg.from == r.user.id && msg.to == f) last = msg;
                    if (msg.from == f && msg.to == r.user.id && !msg.read) unread++;
                }
                List<Store.DateItem> shared = st.shared(r.user.id, f, false);
                rows.add(m("friend_id", f, "last_message", last.text, "last_message_time", Store.fmt(last.time), "unread_count", unread,
                        "last_date_with_friend", shared.isEmpty() ? null : Dates.simple(st, shared.get(shared.size() - 1)), "friend", uv2(st, st.users.get(f), r.user)));
            }
            return m("me", uv2(st, r.user, r.user), "unread_messages_count", st.unread(r.user.id), "chats", rows);
        });
        s.on("v2", "GET", "chats/messages", r -> {
            User f = st.user(r.i("user_id", 0));
            if (st.blocked(f.id, r.user.id)) throw new ApiError(403, "This conversation is not available.");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Message msg : st.messages) {
                if (!(msg.from == f.id && msg.to == r.user.id || msg.from == r.user.id && msg.to == f.id)) continue;
                l.add(m("user_chat_id", msg.id, "from_user_id", msg.from, "to_user_id", msg.to, "chat_message", msg.text, "is_read", msg.read ? 1 : 0, "chat_message_time", Store.fmt(msg.time)));
                if (msg.to == r.user.id) msg.read = true;
            }
            List<Store.DateItem> shared = st.shared(r.user.id, f.id, false);
            return m("friend", uv2(st, f, r.user), "me", uv2(st, r.user, r.user), "chats", l.isEmpty() ? null : l,
                    "first_date", shared.isEmpty() ? null : Dates.simple(st, shared.get(0)), "last_date", shared.isEmpty() ? null : Dates.simple(st, shared.get(shared.size() - 1)));
        });
        s.on("v2", "POST", "chats/messages", r -> {
            User f = st.user(r.i("user_id", 0));
            String text = r.s("message", "");
            if (text.isEmpty()) throw new ApiError(400, "The message is empty.");
            if (f == r.user || !st.canChat(r.user, f)) throw new ApiError(403, "The chat line with " + f.first + " is closed. Match, date or upgrade to premium to chat.");
            Message msg = new Message();
            msg.id = st.next();
            msg.from = r.user.id;
            msg.to = f.id;
            msg.text = text;
            st.messages.add(msg);
            return m("pn", f.pn[2], "pn_msg", r.user.first + ": " + text);
        });
    }

    /** Records a like (1), date invitation (2) or dislike (3), replacing an earlier decision about the same user. */
    static Map<String, Object> decide(Store st, User me, int target, int kind) {
        User u = st.user(target);
        if (u == me || st.blocked(me.id, u.id)) throw new ApiError(400, "You cannot do this for this user.");
        st.decisions.removeIf(d -> d.from == me.id && d.to == u.id && d.kind < 4);
        st.decisions.add(new Decision(me.id, u.id, kind));
        return m("photo_approved", me.photos.isEmpty() ? 0 : 1, "both_like", kind < 3 && st.matched(me.id, u.id) ? 1 : 0, "target_user_id", u.id, "user_id", me.id);
    }

    /**
     * People to show: not me, not blocked, not decided yet. The api3 deck uses the settings date filter (gender, age, distance);
     * the legacy deck uses the av2 filter (wanted genders, ethnicities, age). Nearest first, unknown positions last.
     */
    static List<User> candidates(Store st, User me, boolean legacy) {
        List<User> l = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u == me || u.accountStatus != 1 || st.blocked(me.id, u.id) || st.decision(me.id, u.id) != 0) continue;
            int age = u.age();
            if (legacy) {
                List<Integer> g = me.wantGenders.isEmpty() ? Arrays.asList(me.gender == 1 ? 2 : me.gender == 2 ? 1 : u.gender) : me.wantGenders;
                if (!g.contains(u.gender) || !me.wantEthnicities.isEmpty() && !me.wantEthnicities.contains(u.ethnicity)) continue;
                if (age > 0 && (age < me.wantAgeLo || age > me.wantAgeHi)) continue;
            } else {
                if (me.fGender != 3 && me.fGender != u.gender || age > 0 && (age < me.fAgeLo || age > me.fAgeHi)) continue;
                double km = Store.km(me.lat, me.lng, u.lat, u.lng);
                if (me.fDist > 0 && km > me.fDist) continue;
            }
            l.add(u);
        }
        l.sort((a, b) -> Double.compare(Store.far(me.lat, me.lng, a.lat, a.lng), Store.far(me.lat, me.lng, b.lat, b.lng)));
        return l;
    }

    static List<User> deck(List<User> l, Req r) { return l.subList(0, Math.min(l.size(), Math.max(1, r.i("limit", 15)))); }

    static Map<String, Object> profile(Store st, User me, User u) {
        if (st.blocked(me.id, u.id)) throw new ApiError(403, "This profile is not available.");
        if (u != me) st.visits.put(me.id + ":" + u.id, System.currentTimeMillis());
        boolean call = st.canCall(me, u);
        Map<String, Object> user = uv2(st, u, me);
        user.putAll(m("gender", st.desc("genders", u.gender), "last_active_time", Store.fmt(u.lastActive), "height", u.height,
                "mobile_international_code", call ? u.code : "", "mobile_phone_number", call ? u.phone : ""));
        List<String> photos = new ArrayList<>(), edu = new ArrayList<>(), career = new ArrayList<>(), words = new ArrayList<>();
        for (Store.Photo p : u.photos) photos.add(p.url);
        for (Store.School sc : u.schools) edu.add(sc.name + (sc.degree == null ? "" : ", " + sc.degree) + (sc.end == null ? "" : " " + sc.end));
        for (Store.Job j : u.jobs) career.add(j.company + (j.title == null ? "" : " - " + j.title));
        for (Integer w : u.words) words.add(st.desc("descriptive_words", w));
        return m("user", user, "intro", u.intro, "annual_income_level", st.desc("income_ranges", u.income),
                "meta", m("can_chat", u == me || st.canChat(me, u) ? 1 : 0, "can_call", call ? 1 : 0), "photos", photos, "education", edu, "career", career, "personality", words);
    }

    static Store.DateItem invite(Store st, User me, int userId, int dateId) {
        User u = st.user(userId);
        Store.DateItem d = st.date(dateId);
        if (d.host != me.id || d.status != 1 || d.time < System.currentTimeMillis()) throw new ApiError(400, "You can only invite people to your own upcoming dates.");
        if (u == me || st.blocked(me.id, u.id)) throw new ApiError(400, "You cannot invite this user.");
        st.invitations.add(m("date_id", d.id, "user_id", me.id, "invite_user_id", u.id, "invite_time", Store.fmt(System.currentTimeMillis())));
        return d;
    }

    static void follow(Store st, String key, String act) {
        if ("unfollow".equals(act)) st.follows.remove(key);
        else if ("follow".equals(act)) st.follows.putIfAbsent(key, System.currentTimeMillis());
        else throw new ApiError(400, "act must be follow or unfollow.");
    }

    /** Keys with that prefix, latest time first. */
    static List<String> sortedKeys(Map<String, Long> map, String prefix) {
        List<String> l = new ArrayList<>();
        for (String k : map.keySet()) if (k.startsWith(prefix)) l.add(k);
        l.sort((a, b) -> Long.compare(map.get(b), map.get(a)));
        return l;
    }

    /** The legacy people filter's fields, sent by its screen and by the profile's preferences. */
    static void filter(Req r) {
        r.user.wantGenders = ids(r.all("want_gender_ids[]"));
        r.user.wantEthnicities = ids(r.all("want_ethnicity_ids[]"));
        r.user.wantAgeLo = Math.max(18, r.i("want_age_range_lower", 18));
        r.user.wantAgeHi = Math.max(r.user.wantAgeLo, r.i("want_age_range_upper", 99));
    }

    static List<Integer> ids(List<String> values) {
        List<Integer> l = new ArrayList<>();
        for (String v : values) for (String p : v.split(",")) if (Store.id(p) != null && !l.contains(Store.id(p))) l.add(Store.id(p));
        return l;
    }

    // ---- views ----

    /** v2 user (unique.UserModel); distance, follow flag and common interests are relative to the viewer, tickets only for oneself. */
    static Map<String, Object> uv2(Store st, User u, User me) {
        Map<String, Object> v = m("user_id", u.id, "first_name", u.first, "last_name", u.last, "gender_id", u.gender, "age", u.age(), "birth_date", u.birth,
                "photo", u.photo(), "photo_url", u.photo(), "is_premium_member", u.premium() ? 1 : 0, "last_display_language_id", u.lang,
                "mobile_phone_is_verified", u.verified, "common_friends", 0);
        if (u == me) {
            v.putAll(m("num_date_tix", u.tickets, "gps_lat", "" + u.lat, "gps_lng", "" + u.lng, "is_follow", 0, "common_interests", 0, "remark", ""));
        } else {
            double km = Store.km(me.lat, me.lng, u.lat, u.lng);
            v.putAll(m("away_in_km", km, "remark", km > 0 ? String.format("%.1f km away", km) : "", "is_follow", st.follows.containsKey("p:" + me.id + ":" + u.id) ? 1 : 0,
                    "common_interests", st.commonInterests(me, u)));
        }
        return v;
    }

    /** The v2 login object {user, meta} that becomes the app's session. */
    static Map<String, Object> login(Store st, User u) {
        Map<String, Object> user = uv2(st, u, u);
        user.put("api_key", u.apiKey);
        Map<String, Object> meta = counts(st, u);
        meta.putAll(m("api_key", u.apiKey, "unread_messages_count", st.unread(u.id), "show_new_date_page", 0,
                "find_people_count", candidates(st, u, false).size(), "find_people_count_by_distance", candidates(st, u, false).size(),
                "find_dates_count", Dates.findable(st, u, "").size(), "find_dates_count_by_distance", Dates.findable(st, u, "").size()));
        return m("user", user, "meta", meta);
    }

    static Map<String, Object> counts(Store st, User u) {
        int filled = 0;
        Object[] parts = {u.photos.isEmpty() ? null : 1, u.ethnicity, u.height.isEmpty() ? null : 1, u.religion, u.relStatus, u.bodyType, u.education, u.income,
                u.smoking, u.drinking, u.exercise, u.words.isEmpty() ? null : 1, u.schools.isEmpty() ? null : 1, u.jobs.isEmpty() ? null : 1, u.intro.isEmpty() ? null : 1};
        for (Object o : parts) if (o != null) filled++;
        return m("my_upcoming_dates_count", st.upcomingCount(u.id), "my_follows_dates_count", st.count("d:" + u.id + ":", st.follows),
                "my_follows_people_count", st.count("p:" + u.id + ":", st.follows), "my_follows_merchants_count", st.count("m:" + u.id + ":", st.follows),
                "my_visitors_count", visitors(st, u), "profile_completeness_percent", filled * 100 / parts.length);
    }

    static int visitors(Store st, User u) {
        int n = 0;
        for (String k : st.visits.keySet()) if (k.endsWith(":" + u.id)) n++;
        return n;
    }

    /** Legacy (av2) user resource {attributes, relationships, meta}; the api key only for oneself. */
    static Map<String, Object> userRes(Store st, User u, boolean self) {
        List<Object> photos = new ArrayList<>();
        for (Store.Photo p : u.photos) photos.add(photo(u, p, photos.isEmpty()));
        Map<String, Object> meta = counts(st, u);
        meta.putAll(m("is_premium_member", u.premium(), "unread_messages_count", st.unread(u.id), "api_key", self ? u.apiKey : null));
        return m("attributes", m("user_id", u.id, "first_name", u.first, "last_name", u.last, "gender_id", u.gender, "birth_date", u.birth,
                        "num_date_tix", u.tickets, "last_display_language_id", u.lang, "mobile_international_code", self ? u.code : null,
                        "mobile_phone_number", self ? u.phone : null, "mobile_phone_is_verified", u.verified, "facebook_id", self ? u.fbId : null,
                        "want_age_range_lower", u.wantAgeLo, "want_age_range_upper", u.wantAgeHi, "account_status_id", u.accountStatus,
                        "gps_lat", u.lat, "gps_lng", u.lng, "last_active_time", Store.fmt(u.lastActive)),
                "relationships", m("user_photos", photos), "meta", meta);
    }

    static Map<String, Object> photo(User u, Store.Photo p, boolean primary) {
        return m("user_photo_id", p.id, "user_id", u.id, "url", p.url, "photo", p.url, "set_primary", primary, "is_approved", "1", "uploaded_time", Store.fmt(p.time));
    }

    /** Lookup rows as [{<key>: id, description}], with an extra named column when given. */
    static List<Map<String, Object>> rows(Store st, String list, String key, String extra) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : st.list(list)) {
            JsonArray a = (JsonArray) o;
            Map<String, Object> row = m(key, a.get(0).getAsInt(), "description", a.get(1).getAsString());
            if (extra != null) row.put(extra, a.get(2).getAsInt());
            l.add(row);
        }
        return l;
    }
}
