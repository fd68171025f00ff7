/*
 * Gson binding for one uploaded photo of a user, with url and photo kept as separate text keys.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPhotoModel {
    @SerializedName("user_photo_id")
    @Expose
    public int userPhotoId;
    @SerializedName("user_id")
    @Expose
    public int userId;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("photo")
    @Expose
    public String photo;
    /**
     * setPrimary is a boolean, so an absent key reads as false; the isApproved field below is held
     * as text instead.
     */
    @SerializedName("set_primary")
    @Expose
    public boolean setPrimary;
    @SerializedName("is_approved")
    @Expose
    public String isApproved;
    @SerializedName("uploaded_time")
    @Expose
    public String uploadedTime;

}
