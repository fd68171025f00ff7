/*
 * Wraps the person-service calls used by the profile screens. Each method shows a processing
 * dialog, builds a DefaultCallback that holds the dialog, a failure message and the caller's
 * listener, and enqueues one asynchronous request from DorlaViaAPIServiceV2.getServicePerson().
 * Loads pass the failed-to-load message and writes pass the fail-to-operate message, and results
 * reach the caller only through the listener. editSchool and editJob choose between delete, edit
 * and add based on which id is set. saveBasic first flattens the descriptive words into a
 * comma-separated id list.
 */
package com.dorlavia.util;

import android.app.Activity;
import android.text.TextUtils;

import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model_v2.IncomeRange;
import com.dorlavia.model_v2.SettingInfo;
import com.dorlavia.model_v2.unique.profile.Basic;
import com.dorlavia.model_v2.unique.profile.Job;
import com.dorlavia.model_v2.unique.profile.MyProfile;
import com.dorlavia.model_v2.unique.profile.Photo;
import com.dorlavia.model_v2.unique.SchoolApp;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;

import java.util.List;

public class ProfileEditUtil {


    /**
     * Fetches the full profile, passing argument 1; the dialog goes up before the request is
     * enqueued and is handed to the callback.
     */
    public static void getMyProfile(Activity context, DefaultCallback.Listener<MyProfile> callback) {
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();

        DefaultCallback<MyProfile> dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.failed_to_load_data), "", callback);

        DorlaViaAPIServiceV2.getServicePerson().getMyProfile(1).enqueue(dataCallback);
    }

    /**
     * 加载个人资料照片
     */
    public static void loadProfilePhotos(Activity context, DefaultCallback.Listener<List<Photo>> callback) {
        // Returns the profile photos as a list through the listener.
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback<List<Photo>> dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.failed_to_load_data), "", callback);
        DorlaViaAPIServiceV2.getServicePerson().getProfilePhoto().enqueue(dataCallback);
    }

    /**
     * Returns only the basic section of the profile.
     */
    public static void loadProfileBasic(Activity context, DefaultCallback.Listener<Basic> callback) {
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback<Basic> dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.failed_to_load_data), "", callback);
        DorlaViaAPIServiceV2.getServicePerson().getProfileBasic().enqueue(dataCallback);
    }

    /**
     * Same as loadProfileBasic, but goes through getProfileBasicRefresh with argument 1.
     */
    public static void loadProfileBasicRefresh(Activity context, DefaultCallback.Listener<Basic> callback) {
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback<Basic> dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.failed_to_load_data), "", callback);
        DorlaViaAPIServiceV2.getServicePerson().getProfileBasicRefresh(1).enqueue(dataCallback);
    }

    /**
     * 获取设置数据
     */
    public static void loadSettingsInfo(Activity context, DefaultCallback.Listener<SettingInfo> callback) {
        // Returns the account settings that saveSetting later sends back field by field.
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback<SettingInfo> dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.failed_to_load_data), "", callback);
        DorlaViaAPIServiceV2.getServicePerson().getSettings().enqueue(dataCallback);
    }

    /**
     * 获取年收入数据
     */
    public static void loadIncomeRange(Activity context, String country_Id, DefaultCallback.Listener<List<IncomeRange>> callback) {
        // country_Id is passed unchanged to select the income ranges.
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback<List<IncomeRange>> dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.failed_to_load_data), "", callback);
        DorlaViaAPIServiceV2.getServicePerson().getIncomRanges(country_Id).enqueue(dataCallback);
    }

    /**
     * 编辑学校
     */
    public static void editSchool(Activity context, SchoolApp school, String schoolId, DefaultCallback.Listener callback) {
        // Write operations use the fail-to-operate message rather than the load-failure one.
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.fail_to_operate), "", callback);
        // A non-empty schoolId means delete, and school is never read, so school may be null only
        // in that case.
        if (!TextUtils.isEmpty(schoolId)) {// delete
            DorlaViaAPIServiceV2.getServicePerson().deleteSchool(schoolId).enqueue(dataCallback);
        } else {
            // An existing user_school_id marks a saved entry to update; without one the school is
            // added. For example, schoolId "" with user_school_id "12" goes to editSchool.
            if (!TextUtils.isEmpty(school.getUser_school_id())) {// edit
                DorlaViaAPIServiceV2.getServicePerson().editSchool(school.getSchool_name(), school.getDegree_name(), school.getUser_school_id(), school.getYears_attended_end()).enqueue(dataCallback);
            } else {// add
                DorlaViaAPIServiceV2.getServicePerson().addSchool(school.getSchool_name(), school.getDegree_name(), school.getYears_attended_end()).enqueue(dataCallback);
            }
        }
    }

    /**
     * 保存设置数据
     */
    public static void saveSetting(Activity context, SettingInfo setting, DefaultCallback.Listener callback) {
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.fail_to_operate), "", callback);
        // Sends every SettingInfo field in one request, so whatever each getter returns is
        // submitted, including fields the user did not change.
        DorlaViaAPIServiceV2.getServicePerson().saveSetting(setting.getAccount_status_id(), setting.getMobile_international_code(), setting.getMobile_phone_number(), setting.getEmail(), setting.getWant_pn_date_invite(), setting.getWant_pn_new_applicant(),
                setting.getWant_pn_chat_message(), setting.getWant_pn_date_cancellation(), setting.getLast_display_language_id())
                .enqueue(dataCallback);
    }


    /**
     * 编辑，添加 职业
     */
    public static void editJob(Activity context, Job job, String jobId, DefaultCallback.Listener callback) {
        // Same delete, edit or add choice as editSchool, but with a non-empty jobId meaning
        // delete.
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.fail_to_operate), "", callback);
        if (!TextUtils.isEmpty(jobId)) {// delete
            DorlaViaAPIServiceV2.getServicePerson().deleteJob(jobId).enqueue(dataCallback);
        } else {
            // The test is the reverse of editSchool's: an empty user_company_id adds, and a
            // non-empty one edits that entry.
            if (TextUtils.isEmpty(job.getUser_company_id())) {// add
                DorlaViaAPIServiceV2.getServicePerson().addJob(job.getCompany_name(), job.getJob_title(), job.getJob_city_name(), job.getYears_worked_start(), job.getYears_worked_end()).enqueue(dataCallback);
            } else {// edit
                DorlaViaAPIServiceV2.getServicePerson().editJob(job.getCompany_name(), job.getJob_title(), job.getUser_company_id(), job.getJob_city_name(), job.getYears_worked_start(), job.getYears_worked_end()).enqueue(dataCallback);
            }
        }
    }

    /**
     * 保存基本资料
     */
    public static void saveBasic(Activity context, Basic basic, DefaultCallback.Listener callback) {
        // Descriptive words are sent as one comma-separated id string.
        List<DescriptiveWordModel> descriptive_words = basic.getDescriptive_words();
        StringBuffer stringBuffer = new StringBuffer();
        // With ids 4, 7 and 9 the buffer becomes "4,7,9,", and deleteCharAt removes the trailing
        // comma to give "4,7,9"; a null or empty list sends "".
        if (descriptive_words != null && descriptive_words.size() > 0) {
            for (DescriptiveWordModel params : descriptive_words) {
                stringBuffer.append(params.descriptiveWordId + ",");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }

        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(context, context.getString(R.string.processing));
        loadingDialog.show();
        DefaultCallback dataCallback = new DefaultCallback<>(context, loadingDialog, context.getString(R.string.fail_to_operate), "", callback);
        // The exercise frequency id is turned into text by concatenation with an empty string,
        // while the other ids are passed as they are.
        DorlaViaAPIServiceV2.getServicePerson().saveBasic(basic.getEthnicity_id(), basic.getHeight(), basic.getReligious_belief_id(), basic.getRelationship_status_id(),
                basic.getBody_type_id(), basic.getEducation_levels_id(), basic.getAnnual_income_range_id(), basic.getSmoking_status_id(),
                basic.getDrinking_status_id(), "" + basic.getExercise_frequency_id(), stringBuffer.toString())
                .enqueue(dataCallback);
    }


}
