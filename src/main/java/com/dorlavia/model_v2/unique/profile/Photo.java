package com.dorlavia.model_v2.unique.profile;

/**
 * One of my profile photos. set_primary is "1" for the primary photo.
 */
public class Photo {

    private String user_photo_id;
    private String url;
    private String set_primary;

    public String getUser_photo_id() {
        return user_photo_id;
    }

    public String getUrl() {
        return url;
    }

    public String getSet_primary() {
        return set_primary;
    }
}
