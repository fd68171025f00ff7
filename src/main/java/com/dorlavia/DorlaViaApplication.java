package com.dorlavia;

import android.app.Application;
import android.text.TextUtils;

import com.dorlavia.model.resource.DateResModel;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.model_v2.unique.MetaModel;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.RYUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the process-wide state of the older screens: the v1 "me", the found dates and the user
 * waiting for a date invitation. The signed-in user itself lives in PersonUtil.
 */
public class DorlaViaApplication extends Application {

    /**
     * True on a device whose default locale is in mainland China (country "CN"). Set once in
     * onCreate; it picks the China variants (mobile sign-in, Baidu map, Alipay).
     */
    public static boolean IS_CHINA;
    /**
     * The user a type 6 push asked to open. Written by MyJPushReceiver.
     */
    public static int targetUserId;

    private static DorlaViaApplication instance;

    /**
     * Set by setMe, and kept only while PersonUtil holds the same LoginModel it held then.
     */
    private UserResModel mMe;
    private LoginModel mMeLogin;
    private List<DateResModel> mFoundDates = new ArrayList<>();
    private UserModel mPendingInvitingUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IS_CHINA = "CN".equals(Locale.getDefault().getCountry());
        // PersonUtil must run first: the others read the restored user and language.
        PersonUtil.init(this);
        RYUtil.init(this);
        JumpUtil.trackMediasource(this);
    }

    public static DorlaViaApplication getInstance() {
        return instance;
    }

    public static DorlaViaApplication getApplication() {
        return instance;
    }

    /**
     * The v1 user. What setMe stored, while the same v2 sign-in (PersonUtil) lasts; otherwise a
     * copy shaped from the v2 sign-in, or null when nobody is signed in. A sign-out or another
     * user's sign-in (both replace PersonUtil's LoginModel) drops what setMe stored.
     */
    public UserResModel getMe() {
        LoginModel login = PersonUtil.getMe();
        if (mMe != null && login != mMeLogin) {
            // PersonUtil.getUser()/getMeta() make an empty placeholder when nothing was signed in
            // (nothing saved yet). That is not a sign-in, so the stored user stays.
            if (mMeLogin == null && !isSignedIn(login)
                    && TextUtils.isEmpty(new AppPreferences(this).getMyProfileJSON())) {
                mMeLogin = login;
            } else {
                mMe = null;
                mMeLogin = null;
            }
        }
        if (mMe != null) {
            return mMe;
        }
        if (!isSignedIn(login)) {
            return null;
        }
        UserModel user = login.getUser();
        MetaModel meta = login.getMeta();
        UserResModel me = new UserResModel();
        me.attributes.userId = user.getUser_id();
        me.attributes.firstName = user.getFirst_name();
        me.attributes.lastDisplayLanguageId = PersonUtil.languageId;
        try {
            me.attributes.numDorlaVia = user.getNum_date_tix();
        } catch (NumberFormatException e) {
            me.attributes.numDorlaVia = 0;
        }
        me.meta.isPremiumMember = user.is_premium_member();
        me.meta.apiKey = user.getApi_key();
        if (meta != null) {
            if (!TextUtils.isEmpty(meta.getApi_key())) {
                me.meta.apiKey = meta.getApi_key();
            }
            me.meta.unreadMessagesCount = meta.getUnread_messages_count();
            me.meta.myUpcomingDatesCount = meta.getMy_upcoming_dates_count();
        }
        return me;
    }

    public void setMe(UserResModel me) {
        mMe = me;
        mMeLogin = PersonUtil.getMe();
    }

    private static boolean isSignedIn(LoginModel login) {
        return login != null && login.getUser() != null && !TextUtils.isEmpty(login.getUser().getUser_idStr());
    }

    public List<DateResModel> getFoundDates() {
        return mFoundDates;
    }

    public void addFoundDates(List<DateResModel> dates) {
        if (dates != null) {
            mFoundDates.addAll(dates);
        }
    }

    public void clearFoundDates() {
        mFoundDates.clear();
    }

    public UserModel getPendingInvitingUser() {
        return mPendingInvitingUser;
    }

    public void setPendingInvitingUser(UserModel user) {
        mPendingInvitingUser = user;
    }

    /**
     * No chat list is cached in the process: ChatsFragment reloads it from the server in every
     * onResume, so the sent message shows there on return. Nothing to update here.
     */
    public void updateLastMessageInChatItems(int userId, String message, Date time) {
    }
}
