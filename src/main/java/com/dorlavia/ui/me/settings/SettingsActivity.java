/*
 * Runs the account settings screen: it loads the user's settings from the server, shows them, and
 * pushes each change back. The root layout stays hidden until ProfileEditUtil.loadSettingsInfo
 * succeeds. That callback stores the SettingInfo in setting, fills the views, and only then
 * registers the change listeners. Each toggle or language change edits setting in place and calls
 * save(), which asks for a restart if the display language changed and then hands off to
 * performUpdate. In-app billing is set up in parallel for the upgrade button. Sign-out clears
 * local credentials and always restarts the task at onboarding, whatever the server answers.
 */
package com.dorlavia.ui.me.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.inappbilling.IabResult;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.model_v2.SettingInfo;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.WebViewActivity;
import com.dorlavia.ui.me.settings.sub.EditUserDisplayLanguageActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.AppUtil;
import com.dorlavia.util.JPushUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.ProfileEditUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The screen's working copy of the user's settings is the setting field. Every edit goes into that
 * object, and only a successful performUpdate reconciles it with the user held by PersonUtil.
 */
public class SettingsActivity extends DorlaViaBaseActivity {

    private static final int ACTIVITY_RESULT_CODE_EDIT_MOBILE_PHONE = 1000;
    private static final int ACTIVITY_RESULT_CODE_EDIT_EMAIL = 1001;
    /**
     * This request code is passed to startActivityForResult when opening the language picker, and
     * onActivityResult matches it to read the picked language back.
     */
    public static final int ACTIVITY_RESULT_CODE_EDIT_DISPLAY_LANGUAGE = 1002;

    private LinearLayout mLinearLayoutRoot;
    private TextView mTextMemberType;
    private TextView mTextDateTickets;
    private Button mBtnUpgrade;
    private TextView mTextMobilePhone;
    private TextView mTextEmail;
    private ToggleButton mToggleBtnDateInvitations;
    private ToggleButton mToggleBtnNewApplicants;
    private ToggleButton mToggleBtnChatMessages;
    private ToggleButton mToggleBtnDateCancellations;
    private TextView mTextLanguage;
    private RelativeLayout mRelativeLayoutMobilePhone;
    private RelativeLayout mRelativeLayoutEmail;
    private RelativeLayout mRelativeLayoutLanguage;
    private RelativeLayout mRelativeLayoutSignOut;
    private RelativeLayout mRelativeLayoutPrivacyPolicy;
    private RelativeLayout mRelativeLayoutTermsOfService;

    /**
     * This stays null until loadSettings succeeds. save() does nothing while it is null, and the
     * listeners that dereference it are registered only after it is assigned.
     */
    private SettingInfo setting;

    private IabHelper mHelper;
    /**
     * This stays false until the billing setup callback reports success. A tap on upgrade before
     * setup finishes passes false to JumpUtil.loadUpgrade.
     */
    private boolean mInAppBillingSetupOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mLinearLayoutRoot = (LinearLayout) findViewById(R.id.settings_linear_layout_root);
        // The screen stays hidden so nothing can be viewed or edited before setting exists.
        // loadSettings makes it visible again in its success callback.
        mLinearLayoutRoot.setVisibility(View.GONE);
        mTextMemberType = (TextView) findViewById(R.id.settings_text_member_type);
        mTextDateTickets = (TextView) findViewById(R.id.settings_text_date_tickets);
        mTextMobilePhone = (TextView) findViewById(R.id.settings_text_mobile_phone);
        mTextEmail = (TextView) findViewById(R.id.settings_text_email);
        mToggleBtnDateInvitations = (ToggleButton) findViewById(R.id.settings_toggle_btn_date_invitations);
        mToggleBtnNewApplicants = (ToggleButton) findViewById(R.id.settings_toggle_btn_new_applicants_to_dates);
        mToggleBtnChatMessages = (ToggleButton) findViewById(R.id.settings_toggle_btn_new_chat_messages);
        mToggleBtnDateCancellations = (ToggleButton) findViewById(R.id.settings_toggle_btn_date_cancellations);
        mTextLanguage = (TextView) findViewById(R.id.settings_text_language);
        mRelativeLayoutMobilePhone = (RelativeLayout) findViewById(R.id.settings_relative_layout_mobile_phone);
        mRelativeLayoutEmail = (RelativeLayout) findViewById(R.id.settings_relative_layout_email);
        mRelativeLayoutLanguage = (RelativeLayout) findViewById(R.id.settings_relative_layout_language);
        mRelativeLayoutSignOut = (RelativeLayout) findViewById(R.id.settings_relative_layout_sign_out);
        mRelativeLayoutPrivacyPolicy = (RelativeLayout) findViewById(R.id.settings_relative_layout_privacy_policy);
        mRelativeLayoutTermsOfService = (RelativeLayout) findViewById(R.id.settings_relative_layout_terms_of_service);


        ImageButton btnBack = (ImageButton) findViewById(R.id.settings_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        Button btnApply = (Button) findViewById(R.id.settings_btn_apply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        Button btnGetMore = (Button) findViewById(R.id.settings_btn_get_more);
        btnGetMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, GetDateTicketsActivity.class);
                startActivity(intent);
            }
        });

        mBtnUpgrade = (Button) findViewById(R.id.settings_btn_upgrade);
        mBtnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper and the setup flag are read at tap time, so the value passed is
                // whatever the asynchronous setup has reported by then.
                JumpUtil.loadUpgrade(SettingsActivity.this, mHelper, mInAppBillingSetupOK);
            }
        });

        // The request runs asynchronously, so billing setup below starts without waiting for the
        // settings to arrive.
        loadSettings();

        mHelper = new IabHelper(this, getString(R.string.iab_license_key));
        // Setup completes through the listener; only its success flag is kept, for the upgrade
        // button.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                mInAppBillingSetupOK = result.isSuccess();
            }
        });
    }

    /**
     * This decides whether a save needs a restart. It compares the language id in setting with the
     * one on PersonUtil's user, and does nothing if settings have not loaded yet.
     */
    private void save() {
        if(setting != null) {

            DorlaViaApplication.getInstance().getMe();
            //display language has been updated
            if(!PersonUtil.getUser().getLast_display_language_id().equals(setting.getLast_display_language_id())) {
                final DorlaViaDialog dialog = new DorlaViaDialog(SettingsActivity.this);
                dialog.setTitle(getString(R.string.settings_restart_application));
                dialog.setMessage(getString(R.string.settings_language_is_updated_are_you_sure_restart));
                dialog.setNegativeButtonListener(getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButtonListener(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Passing true makes performUpdate restart the app after the server
                        // accepts the new settings.
                        performUpdate(true);
                    }
                });
                dialog.show();
            }
            //display language has not been updated
            else {
                // Nothing needs a restart, but performUpdate still finishes the activity on
                // success.
                performUpdate(false);
            }
        }
    }

    /**
     * Called once from the loadSettings success callback, after the toggles have been set from
     * server values. Because of that order, the initial setChecked calls do not fire these
     * listeners or trigger saves.
     */
    private void registerSettingsListeners() {
        mToggleBtnDateInvitations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flags are stored as the strings "1" and "0", the same values loadSettings
                // compares against when setting the toggles.
                if (isChecked) {
                    setting.setWant_pn_date_invite("1");
                } else {
                    setting.setWant_pn_date_invite("0");
                    // The warning appears only when a notification is switched off. The save below
                    // runs either way.
                    final DorlaViaDialog warningDialog = new DorlaViaDialog(SettingsActivity.this);
                    warningDialog.show(getString(R.string.warning), getString(R.string.settings_warning_date_invitations));
                }
                // Every toggle saves at once. On success performUpdate finishes the activity, so
                // flipping one switch closes the screen.
                save();
            }
        });

        // Same pattern as the date invitations toggle, for the new applicants flag.
        mToggleBtnNewApplicants.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting.setWant_pn_new_applicant("1");
                } else {
                    setting.setWant_pn_new_applicant("0");
                    final DorlaViaDialog warningDialog = new DorlaViaDialog(SettingsActivity.this);
                    warningDialog.show(getString(R.string.warning), getString(R.string.settings_warning_new_applicants));
                }
                save();
            }
        });

        // Same pattern, for the chat messages flag.
        mToggleBtnChatMessages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting.setWant_pn_chat_message("1");
                } else {
                    setting.setWant_pn_chat_message("0");
                    final DorlaViaDialog warningDialog = new DorlaViaDialog(SettingsActivity.this);
                    warningDialog.show(getString(R.string.warning), getString(R.string.settings_warning_new_chat_messages));
                }
                save();
            }
        });

        // Same pattern, for the date cancellations flag.
        mToggleBtnDateCancellations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting.setWant_pn_date_cancellation("1");
                } else {
                    setting.setWant_pn_date_cancellation("0");
                    final DorlaViaDialog warningDialog = new DorlaViaDialog(SettingsActivity.this);
                    warningDialog.show(getString(R.string.warning), getString(R.string.settings_warning_date_cancellations));
                }
                save();
            }
        });

        mRelativeLayoutLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, EditUserDisplayLanguageActivity.class);
                // The stored id string is parsed with Integer.valueOf, so "3" becomes 3. A
                // non-numeric or null id throws here.
                intent.putExtra("intent_key_edit_user_display_language_activity_display_language_id", Integer.valueOf(setting.getLast_display_language_id()));
                // The description extra is added only when non-empty, so the picker must cope with
                // it being absent.
                if(!TextUtils.isEmpty(setting.getDisplay_language())){
                    intent.putExtra("intent_key_edit_user_display_language_activity_display_language_description", setting.getDisplay_language());
                }
                startActivityForResult(intent, ACTIVITY_RESULT_CODE_EDIT_DISPLAY_LANGUAGE);
            }
        });

        mRelativeLayoutSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook logout runs only when a Facebook access token is currently active.
                if(AccessToken.getCurrentAccessToken() != null){
                    LoginManager.getInstance().logOut();
                }

                // Stored login details are overwritten with empty strings rather than removed.
                AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                appPreferences.setMyFacebookId("");
                appPreferences.setMyInternationalCode("");
                appPreferences.setMyPhoneNumber("");
                appPreferences.setMyPassword("");

                PersonUtil.clear();

                // This runs before the server call, so local sign-out state is already in place
                // whether or not the request succeeds.
                JPushUtil.registerJPush(DorlaViaApplication.getApplication());

                final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(SettingsActivity.this, getString(R.string.signing_out));
                loadingDialog.show();
                // A loading dialog covers the request. Both callbacks end the same way, so the
                // user is signed out locally even if the server call fails.
                DorlaViaAPIService.getService().signOut().enqueue(new Callback<BaseResultRetModel>() {
                    @Override
                    public void onResponse(Response<BaseResultRetModel> response, Retrofit retrofit) {
                        // The dialog is dismissed only while the activity is alive and the dialog
                        // is showing. Any exception from dismiss is caught so the navigation below
                        // still runs.
                        if(!isFinishing()) {
                            if(loadingDialog.isShowing()) {
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Intent intent = new Intent(getApplicationContext(), OnboardingActivity.class);
                        ComponentName componentName = intent.getComponent();
                        // makeRestartActivityTask builds an intent that clears the current task
                        // and makes onboarding its root, so Back cannot return to the signed-out
                        // screens.
                        Intent mainIntent = IntentCompat.makeRestartActivityTask(componentName);
                        startActivity(mainIntent);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if(!isFinishing()) {
                            if(loadingDialog.isShowing()) {
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The failure path mirrors the success path exactly.
                        Intent intent = new Intent(getApplicationContext(), OnboardingActivity.class);
                        ComponentName componentName = intent.getComponent();
                        Intent mainIntent = IntentCompat.makeRestartActivityTask(componentName);
                        startActivity(mainIntent);
                    }
                });

            }
        });

        mRelativeLayoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                intent.putExtra("intent_key_web_view_activity_title", SettingsActivity.this.getString(R.string.settings_privacy_policy));
                // The URL comes from the loaded settings, so this link only works after
                // loadSettings has succeeded, which the listener order guarantees.
                intent.putExtra("intent_key_web_view_activity_url", setting.getPrivacy());
                SettingsActivity.this.startActivity(intent);
            }
        });

        mRelativeLayoutTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                intent.putExtra("intent_key_web_view_activity_title", SettingsActivity.this.getString(R.string.settings_terms_of_services));
                // Same as the privacy policy link, using the terms URL from the loaded settings.
                intent.putExtra("intent_key_web_view_activity_url", setting.getTerms());
                SettingsActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing gets the first chance at every result; when the helper reports the result as
        // handled, the switch is skipped.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            switch (requestCode) {
                case ACTIVITY_RESULT_CODE_EDIT_MOBILE_PHONE:
                    break;
                case ACTIVITY_RESULT_CODE_EDIT_EMAIL:
                    break;
                case ACTIVITY_RESULT_CODE_EDIT_DISPLAY_LANGUAGE:
                    if(resultCode == RESULT_OK) {
                        // A missing id comes back as 0, which the check below treats as no
                        // selection.
                        int displayLanguageId = data.getIntExtra("intent_key_edit_user_display_language_activity_result_display_language_id", 0);
                        String displayLanguageDescription = data.getStringExtra("intent_key_edit_user_display_language_activity_result_display_language_description");
                        if(displayLanguageId != 0 && setting != null) {
                            // The int is stored back as a string, so 5 becomes "5". save() then
                            // sees it differs from the user's id and asks for a restart.
                            setting.setLast_display_language_id("" + displayLanguageId);
                            mTextLanguage.setText(displayLanguageDescription);
                            save();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The billing helper is released with the activity and nulled so it is not used after
        // disposal.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    private void loadSettings() {
        ProfileEditUtil.loadSettingsInfo(this, new DefaultCallback.Listener<SettingInfo>() {
            @Override
            public void onSuccess(SettingInfo settingInfo) {
                super.onSuccess(settingInfo);
                mLinearLayoutRoot.setVisibility(View.VISIBLE);
                setting = settingInfo;
                // A premium flag of exactly 1 hides the upgrade button; any other value shows the
                // basic label and the button.
                if(setting.getIs_premium_member() == 1) {
                    mBtnUpgrade.setVisibility(View.GONE);
                    mTextMemberType.setText(R.string.settings_dorlavia_premium);
                }
                else {
                    mTextMemberType.setText(R.string.settings_basic_member);
                    mBtnUpgrade.setVisibility(View.VISIBLE);
                }
                // International code and number are joined with no separator.
                mTextMobilePhone.setText(settingInfo.getMobile_international_code() + settingInfo.getMobile_phone_number());
                mTextEmail.setText(settingInfo.getEmail());
                // Only the exact string "1" checks a toggle; any other value unchecks it, and a
                // null value would throw on equals.
                if(settingInfo.getWant_pn_date_invite().equals("1")) {
                    mToggleBtnDateInvitations.setChecked(true);
                }
                else {
                    mToggleBtnDateInvitations.setChecked(false);
                }
                if(settingInfo.getWant_pn_new_applicant().equals("1")) {
                    mToggleBtnNewApplicants.setChecked(true);
                }
                else {
                    mToggleBtnNewApplicants.setChecked(false);
                }
                if(settingInfo.getWant_pn_chat_message().equals("1")) {
                    mToggleBtnChatMessages.setChecked(true);
                }
                else {
                    mToggleBtnChatMessages.setChecked(false);
                }
                if(settingInfo.getWant_pn_date_cancellation().equals("1")) {
                    mToggleBtnDateCancellations.setChecked(true);
                }
                else {
                    mToggleBtnDateCancellations.setChecked(false);
                }

                // The count is followed by a hard-coded English suffix, not a string resource.
                mTextDateTickets.setText(setting.getNum_date_tix() + " Date Tickets");

                mTextLanguage.setText(settingInfo.getDisplay_language());

                // Listeners are registered last so the setChecked calls above do not trigger
                // saves.
                registerSettingsListeners();
            }
        });
    }

    /**
     * The restart flag comes from save(): true only when the user confirmed the language change.
     * Only onSuccess is overridden here, so this code adds no failure handling.
     */
    private void performUpdate(final boolean restart) {
        ProfileEditUtil.saveSetting(this, setting, new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // After the server accepts the save, a changed language id is copied onto
                // PersonUtil's user and then passed back through PersonUtil.setMe, so later
                // comparisons in save() see them as equal.
                if(!PersonUtil.getUser().getLast_display_language_id().equals(setting.getLast_display_language_id())) {
                    PersonUtil.getUser().setLast_display_language_id(setting.getLast_display_language_id());
                    PersonUtil.setMe(PersonUtil.getMe());
                }
                if(restart) {
                    // The restart is requested first; RESULT_OK is set for the caller and the
                    // activity then finishes.
                    AppUtil.restartApp(SettingsActivity.this);
                    SettingsActivity.this.setResult(RESULT_OK);
                }
                // This runs on every successful save, with or without a restart, which closes the
                // settings screen.
                SettingsActivity.this.finish();
            }
        });
    }

}
