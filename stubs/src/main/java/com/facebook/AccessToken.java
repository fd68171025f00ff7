// Stand-in for the Facebook SDK's AccessToken: the token of the last sign-in, null until one succeeded.
package com.facebook;

public class AccessToken {

    private static AccessToken sCurrent;

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}
