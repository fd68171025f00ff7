// Stand-in for Play services' InstanceID: there is no GCM server; the token is the system property gcm.token.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    /** Without the property no token can be had. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String token = System.getProperty("gcm.token");
        if (token == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return token;
    }
}
