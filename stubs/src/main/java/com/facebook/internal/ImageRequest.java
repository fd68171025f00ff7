// Stand-in for the Facebook SDK's ImageRequest: the Graph URL of a user's profile picture.
package com.facebook.internal;

import android.net.Uri;

public class ImageRequest {

    public static Uri getProfilePictureUri(String userId, int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + Uri.encode(userId) + "/picture?width=" + width + "&height=" + height);
    }
}
