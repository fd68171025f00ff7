package com.dorlavia.model.retrofit;

import com.dorlavia.model.UserPhotoModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserPhotosResultRetModel extends BaseResultRetModel {
    @Expose
    @SerializedName("data")
    public List<UserPhotoModel> userPhotos;

    /**
     * Set before parsing, so a response with no "data" key gives an empty list.
     */
    public UserPhotosResultRetModel() {
        userPhotos = new ArrayList<>();
    }
}
