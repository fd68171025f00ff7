package com.dorlavia.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the INAPP_PURCHASE_DATA JSON of billing v3.
 */
public class Purchase {
    private String mSku;
    String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }
}
