package com.dorlavia.inappbilling;

/**
 * Outcome of a billing operation: a response code (0 is success; billing v3 codes are 0 and up,
 * the helper's own are -1001 and below) and a message that names it.
 */
public class IabResult {
    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
