package com.dorlavia.model_v2;

/**
 * The chat login token of rongcloud/get_token.
 */
public class RYBean {

    private String token;

    public String getToken() {
        return token;
    }
}
