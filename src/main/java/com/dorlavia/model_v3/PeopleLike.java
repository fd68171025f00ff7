/*
 * Plain data holder for a like record: four int fields (user_id, target_user_id, both_like and
 * photo_approved), each with a getter and a setter and no validation.
 */
package com.dorlavia.model_v3;

public class PeopleLike {

    private int photo_approved;
    private int target_user_id;
    private int both_like;
    private int user_id;

    public int getPhoto_approved() {
        return photo_approved;
    }

    public void setPhoto_approved(int photo_approved) {
        this.photo_approved = photo_approved;
    }

    public void setTarget_user_id(int target_user_id) {
        this.target_user_id = target_user_id;
    }

    public void setBoth_like(int both_like) {
        this.both_like = both_like;
    }

    public int getBoth_like() {
        return both_like;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getTarget_user_id() {
        return target_user_id;
    }
}
