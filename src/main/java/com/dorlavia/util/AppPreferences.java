/*
 * Persists the signed-in user's account details, device token, profile and filter JSON, and a
 * local sign-in flag in one private SharedPreferences file. Each setter writes a single key
 * through the shared editor and commits at once, and each getter reads the same key back,
 * returning an empty string or false when nothing was written.
 */
package com.dorlavia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Convenience util class that wraps shared preference with strongly typed methods designed for this
 * app.
 */
public class AppPreferences {

    /**
     * These are the storage keys; renaming one leaves values saved under the old key unreadable,
     * so the getters then return their defaults.
     */
    private final String MY_FACEBOOK_ID = "my_facebook_id";
    private final String MY_INTERNATIONAL_CODE = "my_international_code";
    private final String MY_PHONE_NUMBER = "my_phone_number";
    private final String MY_PASSWORD = "my_password";
    private final String MY_DEVICE_TOKEN = "my_device_token";
    private final String MY_PROFILE_JSON = "my_profile_json";
    private final String MY_FILTER_PARAMS= "my_filterparams_json";
    private final String CAN_SIGN_IN_LOCALLY = "can_sign_in_locally";

    /**
     * Both are created once in the constructor, and every setter reuses the same editor, so any
     * pending edits are written together by the next commit.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    public AppPreferences(Context context) {
        // The file is named after the application package, so every instance built from any
        // context of this app reads and writes the same file.
        String packageName = context.getApplicationContext().getPackageName();
        mPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Exposes the underlying preferences, so callers can read or write these keys without going
     * through the typed methods.
     */
    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    public void setMyFacebookId(String facebookId) {
        mEditor.putString(MY_FACEBOOK_ID, facebookId);
        // commit writes synchronously on the calling thread, and its boolean result is discarded
        // here.
        mEditor.commit();
    }

    public String getMyFacebookId() {
        return mPreferences.getString(MY_FACEBOOK_ID, "");
    }

    public void setMyInternationalCode(String internationalCode) {
        mEditor.putString(MY_INTERNATIONAL_CODE, internationalCode);
        mEditor.commit();
    }

    public String getMyInternationalCode() {
        return mPreferences.getString(MY_INTERNATIONAL_CODE, "");
    }

    public void setMyPhoneNumber(String phoneNumber) {
        mEditor.putString(MY_PHONE_NUMBER, phoneNumber);
        mEditor.commit();
    }

    public String getMyPhoneNumber() {
        return mPreferences.getString(MY_PHONE_NUMBER, "");
    }

    public void setMyPassword(String password) {
        mEditor.putString(MY_PASSWORD, password);
        mEditor.commit();
    }

    public String getMyPassword() {
        return mPreferences.getString(MY_PASSWORD, "");
    }

    public void setMyDeviceToken(String deviceToken) {
        mEditor.putString(MY_DEVICE_TOKEN, deviceToken);
        mEditor.commit();
    }

    public String getMyDeviceToken() {
        return mPreferences.getString(MY_DEVICE_TOKEN, "");
    }

    public void setMyProfileJSON(String myProfileJSON) {
        mEditor.putString(MY_PROFILE_JSON, myProfileJSON);
        mEditor.commit();
    }

    public void setFilterParams(String json){
        mEditor.putString(MY_FILTER_PARAMS, json);
        mEditor.commit();
    }
    public String getFilterParams(){
        return mPreferences.getString(MY_FILTER_PARAMS, "");
    }
    public String getMyProfileJSON() {
        return mPreferences.getString(MY_PROFILE_JSON, "");
    }

    public void setCanSignInLocally(boolean canSignInLocally) {
        mEditor.putBoolean(CAN_SIGN_IN_LOCALLY, canSignInLocally);
        mEditor.commit();
    }

    /**
     * Returns false until setCanSignInLocally has stored a value.
     */
    public boolean canSignInLocally() {
        return mPreferences.getBoolean(CAN_SIGN_IN_LOCALLY, false);
    }

}
