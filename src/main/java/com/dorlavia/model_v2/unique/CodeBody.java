package com.dorlavia.model_v2.unique;

/**
 * Answer of request_verification_code (and of validate_verification_code, which only checks the
 * envelope). phone_number_exists is 0 when no user has that number.
 */
public class CodeBody {

    private int phone_number_exists;
    private String verification_code;

    public int getPhone_number_exists() {
        return phone_number_exists;
    }

    public String getVerification_code() {
        return verification_code;
    }
}
