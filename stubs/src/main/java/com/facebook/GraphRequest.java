// Stand-in for the Facebook SDK's GraphRequest: /me answers the facebook.* system properties; other requests succeed.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static final String[] FIELDS = {"id", "first_name", "last_name", "birthday", "gender", "email"};

    private final GraphJSONObjectCallback mMeCallback;
    private final Callback mCallback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private GraphRequest(GraphJSONObjectCallback meCallback, Callback callback) {
        mMeCallback = meCallback;
        mCallback = callback;
    }

    /**
     * Token, path, parameters and method are ignored, so this request reaches no server and
     * completes without error.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this(null, callback);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback, null);
    }

    public void setParameters(Bundle parameters) {
        // /me answers every configured field, whichever are asked for
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mMeCallback == null) {
                    if (mCallback != null) {
                        mCallback.onCompleted(new GraphResponse(null));
                    }
                    return;
                }
                JSONObject me = me();
                // A missing facebook.id, or an education or work value that is not a JSON array,
                // gives a null object and an error.
                mMeCallback.onCompleted(me, new GraphResponse(me == null ? new FacebookException("no Facebook account") : null));
            }
        });
    }

    private static JSONObject me() {
        if (System.getProperty("facebook.id") == null) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : FIELDS) {
                String value = System.getProperty("facebook." + field);
                if (value != null) {
                    me.put(field, value);
                }
            }
            for (String field : new String[]{"education", "work"}) {
                String value = System.getProperty("facebook." + field);
                if (value != null) {
                    me.put(field, new JSONArray(value));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
