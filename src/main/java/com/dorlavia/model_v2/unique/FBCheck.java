/*
 * Wraps one int, facebook_id_exists, with a getter and a setter; it reads 0 until set.
 */
package com.dorlavia.model_v2.unique;

public class FBCheck {
    public int getFacebook_id_exists() {
        return facebook_id_exists;
    }

    public void setFacebook_id_exists(int facebook_id_exists) {
        this.facebook_id_exists = facebook_id_exists;
    }

    private int facebook_id_exists;
}
