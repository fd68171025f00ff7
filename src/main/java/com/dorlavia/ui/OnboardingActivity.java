/*
 * Drives the first screen: a four-slide image pager with a dot indicator, buttons for sign in,
 * sign up, terms and privacy pages, and a Facebook login path shown only outside the China build.
 * Facebook login goes through a callback registered in onCreate and fed by onActivityResult. That
 * callback reads the profile from the Graph API, normalizes gender and birthday, and hands them to
 * startFacebookSignIn. That method posts the profile to the server, stores the Facebook id and the
 * signed-in person, forwards any education and work history, and routes to the main screen or to
 * phone verification. Each network step shows a loading dialog and dismisses it only while the
 * activity is not finishing.
 */
package com.dorlavia.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.IntentCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.model_v2.unique.SchoolApp;
import com.dorlavia.model_v2.unique.SchoolFB;
import com.dorlavia.model_v2.unique.WorkApp;
import com.dorlavia.model_v2.unique.WorkFB;
import com.dorlavia.ui.membership.RequestVerificationCodeActivity;
import com.dorlavia.ui.membership.SignInActivity;
import com.dorlavia.ui.membership.SignUpFirstActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.LocationUtil;
import com.dorlavia.util.PersonUtil;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OnboardingActivity extends DorlaViaBaseActivity {
    /**
     * Must agree with the slide images chosen in instantiateItem; positions past 3 would fall
     * through with resource id 0 and show no image.
     */
    private final int SLIDE_PAGES_COUNT = 4;
    /**
     * Created in onCreate before any login can start; it must receive every activity result so the
     * Facebook SDK can report the login outcome to the callback registered on it.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // determine whether we can sign in locally
        AppPreferences appPreferences = new AppPreferences(this);
        appPreferences.canSignInLocally();

        // ViewPager of slides
        ViewPager viewPager = (ViewPager) findViewById(R.id.onboarding_view_pager);
        // The adapter inflates one slide per position on demand, and the pager adds and removes
        // those page views through it.
        viewPager.setAdapter(new OnboardingPagerAdapter(this));

        // page indicator
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.onboarding_page_indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setFillColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        pageIndicator.setPageColor(ContextCompat.getColor(this, R.color.primary_gray_color_c));
        pageIndicator.setStrokeColor(Color.WHITE);
        pageIndicator.setRadius(8);
        // Binding the indicator to the pager makes it follow swipes; with snap on, the filled dot
        // jumps only when a page settles rather than sliding during the drag.
        pageIndicator.setSnap(true);

        // sign in with Facebook
        RelativeLayout onboarding_relative_layout_sign_in_with_facebook = (RelativeLayout) findViewById(R.id.onboarding_relative_layout_sign_in_with_facebook);
        LinearLayout onboarding_ll_sign_in_with_mobile = (LinearLayout) findViewById(R.id.onboarding_ll_sign_in_with_mobile);
        // Chooses one of two mutually exclusive sign-in areas. The China build shows mobile
        // sign-in, hides Facebook and stores true for local sign-in. Every other build does the
        // reverse and stores false.
        if (DorlaViaApplication.IS_CHINA) {
            onboarding_ll_sign_in_with_mobile.setVisibility(View.VISIBLE);
            onboarding_relative_layout_sign_in_with_facebook.setVisibility(View.GONE);
            appPreferences.setCanSignInLocally(true);
        } else {
            onboarding_relative_layout_sign_in_with_facebook.setVisibility(View.VISIBLE);
            onboarding_ll_sign_in_with_mobile.setVisibility(View.GONE);
            appPreferences.setCanSignInLocally(false);
        }

        // sign in button
        Button onboarding_btn_sign_in = (Button) findViewById(R.id.onboarding_btn_sign_in);

        onboarding_btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign in and sign up are pushed on top, so this activity stays in the back stack
                // beneath them.
                Intent intent = new Intent(OnboardingActivity.this, SignInActivity.class);
                startActivity(intent);
            }
        });

        // sign up button
        Button btnSignUp = (Button) findViewById(R.id.onboarding_btn_sign_up);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnboardingActivity.this, SignUpFirstActivity.class);
                startActivity(intent);
            }
        });

        // Sign Up with Facebook
        Button btnSignInWithFacebook = (Button) findViewById(R.id.onboarding_btn_sign_in_with_facebook);
        btnSignInWithFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen's result comes back through onActivityResult into
                // mCallbackManager, which then calls the callback registered further down.
                LoginManager.getInstance().logInWithReadPermissions(OnboardingActivity.this, Arrays.asList("public_profile", "email", "user_birthday", "user_education_history", "user_work_history", "status_update", "read_stream"));
            }
        });

        Button btnTermsOfService = (Button) findViewById(R.id.onboarding_btn_terms_of_service);
        btnTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnboardingActivity.this, WebViewActivity.class);
                // The title and address reach WebViewActivity under these two extra keys; the
                // privacy button below uses the same keys with its own values.
                intent.putExtra("intent_key_web_view_activity_title", getString(R.string.settings_terms_of_services));
                intent.putExtra("intent_key_web_view_activity_url", "http://dating-app.example/terms.html ");
                startActivity(intent);
            }
        });

        Button btnPrivacyPolicy = (Button) findViewById(R.id.onboarding_btn_privacy_policy);
        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnboardingActivity.this, WebViewActivity.class);
                intent.putExtra("intent_key_web_view_activity_title", getString(R.string.settings_privacy_policy));
                intent.putExtra("intent_key_web_view_activity_url", "http://dating-app.example/privacy.html ");
                startActivity(intent);
            }
        });


        //=========================
        // block - facebook sdk
        //=========================
        mCallbackManager = CallbackManager.Factory.create();

        // Receives the outcome of each login started by the Facebook button; success starts a
        // profile read, while cancel and error only show dialogs.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // show loading dialog
                DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(OnboardingActivity.this, getString(R.string.loading));
                loadingDialog.show();

                // read user information from Facebook
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // close loading dialog
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // With no profile object only an error dialog is shown and no server
                        // sign-in is attempted.
                        if (object == null) {
                            new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                    .show(getString(R.string.failed_to_load_facebook_info), "");
                        } else {
                            Log.e("devlog",object.toString());
                            // optString yields an empty string for a missing field, so none of
                            // these values is null; education and work hold JSON arrays, so they
                            // arrive here as JSON text.
                            String facebookId = object.optString("id");
                            String firstName = object.optString("first_name");
                            String lastName = object.optString("last_name");
                            String emailAddress = object.optString("email");
                            String gender = object.optString("gender");

                            // Only a gender of male, in any letter case, maps to 1; every other
                            // value, including an empty one when the field is missing, maps to 2.
                            int genderId = 2;
                            if (gender.equalsIgnoreCase("male")) {
                                genderId = 1;
                            }

                            // Builds the Graph picture address for this id at a requested 400 by
                            // 400 size; only the address string is sent to the server, and nothing
                            // is downloaded here.
                            String userPhotoUrl = ImageRequest.getProfilePictureUri(facebookId, 400, 400).toString();

                            String birthdayStr = object.optString("birthday"); //  03/17/1990
                            String education = object.optString("education");
                            String work = object.optString("work");

                            // Starts from today's date, so any part the birthday lacks keeps
                            // today's value.
                            Calendar calendar = Calendar.getInstance();
                            // Splitting on slashes tells a month/day/year date, a month/day pair
                            // and a lone year apart by segment count.
                            String[] segmentedStrings = birthdayStr.split("/");

                            String birthDateString = "";
                            // Locale.US keeps the digits ASCII whatever the device locale, so the
                            // server always receives a form such as 1990-03-17.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            // For 03/17/1990 the segments are 03, 17 and 1990, giving year 1990,
                            // month index 2 and day 17, formatted as 1990-03-17.
                            if (segmentedStrings.length == 3) {
                                int fullYear = Integer.parseInt(segmentedStrings[2]);
                                int month = Integer.parseInt(segmentedStrings[0]) - 1; // Note: zero based!
                                int day = Integer.parseInt(segmentedStrings[1]);
                                calendar.set(fullYear, month, day);
                                birthDateString = format.format(calendar.getTime());
                            } else if (segmentedStrings.length == 2) {
                                int month = Integer.parseInt(segmentedStrings[0]) - 1; // Note: zero based!
                                int day = Integer.parseInt(segmentedStrings[1]);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, day);
                                birthDateString = format.format(calendar.getTime());
                            } else if (segmentedStrings.length == 1) {
                                if (segmentedStrings[0].length() > 0) {
                                    int fullYear = Integer.parseInt(segmentedStrings[0]);
                                    calendar.set(Calendar.YEAR, fullYear);
                                }
                                birthDateString = format.format(calendar.getTime());
                            }

                            // perform sign in
                            startFacebookSignIn(facebookId, firstName, lastName, genderId, userPhotoUrl, birthDateString, emailAddress, education, work);


                        }
                    }
                });

                Bundle parameters = new Bundle();
                // These names must match the optString keys read in onCompleted; a field left out
                // of this list is absent from the reply and reads as an empty string.
                parameters.putString("fields", "id, first_name, last_name, birthday, gender, email, education, work");
                request.setParameters(parameters);

                // perform the request below
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancelling only shows a warning; the Facebook button can be tapped again to
                // retry.
                new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.warning), getString(R.string.sign_up_facebook_login_cancelled));
            }

            @Override
            public void onError(FacebookException error) {
                new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.error), getString(R.string.sign_up_facebook_login_failed) + "\n" + error.toString());

                // On an authorization failure, an existing token is cleared by logging out, so the
                // next attempt starts without it.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });
        //=========================
        // block - facebook sdk - end
        //=========================


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Facebook SDK, which calls the registered login callback when the
        // request code is its own; the returned flag only says whether it was handled, and nothing
        // else is done either way.
        if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
        }
    }

    /**
     * Holds no state but the context; the pager calls instantiateItem and destroyItem as slides
     * enter and leave range, so page views are created and dropped on demand.
     */
    private class OnboardingPagerAdapter extends PagerAdapter {

        private Context mContext;

        public OnboardingPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without attaching, because instantiateItem itself must add the page to the
            // container, as done below.
            View rootView = inflater.inflate(R.layout.layout_onboarding_slide_page, container, false);

            // slide img
            ImageView imgView = (ImageView) rootView.findViewById(R.id.onboarding_slide_page_img);
            int drawableResId = 0;
            // Maps positions 0 to 3 onto the four slide images; getCount keeps positions in that
            // range.
            if (position == 0) {
                drawableResId = R.drawable.img_onboarding_slide_1;
            } else if (position == 1) {
                drawableResId = R.drawable.img_onboarding_slide_2;
            } else if (position == 2) {
                drawableResId = R.drawable.img_onboarding_slide_3;
            } else if (position == 3) {
                drawableResId = R.drawable.img_onboarding_slide_4;
            }
            imgView.setImageResource(drawableResId);

            // add the view to parent view
            container.addView(rootView);

            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity and destroyItem casts the key back to a View.
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return SLIDE_PAGES_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    //======================
    // Facebook Sign Up
    //======================
    private void startFacebookSignIn(String facebookId, String firstName, String lastName, int genderId,
                                     String userPhotoUrl, String birthDate, String emailAddress, String education, String work) {
        Log.e("devlog",work);
        Log.e("devlog",education);
        // Shown while the server call runs and closed in onResponse or onFailure under the same
        // finishing check as the Graph dialog.
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.checking));
        loadingDialog.show();


        // send request to server
        DorlaViaAPIServiceV2.getServicePerson().loginFB("", "", firstName, lastName, "" + genderId, userPhotoUrl,birthDate,emailAddress,
                PersonUtil.media_source, facebookId, "" + LocationUtil.getLatitude(), "" + LocationUtil.getLongitude()).enqueue(new Callback<BaseModelObj<LoginModel>>() {
            @Override
            public void onResponse(Response<BaseModelObj<LoginModel>> response, Retrofit retrofit) {
                // close loading dialog
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // process response
                BaseModelObj<LoginModel> body = response.body();
                if (body == null) {
                    new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(getString(R.string.failed_to_load_data), getString(R.string.unable_to_get_response));
                } else {
                    // A code of 200 inside the body marks success; any other code shows the msg
                    // text the server sent.
                    if (body.code == 200) {
                        // save facebook id to local
                        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                        // The Facebook id is stored only after a successful sign-in.
                        appPreferences.setMyFacebookId(facebookId);

                        // set me
                        PersonUtil.setMe(body.getData());

                        // Education is the JSON array text from the Graph profile; each SchoolFB
                        // entry is converted to a SchoolApp, the list is serialized again and sent
                        // through JumpUtil with the result ignored. An empty string skips this
                        // step, and an empty list sends nothing.
                        if (!TextUtils.isEmpty(education)) {
                            Gson gson = new Gson();
                            List<SchoolFB> scholls = gson.fromJson(education, new TypeToken<List<SchoolFB>>(){}.getType());

                            if (scholls.size() > 0) {
                                List<SchoolApp> schoolApps = new ArrayList<>();
                                for (SchoolFB schoolFB : scholls) {
                                    schoolApps.add(SchoolApp.toSchoolApp(schoolFB));
                                }
                                String json = gson.toJson(schoolApps);

                                JumpUtil.saveEducationFB(OnboardingActivity.this, json, new DefaultCallback.Listener() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        // to do nothing at this moment
                                    }
                                });
                            }

                        }

                        // Work history takes the same path as education, converting each WorkFB
                        // entry to a WorkApp before sending.
                        if (!TextUtils.isEmpty(work)) {
                            Gson gson = new Gson();
                            List<WorkFB> worksFB = gson.fromJson(work, new TypeToken<List<WorkFB>>(){}.getType());

                            if (worksFB.size() > 0) {
                                List<WorkApp> workApps = new ArrayList<>();
                                for (WorkFB workFB : worksFB) {
                                    workApps.add(WorkApp.toWorkApp(workFB));
                                }
                                String json = gson.toJson(workApps);

                                JumpUtil.saveWorkFB(OnboardingActivity.this, json, new DefaultCallback.Listener() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        // to do nothing at this moment
                                    }
                                });
                            }

                        }

                        // A verified phone, value 1, leads to the main screen; any other value
                        // opens the verification code request, passing the user id as a string
                        // extra.
                        if (body.getData().getUser().getMobile_phone_is_verified() == 1) {
                            // Clears the current task and starts the main screen as its new root,
                            // so back does not return to onboarding.
                            Intent mainIntent = IntentCompat.makeRestartActivityTask(new Intent(getApplicationContext(), MainYangActivity.class).getComponent());
                            startActivity(mainIntent);
                        } else {
                            Intent intent = new Intent(OnboardingActivity.this, RequestVerificationCodeActivity.class);
                            intent.putExtra("intent_key_request_verification_code_activity_user_id", body.getData().getUser().getUser_id() + "");
                            startActivity(intent);
                        }

                    } else {
                        new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                .show(getString(R.string.failed_to_load_data), response.body().msg);
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // close loading dialog
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This failure message appends the throwable's text straight after the connection
                // hint.
                new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.failed_to_send_data), getString(R.string.please_check_your_internet_connection) + t.toString());
            }
        });
    }

    /**
     * Signs in with only a Facebook id, passing every profile field empty. On a 200 code it stores
     * the id and person and restarts the task at the main screen, without the phone verification
     * check used in startFacebookSignIn.
     */
    private void performSignInUsingFacebookId(String facebookId) {
        // show loading dialog
        DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.signing_in));
        loadingDialog.show();

        // send request to server
        DorlaViaAPIServiceV2.getServicePerson().loginFB("", "", "", "", "", "", "", "",
                PersonUtil.media_source, facebookId, "" + LocationUtil.getLatitude(), "" + LocationUtil.getLongitude()).enqueue(new Callback<BaseModelObj<LoginModel>>() {
            @Override
            public void onResponse(Response<BaseModelObj<LoginModel>> response, Retrofit retrofit) {
                // close loading dialog
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // process response
                BaseModelObj<LoginModel> body = response.body();
                if (body == null) {
                    new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(getString(R.string.sign_in_failed), getString(R.string.unable_to_get_response));
                } else {
                    if (body.getCode() == 200) {
                        // save facebook id to local
                        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                        appPreferences.setMyFacebookId(facebookId);

                        // set me
                        PersonUtil.setMe(body.getData());

                        // go main activity
                        Intent mainIntent = new Intent(getApplicationContext(), MainYangActivity.class);
                        // The same task restart as after a verified Facebook sign-up, built in two
                        // steps from the component name.
                        ComponentName cn = mainIntent.getComponent();
                        mainIntent = IntentCompat.makeRestartActivityTask(cn);
                        startActivity(mainIntent);
                    } else {
                        // show error message from server
                        new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                .show(getString(R.string.failed_to_load_data), response.body().msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // close loading dialog
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Unlike the sign-up path, this failure message shows the connection hint without
                // the throwable text.
                new DorlaViaDialog(OnboardingActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.sign_in_failed), getString(R.string.please_check_your_internet_connection));
            }
        });
    }

}
