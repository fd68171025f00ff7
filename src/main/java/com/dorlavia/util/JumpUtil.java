/*
 * Collects static helpers that either open screens with Intents or send asynchronous Retrofit
 * requests through the V2 and V3 service facades. Most request helpers follow one pattern: they
 * may show a loading dialog, wrap the caller's listener, that dialog (or null) and a failure title
 * in a DefaultCallback, and enqueue the call, so each method returns before any response arrives
 * and results reach the caller only through its listener. Paged requests share the fixed page size
 * PAGESIZE. Several helpers read shared static state from LocationUtil, PersonUtil and
 * TransferParamsUtil at the moment they are called. quit chains the server logout with local
 * cleanup and a restart of the task.
 */
package com.dorlavia.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dorlavia.DorlaViaApplication;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.dialog.MsgDialog;
import com.dorlavia.dialog.UpgradeDialog;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.model.SmokingStatusModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.DateConfirm;
import com.dorlavia.model_v2.DateMatch;
import com.dorlavia.model_v2.DateTypeModel;
import com.dorlavia.model_v2.Deal;
import com.dorlavia.model_v2.Goods;
import com.dorlavia.model_v2.HostDate;
import com.dorlavia.model_v2.LocationModel;
import com.dorlavia.model_v2.MerchantFilter;
import com.dorlavia.model_v2.NewDateParams;
import com.dorlavia.model_v2.NormalDate;
import com.dorlavia.model_v2.Priority;
import com.dorlavia.model_v2.RYBean;
import com.dorlavia.model_v2.SettingInfoV2;
import com.dorlavia.model_v2.unique.ChatsListModel;
import com.dorlavia.model_v2.unique.CodeBody;
import com.dorlavia.model_v2.unique.DateApplyModel;
import com.dorlavia.model_v2.unique.DateModel;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.model_v2.unique.Merchant;
import com.dorlavia.model_v2.unique.MerchantProfileModel;
import com.dorlavia.model_v2.unique.NewDateStep2;
import com.dorlavia.model_v2.unique.ProfileModel;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.model_v3.PeopleLike;
import com.dorlavia.model_v3.PeopleMatch;
import com.dorlavia.ui.DateMatchActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_dates.ViewProfileActivity;
import com.dorlavia.ui.new_date.yang.NewDateTimeActivity;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV3;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Every member is static, so the class is used without creating instances. Screen helpers take an
 * Activity or Context only to start Intents; request helpers also take an Activity to build
 * dialogs and read string resources.
 */
public class JumpUtil {
    /**
     * Page size sent with each paged request: visitors, upcoming and past dates, chats, merchants,
     * findDate, findDateWithParams and findPeople. Callers pass only the page number, so changing
     * this value changes how many items the server is asked for per page, and callers that step
     * pages by count must agree with it.
     */
    private static final int PAGESIZE = 15;
    private static boolean haveApplied = false;

    /**
     * Opens the profile screen for one user. The receiving screen reads the id by this exact extra
     * key, so the key string and the int type must stay in step with that screen.
     */
    public static void jumpViewProfile(Activity context, int userId) {
        Intent intent = new Intent(context, ViewProfileActivity.class);
        intent.putExtra("intent_key_view_profile_activity_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Opens the chat screen for one user. jumpMatch reuses this same extra key for its target user
     * id, and applyDate calls this method from its success dialog.
     */
    public static void jumpChatDetail(Activity context, int user_id) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("intent_key_chat_detail_activity_user_id", user_id);
        context.startActivity(intent);
    }

    /**
     * A userId of 0 is treated as "no user": an error dialog is shown, no request is sent and the
     * listener is never called, so callers must not wait on it in that case.
     */
    public static void loadProfile(final Activity context, final int userId,
                                   DefaultCallback.Listener<ProfileModel> listener) {
        if (userId == 0) {
            new DorlaViaDialog(context, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                    .show(context.getString(R.string.failed_to_load_data), "");
        } else {
            // The dialog is shown before the request is queued. After this method returns, only
            // the callback holds a reference to it.
            final DorlaviaLoadingDialog loadingDialog
                    = new DorlaviaLoadingDialog(context, context.getString(R.string.loading));
            loadingDialog.show();
            // The raw DefaultCallback type is used, so the ProfileModel type of the listener is
            // not checked against the response type at compile time. The empty string is the
            // failure description.
            DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                    context.getString(R.string.failed_to_load_data), "", listener);
            // enqueue queues the call asynchronously. The listener runs later, when the response
            // or failure arrives, not before this method returns.
            DorlaViaAPIServiceV2.getServicePerson().getPersonProfile(userId).enqueue(defaultCallback);

        }
    }

    /**
     * Same guard as loadProfile: a merchantId of 0 shows the error dialog and sends nothing, so
     * the listener is not called.
     */
    public static void loadMerchant(final Activity context, final int merchantId, final DefaultCallback.Listener<MerchantProfileModel> listener) {
        if (merchantId == 0) {
            new DorlaViaDialog(context, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                    .show(context.getString(R.string.failed_to_load_data), "");
        } else {

            final DorlaviaLoadingDialog loadingDialog
                    = new DorlaviaLoadingDialog(context, context.getString(R.string.loading));
            loadingDialog.show();
            DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                    context.getString(R.string.failed_to_load_data), "", listener);
            DorlaViaAPIServiceV2.getServicePerson().getMerchantProfile(merchantId).enqueue(defaultCallback);
        }
    }

    /**
     * Loads one page of profile visitors. The dialog text here is "processing" rather than the
     * "loading" used by the profile and merchant loaders. page is passed through unchanged, so
     * callers must use whatever numbering the service expects.
     */
    public static void loadVisitors(final Activity context, final int page, DefaultCallback.Listener<List<UserModel>> listener) {
        final DorlaviaLoadingDialog loadingDialog
                = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        // Sends page and PAGESIZE together, so page 2 asks the server for items 16 to 30 if the
        // server counts pages from 1.
        DorlaViaAPIServiceV2.getServicePerson().getVisitors(page, PAGESIZE).enqueue(defaultCallback);
    }


    /**
     * Fetches the merchant filter options with no arguments, behind a processing dialog.
     */
    public static void loadMerchantFilter(final Activity context, DefaultCallback.Listener<MerchantFilter> listener) {
        final DorlaviaLoadingDialog loadingDialog
                = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getMerchantFilter().enqueue(defaultCallback);
    }

    /**
     * V3 version of the upcoming-dates list; its listener gets model_v2 HostDate items, while
     * loadDatesUpcoming below returns NormalDate items from the V2 service.
     */
    public static void loadDatesUpcomingV3(final Activity context, final int page, DefaultCallback.Listener<List<HostDate>> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV3.getServiceDate().getHostDatesUpcomingV3(page, PAGESIZE).enqueue(defaultCallback);
    }

    /**
     * V2 upcoming list for hosted dates; only the service facade and the element type differ from
     * loadDatesUpcomingV3.
     */
    public static void loadDatesUpcoming(final Activity context, final int page, DefaultCallback.Listener<List<NormalDate>> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getHostDatesUpcoming(page, PAGESIZE).enqueue(defaultCallback);
    }

    /**
     * Reads the current coordinates from LocationUtil at call time, so the request carries
     * whatever position was last stored there.
     */
    public static void loadLocations(Activity context, DefaultCallback.Listener<List<LocationModel>> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        // The doubles are turned into strings by concatenation, so a latitude of 31.2 is sent as
        // "31.2" and no rounding or formatting is applied.
        DorlaViaAPIServiceV3.getServiceDate().getLocations("" + LocationUtil.getLatitude(), "" + LocationUtil.getLongitude()).enqueue(defaultCallback);
    }

    /**
     * The fully qualified unique.HostDate type is needed because the imported name HostDate
     * already refers to model_v2.HostDate. This loader lists upcoming dates the user applied to.
     */
    public static void loadDatesUpcomingApply(final Activity context, final int page, DefaultCallback.Listener<List<com.dorlavia.model_v2.unique.HostDate>> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getApplyDatesUpcoming(page, PAGESIZE).enqueue(defaultCallback);
    }

    /**
     * Loads the match record for one date and one applicant. Both ids are passed to the service in
     * this order.
     */
    public static void loadDateMatch(final Activity context, int date_id, int dateApplicant_id, DefaultCallback.Listener<DateMatch> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getDateMatch(date_id, dateApplicant_id).enqueue(defaultCallback);
    }

    /**
     * Loads the V3 match details for one target user, behind a processing dialog.
     */
    public static void loadPeopleMatch(final Activity context, int targetId, DefaultCallback.Listener<PeopleMatch> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV3.getServicePerson().peopleMatchV3(targetId).enqueue(defaultCallback);
    }

    /**
     * Loads the choices for the second step of date creation; the listener receives a
     * NewDateStep2.
     */
    public static void loadDateRelationships(final Activity context, DefaultCallback.Listener<NewDateStep2> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getNewDateStep2().enqueue(defaultCallback);
    }

    /**
     * Past hosted dates come from the V3 service but are typed with model_v2 HostDate, the same
     * element type as loadDatesUpcomingV3.
     */
    public static void loadDatesPast(final Activity context, final int page, DefaultCallback.Listener<List<HostDate>> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV3.getServiceDate().getHostDatesPast(page, PAGESIZE).enqueue(defaultCallback);
    }

    /**
     * Past dates the user applied to, from the V2 service, using the unique.HostDate element type
     * like loadDatesUpcomingApply.
     */
    public static void loadDatesPastApply(final Activity context, final int page, DefaultCallback.Listener<List<com.dorlavia.model_v2.unique.HostDate>> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getApplyDatesPast(page, PAGESIZE).enqueue(defaultCallback);
    }

    /**
     * Loads a single date by id into a DateModel, which is the type applyDate later updates in
     * place.
     */
    public static void loadDate(final Activity context, int date_id, DefaultCallback.Listener<DateModel> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().viewDate(date_id).enqueue(defaultCallback);
    }

    /**
     * Unlike most loaders, no loading dialog is shown: null is passed as the dialog, so the
     * request runs without blocking the screen.
     */
    public static void loadDateTypes(final Activity context, DefaultCallback.Listener<List<DateTypeModel>> listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getDateTypes().enqueue(defaultCallback);
    }

    /**
     * Loads one page of the chat list without a dialog, so it can refresh in the background while
     * the list stays usable.
     */
    public static void loadChats(final Activity context, final int page, DefaultCallback.Listener<ChatsListModel> listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().getChatList(page, PAGESIZE).enqueue(defaultCallback);
    }

    /**
     * Fetches the priority list without a loading dialog.
     */
    public static void getPriotities(final Activity context, DefaultCallback.Listener<List<Priority>> listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getPriorities().enqueue(defaultCallback);
    }

    /**
     * Creates a date from a NewDateParams object. The getters are passed by position, so their
     * order here must match the parameter order of the V3 newDate call exactly.
     */
    public static void newDate(final Activity context, NewDateParams params, DefaultCallback.Listener<DateConfirm> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        // Eleven values are sent, from week, time and hour through type, relationship, district,
        // merchant, payer and gender to package.
        DorlaViaAPIServiceV3.getServiceDate().newDate(params.getDate_week(), params.getDate_time(), params.getDate_hour(), params.getDate_type_id(),
                params.getDate_type_text(), params.getDate_relationship_id(), params.getDate_dist_id(), params.getMerchant_id(),
                params.getDate_payer_id(), params.getDate_gender_id(), params.getPackage_id()).enqueue(defaultCallback);
    }

    /**
     * Loads the user's settings from the V3 service; saveSettings sends the same SettingInfoV2
     * shape back.
     */
    public static void loadSettingsV2(final Activity context, DefaultCallback.Listener<SettingInfoV2> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV3.getServicePerson().getSettingsV2().enqueue(defaultCallback);
    }

    /**
     * Signs out in two phases: the server logout runs first, and all local cleanup happens only in
     * its onSuccess. If logout fails, the Facebook session, stored credentials and user data stay
     * as they were.
     */
    public static void quit(final Activity context) {
        logout(context, new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object o) {
                // super.onSuccess runs first, so any default handling in the base listener still
                // happens before the cleanup.
                super.onSuccess(o);
                //退出facebook登录
                if (AccessToken.getCurrentAccessToken() != null) {
                    // The Facebook logout runs only when a current access token exists, so
                    // phone-only users skip it.
                    LoginManager.getInstance().logOut();
                }

                //清空数据
                AppPreferences appPreferences = new AppPreferences(context.getApplicationContext());
                // Clears the stored Facebook id, international code, phone number and password, so
                // a later launch cannot sign in again with the previous credentials.
                appPreferences.setMyFacebookId("");
                appPreferences.setMyInternationalCode("");//清楚保存到本地的用户名和密码
                appPreferences.setMyPhoneNumber("");
                appPreferences.setMyPassword("");
                // Clears the in-memory user held by PersonUtil. Helpers that call
                // PersonUtil.getUser, such as getRYToken, checkApikay and loadUpgrade, need a user
                // again before they can run.
                PersonUtil.clear();
                // Registers JPush again with the application object after the user data has been
                // cleared.
                JPushUtil.registerJPush(DorlaViaApplication.getApplication());

                //重启程序
                Intent intent = new Intent(context.getApplicationContext(), OnboardingActivity.class);
                // makeRestartActivityTask needs a ComponentName, so the intent is built only to
                // take its component.
                ComponentName componentName = intent.getComponent();
                // The restart intent clears the current task and starts the onboarding screen as
                // its new root, so Back cannot return to screens of the signed-out user.
                Intent mainIntent = IntentCompat.makeRestartActivityTask(componentName);
                context.startActivity(mainIntent);
            }
        });
    }

    /**
     * Sends the current coordinates and the device MAC address as a background update. Both
     * callback methods are empty, so success and failure are ignored and callers get no result.
     */
    public static void updateInfo() {
        DorlaViaAPIServiceV2.getServicePerson().updateInfo("" + LocationUtil.getLatitude(),
                "" + LocationUtil.getLongitude(), PhoneInfoUtil.getMacAddrs()).enqueue(new Callback<BaseModelObj>() {
            @Override
            public void onResponse(Response<BaseModelObj> response, Retrofit retrofit) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Posts Facebook work history, given as a JSON string, without a dialog. Failures use the
     * generic "fail to operate" title, as most write helpers here do.
     */
    public static void saveWorkFB(final Activity context, String json, DefaultCallback.Listener listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().saveWorkFB(json).enqueue(defaultCallback);
    }

    /**
     * Same as saveWorkFB but posts school history to a different endpoint.
     */
    public static void saveEducationFB(final Activity context, final String json, DefaultCallback.Listener listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().saveSchoolFB(json).enqueue(defaultCallback);
    }

    /**
     * Two-argument password reset that sends the country code and number. The five-argument
     * resetPwd further down is a separate overload for a different endpoint.
     */
    public static void resetPwd(final Activity context, String code, String number, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().resetPwd(code, number).enqueue(defaultCallback);
    }


    /**
     * Convenience overload that saves settings silently, with no loading dialog.
     */
    public static void saveSettings(Activity context, SettingInfoV2 settingInfo, DefaultCallback.Listener
            listener) {
        saveSettings(context, settingInfo, false, listener);
    }


    /**
     * Both nested beans are dereferenced while the request is built, so settingInfo must carry
     * non-null date filter and notification settings. When showdialog is true the dialog is
     * already showing at that point.
     */
    public static void saveSettings(Activity context, SettingInfoV2 settingInfo, boolean showdialog, DefaultCallback.Listener
            listener) {
        SettingInfoV2.DateFilterBean date_filter = settingInfo.getDate_filter();
        SettingInfoV2.NotificationSettingsBean notification_settings = settingInfo.getNotification_settings();
        // The dialog is declared final and set in both branches so the callback gets either a
        // shown dialog or null.
        final DorlaviaLoadingDialog loadingDialog;
        if (showdialog) {
            loadingDialog =
                    new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
            loadingDialog.show();
        } else {
            loadingDialog = null;
        }

        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        // Every value except the delete flag is sent as a string built by concatenation. For
        // example, an upper age range of 40 becomes "40". The order of arguments must match
        // saveSettingV2, and the date cancellation flag comes last, after the display language.
        DorlaViaAPIServiceV3.getServicePerson().saveSettingV2(settingInfo.getDeleteAvaila(), ""
                        + date_filter.getGenderId(), ""
                        + date_filter.getAge_range_lower(), ""
                        + date_filter.getAge_range_upper(), ""
                        + date_filter.getMax_date_distance(), ""
                        + notification_settings.getPn_date_invite(), ""
                        + notification_settings.getPn_new_applicant(), ""
                        + notification_settings.getPn_chat_message(), ""
                        + settingInfo.getDisplay_language_idint(), ""
                        + notification_settings.getPn_date_cancellation())
                .enqueue(defaultCallback);
    }

    /**
     * Follows or unfollows a merchant. follow is passed through as given, so the caller supplies
     * the value the service expects.
     */
    public static void followMerchant(final Activity context, String merchant_id, String follow, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().followMerchant(merchant_id, follow).enqueue(defaultCallback);
    }

    /**
     * The int date id is converted to a string for the withdraw endpoint.
     */
    public static void withdrawDate(final Activity context, final int date_id, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().withDrawDate("" + date_id).enqueue(defaultCallback);
    }

    /**
     * Posts a rating and comment text for a date; all three values are strings passed through
     * unchanged.
     */
    public static void comment(final Activity context, String date_id, String rate, String comment, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().comment(date_id, rate, comment).enqueue(defaultCallback);
    }

    /**
     * Requests a verification code for a phone number. The third argument is always the fixed
     * value 1, and userId is sent as the last argument.
     */
    public static void requestCode(Activity context, String nationCode, String mobile, int userId, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        // The request carries nationCode, mobile, the constant, then userId, in that order.
        DorlaViaAPIServiceV2.getServicePerson().requestCode(nationCode, mobile, 1, userId).enqueue(defaultCallback);
    }

    /**
     * Passing on a date calls the dislike endpoint silently with no dialog; undoDislike is the
     * matching reverse call.
     */
    public static void passDate(final Activity context, int dateId, DefaultCallback.Listener listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().dislike(dateId).enqueue(defaultCallback);
    }

    /**
     * Checks the chosen date time against the server. The week, time and hour come from static
     * TransferParamsUtil fields, not from arguments, so they must be filled in before this is
     * called. Otherwise stale or default values are checked.
     */
    public static void validateTime(final Activity context, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.new_date_failed_to_validate_time), "", listener);
        DorlaViaAPIServiceV3.getServiceDate().checkTime(TransferParamsUtil.date_week,
                TransferParamsUtil.date_time,
                TransferParamsUtil.date_hour).enqueue(defaultCallback);
    }

    /**
     * int overload of followDate; it converts the id to a string and calls the same endpoint as
     * the String overload further down.
     */
    public static void followDate(final Activity context, int dateId, String follow, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().followDate("" + dateId, follow).enqueue(defaultCallback);
    }

    /**
     * Sends a date invite to a user without a dialog; the V3 service answers with a PeopleLike.
     */
    public static void dateInvite(Activity context, int targetUserId, DefaultCallback.Listener<PeopleLike> listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV3.getServiceDate().dateInvite("" + targetUserId).enqueue(defaultCallback);
    }


    /**
     * Calls the server logout behind a dialog. quit relies on this method and does its local
     * cleanup inside the listener passed here.
     */
    public static void logout(final Activity context, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().logout().enqueue(defaultCallback);
    }

    /**
     * Follows or unfollows a user; the int id is converted to a string.
     */
    public static void followPeople(Activity context, int userId, String follow, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().followPeople("" + userId, follow).enqueue(defaultCallback);
    }

    /**
     * Edits a date's gender and relationship settings; all three values are sent as strings.
     */
    public static void editDate(final Activity context, String date_id, String gender, String relationship, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().editDates(date_id, gender, relationship).enqueue(defaultCallback);
    }

    /**
     * showChat controls two things: whether a loading dialog is shown and whether a chat prompt
     * appears after success. With showChat false the apply runs silently and only updates the
     * model.
     */
    public static void applyDate(final Activity context, final DateModel model,
                                 DefaultCallback.Listener<DateApplyModel> listener,
                                 final boolean showChat) {
        final DorlaviaLoadingDialog loadingDialog;
        if (showChat) {
            loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
            loadingDialog.show();
        } else {
            loadingDialog = null;
        }
        // Unlike most helpers, both a failure title and a failure description are given here.
        DefaultCallback<DateApplyModel> defaultCallback = new DefaultCallback<DateApplyModel>(context, loadingDialog,
                context.getString(R.string.apply_to_date_failed_to_apply),
                context.getString(R.string.apply_to_date_an_error_occurred_desc), listener) {
            @Override
            public void onSuccess(DateApplyModel data) {
                // super.onSuccess is called first, so the caller's listener is notified before the
                // model is changed and before the prompt appears.
                super.onSuccess(data);
                // Marks the passed model as applied in memory, so a screen holding the same
                // DateModel sees the new state without reloading.
                model.setIs_applied(1);
                if (showChat) {
                    final MsgDialog msgDialog = new MsgDialog(context);
                    msgDialog.setOnClickListener(new MsgDialog.OnClickListener() {

                        @Override
                        public void onCancelClick() {
                            msgDialog.dismiss();
                        }

                        @Override
                        public void onOkClick() {
                            msgDialog.dismiss();
                            // Opens the chat with the date's requesting user after the dialog is
                            // closed.
                            jumpChatDetail(context, model.getRequested_user_id());
                        }
                    });
                    // The requesting user's first name is inserted into the apply_success text
                    // with String.format, so getRequested_user must not be null when showChat is
                    // true.
                    msgDialog.show(String.format(context.getString(R.string.apply_success), model.getRequested_user().getFirst_name()),
                            "", context.getString(R.string.apply_success_ok), context.getString(R.string.apply_success_cancel));
                }
            }
        };
        // The date id goes with the fixed second argument 5.
        DorlaViaAPIServiceV2.getServiceDate().applyDate(model.getDate_id(), 5).enqueue(defaultCallback);
    }

    /**
     * Merchant search: sort, cuisine, neighborhood and budget filters are passed through as
     * strings, the date type as an int, and results are paged with PAGESIZE.
     */
    public static void getMerchants(final Activity context, String sortby, String cuisine, String neiborhoods, String budgetId, int datetypeId, int page, DefaultCallback.Listener<List<Merchant>> listener) {
        final DorlaviaLoadingDialog loadingDialog
                = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().getMerchants(sortby, cuisine, neiborhoods, budgetId, datetypeId, page, PAGESIZE).enqueue(defaultCallback);

    }


    /**
     * Loads purchasable goods of the given type. loadUpgrade calls it with type 1.
     */
    public static void getGoods(final Activity context, int type, DefaultCallback.Listener<List<Goods>> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().getGoods(type).enqueue(defaultCallback);
    }

    /**
     * Requests the messaging token for the current user. PersonUtil.getUser must return a user, so
     * this is only usable while signed in and before quit clears the data.
     */
    public static void getRYToken(Activity context, DefaultCallback.Listener<RYBean> listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV3.getServicePerson().getRYToken(PersonUtil.getUser().getUser_id()).enqueue(defaultCallback);
    }

    /**
     * Loads the smoking status options behind a processing dialog.
     */
    public static void getSmokes(Activity context, DefaultCallback.Listener<List<SmokingStatusModel>> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.failed_to_load_data), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().getSmokes().enqueue(defaultCallback);
    }

    /**
     * Starts a purchase for one good id and returns a Deal to the listener.
     */
    public static void makeDeal(Activity context, String good_id, DefaultCallback.Listener<Deal> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);

        DorlaViaAPIServiceV2.getServicePerson().makeDeal(good_id).enqueue(defaultCallback);
    }

    /**
     * Reverses the last dislike on the date service, behind a dialog.
     */
    public static void undoDislike(Activity context, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);

        DorlaViaAPIServiceV2.getServiceDate().undo_dislike().enqueue(defaultCallback);
    }


    /**
     * Reverses the last people action on the V3 service silently; it takes no user id.
     */
    public static void revertPeople(Activity context, DefaultCallback.Listener listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV3.getServicePerson().peopleRevertV3().enqueue(defaultCallback);
    }

    /**
     * Dislikes a user on the V3 service without a dialog.
     */
    public static void disLikePeople(Activity context, int UserId, DefaultCallback.Listener listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV3.getServicePerson().peopleDislickV3(UserId).enqueue(defaultCallback);
    }

    /**
     * Likes a user on the V3 service without a dialog; the listener receives a PeopleLike.
     */
    public static void likePeople(Activity context, int UserId, DefaultCallback.Listener<PeopleLike> listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV3.getServicePerson().peopleLickV3(UserId).enqueue(defaultCallback);
    }

    /**
     * Finds dates with no filters. Both the failure title and description are empty, and the two
     * trailing arguments are fixed at 0.
     */
    public static void findDate(Activity context, int page, DefaultCallback.Listener<List<DateModel>> listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null, "", "", listener);
        DorlaViaAPIServiceV2.getServiceDate().findDates(page, PAGESIZE, 0, 0).enqueue(defaultCallback);
    }

    /**
     * Filtered date search. The filter strings are passed through unchanged between fixed values 0
     * and 1, in the order the service expects.
     */
    public static void findDateWithParams(Activity context, int page, String dateTypes, String relationships, String gender, DefaultCallback.Listener<List<DateModel>> listener) {
        DefaultCallback defaultCallback = new DefaultCallback(context, null, "", "", listener);
        DorlaViaAPIServiceV2.getServiceDate().findDatesWithFilter(page, PAGESIZE, 0, dateTypes,
                relationships, gender, 1).enqueue(defaultCallback);
    }

    /**
     * Finds people around the given user, paged with PAGESIZE. The callback is typed here, but it
     * is stored in a raw variable.
     */
    public static void findPeople(Activity context, int page, int userId, DefaultCallback.Listener<List<UserModel>> listener) {
        DefaultCallback defaultCallback = new DefaultCallback<List<UserModel>>(context, null, "", "", listener);
        DorlaViaAPIServiceV3.getServicePerson().findPeopleV3(page, PAGESIZE, userId).enqueue(defaultCallback);
    }


    /**
     * Reports a user with a reason. Empty failure strings are passed, so this helper supplies no
     * failure title of its own.
     */
    public static void reportSb(Activity context, String reason, int userId, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog, "", "", listener);
        // The service takes userId first and then reason, the reverse of this method's parameter
        // order.
        DorlaViaAPIServiceV2.getServicePerson().reportUser(userId, reason).enqueue(defaultCallback);
    }

    /**
     * Blocks a user, behind a dialog and with empty failure strings like reportSb.
     */
    public static void sheildSb(Activity context, int userId, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog, "", "", listener);
        DorlaViaAPIServiceV2.getServicePerson().shieldUser(userId).enqueue(defaultCallback);
    }

    /**
     * The parameters arrive as code, pwd, mobile, but are sent as code, mobile, pwd followed by
     * latitude and longitude. Callers must follow this method's order, not the service's.
     */
    public static void signIn(final Activity context, String code, String pwd, String mobile, DefaultCallback.Listener<LoginModel> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.sign_in_failed), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().signIn(code, mobile, pwd, "" + LocationUtil.getLatitude(), "" + LocationUtil.getLongitude()).enqueue(defaultCallback);
    }

    /**
     * Five-argument reset that also sends a verification code. It reuses the sign-in failure
     * title, and values are sent as code, mobile, pwd, verifyCode.
     */
    public static void resetPwd(Activity context, String code, String pwd, String mobile, String verifyCode, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.sign_in_failed), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().resetPwd(code, mobile, pwd, verifyCode).enqueue(defaultCallback);
    }

    /**
     * Phone login without a dialog. Values are sent as code, mobile, latitude, longitude and then
     * pwd, which differs from both the parameter order and signIn's order.
     */
    public static void loginPhone(final Activity context, String code, String pwd, String mobile, DefaultCallback.Listener<LoginModel> listener) {

        DefaultCallback<LoginModel> defaultCallback = new DefaultCallback<LoginModel>(context, null,
                context.getString(R.string.sign_in_failed), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().loginPhone(code, mobile, "" + LocationUtil.getLatitude(),
                "" + LocationUtil.getLongitude(), pwd).enqueue(defaultCallback);
    }

    /**
     * Sends a sign-up verification code. checkMobile is passed through as the third argument
     * unchanged.
     */
    public static void sendCode(Activity context, String code, String mobile, String checkMobile, DefaultCallback.Listener<CodeBody> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.sign_up_verification_code_failed), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().sendCode(code, mobile, checkMobile).enqueue(defaultCallback);
    }

    /**
     * String overload of followDate. It hits the same endpoint as the int overload, with act as
     * the follow value.
     */
    public static void followDate(Activity context, String date_id, String act, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().followDate(date_id, act).enqueue(defaultCallback);
    }

    /**
     * Chooses one applicant for a date; both ids are sent as strings.
     */
    public static void selectApplicant(Activity context, String date_id, String date_applicant_id, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().selectApplicant(date_id, date_applicant_id).enqueue(defaultCallback);
    }

    /**
     * Cancels a date by its string id, behind a processing dialog.
     */
    public static void cancelDate(Activity context, String date_id, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().cancelDate(date_id).enqueue(defaultCallback);
    }

    /**
     * Invites a user to a date; user_id is sent before date_id.
     */
    public static void invite(Activity context, int user_id, int date_id, DefaultCallback.Listener listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback defaultCallback = new DefaultCallback(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().invite(user_id, date_id).enqueue(defaultCallback);
    }


    /**
     * Validates the stored API key. It needs both a current user and its meta data in PersonUtil;
     * the user id is sent as a string.
     */
    public static void checkApikay(Activity context, DefaultCallback.Listener<LoginModel> listener) {
        DefaultCallback<LoginModel> defaultCallback = new DefaultCallback<LoginModel>(context, null,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServicePerson().checkApikey(PersonUtil.getUser().getUser_id() + "", PersonUtil.getMeta().getApi_key()).enqueue(defaultCallback);
    }

    /**
     * Posts a date from separate string fields, an alternative to newDate's NewDateParams. The
     * arguments go to postDate in the same order they are declared here.
     */
    public static void postDate(Activity context, String date_time, String date_type_id, String relationship_type_id, String date_payer_id,
                                String gender_ids_str, String merchant_id, String date_package_id, DefaultCallback.Listener<DateConfirm> listener) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback<DateConfirm> defaultCallback = new DefaultCallback<>(context, loadingDialog,
                context.getString(R.string.fail_to_operate), "", listener);
        DorlaViaAPIServiceV2.getServiceDate().postDate(date_time, date_type_id, relationship_type_id,
                date_payer_id, gender_ids_str, merchant_id, date_package_id).enqueue(defaultCallback);

    }


    /**
     * Picks one upgrade path in a fixed order. Premium users get an info dialog and nothing else.
     * A China build fetches goods of type 1 and shows the goods-based upgrade dialog, ignoring
     * helper and isOk. Otherwise, a failed billing setup (isOk false) shows an error. Only when
     * billing is ready is the helper-based dialog shown.
     */
    public static void loadUpgrade(final Activity activity, IabHelper helper, boolean isOk) {
        // PersonUtil.getUser must return a user here, since is_premium_member is called on it
        // directly.
        if (PersonUtil.getUser().is_premium_member()) {
            new DorlaViaDialog(activity).show(activity.getString(R.string.info), activity.getString(R.string.you_are_already_dorlavia_premium));
            return;
        }
        if (DorlaViaApplication.IS_CHINA) {
            getGoods(activity, 1, new DefaultCallback.Listener<List<Goods>>() {
                @Override
                public void onSuccess(List<Goods> goodses) {
                    super.onSuccess(goodses);
                    // The goods dialog opens only after the list arrives. If loading fails, no
                    // dialog is shown here.
                    new UpgradeDialog(activity, goodses).show();
                }
            });
            return;
        }
        if (!isOk) {
            // For example, with IS_CHINA false and isOk false, the user sees this warning and no
            // upgrade dialog.
            new DorlaViaDialog(activity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(activity.getString(R.string.warning), activity.getString(R.string.failed_to_setup_in_app_billing));
            return;
        }
        new UpgradeDialog(activity, helper).show();

    }


    /**
     * Registers an AppsFlyer conversion listener that keeps the install's media source in
     * PersonUtil.media_source for later use.
     */
    public static void trackMediasource(Context context) {
        AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                // Only a non-empty media_source replaces the stored value, so a missing or empty
                // key leaves any earlier value unchanged.
                if (!TextUtils.isEmpty(map.get("media_source"))) {
                    PersonUtil.media_source = map.get("media_source");
                }
            }

            // The failure and app-open attribution callbacks are left empty, so those events are
            // ignored.
            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        });


    }


    /**
     * Opens the first screen of the new-date flow from any Context.
     */
    public static void jumpNewDate(Context context) {
        Intent intent = new Intent(context, NewDateTimeActivity.class);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws. setFlags replaces any flags already set on
        // the intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Generic version of jumpNewDate for any activity class, with the same new-task rule for
     * non-Activity contexts.
     */
    public static void jump(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Simpler applyDate overload: it always shows a dialog, does not update a model and shows no
     * chat prompt, so the listener must handle the whole result.
     */
    public static void applyDate(final Activity context, Integer date_id, Integer user_id, DefaultCallback.Listener<DateApplyModel> listener, String first_name) {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback<DateApplyModel> defaultCallback = new DefaultCallback<DateApplyModel>(context, loadingDialog,
                context.getString(R.string.apply_to_date_failed_to_apply),
                context.getString(R.string.apply_to_date_an_error_occurred_desc), listener);
        // Sends the same fixed second argument 5 as the other applyDate.
        DorlaViaAPIServiceV2.getServiceDate().applyDate(date_id, 5).enqueue(defaultCallback);

    }

    /**
     * Starts the main screen on top of the current back stack; jumpMainRestart clears the stack
     * instead.
     */
    public static void jumpMain(Activity context) {
        Intent intent = new Intent(context, MainYangActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the match screen. The user id uses the chat detail key shared with jumpChatDetail, and
     * the invite flag is passed twice: once as a string and once as a boolean, under different
     * keys.
     */
    public static void jumpMatch(Activity context, int target_User_id, String isDateInvite, String url, String sexStr, boolean dateInvite) {
        Intent intent = new Intent(context, DateMatchActivity.class);
        intent.putExtra("intent_key_chat_detail_activity_user_id", target_User_id);
        intent.putExtra("isDateInvite", isDateInvite);
        intent.putExtra("photo", url);
        intent.putExtra("sexStr", sexStr);
        intent.putExtra("dateInvite", dateInvite);

        context.startActivity(intent);
    }

    /**
     * Restarts the task with the main screen as its only activity, using the same restart approach
     * as quit.
     */
    public static void jumpMainRestart(Activity context) {
        Intent intent = new Intent(context.getApplicationContext(), MainYangActivity.class);
        ComponentName componentName = intent.getComponent();
        // The restart intent clears the existing task, so screens opened before this call cannot
        // be reached with Back.
        Intent mainIntent = IntentCompat.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);
    }

}
