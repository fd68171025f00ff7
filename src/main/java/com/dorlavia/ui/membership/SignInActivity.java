/*
 * Signs a user in with a mobile number and password, or through Facebook. onCreate wires the
 * buttons and registers a Facebook login callback on mCallbackManager, and onActivityResult must
 * forward results to that manager for the callback to run. On the Facebook path, a Graph "me"
 * request supplies the profile. Its fields become names, a gender id, a photo URL and a yyyy-MM-dd
 * birth date. startFacebookSignIn then asks the server whether the Facebook id is known: a known
 * id goes to performSignInUsingFacebookId, and an unknown one creates an account and opens the
 * verification screen. Successful sign-ins restart the task with the main or splash activity as
 * its root.
 */
package com.dorlavia.ui.membership;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.adapter.InternationalCode;
import com.dorlavia.adapter.InternationalCodeAdapter;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.LocationUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignInActivity extends DorlaViaBaseActivity {
    private EditText editMobilePhoneNumber;
    private EditText editPassword;
    /**
     * Used only when IS_CHINA is false; its selected item supplies the dialing code read in
     * performSignIn.
     */
    private Spinner mSpinnerInternationalCode;
    /**
     * Created in onCreate before any result can arrive; onActivityResult dereferences it without a
     * null check.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        editMobilePhoneNumber = (EditText) findViewById(R.id.sign_in_edit_mobile_phone_number);
        editPassword = (EditText) findViewById(R.id.sign_in_edit_password);
        mSpinnerInternationalCode = (Spinner) findViewById(R.id.sign_in_spinner_international_code);
        // Under IS_CHINA the spinner gets no adapter because performSignIn never reads it and
        // fixes the code to +86; otherwise getSelectedItem there depends on this adapter being
        // set.
        if (DorlaViaApplication.IS_CHINA) {
            mSpinnerInternationalCode.setVisibility(View.GONE);
            View sign_in_view = findViewById(R.id.sign_in_view);
            sign_in_view.setVisibility(View.VISIBLE);
        } else {
            mSpinnerInternationalCode.setVisibility(View.VISIBLE);
            InternationalCodeAdapter internationalCodeAdapter = new InternationalCodeAdapter(this);
            mSpinnerInternationalCode.setAdapter(internationalCodeAdapter);
        }

        Button btnCancel = (Button) findViewById(R.id.sign_in_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             finish();
                                         }
                                     }
        );

        Button btnDone = (Button) findViewById(R.id.sign_in_btn_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           performSignIn();
                                       }
                                   }
        );

        Button btnForgotPassword = (Button) findViewById(R.id.sign_in_btn_forgot_password);
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     Intent intent = new Intent(SignInActivity.this, ResetPasswordActivity.class);
                                                     startActivity(intent);
                                                 }
                                             }
        );

        Button btnFacebook = (Button) findViewById(R.id.sign_in_btn_sign_in_with_facebook);
        btnFacebook.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // Facebook login starts only from this dialog's
                                               // positive button, after the privacy message has
                                               // been shown.
                                               final DorlaViaDialog privacyInfoDialog = new DorlaViaDialog(SignInActivity.this);

                                               privacyInfoDialog.setTitle(getString(R.string.sign_up_facebook_privacy_title));
                                               String message = getString(R.string.sign_up_facebook_privacy_message);
                                               SpannableString spannableMessage = new SpannableString(message);
                                               // LeadingMarginSpan.Standard(0, 20) leaves the first
                                               // line flush and indents every following line of the
                                               // message by 20 pixels.
                                               spannableMessage.setSpan(new LeadingMarginSpan.Standard(0, 20), 0, message.length(), 0);
                                               privacyInfoDialog.setMessage(spannableMessage);
                                               privacyInfoDialog.setPositiveButtonListener(getString(R.string.ok), new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // The dialog is dismissed first, then login is
                                                       // requested; the result comes back through
                                                       // onActivityResult to the callback registered on
                                                       // mCallbackManager below.
                                                       privacyInfoDialog.dismiss();
                                                       // perform sign in using Facebook
                                                       LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this, Arrays.asList("public_profile", "user_education_history", "user_work_history"));
                                                   }
                                               });
                                               privacyInfoDialog.show();
                                           }
                                       }
        );

        // setup Facebook login
        mCallbackManager = CallbackManager.Factory.create();
        // This callback only fires because onActivityResult passes Facebook results to
        // mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Covers the Graph request, which runs asynchronously and reports in onCompleted.
                final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(SignInActivity.this, getString(R.string.loading));
                loadingDialog.show();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // dismiss loading dialog
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            // Dismissal is skipped when the activity is finishing or the dialog is
                            // already closed, and any exception from dismiss is only logged, so a
                            // late callback does not crash the screen.
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // check errors
                        if (object == null) {
                            // A null object means the request returned no profile; an error dialog
                            // is shown and the flow stops here.
                            DorlaViaDialog dialog = new DorlaViaDialog(SignInActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                            dialog.show(getString(R.string.failed_to_load_data), "");
                            return;
                        }

                        // optString returns an empty string for a missing field, so none of these
                        // values is null.
                        String facebookId = object.optString("id");
                        String firstName = object.optString("first_name");
                        String lastName = object.optString("last_name");
                        // Any gender value other than "male", including a missing one, ends up as
                        // 2.
                        int genderId = 1;
                        // 1 = Male, 2 = Female
                        if (object.optString("gender").equalsIgnoreCase("male")) {
                            genderId = 1;
                        } else {
                            genderId = 2;
                        }
                        // Builds a 400 by 400 profile picture URI from the Facebook id alone.
                        String userPhotoUrl = ImageRequest.getProfilePictureUri(facebookId, 400, 400).toString();
                        String birthdayStr = object.optString("birthday");
                        // The calendar starts at the current date, so any part missing from the
                        // birthday keeps today's value; an empty birthday splits into one empty
                        // segment, matches no branch, and yields today's date.
                        Calendar calendar = Calendar.getInstance();
                        String birthDate;
                        String[] segmentedStrings = birthdayStr.split("/");
                        // Facebook months are 1-based, Calendar months are 0-based
                        if (segmentedStrings.length == 3) { // included month/day/year
                            // Full form is month/day/year: "07/04/1990" sets year 1990, month
                            // index 6 and day 4.
                            int year = Integer.parseInt(segmentedStrings[2]);
                            int month = Integer.parseInt(segmentedStrings[0]);
                            int day = Integer.parseInt(segmentedStrings[1]);
                            calendar.set(year, month - 1, day);
                        } else if (segmentedStrings.length == 2) { // only month and day
                            // "03/15" sets March 15 and keeps the current year.
                            int month = Integer.parseInt(segmentedStrings[0]);
                            int day = Integer.parseInt(segmentedStrings[1]);
                            calendar.set(Calendar.MONTH, month - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                        } else if (segmentedStrings.length == 1 && segmentedStrings[0].length() > 0) { // only year
                            // A lone year such as "1990" changes only the year and keeps today's
                            // month and day.
                            int year = Integer.parseInt(segmentedStrings[0]);
                            calendar.set(Calendar.YEAR, year);
                        }
                        // The month goes back to 1-based and month and day are zero-padded, so
                        // 1990, month index 6, day 4 becomes "1990-07-04".
                        birthDate = "" + calendar.get(Calendar.YEAR) + "-" + new DecimalFormat("00").format(calendar.get(Calendar.MONTH) + 1) + "-" + new DecimalFormat("00").format(calendar.get(Calendar.DAY_OF_MONTH));
                        startFacebookSignIn(facebookId, firstName, lastName, genderId, userPhotoUrl, birthDate);
                    }
                });
                Bundle parameters = new Bundle();
                // The fields parameter limits what the Graph API returns; onCompleted reads only
                // id, first_name, last_name, birthday and gender.
                parameters.putString("fields", "id, first_name, last_name, birthday, gender, email, education, work");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // The user backed out of the Facebook login; only a warning is shown and nothing
                // else changes.
                DorlaViaDialog dialog = new DorlaViaDialog(SignInActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dialog.show(getString(R.string.warning), getString(R.string.sign_up_facebook_login_cancelled));
            }

            @Override
            public void onError(FacebookException error) {
                DorlaViaDialog dialog = new DorlaViaDialog(SignInActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dialog.show(getString(R.string.error), getString(R.string.sign_up_facebook_login_failed) + "\n" + error.toString());
                // On an authorization failure, any current Facebook access token is logged out
                // after the error is shown.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to mCallbackManager is what delivers Facebook login results to the callback
        // registered in onCreate; its boolean return is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // callback manager for Facebook
        if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {

        }
    }

    /**
     * Checks run in order (empty number, empty password, password too short) and only the first
     * failure sets an error; JumpUtil.signIn is called only when all pass.
     */
    private void performSignIn() {
        String mobileInternationalCode;
        if (DorlaViaApplication.IS_CHINA) {
            // Under IS_CHINA the code is fixed and the spinner is never read.
            mobileInternationalCode = "+86";
        } else {
            InternationalCode code = (InternationalCode) mSpinnerInternationalCode.getSelectedItem();
            mobileInternationalCode = code.getInternationalCode();
        }
        final String mobilePhoneNumber = editMobilePhoneNumber.getText().toString();
        final String password = editPassword.getText().toString();
        // substring(1) drops the first character, so "+86" becomes "86"; this stripped value is
        // sent and also stored in preferences.
        final String countryCode = mobileInternationalCode.substring(1);
        if (TextUtils.isEmpty(mobilePhoneNumber)) {
            editMobilePhoneNumber.setError(getString(R.string.sign_in_mobile_error_empty));
        } else if (TextUtils.isEmpty(password)) {
            editPassword.setError(getString(R.string.sign_in_password_error_empty));
        } else if (password.length() <= 4) {
            editPassword.setError(getString(R.string.sign_in_password_error_min_5_chars));
        } else {
            // pass all validations
            // countryCode, password, mobilePhoneNumber, listener (onSuccess)
            JumpUtil.signIn(this, countryCode, password, mobilePhoneNumber, new DefaultCallback.Listener<LoginModel>() {
                @Override
                public void onSuccess(LoginModel data) {
                    // On success the returned model becomes the current user, and the code, number
                    // and password are saved to preferences.
                    PersonUtil.setMe(data);
                    AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                    appPreferences.setMyInternationalCode(countryCode);
                    appPreferences.setMyPhoneNumber(mobilePhoneNumber);
                    appPreferences.setMyPassword(password);
                    Intent intent = new Intent(getApplicationContext(), MainYangActivity.class);
                    // Make sure this is the only Activity in the task.
                    ComponentName componentName = intent.getComponent();
                    // makeRestartActivityTask builds an intent that clears the current task and
                    // starts MainYangActivity as its root, so Back cannot return to sign-in.
                    intent = IntentCompat.makeRestartActivityTask(componentName);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The profile values are used only if the server reports the Facebook id as unknown; a known
     * id signs in with the id alone.
     */
    private void startFacebookSignIn(final String facebookId, String firstName, String lastName, int genderId, String userPhotoURL, String birthDate) {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(SignInActivity.this, getString(R.string.checking));
        loadingDialog.show();
        // The loading dialog stays up until onResponse or onFailure dismisses it.
        DorlaViaAPIService.getService().checkFacebookId(facebookId).enqueue(new Callback<BaseResultRetModel>() {
            @Override
            public void onResponse(Response<BaseResultRetModel> response, Retrofit retrofit) {
                // dismiss loading dialog
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // check errors
                if (response.body() == null) {
                    // With no parsed body there is nothing to inspect, so a generic send error is
                    // shown.
                    DorlaViaDialog dialog = new DorlaViaDialog(SignInActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.failed_to_send_data), "");
                } else if (response.body().errors.size() > 0) {
                    // Server-reported errors go to the shared error dialog helper, and the flow
                    // stops.
                    DorlaViaUtil.showErrorDialogFromAPIErrors(SignInActivity.this, getString(R.string.sign_in_failed_to_check_facebook_id), response.body().errors);
                } else {
                    // if the facebookId is associated with an existing account, then do a facebook signin
                    if (response.body().meta.facebookIdExists) {
                        // The id is already linked to an account, so the profile values are
                        // discarded.
                        performSignInUsingFacebookId(facebookId);
                    } else {
                        // The new account is created from what Facebook gave, as the onboarding
                        // does, and the verification screen gets its user id.
                        DorlaViaAPIServiceV2.getServicePerson().loginFB("", "", firstName, lastName, "" + genderId, userPhotoURL, birthDate, "",
                                PersonUtil.media_source, facebookId, "" + LocationUtil.getLatitude(), "" + LocationUtil.getLongitude())
                                .enqueue(new DefaultCallback<LoginModel>(SignInActivity.this, null, getString(R.string.sign_up_failed), "", new DefaultCallback.Listener<LoginModel>() {
                            @Override
                            public void onSuccess(LoginModel data) {
                                // The Facebook id is saved before setMe, and the new user id plus
                                // every profile value are passed to
                                // RequestVerificationCodeActivity, which is started without
                                // clearing the task.
                                new AppPreferences(getApplicationContext()).setMyFacebookId(facebookId);
                                PersonUtil.setMe(data);
                                Intent intent = new Intent(SignInActivity.this, RequestVerificationCodeActivity.class);
                                intent.putExtra("intent_key_request_verification_code_activity_user_id", data.getUser().getUser_id() + "");
                                intent.putExtra("intent_key_request_verification_code_activity_facebook_id", facebookId);
                                intent.putExtra("intent_key_request_verification_code_activity_first_name", firstName);
                                intent.putExtra("intent_key_request_verification_code_activity_last_name", lastName);
                                // genderId is put as an int extra while the other values are
                                // strings, so the receiver must read it with getIntExtra.
                                intent.putExtra("intent_key_request_verification_code_activity_gender_id", genderId);
                                intent.putExtra("intent_key_request_verification_code_activity_user_photo_url", userPhotoURL);
                                intent.putExtra("intent_key_request_verification_code_activity_birth_date", birthDate);
                                startActivity(intent);
                            }
                        }));
                    }
                }
            }

            // Runs when the call itself fails rather than returning a response; the dialog is
            // dismissed the same guarded way and a send error is shown.
            @Override
            public void onFailure(Throwable t) {
                // dismiss loading dialog
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // display error dialog
                DorlaViaDialog dialog = new DorlaViaDialog(SignInActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dialog.show(getString(R.string.failed_to_send_data), "");
            }
        });
    }

    /**
     * Signs in with only the Facebook id, passing empty strings and 0 for the other parameters. On
     * success it saves the id, sets the user and restarts the task at SplashActivity.
     */
    private void performSignInUsingFacebookId(String facebookId) {
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(SignInActivity.this, getString(R.string.signing_in));
        loadingDialog.show();
        DorlaViaAPIService.getService().facebookSignIn(facebookId, "", "", 0, "", "", "", "", "").enqueue(new Callback<UserResultRetModel>() {
            @Override
            public void onResponse(Response<UserResultRetModel> response, Retrofit retrofit) {
                // dismiss loading dialog
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // check errors
                if (response.body() == null) {
                    DorlaViaDialog dialog = new DorlaViaDialog(SignInActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.sign_in_failed), "");
                } else if (response.body().errors.size() > 0) {
                    // Server errors are shown and the user stays on this screen.
                    DorlaViaUtil.showErrorDialogFromAPIErrors(SignInActivity.this, getString(R.string.sign_in_failed), response.body().errors);
                } else {
                    // save fb id to preferences
                    AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                    appPreferences.setMyFacebookId(facebookId);
                    // This path stores the user through DorlaViaApplication.setMe, not
                    // PersonUtil.setMe as the other sign-in paths do.
                    DorlaViaApplication.getInstance().setMe(response.body().user);
                    // The splash screen signs the saved Facebook id in for PersonUtil, then opens the main screen.
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    // Make sure this is the only Activity in the task.
                    ComponentName componentName = intent.getComponent();
                    // The task is cleared so SplashActivity becomes its only activity and Back
                    // cannot return to sign-in.
                    intent = IntentCompat.makeRestartActivityTask(componentName);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // dismiss loading dialog
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // display error dialog
                DorlaViaDialog dialog = new DorlaViaDialog(SignInActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                // Any failed call leaves the user on this screen with a sign-in error.
                dialog.show(getString(R.string.sign_in_failed), "");
            }
        });
    }
}
