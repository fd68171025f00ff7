/*
 * Holds the signed-in account (a LoginModel), the saved date filter and the display language as
 * static state for the whole app, and mirrors the account and filter into AppPreferences as Gson
 * JSON. init must run first with the application: it stores the context that every other method
 * relies on, restores the account and filter from their JSON, and then applies the language. setMe
 * replaces the account but keeps three preference id lists from the previous meta, then reapplies
 * the language, registers push and persists the account. clear resets to an empty account through
 * that same path and then logs out of chat. getUser and getMeta create an empty LoginModel on
 * demand when none is loaded.
 */
package com.dorlavia.util;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.model_v2.unique.DateFilterModel;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.model_v2.unique.MetaModel;
import com.dorlavia.model_v2.unique.UserModel;
import com.google.gson.Gson;

import java.util.Locale;

public class PersonUtil {
    /**
     * Set by init; every method that builds AppPreferences or reads resources dereferences it, so
     * they must not run before init.
     */
    private static DorlaViaApplication context;
    public static String media_source = "";
    /**
     * Null until init restores a saved account or setMe is called; getUser and getMeta replace
     * null with an empty LoginModel.
     */
    private static LoginModel mMe;
    /**
     * 1, 2 or 3, mapped by setLanguage to English, Traditional Chinese and Simplified Chinese; any
     * other value falls to English.
     */
    public static int languageId = 1;
    /**
     * Non-null once init has run: either restored from preferences or a fresh DateFilterModel.
     */
    private static DateFilterModel filterParams;

    public static void init(DorlaViaApplication app) {
        context = app;
        AppPreferences mAppPreferences = new AppPreferences(context);
        String myProfileJSON = mAppPreferences.getMyProfileJSON();
        if (!TextUtils.isEmpty(myProfileJSON)) {
            Gson gson = new Gson();
            mMe = gson.fromJson(myProfileJSON, LoginModel.class);
        }

        String filterParamsStr = mAppPreferences.getFilterParams();
        if (!TextUtils.isEmpty(filterParamsStr)) {
            Gson gson = new Gson();
            filterParams = gson.fromJson(filterParamsStr, DateFilterModel.class);
            // A restored filter always starts with its edit flag cleared.
            filterParams.setEdit(false);
        }
        if (filterParams == null) {
            filterParams = new DateFilterModel();
        }

        // 初始化语言
        intLanguage();

    }


    /**
     * 初始化语言
     */
    public static void intLanguage() {
        // A language id saved on the account takes priority over the device locale; it must parse
        // as an int, or Integer.valueOf throws NumberFormatException.
        if (mMe != null && mMe.getUser() != null && !TextUtils.isEmpty(mMe.getUser().getLast_display_language_id())) {
            languageId = Integer.valueOf(mMe.getUser().getLast_display_language_id());
        } else {
            // Only a zh locale changes languageId here; other languages keep the current value (1
            // at startup), and zh-HK, for example, gives 1.
            Locale l = context.getResources().getConfiguration().locale;
            String language = l.getLanguage();
            String country = l.getCountry();
            if (language.equals("zh")) {
                if (country.equals("CN")) {
                    languageId = 3;// 简体中文
                } else if (country.equals("TW")) {
                    languageId = 2;// 繁体中文
                } else {
                    languageId = 1;// 英文
                }
            }
        }
        setLanguage();
    }

    /**
     * Writes the chosen locale into the shared resource configuration and applies it with
     * updateConfiguration; any exception is printed and swallowed, so init and setMe carry on.
     */
    private static void setLanguage() {
        try {
            Configuration config = context.getResources().getConfiguration();// 获得设置对象
            DisplayMetrics dm = context.getResources().getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
            if (languageId == 3) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else if (languageId == 2) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                config.locale = Locale.ENGLISH;
            }
            context.getResources().updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the in-memory filter and persists it; saveFilter persists an object that was
     * already changed in place.
     */
    public static void setFilter(DateFilterModel filter) {
        filterParams = filter;
        AppPreferences mAppPreferences = new AppPreferences(context);
        Gson gson = new Gson();
        String jsonMe = gson.toJson(filterParams);
        mAppPreferences.setFilterParams(jsonMe);
    }

    public static void saveFilter() {
        AppPreferences mAppPreferences = new AppPreferences(context);
        Gson gson = new Gson();
        String jsonMe = gson.toJson(filterParams);
        mAppPreferences.setFilterParams(jsonMe);
    }

    public static DateFilterModel getFilterParams() {
        return filterParams;
    }

    /**
     * Decodes a fresh object from the saved JSON, so edits to it leave filterParams alone until it
     * is passed to setFilter; when nothing is saved it returns the shared instance itself.
     */
    public static DateFilterModel getFilterParamsClone() {
        AppPreferences mAppPreferences = new AppPreferences(context);
        String filterParamsStr = mAppPreferences.getFilterParams();
        if (!TextUtils.isEmpty(filterParamsStr)) {
            Gson gson = new Gson();
            return gson.fromJson(filterParamsStr, DateFilterModel.class);
        } else {
            if (filterParams == null) {
                filterParams = new DateFilterModel();
            }
            return filterParams;
        }
    }

    /**
     * Always non-null when no account is loaded, because an empty LoginModel and UserModel are
     * created; with an account loaded it returns that account's user unchanged, which may be null.
     */
    public static UserModel getUser() {
        UserModel user;
        if (mMe == null) {
            mMe = new LoginModel();
            user = new UserModel();
            mMe.setUser(user);
        } else {
            user = mMe.getUser();
        }
        return user;
    }

    /**
     * Same lazy creation as getUser, but for the meta part of the account.
     */
    public static MetaModel getMeta() {
        MetaModel meta;
        if (mMe == null) {
            mMe = new LoginModel();
            meta = new MetaModel();
            mMe.setMeta(meta);
        } else {
            meta = mMe.getMeta();
        }
        return meta;
    }

    /**
     * 获取me 对象
     */
    public static LoginModel getMe() {
        return mMe;
    }

    /**
     * 更新/登录 me 对象
     */
    public static void setMe(LoginModel me) {
        // Copies the relationship, gender and date preference ids from the old meta into the new
        // one so an update keeps them; when the old account has a meta, me must carry one too.
        if (mMe != null) {
            MetaModel meta = mMe.getMeta();
            if (meta != null) {
                MetaModel newMeta = me.getMeta();
                newMeta.setPreferedRelationshipIds(meta.getPreferedRelationshipIds());
                newMeta.setPreferedGenderIds(meta.getPreferedGenderIds());
                newMeta.setPreferedDateIds(meta.getPreferedDateIds());
            }
        }
        // Order matters: the language is read from the new account before push registration and
        // the save.
        mMe = me;
        intLanguage();
        JPushUtil.registerJPush(context);
        saveMe();
    }

    public static void saveMe() {
        AppPreferences mAppPreferences = new AppPreferences(context);
        Gson gson = new Gson();
        String jsonMe = gson.toJson(mMe);
        mAppPreferences.setMyProfileJSON(jsonMe);
    }

    /**
     * 清楚me 对象
     */
    public static void clear() {
        // Routed through setMe, so the empty account saves as JSON and the language falls back to
        // the locale; RYUtil.quit then logs out only when chat is enabled.
        mMe = new LoginModel();
        setMe(mMe);
        RYUtil.quit();
    }

}
