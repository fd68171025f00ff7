// Stand-in for the Facebook SDK's LoginManager: signs in the account set by the facebook.* system properties.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A sign-in succeeds for the account in facebook.id, facebook.first_name, facebook.last_name, facebook.birthday
 * (MM/dd/yyyy), facebook.gender, facebook.email and optional facebook.education / facebook.work (Graph JSON arrays),
 * and is cancelled when facebook.id is not set. It answers on the main looper, through the callback that the
 * signing-in activity's class registered (else the latest one).
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    // Latest callback per class that declared it (the activity), and the latest of all.
    private final Map<Class<?>, FacebookCallback<LoginResult>> mCallbacks = new HashMap<>();
    private FacebookCallback<LoginResult> mLastCallback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallbacks.put(callback.getClass().getEnclosingClass(), callback);
        mLastCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> callback = mCallbacks.get(activity.getClass());
        final FacebookCallback<LoginResult> answer = callback != null ? callback : mLastCallback;
        if (answer == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (System.getProperty("facebook.id") == null) {
                    answer.onCancel();
                    return;
                }
                AccessToken token = new AccessToken();
                AccessToken.setCurrentAccessToken(token);
                answer.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
