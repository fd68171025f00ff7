/*
 * Obtains a GCM device token on the IntentService worker thread and stores it in AppPreferences.
 * It then uploads the token to the server and logs each step through DorlaViaLogUtil. The numbered
 * log lines record progress. An exception while fetching the token or setting up the call is
 * caught and logged under the E prefix.
 */
package com.dorlavia.service;

import android.app.IntentService;
import android.content.Intent;

import com.dorlavia.R;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.DorlaViaLogUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.android.gms.iid.InstanceID;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * The system instantiates the service through this no-argument constructor, which names the
     * worker thread with TAG.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    public RegistrationIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppPreferences appPreferences = new AppPreferences(this);

        InstanceID instanceID = InstanceID.getInstance(this);
        DorlaViaLogUtil.appendLog("=== Start of Device Token Process ===");
        try {
            // getToken does blocking network work, which is why it runs here in onHandleIntent off
            // the main thread. The sender id comes from a string resource.
            String token = instanceID.getToken(getString(R.string.gcm_sender_id),
                    "GCM", null);
            DorlaViaLogUtil.appendLog("1. Token has generated");
            // The token is saved before the upload, so it stays stored even when the upload fails.
            appPreferences.setMyDeviceToken(token);

            DorlaViaLogUtil.appendLog("2. Uploading my device token...");
            Call<UserResultRetModel> call = DorlaViaAPIService.getService().updateMyDeviceToken(
                    null, token);
            call.enqueue(new Callback<UserResultRetModel>() {
                @Override
                public void onResponse(Response<UserResultRetModel> response, Retrofit retrofit) {
                    // Three outcomes are logged: no response body, a server error reported with
                    // the first error's detail, or success. onFailure covers transport errors.
                    if (response == null || response.body() == null) {
                        DorlaViaLogUtil.appendLog("3. Uploading device token is failed: response is null");
                    } else if (response.body().errors.size() > 0) {
                        DorlaViaLogUtil.appendLog("3. Uploading device token is failed: " +  response.body().errors.get(0).detail);
                    } else {
                        DorlaViaLogUtil.appendLog("3. Uploading device token is completed");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    DorlaViaLogUtil.appendLog("3. Uploading device token is failed: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DorlaViaLogUtil.appendLog("E. An exception has occurred while processing device token: " +  e.getMessage());
        }
    }
}
