// Part of the replacement backend: accounts (sign-up/in, Facebook, verification codes), my profile, photos, settings, lookups and purchases.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.m;
import static backend.People.login;
import static backend.People.rows;
import static backend.People.userRes;

class Accounts {

    static void register(BackendServer s) {
        Store st = s.store;
        s.open("v2", "GET", "check_version", r -> {
            boolean older = compare(r.s("current_version", "0"), st.cfgs("latest_version")) < 0;
            boolean forced = compare(r.s("current_version", "0"), st.cfgs("forced_below")) < 0;
            return older ? m("status", 1, "alert_title", st.cfgs("upgrade_title"), "alert_cont", st.cfgs("upgrade_text"),
                    "is_forced_upgrade", forced ? "1" : "0", "down_url", st.cfgs("down_url")) : m("status", 0, "is_forced_upgrade", "0");
        });
        s.open("v2", "POST", "update_my_info", r -> {
            if (r.user != null) {
                locate(r);
                if (r.s("device_token_android") != null) r.user.device = r.s("device_token_android");
            }
            return null;
        });
        s.on("av2", "POST", "update_my_device_token", r -> {
            r.user.device = r.s("device_token_android", r.s("device_token", r.user.device));
            return m("data", userRes(st, r.user, true));
        });
        s.open("v2", "POST", "sign_in", r -> {
            User u = st.byPhone(r.s("mobile_international_code"), r.s("mobile_phone_number"));
            if (u == null || u.password == null || !u.password.equals(r.s("password"))) throw new ApiError(400, "The mobile number or the password is wrong.");
            if (u.accountStatus == 3) throw new ApiError(400, "This account is closed.");
            locate(r.user = u, r);
            return login(st, signIn(st, u));
        });
        s.open("v2", "POST", "request_verification_code", r -> {
            String code = r.s("mobile_international_code", "").replace("+", ""), phone = r.s("mobile_phone_number", "").replaceAll("[\\s-]", "");
            if (phone.isEmpty()) throw new ApiError(400, "Please enter your mobile number.");
            User owner = st.byPhone(code, phone);
            int userId = r.i("user_id", 0);
            if (userId > 0 && owner != null && owner.id != userId) throw new ApiError(400, "This mobile number is already registered.");
            String v = st.newCode();
            st.codes.put(code + " " + phone, v);
            System.out.println("[backend] verification code for +" + code + " " + phone + ": " + v);
            return m("phone_number_exists", owner != null ? 1 : 0, "verification_code", v);
        });
        s.on("av2", "POST", "request_verification_code", r -> {
            String code = r.s("mobile_international_code", "").replace("+", ""), phone = r.s("mobile_phone_number", "").replaceAll("[\\s-]", "");
            if (phone.isEmpty()) throw new ApiError(400, "Please enter your mobile number.");
            boolean exists = st.byPhone(code, phone) != null;
            return m("meta", m("phone_number_exists", exists, "detail", "A verification code was sent to +" + code + " " + phone + ".",
                    "verification_code", exists ? null : send(st, code + " " + phone)));
        });
        s.on("av2", "POST", "request_email_verification_code", r -> {
            String email = r.s("email_address", "");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "Please enter a valid email address.");
            boolean exists = st.users.values().stream().anyMatch(u -> email.equalsIgnoreCase(u.email));
            return m("meta", m("email_address_exists", exists, "detail", "A verification code was sent to " + email + ".",
                    "verification_code", exists ? null : send(st, email)));
        });
        s.open("v2", "POST", "validate_verification_code", r -> {
            String code = r.s("mobile_international_code", "").replace("+", ""), phone = r.s("mobile_phone_number", "").replaceAll("[\\s-]", "");
            User u = r.user != null ? r.user : st.user(r.i("user_id", 0));
            if (r.i("user_id", u.id) != u.id) throw new ApiError(400, "Wrong user.");
            User owner = st.byPhone(code, phone);
            if (owner != null && owner != u) throw new ApiError(400, "This mobile number is already registered.");
            checkCode(st, code, phone, r.s("verification_code"));
            u.code = code;
            u.phone = phone;
            u.verified = 1;
            return m("phone_number_exists", 1);
        });
        s.open("v2", "POST", "reset_passwd", r -> {
            String code = r.s("mobile_international_code", "").replace("+", ""), phone = r.s("mobile_phone_number", "").replaceAll("[\\s-]", "");
            User u = st.byPhone(code, phone);
            if (u == null) throw new ApiError(400, "This mobile number is not registered.");
            if (r.s("passwd", "").length() < 5) throw new ApiError(400, "The password needs at least 5 characters.");
            checkCode(st, code, phone, r.s("verification_code"));
            u.password = r.s("passwd");
            u.apiKey = null;
            return null;
        });
        s.open("v2", "POST", "sign_up", r -> {
            String code = r.s("mobile_international_code", "").replace("+", ""), phone = r.s("mobile_phone_number", "").replaceAll("[\\s-]", "");
            if (phone.isEmpty() || code.isEmpty()) throw new ApiError(400, "Please enter your mobile number.");
            if (st.byPhone(code, phone) != null) throw new ApiError(400, "This mobile number is already registered.");
            if (r.s("password", "").length() < 5) throw new ApiError(400, "The password needs at least 5 characters.");
            if (r.s("first_name", "").isEmpty()) throw new ApiError(400, "Please enter your first name.");
            checkCode(st, code, phone, r.s("verification_code"));
            User u = newUser(st, r);
            u.code = code;
            u.phone = phone;
            u.password = r.s("password");
            for (Part p : r.files) if (p.data.length > 0) u.photos.add(upload(st, r, u, p));
            return login(st, signIn(st, u));
        });
        s.open("v2", "POST", "facebook_sign_in", r -> {
            User u = st.byFacebook(r.s("facebook_id"));
            if (u == null) {
                if (r.s("facebook_id", "").isEmpty() || r.s("first_name", "").isEmpty()) throw new ApiError(404, "This Facebook account is not registered yet.");
                u = newUser(st, r);
                u.fbId = r.s("facebook_id");
                u.verified = 0;
                u.email = r.s("email_address", "");
                if (!r.s("user_photo_url", "").isEmpty()) u.photos.add(new Store.Photo(st.next(), r.s("user_photo_url")));
            }
            if (u.accountStatus == 3) throw new ApiError(400, "This account is closed.");
            locate(r.user = u, r);
            return login(st, signIn(st, u));
        });
        s.open("av2", "POST", "facebook_sign_in", r -> {
            User u = st.byFacebook(r.s("facebook_id"));
            if (u == null) throw new ApiError(404, "This Facebook account is not registered yet.");
            return m("data", userRes(st, signIn(st, u), true));
        });
        s.open("av2", "GET", "check_facebook_id", r -> m("meta", m("facebook_id_exists", st.byFacebook(r.s("facebook_id")) != null)));
        s.on("v2", "POST", "sign_out", r -> { r.user.apiKey = null; return null; });
        s.open("av2", "POST", "sign_out", r -> {
            if (r.user != null) r.user.apiKey = null;
            return m();
        });
        s.on("v2", "POST", "check_api_key", r -> {
            if (r.i("user_id", 0) != r.user.id || !r.user.apiKey.equals(r.s("api_key"))) throw new ApiError(201, "You have signed in on another device.");
            return login(st, r.user);
        });

        // ---- my profile ----
        s.on("v2", "GET", "my_profile/basics", r -> basics(st, r.user));
        s.on("v2", "POST", "my_profile/basics", r -> {
            User u = r.user;
            u.ethnicity = pick(st, "ethnicities", r.s("ethnicity_id"), u.ethnicity);
            u.religion = pick(st, "religious_beliefs", r.s("religious_belief_id"), u.religion);
            u.relStatus = pick(st, "relationship_statuses", r.s("relationship_status_id"), u.relStatus);
            u.bodyType = pick(st, "body_types", r.s("body_type_id"), u.bodyType);
            u.education = pick(st, "education_levels", r.s("education_level_ids"), u.education);
            u.income = pick(st, "income_ranges", r.s("annual_income_range_id"), u.income);
            u.smoking = pick(st, "smoking_statuses", r.s("smoking_status_id"), u.smoking);
            u.drinking = pick(st, "drinking_statuses", r.s("drinking_status_id"), u.drinking);
            u.exercise = pick(st, "exercise_frequencies", r.s("exercise_frequency_id"), u.exercise);
            if (Store.id(r.s("height")) != null) u.height = "" + Store.id(r.s("height"));
            if (r.s("descriptive_word_ids") != null) {
                u.words = People.ids(r.all("descriptive_word_ids"));
                for (Integer w : u.words) st.item("descriptive_words", w);
            }
            return null;
        });
        s.on("v2", "POST", "my_profile/jobs", r -> {
            List<Store.Job> jobs = r.user.jobs;
            if (r.s("del_user_jobs_id") != null) {
                if (!jobs.removeIf(j -> j.id == r.i("del_user_jobs_id", 0))) throw new ApiError(404, "This job does not exist.");
                return null;
            }
            Store.Job j = r.s("user_company_id") == null ? null : jobs.stream().filter(x -> x.id == r.i("user_company_id", 0)).findFirst().orElse(null);
            if (j == null && r.s("user_company_id") != null) throw new ApiError(404, "This job does not exist.");
            if (r.s("company_name", "").isEmpty() || r.s("job_title", "").isEmpty()) throw new ApiError(400, "Please enter the company and the job title.");
            if (j == null) { jobs.add(j = new Store.Job()); j.id = st.next(); }
            j.company = r.s("company_name");
            j.title = r.s("job_title");
            j.city = r.s("job_city_name", "");
            j.start = r.s("years_worked_start", "");
            j.end = r.s("years_worked_end", "");
            return null;
        });
        s.on("v2", "POST", "my_profile/schools", r -> {
            List<Store.School> schools = r.user.schools;
            if (r.s("del_user_school_id") != null) {
                if (!schools.removeIf(x -> x.id == r.i("del_user_school_id", 0))) throw new ApiError(404, "This school does not exist.");
                return null;
            }
            Store.School sc = r.s("user_school_id") == null ? null : schools.stream().filter(x -> x.id == r.i("user_school_id", 0)).findFirst().orElse(null);
            if (sc == null && r.s("user_school_id") != null) throw new ApiError(404, "This school does not exist.");
            if (r.s("school_name", "").isEmpty()) throw new ApiError(400, "Please enter the school name.");
            if (sc == null) { schools.add(sc = new Store.School()); sc.id = st.next(); }
            sc.name = r.s("school_name");
            sc.degree = r.s("degree_name", "");
            sc.end = r.s("years_attended_end", "");
            return null;
        });
        s.on("v2", "POST", "my_profile/schools_json", r -> {
            for (JsonElement e : jsonArray(r.s("json"))) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "school_name").isEmpty()) continue;
                Store.School sc = new Store.School();
                sc.id = st.next();
                sc.name = str(o, "school_name");
                sc.degree = str(o, "degree_name");
                sc.start = str(o, "years_attended_start");
                sc.end = str(o, "years_attended_end");
                r.user.schools.add(sc);
            }
            return null;
        });
        s.on("v2", "POST", "my_profile/jobs_json", r -> {
            for (JsonElement e : jsonArray(r.s("json"))) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "company_name").isEmpty() && str(o, "job_title").isEmpty()) continue;
                Store.Job j = new Store.Job();
                j.id = st.next();
                j.company = str(o, "company_name");
                j.title = str(o, "job_title");
                j.city = str(o, "job_city_name");
                j.start = str(o, "years_worked_start");
                j.end = str(o, "years_worked_end");
                r.user.jobs.add(j);
            }
            return null;
        });
        s.on("v2", "GET", "my_profile/photos", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Photo p : r.user.photos) l.add(m("user_photo_id", p.id, "url", p.url, "set_primary", l.isEmpty() ? "1" : "0"));
            return l;
        });
        s.on("av2", "POST", "my_profile/photos", r -> {
            User u = r.user;
            Store.Photo[] slots = new Store.Photo[Math.max(6, r.files.size() + u.photos.size())];
            for (Part p : r.files) {
                Matcher sm = Pattern.compile("(\\d+)").matcher(p.filename);
                int slot = sm.find() ? Integer.parseInt(sm.group(1)) : -1;
                if (slot < 0 || slot >= slots.length || slots[slot] != null) slot = Arrays.asList(slots).indexOf(null);
                slots[slot] = upload(st, r, u, p);
            }
            List<Store.Photo> kept = new ArrayList<>();
            for (JsonElement e : jsonArray(r.s("user_photo_ids_json"))) {
                Store.Photo p = u.photos.stream().filter(x -> x.id == e.getAsInt()).findFirst().orElse(null);
                if (p == null) throw new ApiError(404, "Photo " + e.getAsInt() + " does not exist.");
                kept.add(p);
            }
            for (Store.Photo p : kept) slots[Arrays.asList(slots).indexOf(null)] = p;
            List<Store.Photo> all = new ArrayList<>();
            for (Store.Photo p : slots) if (p != null) all.add(p);
            if (all.isEmpty()) throw new ApiError(400, "Keep at least one photo.");
            int primary = r.i("primary_user_photo_id", 0);
            for (Store.Photo p : all) if (p.id == primary) { all.remove(p); all.add(0, p); break; }
            u.photos = all;
            List<Object> l = new ArrayList<>();
            for (Store.Photo p : all) l.add(People.photo(u, p, l.isEmpty()));
            return m("data", l);
        });

        // ---- settings ----
        s.on("api3", "GET", "settings", r -> {
            User u = r.user;
            List<Object> avail = new ArrayList<>();
            for (Store.DateItem d : Dates.hosted(st, u, true)) avail.add(m("id", d.id, "relationship", st.desc("relationship_types", d.rel), "title", Dates.title(st, d)));
            return m("display_language_id", u.lang, "display_language", st.desc("display_languages", u.lang), "num_date_tix", u.tickets,
                    "date_filter", m("gender", u.fGender, "gender_id", u.fGender, "age_range_lower", u.fAgeLo, "age_range_upper", u.fAgeHi, "max_date_distance", u.fDist),
                    "notification_settings", m("pn_date_invite", u.pn[0], "pn_new_applicant", u.pn[1], "pn_chat_message", u.pn[2], "pn_date_cancellation", u.pn[3]),
                    "availability", avail, "privacy", st.cfgs("privacy"), "terms", st.cfgs("terms"));
        });
        s.on("api3", "POST", "settings", r -> {
            User u = r.user;
            Integer del = Store.id(r.s("delete_user_availability_id"));
            if (del != null) Dates.cancel(st, u, st.date(del));
            int g = r.i("date_gender_id", u.fGender);
            u.fGender = g >= 1 && g <= 3 ? g : u.fGender;
            u.fAgeLo = Math.max(18, r.i("age_range_lower", u.fAgeLo));
            u.fAgeHi = Math.max(u.fAgeLo, r.i("age_range_upper", u.fAgeHi));
            u.fDist = Math.max(0, r.i("search_distance", u.fDist));
            String[] pn = {"pn_date_invite", "pn_new_applicant", "pn_chat_message", "pn_date_cancellation"};
            for (int i = 0; i < 4; i++) u.pn[i] = r.i(pn[i], u.pn[i]) == 1 ? 1 : 0;
            language(st, u, r.s("display_language_id"));
            return null;
        });
        s.on("v2", "GET", "settings", r -> {
            User u = r.user;
            return m("user_id", u.id, "num_date_tix", u.tickets, "mobile_international_code", u.code, "mobile_phone_number", u.phone, "email", u.email,
                    "last_display_language_id", u.lang, "display_language", st.desc("display_languages", u.lang), "account_status_id", u.accountStatus,
                    "want_pn_date_invite", "" + u.pn[0], "want_pn_new_applicant", "" + u.pn[1], "want_pn_chat_message", "" + u.pn[2],
                    "want_pn_date_cancellation", "" + u.pn[3], "is_premium_member", u.premium() ? 1 : 0, "privacy", st.cfgs("privacy"), "terms", st.cfgs("terms"));
        });
        s.on("v2", "POST", "settings", r -> {
            User u = r.user;
            Integer status = Store.id(r.s("account_status_id"));
            if (status != null && status <= 3) u.accountStatus = status;
            User owner = st.byPhone(r.s("mobile_international_code"), r.s("mobile_phone_number"));
            if (owner != null && owner != u) throw new ApiError(400, "This mobile number is already registered.");
            if (!r.s("mobile_phone_number", "").isEmpty() && !r.s("mobile_international_code", "").isEmpty()) {
                u.code = r.s("mobile_international_code").replace("+", "");
                u.phone = r.s("mobile_phone_number").replaceAll("[\\s-]", "");
            }
            if (r.s("email_address") != null) u.email = r.s("email_address").trim();
            String[] pn = {"want_pn_date_invite", "want_pn_new_applicant", "want_pn_chat_message", "want_pn_date_cancellation"};
            for (int i = 0; i < 4; i++) u.pn[i] = r.i(pn[i], u.pn[i]) == 1 ? 1 : 0;
            language(st, u, r.s("display_language_id"));
            return null;
        });

        // ---- lookups ----
        String[][] legacy = {{"ethnicities", "ethnicity_id"}, {"religious_beliefs", "religious_belief_id"}, {"relationship_statuses", "relationship_status_id"},
                {"body_types", "body_type_id"}, {"education_levels", "education_level_id"}, {"drinking_statuses", "drinking_status_id"},
                {"exercise_frequencies", "exercise_frequency_id"}, {"descriptive_words", "descriptive_word_id"}, {"date_types", "date_type_id"},
                {"genders", "gender_id"}, {"residence_types", "residence_type_id"}, {"spoken_languages", "spoken_language_id"}};
        for (String[] l : legacy) s.on("av2", "GET", l[0], r -> m("data", rows(st, l[0], l[1], null)));
        s.on("av2", "GET", "relationship_types", r -> m("data", rows(st, "relationship_types", "relationship_type_id", "num_date_tix")));
        s.on("av2", "GET", "cuisines", r -> m("data", rows(st, "cuisines", "cuisine_id", "cuisine_category_id"),
                "included", m("cuisine_categories", rows(st, "cuisine_categories", "cuisine_category_id", null))));
        s.on("v2", "GET", "genders", r -> rows(st, "genders", "gender_id", null));
        s.on("v2", "GET", "smoking_statuses", r -> rows(st, "smoking_statuses", "smoking_status_id", null));

        // ---- tickets, premium, purchases ----
        s.on("av2", "POST", "upgrade_account", r -> {
            int months = r.i("order_membership_duration_months", 0);
            if (months <= 0) throw new ApiError(400, "Unknown membership duration.");
            User u = r.user;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(System.currentTimeMillis(), u.premiumUntil));
            c.add(Calendar.MONTH, months);
            u.premiumUntil = c.getTimeInMillis();
            return order(st, r, m("order_membership_duration_months", months, "order_membership_options", r.all("order_membership_option_ids[]")));
        });
        s.on("av2", "POST", "date_tickets/purchase", r -> {
            int n = r.i("order_num_date_tix", 0);
            if (n <= 0) throw new ApiError(400, "Unknown ticket pack.");
            r.user.tickets += n;
            return order(st, r, m("order_num_date_tix", n));
        });
        s.on("av2", "POST", "date_tickets/add", r -> {
            int n = r.i("num_date_tix", 0);
            if (n < 0) throw new ApiError(400, "The number of tickets cannot be negative.");
            r.user.tickets += n;
            return m("data", userRes(st, r.user, true));
        });
        s.on("av2", "POST", "validate_promotion_code", r -> {
            String code = r.s("promotion_code", "").toUpperCase();
            JsonObject codes = st.lookups.getAsJsonObject("promotion_codes");
            if (!codes.has(code)) throw new ApiError(400, "This promotion code is not valid.");
            if (!st.usedPromos.add(r.user.id + ":" + code)) throw new ApiError(400, "You have already used this promotion code.");
            r.user.tickets += codes.get(code).getAsInt();
            return m("data", userRes(st, r.user, true));
        });
        s.on("av2", "POST", "invite_friends", r -> {
            List<String> phones = r.all("phone_numbers[]"), first = r.all("first_names[]"), last = r.all("last_names[]");
            List<Object> sent = new ArrayList<>();
            for (int i = 0; i < phones.size(); i++) {
                String p = phones.get(i).replaceAll("[^0-9+]", "");
                boolean known = p.isEmpty();
                for (Map<String, Object> inv : st.invitations) known |= r.user.id == (Integer) inv.get("user_id") && p.equals(inv.get("phone_number"));
                if (known) continue;
                Map<String, Object> inv = m("user_id", r.user.id, "phone_number", p, "first_name", i < first.size() ? first.get(i) : "",
                        "last_name", i < last.size() ? last.get(i) : "", "invite_time", Store.fmt(System.currentTimeMillis()));
                st.invitations.add(inv);
                sent.add(inv);
            }
            return m("data", sent);
        });
        s.on("v2", "GET", "goods_cn", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : st.list("goods")) {
                JsonArray a = e.getAsJsonArray();
                if (a.get(3).getAsInt() == r.i("type", 0)) l.add(m("id", "" + a.get(0).getAsInt(), "name", a.get(1).getAsString(), "price", a.get(2).getAsString()));
            }
            return l;
        });
        s.on("v2", "POST", "order_crate_cn", r -> {
            JsonArray g = st.item("goods", r.i("goods_id", 0));
            Map<String, Object> o = m("orderno", "CN" + System.currentTimeMillis() + st.next(), "gname", g.get(1).getAsString(), "amount", g.get(2).getAsString(),
                    "user_id", r.user.id, "goods_id", g.get(0).getAsInt(), "status", "unpaid");
            st.orders.add(o);
            return o;
        });
    }

    static User newUser(Store st, Req r) {
        User u = new User();
        u.id = st.next();
        u.first = r.s("first_name", "");
        u.last = r.s("last_name", "");
        u.gender = Store.num(r.s("gender_id"), 0) == 1 ? 1 : Store.num(r.s("gender_id"), 0) == 2 ? 2 : 0;
        u.fGender = u.gender == 1 ? 2 : u.gender == 2 ? 1 : 3;
        Matcher b = Pattern.compile("(\\d{4})\\D?(\\d{1,2})\\D?(\\d{1,2})").matcher(r.s("birth_date", ""));
        u.birth = b.find() ? String.format("%s-%02d-%02d", b.group(1), Integer.parseInt(b.group(2)), Integer.parseInt(b.group(3))) : "";
        u.email = r.s("email_address", "");
        u.mediaSource = r.s("media_source", "");
        u.tickets = st.cfg("new_user_tickets");
        u.lang = Math.max(1, Math.min(3, r.i("DORLAVIA-LANGUAGE-ID", 1)));
        u.lastActive = System.currentTimeMillis();
        locate(u, r);
        st.users.put(u.id, u);
        return u;
    }

    /** A fresh api key: any earlier session of the user becomes invalid. */
    static User signIn(Store st, User u) {
        u.apiKey = st.newKey();
        u.lastActive = System.currentTimeMillis();
        return u;
    }

    static void locate(Req r) { locate(r.user, r); }

    static void locate(User u, Req r) {
        double lat = r.d("latitude"), lng = r.d("longitude");
        if (lat != 0 || lng != 0) { u.lat = lat; u.lng = lng; }
    }

    /** A new verification code for a phone ("code number") or an e-mail address; the app checks it itself. */
    static String send(Store st, String to) {
        String v = st.newCode();
        st.codes.put(to, v);
        System.out.println("[backend] verification code for " + to + ": " + v);
        return v;
    }

    static void checkCode(Store st, String code, String phone, String given) {
        String v = st.codes.get(code + " " + phone);
        if (v == null) throw new ApiError(400, "Please request a verification code first.");
        if (!v.equals(given == null ? "" : given.trim())) throw new ApiError(400, "The verification code is wrong.");
        st.codes.remove(code + " " + phone);
    }

    /** Stores an uploaded image and returns it as a new photo served from this host. */
    static Store.Photo upload(Store st, Req r, User u, Part p) {
        int id = st.next();
        String name = "u" + u.id + "_" + id + (p.data.length > 0 && p.data[0] == (byte) 0x89 ? ".png" : ".jpg");
        st.files.put(name, p.data);
        return new Store.Photo(id, r.url(name));
    }

    /** Spends date tickets or refuses (legacy code 1001 adds the app's "get more tickets" button). */
    static void spend(Req r, int n) {
        if (r.user.tickets < n) throw new ApiError("av2".equals(r.base) ? 1001 : 402, "You need " + n + " date tickets but have " + r.user.tickets + ".");
        r.user.tickets -= n;
    }

    static Map<String, Object> order(Store st, Req r, Map<String, Object> o) {
        o.putAll(m("user_order_id", "" + st.next(), "user_id", "" + r.user.id, "order_amount", r.s("order_amount", "0"),
                "order_currency_id", r.s("order_currency_id", "6"), "order_time", Store.fmt(System.currentTimeMillis())));
        st.orders.add(o);
        return m("data", o, "included", m("user", userRes(st, r.user, true)));
    }

    static void language(Store st, User u, String id) {
        Integer l = Store.id(id);
        if (l != null && st.find("display_languages", l) != null) u.lang = l;
    }

    /** A lookup id sent by the app: a known id replaces the value, anything else keeps it. */
    static Integer pick(Store st, String list, String sent, Integer old) {
        Integer id = Store.id(sent);
        return id != null && st.find(list, id) != null ? id : old;
    }

    static Map<String, Object> basics(Store st, User u) {
        List<Object> income = new ArrayList<>(), words = new ArrayList<>(), schools = new ArrayList<>(), jobs = new ArrayList<>();
        for (JsonElement e : st.list("income_ranges")) {
            JsonArray a = e.getAsJsonArray();
            income.add(m("annual_income_range_id", a.get(0).getAsInt(), "description", a.get(1).getAsString(), "currency_sign", a.get(2).getAsString()));
        }
        for (Integer w : u.words) words.add(m("descriptive_word_id", w, "description", st.desc("descriptive_words", w)));
        for (Store.School s : u.schools)
            schools.add(m("user_school_id", s.id, "school_name", s.name, "degree_name", s.degree, "years_attended_start", s.start, "years_attended_end", s.end));
        for (Store.Job j : u.jobs)
            jobs.add(m("user_company_id", j.id, "company_name", j.company, "show_company_name", "1", "job_title", j.title, "job_city_name", j.city,
                    "years_worked_start", j.start, "years_worked_end", j.end));
        return m("user_id", u.id, "first_name", u.first, "last_name", u.last, "gender", st.desc("genders", u.gender), "gender_id", u.gender, "age", u.age(),
                "birth_date", u.birth, "height", u.height, "is_premium_member", u.premium() ? 1 : 0, "last_display_language_id", u.lang,
                "account_status_id", u.accountStatus, "current_city_id", st.cfg("city_id"), "current_city", m("description", st.cfgs("city_name")),
                "last_active_time", Store.fmt(u.lastActive),
                "ethnicity", st.desc("ethnicities", u.ethnicity), "ethnicity_id", u.ethnicity,
                "religious_belief", st.desc("religious_beliefs", u.religion), "religious_belief_id", u.religion,
                "relationship_status", st.desc("relationship_statuses", u.relStatus), "relationship_status_id", u.relStatus,
                "body_type", st.desc("body_types", u.bodyType), "body_type_id", u.bodyType,
                "education_levels", st.desc("education_levels", u.education), "education_levels_id", u.education,
                "annual_income_range", st.desc("income_ranges", u.income), "annual_income_range_id", u.income, "annual_income_options", income,
                "smoking_status_id", u.smoking, "drinking_status_id", u.drinking, "exercise_frequency_id", u.exercise,
                "smoking_status", u.smoking == null ? null : m("smoking_status_id", u.smoking, "description", st.desc("smoking_statuses", u.smoking)),
                "drinking_status", u.drinking == null ? null : m("drinking_status_id", u.drinking, "description", st.desc("drinking_statuses", u.drinking)),
                "exercise_frequency", u.exercise == null ? null : m("exercise_frequency_id", u.exercise, "description", st.desc("exercise_frequencies", u.exercise)),
                "descriptive_words", words, "user_schools", schools, "user_jobs", jobs, "spoken_languages", new ArrayList<>());
    }

    static JsonArray jsonArray(String s) {
        try {
            JsonElement e = BackendServer.GSON.fromJson(s == null ? "[]" : s, JsonElement.class);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (Exception e) {
            throw new ApiError(400, "The json field is not a JSON array.");
        }
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    /** Compares dotted version numbers ("1.0" equals "1"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Store.num(x[i], 0) : 0, i < y.length ? Store.num(y[i], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }
}
