/*
 * Runs the launch flow: it sets up crash reporting and attribution tracking, reads stored
 * credentials to choose between the splash image and the app header, and then drives a callback
 * chain to a signed-in or onboarding screen. Control goes from checkPermission to requestLocation,
 * then to checkRealLocation (which repeats until a fix is reported), then to handleLocation,
 * handleCheckUpgrade and either showUpgrade or handleAutomaticSignIn, and each step starts the
 * next from a timer or network callback. The phoneLogin and fbLogin flags set in onCreate decide
 * the sign-in path later. The denyNeverAskAgain and onStop flags let onResume ask for permission
 * again after the user leaves the screen.
 */
package com.dorlavia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.crashlytics.android.Crashlytics;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.model.UpgradeModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.permission.EasyPermissions1;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.membership.RequestVerificationCodeActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.AppUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.LocationUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.PhoneInfoUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.util.UpgradeUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Implements the permission callbacks so that EasyPermissions1, given this activity, can report
 * results to onPermissionsGranted and onPermissionsDenied.
 */
public class SplashActivity extends DorlaViaBaseActivity implements EasyPermissions1.PermissionCallbacks{


    /** 显示界面时间 */
    private final int SPLASH_DISPLAY_DURATION = 2000;
    /**
     * Request code passed with the location request; neither permission callback checks it.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1000;

    /**
     * Back presses are ignored until this is true, and only a phone sign-in failure with a
     * Throwable sets it, so the user can leave a stalled splash.
     */
    private boolean canBack;
    private AppPreferences appPreferences;
    /**
     * Set once in onCreate; when both are true, handleAutomaticSignIn takes the phone path and
     * never tries Facebook.
     */
    private boolean fbLogin, phoneLogin;
    private View splash_header;
    private RelativeLayout splash_img;
    /**
     * True after a permanent denial, while the settings prompt waits for the user's choice.
     */
    private boolean denyNeverAskAgain = false;
    /**
     * Paired with denyNeverAskAgain so that permission is checked again only after the activity
     * has actually been stopped, for example by opening system settings.
     */
    private boolean onStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        AppsFlyerLib.getInstance().startTracking(this,getString(R.string.appsflyer_dev_key));
        setContentView(R.layout.activity_splash);

        splash_img = (RelativeLayout) findViewById(R.id.splash_img);
        splash_header = findViewById(R.id.splash_header);
        // Hides the header's action views and leaves only the bare header visible, because the
        // user cannot act on it yet.
        splash_header.findViewById(R.id.finddate_me_rl).setVisibility(View.INVISIBLE);
        splash_header.findViewById(R.id.view_img_newdate).setVisibility(View.INVISIBLE);
        splash_header.findViewById(R.id.view_chat).setVisibility(View.INVISIBLE);
        splash_header.findViewById(R.id.header_view).setVisibility(View.VISIBLE);
        appPreferences = new AppPreferences(getApplicationContext());

        //judge whether or not login
        if (!TextUtils.isEmpty(appPreferences.getMyInternationalCode()) &&
                !TextUtils.isEmpty(appPreferences.getMyPhoneNumber()) &&
                !TextUtils.isEmpty(appPreferences.getMyPassword())) {
            phoneLogin = true;
        }
        if (!TextUtils.isEmpty(appPreferences.getMyFacebookId())) {
            fbLogin = true;
        }
        // With no stored credentials the splash image shows; a returning user sees the header
        // instead.
        if (!phoneLogin && !fbLogin) {
            splash_img.setVisibility(View.VISIBLE);
            splash_header.setVisibility(View.GONE);
        } else {
            splash_img.setVisibility(View.GONE);
            splash_header.setVisibility(View.VISIBLE);
        }
        // Starts the whole chain; every later step runs from a permission, timer or network
        // callback.
        checkPermission();
    }

    /**
     * Polls LocationUtil every SPLASH_DISPLAY_DURATION (2000 ms) with no retry limit, so the flow
     * waits here until a location is reported.
     */
    private void checkRealLocation() {
        //实时位置
        if (LocationUtil.haveReceivedLocation()) {
            Location location = null;
            LocationManager locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            try{
                // Uses GPS when that provider is enabled and otherwise the network provider;
                // either can return null, and a SecurityException also leaves location null.
                if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    location =locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                else
                    location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }catch(SecurityException e){
                e.printStackTrace();
            }
            // A null location is passed on as well; handleLocation then skips the report and goes
            // straight to the upgrade check.
            handleLocation(location);
        } else {
            //2s延迟一次
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRealLocation();
                }
            }, SPLASH_DISPLAY_DURATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions1 with this activity as the receiver of the granted
        // or denied callback.
        EasyPermissions1.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void checkPermission() {
        // Both coarse and fine location are required; hasPermissions must cover both before
        // requestLocation runs.
        String[] requestPermissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        //Latitude and longitude
        if (EasyPermissions1.hasPermissions(getApplicationContext(), requestPermissions)) {
            requestLocation();
        } else {
            //没有权限
            EasyPermissions1.requestPermissions(this, getString(R.string.location_tip_msg),
                    MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION, requestPermissions);
        }
    }

    private void requestLocation() {
        LocationClient mLocationClient = new LocationClient(getApplicationContext());
        LocationUtil myListner = new LocationUtil(getApplicationContext());
        mLocationClient.registerLocationListener(myListner);
        //Configuring Location SDK
        LocationClientOption mLocationOption = new LocationClientOption();

        // Open GPS 
        mLocationOption.setOpenGps(true);
        //GCJ-02 coordinate type
        mLocationOption.setCoorType("gcj02");
        //Scan interval in ms
        mLocationOption.setScanSpan(30000);

        //Request address information
        mLocationOption.setIsNeedAddress(true);
        //Request a description of the current location
        mLocationOption.setIsNeedLocationDescribe(true);
        //to configure the location SDK
        mLocationClient.setLocOption(mLocationOption);
        //Start location SDK
        mLocationClient.start();

        //2S delayed check the real-time cycle of positioning
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {

                checkRealLocation();
            }
        }, SPLASH_DISPLAY_DURATION);
    }

    /**
     * Reports the location to the server, then checks for an upgrade.
     * @param location
     */
    private void handleLocation(Location location) {
        Log.e("testuser","handleLocation1");
        if (location == null) {
            handleCheckUpgrade();
        } else {
            // Stores the fix in static LocationUtil fields for other code to read.
            LocationUtil.latitude_standard = location.getLatitude();
            LocationUtil.logitude_standard = location.getLongitude();

            Log.e("testuser","handleLocation2");
            // Sends the coordinates as strings, for example 31.2 becomes "31.2". Both callbacks
            // continue to the upgrade check, so a failed report never blocks startup.
            DorlaViaAPIServiceV2.getServicePerson().updateInfo("" + location.getLatitude(), "" + location.getLongitude(), PhoneInfoUtil.getMacAddrs())
                    .enqueue(new Callback<BaseModelObj>() {
                        @Override
                        public void onResponse(Response<BaseModelObj> response, Retrofit retrofit) {
                            //Continue with the upgrade check regardless of the result
                            handleCheckUpgrade();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            handleCheckUpgrade();
                        }
                    });
        }
    }

    private void handleCheckUpgrade() {
        // Sends the region as 1 when IS_CHINA is true and 0 otherwise.
        int isChina = DorlaViaApplication.IS_CHINA? 1:0;
        DorlaViaAPIService.getV2Service().upgrade("" + AppUtil.getVersion(SplashActivity.this), "android", isChina)
                .enqueue(new Callback<UpgradeModel>() {
                    @Override
                    public void onResponse(Response<UpgradeModel> response, Retrofit retrofit) {

                        UpgradeModel responseObj = response.body();
                        // Only status 1 shows the upgrade dialog. A null body, null data, any
                        // other status (such as 0) or a network failure all go straight to
                        // sign-in.
                        if (responseObj != null && responseObj.getData() != null) {

                            UpgradeModel.DataBean data = responseObj.getData();
                            if (data.getStatus() == 1) {
                                showUpgrade(data);
                            } else {
                                handleAutomaticSignIn();
                            }
                        } else {
                            handleAutomaticSignIn();
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        handleAutomaticSignIn();
                    }
                });
    }

    private void showUpgrade(final UpgradeModel.DataBean data) {

        final DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(this);
        // The dialog cannot be cancelled or dismissed by an outside tap, so one of its two buttons
        // must be chosen.
        dorlaViaDialog.setCancelable(false);
        dorlaViaDialog.setCanceledOnTouchOutside(false);
        dorlaViaDialog.setMessage(data.getAlert_cont());
        dorlaViaDialog.setTitle(data.getAlert_title());
        dorlaViaDialog.setNegativeButtonListener(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When is_forced_upgrade is "1", Cancel finishes the splash without signing in;
                // any other value dismisses the dialog and continues.
                if (data.getIs_forced_upgrade().equals("1")) { //1: forced upgrade, the app closes if the user declines
                    finish();
                } else {
                    dorlaViaDialog.dismiss();
                    handleAutomaticSignIn();
                }
            }
        });
        dorlaViaDialog.setPositiveButtonListener(getString(R.string.upgrade), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the download through UpgradeUtil and continues to sign-in straight away,
                // without waiting for the download.
                download(data.getDown_url());
                handleAutomaticSignIn();
            }
        });
        dorlaViaDialog.show();
    }

    private void download(String url) {
        UpgradeUtil upgradeUtil = new UpgradeUtil(getApplicationContext());
        upgradeUtil.download(url);
    }

    /**
     * Tries phone credentials first, then the stored Facebook id; with neither, the user goes to
     * onboarding.
     */
    private void handleAutomaticSignIn() {
        if (phoneLogin) {
            JumpUtil.loginPhone(this, appPreferences.getMyInternationalCode(), appPreferences.getMyPassword(),
                    appPreferences.getMyPhoneNumber(), new DefaultCallback.Listener<LoginModel>() {
                        @Override
                        public void onSuccess(LoginModel model) {
                            // Stores the signed-in user before opening the main screen so that
                            // screen can read it.
                            PersonUtil.setMe(model);
                            moveToMainActivity();
                        }

                        @Override
                        public void onFailure() {
                            // The no-argument failure sends the user to onboarding, then clears
                            // the stored person and sets the language again.
                            super.onFailure();
                            moveToOnboardingActivity();
                            PersonUtil.clear();
                            //日语 英语 初始化
                            PersonUtil.intLanguage();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            super.onFailure(t);
                            // A failure with a Throwable does not navigate anywhere; it clears
                            // state and enables Back so the user is not stuck on the splash.
                            canBack = true;
                            PersonUtil.clear();
                            //日语 英语 初始化
                            PersonUtil.intLanguage();
                        }
                    }
            );
        } else if (fbLogin) {
            // The eight leading profile fields are sent empty; only the media source, the stored
            // Facebook id and the current LocationUtil coordinates carry values.
            DorlaViaAPIServiceV2.getServicePerson().loginFB("", "", "", "", "", "", "", "",
                    PersonUtil.media_source, appPreferences.getMyFacebookId(), "" + LocationUtil.getLatitude(), "" + LocationUtil.getLongitude())
                    .enqueue(new Callback<BaseModelObj<LoginModel>>() {
                        @Override
                        public void onResponse(Response<BaseModelObj<LoginModel>> response, Retrofit retrofit) {

                            BaseModelObj<LoginModel> baseModelObj = response.body();
                            // Requires a non-null body with code 200; anything else goes to
                            // onboarding.
                            if (baseModelObj != null && baseModelObj.getCode() == 200) {
                                PersonUtil.setMe(response.body().getData());
                                //Determine if the phone number is verified
                                if (baseModelObj.getData().getUser().getMobile_phone_is_verified() == 1) {
                                    moveToMainActivity();
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, RequestVerificationCodeActivity
                                            .class);
                                    intent.putExtra("intent_key_request_verification_code_activity_user_id", "" +
                                            baseModelObj.getData().getUser().getUser_id());
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                moveToOnboardingActivity();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // A network failure shows an error dialog whose OK button closes the
                            // splash, which ends the launch.
                            final DorlaViaDialog errorDialog = new DorlaViaDialog(SplashActivity.this, DorlaViaDialog
                                    .DialogType.DIALOG_TYPE_ERROR);
                            errorDialog.setPositiveButtonListener(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorDialog.dismiss();
                                    finish();
                                }
                            });
                            errorDialog.show(getString(R.string.sign_in_failed), getString(R.string
                                    .please_check_your_internet_connection));
                        }
                    });
        } else {
            moveToOnboardingActivity();
        }
    }

    /**
     * Redirect to onboarding activity, complete finish the current activity.
     */
    private void moveToOnboardingActivity() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Redirect to main activity, finish the current activity.
     */
    private void moveToMainActivity() {
        // Finishing after the jump removes the splash from the back stack.
        JumpUtil.jumpMain(this);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until canBack is set.
        if (canBack) {
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both flags must be true, so the check runs again only after the activity stopped
        // following a permanent denial. Both are then cleared so later resumes do not ask again.
        if(denyNeverAskAgain&&onStop){
            checkPermission();
            denyNeverAskAgain = false;
            onStop = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set on every stop; it has an effect only together with denyNeverAskAgain.
        onStop = true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Follows the same path as the branch in checkPermission that already has permission.
        requestLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the EasyPermissions1 check returns true, the flag is set and the splash waits for
        // onResume. Otherwise the splash finishes and the launch ends without location.
        if (EasyPermissions1.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.location_tip_msg),
                R.string.settings_top_bar_title, R.string.cancel,
                perms)) {
            denyNeverAskAgain = true;
        }else {
            finish();
        }
    }
}
