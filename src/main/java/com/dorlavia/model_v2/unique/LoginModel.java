package com.dorlavia.model_v2.unique;

/**
 * Sign-in result: the user and their meta. Stored as JSON by PersonUtil, so the field names must
 * stay as they are.
 */
public class LoginModel {
    private UserModel user;
    private MetaModel meta;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public MetaModel getMeta() {
        return meta;
    }

    public void setMeta(MetaModel meta) {
        this.meta = meta;
    }
}
